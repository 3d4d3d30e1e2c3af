/*
 * Emits a fixed VML path element whose connection type is none, for callers expecting a
 * VmlElement2.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.vml.model.VmlElement2;

/**
 * <v:path> element implementation
 * 
 */
public class Path implements VmlElement2 {

	/** {@inheritDoc} 
	 *  @see com.tf.drawing.vml.model.VmlElement2#toVml()*/
	@Override
	public String toVml() {
		return "<v:path o:connecttype=\"none\"/>";
	}

}
