/*
 * Drives the scribble tool in the show editor. Entering the mode sets the state manager to mode 1,
 * ends any text editing, shows a transparent ScribbleSlideView, and then runs the base controller.
 * Each override looks up that view by R.id.Scribble_slideView and keeps its drawing,
 * eraser-recognition and detect modes in step with the toolbar icons and enable flags. Slide
 * navigation recomputes flags 6 and 7 from the slide index and count. Erase-all removes scribbles
 * inside one undo group.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.freedraw.FreeDrawToolController;
import com.tf.thinkdroid.scribblepad.LineStyleProvider;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.view.ScribbleSlideView;

public final class DrawModeAction extends FreeDrawToolController {
    
    /** 添加Draw Mode时关闭编辑模式,激活Scribble */
    @Override
    protected final void doIt(ActionParams params){
    	ShowEditorActivity sea = (ShowEditorActivity)this.getActivity();
    	ScribbleSlideView sv = (ScribbleSlideView)this.getActivity().findViewById(R.id.Scribble_slideView);
    	ShowBaseController stateManager = sea.getStateManager();
    	// The mode is set before free drawing starts and before any edit is ended.
    	stateManager.setMode(1);
    	sv.startFreeDrawMode();
    	if(stateManager.isEditing()){
    		stateManager.endEditing();    	
    	}
		// Alpha 0 makes the view's background fully transparent, so the slide underneath stays
		// visible.
		sv.setBackgroundColor(Color.argb(0, 0, 0, 0));
    	sv.setVisibility(View.VISIBLE);
    	sea.getSpopupViewManager().hide();
    	sea.showToast(sea.getResources().getString(R.string.TID_SCRIBBLE_ALERT_MESSAGE), false);
    	
    	// The base doIt runs last, after the view is shown and the popup is hidden.
    	super.doIt(params);
    }
    
    @Override
	public void penAction() {
    	ScribbleSlideView v = (ScribbleSlideView)(((ShowEditorActivity)getActivity())).findViewById(R.id.Scribble_slideView);
    	// When already drawing, the base behaviour applies. Otherwise drawing starts, the pen and
    	// move icons swap, flag 2 is enabled, and eraser recognition is turned off if it was on.
    	if (v.isDrawingMode()) {
    		super.penAction();
    	} else {
    		v.setDrawingMode(true);
    		changePenIcon(true);
    		changeMoveIcon(false);
    		setEnable(2, true);
    		if (v.recognizing) {
        		v.toggleRecognizing();
        		changeEraserIcon(false);
        	}
    	}
    }
    
    @Override
    public void moveAction() {
    	// The base move runs first; then drawing stops and flag 2 is disabled, so move and pen
    	// states stay exclusive.
    	super.moveAction();
    	ScribbleSlideView v = (ScribbleSlideView)(((ShowEditorActivity)getActivity())).findViewById(R.id.Scribble_slideView);
		v.setDrawingMode(false);
		changePenIcon(false);
		changeMoveIcon(true);
		setEnable(2, false);
		if (v.recognizing) {
    		v.toggleRecognizing();
    		changeEraserIcon(false);
    	}
    }
    
    @Override
    public void prevAction(){        
        ShowSlideController ssc = ((ShowEditorActivity)getActivity()).getSlideController();
        int currentIndex = ssc.currentSlideIndex;

        // Example: at index 3 of 5 slides this selects 2, and flags 6 (2 > 0) and 7 (2 < 4) are
        // both true.
        --currentIndex;

        int slidecount = ssc.getDocumentHolder().documentHolder.document.getSlideCount();

        ssc.selectSlide(currentIndex);

        setEnable(6, currentIndex > 0);
        setEnable(7, currentIndex < slidecount - 1);
    }

    @Override
    public void nextAction(){
        ShowSlideController ssc = ((ShowEditorActivity)getActivity()).getSlideController();
        int currentIndex = ssc.currentSlideIndex;

        // Example: at index 3 of 5 slides this selects 4; flag 7 turns false because 4 < 4 fails.
        ++currentIndex;

        int slidecount = ssc.getDocumentHolder().documentHolder.document.getSlideCount();

        ssc.selectSlide(currentIndex);

        setEnable(6, currentIndex > 0);
        setEnable(7, currentIndex < slidecount - 1);
    }
    
    @Override
    public final void initAcitonModeStatus(){
    	ShowEditorActivity sea= (ShowEditorActivity)this.getActivity();
        ShowSlideController ssc = sea.getSlideController();
        boolean iseditTitlemode =ShowPreferences.isTitleEnabled(sea);
        int currentIndex = ssc.currentSlideIndex;
        // The count is lowered by one, so currentIndex < slidecount is the same test as in
        // nextAction.
        int slidecount = ssc.getDocumentHolder().documentHolder.document.getSlideCount() - 1;

        changeDetectShapeIcon(iseditTitlemode);
        changeDetectShapeOptionMenuString(iseditTitlemode);

        // Initial state: flags 0 to 2 are on, while flags 3 and 4 start off until
        // refreshEraserState finds scribbles.
        setEnable(0, true);
        setEnable(1, true);
        setEnable(2, true);

        setEnable(6, currentIndex > 0);
        setEnable(7, currentIndex < slidecount);

        setEnable(3, false);
        setEnable(4, false);

        changePenIcon(true);
        changeMoveIcon(false);
    }
    
    @Override
    public void eraserAllAction(){
		super.eraserAllAction();
		ShowEditorActivity seactivity = (ShowEditorActivity)this.getActivity();
	    UndoManager2 um2 = seactivity.getUndoManager2();
	    // The removals go between startGroup and endGroup and are then flushed, so they are
	    // collected as one compound group.
	    um2.compound.startGroup();
	    seactivity.removeScribbles(true);
	    um2.compound.endGroup();
	    um2.compound.flush();
    }
    

	public final void refreshEraserState() {
		ShowEditorActivity sea = (ShowEditorActivity)this.getActivity();
		ShowSlideController ssc = sea.getSlideController();
		
		int currentIndex = ssc.currentSlideIndex;
		int slidecount = ssc.getDocumentHolder().documentHolder.document.getSlideCount() - 1;
		setEnable(6, currentIndex > 0);
		setEnable(7, currentIndex < slidecount);
		
		ScribbleSlideView sv = (ScribbleSlideView)this.getActivity().findViewById(R.id.Scribble_slideView);
		int currentSlideId = ssc.getCurrentSlide().slideId;
		// Erasing is possible only when the current slide has at least one scribble. Flags 3 and 4
		// follow this, and the eraser icon shows the recognizing state only in that case.
		boolean isErasable = sv.scribbleDoc.getScribbles(currentSlideId).size() > 0;
		if (isErasable) {
			changeEraserIcon(sv.recognizing);
		} else {
			changeEraserIcon(false);
		}
		setEnable(3, isErasable);
		setEnable(4, isErasable);
	}
    
    @Override
    protected final LineStyleProvider createScribblePad(){
    	// The scribble view itself serves as the LineStyleProvider.
    	ScribbleSlideView sv = (ScribbleSlideView)this.getActivity().findViewById(R.id.Scribble_slideView);
        return sv;
    }
    
	public DrawModeAction(ShowEditorActivity id, int resId) {
		super(id, 2131493137);
	}

	@Override
	public final void detectShapeAction() {
		Activity activity = getActivity();
		ScribbleSlideView v = (ScribbleSlideView)activity.findViewById(R.id.Scribble_slideView);
		// The icon, menu string and the view's detect mode are all set to the opposite of the
		// stored title preference.
		boolean currentTitleMode =ShowPreferences.isTitleEnabled(activity);
		changeDetectShapeIcon(!currentTitleMode);
		changeDetectShapeOptionMenuString(!currentTitleMode);
		v.setToggleDetectMode(!currentTitleMode);
	}

	@Override
	public final void endAction(){

		ScribbleSlideView sv = (ScribbleSlideView)(((ShowEditorActivity)getActivity())).findViewById(R.id.Scribble_slideView);
		sv.end();
		
		// GONE also removes the view from layout, not just from drawing.
		sv.setVisibility(View.GONE);	
	}
	
	@Override
	public final void eraserAction() {
		super.eraserAction();
		ScribbleSlideView v = (ScribbleSlideView)(((ShowEditorActivity)getActivity())).findViewById(R.id.Scribble_slideView);
		if (v.isDrawingMode()) {
			changePenIcon(false);
			changeMoveIcon(true);
			v.setDrawingMode(false);
		}
		// The eraser icon follows the recognizing state returned by the toggle, and flag 2 stays
		// off while erasing.
		changeEraserIcon(v.toggleRecognizing());
		setEnable(2, false);
	}
	
	@Override
	public void eraserAllPostExecuteAction(){

		ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        ScribbleSlideView sv = (ScribbleSlideView)activity.findViewById(R.id.Scribble_slideView);
        // Removes the view's selected shape, reports the current slide ID to the activity and
        // redraws the view.
        sv.removeShape(sv.getSelectedShape());
        activity.onSlideIdChanged(activity.getCurrentSlide().slideId);
        sv.invalidate();
	}
}
