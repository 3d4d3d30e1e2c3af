/*
 * On every draw it asks the engine again for the document's visible composing bounds, so the
 * underline follows the text as it scrolls or changes, with no state kept between calls.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

import java.util.ArrayList;

/**
 * Underlines the text that the keyboard is still composing, along the lines the engine gives.
 */
public class WriteUnderlineRenderer {

	private final WriteDocument document;
	private final WriteInterface writeInterface;
	private final Paint paint = new Paint();

	public WriteUnderlineRenderer(WriteDocument document, WriteInterface writeInterface) {
		this.document = document;
		this.writeInterface = writeInterface;
		paint.setColor(0xFF000000);
		paint.setStrokeWidth(2);
	}

	public void draw(Canvas canvas) {
		ArrayList lines = writeInterface.getVisibleTextComposingLine(document.getDocId());
		// A null list from the engine means there is nothing to underline, so nothing is drawn.
		if (lines == null) {
			return;
		}
		for (int i = 0; i < lines.size(); i++) {
			Bounds b = (Bounds) lines.get(i);
			// Each bound gets one horizontal stroke along its bottom edge, spanning its full
			// width.
			canvas.drawLine(b.left, b.bottom, b.right, b.bottom, paint);
		}
	}
}
