/*
 * Base for parsed records; it keeps the reader passed at construction, and parse() reads the
 * record's fields from that reader.
 */
package com.tf.spreadsheet.filter.biff;

public abstract class BiffRecord {
	private BiffReader m_reader;

	public BiffRecord(BiffReader sreader) {
		m_reader = sreader;
	}

	public abstract void parse();

	public String toString() {
		return super.toString();
	}

	public final BiffReader getReader() {
		return m_reader;
	}
}
