package com.tf.drawing.vml.parser;

/**
 * Attributes of VML elements that are written by name.
 */
public final class VmlTagTable {

	private VmlTagTable() {
	}

	/** The shape type number of a shape type. */
	public static final String SPT = "o:spt";
	/** The shape id of the binary format. */
	public static final String SHAPE_ID = "o:spid";
	/** The formula of a formula element. */
	public static final String EQN = "eqn";

	public static final String[] TAGS = {SPT, SHAPE_ID, EQN};
}
