package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.CalcColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.support.SupportBaseItem;

/**
 * Packs the owner's items into horizontal rows, starting a new row when the width or item count
 * runs out, with separator views between rows.
 */
public final class SubTabActionContent$SubTabActionContentView extends LinearLayout {
	private Context context;
	final SubTabActionContent owner; // enclosing instance

	public SubTabActionContent$SubTabActionContentView(SubTabActionContent subTabActionContent, Context context) {
		super(context);
		owner = subTabActionContent; // initiating the enclosing object
		this.context = context;

		buildRows();

		setProperties();
	}

	private void setProperties() {
		setFocusable(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}

	private void buildRows() {
		setOrientation(VERTICAL);

		int currentWidth = 0;
		int count = 0;
		Resources rs = getResources();

		int rowMaxWidth = rs.getDimensionPixelSize(2131296542);
		int rowMaxHeight = rs.getDimensionPixelSize(2131296541);
		int listCellHeight = rs.getDimensionPixelSize(2131296683);

		LinearLayout row = createRow(true);
		// WRAP_CONTENT by default; a single over-tall GalleryItem switches this to MATCH_PARENT
		// later on.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for(int i=0; i<owner.items.size();i++) {
			ListenableItem item = (ListenableItem)owner.items.valueAt(i);

			boolean paddRow = true;
			// flags[0] is this item's flag and flags[1] the previous item's flag, or 0 for the
			// first item; addSeparator uses them to decide whether the line shows.
			int flags[] = {owner.itemFlags.values[i], 0};
			if(i>0) {
				flags[1] = owner.itemFlags.values[i-1];
			}

			item.layout();
			View itemView = item.getView();
			ViewGroup.LayoutParams params = itemView.getLayoutParams();

			if(params==null) {
				params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			}

			// A full-width item always starts its own row, and it counts as rowMaxWidth so the
			// next item also wraps.
			if(params.width == LayoutParams.MATCH_PARENT) {
				if(count>0) {
					addSeparator(row, flags);
					row = createRow(false);

					count = 0;
					currentWidth = 0;
				}

				currentWidth += rowMaxWidth;
				paddRow = false;
			}
			else if(params.width == LayoutParams.WRAP_CONTENT) {
				Rect measuredSize = DeviceUtils.measureView(itemView);

				currentWidth += measuredSize.right;

				if(item instanceof AbstractItemGridView) {
					row.setPaddingRelative(0, 0, 0, 0);
				}
			}
			else {
				currentWidth += params.width;
			}

			// A negative height means MATCH_PARENT or WRAP_CONTENT. Lists get one cell height per
			// entry, and a removable empty list still keeps room for one cell.
			if(params.height<0) {
				if(item instanceof ItemList) {
					int itemCount = ((ItemList)item).getCount();
					if(itemCount<=0 && ((ItemList)item).removable) {
						itemCount = 1;
					}
					row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listCellHeight*itemCount));
					row.setPaddingRelative(0,0,0,0);
					row.setId(R.id.sp_listitem_delbtn_wrapping_layout);
				}
				else {
					Rect measuredSize = DeviceUtils.measureView(itemView);

					// An item taller than the row limit starts a new row that is sized to the
					// item, unless the row is still empty.
					if(measuredSize.bottom>rowMaxHeight) {
						if(count>0) {
							//add current row to the pane
							addSeparator(row, flags);

							//re-init values for next row
							row = createRow(paddRow);
							row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, measuredSize.bottom));
							count = 0;
							if(params.width>0) {
								currentWidth = params.width;
							}
							else {
								currentWidth = rowMaxWidth;
							}
						}
						else {
							if(item instanceof GalleryItem) {
								row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
								setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							} else {
								row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, measuredSize.bottom));
							}
						}
					}
				}
			}
			else if(params.height>rowMaxHeight) {
				if(count>0) {
					//add separator
					//take the user defined width and height
					addSeparator(row, flags);

					//re-init values for row
					//Make the row to take the params'width as width of the row.
					row = createRow(paddRow);
					row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, params.height));
					count = 0;
					if(params.width>0) {
						currentWidth = params.width;
					}
					else {
						currentWidth = rowMaxWidth;
					}
				}
				else {
					row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, params.height));
				}
			}

			// Wrap when width overflows or the row already holds more than six items; currentWidth
			// restarts at this item's width.
			if(currentWidth>rowMaxWidth || count>6) {
				//add separator
				addSeparator(row, flags);

				//create a new row
				//count, width and so on are reset.
				row = createRow(paddRow);
				count = 0;
				if(params.width>0) {
					currentWidth = params.width;
				}
				else {
					currentWidth = rowMaxWidth;
				}

			}

			if(item instanceof TabbedColorChooserItem) {
				row.setId(R.id.palette_container);
			}
			if((item instanceof SupportBaseItem)
					|| (item instanceof AbstractItemGridView)
					|| (item instanceof GalleryItem)
					|| (item instanceof CalcColorChooserItem)
					) {
				row.setPaddingRelative(0,0,0,0);
			}
			if(item instanceof LabeledButtonItem) {
				int buttonRowHeight = rs.getDimensionPixelSize(2131296632);
				row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,buttonRowHeight));
			}

			if(item instanceof AbstractItemGridView) {
				row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			}

			if(item instanceof TextItem) {
				row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				row.setMinimumHeight(rs.getDimensionPixelSize(2131296552));
			}

			row.addView(itemView);
			count++;
		}

		// The last row is added whenever it holds at least one item. An empty row is dropped.
		if(count<=0) {
			return;
		}
		addView(row);
	}

	private void addSeparator(LinearLayout row, int flags[]) {
		int mHeight = getResources().getDimensionPixelSize(2131296548);

		View separator = new View(context);
		ViewGroup.LayoutParams sepParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		separator.setLayoutParams(sepParams);
		separator.setBackgroundResource(2131427468);

		// Bit 2 of the current flag or bit 1 of the previous flag makes the line visible;
		// otherwise it is transparent.
		if(	(flags[0]&2)==0 && (flags[1]&1)==0) {
			separator.setBackgroundColor(0);
		}
		else {
			separator.setBackgroundColor(owner.separatorColor);
		}

		// Each row is committed to this view here, before its separator, so every row except the
		// last is added through this method.
		addView(row);
		addView(separator);
	}

	private RTLSupportLinearLayout createRow(boolean paddingRequired) {
		Resources rs = getResources();

		int rowMaxHeight = rs.getDimensionPixelSize(2131296541);
		int compactHeight = rs.getDimensionPixelSize(2131296552);
		int rowHeight = rowMaxHeight;

		int rowSidePadding = rs.getDimensionPixelSize(2131296546);
		int rowSidePaddingRight = rs.getDimensionPixelSize(2131296547);

		//if this is compact, the row should be short
		if(!owner.compact) {
			// Compact rows use the shorter height; padding applies only when asked for.
			rowHeight = rowMaxHeight;
		}
		else {
			rowHeight = compactHeight;
		}

		RTLSupportLinearLayout row = new RTLSupportLinearLayout(context);

		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
		row.setLayoutParams(params);

		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		if(paddingRequired) {
			row.setPaddingRelative(rowSidePadding, 0, rowSidePaddingRight, 0);
		}
		else {
			row.setPaddingRelative(0, 0, 0, 0);
		}

		return row;
	}
}
