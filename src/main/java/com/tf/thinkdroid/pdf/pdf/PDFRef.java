package com.tf.thinkdroid.pdf.pdf;

/**
 * An indirect reference "num gen R"; equal references name the same object, so it serves as a map key.
 */
public class PDFRef {
	private int num;
	private short gen;

	public PDFRef(int num, int gen) {
		this.num = num;
		this.gen = (short) gen;
	}

	public int getNum() {
		return num;
	}

	public short getGen() {
		return gen;
	}

	public boolean equals(Object o) {
		return o instanceof PDFRef && ((PDFRef) o).num == num && ((PDFRef) o).gen == gen;
	}

	public int hashCode() {
		return num * 31 + gen;
	}

	/**
	 * The form written into a PDF file.
	 */
	public String toString() {
		return num + " " + gen + " R";
	}
}
