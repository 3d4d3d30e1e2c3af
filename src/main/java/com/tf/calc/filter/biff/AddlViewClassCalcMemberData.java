/*
 * Decodes one calculated-member record into five flags, five strings and a solve order, and
 * renders them as an ordered key/value dump for inspection.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlViewClassCalcMemberData extends AddlClassData {
    
    private boolean isParentUnique;
    private boolean isMemberName;
    private boolean isSourceHier;
    private boolean isLongFormula;
    private boolean isSet;
    
    private String name;
    private String mdxFormula;
    private String memberName;
    private String sourceHierarchy;
    private String parentUnique;
    private int solveOrder;

    AddlViewClassCalcMemberData(AddlClass parent) {
        super(parent);
    }
    
    @Override
    public void parse(BiffReader in) {
        
        // The low five bits of a 32-bit flag word each become one boolean and higher bits are
        // ignored; for example, flags 0x0009 sets only isParentUnique and isLongFormula.
        int flags = in.readInt();
        this.isParentUnique = (flags & 0x0001) >> 0 == 1;
        this.isMemberName = (flags & 0x0002) >> 1 == 1;
        this.isSourceHier = (flags & 0x0004) >> 2 == 1;
        this.isLongFormula = (flags & 0x0008) >> 3 == 1;
        this.isSet = (flags & 0x0010) >> 4 == 1;
        
        // Two bytes after the flags are skipped unread so that the reader sits at the first string
        // length.
        in.skip(2);
        
        // Each of the five strings is a 16-bit length followed by its text, read in this fixed
        // order whatever the flags say. Reordering these calls would misread every later field,
        // including the trailing 32-bit solve order.
        this.name = in.readUnicode(in.readShort());
        this.mdxFormula = in.readUnicode(in.readShort());
        this.memberName = in.readUnicode(in.readShort());
        this.sourceHierarchy = in.readUnicode(in.readShort());
        this.parentUnique = in.readUnicode(in.readShort());
        this.solveOrder = in.readInt();
    }
    
    @Override
    public String getClassDataName() {
        return "SXDCalcMember";
    }
    
    @Override
    public String toString() {
        
        // LinkedHashMap keeps insertion order, so the dump lists fields in the same order they
        // were parsed.
        Map<String, Object> field = new LinkedHashMap<String, Object>();
        
        field.put("description", this.parent.getName());
        field.put("isParentUnique", this.isParentUnique);
        field.put("isMemberName", this.isMemberName);
        field.put("isSourceHier", this.isSourceHier);
        field.put("isLongFormula", this.isLongFormula);
        field.put("isSet", this.isSet);
        
        field.put("name", this.name);
        field.put("mdxFormula", this.mdxFormula);
        field.put("memberName", this.memberName);
        field.put("sourceHierarchy", this.sourceHierarchy);
        field.put("parentUnique", this.parentUnique);
        field.put("solveOrder", this.solveOrder);
        
        return MapDumper.dump(field);
    }

}
