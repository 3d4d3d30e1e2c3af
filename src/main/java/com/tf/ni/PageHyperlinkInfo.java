package com.tf.ni;

import java.util.ArrayList;

/**
 * A hyperlink on a page as the native engine reports it for a page's links: type 1 for a web, mail
 * or file address, 3 for a place in the document (a page), 4 for another kind; data is the address,
 * pageIndex the page a type 3 link goes to, bounds the rectangles (Bounds) the link covers on its page.
 */
public class PageHyperlinkInfo {

	public int type;
	public String data;
	public int pageIndex = -1;
	public ArrayList bounds;

	public int getPageIndex() {
		return pageIndex;
	}

	public ArrayList getBounds() {
		return bounds;
	}
}
