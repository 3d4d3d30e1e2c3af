package com.tf.write.model.properties;

/**
 * Native-backed level of a list definition.
 */
public class Lvl extends Properties
{
	protected Lvl() {}

	@Override
	public native Properties clone();

	/**
	 * The number format of the level; 23 is a bullet.
	 */
	public native int getNfcInt(boolean pFromStyle);

	public native String getTplc(boolean pFromStyle);
}
