/*
 * Decodes a table-style record into six flag booleans followed by a style name, and lists them
 * with the parent's name when printed.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlViewClassTableStyleClientData extends AddlClassData {
    
    private boolean isLastColumn;
    private boolean isRowStrips;
    private boolean isColumnStrips;
    private boolean isRowHeaders;
    private boolean isColumnHeaders;
    private boolean isDefaultStyle;
    
    private String name;

    AddlViewClassTableStyleClientData(AddlClass parent) {
        super(parent);
    }
    
    @Override
    public void parse(BiffReader in) {
        
        in.skip(6); // reserved
        // Only bits 1 through 6 of the 16-bit flag word are read, and bit 0 and bits 7 and up are
        // ignored; for example, 0x0042 makes isLastColumn and isDefaultStyle true and all others
        // false.
        int flags = in.readShort();
        this.isLastColumn = (flags & 0x0002) >> 1 == 1;
        this.isRowStrips = (flags & 0x0004) >> 2 == 1;
        this.isColumnStrips = (flags & 0x0008) >> 3 == 1;
        this.isRowHeaders = (flags & 0x0010) >> 4 == 1;
        this.isColumnHeaders = (flags & 0x0020) >> 5 == 1;
        this.isDefaultStyle = (flags & 0x0040) >> 6 == 1;
        // The 16-bit count read just before the text is passed as the name's length, so the name
        // must come right after the flag word.
        this.name = in.readUnicode(in.readShort(), 1);
    }
    
    @Override
    public String getClassDataName() {
        return "SXDTableStyleClient";
    }
    
    @Override
    public String toString() {
        
        Map<String, Object> field = new LinkedHashMap<String, Object>();
        
        field.put("description", this.parent.getName());
        field.put("isLastColumn", this.isLastColumn);
        field.put("isRowStrips", this.isRowStrips);
        field.put("isColumnStrips", this.isColumnStrips);
        field.put("isRowHeaders", this.isRowHeaders);
        field.put("isColumnHeaders", this.isColumnHeaders);
        field.put("isDefaultStyle", this.isDefaultStyle);
        
        field.put("name", this.name);
        
        return MapDumper.dump(field);
    }

}
