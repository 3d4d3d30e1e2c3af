/*
 * Wraps one double as a pivot value with type code 3. It gives a Double view and display text, and
 * orders values by type code before comparing numbers.
 */
package com.tf.calc.doc.pivot;

public class PivotNumberValue implements PivotValue {
	
	/** the cell value */
	public double value;
	
	public PivotNumberValue(double value) {
		this.value = value;
	}
	
	@Override
	public final Object getValue() {
		return Double.valueOf(value);
	}
	
	@Override
	public final String getText() {
		// Whole values within int range print without a fraction, so 3.0 gives "3" and 2.5 gives
		// "2.5".
		if ((int) value == value && value <= Integer.MAX_VALUE) {
			return new Integer((int) value).toString();
		} else {
			return new Double(value).toString();
		}
	}
	
	@Override
	public byte getType() {
		return 3;
	}
	
	@Override
	public boolean equals(Object o) {
		return o instanceof PivotValue && compareTo((PivotValue) o) == 0;
	}
	
	@Override
	public int compareTo(Object obj) {
		if (obj instanceof PivotValue) {
			// A value with a lower type code sorts before this one; with the same code, the other
			// value is cast to PivotNumberValue and compared numerically.
			byte typeCode = ((PivotValue) obj).getType();
			if (typeCode < getType()) {
				return 1;
			}
			if (typeCode > getType()) {
				return -1;
			}
			PivotNumberValue nv2 = (PivotNumberValue) obj;
			return nv2.value < value ? 1 : nv2.value > value ? -1 : 0;
		}
		return -1;
	}
	
	@Override
	public String toString() {
		return "NumberValue : " + value;
	}
	
	static String stripEscapes(char[] str) {
		StringBuilder buf = new StringBuilder(str.length);
		for (int i = 0; i < str.length; i++) {
			char ch = str[i];
			if (ch != '\uFFFF') {
				buf.append(ch);
			} else {
				switch (str[++i]) {
				case '_':
				case '*':
					i++;
					break;
				case 'c':
					i += 2;
					break;
				}
			}
		}
		return buf.toString();
	}
	
	@Override
	public final boolean isNumeric() {
		return true;
	}
}
