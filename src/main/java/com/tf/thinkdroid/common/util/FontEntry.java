package com.tf.thinkdroid.common.util;

/**
 * The class interpreting the information for a font.
 * 
 */
public final class FontEntry {
	public String name;
	public boolean symbolFont;
}
