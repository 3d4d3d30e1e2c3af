/*
 * Applies a pivot table's version-10 info record to the options of a pivot table already built on
 * the current sheet. The parser gets the sheet from the reader and picks the last table in that
 * sheet's pivot list. It writes the macro version byte and the 16-bit flag word into that table's
 * options. The byte that follows and two more bytes are read and dropped, so six bytes are
 * consumed in all.
 */
package com.tf.calc.filter.biff;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotOptions;
import com.tf.calc.doc.pivot.PivotTableList;
import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlViewClassVer10InfoData extends AddlClassData {
    
    private int verSxMacro;
    private boolean isDisplayImmediateItems;
    private boolean isEnableDataEd;
    private boolean isDisableFList;
    private boolean isReenterOnLoadOnce;
    private boolean isNotViewCalculatedMembers;
    private boolean isNotVisualTotals;
    private boolean isPageMultipleItemLabel;
    private boolean isTensorFillCv;
    private boolean isHideDDData;

    AddlViewClassVer10InfoData(AddlClass parent) {
        super(parent);

    }
    
    @Override
    public void parse(BiffReader in) 
    {
    	// options of the most recently added pivot table
    	PivotTableList pivotMgr = ((CalcSheet) in.getSheet()).pivotManager;
    	// The sheet must be a CalcSheet whose pivot list already holds at least one table, because
    	// the index is the count minus one. This record must therefore be parsed after its table
    	// has been added.
    	PivotOptions pvo = pivotMgr.getPivotTable(pivotMgr.getPivotTableCount() - 1).options;
    	
    	byte verSxMacro = (byte) in.readByte();
    	short flags = (short) in.readShort();
    	in.readByte();
    	in.skip(2);
    	
    	pvo.format = verSxMacro;
    	pvo.filterFlags = flags;
    }
    
    @Override
    public String getClassDataName() {
        return "SXDVer10Info";
    }
    
    @Override
    public String toString() {
        
        Map<String, Object> field = new LinkedHashMap<String, Object>();
        
        field.put("description", this.parent.getName());
        field.put("verSxMacro", this.verSxMacro);
        
        field.put("isDisplayImmediateItems", this.isDisplayImmediateItems);
        field.put("isEnableDataEd", this.isEnableDataEd);
        field.put("isDisableFList", this.isDisableFList);
        field.put("isReenterOnLoadOnce", this.isReenterOnLoadOnce);
        field.put("isNotViewCalculatedMembers", this.isNotViewCalculatedMembers);
        field.put("isNotVisualTotals", this.isNotVisualTotals);
        field.put("isPageMultipleTiemLabel", this.isPageMultipleItemLabel);
        field.put("isTensorFillCv", this.isTensorFillCv);
        field.put("isHideDDData", this.isHideDDData);
        
        return MapDumper.dump(field);
    }

}
