/*
 * Reads a record holding two 32-bit values, isxpi and ivmb, and dumps them with the parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlViewClassPIIvmbData extends AddlClassData {
    
    private int isxpi;
    private int ivmb;

    AddlViewClassPIIvmbData(AddlClass parent) {
        super(parent);
    }
    
    @Override
    public void parse(BiffReader in) {
        
        in.skip(6); // reserved
        // Both values are read in order right after the six skipped bytes, so the record spans at
        // least 14 bytes.
        this.isxpi = in.readInt();
        this.ivmb = in.readInt();
    }
    
    @Override
    public String getClassDataName() {
        return "SXDSXPIIvmb";
    }
    
    @Override
    public String toString() {
        
        Map<String, Object> field = new LinkedHashMap<String, Object>();
        
        field.put("description", this.parent.getName());
        field.put("isxpi", this.isxpi);
        field.put("ivmb", this.ivmb);
        
        return MapDumper.dump(field);
    }

}
