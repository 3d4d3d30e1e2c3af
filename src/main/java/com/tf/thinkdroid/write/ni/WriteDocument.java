/*
 * Declares what a screen's word-processing document keeps beside its native handle: a load state,
 * id, position, total page count and a layouting flag, each with a getter and a setter. The
 * remaining members are engine callbacks, grouped into opening (filter), layout, shape, chart,
 * undo, find and text-search events.
 */
package com.tf.thinkdroid.write.ni;

import com.tf.ni.NativeDocument;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.app.IntCallback;

/**
 * A document of the word-processing engine as its screen holds it. The engine calls the on...
 * members as it opens, lays out, edits, draws and searches the document.
 */
public interface WriteDocument extends NativeDocument, IntCallback {

	int getLoadState();

	void setLoadState(int state);

	void setDocId(int docId);

	Position getPosition();

	void setPosition(Position pos);

	int getTotalPageCount();

	void setTotalPageCount(int totalPageCount);

	boolean isLayouting();

	void setLayouting(boolean isLayouting);

	void onDocumentCreated(int docId);

	void onDocumentModified();

	void onActionErrorHappened(int actionId, int errorType);

	void onReadyInternalClip(int docType, int viewId);

	void onDrawingCached();

	void onLowNativeMemory();

	/**
	 * The three filter callbacks each take filterType and requestID, so a listener can match
	 * progress and end reports to their start; docID comes only with the start and the end.
	 */
	void onFilterStarted(int filterType, int requestID, int docID, int docType);

	void onFiltering(int filterType, int requestID, int itemCount, int progressCount);

	void onFilterEnded(int filterType, int requestID, int docID, int error);

	/**
	 * Each layout report carries a page count; onLayouting adds whether layout has finished, and
	 * onLayoutEnded adds a status.
	 */
	void onLayoutStarted(int pageCount);

	void onLayouting(int pageCount, boolean isLayoutFinish);

	void onLayoutEnded(int pageCount, int status);

	void onShapeSelected(int docID, int shapeID);

	void onShapeChanged(int docID, int shapeID);

	void onShapeInserted(int docID, int shapeID);

	void onShapeGrouped(int docID, int shapeID);

	void onShapeUngrouped(int docID, int shapeID);

	void onMoved();

	void onMovedBy(float deltaX, float deltaY);

	void onZoomChanged();

	void onRendered();

	void onPageChanged(int pageIndex);

	void onPositionSelected();

	void onUndoRedo(boolean undo, int actionID);

	void onHyperlinkRemoved();

	void onPasted();

	void onChartCloned(int docId, int chartId);

	void onChartInserted(int docId, int chartId);

	void onChartLoaded();

	void onChartLoading();

	void onFindStarted(int docId);

	/**
	 * current and total arrive as a pair, so a screen can show a match position such as 3 of 12.
	 */
	void onFindFinished(int current, int total);

	void onReplaceStarted();

	void onReplaceFinished(int docId, int result);

	void onNextTextSearchItem(boolean reverseDir);

	void onPreviousTextSearchItem(boolean reverseDir);

	void onTextSearchFailed();

	void onTextSearchSucessed();
}
