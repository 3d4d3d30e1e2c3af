package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * The record 0xF010: the place of a shape as the client document gives it.
 */
public class MsofbtClientAnchor extends MsofbtAnchor {

	private static final long serialVersionUID = 307721435L;

	public MsofbtClientAnchor(MHeader header) {
		super(header);
	}
}
