/*
 * Reads one iKey/iVal pair of ints from a BIFF reader and dumps the pair under the parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlSXMgsClassMGrpSXDHMap extends AddlClassData{
    

    private int iKey;
    private int iVal;
    
    AddlSXMgsClassMGrpSXDHMap(AddlClass parent){
        super(parent);
    }
    
    public void parse(BiffReader reader) {
        // The first 6 are skipped unread. iKey must be read before iVal, since they sit in that
        // order.
        reader.skip(6);
        iKey = reader.readInt();
        iVal = reader.readInt();
    }
    
    public String getClassDataName(){
        return "SXDMGrpSXDHMap";
    }
    
    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("iKey", iKey);
        map.put("iVal", iVal);
        
        return MapDumper.dump(map);
    }

}
