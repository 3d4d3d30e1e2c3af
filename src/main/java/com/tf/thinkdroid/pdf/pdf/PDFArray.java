/*
 * Ordered list of PDF objects bound to the cross-reference table: get() resolves stored references
 * through xref.fetch, while getNF() and getFast() return the stored element unresolved. An
 * out-of-range index gives null from get() and getNF() but throws from getFast().
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Enumeration;
import java.util.Vector;

public class PDFArray {

	private Vector<Object> v;
	private XRef xref;            // the xref table for this PDF file

	public PDFArray(XRef xref) {
		this.xref = xref;
		this.v = new Vector<Object>(4);
	}

	public void add(Object elem) {
		this.v.addElement(elem);
	}

	public Object get(int i) {
		Object elem;

		if (i < 0 || i >= this.v.size()) {
			return null;
		}
		if ((elem = this.v.elementAt(i)) instanceof PDFRef) {
			elem = this.xref.fetch((PDFRef)elem);
		}
		return elem;
	}

	//----- accessors

	Object getFast(int i) { 
		return this.v.elementAt(i); 
	}

	public int getLength() { 
		return this.v.size(); 
	}

	public Object getNF(int i) { 
		return (i < 0 || i >= this.v.size()) ? null : this.v.elementAt(i); 
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		boolean first = true;
		buf.append('[');
		for (Enumeration<Object> e = this.v.elements(); e.hasMoreElements();) {
			String s = e.nextElement().toString();
			// No space goes before an element whose text starts with '/' or '<', so 1, 2 and /Fit
			// print as "[1 2/Fit]".
			if (!first && !s.startsWith("/") && !s.startsWith("<")) {
				buf.append(' ');
			}
			buf.append(s);
			first = false;
		}
		buf.append(']');
		return buf.toString();
	}
}
