/*
 * Splits the 32-bit option word of a version-12 pivot view record into fifteen booleans and a
 * 7-bit indent value, skips two trailing bytes, and dumps all sixteen values with the parent's
 * name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlViewClassVer12InfoData extends AddlClassData {
    
    private boolean isDefaultCompact;
    private boolean isDefaultOutline;
    private boolean isOutlineData;
    private boolean isCompactData;
    private boolean isNewDropZones;
    private boolean isPublished;
    private boolean isTurnOffImmersive;
    private boolean isSingleFilterPerField;
    private boolean isNonDefaultSortInFlist;
    private boolean isDontUseCustomLists;
    private boolean isHideDrillIndicators;
    private boolean isPrintDrillIndicators;
    private boolean isMemPropsInTips;
    private boolean isNoPivotTips;
    private boolean isNoHeaders;
    /**
     * Holds bits 24 to 30 of the option word, so it ranges from 0 to 127.
     */
    private int indentInc;

    AddlViewClassVer12InfoData(AddlClass parent) {
        super(parent);
    }
    
    @Override
    public void parse(BiffReader in) {
        
        int flags = in.readInt();
        // Each mask isolates one bit and the shift moves it to bit 0, giving 0 or 1; bits 9 and 11
        // to 19 are not read at all.
        this.isDefaultCompact = (flags & 0x00000001) >> 0 == 1;
        this.isDefaultOutline = (flags & 0x00000002) >> 1 == 1;
        this.isOutlineData = (flags & 0x00000004) >> 2 == 1;
        this.isCompactData = (flags & 0x00000008) >> 3 == 1;
        this.isNewDropZones = (flags & 0x00000010) >> 4 == 1;
        this.isPublished = (flags & 0x00000020) >> 5 == 1;
        this.isTurnOffImmersive = (flags & 0x00000040) >> 6 == 1;
        this.isSingleFilterPerField = (flags & 0x00000080) >> 7 == 1;
        this.isNonDefaultSortInFlist = (flags & 0x00000100) >> 8 == 1;
        this.isDontUseCustomLists = (flags & 0x00000400) >> 10 == 1;
        this.isHideDrillIndicators = (flags & 0x00100000) >> 20 == 1;
        this.isPrintDrillIndicators = (flags & 0x00200000) >> 21 == 1;
        this.isMemPropsInTips = (flags & 0x00400000) >> 22 == 1;
        this.isNoPivotTips = (flags & 0x00800000) >> 23 == 1;
        // The mask clears bit 31 before shifting, so the result is never negative; for example,
        // flags 0x85000000 gives indentInc 5, while isNoHeaders is set from the top bit on the
        // next line.
        this.indentInc = (flags & 0x7f000000) >> 24;
        // The unsigned shift is needed here because with bit 31 set the int is negative, and a
        // signed shift would yield -1 instead of 1, leaving isNoHeaders false.
        this.isNoHeaders = (flags & 0x80000000) >>> 31 == 1;
        
        // Two bytes after the option word are skipped unread, so the record is consumed as six
        // bytes.
        in.skip(2);
    }
    
    @Override
    public String getClassDataName() {
        return "SXDVer12Info";
    }
    
    @Override
    public String toString() {
        
        Map<String, Object> field = new LinkedHashMap<String, Object>();
        
        field.put("description", this.parent.getName());
        field.put("isDefaultCompact", this.isDefaultCompact);
        field.put("isDefaultOutline", this.isDefaultOutline);
        field.put("isOutlineData", this.isOutlineData);
        field.put("isCompactData", this.isCompactData);
        field.put("isNewDropZones", this.isNewDropZones);
        field.put("isPublished", this.isPublished);
        field.put("isTurnOffImmersive", this.isTurnOffImmersive);
        field.put("isSingleFilterPerField", this.isSingleFilterPerField);
        field.put("isNonDefaultSortInFlist", this.isNonDefaultSortInFlist);
        field.put("isDontUseCustomLists", this.isDontUseCustomLists);
        field.put("isHideDrillIndicators", this.isHideDrillIndicators);
        field.put("isPrintDrillIndicators", this.isPrintDrillIndicators);
        field.put("isMemPropsInTips", this.isMemPropsInTips);
        field.put("isNoPivotTips", this.isNoPivotTips);
        field.put("indentInc", this.indentInc);
        field.put("isNoHeaders", this.isNoHeaders);
        
        return MapDumper.dump(field);
    }

}
