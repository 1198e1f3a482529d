/*
 * Saves the XSD text from the XsdFile given through setSessionFile into the content hosting
 * service, and records the outcome in the Error given through setSessionError. saveFile either
 * creates a new resource, names it after its reference and stores the new id, or rewrites an
 * existing one after an optional stale-date check. Every path sets or clears the error flag and
 * returns "SaveResult". On success, content, name and folder are cleared and overwrite is reset to
 * "false", while fileId and modifiedDate hold the saved resource's current values.
 */
package org.dalbetix.formbuilder.tool.wizards;

import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetix.content.api.ContentResource;
import org.dalbetix.content.api.ContentResourceEdit;
import org.dalbetix.content.cover.ContentHostingService;
import org.dalbetix.entity.api.ResourcePropertiesEdit;
import org.dalbetix.exception.IdUnusedException;
import org.dalbetix.exception.InUseException;
import org.dalbetix.exception.PermissionException;
import org.dalbetix.formbuilder.tool.models.XsdFile;

public class SaveWizard {
    private static Log log = LogFactory.getLog(SaveWizard.class);
    private XsdFile sessionFile;
    private org.dalbetix.formbuilder.tool.models.Error sessionError;
    
    public void setSessionFile(XsdFile file) {
        this.sessionFile = file;
    }
    
    public void setSessionError(org.dalbetix.formbuilder.tool.models.Error errorObj) {
        this.sessionError = errorObj;
    }
    
    /**
     * A fileId equal to the text "null", ignoring case (e.g. "NULL"), selects the new-file case;
     * any other value is used as an existing resource id.
     */
    public String saveFile() {
        /*
         *  Case 1:  A new File in a specified folder
         *  Case 2:  An existing file, checked against its modification date unless overwrite is set
         */
        if (sessionFile.fileId.equalsIgnoreCase("null")) {
            // handle Case 1 by adding a new file resource
            log.info("Saving a new file " + sessionFile.fileName + " in a folder " + sessionFile.fileFolder);
            String[] parts;
            try {
                // The resource is created from fileName in fileFolder with type text/xml; getBytes
                // encodes the content in UTF-8, as OpenWizard reads it.
                ContentResource res = ContentHostingService.addResource(sessionFile.fileName, sessionFile.fileFolder, 50, "text/xml", sessionFile.fileContent.getBytes(StandardCharsets.UTF_8), null, 0);
                // The display name is the last path segment of the reference, e.g. a reference
                // ending "/forms/a.xsd" gives "a.xsd".
                parts = res.getReference().split("/");
                String displayName = parts[parts.length - 1];

                // Modify the properties: set the display name to the last part of the reference
                ContentResourceEdit edit = ContentHostingService.editResource(res.getId());
                // editResource followed by commitResource applies the display-name change to the
                // resource just added.
                ResourcePropertiesEdit propedit = edit.getPropertiesEdit();
                propedit.addProperty("DAV:displayname", displayName);
                ContentHostingService.commitResource(edit);
                
                // Only fileId and modifiedDate survive the save, so a later save targets this
                // resource and its stale check compares against this fresh date.
                sessionFile.fileId = res.getId();
                sessionFile.modifiedDate = ContentHostingService.getResource(sessionFile.fileId).getProperties().getProperty("DAV:getlastmodified");
                // clear those variables in the session scope
                sessionFile.fileContent = "";
                sessionFile.fileName = "";
                sessionFile.fileFolder = "";
                sessionFile.fileOverwrite = "false";
            } catch (Exception e) {
                e.printStackTrace();
                log.error("Error saving to new file: " + e.toString());
                saveFailed("Exception", e.toString());
                return "SaveResult";
            } 
        } else {
            // we're saving to a file with some ID
            log.info("Saving to a file " + sessionFile.fileId + " with overwrite: " + sessionFile.fileOverwrite + " Modified date on a file was " + sessionFile.modifiedDate);
            // The check runs only when a date is known (not the text "null") and fileOverwrite is
            // "false", ignoring case; any other overwrite value, e.g. "true", skips it.
            if (!sessionFile.modifiedDate.equalsIgnoreCase("null") && sessionFile.fileOverwrite.equalsIgnoreCase("false")) {
                // Check for the modified Date. Fail if it is different
                try {
                    log.info("Checking the file's modification date");
                    ContentResource tmpFile = ContentHostingService.getResource(sessionFile.fileId);
                    // Example: opened with date D1 and the resource now reads D2, so the strings
                    // differ and the save fails with FileModified before anything is written.
                    if (!sessionFile.modifiedDate.equalsIgnoreCase(tmpFile.getProperties().getProperty("DAV:getlastmodified"))) {
                        log.info("File's modified date has been changed! Can't save without overwrite flag to true " + sessionFile.modifiedDate + " vs " + tmpFile.getProperties().getProperty("DAV:getlastmodified"));
                        saveFailed("FileModified", "File has been modified since it is opened.");
                        return "SaveResult";
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("Error checking modified date: " + e.toString());
                    saveFailed("Exception", e.toString());
                    return "SaveResult";
                } 
            }
            try {
                // edit the resource
                log.info("Editing file " + sessionFile.fileId);
                // InUseException, PermissionException and IdUnusedException raised here are
                // reported as FileLocked, PermissionDenied and InvalidFileId.
                ContentResourceEdit tmpFile = ContentHostingService.editResource(sessionFile.fileId);
                tmpFile.setContent(sessionFile.fileContent.getBytes(StandardCharsets.UTF_8));
                ContentHostingService.commitResource(tmpFile);
                
                // Re-reading the date after the commit keeps the next stale check from failing
                // against this save's own change.
                sessionFile.modifiedDate = ContentHostingService.getResource(sessionFile.fileId).getProperties().getProperty("DAV:getlastmodified");
                // clear those variables in the session scope
                sessionFile.fileContent = "";
                sessionFile.fileName = "";
                sessionFile.fileFolder = "";
                sessionFile.fileOverwrite = "false";
            } catch (InUseException e) {
                e.printStackTrace();
                log.error("File is locked: " + e.toString());
                saveFailed("FileLocked", e.toString());
                return "SaveResult";
            } catch (PermissionException e) {
                e.printStackTrace();
                log.error("Permission denied: " + e.toString());
                saveFailed("PermissionDenied", e.toString());
                return "SaveResult";
            } catch (IdUnusedException e) {
                e.printStackTrace();
                log.error("No such File id: " + e.toString());
                saveFailed("InvalidFileId", e.toString());
                return "SaveResult";
            } catch (Exception e) {
                e.printStackTrace();
                log.error(e.toString());
                saveFailed("Exception", e.toString());
                return "SaveResult";
            }
        }
        
        // Reached only when neither branch returned early.
        saveSuccess();
        return "SaveResult";
    }
    
    /**
     * Sets the flag and details that make SaveProducer render its saveFailure branch.
     */
    private void saveFailed(String errorName, String message) {
        this.sessionError.error = true;
        this.sessionError.errorType = errorName;
        this.sessionError.errorMessage = message;
    }
    
    /**
     * Also nulls type and message, so no earlier failure's details remain after a successful save.
     */
    private void saveSuccess() {
        this.sessionError.error = false;
        this.sessionError.errorType = null;
        this.sessionError.errorMessage = null;
    }
    
}
