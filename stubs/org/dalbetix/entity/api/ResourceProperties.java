/*
 * Stand-in for the host platform's service, which cannot be had here; only the members the tool calls.
 */
package org.dalbetix.entity.api;

public interface ResourceProperties {
    String getProperty(String name);
}
