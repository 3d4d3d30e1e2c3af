/*
 * Handles each externalReference element by finding the external link part through its
 * relationship id and importing it at once with option 1. It then registers the part's supporting
 * book data in the book's sheet table. The importer is also kept on the workbook importer, so
 * doImport can import it again later.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;

import org.xml.sax.Attributes;

/**
 * CT_ExternalReference (External Workbook Reference)
 * Defines the reference for an external workbook.
 * This external workbook can be specified using an external link relationship.
 * 
 */
class ExternalReferenceAction extends TagAction{
    final CVWorkbookImporter importer;

    ExternalReferenceAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void end(String localName) {
       
    }

    @Override
    public void start(String localName, Attributes attributes) {
        try {
            String rId = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
            ExternalReferenceImporter importer1 = (ExternalReferenceImporter) importer.getPartImporter(importer.book, rId, importer.book.getSheet(0));
            if(importer1 != null){
                importer.extRefImporter.add(importer1);
                importer1.setOption((byte) 1);
                importer1.doImport();
                if(importer1.getSupBook() != null){
                    importer.book.sheetTable.addSheetData(importer1.getSupBook());
                }
            }
               
        } catch (PartNotFoundException e) {
            // A missing part only logs a warning; the reference is then neither registered nor
            // imported again.
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        }
    }
}
