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
        // Any showHorizontalScroll attribute hides the horizontal scroll bar.
        String showHorizontalScroll = attributes.getValue("showHorizontalScroll");
        if (showHorizontalScroll != null) {
            importer.book.getFunctions().setShowHorizontalScroll(false);
        }
        // Any showVerticalScroll attribute hides the vertical scroll bar.
        String showVerticalScroll = attributes.getValue("showVerticalScroll");
        if (showVerticalScroll != null) {
            importer.book.getFunctions().setShowVerticalScroll(false);
        }
        // Any showSheetTabs attribute hides the sheet tabs.
        String showSheetTabs = attributes.getValue("showSheetTabs");
        if (showSheetTabs != null) {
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
