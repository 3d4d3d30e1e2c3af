/*
 * Reads five ints (isxvd, isxvdMProp, sxft, isxdiMeasure, isxthMeasure) from a BIFF reader and
 * dumps them with the parent's name in that order.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlSXFilter12SXFilterData extends AddlClassData{
    

    private int isxvd;
    private int isxvdMProp;
    private int sxft;
    private int isxdiMeasure;
    private int isxthMeasure;
    
    AddlSXFilter12SXFilterData(AddlClass parent){
        super(parent);
    }
    
    public void parse(BiffReader reader) {
        // Six are skipped before the first field, and the order of the reads below fixes each
        // field's position.
        reader.skip(6);
        this.isxvd = reader.readInt();
        this.isxvdMProp = reader.readInt();
        this.sxft = reader.readInt();
        // The reader is advanced by 4 between sxft and isxdiMeasure. Without this step, both later
        // fields would be read from the wrong place.
        reader.skip(4);
        this.isxdiMeasure = reader.readInt();
        this.isxthMeasure = reader.readInt();
    }

    public String getClassDataName(){
        return "SXDSXFilter";
    }
    
    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("isxvd", isxvd);
        map.put("isxvdMProp", isxvdMProp);
        map.put("sxft", sxft);
        map.put("isxdiMeasure", isxdiMeasure);
        map.put("isxthMeasure", isxthMeasure);
        
        return MapDumper.dump(map);
    }
}
