package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * Options of the pivot table object.
 */
public final class PivotOptions {
    
    /* =================================================================== 
     * Public fields
     */

    public short flags = 0x20B;

    public int extFlags = 0x200;

    public int viewFlags = 0x4F;

    public int layoutFlags = 0x20;

    public String rowHeaderText;

    public String columnHeaderText;

    public String dataHeaderText;

    public String errorText;

    public String emptyText;

    public String pageText;

    public String tag;

    public short sortOrder = 1;

    public byte format = 1;

    public short filterFlags = 0x41;

    /** Compact bit of the flags */
    private static final short OPTION_LAYOUT = 0x0001;

    /** Outline bit of the flags */
    private static final short OPTION_OUTLINE = 0x0002;

    /** Filter bit of the filter flags */
    static final short OPTION_FILTER = 0x0001;

    /**
     * Bits 1 to 8 hold the page limit; getPageLimit shifts them right by one.
     */
    public static final int PAGE_COUNT_MASK = 0x1FE;

    /* =================================================================== 
     * Methods
     */
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Copies the options; the sort order is not copied.
     */
    public final PivotOptions copy() {
        // The sort order is left at its default of 1 and is not copied.
        PivotOptions obj = new PivotOptions();

        obj.flags = this.flags;

        obj.extFlags = this.extFlags;

        obj.viewFlags = this.viewFlags;

        obj.layoutFlags = this.layoutFlags;

        obj.rowHeaderText = this.rowHeaderText;

        obj.columnHeaderText = this.columnHeaderText;

        obj.dataHeaderText = this.dataHeaderText;

        obj.errorText = this.errorText;

        obj.emptyText = this.emptyText;

        obj.pageText = this.pageText;

        obj.tag = this.tag;

        obj.format = this.format;

        obj.filterFlags = this.filterFlags;
        return obj;
    }

    public final boolean isCompact() {
        return TextUtil.hasShortBits(flags, PivotOptions.OPTION_LAYOUT);
    }

    /**
     * @param compact
     */
    public final void setCompact(boolean compact) {
        flags = TextUtil.setShortBits(flags, PivotOptions.OPTION_LAYOUT, compact);
    }

    public final boolean isOutline() {
        return TextUtil.hasShortBits(flags, PivotOptions.OPTION_OUTLINE);
    }

    /**
     * @param showIcons
     */
    public final void setOutline(boolean showIcons) {
        flags = TextUtil.setShortBits(flags, PivotOptions.OPTION_OUTLINE, showIcons);
    }

    /** Whether the page fields run across, then down (bit 0 of the ext flags). */
    public final boolean isPageOverRows() {
        return TextUtil.hasBits(extFlags, 1);
    }

    public final boolean isShowHeaders() {
        return TextUtil.hasBits(viewFlags, 1 << 5);
    }

    public final boolean isShowTitles() {
        return TextUtil.hasBits(extFlags, 1);
    }

    /**
     * @return Number of values to be shown in the pivot page fields
     */
    public final int getPageLimit() {
        // With extFlags at its default of 0x200 the masked value is 0, so the limit is 0; 0x1FE
        // gives 255.
        return (extFlags & PAGE_COUNT_MASK) >> 1;
    }

    /**
     * Sets bit 0x200 of the ext flags and bit 0x8 of the view flags.
     */
    public final void setCompactLayout(boolean isCompact) {
        // Bit 0x200 is also the bit that the default extFlags starts with set.
        this.extFlags = TextUtil.setBits(extFlags, 0x0200, isCompact);
        this.viewFlags = TextUtil.setBits(viewFlags, 1<<3, isCompact);
    }

    public final void setAutoFit(boolean autofit) {
        // 0x200 lies outside the two layout bits, so autofit never touches compact or outline.
        this.flags = TextUtil.setShortBits(this.flags, (short)0x200, autofit); 
    }
    
    public final boolean isShowDropZones() {
        return TextUtil.hasBits(viewFlags, 1 << 4);
    }

    public final boolean isEnableDrill() {
        return TextUtil.hasBits(this.viewFlags, 1 << 6);
    }
    
    public final void setEnableDrill(boolean showDrillDown) {
        this.viewFlags = TextUtil.setBits(this.viewFlags, 1 << 6, showDrillDown);
    }

    public final boolean isRefreshOnOpen() {

        return TextUtil.hasBits(viewFlags, 1 << 7);
    }

    /**
     * Clears the filter bit; the argument is ignored.
     *
     * @param hasFilteredFields 
     */
    public final void resetFilterFlag(boolean hasFilteredFields) {
        // Only bit 0 is cleared, so 0x41 becomes 0x40.
        int flag_mask = 1 << 0;
        filterFlags = TextUtil.setShortBits(filterFlags, (short) flag_mask, false);
    }

}
