/*
 * Collects each short left in the current record as an item index and dumps them in read order,
 * keyed "index : 0", "index : 1" and so on.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddlSXfiltClassSXItmData extends AddlClassData{
    
    /**
     * The list is filled only by parse and never cleared, so a second parse appends to the first.
     */
    private List indexes = new ArrayList();
    
    AddlSXfiltClassSXItmData(AddlClass parent){
        super(parent);
    }
    
    public String getClassDataName(){        
        return "SXDSXItm";
    }
    
    public void parse(BiffReader reader) {
        reader.skip(6);
        
        // read item indexes until the end of the record
        while(reader.getPos() < reader.getRecordLength() + 4){
            indexes.add(Integer.valueOf(reader.readShort()));
        }
    }
    
    
    
    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("value = -2 : data item, value >= 0 than field item", "");
        for(int i=0; i<indexes.size(); i++){
            map.put("index : " + i, indexes.get(i));
        }
        
        return MapDumper.dump(map);
    }

}
