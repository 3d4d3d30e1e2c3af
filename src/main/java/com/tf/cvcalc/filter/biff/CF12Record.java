/*
 * Parses the newer form of a conditional format record, which adds a fixed header and a longer
 * trailer to the layout that CFRecord reads. parse consumes the header and then hands off to the
 * base parse. The base parse reads the type byte, calls makeRule here to build a rule for types 1
 * to 6, and calls readAndSetData here to fill it before the rule is registered. readAndSetData
 * reads the shared fields in stream order and then a block whose layout depends on the rule's
 * kind, so every read must stay in this order for later fields to line up.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellValueRule;
import com.tf.cvcalc.doc.ChartContainerShape;
import com.tf.cvcalc.doc.ChartDataPointShape;
import com.tf.cvcalc.doc.ChartFormulaShape;
import com.tf.cvcalc.doc.ChartSeriesShape;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.Datum;
import com.tf.cvcalc.doc.IconSetRule;
import com.tf.cvcalc.doc.IconSetThreshold;
import com.tf.cvcalc.doc.NumericValue;
import com.tf.cvcalc.doc.RuleTemplateParams;
import com.tf.cvcalc.doc.ValueStyle;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.filter.biff.BiffReader;

public class CF12Record extends CFRecord
{
    /**
     * Passes the sheet, series id and region index to the base constructor; the region index goes
     * to every rule that makeRule creates.
     */
    public CF12Record(ICalcBiffRecordReader reader, CVSheet sheet, int id, int regionIndex)
    {
        super(reader, sheet, id, regionIndex);
    }
    
    @Override
    public void parse()
    {
        // The header must be consumed here, before super.parse reads the type byte; otherwise the
        // first header byte would be read as the rule type.
        BiffReader biffReader = getReader();

        biffReader.readShort(); // Future
        biffReader.readShort(); // Future
        biffReader.skip(8);

        super.parse();
    }
    
    @Override
    protected void readAndSetData(ICalcBiffRecordReader reader, ConditionalFormatRule rule)
    {
        int CONDITION = reader.readByte();
        int CCFM1  = reader.readShort();
        int CCFM2  = reader.readShort();

        // The extended format block reads itself; when its size field is zero it yields no format,
        // and dxfIndex then stays at -1 to mark a rule without a format.
        DXFNRecord dxf = new DXFN12Record(reader);
        dxf.parse();
        DifferentialCellFormat format = dxf.getDifferentialCellFormat();
        int dxfIndex = -1;
        if (format != null)
        {
            dxfIndex = ((CVDocument) reader.getBook()).formatSettings.indexOf(format);
        }
        
        // The formulas are read only after the format block because their bytes follow it in the
        // stream; a zero length gives null without consuming any bytes.
        byte[] formula1 = CVRecordUtil.readFormula(reader, CCFM1);
        byte[] formula2 = CVRecordUtil.readFormula(reader, CCFM2);
        
        int CCFNROWS = reader.readShort();
        byte[] formulaN = null;
        // Kinds 0 and 1 have no third formula, so its byte count is skipped; other kinds parse it
        // as a formula and keep it on the rule.
        if( rule.kind() == 0 ||
            rule.kind() == 1 ){
        	reader.skip(CCFNROWS);
        }
        else{
        	formulaN = CVRecordUtil.readFormula(reader, CCFNROWS);
        }
        
        int TFEFFECT   = reader.readByte();
        // Bit 0 is the stop-if-true flag and bit 1 the inverted flag, so a value of 3 sets both
        // and a value of 2 sets only the inverted flag.
        boolean fStopIfTrue  = (TFEFFECT & 0x01) == 1;
        boolean FTPFORMAT    = ((TFEFFECT & 0x02) >> 1) == 1;
        
        int PRIORITY = reader.readShort();
        int TEMPLATE = reader.readShort();
        
        reader.readByte(); // TFPASTERULES
        
        int[] PARAMS      = new int[4];
        for( int i = 0; i < PARAMS.length; i++ )
        {
        	PARAMS[i] = reader.readInt();
        }
        // Only some template types produce parameters; for the rest this is null.
        RuleTemplateParams templateParams = CVRecordUtil.makeRuleTemplateParams(TEMPLATE, PARAMS);

        rule.seriesIndex = id;
        rule.stop = fStopIfTrue;
        rule.type = TEMPLATE;
        rule.rule = templateParams;
        rule.order = PRIORITY;
        rule.setInverted(FTPFORMAT);
    	
        // Kinds 2 to 5 each read their own trailer from the stream, so the branch taken must match
        // the rule class that makeRule created.
        byte ruleType = rule.kind();
        if( ruleType == 0 )
        {
            CellValueRule cellRule = (CellValueRule) rule;
            cellRule.formatIndex = dxfIndex;
            // The stored condition is one-based, so a condition of 1 becomes operator 0.
            cellRule.operator = (byte) (CONDITION - 1);
            cellRule.formula1 = formula1;
            cellRule.formula2 = formula2;
        }
        else if( ruleType == 1 )
        {
            ChartFormulaShape formulaRule = (ChartFormulaShape) rule;
            formulaRule.formatIndex = dxfIndex;
            formulaRule.rawData = formula1;
        }
        else if( ruleType == 2 )
        {
            ChartContainerShape contRule = (ChartContainerShape) rule;
            
            // Three bytes precede the counts; CVALS sets how many value points follow and CSTYLES
            // how many number-and-color entries follow them.
            reader.skip(3);
            int CVALS        = reader.readByte();
            int CSTYLES      = reader.readByte();
            int GBITS1       = reader.readByte();
            // Bit 1 controls the legend and bit 0 the title, so 0x02 shows the legend but not the
            // title.
            boolean fShowLegend  = (GBITS1 & 0x02) >> 1 == 1; 
            boolean fShowTitle   = (GBITS1 & 0x01) == 1;
            
            contRule.showTitle = fShowTitle;
            contRule.showLegend = fShowLegend;
        
            for(int i = 0; i < CVALS; i++)
            {
                Datum datum = CVRecordUtil.parseCFVO(reader);
                double numVal    = reader.readDouble();
            
                contRule.addPoint(new NumericValue(datum, numVal));
            }
        
            for(int i = 0; i < CSTYLES; i++)
            {
            	double numVal = reader.readDouble();
                ColorInfo FGColor = CVRecordUtil.parseCFColor(sheet, reader);
            
                contRule.addLabel(new ValueStyle(numVal, FGColor));
            }
            
            // The stop-if-true bit is also stored as varyColors, and all three raw formulas are
            // kept with the rule.
            contRule.varyColors = fStopIfTrue;
            contRule.dataBytes = formula1;
            contRule.extraBytesM = formula2;
            contRule.extraBytesN = formulaN;
        }
        else if( rule.kind() == 3 )
        {
            ChartSeriesShape seriesRule = (ChartSeriesShape) rule;
            
            reader.skip(3);
            int GBITS1        = reader.readByte();
            boolean fMajRecip    = (GBITS1 & 0x01) == 1;
            // This flag is true when bit 1 is clear, the opposite sense of the other bits read
            // here.
            boolean fMajAuto     = (GBITS1 & 0x02) >> 1 == 0;
        
            int MajVal        = reader.readByte();
            int Scaling       = reader.readByte();
        
            ColorInfo FGColor    = CVRecordUtil.parseCFColor(sheet, reader);
            Datum MinValObj   = CVRecordUtil.parseCFVO(reader);
            Datum MaxValObj   = CVRecordUtil.parseCFVO(reader);
            
            // Bit 0 selects tick mark value 2; otherwise the tick mark is 0.
            seriesRule.tickMark = fMajRecip ? (byte) 2 : (byte) 0;
            seriesRule.visible = fMajAuto;
            seriesRule.offset = MajVal;
            seriesRule.scalePercent = Scaling;
            seriesRule.titleFormat = FGColor;
            seriesRule.lowerBound = MinValObj;
            seriesRule.upperBound = MaxValObj;

            seriesRule.autoScale = fStopIfTrue;
            seriesRule.dataValues = formula1;
            seriesRule.rawBytesA = formula2;
            seriesRule.rawBytesB = formulaN;
        }
        else if( rule.kind() == 4 )
        {
            ChartDataPointShape pointRule = (ChartDataPointShape) rule;
            
            // This trailer has no leading skip: a two-byte index, one skipped byte, a flag byte,
            // then a two-byte level.
            int DPIDX      = reader.readShort();
            reader.skip(1);
            int GBITS1     = reader.readByte();
            boolean fHidden    = (GBITS1 & 0x01) == 1;
            boolean fDelete    = (GBITS1 & 0x02) >> 1 == 1;
            
            int Level      = reader.readShort();
            
            pointRule.formatIndex = dxfIndex;
            pointRule.index = (short) DPIDX;
            pointRule.hidden = fHidden;
            pointRule.deleted = fDelete;
            pointRule.level = Level;
        }
        else if( rule.kind() == 5 )
        {
            IconSetRule iconRule = (IconSetRule) rule;

            reader.skip(3);
            int CExt = reader.readByte();
            int iIcon = reader.readByte();
            int GBITCF = reader.readByte();
            boolean iReverse = (GBITCF & 0x01) == 1;
            // The show-value bit is bit 2, so a flag byte of 0x05 sets both reversed and iconOnly.
            boolean fShowValue = (GBITCF & 0x4) >> 2 == 1;
 
            iconRule.iconType = iIcon;
            iconRule.reversed = iReverse;
            iconRule.iconOnly = fShowValue;
            
            // Each threshold takes a CFVO, one flag byte whose bit 0 marks greater-or-equal, and
            // four skipped bytes.
            for(int i=0; i< CExt; i++){

                Datum cfvo = CVRecordUtil.parseCFVO(reader);
                int GBITCFVO = reader.readByte();
                boolean fgte = (GBITCFVO & 0x01) == 1;
                reader.skip(4);
            
                iconRule.addThreshold(new IconSetThreshold(cfvo, fgte));
            }

            // On icon-set rules the stop-if-true bit is stored as showValue.
            iconRule.showValue = fStopIfTrue; 
            iconRule.formula1 = formula1;
            iconRule.formula2 = formula2;
            iconRule.formula3 = formulaN;
        }
    }
    
    @Override
    protected ConditionalFormatRule makeRule(int type){
        // The base class handles types 1 and 2; types 3 to 6 are handled here, and any other type
        // leaves the rule null.
        ConditionalFormatRule rule = super.makeRule(type); 
        if(rule == null){
            if (type == 3) {
            	rule = new ChartContainerShape(regionIndex);
            } else if (type == 4) {
            	rule = new ChartSeriesShape(regionIndex);
            } else if (type == 5) {
        	rule = new ChartDataPointShape(regionIndex);
            } else if (type == 6) {
        	rule = new IconSetRule(regionIndex);
            } else {
                rule = null;
            }
        }
        
        return rule;
    }
}
