/*
 * Supplies row views for SpinnerItem's spinner from the owner's items list, which it also uses for
 * count and item lookup. Drop-down rows and most closed-spinner rows go through bindView. bindView
 * inflates one row layout holding a label and an icon and shows whichever suits the item type.
 * Building a drop-down row raises the owner's fromUser flag, which the owner's selection listener
 * reads to tell user picks from programmatic ones.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.common.font.AndroidFontMappingTable;
import com.tf.thinkdroid.common.text.TextTypefaces;
import com.tf.thinkdroid.common.util.FontNameUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.spopup.v2.item.spinner.FontSpinnerItem;
import com.tf.thinkdroid.spopup.v2.item.spinner.ResourceSpinnerItem;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerChoice;

import java.util.ArrayList;

final class SpinnerItemAdapter extends ArrayAdapter {

	final SpinnerItem owner;

	/**
	 * User text scale from the configuration, read once at construction; getView divides by it.
	 */
	private float fontScale = 0;

	public SpinnerItemAdapter(SpinnerItem spinnerItem, Context context, int textResourceId, ArrayList items) {
		super(context, android.R.layout.simple_spinner_item, items);
		this.owner = spinnerItem;
		// Points the owner at the same list the ArrayAdapter was given, so both see one set of
		// choices.
		owner.items = items;
		fontScale = owner.resources.getConfiguration().fontScale;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Object item = owner.items.get(position);   

		// Items that are both FontSpinnerItem and ResourceSpinnerItem get a row built here only
		// when no view is recycled; a recycled view is returned as it is. All other items are
		// bound through bindView.
		if (item instanceof FontSpinnerItem && item instanceof ResourceSpinnerItem) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)owner.mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(2130903177, null);
				TextView label = (TextView) convertView.findViewById(2131494088);
				// Sizes in sp are multiplied by fontScale when drawn, so dividing first keeps this
				// label at the configured size; e.g. 14 / 1.3 ≈ 10.8 sp, drawn at about 14.
				label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)owner.resources.getInteger(2131230749) / fontScale);
				// Right-to-left locales right-align the label; otherwise it keeps the default
				// horizontal gravity.
				if (RtlUtils.isRtl(owner.mContext)) {
					label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				} else {
					label.setGravity(Gravity.CENTER_VERTICAL);
				}
				
				if (item instanceof FontSpinnerItem) {
					String labelText = AndroidFontMappingTable.getFontName(((FontSpinnerItem) item).label);
					labelText = FontNameUtils.toLiberationName(labelText);
					label.setText(labelText);
					label.setVisibility(TextView.VISIBLE);
					if (((FontSpinnerItem) item).value == -1) {
						label.setTextColor(owner.resources.getColor(2131427498));
					} else {
						label.setTextColor(owner.resources.getColor(2131427499));	
					}
					if (!((FontSpinnerItem) item).enabled) {
						label.setTypeface(TextTypefaces.getTypeface(labelText));
					}
					
				} else if (item instanceof ResourceSpinnerItem) {
					label.setText(((ResourceSpinnerItem) item).label);
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, 
							FrameLayout.LayoutParams.WRAP_CONTENT);
					label.setLayoutParams(fl);
					label.setVisibility(TextView.VISIBLE);
					label.setVisibility(TextView.INVISIBLE);
				}
			}
		} else { //SpinnerChoice
			convertView = bindView(position, convertView);
		}
		
		return convertView;
	}

	/**
	 * Reuses the row's SpinnerViewHolder from its tag when a view is recycled; otherwise it
	 * inflates the row and stores a new holder in the tag. It then fills the label or the icon
	 * according to the item type.
	 */
	private View bindView(int position, View convertView) {
		Object item = owner.items.get(position);
		SpinnerViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)owner.mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(2130903177, null);
			holder = new SpinnerViewHolder();
			holder.label = (TextView) convertView.findViewById(2131494088);
			holder.icon = (ImageView) convertView.findViewById(2131494089);
			convertView.setTag(holder);
		} else {
			holder = (SpinnerViewHolder) convertView.getTag();
		}

		TextView label = holder.label;
		ImageView icon = holder.icon;

		// Unlike getView, this size is not divided by fontScale, so it follows the user's text
		// scale.
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)owner.resources.getInteger(2131230749));
		if (RtlUtils.isRtl(owner.mContext)) {
			label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		} else {
			label.setGravity(Gravity.CENTER_VERTICAL);
		}

		if (item instanceof FontSpinnerItem) {
			// Font labels are mapped to a display name and then to the converted form that
			// setSelected(Object) also compares against.
			String labelText = AndroidFontMappingTable.getFontName(((FontSpinnerItem) item).label);
			labelText = FontNameUtils.toLiberationName(labelText);
			label.setText(labelText);
			label.setVisibility(TextView.VISIBLE);
			// A value of -1 gets a different text colour from every other font entry.
			if (((FontSpinnerItem) item).value == -1) {
				label.setTextColor(owner.resources.getColor(2131427498));
			} else {
				label.setTextColor(owner.resources.getColor(2131427499));	
			}
			// Font entries whose enabled flag is false are drawn in the typeface looked up by
			// their own name.
			if (!((FontSpinnerItem) item).enabled) {
				label.setTypeface(TextTypefaces.getTypeface(labelText));
			}

		} else if (item instanceof SpinnerChoice) {
			icon.setImageResource(((SpinnerChoice) item).key);
			icon.setContentDescription(((SpinnerChoice) item).text);
			icon.setVisibility(ImageView.VISIBLE);
			// INVISIBLE rather than GONE, so the hidden label still keeps its space in the row.
			label.setVisibility(TextView.INVISIBLE);

		} else if (item instanceof ResourceSpinnerItem) {
			label.setText(((ResourceSpinnerItem) item).label);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			label.setLayoutParams(fl);
			label.setVisibility(TextView.VISIBLE);
			icon.setVisibility(ImageView.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public final int getCount() {
		return owner.items.size();
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows are built only when the list is opened, so the next selection is treated
		// as coming from the user.
		owner.fromUser = true;
		return bindView(position, convertView);
	}

	/**
	 * get item
	 */
	@Override
	public final Object getItem(int position) {
		return owner.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids.
		return position;
	}
}
