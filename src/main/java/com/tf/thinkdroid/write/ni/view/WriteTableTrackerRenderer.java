/*
 * Draws the table-editing handles (corner and edge resize icons, row and column resize icons, and
 * a cell indicator) over the editor canvas. Draw asks the write interface for the current
 * document's TableTrackerInfo on every call and does nothing in freedraw mode or when no info is
 * returned. It then passes each table handler bound, followed by each cell handler bound, to
 * DrawHandler. DrawHandler rebuilds the shared trackerPaint through PrepareDrawing and rewrites
 * each handler's boundRect in place to the rectangle where its icon was drawn.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.HandlerBound;
import com.tf.thinkdroid.write.ni.ui.TableTrackerInfo;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteTableTrackerRenderer {

	public final int COLOR_CELL_RESIZE_HANDLER_BORDER = 0xCC9E93E1;

	public final int COLOR_CELL_RESIZE_HANDLER_ARROW_FILL = 0xCC9E93E1;

	public final int COLOR_CELL_RESIZE_HANDLER_BG = 0xCCFFFFFF;

	public final int COLOR_CELL_HANDLER_BORDER = 0x7F0C00FD;

	public final int COLOR_CELL_HANDLER_FILL = 0xCCA19BE2;

	public final int COLOR_RESIZE_HANDLER_FG = 0xFF535353;

	public final int COLOR_RESIZE_HANDLER_BG = 0x7FFFFFFF;

	public final int COLOR_DELETE_TABLE_HANDLER_FILL = 0xFFB60038;

	public final int COLOR_DELETE_TABLE_HANDLER_DECO = 0xFFFFFFFF;

	protected Context context;

	/**
	 * Editor view supplying the freedraw flag, the document id and the write interface.
	 */
	private final WriteEditorView writeView;

	private final WriteInterface writeInterface;

	/**
	 * Display density scale, used here for stroke widths.
	 */
	private final float density;

	/**
	 * Reused by GetArrowPath, which resets it on each call, so a returned path is overwritten by
	 * the next call.
	 */
	private final Path arrowPath;

	/**
	 * Replaced by PrepareDrawing at the start of each DrawHandler call, so colors set for one
	 * handler do not carry over to the next.
	 */
	private Paint trackerPaint;

	private TableTrackerInfo tableTrackerInfo;

	private int screenWidth;

	private int screenHeight;

	Bitmap leftRightResize;
	Bitmap topBottomResize;
	Bitmap topLeftBottomRightResize;
	Bitmap topRightBottomLeftResize;
	Bitmap colResize;
	Bitmap rowResize;
	Bitmap cellResize;

	public WriteTableTrackerRenderer(AbstractWriteActivity context) {
		this.context = context;
		this.density = this.context.getResources().getDisplayMetrics().density;

		writeView = (WriteEditorView) context.getWriteView();
		writeInterface = writeView.getWriteInterface();

		arrowPath = new Path();

		// Bitmap
		topBottomResize = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.overlay_handles_bg);
		// This and the next bitmap decode the same drawable, so handler types 1, 8, 3 and 6 all
		// draw the same image.
		topLeftBottomRightResize = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.overlay_handles_cross);
		topRightBottomLeftResize = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.overlay_handles_cross);
		colResize = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.resize_col_handle);
		rowResize = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.resize_row_handle);
		cellResize = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.cell_indicator_small);
	}

	/**
	 * Scales by densityDpi/160; for example, at densityDpi 320, 18 dp gives 36 px.
	 */
	private float ConvertDPToPixel(float dp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public void Draw(Canvas canvas) {
		if (writeView.isFreedrawMode()) {
			return;
		}

		// Fetched again on every frame rather than cached, so handlers follow the latest table
		// state.
		tableTrackerInfo = writeInterface.getTableTrackerInfos(writeView.getDocument().getDocId());
		if (tableTrackerInfo == null) {
			return;
		}

		screenWidth = tableTrackerInfo.GetScreenWidth();
		screenHeight = tableTrackerInfo.GetScreenHeight();

		// draw table handling
		for (int i = 0, n = tableTrackerInfo.GetTableHandlerBounds().size(); i < n; i++) {
			// The count is read once before the loop, so the list must not change size while
			// drawing.
			DrawHandler(canvas, (HandlerBound) tableTrackerInfo.GetTableHandlerBounds().get(i));
		}

		// draw cell handling
		for (int i = 0, n = tableTrackerInfo.GetCellHandlerBounds().size(); i < n; i++) {
			DrawHandler(canvas, (HandlerBound) tableTrackerInfo.GetCellHandlerBounds().get(i));
		}

	}

	void DrawHandler(Canvas canvas, HandlerBound handlerBound) {
		boolean activate = handlerBound.activate;
		// trackerBound is the handler's own object and is modified below; bound is a copy that
		// keeps the original rectangle for centering.
		Bounds trackerBound = handlerBound.boundRect;
		Bounds bound = new Bounds(trackerBound.left, trackerBound.top, trackerBound.right,
				trackerBound.bottom);
		Bounds layoutBound = handlerBound.layoutRect;

		canvas.save();

		/*
		 * Prepare drawing
		 */
		PrepareDrawing(canvas);

		/*
		 * Common
		 */
		float size = topLeftBottomRightResize.getWidth() / 2;
		// The icon is centered on the original bound. For a 40 px wide bitmap and a bound with
		// left 100 and width 60, the center is 130 and the icon spans 110 to 150. The half size
		// uses integer division, so an odd width rounds down.
		float width = topLeftBottomRightResize.getWidth();
		float height = topLeftBottomRightResize.getHeight();
		float centerX;
		float centerY;
		centerX = bound.getLeft() + bound.getWidth() / 2;
		centerY = bound.getTop() + bound.getHeight() / 2;

		float left = centerX - size;
		float top = centerY - size;
		trackerBound.left = (int) left;
		trackerBound.top = (int) top;
		trackerBound.right = (int) width + (int) left;
		trackerBound.bottom = (int) top + (int) height;

		/*
		 * Draw by type
		 */
		switch (handlerBound.type) {
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
			// The paint is still in stroke style, so only the outline of layoutRect is drawn, in
			// translucent black.
			if (activate) {
				trackerPaint.setColor(0x50000000);
				canvas.drawRect(layoutBound.left, layoutBound.top, layoutBound.right, layoutBound.bottom,
						trackerPaint);
			}

			switch (handlerBound.type) {
			case 1:
			case 8:
				canvas.drawBitmap(topLeftBottomRightResize, trackerBound.left, trackerBound.top, trackerPaint);
				break;
			case 2:
			case 7:
				canvas.drawBitmap(topBottomResize, trackerBound.left, trackerBound.top, trackerPaint);
				break;
			case 3:
			case 6:
				canvas.drawBitmap(topRightBottomLeftResize, trackerBound.left, trackerBound.top, trackerPaint);
				break;
			}

			break;
		case 9: {
			// Outlines the original bound, not the rewritten tracker rectangle.
			if (activate) {
				trackerPaint.setColor(0x50000000);
				canvas.drawRect(bound.left, bound.top, bound.right, bound.bottom, trackerPaint);
			}
			break;
		}
		case 11: {
			if (activate) {
				// trackerBound already holds the centered cross-icon rectangle here, so the
				// full-width guide line passes through its vertical middle.
				float startX = 0;
				float startY = trackerBound.top + trackerBound.getHeight() * 0.5f;
				float stopX = canvas.getWidth();
				float stopY = trackerBound.top + trackerBound.getHeight() * 0.5f;
				canvas.drawLine(startX, startY, stopX, stopY, trackerPaint);
			}

			// The row icon takes an 18 dp square centered on the original bound, replacing the
			// rectangle set above.
			float size1 = ConvertDPToPixel(18);
			float size2 = size1 / 2;

			float centerX1;
			float centerY1;

			centerX1 = bound.getLeft() + bound.getWidth() / 2;
			centerY1 = bound.getTop() + bound.getHeight() / 2;

			float left1 = centerX1 - size2;
			float top1 = centerY1 - size2;
			trackerBound.left = (int) (left1);
			trackerBound.top = (int) (top1);
			trackerBound.right = (int) left1 + (int) size1;
			trackerBound.bottom = (int) top1 + (int) size1;

			canvas.drawBitmap(rowResize, trackerBound.left, trackerBound.top, trackerPaint);

			break;
		}

		case 12: {
			if (activate) {
				// Vertical guide spanning the canvas height through the horizontal middle of the
				// rectangle set above.
				float startX = trackerBound.getLeft() + trackerBound.getWidth() * 0.5f;
				float startY = 0f;
				float stopX = trackerBound.getLeft() + trackerBound.getWidth() * 0.5f;
				float stopY = canvas.getHeight();
				canvas.drawLine(startX, startY, stopX, stopY, trackerPaint);
			}

			float size1 = ConvertDPToPixel(18);
			float size2 = size1 / 2;

			float centerX1;
			float centerY1;

			centerX1 = bound.getLeft() + bound.getWidth() / 2;
			centerY1 = bound.getTop() + bound.getHeight() / 2;

			float left1 = centerX1 - size2;
			float top1 = centerY1 - size2;
			trackerBound.left = (int) (left1);
			trackerBound.top = (int) (top1);
			trackerBound.right = (int) left1 + (int) size1;
			trackerBound.bottom = (int) top1 + (int) size1;

			canvas.drawBitmap(colResize, trackerBound.left, trackerBound.top, trackerPaint);
			break;
		}
		case 13: {
			float size1 = ConvertDPToPixel(14);
			float size2 = cellResize.getWidth() / 2;

			float width1 = cellResize.getWidth();
			float height1 = cellResize.getHeight();
			float centerX1;
			float centerY1;

			centerX1 = bound.getLeft() + bound.getWidth() / 2;
			centerY1 = bound.getTop() + bound.getHeight() / 2;

			float left1 = centerX1 - size2;
			// The icon sits one pixel lower than the exact center.
			float top1 = centerY1 - size2 + 1;
			trackerBound.left = (int) (left1);
			trackerBound.top = (int) (top1);
			trackerBound.right = (int) width1 + (int) left1;
			trackerBound.bottom = (int) top1 + (int) height1;

			// Only stroke width and color change, and the bitmap is then drawn with this paint.
			if (activate) {
				trackerPaint.setStrokeWidth(1.0f * density);
				trackerPaint.setColor(COLOR_CELL_HANDLER_BORDER);
			}

			canvas.drawBitmap(cellResize, trackerBound.left, trackerBound.top, trackerPaint);

			break;
		}
		default:
			break;
		}

		canvas.restore();
	}

	/**
	 * Builds two triangles inside a width by height box: one pointing up with its apex at
	 * (width/2, inner) and one mirrored pointing down. For width 44 and height 74, outer and inner
	 * are both 10, and the top triangle's base lies at y 31.05, running from x 10 to 34.
	 */
	Path GetArrowPath(float width, float height) {
		arrowPath.reset();

		float outer = width / 4.4f;
		float inner = height / 7.4f;

		// Top arrow
		arrowPath.moveTo(width * 0.5f, inner);
		arrowPath.lineTo(width - outer, height * 0.5f - inner / 1.68f);
		arrowPath.lineTo(outer, height * 0.5f - inner / 1.68f);
		arrowPath.close();

		// Bottom arrow
		arrowPath.moveTo(width * 0.5f, height - inner);
		arrowPath.lineTo(outer, height * 0.5f + inner / 1.68f);
		arrowPath.lineTo(width - outer, height * 0.5f + inner / 1.68f);
		arrowPath.close();

		return arrowPath;
	}

	/**
	 * The local paint shadows the field until it is assigned at the end; the canvas argument is
	 * not used.
	 */
	void PrepareDrawing(Canvas canvas) {
		Paint trackerPaint = new Paint();

		trackerPaint.setAntiAlias(true);
		trackerPaint.setStyle(Paint.Style.STROKE);
		trackerPaint.setColor(Color.BLACK);
		trackerPaint.setStrokeWidth(1.0f * density);

		this.trackerPaint = trackerPaint;
	}
}
