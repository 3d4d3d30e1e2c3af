/*
 * A text button for a context menu row. When clicked, it either runs the inherited button action
 * or hands a screen position to a ViewInvoker, and in both cases it then closes the current menu
 * through its container. setLabel styles the label's text view with resource-driven padding and
 * sizes, setUISet picks white text and a version-dependent size, and setInvoker switches the click
 * mode.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.widget.actionitem.TouchTextButton;

final class ContextMenuItem extends TouchTextButton
{
	/**
	 * Supplies the optional offsetX/offsetY used for invoker clicks and closes the menu after
	 * every click.
	 */
	final ContextMenuContainer container;
	private final int defaultX, defaultY;
	private final int typeNormal, typeInvoke;
	private ViewInvoker invoker;
	/**
	 * Click mode: typeNormal (1) until setInvoker sets typeInvoke (2).
	 */
	private int action;
	
	
	@Override
	/**
	 * @see com.tf.thinkdroid.common.widget.actionitem.TouchTextButton#setLabel(java.lang.String)
	 */
	public final void setLabel(String label)
	{
		/* wider horizontal padding above high density */
		int padding = 6;
		// For example, densityDpi 320 is above DENSITY_HIGH (240) and gives 12, while 240 or below
		// keeps 6; both are raw pixels.
		if (DisplayMetrics.DENSITY_HIGH < getContext().getResources().getDisplayMetrics().densityDpi)
		{
			padding = 12;
		}
		textView.setPadding(padding, ContextMenuDimens.getDimensionPixels(getContext(),
				R.dimen.context_menu_item_padding_top_bottom), padding, ContextMenuDimens.getDimensionPixels(
				getContext(), R.dimen.context_menu_item_padding_top_bottom));
		textView.setSingleLine(true);
		textView.setText(label);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.context_menu_button_minimum_height));
		textView.setTextColor(normalTextColor);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(textSize);
		textView.setMinimumWidth(ContextMenuDimens.getDimensionPixels(getContext(), 2131296327));
	}

	/**
	 * @see com.tf.thinkdroid.common.widget.actionitem.TouchTextButton#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		switch (action)
		{
			case 1:
				super.onClick(v);
				break;
			case 2:
				// The fallback point (100, 100) is kept when the container has no offsets and the
				// parent is not a View.
				int[] loc = new int[] { defaultX, defaultY };
				// Offsets are used only when both are set; with just one set, the parent's screen
				// location is used instead.
				if (container.offsetX != null && container.offsetY != null)
				{
					loc[0] = container.offsetX.intValue();
					loc[1] = container.offsetY.intValue();
				}
				else
				{
					ViewParent parent = v.getParent();
					if (parent != null && parent instanceof View)
					{
						((View) parent).getLocationOnScreen(loc);
					}
				}
				// Action 2 is set only by setInvoker, which also stores invoker.
				invoker.invokeView(loc[0], loc[1]);
				break;
			default:
				break;
		}
		// Runs after every click mode, including unknown ones.
		container.dismissCurrentContextMenu();
	}

	public ContextMenuItem(ContextMenuContainer container, Context context, int id, int type, String label,
			Drawable leftIcon, Integer value)
	{
		super(context, id, type, label, null, null);
		this.container = container;
		defaultX = 100;
		defaultY = 100;
		typeNormal = 1;
		typeInvoke = 2;
		invoker = null;
		action = typeNormal;
		setPadding(0, 0, 0, 0);
	}

	
	/** A click hands a screen position to the invoker instead of running the item's action. */
	final void setInvoker(ViewInvoker invoker)
	{
		this.invoker = invoker;
		action = typeInvoke;
	}

	@Override
	/**
	 * @see com.tf.thinkdroid.common.widget.actionitem.TouchTextButton#setUISet()
	 */
	public final void setUISet()
	{
		normalTextColor = Color.WHITE;
		disabledTextColor = Color.DKGRAY;
		
		// API 11 and later get 15 sp text; earlier versions get 13 sp.
		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT)
		{
			textSize = 15.0f;
		}
		else
		{
			textSize = 13.0f;
		}
	}
}
