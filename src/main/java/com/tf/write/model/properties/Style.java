/*
 * Base style type with int codes 0 to 5 for paragraph, character, table, list, balloon and default
 * styles, plus a native removeNextStyle.
 */
package com.tf.write.model.properties;

public class Style extends Properties
{
	public static final int TYPE_PARAGRAPH = 0;
	public static final int TYPE_CHARACTER = 1;
	public static final int TYPE_TABLE = 2;
	public static final int TYPE_LIST = 3;
	public static final int TYPE_BALLOON = 4;
	public static final int TYPE_DEFAULT = 5;

	protected Style() {}

	public native void removeNextStyle();
}
