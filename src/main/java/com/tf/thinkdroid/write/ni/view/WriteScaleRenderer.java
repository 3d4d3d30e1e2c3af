package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tf.thinkdroid.write.ni.WriteBitmapInfo;

/**
 * Draws the document while two fingers zoom it: the last painted bitmap is scaled by the change
 * of zoom around the point given, and the document is painted at the new zoom once the gesture
 * rests for MESSAGE_SCALE_DELAY ms.
 */
public class WriteScaleRenderer extends WriteDefaultRenderer {

	private float startZoom = 1f;
	private int startX;
	private int startY;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_DRAW_FULL_BITMAP) {
				drawFullScreenBitmap();
				saveCurrentZoom();
			}
		}
	};

	public WriteScaleRenderer(WriteBitmapInfo bitmapInfo) {
		super(bitmapInfo);
	}

	/** The zoom and document position that the last painted bitmap shows. */
	public void setScaleInfo(float zoom, int x, int y) {
		startZoom = zoom;
		startX = x;
		startY = y;
	}

	/** Takes the document's present zoom and position as the start of the gesture. */
	public void saveCurrentZoom() {
		if (writeInterface != null && document != null) {
			rememberCurrentPosition();
			setScaleInfo(writeInterface.getZoom(document), (int) mPosition.x, (int) mPosition.y);
		}
	}

	public void removeMessage() {
		handler.removeMessages(MESSAGE_DRAW_FULL_BITMAP);
	}

	@Override
	protected void draw(Canvas canvas, int width, int height) {
		Bitmap bitmap = bitmapInfo.getBitmaps() == null ? null : bitmapInfo.getActiveBitmap();
		if (bitmap == null || writeInterface == null || document == null || startZoom <= 0) {
			return;
		}
		rememberCurrentPosition();
		float ratio = writeInterface.getZoom(document) / startZoom;
		canvas.drawColor(0xFFFFFFFF);
		canvas.save();
		// The painted point startX, startY now lies at mPosition scaled by the ratio.
		canvas.translate(startX * ratio - mPosition.x, startY * ratio - mPosition.y);
		canvas.scale(ratio, ratio);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
		removeMessage();
		handler.sendEmptyMessageDelayed(MESSAGE_DRAW_FULL_BITMAP, MESSAGE_SCALE_DELAY);
	}
}
