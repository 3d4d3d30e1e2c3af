/*
 * Holds the relationship type URIs that name the parts of an xlsx package, built once as static
 * constants so a reader can compare a relationship's type against them. The class only holds
 * constants and can't be instantiated.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import java.net.URI;

/**
 * Relationship types of the parts of an xlsx package.
 */
public final class XlsxConstants {

	/**
	 * This is the shared prefix of the relationship types, and each type below except the VBA
	 * project one is this prefix plus the part's name.
	 */
	private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

	public static final URI TYPE_OFFICEDOCUMENT = URI.create(REL + "officeDocument");
	public static final URI TYPE_WORKSHEET = URI.create(REL + "worksheet");
	public static final URI TYPE_CHARTSHEET = URI.create(REL + "chartsheet");
	public static final URI TYPE_THEME = URI.create(REL + "theme");
	public static final URI TYPE_STYLES = URI.create(REL + "styles");
	public static final URI TYPE_SHAREDSTRINGS = URI.create(REL + "sharedStrings");
	public static final URI TYPE_SPREADSHEETDRAWING = URI.create(REL + "drawing");
	public static final URI TYPE_COMMENTS = URI.create(REL + "comments");
	public static final URI TYPE_VMLDRAWING = URI.create(REL + "vmlDrawing");
	public static final URI TYPE_EXTERNALLINK = URI.create(REL + "externalLink");
	/**
	 * The VBA project type lives under a different namespace, so it is written out whole instead
	 * of being built from the prefix.
	 */
	public static final URI TYPE_VBAPROJECT = URI.create("http://schemas.microsoft.com/office/2006/relationships/vbaProject");

	private XlsxConstants() {
	}
}
