/*
 * Renders the tool's default view: links to the skin stylesheets, then four forms whose inputs
 * bind by EL expression to fields of an xsdFile bean and whose commands call methods on
 * importWizard, openWizard and saveWizard. Each command's returned string is matched against the
 * navigation cases reported here, so "UploadResult" leads to the UploadResult view and
 * "SaveResult" to the SaveResult view.
 */
package org.dalbetix.formbuilder.tool.producers;

import java.util.ArrayList;
import java.util.List;

import org.dalbetix.component.cover.ServerConfigurationService;

import uk.org.ponder.rsf.components.UICommand;
import uk.org.ponder.rsf.components.UIContainer;
import uk.org.ponder.rsf.components.UIForm;
import uk.org.ponder.rsf.components.UIInput;
import uk.org.ponder.rsf.components.UILink;
import uk.org.ponder.rsf.flow.jsfnav.NavigationCase;
import uk.org.ponder.rsf.flow.jsfnav.NavigationCaseReporter;
import uk.org.ponder.rsf.view.ComponentChecker;
import uk.org.ponder.rsf.view.DefaultView;
import uk.org.ponder.rsf.view.ViewComponentProducer;
import uk.org.ponder.rsf.viewstate.SimpleViewParameters;
import uk.org.ponder.rsf.viewstate.ViewParameters;

public class FormBuilderProducer implements ViewComponentProducer, DefaultView, NavigationCaseReporter {
    public static final String VIEW_ID = "FormBuilder";

    public String getViewID() {
        return VIEW_ID;
    }

    public void fillComponents (UIContainer tofill, ViewParameters viewparams, ComponentChecker checker) {

        // Both stylesheet links are built from server configuration; for example skin.repo "/skin"
        // and skin.default "base" give "/skin/tool_base.css" and "/skin/base/tool.css".
        String skin  = ServerConfigurationService.getString("skin.default");
        String skinRepo = ServerConfigurationService.getString("skin.repo");
        String baseToolCSSLink = skinRepo + "/tool_base.css";
        String toolSkinCSSLink = skinRepo + "/" + skin + "/tool.css";
        UILink.make(tofill, "baseToolCSS", baseToolCSSLink);
        UILink.make(tofill, "toolSkinCSS", toolSkinCSSLink);

        // Upload Form
        UIForm uploadForm = UIForm.make(tofill, "uploadXSDForm");
        // No input is bound here; uploadImportFile reads the file from its multipart map under the
        // key "XSDUploadFile".
        UICommand.make(uploadForm, "uploadSubmit", "#{importWizard.uploadImportFile}");

        // Open Form
        UIForm openForm = UIForm.make(tofill, "openUploadXSDForm");
        // Only fileId is submitted; openFile fills in content and modified date for that id.
        UIInput.make(openForm, "openFileName", "#{xsdFile.fileId}");
        UICommand.make(openForm, "openSubmit", "#{openWizard.openFile}");

        // SaveAs Form
        UIForm saveAsForm = UIForm.make(tofill, "saveAsXSDForm");
        // Both save forms call the same saveFile; a fileId of "null" makes it create a new
        // resource in the given folder, and any other id rewrites that resource.
        UIInput.make(saveAsForm, "saveAsFileName", "#{xsdFile.fileName}");
        UIInput.make(saveAsForm, "saveAsFileId", "#{xsdFile.fileId}");
        UIInput.make(saveAsForm, "saveAsFolder", "#{xsdFile.fileFolder}");
        UIInput.make(saveAsForm, "saveAsXSDContent", "#{xsdFile.fileContent}");
        // modifiedDate is bound only in this form, and saveFile compares it with the stored date
        // before writing.
        UIInput.make(saveAsForm, "saveAsModifiedDate", "#{xsdFile.modifiedDate}");
        UIInput.make(saveAsForm, "saveAsFileOverwrite", "#{xsdFile.fileOverwrite}");
        UICommand.make(saveAsForm, "saveAsSubmit", "#{saveWizard.saveFile}");

        // Save Change Form
        UIForm saveForm = UIForm.make(tofill, "saveXSDForm");
        UIInput.make(saveForm, "saveToFileId", "#{xsdFile.fileId}");
        UIInput.make(saveForm, "saveToXSDContent", "#{xsdFile.fileContent}");
        UIInput.make(saveForm, "saveToFileName", "#{xsdFile.fileName}");
        UIInput.make(saveForm, "saveToFileFolder", "#{xsdFile.fileFolder}");
        UIInput.make(saveForm, "saveToFileOverwrite", "#{xsdFile.fileOverwrite}");
        UICommand.make(saveForm, "saveSubmit", "#{saveWizard.saveFile}");

    }

    /**
     * Both outcomes map to views with no extra parameters.
     */
    public List reportNavigationCases() {
        List cases = new ArrayList();
        cases.add(new NavigationCase("UploadResult", new SimpleViewParameters("UploadResult")));
        cases.add(new NavigationCase("SaveResult", new SimpleViewParameters("SaveResult")));
        return cases;
    }

}
