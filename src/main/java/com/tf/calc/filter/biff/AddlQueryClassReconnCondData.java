/*
 * Reads one int reconnect value from a BIFF reader and lists it with the parent's name for a dump.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlQueryClassReconnCondData extends AddlClassData {
    
    private int recDBQuery;
    
    AddlQueryClassReconnCondData(AddlClass parent){
        super(parent);
    }
    
    public void parse(BiffReader reader) {
        recDBQuery = reader.readInt();
        // The reader is moved on by 2 after the int, and nothing from that span is stored.
        reader.skip(2);
    }

    
    public String getClassDataName(){
        return "SXDReconnCond";
    }
    

    
    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("recDBQuery", recDBQuery);
        
        return MapDumper.dump(map);
    }
}
