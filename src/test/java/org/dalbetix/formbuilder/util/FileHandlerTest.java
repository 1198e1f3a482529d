/*
 * Checks the JSON text that FileHandler builds from the shared static content store.
 * getUserCollections puts a dummy placeholder entry ahead of the store's collections, and
 * getDirListing lists a folder's direct files and subfolders. Each entry gives an id, a name, a
 * collection flag and, for files, a mime type.
 */
package org.dalbetix.formbuilder.util;

import static org.junit.Assert.assertEquals;

import org.dalbetix.content.api.ContentResourceEdit;
import org.dalbetix.content.cover.ContentHostingService;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs in a JVM of its own (see the pom), so the store starts empty; the collections test runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FileHandlerTest {
    private final FileHandler fileHandler = new FileHandler();

    private static void add(String folder, String name) {
        ContentHostingService.addResource(name, folder, 50, "text/xml", "<x/>".getBytes(), null, 0);
    }

    @Test
    public void collectionsFollowThePlaceholder() {
        // Listed first, even when the store is empty.
        String placeholder = "{\"id\": \"dummy\",\"name\": \"dummy\",\"collection\": true}";
        assertEquals("{\"contents\" : [ " + placeholder + " ] }", fileHandler.getUserCollections());

        add("/c/d/", "x.xsd");
        // Adding /c/d/x.xsd creates both /c/ and /c/d/; each is named by its last path segment and
        // listed in id order.
        assertEquals("{\"contents\" : [ " + placeholder + ","
                + "{\"id\": \"/c/\",\"name\": \"c\",\"collection\": true},"
                + "{\"id\": \"/c/d/\",\"name\": \"d\",\"collection\": true} ] }", fileHandler.getUserCollections());
    }

    @Test
    public void dirListingHoldsDirectFilesAndSubfolders() throws Exception {
        add("/list/", "a.xsd");
        add("/list/sub/", "b.xsd");
        add("/list/sub/deeper/", "c.xsd");
        ContentResourceEdit edit = ContentHostingService.editResource("/list/a.xsd");
        edit.getPropertiesEdit().addProperty("DAV:displayname", "Form \"A\"");
        ContentHostingService.commitResource(edit);

        // Only a.xsd and sub are listed, since b.xsd and deeper lie further down. The quotes in
        // the display name are backslash-escaped.
        assertEquals("{\"contents\" : [ "
                + "{\"id\": \"/list/a.xsd\",\"name\": \"Form \\\"A\\\"\",\"collection\": false,\"mime\": \"text/xml\"},"
                + "{\"id\": \"/list/sub/\",\"name\": \"sub\",\"collection\": true} ] }",
                fileHandler.getDirListing("/list/"));
        // An unknown folder gives an empty contents array, not an error.
        assertEquals("{\"contents\" : [  ] }", fileHandler.getDirListing("/unknown/"));
    }
}
