/*
 * Plays Enhanced Metafile records onto an Android Canvas, keeping the rendered offscreen picture
 * as a Drawable. The constructors hand their source to EMF, which does the loading. Drawing goes
 * through an AndroidDC built by createDC, and the offscreen bitmaps come from createEmptyMetaBMP.
 */
package com.tf.common.imageutil.mf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tf.common.imageutil.mf.gdi.AndroidMetaBMP;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AndroidEMF extends EMF<Canvas, Drawable> {

	public AndroidEMF(String filename) throws IOException {
		super(filename);
	}

	public AndroidEMF(URL url) throws IOException {
		super(url);
	}

	public AndroidEMF(InputStream in) throws IOException {
		super(in);
	}

	public AndroidEMF(byte[] bytes) throws IOException {
		super(bytes);
	}

	@Override
	protected JDC createDC(int mapMode) {
		// The second argument is true here, while AndroidWMF passes false for the same
		// constructor.
		return new AndroidDC(mapMode, true);
	}

	/**
	 * Override in subclass to play safe for NPE.
	 */
	@Override
	protected int getImageHeight() {
		// Returns -1 until an offscreen image exists.
		return img != null ? img.getIntrinsicHeight() : -1;
	}

	/**
	 * Override in subclass to play safe for NPE.
	 */
	@Override
	protected int getImageWidth() {
		return img != null ? img.getIntrinsicWidth() : -1;
	}

	@Override
	protected MetaBMP<Bitmap> createEmptyMetaBMP() {
		return new AndroidMetaBMP();
	}

	@Override
	protected void drawOffscreenImageOn(Canvas g, Drawable img, int x, int y) {
		// The x and y arguments are not used; the Drawable draws at whatever bounds it already
		// has.
		img.draw(g);
	}
}
