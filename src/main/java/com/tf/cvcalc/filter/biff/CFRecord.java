/*
 * Reads a base conditional format record. A type byte selects the rule class through makeRule, and
 * readAndSetData fills the rule from the bytes that follow. parse then adds the rule both to the
 * sheet's rule list and to the reader's running list, which extension records search later.
 * Subclasses override the two hooks to support more types and a longer layout.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellValueRule;
import com.tf.cvcalc.doc.ChartFormulaShape;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.filter.biff.BiffRecord;

/**
 * Reads a CF record. CF12Record extends this class.
 *
 */
public class CFRecord extends BiffRecord {
    protected ChartObjectList ruleMgr;

    /**
     * regionIndex is handed to each rule's constructor, and id becomes the rule's seriesIndex.
     */
    protected int differentialCellFormatIndex, regionIndex, id;

    protected CVSheet sheet;

    public CFRecord(ICalcBiffRecordReader reader, CVSheet sheet, int id, int regionIndex) {
        super(reader);
        this.sheet = sheet;
        this.ruleMgr = sheet.chartObjects;
        this.regionIndex = regionIndex;
        this.id = id;
    }

    @Override
    public void parse() {
        ICalcBiffRecordReader reader = (ICalcBiffRecordReader) getReader();
        int ruleType = reader.readByte(); // cct
        
        ConditionalFormatRule rule = makeRule(ruleType);
        readAndSetData(reader, rule);

        // The rule also goes on the reader's list because extension records fall back to scanning
        // that list by position.
        ruleMgr.addObject(rule, true);
        reader.getCondFmtRuleList().add(rule);
    }
    
    protected void readAndSetData(ICalcBiffRecordReader reader, ConditionalFormatRule rule){
        // The layout is a condition byte, two formula lengths, a format block, and then the two
        // formulas in that order.
        int CONDITION = reader.readByte();
        int CCFM1 = reader.readShort();
        int CCFM2 = reader.readShort();

        DXFNRecord dxf = new DXFNRecord(reader);
        dxf.parse();

        DifferentialCellFormat format = dxf.getDifferentialCellFormat();
        // The position of the parsed format in the document's format list becomes the rule's
        // format reference.
        int dxfIndex = ((CVDocument) reader.getBook()).formatSettings.indexOf(format);
        byte[] formula1 = CVRecordUtil.readFormula(reader, CCFM1);
        byte[] formula2 = CVRecordUtil.readFormula(reader, CCFM2);

        if (rule.kind() == 0) {
            CellValueRule cellRule = (CellValueRule) rule;
            cellRule.formatIndex = dxfIndex;
            // The stored condition is one-based, so a condition of 2 becomes operator 1.
            cellRule.operator = (byte) (CONDITION - 1);
            cellRule.formula1 = formula1;
            cellRule.formula2 = formula2;
            cellRule.seriesIndex = id;
        } else if (rule.kind() == 1) {
            ChartFormulaShape formulaRule = (ChartFormulaShape) rule;
            formulaRule.formatIndex = dxfIndex;
            formulaRule.rawData = formula1;
            formulaRule.seriesIndex = id;
        }
    }

    protected ConditionalFormatRule makeRule(int type) {
        ConditionalFormatRule format = null;
        // Type 1 builds a cell-value rule and type 2 a formula rule; any other type gives null
        // here.
        if (type == 1) {
        	format = new CellValueRule(regionIndex);
        } else if (type == 2) {
        	format = new ChartFormulaShape(regionIndex);
        }
        return format;
    }
    
    
}
