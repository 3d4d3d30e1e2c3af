package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * The record 0xF009: the coordinate space of a group's children.
 */
public class MsofbtSpgr extends MsofbtAnchor {

	private static final long serialVersionUID = 1643818009L;

	public MsofbtSpgr(MHeader header) {
		super(header);
	}
}
