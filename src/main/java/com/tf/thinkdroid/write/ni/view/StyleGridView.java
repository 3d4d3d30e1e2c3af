/*
 * Shows a list of style entries as single-line text cells in a two-column grid inside a sweepable
 * popup. The adapter and click listener both read the same styles list held by this view, and a
 * click passes the picked entry's name to BaseItem.onAction. Touches on the grid go through a
 * SweepableTouchListener bound to this view. The grid's height is worked out once, from the entry
 * count at construction, so later changes to the list do not resize it.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.ni.StyleInfo;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.popup.SweepableTouchListener;
import com.tf.thinkdroid.common.widget.popup.SweepableView;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

/**
 * Popup grid of the document's paragraph styles, each shown by its name at its font size; tapping
 * one applies it to the selection (action 8888099 with the style name).
 */
public class StyleGridView extends SweepableView {
	public static final int COLUMN_COUNT = 2;
	private static final int PADDING = 5;

	final AbstractWriteActivity mWriteActivity;
	private final ArrayList<StyleInfo> styles;
	private final GridView gridItems;

	public StyleGridView(AbstractWriteActivity activity, ArrayList<StyleInfo> styles) {
		super(activity);
		mWriteActivity = activity;
		// A null list becomes an empty one, so getCount returns 0 and the grid gets zero rows and
		// zero height.
		this.styles = styles != null ? styles : new ArrayList<StyleInfo>();

		// 48dp in pixels, used both for each cell's height and for the grid height below.
		final int cellHeight = DeviceUtils.dpToPx(activity, 48);
		gridItems = new GridView(activity);
		gridItems.setNumColumns(COLUMN_COUNT);
		gridItems.setVerticalSpacing(PADDING);
		gridItems.setHorizontalSpacing(PADDING);
		gridItems.setGravity(Gravity.CENTER);
		gridItems.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridItems.setAdapter(new BaseAdapter() {
			public int getCount() {
				return StyleGridView.this.styles.size();
			}

			public Object getItem(int position) {
				return StyleGridView.this.styles.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				StyleInfo style = StyleGridView.this.styles.get(position);
				// A recycled view is used only if it is a TextView, and every property is set
				// again, so a reused cell keeps nothing from its previous style.
				TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mWriteActivity);
				text.setText(style.name);
				text.setTextColor(Color.BLACK);
				text.setBackgroundColor(Color.WHITE);
				text.setSingleLine(true);
				text.setGravity(Gravity.CENTER_VERTICAL);
				// Sizes are in points; a size of zero or below falls back to 10.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PT, style.size > 0 ? style.size : 10);
				text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
				return text;
			}
		});
		gridItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseItem.onAction(mWriteActivity, 8888099, StyleGridView.this.styles.get(position).name);
			}
		});
		gridItems.setOnTouchListener(new SweepableTouchListener(this));

		// the grid shows every row without scrolling inside the popup
		int rows = (this.styles.size() + COLUMN_COUNT - 1) / COLUMN_COUNT;
		// Rows round up: 5 styles in 2 columns give (5 + 1) / 2 = 3 rows, so the height is 3 *
		// (cellHeight + 5).
		addView(gridItems, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				rows * (cellHeight + PADDING)));
	}

	/** The grid of the style cells. */
	public GridView getGridItems() {
		return gridItems;
	}

	@Override
	protected View getContentsView() {
		// The popup's content is this view itself, which holds the grid.
		return this;
	}
}
