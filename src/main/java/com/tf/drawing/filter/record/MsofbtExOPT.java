package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;
import com.seltatec.io.DocumentSession;

/**
 * The extra shape options record (0xF122): the same layout as the options record, for the
 * properties that do not fit there.
 */
public class MsofbtExOPT extends MsofbtOPT {

	private static final long serialVersionUID = -2057406926153815085L;

	public MsofbtExOPT(MHeader header, DocumentSession session) {
		super(header, session);
	}
}
