package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaParser3;
import com.tf.spreadsheet.doc.formula.ReferenceFormatter;

/**
 * The formula unparser of the xlsx writer: references into other books are written through the
 * given ReferenceFormatter, which names each external book by its externalLink part number
 * ("[1]Sheet1!A1").
 */
public class XlsxFormulaUnparser extends FormulaParser3 {

    public XlsxFormulaUnparser(SheetDocument doc, ReferenceFormatter formatter) {
        super(doc, formatter);
    }
}
