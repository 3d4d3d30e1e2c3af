/*
 * Represents one outline entry: the constructor decodes its title, parses its action and keeps
 * unresolved references to its first and last child and its next sibling. Children are loaded only
 * when open() calls readItemList, and close() drops them so that the next open() reads them again.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

//------------------------------------------------------------------------
// OutlineItem
//------------------------------------------------------------------------

/**
 * This class represents an outline item.
 */
public class OutlineItem {

	private XRef xref;
	private String title;
	private LinkAction action;
	private Vector<OutlineItem> kids;
	private Object firstRef, lastRef, nextRef;
	private boolean startsOpen;

	OutlineItem(PDFDict dict, XRef xref) throws SyntaxException {
		this.xref = xref;

		title = null;
		action = null;
		kids = null;

		Object t;
		if ((t = dict.lookup("/Title")) instanceof PDFString) {
			String s = ((PDFString)t).getString();
			int n = 0, m = s.length();
			StringBuffer buf = new StringBuffer();
			// A title starting with these two marker characters is read as 16-bit pairs, high byte
			// first; an odd trailing byte is ignored, so a 7-character string yields 2 characters.
			if (s.startsWith("\u00fe\u00ff")) {
				n = (s.length() - 2) / 2;
				for (int i = 0; i < n; ++i) {
					buf.append((char)(((s.charAt(2 + 2*i) & 0xff)<<8) |
							(s.charAt(3 + 2*i) & 0xff)));
				}
			} else {
				// Otherwise the low byte of each character indexes the PDFDocEncoding table.
				for (int i = 0; i < m; ++i) {
					buf.append(PDFDocEncoding.enc[s.charAt(i) & 0xff]);
				}
			}

			title = buf.toString();
		} else {
			title = "";
		}

		// A /Dest entry takes precedence; /A is consulted only when /Dest is missing.
		if ((t = dict.lookup("/Dest")) != null) {
			action = LinkAction.parseDest(t);
		} else if ((t = dict.lookup("/A")) != null) {
			action = LinkAction.parseAction(t, null);
		}

		firstRef = dict.lookupNF("/First");
		lastRef = dict.lookupNF("/Last");
		nextRef = dict.lookupNF("/Next");

		startsOpen = false;
		Object countObj = dict.lookup("/Count");
		// Only a positive Integer count marks the item open; a zero, negative or missing count
		// leaves it closed.
		if (countObj instanceof Integer && ((Integer) countObj).intValue() > 0) {
			startsOpen = true;
		}
	}

	static Vector<OutlineItem> readItemList(Object first, Object last, XRef xref) {
		OutlineItem item;
		Object t;
		Vector<OutlineItem> items = new Vector<OutlineItem>();
		Vector<PDFRef> visited = new Vector<PDFRef>();

		while (first instanceof PDFRef) {
			// Stopping on a repeated reference keeps a looping Next chain from running forever.
			if (visited.contains(first)) {
				break;
			}
			visited.add((PDFRef)first);
			t = xref.fetch((PDFRef)first);
			if (t instanceof PDFDict) {
				try {
					item = new OutlineItem((PDFDict)t, xref);
					items.add(item);
					// The walk ends at the last reference even if that item names a further
					// sibling; a fetched non-dictionary or a parse error also ends it, and the
					// items gathered so far are kept.
					if (((PDFRef)first).equals((PDFRef)last)) {
						break;
					}
					first = item.nextRef;
					continue;
				} catch (SyntaxException e) {
					PDFError.error(-1, e.getMessage());
				}
			}
			break;
		}

		return items;
	}

	public void close() {
		kids = null;
	}

	public LinkAction getAction() { 
		return action; 
	}

	public Vector<OutlineItem> getKids() { 
		return kids; 
	}
	
	public String getTitle() { 
		return title; 
	}

	public boolean hasKids() { 
		// This can be true while getKids() is still null, before open() has run.
		return firstRef instanceof PDFRef; 
	}

	boolean isOpen() { 
		return startsOpen; 
	}

	public void open() {
		if (kids == null) {
			kids = readItemList(firstRef, lastRef, xref);
		}
	}

}
