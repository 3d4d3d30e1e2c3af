/*
 * Native list definition exposing an lsid string, an int id and a Lvl array. Its clone keeps the
 * base Properties return type.
 */
package com.tf.write.model.properties;

public class ListDef extends Properties
{
	protected ListDef() {}

	@Override
	public native Properties clone();

	public native String getLsid(boolean pFromStyle);

	public native int getListDefIdInt(boolean pFromStyle);
	
	public native Lvl[] getLvlArray(boolean pFromStyle);
}
