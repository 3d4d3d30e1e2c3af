package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.CVChartSheetImporter;
import com.tf.cvcalc.filter.xlsx.reader.CVPartImporterFactory;
import com.tf.cvcalc.filter.xlsx.reader.CVWorksheetImporter2;
import com.tf.cvcalc.filter.xlsx.reader.PartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

import java.net.URI;

/**
 * This factory class creates an importer according to the relationship type.
 */
public class PartImporterFactory extends CVPartImporterFactory {
    
    protected CVWorksheetImporter2 createSheetImporter(XMLPartImporter parent, CachedZipFile zip, String path, DocumentSession trans) {
        return new WorksheetImporter2(parent, zip, path, trans);
    }
    
    protected CVChartSheetImporter createChartSheetImporter(XMLPartImporter parent, CachedZipFile zip, String path, 
            DocumentSession trans) {
        return new ChartSheetImporter(parent, zip, path, trans);
    }    

    /**
     * Factory method. Creates an importer according to the relationship type.
     * 
     * @param book the base book
     * @param parent the parent importer
     * @param zip the zip file
     * @param relType the target relationship type
     * @param targetUri the target URI
     * @param sheet the sheet to be imported
     * @param session the tasks-session
     * @return the part importer object
     */
    public PartImporter create(SheetDocument book, XMLPartImporter parent,
            CachedZipFile zip, URI relType, URI targetUri, Sheet sheet, DocumentSession session) {

        String relationType = relType.toString();
        String path = createValidPath(parent, targetUri);

        if (relationType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition")) {
            return new PivotCacheDefinitionImporter(book, parent, zip, path, session);
        } else if (relationType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords")) {
            return new PivotCacheRecordsImporter(parent, zip, path, session);

        } else if (relationType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable")) {
            // Pivot tables resolve the target against the parent part's path instead of
            // createValidPath.
            path = getRelativePath(parent.getPath(), targetUri.toString());
            return new PivotTableDefinitionImporter(parent, zip, path, session, sheet);
        } else if (relationType.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections")) {
            return new ConnectionsImporter(book, parent, zip, path, session);
        } else {
            // Any other relationship type is handled by the base factory.
            return super.create(book, parent, zip, relType, targetUri, sheet, session);
        }
    }

    /**
     * calculate a relative path of the input path string. for example, it transforms "../tables/table1.xml" to "xl/tables/table1.xml".
     * 
     * @param basePath the base path
     * @param relPath the relative path which can be part of the base path
     * @return returns the valid path
     */
    protected String getRelativePath(String basePath, String relPath) {
        // Each leading "../" drops one folder from basePath. Example: "xl/worksheets/sheet1.xml"
        // with "../tables/table1.xml" gives "xl/tables/table1.xml".
        while (relPath.startsWith("../")) {
            relPath = relPath.substring(3);
            // A trailing slash from an earlier step is stripped first so that one folder, not just
            // the slash, is removed.
            if (basePath.endsWith("/")) {
                basePath = basePath.substring(0, basePath.lastIndexOf("/"));
            } else {
                basePath = basePath.substring(0, basePath.lastIndexOf("/"));
            }
            // basePath must hold a slash here; with none, lastIndexOf returns -1 and substring
            // throws.
            basePath = basePath.substring(0, basePath.lastIndexOf("/")) + "/";
        }
        return new StringBuilder(basePath).append(relPath).toString();
    }
}
