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

/**
 * Android binding of the WMF player; the DC is created with the flag false, unlike AndroidEMF.
 */
public class AndroidWMF  extends WMF<Canvas, Drawable> {
	
	/**
	 * Constructor for loading windows metafile image
	 * from specified metafile.
	 *
	 * @param fileName     the metafile name
	 * @throws IOException any I/O exception occurred
	 */
	public AndroidWMF(String fileName) throws IOException {
		super(fileName);
	}
	
	/**
	 * Constructor for loading windows metafile image
	 * from specified metafile.
	 *
	 * @param url          the url of metafile
	 * @throws IOException any I/O exception occurred
	 */
	public AndroidWMF(URL url) throws IOException {
		super(url);
	}
	
	/**
	 * Constructor for loading windows metafile image<br>
	 * from {@link InputStream}.<br>
	 *
	 * @param in             the metafile desc.
	 * @throws IOException
	 */
	public AndroidWMF(InputStream in) throws IOException {
		super(in);
	}
	
	/**
	 * Constructor for loading windows metafile image<br>
	 * from {@link InputStream}.<br>
	 * The {@link InputStream} might include PlaceableHeader or not.<br>
	 *
	 * @param in             the metafile desc.
	 * @param hasPlaceHeader the indicating whether placeable header
	 * @throws IOException
	 */
	public AndroidWMF(InputStream in, boolean hasPlaceHeader) throws IOException {
		super(in, hasPlaceHeader);
	}

	/**
	 * hasPlaceHeader tells the parser whether the bytes begin with a placeable header.
	 */
	public AndroidWMF(byte[] bytes, boolean hasPlaceHeader) throws IOException {
		super(bytes, hasPlaceHeader);
	}
	
	/**
	 * Override in subclass to play safe for NPE.
	 */
	@Override
	protected int getImageHeight() {
		// Returns -1 before any offscreen image exists, forcing drawOnOffScreen to rebuild it.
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
	protected JDC createDC(int mapMode) {
		return new AndroidDC(mapMode, false);
	}

	@Override
	protected MetaBMP<Bitmap> createEmptyMetaBMP() {
		return new AndroidMetaBMP();
	}

	@Override
	protected void drawOffscreenImageOn(Canvas g, Drawable img, int x, int y) {
		// Position comes from the Drawable's own bounds; x and y are not applied here.
		img.draw(g);
	}
}
