package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.ElementHandler;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.vml.im.VmlShapeCallback;
import com.tf.spreadsheet.doc.Sheet;

import java.awt.Color;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * The VML elements of a sheet's VML drawing: each v:shape becomes a shape of the sheet, hidden when
 * its style says "visibility:hidden" and filled with its fillcolor, handed to the callback when it
 * starts and when it ends (the sheet's comment shapes are made from it there).
 */
class CalcVmlHandler implements ElementHandler {

	private final VmlShapeCallback callback;
	private final Stack tagContext;
	private final Sheet sheet;
	private IShape shape;

	CalcVmlHandler(VmlShapeCallback callback, Stack tagContext, Sheet sheet) {
		this.callback = callback;
		this.tagContext = tagContext;
		this.sheet = sheet;
	}

	public void start(String uri, String localName, Attributes attributes) {
		tagContext.push(localName);
		if (!localName.equals("shape")) {
			return;
		}
		shape = ((CVSheet) sheet).createShape(202, false, true);
		String style = attributes.getValue("style");
		shape.setHidden(style != null && style.replace(" ", "").contains("visibility:hidden"));
		String fill = attributes.getValue("fillcolor");
		if (fill != null && fill.startsWith("#") && fill.length() == 7) {
			FillFormat format = new FillFormat();
			format.setColor(new MSOColor(new Color(Integer.parseInt(fill.substring(1), 16))));
			shape.setFillFormat(format);
		}
		callback.startShape(shape, 0);
	}

	public void end(String uri, String localName) {
		if (!tagContext.isEmpty()) {
			tagContext.pop();
		}
		if (localName.equals("shape") && shape != null) {
			callback.endShape(shape);
			shape = null;
		}
	}

	public void charactersForNsHandler(char[] ch, int start, int length) {
	}
}
