/*
 * Holds a parsed theme color scheme: its name and its twelve slot colors, each field staying null
 * when the scheme gives no such element.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_ColorScheme: a theme's twelve colors.
 *
 * ELEMENT NAME : a:clrScheme
 */
public class DrawingMLCTColorScheme extends DrawingMLObject {
	public String name = null;
	/**
	 * Fields follow the order of the a:clrScheme children, with the dark and light pairs first.
	 */
	public DrawingMLCTColor dk1 = null;
	public DrawingMLCTColor lt1 = null;
	public DrawingMLCTColor dk2 = null;
	public DrawingMLCTColor lt2 = null;
	public DrawingMLCTColor accent1 = null;
	public DrawingMLCTColor accent2 = null;
	public DrawingMLCTColor accent3 = null;
	public DrawingMLCTColor accent4 = null;
	public DrawingMLCTColor accent5 = null;
	public DrawingMLCTColor accent6 = null;
	public DrawingMLCTColor hlink = null;
	public DrawingMLCTColor folHlink = null;
}
