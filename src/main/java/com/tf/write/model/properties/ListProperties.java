/*
 * Native holder of ilfo and ilvl ints, attached to a paragraph through
 * ParagraphProperties.setListPr. New instances come from create$.
 */
package com.tf.write.model.properties;

public class ListProperties extends Properties
{
	protected ListProperties() {}

	public native int getIlfoInt(boolean pFromStyle);

	public native int getIlvlInt(boolean pFromStyle);

	public native void setIlfo(int pIlfo);
	
	public native void setIlvl(int pIlvl);
	
	public static native ListProperties create$();
}
