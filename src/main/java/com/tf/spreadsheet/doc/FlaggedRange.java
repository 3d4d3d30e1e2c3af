/*
 * A RowColInfo whose collapsed and hidden setters also set bit 0x80 of flags, on top of the base
 * class bookkeeping.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.StrictCopyable;

/**
 * 접기 상태를 0x80 플래그로도 기록하는 RowColInfo.
 */
public class FlaggedRange extends RowColInfo {

	public FlaggedRange(short min, short max, short ol) {
    	super(min, max);
        setOutlineLevel((byte) ol);
    }

    private FlaggedRange(FlaggedRange other) {
        super(other);
    }

    @Override
    public final Object clone() {
        return new FlaggedRange(this);
    }

	@Override
	public final void setCollapsed(short collapsed) {
		
		super.setCollapsed(collapsed);
		
		// A nonzero value sets bit 0x80 and zero clears it.
		if(collapsed == 0) flags &= ~0x80;
		else flags |= 0x80;
	}
	
	@Override
	public final StrictCopyable setHidden(short hidden) {
		StrictCopyable o = super.setHidden(hidden);
		// A nonzero value sets 0x80, but a zero here leaves it as it is; only setCollapsed(0)
		// clears it.
		if(hidden != 0) flags |= 0x80;
		return o;
	}
}
