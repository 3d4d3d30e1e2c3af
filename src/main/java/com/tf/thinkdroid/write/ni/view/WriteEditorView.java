package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.WriteCropTracker;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

/**
 * The editor's document view: the view of the document that also takes the soft keyboard's input
 * through its WriteInputConnection.
 */
public class WriteEditorView extends WriteView {

	private WriteInputConnection mInputConnection;

	/** The trackers of the selected shapes, made at the first use. */
	private WriteMultiShapeBoundsHandler mMultiShapeBoundsHandler;

	/** The crop frames of the selected picture, made at the first use. */
	private WriteCropTracker mCropTracker;

	public WriteEditorView(Context context) {
		super(context);
	}

	public WriteEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WriteEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInputConnection(WriteInputConnection inputConnection) {
		mInputConnection = inputConnection;
	}

	public WriteInputConnection getInputConnection() {
		return mInputConnection;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return mInputConnection != null;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		if (mInputConnection == null) {
			return super.onCreateInputConnection(outAttrs);
		}
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
		return mInputConnection;
	}

	public WriteMultiShapeBoundsHandler getMultiShapeBoundsHandler() {
		if (mMultiShapeBoundsHandler == null) {
			mMultiShapeBoundsHandler = new WriteMultiShapeBoundsHandler((AbstractWriteActivity) getContext());
		}
		return mMultiShapeBoundsHandler;
	}

	public WriteCropTracker getCropTracker() {
		if (mCropTracker == null) {
			mCropTracker = new WriteCropTracker(getContext(), this);
		}
		return mCropTracker;
	}

	/** Shows or hides the trackers of the selected shapes and the crop frames. */
	public void setVisibleTrackers(boolean visible) {
		getMultiShapeBoundsHandler().setVisible(visible);
		if (mCropTracker != null) {
			mCropTracker.setVisible(visible);
		}
		postInvalidate();
	}

	/**
	 * Once a document has opened for editing: the caret, its handle and the selection handles are
	 * made ready and shown.
	 */
	public void initializeEditorHandlers() {
		if (getCaret() == null) {
			createCaret();
		}
		setCaretHandlerVisible(true);
		setVisibleSelectionHandler(true);
		setVisibleTrackers(true);
	}

	/** The shape trackers are drawn over the document. */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMultiShapeBoundsHandler != null && !((AbstractWriteActivity) getContext()).isStopDrawingView()) {
			mMultiShapeBoundsHandler.draw(canvas);
		}
		if (mCropTracker != null) {
			mCropTracker.draw(canvas);
		}
	}
}
