/*
 * Contract for slide animation controllers: load a slide with readyRun, start it with run, advance
 * it with update and draw it with render, forwarding navigation and clicks to the engine in
 * between.
 */
package com.lordedor.show.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.show.doc.Slide;

public interface IAnimationManager {

	public abstract void Finish();

	public abstract void OnNext();

	public abstract void OnPrev();

	public abstract void OnClick(long spid);

	public abstract void readyRun(Slide slide);

	public abstract boolean run();

	public abstract boolean isRunning();

	public abstract boolean existAnimation();

	public abstract void render(Canvas canvas);

	public abstract boolean update();

	public abstract void onSizeChanged(int viewWidth, int viewHeight,
			int drawableWidth, int drawableHeight, float drawableScale);

	public abstract Bitmap cloneRenderBitmap();
	
	public abstract Bitmap createSlideBitmap(Slide cloneSlide);	
}
