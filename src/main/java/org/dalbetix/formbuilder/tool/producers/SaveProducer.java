/*
 * Renders the SaveResult view from the Error and XsdFile set through its setters. When the error
 * flag is false it shows the saved file's id and name in the saveSuccess branch; otherwise it
 * shows the error type and message in the saveFailure branch. SaveWizard.saveFile sets or clears
 * the flag of its own Error on every path before returning "SaveResult".
 */
package org.dalbetix.formbuilder.tool.producers;

import org.dalbetix.formbuilder.tool.models.XsdFile;

import uk.org.ponder.rsf.components.UIBranchContainer;
import uk.org.ponder.rsf.components.UIContainer;
import uk.org.ponder.rsf.components.UIOutput;
import uk.org.ponder.rsf.view.ComponentChecker;
import uk.org.ponder.rsf.view.ViewComponentProducer;
import uk.org.ponder.rsf.viewstate.ViewParameters;

public class SaveProducer implements ViewComponentProducer {

    private XsdFile sessionFile;
    private org.dalbetix.formbuilder.tool.models.Error sessionError;

    public void setSessionFile(XsdFile fileModel) {
        this.sessionFile = fileModel;
    }

    public void setSessionError(org.dalbetix.formbuilder.tool.models.Error errorObj) {
        this.sessionError = errorObj;
    }

    public static final String VIEW_ID = "SaveResult";

    public String getViewID() {
        return VIEW_ID;
    }

    public void fillComponents (UIContainer tofill, ViewParameters viewparams, ComponentChecker checker) {

        // Expects both setters to have been called; the flag alone picks which branch is rendered.
        if (!sessionError.error) {
            // write the saved file information
            UIBranchContainer successSection = UIBranchContainer.make(tofill, "saveSuccess:");
            UIOutput.make(successSection, "fileId", sessionFile.fileId);
            UIOutput.make(successSection, "fileName", sessionFile.fileName);
        } else {
            // write the error
            UIBranchContainer failureSection = UIBranchContainer.make(tofill, "saveFailure:");
            // errorType is shown under the errorName id.
            UIOutput.make(failureSection, "errorName", sessionError.errorType);
            UIOutput.make(failureSection, "errorMessage", sessionError.errorMessage);
        }
    }

}
