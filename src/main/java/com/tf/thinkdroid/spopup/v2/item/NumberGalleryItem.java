/*
 * Offers a number in one of two views: a horizontally scrolling gallery of labels, or a plain text
 * view when a value is not among the labels. User changes in either view become actions. The
 * labels live in values, reversed for mirrored layouts, and selectedIndex points into them.
 * inputMode tells which view currently fills the container. layout() must run before setSelected
 * or setSingleEnabled can do anything, because it builds the container and the
 * NumberPickerGallery, which in turn creates the adapter. Gallery selections and increment and
 * decrement send actions through performAction, which suppressActions can block. Tapping the
 * centred label or the text view notifies each ItemSelectionListener with -1.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class NumberGalleryItem extends BaseItem {
	public static final String[] fractionLabels = new String[128];
	public static final String[] numberLabels;
	NumberGalleryAdapter adapter;
	private LinearLayout container;
	protected TextView inputView;
	// 2 while the gallery is shown, 3 while free text is shown
	protected int inputMode;
	/**
	 * Cleared when indexOfValue fails to parse. In text mode, decrement and increment look at it
	 * before touching the text.
	 */
	protected boolean valid;
	protected NumberPickerGallery picker;
	/**
	 * Any nonzero value stops performAction from sending actions, including those from gallery
	 * scrolling.
	 */
	public int suppressActions;
	protected int selectedIndex;
	protected ArrayList values;
	Resources resources;

	// Labels in steps of 0.25 and the whole numbers 1 to 320
	static {
		int fractionCount = 0;
		float fraction = 0.25F;
		for (fractionCount = 0; fractionCount < 128; fractionCount++) {
			// Steps of 0.25 are exact in binary floating point, so the labels read "0.25", "0.5",
			// "0.75", "1.0" up to "32.0" with no rounding drift.
			fractionLabels[fractionCount] = String.valueOf(fraction);
			fraction = (float) ((double) fraction + 0.25D);
		}

		numberLabels = new String[320];
		int count = 0;
		while (count < 320) {
			numberLabels[count] = String.valueOf(count + 1);
			count++;
		}
	}

	/**
	 * A null label array falls back to numberLabels; any other array, fractionLabels included,
	 * becomes the value list.
	 */
	public NumberGalleryItem(Context cx, String[] labels, int actionID) {
		super(cx, actionID);

		this.suppressActions = 0;
		this.selectedIndex = 0;
		this.inputMode = 2;
		this.valid = true;
		this.adapter = null;

		this.mContext = cx;
		this.resources = this.mContext.getResources();

		if (labels != null)
			setValues(labels);

		if (labels == fractionLabels)
			setValues(fractionLabels);

		if (labels == null)
			setValues(numberLabels);

		RtlUtils.needsMirroring(this.mContext);
	}

	/**
	 * Compares numbers, not text, so "1.0" built from a Float matches the label "1". A null or
	 * non-numeric value, or a non-numeric label, throws inside the loop and yields -1 with valid
	 * cleared. With an empty list the loop parses nothing and returns -1 with valid unchanged.
	 */
	private int indexOfValue(String value) {
		int index = -1;
		try {
			for (int i = 0; i < this.values.size(); i++) {
				Double temp = (double) Double.valueOf((String) this.values
						.get(i));
				Double selValue = (double) Double.valueOf(Double
						.parseDouble(value));
				if (temp.equals(selValue)) {
					index = i;
					break;
				}
			}
		} catch (Exception e) {
			index = -1;
			this.valid = false;
		}
		return index;
	}

	/**
	 * Under mirroring the labels are stored last-first. With numberLabels, index 0 then holds
	 * "320" and index 319 holds "1".
	 */
	private void setValues(String[] valueList) {
		this.values = new ArrayList();
		int length = valueList.length;
		int i;

		if (RtlUtils.needsMirroring(this.mContext)) {
			for (i = length - 1; i >= 0; i--)
				this.values.add(valueList[i]);
		} else {
			for (i = 0; i < length; i++)
				this.values.add(valueList[i]);
		}
	}

	public final String getDisplayValue() {
		// In text mode the text view's content is returned, not a label, so a value that matched
		// no label comes back as it was shown.
		if (this.inputMode == 3) {
			return this.inputView.getText().toString();
		}
		return String.valueOf(this.values.get(this.selectedIndex));
	}

	@Override
	public final void setSelected(Object value) {
		// Only the base state changes until layout() has built the container.
		super.setSelected(value);
		if (this.container != null) {
			String textInput = null;

			// Types other than String, Integer and Float give null, which indexOfValue turns into
			// -1, so the value is shown in text mode.
			if ((value instanceof String)) {
				textInput = (String) value;
			} else if ((value instanceof Integer)) {
				textInput = Integer.toString(((Integer) value).intValue());
			} else if ((value instanceof Float)) {
				textInput = Float.toString(((Float) value).floatValue());
			} else {
				textInput = null;
			}

			this.selectedIndex = indexOfValue(textInput);
			if ((this.picker != null) && (this.selectedIndex >= 0)) {
				// The gallery is re-added only when an earlier text-mode value replaced it.
				if (this.container.indexOfChild(this.picker) == -1) {
					this.container.removeAllViews();
					this.container.addView(this.picker);
				}
				this.inputMode = 2;
				this.picker.item.adapter.notifyDataSetChanged();
				// selectedIndex is stored before this call, so the selection callback that follows
				// finds an equal position and sends no action.
				this.picker.setSelection(this.selectedIndex);
			} else {
				this.container.removeAllViews();
				// The text view is created once and reused for every later value that matches no
				// label.
				if (this.inputView == null) {
					this.inputView = new TextView(this.mContext);
					this.inputView.setLayoutParams(new Gallery.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							this.resources
									.getDimensionPixelSize(R.dimen.control_base_widhei)));
					this.inputView.setGravity(Gravity.CENTER);
					this.inputView
							.setTextColor(this.resources
									.getColor(R.color.spopup_item_color_combobox_text));
					this.inputView.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP,
							this.resources.getInteger(R.integer.fm_text_size));

					this.inputView.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							// Tapping the text view reports position -1 with this item's action id
							// to each ItemSelectionListener.
							if (mListeners != null) {
								Iterator iter = mListeners.iterator();
							    while (iter.hasNext()) {
								PopupEventListener property = (PopupEventListener) iter
										.next();
								if ((property instanceof ItemSelectionListener)) {
									((ItemSelectionListener) property)
											.onItemSelected(-1, getActionId());
								}
							    }
							}
						}
					});
				}
				this.inputView.setText(textInput);
				this.container.addView(this.inputView);
				this.inputMode = 3;
			}
		}
	}

	public final void decrement(int disabledAction) {
		int size;
		// In gallery mode an index below 0 is changed to 1; otherwise the neighbour index is
		// stored and shown.
		if (this.inputMode == 2) {
			size = this.selectedIndex - 1;
			if (size < 0) {
				this.selectedIndex = 1;
			} else {
				this.selectedIndex = size;
			}
			if (this.picker != null)
				this.picker.setSelection(this.selectedIndex);
		} else {
			size = 0;
			if (this.inputView != null && !this.valid) {
				StringBuilder local = new StringBuilder(this.inputView.getText());
				size = local.length();
				if (size > 0 && local.charAt(size - 1) == '+') {
					local.deleteCharAt(size - 1);
				}
			}
		}
		// The action goes out in both modes, with no parameter, unless suppressActions is nonzero.
		performAction(disabledAction, null);
	}

	protected final void performAction(int disabledAction, Object param) {
		if (this.suppressActions == 0)
			onAction(this.mContext, disabledAction, param);
	}

	public final void increment(int disabledAction) {
		int size;
		if (this.inputMode == 2) {
			// Example: with 320 labels, index 319 plus one reaches 320, which is out of range, so
			// the index becomes 318.
			size = this.selectedIndex + 1;
			// An index past the end is changed to size - 2; otherwise the next index is used.
			if (size >= this.values.size()) {
				this.selectedIndex = (this.values.size() - 2);
			} else {
				this.selectedIndex = size;
			}
			if (this.picker != null)
				this.picker.setSelection(this.selectedIndex);
		} else {
			size = 0;
			if (this.inputView != null && !this.valid) {
				StringBuilder local = new StringBuilder(this.inputView.getText());
				size = local.length();
				if (size > 0 && local.charAt(size - 1) == '+') {
					local.deleteCharAt(size - 1);
				}
			}			
		}
		performAction(disabledAction, null);
	}

	@Override
	public final Object getSelected() {
		// The label at selectedIndex counts only while the gallery is on screen. In text mode, or
		// before layout, the base class's stored value is returned.
		return this.picker != null && this.picker.isShown() ? this.values
				.get(this.selectedIndex) : super.getSelected();
	}

	@Override
	public final View getView() {
		return this.container;
	}

	@Override
	public final void layout() {
		this.container = new LinearLayout(this.mContext);

		this.container.setFocusable(true);

		// Zero width with weight 1 lets the container take whatever space a horizontal parent
		// leaves over.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				this.resources.getDimensionPixelSize(R.dimen.control_base_widhei),
				1.0F);

		this.container.setPaddingRelative(this.resources
				.getDimensionPixelSize(R.dimen.horizontal_rl_padding), 0,
				this.resources
						.getDimensionPixelSize(R.dimen.horizontal_rl_padding),
				0);

		this.container.setLayoutParams(params);
		// Building the gallery also stores a new adapter in this item, which setSelected later
		// refreshes through picker.item.adapter.
		this.picker = new NumberPickerGallery(this, this.mContext);
		this.picker.setLayoutParams(new android.widget.Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				this.resources.getDimensionPixelSize(R.dimen.control_base_widhei)));
		this.container.addView(this.picker);

		super.layout();
	}

	@Override
	public final void setSingleEnabled(boolean enabled) {
		if (this.container != null) {
			this.container.setEnabled(enabled);
			// Each child is enabled on its own, because enabling the container does not reach the
			// gallery or the text view inside it.
			if (this.container.getChildCount() > 0) {
				View child = null;
				int i = 0;
				while (i < this.container.getChildCount()) {
					child = this.container.getChildAt(i);
					child.setEnabled(enabled);
					i++;
				}
			}

			if (enabled)
				this.container.setAlpha(1.0F);
			else {
				this.container.setAlpha(0.45F);
			}
		}
		super.setSingleEnabled(enabled);
	}

	public static class NumberPickerGallery extends Gallery {
		final NumberGalleryItem item;

		public NumberPickerGallery(NumberGalleryItem par1, Context cx) {
			super(cx);
			this.item = par1;

			// A newly constructed Gallery has no adapter, so the first branch is the one that
			// normally runs.
			if (getAdapter() == null) {
				this.item.adapter = new NumberGalleryAdapter(par1);
				setAdapter(this.item.adapter);
			} else {
				Log.e("NumberPickerItem", "adapter update ?");
			}

			setHorizontalFadingEdgeEnabled(true);
			setFadingEdgeLength(this.item.resources
					.getDimensionPixelSize(R.dimen.gallery_item_fading_edge_length));
			setCallbackDuringFling(false);
			setSpacing((int) this.item.resources
					.getDimension(R.dimen.gallery_item_spacing));
			setLongClickable(true);
			setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public final boolean onItemLongClick(AdapterView parent, View v,
						int position, long id) {
					item.showToast(v);
					Log.e("NumberGalleryItem", "onItemLogClick");
					// Returning false leaves the long press unconsumed after the toast is shown.
					return false;
				}
			});
			setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public final void onItemClick(AdapterView parent, View v, int position, long id) {
					// Only a tap on the label that is already selected notifies listeners; a tap
					// on another position is left to the selection listener below.
					if ((position == item.selectedIndex) && (item.mListeners != null)) {
						Iterator iter = item.mListeners.iterator();
					    while (iter.hasNext()) {
							PopupEventListener listener = (PopupEventListener) iter.next();
							if ((listener instanceof ItemSelectionListener)) {
								((ItemSelectionListener) listener).onItemSelected(-1, item.getActionId());
							}
						}
					}
				}
			});
			setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public final void onItemSelected(AdapterView parent, View v,
						int position, long id) {
					// The equality check keeps setSelection calls from setSelected, increment and
					// decrement, which store the index first, from sending a second action. A user
					// scroll to position 5 stores 5 and sends the label at index 5 as the action
					// parameter.
					if (item.selectedIndex != position) {
						item.selectedIndex = position;
	                    item.performAction(
						item.getActionId(),
	                    String.valueOf(item.values
								.get(item.selectedIndex)));
					}
				}

				@Override
				public final void onNothingSelected(AdapterView adapterview) {
				}
			});
		}

		// Replaces the fling speed with fixed values so each fling moves a steady distance
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Example: a speed of magnitude below 4000 becomes 400 or -400, so -3500 becomes -400.
			// Faster flings become 1900 when positive and -2020 when negative, so 6000 becomes
			// 1900.
			float tempVelocity = velocityX;
			return super
					.onFling(
							e1,
							e2,
							(Math.abs(tempVelocity) < 4000.0D ? tempVelocity < 0.0F ? -400.0F
									: 400.0F
									: tempVelocity < 0.0F ? -2020.0F : 1900.0F),
							velocityY);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// A disabled gallery still consumes every touch, so it neither scrolls nor lets
			// touches reach views behind it.
			if (isEnabled()) {
				return super.onTouchEvent(e);
			}
			return true;
		}
	}
}
