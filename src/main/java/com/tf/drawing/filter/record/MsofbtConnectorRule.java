package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A connector rule of the solver (0xF012): the rule id, the shapes at both ends (A, B), the
 * connector (C) and the connection sites at both ends.
 */
public class MsofbtConnectorRule extends MAtom {

	private static final long serialVersionUID = 3043612659233081263L;

	public int ruid;
	public int spidA;
	public int spidB;
	public int spidC;
	public int cptiA;
	public int cptiB;

	public MsofbtConnectorRule(MHeader header) {
		super(header);
	}
}
