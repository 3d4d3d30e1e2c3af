package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * Workbook view properties. Contains the visual settings for the workbook when it is viewed.
 * 
 */
class WorkbookViewAction extends TagAction {
    final CVWorkbookImporter importer;

    WorkbookViewAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void start(String localName, Attributes attributes) {
        // A false showHorizontalScroll attribute hides the horizontal scroll bar.
        String showHorizontalScroll = attributes.getValue("showHorizontalScroll");
        if ("0".equals(showHorizontalScroll) || "false".equals(showHorizontalScroll)) {
            importer.book.getFunctions().setShowHorizontalScroll(false);
        }
        // A false showVerticalScroll attribute hides the vertical scroll bar.
        String showVerticalScroll = attributes.getValue("showVerticalScroll");
        if ("0".equals(showVerticalScroll) || "false".equals(showVerticalScroll)) {
            importer.book.getFunctions().setShowVerticalScroll(false);
        }
        // A false showSheetTabs attribute hides the sheet tabs.
        String showSheetTabs = attributes.getValue("showSheetTabs");
        if ("0".equals(showSheetTabs) || "false".equals(showSheetTabs)) {
            importer.book.getFunctions().setShowSheetTabs(false);
        }

        // The active tab indicates which sheet was active when the workbook was saved.
        String activeTab = attributes.getValue("activeTab");
        if (activeTab != null) {
            // Zero-based, e.g. "2" activates the third sheet; non-numeric text throws
            // NumberFormatException.
            int initShow = Integer.parseInt(activeTab);
            importer.book.setActiveSheetIndex(initShow);
        }
    }

    public void end(String localName, Attributes attributes) {
    }
}
