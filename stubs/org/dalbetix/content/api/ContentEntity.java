/*
 * Stand-in for the host platform's service, which cannot be had here; only the members the tool calls.
 */
package org.dalbetix.content.api;

import org.dalbetix.entity.api.ResourceProperties;

public interface ContentEntity {
    String getId();

    ResourceProperties getProperties();

    boolean isCollection();
}
