package com.tf.thinkdroid.write.ni.edit;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The document view's input while free drawing runs (the event controller's modes 2 and 3): a
 * touch draws on the pad, or in the eraser mode removes the stroke it lands on; the back key ends
 * free drawing. The engine's reports need no answer from the pad, only a page change redraws it.
 */
public class WriteScribblePadEventHandler implements WriteEventHandler {

	private final AbstractWriteActivity activity;
	private final WriteScribblePadHandler handler;

	public WriteScribblePadEventHandler(AbstractWriteActivity activity, WriteScribblePadHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** The pad takes the new size of the screen: strokes drawn before stay where they were drawn. */
	public void onConfigurationChanged(Configuration newConfig) {
		handler.requestLayout();
		handler.invalidate();
	}

	public boolean onTouchEvent(MotionEvent e) {
		if (handler.isErasingMode()) {
			if (e.getActionMasked() == MotionEvent.ACTION_UP) {
				return handler.eraseAt(e.getX(), e.getY());
			}
			return true;
		}
		return handler.onTouchEvent(e);
	}

	public boolean onMouseEvent(MotionEvent event) {
		return onTouchEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent e) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}

	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		return false;
	}

	public void stopScroll() {
	}

	public void onPaused() {
	}

	public void onResumed() {
	}

	public void onDestroy() {
	}

	public void onDocumentModified() {
	}

	public void onDrawingCached() {
	}

	public void onFilterStarted(int filterId, int totalPage) {
	}

	public void onFiltering(int filterId, int currentPage) {
	}

	public void onFilterEnded(int filterId) {
	}

	public void onLayoutStarted(int layoutOption) {
	}

	public void onLayouting(int totalPage, boolean frontExpanded) {
	}

	public void onLayoutEnded(int totalPage, int layoutOption) {
	}

	public void onPageChanged(int curPageIndex) {
		handler.invalidate();
	}

	public void onPositionSelected() {
	}

	public void onShapeSelected(int ret, int objectID) {
	}

	public void onShapeChanged(int ret, int objectID) {
	}

	public void onShapeInserted(int ret, int objectID) {
	}

	public void onShapeGrouped(int ret, int objectID) {
	}

	public void onShapeUngrouped(int ret, int objectID) {
	}

	public void onUndoRedo(boolean isUndo, int exceptionCode) {
	}

	public void onHyperlinkRemoved() {
	}

	public void onPasted() {
	}

	public void onChartCloned(int ret, int objectID) {
	}

	public void onChartInserted(int ret, int objectID) {
	}

	public void onFindStarted(int totalPage) {
	}

	public void onFindFinished(int resultCount, int totalCount) {
	}

	public void onReplaceStarted() {
	}

	public void onReplaceFinished(int totalCount, int replacedCount) {
	}
}
