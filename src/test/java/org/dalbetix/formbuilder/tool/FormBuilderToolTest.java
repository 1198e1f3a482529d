/*
 * Drives the form tool end to end through RSF's bare request launcher. Each test renders views or
 * submits forms of the FormBuilder view, then checks four things: the view the action led to, the
 * request-scope xsdFile bean, the rendered markup, and what the in-memory content store now holds.
 * The render and submit helpers fail a test on any render or action error, so an expected refusal
 * shows up only as text in the result page. Some tests chain requests. In the save test, an
 * earlier open is what lets a later save, which names no file id, write to the opened file.
 */
package org.dalbetix.formbuilder.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.dalbetix.content.api.ContentResource;
import org.dalbetix.content.cover.ContentHostingService;
import org.dalbetix.formbuilder.tool.models.XsdFile;
import org.junit.Test;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

import uk.org.ponder.rsf.bare.ActionResponse;
import uk.org.ponder.rsf.bare.RenderResponse;
import uk.org.ponder.rsf.bare.RequestLauncher;
import uk.org.ponder.rsf.bare.ViewWrapper;
import uk.org.ponder.rsf.bare.junit.MultipleRSFTests;
import uk.org.ponder.rsf.components.UICommand;
import uk.org.ponder.rsf.components.UIForm;
import uk.org.ponder.rsf.components.UIInput;
import uk.org.ponder.rsf.viewstate.SimpleViewParameters;
import uk.org.ponder.rsf.viewstate.ViewParameters;

/** Runs the tool's views and wizards as its own context files join them, request after request. */
public class FormBuilderToolTest extends MultipleRSFTests {

    public FormBuilderToolTest() {
        // The relative file: paths resolve against the working directory, so the tests must run
        // from the project root; test-templates.xml comes from the test classpath.
        contributeConfigLocations(new String[] {"file:src/main/webapp/WEB-INF/applicationContext.xml",
                "classpath:test-templates.xml"});
        // Loaded for the simulated requests, separately from the application-wide files above.
        contributeRequestConfigLocation("file:src/main/webapp/WEB-INF/requestContext.xml");
    }

    /**
     * Renders a view by id with no parameters and fails on a render error, so callers get only the
     * markup to search.
     */
    private String render(String viewID) {
        RenderResponse response = getRequestLauncher().renderView(new SimpleViewParameters(viewID));
        assertRenderError(response, false);
        return response.markup;
    }

    /** Submits a FormBuilder form through its command with the given input values, as a browser does. */
    private ActionResponse submit(Map files, String formID, String commandID, String... inputs) {
        // The form is rendered first so its input, form and command components can be found by
        // their ids and given values. Inputs are id/value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException on the last id.
        ViewWrapper view = getRequestLauncher().renderView(new SimpleViewParameters("FormBuilder")).viewWrapper;
        for (int i = 0; i < inputs.length; i += 2) {
            ((UIInput) view.queryComponent(new UIInput(), inputs[i])).updateValue(inputs[i + 1]);
        }
        RequestLauncher launcher = getRequestLauncher();
        // Uploaded files go into the multipart map before the submit, keyed by form field name, as
        // a multipart request would carry them.
        launcher.getMultipartMap().putAll(files);
        ActionResponse response = launcher.submitForm(new SimpleViewParameters("FormBuilder"),
                (UIForm) view.queryComponent(new UIForm(), formID),
                (UICommand) view.queryComponent(new UICommand(), commandID));
        // A failed action fails the test here, so tests that expect a refused save check the
        // result page's markup instead.
        assertActionError(response, false);
        return response;
    }

    private ActionResponse submit(String formID, String commandID, String... inputs) {
        // For forms without a file field, it posts an empty multipart map.
        return submit(Map.of(), formID, commandID, inputs);
    }

    private static String viewOf(ActionResponse response) {
        // The resulting view is the one the action navigated to, such as UploadResult or
        // SaveResult.
        return ((ViewParameters) response.ARIResult.resultingView).viewID;
    }

    private static XsdFile xsdFile(ActionResponse response) {
        // Read from the request context of the action's own request, so it shows what that action
        // left in the bean.
        return (XsdFile) response.requestContext.locateBean("xsdFile");
    }

    private static String stored(String id) throws Exception {
        // Decodes the stored bytes with the platform default charset.
        return new String(ContentHostingService.getResource(id).streamContent().readAllBytes());
    }

    private static String lastModified(String id) throws Exception {
        // Tests compare this property with the date the action put into xsdFile.modifiedDate.
        return ContentHostingService.getResource(id).getProperties().getProperty("DAV:getlastmodified");
    }

    @Test
    public void defaultViewShowsSkinLinksAndFourForms() {
        // These two settings build the links checked below: /skin/tool_base.css and
        // /skin/base/tool.css.
        System.setProperty("skin.repo", "/skin");
        System.setProperty("skin.default", "base");
        RenderResponse start = getRequestLauncher().renderView(new SimpleViewParameters(""));
        // An empty view id redirects to FormBuilder.
        assertEquals("FormBuilder", ((ViewParameters) start.redirect).viewID);

        String markup = render("FormBuilder");
        assertTrue(markup.contains("href=\"/skin/tool_base.css\""));
        assertTrue(markup.contains("href=\"/skin/base/tool.css\""));
        // The upload form must post multipart data with a file field named XSDUploadFile, the key
        // the upload test puts in its multipart map.
        assertTrue(markup.contains("enctype=\"multipart/form-data\""));
        assertTrue(markup.contains("name=\"XSDUploadFile\""));
        assertTrue(markup.contains("importWizard.uploadImportFile"));
        assertTrue(markup.contains("openWizard.openFile"));
        // Both save commands carry a fast-track binding to saveWizard.saveFile in their submit
        // names.
        assertTrue(markup.contains("saveAsSubmit&amp;Fast%20track%20action=saveWizard.saveFile"));
        assertTrue(markup.contains("saveSubmit&amp;Fast%20track%20action=saveWizard.saveFile"));
        // With nothing opened yet, the hidden id and date fields render the text null, and
        // overwrite renders false.
        assertTrue(markup.contains("name=\"saveAsFileId\" value=\"null\""));
        assertTrue(markup.contains("name=\"saveAsModifiedDate\" value=\"null\""));
        assertTrue(markup.contains("name=\"saveToFileOverwrite\" value=\"false\""));
    }

    @Test
    public void uploadShowsTextWithItsLineBreaksAndName() throws Exception {
        // Several line breaks, to show that they survive the upload unchanged.
        String text = "<xs:schema>\n<xs:element\nname=\"a\"/>\n</xs:schema>\n";
        // A file item, not a plain form field, named form.xsd and wrapped as the Spring multipart
        // file the upload action receives.
        FileItem item = new DiskFileItemFactory().createItem("XSDUploadFile", "text/xml", false, "form.xsd");
        item.getOutputStream().write(text.getBytes());
        ActionResponse response = submit(Map.of("XSDUploadFile", new CommonsMultipartFile(item)),
                "uploadXSDForm", "uploadSubmit");
        assertEquals("UploadResult", viewOf(response));
        assertEquals(text, xsdFile(response).fileContent);
        assertEquals("form.xsd", xsdFile(response).fileName);
        // An uploaded file has no store id, so fileId is the empty string, not null.
        assertEquals("", xsdFile(response).fileId);
        assertTrue(render("UploadResult").contains("form.xsd"));
    }

    @Test
    public void openShowsStoredTextAndDateAndAnUnknownIdShowsNoFile() throws Exception {
        // Stored under /open/, giving the id /open/open.xsd that is then typed into the open form.
        ContentResource resource = ContentHostingService.addResource("open.xsd", "/open/", 50, "text/xml",
                "<a\nb=\"1\">\n</a>\n".getBytes(), null, 0);

        ActionResponse response = submit("openUploadXSDForm", "openSubmit", "openFileName", resource.getId());
        assertEquals("UploadResult", viewOf(response));
        assertEquals("<a\nb=\"1\">\n</a>\n", xsdFile(response).fileContent);
        // The date shown after opening must equal the stored resource's own property; the save
        // test later sends such a date back to detect changes.
        assertEquals(lastModified("/open/open.xsd"), xsdFile(response).modifiedDate);
        assertTrue(render("UploadResult").contains("/open/open.xsd"));

        // An id with nothing stored still leads to UploadResult without an action error. The page
        // then shows neither the first file's escaped text nor the missing id.
        response = submit("openUploadXSDForm", "openSubmit", "openFileName", "/open/missing.xsd");
        assertEquals("UploadResult", viewOf(response));
        String markup = render("UploadResult");
        assertFalse(markup.contains("&lt;a"));
        assertFalse(markup.contains("/open/missing.xsd"));
    }

    @Test
    public void saveAsCreatesNamedFileInFolder() throws Exception {
        // The id is the folder followed by the name, here /user/admin/ + a.xsd =
        // /user/admin/a.xsd.
        ActionResponse response = submit("saveAsXSDForm", "saveAsSubmit", "saveAsFileName", "a.xsd",
                "saveAsFolder", "/user/admin/", "saveAsXSDContent", "<schema/>");
        assertEquals("SaveResult", viewOf(response));
        assertEquals("/user/admin/a.xsd", xsdFile(response).fileId);
        assertEquals(lastModified("/user/admin/a.xsd"), xsdFile(response).modifiedDate);
        assertEquals("<schema/>", stored("/user/admin/a.xsd"));
        // The file name is also stored as the resource's display name.
        assertEquals("a.xsd", ContentHostingService.getResource("/user/admin/a.xsd").getProperties()
                .getProperty("DAV:displayname"));
        String markup = render("SaveResult");
        assertTrue(markup.contains("Saved. File id: <span >/user/admin/a.xsd</span>"));
        assertFalse(markup.contains("Not saved"));
    }

    @Test
    public void saveChangesChecksTheDateUnlessOverwritten() throws Exception {
        // Opening b.xsd first is what lets the next save, which gives no file id, write to
        // /save/b.xsd.
        ContentHostingService.addResource("b.xsd", "/save/", 50, "text/xml", "<b/>".getBytes(), null, 0);
        submit("openUploadXSDForm", "openSubmit", "openFileName", "/save/b.xsd");
        // The date at open time, kept so a stale save can be replayed later.
        String opened = lastModified("/save/b.xsd");

        ActionResponse response = submit("saveXSDForm", "saveSubmit", "saveToXSDContent", "<b>1</b>");
        assertEquals("<b>1</b>", stored("/save/b.xsd"));
        // Each commit sets a new, later date, so after the save the date differs from the opened
        // one.
        assertFalse(opened.equals(lastModified("/save/b.xsd")));
        assertEquals(lastModified("/save/b.xsd"), xsdFile(response).modifiedDate);
        assertTrue(render("SaveResult").contains("Saved."));

        // Save as with the opened, now outdated date: the store keeps <b>1</b>, and the page
        // reports FileModified instead.
        response = submit("saveAsXSDForm", "saveAsSubmit", "saveAsModifiedDate", opened,
                "saveAsXSDContent", "<b>stale</b>");
        assertEquals("SaveResult", viewOf(response));
        assertEquals("<b>1</b>", stored("/save/b.xsd"));
        String markup = render("SaveResult");
        assertTrue(markup.contains("FileModified"));
        assertTrue(markup.contains("File has been modified since it is opened."));

        // The same outdated date with overwrite set to true passes, so <b>2</b> replaces the
        // content.
        submit("saveAsXSDForm", "saveAsSubmit", "saveAsModifiedDate", opened, "saveAsFileOverwrite", "true",
                "saveAsXSDContent", "<b>2</b>");
        assertEquals("<b>2</b>", stored("/save/b.xsd"));
        assertTrue(render("SaveResult").contains("Saved."));
    }

    @Test
    public void saveToUnknownIdFails() {
        // Saving to an id with nothing stored renders InvalidFileId rather than an action error,
        // since submit would fail on an action error.
        submit("saveXSDForm", "saveSubmit", "saveToFileId", "/save/unknown.xsd", "saveToXSDContent", "<c/>");
        assertTrue(render("SaveResult").contains("InvalidFileId"));
    }
}
