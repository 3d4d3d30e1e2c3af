package com.tf.thinkdroid.common.imageutil.direct;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.seltatec.io.RoBinary;

/**
 * A direct metafile drawable that keeps what it drew as a bitmap of its bounds' size, so later
 * draws of the same size copy the bitmap instead of playing the picture again.
 */
public class TFCachedDirectDrawable extends TFDirectDrawable {

	private Bitmap cache;

	public TFCachedDirectDrawable(RoBinary binary, int type) {
		super(binary, type);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = copyBounds();
		if (r.width() <= 0 || r.height() <= 0) {
			return;
		}
		if (cache == null || cache.isRecycled() || cache.getWidth() != r.width() || cache.getHeight() != r.height()) {
			if (cache != null) {
				cache.recycle();
			}
			cache = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
			setBounds(0, 0, r.width(), r.height());
			super.draw(new Canvas(cache));
			setBounds(r);
		}
		canvas.drawBitmap(cache, r.left, r.top, null);
	}

	@Override
	public void close() {
		super.close();
		if (cache != null) {
			cache.recycle();
			cache = null;
		}
	}
}
