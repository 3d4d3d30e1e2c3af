/*
 * Reads a single int icon-set value from a BIFF reader and dumps it with the parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlHierarchyClassIconSetData extends AddlClassData{
    
    private int dwIconset;
    
    AddlHierarchyClassIconSetData(AddlClass parent){
        super(parent);
    }
    
    public void parse(BiffReader reader) {       
        dwIconset = reader.readInt();
        // The reader is advanced by 2 after the int, and nothing from that span is stored.
        reader.skip(2);
    }
    
    

    public String getClassDataName(){
        return "SXDIconset";
    }
    

    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("dwIconset", dwIconset);
        
        return MapDumper.dump(map);
    }

}
