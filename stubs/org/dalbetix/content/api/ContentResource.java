/*
 * Stand-in for the host platform's service, which cannot be had here; only the members the tool calls.
 */
package org.dalbetix.content.api;

import java.io.InputStream;

public interface ContentResource extends ContentEntity {
    String getReference();

    InputStream streamContent();
}
