/*
 * Pairs a pattern name with its compiled byte data; toString and equals use only the name.
 */
package com.tf.spreadsheet.doc.format;

/**
 * This class contains a name and value for this name. 
 */
public final class NamedData {

	public byte[] data;

	public String name;

	/* Default Constructor */
	public NamedData() {

	}

	public final String toString() {
		return name;
	}

	public NamedData(String n, byte[] d) {
		set(n, d);
	}

	public final void set(String n, byte[] d) {
		this.name = n;
		this.data = d;
	}

	public final boolean equals(Object obj) {
		NamedData data2 = (NamedData) obj;
		// An object with a null name is never equal to anything, not even to itself.
		return (this.name != null && data2 != null && data2.name !=null
				&& this.name.equals(data2.name));
	}

	public static final String formatNumber(double d, boolean flag) {
		return new DecimalDigits(d, flag).format();
	}
}
