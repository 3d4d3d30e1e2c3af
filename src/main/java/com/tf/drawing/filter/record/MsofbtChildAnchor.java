package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * The record 0xF00F: the place of a child in its group's coordinate space.
 */
public class MsofbtChildAnchor extends MsofbtAnchor {

	private static final long serialVersionUID = 2188226579L;

	public MsofbtChildAnchor(MHeader header) {
		super(header);
	}
}
