package com.tf.cvcalc.doc.dex;

/**
 * The import filter factory under the name the viewer's document loader uses: the one of {@link DexFactory}.
 */
public final class CalcFilterSupport {

	public static ImportFilterFactory getInstance() {
		return DexFactory.getInstance();
	}
}
