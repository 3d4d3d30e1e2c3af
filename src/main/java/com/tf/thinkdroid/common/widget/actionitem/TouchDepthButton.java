package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tf.thinkdroid.common.widget.popup.ContentView;
import com.tf.thinkdroid.common.widget.popup.KPopup;
import com.tf.thinkdroid.common.widget.popup.PopupContainer;

import java.util.ArrayList;

/**
 * A popup item that opens a deeper page: with a sub depth, a click flips the popup that holds it
 * to the page of its sub items (or to the given pages); without one it runs its action.
 */
public class TouchDepthButton extends TouchTextButton {

	private final int popupID;
	private final boolean useSubDepth;
	private final ContentView subDepthContentView;
	private final ArrayList<View> contents;

	public TouchDepthButton(Context context, int popupID, int parentActionId, int actionId, String title, Drawable icon,
			Integer groupID, boolean isCheckable, boolean isUseSubDepth) {
		this(context, popupID, parentActionId, actionId, title, icon, groupID, isCheckable, isUseSubDepth, null);
	}

	public TouchDepthButton(Context context, int popupID, int parentActionId, int actionId, String title, Drawable icon,
			Integer groupID, boolean isCheckable, boolean isUseSubDepth, ArrayList<View> contents) {
		super(context, parentActionId, actionId, title, icon, groupID, isCheckable);
		this.popupID = popupID;
		this.useSubDepth = isUseSubDepth;
		this.contents = contents;
		subDepthContentView = new ContentView(context);
		// The page's tag names it in the popup's navigator.
		subDepthContentView.setTag(PopupContainer.ACTION_NAME_KEY, title);
	}

	public int getPopupID() {
		return popupID;
	}

	/** The page that holds this item's sub items. */
	public ViewGroup getSubDepthContentView() {
		return subDepthContentView;
	}

	@Override
	public void onClick(View v) {
		KPopup popup = findPopup();
		if (!useSubDepth || !enabled || popup == null) {
			super.onClick(v);
			return;
		}
		if (contents != null) {
			popup.addFlippableView(contents);
		} else {
			ViewParent parent = subDepthContentView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(subDepthContentView);
			}
			popup.addFlippableView(subDepthContentView);
		}
		popup.showNextView(title);
	}

	private KPopup findPopup() {
		ViewParent p = getParent();
		while (p != null && !(p instanceof KPopup)) {
			p = p.getParent();
		}
		return (KPopup) p;
	}
}
