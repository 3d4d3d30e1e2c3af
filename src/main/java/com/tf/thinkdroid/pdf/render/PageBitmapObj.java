package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Vector;

/**
 * Class that represents a cached rendered Page Bitmap
 */
public class PageBitmapObj {
	private RenderComps renderComps;
	private int scale;
	private int width;
	private int height;
	private int pageNum;
	private boolean finished;
	private ColorMode colorMode = new ColorMode();
	
	public static int[] calculateScaling(int uWidth, int uHeight, int targetPixels) {
		int[] ret = new int[3];
		// Scale in percent of 300, clamped to 1..200, chosen so the pixel count nears
		// targetPixels; user sizes are in hundredths. The integer divisions by 100 make sizes
		// under 100 divide by zero.
		ret[0] = Math.max(1, Math.min(200, (int) (Math.sqrt((double) targetPixels / ((uWidth/100) * (uHeight/100))) * 300.0)));
		// Pixel size is user size times scale over 30000; e.g. uWidth 61200 at scale 100 gives 204
		// pixels.
		ret[1] = ret[0] * uWidth / 30000;
		ret[2] = ret[0] * uHeight / 30000;
		return ret;
	}
	
	public void adjustBitmapSize(int pageNum, int desiredPixels, int uWidth, int uHeight, ColorMode _cMode) 
	{
		this.pageNum = pageNum;
		int tryCount = 0;
		int desiredPixelsSoln = desiredPixels;
		boolean tryAgain = true;
		
		while (tryAgain && tryCount < 5) {	//do 5 tries at most
			tryAgain = false;
			try {
				int [] sizes = calculateScaling(uWidth, uHeight, desiredPixelsSoln);
				scale = sizes[0];
				int _width = sizes[1];
				int _height = sizes[2];

				// The bitmap is reallocated only when missing or when the computed size changes.
				if (renderComps == null || 
						(renderComps != null && renderComps.bitmap == null) ||
						(_width != width || _height != height)) {
					
					// The old bitmap is released before allocating the new one to lower peak
					// memory.
					if (renderComps != null)
						renderComps.recycleObjs();	//release lower level objects
					
					width = _width;
					height = _height;
					Bitmap b =
						Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
					Canvas c = new Canvas(b);
					Paint p = new Paint();
					renderComps = new RenderComps(c, p, b);
				}
			} catch(OutOfMemoryError oome) {
				//try again with a smaller bitmap
				desiredPixelsSoln = desiredPixelsSoln * 3/4;	//shrink bitmap size a bit
				tryCount++;
				tryAgain = true;
			} catch(Exception e) {
				// Any other failure stops retrying.
				tryAgain = false;
			}
		}
		colorMode = _cMode;
		// Runs even when allocation failed; clearPageBitmap skips a missing canvas.
		clearPageBitmap();
	}
	
	public void clearPageBitmap() { //paint page bitmap color backColor
		if (renderComps != null && renderComps.canvas != null)
			renderComps.canvas.drawColor(colorMode.backColor);
	}
	
	public ColorMode getColorMode() {
		return colorMode;
	}

	public int getHeight() {
		return height;
	}

	public Bitmap getPageBitmap() {
		if (renderComps != null)
			return renderComps.bitmap;
		else return null;
	}

	public int getPageNum() {
		return pageNum;
	}

	public RenderComps getRenderComps() {
		return renderComps;
	}

	public int getScale() {
		return scale;
	}

	public int getWidth() {
		return width;
	}

	public boolean isFinished() {
		return finished;
	}

	

	/**
	 * draws the image of the passed in PageBitmapObj object onto this PageBitmapObj
	 * @param srcPbo
	 */
	public void render(PageBitmapObj srcPbo) {
		renderComps.canvas.save();
		renderComps.paint.setFilterBitmap(true);	//can be expensive
		renderComps.paint.setAntiAlias(true);
		
		Bitmap srcBitmap = srcPbo.getPageBitmap();
		RectF srcRectF = new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		RectF destRectF = new RectF(0, 0, width, height);	//scale
		Matrix m1 = new Matrix();
		m1.setRectToRect(srcRectF, destRectF, Matrix.ScaleToFit.FILL);
		
		renderComps.canvas.drawBitmap(srcBitmap, m1, renderComps.paint);
		renderComps.canvas.restore();
	}

	/**
	 * iterates through a page's RenderObjs and draws them
	 * @param pageObjs - vector of page's RenderObjs
	 */
	public void render(Vector<RenderObj> pageObjs) {
		try {	//traverse all objects and render them into this page bitmap
			XYRect devBBox = new XYRect(0, 0, renderComps.bitmap.getWidth(), renderComps.bitmap.getHeight());
			// Scale ratio width : width*300/scale equals scale/300, the factor from
			// calculateScaling.
			renderComps.setParms(devBBox.width, devBBox.width * 300 / scale, 0, 0, devBBox, colorMode);
			
			int rosSize = pageObjs.size();
			for (int i = 0; i < rosSize; i++) {
				RenderObj ro = pageObjs.elementAt(i);
				ro.render(renderComps);
			}
		} catch(Exception e){ //rendering failures are ignored
		}
	}
	
	/**
	 * iterates through a page's RenderObjs and draws them
	 * @param pageObjs - vector of page's RenderObjs
	 * @param startIdx - first renderObj to be drawn (inclusive)
	 * @param endIdx - last renderObj to be drawn (inclusive)
	 * @param justOneScreen - when set, images are decoded on demand and bitmaps are cleared after drawing
	 */
	public void render(Vector<RenderObj> pageObjs, int startIdx, int endIdx, boolean justOneScreen, PDFObserver observer) {
		try {	//traverse the objects and render them into this page bitmap
			XYRect devBBox = new XYRect(0, 0, renderComps.bitmap.getWidth(), renderComps.bitmap.getHeight());
			renderComps.setParms(devBBox.width, devBBox.width * 300 / scale, 0, 0, devBBox, colorMode);
			for (int i = startIdx; i <= endIdx; i++) {
				RenderObj ro = pageObjs.elementAt(i);
				if (!(ro instanceof ImageObj)) {	//this is the normal case for non image objs
					ro.render(renderComps);
					if (justOneScreen)
						ro.clearBitmaps();
				} else {	//objs is image obj
					ImageObj io = (ImageObj) ro;
					if (io.encImgObj != null) {
						// Images are decoded here only for one-screen rendering; otherwise an
						// undecoded image is skipped.
						if (io.encImgObj.getBitmap() == null && justOneScreen) {
							try {
							    //the image may be decoded with sampling here, so the bitmaps
							    //are cleared after use
								EncodedImage encodedImage = io.encImgObj.makeEncodedImage(observer, io.userBBox.width, io.userBBox.height, 1, 1, 0, 0);
					    	    io.encImgObj.setEncodedImage(encodedImage);
					    	    if (encodedImage == null) {
					    	    	// Flag bit 1 records a failed decode.
					    	    	io.flags |= 1;	//failed to decode
					    	    }
							} catch(Exception e) {
							}
						}
						if (io.encImgObj.getBitmap() != null) {
							ro.render(renderComps);
							if (justOneScreen)
								ro.clearBitmaps();	
						}
					}
				}
			}
		} catch(Exception e){ //rendering failures are ignored
		}
	}
	
	public void setColorMode(ColorMode cMode) {
		colorMode = cMode;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
}
