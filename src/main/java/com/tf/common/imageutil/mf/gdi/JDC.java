package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.EmrText;
import com.tf.common.imageutil.mf.data.ExtLogFontW;
import com.tf.common.imageutil.mf.data.ExtLogPen;
import com.tf.common.imageutil.mf.data.LogBrush32;
import com.tf.common.imageutil.mf.data.LogPen;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.data.RgnData;
import com.tf.common.imageutil.mf.data.Xform;

import java.io.UnsupportedEncodingException;

/**
 * Device context that the WMF and EMF records play on. It keeps the GDI state (object table,
 * mapping, colours, modes) and turns each record call into the drawing primitives a platform
 * subclass implements on its canvas.
 *
 * @param <CANVAS> the canvas type
 * @param <PATH> the path (shape) type
 * @param <IMAGE> the image an offscreen play gives
 * @param <REGION> the clip region type
 */
public abstract class JDC<CANVAS, PATH, IMAGE, REGION> implements GDIConstants {

	protected GDIState<REGION> gdiState;

	/** 0 draws on a given canvas, 1 on an offscreen image. */
	protected int mode = 0;

	/** True between beginPath and endPath: figures go into the path instead of being drawn. */
	protected boolean recordPath = false;
	/** True until the first figure of a path has moved to its start point. */
	protected boolean startPath = false;

	protected boolean shadowMode = false;
	protected MFColor shadowColor = MFColor.gray;

	/** The last non-zero width of a geometric extended pen; a geometric pen of width 0 takes it. */
	protected int elpWidth = 1;

	/** The logical point of the last moveToEx; text at 0,0 is drawn there. */
	protected MFPointF moveToExPoint = new MFPointF(0, 0);

	/** True once a world transform other than the identity is set. */
	protected boolean using_worldtransform = false;

	/** A palette object: it only takes its place in the object table. */
	private static final class Palette extends GDIObject {
		public void setSelectedBy(DrawingCanvas canvas, GDIState state) {
		}

		public Object clone() {
			return new Palette();
		}
	}

	// ---- the platform part

	public abstract void angleArc(int x, int y, int r, float degStartAngle, float degArc);

	public abstract void arcTo(MFRectF arcRect, MFPointF arcStart, MFPointF arcEnd);

	public abstract void beginPath();

	public abstract void closeFigure();

	public abstract void endPath();

	public abstract void fillPath();

	public abstract void strokePath();

	public abstract void strokeAndFillPath();

	public abstract void selectClipPath(int n);

	public abstract void createBrush(int index, int style, int c, int hatch);

	public abstract void createBrushIndirect(int index, LogBrush32 logBrush);

	public abstract void createDibPatternBrushPt(int index, MetaBMP metaBMP);

	public abstract void createMonoBrush(int bmpIndex, MetaBMP metaBMP);

	public abstract void createPatternBrush(int index, MetaBMP metaBMP);

	public abstract void createPen(int index, int style, int width, MFColor argb);

	public abstract void createExtPen(int index, int style, int width, int brushStyle, int color, int hatch, float[] dashPattern);

	public abstract void createFont(int metaIndex, int height, int width, int escapement, int orientation,
			boolean italic, boolean underline, boolean strikeout, int charSet, byte clipPrecision, String face);

	/**
	 * Draws an arc of the ellipse in rect from st2d to end2d (logical units); arcType 0 strokes
	 * it, any other value fills and strokes it.
	 */
	protected abstract void drawArcByType(MFRectF rect2d, MFPointF st2d, MFPointF end2d, int arcType);

	/** Strokes the shape with the current pen. */
	public abstract void drawLine(PATH shape);

	/** Fills the shape with the current brush. */
	public abstract void fillShape(PATH shape);

	public abstract void ellipse(MFRectF rect);

	public abstract void excludeClipRect(MFRectF rect);

	public abstract void intersectClipRect(MFRectF rect);

	public abstract void extCreateFontIndirectW(int index, ExtLogFontW extlogfont);

	public abstract void extCreatePen(int index, int offBmi, int cbBmi, int offBits, int cbBits, ExtLogPen logPen);

	public abstract void extSelectClipRegion(int cbRgnData, int mode, RgnData rgnData);

	public abstract void extTextOut(int x, int y, String s, int textOption, MFRectF rectangle);

	public abstract void fillRgn(RgnData rgnData);

	protected abstract DrawingCanvas getDrawingCanvas();

	/** The image of an offscreen play; null on screen. */
	public abstract IMAGE getImage();

	public abstract void lineTo(MFPointF end);

	public abstract void moveToEx(MFPointF point);

	public abstract void offsetClipRegion(int offX, int offY);

	public abstract void offsetClipRgn(int offX, int offY);

	public abstract void patBlt(int x, int y, int width, int height, int patBltRop);

	public abstract void polyBezier(MFPointF[] data, int numOfPoints);

	public abstract void polyBezierTo(MFPointF[] data, int numOfApex);

	public abstract void polyGon(MFPointF[] data, int numOfPoints);

	public abstract void polyLine(MFPointF[] data, int numOfPoints);

	public abstract void polyLineTo(MFPointF[] data, int numOfApex);

	public abstract void polyPolyGon(MFPointF[] data, int[] numOfPoints, int polygon);

	public abstract void polyPolyLine(MFPointF[] data, int[] numOfPoints, int polyLineCnt);

	public abstract void rectangle(int left, int top, int right, int bottom);

	public abstract void rectangle(MFRectF rect);

	public abstract void restoreDC(int n);

	public abstract void roundRect(MFRectF rect, double arcWidth, double arcHeight);

	public abstract void selectClipRegion(int region);

	/** Applies the region as the clip of the canvas. */
	protected abstract void setClip(REGION region);

	public abstract void setOffScreenMode(Dim viewportSize);

	public abstract void setOnScreenMode(CANVAS canvas, int width, int height);

	public abstract void setPixelV(MFPointF point, MFColor color);

	public abstract void setROP2(int value);

	public abstract void stretchImage(int dstX, int dstY, int dstWidth, int dstHeight, int srcX, int srcY,
			int srcWidth, int srcHeight, MetaBMP metaObj, int rop, MFColor argb);

	/**
	 * Draws the text at x, y; notTextOut is false when the point is already the current position
	 * of a TextOut record.
	 */
	public abstract void textOut(int x, int y, String content, boolean notTextOut);

	/** Subtracts the rectangles of a run of exclude-clip records from the clip. */
	public abstract void uniteExcludeClipRects();

	// ---- player and object table

	/** Clears the object table, the saved states and the mapping before a new play. */
	public void flush() {
		gdiState.flush();
	}

	/** Makes room for the given number of objects in the object table (from the file header). */
	public void initGDIObjectContainer(int size) {
		gdiState.initGDIObjectContainer(Math.max(0, size));
	}

	/**
	 * Sets the reference device of an EMF: the picture frame in 0.01 mm and the size of the
	 * device in pixels and in millimetres.
	 */
	public void setReferenceDevice(MFRectF frame, Dim pixels, Dim millimeters) {
		gdiState.setFrameSize(frame);
		gdiState.setRefPix(pixels);
		gdiState.setRefMill(millimeters);
	}

	public void setOriginalSize(int x, int y, int width, int height) {
		gdiState.setOriginalSize(x, y, width, height);
	}

	public void setViewSize(int x, int y, int width, int height) {
		gdiState.setViewSize(x, y, width, height);
	}

	public void setShadowColor(MFColor color) {
		if (color != null) {
			shadowColor = color;
		}
		gdiState.setShadowColor(shadowColor);
	}

	public void setShadowMode(boolean b) {
		shadowMode = b;
		gdiState.setShadowMode(b);
	}

	/** Puts the object at the handle; a negative handle takes the first free slot. */
	protected void put(int index, GDIObject obj) {
		gdiState.put(index, obj);
	}

	/** COLORREF (0x00BBGGRR) to an opaque ARGB value. */
	protected static int convertColor(int colorRef) {
		return 0xFF000000 | ((colorRef & 0xFF) << 16) | (colorRef & 0xFF00) | ((colorRef >> 16) & 0xFF);
	}

	public void selectObject(int handle) {
		gdiState.selectObject(getDrawingCanvas(), handle);
	}

	protected void selectObject(GDIObject obj) {
		if (obj != null) {
			obj.setSelectedBy(getDrawingCanvas(), gdiState);
		}
	}

	public void deleteObject(int handle) {
		gdiState.deleteObject(handle);
	}

	public void saveDC() {
		gdiState.saveDC();
	}

	/** Fills the shape with the brush and strokes it with the pen. */
	protected void paint(PATH shape) {
		fillShape(shape);
		drawLine(shape);
	}

	// ---- objects

	public void createPen(int index, int style, int width, int colorRef) {
		createPen(index, style, width, new MFColor(convertColor(colorRef)));
	}

	public void createPenIndirect(int index, LogPen pen) {
		createPen(index, pen.getLopnStyle(), pen.getLopnWidth(), pen.getLopnColor());
	}

	/** A pattern brush whose bitmap is not given: it takes its place in the table as a hollow brush. */
	public void createPatternBrush() {
		put(-1, gdiState.createGDIBrush(null));
	}

	public void createPallette() {
		put(-1, new Palette());
	}

	/** True-colour canvases need no palette. */
	public void realizePalette() {
	}

	// ---- drawing

	public void arc(MFRectF rect, MFPointF start, MFPointF end) {
		drawArcByType(rect, start, end, 0);
	}

	public void chord(MFRectF rect, MFPointF start, MFPointF end) {
		drawArcByType(rect, start, end, 1);
	}

	public void excludeClipRect(int left, int top, int right, int bottom) {
		excludeClipRect(new MFRectF(left, top, right, bottom));
	}

	public void intersectClipRect(int left, int top, int right, int bottom) {
		intersectClipRect(new MFRectF(left, top, right, bottom));
	}

	public void polyBezier16(MFPointF[] data, int count) {
		polyBezier(data, count);
	}

	public void polyBezierTo16(MFPointF[] data, int count) {
		polyBezierTo(data, count);
	}

	public void polyGon16(MFPointF[] data, int count) {
		polyGon(data, count);
	}

	public void polyLine16(MFPointF[] data, int count) {
		polyLine(data, count);
	}

	public void polyLineTo16(MFPointF[] data, int count) {
		polyLineTo(data, count);
	}

	public void polyPolyGon16(MFPointF[] data, int[] counts, int polygons) {
		polyPolyGon(data, counts, polygons);
	}

	public void polyPolyLine16(MFPointF[] data, int[] counts, int lines) {
		polyPolyLine(data, counts, lines);
	}

	/** Bitmap blocks: the source rectangle of the bitmap is drawn stretched into the target. */
	public void stretchBlt(int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh, MetaBMP bmp, int rop) {
		stretchImage(dx, dy, dw, dh, sx, sy, sw, sh, bmp, rop, gdiState.getPen().getColor());
	}

	/** A block with no bitmap: the target is filled by the raster operation. */
	public void stretchBlt(int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh, int rop, MFColor bkColor) {
		stretchImage(dx, dy, dw, dh, sx, sy, sw, sh, null, rop, bkColor);
	}

	public void stretchDIBBits(int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh, MetaBMP bmp, int rop) {
		stretchImage(dx, dy, dw, dh, sx, sy, sw, sh, bmp, rop, gdiState.getPen().getColor());
	}

	// ---- paths

	public void abortPath() {
		recordPath = false;
		startPath = false;
	}

	/** Curves of the path are already drawn as such; nothing to flatten. */
	public void flattenPath() {
	}

	/** The path is stroked with the pen width when it is drawn; nothing to widen beforehand. */
	public void widenPath() {
	}

	/** The meta region is the clip the records set; the clip already holds it. */
	public void setMetaRgn() {
	}

	// ---- text

	public void textOut(int x, int y, byte[] text) {
		textOut(x, y, decode(text), false);
	}

	public void extTextOut(int x, int y, byte[] text, int options, MFRectF bound) {
		extTextOut(x, y, decode(text), options, bound);
	}

	public void extTextOutA(int graphicsMode, float exScale, float eyScale, EmrText emrText, byte[] text, MFRectF bounds) {
		extTextOut(emrText.getPtLReference().x, emrText.getPtLReference().y, decode(text), emrText.getFOptions(), emrText.getClippingRectL());
	}

	public void extTextOutW(int graphicsMode, float exScale, float eyScale, EmrText emrText, String text, MFRectF bounds) {
		extTextOut(emrText.getPtLReference().x, emrText.getPtLReference().y, text, emrText.getFOptions(), emrText.getClippingRectL());
	}

	/** 8-bit text in the code page of the charset of the selected font. */
	private String decode(byte[] text) {
		String encoding;
		GDIObject font = gdiState.getFont();
		switch (font instanceof GDIFont ? ((GDIFont) font).charset : 0) {
			case 128: encoding = "MS932"; break;		// SHIFTJIS_CHARSET
			case 129: encoding = "MS949"; break;		// HANGUL_CHARSET
			case 134: encoding = "GBK"; break;			// GB2312_CHARSET
			case 136: encoding = "Big5"; break;			// CHINESEBIG5_CHARSET
			default: encoding = "Cp1252"; break;
		}
		try {
			return new String(text, encoding);
		} catch (UnsupportedEncodingException e) {
			return new String(text);
		}
	}

	public void setTextAlign(int align) {
		gdiState.setTextAlign(align);
	}

	public void setTextCharacterExtra(int extra) {
		gdiState.setTextCharacterExtra(extra);
	}

	public void setTextColor(int colorRef) {
		gdiState.setTextColor(new MFColor(convertColor(colorRef)));
	}

	public void setTextColor(MFColor color) {
		gdiState.setTextColor(color);
	}

	public void setTextJustification(int breakExtra, int breakCount) {
		gdiState.setTextJustification(breakExtra, breakCount);
	}

	// ---- modes

	public void setArcDirection(int direction) {
		gdiState.setArcDirection(direction);
	}

	public void setBKColor(int colorRef) {
		gdiState.setBKColor(new MFColor(convertColor(colorRef)));
	}

	public void setBKColor(MFColor color) {
		gdiState.setBKColor(color);
	}

	public void setBKMode(int mode) {
		gdiState.setBKMode(mode);
	}

	/** The brush origin of pattern fills; hatches start at the origin of the canvas. */
	public void setBrushOrgEx(MFPointF origin) {
	}

	/** Colour management is off on the canvas; the mode changes nothing. */
	public void setICMMode(int mode) {
	}

	public void setMapMode(int mode) {
		gdiState.setMappingMode(mode);
	}

	public void setPolyFillMode(int mode) {
		gdiState.setPolyFillMode(mode);
	}

	public void setStretchBltMode(int mode) {
		gdiState.setStretchBltMode(mode);
	}

	// ---- mapping

	public void setViewportExt(int width, int height) {
		gdiState.setViewportExt(width, height);
	}

	public void setViewportOrg(int x, int y) {
		gdiState.setViewportOrg(x, y);
	}

	public void setWindowExt(int width, int height) {
		gdiState.setWindowExt(width, height);
	}

	public void setWindowOrg(int x, int y) {
		gdiState.setWindowOrg(x, y);
	}

	public void setViewportExtEx(Dim extent) {
		gdiState.setViewportExt(extent.width, extent.height);
	}

	public void setViewportOrgEx(MFPointF origin) {
		gdiState.setViewportOrg(origin.x, origin.y);
	}

	public void setWindowExtEx(Dim extent) {
		gdiState.setWindowExt(extent.width, extent.height);
	}

	public void setWindowOrgEx(MFPointF origin) {
		gdiState.setWindowOrg(origin.x, origin.y);
	}

	public void offsetViewportOrg(int dx, int dy) {
		gdiState.offsetViewportOrg(dx, dy);
	}

	public void offsetWindowOrg(int dx, int dy) {
		gdiState.offsetWindowOrg(dx, dy);
	}

	public void scaleViewportExtents(int xNum, int xDenom, int yNum, int yDenom) {
		if (xDenom != 0 && yDenom != 0) {
			gdiState.scaleViewportExt(xNum, xDenom, yNum, yDenom);
		}
	}

	public void scaleWindowExtents(int xNum, int xDenom, int yNum, int yDenom) {
		if (xDenom != 0 && yDenom != 0) {
			gdiState.scaleWindowExt(xNum, xDenom, yNum, yDenom);
		}
	}

	public void scaleViewportExtEx(int xNum, int xDenom, int yNum, int yDenom) {
		scaleViewportExtents(xNum, xDenom, yNum, yDenom);
	}

	public void scaleWindowExtEx(int xNum, int xDenom, int yNum, int yDenom) {
		scaleWindowExtents(xNum, xDenom, yNum, yDenom);
	}

	public void setWorldTrasnform(Xform xform) {
		gdiState.setWorldTransform(xform);
		using_worldtransform = !isIdentity(xform);
	}

	public void modifyWorldTransform(Xform xform, int mode) {
		gdiState.modifyWorldTransform(xform, mode);
		using_worldtransform = !isIdentity(gdiState.getWorldTransform());
	}

	private static boolean isIdentity(Xform x) {
		return x.getEM11() == 1 && x.getEM12() == 0 && x.getEM21() == 0 && x.getEM22() == 1
				&& x.getEDx() == 0 && x.getEDy() == 0;
	}
}
