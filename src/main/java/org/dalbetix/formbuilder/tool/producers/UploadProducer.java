/*
 * Renders the UploadResult view, reached after an upload or an open: it prints the content, id and
 * name of the XsdFile set through setSessionFile.
 */
package org.dalbetix.formbuilder.tool.producers;

import org.dalbetix.formbuilder.tool.models.XsdFile;

import uk.org.ponder.rsf.components.UIContainer;
import uk.org.ponder.rsf.components.UIOutput;
import uk.org.ponder.rsf.view.ComponentChecker;
import uk.org.ponder.rsf.view.ViewComponentProducer;
import uk.org.ponder.rsf.viewstate.ViewParameters;

public class UploadProducer implements ViewComponentProducer {

    private XsdFile sessionFile;
    public void setSessionFile(XsdFile fileModel) {
        this.sessionFile = fileModel;
    }

    public static final String VIEW_ID = "UploadResult";

    public String getViewID() {
        return VIEW_ID;
    }

    public void fillComponents (UIContainer tofill, ViewParameters viewparams, ComponentChecker checker) {

        // output the loaded file only if there is some content
        if (sessionFile.fileContent != null) {
            // Only null suppresses output; an empty string still renders all three fields, and a
            // null fileContent leaves the view with nothing shown.
            UIOutput.make(tofill, "xsd", sessionFile.fileContent);
            UIOutput.make(tofill, "fileId", sessionFile.fileId);
            UIOutput.make(tofill, "fileName", sessionFile.fileName);
        }


    }

}
