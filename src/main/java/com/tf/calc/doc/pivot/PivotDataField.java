package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * Data field of a pivot, holding its values.
 */
public final class PivotDataField extends PivotItemList implements PivotListener {
    
    /* =====================================================================
     * Fields of the data field
     */
	/** Value model of the field */
	public ValueList values;

	public int styleFlags;
	
	public double minValue;
	public double maxValue;
	public double sumValue;

	public String customName;
    
    /* =====================================================================
     * Constructor
     */

    public PivotDataField(String name) {
		this(name, true);
	}

    public PivotDataField(String name, boolean booleanValue) {
		super(name);

		// With false, values stays null until reset is called, and addValue then throws
		// NullPointerException.
		if (booleanValue) {
			values = new ValueList();
		}

		// Every data field starts with bit 0x10 of its flags set.
		flags = TextUtil.setBits(flags, 0x10, true);
	}

    /* =====================================================================
     * Methods
     */
    /**
     * @return
     */
    @Override
    public final ValueList getModel() {
        return values;
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotListener#addValue(com.tf.calc.doc.pivot.PivotValue)
     */
    @Override
    public final void addValue(PivotValue value) {
        this.values.addValue(value);
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotListener#reset()
     */
    @Override
    public final void reset() {
        this.values = new ValueList();
    }
    /** 
     * Checks whether bits 3 and 4 of the style flags are set
     */
    public final boolean hasAlternateFormat() {
        // The mask 0x1C includes bit 2, but the shift by 3 discards it, so only bits 3 and 4
        // count.
        return (this.styleFlags & 0x1C) >> 3 != 0;
    }
    
}
