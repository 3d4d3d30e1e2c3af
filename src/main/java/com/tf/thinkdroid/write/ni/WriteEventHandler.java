package com.tf.thinkdroid.write.ni;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Takes the input of a document view (touch, mouse, keys) and the native engine's reports on
 * the document, which the screen hands on to it.
 */
public interface WriteEventHandler {

	/** Where a touch or the pointer stands relative to the caret, the selection or an object. */
	enum SelectionState {
		NONE, ON_LEFT, ON_RIGHT, ON_CENTER, ON_CARET, ON_SHAPE, ON_TABLE, ON_CROP, ON_MOUSE_NONE
	}

	boolean onTouchEvent(MotionEvent e);

	boolean onMouseEvent(MotionEvent event);

	boolean onGenericMotionEvent(MotionEvent e);

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	boolean onKeyPreIme(int keyCode, KeyEvent event);

	void stopScroll();

	void onPaused();

	void onResumed();

	void onDestroy();

	void onDocumentModified();

	void onDrawingCached();

	void onFilterStarted(int filterId, int totalPage);

	void onFiltering(int filterId, int currentPage);

	void onFilterEnded(int filterId);

	void onLayoutStarted(int layoutOption);

	void onLayouting(int totalPage, boolean frontExpanded);

	void onLayoutEnded(int totalPage, int layoutOption);

	void onPageChanged(int curPageIndex);

	void onPositionSelected();

	void onShapeSelected(int ret, int objectID);

	void onShapeChanged(int ret, int objectID);

	void onShapeInserted(int ret, int objectID);

	void onShapeGrouped(int ret, int objectID);

	void onShapeUngrouped(int ret, int objectID);

	void onUndoRedo(boolean isUndo, int exceptionCode);

	void onHyperlinkRemoved();

	void onPasted();

	void onChartCloned(int ret, int objectID);

	void onChartInserted(int ret, int objectID);

	void onFindStarted(int totalPage);

	void onFindFinished(int resultCount, int totalCount);

	void onReplaceStarted();

	void onReplaceFinished(int totalCount, int replacedCount);
}
