package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

import java.util.ArrayList;

/**
 * Marks the word that the search found (the engine selects it) with a highlight over the text
 * while the view shows the find area.
 */
public class WriteFindRenderer {

	private final WriteDocument document;
	private final WriteInterface writeInterface;
	private final WriteView view;
	private final Paint findPaint = new Paint();

	public WriteFindRenderer(WriteDocument document, WriteInterface writeInterface, WriteView view) {
		this.document = document;
		this.writeInterface = writeInterface;
		this.view = view;
		// Translucent yellow, so the text stays readable under the mark.
		findPaint.setColor(0x80FFD800);
		findPaint.setStyle(Paint.Style.FILL);
	}

	public void draw(Canvas canvas) {
		ArrayList areas = writeInterface.getVisibleTextSelectionAreas(document.getDocId());
		if (areas == null) {
			return;
		}
		for (int i = 0; i < areas.size(); i++) {
			Bounds b = (Bounds) areas.get(i);
			canvas.drawRect(b.left, b.top, b.right, b.bottom, findPaint);
		}
	}
}
