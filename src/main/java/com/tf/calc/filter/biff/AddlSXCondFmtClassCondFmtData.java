/*
 * Reads four ints (sxcondfmtScope, sxcondfmtType, ipriority, csxrule) from a BIFF reader and dumps
 * them with the parent's name in that order.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlSXCondFmtClassCondFmtData extends AddlClassData{
    
    private int sxcondfmtScope;
    private int sxcondfmtType;
    private int ipriority;
    private int csxrule;
    
    AddlSXCondFmtClassCondFmtData(AddlClass parent){
        super(parent);
    }
    
    public void parse(BiffReader reader) {
        
        // The first 6 are skipped unread, so the four ints start right after them. Reading them in
        // any other order would shift every field.
        reader.skip(6);
        
        sxcondfmtScope = reader.readInt();
        sxcondfmtType = reader.readInt();
        ipriority = reader.readInt();
        csxrule = reader.readInt();
    }

    public String getClassDataName(){
        return "_SXDSXCondFmt";
    }
    

    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("sxcondfmtScope", sxcondfmtScope);
        map.put("sxcondfmtType", sxcondfmtType);
        map.put("ipriority", ipriority);
        map.put("csxrule", csxrule);
        
        return MapDumper.dump(map);
    }

}
