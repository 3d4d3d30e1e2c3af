/*
 * Switches the Write editor into a free-drawing mode and back, and keeps the mode's toolbar
 * controls in step with the scribble pad handler. doIt hides the format toolbar and finder, starts
 * free-draw mode on the handler and registers this object as its listener. It then switches the
 * event controller to mode 3, stops and hides the caret, closes popups, and saves the activity's
 * current action performer. Pen, move, eraser and page actions toggle the handler's drawing and
 * erasing modes, call insertShape on it, and refresh control states through setEnable indexes and
 * updateControls. endAction ends the handler and restores the saved performer; the nested
 * performer routes pen popup choices to pen type, color and width actions.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.freedraw.FreeDrawColorAction;
import com.tf.thinkdroid.common.freedraw.FreeDrawPenTypeAction;
import com.tf.thinkdroid.common.freedraw.FreeDrawToolController;
import com.tf.thinkdroid.common.freedraw.FreeDrawWidthAction;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.FormatToolbarView;
import com.tf.thinkdroid.scribblepad.LineStyleProvider;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.spopup.SPopupActionPerformer;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.util.IEventControllerContainer;
import com.tf.thinkdroid.write.ni.view.IFreeDrawActionListener;
import com.tf.thinkdroid.write.ni.view.IPageChangedListener;
import com.tf.thinkdroid.write.ni.view.WriteCaretView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadHandler;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Hashtable;

/**
 * <p>Write에서 FreeDraw 기능을 활성화 시켜주는 액션
 */
public class InsertShapeWithFreeDrawingAction extends FreeDrawToolController
	implements IFreeDrawActionListener, IPageChangedListener {
	/**
	 * Set only at the end of doIt and put back by endAction, replacing whatever openPenSPopup
	 * installed while drawing.
	 */
	private SPopupActionHandler mainActionPerformer;
	/**
	 * Created on the first openPenSPopup call and reused on later calls.
	 */
	private SPopupActionHandler freeDrawActionPerformer;
	
	public InsertShapeWithFreeDrawingAction(AbstractWriteActivity activity, int id){
		super(activity, id);
	}
	
	/**
	 * Switches the handler between drawing (true) and the move state (false). Both branches turn
	 * erasing off. The pen branch also resets the eraser icon, uses event mode 3 and content draw
	 * mode 6, and clears the hover icon. The move branch uses event mode 2 and content draw mode
	 * 1. Controls 2 and 5 follow setPenMode.
	 */
	private void changePenMode(final AbstractWriteActivity activity, final WriteScribblePadHandler sph, boolean setPenMode){
		final WriteEditorView wv = (WriteEditorView)activity.getWriteView();
		sph.setDrawingMode(setPenMode);
		changePenIcon(setPenMode);
		changeMoveIcon(!setPenMode);
		setEnable(2, setPenMode);
		setEnable(5, setPenMode);
		if(setPenMode){
			sph.setErasingMode(false);
			changeEraserIcon(false);
			((IEventControllerContainer)activity).getEventController().changeModeForScribblePadHandler((byte) 3, this);
			wv.setContentDrawMode(6);
    		SamsungUtils.setHoverIcon(wv, null);
    		Log.d("PH", "FreedrawEventHandler.onGenericMotionEvent() : setHoverIcon : default");
		}
		else{
			sph.setErasingMode(false);
			((IEventControllerContainer)activity).getEventController().changeModeForScribblePadHandler((byte) 2, this);
			wv.setContentDrawMode(1);
		}
		// Runs after erasing has been switched off, so control 3 reflects only whether the handler
		// still has something it can erase.
		setEnable(3, sph.canErase());
	}
	
	@Override
	public LineStyleProvider createScribblePad() {
		// Casting fails with ClassCastException if the activity's handler is not a
		// LineStyleProvider.
		return (LineStyleProvider) ((AbstractWriteActivity)getActivity()).getScribblePadHandler();
	}
	
	@Override
	public void detectShapeAction() {
		AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
		WriteScribblePadHandler scribblePadHandler = getScribblePadHandler();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()); 
		// Missing preference reads as false.
		boolean showDetectShapes = preferences.getBoolean("write_pref_show_detect_shapes", false);
		
		// The icon and menu text receive the negation of the stored value, while the handler
		// toggle receives the value itself. For example, a stored false sets the icon and menu
		// with true and calls setToggleDetectMode(false).
		changeDetectShapeIcon(!showDetectShapes);
		changeDetectShapeOptionMenuString(!showDetectShapes);
		scribblePadHandler.setToggleDetectMode(showDetectShapes);
	}
	
	@Override
	public void doIt(final ActionParams params) {
		AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();

		// The soft keyboard is only dismissed when the activity is also an
		// ActionFrameWorkActivity.
		if (activity instanceof ActionFrameWorkActivity) {
			activity.hanldeSoftKeyboard(false);
		}
		IWriteUIManager writeUIManager = activity.getWriteUIManager();
		// Assumes the UI manager is a WriteEditorUIManager; any other type throws
		// ClassCastException here.
		FormatToolbarView formatToolbarManager = ((WriteEditorUIManager) writeUIManager)
				.getFormatToolbarManager();
		if (formatToolbarManager != null) {
			formatToolbarManager.setToolbarVisibility(View.GONE);
		}
		// The finder is hidden only when one exists and is currently visible.
		if (writeUIManager.isFinderView()) {
			FinderView finderView = writeUIManager.getFinderView();
			if(finderView.getVisibility() == View.VISIBLE){
				finderView.setVisibility(View.GONE);
			}
		}
		
		// The handler enters free-draw mode before the event controller is switched, so mode 3
		// acts on a handler that is already started.
		WriteScribblePadHandler scribblePadHandler = (WriteScribblePadHandler) activity.getScribblePadHandler();
		scribblePadHandler.startFreeDrawMode();
		scribblePadHandler.addFreeDrawViewListener(this);
		
		/* Free Draw 기능을 위하여 EventConroller 의 모드를 변경한다. */
		((IEventControllerContainer) activity).getEventController().changeModeForScribblePadHandler((byte) 3, this);

		/* Caret를 중지 시킨다. */
		final WriteView writeView = activity.getWriteView();
		WriteCaretView caretView = writeView.getCaretView();
		// The caret is stopped and hidden only when the interface reports it visible for this
		// document; invalidate forces the hidden state to be drawn.
		if (activity.getWriteInterface().isCaretVisible(activity.getDocType(), activity.getDocId())) {
			if(writeView.getCaret().isActive()) {
				writeView.getCaret().stop();
			}
			if(caretView.getVisibility() == View.VISIBLE) {
				caretView.setVisibility(View.INVISIBLE);
			}
			caretView.invalidate();
		}
		WriteEditorUIManager writeEditorUIManager = (WriteEditorUIManager)activity.getWriteUIManager();
		writeEditorUIManager.getSPopupManager().hideAllPopups();
		
		activity.getWriteUIManager().showToastMessage(activity.getResources().getString(2131165550));
		
		// The superclass setup runs only after the editor has been prepared for drawing.
		super.doIt(params);

		// Captured after super.doIt, so the performer active at this point is the one endAction
		// restores.
		mainActionPerformer = activity.getActionPerformer();
	}
	
	@Override
	public void endAction() {
		// Undoes doIt: ends the handler, returns the event controller to mode 1, updates UI
		// status, shows a toast, and reinstates the saved performer.
		AbstractWriteActivity activity = (AbstractWriteActivity) getActivity();
		WriteScribblePadHandler scribblePadHandler = getScribblePadHandler();

		/* free draw 모드를 종료한다. */
		scribblePadHandler.end();
		((IEventControllerContainer)activity).getEventController().changeModeForScribblePadHandler((byte) 1, this);
		activity.getWriteStatusManager().updateUIStatus(8888217);
		/* change action menu to main */
		activity.getWriteUIManager().showToastMessage(activity.getResources().getString(2131165551));
		activity.setActionPerformer(mainActionPerformer);
	}

	/**
	 * Toggles erasing only when the handler can erase. Turning it on first calls insertShape, then
	 * leaves drawing mode and sets the same icons, controls 2 and 5, event mode 2 and draw mode 1
	 * as the move state. Turning it off only switches the event mode back to 2.
	 */
	public void eraserAction(){
		AbstractWriteActivity activity = (AbstractWriteActivity)getActivity();
		WriteScribblePadHandler scribblePadHandler = getScribblePadHandler();
		if(scribblePadHandler.canErase()) {
			boolean isEraserModeOn =  !scribblePadHandler.isErasingMode();
			scribblePadHandler.setErasingMode(isEraserModeOn);
			changeEraserIcon(isEraserModeOn);
			if(isEraserModeOn) {
				// insertShape runs while drawing mode is still on, before setDrawingMode(false)
				// below.
				scribblePadHandler.insertShape(activity);
				scribblePadHandler.setDrawingMode(false);
				changePenIcon(false);
				changeMoveIcon(true);
				setEnable(2, false);
				setEnable(5, false);
				final WriteEditorView wv = (WriteEditorView)activity.getWriteView();
				((IEventControllerContainer)activity).getEventController().changeModeForScribblePadHandler((byte) 2, this);
				wv.setContentDrawMode(1);
			}
			else{
				((IEventControllerContainer)activity).getEventController().changeModeForScribblePadHandler((byte) 2, this);
			}
		}
		super.eraserAction();
		// Whether or not the toggle happened, controls 3 and 4 and the eraser icon are refreshed
		// from the handler.
		updateControls(activity, false);
	}

	public void eraserAllAction(){
		AbstractWriteActivity activity = (AbstractWriteActivity)getActivity();
		WriteScribblePadHandler scribblePadHandler = getScribblePadHandler();
		// eraseAll is skipped when the handler reports nothing to erase; the superclass step and
		// the control refresh still run.
		if(scribblePadHandler.canEraseAll()) {
			scribblePadHandler.eraseAll(activity);
		}
		super.eraserAllAction();
		updateControls(activity, false);
	}
	
	@Override
	public void initAcitonModeStatus() {
		final AbstractWriteActivity activity = (AbstractWriteActivity)getActivity();
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        final boolean showDetectShapes = preferences.getBoolean("write_pref_show_detect_shapes", false);
		
		setEnable(0, true);
		setEnable(1, true);
		setEnable(2, true);
		setEnable(3, false);
		setEnable(4, false);
		setEnable(5, true);
		updateControls(activity, true);
		changePenIcon(true);
		changeMoveIcon(false);
		changeDetectShapeIcon(showDetectShapes);
		changeDetectShapeOptionMenuString(showDetectShapes);
		// Runs last so the handler picks up stored preferences after the controls are set.
		getScribblePadHandler().updateWithPreferences();
	}
	
	public void moveAction(){
		AbstractWriteActivity activity = (AbstractWriteActivity)getActivity();
		WriteScribblePadHandler scribblePadHandler = getScribblePadHandler();
		// insertShape is called before leaving pen mode so the strokes drawn so far are handed to
		// the handler first.
		if(scribblePadHandler != null && activity instanceof AbstractWriteActivity) {
			scribblePadHandler.insertShape(activity);
		}
		super.moveAction();
		// Puts the handler in the move state: drawing off, event mode 2, content draw mode 1.
		changePenMode(activity, scribblePadHandler, false);
	}
	
	/**
	 * With shapes present, it calls insertShape, sets draw mode 1 and posts the page change 800 ms
	 * later on the view. With no shapes (null or empty), it moves at once.
	 */
	public void nextAction(){
		final AbstractWriteActivity activity = (AbstractWriteActivity)getActivity();
		final WriteView writeView = activity.getWriteView();
		WriteScribblePadHandler scribblePadHandler = (WriteScribblePadHandler) activity.getScribblePadHandler();
    	ScribbleShape[] shapes = scribblePadHandler.getShapes();
		if(shapes != null && shapes.length > 0) {
			scribblePadHandler.insertShape(activity);
	    	writeView.setContentDrawMode(1);
			writeView.postDelayed(new Runnable(){
				public void run() {
					moveToNextPage(activity, writeView);
				}
			}, 800);
		}else {
			moveToNextPage(activity, writeView);
		}
	}

	/**
	 * Controls 6 and 7 are recomputed from the reported page index rather than re-reading the
	 * current page.
	 */
	public void onPageChanged(int pageIndex) {
		AbstractWriteActivity activity = (AbstractWriteActivity)getActivity();
		setEnable(6, canPrev(activity, pageIndex));
		setEnable(7, canNext(activity, pageIndex));
	}
	
	/**
	 * After the superclass opens the popup, this installs the free-draw performer so the popup's
	 * choices reach the pen type, color and width actions below.
	 */
	public void openPenSPopup() {
		super.openPenSPopup();
		ActionFrameWorkActivity activity = getActivity();
		if (freeDrawActionPerformer == null) {
			freeDrawActionPerformer = new FreeDrawActionPerformer(
					this, activity);
		}
		activity.setActionPerformer(freeDrawActionPerformer);
	}

	/**
	 * Already in drawing mode, the call goes to the superclass pen action. Otherwise it only
	 * switches the handler into pen mode.
	 */
	public void penAction(){
		AbstractWriteActivity activity = (AbstractWriteActivity)getActivity();
		WriteScribblePadHandler scribblePadHandler = getScribblePadHandler();
		final boolean penMode;
		penMode = scribblePadHandler.isDrawingMode();
		if (penMode) {
			super.penAction();
		}
		else{
			changePenMode(activity, scribblePadHandler, true);
		}		
	}
	
	/**
	 * Mirrors nextAction toward the previous page, with the same 800 ms delay when shapes exist.
	 */
	public void prevAction(){
		final AbstractWriteActivity activity = (AbstractWriteActivity)getActivity();
		final WriteView writeView = activity.getWriteView();
		WriteScribblePadHandler scribblePadHandler = (WriteScribblePadHandler) activity.getScribblePadHandler();
    	ScribbleShape[] shapes = scribblePadHandler.getShapes();
		if(shapes != null && shapes.length > 0) {
			scribblePadHandler.insertShape(activity);
	    	writeView.setContentDrawMode(1);
			writeView.postDelayed(new Runnable(){
				public void run() {
					moveToPreviousPage(activity, writeView);
				}
			}, 800);
		}else {
			moveToPreviousPage(activity, writeView);
		}
	}
	
	/**
	 * Only eraser-related controls are refreshed here; page controls 6 and 7 are left unchanged.
	 */
	public void shapeListChanged() {
		updateControls((AbstractWriteActivity)getActivity(), false);
	}
	
	/**
	 * mScribblePad is inherited; the cast fails if it holds anything other than a
	 * WriteScribblePadHandler.
	 */
	final WriteScribblePadHandler getScribblePadHandler() {
		return (WriteScribblePadHandler) mScribblePad;
	}
	
	/**
	 * Re-reads the current page each time. A change is requested only when canNext allows it, but
	 * controls and draw mode are refreshed either way.
	 */
	final void moveToNextPage(AbstractWriteActivity activity, WriteView wv) {
		int curPage = activity.getWriteInterface().getCurrentPage(activity.getDocId());
		if(canNext(activity, curPage)) {
			activity.getWriteInterface().changePage(activity.getDocId(), curPage + 1);
		}
		updateControls(activity, true);
		wv.setContentDrawMode(1);
	}
	
	final void moveToPreviousPage(AbstractWriteActivity activity, WriteView wv){
		int curPage = activity.getWriteInterface().getCurrentPage(activity.getDocId());
		if(canPrev(activity, curPage)) {
			activity.getWriteInterface().changePage(activity.getDocId(), curPage - 1);
		}
		updateControls(activity, true);
		wv.setContentDrawMode(1);
	}
	
	public boolean canNext(AbstractWriteActivity activity, int curPage){
		// The last valid index is total minus 1. With 5 pages, page 3 returns true and page 4
		// returns false. With 1 page, this is never true.
		return curPage < activity.getTotalPageCount() - 1;
	}
	
	public boolean canPrev(AbstractWriteActivity activity, int curPage){
		// Page indexes start at 0, so the first page cannot go back.
		return curPage > 0;
	}
	
	/**
	 * True refreshes only the page controls 6 and 7. False refreshes only the eraser icon and
	 * controls 3 and 4 from the handler.
	 */
	public void updateControls(AbstractWriteActivity activity, boolean forcePageInfo){
		if (forcePageInfo) {
			int curPage = activity.getWriteInterface().getCurrentPage(activity
					.getDocId());
			setEnable(6, canPrev(activity, curPage));
			setEnable(7, canNext(activity, curPage));
		} else {
			WriteScribblePadHandler scribblePadHandler = getScribblePadHandler();
			// The eraser icon is updated only while erasing, so it turns off once the handler
			// reports nothing left to erase.
			if (scribblePadHandler.isErasingMode()) {
				boolean enable = scribblePadHandler.canErase();
				changeEraserIcon(enable);
			}
			setEnable(3, scribblePadHandler.canErase());
			setEnable(4, scribblePadHandler.canEraseAll());
		}
	}

	/**
	 * Maps seven popup item ids to three pen type actions, one color action and three width
	 * actions, each bound to the owning controller and activity.
	 */
	static class FreeDrawActionPerformer extends SPopupActionPerformer {
		final InsertShapeWithFreeDrawingAction owner;
		/**
		 * Unknown ids look up null and are skipped by every perform method.
		 */
		private Hashtable<Integer, ViewAction> actionMap = new Hashtable<Integer, ViewAction>();

		public FreeDrawActionPerformer(InsertShapeWithFreeDrawingAction owner,
				ActionFrameWorkActivity activity) {
			super();
			this.owner = owner;

			actionMap.put(2131492906,
					new FreeDrawPenTypeAction(owner, activity, 2131492906));
			actionMap.put(2131492907,
					new FreeDrawPenTypeAction(owner, activity, 2131492907));
			actionMap.put(2131492908,
					new FreeDrawPenTypeAction(owner, activity, 2131492908));

			actionMap.put(2131492910,
					new FreeDrawColorAction(owner, activity, 2131492910));

			actionMap.put(2131492912,
					new FreeDrawWidthAction(owner, activity, 2131492912));
			actionMap.put(2131492911,
					new FreeDrawWidthAction(owner, activity, 2131492911));
			actionMap.put(2131492913,
					new FreeDrawWidthAction(owner, activity, 2131492913));
		}

		@Override
		public void performAction(Activity activity, int id) {
			ViewAction action = actionMap.get(id);
			if (action != null) {
				action.onClick(null);
			}
			WriteScribblePadHandler scribblePadHandler = owner.getScribblePadHandler();
			if (scribblePadHandler != null
					&& activity instanceof AbstractWriteActivity) {
				AbstractWriteActivity writeActivity = (AbstractWriteActivity) activity;
				scribblePadHandler.insertShape(writeActivity);
				WriteView wv = writeActivity.getWriteView();
				if (wv != null)
					wv.setContentDrawMode(1);
			}
		}

		@Override
		public void performActionWithExtras(Activity activity, int id,
				Intent intent) {
			ViewAction action = actionMap.get(id);
			if (action != null) {
				ActionParams params = new ActionParams();
				ViewAction.setExtraIntent(params, intent);
				ViewAction.setExtraResultCode(params, Activity.RESULT_OK);
				action.action(params);
				WriteScribblePadHandler scribblePadHandler = owner.getScribblePadHandler();
				if (scribblePadHandler != null
						&& activity instanceof AbstractWriteActivity) {
					AbstractWriteActivity writeActivity = (AbstractWriteActivity) activity;
					scribblePadHandler.insertShape(writeActivity);
					WriteView wv = writeActivity.getWriteView();
					if (wv != null)
						wv.setContentDrawMode(1);
				}
			}
		}

		@Override
		public void performActionWithExtras(Activity activity, Object value,
				int id) {
			ViewAction action = actionMap.get(id);
			if (action != null) {
				ActionParams params = new ActionParams(1);
				ViewAction.setExtraSelected(params, value);
				action.action(params);
				WriteScribblePadHandler scribblePadHandler = owner.getScribblePadHandler();
				if (scribblePadHandler != null
						&& activity instanceof AbstractWriteActivity) {
					AbstractWriteActivity writeActivity = (AbstractWriteActivity) activity;
					scribblePadHandler.insertShape(writeActivity);
					WriteView wv = writeActivity.getWriteView();
					if (wv != null)
						wv.setContentDrawMode(1);
				}
			}
		}

		@Override
		public void performTableInputAction(Activity activity, int id,
				int[] value) {
			ViewAction action = actionMap.get(id);
			if (action != null) {
				ActionParams params = new ActionParams(1);
				Intent intent = new Intent();
				intent.putExtra("values", value);
				params.put("thinkdroid.action.closepopup", Boolean.valueOf(true));

				ViewAction.setExtraIntent(params, intent);
				ViewAction.setExtraResultCode(params, Activity.RESULT_OK);
				action.action(params);
			}
		}

	}
}
