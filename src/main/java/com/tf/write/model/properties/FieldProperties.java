/*
 * Native holder of a field's type string, data string, result RunProperties and visibility. The
 * constructor is protected, so new instances come from create$, and the getters take a pFromStyle
 * flag.
 */
package com.tf.write.model.properties;

public class FieldProperties extends Properties
{
	protected FieldProperties() {}

	public native String getType(boolean pFromStyle);

	public native String getData(boolean pFromStyle);

	public native RunProperties getResultProperties(boolean pFromStyle);

	public native void setType(String pType);

	public native void setData(String pData);

	public native void setResultProperties(RunProperties pResult);

	public native void setVisible(boolean pVisible);

	public static native FieldProperties create$();
}
