/*
 * A popup menu that lays visible item views out in a horizontal scroll strip with dividers, draws
 * an arrow background pointing at a touch point, and closes itself closeDelay milliseconds after
 * being shown. init creates the popup, scroll view, arrow background and dismiss handler, and
 * showAt relies on all of them. showAt fills the strip, picks the arrow side, and positions and
 * sizes the popup. It then arms an AlarmManager broadcast, which a receiver turns into a dismiss
 * through the handler. Hovering over the content cancels the alarm, and leaving restarts it.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.TFPopupWindow;

import java.util.Vector;

public class TFIconContextMenu extends TFPopupWindow
{
	protected LinearLayout contentLayout;
	private int arrowSpace = 0;
	private int arrowWidth = 0;
	protected PendingIntent closeIntent;
	private long startTime = 0L;
	protected AlarmManager alarmManager;
	/**
	 * Milliseconds from arming the alarm to the close broadcast.
	 */
	final int closeDelay = 3500;
	protected boolean initialized;
	protected int anchorIndex;
	protected View anchorView;
	protected int arrowPosition;
	protected int posX, posY;
	/**
	 * Raw Vector of Views; showAt adds only those whose visibility is VISIBLE.
	 */
	protected Vector items = new Vector();
	
	protected HorizontalScrollView scrollView;
	
	@Override
	protected final void init(Context context, AttributeSet attrs)
	{
		// The context must be an Activity; any other type fails this cast.
		activity = (Activity)context;
		handler = new Handler();

		popupWindow = new PopupWindow(context, attrs);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	
		// Non-focusable, so the underlying window keeps key focus; touches outside the popup are
		// reported to it.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);		
		// The arrow drawable is the popup's background, so its setBounds runs when the popup lays
		// out, and that is where the arrow geometry is built.
		background = new IconContextMenuArrow(this);		
		popupWindow.setBackgroundDrawable(background);

		initialized = false;
		scrollView = new TFContextMenuScroll(context);
		scrollView.setHorizontalFadingEdgeEnabled(true);
		scrollView.setFadingEdgeLength(
				ContextMenuDimens.getDimensionPixels(activity, 2131296329));
		popupWindow.setContentView(scrollView);
		
		// Static: each init replaces the handler, and the close receiver posts to whichever one is
		// current, which dismisses the popupWindow it was created with.
		dismissHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				popupWindow.dismiss();
			}
		};
	}
	
	
	/**
	 * @see com.tf.thinkdroid.common.widget.TFPopupWindow#setSize(int, int)
	 */
	@Override
	public final void setSize(int width, int height) {
		// showAt sets width and height again on every show, replacing these values.
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
	}
	
	@Override
	public final void setScrollButtonDrawables(Drawable leftDrawable, Drawable rightDrawable) {
		// Any call throws IllegalStateException.
		throw new IllegalStateException("This class doesn't support the ContextWrapper");
	}
	
	public BroadcastReceiver closeReceiver = null;
		
	/**
	 * @see com.tf.thinkdroid.common.widget.TFPopupWindow#showAt(android.view.View, int, int, int)
	 */
	@Override
	public final void showAt(View anchor, int direction, int rawX, int rawY)
	{
		try {
			// Does nothing while already showing, so repeated calls neither rebuild nor move the
			// menu.
			if(!popupWindow.isShowing()) {
				anchorIndex = 0;
				
				Activity act = activity;
				int x = rawX, y = rawY;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				if (contentLayout != null) {
					// The old strip is emptied and replaced so the item views are free to join the
					// new one, since a View can have only one parent.
					contentLayout.removeAllViews();
				}
				scrollView.removeAllViews();
				contentLayout = new LinearLayout(act);
				contentLayout.setLayoutParams(params);
				contentLayout.setOrientation(LinearLayout.HORIZONTAL);
				int padding = ContextMenuDimens.getDimensionPixels(act, R.dimen.context_menu_left_right_padding);
				int padding2 = ContextMenuDimens.getDimensionPixels(act, R.dimen.context_menu_top_bottom_padding);
				contentLayout.setPadding(padding, padding2, padding, padding2);
				contentLayout.setGravity(Gravity.CENTER_VERTICAL);

				ImageView arrow = null;
				View child = null;
				
				for (int i = 0; i < items.size(); i++)
				{
					child = ((View) items.get(i));
					if (child.getVisibility() == View.VISIBLE)
					{
						// A divider goes before each visible item except the first, so n visible
						// items get n - 1 dividers.
						if (contentLayout.getChildCount() != 0)
						{
							arrow = new ImageView(act);
							arrow.setImageResource(R.drawable.context_menu_vdivider);
							arrow.setPadding(0, 0, 0, 0);
							Rect rt = DeviceUtils.measureView(arrow);
							arrowWidth = rt.right;
							arrowSpace += arrowWidth;
							contentLayout.addView(arrow);
						}
						contentLayout.addView(child);
					}
				}
				
				scrollView.addView(contentLayout);
				// Padding on the arrow side is applied before measuring so that the measured size
				// includes room for the arrow.
				applyArrowPadding(direction);
				
				int contentWidth = popupWindow.getContentView().getMeasuredWidth();
				int contentHeight = popupWindow.getContentView().getMeasuredHeight();
				
				// A never-measured view reports 0; measure(0, 0) passes UNSPECIFIED specs, so the
				// view takes its natural size.
				if (contentWidth == 0 || contentHeight == 0) {
					popupWindow.getContentView().measure(0, 0);
					contentWidth = popupWindow.getContentView().getMeasuredWidth();
					contentHeight = popupWindow.getContentView().getMeasuredHeight();
				}

				Rect bounds = new Rect(0, 0, contentWidth, contentHeight);
				int w = bounds.width();
				int h = bounds.height();
				
				/* an arrow at the bottom flips to the top when the menu would not fit above the point */
				int finalDirection = direction;
				if (direction == 2) {
					int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
					int notificationBarHeight = (int)(activity.getResources().getDisplayMetrics().density * 25.0F);
					System.out.println("[TFContextMenu.checkArrowPosition]RawY: " + rawY + ", Screen height: "
							+ screenHeight + ", notificationBar height: " + notificationBarHeight + ", Actionbar height: 0");
					// The arrow flips when the space above the touch, minus a 25 dp status bar, is
					// smaller than menu plus arrow. For example, density 2, rawY 200, h 180 and
					// arrow_height 20 give 200 - 50 = 150 < 200, so the arrow moves to the top and
					// the menu opens below.
					if (rawY - (notificationBarHeight + 0) < (float) h
							+ ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_arrow_height)) {
						finalDirection = 1;
					}
				}
				
				/* re-set padding size if arrow direction has been changed */
				if(finalDirection != direction) {
					applyArrowPadding(finalDirection);
				}

				// The drawable reads these in setBounds, so they are set before showAtLocation
				// lays the popup out.
				IconContextMenuArrow arrowDrawable = (IconContextMenuArrow)background;
				arrowDrawable.direction = finalDirection;
				arrowDrawable.anchorX = rawX;
				arrowDrawable.anchorY = rawY;

				/* 1: arrow on top, 2: arrow on bottom, 3: arrow on left, 4: arrow on right */
				switch (finalDirection)
				{
					// Top arrow opens the menu below the point at y = rawY; bottom arrow ends it
					// at the point. Left and right arrows centre it vertically, and a right arrow
					// also places it wholly left of the point (x - w).
					case 1:
						x = clampArrowOffset(rawX);
						break;
					case 2:
						x = clampArrowOffset(rawX);
						y = rawY - h;
						break;
					case 3:
						y -= h/2;
						break;
					case 4:
						x -= w;
						y -= h/2;
						break;
					default:
						// Unknown directions place the menu at the screen origin.
						y = 0;
						x = 0;
						break;
				}
				
				anchorView = anchor;
				arrowPosition = finalDirection;
				posX = x;
				posY = y;

				int limitW = ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_limit_width);
				
				Rect rect = DeviceUtils.measureView(popupWindow.getContentView());
				// Width is capped at context_menu_limit_width; narrower content uses the width
				// measureView reports, and the height always comes from that measurement.
				if(limitW < popupWindow.getContentView().getMeasuredWidth()) {
					popupWindow.setWidth(limitW);
				} else {
					popupWindow.setWidth(rect.right);
				}
				
				popupWindow.setHeight(rect.bottom);
				popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
				
				
				closeReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent)
					{
						// The broadcast is ignored unless the popup is still showing; otherwise
						// the dismiss is posted to dismissHandler with no delay.
						if(popupWindow.isShowing()) {
							if(intent.getAction().equals("com.tf.thinkdroid.common.context.closetimer")) {
								dismissHandler.sendEmptyMessageDelayed(0, 0);
							}
						}
					}
				};
				
				if(closeReceiver != null) {
					activity.registerReceiver(closeReceiver, new IntentFilter("com.tf.thinkdroid.common.context.closetimer"));
				}	
				
				alarmManager = (AlarmManager)activity.getSystemService(Activity.ALARM_SERVICE);
				Intent intent = new Intent("com.tf.thinkdroid.common.context.closetimer");
				// The same action and request code 0 on every show yield equivalent
				// PendingIntents, so set replaces any earlier alarm and cancel removes it.
				closeIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
				
				scheduleClose();
				
				popupWindow.getContentView().setOnHoverListener(new View.OnHoverListener()
				{
					@Override
					public boolean onHover(View v, MotionEvent event)
					{
						// Entering cancels the pending close; leaving restarts the full countdown
						// instead of resuming it.
						if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
						{
							alarmManager.cancel(closeIntent);
						}
						else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
						{
							scheduleClose();
						}
						// Returns false, so hover events still reach the view's own handling.
						return false;
					}
				});
			}
		} catch (Throwable e) {
			// Any failure while building or showing is printed and swallowed, leaving whatever
			// state had been reached.
			e.printStackTrace();
		}
	}
	

	private void applyArrowPadding(int direction)
	{
		// Top and bottom always get the base padding; left and right stay zero except on the arrow
		// side.
		int padding = ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_top_bottom_padding);
		int paddingTop = padding;
		int paddingBottom = padding;
		int paddingRight = 0;
		int paddingLeft = 0;
		
		if (direction == 1)
		{
			// Vertical arrows add arrow_width; horizontal ones use arrow_height.
			paddingTop += ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_arrow_width);
		}
		else if (direction == 2)
		{
			paddingBottom += ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_arrow_width);
		}
		else if (direction == 3)
		{
			paddingLeft = 0 + ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_arrow_height);
		}
		else
		{
			// Direction 4 and any unknown value pad the right side.
			paddingRight = 0 + ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_arrow_height);
		}
		
		popupWindow.getContentView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	
	/**
	 * Turns the touch x into the popup's left x for vertical arrows, and may move the drawable's
	 * anchorX in from a screen edge. With arrow_width 12, arrowW is 20 and arrowSpace 30: x 15
	 * gives anchorX 20 and -5, x 25 gives 5, and x 500 gives 470. On a 1080-wide screen, x 1070
	 * gives anchorX 1060 and 1060, and x 1055 gives 1050.
	 */
	private int clampArrowOffset(int offset)
	{
		int arrowW = ContextMenuDimens.getDimensionPixels(activity, R.dimen.context_menu_arrow_width);
		arrowW += 8;
		
		// Local value; it shadows the arrowSpace field, which this method leaves unchanged.
		int arrowSpace = arrowW + 10;
		int result = 0;
		int rightLimit = activity.getResources().getDisplayMetrics().widthPixels;
	
		if(offset <= arrowW) {
			((IconContextMenuArrow)background).anchorX = arrowW;
			result = offset - arrowW;
		} else if(offset <= arrowSpace) {
			result = offset - arrowW;
		} else if((rightLimit - offset) <= arrowW) {
			((IconContextMenuArrow)background).anchorX = (rightLimit - arrowW);
			result = (rightLimit - arrowW);
		} else if((rightLimit - offset) <= arrowSpace) {
			result = rightLimit - arrowSpace;	
		} else {
			result = offset - arrowSpace;
		}
		
		return result;
	}
	
	/**
	 * @see com.tf.thinkdroid.common.widget.TFPopupWindow#setContentView(android.view.View)
	 */
	@Override
	public final void setContentView(View contentView)
	{
		popupWindow.setContentView(contentView);
	}
	
	/**
	 * Records the start time and sets a wake-up alarm closeDelay ms ahead; alarmManager and
	 * closeIntent must already be set, as showAt does before calling it.
	 */
	public final void scheduleClose()
	{
		startTime = System.currentTimeMillis();
		alarmManager.set(AlarmManager.RTC_WAKEUP, startTime + closeDelay, closeIntent);
	}

	protected static Handler dismissHandler;
	
	
	public TFIconContextMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
