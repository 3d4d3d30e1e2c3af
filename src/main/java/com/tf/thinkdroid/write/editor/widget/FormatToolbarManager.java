/*
 * Drives the editor's collapsible formatting strip: it finds the strip and its toggle button in
 * the activity layout, fills a ScrollButtonView with item views, and slides the strip in or out
 * with translate animations. The folding state is read from and written back to a private
 * SharedPreferences file, so it survives restarts. Item views are kept in mItems by action id and
 * radio-style groups in mGroups by group id; the update methods ask the WriteEditorActivity's
 * actions for enabled and selected state. The context passed in must be that activity, since it is
 * cast to it.
 */
package com.tf.thinkdroid.write.editor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.toolbar.ToolbarController;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.actionitem.TouchItem;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.spopup.v2.PopupContent;
import com.tf.thinkdroid.write.editor.widget.actionitem.FormatToolbarTouchListGroupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FormatToolbarManager implements ToolbarController {
	/**
	 * Key of the boolean saved in the FORMAT_TOOLBAR_PREFRENCE file; true, the default, means
	 * folding, the state in which the strip is shown.
	 */
	public static final String FORMAT_TOOLBAR_IS_FOLDING = "folding";
	public static final String FORMAT_TOOLBAR_PREFRENCE = "formatPreference";
	
	/**
	 * Grown one slot at a time by putActionID; null until the first call.
	 */
	protected int[] mFormatToolbarActionIDs;
	
	protected Context context;
	protected Resources resources;
	protected WriteEditorActivity writeActivity;
	
	/**
	 * True in the shown state: foldFormatToolbar sets it and slides the strip down into view,
	 * unFoldFormatToolbar clears it and slides the strip away.
	 */
	protected boolean isFolding;

	protected ImageButton mFormatToolbarButton;
	
	protected Drawable mSeparatorBackground;
	protected Drawable mBackgroundDrawable;
	protected Drawable mBackgroundShdowDrawable;
	protected Drawable mFormatToolbarButton_foldingDrawable;
	protected Drawable mFormatToolbarButton_unFoldingDrawable;

	protected ViewAnimator mFormatToolbar;
	protected ImageView mFormatToolbarShadow;

	protected ScrollButtonView mScrollButtonView;

	/**
	 * Set by the animation listeners while a slide runs; fold and unfold then change only the flag
	 * and start no new animation.
	 */
	protected boolean mIsSliding;

	/**
	 * Fold button width plus 10 dp, handed to ScrollButtonView as right padding of its content.
	 */
	private int mScrollViewPadding;

	/**
	 * When false, updateAll does nothing and returns false.
	 */
	private boolean mIsEnabled;
    
	/**
	 * Views registered by action id; setSelected and toggleGroupItem look views up here.
	 */
	protected HashMap<Integer, View> mItems = new HashMap<Integer, View>();
    /**
     * Group id to the action ids of its members in insertion order; an id can appear more than
     * once.
     */
    protected HashMap<Integer, ArrayList<Integer>> mGroups = new HashMap<Integer, ArrayList<Integer>>();
    
	public FormatToolbarManager(Context context) {
		this.context = context;
		this.resources = context.getResources();
		
		this.writeActivity = (WriteEditorActivity) context;
		// The saved state is read before initFormatToolbar, which toggles it through
		// swipeFormatToolbar and picks the button icon from it.
		this.isFolding = getFoldingState();

		this.mSeparatorBackground = resources.getDrawable(R.drawable.write_format_toolbar_separate);
		this.mBackgroundDrawable = resources.getDrawable(R.drawable.write_format_toolbar_bg);
		this.mBackgroundShdowDrawable = resources.getDrawable(R.drawable.write_format_toolbar_shadow);
		
		Drawable tempDraw = context.getResources().getDrawable(R.drawable.write_format_toolbar_button_fold);
		// Example: a 40 px fold icon, with dipToPixel turning 10 dp into 15 px, gives 55 px.
		this.mScrollViewPadding = tempDraw.getIntrinsicWidth() + AndroidUtils.dipToPixel(context, 10);
		this.mIsEnabled = true;
		
		// initFormatToolbar uses mBackgroundDrawable and mScrollViewPadding, so the drawables and
		// padding above must be set first.
		initFormatToolbar();
		initAnimationSet();
	}

	public void addListItem(String text, Drawable image, PopupItemProperties item){
	}
	
	/**
	 * Each group item is both added to the strip and has its property sets recorded in mGroups, so
	 * toggleGroupItem can later clear its siblings.
	 */
	public void addListGroupItem(String text, Drawable image, PopupItemProperties item){
		FormatToolbarTouchListGroupItem touchSpinItem = new FormatToolbarTouchListGroupItem(context, this, null, null, text, image, item.getPropertySet());
		addItemToFormatToolbar(touchSpinItem);
		addGroupItem(item.getPropertySet());
	}
	
	public void addSeparator() {
		ImageView sep = new ImageView(context);
		sep.setBackgroundDrawable(mSeparatorBackground);

		addItemToFormatToolbar(sep);
	}

	public void onConfigurationChanged(Configuration config) {
		mScrollButtonView.onConfigurationChanged(config);
	}
	
	public void removeItem(int id) {
		
	}
	
	public void registItem(int id, View view) {
		mItems.put(id, view);
	}

	public boolean updateEnableState(){
		// nothing todo
		return false;
	}
	
	public boolean updateSelectedState(){
		// nothing todo
		return false;
	}
	
	public boolean updateAllEnableState(){
		return updateAllEnableState(null);
	}
	
	/**
	 * With null, each registered view takes its enabled state from the action found by the view's
	 * own id, not by the map key; with a value, every view is forced to that value.
	 */
	public boolean updateAllEnableState(Boolean valid) {
		if (valid == null) {
			Set<Integer> keys = mItems.keySet();
			Iterator<Integer> e = keys.iterator();
			while (e.hasNext()) {
				View view = mItems.get(e.next());
				int actionId = view.getId();
				WriteAction action = (WriteAction) writeActivity.getAction(actionId);
				view.setEnabled(action.isEnabled());
			}
		} else {
			Set<Integer> keys = mItems.keySet();
			Iterator<Integer> e = keys.iterator();
			while (e.hasNext()) {
				View view = mItems.get(e.next());
				view.setEnabled(valid);
			}
		}
		return false;
	}

	public boolean updateAllSelectedState(){
		return updateAllSelectedState(null);
	}
	
	/**
	 * Acts only when items exist and the strip is in its folding state, returning true then and
	 * false otherwise. For each TouchItem whose action exists, an action-provided selected object
	 * wins; otherwise a non-null argument overrides the action's own flag, so passing false clears
	 * every mark.
	 */
	public boolean updateAllSelectedState(Boolean selected) {
		boolean returnVal = false;
		if(!mItems.isEmpty() && isFolding){
			Set<Integer> keys = mItems.keySet();
			Iterator<Integer> e = keys.iterator();
			while (e.hasNext()) {
				View view = mItems.get(e.next());
				if (view instanceof TouchItem) {
					TouchItem item = (TouchItem) view;
					WriteAction action = (WriteAction) writeActivity.getAction(item.getId());
					if (action != null) {
						Object obj = action.getSelectedObject();
						if (obj == null) {
							item.setSelected(selected == null ? action.isSelected() : selected);
						} else {
							item.setSelected(obj);
						}
					}
				}
			}
			returnVal = true;
		}
		return returnVal;
	}
	
	public boolean updateAll() {
		boolean returnValue = false;
		if (mIsEnabled) {
			boolean isSucessUpdateEnableState = updateAllEnableState();
			boolean isSucessUpdateSelectedState = updateAllSelectedState();
			
			// True only when both passes report success.
			if (isSucessUpdateEnableState && isSucessUpdateSelectedState) {
				returnValue = true;
			}
		}
		return returnValue;
	}
	
	/**
	 * Appends without checking for duplicates, creating the group's list on first use.
	 */
	public void addGroupItem(int actionID, int groupID) {
        ArrayList<Integer> pArrayList = mGroups.get(groupID);
        if (pArrayList == null) {
            pArrayList = new ArrayList<Integer>();
            mGroups.put(groupID, pArrayList);
        }
        pArrayList.add(actionID);
    }
	
	/**
	 * add group item to map
	 * @param property
	 */
	private void addGroupItem(ArrayList<PopupItemProperties.PropertySet> property){
		for(int i=0; i < property.size(); i++){
			PopupItemProperties.PropertySet set = property.get(i);
			Integer groupID = set.getGroupID();
			
			// Property sets without a group id are left out of every group.
			if(groupID != null){
				int itemActionID = set.getActionID();
				addGroupItem(itemActionID, groupID);
			}
		}
	}
	

	
	/**
	 * Deselects every other member of the group but leaves actionID itself untouched, so the
	 * caller must select it; unknown groups are ignored. The comparison unboxes each Integer, so
	 * ids compare by value.
	 */
	public void toggleGroupItem(int groupID, int actionID) {	
		ArrayList<Integer> array = mGroups.get(groupID);
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				if (array.get(i) != actionID) {
					setSelected(array.get(i).intValue(), false);
				}
			}
		}
	}
	
	public void foldFormatToolbar() {
		// folding
		this.isFolding = true;
		updateAllSelectedState();
		// The strip is made visible before the slide-down so the animation can be seen; during a
		// running slide only the flag changes.
		if(!mIsSliding) {
			mFormatToolbar.setVisibility(View.VISIBLE);
			try {
				mFormatToolbar.startAnimation(mDownAniSet);
			}catch(Exception e) {
				// If starting the animation throws, the state falls back to not folding.
				isFolding = false;
			}
		}
	}

	public void unFoldFormatToolbar() {
		// un-folding
		this.isFolding = false;
		if(!mIsSliding) {
			try {
				// The strip is hidden by the up animation's end listener rather than here.
				mFormatToolbar.startAnimation(mUpAniSet);
			} catch(Exception e) {
				isFolding = false;
				mFormatToolbar.setVisibility(View.GONE);
			}
		}
	}

	public void swipeFormatToolbar() {
		if(mFormatToolbar != null){
			if (isFolding) {
				unFoldFormatToolbar();
			} else {
				foldFormatToolbar();
			}
	
			// The new state is committed synchronously, so the next getFoldingState call reads it.
			SharedPreferences myPreference = writeActivity.getSharedPreferences(FORMAT_TOOLBAR_PREFRENCE, Activity.MODE_PRIVATE);
	
			SharedPreferences.Editor ed = myPreference.edit();
			ed.putBoolean(FORMAT_TOOLBAR_IS_FOLDING, isFolding);
			ed.commit();
		}
	}

	public boolean isFolding() {
		return isFolding;
	}
	
	public int getFormatToolbarHeight() {
		return mFormatToolbar.getMeasuredHeight();
	}

	/**
	 * setting selected state of action
	 * @param actionId
	 * @param isSelected
	 */
	public void setSelected(int actionId, boolean isSelected) {
		View view = mItems.get(actionId);
		if (view != null) {
			view.setSelected(isSelected);
		}
	}

	public void setEnabled(int actionId, boolean enabled) {
		// nothing to do
	}

	// -- getter
	public Boolean isEnabled(int actionId) {
		// nothing to do
		return null;
	}

	public Boolean isSelected(int actionId) {
		// nothing to do
		return null;
	}
	
	public void setSelected(int actionId, Object obj) {
		// nothing to do
	}

	public Object getSelected(int actionId){
		// nothing to do
		return null;
	}
	
	public int getItemVisibility(int actionId) {
		// nothing to do
		return View.VISIBLE;
	}

	public void setItemVisibility(int actionId, int visibility) {
		// nothing todo
	}

	public void setEnabled(boolean isEnable) {
		mIsEnabled = isEnable;
		// Disabling passes false so selected marks clear along with enabled state; enabling passes
		// null so marks come back from the actions.
		updateAllSelectedState(isEnable ? null : false);
		updateAllEnableState(isEnable);
	}

	/**
	 * Copies into an array one slot longer and stores val last; for example [3, 7] with 9 becomes
	 * [3, 7, 9]. Returns val unchanged.
	 */
	public int putActionID(int val){
		if(mFormatToolbarActionIDs == null){
			mFormatToolbarActionIDs = new int[1];
		}else{
			int[] newInts = mFormatToolbarActionIDs;
			mFormatToolbarActionIDs = new int[mFormatToolbarActionIDs.length + 1];
			System.arraycopy(newInts, 0, mFormatToolbarActionIDs, 0, newInts.length);
		}
		mFormatToolbarActionIDs[mFormatToolbarActionIDs.length-1] = val;
		return val;
	}
	
	public int[] getActionIDs(){
		return mFormatToolbarActionIDs;
	}

	// ToolbarController: the toolbar's items by action id

	public void selectItem(int id) {
		setSelected(id, true);
	}

	public void setItemEnabled(int id, boolean enabled) {
		setEnabled(id, enabled);
	}

	public void setItemData(int id, Object data) {
		setSelected(id, data);
	}

	public void setItemChecked(int id, boolean checked) {
		setSelected(id, checked);
	}

	public void setVisible(boolean visible) {
		setVisibilityFormatToolbar(visible);
	}

	public boolean isVisible() {
		return mFormatToolbar != null && mFormatToolbar.getVisibility() == View.VISIBLE;
	}

	/** The format toolbar shows its items in place, without a popup. */
	public PopupContent getPopup() {
		return null;
	}

	public void setVisibilityFormatToolbar(boolean b){
		if(b){
			mFormatToolbar.setVisibility(View.VISIBLE);
			mFormatToolbarButton.setVisibility(View.VISIBLE);
		}else{
			mFormatToolbar.setVisibility(View.GONE);
			mFormatToolbarButton.setVisibility(View.GONE);
		}
	}
	
	protected boolean getFoldingState() {
		SharedPreferences myPreference = writeActivity.getSharedPreferences(FORMAT_TOOLBAR_PREFRENCE, Activity.MODE_PRIVATE);
		// Defaults to true when nothing has been saved yet.
		boolean isFolding = myPreference.getBoolean(FORMAT_TOOLBAR_IS_FOLDING, true);
		return isFolding;
	}
	
	protected void initFormatToolbar() {
		// If the layout has no format_toolbar view, neither the scroll view nor the button is set
		// up.
		mFormatToolbar = (ViewAnimator) ((Activity) context).findViewById(R.id.format_toolbar);
		if(mFormatToolbar != null){
			initScrollButtonView();
			initFormatToolbarButton();
		}
	}
	
	protected void initScrollButtonView(){
		mScrollButtonView = new ScrollButtonView(context);
		BitmapDrawable bitmapDrawable = getRepeatBackgroundDrawable(mBackgroundDrawable);
		mScrollButtonView.setBackgroundDrawable(bitmapDrawable);

		mFormatToolbar.addView(mScrollButtonView);
		mScrollButtonView.setScrollViewPadding(mScrollViewPadding);
		// The padding is set before onConfigurationChanged, which is what applies it to the
		// content layout.
		mScrollButtonView.onConfigurationChanged(context.getResources().getConfiguration());
		
		// Toggles the folding state once and writes the result back to preferences.
		swipeFormatToolbar();
	}
	
	protected void initFormatToolbarButton() {
		Activity activity = (Activity) context;
		this.mFormatToolbarButton = (ImageButton) activity.findViewById(R.id.format_toolbar_button);
		this.mFormatToolbarButton_foldingDrawable = resources.getDrawable(R.drawable.write_format_toolbar_button_fold);
		this.mFormatToolbarButton_unFoldingDrawable = resources.getDrawable(R.drawable.write_format_toolbar_button_unfold);

		// Centres the icon against the strip background: a 60 px background and a 40 px icon give
		// 10 px of top padding.
		int topPadding = (mBackgroundDrawable.getIntrinsicHeight() - mFormatToolbarButton_foldingDrawable.getMinimumHeight()) / 2;
		mFormatToolbarButton.setPadding(0, topPadding, AndroidUtils.dipToPixel(activity, 10), 0);

		if (mFormatToolbarButton != null) {
			if (isFolding) {
				mFormatToolbarButton.setImageDrawable(mFormatToolbarButton_unFoldingDrawable);
			} else {
				mFormatToolbarButton.setImageDrawable(mFormatToolbarButton_foldingDrawable);
			}
			mFormatToolbarButton.setVisibility(View.VISIBLE);
			mFormatToolbarButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_MOVE){
					}
					// Only a finger lift toggles; the listener consumes every event it receives.
					if(event.getAction() == MotionEvent.ACTION_UP){
						swipeFormatToolbar();

						// The icon reflects the state after the toggle.
						if (FormatToolbarManager.this.isFolding) {
							mFormatToolbarButton.setImageDrawable(mFormatToolbarButton_foldingDrawable);
						} else {
							mFormatToolbarButton.setImageDrawable(mFormatToolbarButton_unFoldingDrawable);
						}
					}	
					return true;
				}
			});
		}
	}

	protected BitmapDrawable getRepeatBackgroundDrawable(Drawable drawable){
		BitmapDrawable bitmap = null;
		// Non-bitmap drawables give null; bitmaps are tiled horizontally only, changing the passed
		// drawable itself.
		if(drawable != null && (drawable instanceof BitmapDrawable)){
			bitmap = (BitmapDrawable) drawable;
			bitmap.setTileModeX(Shader.TileMode.REPEAT);
		}
		return bitmap;
	}
	
	protected void addItemToFormatToolbar(View item){
		mScrollButtonView.addItem(item);
	}
	
	private AnimationSet mDownAniSet;
	private AnimationSet mUpAniSet;
	protected void initAnimationSet() {
		// Slides over exactly the background height: with a 48 px background, down runs from -48
		// to 0 and up from 0 to -48, each in 200 ms.
		int startYPos = -mBackgroundDrawable.getIntrinsicHeight();
		int endYPos = 0;
		
		{
			mDownAniSet = new AnimationSet(true);
			Animation trAni = new TranslateAnimation(0, 0, startYPos, endYPos);
			trAni.setDuration(200);
			
			mDownAniSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mIsSliding = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mIsSliding = false;
				}
			});
			mDownAniSet.addAnimation(trAni);
		}
		
		{
			mUpAniSet = new AnimationSet(true);
			Animation trAni = new TranslateAnimation(0, 0, endYPos, startYPos);
			trAni.setDuration(200);
			
			mUpAniSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mIsSliding = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding at the end keeps the strip out of the layout once it has slid away.
					mFormatToolbar.setVisibility(View.GONE);
					mIsSliding = false;
				}
			});
			mUpAniSet.addAnimation(trAni);
		}
	}
}
