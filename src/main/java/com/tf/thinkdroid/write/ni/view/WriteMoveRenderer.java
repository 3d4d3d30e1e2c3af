package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tf.thinkdroid.write.ni.WriteBitmapInfo;

/**
 * Draws the document while a finger drags it: the last painted bitmap is shifted by the distance
 * moved since the drag started, and the document is painted again once the drag rests for
 * MESSAGE_MOVE_DELAY ms.
 */
public class WriteMoveRenderer extends WriteDefaultRenderer {

	private float startX;
	private float startY;
	private Canvas target;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_DRAW_FULL_BITMAP) {
				drawFullScreenBitmap();
				saveCurrentPosition();
			}
		}
	};

	public WriteMoveRenderer(WriteBitmapInfo bitmapInfo) {
		super(bitmapInfo);
	}

	/** Takes the document's position as the start of the drag. */
	public void saveCurrentPosition() {
		if (writeInterface != null && document != null) {
			rememberCurrentPosition();
			startX = mPosition.x;
			startY = mPosition.y;
		}
	}

	public void removeMessage() {
		handler.removeMessages(MESSAGE_DRAW_FULL_BITMAP);
	}

	@Override
	protected void draw(Canvas canvas, int width, int height) {
		Bitmap bitmap = bitmapInfo.getBitmaps() == null ? null : bitmapInfo.getActiveBitmap();
		if (bitmap == null || writeInterface == null || document == null) {
			return;
		}
		rememberCurrentPosition();
		float dx = startX - mPosition.x;
		float dy = startY - mPosition.y;
		movedBy = isOccurredGap(dx, 0, PERMIT_MOVE_DISTANCE) || isOccurredGap(dy, 0, PERMIT_MOVE_DISTANCE);
		canvas.drawColor(0xFFFFFFFF);
		canvas.drawBitmap(bitmap, dx, dy, null);
		if (movedBy) {
			removeMessage();
			handler.sendEmptyMessageDelayed(MESSAGE_DRAW_FULL_BITMAP, MESSAGE_MOVE_DELAY);
		}
	}
}
