package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.WriteBitmapInfo;

/**
 * Draws the document as it stands: the engine paints the visible part, at the current position
 * and zoom, into the active bitmap, which is then put on the view. The bitmap is painted again
 * when a part of it was invalidated or the position or zoom moved.
 */
public class WriteDefaultRenderer extends AbstractWriteContentRenderer {

	protected final WriteBitmapInfo bitmapInfo;
	protected final Rect invalidRect = new Rect();
	private boolean fullInvalid = true;
	private float drawnZoom;

	public WriteDefaultRenderer(WriteBitmapInfo bitmapInfo) {
		this.bitmapInfo = bitmapInfo;
	}

	/** Marks the whole bitmap as out of date. */
	public void resetInvalidRect() {
		invalidRect.setEmpty();
		fullInvalid = true;
	}

	@Override
	public void setInvalidRect(int l, int t, int r, int b) {
		invalidRect.union(l, t, r, b);
	}

	/** Paints the visible part of the document into the active bitmap. */
	public void drawFullScreenBitmap() {
		Bitmap bitmap = bitmapInfo.getBitmaps() == null ? null : bitmapInfo.getActiveBitmap();
		if (bitmap == null || writeInterface == null || document == null) {
			return;
		}
		Position pos = bitmapInfo.getActivePos();
		writeInterface.getPosition(document, pos);
		drawnZoom = writeInterface.getZoom(document);
		bitmap.eraseColor(0xFFFFFFFF);
		writeInterface.draw(document, bitmap, pos.x, pos.y, pos.x + bitmap.getWidth(), pos.y + bitmap.getHeight(),
				drawnZoom, 0);
		invalidRect.setEmpty();
		fullInvalid = false;
	}

	private boolean isOutOfDate() {
		if (fullInvalid || !invalidRect.isEmpty()) {
			return true;
		}
		Position drawn = bitmapInfo.getActivePos();
		writeInterface.getPosition(document, mPosition);
		return mPosition.x != drawn.x || mPosition.y != drawn.y || writeInterface.getZoom(document) != drawnZoom;
	}

	@Override
	protected void draw(Canvas canvas, int width, int height) {
		if (writeInterface == null || document == null) {
			return;
		}
		if (isOutOfDate()) {
			drawFullScreenBitmap();
		}
		Bitmap bitmap = bitmapInfo.getBitmaps() == null ? null : bitmapInfo.getActiveBitmap();
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}

	/** Brings the active bitmap up to the document's current state (used when another renderer takes over). */
	public void drawLastBitmap() {
		drawFullScreenBitmap();
	}
}
