package com.tf.drawing.vml;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * One command of a VML path with its arguments. The type indexes {@link #TYPE_NAMES}.
 */
public interface PathSegment {

	/** The VML commands by type: 0 moveto, 1 lineto, 2 curveto, 3 close, 4 end, 5 to 7 the
	 * relative moveto, lineto and curveto, 8 nofill, 9 nostroke, 10 to 17 the arcs and elliptic
	 * quadrants, 18 the quadratic bezier. */
	String[] TYPE_NAMES = {"m", "l", "c", "x", "e", "t", "r", "v", "nf", "ns", "ae", "al", "at", "ar", "wa", "wr",
		"qx", "qy", "qb"};

	String[] SEGMENT_TYPES = TYPE_NAMES;

	/** Office's h-prefixed commands, by the letter after the h. */
	String[] PREFIX_NAMES = {"ha", "hb", "hc", "hd", "he", "hf", "hg", "hh", "hi", "hj", "hk", "hl", "hm", "hn", "ho",
		"hp", "hq", "hr", "hs", "ht", "hu", "hv", "hw", "hx", "hy", "hz"};

	Argument[] getParams();

	default Argument[] getArguments() {
		return getParams();
	}

	int getType();

	/** Same as {@link #getType()}: the command. */
	default int getCommand() {
		return getType();
	}

	/** The escape (h-prefixed) command, 0 to 8 for ha to hi, or -1. */
	default int getEscapeType() {
		return getPrefix();
	}

	void setType(int type);

	/** The letter index after an h prefix, or -1. */
	int getPrefix();

	/** Appends this command to the path; the arguments are evaluated against the shape. */
	void applyTo(GeneralPath path, AutoShape shape, Rectangle norm);
}
