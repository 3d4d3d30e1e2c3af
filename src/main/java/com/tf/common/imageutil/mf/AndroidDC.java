/*
 * Plays metafile drawing records back onto an Android Canvas. Each record method maps logical
 * coordinates through the shared gdiState, builds an android.graphics.Path and strokes or fills it
 * on g2. Between beginPath and endPath the figures go into recordPaths instead, and fillPath,
 * strokePath, strokeAndFillPath or selectClipPath later use and reset them. One Paint is shared by
 * every draw, so most methods save and restore its style and colour around their own work. The
 * clip is kept both as a Region in gdiState and as a canvas save level managed by replaceClip. g2
 * is null until setOffScreenMode or setOnScreenMode runs, so one of them must come before any
 * drawing record.
 */
package com.tf.common.imageutil.mf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.ExtLogFontW;
import com.tf.common.imageutil.mf.data.ExtLogPen;
import com.tf.common.imageutil.mf.data.LogBrush32;
import com.tf.common.imageutil.mf.data.LogFont;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.data.RgnData;
import com.tf.common.imageutil.mf.data.StrokeAttr;
import com.tf.common.imageutil.mf.gdi.AndroidExtGDIPen;
import com.tf.common.imageutil.mf.gdi.AndroidGDIBrush;
import com.tf.common.imageutil.mf.gdi.AndroidGDIFont;
import com.tf.common.imageutil.mf.gdi.AndroidGDIPen;
import com.tf.common.imageutil.mf.gdi.AndroidGDIState;
import com.tf.common.imageutil.mf.gdi.DrawingCanvas;
import com.tf.common.imageutil.mf.gdi.GDIFont;
import com.tf.common.imageutil.mf.gdi.GDIObject;
import com.tf.common.imageutil.mf.gdi.GDIPen;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

/**
 * Android version of DC
 */
public final class AndroidDC extends JDC<Canvas, Path, Drawable, Region> {
	
	/**
	 * Log tag shared by the debug and error output of this class.
	 */
	private static final String	tag	= "AndroidDC";
	
	/**
	 * When true, every clip method returns at once and the canvas is never clipped by the records.
	 */
	private boolean				DISABLE_CLIP	= false;

	private View				comp;
	/**
	 * The single Paint used by every draw call. Colour, style, Xfermode and shader set on it
	 * persist between records unless a method puts them back.
	 */
	private Paint				paint			= new Paint();
	/**
	 * Target canvas. It is the bitmap's own canvas in off-screen mode or the caller's canvas in
	 * on-screen mode.
	 */
	private Canvas 				g2      		= null;
	
	/**
	 * Off-screen image, created by setOffScreenMode and wrapped by getImage while mode is 1.
	 */
	private Bitmap img;

	/** The canvas save count under the clip of the records; 0 while none is set. */
	private int clipBase = 0;
	
	/**
	 * Pairs g2 with paint for the GDI objects. Both mode setters rebuild it so it always wraps the
	 * current canvas.
	 */
	private DrawingCanvas<Canvas, Paint> drawingCanvas = new DrawingCanvas<Canvas, Paint>();
	
	/**
	 * @param value initial value for the GDI state
	 * @param isEMF EMFであるなら true
	 */
	public AndroidDC(int value, boolean isEMF) {
		super();
		// The GDI state holds mapping, current position, selected objects, clip and save count for
		// the whole playback.
		gdiState = new AndroidGDIState(value, isEMF);
	}
	
	/**
	 * Constrauctor 事後イメージ領域アサイン
	 * @param isEMF EMFであるなら true 
	 */
	public AndroidDC(boolean isEMF) {
		super();
		// Same as above, but the state starts from its default value.
		gdiState = new AndroidGDIState(isEMF);
	}
	
	/**
	 * Figures collected while recordPath is true. beginPath does not clear it; only the consumers
	 * of the path reset it.
	 */
	private Path recordPaths = new Path();
	/**
	 * Excluded rectangles, already in device coordinates, collected by excludeClipRect until
	 * uniteExcludeClipRects subtracts them from the clip and resets the path.
	 */
	public Path exclude = new Path();
	
	/**
	 * Error logging is off, so LOGERROR writes nothing. Its callers still build their
	 * String.format text before the check.
	 */
	private boolean LOGERROR = false;
	private void LOGERROR(String tag, String string) {
		if (LOGERROR) {
			Log.e(tag, string);
		}
	}

	/**
	 * Maps the polygon fill mode of gdiState to a Path fill type: 1 gives even-odd, 2 gives
	 * winding, and any other value falls back to even-odd.
	 */
	private final Path.FillType getFillType(int value) {
		switch (value) {
			case 1: 	return Path.FillType.EVEN_ODD;
			case 2: 	return Path.FillType.WINDING;
			default: 	return Path.FillType.EVEN_ODD;
		}
	}

	/**
	 * Sets the clip of the canvas to the path, or removes the clip of the records for null.
	 * Region.Op.REPLACE is refused for apps that target API 28 and later, so the canvas goes back
	 * to the level under the last clip (clipBase) and intersects from there.
	 */
	private void replaceClip(Path clip) {
		// restoreToCount(clipBase) drops the previous clip, and it also pops every canvas save
		// made after that clip was set, such as a later saveDC level.
		if (clipBase > 0) {
			g2.restoreToCount(clipBase);
		}
		// Cleared first so that a null clip leaves no save level to unwind next time.
		clipBase = 0;
		if (clip != null) {
			// save() returns the count from before this save, so restoring to it later removes
			// exactly this clip. clipPath still intersects with any clip below that level, such as
			// one set by the caller.
			clipBase = g2.save();
			g2.clipPath(clip);
		}
	}

	/** Also takes the clip of the records off the canvas, which may belong to the caller. */
	@Override
	public void flush() {
		super.flush();
		// flush may run before any canvas is attached, and replaceClip would fail on a null g2.
		if (g2 != null) {
			replaceClip((Path) null);
		}
	}

	/**
	 * Rect overload of replaceClip. The rectangle becomes a clockwise path, which is then used as
	 * the clip.
	 */
	private void replaceClip(Rect clip) {
		Path path = new Path();
		path.addRect(new RectF(clip), Path.Direction.CW);
		replaceClip(path);
	}

	/**
	 * The whole view in device pixels. Clip methods use it as the area that means "no clip".
	 */
	private final Rect getViewRect() {
		MFRectF swingSize = gdiState.getSize();
		return roundOut(swingSize);			
	}
	
	/**
	 * Rounds outward so the integer rectangle covers the float one. For example, (0.4, 1.6, 10.2,
	 * 20.0) becomes (0, 1, 11, 20).
	 */
	private Rect roundOut(MFRectF newRect) {
		return new Rect(
			(int) Math.floor(newRect.left),
			(int) Math.floor(newRect.top),
			(int) Math.ceil(newRect.right),
			(int) Math.ceil(newRect.bottom));
	}

	/**
	 * Draws a line from the current position to the start of a circular arc, then the arc itself,
	 * and leaves the current position at the arc's end. In path mode both go into recordPaths.
	 */
	@Override
	public final void angleArc(int x, int y, int r, float degStartAngle, float degArc) {

		// draw the path of the arc but not to fill it up. This is to convert from
		// a mfrect to an arc2d we have to put start arc and arc in degree
		Path arc2d = new Path();

		// Bounding box of the circle around (x, y). For example, x=5, y=5, r=10 gives (-5, -5, 15,
		// 15).
		MFRectF mfrect = new MFRectF(x - r, y - r, x + r, y + r);			//left top bottom right
		MFRectF rect2d = mfrect;

		float startAngle = degStartAngle; //deg start angle can be <0 or >360
		float arcAngle = degArc; //deg arc can also be < 0 or > 360
		arc2d.addArc(new RectF(rect2d.left, rect2d.top, rect2d.right, rect2d.bottom), startAngle, arcAngle);

		// get starting point of the arc
		MFPointF st2d = getStartPoint(mfrect.left, mfrect.top, mfrect.width(), mfrect.height(), degStartAngle);

		// get ending point of the arc
		MFPointF end2d = getEndPoint(mfrect.left, mfrect.top, mfrect.width(), mfrect.height(), degStartAngle, degArc);

		// draw the line up to the start point of the arc
		Path line2d = new Path();
		// The current position is kept in device coordinates, because every move stores a mapped
		// point, so only the arc start needs mapping here.
		line2d.moveTo(gdiState.getCurrentPosition().x, gdiState.getCurrentPosition().y);
		MFPointF mappedStart = gdiState.mapPoint(st2d);
		line2d.lineTo(mappedStart.x, mappedStart.y);

		// In path mode only the connecting segment is appended. Outside path mode it is stroked
		// with the current pen.
		if (recordPath == true) {
			recordPaths.lineTo(mappedStart.x, mappedStart.y);
		} else {
			drawLine(line2d);
		}

		// draw the arc
		drawArcByType(mfrect, st2d, end2d, 0);

		// move to the ending point of the arc
		MFPointF mappedEnd = gdiState.mapPoint(end2d);
		// Updating the current position lets the next LineTo or PolyLineTo continue from the end
		// of the arc.
		gdiState.moveTo(mappedEnd);
		
		if (recordPath == true)
			recordPaths.moveTo(mappedEnd.x, mappedEnd.y);
	}

	/**
	 * Like angleArc, but the arc comes from a bounding rectangle and two points. A line runs from
	 * the current position to the arc start, and the current position ends at the arc end.
	 */
	@Override
	public final void arcTo(MFRectF arcRect, MFPointF arcStart, MFPointF arcEnd) {
		DEBUG.DEBUG(tag, "arcTo(start=%f, %f, end=%f, %f)", arcStart.x, arcStart.y, arcEnd.x, arcEnd.y);
		
		MFPointF mappedStart = gdiState.mapPoint(arcStart);
		MFPointF mappedEnd = gdiState.mapPoint(arcEnd);
		MFPointF currentPosition = gdiState.getCurrentPosition();
		
		Path line = new Path();
		line.moveTo(currentPosition.x, currentPosition.y);
		line.lineTo(mappedStart.x, mappedStart.y);
		
		if (recordPath == true) {
			// A Path with no moveTo starts at (0, 0), so the first segment after beginPath must
			// open a contour at the arc start.
			if (startPath == true) {
				recordPaths.moveTo(mappedStart.x, mappedStart.y);
				startPath = false;
			}
			recordPaths.lineTo(mappedStart.x, mappedStart.y);
		} else
			drawLine(line);
		
		// The unmapped points are passed on because drawArcByType measures angles in logical
		// coordinates and maps only the bounding rectangle.
		drawArcByType(arcRect, arcStart, arcEnd, 0);
		
		gdiState.moveTo(mappedEnd);
		
		if (recordPath == true)
			recordPaths.moveTo(mappedEnd.x, mappedEnd.y);
	}

	@Override
	public void beginPath() {
		// Marks that the next point opens the first figure of the path. Drawing records now append
		// to recordPaths instead of drawing.
		recordPath = true;
		startPath = true;
	}

	@Override
	public void closeFigure() {
		// Closes the current contour with a straight segment back to its start.
		recordPaths.close();
	}

	@Override
	public final void createBrush(int index, int style, int c, int hatch) {
		AndroidGDIBrush brush = null;

		switch (style) {
		case 0: 		brush = new AndroidGDIBrush(new MFColor(convertColor(c))); 		break;
		case 1: 		brush = new AndroidGDIBrush();										break;
		case 2: 		brush = new AndroidGDIBrush(hatch, new MFColor(convertColor(c)));	break;

		default:		brush = new AndroidGDIBrush();										break;
		}

		// Stored in the object table under the record's index, so a later select record can pick
		// it.
		put(index, brush);
	}

	@Override
	public void createBrushIndirect(int index, LogBrush32 logBrush) {
		AndroidGDIBrush brush = null;

		// Same style mapping as createBrush, but the colour already arrives as an MFColor.
		switch (logBrush.getLBStyle()) {
		case 0: 		brush = new AndroidGDIBrush(logBrush.getLBColor());								break;
		case 1: 		brush = new AndroidGDIBrush();													break;
		case 2: 		brush = new AndroidGDIBrush(logBrush.getLBHatch(), logBrush.getLBColor());		break;
		default:		brush = new AndroidGDIBrush();													break;
		}

		put(index, brush);
	}

	@Override
	public void createDibPatternBrushPt(int index, MetaBMP metaBMP) {
		// The pattern bitmap is built with the background colour current when this record plays.
		Bitmap awtImage = (Bitmap) metaBMP.getBufferedImage(gdiState.getBKColor());
		put(index, new AndroidGDIBrush(awtImage));
	}

	@Override
	public void createMonoBrush(int bmpIndex, MetaBMP metaBMP) {
		// Monochrome pattern bitmaps take the text and background colours current at creation.
		Bitmap awtImage = (Bitmap) metaBMP.getMonoBrushImage(gdiState.getTextColor(), gdiState.getBKColor());
		put(bmpIndex, new AndroidGDIBrush(awtImage));
	}

	@Override
	public final void createPatternBrush(int index, MetaBMP metaBMP) {
		Bitmap awtImage = (Bitmap) metaBMP.getBufferedImage(gdiState.getBKColor());
		put(index, new AndroidGDIBrush(awtImage));
	}

	@Override
	public final void createPen(int index, int style, int width, MFColor argb) {
		// Simple pen from style, width and an already converted colour.
		put(index, new AndroidGDIPen(style, width, argb));
	}
	
	@Override
	public final void createExtPen(int index, int style, int width, int brushStyle, int color, int hatch, float[] dashPattern) {
		// A null dash pattern is only logged, and the pen is still created with it.
		if (dashPattern == null) {
			DEBUG.DEBUG(6, tag, "dash pattern is null");
		}

		// Stored straight into gdiState under the index, like extCreatePen.
		AndroidExtGDIPen pen = new AndroidExtGDIPen(style, width, brushStyle, new MFColor(convertColor(color)), hatch, dashPattern);
		gdiState.put(index, pen);
	}

	@Override
	public final void createFont(int metaIndex, int height, int width,
								 int escapement, int orientation, boolean italic,
								 boolean underline, boolean strikeout, int charSet,
								 byte clipPrecision, String face) {
		// The font height is mapped into device units here; the width is passed through unmapped.
		put(metaIndex, new AndroidGDIFont(
				(int)gdiState.mapHeight(height), width, escapement, orientation,
				italic, underline, strikeout, charSet,
				clipPrecision, face));
	}

	/**
	 * Turns a bounding rectangle plus start and end points into a Path arc. The points are
	 * measured as angles around the rectangle's centre in logical coordinates. Type 0 only strokes
	 * the arc; any other type closes it through the centre and paints it.
	 */
	@Override
	protected final void drawArcByType(MFRectF rect2d, MFPointF st2d, MFPointF end2d, int arcType) {
	
		// we will calculate the starting angle & the arc angle from the end point & start point given
		double w = rect2d.width();
		double h = rect2d.height();
		
		double cx = rect2d.left + (w / 2.0);
		double cy = rect2d.top + (h / 2.0);
		
		// The y difference is negated so atan2 gives a counter-clockwise angle with y pointing
		// down. For a rectangle (0,0,100,100), a start point at (100,50) gives 0°.
		double arcStartAngle = Math.toDegrees(Math.atan2(-(st2d.y - cy), st2d.x - cx));
		
		double arcArc = Math.toDegrees(Math.atan2(-(end2d.y - cy), end2d.x - cx));
		// An end point at (50,0) gives 90°, so the raw sweep is 90 - 0 = 90.
		arcArc = (arcArc - arcStartAngle);		// atan2 returns -180 to +180, but we want 0 to 360
	
		// Arc direction 1 forces a sweep from 0 to 360 and direction 2 forces a negative sweep.
		// With the example above, direction 1 keeps 90, while direction 2 turns it into -270.
		if (gdiState.getArcDirection() == 1 && arcArc < 0) {
			// if its negative then convert back to positive
			arcArc = 360 + arcArc;
		} else if (gdiState.getArcDirection() == 2 && arcArc > 0) {
			// if its positive add a negative 360 degree
			// minus means counter clockwise in android
			arcArc = arcArc - 360;
		}
		
		// Only the bounds are mapped. The angles found above are reused as they are.
		MFRectF targetBounds = gdiState.mapRectangle(rect2d);
	
		// this is a set-of-lines arc
		Path arc2d = new Path();
		RectF rectangle2d = new RectF(targetBounds.left, targetBounds.top, targetBounds.right, targetBounds.bottom);
		// Both angles are negated because Android measures angles clockwise. A start of 0 and a
		// sweep of 90 become arcTo(0, -90), which ends at the top point (50,0).
		arc2d.arcTo(rectangle2d, (float) -arcStartAngle, (float) -arcArc);
		if (arcType != 0) {
			// A closed pie shape: a line from the arc's end to the centre, then close() back to
			// the arc start.
			arc2d.lineTo(rectangle2d.centerX(), rectangle2d.centerY());
			arc2d.close();
		}
		
		if (recordPath == true) {
			// In path mode the arc is added as its own contour after a connecting line to the
			// mapped top-left corner.
			recordPaths.lineTo(targetBounds.left, targetBounds.top);
			recordPaths.addPath(arc2d);
		} else {
			switch(arcType) {
				case 0 : drawLine(arc2d); break;
				default: paint(arc2d);
			}
		}
	}	

	@Override
	public final void drawLine(Path awtpath) {
		GDIObject gdiPen = gdiState.getPen();
		if (gdiPen instanceof GDIPen && ((GDIPen)gdiPen).isNullPen()) {
			// NULL_PEN
		} else if (gdiPen.getSize() != 0) {

			if (shadowMode == false) {
				paint.setColor(gdiPen.getColor().argb());
			} else {
				paint.setColor(shadowColor.argb());
			}

			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.STROKE);
			// tmpColor is read after the pen colour was set, so the colour put back at the end is
			// the pen or shadow colour, not the one from before the call.
			int tmpColor = paint.getColor();
			switch (gdiState.getROP2()) {
				case 1: {
					paint.setColor(0xFF000000);
					g2.drawPath(awtpath, paint);
				} break;
				case 16: {
					paint.setColor(0xFFFFFFFF);
					g2.drawPath(awtpath, paint);
				} break;
				case 11:
					break;
				default: {
					g2.drawPath(awtpath, paint);
				}
			}
			paint.setStyle(style);
			paint.setColor(tmpColor);			
		}
	}

	@Override
	public final void ellipse(MFRectF rect) {
		// Ellipse inside the mapped bounds. Outside path mode it goes to paint() of the base
		// class.
		MFRectF targetBounds = gdiState.mapRectangle(rect);
		DEBUG.DEBUG("AndroidDC", "ellipse(%s)", targetBounds);
		
		// A negative height is only logged. The oval is still built from the bounds exactly as
		// they were mapped.
		if (targetBounds.height() < 0.0f && !gdiState.isEMF()) {
			DEBUG.DEBUG("AndroidDC", "Height: " + targetBounds.height());
		}
		
		Path ellipse2d = new Path();
		
		ellipse2d.addOval(
			new RectF(targetBounds.left, targetBounds.top, targetBounds.right, targetBounds.bottom), 
			Path.Direction.CCW
		);
		
		// In path mode the oval is appended as a separate contour after a line to its top-left
		// corner.
		if (recordPath == true) {
			recordPaths.lineTo(targetBounds.left, targetBounds.top);
			recordPaths.addPath(ellipse2d);
		} else {
			paint(ellipse2d);
		}
	}

	@Override
	public void endPath() {
		// Only stops recording. recordPaths keeps its figures for the record that uses the path.
		recordPath = false;
	}

	@Override
	public void excludeClipRect(MFRectF argRectangle) {
		LOGERROR(tag, String.format("excludeClipRect(%s)", argRectangle != null ? argRectangle : null));
		if (DISABLE_CLIP) return;
	
		MFRectF excludeClip = gdiState.mapRectangle(argRectangle);
		exclude.addRect(excludeClip.left, excludeClip.top, excludeClip.right, excludeClip.bottom, Path.Direction.CCW);
	}

	@Override
	public void extCreateFontIndirectW(int index, ExtLogFontW extlogfont) {
		// The orientation is used as the escapement when it is non-zero; otherwise the escapement
		// field itself is used.
		LogFont lp = extlogfont.getLogFont();

		int escapement = (lp.getLFontOrientation() != 0) ? lp.getLFontOrientation() : lp.getLFontEscapement();
		// Height and width are both mapped into device units. createFont, by contrast, maps only
		// the height.
		int height = (int)gdiState.mapHeight(lp.getLFontHeight());
		int width = (int)gdiState.mapWidth(lp.getLFontWidth());
	
		put(index, new AndroidGDIFont(height, width, escapement, lp.getLFontWeight(),
				lp.getLFontItalic(), lp.getLFontUnderline(), lp.getLFontStrikeOut(),
				lp.getLFontCharset(), (byte) lp.getLFontPitchAndFamily(), lp.getLFontFacename()));
	}

	@Override
	public void extCreatePen(int index, int src0, int style, int unused1, int unused2, ExtLogPen logPen) {
		// A geometric pen with width 0 reuses the last non-zero geometric width kept in elpWidth,
		// and a non-zero width replaces that value. For example, widths 5 then 0 give 5 both
		// times. Other styles leave elpWidth unchanged.
		int tmpWidth = logPen.getELPenWidth();
		// PS_GEOMETRIC
		if (logPen.getELPenStyle() == 65536) {
			if (tmpWidth == 0) {
				tmpWidth = elpWidth;
			} else {
				elpWidth = tmpWidth;
			}
		}
		
		AndroidExtGDIPen pen = new AndroidExtGDIPen(logPen.getELPenStyle(), tmpWidth, logPen.getELPenStyle(),
				logPen.getELPenColor(), logPen.getELPenHatch(), logPen.getELPenNumEntry());
	
		gdiState.put(index, pen);
	}

	@Override
	public void extSelectClipRegion(int n, int x2, RgnData rgnData) {
		LOGERROR(tag, String.format("extSelectclipPath(%s)", rgnData));
		if (DISABLE_CLIP) return;

		MFPointF lt = gdiState.mapPoint(new MFPointF(rgnData.getRegionBound().left, rgnData.getRegionBound().top));
		// For example, bound (10,10,30,20), scaled by 2 with no offset, gives a corner at (20,20)
		// and extents 40x20, so the rectangle is (20,20,60,40).
		MFRectF mfRect = new MFRectF(lt.x, lt.y, lt.x + (float)gdiState.mapWidth(rgnData.getRegionBound().width()), lt.y + (float)gdiState.mapHeight(rgnData.getRegionBound().height()));
		
		Rect rect = roundOut(mfRect);
		Region region = new Region(rect);
		
		// An empty region leaves both the canvas clip and the gdiState clip as they were.
		if (region.isEmpty() == false) {
			// apply clipping
			replaceClip(region.getBoundaryPath());
			gdiState.setClip(region);
		}
	}
	
	@Override
	public final void extTextOut(final int x, final int y, final String s, final int textOption, final MFRectF rectangle) {
		DEBUG.DEBUG("AndroidDC", "extTextOut(%d, %d, %s, %d, %s", x, y, s, textOption, rectangle);
		Region awtClip = gdiState.getClip();
		if (awtClip == null) {
			awtClip = new Region();
		}
		
		if (awtClip.isEmpty()) {
			Rect rect = getViewRect();
			awtClip.set(rect);
		}
		
		// The background fill is done only for records that are not EMF, only when an option is
		// set, and only when bit 2 is set.
		if (!gdiState.isEMF()) {
			if (textOption != 0) {
				MFRectF fillRect = rectangle;
				fillRect = gdiState.mapRectangle(fillRect);
				
				/* ETO_OPAQUE: fill the rectangle with the background color */
				if ((textOption & 2) != 0) {
					paint.setColor(gdiState.getBKColor().argb());
					Paint.Style style = paint.getStyle();
					paint.setStyle(Paint.Style.FILL);
					// The ROP2 handling matches drawLine: 1 fills black, 16 fills white, and 11
					// skips the fill.
					int tmpColor = paint.getColor();
					switch (gdiState.getROP2()) {
					case 1: {
						paint.setColor(0xFF000000);
						g2.drawRect(fillRect.left, fillRect.top, fillRect.right, fillRect.bottom, paint);
					} break;
					case 16: {
						paint.setColor(0xFFFFFFFF);
						g2.drawRect(fillRect.left, fillRect.top, fillRect.right, fillRect.bottom, paint);
					} break;
					case 11:
						break;
					default: {
						g2.drawRect(fillRect.left, fillRect.top, fillRect.right, fillRect.bottom, paint);
					}
					}
					paint.setStyle(style);
					paint.setColor(tmpColor);
				}	
			}
		}
		
		// With (0, 0) and no world transform, the text goes at the logical point saved by the last
		// moveToEx. textOut maps that point itself.
		if (x == 0 && y == 0 && using_worldtransform == false) {
			textOut((int) moveToExPoint.x, (int) moveToExPoint.y, s, false);
		} else {
			textOut(x, y, s, true);
		}
	}

	@Override
	public void fillPath() {
		recordPaths.setFillType(getFillType(gdiState.getPolyFillMode()));
		fillShape(recordPaths);
		recordPaths.reset();
	}
	
	@Override
	public void fillRgn(RgnData rgnData) {
		MFRect [] rects = rgnData.getRegion();
		Path rectPath = new Path();
	
		for (int loop = 0; loop < rects.length; loop++) {
			MFRectF fillRect = new MFRectF(rects[loop]);
			fillRect = gdiState.mapRectangle(fillRect);
					
			rectPath.addRect(fillRect.left, fillRect.top, fillRect.right, fillRect.bottom, Path.Direction.CCW);
			paint(rectPath);
			rectPath.reset();
		}
	}

	@Override
	public final void fillShape(Path shape) {
		if (shadowMode == false) {
			selectObject(gdiState.getBrush());
		} else {
			paint.setColor(shadowColor.argb());
		}
		
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		int tmpColor = paint.getColor();
		switch (gdiState.getROP2()) {
			case 1: {
				paint.setColor(0xFF000000);
				g2.drawPath(shape, paint);
			} break;
			case 16: {
				paint.setColor(0xFFFFFFFF);
				g2.drawPath(shape, paint);
			} break;
			case 11:
				break;
			default: {
				g2.drawPath(shape, paint);
			}
		}
		paint.setStyle(style);
		paint.setColor(tmpColor);
		// a hatch brush sets a shader: it must not colour the strokes that follow
		paint.setShader(null);
	}

	@Override
	protected DrawingCanvas getDrawingCanvas() {
		return drawingCanvas;
	}
	
	/**
	 * Point on the ellipse in the box (x1, y1, w, h) at angle start + sweep, negated because y
	 * grows downward. For example, box (0,0,20,20) with start 0 and sweep 90 gives angle -90°,
	 * which is the top point (10, 0).
	 */
	public MFPointF getEndPoint(float x1, float y1, float w, float h, float degStartAngle, float degArc) {
		double angle = Math.toRadians(-degStartAngle - degArc);
		
		double startX = x1 + (w * 0.5) + (w * 0.5) * (Math.cos(angle));
		double startY = y1 + (h * 0.5) + (h * 0.5) * (Math.sin(angle));
	
		return new MFPointF((float)startX, (float)startY);
	}
	
	@Override
	public final Drawable getImage() {
		if (mode == 1)
			return new BitmapDrawable(img);
		return null;
	}

	/**
	 * Point on the ellipse at the start angle. For example, start 90 on box (0,0,20,10) gives
	 * angle -90°, which is (10, 0), the top centre.
	 */
	public MFPointF getStartPoint(float x1, float y1, float w, float h, float degStartAngle) {
		double startAngle = Math.toRadians(-degStartAngle);
		
		double startX = x1 + (w * 0.5) + (w * 0.5) * (Math.cos(startAngle));
		double startY = y1 + (h * 0.5) + (h * 0.5) * (Math.sin(startAngle));
	
		return new MFPointF((float)startX, (float)startY);
	}

	@Override
	public void intersectClipRect(MFRectF rectangle) {
		LOGERROR("AndroidDC", String.format("intersectClipRect(%s)", rectangle));
		if (DISABLE_CLIP) return;
	
		rectangle = gdiState.mapRectangle(rectangle);
		Rect rect = roundOut(rectangle);
		Region newClip = new Region(rect);
		Region currentClip = gdiState.getClip();
		
		if (currentClip != null) {
			Region trimmedclip = new Region(currentClip);
			/* create intersection of both clips */
			trimmedclip.op(newClip, Region.Op.INTERSECT);
			if (trimmedclip.isEmpty() == false) {
				// apply clipping
				replaceClip(trimmedclip.getBounds());
				gdiState.setClip(trimmedclip);
			} else {
				// An empty intersection falls back to the whole view rectangle, which is used both
				// as the canvas clip and as the stored clip.
				Region region = null;
				Rect swingSize = getViewRect();
				region = new Region(swingSize);

				// apply clipping
				replaceClip(region.getBounds());
				gdiState.setClip(region);
			}	
		}
	}

	@Override
	public final void lineTo(MFPointF end) {
		end = gdiState.mapPoint(end);
		if (recordPath == true) {
			if (startPath == true) {
				// For the first point of a path, the contour is opened at the end point itself, so
				// the recorded segment that follows has zero length.
				recordPaths.moveTo(end.x, end.y);
				startPath = false;
			}
			recordPaths.lineTo(end.x, end.y);
		}
		DEBUG.DEBUG(4, "AndroidDC", "lineTo(%f, %f)", end.x, end.y);
		
		MFPointF st = gdiState.getCurrentPosition();
		
		Path m_line = new Path();
		m_line.moveTo(st.x, st.y);
		m_line.lineTo(end.x, end.y);
		
		if (recordPath == false)
			drawLine(m_line);
	
		// The current position moves in both modes, so later relative records start from here.
		gdiState.moveTo(end.x, end.y);
	}

	@Override
	public void moveToEx(MFPointF point) {
		moveToExPoint = point;
		point = gdiState.mapPoint(point);
		if (recordPath == true) {
			if (startPath == true) {
				recordPaths.moveTo(point.x, point.y);
				startPath = false;
			}
			// In path mode each move opens a new contour at the mapped point.
			recordPaths.moveTo(point.x, point.y);
		}
		gdiState.moveTo(point.x, point.y);
	}

	@Override
	final public void offsetClipRegion(final int offX, final int offY) {
		LOGERROR("AndroidDC", String.format("offsetClipRegion(%d, %d)", offX, offY));
		if (DISABLE_CLIP) return;

		Region currentClip = gdiState.getClip();
		if (currentClip != null) {
			MFPointF translater = gdiState.mapPoint(new MFPointF(offX, offY));
			// translate changes the Region object held by gdiState in place. The offset is
			// truncated to whole pixels.
			currentClip.translate((int)translater.x, (int)translater.y);
	
			// apply clipping
			replaceClip(currentClip.getBoundaryPath());
			gdiState.setClip(currentClip);
		}
	}
	
	@Override
	public void offsetClipRgn(int offX, int offY) {
		LOGERROR("AndroidDC", String.format("extSelectclipPath(%d, %d)", offX, offY));
		if (DISABLE_CLIP) return;
	
		Region currentClip = gdiState.getClip();
	
		if (currentClip != null) {
			if (currentClip.isEmpty() == false) {
				currentClip.translate(offX, offY);
				// apply clipping
				replaceClip(currentClip.getBoundaryPath());

				gdiState.setClip(currentClip);
			}
		}
	}
	
	/**
	 * Rounds the four edges and swaps them when the width or height is negative, so the returned
	 * rectangle always has right >= left and bottom >= top. For example, L=50.4, R=10.6 and width
	 * -39.8 give 50 and 11; after the swap left is 11 and the size is 39, so the right edge is 50.
	 */
	private Rect getIntPatBltRect(double iDeviceL, double iDeviceT, double iDeviceR, double iDeviceB, double width, double height) {
		Rect rect = new Rect();
		rect.left = (int)Math.round(iDeviceL);
		rect.top = (int)Math.round(iDeviceT);
		int tmpR = (int)Math.round(iDeviceR);
		int tmpB = (int)Math.round(iDeviceB);

		// if the specified rectangle has minus width or height, then it should be invert.
		if (width < 0.0) {
			int tmpL = rect.left;
			rect.left = tmpR;
			tmpR = tmpL;
		}

		if (height < 0.0) {
			int tmpT = rect.top;
			rect.top = tmpB;
			tmpB = tmpT;
		}

		tmpR = (rect.left > tmpR ? rect.left - tmpR : tmpR - rect.left);
		tmpB = (rect.top > tmpB ? rect.top - tmpB : tmpB - rect.top);
		rect.right = rect.left + tmpR;
		rect.bottom = rect.top + tmpB;
		
		return rect;
	}

	/**
	 * Fills a mapped rectangle according to the raster code. A zero width or height returns before
	 * any drawing.
	 */
	@Override
	public final void patBlt(int x, int y, int width, int height, int patBltRop) {
	
		MFRectF rect1 = new MFRectF(x, y, x + width, y + height);
		rect1 = gdiState.mapRectangle(rect1);
		
		double iDeviceL = rect1.left;
		double iDeviceT = rect1.top;
		double iDeviceR = rect1.right;
		double iDeviceB = rect1.bottom;
		
		double deviceWidth = rect1.width();
		double deviceHeight = rect1.height();
		
		if (deviceWidth == 0.0 || deviceHeight == 0.0) {
			return;
		}
	
		Rect rect = getIntPatBltRect(iDeviceL, iDeviceT, iDeviceR, iDeviceB, deviceWidth, deviceHeight);
	
		Xfermode originRule = paint.getXfermode();
	
		switch (patBltRop) {
		// The fill is black, or the shadow colour in shadow mode. The ROP2 value can still force
		// black, force white or skip the fill.
		case 66: { // BLACKNESS
			if (shadowMode == false) {
				paint.setColor(0xFF000000);
			} else {
				paint.setColor(shadowColor.argb());
			}

			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			int tmpColor = paint.getColor();
			switch (gdiState.getROP2()) {
			case 1: {
				paint.setColor(0xFF000000);
				g2.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			} break;
			case 16: {
				paint.setColor(0xFFFFFFFF);
				g2.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			} break;
			case 11:
				break;
			default: {
				g2.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			}
			}
			paint.setStyle(style);
			paint.setColor(tmpColor);
		}
			break;

		case 15728673: { // PATCOPY
			Paint.Style style = paint.getStyle();
			
			// The brush is selected onto the shared paint and the rectangle is filled directly,
			// without the ROP2 checks. Only the style is put back afterwards.
			selectObject(gdiState.getBrush());
			paint.setStyle(Paint.Style.FILL);
			g2.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			
			paint.setStyle(style);
		}
		break;

		case 16452105: { // PATPAINT
	
		} break;

		case 16711778: { // WHITENESS
			if (shadowMode == false) {
				paint.setColor(0xFFFFFFFF);
			} else {
				paint.setColor(shadowColor.argb());
			}
			
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			int tmpColor = paint.getColor();
			switch (gdiState.getROP2()) {
			case 1: {
				paint.setColor(0xFF000000);
				g2.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			} break;
			case 16: {
				paint.setColor(0xFFFFFFFF);
				g2.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			} break;
			case 11:
				break;
			default: {
				g2.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			}
			}
			paint.setStyle(style);
			paint.setColor(tmpColor);
		} break;

		// Every other raster code fills with the brush through fillShape. The Xfermode saved
		// before the switch is then put back.
		default: {
	
			Path pathRect = new Path();
			pathRect.addRect(rect.left,  rect.top,  rect.right, rect.bottom, Path.Direction.CCW);
			
			fillShape(pathRect);
			paint.setXfermode(originRule);
		} 	break;
		}
	}

	@Override
	public final void polyBezier(MFPointF[] data, int numOfPoints) {
		DEBUG.DEBUG("AndroidDC", "polyBezier()");
		
		if (data.length == 0) {
			return;
		}
		
		Path bezier2d = new Path(); // final path
		bezier2d.setFillType(getFillType(gdiState.getPolyFillMode()));
		MFPointF point = gdiState.mapPoint(data[0]);
		bezier2d.moveTo(point.x, point.y);
		
		// In path mode only the first figure of the path gets a moveTo. Later calls continue the
		// current contour.
		if (recordPath == true && startPath == true) {
			recordPaths.moveTo(point.x, point.y);
			startPath = false;
		}
		
		for (int k = 0; k < numOfPoints - 1 && k + 3 < data.length; k += 3) {
			MFPointF p1 = gdiState.mapPoint(data[k + 1]);
			MFPointF p2 = gdiState.mapPoint(data[k + 2]);
			MFPointF p3 = gdiState.mapPoint(data[k + 3]);
			
			bezier2d.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
			// moveTo after every curve makes each segment a separate contour. That is enough here
			// because the result is only stroked.
			bezier2d.moveTo(p3.x, p3.y);
			if (recordPath == true) {
				recordPaths.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
				recordPaths.lineTo(p3.x, p3.y);
			}
		}
		
		if (recordPath == false)
			drawLine(bezier2d);
	}

	@Override
	public final void polyBezierTo(MFPointF[] data, int numOfApex) {
		if ((data.length != 0) || (numOfApex != 0)) {
			Path awtShape = new Path();
			awtShape.setFillType(getFillType(gdiState.getPolyFillMode()));

			awtShape.moveTo(gdiState.getCurrentPosition().x, gdiState.getCurrentPosition().y);
			if (recordPath == true && startPath == true) {
				recordPaths.moveTo(gdiState.getCurrentPosition().x, gdiState.getCurrentPosition().y);
				startPath = false;
			}

			// In path mode the curves go only into recordPaths, so awtShape holds just the start
			// point and nothing is drawn.
			for (int i = 0; i < numOfApex && i + 2 < data.length; i += 3) {
				MFPointF p1 = gdiState.mapPoint(data[i + 0]);
				MFPointF p2 = gdiState.mapPoint(data[i + 1]);
				MFPointF p3 = gdiState.mapPoint(data[i + 2]);
				gdiState.moveTo(p3);

				if (recordPath == true) {
					recordPaths.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
					recordPaths.lineTo(p3.x, p3.y);
				} else {
					awtShape.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
					awtShape.moveTo(p3.x, p3.y);
				}
			}

			if (recordPath == false) {
				drawLine(awtShape);
			}
		}
	}

	@Override
	public final void polyGon(MFPointF[] data, int numOfPoints) {
		DEBUG.DEBUG(4, "AndroidDC", "polyGon() - %d", data.length);

		if (data.length == 0) {
			return;
		}
		
		Path awtShape = new Path();
		MFPointF point = gdiState.mapPoint(data[0]);
		awtShape.moveTo(point.x, point.y);
		
		if (recordPath == true) {
			if (startPath == true) {
				// The recorded vertices are cast to int, so they fall on whole pixels (for
				// example, 10.7 becomes 10), while the drawn shape keeps the float values.
				recordPaths.moveTo((int) (point.x), (int) (point.y));
				startPath = false;
			} else {
				recordPaths.moveTo((int) (point.x), (int) (point.y));
			}
		}
		
		for (int j = 1; j < data.length; j++) {
			MFPointF point2 = gdiState.mapPoint(data[j]);
			awtShape.lineTo(point2.x, point2.y);
			if (recordPath == true) {
				recordPaths.lineTo((int) (point2.x), (int) (point2.y));
			}
		}
		
		awtShape.setFillType(getFillType(gdiState.getPolyFillMode()));
		if (recordPath == false) {
			paint(awtShape);
		}
	}

	@Override
	public final void polyLine(MFPointF[] data, int numOfPoints) {
		DEBUG.DEBUG(4, "AndroidDC", "polyLine() - %d points", data.length);

		if (data.length == 0) {
			return;
		}
		
		Path m_poly = new Path();
		m_poly.setFillType(getFillType(gdiState.getPolyFillMode()));

		// BTW append all the points from array points to the shape path so that
		// we
		MFPointF point = gdiState.mapPoint(data[0]);

		// can connect them to form lines.
		m_poly.moveTo(point.x, point.y);
		
		// In path mode a later polyline is joined to the previous figure by a line instead of
		// opening a new contour.
		if (recordPath == true) {
			if (startPath == true) {
				recordPaths.moveTo(point.x, point.y);
				startPath = false;
			} else
				recordPaths.lineTo(point.x, point.y);
		}
		for (int j = 1; j < numOfPoints && j < data.length; j++) {
			MFPointF point2 = gdiState.mapPoint(data[j]);
			m_poly.lineTo(point2.x, point2.y);

			if (recordPath == true)
				recordPaths.lineTo(point2.x, point2.y);
		}
		
		if (recordPath == false) {
			drawLine(m_poly);
		}
	}

	@Override
	public final void polyLineTo(MFPointF[] data, int numOfApex) {
		if ((data.length != 0) || (numOfApex != 0)) {
			Path awtShape = new Path();
			awtShape.setFillType(getFillType(gdiState.getPolyFillMode()));

			awtShape.moveTo(gdiState.getCurrentPosition().x, gdiState.getCurrentPosition().y);
			if (recordPath == true && startPath == true) {
				recordPaths.moveTo(gdiState.getCurrentPosition().x, gdiState.getCurrentPosition().y);
				startPath = false;
			}

			for (int i = 0; i < numOfApex && i < data.length; i++) {
				MFPointF p1 = gdiState.mapPoint(data[i]);
				gdiState.moveTo(p1);

				if (recordPath == true)
					recordPaths.lineTo(p1.x, p1.y);
				else
					awtShape.lineTo(p1.x, p1.y);
			}

			if (recordPath == false) {
				drawLine(awtShape);
			}
		}
	}

	@Override
	public final void polyPolyGon(MFPointF[] data, int[] numOfPoints, int polygon) {
		Path awt = new Path();
		awt.setFillType(getFillType(gdiState.getPolyFillMode()));

		int start = 0;
		for (int j = 0; j < polygon && j < numOfPoints.length && start >= 0; j++) {
			Path tmp = new Path();
			for (int k = 0; k < numOfPoints[j] && start + k < data.length; k++) {
				MFPointF point = gdiState.mapPoint(data[start + k]);
				if (k == 0) {
					tmp.moveTo(point.x, point.y);
				} else {
					tmp.lineTo(point.x, point.y);
				}
				if (recordPath == true) {
					// In path mode the first vertex of each polygon opens a new contour.
					if (startPath == false && k != 0) {
						recordPaths.lineTo(point.x, point.y);
					} else {
						recordPaths.moveTo(point.x, point.y);
						startPath = false;
					}
				}
			}
			start += numOfPoints[j];
			awt.addPath(tmp);
		}
		
		if (recordPath == false) {
			paint(awt);
		}
	}

	@Override
	public final void polyPolyLine(MFPointF[] data, int[] numOfPoints, int polyLineCnt) {
		DEBUG.DEBUG(4, "AndroidDC", "polyPolyLine - %d", numOfPoints.length);
		
		int start = 0;
		Path.FillType pathType = getFillType(gdiState.getPolyFillMode());

		for (int j = 0; j < polyLineCnt && j < numOfPoints.length && start >= 0 && start < data.length; j++) {
			Path awt = new Path();
			awt.setFillType(pathType);

			MFPointF point = gdiState.mapPoint(data[start]);
			awt.moveTo(point.x, point.y);
			if (recordPath == true) {
				if (startPath == true) {
					recordPaths.moveTo(point.x, point.y);
					startPath = false;
				} else
					recordPaths.lineTo(point.x, point.y);
			}
			for (int k = 1; k < numOfPoints[j] && start + k < data.length; k++) {
				MFPointF point2 = gdiState.mapPoint(data[start + k]);
				awt.lineTo(point2.x, point2.y);

				if (recordPath == true)
					recordPaths.lineTo(point2.x, point2.y);
			}

			if (recordPath == false) {
				drawLine(awt);
			}

			start+=numOfPoints[j];
		}
	}

	@Override
	public final void rectangle(int parm1, int parm2, int parm3, int parm4) {
		DEBUG.DEBUG("AndroidDC", "rectangle(%d, %d, %d, %d)", parm1, parm2, parm3, parm4);
		
		MFRectF rectangle = gdiState.mapRectangle(parm1, parm2, parm3, parm4);
		
		if (recordPath == true) {
			// As with the other shapes, the connecting line is added to the mapped top-left
			// corner.
			recordPaths.lineTo(rectangle.left, rectangle.top);
			recordPaths.addRect(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, Path.Direction.CCW);
		} else {
			Path m_rectangle = new Path();
			m_rectangle.addRect(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, Path.Direction.CCW);
			paint(m_rectangle);
		}
	}

	@Override
	public void rectangle(MFRectF data) {
		DEBUG.DEBUG("AndroidDC", "rectangle(%s)", data);
		
		MFRectF rect2d = gdiState.mapRectangle(data);
				
		if (rect2d.height() < 0.0f)
			DEBUG.DEBUG("AndroidDC", "  Height: " + rect2d.height());
		
		if (recordPath == true) {
			recordPaths.lineTo(rect2d.left, rect2d.top);
			recordPaths.addRect(rect2d.left, rect2d.top, rect2d.right, rect2d.bottom, Path.Direction.CCW);
		} else {
			Path m_poly = new Path();
			
			m_poly.addRect(rect2d.left, rect2d.top, rect2d.right, rect2d.bottom, Path.Direction.CCW);
			paint(m_poly);
		}
	}

	@Override
	public void restoreDC(int n) {
		gdiState.restoreDC(n);
		selectObject(gdiState.getFont());
		selectObject(gdiState.getBrush());
		selectObject(gdiState.getPen());
		setROP2(gdiState.getROP2());
		
		// The count comes from saveDC, so restoring to it drops every canvas save and clip made
		// since then.
		if (gdiState.getSaveCount() >= 1) {
			g2.restoreToCount(gdiState.getSaveCount());
		}
		// the canvas may have left that level with a later clip: the restored state's clip holds
		Region clip = gdiState.getClip();
		replaceClip(clip != null && !clip.isEmpty() ? clip.getBoundaryPath() : null);
	}

	@Override
	public final void roundRect(MFRectF arcSize, double arcArcWidth, double arcArcHeight) {
		MFRectF rect2d = gdiState.mapRectangle(arcSize);
		arcArcWidth = gdiState.mapWidth(arcArcWidth);
		arcArcHeight = gdiState.mapWidth(arcArcHeight);
		
		Path awtRoundRect = new Path();
		awtRoundRect.addRoundRect(new RectF(rect2d.left, rect2d.top, rect2d.right, rect2d.bottom), (float) arcArcWidth, (float) arcArcHeight, Path.Direction.CCW);

		if (recordPath == true) {
			recordPaths.lineTo(rect2d.left, rect2d.top);
			recordPaths.addPath(awtRoundRect);
		} else {
			paint(awtRoundRect);
		}
	}

	@Override
	public void saveDC() {
		int saveCount = g2.save();
		gdiState.setSaveCount(saveCount);
		
		super.saveDC();
	}

	/**
	 * n参照先 1 = RGN_AND 2 = RGN_OR 3 = RGN_XOR  4 = RGN_DIFF 5 = RGN_COPY
	 */
	@Override
	public void selectClipPath(int n) {
		// Combines the recorded path with the current clip, or with the view rectangle when no
		// clip is set. If no clip is set, the result becomes the new clip. If a clip is set, its
		// Region object is changed in place. The recorded path is reset in every case.
		LOGERROR("AndroidDC", String.format("selectClipPath(%d)", n));
		if (DISABLE_CLIP) return;
	
		Rect viewRect = getViewRect();
		Region currentRegion = gdiState.getClip();
		Region clipregion = null;
		if (currentRegion == null) {
			clipregion = new Region();
			clipregion.set(viewRect);
		} else {
			clipregion = currentRegion;
		}
		
		DEBUG.DEBUG(6, "AndroidDC", "    ClipRegion: %s", clipregion.getBounds());
		
		Region tmpClip = new Region();
		tmpClip.set(viewRect);
	
		switch (n) {
		case 0x01: // RGN_AND
			// Passing the clip as the second argument of setPath clips the path to it, which gives
			// the intersection.
			clipregion.setPath(recordPaths, clipregion);
			break;
		case 0x02: // RGN_OR
			// For the other modes the path is first clipped to the view rectangle, then combined
			// with the clip by a Region operation.
			tmpClip.setPath(recordPaths, tmpClip);
			clipregion.op(tmpClip, Region.Op.UNION);
			break;
		case 0x03: // RGN_XOR
			tmpClip.setPath(recordPaths, tmpClip);
			clipregion.op(tmpClip, Region.Op.XOR);
			break;
		case 0x04: // RGN_DIFF
			tmpClip.setPath(recordPaths, tmpClip);
			clipregion.op(tmpClip, Region.Op.DIFFERENCE);
			break;
		case 0x05: // RGN_COPY
			tmpClip.setPath(recordPaths, tmpClip);
			// REPLACE here is a Region operation, not a canvas clip operation, so the API 28 limit
			// on canvas clips does not affect it.
			clipregion.op(tmpClip, Region.Op.REPLACE);
			break;
		default:
			break;
		}
	
		if (clipregion.isEmpty() == false) {
			// apply clipping
			replaceClip(clipregion.getBoundaryPath());
	
			// set clip to GDIState
			gdiState.setClip(clipregion);
		} else {
			// An empty result clips the canvas to the whole view and clears the stored clip.
			replaceClip(viewRect);
	
			// set clip to GDIState
			gdiState.setClip(null);			
		}
	
		recordPaths.reset();
	}

	@Override
	public void selectClipRegion(int argCode) {
		LOGERROR("AndroidDC", String.format("selectClipRegion(%d)", argCode));
		if (DISABLE_CLIP) return;
	
		// reset clip to GDIState
		gdiState.setClip(null);
	
		// Resets to the whole view: the stored clip is cleared and the canvas is clipped to the
		// view rectangle.
		replaceClip(getViewRect());
	}

	@Override
	protected void setClip(Region argRegion) {
		// Applies a region to the canvas only; gdiState is not updated here. A null or empty
		// region leaves the canvas clip as it was.
		LOGERROR("AndroidDC", String.format("setClip(%s)", argRegion != null ? argRegion.getBounds() : null));
		if (DISABLE_CLIP) return;
	
		// apply clipping
		if (argRegion != null) {
			if (argRegion.isEmpty() == false) {
				replaceClip(argRegion.getBoundaryPath());
			}
		}		
	}

	@Override
	public final void setOffScreenMode(Dim viewportSize) {
		// A new bitmap is made only when none exists or the size changed. Otherwise the call keeps
		// the old bitmap, its content and its canvas.
		if (img == null || img.getWidth() != viewportSize.width || img.getHeight() != viewportSize.height) {
			mode = 1;
			// ARGB_8888 gives full alpha, and a new bitmap starts transparent.
			img = Bitmap.createBitmap(viewportSize.width, viewportSize.height, Bitmap.Config.ARGB_8888);

			// EMF playback gets an explicit view size. Other playback sets the viewport extent to
			// the bitmap size.
			if (gdiState.isEMF())
				gdiState.setViewSize(0.0, 0.0, viewportSize.width, viewportSize.height);
			else
				setViewportExt(viewportSize.width, viewportSize.height);
			
			g2 = new Canvas(img);
			// A new canvas has no saves, so no clip level is left to unwind.
			clipBase = 0;
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			drawingCanvas = new DrawingCanvas<Canvas, Paint>(g2, paint);
		}
	}

	@Override
	public final void setOnScreenMode(Canvas canvas, int width, int height) {
		// The caller owns this canvas. Its existing saves and clip stay below clipBase, and flush
		// removes only the records' clip.
		mode = 0;

		if (!gdiState.isEMF())
			setViewportExt(width, height);
		
		g2 = canvas;
		clipBase = 0;
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		drawingCanvas = new DrawingCanvas<Canvas, Paint>(g2, paint);
	}
	
	@Override
	public void setPixelV(MFPointF point, MFColor color) {
		int current = paint.getColor();
		paint.setColor(color.argb());
		
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		
		point = gdiState.mapPoint(point);
		
		switch (gdiState.getROP2()) {
		case 1: {
			paint.setColor(0xFF000000);
			g2.drawRect((int)point.x, (int)point.y, ((int)point.x) + 1, ((int)point.y) + 1, paint);
		} break;
		case 16: {
			paint.setColor(0xFFFFFFFF);
			g2.drawRect((int)point.x, (int)point.y, ((int)point.x) + 1, ((int)point.y) + 1, paint);
		} break;
		
		case 11:
			break;
			
		default: {
			g2.drawRect((int)point.x, (int)point.y, ((int)point.x) + 1, ((int)point.y) + 1, paint);
		}
		}
		
		paint.setStyle(style);
		paint.setColor(current);
	}
	
	@Override
	public final void setROP2(int value) {
		DEBUG.DEBUG("AndroidDC", "setRop2(%d)", value);
		switch (value) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 10:
		case 11:
		case 12:
		case 14:
		case 15:
		case 16:
			break;

		case 7: { // R2_XORPEN
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			break;
		} case 9: { // R2_MASKPEN
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			break;
		} case 13: // R2_COPYPEN
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			break;
	
		default:
			System.err.println("Illigal ROP Code");
		}
	}

	@Override
	public final void stretchImage(final int dstX, final int dstY, final int dstWidth, final int dstHeight, final int srcX, final int srcY, int srcWidth, final int srcHeight, MetaBMP metaObj, final int rop, final MFColor argb) {
		Bitmap image  = null;
		if (metaObj != null)
			image = (Bitmap) metaObj.getImage();
		
		MFPointF location = gdiState.mapPoint(new MFPointF(dstX, dstY));
		double iDeviceL = location.x;
		double iDeviceT = location.y;
		double iDeviceR = gdiState.mapWidth(dstWidth);
		double iDeviceB = gdiState.mapHeight(dstHeight);
	
		double width = iDeviceR;
		double height = iDeviceB;
		
		if (width == 0.0 || height == 0.0) {
			return;
		}

		// rect.right and rect.bottom hold the absolute width and height
		Rect rect = new Rect();
		rect.left = (int)Math.round(iDeviceL);
		rect.top = (int)Math.round(iDeviceT);
		// For example, a corner at (10.4, 20.6) with size 30.2x15 gives left 10, top 21, tmpR 41,
		// tmpB 36, and a drawn rectangle of (10,21,41,36).
		int tmpR = (int)Math.round(iDeviceR + iDeviceL);
		int tmpB = (int)Math.round(iDeviceB + iDeviceT);
		
		rect.right = (rect.left > tmpR ? rect.left - tmpR : tmpR - rect.left);
		rect.bottom = (rect.top > tmpB ? rect.top - tmpB : tmpB - rect.top);
		
		Rect offScreenRect = new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
		Rect ScreenRect = new Rect(rect.left, rect.top, tmpR, tmpB);
	
		// In shadow mode only the outline of the destination is stroked, in the shadow colour.
		if (shadowMode) {
			Path shadow = new Path();
			shadow.addRect(new RectF(rect.left, rect.top, tmpR, tmpB), Path.Direction.CCW);
			drawLine(shadow);
		} else {
			Xfermode originRule = paint.getXfermode();
			switch (rop) {
			case 1:
			case 16:
			case 66:
			// These are the same black and white codes used in patBlt. They fill the destination
			// and return before any Xfermode change.
			case 16711778: {
				Paint.Style style = paint.getStyle();
				paint.setStyle(Paint.Style.FILL);
	
				int tmpColor = paint.getColor();
				
				if (rop == 1 || rop == 66) {
					paint.setColor(0xFF000000);
				} else if (rop == 16 || rop == 16711778) {
					paint.setColor(0xFFFFFFFF);
				}
				
				g2.drawRect(rect.left, rect.top, rect.left + rect.right, rect.top + rect.bottom, paint);
				
				paint.setStyle(style);
				paint.setColor(tmpColor);
				return;
			}
			case 7:
			case 6684742:
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
				break;
			// These codes return without drawing anything.
			case 11:
			case 11141161:
				return;
			case 13:
			case 13369376:
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				break;
			default:
				break;
			}

			// An all-zero source means there is no source rectangle. The whole bitmap is
			// stretched, or, without a bitmap, the area is outlined with the pen and filled with
			// the brush.
			if (srcX == 0 && srcY == 0 && srcWidth == 0 && srcHeight == 0) {
				if (image == null) {
					int tmpColor = paint.getColor();
					GDIObject gdiPen = gdiState.getPen();
					if (gdiPen instanceof GDIPen && ((GDIPen)gdiPen).isNullPen()) {
						// NULL_PEN
					} else {
						gdiPen.setSelectedBy(drawingCanvas, gdiState);
						paint.setColor(argb.argb());
						g2.drawRect(rect.left, rect.top, rect.left + rect.right, rect.top + rect.bottom, paint);
					}
	
					GDIObject gdiBrush = gdiState.getBrush();
					selectObject(gdiBrush);
	
					paint.setColor(gdiBrush.getColor().argb());
	
					Paint.Style style = paint.getStyle();
					paint.setStyle(Paint.Style.FILL);
					
					g2.drawRect(rect.left, rect.top, rect.left + rect.right, rect.top + rect.bottom, paint);
					
					paint.setStyle(style);
					paint.setColor(tmpColor);
				} else {
					g2.drawBitmap(image, null, new Rect(rect.left, rect.top, rect.left + rect.right, rect.top + rect.bottom), paint);
					// recycle frees the bitmap's pixels, so this Bitmap cannot be drawn again
					// after this call.
					image.recycle();
				}
			} else {
				if (image != null) {
					// A source rectangle selects part of the bitmap. It is drawn into ScreenRect,
					// whose far edges are the rounded ones.
					g2.drawBitmap(image, offScreenRect, ScreenRect, paint);
					image.recycle();
				} else {
					int tmpColor = paint.getColor();
					GDIObject gdiBrush = gdiState.getBrush();
					selectObject(gdiBrush);
					
					paint.setColor(gdiBrush.getColor().argb());
					
					Paint.Style style = paint.getStyle();					
					paint.setStyle(Paint.Style.FILL);
					g2.drawRect(rect.left, rect.top, rect.left + rect.right, rect.top + rect.bottom, paint);

					paint.setStyle(style);
					paint.setColor(tmpColor);
				}
			}
			// Puts back the Xfermode from before the raster switch. The early returns above happen
			// before any change to it.
			paint.setXfermode(originRule);
		}
	}

	@Override
	public void strokeAndFillPath() {
		recordPaths.setFillType(getFillType(gdiState.getPolyFillMode()));
		fillShape(recordPaths);
		drawLine(recordPaths);
		recordPaths.reset();
	}

	@Override
	public void strokePath() {
		drawLine(recordPaths);
		recordPaths.reset();
	}

	@Override
	public final void textOut(int x, int y, String content, boolean notTextOut) {
		DEBUG.DEBUG("AndroidDC", "textOut(%d, %d, %s)", x, y, content);
		
		MFPointF location = new MFPointF(x, y);
		int textAlign = gdiState.getTextAlign();
		GDIFont font = (GDIFont) gdiState.getFont();
		
		paint.getFontMetrics();
		float awtStringWidth = paint.measureText(content);
		// For example, a text size of 20 with ascent -18.5 gives awtHeight 40 and awtAscent 21.5.
		float awtHeight = paint.getTextSize() * 2.0f;
		float awtAscent = awtHeight + paint.ascent();
		float awtDescent = paint.descent();
		
		Point point;
		int adjustX = 0;
		int adjustY = 0;
		
		// check text flag update CP
		if ((textAlign & 1) == 1) {
			// update CP
			MFPointF currentPoint = gdiState.getCurrentPosition();
			point = new Point((int)currentPoint.x, (int)currentPoint.y);
			if ((textAlign & 2) == 2) {
				// update right position
				gdiState.moveTo(currentPoint);
			} else if ((textAlign & 0) == 0) {
				// update left position
				gdiState.moveTo(new MFPointF(currentPoint.x + awtStringWidth, currentPoint.y));
			}
			textAlign -= 1;
		} else {
			// Value 2 of the low three bits shifts the text left by its full width, and value 6
			// shifts it by half the width.
			switch (textAlign & 7) {
			case 0:
				break;
			case 2:
				adjustX = (int) -awtStringWidth;
				break;
			case 6:
				adjustX = (int) (-awtStringWidth / 2.0f);
				break;
			}
			
			MFPointF mapped = gdiState.mapPoint(location);
			point = new Point ((int)mapped.x, (int)mapped.y);
		}
	
		// With the upper bits at 0 the baseline drops by awtAscent, with 8 it rises by the
		// descent, and any other value leaves it at y.
		switch (textAlign & 0xf8) {
		case 0:
			adjustY = (int) awtAscent;
			break;
		case 8:
			adjustY = (int) -awtDescent;
			break;
		}
	
		paint.setColor(gdiState.getTextColor().argb());
	
		if (gdiState.getTextAngle() != 0.0) {
			// Translating, then rotating, then translating by the adjustment makes the alignment
			// offsets follow the rotated axes. Canvas.rotate takes degrees.
			g2.save();
			g2.translate(point.x, point.y);
			g2.rotate((float) gdiState.getTextAngle());
			
			g2.translate(adjustX, adjustY);
			
			int tmpColor = paint.getColor();
			switch (gdiState.getROP2()) {
			case 1: {
				paint.setColor(0xFF000000);
				g2.drawText(content, 0.0f, 0.0f, paint);
			} break;
			case 16: {
				paint.setColor(0xFFFFFFFF);
				g2.drawText(content, 0.0f, 0.0f, paint);
			} break;
			case 11:
				break;
			default: {
				g2.drawText(content, 0.0f, 0.0f, paint);
			}
			}
			paint.setColor(tmpColor);
			g2.restore();
		} else {
			// An empty string draws nothing and returns before any underline or strikeout.
			if (content != null && content.length() != 0) {
				int tmpColor = paint.getColor();
				switch (gdiState.getROP2()) {
				case 1: {
					paint.setColor(0xFF000000);
					g2.drawText(content, point.x + adjustX, point.y + adjustY, paint);
				} break;
				case 16: {
					paint.setColor(0xFFFFFFFF);
					g2.drawText(content, point.x + adjustX, point.y + adjustY, paint);
				} break;
				case 11:
					break;
				default: {
					g2.drawText(content, point.x + adjustX, point.y + adjustY, paint);
				}
				}
				paint.setColor(tmpColor);
			} else {
				return;
			}
		}
		
		if (font.isUseStrikeout() || font.isUseUnderline()) {
			Paint.Cap backupLineCap =  paint.getStrokeCap();
			Paint.Join backupLinejoin = paint.getStrokeJoin();
			float backupMiterlimit = paint.getStrokeMiter();
			float backupLineWidth = paint.getStrokeWidth();
			
			
			// The line width comes from the font's line width, mapped like a height.
			double fontWidth = gdiState.mapHeight(font.getLineWidth());
			StrokeAttr attrs = new StrokeAttr((float)fontWidth);
			
			paint.setStrokeCap(attrs.getEndCap());
			paint.setStrokeJoin(attrs.getLineJoin());
			paint.setStrokeMiter(attrs.getMiterLimit());
			paint.setStrokeWidth(attrs.getLineWidth());
			paint.setPathEffect(attrs.getPathEffect());
	
			if (font.isUseUnderline()) {
				int tmp = gdiState.getROP2();
				if (tmp != 11) {
					int color = paint.getColor();
					if (tmp == 1) {
						paint.setColor(0xFF000000);
					} else if (tmp == 16) {
						paint.setColor(0xFFFFFFFF);
					}
					
					// The underline sits half the descent below the baseline; with a descent of
					// 4.5 that is 2.25 pixels.
					g2.drawLine(point.x + adjustX, point.y + adjustY + awtDescent / 2, point.x + adjustX + awtStringWidth, point.y + adjustY + awtDescent / 2, paint);
					paint.setColor(color);
				}
			}
						
			if (font.isUseStrikeout()) {
				int tmp = gdiState.getROP2();
				if (tmp != 11) {
					int color = paint.getColor();
					if (tmp == 1) {
						paint.setColor(0xFF000000);
					} else if (tmp == 16) {
						paint.setColor(0xFFFFFFFF);
					}
					
					// The strikeout sits a third of awtAscent above the baseline. The same ROP2
					// colour overrides apply as for the text.
					g2.drawLine(point.x + adjustX, point.y + adjustY - awtAscent  / 3, point.x + adjustX + awtStringWidth, point.y + adjustY - awtAscent / 3, paint);
					paint.setColor(color);
				}
			}
			
			paint.setStrokeCap(backupLineCap);
			paint.setStrokeJoin(backupLinejoin);
			paint.setStrokeMiter(backupMiterlimit);
			paint.setStrokeWidth(backupLineWidth);
		}
	}

	@Override
	public void uniteExcludeClipRects() {
		LOGERROR("AndroidDC", String.format("uniteExcludeClipRects()"));
		if (DISABLE_CLIP) return;
	
		Region currentRegion = gdiState.getClip();
		Rect viewRect = getViewRect();
		Region clipRegion;
		
		if (currentRegion == null) {
			clipRegion = new Region(viewRect);
		} else {
			clipRegion = currentRegion;
		}
		Region noClipregion = new Region(viewRect);
		
		noClipregion.setPath(exclude, noClipregion);
		clipRegion.op(noClipregion, Region.Op.DIFFERENCE);

		if (clipRegion.isEmpty() == false) {
			replaceClip(clipRegion.getBounds());
			gdiState.setClip(clipRegion);
		}
		// The exclude path is cleared even when the result was empty, so the next excludeClipRect
		// starts fresh.
		exclude.reset();
	}

}
