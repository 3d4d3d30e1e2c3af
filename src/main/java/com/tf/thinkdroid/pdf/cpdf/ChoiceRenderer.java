/*
 * Renders a list-style choice field and highlights its selected entries; drop-down fields skip all
 * highlighting and keep the inherited text output. A line counts as selected when its text starts
 * with one of the values from PdfUtils.getFieldValues. Two output paths share the same band
 * geometry. renderHighlightsStream and renderTextColor write content-stream operators: a blue
 * filled rectangle per selected line and white text for it. renderToObjects scrolls the inherited
 * render objects so the selection shows, then inserts a highlight PathObj ahead of each visible
 * selected TextObj.
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

class ChoiceRenderer extends TextRenderer {

	ChoiceRenderer(PdfWidgetAnnot widget) {
		super(widget);

		align = 0;
	}

	/**
	 * Each band reaches halfway to the neighbouring lines and is clamped to the text rectangle,
	 * and it extends past that rectangle by the border width on both sides. The top edge is first
	 * raised by the gap between line spacing and font height. For example, a line spanning y 100
	 * to 120 with the next line at 130 gets a bottom edge at 125, unless the text rectangle ends
	 * sooner.
	 */
	private void appendHighlightStream(TextObj crtTextObj, TextObj prevTextObj,
			TextObj nextTextObj, DataOutputStream os) throws Exception {
		CpdfRender render = widget.annotList.getPdfRender();

		XYRect tRect = getTextRect();
		int y = crtTextObj.userBBox.y + crtTextObj.userBBox.height;
		if (nextTextObj != null) {
			y = Math.min((y + nextTextObj.userBBox.y) / 2, tRect.y
					+ tRect.height - 1);
		} else {
			y = Math.min(y, tRect.y + tRect.height - 1);
		}
		XYPoint bl = new XYPoint(tRect.x - widget.getBorderWidth(), y);
		bl = render.cvtDevToScaledUser(bl.x, bl.y, widget.getPageNum());

		y = crtTextObj.userBBox.y - (getLineSpacing() - getFontHeight());
		if (prevTextObj != null) {
			y = Math.max(
					(y + (prevTextObj.userBBox.y + prevTextObj.userBBox.height
							- 1)) / 2, tRect.y);
		} else {
			y = Math.max(y, tRect.y);
		}
		XYPoint tr = new XYPoint(tRect.x + tRect.width - 1 + widget.getBorderWidth(), y);
		tr = render.cvtDevToScaledUser(tr.x, tr.y, widget.getPageNum());

		XYRect userRect = widget.getUserRect();
		// For rotated widgets the x and y roles of the converted points swap. The 90 case measures
		// from the right of the user rect, and the -90/270 case from its top.
		if (widget.rotate == 90) {
			os.writeBytes(PdfWidgetAnnot.intToNumberString(bl.y - userRect.y, 4,
					100));
			os.write(' ');
			os
					.writeBytes(PdfWidgetAnnot.intToNumberString(
							(userRect.x + userRect.width) - bl.x, 4, 100));
			os.write(' ');
			os.writeBytes(PdfWidgetAnnot.intToNumberString(tr.y - bl.y + 1, 4,
					100));
			os.write(' ');
			os
					.writeBytes(PdfWidgetAnnot.intToNumberString(bl.x - tr.x + 1,
							4, 100));
			
		} else if (widget.rotate == -90 || widget.rotate == 270) {
			os.writeBytes(PdfWidgetAnnot.intToNumberString(
					(userRect.y + userRect.height) - bl.y, 4, 100));
			os.write(' ');
			os.writeBytes(PdfWidgetAnnot.intToNumberString(bl.x - userRect.x, 4,
					100));
			os.write(' ');
			os.writeBytes(PdfWidgetAnnot.intToNumberString(tr.y - bl.y + 1, 4,
					100));
			os.write(' ');
			os
					.writeBytes(PdfWidgetAnnot.intToNumberString(bl.x - tr.x + 1,
							4, 100));

		} else {
			os
					.writeBytes(PdfWidgetAnnot.intToNumberString(bl.x
							- userRect.x, 4, 100));
			os.write(' ');
			os.writeBytes(PdfWidgetAnnot.intToNumberString(bl.y - userRect.y, 4,
					100));
			os.write(' ');
			os.writeBytes(PdfWidgetAnnot.intToNumberString(tr.x - bl.x + 1, 4,
					100));
			os.write(' ');
			os.writeBytes(PdfWidgetAnnot.intToNumberString(tr.y - bl.y + 1, 4,
					100));
		}

		os.writeBytes(" re\n");
		os.writeBytes("f\n");
	}

	/**
	 * Prefix match, stopping at the first hit: item text "Apple pie" is selected by a field value
	 * "Apple".
	 */
	private boolean isSelectedItem(TextObj textObj, String[] fieldValues) {
		int n = fieldValues.length;
		boolean isSelected = false;
		String str = new String(textObj.text);
		for (int j = 0; j < n; j++) {
			if (str.startsWith(fieldValues[j])) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}

	private PathObj renderHighlightObjects(TextObj crtTextObj,
			TextObj prevTextObj, TextObj nextTextObj) {
		XYRect tRect = getTextRect();
		XYRect rect = crtTextObj.userBBox;
		int left = tRect.x - widget.getBorderWidth();
		int right = tRect.x + tRect.width - 1 + widget.getBorderWidth();
		// Same band as appendHighlightStream but in device units, built as a PathObj; the +1 in
		// each midpoint rounds a half upward.
		int top = rect.y - (getLineSpacing() - getFontHeight());
		if (prevTextObj != null) {
			top = Math.max((rect.y + (prevTextObj.userBBox.y + prevTextObj.userBBox.height - 1) + 1) / 2,
							tRect.y);
		} else {
			top = Math.max(top, tRect.y);
		}
		int bottom = rect.y + rect.height;
		if (nextTextObj != null) {
			bottom = Math
					.min((bottom + nextTextObj.userBBox.y + 1) / 2, tRect.y
							+ tRect.height - 1);
		} else {
			bottom = Math.min(bottom, tRect.y + tRect.height - 1);
		}
		Path path = new Path();
		path.moveTo(left, top);
		path.lineTo(left, bottom);
		path.lineTo(right, bottom);
		path.lineTo(right, top);
		path.lineTo(left, top);
		path.close();
		XYRect bBox = PdfUtils.createClipBox(left, top, right, bottom, 0);
		// 0xFF3399FF is the ARGB form of the "0.2 0.6 1 rg" fill written by
		// renderHighlightsStream, so both paths paint the same blue.
		PathObj pathObj = new PathObj(bBox, 0xFF3399FF, 0, path,
					1, 4, null, null, null);
		if (widget.getOpacity() != 100) {
			pathObj.setFillOpacity(widget.getOpacity() / 100.0d);
			pathObj.setBlendMode(0);
		}
		
		return pathObj;
	}

	/**
	 * Returns the device rectangle of the widget.
	 */
	public XYRect getCharObjRect(int crtTextObjIdx) {
		return widget.getDevRect();
	}

	/**
	 * Border styles 3 and 4 get one extra border width of padding compared with other styles, here
	 * and in getVertTextPad.
	 */
	protected int getHorzTextPad() {
		if (widget.getBorderStyle() == 4
				|| widget.getBorderStyle() == 3) {
			return 3 * widget.getBorderWidth();
		} else {
			return 2 * widget.getBorderWidth();
		}
	}

	protected float getLeading() {
		return 1.156f;
	}

	/**
	 * Truncated to int, so font size 12 gives 12 * 1.156 = 13.872, i.e. 13.
	 */
	public int getLineSpacing() {
		return (int) (font.getFontObj().fontSize * getLeading());
	}

	protected int getVertTextPad() {
		if (widget.getBorderStyle() == 4
				|| widget.getBorderStyle() == 3) {
			return 2 * widget.getBorderWidth();
		} else {
			return widget.getBorderWidth();
		}
	}

	/**
	 * Walks the objects one step behind, so each TextObj is emitted only once its successor is
	 * known; the band's bottom edge needs that successor. Only lines overlapping the text
	 * rectangle vertically get a band, and isSet makes the fill color be written once, before the
	 * first rectangle.
	 */
	protected void renderHighlightsStream(DataOutputStream os) throws Exception {
		if (widget.getField().hasDropDown()) {
			return;
		}

		String[] fieldValues = PdfUtils.getFieldValues(widget.getField());
		if (fieldValues == null) {
			return;
		}

		Vector<RenderObj> vec = widget.getRenderObjs();
		boolean isSet = true;
		Enumeration<RenderObj> e = vec.elements();
		RenderObj ro;
		TextObj tobj, crtTextObj = null, prevTextObj = null;
		XYRect tRect = getTextRect();
		int tLowY = tRect.y;
		int tHighY = tRect.y + tRect.height - 1;
		while (e.hasMoreElements()) {
			ro = e.nextElement();
			if (ro instanceof TextObj) {
				tobj = (TextObj) ro;
				if (crtTextObj != null
						&& crtTextObj.userBBox.y < tHighY
						&& (crtTextObj.userBBox.y + crtTextObj.userBBox.height > tLowY)
						&& isSelectedItem(crtTextObj, fieldValues)) {
					if (isSet) {
						os.writeBytes("0.2 0.6 1 rg\n");
						isSet = false;
					}
					appendHighlightStream(crtTextObj, prevTextObj, tobj, os);
				}

				prevTextObj = crtTextObj;
				crtTextObj = tobj;
			}
		}

		// do the last TextObj
		if (crtTextObj != null
				&& isSelectedItem(crtTextObj, fieldValues)
				&& crtTextObj.userBBox.y < tHighY
				&& (crtTextObj.userBBox.y + crtTextObj.userBBox.height > tLowY)) {
			if (isSet) {
				os.writeBytes("0.2 0.6 1 rg\n");
			}
			appendHighlightStream(crtTextObj, prevTextObj, null, os);
		}
	} // renderHighlightsStream

	/**
	 * Takes the color currently in effect and returns the one in effect afterwards, so the caller
	 * can skip repeated operators. Selected items switch to white with "1 g", and other items go
	 * back to the widget text color.
	 */
	protected int renderTextColor(TextObj textObj, int color,
			DataOutputStream os) throws Exception {
		if (widget.getField().hasDropDown()) {
			return color;
		}

		String[] fieldValues = PdfUtils.getFieldValues(widget.getField());
		if (fieldValues == null) {
			return color;
		}

		int txtColor = widget.getTextColor().intValue();
		if (isSelectedItem(textObj, fieldValues)) {
			if (color != 0xFFFFFFFF) {
				os.writeBytes("1 g\n");
				color = 0xFFFFFFFF;
			}
		} else if (color != txtColor) {
			os.writeBytes(PdfUtils.renderColorOp(new PdfColor(txtColor), false));
			os.write('\n');
			
			color = txtColor;
		}
		
		return color;
	}

	public Vector<RenderObj> renderToObjects(XYRect renderRect, int fieldType,
			boolean isAppearanceMK) {
		Vector<RenderObj> objects = super.renderToObjects(renderRect,
				fieldType, isAppearanceMK);

		if (widget.getField().hasDropDown()) {
			return objects; // nothing to do
		}

		String[] fieldValues = PdfUtils.getFieldValues(widget.getField());
		if (fieldValues == null) {
			return objects; // nothing to do
		}

		// First pass records each object's top in buf (0 for non-text entries). It also records
		// the selection span: firstDrawY is the top of the first selected line and lastDrawY the
		// bottom of the last. A zero firstDrawY means not yet set.
		int n = objects.size();
		int[] buf = new int[n];
		RenderObj ro;
		TextObj crtTextObj = null, prevTextObj = null;
		PathObj pathObj = null;
		int firstDrawY = 0;
		int lastDrawY = 0;
		for (int i = 0; i < n; i++) {
			ro = objects.elementAt(i);
			if (ro instanceof TextObj) {
				crtTextObj = (TextObj) ro;
				buf[i] = crtTextObj.userBBox.y;
				String str = new String(crtTextObj.text);
				for (int j = 0; j < fieldValues.length; j++) {
					if (str.startsWith(fieldValues[j])) {
						if (firstDrawY == 0) {
							firstDrawY = crtTextObj.userBBox.y;
						}
						lastDrawY = crtTextObj.userBBox.y + crtTextObj.userBBox.height;
						break;
					}
				}
			}
		}

		//scroll it all
		XYRect tRect = getTextRect();
		int tHighY = tRect.y + tRect.height;
		int scrollDelta = 0;
		if (lastDrawY > tHighY) {
			// scroll up, to entry or selection start
			if (lastDrawY - firstDrawY > tRect.height) {
				scrollDelta = tRect.y - firstDrawY;
			} else {
				boolean isSet = false;
				for (int i = 0; i < buf.length; i++) {
					if (tRect.height + buf[i] >= lastDrawY) {
						isSet = true;
						scrollDelta = tRect.y - buf[i];
						break;
					}
				}
				if (!isSet) {
					scrollDelta = 0;
				}
			}
		}
		
		TextObj beforePrevTextObj = null;
		prevTextObj = null;
		crtTextObj = null;
		int highlightIdx = 0;
		for (int i = 0; i < objects.size(); i++) {
			ro = objects.elementAt(i);
			if (ro instanceof TextObj) {
				crtTextObj = (TextObj) ro;
				// Shifts the box and every odd entry of xyUserPts, the y values. This runs before
				// the object serves as a neighbour, so the band geometry sees scrolled positions.
				if (scrollDelta != 0) {
					crtTextObj.userBBox.y += scrollDelta;
					int size = crtTextObj.getUserPtsSize();
					for (int j = 1; j < size; j += 2) {
						crtTextObj.xyUserPts[j] += scrollDelta;
					}
				}
				
				//highlight selection
				if (prevTextObj != null
						&& prevTextObj.userBBox.y < tHighY
						&& (prevTextObj.userBBox.y + prevTextObj.userBBox.height > tRect.y)) {
					String str = new String(prevTextObj.text);
					for (int j = 0; j < fieldValues.length; j++) {
						if (str.startsWith(fieldValues[j])) {
							// -1 is 0xFFFFFFFF, white text over the blue band.
							prevTextObj.color = -1;
							pathObj = renderHighlightObjects(prevTextObj,
															 beforePrevTextObj,
															 crtTextObj);
							// highlightIdx holds prevTextObj's index, so the band lands just
							// before it and is drawn underneath. Everything after shifts right by
							// one, hence i++ to keep i on the current object.
							objects.insertElementAt(pathObj, highlightIdx++);
							i++;
							break;
						}
					}
				}
				
				beforePrevTextObj = prevTextObj;
				prevTextObj = crtTextObj;
				highlightIdx = i;
			}
		} // for

		// do the last TextObj
		if (crtTextObj != null
				&& crtTextObj.userBBox.y < tHighY
				&& (crtTextObj.userBBox.y + crtTextObj.userBBox.height > tRect.y)) {
			// The last TextObj has no successor, so its band bottom is clamped only to the text
			// rectangle. Its band is inserted at the index the loop recorded for it.
			String str = new String(crtTextObj.text);
			for (int j = 0; j < fieldValues.length; j++) {
				if (str.startsWith(fieldValues[j])) {
					crtTextObj.color = -1;
					pathObj = renderHighlightObjects(crtTextObj,
													 beforePrevTextObj,
													 null);
					objects.insertElementAt(pathObj, highlightIdx);
					break;
				}
			}
		}

		return objects;
	}
}
