package com.tf.thinkdroid.drawing.view;

import android.graphics.Paint;

/**
 * An object pool for Shape Paint
 */
public class PaintObjectPool extends ObjectPool<Paint> {

	private static PaintObjectPool pool = new PaintObjectPool();

	/**
	 * returns a paint
	 *
     * @return the paint
	 */
	public static Paint getPaint(){
		Paint paint = pool.get();
		if (paint == null) {
			paint = new Paint();
	        // New paints are antialiased to match the state of the paints released below.
	        paint.setAntiAlias(true);
		}
		return paint;
	}
	
	/**
	 * release the paint
	 *
	 * @param paint 
	 */
	public static void releasePaint( Paint paint ){
		pool.release(paint);
	}
	
	@Override
	public void release(Paint obj) {
		// Reset clears all state left by the previous user; antialias is then set again because
		// reset turns it off.
		obj.reset();
		obj.setAntiAlias(true);
		super.release(obj);
	}
}
