package com.tf.thinkdroid.write.ni.view;

import android.graphics.Rect;

import com.tf.thinkdroid.write.ni.WriteBitmapInfo;

/**
 * Draws the document while the view animates a move (to a page or a found word); the frames are
 * painted within the screen bounds taken when the animation starts.
 */
public class WriteAnimationRenderer extends WriteDefaultRenderer {

	private final Rect screenBounds = new Rect();

	public WriteAnimationRenderer(WriteBitmapInfo bitmapInfo) {
		super(bitmapInfo);
	}

	/** Takes the size of the view's bitmap as the animation's bounds and paints it afresh. */
	public void setScreenBounds() {
		screenBounds.set(0, 0, bitmapInfo.getActiveBitmapWidth(), bitmapInfo.getActiveBitmapHeight());
		resetInvalidRect();
	}
}
