/*
 * Reads a worksheetSource element into the owner's ref, sheetname and namedRange. When the element
 * carries a relationship id, the relationship's target is turned into a LinkPath stored as
 * uniString, which CacheSource prefers over a plain sheet range.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.format.FormatNameTable;

import org.xml.sax.Attributes;

//
// "worksheetSource", PivotCache
//
class PivotCacheDefinitionImporter$WorksheetSource extends TagAction {

    PivotCacheDefinitionImporter$WorksheetSource (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    private String rId;

    @Override
    public void start(String name, Attributes attr) {

        owner.ref = attr.getValue("ref");

        String sheetName = attr.getValue("sheet");
        // An element without a sheet attribute keeps the sheetname already on the owner.
        if (sheetName != null) {
            owner.sheetname = sheetName;
        }

        // The relationship id is looked up by namespace URI and local name rather than by prefix.
        rId = attr.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        if (rId != null) {
            owner.uniString = getExternalRelationship(rId, owner.sheetname);
        }

        owner.namedRange = attr.getValue("name");
    }

    private LinkPath getExternalRelationship(String rid, String sheetname) {

        int pathType = -1;
        String targetPath = "";
        if (rid != null) {
            Relationship rel = owner.rels.getRelationship(rid);
            if (rel == null) {
                return null;
            }
            // workbook's targetPath
            targetPath =
                    FormatNameTable.replaceAll(rel.target.toString(), "%20", " ");

            targetPath = targetPath.replace('\\', '/');

            int fileStart = targetPath.indexOf("file:///");

            // only paths containing a separator are adjusted
            int dashPos = targetPath.indexOf('/');
            if (dashPos != -1) {
                if (fileStart >= 0) {
                    int windowsFileNameStart = "file:///".length();
                    targetPath =
                            targetPath.substring(windowsFileNameStart).replace('/', '\\');
                    pathType = 1;
                } else if (targetPath.charAt(0) == '/') {
                    targetPath = targetPath.substring(1);
                    pathType = 2;
                }
            }
        }
        targetPath = targetPath.replace("\\\\", "@");
        targetPath = targetPath.replace('\\', '\003');

        targetPath = getEncodingString(targetPath, sheetname);
        return new LinkPath(targetPath, null, 1, pathType);
    }

    /**
     * Wraps the text after the last code-3 separator in brackets and appends the sheet name, so
     * the example ends in "[book.xlsx]Sheet1" for sheet "Sheet1". A path with no separator, such
     * as a leading-slash target that still has forward slashes, is returned unchanged.
     */
    private String getEncodingString(String path, String sheetname) {

        if (path != null && path.contains("\003")) {
            int index = path.lastIndexOf("\003");

            if (index != -1) {
                String endpointer = "";

                String bookName =
                        path.substring(index + 1, path.length());
                endpointer += "[" + bookName + "]" + sheetname;

                path = path.substring(0, index + 1) + endpointer;
            }
        }

        return path;
    }
}
