/*
 * Stand-in for the host platform's service, which cannot be had here; only the members the tool calls.
 */
package org.dalbetix.component.cover;

/** Reads each setting from the system property of the same name (e.g. -Dskin.repo=/skin), "" when unset. */
public class ServerConfigurationService {
    public static String getString(String name) {
        return System.getProperty(name, "");
    }
}
