/*
 * Decodes one member-filter entry from a BIFF reader and renders it for a dump. parse fills the
 * fields, then toString lists the parent's name and each field in insertion order through a
 * LinkedHashMap.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * "isxtl": Reference to an SXTL record  "cItems": Count of members in the filter  "rgStMembers": Array of members 
 */
public class AddlHierarchyClassFilterMember12Data extends AddlClassData {

    private int isxtl;
    private int cItems;
    private String rgStMembers;
    
    AddlHierarchyClassFilterMember12Data(AddlClass parent){
        super(parent);
    }
    
    public void parse(BiffReader reader) {
        isxtl = reader.readInt();
        reader.skip(2);
        cItems = reader.readShort();
        // A single string is read, and its length is the short read just before it. cItems is kept
        // for the dump and does not set how much is read.
        rgStMembers = reader.readUnicode(reader.readShort());        
    }

    
    public String getClassDataName(){
        return "SXDFilterMember12";
    }
    

    
    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("isxtl", isxtl);
        map.put("cItems", cItems);
        map.put("rgStMembers", rgStMembers);
        
        return MapDumper.dump(map);
    }
}
