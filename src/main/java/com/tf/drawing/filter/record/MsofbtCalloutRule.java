package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The record 0xF017: a callout rule of the solver: the rule id and the callout shape.
 */
public class MsofbtCalloutRule extends MAtom {

	private static final long serialVersionUID = 17952606L;

	public long ruid;
	public long spid;

	public MsofbtCalloutRule(MHeader header) {
		super(header);
	}
}
