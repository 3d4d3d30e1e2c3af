package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * (Connection Site List)
 * 
 * ELEMENT NAME : a:cxnLst
 */
public class DrawingMLCTConnectionSiteList extends DrawingMLObject {

	/** Connection Site */
	private ArrayList cxns = new ArrayList();

	/**
	 * @return the connection sites
	 */
	public Iterator iterateConnectionSites() {
		// Sites come back in the order addSite received them.
		return cxns.iterator();
	}

	/**
	 * Add the given site.
	 * @param site
	 */
	public final void addSite(DrawingMLCTConnectionSite site) {
		// Appends without checking, so duplicates and null are kept.
		cxns.add(site);
	}
}
