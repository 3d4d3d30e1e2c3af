/*
 * Builds a tab for a TabBar: a RelativeLayout holding a TabLabel with a transparent Button above
 * it, both routing clicks and long presses to one TabItemListener. layout() builds the views once,
 * either when called directly or on demand from setState. The label then draws itself from the
 * tab's index and title. setState switches the label between normal and disabled looks.
 * Visibility, selection and enabled state are mirrored on the root view, and visibility also on
 * the tab bar's view for this item's id.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.container.TabBar;

/**
 * TabItem
 * 
 */
public final class TabItem extends BaseItem {

	/**
	 * State codes passed to setState and TabLabel.setMode; any other value leaves the label's look
	 * unchanged.
	 */
	public static int STATE_NORMAL = 0x0001;

	public static int STATE_DISABLED = 0x0002;

	/**
	 * The title of this tab
	 */
	String title = null;

	/**
	 * Used by TabLabel as the drawable resource id for the normal look; a negative value forces
	 * the disabled look showing the title.
	 */
	public int index = -1;

	private RelativeLayout root = null;

	private TabItemListener listener = null;

	/**
	 * The label of this tab
	 */
	private TabLabel label = null;

	/**
	 * The button covering this item
	 */
	Button button = null;

	@Override
	public final void setVisibility(int visibility) {
		if (root != null) {
			root.setVisibility(visibility);
			
			
			// The parent must be a TabBar; the matching entry in its tabViews, keyed by this
			// item's id, is shown or hidden too.
			View containerView = (View) ((TabBar) getParent()).tabViews.get(mId);
			if (containerView != null) {
				containerView.setVisibility(visibility);
			}
		}
		super.setVisibility(visibility);
	}
	
	/**
	 * Resources of the context.
	 */
	Resources resources;

	/**
	 * Creates TabItem.
	 * 
	 * @param context
	 * @param title
	 * @param index
	 * @param nameResId
	 */
	public TabItem(Context context, String title, int index, int nameResId) {
		super(context, nameResId);
		this.title = title;
		this.index = index;
		if (listener == null) {
			listener = new TabItemListener(this);
		}
		resources = context.getResources();
	}

	/**
	 * According to the given state, set its own status
	 * @param state
	 */
	public final void setState(int state) {
		// Lays out first so the label and button exist before they are touched.
		if (!isLayouted()) layout();
		label.setMode(state);
		if (state == STATE_DISABLED) {
			// A disabled tab also takes its covering button out of layout, so the button no longer
			// takes space or clicks.
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Gets TabItem view
	 */
	@Override
	public final View getView() {
		return root;
	}
	
	@Override
	public boolean isLayouted() {
		return root != null;
	}

	/**
	 * Creates TabItem view and adds content description
	 */
	@Override
	public void layout() {
		// Guarded so repeated calls keep the first views.
		if (root == null) {
			// The width of item
			int width = resources.getDimensionPixelSize(2131296536);
			int height = resources.getDimensionPixelSize(2131296534);
			
			root = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					height);
			root.setLayoutParams(viewLp);
			
			// Transparent button covering the item
			button = new Button(mContext);
			button.setLayoutParams(new RelativeLayout.LayoutParams(
					width, height));
			button.setContentDescription(title);
			button.setFocusable(false);
			button.setBackgroundResource(0);
			button.setOnClickListener(listener);
			button.setOnLongClickListener(listener);
			
			// Created after the button so TabLabel.setMode, run from its constructor, can attach
			// its touch handling to the button.
			label = new TabLabel(this, mContext);
			label.setOnClickListener(listener);
			label.setOnLongClickListener(listener);

			root.addView(label);
			// Added last so the transparent button sits above the label and receives touches
			// first.
			root.addView(button);
			super.layout();
		}
	}

	@Override
	public void onComponenetStateChanged(ComponentStates cs, Object... params) {
		
	}

	@Override
	public void setSelected(boolean b) {
		if (root != null) {
			root.setSelected(b);
			// Selecting also moves focus to the tab.
			root.requestFocus();
		}
		super.setSelected(b);
	}

	@Override
	public void setSingleEnabled(boolean b) {
		if (root != null) {
			root.setEnabled(b);
			if (b) {
				root.setAlpha(1.0f);
			} else {
				// Disabled tabs are dimmed to 45% opacity.
				root.setAlpha(0.45f);
			}
		}
		super.setSingleEnabled(b);
	}
	
}
