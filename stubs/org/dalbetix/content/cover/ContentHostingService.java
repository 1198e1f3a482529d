/*
 * Stand-in for the host platform's service, which cannot be had here; only the members the tool calls.
 * An in-memory store: an id is folder + name, a folder ("/a/b/") exists once something is saved in
 * it, and each add and commit sets a new, later DAV:getlastmodified.
 */
package org.dalbetix.content.cover;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.dalbetix.content.api.ContentEntity;
import org.dalbetix.content.api.ContentResource;
import org.dalbetix.content.api.ContentResourceEdit;
import org.dalbetix.entity.api.ResourcePropertiesEdit;
import org.dalbetix.exception.IdUnusedException;
import org.dalbetix.exception.InUseException;
import org.dalbetix.exception.PermissionException;

public class ContentHostingService {
    private static final Map<String, Entity> store = new TreeMap<>();
    private static long lastModified;

    /** The properties are not kept; the caller sets them through editResource. */
    public static synchronized ContentResource addResource(String name, String folderId, int limit, String type,
            byte[] content, ResourcePropertiesEdit properties, int priority) {
        String id = folderId + name;
        if (store.containsKey(id)) {
            throw new IllegalStateException("Id in use: " + id);
        }
        for (int slash = id.indexOf('/', 1); slash != -1; slash = id.indexOf('/', slash + 1)) {
            String folder = id.substring(0, slash + 1);
            if (!store.containsKey(folder)) {
                Entity collection = new Entity(folder, null);
                collection.addProperty("DAV:displayname", folder.substring(folder.lastIndexOf('/', slash - 1) + 1, slash));
                store.put(folder, collection);
            }
        }
        Entity resource = new Entity(id, content);
        resource.addProperty("DAV:getcontenttype", type);
        commitResource(resource);
        return resource;
    }

    public static synchronized ContentResource getResource(String id) throws IdUnusedException {
        Entity entity = store.get(id);
        if (entity == null || entity.isCollection()) {
            throw new IdUnusedException(id);
        }
        return entity;
    }

    public static synchronized ContentResourceEdit editResource(String id)
            throws InUseException, PermissionException, IdUnusedException {
        return (Entity) getResource(id);
    }

    public static synchronized void commitResource(ContentResourceEdit edit) {
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        edit.getPropertiesEdit().addProperty("DAV:getlastmodified", Instant.ofEpochMilli(lastModified).toString());
        store.put(edit.getId(), (Entity) edit);
    }

    /** Every entity below the folder, at any depth. */
    public static synchronized List getAllEntities(String folderId) {
        List<ContentEntity> below = new ArrayList<>();
        for (Entity entity : store.values()) {
            if (entity.id.startsWith(folderId) && !entity.id.equals(folderId)) {
                below.add(entity);
            }
        }
        return below;
    }

    /** Collection id to collection name. */
    public static synchronized Map getCollectionMap() {
        Map<String, String> collections = new TreeMap<>();
        for (Entity entity : store.values()) {
            if (entity.isCollection()) {
                collections.put(entity.id, entity.getProperty("DAV:displayname"));
            }
        }
        return collections;
    }

    /** A stored resource (with content) or collection (content null), and its own edit. */
    private static class Entity implements ContentResourceEdit, ResourcePropertiesEdit {
        private final String id;
        private byte[] content;
        private final Map<String, String> properties = new HashMap<>();

        Entity(String id, byte[] content) {
            this.id = id;
            this.content = content;
        }

        public String getId() { return id; }
        public String getReference() { return id; }
        public boolean isCollection() { return content == null; }
        public InputStream streamContent() { return new ByteArrayInputStream(content); }
        public void setContent(byte[] content) { this.content = content; }
        public ResourcePropertiesEdit getProperties() { return this; }
        public ResourcePropertiesEdit getPropertiesEdit() { return this; }
        public String getProperty(String name) { return properties.get(name); }
        public void addProperty(String name, String value) { properties.put(name, value); }
    }
}
