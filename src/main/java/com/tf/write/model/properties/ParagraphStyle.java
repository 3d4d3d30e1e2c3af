/*
 * Style subtype whose run and paragraph properties are read and written as ints through native
 * methods. The getters take pFromStyle.
 */
package com.tf.write.model.properties;

public class ParagraphStyle extends Style
{
	protected ParagraphStyle() {}

	public native int getRunProperties(boolean pFromStyle);

	public native int getParagraphProperties(boolean pFromStyle);

	public native void setParagraphProperties(int pCharStyle);
	
	public native void setRunProperties(int pParaStyle);
}
