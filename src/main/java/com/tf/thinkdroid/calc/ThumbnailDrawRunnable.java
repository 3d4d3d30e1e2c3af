/*
 * Draws one thumbnail onto the canvas prepared by getThumbnail, which runs it under the activity's
 * monitor through runSynchronized. It fills the width by height area with white, then draws the
 * grid and then the shapes from the prepared data renderer, so shapes end up over the cells.
 */
package com.tf.thinkdroid.calc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tf.thinkdroid.calc.view.GridLayout;
import com.tf.thinkdroid.calc.view.GridRenderer;
import com.tf.thinkdroid.calc.view.ShapeDrawer;
import com.tf.thinkdroid.drawing.view.PaintFactory;

final class ThumbnailDrawRunnable implements Runnable {
	final CalcViewerActivity activity;
	final Canvas canvas;
	final int width;
	final int height;
	final GridRenderer gridRenderer;
	final GridLayout dataRenderer;
	final ShapeDrawer shapeRenderer;

	ThumbnailDrawRunnable(CalcViewerActivity activity, Canvas canvas, int width,
			int height, GridRenderer gridRenderer, GridLayout dataRenderer, ShapeDrawer shapeRenderer) {
		super();
		this.activity = activity;
		this.canvas = canvas;
		this.width = width;
		this.height = height;
		this.gridRenderer = gridRenderer;
		this.dataRenderer = dataRenderer;
		this.shapeRenderer = shapeRenderer;
	}

	@Override
	public final void run() {
		Paint newPainter = PaintFactory.createPaint();
		newPainter.setColor(Color.WHITE);
		newPainter.setStyle(android.graphics.Paint.Style.FILL);
		// The clip is saved and restored around the fill so it does not limit the grid and shape
		// drawing that follows.
		int sc=canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(0, 0, width, height);
		canvas.drawRect(0.0F, 0.0F, width, height, newPainter);
		canvas.restoreToCount(sc);

		gridRenderer.drawGrid(canvas, dataRenderer, false,true);
		shapeRenderer.drawShapes(canvas, dataRenderer, false);
		
	}
}
