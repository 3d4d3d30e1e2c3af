/*
 * Abstract item base that passes a null context and zero upward.
 */
package com.tf.thinkdroid.spopup.v2.item;

public abstract class BaseItem2 extends BaseItem {

	protected BaseItem2() {
		super(null, 0);
	}
}
