/*
 * Sends each input event and each engine report on to one of several handlers, chosen by the byte
 * mode the caller sets. Input events go through getActiveEventHandler, which picks a handler by
 * mode and falls back to the viewing handler when the mode's own handler was never set. Engine
 * reports go through documentHandler, which only tells mode 0 apart from all other modes. The
 * constructor registers this object with the view, so the view's events arrive from then on,
 * before any optional handler may have been set.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.IFreeDrawActionListener;
import com.tf.thinkdroid.write.ni.view.WritePreviewView;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.view.WriteViewEventHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The screen's event handler: hands the view's input to the handler of the current mode
 * (0 viewing, 1 editing, 2 and 3 the scribble pad: 2 selects and moves drawn shapes, 3 draws),
 * and the engine's reports on the document to the viewing and editing handlers.
 */
public class WriteEventController implements WriteEventHandler {

	private final WriteView view;
	/**
	 * Built in the constructor and never reassigned, so it is never null; every routing method
	 * falls back to it.
	 */
	private final WriteViewEventHandler viewEventHandler;
	/**
	 * Takes input in mode 0 and in any mode other than 1, 2 or 3; while null, viewEventHandler
	 * takes that input instead.
	 */
	private WriteEventHandler extendedViewEventHandler;
	/**
	 * Takes input in mode 1 and engine reports in every nonzero mode; onDestroy destroys it when
	 * it is set.
	 */
	private WriteEventHandler editEventHandler;
	/**
	 * Only ever receives input (modes 2 and 3): engine reports never reach it through this class,
	 * and onDestroy does not destroy it.
	 */
	private WriteEventHandler scribblePadEventHandler;
	/**
	 * Only onPageChanged reads it, and only changeModeForScribblePadHandler assigns it.
	 */
	private IFreeDrawActionListener freeDrawListener;
	/**
	 * Starts at 0, so until setMode is called input goes to the extended or viewing handler.
	 */
	private byte mode;

	public WriteEventController(WriteInterface writeInterface, AbstractWriteActivity activity, WriteDocument document,
			WriteView view, WriteScrollView scrollView, WritePreviewView previewView) {
		this.view = view;
		this.viewEventHandler = new WriteViewEventHandler(writeInterface, document, activity, view);
		view.setWriteEventHandler(this);
	}

	public void setExtendedViewEventHandler(WriteEventHandler handler) {
		extendedViewEventHandler = handler;
	}

	public void setEditEventHandler(WriteEventHandler handler) {
		editEventHandler = handler;
	}

	public void setScribblePadEventHandler(WriteEventHandler handler) {
		scribblePadEventHandler = handler;
	}

	public WriteEventHandler getScribblePadEventHandler() {
		return scribblePadEventHandler;
	}

	public byte getMode() {
		return mode;
	}

	/**
	 * Leaves freeDrawListener as it is, so a listener stored earlier still hears page changes
	 * after a direct mode change.
	 */
	public void setMode(byte mode) {
		this.mode = mode;
	}

	/** Enters (2, 3) or leaves (1) the scribble pad's modes for the free-drawing action that asks. */
	public void changeModeForScribblePadHandler(byte mode, IFreeDrawActionListener listener) {
		// Mode 1 drops the listener and any other mode keeps the one passed in; for example (3, l)
		// stores l, and a later (1, l) stores null so page changes stop reaching it.
		this.freeDrawListener = mode == 1 ? null : listener;
		setMode(mode);
	}

	/** The handler that takes the view's input in the current mode. */
	public WriteEventHandler getActiveEventHandler() {
		// Chosen again on every event, so a gesture split by a mode change sends its down and up
		// to different handlers; for example, mode 2 with no scribble handler set returns
		// viewEventHandler.
		switch (mode) {
		case 1:
			return editEventHandler != null ? editEventHandler : viewEventHandler;
		case 2:
		case 3:
			return scribblePadEventHandler != null ? scribblePadEventHandler : viewEventHandler;
		default:
			return extendedViewEventHandler != null ? extendedViewEventHandler : viewEventHandler;
		}
	}

	/** The handler that hears the engine: the editing one while editing, else the viewing one. */
	private WriteEventHandler documentHandler() {
		// In modes 2 and 3 the editing handler, not the scribble pad handler, receives the
		// reports; when no editing handler is set, the viewing handler gets them in every mode.
		return mode != 0 && editEventHandler != null ? editEventHandler : viewEventHandler;
	}

	public void onChartLoading() {
		// postInvalidate may be called off the UI thread, and both chart callbacks only redraw the
		// view without consulting any handler.
		view.postInvalidate();
	}

	public void onChartLoaded() {
		view.postInvalidate();
	}

	public boolean onTouchEvent(MotionEvent e) { return getActiveEventHandler().onTouchEvent(e); }
	public boolean onMouseEvent(MotionEvent e) { return getActiveEventHandler().onMouseEvent(e); }
	public boolean onGenericMotionEvent(MotionEvent e) { return getActiveEventHandler().onGenericMotionEvent(e); }
	public boolean onKeyDown(int keyCode, KeyEvent e) { return getActiveEventHandler().onKeyDown(keyCode, e); }
	public boolean onKeyUp(int keyCode, KeyEvent e) { return getActiveEventHandler().onKeyUp(keyCode, e); }
	public boolean onKeyPreIme(int keyCode, KeyEvent e) { return getActiveEventHandler().onKeyPreIme(keyCode, e); }
	/**
	 * Scrolling and lifecycle calls follow documentHandler, so pause and resume reach the editing
	 * handler while the scribble pad is active.
	 */
	public void stopScroll() { documentHandler().stopScroll(); }
	public void onPaused() { documentHandler().onPaused(); }
	public void onResumed() { documentHandler().onResumed(); }
	public void onDestroy() {
		// Both handlers are destroyed whatever the mode, the editing one only when it is set.
		viewEventHandler.onDestroy();
		if (editEventHandler != null) editEventHandler.onDestroy();
	}
	public void onDocumentModified() { documentHandler().onDocumentModified(); }
	public void onDrawingCached() { documentHandler().onDrawingCached(); }
	public void onFilterStarted(int filterId, int totalPage) { documentHandler().onFilterStarted(filterId, totalPage); }
	public void onFiltering(int filterId, int currentPage) { documentHandler().onFiltering(filterId, currentPage); }
	public void onFilterEnded(int filterId) { documentHandler().onFilterEnded(filterId); }
	public void onLayoutStarted(int layoutOption) { documentHandler().onLayoutStarted(layoutOption); }
	public void onLayouting(int totalPage, boolean frontExpanded) { documentHandler().onLayouting(totalPage, frontExpanded); }
	public void onLayoutEnded(int totalPage, int layoutOption) { documentHandler().onLayoutEnded(totalPage, layoutOption); }
	public void onPageChanged(int page) {
		documentHandler().onPageChanged(page);
		// The instanceof test is false for null, so a cleared listener is simply skipped; the
		// document handler is always told first.
		if (freeDrawListener instanceof com.tf.thinkdroid.write.ni.view.IPageChangedListener) {
			((com.tf.thinkdroid.write.ni.view.IPageChangedListener) freeDrawListener).onPageChanged(page);
		}
	}
	public void onPositionSelected() { documentHandler().onPositionSelected(); }
	public void onShapeSelected(int ret, int id) { documentHandler().onShapeSelected(ret, id); }
	public void onShapeChanged(int ret, int id) { documentHandler().onShapeChanged(ret, id); }
	public void onShapeInserted(int ret, int id) { documentHandler().onShapeInserted(ret, id); }
	public void onShapeGrouped(int ret, int id) { documentHandler().onShapeGrouped(ret, id); }
	public void onShapeUngrouped(int ret, int id) { documentHandler().onShapeUngrouped(ret, id); }
	public void onUndoRedo(boolean isUndo, int code) { documentHandler().onUndoRedo(isUndo, code); }
	public void onHyperlinkRemoved() { documentHandler().onHyperlinkRemoved(); }
	public void onPasted() { documentHandler().onPasted(); }
	public void onChartCloned(int ret, int id) { documentHandler().onChartCloned(ret, id); }
	public void onChartInserted(int ret, int id) { documentHandler().onChartInserted(ret, id); }
	public void onFindStarted(int totalPage) { documentHandler().onFindStarted(totalPage); }
	public void onFindFinished(int result, int total) { documentHandler().onFindFinished(result, total); }
	public void onReplaceStarted() { documentHandler().onReplaceStarted(); }
	public void onReplaceFinished(int total, int replaced) { documentHandler().onReplaceFinished(total, replaced); }
}
