package com.tf.ni;

/**
 * A paragraph style of the document as the native engine lists it: its name and the font size
 * its sample is shown in.
 */
public class StyleInfo {

	public String name;
	public int size;
}
