package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.ElementHandler;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.spreadsheet.doc.Sheet;

import org.xml.sax.Attributes;

/**
 * The x:ClientData of a VML shape: the cell of a comment (x:Row, x:Column), whether it shows
 * (x:Visible), its text alignment and its anchor (x:Anchor: left column, its pixel offset, top
 * row, its offset, right column, offset, bottom row, offset), which gives the shape's cell bounds.
 */
class ClientDataHandler implements ElementHandler {

	private final Sheet sheet;
	private String element;
	private StringBuilder text;
	private int row;
	private int col;
	private boolean visible;
	private String anchor;
	String textHAlign;
	String textVAlign;

	ClientDataHandler(Sheet sheet) {
		this.sheet = sheet;
	}

	public void start(String uri, String localName, Attributes attributes) {
		if (localName.equals("ClientData")) {
			row = -1;
			col = -1;
			visible = false;
			anchor = null;
		} else if (localName.equals("Visible")) {
			visible = true;
		}
		element = localName;
		text = new StringBuilder();
	}

	public void end(String uri, String localName) {
		String value = text == null ? "" : text.toString().trim();
		if (localName.equals("Row")) {
			row = XlsxReadUtil.parseInt(value);
		} else if (localName.equals("Column")) {
			col = XlsxReadUtil.parseInt(value);
		} else if (localName.equals("Visible")) {
			visible = !value.equalsIgnoreCase("false");
		} else if (localName.equals("Anchor")) {
			anchor = value;
		} else if (localName.equals("TextHAlign")) {
			textHAlign = value;
		} else if (localName.equals("TextVAlign")) {
			textVAlign = value;
		}
		text = null;
		element = null;
	}

	public void charactersForNsHandler(char[] ch, int start, int length) {
		if (text != null && element != null) {
			text.append(ch, start, length);
		}
	}

	int getRow() {
		return row;
	}

	int getCol() {
		return col;
	}

	boolean isVisible() {
		return visible;
	}

	/** The cell bounds of the anchor, or null without one. */
	ShapeBounds getShapeBouds() {
		if (anchor == null) {
			return null;
		}
		String[] parts = anchor.split(",");
		if (parts.length < 8) {
			return null;
		}
		int[] v = new int[8];
		for (int i = 0; i < 8; i++) {
			v[i] = XlsxReadUtil.parseInt(parts[i]);
		}
		return new ShapeBounds(new BoundsRect(v[2], rowOffset(v[2], v[3]), v[0], colOffset(v[0], v[1]),
				v[6], rowOffset(v[6], v[7]), v[4], colOffset(v[4], v[5])));
	}

	/** A pixel offset in the row as 256ths of the row's height. */
	private int rowOffset(int row, int pixels) {
		int height = Math.max(1, sheet.rowPixels(row, 1.0f, false));
		return Math.min(255, pixels * 256 / height);
	}

	/** A pixel offset in the column as 1024ths of the column's width. */
	private int colOffset(int col, int pixels) {
		int width = Math.max(1, sheet.getLineStore().getWidth(col, 1.0f));
		return Math.min(1023, pixels * 1024 / width);
	}
}
