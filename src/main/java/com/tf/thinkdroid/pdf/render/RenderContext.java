package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.pdf.blocker.CharObj;
import com.tf.thinkdroid.pdf.blocker.ImageColl;
import com.tf.thinkdroid.pdf.blocker.PathColl;
import com.tf.thinkdroid.pdf.blocker.ReflowBlockObj;
import com.tf.thinkdroid.pdf.blocker.ReflowTextLineObj;
import com.tf.thinkdroid.pdf.blocker.TextLineObj;
import com.tf.thinkdroid.pdf.blocker.WordObj;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;

import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This is the class in charge of drawing selected pages of a PDF document.
 * 
 */

public class RenderContext implements Runnable
{
	// RenderContext states
	private final static int STATE_PAUSED = 0;
	private final static int STATE_RUNNING = 1;
	private final static int STATE_STOPPED = 2;

	private final static int IMAGESCROLLAMOUNT = 20;

	// Layout constants
	public final static int LAYOUT_CONTINUOUS = 1;
	public final static int LAYOUT_SINGLEPAGE = 2;
	public final static int LAYOUT_VERTICAL = 0x20000;
	public final static int LAYOUT_HORIZONTAL = 0x10000;
	public final static int LAYOUT_FITPAGES = 0x40000;

	// Alignment constants
	public final static int ALIGN_LEFT = 1;
	public final static int ALIGN_HCENTER = 2;
	public final static int ALIGN_RIGHT = 4;

	// Minimum page padding
	public final static int MINPAGEPAD = 5;

	// Zoom scale
	public final static int ZOOMSCALE = 100;

	// Reflow margin
	private final static int MARGIN = 5;

	// Observer notified of rendering progress
	private PDFObserver pdfObserver;

	// PdfRender instance
	private CpdfRender pdfRender;

	// Display width/height
	private int displayWidth;
	private int displayHeight;

	// Real screen width/height
	private int screenWidth;
	private int screenHeight;

	// Screen resolution
	private int screenRes;

	// Vertical/horizontal scroll bar width
	private int scrollBarWH;

	// Min/max/default page width/height
	private int minPageWidth;
	private int maxPageWidth;
	private int defPageWidth;
	private int minPageHeight;
	private int maxPageHeight;
	private int defPageHeight;

	// Padding around each page
	private int pagePadX;
	private int pagePadY;

	// Continuous or single page layout
	private int layout;

	// Alignment
	private int alignment = ALIGN_HCENTER;

	// Rotation (0, 90, 180 or 270 degrees)
	private int rotation;

	// Reflow length for last current page reflowed completely
	private int curPageReflowSize;

	// Reflow line locations
	public Vector<LineLocation> lineLocs;

	// Vector of square areas to clip/scroll in vertical/horizontal direction
	private Vector<XYRect> clipAreas = new Vector<XYRect>();

	// Scroll position at which clipAreas were last set
	private XYPoint scroll = new XYPoint();

	// Array with actual page rectangles in user units
	private XYRect[] userRects;

	// Number of pages in PDF document
	private int numPages;

	// Saved current page number
	private int curPageNum;

	// Page last rendered and its zoom level
	private int lastPageNum;
	private int lastDevDPI;

	// Vertical/horizontal page resolution
	public int vDevDPI;
	public int hDevDPI;
	public int vUserDPI;
	public int hUserDPI;

	// Scroll range
	private XYPoint scrollRange = new XYPoint();

	// Back color
	private int backColor = Color.GRAY;

	// Back drawable
	private Drawable backDrawable;

	// Bitmap, canvas and paint caches
	public Bitmap bm;
	private Canvas bitmapCanvas;
	private Paint bitmapPaint;

	// Reading mode (true or false)
	public boolean readMode;

	// Orientation
	private int orientation = 0;

	// Rendering thread
	private Thread thread;

	// valid rect is currently rendered portion of current page
	// (not counting clipped annotations)
	private XYRect validRect = new XYRect();

	// Count of currently rendered objects
	private int lastNumObjs;

	// Color filter drawn over pages
	private int colorFilter;

	// renderContext state
	private int state;

	// Rendering cancelled
	private boolean cancelled;

	/**
	 * Renders a PDF document in bitmap form
	 */
	public RenderContext(PDFObserver pdfObserver, CpdfRender pdfRender, int displayWidth, int displayHeight,
			int screenRes, int scrollBarWH, int rotation, int layout, int alignment, int backColor,
			Drawable backDrawable, int colorFilter)
	{
		this.pdfObserver = pdfObserver;
		this.pdfRender = pdfRender;
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		this.screenRes = screenRes;
		this.scrollBarWH = scrollBarWH;
		this.rotation = rotation;
		this.layout = layout;

		// Set alignment
		this.alignment = alignment;

		// Set initial user resolution to 300 DPI
		this.vUserDPI = this.hUserDPI = 300;

		reset(true);

		int rbSize = Math.max(this.displayWidth, this.displayHeight);
		this.bm = Bitmap.createBitmap(rbSize, rbSize, Bitmap.Config.RGB_565);
		this.bitmapCanvas = new Canvas(bm);
		this.bitmapPaint = new Paint();
		this.bitmapPaint.setAntiAlias(true);
		this.bitmapPaint.setFilterBitmap(true);

		this.numPages = pdfRender.getCachedNumPages();
		initUserRects();
		calcPagePadding();

		if (backColor != 0)
		{
			setBackColor(backColor);
		}

		if (backDrawable != null)
		{
			setBackDrawable(backDrawable);
		}

		setColorFilter(colorFilter);

		start();
	}

	/**
	 * Calculates dpi given zoom level
	 */
	private int calcDPI(int zoomLevel)
	{
		// Fit page, fit width, fit height and fit portrait are selected by the values 0, 1, 2 and
		// 3 and replaced by the computed zoom before conversion.
		if (zoomLevel == 0)
		{
			zoomLevel = calcFitPageZoomLevel();
		}
		else if (zoomLevel == 1)
		{
			zoomLevel = calcFitWidthZoomLevel();
		}
		else if (zoomLevel == 2)
		{
			zoomLevel = calcFitHeightZoomLevel();
		}
		else if (zoomLevel == 3)
		{
			zoomLevel = calcFitPortraitZoomLevel();
		}

		// Zoom levels 0 to 3 are mode selectors, not real zooms; any other value is a percentage
		// times 100, so 10000 means 100% and the result equals screenRes. Example: zoom 15000 at
		// screenRes 160 gives 240 dpi.
		return zoomLevel * screenRes / 10000;
	}

	/**
	 * Calculates default dpi
	 */
	private int calcDefaultDPI()
	{
		return calcDPI(calcDefaultZoomLevel());
	}

	/**
	 * Calculates page padding
	 */
	private void calcPagePadding()
	{
		if (this.readMode)
		{
			this.pagePadX = 0;

			if (isSinglePageLayout())
			{
				this.pagePadY = 0;
			}
			else
			{
				this.pagePadY = MINPAGEPAD;
			}
		}
		else
		{
			if (isSinglePageLayout())
			{
				int dpi = calcDPI(0);

				if (isHorizontalLayout())
				{
					// Single page horizontal layout centres the narrowest page at fit-page dpi.
					// Example: screen 800, min width 2400 user units at 300 user dpi and fit dpi
					// 200 gives (800 - 1600) / 2, which is negative and so raised to the 40 pixel
					// floor below.
					this.pagePadX = (this.screenWidth - ((this.minPageWidth * dpi) / this.hUserDPI)) / 2;
					this.pagePadX = Math.max(this.pagePadX, MINPAGEPAD * 8);
					this.pagePadY = MINPAGEPAD;
				}
				else
				{
					// The vertical variant adds MINPAGEPAD - 1 to the centring offset and is then
					// floored at MINPAGEPAD * 8 as well.
					this.pagePadY = (this.screenHeight - ((this.minPageHeight * dpi) / this.vUserDPI)) / 2
							+ (MINPAGEPAD - 1);
					this.pagePadY = Math.max(this.pagePadY, MINPAGEPAD * 8);
					this.pagePadX = MINPAGEPAD;
				}
			}
			else
			{
				this.pagePadY = MINPAGEPAD;
				this.pagePadX = MINPAGEPAD;
			}
		}

		// No vertical padding if back color is 0 and no backdrawable is
		// present
		if ((backColor == 0) && (this.backDrawable == null))
		{
			this.pagePadY = 0;
		}
	}

	/**
	 * Copies rectangle to different screen location via clip rectangle
	 */
	private boolean copyArea(XYRect rect, int dx, int dy)
	{
		// Get area to copy and new area location
		Rect copyRect = rect.getRect();
		Rect newRect = new Rect(copyRect);
		newRect.offset(dx, dy);

		// Move forwards in strips so that source areas are read before they
		// are overwritten
		if ((dy < 0) || ((dy == 0) && (dx < 0)))
		{
			// Move bitmap (upwards/leftwards)
			bitmapCanvas.drawBitmap(bm, copyRect, newRect, null);
		}
		else if ((dy != 0) || (dx < 0))
		{
			// Move bitmap (downwards) starting at bottom
			copyRect.top = copyRect.bottom;
			newRect.top = newRect.bottom;

			// Each strip is at most dy tall, so its destination never reaches source rows that
			// have not been copied yet. Example: a 100 row area with dy 30 is copied as strips of
			// 30, 30, 30 and 10, starting at the bottom.
			do
			{
				int deltay = Math.min(dy, copyRect.top - rect.y);
				copyRect.top -= deltay;
				newRect.top -= deltay;

				bitmapCanvas.drawBitmap(bm, copyRect, newRect, null);

				copyRect.bottom = copyRect.top;
				newRect.bottom = newRect.top;

			} while (copyRect.top > rect.y);
		}
		else
		{
			// Move bitmap (horizontally) starting at right
			copyRect.left = copyRect.right;
			newRect.left = newRect.right;

			// This is the horizontal counterpart: strips at most dx wide, copied from the right
			// edge toward rect.x.
			do
			{
				int deltax = Math.min(dx, copyRect.left - rect.x);
				copyRect.left -= deltax;
				newRect.left -= deltax;

				bitmapCanvas.drawBitmap(bm, copyRect, newRect, null);

				copyRect.right = copyRect.left;
				newRect.right = newRect.left;

			} while (copyRect.left > rect.x);
		}

		// Copy succeeded
		return (true);
	}

	/**
	 * Draws page background
	 */
	private void drawBackground(Canvas canvas, int firstPage, int lastPage)
	{
		if (isPagePadded())
		{
			Path path = new Path();

			for (int pageNum = firstPage; pageNum <= lastPage; pageNum++)
			{
				// One pixel is added on the right and bottom so the page hole also covers the
				// border line drawBorder draws at x + width and y + height.
				RectF rectF = getDevRect(pageNum).getRectF();
				rectF.right += 1;
				rectF.bottom += 1;
				path.addRect(rectF, Path.Direction.CW);
			}

			canvas.save();
			path.offset(-this.scroll.x, -this.scroll.y);
			// DIFFERENCE clipping paints the background only outside the page rectangles, so page
			// contents already in the bitmap are kept.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawColor(this.backColor);
			canvas.restore();
		}
	}

	/**
	 * Draws page border with shadow (if margin around page)
	 */
	private void drawBorder(Canvas canvas, XYRect rect, boolean drawBorder)
	{
		if (isPagePadded())
		{
			Paint paint = new Paint();

			// Draw border around page
			canvas.save();
			canvas.translate(-this.scroll.x, -this.scroll.y);

			if (drawBorder)
			{
				paint.setColor(Color.BLACK);
			}
			else
			{
				paint.setColor(Color.DKGRAY);
			}

			int rightX = rect.x + rect.width;
			int bottomY = rect.y + rect.height;
			canvas.drawLine(rect.x, rect.y, rightX, rect.y, paint);
			canvas.drawLine(rightX, rect.y, rightX, bottomY + 1, paint);
			canvas.drawLine(rect.x, bottomY, rightX, bottomY, paint);
			canvas.drawLine(rect.x, rect.y, rect.x, bottomY + 1, paint);

			// Draw shadow around page
			paint.setColor(Color.BLACK);
			paint.setAlpha(128);
			canvas.drawLine(rect.x - 1, rect.y + 3, rect.x - 1, bottomY + 2, paint);
			canvas.drawLine(rightX + 1, rect.y + 3, rightX + 1, bottomY + 2, paint);
			canvas.drawLine(rect.x - 1, bottomY + 1, rightX + 2, bottomY + 1, paint);
			canvas.drawLine(rect.x, bottomY + 2, rightX + 1, bottomY + 2, paint);
			canvas.drawLine(rect.x + 1, bottomY + 3, rightX, bottomY + 3, paint);
			paint.setAlpha(255);

			canvas.restore();
		}
	}

	/**
	 * Draws color filter over pages near the most visible page
	 */
	private void drawColorFilter(Canvas canvas)
	{
		if (this.colorFilter != 0)
		{
			int mostVisiblePage = getMostVisiblePage(null);
			// The filter covers at most five pages around the most visible one, clamped to
			// 1..numPages. These are the same pages whose rects drawPages recalculates.
			int firstPage = Math.max(1, mostVisiblePage - 2);
			int lastPage = Math.min(this.numPages, mostVisiblePage + 2);
			Path path = new Path();

			for (int pageNum = firstPage; pageNum <= lastPage; pageNum++)
			{
				RectF rectF = getDevRect(pageNum).getRectF();
				rectF.right += 1;
				rectF.bottom += 1;
				path.addRect(rectF, Path.Direction.CW);
			}
			path.offset(-this.scroll.x, -this.scroll.y);

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(this.colorFilter);
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Draws multi-line error message
	 */
	public static void drawMsg(Canvas canvas, Rect rect, String msg)
	{
		Pattern delim = Pattern.compile("\n");
		String[] stringArray = delim.split(msg);

		Paint paint = new Paint();
		paint.setColor(Color.LTGRAY);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

		float lineHeight = paint.getFontSpacing();
		float sx = rect.centerX();
		float sy = rect.centerY() - (lineHeight * (float) stringArray.length / 2);

		for (int i = 0; i < stringArray.length; i++)
		{
			canvas.drawText(stringArray[i], sx, sy + i * lineHeight, paint);
		}
	}

	/**
	 * Draws white background. May not draw entire rectangle size if
	 * backrendering in progress.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param rect
	 *            the rectangle
	 * @param pageNum
	 *            the page number to draw
	 * @param statusMsg
	 *            status message to draw, when page cannot be drawn properly
	 */
	private void drawPaper(Canvas canvas, XYRect rect, int pageNum, boolean forceRender, String statusMsg)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		Rect paperRect = rect.getRect();
		Bitmap pageBitmap = null;
		if (!this.readMode)
		{
			pageBitmap = pdfRender.getPageBitmap(pageNum);
		}
		boolean isBlank = pdfRender.isPageBlank(pageNum);
		boolean isError = pdfRender.isPageError(pageNum);
		boolean isDrawing = this.readMode && pdfRender.getDrawWithBitmap(pageNum);

		// Enumerate all clip areas for the current page
		Enumeration<XYRect> e = this.clipAreas.elements();
		// When forceRender is false the loop body runs once even with no clip areas and exits at
		// the break below. The current page instead runs once per clip area, so it runs zero times
		// when the list is empty.
		while (e.hasMoreElements() || !forceRender)
		{
			canvas.save();

			if (forceRender)
			{
				// Clip current paper area
				XYRect clipRect = e.nextElement();
				canvas.clipRect(clipRect.getRect());
			}

			if ((pageBitmap == null) || isBlank || isError)
			{
				// Draw plain paper
				if (isSinglePageLayout())
				{
					paint.setColor(pdfRender.getColorMode().backColor);
				}
				else
				{
					// Non-current pages without a bitmap get light gray as a placeholder, unless
					// they are blank, in error or drawn from a bitmap in reading mode.
					if (forceRender || isBlank || isError || isDrawing)
					{
						paint.setColor(pdfRender.getColorMode().backColor);
					}
					else
					{
						paint.setColor(Color.LTGRAY);
					}
				}

				canvas.translate(-this.scroll.x, -this.scroll.y);
				canvas.drawRect(paperRect, paint);

				// Draw text message
				if ((statusMsg != null) && (isBlank || isError || isDrawing))
				{
					drawMsg(canvas, paperRect, statusMsg);
				}
			}
			else if (null != pageBitmap)
			{
				// Draw bitmap
				RectF targetBounds = null;

				// Each rotation moves the origin to the corner that becomes top-left after
				// rotating, and 90 and 270 swap the target width and height. Any other rotation
				// value leaves targetBounds null.
				if (rotation == 0)
				{
					targetBounds = new RectF(0, 0, rect.width, rect.height);
					canvas.translate(rect.x - this.scroll.x, rect.y - this.scroll.y);
				}
				else if (rotation == 90)
				{
					targetBounds = new RectF(0, 0, rect.height, rect.width);
					canvas.translate(rect.x + rect.width - this.scroll.x, rect.y - this.scroll.y);
					canvas.rotate(90);
				}
				else if (rotation == 180)
				{
					targetBounds = new RectF(0, 0, rect.width, rect.height);
					canvas.translate(rect.x + rect.width - this.scroll.x, rect.y + rect.height - this.scroll.y);
					canvas.rotate(180);
				}
				else if (rotation == 270)
				{
					targetBounds = new RectF(0, 0, rect.height, rect.width);
					canvas.translate(rect.x - this.scroll.x, rect.y + rect.height - this.scroll.y);
					canvas.rotate(270);
				}

				// Scale page bitmap to target bounds
				RectF bitmapBounds = new RectF(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
				Matrix matrix = new Matrix();
				matrix.setRectToRect(bitmapBounds, targetBounds, Matrix.ScaleToFit.FILL);
				Paint bmPaint = new Paint();

				// draw the page Bitmap
				synchronized (pageBitmap)
				{
					if (!pageBitmap.isRecycled())
					{
						canvas.drawBitmap(pageBitmap, matrix, bmPaint);
					}
				}
			}

			canvas.restore();

			// Pages other than the current page are drawn only once
			if (!forceRender)
			{
				break;
			}
		}

	}

	/**
	 * Draw reflow annotations.
	 */
	private void drawReflowAnnotations(XYRect clipRect, XYRect devRect)
	{
		Vector<ReflowBlockObj> blockObjs = this.pdfRender.getReflowAnnotationBlocks(this.curPageNum);

		if (blockObjs.size() > 0)
		{
			// Draw blocks in list
			RenderComps renderComps = new RenderComps(this.bitmapCanvas, this.bitmapPaint, this.bm);
			int numBlocks = blockObjs.size();

			for (int i = 0; i < numBlocks; i++)
			{
				ReflowBlockObj blockObj = blockObjs.elementAt(i);
				renderComps.setParms(blockObj.scaleNumerator, blockObj.scaleDenominator, blockObj.translateX,
						blockObj.translateY, clipRect, new ColorMode());

				// Draw the objects in this block
				Enumeration<Object> e = blockObj.objs.elements();

				while (e.hasMoreElements())
				{
					Object obj = e.nextElement();

					if (obj instanceof TextLineObj)
					{
						TextLineObj lineObj = (TextLineObj) obj;
						WordObj wordObj = lineObj.firstWord;
						TextObj lastTextObj = null;

						while (wordObj != null)
						{
							CharObj charObj = wordObj.firstChar;

							while (charObj != null)
							{
								// Several characters can share one TextObj; a TextObj is rendered
								// only when it differs from the previous character's, so
								// consecutive repeats are drawn once.
								if (charObj.textObj != lastTextObj)
								{
									charObj.textObj.render(renderComps);
									lastTextObj = charObj.textObj;
								}

								charObj = charObj.nextChar;
							}

							wordObj = wordObj.nextWord;
						}
					}
					else if (obj instanceof PathColl)
					{
						PathColl pathColl = (PathColl) obj;
						Enumeration<PathObj> e2 = pathColl.pathObjs.elements();

						while (e2.hasMoreElements())
						{
							PathObj pathObj = e2.nextElement();
							pathObj.render(renderComps);
						}
					}
					else if (obj instanceof ImageColl)
					{
						ImageColl imageColl = (ImageColl) obj;
						Enumeration<ImageObj> e2 = imageColl.imageObjs.elements();

						while (e2.hasMoreElements())
						{
							ImageObj imageObj = e2.nextElement();
							imageObj.render(renderComps);
						}
					}
				}
			}
		}
	}

	/**
	 * Initialization step to find min/max width and height
	 */
	private void initUserRects()
	{
		// Initialize userRects array
		this.userRects = new XYRect[this.numPages + 1];

		// Establish min/max/default pg width and height
		XYRect userRect = getUserRect(1, true);
		this.minPageWidth = this.maxPageWidth = this.defPageWidth = userRect.width;
		this.minPageHeight = this.maxPageHeight = this.defPageHeight = userRect.height;

		int numTestPages = Math.min(10, this.numPages);
		for (int i = 2; i <= numTestPages; i++)
		{
			getUserRect(i, true);
		}
	}

	/**
	 * Invalidate scroll range (full rerendering in progress)
	 */
	private void invalidateScrollRange()
	{
		this.scrollRange.y = this.scrollRange.x = 0;
	}

	/**
	 * Check whether page padding exists
	 */
	private boolean isPagePadded()
	{
		return ((getPagePadX() > 0) || (getPagePadY() > 0));
	}

	/**
	 * Check if scroll range valid
	 */
	private boolean isScrollRangeValid()
	{
		return ((this.scrollRange.x != 0) || (this.scrollRange.y != 0));
	}

	/**
	 * Pauses the rendering thread
	 */
	private void pause()
	{
		// Stop rendering thread
		this.cancelled = true;

		synchronized (this)
		{
			// If the render thread is inside render(), it holds this monitor and the caller blocks
			// here until rendering ends.
			this.state = STATE_PAUSED;
			this.notify();
		}
	}

	/**
	 * Render method
	 */
	private void render()
	{
		// Page rendering in progress
		this.cancelled = false;

		// Create rendering bounds rectangle
		XYRect pageRect = getDevRect(this.curPageNum);
		Rect bounds = pageRect.getRect();

		// Adjust bounds for 1 pt border around page
		if (isPagePadded())
		{
			// Keeps rendering inside the 1 pixel border drawn by drawBorder.
			bounds.inset(1, 1);
		}

		// Convert bounds to screen coordinates
		bounds.offset(-this.scroll.x, -this.scroll.y);

		// Create new render components instance
		RenderComps renderComps = new RenderComps(this.bitmapCanvas, this.bitmapPaint, this.bm, this);
		int objCtr = 0;

		// Progressively draw all objects outside existing clip areas
		Enumeration<XYRect> e = this.clipAreas.elements();

		while (e.hasMoreElements() && !this.cancelled)
		{
			// Set clip area and make it disappear upon restore
			int saveCount = this.bitmapCanvas.getSaveCount();

			try
			{
				this.bitmapCanvas.save();
				XYRect clipRect = new XYRect(e.nextElement());
				this.bitmapCanvas.clipRect(clipRect.getRect());

				// Must be done to prevent clipRect from drawing into next page
				this.bitmapCanvas.clipRect(bounds);

				// Reading mode is never rotated; reflowed lines already use screen orientation.
				if ((this.rotation == 0) || (this.readMode))
				{
					// Rotation 0
					int dx = pageRect.x - this.scroll.x;
					int dy = pageRect.y - this.scroll.y;
					this.bitmapCanvas.translate(dx, dy);

					// Offset clip area to account for translation
					clipRect.translate(-dx, -dy);
				}
				else
				{
					if (this.rotation == 90)
					{
						// Rotation 90
						this.bitmapCanvas.translate(pageRect.x + pageRect.width - this.scroll.x, pageRect.y
								- this.scroll.y);
						this.bitmapCanvas.rotate(90);

						// Transpose clip area dimensions
						int clipx = clipRect.x;
						// With 90 degrees, page x follows screen y and page y runs against screen
						// x from the page's right edge, so the clip is reflected and width and
						// height are swapped.
						clipRect.x = clipRect.y - pageRect.y + this.scroll.y;
						clipRect.y = pageRect.x + pageRect.width - this.scroll.x - clipx - clipRect.width;

						int temp = clipRect.width;
						clipRect.width = clipRect.height;
						clipRect.height = temp;
					}
					else if (this.rotation == 180)
					{
						// Rotation 180
						this.bitmapCanvas.translate(pageRect.x + pageRect.width - this.scroll.x, pageRect.y
								+ pageRect.height - this.scroll.y);
						this.bitmapCanvas.rotate(180);

						// Transpose clip area dimensions
						clipRect.x = pageRect.x - this.scroll.x + pageRect.width - clipRect.x - clipRect.width;
						clipRect.y = pageRect.y - this.scroll.y + pageRect.height - clipRect.y - clipRect.height;
					}
					else if (this.rotation == 270)
					{
						// Rotation 270
						this.bitmapCanvas.translate(pageRect.x - this.scroll.x, pageRect.y + pageRect.height
								- this.scroll.y);
						this.bitmapCanvas.rotate(270);

						// Transpose clip area dimensions
						int clipx = clipRect.x;
						// With 270 degrees, page x runs against screen y from the page bottom and
						// page y follows screen x.
						clipRect.x = pageRect.y + pageRect.height - this.scroll.y - clipRect.y - clipRect.height;
						clipRect.y = clipx - pageRect.x + this.scroll.x;

						int temp = clipRect.width;
						clipRect.width = clipRect.height;
						clipRect.height = temp;
					}
				}

				// Use reflow algorithm if reflowing text on page.
				if (this.readMode)
				{
					// Last block numbers with drawn background / drawn annotation
					int drawBackInfo[] = { -1, -1 };
					int clipRight = clipRect.x + clipRect.width;
					int clipBottom = clipRect.y + clipRect.height;

					// Draw all reflow blocks
					Vector<ReflowBlockObj> blockObjs = this.pdfRender.getReflowBlocks(this.curPageNum);
					if (blockObjs != null)
					{
						int numLines = this.lineLocs.size();

						for (int i = 0; (i < numLines) && !this.cancelled; i++)
						{
							// Retrieve context for this object
							LineLocation loc = this.lineLocs.elementAt(i);
							ReflowBlockObj blockObj = blockObjs.elementAt(loc.blockNumber);

							// Check for background text color
							int backColor = pdfRender.getColorMode().backColor;

							// A back color of -1 turns on per-block background fills; any other
							// color mode skips them.
							if (backColor == -1)
							{
								// First time through fill block backgrounds
								if (loc.blockNumber > drawBackInfo[0])
								{
									// Save block number
									drawBackInfo[0] = loc.blockNumber;

									// Skip if block background color is white
									int rgb = blockObj.backgroundColor & 0xffffff;

									if (rgb != 0xffffff)
									{
										// Draw a background for the block
										Paint bitPaint = new Paint();
										int color = blockObj.backgroundColor | 0xff000000;
										bitPaint.setColor(color);
										bitPaint.setStyle(Paint.Style.FILL);

										// Fill background for block
										int backX = loc.xBegin;
										int backXEnd = backX + this.screenWidth;
										int backY = loc.yBegin;
										int backYEnd = loc.yEnd;

										// Extend background over following
										// lines of blocks with the same color
										for (int j = i + 1; j < numLines; j++)
										{
											LineLocation loc2 = this.lineLocs.elementAt(j);

											if (loc2.blockNumber != drawBackInfo[0])
											{
												ReflowBlockObj blockObj2 = blockObjs.elementAt(loc2.blockNumber);

												if (blockObj2.backgroundColor == blockObj.backgroundColor)
												{
													drawBackInfo[0] = loc2.blockNumber;
												}
												else
												{
													break;
												}
											}

											if (loc2.xBegin == backX)
											{
												backYEnd = loc2.yEnd;
											}
											else
											{
												this.bitmapCanvas.drawRect(backX - MARGIN, backY, backXEnd - MARGIN,
														backYEnd, bitPaint);

												backX = loc2.xBegin;
												backXEnd = backX + this.screenWidth;
												backY = loc2.yBegin;
												backYEnd = loc2.yEnd;
											}
										}

										// Draw last line
										this.bitmapCanvas.drawRect(backX - MARGIN, backY, backXEnd - MARGIN, backYEnd,
												bitPaint);
									}
								}
							}

							// Draw contents for locations in view
							if ((loc.xEnd >= clipRect.x) && (loc.yEnd >= clipRect.y) && (loc.xBegin <= clipRight)
									&& (loc.yBegin <= clipBottom))
							{
								if (loc.type == 0)
								{
									// Reflow paragraph
									renderComps.setParms(1, 1, 0, 0, clipRect, pdfRender.getColorMode());
									ReflowTextLineObj lineobj = (ReflowTextLineObj) blockObj.objs
											.elementAt(loc.lineNumber);
									Enumeration<TextObj> eLine = lineobj.textObjs.elements();
									while (eLine.hasMoreElements())
									{
										TextObj textObj = eLine.nextElement();
										textObj.render(renderComps);
									}

									// Draw any underlines associated with this
									// line. Currently draws the underline
									// immediately
									if (lineobj.underlines != null)
									{
										// Set underline color to color of first
										// character
										TextObj textObj = lineobj.textObjs.firstElement();
										int color = textObj.color | 0xff000000;
										bitmapPaint.setColor(color);

										// Draw underlines
										Enumeration<XYRect> eLine2 = lineobj.underlines.elements();
										while (eLine2.hasMoreElements())
										{
											XYRect r = eLine2.nextElement();
											this.bitmapCanvas.drawRect(r.x, r.y, r.x + r.width, r.y + r.height,
													this.bitmapPaint);
										}
									}
								}
								else if ((loc.type == 1) && (loc.blockNumber > drawBackInfo[1]))
								{
									// Draw reflow annotation
									drawBackInfo[1] = loc.blockNumber;
									renderComps.setParms(blockObj.scaleNumerator, blockObj.scaleDenominator,
											blockObj.translateX, blockObj.translateY, clipRect, pdfRender.getColorMode());

									// Draw annotation objects
									Enumeration<Object> e2 = blockObj.objs.elements();

									while (e2.hasMoreElements())
									{
										Object obj = e2.nextElement();

										if (obj instanceof TextLineObj)
										{
											TextLineObj lineObj = (TextLineObj) obj;
											WordObj wordObj = lineObj.firstWord;
											TextObj lastTextObj = null;

											while (wordObj != null)
											{
												CharObj charObj = wordObj.firstChar;

												while (charObj != null)
												{
													if (charObj.textObj != lastTextObj)
													{
														charObj.textObj.render(renderComps);
														lastTextObj = charObj.textObj;
													}

													charObj = charObj.nextChar;
												}

												wordObj = wordObj.nextWord;
											}
										}
										else if (obj instanceof PathColl)
										{
											PathColl pathColl = (PathColl) obj;
											Enumeration<PathObj> e3 = pathColl.pathObjs.elements();

											while (e3.hasMoreElements())
											{
												PathObj pathObj = e3.nextElement();
												pathObj.render(renderComps);
											}
										}
										else if (obj instanceof ImageColl)
										{
											ImageColl imageColl = (ImageColl) obj;
											Enumeration<ImageObj> e3 = imageColl.imageObjs.elements();

											while (e3.hasMoreElements())
											{
												ImageObj imageObj = e3.nextElement();
												imageObj.render(renderComps);
											}
										}
									}
								}
							}
						}

						// Draw reflow annotations
						drawReflowAnnotations(clipRect, pageRect);
					}
				}
				else
				{
					// Render regular page in vector graphics format
					boolean drawDown = !this.pdfRender.getDrawWithBitmap(this.curPageNum);

					if (drawDown)
					{
						renderComps.setParms(this.hDevDPI, this.hUserDPI, 0, 0, clipRect, pdfRender.getColorMode());

						// Render all objects for current page
						Vector<RenderObj> objs = this.pdfRender.getObjs(this.curPageNum, false);

						if ((objs != null) && (objs.size() > 0))
						{
							// Clear page background before the first object
							// if a page bitmap exists
							if ((this.lastNumObjs == 0) && (pdfRender.getPageBitmap(this.curPageNum) != null))
							{
								this.bitmapCanvas.drawColor(pdfRender.getColorMode().backColor);
							}

							// A last image flagged with 4 is left out of this
							// pass and its flag cleared
							int i = this.lastNumObjs;
							objCtr = objs.size();

							if (objCtr > 0)
							{
								RenderObj obj = objs.lastElement();

								if (obj instanceof ImageObj)
								{
									ImageObj imageObj = (ImageObj) obj;

									// Flag 4 on the last image leaves it out of this pass and
									// clears the flag, so the next full pass renders it.
									if ((imageObj.flags & 4) == 4)
									{
										imageObj.flags &= ~4;
										objCtr--;
									}
								}
							}

							for (; (i < objCtr) && !this.cancelled; i++)
							{
								// Draw vector object
								RenderObj obj = objs.elementAt(i);
								obj.render(renderComps);
							}
						}
					}
				}

			}
			catch (Exception exc)
			{
                System.out.println("RenderContext: Rendering Exception");
			}
			catch (Error err)
			{
                System.out.println("RenderContext: Rendering Error");
			}
			finally
			{
				// Remove clip area invisible outside this segment
				this.bitmapCanvas.restoreToCount(saveCount);
			}
		}

		// If render was not interrupted
		if (!this.cancelled)
		{
			// Save number of rendered objects
			this.lastNumObjs = objCtr;

			// Remove all current clip areas
			this.clipAreas.removeAllElements();

			// Entire visible area of current page is valid
			this.validRect.set(0, 0, this.screenWidth, this.screenHeight);

			// Notify observer that current page is rendered
			if (this.pdfObserver != null)
			{
				// Event 12 reports that the current page has finished rendering.
				this.pdfObserver.pdfUpdate(12, this.curPageNum);
			}
		}
		else
		{
			// Set number of rendered objects to 0
			this.lastNumObjs = 0;
		}
	}

	/**
	 * Scroll method
	 */
	private void scroll(int scrollx, int scrolly)
	{
		// Just return if scroll is unnecessary
		if (((scrollx != 0) || (scrolly != 0)) && (this.validRect.width != 0) && (this.validRect.height != 0))
		{
			// Maximum scrollable area
			XYRect scrollArea = new XYRect(0, 0, this.screenWidth, this.screenHeight);

			// Move page if valid area contains at least 1 pixel
			if ((this.validRect.width != 0) && (this.validRect.height != 0))
			{
				// Move current page
				copyArea(this.validRect, scrollx, scrolly);
				// The valid area moves with the content and is clipped to the screen; anything
				// outside the screen after scrolling is gone.
				this.validRect.translate(scrollx, scrolly);
				this.validRect.intersect(scrollArea);
			}

			// Now go through all existing clip areas
			if ((validRect.x == 0) && (validRect.y == 0))
			{
				// Scenario 1: Page has been moved right and down
				this.clipAreas.removeAllElements();

				if (validRect.width < screenWidth)
				{
					this.clipAreas.addElement(new XYRect(validRect.width, 0, screenWidth - validRect.width,
							validRect.height));
				}

				if (validRect.height < screenHeight)
				{
					this.clipAreas
							.addElement(new XYRect(0, validRect.height, screenWidth, screenHeight - validRect.height));
				}
			}
			else if ((this.validRect.x > 0) && (this.validRect.y == 0)
					&& ((this.validRect.x + this.validRect.width) == this.screenWidth))
			{
				// Scenario 2: Page has been moved left and down
				this.clipAreas.removeAllElements();

				if (this.validRect.width < this.screenWidth)
				{
					this.clipAreas.addElement(new XYRect(0, 0, this.screenWidth - this.validRect.width,
							this.validRect.height));
				}

				if (this.validRect.height < this.screenHeight)
				{
					this.clipAreas.addElement(new XYRect(0, this.validRect.height, this.screenWidth, this.screenHeight
							- this.validRect.height));
				}
			}
			else if ((this.validRect.x > 0) && (this.validRect.y > 0)
					&& ((this.validRect.x + this.validRect.width) == this.screenWidth)
					&& ((this.validRect.y + this.validRect.height) == this.screenHeight))
			{
				// Scenario 3: Page has been moved left and up
				this.clipAreas.removeAllElements();

				if (this.validRect.width < this.screenWidth)
				{
					this.clipAreas.addElement(new XYRect(0, validRect.y, screenWidth - validRect.width, validRect.height));
				}

				if (this.validRect.height < this.screenHeight)
				{
					this.clipAreas.addElement(new XYRect(0, 0, this.screenWidth, this.screenHeight
							- this.validRect.height));
				}
			}
			else if ((this.validRect.x == 0) && (this.validRect.y > 0)
					&& ((this.validRect.y + this.validRect.height) == this.screenHeight))
			{
				// Scenario 4: Page has been moved right and up
				this.clipAreas.removeAllElements();
				if (this.validRect.width < this.screenWidth)
				{
					this.clipAreas.addElement(new XYRect(this.validRect.width, this.validRect.y, this.screenWidth
							- this.validRect.width, this.validRect.height));
				}

				if (this.validRect.height < this.screenHeight)
				{
					this.clipAreas.addElement(new XYRect(0, 0, this.screenWidth, this.screenHeight
							- this.validRect.height));
				}
			}
			else
			{
				// Scenario 5: Page has been moved in unknown manner
				// Copy/move all current clip areas in vector
				Enumeration<XYRect> e = this.clipAreas.elements();
				while (e.hasMoreElements())
				{
					// Calculate transformed clip area
					XYRect clipRect = e.nextElement();
					clipRect.translate(scrollx, scrolly);
					clipRect.intersect(scrollArea);
				}

				// Add new fringe and current page rectangles for moved clip
				// area
				if (scrollx < 0)
				{
					this.clipAreas.addElement(new XYRect(this.screenWidth + scrollx, 0, -scrollx, this.screenHeight));
				}
				else if (scrollx > 0)
				{
					this.clipAreas.addElement(new XYRect(0, 0, scrollx, this.screenHeight));
				}

				if (scrolly < 0)
				{
					this.clipAreas.addElement(new XYRect(0, this.screenHeight + scrolly, this.screenWidth, -scrolly));
				}
				else if (scrolly > 0)
				{
					this.clipAreas.addElement(new XYRect(0, 0, this.screenWidth, scrolly));
				}
			}
		}
	}

	/**
	 * Called as part of construction
	 */
	private void start()
	{
		// Starts paused; the thread waits until drawPages sets STATE_RUNNING.
		this.state = STATE_PAUSED;
		this.thread = new Thread(this);
		this.thread.setPriority(Thread.NORM_PRIORITY);
		this.thread.start();
	}

	/**
	 * Calculates default zoom level
	 */
	public int calcDefaultZoomLevel()
	{
		// Calculate default scalefactor
		int scale = calcFitPageZoomLevel();
		return (scale);
	}

	/**
	 * Calculates zoom level to fit page height
	 */
	public int calcFitHeightZoomLevel()
	{
		// Calculate DPI to fit page height
		int dpi = (this.screenHeight - 10 - this.scrollBarWH) * vUserDPI * 100 / this.maxPageHeight;

		// Check if DPI allows us to fit width as well
		int width = maxPageWidth * dpi / (vUserDPI * 100);

		// If the page is too wide at that dpi, a horizontal scroll bar appears, so space for a
		// second bar is taken off.
		if (width > this.screenWidth)
		{
			dpi = (this.screenHeight - 10 - this.scrollBarWH - this.scrollBarWH) * vUserDPI * 100 / this.maxPageHeight;
		}

		// Convert DPI to scalefactor
		int scale = dpi * 100 / this.screenRes;
		return (scale);
	}

	/**
	 * Calculates zoom level to fit page to screen
	 */
	public int calcFitPageZoomLevel()
	{
		// Calculate scalefactor
		int dpiHorz = (this.screenWidth - 10 - this.scrollBarWH) * this.hUserDPI * 100 / this.maxPageWidth;
		int dpiVert = (this.screenHeight - 10 - this.scrollBarWH) * vUserDPI * 100 / this.maxPageHeight;
		int scale = Math.min(dpiHorz, dpiVert) * 100 / this.screenRes;
		return (scale);
	}

	/**
	 * Calculates zoom level to fit given page to screen
	 */
	public int calcFitPageZoomLevel(int pageNum)
	{
		// Calculate scalefactor
		XYRect pageRect = getUserRect(pageNum, true);
		int dpiHorz = (this.screenWidth - 10 - this.scrollBarWH) * this.hUserDPI * 100 / pageRect.width;
		int dpiVert = (this.screenHeight - 10 - this.scrollBarWH) * vUserDPI * 100 / pageRect.height;
		int scale = Math.min(dpiHorz, dpiVert) * 100 / this.screenRes;
		return (scale);
	}

	/**
	 * Calculates zoom level to fit portrait page to screen
	 */
	public int calcFitPortraitZoomLevel()
	{
		// Calculate scalefactor
		int horizScreen = Math.min(this.displayWidth, this.displayHeight);
		int vertScreen = Math.max(this.displayWidth, this.displayHeight);

		int dpiHorz = (horizScreen - 10 - this.scrollBarWH) * this.hUserDPI * 100 / this.maxPageWidth;
		int dpiVert = (vertScreen - 10 - this.scrollBarWH) * vUserDPI * 100 / this.maxPageHeight;
		int scale = Math.min(dpiHorz, dpiVert) * 100 / this.screenRes;
		return (scale);
	}

	/**
	 * Calculates zoom level to fit page width
	 */
	public int calcFitWidthZoomLevel()
	{
		// Calculate DPI to fit page width
		int dpi = (this.screenWidth - 10 - this.scrollBarWH) * this.hUserDPI * 100 / this.maxPageWidth;

		// Check if DPI allows us to fit height as well
		int height = maxPageHeight * dpi / (this.hUserDPI * 100);

		if (height > this.screenHeight)
		{
			dpi = (this.screenWidth - 10 - this.scrollBarWH - this.scrollBarWH) * this.hUserDPI * 100
					/ this.maxPageWidth;
		}

		// Convert DPI to scalefactor
		int scale = dpi * 100 / this.screenRes;
		return (scale);
	}

	/**
	 * Calculate zoom level needed to position page given width and height
	 */
	public int calcFitZoomLevel(int width, int height)
	{
		// Calculate horiz DPI for height
		int horizDPI = (this.screenWidth - 10 - this.scrollBarWH) * hUserDPI * 100 / width;

		// Check if DPI allows us to fit vertical height
		int testWidth = height * horizDPI / (this.hUserDPI * 100);

		// The width-driven dpi is checked against the height, and the height-driven dpi against
		// the width. A second scroll bar's space is taken off when the page overflows.
		if (testWidth > this.screenHeight)
		{
			// Must reduce horiz DPI
			horizDPI = (this.screenWidth - 10 - this.scrollBarWH - this.scrollBarWH) * hUserDPI * 100 / width;
		}

		// Calculate vert DPI for height
		int vertDPI = (this.screenHeight - 10 - this.scrollBarWH) * vUserDPI * 100 / height;

		// Check if DPI allows us to fit horizontal height
		int testHeight = width * vertDPI / (vUserDPI * 100);

		if (testHeight > this.screenWidth)
		{
			// Must reduce vert DPI
			vertDPI = (this.screenHeight - 10 - this.scrollBarWH - this.scrollBarWH) * vUserDPI * 100 / height;
		}

		// Return scalefactor
		int scale = Math.min(horizDPI * 100 / this.screenRes, vertDPI * 100 / this.screenRes);
		return (scale);
	}

	/**
	 * Calculate scalefactor and initializes page parameters
	 */
	public void calcPage(int scaleFactor, int pageNum)
	{
		this.readMode = false;
		this.curPageNum = pageNum;
		this.vDevDPI = this.hDevDPI = calcDPI(scaleFactor);
		calcPagePadding();
		invalidateScrollRange();
	}

	/**
	 * Calculate scaling factor for reflowed page.
	 */
	public void calcReflow(int scaleFactor, int pageNum, int screenWidth, int screenHeight, boolean init)
	{
		this.readMode = true;
		this.curPageNum = pageNum;
		// Same formula as calcDPI, but the scale factor is used directly; codes 0 to 3 are not
		// resolved here.
		this.vDevDPI = this.hDevDPI = this.screenRes * scaleFactor / 10000;
		calcPagePadding();

		// With init false, any previous reflow is dropped and lineLocs stays null, so the layout
		// below falls back to screen-sized pages.
		if (!init)
		{
			// No reflow blocks are made
			this.curPageReflowSize = 0;
			this.lineLocs = null;
		}
		else
		{
			// Calculate new dimensions for reflowable text
			this.curPageReflowSize = this.pdfRender.makeReflowBlocks(screenWidth, screenHeight, MARGIN, this.hDevDPI,
					this.hUserDPI, this.screenRes, this.layout, pageNum);

			// Make annotation blocks
			this.pdfRender.makeReflowAnnotationBlocks(pageNum, this.hDevDPI, this.hUserDPI);
		}

		// Create line locations on new Reflow page
		boolean singleRow = isContinuousLayout();
		boolean vertical = isVerticalLayout();

		if (this.curPageReflowSize > 0)
		{
			Vector<ReflowBlockObj> blockObjs = this.pdfRender.getReflowBlocks(pageNum);
			// Annotation blocks are cut into 20 pixel strips in continuous vertical layout, so
			// scrolling steps through them line by line. Example: a 45 pixel block gives 3 strips.
			int lineLength = 20;
			this.lineLocs = new Vector<LineLocation>(100, 50);
			// i is the block index and is incremented for every block, so LineLocation.blockNumber
			// indexes the same vector in render().
			int i = 0;

			Enumeration<ReflowBlockObj> e = blockObjs.elements();
			while (e.hasMoreElements())
			{
				ReflowBlockObj blockObj = e.nextElement();

				// Block type 1 is text, 2 and 3 are annotation blocks
				if (blockObj.type == 1)
				{
					int j = 0;
					Enumeration<Object> e3 = blockObj.objs.elements();

					while (e3.hasMoreElements())
					{
						Object obj = e3.nextElement();

						if (obj instanceof ReflowTextLineObj)
						{
							ReflowTextLineObj lineObj = (ReflowTextLineObj) obj;

							LineLocation loc = new LineLocation(lineObj.xBegin, lineObj.yBegin, lineObj.xEnd,
									lineObj.yEnd, 0, i, j);

							lineLocs.addElement(loc);
							j++;
						}
					}
				}
				else if ((blockObj.type == 2) || (blockObj.type == 3))
				{
					if (singleRow && vertical)
					{
						// Add annotation lines to line locations vector
						int begy = blockObj.yBegin;
						int numLines = (((blockObj.yEnd - blockObj.yBegin) + lineLength - 1) / lineLength);

						for (int j = 0; j < numLines; j++)
						{
							// Create new line location object
							LineLocation loc = new LineLocation(blockObj.xBegin, begy, blockObj.xEnd, begy
									+ lineLength, 1, i, j);

							lineLocs.addElement(loc);
							begy += lineLength;
						}
					}
					else
					{
						// Add new line location object
						LineLocation loc = new LineLocation(blockObj.xBegin, blockObj.yBegin, blockObj.xEnd,
								blockObj.yEnd, 1, i, 0);

						lineLocs.addElement(loc);
					}
				}
				i++;
			}
		}

		// Update scroll range and current page size
		if (singleRow)
		{
			if (vertical)
			{
				this.curPageReflowSize = Math.max(this.curPageReflowSize, screenHeight - this.pagePadY * 2);
			}
			else
			{
				// Horizontal continuous reflow is rounded up to whole screen widths, at least one.
				// Example: 1700 pixels on an 800 pixel screen becomes 3 panes, or 2400.
				int numPanes = Math.max(1, (this.curPageReflowSize + screenWidth - 1) / screenWidth);
				this.curPageReflowSize = numPanes * screenWidth;
			}
		}
		else
		{
			XYPoint pos = getFirstReflowPos();
			XYPoint lastPos = getLastReflowPos();

			if (vertical)
			{
				// Paged reflow length spans from the first position to the last page start, plus
				// one screen.
				this.curPageReflowSize = (lastPos.y - pos.y) + screenHeight;
			}
			else
			{
				this.curPageReflowSize = (lastPos.x - pos.x) + screenWidth;
			}
		}

		invalidateScrollRange();
	}

	/**
	 * Draw annotations for current page being displayed
	 */
	public void drawPageAnnotations(Canvas annotCanvas)
	{
		if (!this.readMode)
		{
			Paint paint = new Paint();
			RenderComps renderComps = new RenderComps(annotCanvas, paint, null);

			// Annotations are clipped against a large rect at least 10000 pixels per side instead
			// of the screen; the annotation canvas clips on its own.
			XYRect doubleRect = new XYRect(0, 0, Math.max(this.maxPageWidth * hDevDPI / this.hUserDPI, 10000),
					Math.max(this.maxPageHeight * hDevDPI / this.hUserDPI, 10000));

			int firstVisiblePage = getFirstVisiblePage(null);
			int lastVisiblePage = getLastVisiblePage(firstVisiblePage, null);
			for (int i = firstVisiblePage; i <= lastVisiblePage; i++)
			{
				// Position bitmap canvas at current page
				XYRect r = getDevRect(i);
				annotCanvas.save();

				if (this.rotation == 0)
				{
					annotCanvas.translate(r.x - this.scroll.x, r.y - this.scroll.y);
				}
				else if (this.rotation == 90)
				{
					annotCanvas.translate(r.x + r.width - this.scroll.x, r.y - this.scroll.y);
					annotCanvas.rotate(90);
				}
				else if (this.rotation == 180)
				{
					annotCanvas.translate(r.x + r.width - this.scroll.x, r.y + r.height - this.scroll.y);
					annotCanvas.rotate(180);
				}
				else if (this.rotation == 270)
				{
					annotCanvas.translate(r.x - this.scroll.x, r.y + r.height - this.scroll.y);
					annotCanvas.rotate(270);
				}

				// Draw annotations for this page
				boolean isCurPage = (i == this.curPageNum);

				if (isFitPagesLayout() && !isCurPage)
				{
					// Set dpi to fit pages layout and not current selected
					// page
					renderComps.setParms(calcDefaultDPI(), this.hUserDPI, 0, 0, doubleRect, new ColorMode());
				}
				else
				{
					// Set dpi for non fit page layout or for current selected
					// page
					renderComps.setParms(this.hDevDPI, this.hUserDPI, 0, 0, doubleRect, new ColorMode());
				}

				Vector<RenderObj> annots = this.pdfRender.getAnnotList().getRenderObjs(i);
				int numObjs = annots.size();

				for (int k = 0; k < numObjs; k++)
				{
					RenderObj obj = annots.elementAt(k);
					obj.render(renderComps);
				}

				annotCanvas.restore();
			}
		}
	}

	/**
	 * This observer method handles scrolling by posts update to thread and
	 * allowing thread to resume rendering and page/zoom changes by updating
	 * rendering on calling thread
	 */
	public void drawPages(Canvas mainCanvas, XYPoint newScrollPos, String statusMsg, boolean paint)
	{
		// Set scroll thread to paused state
		if (this.curPageNum != 0)
		{
			pause();

			// Scroll back buffer if necessary
			synchronized (this.clipAreas)
			{
				int dx = this.scroll.x - newScrollPos.x;
				int dy = this.scroll.y - newScrollPos.y;

				this.scroll(dx, dy);
				this.scroll.x = newScrollPos.x;
				this.scroll.y = newScrollPos.y;

				// Keep most visible page in place when page rects change
				int pageDXX = 0;
				int pageDYY = 0;
				int vertCtrPg = getMostVisiblePage(null);
				XYRect rect = getDevRect(vertCtrPg);

				int begVertPg = Math.max(1, vertCtrPg - 2);
				int endVertPg = Math.min(this.numPages, vertCtrPg + 2);

				// Calculate up to 5 page rects around the most visible page
				for (int i = begVertPg; i <= endVertPg; i++)
				{
					getDevRect(i, true);
				}

				XYRect rect2 = getDevRect(vertCtrPg);

				if (isVerticalLayout())
				{
					// Position middle page vertically
					pageDYY = rect2.y - rect.y;

					// When a small page changes height, half the difference is also taken off so
					// the page stays centered instead of top-anchored.
					if ((rect.height != rect2.height) && (rect.height < this.screenHeight))
					{
						pageDYY -= (rect.height - rect2.height) / 2;
					}
				}
				else
				{
					// Position middle page horizontally
					pageDXX = rect2.x - rect.x;

					if ((rect.width != rect2.width) && (rect.width < this.screenWidth))
					{
						pageDXX -= (rect.width - rect2.width) / 2;
					}
				}

				if ((pageDXX != 0) || (pageDYY != 0))
				{
					this.scroll.x += pageDXX;
					this.scroll.y += pageDYY;
					newScrollPos.x += pageDXX;
					newScrollPos.y += pageDYY;
					reset(true);
				}

				if (this.clipAreas.size() > 0)
				{
					// Background, paper and borders are repainted only when something changed;
					// otherwise an interrupted render just resumes into the remaining clip areas.
					if ((dx != 0) || (dy != 0) || (this.hDevDPI != this.lastDevDPI)
							|| (this.curPageNum != this.lastPageNum) || (this.lastNumObjs == 0) || (pageDXX != 0)
							|| (pageDYY != 0))
					{
						// Draw fringe and current page rectangles
						this.lastNumObjs = 0;

						int firstVisiblePage = getFirstVisiblePage(null);
						int lastVisiblePage = getLastVisiblePage(firstVisiblePage, null);

						drawBackground(this.bitmapCanvas, firstVisiblePage, lastVisiblePage);

						for (int i = firstVisiblePage; i <= lastVisiblePage; i++)
						{
							boolean forceRender = (i == this.curPageNum);
							XYRect r = getDevRect(i);
							drawPaper(this.bitmapCanvas, r, i, forceRender, statusMsg);
							drawBorder(this.bitmapCanvas, r, forceRender);
						}
					}
				}
			}

			// Remember current page and resolution
			this.lastDevDPI = this.hDevDPI;
			this.lastPageNum = this.curPageNum;

			// Single page reading mode renders on the calling thread before copying, so the full
			// page appears at once.
			if (this.readMode && isSinglePageLayout() && (this.clipAreas.size() > 0))
			{
				render();
			}

			// Copy bitmap to main canvas
			if (mainCanvas != null)
			{
				mainCanvas.drawBitmap(bm, 0, 0, null);
				drawColorFilter(mainCanvas);
			}

			if (this.clipAreas.size() > 0)
			{
				if (paint)
				{
					// Resume rendering (blocks if thread is waiting)
					synchronized (this)
					{
						this.state = STATE_RUNNING;
						this.notify();
					}
				}
				else
				{
					// Without background rendering treat whole screen as valid
					this.clipAreas.removeAllElements();
					this.validRect.set(0, 0, this.screenWidth, this.screenHeight);
				}
			}
		}
	}

	/**
	 * Retrieve back color
	 */
	public int getBackColor()
	{
		return (this.backColor);
	}

	/**
	 * Returns page rectangle in device coordinates (does not always include
	 * invisible margin panes)
	 */
	public XYRect getDevRect(int pageNum)
	{
		return getDevRect(pageNum, false);
	}

	/**
	 * Returns page rectangle in device coordinates (does not always include
	 * invisible margin panes)
	 */
	public XYRect getDevRect(int pageNum, boolean calcDimensions)
	{
		XYRect rect = new XYRect();

		if (this.readMode)
		{
			// Width and location set by reflow algorithm for current page
			if (isVerticalLayout())
			{
				rect.width = this.screenWidth;

				// Current page uses reflowed length if available
				int currentZoomLength = (this.curPageReflowSize > 0) ? this.curPageReflowSize : this.screenHeight;

				if (pageNum == this.curPageNum)
				{
					rect.height = currentZoomLength;
				}
				else
				{
					rect.height = this.screenHeight;
				}

				rect.x = 0;
				// Reflow pages are laid out as equal screen-sized panes separated by padding.
				// Pages after the current one shift by how much the current page's reflow length
				// differs from one screen.
				rect.y = getPagePadY() + (this.screenHeight + getPagePadY()) * (pageNum - 1);

				if (pageNum > this.curPageNum)
				{
					rect.y = rect.y - this.screenHeight + currentZoomLength;
				}
			}
			else
			{
				rect.height = this.screenHeight;

				// Current page uses reflowed length if available
				int currentZoomLength = (this.curPageReflowSize > 0) ? this.curPageReflowSize : this.screenWidth;

				if (pageNum == this.curPageNum)
				{
					rect.width = currentZoomLength;
				}
				else
				{
					rect.width = this.screenWidth;
				}

				rect.x = getPagePadX() + (this.screenWidth + getPagePadX()) * (pageNum - 1);
				rect.y = 0;

				if (pageNum > this.curPageNum)
				{
					rect.x = rect.x - this.screenWidth + currentZoomLength;
				}
			}
		}
		else
		{
			// Get page dimensions in user units
			XYRect userRect = getUserRect(pageNum, calcDimensions);

			// Determine height/width scaling factors
			// Scaling differs for the current page and in fit-pages layout
			int scalex;
			int scaley;
			boolean fixedSize = false;

			if (isFitPagesLayout())
			{
				// All pages use the default DPI
				scaley = scalex = calcDefaultDPI();
				fixedSize = true;
			}
			else
			{
				// Full size screen precision
				scalex = this.hDevDPI;
				scaley = this.vDevDPI;
			}

			if (pageNum == this.curPageNum)
			{
				// Use user-selected resolution for current page
				rect.width = userRect.width * this.hDevDPI / this.hUserDPI;
				rect.height = userRect.height * this.vDevDPI / this.vUserDPI;
			}
			else
			{
				// Use either fixed size or scaled size based on screen size
				rect.width = scalex * userRect.width / this.hUserDPI;
				rect.height = scaley * userRect.height / this.vUserDPI;
			}

			// Horizontal position of panes
			if (isVerticalLayout())
			{
				if (this.alignment == ALIGN_LEFT)
				{
					// Set horizontal location relative to left margin
					rect.x = this.pagePadX;
				}
				else if (this.alignment == ALIGN_HCENTER)
				{
					// Set horizontal location relative to left margin +
					// centered
					rect.x = Math.max(this.pagePadX + ((this.maxPageWidth - userRect.width) / 2) * scalex
							/ this.hUserDPI, (this.screenWidth - this.scrollBarWH - rect.width) / 2);
				}
				else
				{
					// Set horizontal location relative to right margin
					rect.x = Math.max(this.pagePadX, this.screenWidth - this.scrollBarWH - rect.width - this.pagePadX);
				}

				// Vertical position of panes
				int justify = (int) ((long) scalex * userRect.y / this.hUserDPI);
				// Adds one pagePadY per page number, so page n has n gaps above it, including the
				// top margin.
				rect.y = justify + this.pagePadY * pageNum;

				// A single page, or one page in total, smaller than the screen is centered
				// vertically. A lone page in hcenter mode is also centered exactly, ignoring the
				// scroll bar.
				if ((isSinglePageLayout() || (this.numPages == 1))
						&& ((rect.height + (this.pagePadY * 2)) < this.screenHeight))
				{
					rect.y = rect.y + (this.screenHeight - (rect.height + (this.pagePadY * 2))) / 2;

					// If 1 page align horizontally
					if ((this.numPages == 1) && ((rect.width + (this.pagePadX * 2)) < this.screenWidth)
							&& this.alignment == ALIGN_HCENTER)
					{
						rect.x = (this.screenWidth - rect.width) / 2;
					}
				}
			}
			else
			{
				// Horizontal position of panes
				rect.x = (int) ((long) scalex * userRect.x / this.hUserDPI) + this.pagePadX * pageNum;

				if (fixedSize)
				{
					// Center pages vertically
					rect.y = Math.max(this.pagePadY, (this.screenHeight - this.scrollBarWH - rect.height) / 2);
				}
				else
				{
					// Center pages relative to top margin
					rect.y = Math.max(this.pagePadY + ((this.maxPageHeight - userRect.height) / 2) * scaley
							/ this.vUserDPI, (this.screenHeight - this.scrollBarWH - rect.height) / 2);
				}

				// Fit-pages horizontal layout: pages after the current one move by the extra width
				// of the zoomed current page. Other pages follow the vertical scroll, so they stay
				// in view while the current page scrolls.
				if (fixedSize && (this.curPageNum > 0))
				{
					// Pretend current page has been resized
					if (pageNum > this.curPageNum)
					{
						// Offset by difference in scaled current page width
						XYRect currentUserRect = getUserRect(this.curPageNum, calcDimensions);
						rect.x += currentUserRect.width * this.hDevDPI / this.hUserDPI - currentUserRect.width * scalex
								/ this.hUserDPI;
					}

					if (pageNum != this.curPageNum)
					{
						// Translate by vertical scroll amount
						rect.y += this.scroll.y;
					}
				}
			}
		}

		return (rect);
	}

	/**
	 * Retrieves the first position for text reflow on current page
	 */
	public XYPoint getFirstReflowPos()
	{
		// Get current page rectangle
		XYRect rect = getDevRect(this.curPageNum);
		XYPoint pos = new XYPoint(rect.x, rect.y);
		return (pos);
	}

	/**
	 * Retrieves number of first visible page (can be after some partially
	 * visible pages in vertical orientation)
	 */
	public int getFirstVisiblePage(XYPoint pt)
	{
		int start = getMostVisiblePage(null);
		int top;

		if (isVerticalLayout())
		{
			// Vertical layout
			top = (pt == null) ? this.scroll.y : pt.y;

			// Steps back from the most visible page while pages still reach below the top edge,
			// then scans forward to the first page whose bottom is past it.
			for (int i = start; i >= 1; i--)
			{
				XYRect r = getDevRect(i);

				if ((r.y + r.height) > top)
				{
					start--;
				}
				else
				{
					break;
				}
			}
			start = Math.max(1, start);

			for (int i = start; i <= this.numPages; i++)
			{
				XYRect r = getDevRect(i);

				if ((r.y + r.height) > top)
				{
					return (i);
				}
			}
		}
		else
		{
			// Horizontal layout
			int left = (pt == null) ? this.scroll.x : pt.x;

			for (int i = start; i >= 1; i--)
			{
				XYRect r = getDevRect(i);

				if ((r.x + r.width) > left)
				{
					start--;
				}
				else
				{
					break;
				}
			}
			start = Math.max(1, start);

			for (int i = start; i <= this.numPages; i++)
			{
				XYRect r = getDevRect(i);

				if ((r.x + r.width) > left)
				{
					return (i);
				}
			}
		}

		// Returns 1 when no page matches.
		return (1);
	}

	/**
	 * Return count of currently rendered objects
	 */
	public int getLastNumObjs()
	{
		return (this.lastNumObjs);
	}

	/**
	 * Retrieves the last position for text reflow on current page
	 */
	public XYPoint getLastReflowPos()
	{
		XYPoint pos = getFirstReflowPos();
		XYPoint newPos;

		// Move through paragraph to retrieve last position
		while ((newPos = getNextReflowPos(pos)) != null)
		{
			pos = newPos;
		}

		return (pos);
	}

	/**
	 * Retrieves number of last visible page (can be before some partially
	 * visible pages in vertical orientation)
	 */
	public int getLastVisiblePage(int firstpg, XYPoint pt)
	{
		int lastVisiblePage = firstpg;

		// Account for intersection of partially visible page
		int deltaPix;

		if (isVerticalLayout())
		{
			deltaPix = (pt == null) ? this.scroll.y : pt.y;
		}
		else
		{
			deltaPix = (pt == null) ? this.scroll.x : pt.x;
		}

		int startAt = lastVisiblePage + 1;

		for (int i = startAt; i <= this.numPages; i++)
		{
			XYRect r = getDevRect(i);
			if (isVerticalLayout())
			{
				// Pages after firstpg count while their leading edge is before the screen's far
				// edge; the scan stops at the first page starting beyond it.
				if (r.y < (deltaPix + this.screenHeight))
				{
					lastVisiblePage = i;
				}
				else
				{
					break;
				}
			}
			else
			{
				// Horizontal layout
				if (r.x < (deltaPix + this.screenWidth))
				{
					lastVisiblePage = i;
				}
				else
				{
					break;
				}
			}
		}

		return (lastVisiblePage);
	}

	/**
	 * Check the page layout
	 */
	public int getLayout()
	{
		return (this.layout);
	}

	/**
	 * Retrieves page number of page most visible on screen
	 */
	public int getMostVisiblePage(XYPoint scroll)
	{
		if (isVerticalLayout())
		{
			// First/last page at either end of the scroll range
			int scrollMin = (scroll == null) ? this.scroll.y : scroll.y;

			// Scroll positions at either end of the range snap to the first or last page, even if
			// another page fills more of the screen.
			if (scrollMin <= this.pagePadY)
			{
				return (1);
			}

			if (scrollMin >= getScrollRange().y - this.screenHeight - this.pagePadY)
			{
				return (this.numPages);
			}

			// Calculate vertical center coordinate
			int centery = (scrollMin + (this.screenHeight / 2));
			int padyhalf = this.pagePadY / 2;
			int start = this.curPageNum;

			for (int i = start; i >= 1; i--)
			{
				XYRect r = getDevRect(i);

				if ((r.y + r.height + padyhalf) > scrollMin)
				{
					start--;
				}
				else
				{
					break;
				}
			}

			start = Math.max(1, start);

			for (int i = start; i <= this.numPages; i++)
			{
				XYRect r = getDevRect(i);

				// The page containing the screen's center line counts as most visible, and half
				// the padding on each side belongs to the page. If none matches, 1 is returned.
				if ((centery >= (r.y - padyhalf)) && (centery <= (r.y + r.height + padyhalf)))
				{
					return (i);
				}
			}
		}
		else
		{
			// Horizontal layout
			int scrollMin = (scroll == null) ? this.scroll.x : scroll.x;

			if (scrollMin <= this.pagePadX)
			{
				return (1);
			}

			if (scrollMin >= getScrollRange().x - this.screenWidth - this.pagePadX)
			{
				return (this.numPages);
			}

			// Calculate horizontal center coordinate
			int centerx = (scrollMin + (this.screenWidth / 2));
			int padxhalf = this.pagePadX / 2;
			int start = this.curPageNum;

			for (int i = start; i >= 1; i--)
			{
				XYRect r = getDevRect(i);

				if ((r.x + r.width + padxhalf) > scrollMin)
				{
					start--;
				}
				else
				{
					break;
				}
			}

			start = Math.max(1, start);

			for (int i = start; i <= this.numPages; i++)
			{
				XYRect r = getDevRect(i);

				if ((centerx >= (r.x - padxhalf)) && (centerx <= (r.x + r.width + padxhalf)))
				{
					return (i);
				}
			}
		}

		return (1);
	}

	/**
	 * Retrieves the next position for text reflow on current page
	 */
	public XYPoint getNextReflowPos(XYPoint pt)
	{
		XYPoint pos = null;
		if ((this.lineLocs != null) && (this.lineLocs.size() > 0))
		{
			// Find first line x coordinate greater than scroll width within
			// range
			XYRect rect = getDevRect(this.curPageNum);

			if (isVerticalLayout())
			{
				int scrollYEnd = pt.y + this.screenHeight;
				int numlines = lineLocs.size();

				for (int i = 0; i < numlines; i++)
				{
					LineLocation loc = lineLocs.elementAt(i);

					// Finds the first line that ends past the bottom of the screen and returns its
					// top, less two margins, as the next screen start. Null means the last screen
					// has been reached.
					if ((loc.yEnd + rect.y) > scrollYEnd)
					{
						// Create new reflow position point (a full screen further on when the
						// line starts at or above the current position)
						int nextY = loc.yBegin + rect.y - (MARGIN * 2);
						pos = new XYPoint(rect.x, (nextY > pt.y) ? nextY : scrollYEnd);
						break;
					}
				}
			}
			else
			{
				int scrollXEnd = pt.x + this.screenWidth;
				int numlines = this.lineLocs.size();

				for (int i = 0; i < numlines; i++)
				{
					LineLocation loc = this.lineLocs.elementAt(i);

					if ((loc.xBegin + rect.x) > scrollXEnd)
					{
						// Create new reflow position point
						pos = new XYPoint(loc.xBegin + rect.x - MARGIN, rect.y);
						break;
					}
				}
			}
		}

		return (pos);
	}

	/**
	 * Get orientation
	 */
	public int getOrientation()
	{
		return (this.orientation);
	}

	/**
	 * Retrieves page number under point if one exists and 1 otherwise
	 */
	public int getPageFromPoint(XYPoint pt)
	{
		int start = getFirstVisiblePage(null);

		if (isVerticalLayout())
		{
			int vCoord = pt.y + this.scroll.y;

			for (int i = start; i <= this.numPages; i++)
			{
				XYRect r = getDevRect(i);

				if ((vCoord >= (r.y - this.pagePadY)) && (vCoord <= (r.y + r.height + this.pagePadY)))
				{
					return (i);
				}
			}
		}
		else
		{
			// Horizontal layout
			int hCoord = pt.x + this.scroll.x;

			for (int i = start; i <= this.numPages; i++)
			{
				XYRect r = getDevRect(i);

				if ((hCoord >= (r.x - this.pagePadX)) && (hCoord <= (r.x + r.width + this.pagePadX)))
				{
					return (i);
				}
			}
		}

		// Page is 1 if no page exists at location
		return (1);
	}

	/**
	 * Retrieves horizontal margins in pixels
	 */
	public int getPagePadX()
	{
		return (this.pagePadX);
	}

	/**
	 * Retrieves vertical margins in pixels
	 */
	public int getPagePadY()
	{
		return (this.pagePadY);
	}

	/**
	 * Retrieves the previous position for text reflow on current page
	 */
	public XYPoint getPrevReflowPos(XYPoint pt)
	{
		XYPoint pos = null;

		if ((this.lineLocs != null) && (this.lineLocs.size() > 0))
		{
			XYPoint nextPos;
			XYPoint lastPos = getFirstReflowPos();

			// Search forward from the first position
			if (isVerticalLayout())
			{
				// Stop at last position before given point
				while ((lastPos != null) && (lastPos.y < pt.y))
				{
					nextPos = getNextReflowPos(lastPos);
					pos = lastPos;
					lastPos = nextPos;
				}
			}
			else
			{
				// Stop at last position before given point
				while ((lastPos != null) && (lastPos.x < pt.x))
				{
					nextPos = getNextReflowPos(lastPos);
					pos = lastPos;
					lastPos = nextPos;
				}
			}
		}

		return (pos);
	}

	/**
	 * Check the page rotation
	 */
	public int getRotation()
	{
		return (this.rotation);
	}

	/**
	 * Retrieve screen height
	 */
	public int getScreenHeight()
	{
		return this.screenHeight;
	}

	/**
	 * Retrieve screen width
	 */
	public int getScreenWidth()
	{
		return this.screenWidth;
	}

	/**
	 * Calculates scroll range
	 */
	public XYPoint getScrollRange()
	{
		// Calculate scroll range if invalid
		if (!isScrollRangeValid())
		{
			XYRect rect = getDevRect(this.numPages);

			if (isVerticalLayout())
			{
				if (this.readMode)
				{
					this.scrollRange.x = 0;
				}
				else
				{
					// The cross-axis range is the widest page at device dpi plus padding on both
					// sides; both axes use the horizontal dpi.
					this.scrollRange.x = this.maxPageWidth * hDevDPI / this.hUserDPI + (getPagePadX() * 2);
				}

				// A range of 0,0 marks it invalid, and it is recomputed from the last page rect
				// the next time it is requested.
				this.scrollRange.y = rect.y + rect.height + getPagePadY();
			}
			else
			{
				if (this.readMode)
				{
					this.scrollRange.y = 0;
				}
				else if (isFitPagesLayout())
				{
					XYRect userRect = getUserRect(this.curPageNum, true);
					this.scrollRange.y = userRect.height * hDevDPI / this.hUserDPI + (getPagePadY() * 2);
				}
				else
				{
					this.scrollRange.y = this.maxPageHeight * this.hDevDPI / this.hUserDPI + (getPagePadY() * 2);
				}

				this.scrollRange.x = rect.x + rect.width + getPagePadX();
			}
		}

		return (this.scrollRange);
	}

	/**
	 * Get user rectangle corresponding to page number
	 */
	public XYRect getUserRect(int pageNum, boolean calcDimensions)
	{
		XYRect rect;

		// A cached rect is returned as the same object, and later layout updates change its x and
		// y in place.
		if (this.userRects[pageNum] != null)
		{
			// Rectangle already calculated
			rect = this.userRects[pageNum];
		}
		else
		{
			rect = new XYRect();

			// Without calcDimensions, default sizes are used and nothing is cached, so the page is
			// measured again later.
			if (calcDimensions)
			{
				XYDimension dim = pdfRender.getPageDimensions(pageNum, this.hUserDPI, this.vUserDPI);
				rect.width = dim.width;
				rect.height = dim.height;

				// Quarter-turn rotations swap width and height. initUserRects must run after a
				// rotation change so cached rects are rebuilt.
				if ((this.rotation == 90) || (this.rotation == 270))
				{
					int temp = rect.width;
					rect.width = rect.height;
					rect.height = temp;
				}

				// Cache calculated rectangle
				this.userRects[pageNum] = rect;
			}
			else
			{
				rect.width = this.defPageWidth;
				rect.height = this.defPageHeight;
			}

			// Go through all preceding or following dimensions to position this
			// one
			if (isVerticalLayout())
			{
				// Position is taken from the previous page if it is cached; otherwise it is summed
				// from cached or default sizes for pages 1..pageNum-1.
				if (this.userRects[pageNum - 1] != null)
				{
					rect.y = this.userRects[pageNum - 1].y + this.userRects[pageNum - 1].height;
				}
				else
				{
					for (int i = 1; i < pageNum; i++)
					{
						XYRect prevRect = this.userRects[i];
						if (prevRect != null)
						{
							rect.y = prevRect.y + prevRect.height;
						}
						else
						{
							// Use default height
							rect.y += this.defPageHeight;
						}
					}
				}

				// A page whose size differs from the default moves every later cached page by the
				// difference.
				if (rect.height != this.defPageHeight)
				{
					// Reposition pages that follow this one
					int nextRectY = rect.y + rect.height;

					for (int i = pageNum + 1; i < this.userRects.length; i++)
					{
						XYRect nextRect = this.userRects[i];
						if (nextRect != null)
						{
							nextRect.y = nextRectY;
							nextRectY += nextRect.height;
						}
						else
						{
							nextRectY += this.defPageHeight;
						}
					}
				}
			}
			else
			{
				// Horizontal layout
				if (this.userRects[pageNum - 1] != null)
				{
					rect.x = this.userRects[pageNum - 1].x + this.userRects[pageNum - 1].width;
				}
				else
				{
					for (int i = 1; i < pageNum; i++)
					{
						XYRect prevRect = this.userRects[i];

						if (prevRect != null)
						{
							rect.x = prevRect.x + prevRect.width;
						}
						else
						{
							// Use default width
							rect.x += this.defPageWidth;
						}
					}
				}

				if (rect.width != this.defPageWidth)
				{
					// Reposition pages that follow this one
					int nextRectX = rect.x + rect.width;

					for (int i = pageNum + 1; i < this.userRects.length; i++)
					{
						XYRect nextRect = this.userRects[i];
						if (nextRect != null)
						{
							nextRect.x = nextRectX;
							nextRectX += nextRect.width;
						}
						else
						{
							nextRectX += this.defPageWidth;
						}
					}
				}
			}

			// If width/height differs from default width/height or a new min
			// or max
			// see if this affects maximum page extents
			if ((rect.width != this.defPageWidth) || (rect.height != this.defPageHeight)
					|| (rect.width < this.minPageWidth) || (rect.width > this.maxPageWidth)
					|| (rect.height < this.minPageHeight) || (rect.height > this.maxPageHeight))
			{
				// Invalidate scroll range
				invalidateScrollRange();

				// Keep min/max dimensions up to date
				if (rect.width < this.minPageWidth)
				{
					// A new minimum width changes single page padding, so the padding is
					// recalculated.
					this.minPageWidth = rect.width;
					calcPagePadding();
				}
				else if (rect.width > this.maxPageWidth)
				{
					this.maxPageWidth = rect.width;
				}

				if (rect.height < this.minPageHeight)
				{
					this.minPageHeight = rect.height;
				}
				else if (rect.height > this.maxPageHeight)
				{
					this.maxPageHeight = rect.height;
				}
			}
		}
		return (rect);
	}

	/**
	 * Check if scroll thread cancelled
	 */
	public boolean isCancelled()
	{
		return (this.cancelled);
	}

	/**
	 * Check whether layout is continuous (or single page)
	 */
	public boolean isContinuousLayout()
	{
		return ((this.layout & LAYOUT_CONTINUOUS) == LAYOUT_CONTINUOUS);
	}

	/**
	 * Check whether layout is fit pages (otherwise fit current page)
	 */
	public boolean isFitPagesLayout()
	{
		return ((this.layout & LAYOUT_FITPAGES) == LAYOUT_FITPAGES);
	}

	/**
	 * Check whether layout is horizontal (otherwise vertical)
	 */
	public boolean isHorizontalLayout()
	{
		return ((this.layout & LAYOUT_HORIZONTAL) == LAYOUT_HORIZONTAL);
	}

	/**
	 * Check whether page is currently visible
	 */
	public boolean isPageVisible(int pageNum)
	{
		boolean visible = true;

		if (pageNum != this.curPageNum)
		{
			XYRect scrollRect = new XYRect(this.scroll.x, this.scroll.y, this.screenWidth, this.screenHeight);
			XYRect r = getDevRect(pageNum);

			if (isVerticalLayout())
			{
				if (r.y > (scrollRect.y + scrollRect.height))
				{
					visible = false;
				}
				else if ((r.y + r.height) < scrollRect.y)
				{
					visible = false;
				}
			}
			else
			{
				if (r.x > (scrollRect.x + scrollRect.width))
				{
					visible = false;
				}
				else if ((r.x + r.width) < scrollRect.x)
				{
					visible = false;
				}
			}
		}

		return (visible);
	}

	/**
	 * Check whether rendering in progress
	 */
	public boolean isRendering()
	{
		return (this.state == STATE_RUNNING);
	}

	/**
	 * Check whether single-page layout (otherwise multi-page)
	 */
	public boolean isSinglePageLayout()
	{
		return ((this.layout & LAYOUT_SINGLEPAGE) == LAYOUT_SINGLEPAGE);
	}

	/**
	 * Check whether vertical layout (otherwise horizontal)
	 */
	public boolean isVerticalLayout()
	{
		return ((this.layout & LAYOUT_VERTICAL) == LAYOUT_VERTICAL);
	}

	/**
	 * Resets display area on document load or changing parameters such as zoom
	 * page layout and rotation
	 */
	public void reset(boolean invalidate)
	{
		// Pause thread
		pause();

		// Clear any saved clip areas
		synchronized (this.clipAreas)
		{
			if (invalidate)
			{
				// Total rendering needed
				this.lastNumObjs = 0;
			}

			this.clipAreas.removeAllElements();
			this.clipAreas.addElement(new XYRect(0, 0, this.screenWidth, this.screenHeight));

			// Everything is invalid
			this.validRect.set(0, 0, 0, 0);
		}
	}

	/**
	 * Runs rendering thread in background
	 */
	public void run()
	{
		// Loops until stopped. The monitor is held across render(), so pause, reset and drawPages
		// block while a pass runs.
		for (;;)
		{
			synchronized (this)
			{
				try
				{
					// Wait for rendering request
					while (this.state == STATE_PAUSED)
					{
						wait();
					}

					if (this.state == STATE_RUNNING)
					{
						// Do the rendering
						render();
					}
				}
				catch (InterruptedException e)
				{
					// Shut down if thread stopped
					if (this.state == STATE_STOPPED)
					{
						return;
					}

					// Set to paused state
					this.state = STATE_PAUSED;
				}
				finally
				{
					// After each pass or interrupt the state returns to paused, so every render
					// needs a new request from drawPages.
					if (this.state == STATE_STOPPED)
					{
						return;
					}

					// Set to paused state
					this.state = STATE_PAUSED;
				}
			}
		}
	}

	/**
	 * Method to set page alignment
	 */
	public void setAlignment(int alignVal)
	{
		// Reset runs first so any render in progress finishes before the alignment changes page
		// positions.
		reset(true);
		this.alignment = alignVal;
	}

	/**
	 * Sets background color
	 */
	public void setBackColor(int backColor)
	{
		this.backColor = backColor;
	}

	/**
	 * Sets background drawable
	 */
	public void setBackDrawable(Drawable backDrawable)
	{
		this.backDrawable = backDrawable;
	}

	/**
	 * Sets color filter
	 */
	public void setColorFilter(int colorFilter)
	{
		this.colorFilter = colorFilter;
	}

	/**
	 * Method to set page layout
	 */
	public void setLayout(int newlayout)
	{
		if (this.layout != newlayout)
		{
			// User rects are rebuilt because layout direction changes whether pages stack by x or
			// by y.
			reset(true);
			this.layout = newlayout;
			initUserRects();
			calcPagePadding();
			invalidateScrollRange();
		}
	}

	/**
	 * Set orientation
	 */
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	/**
	 * Method to set page rotation
	 */
	public void setRotation(int rotation)
	{
		if (this.rotation != rotation)
		{
			reset(true);
			this.rotation = rotation;
			initUserRects();
			calcPagePadding();
			invalidateScrollRange();
		}
	}

	/**
	 * Set screen size
	 */
	public void setScreenSize(int screenWidth, int screenHeight)
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * Shuts down scroll thread
	 */
	public void stop()
	{
		// Stop rendering thread if in progress
		this.cancelled = true;

		synchronized (this)
		{
			// Tell rendering thread to stop
			this.state = STATE_STOPPED;
			this.notify();
		}

		try
		{
			// Wait for rendering to stop
			this.thread.join();
		}
		catch (InterruptedException err)
		{
		}

		// Release all instance members
		this.thread = null;

		if (this.bm != null)
		{
			this.bm.recycle();
			this.bm = null;
		}

		this.bitmapCanvas = null;
		this.pdfRender = null;
		this.pdfObserver = null;
		this.backDrawable = null;
	}

	/**
	 * Updates display size
	 */
	public void updateDisplaySize(int width, int height)
	{
		// Only recreate bitmap and canvas if necessary
		int rbSize = Math.max(width, height);
		// The bitmap is a square of the larger side, so rotating the display needs no new bitmap.
		// It is only ever grown.
		if ((this.bm != null) && ((this.bm.getWidth() < rbSize) || (this.bm.getHeight() < rbSize)))
		{
			reset(true);
			this.bm.recycle();
			this.bm = Bitmap.createBitmap(rbSize, rbSize, Bitmap.Config.RGB_565);
			this.bitmapCanvas.setBitmap(this.bm);
		}
	}

	/**
	 * Set last scroll point to resume rendering downwards
	 */
	public void updateScroll(XYPoint pt)
	{
		this.scroll.x = pt.x;
		this.scroll.y = pt.y;
	}

}
