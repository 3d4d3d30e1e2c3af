package com.tf.thinkdroid.common.widget.contextmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tf.thinkdroid.common.widget.TFPopupWindow;

import java.util.ArrayList;

/**
 * Popup of text items (ContextMenuItem) in a horizontal strip, drawn over a ContextMenuArrow that
 * points at a screen position. 1: arrow on top, 2: arrow on bottom, 3: arrow on left, 4: arrow on
 * right.
 */
public class TFContextMenu extends TFPopupWindow
{
	/** The menu shown last, so a hover scroll can close it without knowing its editor. */
	public static TFContextMenu shownMenu;
	final ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
	protected HorizontalScrollView scrollView;
	protected LinearLayout contentLayout;

	public TFContextMenu(Context context)
	{
		super(context, null);
	}

	@Override
	protected void init(Context context, AttributeSet attrs)
	{
		// The context must be an Activity; the cast throws otherwise.
		activity = (Activity) context;
		handler = new Handler();
		popupWindow = new PopupWindow(context, attrs);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// Touches outside still reach the document, and the editor keeps key focus.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		background = new ContextMenuArrow(this);
		popupWindow.setBackgroundDrawable(background);
		scrollView = new TFContextMenuScroll(context);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		scrollView.addView(contentLayout);
		popupWindow.setContentView(scrollView);
	}

	final void addItem(ContextMenuItem item)
	{
		items.add(item);
	}

	/** Lays out the visible items with a divider between each two, and measures the menu. */
	private void layoutItems(int direction)
	{
		contentLayout.removeAllViews();
		for (ContextMenuItem item : items)
		{
			if (item.getVisibility() != View.VISIBLE)
				continue;
			if (contentLayout.getChildCount() != 0)
			{
				ImageView divider = new ImageView(activity);
				divider.setImageResource(R.drawable.context_menu_vdivider);
				contentLayout.addView(divider);
			}
			contentLayout.addView(item);
		}
		setContentMargins(direction);
		int limitW = (int) ContextMenuUIStateUtils.getMaximumContextMenuWidth(activity);
		scrollView.measure(View.MeasureSpec.makeMeasureSpec(limitW, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
	}

	/** Pads the strip on the arrow's side, so the items sit inside the rounded body. */
	final void setContentMargins(int direction)
	{
		int arrowH = ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_arrow_height);
		int h = ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_left_right_padding);
		int v = ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_top_bottom_padding);
		scrollView.setPadding(direction == 3 ? h + arrowH : h, direction == 1 ? v + arrowH : v,
				direction == 4 ? h + arrowH : h, direction == 2 ? v + arrowH : v);
	}

	public int getMenuWidth()
	{
		layoutItems(((ContextMenuArrow) background).direction);
		return scrollView.getMeasuredWidth();
	}

	final int getMenuHeight()
	{
		layoutItems(((ContextMenuArrow) background).direction);
		return scrollView.getMeasuredHeight();
	}

	/**
	 * Whether the menu fits on the screen with its arrow on the given side of (rawX, rawY); a 25dp
	 * status bar is kept free at the top.
	 */
	public boolean isValidArrowPosition(int direction, int rawX, int rawY)
	{
		if (!hasVisibleItem())
			return false;
		layoutItems(direction);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int w = scrollView.getMeasuredWidth();
		int h = scrollView.getMeasuredHeight();
		int top = (int) (dm.density * 25.0F);
		switch (direction)
		{
			case 1:
				return rawY + h <= dm.heightPixels;
			case 2:
				return rawY - top >= h;
			case 3:
				return rawX + w <= dm.widthPixels;
			case 4:
				return rawX - w >= 0;
			default:
				return false;
		}
	}

	private boolean hasVisibleItem()
	{
		for (ContextMenuItem item : items)
		{
			if (item.getVisibility() == View.VISIBLE)
				return true;
		}
		return false;
	}

	/**
	 * Shows the menu with its arrow tip at (rawX, rawY). An arrow at the bottom flips to the top when
	 * the menu does not fit above the point. Returns false when no item is visible.
	 */
	public boolean show(View anchor, int direction, int rawX, int rawY)
	{
		if (!hasVisibleItem())
			return false;
		if (direction == 2 && !isValidArrowPosition(2, rawX, rawY))
			direction = 1;
		layoutItems(direction);
		int w = scrollView.getMeasuredWidth();
		int h = scrollView.getMeasuredHeight();
		int screenW = activity.getResources().getDisplayMetrics().widthPixels;
		int x = rawX, y = rawY;
		switch (direction)
		{
			case 1:
			case 2:
				x = Math.max(0, Math.min(rawX - w / 2, screenW - w));
				if (direction == 2)
					y = rawY - h;
				break;
			case 3:
				y -= h / 2;
				break;
			case 4:
				x -= w;
				y -= h / 2;
				break;
			default:
				break;
		}
		ContextMenuArrow arrow = (ContextMenuArrow) background;
		arrow.direction = direction;
		arrow.anchorX = rawX;
		arrow.anchorY = rawY;
		scrollView.setVisibility(View.VISIBLE);
		popupWindow.setWidth(w);
		popupWindow.setHeight(h);
		if (popupWindow.isShowing())
			popupWindow.update(x, y, w, h);
		else
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		shownMenu = this;
		return true;
	}

	/** Hides the items at once; the window stays until dismiss. */
	public void hide()
	{
		scrollView.setVisibility(View.INVISIBLE);
	}
}
