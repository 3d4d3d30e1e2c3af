package com.tf.thinkdroid.write.ni.ui;

/**
 * The format of the table at the caret as the native engine fills it in; mTblLook holds the table
 * style options as bits (0x20 header row, 0x40 first column, 0x80 total row, 0x100 last column,
 * 0x200 no row banding, 0x400 no column banding).
 */
public class TableFormatStatus {

	public int mTblLook;
}
