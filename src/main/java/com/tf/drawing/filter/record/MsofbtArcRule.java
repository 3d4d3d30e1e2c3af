package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The record 0xF014: an arc rule of the solver: the rule id and the arc shape.
 */
public class MsofbtArcRule extends MAtom {

	private static final long serialVersionUID = 1191512367L;

	public long ruid;
	public long spid;

	public MsofbtArcRule(MHeader header) {
		super(header);
	}
}
