/*
 * Copies the calcPr element's attributes into the book's function settings when the element
 * starts. An absent attribute leaves its setting untouched, except calcOnSave.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * CT_CalcPr (Calculation Properties) Defines a collection of calculation properties.
 * 
 */
class CalcPrAction extends TagAction {
    final CVWorkbookImporter importer;

    CalcPrAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void start(String localName, Attributes attributes) {
        // Full Precision: "0" turns on precision as shown.
        String fullPrecision = attributes.getValue("fullPrecision");
        if (fullPrecision != null) {
            // Any value other than "0", such as "1", turns precision as shown off.
            boolean v = fullPrecision.equals("0") ? true : false;
            importer.book.getFunctions().setPrecisionAsShown(v);
        }
        // Iterate: whether circular references are resolved by iteration.
        String iterate = attributes.getValue("iterate");
        if (iterate != null) {
            boolean itr = XlsxReadUtil.isTrue(iterate);
            importer.book.getFunctions().setIterate(itr);
        }
        // Calculation Mode: manual, autoNoTable or auto.
        String calcMode = attributes.getValue("calcMode");
        // "manual" maps to 0 and "autoNoTable" to 2; any other present value, including "auto",
        // maps to 1.
        if (calcMode != null && calcMode.equals("manual")) {
            importer.book.getFunctions().setCalcMode((byte)0);
        } else if (calcMode != null && calcMode.equals("autoNoTable")) {
            importer.book.getFunctions().setCalcMode((byte)2);
        } else if (calcMode != null) {
            importer.book.getFunctions().setCalcMode((byte)1);
        }
        // IterateCount: maximum number of iterations.
        String iterateCount = attributes.getValue("iterateCount");
        if (iterateCount != null) {
            short cnt = XlsxReadUtil.parseShort(iterateCount);
            importer.book.getFunctions().setIterateCount(cnt);
        }
        // IterateDelta: parsed but not stored.
        String iterateDelta = attributes.getValue("iterateDelta");
        if (iterateDelta != null) {
            float delta = Float.parseFloat(iterateDelta);
            // The delta is stored as a double in the settings field.
            importer.book.getFunctions().iterateDelta = Double.parseDouble(iterateDelta);
        }
        // Reference Mode: A1 or R1C1.
        String refMode = attributes.getValue("refMode");
        if (refMode != null) {
            // Only the exact value "R1C1" selects R1C1 mode; anything else, such as "A1", turns it
            // off.
            boolean mode = refMode.equals("R1C1") ? true : false;
            importer.book.getFunctions().setR1C1Mode(mode);
        }
        // Recalculate before Save, true when absent.
        String calcOnSave = attributes.getValue("calcOnSave");
        // A present value that reads as true leaves the current setting as it is. Only a false
        // value or a missing attribute writes the flag.
        if (calcOnSave != null) {
            boolean onSave = XlsxReadUtil.isTrue(calcOnSave);
            if (!onSave) {
                importer.book.getFunctions().setCalcOnSave(false);
            }
        } else {
            importer.book.getFunctions().setCalcOnSave(true);
        }
        
    }

    public void end(String localName, Attributes attributes) {
    }
}
