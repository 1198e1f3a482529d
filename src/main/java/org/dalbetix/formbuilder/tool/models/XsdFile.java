/*
 * Plain string fields for one XSD document: content, resource id, name, folder, modified date and
 * overwrite flag.
 */
package org.dalbetix.formbuilder.tool.models;

public class XsdFile {
    public String modifiedDate;
    public String fileId;
    public String fileName;
    public String fileContent;
    public String fileFolder;
    public String fileOverwrite;
}
