/*
 * Wraps every connection site of an existing list in an export connection site, keeping their
 * order, and returns an iterator over the new wrappers.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <b>CT_ConnectionSiteList (Connection Site List)</b>
 * 
 * @see DrawingMLCTConnectionSiteList
 */
public class DrawingMLExportCTConnectionSiteList extends DrawingMLCTConnectionSiteList {
	/**
	 * Source list. It must be set before iterateConnectionSites, which reads it without a check.
	 */
	DrawingMLCTConnectionSiteList connectionSiteList = null;

	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	/**
	 * Creates a new CT_ConnectionSiteList
	 * @param context the export context
	 */
	public DrawingMLExportCTConnectionSiteList(PictureBundle context) {
		this.context = context;
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	@Override
	public final Iterator iterateConnectionSites() {
		// A new list is built on each call, so repeated calls give independent iterators over new
		// wrapper objects. An empty source gives an empty iterator.
		ArrayList array = new ArrayList();

		Iterator iter = this.connectionSiteList.iterateConnectionSites();
		while (iter.hasNext()) {
			DrawingMLExportCTConnectionSite ctConnectionSite = new DrawingMLExportCTConnectionSite(context);
			// The cast assumes the source yields only connection sites; any other element throws
			// ClassCastException.
			ctConnectionSite.connectionSite = (DrawingMLCTConnectionSite) iter.next();

			array.add(ctConnectionSite);
		}

		return array.iterator();
	}
}
