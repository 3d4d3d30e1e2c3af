/*
 * Native access to a collection of ListDef entries, returned as an array.
 */
package com.tf.write.model.properties;

public class Lists extends Properties
{
	protected Lists() {}

	public native ListDef[] getListDefArray(boolean pFromStyle);
}
