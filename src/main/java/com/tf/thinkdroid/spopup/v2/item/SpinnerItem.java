/*
 * Wraps an Android Spinner as a popup item: it keeps a list of choices (font entries, image
 * choices or resource entries), builds a horizontal container around the spinner in layout(), and
 * hands the list to SpinnerItemAdapter for row views. The fromUser flag is shared with the
 * adapter. The adapter raises it when drop-down rows are built, and the selection listener fires
 * onAction only while it is raised, then lowers it. setSelected(Object) lowers the flag before
 * selecting, so the spinner callback it triggers does not count as a user action.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.tf.thinkdroid.common.util.FontNameUtils;
import com.tf.thinkdroid.spopup.v2.item.spinner.FontSpinnerItem;
import com.tf.thinkdroid.spopup.v2.item.spinner.ResourceSpinnerItem;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerChoice;

import java.util.ArrayList;

/**
 * Spinner Item.
 */
public class SpinnerItem extends BaseItem {

	private String description; // content description
	
	/**
	 * When true the container and spinner fill the parent's width; when false the container wraps
	 * its content and the spinner gets a fixed width dimension.
	 */
	private boolean wide = true;

	private Spinner spinner;

	/**
	 * Index of the current choice in items; set to -1 by setSelected(-1) and updated by every
	 * selection callback.
	 */
	int selectedIndex = 0;

	/**
	 * The items of spinner.
	 */
	protected ArrayList items = null;

	/**
	 * Resources of the context.
	 */
	Resources resources;

	/**
	 * the spinner is from User or not.
	 */
	protected boolean fromUser = false;

	private ImageView icon;

	/**
	 * ArrayAdapter.
	 */
	ArrayAdapter adapter;

	/**
	 * Attached to the spinner; returns true so the long press is consumed once the toast is shown.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public final boolean onLongClick(View v) {
			showToast(v);
			return true;
		}
	};

    private LinearLayout container;
    
    @Override
    public void setSelected(Object obj) {
    	super.setSelected(obj);
    	// Before layout there is no spinner, so only the base state is updated.
    	if (spinner == null) return;
    	if (obj instanceof String) {
    		// Font names are compared in converted form, the same form the adapter displays; the
    		// first FontSpinnerItem whose label matches wins, and no match leaves the selection
    		// unchanged.
    		String name = FontNameUtils.toLiberationName((String)obj);
    		
			for(int i = 0; i < items.size(); i++) {
				if (((items.get(i)) instanceof FontSpinnerItem)
						&& (((FontSpinnerItem)(items.get(i))).label.equals(name))) {
					selectedIndex = i;
					// Lowered before setSelection so the onItemSelected callback it triggers does
					// not send an action.
					fromUser = false;
					spinner.setSelection(selectedIndex);
					break;
				}
			}
			return;
    	}
    	else if (obj instanceof Integer) {
    		int value = (Integer)obj;
    		// -1 clears selectedIndex without moving the spinner.
    		if (value == -1) {
    			selectedIndex = -1;
    			return;
    		}
    		else {
    			// Integer values match a SpinnerChoice by key or a ResourceSpinnerItem by
    			// position; e.g. value 3 selects the first entry whose key, or position, is 3.
    			for(int i = 0; i < items.size(); i++) {
    				if (((items.get(i)) instanceof SpinnerChoice)) {
    					if (((SpinnerChoice)(items.get(i))).key == value) {
    						selectedIndex = i;
    						fromUser = false;
    						spinner.setSelection(selectedIndex);
    						break;
    					}
    				}
    				else if (((items.get(i)) instanceof ResourceSpinnerItem)) {
    					if (((ResourceSpinnerItem)(items.get(i))).position == value) {
    						selectedIndex = i;
    						fromUser = false;
    						spinner.setSelection(selectedIndex);
    						break;
    					}
    				}
    			}
    			return;
    		}
    	}
    }

    public SpinnerItem(Context context, int actionName, boolean wide, String description) {
		super(context, actionName);
    	this.mContext = context;
    	resources = context.getResources();
    	items = new ArrayList();
		this.wide = wide;
    	this.description = description;
    }

    /**
     * Builds choices from two parallel resource-id arrays, pairing entries at the same index; if
     * the lengths differ the list stays empty.
     */
    private SpinnerItem(Context context, int[] items1, int key, int[] items2) {
    	super(context, key);
    	this.mContext = context;
    	resources = context.getResources();
    	items = new ArrayList();
		if (items1.length == items2.length) {
			boolean isRes;
			for (int i = 0; i < items1.length; ++i) {
				// strings starting with "res/" denote image choices
				isRes = (resources.getString(items1[i])).startsWith("res/");
				if (isRes) {
					SpinnerChoice spinnerChoice = new SpinnerChoice(
							items1[i], items2[i]);
					items.add(spinnerChoice);
				} else {
					ResourceSpinnerItem resourceSpinnerItem = new ResourceSpinnerItem(
							mContext, items1[i], items2[i]);
					items.add(resourceSpinnerItem);
				}
			}
		}
    }

    public SpinnerItem(Context context, int[] items1, int key, int[] items2, int reversed, String description) {
    	// Builds the choice list through the private constructor, then sets the content
    	// description.
    	this(context, items1, 8888163, items2);
    	this.description = description;
    }

    /**
     * Get selected object
     */
	@Override
	public Object getSelected() {
		// Reports the spinner's own position as an Integer, or 0 before layout.
		if (spinner != null) {
			return Integer.valueOf(spinner.getSelectedItemPosition());
		}
		return Integer.valueOf(0);
	}

	/**
	 * Get view
	 */
	@Override
	public View getView() {
		return container;
	}

	@Override
	public void layout() {
		container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams containerLp;
		LinearLayout.LayoutParams spinnerLp;
		// Both branches use the same container and spinner heights; only the widths differ.
		if (wide) {
			containerLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(int) resources.getDimension(2131296541));
			spinnerLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					resources.getDimensionPixelSize(2131296688));
		} else {
			containerLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) resources.getDimension(2131296541));
			spinnerLp = new LinearLayout.LayoutParams(
					resources.getDimensionPixelSize(2131296690),
					resources.getDimensionPixelSize(2131296688));
		}
		container.setLayoutParams(containerLp);
		container.setGravity(Gravity.CENTER);

		spinnerLp.bottomMargin = resources
				.getDimensionPixelSize(2131296695);

		spinner = new Spinner(mContext);
		spinner.setContentDescription(description);
		spinner.setBackgroundDrawable(resources
				.getDrawable(2130838700));

		// The adapter keeps a reference to this item and works on the same items list.
		adapter = new SpinnerItemAdapter(this, mContext,
				android.R.layout.simple_spinner_item,
				items);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnLongClickListener(longClickListener);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public final void onItemSelected(AdapterView parent, View v,
					int pos, long id) {
				// Asks the adapter to redraw its rows before the selection is handled.
				adapter.notifyDataSetChanged();
				Object item = items.get(pos);
				selectedIndex = pos;
				// Only a selection made after the drop-down was shown, with fromUser raised by the
				// adapter, sends an action; the flag is lowered afterwards so the next
				// programmatic change stays silent.
				if (fromUser) {
					if (item instanceof FontSpinnerItem) {
						// Font choices send this item's action id with the label converted to the
						// Windows font name; image choices send their value and resource entries
						// their flags as the action id, with no extra data.
						String label = FontNameUtils
								.toWindowsFontName(((FontSpinnerItem) item).label);
						onAction(mContext, mActionId, label);
					} else if (item instanceof SpinnerChoice) {
						onAction(mContext, ((SpinnerChoice) item).value, null);
					} else if (item instanceof ResourceSpinnerItem) {
						onAction(mContext, ((ResourceSpinnerItem) item).flags,
								null);
					}
					fromUser = false;
				}
			}

			@Override
			public final void onNothingSelected(AdapterView parent) {
			}
		});
		container.addView(spinner, spinnerLp);
		super.layout();
	}

	/**
	 * When disabled, the spinner is dimmed to 45% opacity and made unclickable so it cannot open;
	 * enabling restores full opacity.
	 */
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (container != null) container.setEnabled(b);
		if (icon != null) {
			if (b) {
				icon.setAlpha(1.0f);
			} else {
				icon.setAlpha(0.45f);
			}
			icon.setEnabled(b);
		}
		if (spinner != null) {
			if (b) {
				spinner.setAlpha(1.0f);
			} else {
				spinner.setAlpha(0.45f);
			}
			spinner.setEnabled(b);
			spinner.setClickable(b);
		}
	}
    
}
