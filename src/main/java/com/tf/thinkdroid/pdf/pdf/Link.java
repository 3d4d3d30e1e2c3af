/*
 * Builds a link from an annotation dictionary: its rectangle is read and normalized, then its Dest
 * or its A action is parsed. Construction fails with SyntaxException when the rectangle is not
 * four numbers or no action results, so every Link built has an action.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// Link
//------------------------------------------------------------------------

/**
 * A link annotation: its rectangle in user space and the action it starts.
 */
public class Link {
	private float x1, y1, x2, y2;
	private LinkAction action;

	Link(PDFDict dict, String baseURI) throws SyntaxException {
		Object rect = dict.lookup("/Rect");
		if (!(rect instanceof PDFArray) || ((PDFArray) rect).getLength() != 4) {
			throw new SyntaxException("Bad annotation rectangle");
		}
		float[] r = new float[4];
		for (int i = 0; i < 4; ++i) {
			Object v = ((PDFArray) rect).get(i);
			if (!(v instanceof Number)) {
				throw new SyntaxException("Bad annotation rectangle");
			}
			r[i] = ((Number) v).floatValue();
		}
		// Corners may come in any order; e.g. [100 50 10 5] gives x 10 to 100 and y 5 to 50.
		x1 = Math.min(r[0], r[2]);
		x2 = Math.max(r[0], r[2]);
		y1 = Math.min(r[1], r[3]);
		y2 = Math.max(r[1], r[3]);

		// a destination, or else an action dictionary
		Object dest = dict.lookup("/Dest");
		// Dest is used whenever present, even if an A action is also given.
		if (dest != null) {
			action = LinkAction.parseDest(dest);
		} else {
			Object a = dict.lookup("/A");
			if (a instanceof PDFDict) {
				action = LinkAction.parseAction(a, baseURI);
			}
		}
		if (action == null) {
			throw new SyntaxException("Link annotation has no action");
		}
	}

	/**
	 * Both edges count as inside.
	 */
	boolean inRect(int x, int y) {
		return x1 <= x && x <= x2 && y1 <= y && y <= y2;
	}

	public LinkAction getAction() {
		return action;
	}

	public float getX1() {
		return x1;
	}

	public float getY1() {
		return y1;
	}

	public float getX2() {
		return x2;
	}

	public float getY2() {
		return y2;
	}
}
