package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A Line annotation object.
 */
class PdfLineAnnot extends PdfDrawingAnnot
{
	/**
	 * The line endings in our property /LE
	 */
	protected int[] lineEndings;
	/**
	 * Constants of 2 elements of 'lineEndings' element.
	 */
	final protected static int LINE_ENDING_NONE = 0, LINE_ENDING_ARROW = 1, LINE_ENDING_CLOSED_ARROW = 2;

	/**
	 * The user-space line coordinates in our property /L
	 */
	private XYRect userLineRect;

	/**
	 * The start point of a line.
	 */
	private XYPoint devStartPt;
	/**
	 * The end point of a line.
	 */
	private XYPoint devEndPt;

	/**
	 * Constants for 'devStartPt' and 'devEndPt'.
	 */
	final private static int START_POINT = 1, END_POINT = 2;

	/*
	 * Annotation Constructor.
	 */
	protected PdfLineAnnot(final int pageRef, final PDFDict annotDict, final PDFRef ref,
				final int pageNum, final int cropWidth, final PdfAnnotList annotList) throws Exception
	{
		super(pageRef, annotDict, ref, pageNum, cropWidth, annotList);

		// Parse line coordinate
		parseLinePoints(annotDict);

		// Parse line endings.
		lineEndings = parseLineEndings(annotDict);
		// An arrow line without /LE has no endings at either end.
		if (lineEndings == null && intent == 5)
			lineEndings = new int[2];
	}

	/*
	 * Annotation Constructor for a newly created annotation.
	 */
	protected PdfLineAnnot(final int annotType, final String author, final Vector<XYRect> devRects,
				final int pageNum, final int rgbColor, final String contents, final int opacity,
				final float scaleFactor, final PdfAnnotList annotList)
	{
		super(annotType, author, devRects, pageNum, rgbColor, contents, opacity, scaleFactor, annotList);

		// A new arrow line starts with an open arrow at its start point.
		if (type == 11) {
			setLineEndings(LINE_ENDING_ARROW, LINE_ENDING_NONE);
		}
	}

	/**
	 * Calculate the arrow point of a line.
	 */
	private float[] calcArrow(final float x, final float y, final float w, final float h, final float penWidth, boolean flip) {
		// The arrow arms sit a distance along the line and b to each side. For x=0, y=0, w=1, h=0,
		// penWidth=1, flip=false the result is (7.7942, 4.5), (1, 0), (7.7942, -4.5): two arm tips
		// with the tip one pen width in from the point.
		final float a = penWidth * 7.7942f, b = penWidth * 4.5f;
		// With flip the arms point the other way along the same direction, so an end-point arrow
		// uses the same w and h as the start arrow.
		final float dirA = flip? -a : a;
		final float dirPen = flip? -penWidth : penWidth;
		// atan2 copes with w or h being zero or negative, so a vertical or reversed line still
		// gets a correctly oriented arrow.
		final float angle = (float)Math.atan2(h, w);
		final float sinAngle = (float)Math.sin(angle), cosAngle = (float)Math.cos(angle);
		return
		new float[] {cosAngle * dirA  + -sinAngle * b + x, sinAngle * dirA  + cosAngle * b + y,
		             cosAngle * dirPen  + x, sinAngle * dirPen + y,
					 cosAngle * dirA  + -sinAngle * -b + x, sinAngle * dirA  + cosAngle * -b + y};
	}

	/**
	 * Check if the point is closed to the line.
	 */
	private boolean closeToLine(final float x1, final float y1, final float x2, final float y2,
							final float x, final float y, final float tolerance)
	{
		// The point is projected onto the segment, and the projection is clamped to the end
		// points.
		float dx = x2 - x1, dy = y2 - y1;
		// Nearest point of the line segment to (x, y).
		float px = x1, py = y1;
		// When both end points coincide, the distance is measured to that single point and the
		// division below is skipped.
		if ((dx != 0) || (dy != 0)) {
			float t = ((x - x1) * dx + (y - y1) * dy) / (dx * dx + dy * dy);
			if (t < 0) {
				px = x1;
				py = y1;
			} else {
				if (t > 1) {
					px = x2;
					py = y2;
				} else {
					px = x1 + t * dx;
					py = y1 + t * dy;
				}
			}
		}
		// Squared distances are compared, so no square root is needed; tolerance must not be
		// negative for this to mean "within tolerance".
		return (px - x) * (px - x) + (py - y) * (py - y) < tolerance * tolerance;
	}

	/**
	 * Get the bounding rectangle of the arrow.
	 */
	private XYRect getArrowRect(final float[] arrow) {

		// The float corners are truncated to int before min and max, so the box can lose up to one
		// unit on each side.
		int xmin = Integer.MAX_VALUE, xmax = Integer.MIN_VALUE;
		int ymin = Integer.MAX_VALUE, ymax = Integer.MIN_VALUE;

		for(int i = 0 ; i < 6 ;) {
			final int x = (int)arrow[i ++];
			final int y = (int)arrow[i ++];

			xmin = Math.min(xmin, x); ymin = Math.min(ymin, y);
			xmax = Math.max(xmax, x); ymax = Math.max(ymax, y);
		}

		// The +1 makes the width and height inclusive of both extreme pixels.
		return new XYRect(xmin, ymin, xmax - xmin + 1, ymax - ymin + 1);
	}

	/*
	 * Get the device start point / end point.
	 * @param pointID START_POINT, END_POINT.
	 */
	private XYPoint getDevPoint(final int pointID)
	{
		// The device points are computed lazily and cached. Both are filled together, so checking
		// only the start point is enough.
		if (devStartPt == null) {
			XYPoint pt1, pt2;
			if (annotList.getPdfRender().hasCTM(pageNum)) {
				final CpdfRender render = annotList.getPdfRender();
				pt1 = render.cvtScaledUserToDev(userLineRect.x, userLineRect.y, pageNum);
				pt2 = render.cvtScaledUserToDev(userLineRect.x + userLineRect.width,
						userLineRect.y + userLineRect.height, pageNum);
			
				setDevPoint(START_POINT, pt1.x, pt1.y);
				setDevPoint(END_POINT, pt2.x, pt2.y);
			} else {
				// Without a CTM nothing is cached and (0, 0) is returned, so a later call retries
				// the conversion once a CTM exists.
				return new XYPoint(0, 0);
			}
		}

		return (pointID == START_POINT)? devStartPt : devEndPt;
	}

	/*
	 * Get the user-space start point / end point of a line.
	 */
	private XYPoint getUserPoint(final int pointID)
	{
		XYPoint pt;
		// With a CTM the user point is derived from the cached device point, so a line moved
		// through setDevRect is written at its new place.
		if (annotList.getPdfRender().hasCTM(pageNum)) {
			final XYPoint devPt = getDevPoint(pointID);
			pt = annotList.getPdfRender().cvtDevToScaledUser(devPt.x, devPt.y, pageNum);
		} else {
			// Without a CTM the parsed /L values are used unchanged.
			pt = (pointID == START_POINT)?
					new XYPoint(userLineRect.x, userLineRect.y) : new XYPoint(userLineRect.x + userLineRect.width, userLineRect.y + userLineRect.height);
		}

		return pt;
	}

	/**
	 * Set the device start point / end point.
	 * @param pointID START_POINT, END_POINT.
	 */
	private XYPoint setDevPoint(final int pointID, final int x, final int y) {
		XYPoint pt;
		if (pointID == START_POINT) {
			if (devStartPt == null) {
				// The existing point object is updated in place once created, so references handed
				// out earlier see the new coordinates.
				pt = devStartPt = new XYPoint(x, y);
			} else {
				pt = devStartPt;
				devStartPt.x = x;
				devStartPt.y = y;
			}
		} else {
			if (devEndPt == null) {
				pt = devEndPt = new XYPoint(x, y);
			} else {
				pt = devEndPt;
				devEndPt.x = x;
				devEndPt.y = y;
			}
		}
		return pt;
	}

	/*
	 * Calculate the bounding box of the line object.
	 */
	@Override
	protected XYRect calcBoundingRect(final Vector<XYRect> devRects, final float scaleFactor) {

		// Only the first rectangle is used; its corners are the start and end of the line.
		final XYRect devRect = devRects.elementAt(0);

		// Set the start and end point.
		final XYPoint startPoint = setDevPoint(START_POINT, devRect.x, devRect.y);
		final XYPoint endPoint = setDevPoint(END_POINT, devRect.x + devRect.width, devRect.y + devRect.height);
		
		// Get the bounding rectangle of the line.
		final XYRect boundingRect = makeScalarRect(devRect);

		// This does not read lineEndings; only a start arrow is allowed for, matching the default
		// set for a new arrow line.
		if (type == 11) {
			// Include the start arrow in the rectangle.
			final float arrowSize = Math.max(borderWidth, 1) * (25F / 6F);
			final float[] startArrow = calcArrow(startPoint.x, startPoint.y,
					endPoint.x - startPoint.x + 1, endPoint.y - startPoint.y + 1,
					arrowSize, false);

			boundingRect.union(getArrowRect(startArrow));
		}

		// For example, scaleFactor 6 gives (int)25 / 2 + 5 = 17 units of margin on each side.
		final int delta = (int)(scaleFactor * (25F / 6F)) / 2 + 5;
		
		boundingRect.x -= delta; boundingRect.y -= delta;
		boundingRect.width += delta * 2; boundingRect.height += delta * 2;

		return boundingRect;
	}

	@Override
	public boolean contains(final int x, final int y, final boolean checkAll) {
		boolean ret = false;
		// A hit is reported only when checkAll is false; otherwise this always returns false.
		if (!checkAll) {
			// The cheap bounding-box test runs first, and the distance to the segment is computed
			// only for points inside it.
			if (super.getDevRect().contains(x, y)) {
				// borderWidth 2 gives (int)((1 + 9) * 4.1667) = 41 units of tolerance.
				final int lineWidth = (int)((borderWidth / 2 + 9) * (25F / 6F));

				final XYPoint startPt = getDevPoint(START_POINT);
				final XYPoint endPt = getDevPoint(END_POINT);
				ret = closeToLine(startPt.x, startPt.y,
									endPt.x, endPt.y, x, y, lineWidth);
			}
		}
		return ret;
	}

	/**
	 * Create the appearance stream content for this annotation.
	 */
	@Override
	protected String createAppearanceStream() {
		final StringBuffer buf = new StringBuffer();

		// Set the color.
		if (color.isValid()) {
			final String strokeColor = color.toString();
			buf.append(strokeColor);
			buf.append(" RG\n");
		}

		// Write the line width
		buf.append(borderWidth);
		buf.append(" w\n");

		// Set the transparency.
		if (opacity != 100)
			buf.append("/R0 gs\n");

		// Write the line
		final XYPoint endPt = getUserPoint(END_POINT);
		// Both points come from the same cache, so fetching the end point first does not change
		// the result.
		final XYPoint beginPt = getUserPoint(START_POINT);

		buf.append(intToFloatString(beginPt.x, 4, 100));
		buf.append(' ');
		buf.append(intToFloatString(beginPt.y, 4, 100));
		buf.append(" m\n");

		buf.append(intToFloatString(endPt.x, 4, 100));
		buf.append(' ');
		buf.append(intToFloatString(endPt.y, 4, 100));
		buf.append(" l\n");

		buf.append("S\n");

		// Using the IT attribute.
		if (intent == 5) {
			// Line ending codes, based on the /LE key.
			final float scaleFactor = Math.max (borderWidth, 1);
			// Regard that the arrow size is calculated always in 100% scale.
			final float deltaX = (float)(endPt.x - beginPt.x) / 100f, deltaY = (float)(endPt.y - beginPt.y) / 100f;

			// lineEndings is always set when intent is 5, either by the loading constructor or by
			// setLineEndings.
			if (lineEndings[0] != LINE_ENDING_NONE) {
				final float[] arrowPt = calcArrow((float)beginPt.x / 100f, (float)beginPt.y / 100f, deltaX, deltaY, scaleFactor, false);
				buf.append(fltToFloatString(arrowPt[0], 4));
				buf.append(' ');
				buf.append(fltToFloatString(arrowPt[1], 4));
				buf.append(" m\n");

				for(int i = 2 ; i < arrowPt.length ; i += 2) {
					buf.append(fltToFloatString(arrowPt[i], 4));
					buf.append(' ');
					buf.append(fltToFloatString(arrowPt[i + 1], 4));
					buf.append(" l\n");
				}
				buf.append("S\n");
			}

			if (lineEndings[1] != LINE_ENDING_NONE) {
				final float[] arrowPt = calcArrow((float)endPt.x / 100f, (float)endPt.y / 100f, deltaX, deltaY, scaleFactor, true);
				buf.append(fltToFloatString(arrowPt[0], 4));
				buf.append(' ');
				buf.append(fltToFloatString(arrowPt[1], 4));
				buf.append(" m\n");

				for(int i = 2 ; i < arrowPt.length ; i += 2) {
					buf.append(fltToFloatString(arrowPt[i], 4));
					buf.append(' ');
					buf.append(fltToFloatString(arrowPt[i + 1], 4));
					buf.append(" l\n");
				}
				buf.append("S\n");
			}
		}

		return buf.toString();
	}

	/** createRenderObj: Create the vector renderer object representing the
	 * annotation.  The device rectangle is passed, as we want to use the
	 * current device rectangle, NOT the rectangle saved with the file.
	 */
	@Override
	public Vector<RenderObj> createRenderObjs(final XYRect rect, final int rotate, final boolean isInSelection) {
		final Vector<RenderObj> objs = new Vector<RenderObj>();

		// Set line width.
		final float lineWidth = borderWidth * (25F / 6F);

		final XYRect ddev = new XYRect(rect);
		final float x1 = ddev.x;
		final float y1 = ddev.y;
		// The end is inclusive, so the last drawn pixel is one less than x + width.
		final float x2 = ddev.x + ddev.width - 1;
		final float y2 = ddev.y + ddev.height - 1;

		// Draw the main body.
		final Path path = new Path();

		path.moveTo(x1, y1); path.lineTo(x2, y2); path.close();
		final XYRect clipRect = createClipBox(x1, y1, x2, y2, lineWidth / 2);

		final PathObj clipObj = new PathObj(clipRect, color.intValue(), lineWidth, path,
						2, 1, null, null, null);
		if (opacity != 100) {
			clipObj.setFillOpacity(opacity / 100D);
			clipObj.setBlendMode(0);
		}
			
		objs.addElement(clipObj);
		DebugPathObj.addClipBox(objs, clipRect);

		// Draw the start/end arrows if necessary.
		if (lineEndings != null) {
			if (lineEndings[0] != LINE_ENDING_NONE) {
				// The arrow direction uses the full width and height, not x2 - x1, so it differs
				// from the drawn segment by one unit.
				final float[] arrow = calcArrow(x1, y1, ddev.width, ddev.height, lineWidth, false);
				final Path arrowPath = new Path();
				int mode = 2;

				arrowPath.moveTo(arrow[0], arrow[1]);
				arrowPath.lineTo(arrow[2], arrow[3]);
				arrowPath.lineTo(arrow[4], arrow[5]);

				// A closed arrow closes the path and uses mode 3 instead of 2; an open arrow stays
				// a two-stroke polyline.
				if (lineEndings[0] == LINE_ENDING_CLOSED_ARROW) {
					arrowPath.close();
					mode = 3;
				}

				RectF bds = new RectF();
				arrowPath.computeBounds(bds, true);
				final XYRect arrowBox = createClipBox(bds.left, bds.top, bds.right,
										bds.bottom, lineWidth / 2);

				final PathObj arrowObj =
					new PathObj(arrowBox, color.intValue(), lineWidth, arrowPath,
					2, mode, null, null, null);

				// set opacity.
				if (opacity != 100) {
					arrowObj.setFillOpacity(opacity / 100D);
					arrowObj.setBlendMode(0);
				}
				objs.addElement(arrowObj);
				DebugPathObj.addClipBox(objs, arrowBox);
			}

			if (lineEndings[1] != LINE_ENDING_NONE) {
				final float[] arrow = calcArrow(x2, y2, ddev.width, ddev.height, lineWidth, true);
				final Path arrowPath = new Path();
				int mode = 2;

				arrowPath.moveTo(arrow[0], arrow[1]);
				arrowPath.lineTo(arrow[2], arrow[3]);
				arrowPath.lineTo(arrow[4], arrow[5]);

				if (lineEndings[1] == LINE_ENDING_CLOSED_ARROW) {
					arrowPath.close();
					mode = 3;
				}

				RectF bds = new RectF();
				arrowPath.computeBounds(bds, true);				
				final XYRect arrowBox = createClipBox(bds.left, bds.top, bds.right,
										bds.bottom, lineWidth / 2);

				final PathObj arrowObj =
					new PathObj(arrowBox, color.intValue(), lineWidth, arrowPath,
					2, mode, null, null, null);

				// set opacity.
				if (opacity != 100) {
					arrowObj.setFillOpacity(opacity / 100D);
					arrowObj.setBlendMode(0);
				}

				objs.addElement(arrowObj);
				DebugPathObj.addClipBox(objs, arrowBox);
			}
		}

		return objs;
	}

	@Override
	public XYRect getDevRect() {
		final XYPoint startPoint = getDevPoint(START_POINT);
		final XYPoint endPoint = getDevPoint(END_POINT);

		// The width is end minus start plus one. It can be zero or negative when the end lies left
		// of or above the start.
		return new XYRect(startPoint.x, startPoint.y,
							endPoint.x - startPoint.x + 1, endPoint.y - startPoint.y + 1);
	}

	@Override
	public Vector<XYRect> getDevRects() {
		final Vector<XYRect> rects = new Vector<XYRect>(1);
		rects.addElement(getDevRect());
		return rects;
	}

	/**
	 * Get the subtype. Implementation for PdfDrawingAnnot.
	 * @param intentID
	 * @return The line subtype.
	 */
	@Override
	protected int getSubtype(final int intentID) {
		return 4;
	}

	/**
	 * Get the subtype name. Implementation for PdfDrawingAnnot.
	 * @return The subtype name.
	 */
	@Override
	protected String getSubtypeName() {
		return "Line";
	}

	/**
	 * Get the type. Implementation for PdfDrawingAnnot.
	 * @param intentID
	 * @return Constants defined in PdfAnnot.
	 */
	@Override
	protected int getType(final int intentID) {
		// The type follows the intent, so setLineEndings switches it between arrow and plain line.
		return (intent == 5)?
					11 : 10;
	}

	/*
	 * Check if the annotation is supported or not.
	 */
	@Override
	public boolean isSupported() {
		return true;
	}

	/**
	 * Parse the intent. Implementation for PdfAnnot.
	 * @param intentStr The intent specificiation
	 * @return The arrow line intent for /LineArrow, the normal line intent otherwise.
	 */
	@Override
	protected int parseIntent(final String intentStr) {
		int id;

		// Any other intent string makes this a plain line.
		if (intentStr.equals("/LineArrow")) {
			id = 5;
		} else {
			// "/LineDimension" is not supported and is handled as a normal line.
			id = 6;
		}

		return id;
	}

	/**
	 * Parse the line ending entry.
	 * @param annotDict The annotation dictionary.
	 * @return Integer array of line ending scheme.
	 */
	protected int[] parseLineEndings(final PDFDict annotDict) throws Exception
	{
		int[] endTypes = null;

		// Get the line ending codes (/LE: array[2]).
		Object endCodes = annotDict.lookup("/LE");
		// When /LE is absent or not an array, null is returned and the intent is left unchanged.
		if (endCodes instanceof PDFArray) {

			final PDFArray endArr = (PDFArray) endCodes;					
			// Any length other than exactly two is rejected.
			if (endArr.getLength() != 2)
				throw new Exception("Bad line ending array for annotation");

			endTypes = new int[2];
			final Object endType1 = endArr.get(0);
			if (endType1 instanceof String) {
				final String lineEnding = (String)endType1;
				// Unknown ending names map to no ending, but a non-name entry throws.
				if(lineEnding.equals("/OpenArrow")) {
					endTypes[0] = LINE_ENDING_ARROW;
				} else if(lineEnding.equals("/ClosedArrow")) {
					endTypes[0] = LINE_ENDING_CLOSED_ARROW;
				} else
					endTypes[0] = LINE_ENDING_NONE;
			} else
				throw new Exception("Bad line ending for annotation");

			final Object endType2 = endArr.get(1);
			if (endType2 instanceof String) {
				final String lineEnding = (String)endType2;
				if(lineEnding.equals("/OpenArrow")) {
					endTypes[1] = LINE_ENDING_ARROW;
				} else if(lineEnding.equals("/ClosedArrow")) {
					endTypes[1] = LINE_ENDING_CLOSED_ARROW;
				} else
					endTypes[1] = LINE_ENDING_NONE;
			} else
				throw new Exception("Bad line ending for annotation");

			// Initialize the intentID
			intent = 5;
		}
		return endTypes;
	}

	/**
	 * Parse the line point entry.
	 * @param annotDict The annotation dictionary.
	 */
	public void parseLinePoints(final PDFDict annotDict) throws Exception
	{
		// Get the line.
		userLineRect = parseRect(annotDict, "/L");

		// Calculate the device rectangle.
		// Calculate the start and end point.
		if (annotList.getPdfRender().hasCTM(pageNum)) {
			CpdfRender render = annotList.getPdfRender();
			XYPoint pt1, pt2;
			pt1 = render.cvtScaledUserToDev(userLineRect.x, userLineRect.y, pageNum);
			pt2 = render.cvtScaledUserToDev(userLineRect.x + userLineRect.width,
					userLineRect.y + userLineRect.height, pageNum);
			
			setDevPoint(START_POINT, pt1.x, pt1.y);
			setDevPoint(END_POINT, pt2.x, pt2.y);

		}
	}

	@Override
	public void setDevRect(final XYRect rect) {
		// Set the start and end point.
		final XYPoint startPoint = setDevPoint(START_POINT, rect.x, rect.y);
		final XYPoint endPoint = setDevPoint(END_POINT, rect.x + rect.width, rect.y + rect.height);
		
		// The line's own rectangle stays in devStartPt and devEndPt; only the inflated copy is
		// passed to the superclass.
		final XYRect boundingRect = new XYRect(makeScalarRect(rect));

		if (intent == 5) {
			final float arrowSize = Math.max(borderWidth, 1) * (25F / 6F);
			final int w = endPoint.x - startPoint.x + 1, h = endPoint.y - startPoint.y + 1;

			// Include the arrows in the rectangle, if any.
			if (lineEndings[0] != LINE_ENDING_NONE) { 
				final float[] startArrow = calcArrow(startPoint.x, startPoint.y, w, h, arrowSize, false);
				boundingRect.union(getArrowRect(startArrow));
			}

			if (lineEndings[1] != LINE_ENDING_NONE) {
				final float[] endArrow = calcArrow(endPoint.x, endPoint.y, w, h, arrowSize, true);
				boundingRect.union(getArrowRect(endArrow));
			}
		}
		
		// For example, borderWidth 1 gives (int)4.1667 = 4, then 4 / 2 + 5 = 7 units of margin.
		final int delta = (int)(borderWidth * (25F / 6F)) / 2 + 5;
		
		boundingRect.x -= delta; boundingRect.y -= delta;
		boundingRect.width += delta * 2; boundingRect.height += delta * 2;

		// getDevRect is overridden, so the superclass holds the padded box while callers of
		// getDevRect get the bare line rectangle.
		super.setDevRect(boundingRect);
	}

	/**
	 * Set the LineEndings type.
	 * @param startType The first endpoint.
	 * @param endType The second endpoint.
	 */
	public void setLineEndings(final int startType, final int endType) {
		// The array is created on first use, so a new annotation with no /LE can still receive
		// endings.
		if (lineEndings == null)
			lineEndings = new int[2];

		lineEndings[0] = startType; lineEndings[1] = endType;
		// When both ends are none the intent drops to 0, which stops /IT and /LE from being
		// written.
		intent = (startType != LINE_ENDING_NONE || endType != LINE_ENDING_NONE)?
					5 : 0;
	}

	/**
	 * Update the bounding rectangle of the annotation.
	 * @param scaleFactor The magnification.
	 * @param lineWidth The line width
	 */
	@Override
	protected void updateBoundingRect(final float scaleFactor, final float lineWidth) {
		// This starts from the cached line points, so it needs a CTM or cached points, or it works
		// from (0, 0).
		final XYRect boundingRect = makeScalarRect(getDevRect());

		// Update the bounding rectangle.
		// Include the arrows in the rectangle, if any.
		if (type == 11) {
			final float arrowSize = Math.max(lineWidth, 1) * (25F / 6F);

			final XYPoint startPoint = getDevPoint(START_POINT);
			final XYPoint endPoint = getDevPoint(END_POINT);
			final int w = endPoint.x - startPoint.x + 1, h = endPoint.y - startPoint.y + 1;

			if (lineEndings[0] != LINE_ENDING_NONE) {
				final float[] startArrow = calcArrow(startPoint.x, startPoint.y, w, h, arrowSize, false);
				boundingRect.union(getArrowRect(startArrow));
			}

			if (lineEndings[1] != LINE_ENDING_NONE) {
				final float[] endArrow = calcArrow(endPoint.x, endPoint.y, w, h, arrowSize, true);
				boundingRect.union(getArrowRect(endArrow));
			}
		}

		// The margin uses the passed lineWidth, not borderWidth, so it follows the width being
		// applied.
		final int delta = (int)(lineWidth * (25F / 6F)) / 2 + 5;
		boundingRect.x -= delta; boundingRect.y -= delta;
		boundingRect.width += delta * 2; boundingRect.height += delta * 2;
		super.setDevRect(boundingRect);
	}

	/**
	 * Get the position in device space of the specified x,y position
	 * in user space
	 */
	protected XYPoint userToDevPoint(final int x, final int y)
	{
		return annotList.getPdfRender().cvtUserToDev(x, y, pageNum);
	}

	@Override
	protected void writeDictEntries(final DataOutputStream os) throws Exception
	{
		super.writeDictEntries(os);

		// Write LineWidth
		if (borderWidth != 1.0F) {
			// /BS is written only when the width differs from 1.
			os.writeBytes("/BS<<");
				os.writeBytes("/W ");
				os.writeBytes(fltToNumberString(borderWidth, 3));
			os.writeBytes(">>");
		}

		// Write the line.
		XYPoint startPt, endPt;

		endPt = getUserPoint(END_POINT);
		startPt = getUserPoint(START_POINT);

		os.writeBytes("/L[");
		os.writeBytes(intToFloatString(startPt.x, 4, 100));
		os.write(' ');
		os.writeBytes(intToFloatString(startPt.y, 4, 100));
		os.write(' ');
		os.writeBytes(intToFloatString(endPt.x, 4, 100));
		os.write(' ');
		os.writeBytes(intToFloatString(endPt.y, 4, 100));
		os.write(']');

		// /IT and /LE are written together, and only for the arrow intent; /LE always has two
		// entries.
		if (intent == 5) {
			// Write the IT attribute
	        os.writeBytes("/IT/LineArrow");

			// Write the LE attribute
			os.writeBytes("/LE[");

			for(int i = 0 ; i < 2 ; i ++){
				if(lineEndings[i] == LINE_ENDING_ARROW)
					os.writeBytes("/OpenArrow");
				else if(lineEndings[i] == LINE_ENDING_CLOSED_ARROW)
					os.writeBytes("/ClosedArrow");
				else
					os.writeBytes("/None");
			}

			os.write(']');
		}
	}
}
