/*
 * Keeps one shared pool of Android Paint objects. obtain takes a pooled paint or creates a new
 * anti-aliased one. release and recycle reset a paint, turn anti-aliasing back on and return it to
 * the pool.
 */
package com.tf.thinkdroid.common.util;

import android.graphics.Paint;

import com.tf.common.util.ObjectPool;

public final class PaintPool extends ObjectPool {
	private static PaintPool instance = new PaintPool();

	private void resetPaint(Paint paint) {
		paint.reset();
		paint.setAntiAlias(true);
		super.recycle(paint);
	}

	@Override
	public final void recycle(Object obj) {
		resetPaint((Paint) obj);
	}

	/**
	 * release paint.
	 * 
	 * @param obj paint item to release
	 */
	public static void release(Paint obj) {
		instance.resetPaint(obj);
	}

	/**
	 * get paint.
	 */
	public static Paint obtain() {
		Paint paint = (Paint) instance.poll();
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		return paint;
	}

}
