/*
 * Loads a stored resource into the XsdFile given through setSessionFile. The fileId submitted by
 * the open form selects the resource, whose text and last-modified property replace fileContent
 * and modifiedDate. It always returns "UploadResult", so the upload view shows the loaded text.
 */
package org.dalbetix.formbuilder.tool.wizards;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetix.content.api.ContentResource;
import org.dalbetix.content.cover.ContentHostingService;
import org.dalbetix.formbuilder.tool.models.XsdFile;

public class OpenWizard {
    private static Log log = LogFactory.getLog(OpenWizard.class);
    private XsdFile sessionFile;

    public void setSessionFile(XsdFile file) {
        this.sessionFile = file;
    }

    public XsdFile getSessionFile() {
        return sessionFile;
    }

    public String openFile() {
        log.info("Opening file " + sessionFile.fileId);
        try {
            ContentResource tmpFile = ContentHostingService.getResource(sessionFile.fileId);
            StringBuffer fBuffer = new StringBuffer();
            try (InputStream in = tmpFile.streamContent()) {
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String contentLine;
                // readLine strips line terminators, so each line is given its break back.
                while ((contentLine = bufferReader.readLine()) != null) {
                    fBuffer.append(contentLine).append('\n');
                }
            }
            sessionFile.fileContent = fBuffer.toString();
            // Kept so a later save can compare it with the resource's current DAV:getlastmodified
            // value.
            sessionFile.modifiedDate = tmpFile.getProperties().getProperty("DAV:getlastmodified");
            sessionFile.fileName = "";
        } catch (Exception e) {
            // The fields are assigned after the full read; on any failure the earlier content is
            // dropped, so the view shows no file rather than the earlier one under the new id.
            e.printStackTrace();
            log.error("Error opening file: " + e.toString());
            sessionFile.fileContent = null;
        }

        return "UploadResult";
    }
}
