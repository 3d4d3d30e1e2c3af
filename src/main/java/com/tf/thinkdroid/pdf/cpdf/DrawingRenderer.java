package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A generic object for rendering line drawing annotations.
 */
public class DrawingRenderer extends AnnotRenderer {

	/**
	 * SHAPE_NONE shares the value of SHAPE_RECT, so annotation types other than 12 and 13 are
	 * drawn as rectangles.
	 */
	private static final int SHAPE_RECT = 1;
	private static final int SHAPE_OVAL = 2;
	private static final int SHAPE_NONE = 1;

	/**
	 * Creates a DrawingRenderer object.
	 * 
	 * @param annot a PdfAnnot object
	 */
	DrawingRenderer(PdfAnnot annot) {
		super(annot);
	}

	/**
	 * Returns number of segments the bounding rectangle is split into.
	 */
	protected int getPathSegmentCount() {
		// Square annotations (type 12) use 4 path segments and circles (type 13) use 12; other
		// types report 0.
		int numSegs = 0;

		if (annot.getType() == 12) {
			numSegs = 4;
		} else if (annot.getType() == 13) {
			numSegs = 12;
		}

		return numSegs;
	}

	/**
	 * Returns shape type.
	 */
	protected int getShape() {

		int shapeType = SHAPE_NONE;
		if (annot.getType() == 12) {
			shapeType = SHAPE_RECT;
		} else if (annot.getType() == 13) {
			shapeType = SHAPE_OVAL;
		}

		return shapeType;
	}

	/**
	 * Renders the content stream for the annotation's appearance stream dict
	 * into the specified DataOutputStream.
	 */
	protected void renderAppearanceStream(DataOutputStream os) throws Exception {
		float borderWidthF = annot.getUserBorderWidth();

		// fill color must be rendered first!
		PdfColor fillColor = annot.getFillColor();
		if (fillColor.isValid()) {
			os.writeBytes(PdfUtils.renderColorOp(fillColor, false));
			os.write('\n');
		}

		PdfColor foreColor = annot.getForeColor();
		if (foreColor.isValid()) {
			os.writeBytes(PdfUtils.renderColorOp(foreColor, true));
			os.write('\n');
		}

		// If border width is 1.0, then it should'nt be necessary to set
		// this because this seems to be the default.
		if (borderWidthF != 1.0f) {
			os.writeBytes(PdfUtils.fltToNumberStr(borderWidthF, 2));
			os.writeBytes(" w\n");
		}

		// The /R0 graphics state is expected in the appearance resources whenever opacity is below
		// 100.
		renderOpacity(os);

		// inset the user rect by the border width
		XYRect rect = annot.getUserRect();
		int horzPad = (int) (borderWidthF * 100);
		rect.x += horzPad / 2;
		rect.y += horzPad / 2;
		rect.width -= horzPad;
		rect.height -= horzPad;

		if (fillColor.isValid()) {
			renderShape(os, rect);
			// fill
			os.writeBytes("f\n");
		}

		renderBorderStyle(os, rect);

		// No border is stroked when the border width is zero.
		if (foreColor.isValid() && horzPad != 0) {
			renderShape(os, rect);

			// stroke
			os.writeBytes("S\n");
		}
	}

	/**
	 * Renders the border style for square or circle. Does nothing by default.
	 * 
	 * @param outRect the bounding rectangle (output)
	 * @param userRect the rect in user space
	 * @param vecop Vector of render objects
	 */
	protected void renderBorderStyle(XYRect outRect, XYRect userRect,
			Vector<RenderObj> vecop) {
	}

	/**
	 * Renders the border style for square or circle. Does nothing by default.
	 * 
	 * @param os DataOutStream instance
	 * @param rect the bounding rectangle
	 */
	protected void renderBorderStyle(DataOutputStream os, XYRect rect) throws Exception {
		return;
	}

	/**
	 * Sets the blend mode and opacity for the render object.This should be
	 * called anytime a RenderObj object is created.
	 * 
	 * @param ro a RenderObj object
	 */
	protected void renderOpacity(RenderObj ro) {
		if (annot.getOpacity() != 100) {
			ro.setFillOpacity(annot.getOpacity() / 100.0);
			ro.setBlendMode(0);
		}
	}

	/**
	 * Renders opacity to appearance stream.
	 */
	protected void renderOpacity(DataOutputStream os) throws Exception {
		if (annot.getOpacity() != 100) {
			os.writeBytes("/R0 gs\n");
		}
	}

	/**
	 * Renders the path, using the specified rect modified by the
	 * specified inset amount.
	 * 
	 * @param lineWidthF the line width
	 * @return a Path object
	 */
	protected Path renderPath(XYRect rect, float lineWidthF) {
		// The outline is inset by half the line width so the stroke stays inside the rect.
		float firstX = rect.x + lineWidthF / 2;
		float firstY = rect.y + lineWidthF / 2;
		float lastX = rect.x + rect.width - 1 - lineWidthF / 2;
		float lastY = rect.y + rect.height - 1 - lineWidthF / 2;

		int shapeType = getShape();

		Path path = new Path();
		if (shapeType == SHAPE_RECT) {
			path.addRect(firstX, firstY, lastX, lastY, Path.Direction.CW);
			path.close();
		} else if (shapeType == SHAPE_OVAL) {
			float midX = (firstX + lastX) / 2;
			float midY = (firstY + lastY) / 2;
			// Control points sit 0.27 of the width and height from each axis point, giving four
			// cubic curves that come close to an ellipse.
			float dx = rect.width * 0.27f;
			float dy = rect.height * 0.27f;
			
			path.moveTo(midX, firstY);
			path.cubicTo(midX+dx, firstY, lastX, midY-dy, lastX, midY);
			path.cubicTo(lastX, midY+dy, midX+dx, lastY, midX, lastY);
			path.cubicTo(midX-dx, lastY, firstX, midY+dy, firstX, midY);
			path.cubicTo(firstX, midY-dy, midX-dx, firstY, midX, firstY);
			path.close();
		}

		return path;
	}

	/**
	 * Renders the appearance stream that corresponds to the shape.
	 * 
	 * @param os DataOutStream instance
	 * @param rect a Rect object
	 */
	protected void renderShape(DataOutputStream os, XYRect rect) throws Exception {
		// Rect values are scaled by 100: rectangles pass them on scaled, while the oval divides by
		// 100 to get user units.
		int shapeType = getShape();

		if (shapeType == SHAPE_RECT) {
			os.writeBytes(PdfUtils.intToNumberStr(rect.x, 4, 100));
			os.write(' ');
			os.writeBytes(PdfUtils.intToNumberStr(rect.y, 4, 100));
			os.write(' ');
			os.writeBytes(PdfUtils.intToNumberStr(rect.width, 4, 100));
			os.write(' ');
			os.writeBytes(PdfUtils.intToNumberStr(rect.height, 4, 100));
			os.writeBytes(" re\n");
		} else if (shapeType == SHAPE_OVAL) {

			float lineWidthF = annot.getUserBorderWidth();
			float firstX = rect.x / 100.0f + lineWidthF / 2;
			float firstY = rect.y / 100.0f + lineWidthF / 2;
			float lastX = (rect.x + rect.width - 1) / 100.0f - lineWidthF / 2;
			float lastY = (rect.y + rect.height - 1) / 100.0f - lineWidthF / 2;
			float midX = (firstX + lastX) / 2;
			float midY = (firstY + lastY) / 2;
			float dx = (rect.width / 100.0f) * 0.27f;
			float dy = (rect.height / 100.0f) * 0.27f;

			os.writeBytes(PdfUtils.fltToFloatStr(midX, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(firstY, 4));
			os.writeBytes(" m\n");

			os.writeBytes(PdfUtils.fltToFloatStr(midX+dx, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(firstY, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(lastX, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midY-dy, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(lastX, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midY, 4));
			os.writeBytes(" c\n");

			os.writeBytes(PdfUtils.fltToFloatStr(lastX, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midY+dy, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midX+dx, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(lastY, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midX, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(lastY, 4));
			os.writeBytes(" c\n");

			os.writeBytes(PdfUtils.fltToFloatStr(midX-dx, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(lastY, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(firstX, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midY+dy, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(firstX, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midY, 4));
			os.writeBytes(" c\n");

			os.writeBytes(PdfUtils.fltToFloatStr(firstX, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midY-dy, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midX-dx, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(firstY, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(midX, 4));
			os.write(' ');
			os.writeBytes(PdfUtils.fltToFloatStr(firstY, 4));
			os.writeBytes(" c\n");

			os.writeBytes("h\n");
		}
	}

	/**
	 * Returns a Vector of RenderObj objects. This implementation creates up
	 * to two path objects. The first path is used to render the background
	 * with the fill color, if any. The second path contains the border
	 * geometry and border color, if any.
	 * 
	 * @param printRect the rectangle into which the annotation is rendered
	 * @param method the appearance state
	 * @param applyRotation whether rotation is applied
	 * @return a Vector of RenderObj objects
	 * @see RenderObj
	 */
	public Vector<RenderObj> renderToObjects(XYRect printRect, int method, boolean applyRotation) {

		PathObj pathObj = null;

		// Interior color must be drawn first.
		Vector<RenderObj> vec = new Vector<RenderObj>();
		float borderWidthF = annot.getBorderWidth();

		if (annot.getFillColor().isValid()) {
			// draw background if any
			Path path = renderPath(printRect, 2 * borderWidthF);
			pathObj = new PathObj(printRect, annot.getFillColor().intValue(),
					0, path, 1, getPathSegmentCount(), null,
					null, null);
			renderOpacity(pathObj);
			vec.addElement(pathObj);
		}

		// Border style 5 and a zero border width draw no border.
		if (annot.getForeColor().isValid()
				&& annot.getBorderStyle() != 5
				&& borderWidthF != 0) {
			Path path = renderPath(printRect, borderWidthF);
			pathObj = new PathObj(printRect, annot.getForeColor().intValue(),
					borderWidthF, path, 2,
					getPathSegmentCount(), null, null, null);
			renderOpacity(pathObj);

			vec.addElement(pathObj);
		}

		renderBorderStyle(printRect, printRect, vec);
		return vec;
	}
}
