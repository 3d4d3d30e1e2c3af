/*
 * Turns the editor's touch, pen and key input into native engine calls, and turns the engine's
 * reports into work on the activity's handler. Key presses and taps call WriteInterface directly
 * and are then mirrored into the view's WriteInputConnection, so that the input method's caret
 * agrees with the engine's range. Most reports are wrapped in small Runnable classes that hold a
 * back-reference to this handler and are posted to the activity's handler; many of them first
 * return early when the activity is finishing or destroyed. The single Range field is scratch
 * shared by the tap, find-finished and auto-scroll paths, so its contents mean something only
 * right after a screenToModel or getRange call has filled it. A rubber-band selector draws a
 * dragged rectangle over the view, and on release asks the engine to select the shapes that the
 * rectangle touches.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Scroller;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.UtilMarker;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.ObjectPropertiesSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.util.WriteEditorClipboardUtils;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WriteViewEventHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import java.awt.Point;

/**
 * The editor's touch and keyboard handling (edit mode of WriteEventController): keys and the soft
 * keyboard type into the document at the caret through the view's WriteInputConnection, a tap puts
 * the caret under the finger, and the engine's reports (filters, find, layout) are shown on the
 * editor screen. The viewer's scrolling, flinging and selection come from WriteViewEventHandler.
 */
public class WriteEditEventHandler extends WriteViewEventHandler {

	private static final String TAG = "WriteEditEventHandler";

	/**
	 * The activity, which is also given to the superclass as the host; the tasks below read its
	 * handler and doc id from it and check whether it is finishing or destroyed.
	 */
	protected AbstractWriteActivity context;
	protected WriteEditorView view;
	/**
	 * getDraggingBounds reads its points through eventHandler.mShapeSelector, so this field must
	 * hold the same selector that is doing the dragging.
	 */
	WriteIntersectedShapeSelector mShapeSelector;
	/**
	 * Scratch range filled by screenToModel or getRange just before each use; it is never kept
	 * between events.
	 */
	final Range mNativeRange = new Range();
	/**
	 * Toggled by HoverFlingListener.onFling: the first call sets it and starts a fling, the next
	 * call clears it without flinging. The fling-ended listener also clears it.
	 */
	boolean mFlingFlag;
	/**
	 * True from the pen hover fling's onFling until its onFlingEnded.
	 */
	boolean mIsHoverFling;
	/**
	 * True only while SelectedTableMenuTask is inside its showContextMenuForTable call.
	 */
	boolean mWillShowContextMenu;
	/**
	 * Passed as the table handler type to the table menu; 0 makes TableContextMenuTask fall back
	 * to kind 13.
	 */
	int mSelectedTableHandler;

	/**
	 * The shape selector is built last because its constructor calls getContext(), which needs
	 * context to be assigned already.
	 */
	public WriteEditEventHandler(WriteInterface writeInterface, WriteDocument document, AbstractWriteActivity activity,
			WriteEditorView view) {
		super(writeInterface, document, activity, view);
		this.context = activity;
		this.view = view;
		this.mShapeSelector = new WriteIntersectedShapeSelector(this);
	}

	public AbstractWriteActivity getContext() {
		return context;
	}

	/** Printable keys, delete and enter edit the document at the caret. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without an input connection every key falls through to the viewer's handling.
		WriteInputConnection conn = view.getInputConnection();
		if (conn == null) {
			return super.onKeyDown(keyCode, event);
		}
		// Enter is checked here because its unicode char is '\n', a control character, so the test
		// below would otherwise hand it to super instead of the input connection.
		if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_ENTER) {
			return conn.sendKeyEvent(event);
		}
		// getUnicodeChar gives 0 for keys with no character, such as arrows or a lone shift, and
		// those keys go to super. Shift plus A gives 65, so "A" is committed at the caret.
		int c = event.getUnicodeChar();
		if (c != 0 && !Character.isISOControl(c)) {
			return conn.commitText(String.valueOf((char) c), 1);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A tap puts the caret at the text under the finger. */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Any pending composition is committed first, so it lands at the old caret and not at the
		// tapped one.
		int docId = document.getDocId();
		endComposingText();
		// The engine returns the offset under the point as an empty range (start equals end); that
		// range becomes the caret and is copied to the input connection. If no offset is found,
		// the viewer's tap handling runs instead.
		if (writeInterface.screenToModel(docId, e.getX(), e.getY(), mNativeRange)) {
			writeInterface.setRange(docId, mNativeRange.mStart, mNativeRange.mEnd);
			view.getInputConnection().setSelection(mNativeRange.mStart, mNativeRange.mEnd);
			view.postInvalidate();
			return true;
		}
		return super.onSingleTapUp(e);
	}

	/**
	 * When the document has opened, it is laid out again with the fonts and the editor's popup
	 * contents are built (RelayoutTask).
	 */
	@Override
	public void onFilterEnded(int filterId) {
		// The viewer's handling runs first; only filter id 0 then posts the relayout task, and
		// other ids get nothing more.
		super.onFilterEnded(filterId);
		if (filterId == 0) {
			context.getHandler().post(new RelayoutTask(this, context));
		}
	}

	/** An edit refreshes the menu and bars (Save), ModifiedStatusUpdater. */
	@Override
	public void onDocumentModified() {
		// The UI refresh is posted to the activity's handler instead of running inside the
		// engine's callback.
		context.getHandler().post(new ModifiedStatusUpdater(this));
	}

	/** Commits what the input method is composing, and lets it start again from the caret. */
	void endComposingText() {
		// Only an active composition is finished; restartInput then makes the input method drop
		// its state and read the caret again.
		WriteInputConnection conn = view.getInputConnection();
		if (conn != null && conn.isComposing()) {
			conn.finishComposingText();
			context.getInputMethodManager().restartInput(view);
		}
	}

	/** The context menu for the selection's state at the touch (none when the screen has no menu). */
	void showContextMenu(MotionEvent event, WriteEventHandler.SelectionState state) {
		// With no context menu handler the call does nothing.
		IWriteContextMenuHandler handler = mWriteUIManager.getContextMenuHandler();
		if (handler != null) {
			handler.showContextMenu(event, state);
		}
	}

	/** The context menu of the selected table or cell, after the touch that selected it. */
	void showContextMenuForTable(MotionEvent event, int tableHandlerType) {
		// Posted so that the menu shows after the current touch has been handled;
		// TableContextMenuTask picks between the table menu and the cell menu.
		context.getHandler().post(new TableContextMenuTask(this, event, tableHandlerType));
	}

	/** A long press follows a web link (type 1), as the viewer's long press does; the hint says so. */
	boolean isLongPressHyperlinkEnabled() {
		// A null info or any type other than 1 gives false.
		HyperlinkInfo info = writeInterface.getHyperlinkInfo(document.getDocType(), document.getDocId(), false);
		return info != null && info.type == 1;
	}

	/** Shows the path of the file that has just opened. */
	void showOpenedFilePath() {
		// Nothing is shown when there is no session manager or no path.
		DocumentSessionManager manager = context.getDocumentSessionManager();
		if (manager != null && manager.getFilePath() != null) {
			mWriteUIManager.showToastMessage(manager.getFilePath());
		}
	}

	/** Redraws the trackers of the selected shapes after the shape selection changed. */
	void updateShapeTracker() {
		// postInvalidate, unlike invalidate, may be called from threads other than the UI thread.
		view.setVisibleTrackers(true);
		view.postInvalidate();
	}

	/** Scrolls by dy while a selection or caret handle is dragged at the view's edge. */
	void autoScroll(MotionEvent event, float dy, boolean isCaretHandler) {
		// moveBy returns false at the document's edge, and then nothing happens. After a real
		// scroll, a caret-handle drag re-reads the engine's range into mNativeRange so that it
		// matches the moved document.
		if (writeInterface.moveBy(document, 0, dy)) {
			if (isCaretHandler) {
				writeInterface.getRange(document.getDocId(), mNativeRange);
			}
			view.postInvalidate();
		}
	}

	/**
	 * Clearing both flags means the next onFling starts a new fling.
	 */
	static class HoverFlingEndedListener
	implements SamsungUtils.SPenHoverFlingEndedListener {
	    final WriteEditEventHandler outer;

	    HoverFlingEndedListener(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    @Override
	    public void onFlingEnded() {
	        this.outer.mIsHoverFling = false;
	        this.outer.mFlingFlag = false;
	    }
	}

	static class HoverFlingListener
	implements SamsungUtils.SPenHoverFlingListener {
	    final WriteEditEventHandler outer;

	    HoverFlingListener(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    @Override
	    public boolean isMoreScroll(float dx, float dy) {
	        // Each delta becomes a one-unit step in the opposite direction, and zero stays zero:
	        // dx 12 gives -1, dx -3 gives 1, dx 0 gives 0.
	        float stepX = dx > 0.0f ? -1.0f : (dx < 0.0f ? 1.0f : dx);
	        float stepY = dy > 0.0f ? -1.0f : (dy < 0.0f ? 1.0f : dy);
	        boolean moved = true;
	        if (this.outer.document != null) {
	            // Without an engine, or without a document, the answer is true, meaning more
	            // scrolling is possible.
	            if (this.outer.writeInterface == null) {
	                return moved;
	            }
	            // Probe a one-unit move and undo it if it succeeded.
	            moved = this.outer.writeInterface.moveBy(this.outer.document, stepX, stepY);
	            // The probe is reversed so that asking the question leaves the view where it was;
	            // the result says whether the document can still move that way.
	            if (moved) {
	                this.outer.writeInterface.moveBy(this.outer.document, -stepX, -stepY);
	            }
	        }
	        return moved;
	    }

	    @Override
	    public void onFling(float velocityX, float velocityY) {
	        this.outer.mIsHoverFling = true;
	        // State 2 is set and any running fling is stopped before the new one begins.
	        if (!this.outer.mFlingFlag) {
	            this.outer.mFlingFlag = true;
	            this.outer.state = 2;
	            this.outer.scroller.stop();
	            // Adding 0.5 and truncating rounds positive speeds to the nearest integer (3.6
	            // gives 4), but for negative speeds it moves toward zero (-3.6 gives -3.1, which
	            // truncates to -3).
	            int vx = (int)(0.5f + velocityX);
	            int vy = (int)(0.5f + velocityY);
	            this.outer.scroller.fling(vx, vy);
	            this.outer.view.setContentDrawMode(2);
	            return;
	        }
	        // A call made while a fling is flagged only clears the flag, so successive calls
	        // alternate between starting a fling and doing nothing.
	        this.outer.mFlingFlag = false;
	    }
	}

	/**
	 * Shows the caret's context menu after a touch, with the touch event kept for positioning.
	 */
	static class CaretContextMenuTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final MotionEvent event;

	    CaretContextMenuTask(WriteEditEventHandler writeEditEventHandler, MotionEvent motionEvent) {
	        this.outer = writeEditEventHandler;
	        this.event = motionEvent;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.showContextMenu(this.event, WriteEventHandler.SelectionState.ON_CARET);
	            // The toast is shown only when the long-press link feature applies and the caret
	            // is on a hyperlink.
	            if (this.outer.isLongPressHyperlinkEnabled() && this.outer.writeInterface.isHyperlink(this.outer.context.getDocType(), this.outer.context.getDocId())) {
	                Resources resources = this.outer.context.getResources();
	                this.outer.mWriteUIManager.showToastMessage(resources.getString(2131166968));
	            }
	            return;
	        }
	    }
	}

	/**
	 * Refreshes the status bars and menus; onDocumentModified posts this.
	 */
	static class ModifiedStatusUpdater
	implements Runnable {
	    final WriteEditEventHandler outer;

	    ModifiedStatusUpdater(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.mWriteStatusManager.updateDefaultUI();
	            return;
	        }
	    }
	}

	/**
	 * Has the same body as ModifiedStatusUpdater.
	 */
	static class StatusUpdater
	implements Runnable {
	    final WriteEditEventHandler outer;

	    StatusUpdater(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.mWriteStatusManager.updateDefaultUI();
	            return;
	        }
	    }
	}

	/**
	 * Captures the doc type, doc id and link when it is created, and runs without checking the
	 * activity's lifecycle.
	 */
	static class HyperlinkOpenTask implements Runnable {

	    final  WriteEditEventHandler eventHandler;

	    final       int docType;

	    final       HyperlinkInfo hyperlinkInfo ;

	       final int docId;

	    final AbstractWriteActivity writeActivity;
	    @SuppressWarnings("synthetic-access")
	    HyperlinkOpenTask(WriteEditEventHandler writeEditEventHandler, int p_docType, int p_docId, HyperlinkInfo p_hyperlinkInfo, AbstractWriteActivity p_writeActivity) {
	        eventHandler  = writeEditEventHandler;
	        docType =p_docType;
	        docId=p_docId;
	        hyperlinkInfo=p_hyperlinkInfo;
	        writeActivity=p_writeActivity;
	    }

	    /**
	     * Marks the hyperlink as visited and opens its target in a viewer activity.
	     */
	    public void run() {
	        eventHandler.writeInterface.visitHyperlink(docType, docId);
	        Intent intent = new Intent(Intent .ACTION_VIEW);
	        intent.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data)));
	        IntentUtils.startActivitySafely(writeActivity, intent);
	        // Runs after the viewer activity has been asked to start, and marks this activity as
	        // hidden.
	        eventHandler.context.SetActivityHided(true);
	    }
	}

	/**
	 * Moves the view back to the caret, closes any context menu and restarts the caret's blinking,
	 * in that order.
	 */
	static class CaretRestoreTask implements Runnable {

	    final  WriteEditEventHandler eventHandler;

	    @SuppressWarnings("synthetic-access")
	    CaretRestoreTask(WriteEditEventHandler writeEditEventHandler) {
	        eventHandler =writeEditEventHandler;
	    }

	    public void run() {
	        if(eventHandler.context == null  || eventHandler.context.isFinishing() || eventHandler.context.getAPILevel().isDestroyed()) {
	            return;
	        }
	        eventHandler.writeInterface.moveToDotOrMark(eventHandler.context.getDocId(), true);
	        eventHandler.mContextMenuHandler.dismissContextMenu();
	        eventHandler.view.getCaret().start();
	    }

	}

	/**
	 * Pairs with LoadingStateTask: that task turns the action bar's progress indicator on, and
	 * this one turns it off after the relayout.
	 */
	static class RelayoutTask implements Runnable {


	    final  WriteEditEventHandler eventHandler;
	    final AbstractWriteActivity activity;

	    @SuppressWarnings("synthetic-access")
	     RelayoutTask(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity p_activity) {
	       this.eventHandler=writeEditEventHandler;
	       this.activity=p_activity;
	    }

	    /**
	     * Lays the document out again and refreshes the action bar and the font list
	     * of the object properties tab.
	     */
	    public void run() {
	        // The activity is passed as the document here, so AbstractWriteActivity must itself be
	        // a WriteDocument.
	        eventHandler.writeInterface.layout(activity, true, 0);
	        activity.setActionBarProgressIndicator(false);
	        ActionBarController actionBarController = activity.getActionbarManager();
	        if (actionBarController != null) {
	         actionBarController.refresh();
	        }
	        if (eventHandler.mWriteUIManager != null) {
	            // The cast throws ClassCastException if the UI manager is any other kind. The font
	            // lists are rebuilt only when the whole chain down to the properties tab exists.
	            WriteEditorSPopupHandler spt = ( (WriteEditorUIManager) eventHandler.mWriteUIManager).getSPopupHandler();
	            if (spt != null) {
	                ObjectPropertiesSPopup opSopUp = spt.getObjectPropertiesSopUp();
	                if (opSopUp != null) {
	                    ObjectPropertiesTab opt = opSopUp.getObjectPropertiesTab();
	                    if (opt != null) {
	                        WriteEditorUtil.resetFontList();
	                        WriteEditorUtil.initAndroidFontList(activity);
	                        opt.initObjectPropertiesTab();
	                    }
	                }
	            }
	        }
	    }
	}

	/**
	 * Nulling the field after cancel and hide means that a second close does nothing and that the
	 * next shower creates a fresh dialog.
	 */
	static class ProgressDialogCloser implements Runnable {


	    final  WriteEditEventHandler eventHandler;

	    @SuppressWarnings("synthetic-access")
	    ProgressDialogCloser(WriteEditEventHandler writeEditEventHandler) {
	        eventHandler=writeEditEventHandler;
	    }

	    public void run() {
	        if(eventHandler.context == null  || eventHandler.context.isFinishing() || eventHandler.context.getAPILevel().isDestroyed()) {
	            return;
	        }
	        if(eventHandler.progressDialog != null ) {
	            eventHandler.progressDialog.cancel();
	            eventHandler.progressDialog.hide();
	            eventHandler.progressDialog = null;
	        }
	    }
	}

	/**
	 * Back does not close this dialog; because super is not called, it only shows a toast.
	 */
	static class BackIgnoringProgressDialog
	extends ProgressDialog {
	    final ProgressDialogShower owner;

	    BackIgnoringProgressDialog(ProgressDialogShower parent, Context context) {
	        super(context);
	        this.owner = parent;
	    }

	    @Override
	    public void onBackPressed() {
	        this.owner.outer.mWriteUIManager.showToastMessage(this.owner.activity.getString(2131165540));
	    }
	}

	/**
	 * Builds a spinner dialog and keeps it in the handler's progressDialog field, where
	 * ProgressDialogCloser finds it.
	 */
	static class ProgressDialogShower
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final AbstractWriteActivity activity;
	    final String message;

	    ProgressDialogShower(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity, String message) {
	        this.outer = writeEditEventHandler;
	        this.activity = abstractWriteActivity;
	        this.message = message;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.progressDialog = new BackIgnoringProgressDialog(this, this.activity);
	            this.outer.progressDialog.setCanceledOnTouchOutside(false);
	            this.outer.progressDialog.setIndeterminate(true);
	            this.outer.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            // Touches outside are off and back is overridden, so neither of them closes the
	            // dialog; ProgressDialogCloser does.
	            this.outer.progressDialog.setCancelable(true);
	            // An online save uses a fixed message; otherwise the message is formatted with
	            // this task's text.
	            if (this.activity.getDocumentSessionManager().isSaveOnline()) {
	                this.outer.progressDialog.setMessage(this.activity.getResources().getString(2131165512));
	            } else {
	                this.outer.progressDialog.setMessage(this.activity.getResources().getString(2131165511, this.message));
	            }
	            this.outer.progressDialog.setTitle(2131165188);
	            // An exception from show is logged and swallowed, and progressDialog still refers
	            // to the dialog that failed to show.
	            try {
	                this.outer.progressDialog.show();
	                return;
	            }
	            catch (Exception exception) {
	                Log.i("WriteEditEventHandler", "", exception);
	                return;
	            }
	        }
	    }
	}

	/**
	 * Hides the document view while it loads (INVISIBLE keeps its place in the layout), shows the
	 * action bar and turns its progress indicator on.
	 */
	static class LoadingStateTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final AbstractWriteActivity writeActivity;

	    LoadingStateTask(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity) {
	        this.outer = writeEditEventHandler;
	        this.writeActivity = abstractWriteActivity;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.view.setVisibility(View.INVISIBLE);
	            ActionBarController actionBarController = this.writeActivity.getActionbarManager();
	            if (actionBarController != null) {
	                actionBarController.show();
	            }
	            this.writeActivity.setActionBarProgressIndicator(true);
	            return;
	        }
	    }
	}

	/**
	 * Runs on the handler, so it can call invalidate directly before showing the path toast.
	 */
	static class OpenedFilePathTask
	implements Runnable {
	    final WriteEditEventHandler outer;

	    OpenedFilePathTask(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.view.invalidate();
	            this.outer.showOpenedFilePath();
	            return;
	        }
	    }
	}

	/**
	 * Has the same body as ModifiedStatusUpdater.
	 */
	static class StatusRefresher
	implements Runnable {
	    final WriteEditEventHandler outer;

	    StatusRefresher(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.mWriteStatusManager.updateDefaultUI();
	            return;
	        }
	    }
	}

	/**
	 * Passes its value first and the engine's current page second; TotalPageToastTask passes the
	 * total page count first and its value second.
	 */
	static class CurrentPageToastTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final int value;

	    CurrentPageToastTask(WriteEditEventHandler writeEditEventHandler, int value) {
	        this.outer = writeEditEventHandler;
	        this.value = value;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            IWriteUIManager iWriteUIManager = this.outer.context.getWriteUIManager();
	            int currentPage = this.outer.writeInterface.getCurrentPage(this.outer.document.getDocId());
	            iWriteUIManager.showPageToastMessage(this.value, currentPage);
	            return;
	        }
	    }
	}

	static class TotalPageToastTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final AbstractWriteActivity activity;
	    final int value;

	    TotalPageToastTask(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity, int value) {
	        this.outer = writeEditEventHandler;
	        this.activity = abstractWriteActivity;
	        this.value = value;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.activity.getWriteUIManager().showPageToastMessage(this.outer.writeInterface.getTotalPageCount(this.outer.document.getDocId()), this.value);
	            return;
	        }
	    }
	}

	/**
	 * Resets the multi-shape bounds and the crop tracker and ends any composition before the
	 * search moves the selection.
	 */
	static class FindStartedTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final AbstractWriteActivity activity;

	    FindStartedTask(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity) {
	        this.outer = writeEditEventHandler;
	        this.activity = abstractWriteActivity;
	    }

	    public void run() {
	        this.activity.getWriteActionManager().getFindContext().onStarted();
	        this.outer.view.getMultiShapeBoundsHandler().reset();
	        this.outer.view.getCropTracker().resetTracker();
	        this.outer.endComposingText();
	    }
	}

	/**
	 * Runs without checking the activity's lifecycle.
	 */
	static class FindFinishedTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final AbstractWriteActivity activity;
	    final int order;
	    final int total;

	    FindFinishedTask(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity, int order, int total) {
	        this.outer = writeEditEventHandler;
	        this.activity = abstractWriteActivity;
	        this.order = order;
	        this.total = total;
	    }

	    public void run() {
	        this.activity.getWriteActionManager().getFindContext().onFinished(this.order, this.total);
	        // The engine's range after a find is the match it found; it is copied to the input
	        // connection and to the input method. The two -1 values tell updateSelection that
	        // there is no composing span.
	        this.outer.writeInterface.getRange(this.activity.getDocId(), this.outer.mNativeRange);
	        this.outer.view.getInputConnection().setSelection(this.outer.mNativeRange.mStart, this.outer.mNativeRange.mEnd);
	        this.activity.getInputMethodManager().updateSelection(this.outer.view, this.outer.mNativeRange.mStart, this.outer.mNativeRange.mEnd, -1, -1);
	        this.activity.getWriteView().postInvalidate();
	    }
	}

	/**
	 * Pastes the clip through WriteEditorClipboardUtils, on the activity's handler.
	 */
	static class PasteTask
	implements Runnable {
	    final ClipboardPasteMarker owner;
	    final ClipData clipData;

	    PasteTask(ClipboardPasteMarker parent, ClipData clipData) {
	        this.owner = parent;
	        this.clipData = clipData;
	    }

	    public void run() {
	        WriteEditorClipboardUtils.pasteFromClipboard(this.owner.outer.context, this.clipData);
	    }
	}

	static class ClipboardPasteMarker
	implements UtilMarker {
	    final WriteEditEventHandler outer;

	    ClipboardPasteMarker(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    /**
	     * A null clip is ignored; otherwise the paste is posted rather than run inside this call.
	     */
	    public void paste(ClipData clipData) {
	        if (clipData != null) {
	            this.outer.context.getHandler().post(new PasteTask(this, clipData));
	            return;
	        }
	    }
	}

	static class SelectedTableMenuTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final MotionEvent event;

	    SelectedTableMenuTask(WriteEditEventHandler writeEditEventHandler, MotionEvent motionEvent) {
	        this.outer = writeEditEventHandler;
	        this.event = motionEvent;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.mWillShowContextMenu = true;
	            this.outer.showContextMenuForTable(this.event, this.outer.mSelectedTableHandler);
	            this.outer.mWillShowContextMenu = false;
	            return;
	        }
	    }
	}

	/**
	 * When a context menu is already showing this does nothing, so repeated posts leave one menu.
	 * It passes no event, and it checks the activity's own isDestroyed.
	 */
	static class ShapeContextMenuTask
	implements Runnable {
	    final WriteEditEventHandler outer;

	    ShapeContextMenuTask(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.isDestroyed()) {
	            if (this.outer.mContextMenuHandler.isShowingCurrentContextMenu()) {
	                return;
	            }
	            this.outer.showContextMenu(null, WriteEventHandler.SelectionState.ON_SHAPE);
	            return;
	        }
	    }
	}

	/**
	 * Shows the cell menu with no event and kind 13.
	 */
	static class CellContextMenuTask
	implements Runnable {
	    final WriteEditEventHandler outer;

	    CellContextMenuTask(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.showContextMenuForTable(null, 13);
	            return;
	        }
	    }
	}

	/**
	 * Calls onOpenCompleted only while the activity is alive.
	 */
	static class OpenCompletedTask
	implements Runnable {
	    final WriteEditEventHandler outer;

	    OpenCompletedTask(WriteEditEventHandler writeEditEventHandler) {
	        this.outer = writeEditEventHandler;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            this.outer.onOpenCompleted();
	            return;
	        }
	    }
	}

	/**
	 * Runs without checking the activity's lifecycle.
	 */
	static class ShowSoftKeyboardTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final AbstractWriteActivity activity;

	    ShowSoftKeyboardTask(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity) {
	        this.outer = writeEditEventHandler;
	        this.activity = abstractWriteActivity;
	    }

	    public void run() {
	        this.activity.showSoftKeyboard();
	    }
	}

	/**
	 * Moves the view back to the caret and repaints.
	 */
	static class MoveToCaretTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final WriteInterface ni;
	    final AbstractWriteActivity activity;
	    final WriteEditorView view;

	    MoveToCaretTask(WriteEditEventHandler writeEditEventHandler, WriteInterface writeInterface, AbstractWriteActivity abstractWriteActivity, WriteEditorView writeEditorView) {
	        this.outer = writeEditEventHandler;
	        this.ni = writeInterface;
	        this.activity = abstractWriteActivity;
	        this.view = writeEditorView;
	    }

	    public void run() {
	        this.ni.moveToDotOrMark(this.activity.getDocId(), true);
	        this.view.postInvalidate();
	    }
	}

	static class TableContextMenuTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final MotionEvent event;
	    final int tableHandlerType;

	    TableContextMenuTask(WriteEditEventHandler writeEditEventHandler, MotionEvent motionEvent, int tableHandlerType) {
	        this.outer = writeEditEventHandler;
	        this.event = motionEvent;
	        this.tableHandlerType = tableHandlerType;
	    }

	    public void run() {
	        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
	            int docId = this.outer.context.getDocId();
	            // Hyperlink items are left out of both the table menu and the cell menu.
	            this.outer.mContextMenuHandler.setExceptHyperlinkMenuItem(true);
	            // Selection type 2 gets the table menu. For anything else, handler type 0 becomes
	            // 13, so a task built with 0 shows cell kind 13, while one built with 7 shows kind
	            // 7.
	            if (2 == this.outer.writeInterface.getSelectionType(docId)) {
	                this.outer.mContextMenuHandler.showContextMenuOnTable(this.event);
	                return;
	            }
	            this.outer.mContextMenuHandler.showContextMenuOnCell(this.event,
	                    this.tableHandlerType == 0 ? 13 : this.tableHandlerType);
	            return;
	        }
	    }
	}

	/**
	 * Like HyperlinkOpenTask, but it reads the doc type and id when it runs and does not mark the
	 * activity hidden.
	 */
	static class LinkVisitTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final HyperlinkInfo hyperlinkInfo;
	    final AbstractWriteActivity writeActivity;

	    LinkVisitTask(WriteEditEventHandler writeEditEventHandler, HyperlinkInfo hyperlinkInfo, AbstractWriteActivity abstractWriteActivity) {
	        this.outer = writeEditEventHandler;
	        this.hyperlinkInfo = hyperlinkInfo;
	        this.writeActivity = abstractWriteActivity;
	    }

	    public void run() {
	        this.outer.writeInterface.visitHyperlink(this.outer.document.getDocType(), this.outer.document.getDocId());
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(WriteUtils.convertToURLString(this.hyperlinkInfo.data)));
	        IntentUtils.startActivitySafely(this.writeActivity, intent);
	    }
	}

	static class AutoScrollTask
	implements Runnable {
	    final WriteEditEventHandler outer;
	    final MotionEvent event;
	    final float dy;
	    final boolean isCaretHandler;

	    AutoScrollTask(WriteEditEventHandler writeEditEventHandler, MotionEvent motionEvent, float dy, boolean isCaretHandler) {
	        this.outer = writeEditEventHandler;
	        this.event = motionEvent;
	        this.dy = dy;
	        this.isCaretHandler = isCaretHandler;
	    }

	    public void run() {
	        // The flag is read when the task runs, so a task posted before auto-scroll was
	        // switched off does nothing.
	        if (this.outer.mIsAutoScroll) {
	            this.outer.autoScroll(this.event, this.dy, this.isCaretHandler);
	        }
	    }
	}

	static class SelectionStateSwitchMap {
	    /**
	     * Maps each selection state's ordinal to a case number from 1 to 8; NONE is left at 0.
	     * Each entry sits in its own try, so a constant missing at run time leaves only that entry
	     * at 0.
	     */
	    static final int[] selectionStateCases = new int[WriteEventHandler.SelectionState.values().length];

	    static {
	        try {
	            selectionStateCases[WriteEventHandler.SelectionState.ON_LEFT.ordinal()] = 1;
	        } catch (NoSuchFieldError e) {}
	        try {
	            selectionStateCases[WriteEventHandler.SelectionState.ON_RIGHT.ordinal()] = 2;
	        } catch (NoSuchFieldError e) {}
	        try {
	            selectionStateCases[WriteEventHandler.SelectionState.ON_CENTER.ordinal()] = 3;
	        } catch (NoSuchFieldError e) {}
	        try {
	            selectionStateCases[WriteEventHandler.SelectionState.ON_CARET.ordinal()] = 4;
	        } catch (NoSuchFieldError e) {}
	        try {
	            selectionStateCases[WriteEventHandler.SelectionState.ON_TABLE.ordinal()] = 5;
	        } catch (NoSuchFieldError e) {}
	        try {
	            selectionStateCases[WriteEventHandler.SelectionState.ON_SHAPE.ordinal()] = 6;
	        } catch (NoSuchFieldError e) {}
	        try {
	            selectionStateCases[WriteEventHandler.SelectionState.ON_CROP.ordinal()] = 7;
	        } catch (NoSuchFieldError e) {}
	        try {
	            selectionStateCases[WriteEventHandler.SelectionState.ON_MOUSE_NONE.ordinal()] = 8;
	        } catch (NoSuchFieldError e) {}
	    }
	}

	static class MessageCallback implements Handler.Callback {

	    final  WriteEditEventHandler eventHandler;

	    @SuppressWarnings("synthetic-access")
	    MessageCallback(WriteEditEventHandler writeEditEventHandler) {
	        eventHandler=writeEditEventHandler;
	    }

	    /**
	     * Message 1 restarts the caret's blinking and message 2 redraws the shape trackers.
	     * Returning false lets the Handler's own handleMessage see each message as well.
	     */
	    public boolean handleMessage(Message message) {
	        if (eventHandler.context.isFinishing() ||  eventHandler.context.getAPILevel().isDestroyed()) {
	            return false;
	        }
	        switch (message.what) {
	        case 1 :
	            eventHandler.view.getCaret().start();
	            break;
	        case 2 :
	            eventHandler.updateShapeTracker();
	            break;
	        default :
	            break;
	    }
	        return false;
	    }
	}

	/**
	 * It is a Runnable to scroll the document smoothly after fling event.
	 */
	public static class SmoothScroller implements Runnable {

	    private WriteEditorView view;
	    /**
	     * The scroller position that moveBy has already been given; each frame moves the document
	     * only by the change since then.
	     */
	    private int lastX, lastY;
	    private Scroller delegatee;
	    final WriteEditEventHandler eventHandler;


	    @SuppressWarnings("synthetic-access")
	    SmoothScroller(WriteEditEventHandler writeEditEventHandler, WriteEditorView p_view) {
	        this.eventHandler=writeEditEventHandler;
	        view = p_view;
	        delegatee = new Scroller(view.getContext());
	    }

	    /**
	     * Call <code>fling</code> to initiate the scrolling.
	     */
	    public void fling(int velocityX, int velocityY) {
	            // The fling starts at the last pressed point and has no bounds, so it ends only
	            // when friction stops it, moveBy reports an edge, or stop is called.
	            lastX = (int)eventHandler.pressedX;
	            lastY = (int)eventHandler.pressedY;

	            delegatee.fling(lastX, lastY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

	            // Posts the first frame; each frame posts the next one for as long as scrolling
	            // continues.
	            view.post(this);
	    }

	    /**
	     * This method is a method to receive the duration.
	     * @return scroller's duration.
	     */
	    int getDuration() {
	    	return delegatee.getDuration();
	    }

	    /**
	     * Tells whether the fling is finished.
	     */
	    public boolean isFinished() {
	        return delegatee.isFinished();
	    }

	    /**
	     * {@inheritDoc}
	     * @see Runnable#run()
	     */
	    public void run() {
	        if(eventHandler.context == null  || eventHandler.context.isFinishing() || eventHandler.context.getAPILevel().isDestroyed()) {
	            return;
	        }
	        Scroller delegatee = this.delegatee;

	        // computeScrollOffset returns false once the fling has finished.
	        boolean hasMoreScroll = delegatee.computeScrollOffset();
	        int x = delegatee.getCurrX();
	        int y = delegatee.getCurrY();

	        // The offset is the previous position minus the current one: lastY 100 and currY 80
	        // give 20 for moveBy.
	        int offsetX = lastX - x;
	        int offsetY = lastY - y;
	        if (offsetX != 0 || offsetY != 0) {
	            // moveBy's result replaces the scroller's, so reaching the document's edge ends
	            // the fling even while the scroller is still moving. A frame with no offset keeps
	            // the scroller's own result.
	            hasMoreScroll = eventHandler.writeInterface.moveBy(eventHandler.document, offsetX, offsetY);
	            lastX = x;
	            lastY = y;

	            // During a direct text selection dragged by a handle or by its centre, the
	            // selection is moved again so that it follows the scrolled text.
	            if(eventHandler.mIsDirectTextSelection) {
	                switch (eventHandler.mSelectionState) {
	                case ON_LEFT :
	                case ON_RIGHT :
	                case ON_CENTER :
	                    eventHandler.moveTextSelection(eventHandler.mTempMouseEvent);
	                    break;
	                default :
	                    break;
	                }
	            }
	        }
	        // Each continuing frame keeps the scrollbar shown, marks the handler as busy, stops
	        // the caret's blinking, pauses the engine's background job and reposts itself. The
	        // last frame calls onFlingEnded.
	        if (hasMoreScroll) {
	            eventHandler.requestScrollbarFadeIn();
	            eventHandler.idle = false;
	            view.getCaret().stop();
	            eventHandler.writeInterface.pauseBackgroundJob(eventHandler.document);
	            view.post(this);
	        } else {
	            eventHandler.onFlingEnded();
	        }
	    }

	    /**
	     * Stop this <code>Scroller</code>.
	     */
	    public void stop() {
	        // After forceFinished, the next posted frame finds no offset and a finished scroller,
	        // so it calls onFlingEnded.
	        delegatee.forceFinished(true);
	    }
	 }

	static class DraggingBoundsView extends ImageView {
	    final WriteEditEventHandler eventHandler;
	    final WriteIntersectedShapeSelector shapeSelector;
	    @SuppressWarnings("synthetic-access")
	    DraggingBoundsView(WriteIntersectedShapeSelector selector, Context context, WriteEditEventHandler p_eventHandler) {
	    super(context);
	    shapeSelector = selector; 
	    eventHandler =p_eventHandler;
	}

	protected void onDraw(Canvas canvas) {
	    // Nothing is drawn while scaling. Otherwise the one Paint draws a filled rectangle and
	    // then a 2-pixel outline over the same bounds, which is why its style and colour are set
	    // before each draw.
	    if (!shapeSelector.mOnScaling) {
	        RectF bounds = shapeSelector.getDraggingBounds();
	        shapeSelector.mDraggingBoundsPaint.setStyle(Paint.Style.FILL);
	        shapeSelector.mDraggingBoundsPaint.setColor(getContext().getResources().getColor(R.color.se_base_table_draggingarea));
	        canvas.drawRect(bounds, shapeSelector.mDraggingBoundsPaint);
	        shapeSelector.mDraggingBoundsPaint.setStyle(Paint.Style.STROKE);
	        shapeSelector.mDraggingBoundsPaint.setStrokeWidth(2);
	        shapeSelector.mDraggingBoundsPaint.setColor(getContext().getResources().getColor(R.color.se_base_table_draggingarea_stroke));
	        canvas.drawRect(bounds, shapeSelector.mDraggingBoundsPaint);
	    }
	}
	}

	/**
	 * Drag-to-select for shapes: onDown records the start, onScroll the moving end and shows the
	 * overlay, and onUp selects the shapes under the final rectangle.
	 */
	public static class WriteIntersectedShapeSelector {
	final WriteEditEventHandler eventHandler;

	private Point mStart;
	private Point mEnd;
	private RectF mDraggingBounds;

	Paint mDraggingBoundsPaint;
	ImageView mDraggingView;
	boolean mOnScaling;

	public WriteIntersectedShapeSelector(WriteEditEventHandler p_eventHandler) {
	    this.eventHandler=p_eventHandler;
	    mStart = new Point();
	    mEnd = new Point();
	    mDraggingBounds = new RectF();
	    mDraggingBoundsPaint = new Paint();
	    AbstractWriteActivity activity = p_eventHandler.getContext();
	    mDraggingView = new DraggingBoundsView(this, activity, p_eventHandler);
	}

	/**
	 * endX works out to mEnd.x. The corners are ordered so that the rectangle is never inverted: a
	 * start of (50, 80) and an end of (20, 120) give left 20, top 80, right 50 and bottom 120. The
	 * returned RectF is shared and is overwritten by each call.
	 */
	final RectF getDraggingBounds() {
	    float startX = eventHandler.mShapeSelector.mStart.x;
	    float startY = eventHandler.mShapeSelector.mStart.y;
	    float endX = eventHandler.mShapeSelector.mStart.x + (eventHandler.mShapeSelector.mEnd.x - eventHandler.mShapeSelector.mStart.x);
	    float endY = eventHandler.mShapeSelector.mStart.y + (eventHandler.mShapeSelector.mEnd.y - eventHandler.mShapeSelector.mStart.y);

	    float right;
	    float left;
	    if (startX > endX) {
	        right = eventHandler.mShapeSelector.mStart.x;
	        left = endX;
	    } else {
	        right = endX;
	        left = startX;
	    }
	    float bottom;
	    float top;
	    if (startY > endY) {
	        bottom = eventHandler.mShapeSelector.mStart.y;
	        top = endY;
	    } else {
	        bottom = endY;
	        top = startY;
	    }
	    mDraggingBounds.set(left, top, right, bottom);
	    return mDraggingBounds;
	}

	public boolean onDown(MotionEvent e) {
	    mStart.setLocation(e.getX(), e.getY());
	    return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    mEnd.setLocation(e2.getX(), e2.getY());
	    // Invalidating the overlay makes DraggingBoundsView redraw the rectangle with the new end.
	    if (mDraggingView.getVisibility() != View.VISIBLE) mDraggingView.setVisibility(View.VISIBLE);
	    mDraggingView.invalidate();
	    return true;
	}

	public boolean onUp(MotionEvent e) {
	    // Ending a scaling gesture only restores the trackers and hides the overlay; no shapes are
	    // selected.
	    if (mOnScaling) {
	        eventHandler.view.setVisibleTrackers(true);
	        mOnScaling = false;
	        mDraggingView.setVisibility(View.GONE);
	        eventHandler.view.invalidate();
	    } else {
	        mEnd.setLocation(e.getX(), e.getY());
	        RectF selectedRect = getDraggingBounds();
	        eventHandler.view.getMultiShapeBoundsHandler().reset();
	        eventHandler.view.setVisibleTrackers(true);
	        // The rectangle is given as left, top, width and height; because it has been ordered,
	        // width and height are never negative.
	        eventHandler.writeInterface.selectIntersectedShapes(eventHandler.context.getDocId(), selectedRect.left, selectedRect.top, selectedRect.width(), selectedRect.height());
	        mDraggingView.setVisibility(View.GONE);
	        eventHandler.view.invalidate();
	    }
	    return true;
	}
	}
}
