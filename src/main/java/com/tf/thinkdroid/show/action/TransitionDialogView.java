/*
 * Builds the vertical body of the slide transition dialog: a transition grid, a duration control
 * and a type control. Each is given this view and seeded from the active slide's current
 * transition property. The getters read the chosen id, duration and type flag back from those
 * children. resetTransition resets only the duration and type controls. Outside portrait, the
 * measured width is replaced by 70% of the display width.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.tf.show.doc.SlideTransitionList;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideShowController;

class TransitionDialogView extends LinearLayout {
	
	private final FormatSlideTransitionAction action;
	private TransitionGridView transitionGridView;
	private TransitionDurationView transitionDurationView;
	private TransitionTypeView transitionTypeView;
	private final int DIALOG_WIDTH_RATE;
	public static final int NUM_OF_TRANSITION = 24;
	public final int COLOR_DIALOG_BG;
	public final int COLOR_SELECTED_TRANSITION_BG;
	
	public TransitionDialogView(Context context, FormatSlideTransitionAction action) {
		super(context);
		
		DIALOG_WIDTH_RATE = 70;
		// The dialog background is fully transparent. The six-digit selection color parses as
		// fully opaque.
		COLOR_DIALOG_BG = Color.parseColor("#00000000");
		COLOR_SELECTED_TRANSITION_BG = Color.parseColor("#00afff");
		this.action = action;
		setOrientation(VERTICAL);
		
		final ShowActivity activity = action.getActivity();
		// The controller is created before it is read below. The active slide must be non-null, or
		// getSlideId fails.
		activity.createSlideShowController();
		int slideId = activity.getActiveSlide().getSlideId();
		SlideShowController slideShowController = activity.getSlideShowController();
		SlideTransitionList.TransitionProperty transitionProperty = slideShowController.getTransitionProperties(slideId);
		
		transitionGridView = new TransitionGridView(context, this, transitionProperty.getTransitionId());
		transitionDurationView = new TransitionDurationView(context, this, transitionProperty.getSpeed());
		transitionTypeView = new TransitionTypeView(context, this, transitionProperty.getFlag());

		addView(transitionGridView);
		addView(transitionDurationView);
		addView(transitionTypeView);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first so the children and height are measured; only the width is
		// replaced afterwards.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		int width = getDialogWidth();
		if(isPortraitOrientation()){
			width =getMeasuredWidth();
		}
		setMeasuredDimension(width, height);
	}
	
	public int getDialogWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		action.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer arithmetic truncates: a display 1280 px wide gives 1280*70/100 = 896 px.
		int width = dm.widthPixels*DIALOG_WIDTH_RATE/100;
		return width;
	}
	
	public float getDuration() {
		return transitionDurationView.getDuration();
	}

	public int getTransitionId() {
		return transitionGridView.getTransitionId();
	}
	
	public int getTypeFlag() {
		return transitionTypeView.getTypeFlag();
	}
	
	public String getResourcesString(int stringId){
		return getResources().getString(stringId);
	}
	
    public boolean isPortraitOrientation(){
    	// Only ORIENTATION_PORTRAIT counts; landscape and undefined orientations both return
    	// false.
    	return ((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)? true : false);
    }

	public void resetTransition() {
		transitionDurationView.resetView();
		transitionTypeView.resetView();
	}
}
