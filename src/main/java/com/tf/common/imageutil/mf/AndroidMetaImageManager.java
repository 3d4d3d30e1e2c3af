/*
 * Renders a loaded metafile into Android targets for the shared MetaImageManager: straight onto a
 * Canvas, recorded into a PictureDrawable, or rasterised into a Bitmap. Before every drawOn call
 * it copies the shadow colour and mode from TFMetaPictureBoard onto the metafile, so each render
 * uses the current board settings.
 */
package com.tf.common.imageutil.mf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.reader.MetaImageManager;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Manager of metafile image<br>
 */
public class AndroidMetaImageManager extends MetaImageManager<Canvas, Drawable, Bitmap> {

	public AndroidMetaImageManager(RoBinary bin, int fOffset) {
		super(bin, fOffset);
	}
	
	/**
	 * Returns null here; AndroidWMFManager and AndroidEMFManager override the factory for their
	 * own format.
	 */
	@Override
	protected WMF createWMF(InputStream in, boolean placebale) throws IOException {
			return null;
	}

	@Override
	protected EMF createEMF(InputStream in) throws IOException {
			return null;
	}
	
	@Override
	protected synchronized void paintImage(Canvas g2d, int x, int y, int width, int height){
			
			metafile.setShadowColor(TFMetaPictureBoard.getShadowColor());
			metafile.setShadowMode(TFMetaPictureBoard.isDrawShadow());
			metafile.drawOn(g2d, x, y, width, height);
		}
	@Override
	protected void drawImageOn(Canvas g, Drawable img, int x, int y, int width, int height) {
		// A Drawable draws inside its bounds, so right and bottom are computed as x + width and y
		// + height.
		img.setBounds(x, y, x + width, y + height);
		img.draw(g);
	}

	@Override
	protected void drawBitmapOn(Canvas g, Bitmap bmp, MFRect ROI, MFRect drawingRect) {
	      	// ROI picks the source region of the bitmap and drawingRect the destination, so the
	      	// source is scaled to fit.
	      	g.drawBitmap(bmp,
	      			new Rect(ROI.left, ROI.top, ROI.right, ROI.bottom),
	                new Rect(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom), new Paint());
	}

	@Override
	protected Drawable createNewImage(int x, int y,
			int drawWidth, int drawHeight, int width, int height) {
		// Records into a Picture, so the result is a vector Drawable that replays the records
		// instead of holding pixels.
		Picture ap = new Picture();
		Canvas c = ap.beginRecording(width, height);
		c.save();
		
		// If there is no metafile, the recording is left empty and an empty PictureDrawable is
		// returned.
		if (c != null && metafile != null) {
			metafile.setShadowColor(TFMetaPictureBoard.getShadowColor());
			metafile.setShadowMode(TFMetaPictureBoard.isDrawShadow());
			metafile.drawOn(c, x, y, drawWidth, drawHeight);
		}
		c.restore();
		ap.endRecording();
		
		return new PictureDrawable(ap);
	}

	@Override
	public int getRGB(int x, int y) {
		// Rasterises the whole image at full size on every call just to read one pixel.
		return getMetaImg(getWidth(), getHeight()).getPixel(x, y);
	}

	/** this method get a picture image as a raster image. */
	@Override
	protected Bitmap getMetaImg(int newWidth, int newHeight) {
		// Loads on first use, because the metafile must exist before drawOn.
		if (!isLoaded()) {
			loadImage();
		}

		// ARGB_8888 keeps an alpha channel, so areas the records never paint stay transparent.
		Bitmap bi = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bi);
		
		if (canvas != null) {
			metafile.setShadowColor(TFMetaPictureBoard.getShadowColor());
			metafile.setShadowMode(TFMetaPictureBoard.isDrawShadow());
			metafile.drawOn(canvas, 0, 0, newWidth, newHeight);
		}
		
		return bi;
	}

}
