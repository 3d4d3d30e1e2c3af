/*
 * Copies the workbookPr element's attributes into the book and its function settings when the
 * element starts.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.FormatSettings;

import org.xml.sax.Attributes;

/**
 * Workbook properties. Present the workbook-level properties.
 * 
 */
class WorkbookPrAction extends TagAction {
    final CVWorkbookImporter importer;

    WorkbookPrAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void start(String localName, Attributes attributes) {
        // date1904: whether the 1904 date system is used.
        String date1904 = attributes.getValue("date1904");
        // Only the value "1" turns the 1904 date system on; any other value leaves it as it was.
        if (date1904 != null && date1904.equals("1")) {
            importer.book.getFunctions().setDate1904(true);
        }
        // backupFile
        String backupFile = attributes.getValue("backupFile");
        if (backupFile != null && backupFile.equals("1")) {
            importer.book.dirty = true;
        }
        // show placeholder objects
        String showObjects = attributes.getValue("showObjects");
        // An absent attribute and "all" both give 0, and "placeholders" in any letter case gives
        // 16. Any other value, such as "none", gives 32.
        if (showObjects == null)
            importer.book.getFunctions().setShowObjects((short)0);
        else if (showObjects.equals("all"))
            importer.book.getFunctions().setShowObjects((short) 0);
        else if (showObjects.equalsIgnoreCase("placeholders"))
            importer.book.getFunctions().setShowObjects((short) 16);
        else
            importer.book.getFunctions().setShowObjects((short) 32);

        String codeName = attributes.getValue("codeName");
        // The code name is passed to setCodeName, which the workbook importer shown leaves empty,
        // so the name is ignored there.
        if (codeName != null)
            importer.setCodeName(codeName);
        // hide pivot field list
        String hidePivotFieldList = attributes.getValue("hidePivotFieldList");
        // Sets bit 1 of the revision field, so a revision of 0 becomes 2. getFunctions must return
        // a FormatSettings for the cast to work.
        if (hidePivotFieldList != null && hidePivotFieldList.equals("1"))
            ((FormatSettings)importer.book.getFunctions()).revision |= 1 << 1;

    }

    public void end(String localName, Attributes attributes) {

    }
}
