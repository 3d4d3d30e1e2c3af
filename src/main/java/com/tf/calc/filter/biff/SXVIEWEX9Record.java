/*
 * Copies one int of an extension record into the table's extFlags, plus a sort order and an
 * optional Unicode row header text.
 */
package com.tf.calc.filter.biff;

import com.tf.calc.doc.pivot.PivotOptions;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;

public class SXVIEWEX9Record extends BiffRecord{
    PivotTable ptModel;
    public SXVIEWEX9Record(BiffReader reader, PivotTable model) {
        super(reader);
        this.ptModel = model;
    }
    public void parse(){
        BiffReader reader = getReader();
        reader.readShort();
        reader.readShort();
        
        // Two shorts and an int are skipped before the flags.
        reader.readInt();
        int reItems = reader.readInt();
        short sortOrder = (short) reader.readShort();
        PivotOptions opts = this.ptModel.options;
        opts.extFlags = reItems;
        opts.sortOrder = sortOrder;
        int slxClSt = reader.readShort();
        // A zero length leaves rowHeaderText unchanged.
        if(slxClSt != 0){
            opts.rowHeaderText = reader.readUnicode(slxClSt);
        }
    }
}
