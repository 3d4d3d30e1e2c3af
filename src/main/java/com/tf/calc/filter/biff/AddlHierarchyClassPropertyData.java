package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * "isDisplayInReport": If TRUE, then show the property in reports  "isDisplayInTip": If TRUE, then show the property in  ToolTips  "isDisplayInCaption": If TRUE, then use the property in the  caption, otherwise use the actual member name  "reserved": Not used  "cchProperty": The length of the property name that follows  "stProperty": The Unicode string for the property name  "cchLevelUnq": The length of the name of the level the  property is defined for  "ichPropName": The offset of the property name where  the level name precedes the property name  "cchPropName": The length of the property name  "isxtl": Reference to a string table SXTL record 
 */
public class AddlHierarchyClassPropertyData extends AddlClassData {

    private boolean isDisplayInReport;
    private boolean isDisplayInTip;
    private boolean isDisplayInCaption;
    private int cchProperty;
    private String stProperty;
    private int cchLevelUnq;
    private int ichPropName;
    private int cchPropName;
    private int isxtl;
    
    AddlHierarchyClassPropertyData(AddlClass parent){
        super(parent);
    }

    /**
     * Only bits 0 to 2 of the first 4-byte value are used as display flags; after skipping 2
     * bytes, the property name length comes before the name itself.
     */
    public void parse(BiffReader reader) {
        int mask = reader.readInt();
        this.isDisplayInReport = ((mask & 0x01) >> 0) == 1;
        this.isDisplayInTip = ((mask & 0x02) >> 1) == 1;
        this.isDisplayInCaption = ((mask & 0x04) >> 2) == 1;
        
        reader.skip(2);
        
        // cchProperty must be read before stProperty because it gives the number of characters
        // readUnicode takes; a wrong count shifts the four 2-byte fields that follow.
        this.cchProperty = reader.readShort();
        this.stProperty = reader.readUnicode(cchProperty);
        // These four 2-byte fields follow the name in this fixed order: level name length, offset
        // of the property name, its length and the string table index.
        this.cchLevelUnq = reader.readShort();
        this.ichPropName = reader.readShort();
        this.cchPropName = reader.readShort();
        this.isxtl = reader.readShort();
    }

    public String getClassDataName(){
        return "SXDProperty";
    }
    
    public String toString(){
        Map map = new LinkedHashMap();
        map.put("description", parent.getName());
        map.put("isDisplayInReport", isDisplayInReport);
        map.put("isDisplayInTip", isDisplayInTip);
        map.put("isDisplayInCaption", isDisplayInCaption);
        map.put("cchProperty", cchProperty);
        map.put("stProperty", stProperty);
        map.put("cchLevelUnq", cchLevelUnq);
        map.put("ichPropName", ichPropName);
        map.put("cchPropName", cchPropName);
        map.put("isxtl", isxtl);
        
        return MapDumper.dump(map);
    }

}
