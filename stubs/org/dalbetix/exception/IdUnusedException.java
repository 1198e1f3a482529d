/*
 * Stand-in for the host platform's service, which cannot be had here; only the members the tool calls.
 */
package org.dalbetix.exception;

public class IdUnusedException extends Exception {
    public IdUnusedException(String id) {
        super(id);
    }
}
