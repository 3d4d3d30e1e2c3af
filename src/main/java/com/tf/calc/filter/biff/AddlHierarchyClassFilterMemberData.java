/*
 * Reads a flag word, an item count and one page-item string into fields in parse. toString lists
 * them after the parent's name for MapDumper.dump.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlHierarchyClassFilterMemberData extends AddlClassData{
    
    private boolean multiFiltHavePlex;
    private int cItems;
    private String rgStPageItems;

    AddlHierarchyClassFilterMemberData(AddlClass parent){
        super(parent);
    }
    
    public void parse(BiffReader reader) {
        // Keeps bit 1 of the int. For example 0x6 gives (0x6 & 0x2) >> 1 = 1, so true, while 0x5
        // gives 0, so false.
        multiFiltHavePlex = (reader.readInt() & 0x2) >> 1 == 1;
        reader.skip(2);
        cItems = reader.readShort();
        // Only one string is read, sized by the short read just before it. cItems does not control
        // the read.
        rgStPageItems = reader.readUnicode(reader.readShort());        
    }

    public String getClassDataName(){
        return "SXDFilterMember";
    }
    
    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("multiFiltHavePlex", multiFiltHavePlex);
        map.put("cItems", cItems);
        map.put("rgStPageItems", rgStPageItems);
        return MapDumper.dump(map);
    }
}
