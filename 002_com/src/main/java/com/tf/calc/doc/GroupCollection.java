package com.tf.calc.doc;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RangeResolver;

/**
 * Adds nothing to RangeResolver beyond binding it to a sheet.
 */
public final class GroupCollection extends RangeResolver {

	public GroupCollection(CVSheet sheet) {
		super(sheet);
	}

}
