/*
 * Turns each definedName element into a DefinedName on the book's calc chain. The start tag reads
 * the name, its sheet scope and its hidden flag, and the element text is gathered into a formula
 * buffer. The end tag parses that text with the workbook's formula parser, builds the name through
 * the importer and resets the per-name state for the next element.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser;

import org.xml.sax.Attributes;

class DefinedNameAction extends TagAction {
    final CVWorkbookImporter importer;

    DefinedNameAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    CellRange range = new CellRange();

    CellRegion region = null;

    String nameStr = null;

    String area = null;

    int sheetIndex = 0;

    boolean isGlobal = true;
    
    boolean isHidden = false;

    byte[] formula = null;

    BuiltInName builtIn = new BuiltInName(this);

    StringBuilder strFormula;
    SimpleFormulaParser simpleFormulaParser = null;

    @Override
    public void start(String localName, Attributes attributes) {
        nameStr = attributes.getValue("name");
        // Builtin name text is mapped through BuiltInName before the name is stored.
        nameStr = getBuiltInName(nameStr);
        if (strFormula == null) {
            // The buffer always starts with "="; a reused buffer is cut back to that first
            // character, which drops the previous name's text.
            strFormula = new StringBuilder("=");
        } else {
            strFormula.delete(1, strFormula.length());
        }
        String localSheetId = attributes.getValue("localSheetId");
        if (localSheetId != null) {
            // A localSheetId scopes the name to that sheet index. Without it, the name stays
            // global at index 0, the values that end restores.
            sheetIndex = Integer.parseInt(localSheetId);
            isGlobal = false;
        }
        String hidden = attributes.getValue("hidden");
        if (hidden != null && hidden.equals("1")) {
            isHidden = true;
        }
    }

    private byte[] parseFormula(String formulaString) {
        FormulaParser2 fp = importer.getFormulaGenerator();
        // The formula is parsed relative to row 0 and column 0 of the name's sheet index.
        return fp.parse(formulaString, sheetIndex, 0, 0, fp.parserOptions, false, (byte) 105);
    }

    @Override
    public void end(String localName) {
        if (strFormula.length() > 0) {
            try {
                formula = parseFormula(strFormula.toString());
            } catch (FormulaException e) {
                // A formula that fails to parse still produces a name, with a null formula and a
                // logged warning.
                formula = null;
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        // create name record
        DefinedName definedName = importer.createName(nameStr, formula, sheetIndex, isGlobal, isHidden);
        importer.book.getCalcChain().addDefinedName(definedName);

        range = new CellRange();
        region = null;
        nameStr = null;
        area = null;
        sheetIndex = 0;
        isGlobal = true;
        isHidden = false;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        strFormula.append(ch, start, length);
    }

    private String getBuiltInName(String name) {
        return builtIn.getValue(name);
    }
}
