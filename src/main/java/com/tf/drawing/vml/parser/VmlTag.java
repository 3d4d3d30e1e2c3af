/*
 * Names VML elements by their qualified v: names, as constants whose toString gives that name when
 * markup is built, as Stroke does when it writes its element. TAGS holds each of the 18 declared
 * constants in declaration order.
 */
package com.tf.drawing.vml.parser;

/**
 * An element of VML, written as its qualified name.
 */
public class VmlTag {

	public static final VmlTag SHAPE = new VmlTag("v:shape");
	public static final VmlTag SHAPETYPE = new VmlTag("v:shapetype");
	public static final VmlTag GROUP = new VmlTag("v:group");
	public static final VmlTag RECT = new VmlTag("v:rect");
	public static final VmlTag ROUNDRECT = new VmlTag("v:roundrect");
	public static final VmlTag OVAL = new VmlTag("v:oval");
	public static final VmlTag LINE = new VmlTag("v:line");
	public static final VmlTag POLYLINE = new VmlTag("v:polyline");
	public static final VmlTag ARC = new VmlTag("v:arc");
	public static final VmlTag IMAGE = new VmlTag("v:image");
	public static final VmlTag FILL = new VmlTag("v:fill");
	public static final VmlTag STROKE = new VmlTag("v:stroke");
	public static final VmlTag SHADOW = new VmlTag("v:shadow");
	public static final VmlTag IMAGEDATA = new VmlTag("v:imagedata");
	public static final VmlTag FORMULAS = new VmlTag("v:formulas");
	public static final VmlTag FORMULA = new VmlTag("v:f");
	public static final VmlTag HANDLES = new VmlTag("v:handles");
	public static final VmlTag HANDLE = new VmlTag("v:h");

	/**
	 * Declared after the constants, because static fields initialize in textual order and an
	 * earlier array would hold nulls.
	 */
	public static final VmlTag[] TAGS = {SHAPE, SHAPETYPE, GROUP, RECT, ROUNDRECT, OVAL, LINE, POLYLINE, ARC, IMAGE,
		FILL, STROKE, SHADOW, IMAGEDATA, FORMULAS, FORMULA, HANDLES, HANDLE};

	/**
	 * Neither equals nor hashCode is overridden, so tags compare by reference against these
	 * constants.
	 */
	private final String name;

	public VmlTag(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
