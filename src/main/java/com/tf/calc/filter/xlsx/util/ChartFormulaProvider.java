/*
 * Supplies formula unparsing for chart export. One XlsxFormulaUnparser is built per provider from
 * the given sheet document, with a ReferenceFormatter over a new empty map. Every
 * getFormulaUnparser call returns that same instance.
 */
package com.tf.calc.filter.xlsx.util;

import com.tf.calc.filter.xlsx.write.IFormulaProvider;
import com.tf.calc.filter.xlsx.write.XlsxFormulaUnparser;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaParser3;
import com.tf.spreadsheet.doc.formula.ReferenceFormatter;

import java.util.HashMap;

public class ChartFormulaProvider implements IFormulaProvider {
    private FormulaParser3 formulaUnparser;

    public ChartFormulaProvider(SheetDocument sheetDocument) {
        super();
        // Built once in the constructor, so all callers of this provider share one unparser tied
        // to this sheet document.
        formulaUnparser = new XlsxFormulaUnparser(sheetDocument, new ReferenceFormatter(sheetDocument, new HashMap()));
    }

    /* (non-Javadoc)
     * @see com.tf.calc.filter.xlsx.write.IFormulaProvider#getFormulaUnparser()
     */
    @Override
    public FormulaParser3 getFormulaUnparser() {
        return formulaUnparser;
    }


}
