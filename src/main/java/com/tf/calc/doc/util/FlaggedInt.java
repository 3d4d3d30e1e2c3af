/*
 * Pairs a public int value with a package-visible boolean flag.
 */
package com.tf.calc.doc.util;

public final class FlaggedInt {
	boolean flag;
	
	public int value;
	
	public FlaggedInt(int value, boolean flag){
		this.flag = flag;
		this.value = value;
	}
}
