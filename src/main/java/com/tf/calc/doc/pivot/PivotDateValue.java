package com.tf.calc.doc.pivot;

/**
 * A date item of a pivot cache (type 7): its serial number, read like a number value.
 */
public final class PivotDateValue extends PivotNumberValue {

	public PivotDateValue(double value) {
		super(value);
	}

	@Override
	public byte getType() {
		return 7;
	}
}
