/*
 * Properties subtype exposing one native int, its ilfo value, read with a pFromStyle flag.
 */
package com.tf.write.model.properties;

public class List extends Properties
{
	protected List() {}

	public native int getIlfoInt(boolean pFromStyle);
}
