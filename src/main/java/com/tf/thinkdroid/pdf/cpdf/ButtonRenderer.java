package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/**
 * This class handles the rendering of PdfButton instances.
 * 
 * The rendering of button can be pretty weird.  We base our decisions
 * primarily on the Flags value of the Field Object, but the caption
 * field is also a prime indicator.  The MK dictionary is consulted
 * for things like border style.
 */
// --- [ BUTTON ] ---
class ButtonRenderer extends TextRenderer {
	
	/**
	 * Calls the superclass's constructor and centers the text.
	 * 
	 * @param annot
	 */
	ButtonRenderer(PdfWidgetAnnot annot) {
		super(annot);
		// Alignment value set so button captions are centered, per the constructor comment.
		align = 17;
	}

	// does the caption & flags indicate we should draw a cross mark?
	private boolean isCrossMark() {
		return ((widget.caption != null) &&
			widget.caption.equals("8") &&
			widget.field.flagIsClear(0x0001 << 16));				
	}

	// does the caption & flags indicate we should draw a radio button?
	private boolean isRoundRadioButton() {
		return (widget.field.flagIsSet(0x0001 << 15)) &&
			((widget.caption == null) || widget.caption.equals("l"));				
	}

	@Override
	protected void adjustVertAlignment(Vector<TextObj> textObjs, XYRect devClipRect, float scaler) {
		// Uses only the first glyph of the first text object; an empty vector or text throws.
		TextObj txtObj = textObjs.elementAt(0);
		XYRect glyphBox = font.getGlyphRect(txtObj.text[0]);
		// Centers the glyph box vertically in the clip; desiredTop is the glyph bottom, e.g.
		// height 100, glyph 40, y 0 gives 70.
		int desiredTop = ((devClipRect.height - glyphBox.height) / 2) + glyphBox.height + devClipRect.y;
		int deltaY = desiredTop - txtObj.xyUserPts[1];
		txtObj.xyUserPts[1] = desiredTop;
		// Moves character objects by the same offset to keep them aligned with the text object.
		translateCharObjs(0, deltaY);
	}		

	@Override
	protected float calcAutoFontSize() {
		XYRect r = widget.getUserRect();
		int deltaH = 6;
		if (widget.getBorderStyle() == 1) {
			deltaH = 4;	// solid border defaults to a thinner one...
		}
		// Height is divided by 100 into points, less 6 border widths, or 4 for a solid border,
		// floored at 4 points.
		float fontHeightPts = ((r.height / 100.0F) - deltaH * widget.getUserBorderWidth());
		if (fontHeightPts < 4.0f) {
			fontHeightPts = 4.0f;
		}
		return fontHeightPts;
	}
	
	@Override
	PdfFont createFont(String fontRsrcName, float fontPointSize, int color) {
		// Buttons always draw with ZapfDingbats in opaque black, whatever font or color was
		// requested.
		return super.createFont("ZapfDingbats", fontPointSize, Color.BLACK);
	}
	
	@Override
	public XYRect getCharObjRect(int widgetNum) {
		return widget.getDevRect();
	}

	@Override
	protected void renderBorderStyle(XYRect devRect, XYRect clipRect, Vector<RenderObj> renderV) {
		if (isRoundRadioButton()) {
			int style = widget.getBorderStyle();
			if (style == 4 || style == 3) {
				float rectPad = 0;
				float bw = widget.getBorderWidth();
				float right = (clipRect.x + clipRect.width - 1);
				float bottom= (clipRect.y + clipRect.height -1);
				float cx = (right + clipRect.x)/2.0f;
				float cy = (bottom + clipRect.y)/2.0f;
				// The radius shrinks by 1.5 border widths so the bevel arcs sit inside the outer
				// ring.
				float rad = Math.min(clipRect.width, clipRect.height)/2.0f - 1.5f*bw - rectPad;
				int topColor, bottomColor;
				RectF oval = new RectF(cx - rad, cy- rad, cx + rad, cy + rad);
				if (style == 4) {
					topColor = -8355712;
					bottomColor = -3618616;
				}
				else {
					topColor = -1;
					bottomColor = -4259840;
				}

				Path path = new Path();
				// Two half-circle arcs, upper-left from 135 degrees and lower-right from 315, give
				// the light and dark bevel edges.
				path.addArc(oval, 135, 180);
				renderV.addElement(new PathObj(devRect, topColor, bw, path, 2, 1, null, null, null));

				path = new Path();
				path.addArc(oval, 315, 180);
				renderV.addElement(new PathObj(devRect, bottomColor, bw, path, 2, 1, null, null, null));				
			}
		} else {
			super.renderBorderStyle(devRect, clipRect, renderV);
		}
	}

	/**
	 * Render all text objects associated with this button
	 * into a vector of renderable objects.
	 * 
	 * @return a Vector of RenderObjs.
	 */
	@Override
	public Vector<RenderObj> renderToObjects(XYRect clipRect, int pageNo, boolean isMac) {
		Vector<RenderObj> renderV;
		float bw = widget.getBorderWidth();
		float halfBw = bw/2.0f;
		float right = (clipRect.x + clipRect.width - 1);
		float bottom = (clipRect.y + clipRect.height -1);
		float cx = (clipRect.x + right)/2.0f;
		float cy = (clipRect.y + bottom)/2.0f;
		XYRect clip = PdfUtils.createClipBox(clipRect.x, clipRect.y, right, bottom, bw/2.0f);

		if (isRoundRadioButton()) {	// radio button
			renderV = new Vector<RenderObj>();
			float rad = Math.min(clipRect.width, clipRect.height)/2.0f - halfBw;
			PdfColor background = widget.getFillColor();	// Background color
			PdfColor border = widget.getForeColor();			// Border color
			Path path;

			// A color value of 0 means no fill, so nothing is drawn for it.
			if (background.intValue() != 0) {
				path = new Path();
				path.addCircle(cx, cy, rad, Path.Direction.CW);
				path.close();
				renderV.addElement(new PathObj(clip, background.intValue(), 0, path, 
							1, 1, null, null, null));							
			}
			if (border.intValue() != 0) {
				path = new Path();
				path.addCircle(cx, cy, rad, Path.Direction.CW);
				path.close();
				renderV.addElement(new PathObj(clip, border.intValue(), bw, path, 
					2, 1, null, null, null));
			}

			renderBorderStyle(clip, clipRect, renderV);

			PdfField.FieldValue radioVal = widget.field.getValue();
			// The dot appears only when the field's value names this widget's on state.
			if (radioVal != null && radioVal.isName() && radioVal.getName().equals(widget.onState.getName())){
				path = new Path();
				path.addCircle(cx, cy, rad/2.0f, Path.Direction.CW);
				path.close();

				renderV.addElement(new PathObj(clip, Color.BLACK, 0, path, 
						1, 1, null, null, null));
			}
		} 
		else if (isCrossMark()) {	// check button
			renderV = super.renderToObjects(clipRect, pageNo, isMac);
			PdfField.FieldValue checkVal = widget.field.getValue();
			if(checkVal != null && checkVal.isName() && checkVal.getName().equals(widget.onState.getName())) {		// it is "on"
				if (widget.getBorderStyle() == 4 || widget.getBorderStyle() == 3) {
					// Beveled and inset styles double the border width so the cross clears the
					// thicker edge.
					bw += bw;
				}

				// Half the side of the cross square, inset by the borders and 6.25 pixels, cast to
				// int before halving.
				float dim = Math.min((int)(clipRect.width - 2.0f*bw - 6.25f), (int)(clipRect.height - bw*2.0f - 6.25f))/2.0f;
				float xCenter = cx;		// center in pixels
				float yCenter = cy;

				// both diagonals of the cross in one path
				Path path = new Path();
				path.moveTo(xCenter - dim, yCenter - dim);
				path.lineTo(xCenter + dim, yCenter + dim);
				path.moveTo(xCenter - dim, yCenter + dim);
				path.lineTo(xCenter + dim, yCenter - dim);

				int pencolor = widget.getTextColor().intValue();
				renderV.addElement(new PathObj(clip, pencolor, 4.1666665F, path, 2, 2, null, null, null));
			}			
		} 		
		else {
 			renderV = super.renderToObjects(clipRect, pageNo, isMac);
		}
		
		return renderV;
	}

	/**
	 * Buttons do not produce an appearance stream here.
	 * 
	 * @return always <code>null</code>.
	 */
	@Override
	public byte[] renderToStream(XYRect clipRect) {
		// Always null, so callers must get button output from renderToObjects.
		return null;	// NOT TO BE USED
	}
}
