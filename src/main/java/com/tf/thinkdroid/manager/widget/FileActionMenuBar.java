/*
 * Shows file action buttons in a horizontal bar. Every addView overload sends children into an
 * inner item container that fills the spare width and sits before an extension frame for
 * subclasses. Each added child also gets a long-press tooltip. rearrangeItems runs on attach and
 * picks a layout. When deviceConstraint is true, a spacer separates the up/new-folder group from
 * the other items. Otherwise items are centered, and any visible items beyond visibleItemLimit
 * move into a vertical popup opened by a more button. The popup and the tooltip are dismissed on
 * detach.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.util.ArrayList;

public class FileActionMenuBar extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Holds every child added through the addView overloads. The layout methods work only on this
	 * container's children.
	 */
	private LinearLayout itemContainer;
	private View moreButton;
	/**
	 * Subclasses put extra controls here. It sits after itemContainer and wraps its content.
	 */
	protected FrameLayout extContainer;

	private PopupWindow overflowPopup;
	private LinearLayout overflowContainer;
	/**
	 * Holds the views currently moved from itemContainer into overflowContainer. collapseOverflow
	 * puts them back and empties this list.
	 */
	private ArrayList overflowItems = new ArrayList();
	protected boolean extMenuVisible;
	/**
	 * The most items shown in the bar before overflow starts. A subclass may change it in its
	 * constructor, before the view is attached.
	 */
	protected int visibleItemLimit = 5;

	private boolean wideLayout;
	private int leftPadding;
	private int rightPadding;
	private int itemMargin;
	/**
	 * A weighted empty view with id more_button_container, used only in the wide layout. The id
	 * lets rearrangeItems tell that the spacer is already inserted.
	 */
	private View spacerView;

	/**
	 * Kept so a previous tooltip can be cancelled before a new one is shown, and again on detach.
	 */
	private Toast tooltipToast;

	public FileActionMenuBar(Context context) {
		this(context, null);
	}

	public FileActionMenuBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FileActionMenuBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ViewUtils.setRtlLayout(this);

		visibleItemLimit = 5;

		itemContainer = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params1.weight = 1;
		// super.addView is used because this class's overloads forward into itemContainer, which
		// would try to add the container to itself.
		super.addView(itemContainer, -1, params1);

		extContainer = new FrameLayout(context);
		LinearLayout.LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		super.addView(extContainer, -1, params2);

		// Comes from the same deviceConstraint resource flag. When it is true, this bar uses the
		// spacer layout and never uses overflow.
		wideLayout = context.getResources().getBoolean(R.bool.deviceConstraint);
		if (wideLayout) {
			spacerView = new View(context);
			spacerView.setId(R.id.more_button_container);
			params1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			params1.weight = 1;
			spacerView.setLayoutParams(params1);

			// Gives 15 dp of padding on each side and a 27 dp item margin, converted to pixels for
			// this display.
			leftPadding = DeviceUtils.dpToPx(context, 15);
			rightPadding = DeviceUtils.dpToPx(context, 15);
			itemMargin = DeviceUtils.dpToPx(context, 27);

			itemContainer.setPadding(leftPadding, 0, rightPadding, 0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// By attach time, children declared in XML have been added, so the layout choice sees
		// every item.
		rearrangeItems();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (overflowPopup != null && overflowPopup.isShowing()) {
			overflowPopup.dismiss();
		}
		if (tooltipToast != null) {
			tooltipToast.cancel();
		}
	}

	// //////////////////////////////////////////////////
	// Rearrange menu buttons.
	// //////////////////////////////////////////////////

	public final void rearrangeItems() {
		if (wideLayout) {
			View upDir = itemContainer.findViewById(R.id.file_action_button_up);
			View newFld = itemContainer.findViewById(R.id.file_action_button_newfolder);
			if (upDir != null && newFld != null) {
				int upDirIndex = itemContainer.indexOfChild(upDir);
				int newFldIndex = itemContainer.indexOfChild(newFld);
				// The spacer goes right after whichever of the two buttons comes later. For
				// example, up at index 0 and new folder at index 1 put the spacer at index 2.
				int index = Math.max(upDirIndex, newFldIndex);

				// Checking for the spacer's id keeps it from being inserted twice when
				// rearrangeItems runs again.
				if (itemContainer.findViewById(R.id.more_button_container) == null) itemContainer.addView(spacerView, index + 1);

				boolean rtl = RtlUtils.isRtl(getContext());
				for (int i = 0; i < itemContainer.getChildCount(); i++) {
					View v = itemContainer.getChildAt(i);
					LayoutParams params;

					int id = v.getId();
					// Up, new folder and select get the margin on the right in left-to-right
					// layouts, and every other item except the spacer gets it on the left. RTL
					// swaps the sides.
					if (id == R.id.file_action_button_up || id == R.id.file_action_button_newfolder
							|| id == R.id.menu_select_button) {
						params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						if (!rtl) params.rightMargin = itemMargin;
						else params.leftMargin = itemMargin;

						itemContainer.updateViewLayout(v, params);

					} else if (id != R.id.more_button_container) {
						params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						if (!rtl) params.leftMargin = itemMargin;
						else params.rightMargin = itemMargin;

						itemContainer.updateViewLayout(v, params);
					}
				}
			} else {
				// Without both buttons no spacer is added. Visible items just wrap their content
				// and lose their padding.
				resetItemLayout(getVisibleIndices());
			}
		} else {
			// Only children whose class is exactly View are removed, which includes the fillers
			// added by an earlier layoutCentered call. Every other branch below therefore starts
			// without fillers.
			ArrayList children = new ArrayList();
			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				View v = itemContainer.getChildAt(i);
				if (v.getClass() == View.class) {
					children.add(v);
				}
			}
			for (int i = 0; i < children.size(); i++) {
				View v = (View) children.get(i);
				itemContainer.removeView(v);
			}
			itemContainer.setPadding(0, 0, 0, 0);

			// The count leaves out the more button but includes items currently in the overflow,
			// so it reflects every action that would be shown.
			int visibleCount = countVisibleItems();
			// With two or fewer visible items, all items return to the bar at a fixed width and
			// are centered between filler views.
			if (visibleCount <= 2) {
				collapseOverflow();
				layoutCentered(getVisibleIndices());

			} else if (visibleCount > visibleItemLimit) {
				// Earlier overflow items are returned first, so the split is recomputed from the
				// full list.
				collapseOverflow();

				int count = 0;
				for (int i = 0; i < itemContainer.getChildCount(); i++) {
					View v = itemContainer.getChildAt(i);
					if (v.getVisibility() == View.VISIBLE) count++;
					// The visible item at position limit and everything after it move to the
					// overflow. For example, with a limit of 5 and 7 visible items, the 5th to 7th
					// move out and 4 stay, leaving the 5th slot for the more button.
					if (count > visibleItemLimit - 1) {
						if (v.getId() != R.id.file_action_button_more) {
							overflowItems.add(v);
						}
					}
				}

				// The more button is inflated and appended once. After that it stays in
				// itemContainer and is only shown or hidden.
				if (moreButton == null) {
					LayoutInflater inflater = LayoutInflater.from(getContext());
					moreButton = inflater.inflate(R.layout.file_action_icon2, null);
					// onClick acts on this button only if the inflated view's id is
					// file_action_button_more.
					moreButton.setOnClickListener(this);

					itemContainer.addView(moreButton);
				}
				// The popup and its vertical container are created once and reused by every later
				// overflow.
				if (overflowPopup == null) {
					overflowContainer = new LinearLayout(getContext());
					overflowContainer.setOrientation(LinearLayout.VERTICAL);

					overflowPopup = new PopupWindow(overflowContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
					overflowPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_card_with_shadow));
					overflowPopup.setOutsideTouchable(true);

					overflowPopup.setContentView(overflowContainer);
					overflowPopup.setAnimationStyle(R.style.Animation_OverflowMenu);
				}
				moreButton.setVisibility(View.VISIBLE);

				for (int i = 0; i < overflowItems.size(); i++) {
					View v = (View) overflowItems.get(i);

					itemContainer.removeView(v);

					// Each moved item fills the popup's width and gets an equal weight share of
					// its height, which onClick sets to the button height times the visible count.
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
					params.weight = 1;
					overflowContainer.addView(v, params);
				}

				centerItems(getVisibleIndices());

			} else {
				collapseOverflow();

				centerItems(getVisibleIndices());
			}
		}
	}

	// //////////////////////////////////////////////////
	// Center menu buttons.
	// //////////////////////////////////////////////////

	private void layoutCentered(ArrayList visibleIndices) {
		// Each item gets a base width of 28 dp, for example 56 px at density 2.0, plus weight 1
		// for the extra space.
		float scale = getContext().getResources().getDisplayMetrics().density;
		int buttonSize = (int) (28 * scale);
		itemContainer.setGravity(Gravity.CENTER);

		for (int i = 0; i < visibleIndices.size(); i++) {
			int index = (Integer) visibleIndices.get(i);
			View v = itemContainer.getChildAt(index);

			LayoutParams params = new LayoutParams(buttonSize, LayoutParams.MATCH_PARENT, 1);

			itemContainer.updateViewLayout(v, params);
		}

		// The fillers are added only after the loop, because the indices were taken before they
		// existed and inserting them earlier would shift those indices.
		View view1 = new View(getContext());
		View view2 = new View(getContext());
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		itemContainer.addView(view1, 0, params);
		itemContainer.addView(view2, params);

		// A single item is surrounded by four weighted fillers instead of two. It then receives
		// only a fifth of the spare width on top of its 28 dp.
		if (visibleIndices.size() == 1) {
			View view3 = new View(getContext());
			View view4 = new View(getContext());
			itemContainer.addView(view3, 0, params);
			itemContainer.addView(view4, params);
		}
	}

	private void collapseOverflow() {
		// Hiding the more button and emptying the popup container detaches the overflow items, so
		// they can be added back to the bar.
		if (moreButton != null) moreButton.setVisibility(View.GONE);
		if (overflowContainer != null) overflowContainer.removeAllViews();

		// With a more button, items go back in before the container's last child. That child is
		// the more button unless something was added after it.
		int targetIndex = -1;
		if (moreButton != null) {
			targetIndex = itemContainer.getChildCount() - 1;
			if (targetIndex < 0) targetIndex = -1;
		}
		// Inserting at one fixed index while walking the list backwards keeps the items in their
		// original order.
		for (int i = overflowItems.size() - 1; i >= 0; i--) {
			View v = (View) overflowItems.get(i);
			itemContainer.addView(v, targetIndex);
		}
		overflowItems.clear();
	}

	private void centerItems(ArrayList visibleIndices) {
		// Every visible item gets zero width and weight 1, so the items share the width evenly.
		// For example, 4 visible items in 400 px get 100 px each.
		itemContainer.setGravity(Gravity.CENTER);

		for (int i = 0; i < visibleIndices.size(); i++) {
			int index = (Integer) visibleIndices.get(i);
			View v = itemContainer.getChildAt(index);

			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

			itemContainer.updateViewLayout(v, params);
		}
	}

	private int countVisibleItems() {
		int cnt = 0;
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			View v = itemContainer.getChildAt(i);
			// The more button is skipped so it never counts toward the limit it is compared with.
			if (v.getId() == R.id.file_action_button_more) continue;
			if (v.getVisibility() == View.VISIBLE) cnt++;
		}
		for (int i = 0; i < overflowItems.size(); i++) {
			View v = (View) overflowItems.get(i);
			if (v.getVisibility() == View.VISIBLE) cnt++;
		}
		return cnt;
	}

	private void resetItemLayout(ArrayList visibleIndices) {
		itemContainer.setGravity(Gravity.CENTER);

		for (int i = 0; i < visibleIndices.size(); i++) {
			int index = (Integer) visibleIndices.get(i);
			View v = itemContainer.getChildAt(index);

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

			v.setPadding(0, 0, 0, 0);

			itemContainer.updateViewLayout(v, params);
		}
	}

	/**
	 * Returns positions as they are when called. They become stale once children are inserted or
	 * removed, which is why callers use them immediately.
	 */
	private ArrayList getVisibleIndices() {
		ArrayList indices = new ArrayList();
		int childCount = itemContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = itemContainer.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE) {
				indices.add(i);
			}
		}
		return indices;
	}

	// //////////////////////////////////////////////////
	// Dismiss the overflow popup when one of its items is clicked.
	// //////////////////////////////////////////////////

	public final void dismissOverflow(View clickedView) {
		// The list is created with the field and never null. A non-empty list means rearrangeItems
		// has already created overflowPopup.
		if (overflowItems != null) {
			int clickedId = clickedView.getId();

			for (int i = 0; i < overflowItems.size(); i++) {
				View v = (View) overflowItems.get(i);
				if (clickedId == v.getId()) {
					overflowPopup.dismiss();
					break;
				}
			}
		}
	}

	// //////////////////////////////////////////////////
	// Implement View.OnClickListener.
	// //////////////////////////////////////////////////

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the more button is handled here. Subclasses call this first and then handle their
		// own ids.
		if (id == R.id.file_action_button_more) {
			if (overflowPopup != null && overflowPopup.isShowing()) {
				overflowPopup.dismiss();
			} else {
				int visibleCount = 0;
				for (int i = 0; i < overflowItems.size(); i++) {
					View menu = (View) overflowItems.get(i);
					int visibility = menu.getVisibility();
					if (visibility == View.VISIBLE) {
						visibleCount++;
					}
				}

				// When no overflow item is visible, the popup is not shown at all.
				if (visibleCount == 0) {
					return;
				}

				// The popup is sized to the more button: same width, and its height times the
				// visible count. For example, 3 visible items under a 48-pixel button give a
				// 144-pixel popup.
				int width = v.getWidth();
				int height = v.getHeight() * visibleCount;
				overflowPopup.setWidth(width);
				overflowPopup.setHeight(height);

				overflowPopup.showAsDropDown(v);
			}
		}
	}

	// //////////////////////////////////////////////////
	// Public methods.
	// //////////////////////////////////////////////////

	@Override
	public void addView(View v) {
		// Every addView overload adds to itemContainer, not to this bar, and makes the child
		// long-clickable with onLongClick as the tooltip handler.
		itemContainer.addView(v);

		v.setLongClickable(true);
		v.setOnLongClickListener(this);
	}

	@Override
	public void addView(View v, int index) {
		itemContainer.addView(v, index);

		v.setLongClickable(true);
		v.setOnLongClickListener(this);
	}

	@Override
	public void addView(View v, int width, int height) {
		itemContainer.addView(v, width, height);

		v.setLongClickable(true);
		v.setOnLongClickListener(this);
	}

	@Override
	public void addView(View v, int index, ViewGroup.LayoutParams params) {
		itemContainer.addView(v, index, params);

		v.setLongClickable(true);
		v.setOnLongClickListener(this);
	}

	@Override
	public void addView(View v, ViewGroup.LayoutParams params) {
		itemContainer.addView(v, params);

		v.setLongClickable(true);
		v.setOnLongClickListener(this);
	}

	/**
	 * The base class only records the flag. EditorFileActionMenuBar also changes its button's
	 * visibility.
	 */
	public void setExtMenuVisible(boolean visible) {
		extMenuVisible = visible;
	}

	// //////////////////////////////////////////////////
	// Show content description as a Toast on long click.
	// //////////////////////////////////////////////////

	@Override
	public boolean onLongClick(View v) {
		boolean handled = false;

		CharSequence description = v.getContentDescription();
		// Without a content description, nothing is shown and the long click is reported as not
		// handled.
		if (!TextUtils.isEmpty(description)) {
			int[] location = new int[2];
			Rect frame = new Rect();

			v.getLocationOnScreen(location);
			v.getWindowVisibleDisplayFrame(frame);

			Context context = getContext();
			int half = v.getHeight() / 2;
			int itemCenter = location[1] + half;
			Point screenSize = ManagerUtils.getScreenSize(context);
			int statusBarHeight = ManagerUtils.getStatusBarHeight(context);

			// Any tooltip still showing is cancelled, so repeated long presses do not queue
			// toasts.
			if (tooltipToast != null) {
				tooltipToast.cancel();
			}

			tooltipToast = Toast.makeText(context, description, Toast.LENGTH_SHORT);
			int xPos = location[0];

			// For example, with a 1200-pixel frame and a 48-pixel item at screen y 100, the center
			// is 124. That is below 1200, so the toast is placed from the top, one item height
			// above it, at y 52.
			if (itemCenter < frame.height()) {
				int yPos = location[1] - v.getHeight();
				tooltipToast.setGravity(Gravity.TOP | Gravity.LEFT, xPos, yPos);
			} else {
				int bottomToolbar = 0;
				int screenHeight = screenSize.y;
				// The gap under the frame counts as a bottom bar only if the frame plus the status
				// bar is shorter than the screen and the frame ends above the screen's bottom. For
				// example, a 1920-pixel screen with frame bottom 1776 gives 144, so the toast sits
				// 192 px up from the bottom for a 48-pixel item.
				if (frame.height() + statusBarHeight < screenHeight && frame.bottom < screenHeight) {
					bottomToolbar = screenSize.y - frame.bottom;
				}
				int yPos = bottomToolbar + v.getHeight();
				tooltipToast.setGravity(Gravity.BOTTOM | Gravity.LEFT, xPos, yPos);
			}

			tooltipToast.show();
			handled = true;
		}

		return handled;
	}
}
