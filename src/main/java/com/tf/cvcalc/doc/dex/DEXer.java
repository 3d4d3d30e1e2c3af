package com.tf.cvcalc.doc.dex;

/**
 * The import filter factory under the name the editor's document loader uses: the one of {@link DexFactory}.
 */
public final class DEXer {

	public static ImportFilterFactory getInstance() {
		return DexFactory.getInstance();
	}
}
