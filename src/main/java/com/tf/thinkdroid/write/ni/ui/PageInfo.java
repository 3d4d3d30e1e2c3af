package com.tf.thinkdroid.write.ni.ui;

/**
 * The page setup of the section at the caret, in twips, as the native engine fills it in.
 */
public class PageInfo {

	public float width;
	public float height;
	public boolean portrait = true;
	public float marginTop;
	public float marginBottom;
	public float marginLeft;
	public float marginRight;
	public float marginHeader;
	public float marginFooter;
	public float marginGutter;
}
