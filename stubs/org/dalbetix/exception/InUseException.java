/*
 * Stand-in for the host platform's service, which cannot be had here; only the members the tool calls.
 */
package org.dalbetix.exception;

public class InUseException extends Exception {
    public InUseException(String id) {
        super(id);
    }
}
