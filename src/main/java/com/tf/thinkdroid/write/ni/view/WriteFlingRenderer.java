package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.WriteBitmapInfo;

/**
 * Draws the document while a fling scrolls it: each frame is painted at the position the fling
 * has reached.
 */
public class WriteFlingRenderer extends WriteDefaultRenderer {

	public WriteFlingRenderer(WriteBitmapInfo bitmapInfo) {
		super(bitmapInfo);
	}
}
