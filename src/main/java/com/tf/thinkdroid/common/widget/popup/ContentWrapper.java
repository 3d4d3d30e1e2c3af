/*
 * Vertical popup body: an optional caption on top, then a ContentScrollView holding the caller's
 * view, with up and down ScrollButtons around it once setScrollView runs. The wrapper holds the
 * state its helpers read: the scroll view reads scrollButtons and the fixed size, and
 * ScrollButtonListener drives the scroll view. PopupResources.resources must be set before
 * construction, because the constructor reads the maximum height from it.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.actionitem.CaptionItem;

import java.util.ArrayList;

public class ContentWrapper extends LinearLayout {
	View contentView;
	Context context;
	ContentScrollView scrollView;
	Integer fixedWidth;
	Integer fixedHeight;
	CaptionItem captionBar;
	/**
	 * Filled by setScrollView in the order up then down, so index 0 is the up button and index 1
	 * is the down button.
	 */
	ArrayList<ScrollButton> scrollButtons = new ArrayList<ScrollButton>();
	private Drawable upButtonDrawable = getResources().getDrawable(R.drawable.win_arrow_up);
	private Drawable downButtonDrawable = getResources().getDrawable(R.drawable.win_arrow_dn);

	public ContentWrapper(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2, 1.0F);
		int paddingInPx = DeviceUtils.dpToPx(context, 2);
		scrollView = new ContentScrollView(this, context);
		scrollView.setPadding(paddingInPx, 0, paddingInPx, 0);
		scrollView.setLayoutParams(params);
		scrollView.maxHeight = (int)PopupResources.resources.getDimension(R.dimen.win_popupMaxHeight);
		addView(scrollView, params);
	}

	/**
	 * Rebuilds the children as caption, up button, scroll view, down button. It reuses the scroll
	 * view's layout params so the view keeps its weight of 1. The buttons take the drawables that
	 * are current at this call.
	 */
	public void setScrollView()
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
		for (int i = 0; i < scrollButtons.size(); i++)
			scrollButtons.remove(i);
		removeAllViews();
		if (captionBar != null)
			addView(captionBar);
		addScrollButton(context, true, upButtonDrawable);
		addView(scrollView, params);
		addScrollButton(context, false, downButtonDrawable);
	}

	public void setContentView(View view)
	{
		scrollView.removeAllViews();
		scrollView.addView(view);
		contentView = view;
	}

	/** Shows the name in a caption above the content, made on first use. */
	public void setCaptionName(String captionName)
	{
		// Created on first use and inserted at index 0, so it sits above every child already
		// added.
		if (captionBar == null) {
			captionBar = new CaptionItem(context);
			captionBar.setCaptionWidth(TFPopupDimensUtil.getCaptionbarWidth());
			addView(captionBar, 0);
		}
		captionBar.setText(captionName);
	}

	public View getCaptionBar()
	{
		return captionBar;
	}

	/** The popup closed: the next show starts at the top of the content. */
	public void onDismissPopup()
	{
		scrollView.scrollTo(0, 0);
	}

	void hideScrollButton()
	{
		setScrollButtonVisibility(View.INVISIBLE);
	}

	void showScrollButton()
	{
		setScrollButtonVisibility(View.VISIBLE);
	}

	private void setScrollButtonVisibility(int visibility)
	{
		for (int i = 0; i < scrollButtons.size(); i++)
			if (scrollButtons.get(i).getVisibility() != visibility)
				scrollButtons.get(i).setVisibility(visibility);
	}

	public void setMaxHeight(int maxHeight)
	{
		scrollView.maxHeight = maxHeight;
	}

	/**
	 * A null scrollUp gives a button with no touch listener, because ScrollButtonListener unboxes
	 * the value; the result is always true.
	 */
	private boolean addScrollButton(Context context, Boolean scrollUp, Drawable drawable)
	{
		ScrollButton button = new ScrollButton(this, context, scrollUp, drawable);
		if (scrollUp != null)
			button.setOnTouchListener(new ScrollButtonListener(this, scrollUp));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		scrollButtons.add(button);
		addView(button, params);
		return true;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Takes effect only for buttons built by a later setScrollView call.
	 */
	public void setScrollButtonDrawable(Drawable upButtonDrawable, Drawable downButtonDrawable) {
		this.upButtonDrawable = upButtonDrawable;
		this.downButtonDrawable = downButtonDrawable;
	}
	
	/**
	 * Read by ContentScrollView.onMeasure, which replaces its measured size with these values once
	 * both are set.
	 */
	public void setSize(int width, int height) {
		fixedWidth = width;
		fixedHeight = height;
	}
}
