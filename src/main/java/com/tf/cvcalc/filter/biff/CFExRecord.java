/*
 * Reads an extension record that does one of two things, depending on a flag. In most cases it
 * refines a conditional format rule already parsed from a CF record. When its flag reads 1, it
 * instead records on the reader which rule series and region are current. The target rule is found
 * by series id and serial in the sheet's rule list. If that fails, it falls back to scanning the
 * rules the reader collected while parsing earlier CF records.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CellValueRule;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.FormattedRule;
import com.tf.cvcalc.doc.RuleTemplateParams;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.filter.biff.BiffRecord;

import java.util.Iterator;

public class CFExRecord extends BiffRecord {
    /**
     * The sheet-level rule list used to find the rule that this record extends.
     */
    private ChartObjectList ruleMgr;

    public CFExRecord(ICalcBiffRecordReader reader, ChartObjectList ruleMgr) {
        super(reader);
        this.ruleMgr = ruleMgr;
    }

    @Override
    public void parse() {
    	ICalcBiffRecordReader reader = (ICalcBiffRecordReader) getReader();
    	
    	reader.readShort();	// rt
        reader.readShort();	// grbitFrt
        reader.skip(8);		// ref8U
        
        // Only a value of exactly 1 takes the else branch; any other value reads the update
        // fields.
        boolean fRemove = reader.readInt() == 1 ? true : false;
        int CFID = reader.readShort();
        
        if( !fRemove ){
        	int serial = reader.readShort();
        	ConditionalFormatRule rule = ruleMgr.getNthInSeries(CFID, serial);
        	if(rule == null){
        		// fall back to the rules read so far; stays null when no rule matches
        		Iterator iterator = reader.getCondFmtRuleList().iterator();
        		// The index counts only kind-0 rules, starting from -1, so serial 0 matches the
        		// first such rule and serial 1 the second.
        		int index = -1;
        		while(iterator.hasNext()){
        			ConditionalFormatRule candidate = (ConditionalFormatRule) iterator.next();
        			if(candidate.kind() == 0 || candidate.kind() == 0){
            			index++;
            		}
        			if(index == serial){
        				rule = candidate;
        				break;
        			}
        		}
        	}
        	
        	// When no rule matches, the rest of the record is left unread.
        	if(rule != null){
            	int CCF         = reader.readByte();
            	int CTemp       = reader.readByte();
            	int priority    = reader.readShort();
            	int grbitBfe    = reader.readByte();
            	boolean fStopIfTrue    = (grbitBfe & 0x1) == 1;
            	boolean fPivotAsFilter = ((grbitBfe & 0x2) >> 1) == 1;
            	int flag2       = reader.readByte();
            	boolean fDxfN12        = (flag2 & 0x1) == 1;
            	
            	// If the rule already has a format, the extended block is built with the format at
            	// the rule's formatIndex; otherwise it is parsed without one.
            	if(fDxfN12){
                    if (rule.hasFormat()) {
                    	DifferentialCellFormat orgFormat = ((CVDocument) reader.getBook()).formatSettings
                                .get(((FormattedRule) rule).formatIndex);
                    	DXFNRecord dxf = new DXFN12Record(reader, orgFormat);
                        dxf.parse();
                    } else {
                        DXFNRecord dxf = new DXFN12Record(reader);
                        dxf.parse();
                    }
            	}
            	// One byte is skipped before the four template parameter words.
            	reader.readByte();

            	int[] PARAMS      = new int[4];
            	for( int i = 0; i < PARAMS.length; i++ ){
            		PARAMS[i] = reader.readInt();
            	}
            	RuleTemplateParams rtp = CVRecordUtil.makeRuleTemplateParams(CTemp, PARAMS);
            	
            	rule.stop = fStopIfTrue;
            	rule.setInverted(fPivotAsFilter);
            	rule.order = priority;
            	rule.type = CTemp;
            	rule.rule = rtp;
            	
        		// Only kind-0 rules carry an operator, stored as the one-based value minus one.
        		if( rule.kind() == 0 ){
        			((CellValueRule)rule).operator = (byte) (CCF - 1);
        		}
        	}
        }
        else{
        	// The first rule of the series supplies the region index, which is set on the reader
        	// together with the series id.
        	ConditionalFormatRule rule = ruleMgr.getNthInSeries(CFID, 0);
        	if(rule != null){
        		reader.setCurrentCondFmtId(CFID);
        		reader.setCurrentCondFmtRegionIndex(rule.rangeIndex);
        	}
        }
    }
}
