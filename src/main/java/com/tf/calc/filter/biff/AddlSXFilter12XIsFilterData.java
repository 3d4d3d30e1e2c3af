/*
 * Reads a filter entry whose layout depends on cft. When cft is 3, parse reads a top-N block
 * (top10ft, a top flag and numTopN); otherwise it reads two criteria, each a byte vts, a byte sign
 * and a double value, then djoin1. toString follows the same branch, so fields from the other
 * layout are neither read nor dumped and stay zero.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlSXFilter12XIsFilterData extends AddlClassData{
    private int cft;
    private int ccriteria;
    private int top10ft;
    private boolean isTop;
    private double numTopN;
    private int vts1;
    private double vtValue1;
    private int grbitSign1;
    private int vts2;
    private double vtValue2;
    private int grbitSign2;
    private int djoin1;
    
    AddlSXFilter12XIsFilterData(AddlClass parent){
        super(parent);
    }
    
    public void parse(BiffReader reader) {
        reader.skip(6);
        cft = reader.readInt();
        ccriteria = reader.readInt();
        
        // cft picks the layout. For example, cft 3 takes this branch, while any other value,
        // including 0, takes the else branch.
        if(cft == 3){
           top10ft = reader.readInt();
           // Only bit 0 of the short is kept, so 0x3 gives true and 0x2 gives false.
           isTop = (reader.readShort() & 0x1) == 1; 
           numTopN = reader.readDouble();
           reader.skip(14); // unused bytes are ignored
        } else {
           // If ints are 4 wide, shorts 2 and doubles 8, both branches consume 28 including their
           // trailing skips, so the entry ends at the same point either way.
           vts1 = reader.readByte();
           grbitSign1 = reader.readByte();
           vtValue1 = reader.readDouble();
           vts2 = reader.readByte();
           grbitSign2 = reader.readByte();
           vtValue2 = reader.readDouble();
           djoin1 = reader.readInt();
           reader.skip(4);// unused is ignored
        }
    }
    
    public String getClassDataName(){
        return "SXDXlsFilter";
    }
    

    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("cft", cft);
        map.put("ccriteria", ccriteria);
        
        if(cft == 3){
            map.put("top10ft", top10ft);
            map.put("isTop", isTop);
            map.put("numTopN", numTopN);
        }else {
            map.put("vts1", vts1);
            map.put("grbitSign1", grbitSign1);
            map.put("vtValue1", vtValue1);
            map.put("vts2", vts2);
            map.put("grbitSign2", grbitSign2);
            map.put("vtValue2", vtValue2);
            map.put("join option", "0 : none, 1 : and, 2 : or");
            map.put("djoin1", djoin1);
            
        }
        
        return MapDumper.dump(map);
    }
}
