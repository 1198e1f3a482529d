/*
 * Records a save outcome: a failure flag, error type and message.
 */
package org.dalbetix.formbuilder.tool.models;

public class Error {
    public boolean error;
    public String errorType;
    public String errorMessage;
}
