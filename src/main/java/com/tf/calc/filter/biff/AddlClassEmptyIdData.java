/*
 * Skips six bytes of an id record without keeping anything, and dumps only the owner's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlClassEmptyIdData extends AddlClassData {

    AddlClassEmptyIdData(AddlClass parent) {
        super(parent);
    }

    public String getClassDataName() {
        return "SXDId";
    }

    public void parse(BiffReader reader) {
        reader.skip(6);
    }
   
    public String toString() {
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        
        return MapDumper.dump( map );
    }
}
