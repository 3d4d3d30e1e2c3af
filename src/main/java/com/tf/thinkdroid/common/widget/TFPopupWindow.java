package com.tf.thinkdroid.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tf.thinkdroid.common.widget.popup.ContentWrapper;

/**
 * A PopupWindow whose body is a ContentWrapper: an optional caption over a scrolling content view
 * with up/down scroll buttons. Subclasses (the icon context menu) replace the window in init().
 */
public class TFPopupWindow {
	public Activity activity;
	protected Handler handler;
	public PopupWindow popupWindow;
	protected Drawable background;
	protected ContentWrapper contentWrapper;
	protected View contentView;

	public TFPopupWindow(Context context) {
		this(context, null);
	}

	public TFPopupWindow(Context context, AttributeSet attrs) {
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
		activity = (Activity) context;
		handler = new Handler();
		popupWindow = new PopupWindow(context, attrs);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background, so a touch outside or the back key closes it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		contentWrapper = new ContentWrapper(context);
		popupWindow.setContentView(contentWrapper);
		setBackground(0xFF000000, 0xFFF3F3F3, 0xFFD6D6D6);
	}

	/** The content set by setContentView (inside the wrapper), not the window's root view. */
	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
		contentWrapper.setContentView(contentView);
	}

	public ContentWrapper getContentWrapper() {
		return contentWrapper;
	}

	public void setCaptionName(String captionName) {
		contentWrapper.setCaptionName(captionName);
	}

	/** Fixes the size of the content area. */
	public void setSize(int width, int height) {
		contentWrapper.setSize(width, height);
	}

	public void setPopupWidth(int width) {
		popupWindow.setWidth(width);
	}

	public void setPopupHeight(int height) {
		popupWindow.setHeight(height);
	}

	public void setScrollButtonDrawables(Drawable upDrawable, Drawable downDrawable) {
		contentWrapper.setScrollButtonDrawable(upDrawable, downDrawable);
	}

	/** A bubble background in the given frame, content and arrow colours. */
	public void setBackground(int strokeColor, int contentColor, int arrowColor) {
		background = new PopupArrowDrawable(this, strokeColor, contentColor, arrowColor);
		popupWindow.setBackgroundDrawable(background);
	}

	public void setAnimationStyle(int animationStyle) {
		popupWindow.setAnimationStyle(animationStyle);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	/** Shows the window in the anchor's window at (x, y) placed by the gravity. */
	public void showAt(View anchor, int gravity, int x, int y) {
		popupWindow.showAtLocation(anchor, gravity, x, y);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		showAt(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
