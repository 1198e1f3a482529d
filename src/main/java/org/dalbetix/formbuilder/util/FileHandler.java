/*
 * Builds JSON text for browsing content hosting resources. One method lists the direct children of
 * a folder, and the other lists every entry of the collection map behind a fixed placeholder. Both
 * build their entries by string concatenation, pass each inserted value through jsonEscape, and
 * wrap the result in one "contents" array. No state is kept between calls.
 */
package org.dalbetix.formbuilder.util;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import org.dalbetix.content.api.ContentEntity;
import org.dalbetix.content.cover.ContentHostingService;

public class FileHandler {


	
	public FileHandler() {}


	
	public String getDirListing(String folderid) {
		
		String JSONOutput = "";
		
		ListIterator tmpIterator = ContentHostingService.getAllEntities(folderid).listIterator();
		while(tmpIterator.hasNext()) {
			ContentEntity tmpEntity = (ContentEntity) tmpIterator.next();
			
			// The folderid prefix is cut off by length, so this assumes every id begins with
			// folderid. For folder "/a/", id "/a/b/c" gives "b/c", which is skipped, and "/a/b/"
			// gives "b/", which is kept as a direct subfolder.
			String shortId = tmpEntity.getId().substring(folderid.length(),tmpEntity.getId().length());
			
			// only add this entity to the JSON if it isn't part of
			// a hierarchy. 
			if(shortId.indexOf("/") == -1 
					|| shortId.indexOf("/") == shortId.length() - 1) {
			 // separate from the previously added entry
			 if(JSONOutput.length() > 0)
				 JSONOutput += ",";
			 JSONOutput += "{";
			 JSONOutput += "\"id\": \"" + jsonEscape(tmpEntity.getId()) + "\",";
			 JSONOutput += "\"name\": \"" + jsonEscape(tmpEntity.getProperties().getProperty("DAV:displayname")) + "\",";
			 JSONOutput += "\"collection\": " + tmpEntity.isCollection() ;
			 // Only non-collections get a mime field.
			 if(!tmpEntity.isCollection()) 
				 JSONOutput += ",\"mime\": \"" + jsonEscape(tmpEntity.getProperties().getProperty("DAV:getcontenttype")) + "\"";
			 JSONOutput += "}";
			}
		}
		
		// An empty folder yields a "contents" array with no entries.
		JSONOutput = "{\"contents\" : [ " + JSONOutput + " ] }";
		return JSONOutput;
	}

	
	
	public String getUserCollections() {
		String JSONOutput = "";
			 // The placeholder entry always comes first, ahead of the map's collections.
			 JSONOutput += "{";
			 JSONOutput += "\"id\": \"dummy\",";
			 JSONOutput += "\"name\": \"dummy\",";
			 JSONOutput += "\"collection\": true";
			 JSONOutput += "}";

			 Iterator tmpIterator = ContentHostingService.getCollectionMap().entrySet().iterator();
			 if(tmpIterator.hasNext())
				 JSONOutput += ",";
				 while(tmpIterator.hasNext()) {
					
					 Map.Entry collection = (Map.Entry) tmpIterator.next();
					 
					 JSONOutput += "{";
					 JSONOutput += "\"id\": \"" + jsonEscape(collection.getKey()) + "\",";
					 JSONOutput += "\"name\": \"" + jsonEscape(collection.getValue()) + "\",";
					 JSONOutput += "\"collection\": true";
					 JSONOutput += "}";
					
				
					// Adds a comma only between entries, never after the last one.
					if(tmpIterator.hasNext())
						JSONOutput += ",";
					}
				
		
		JSONOutput = "{\"contents\" : [ " + JSONOutput + " ] }";
		return JSONOutput;
	}

	private static String jsonEscape(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
