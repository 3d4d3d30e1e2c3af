/*
 * Renders a metafile picture lazily. The first draw asks the picture board for a rendered Drawable
 * whose size comes from the current bounds, capped by the board's original size and by any maximum
 * set through setMaximumSize. After a successful render the board is dropped. Later draws reuse
 * that result and stretch its Picture into the current bounds. Until a render succeeds, the
 * intrinsic size comes from the board's original size, and an OutOfMemoryError stops all further
 * attempts.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;

import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.util.TFImageFormatManager;
import com.seltatec.io.RoBinary;

import java.awt.Dimension;

public class TFMetaFileDrawable extends Drawable {
	private static final String tag = "TFMetaFileDrawable";
	Drawable drawable;
	Rect bounds;

	IMetaPictureBoard pb;
	private static final int DEF_SIZE = 300;
	private int maxWidth, maxHeight;
	private boolean retry = true;
	private boolean drawing = false;

	// Constructor
	public TFMetaFileDrawable(IMetaPictureBoard tfMetaPictureBoard) {
		this.pb = tfMetaPictureBoard;
	}
	
	/**
	 * If the board can't be built, pb stays null, so draw paints nothing and both intrinsic sizes
	 * report -1.
	 */
	public TFMetaFileDrawable(RoBinary binary) {
		try {
			pb = new TFMetaPictureBoardWrapper(binary, TFImageFormatManager.getImageFormatType(binary));
		} catch(Throwable e) {
			Log.e(tag, "Error creating PictureBoard for MetaFile");
			e.printStackTrace();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = copyBounds();

		// The drawing flag stops a nested draw from starting a second render while one is running.
		// A non-null drawable means a render already succeeded.
		if (pb != null && retry && !drawing && (drawable == null)) {
			bounds = r;
			drawing = true;
			int orgWidth = pb.getOrgWidth();
			int orgHeight = pb.getOrgHeight();
			Dimension imageDim = validateSize(r.width(), r.height(), orgWidth, orgHeight);

			try {
				Drawable d = pb.getBufferedImage((int) imageDim.getWidth(), (int) imageDim.getHeight(),
						new TFImageProperties());
				pb.flush();
				// Once the board is released, the intrinsic size comes from the rendered drawable.
				pb = null;
				drawable = d;
			} catch (Throwable e) {
				if (e instanceof OutOfMemoryError) {
					// no retry after an OutOfMemoryError.
					retry = false;
				}
				e.printStackTrace();
			}
			drawing = false;
		}

		if (drawable != null) {
			// The board's result must be a PictureDrawable for this cast to hold.
			canvas.drawPicture(((PictureDrawable) drawable).getPicture(), r);
		}
	}

	@Override
	public int getIntrinsicHeight() {
		return drawable != null ? drawable.getIntrinsicHeight()
				: pb != null ? pb.getOrgHeight() : -1;
	}

	@Override
	public int getIntrinsicWidth() {
		return drawable != null ? drawable.getIntrinsicWidth() 
				: pb != null ? pb.getOrgWidth() : -1;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public void setMaximumSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public void setMetaPictureBoard(IMetaPictureBoard tfMetaPictureBoard) {
		this.pb = tfMetaPictureBoard;
	}

	/**
	 * Example: bounds of 800x400 (ratio 2), an original size of 1000x1000 and maxWidth 600. The
	 * width is capped to 600 and the height stays 400, then the height is recomputed as 600 / 2 =
	 * 300, which gives 600x300. A zero or negative result falls back to 300x300.
	 */
	final public Dimension validateSize(int imgWidth, int imgHeight, int metaOrgWidth, int metaOrgHeight) {
		float ratio = (float) imgWidth / imgHeight; // Image Aspect Ratio

		// set a maximum available source image size based on 'maxWidth', 'maxHeight' and the max metaSize.
		if (maxWidth > 0) {
			metaOrgWidth = Math.min(metaOrgWidth, maxWidth);
		}
		if (maxHeight > 0) {
			metaOrgHeight = Math.min(metaOrgHeight, maxHeight);
		}

		// set a maximum available image size
		if (imgWidth > metaOrgWidth) {
			imgWidth = metaOrgWidth;
		}
		if (imgHeight > metaOrgHeight) {
			imgHeight = metaOrgHeight;
		}

		// set w, h according to the image ratio to restore the aspect ratio.
		if (ratio >= 1) {
			// The shorter side is derived from the longer one, so the aspect ratio of the bounds
			// decides the shape, not the metafile's own ratio.
			imgHeight = (int) (imgWidth / ratio);
		} else {
			imgWidth = (int) (imgHeight * ratio);
		}

		// check values of w, h
		if (imgWidth <= 0 || imgHeight <= 0) {
			imgWidth = imgHeight = DEF_SIZE;
		}

		return new Dimension(imgWidth, imgHeight);
	}
}
