/*
 * Handles the upload command: it takes the file under key "XSDUploadFile" from the multipart map
 * and reads its text into the XsdFile given through setSessionFile. It always returns
 * "UploadResult", so the upload view shows the result. Both setters must be called before
 * uploadImportFile.
 */
package org.dalbetix.formbuilder.tool.wizards;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetix.formbuilder.tool.models.XsdFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class ImportWizard {
    private static Log log = LogFactory.getLog(ImportWizard.class);
    private XsdFile sessionFile;
    private Map multipartMap;

    public void setSessionFile(XsdFile file) {
        this.sessionFile = file;
    }

    public XsdFile getSessionFile() {
        return sessionFile;
    }

    // uploaded files of the multipart request
    public void setMultipartMap(Map fileMap) {
        this.multipartMap = fileMap;
    }

    public String uploadImportFile() {
        // An empty map skips the read and leaves the XsdFile unchanged, but the outcome is still
        // "UploadResult".
        if (multipartMap.size() != 0) {
            CommonsMultipartFile file = (CommonsMultipartFile) multipartMap.get("XSDUploadFile");
            sessionFile.fileName = file.getOriginalFilename();
            log.info("Uploading " + sessionFile.fileName);

            StringBuffer fBuffer = new StringBuffer();
            try (InputStream in = file.getInputStream()) {
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String contentLine;
                // readLine strips line terminators, so each line is given its break back: "a\nb"
                // becomes "a\nb\n".
                while ((contentLine = bufferReader.readLine()) != null) {
                    fBuffer.append(contentLine).append('\n');
                }
            } catch (IOException ex) {
                // A read error is logged and nothing of the file is kept, so the view shows no
                // content.
                ex.printStackTrace();
                log.error("IOException while uploading: " + ex.toString());
                fBuffer = null;
            }
            sessionFile.fileContent = fBuffer == null ? null : fBuffer.toString();
            // Resets id and date so no values from an earlier open remain.
            sessionFile.fileId = "";
            sessionFile.modifiedDate = "";
        }
        return "UploadResult";

    }

}
