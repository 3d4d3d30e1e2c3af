/*
 * Integer codes 0 to 3 for the text, RTF, DOC and DOCX file types.
 */
package com.tf.thinkdroid.textview;

/**
 * define pansy file types
 * 
 * 
 */
public class TxtViewerFileType {
	public static final int TXT = 0;
	public static final int RTF = 1;
	public static final int DOC = 2;
	public static final int DOCX = 3;
}
