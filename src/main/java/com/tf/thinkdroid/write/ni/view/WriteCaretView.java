package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * The layer over the document view that draws the caret where the engine puts it; the Caret
 * blinks it by showing and hiding this view. Its context is the screen, which is the document.
 */
public class WriteCaretView extends View {

	private WriteInterface writeInterface;
	private Caret caret;
	private final Bounds caretBounds = new Bounds();
	private final Paint paint = new Paint();

	public WriteCaretView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setWriteInterface(WriteInterface writeInterface) {
		this.writeInterface = writeInterface;
	}

	public void setCaret(Caret caret) {
		this.caret = caret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (writeInterface == null || caret == null || !(getContext() instanceof WriteDocument)) {
			return;
		}
		WriteDocument document = (WriteDocument) getContext();
		if (!writeInterface.hasCaret(document.getDocId())) {
			return;
		}
		writeInterface.getCaretBounds(document.getDocType(), document.getDocId(), caretBounds);
		// A caret reported without width is drawn two pixels wide.
		int right = Math.max(caretBounds.right, caretBounds.left + 2);
		canvas.drawRect(caretBounds.left, caretBounds.top, right, caretBounds.bottom, paint);
		caret.drawHandler(canvas);
	}
}
