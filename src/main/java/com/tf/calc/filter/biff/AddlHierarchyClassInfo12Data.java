package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * "isUnbalancedRealKnown": Does the hierarchy need specified  balanced/unbalanced flag?  "isUnbalancedReal": Whether the hierarchy is balanced or not  "isUnbalancedGroupKnown": Does the hierarchy need specified  balanced/unbalanced flag? 
 *  "isUnbalancedGroup": Hierarchy group balanced/unbalanced flag  "isHidden": Is the hierarchy hidden?  "reserved" , Not used 
 */
public class AddlHierarchyClassInfo12Data extends AddlClassData {

    private boolean isUnbalancedRealKnown;

    private boolean isUnbalancedReal;
    
    private boolean isUnbalancedGroupKnown;
    
    private boolean isUnbalancedGroup;
    
    private boolean isHidden;
    
    AddlHierarchyClassInfo12Data(AddlClass parent){
        super(parent);
    }

    /**
     * Each flag is one bit of the first 4-byte value, from bit 0 up to bit 4; higher bits are
     * ignored. The 2 bytes after it are skipped.
     */
    public void parse(BiffReader reader) {
        
        int mask = reader.readInt();
        
        // Mask and shift leave 0 or 1, so comparing to 1 tests one bit; for example mask 0x12 sets
        // isUnbalancedReal and isHidden only.
        this.isUnbalancedRealKnown = ((mask & 0x01) >> 0) == 1;
        this.isUnbalancedReal = ((mask & 0x02) >> 1) == 1;
        this.isUnbalancedGroupKnown = ((mask & 0x04) >> 2) == 1;
        this.isUnbalancedGroup = ((mask & 0x08) >> 3) == 1;
        this.isHidden = ((mask & 0x10) >> 4) == 1;
        
        // Skipped after the flags so the reader is left at the end of the payload.
        reader.skip(2);
    }
    
    
    public String getClassDataName(){
        return "SXDInfo12";
    }
    

    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("isUnbalancedRealKnown", isUnbalancedRealKnown);
        map.put("isUnbalancedReal", isUnbalancedReal);
        map.put("isUnbalancedGroupKnown", isUnbalancedGroupKnown);
        map.put("isUnbalancedGroup", isUnbalancedGroup);
        map.put("isHidden", isHidden);
        
        return MapDumper.dump(map);
    }

}
