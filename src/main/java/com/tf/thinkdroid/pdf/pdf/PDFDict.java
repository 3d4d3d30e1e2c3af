/*
 * Stores a PDF dictionary as a Hashtable keyed by name strings. It keeps an XRef so that values
 * stored as PDFRef can be resolved on lookup, while lookupNF and toString see the raw stored
 * values.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Enumeration;
import java.util.Hashtable;

public class PDFDict extends Hashtable {
	
	private static final long serialVersionUID = 1L;
	
	private XRef xref;

	public PDFDict(XRef xref) {
		super(8);
		this.xref = xref;
	}

	public void add(String key, PDFObject val) {
		// Null-typed objects are dropped. Numbers are boxed as Float or Integer, and every other
		// type stores its obj payload.
		if (key != null && val.type != PDFObject.PDFOBJ_NULL) {
			if (val.type == PDFObject.PDFOBJ_FLOAT) {
				put(key, new Float(val.floatNum));
			} else if(val.type == PDFObject.PDFOBJ_INTEGER){
				put(key, new Integer(val.intNum));
			} else {
				put(key, val.obj);
			}
		}
	}
	
	void add(String key, Object val) {
		if(key != null && val != null) {
			put(key, val);
		}
	}

	public XRef getXRef() {
		return xref;
	}

	boolean is(String key) {
		return get("/Type") == key;
	}

	public Object lookup(String key) {
		Object obj = get(key);
		// Only a directly stored PDFRef is fetched through the xref; any other value is returned
		// as stored.
		if (obj instanceof PDFRef) {
			return xref.fetch((PDFRef) obj);
		} else {
			return obj;
		}
	}

	public Object lookupNF(String key) {
		return get(key);
	}
	
	void setXRef(XRef xref) {
		this.xref = xref;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<<");
		Enumeration enumeration = keys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			buffer.append(key);
			buffer.append(' ');
			buffer.append(lookupNF(key));
		}

		return buffer.append(">>").toString();
	}
}
