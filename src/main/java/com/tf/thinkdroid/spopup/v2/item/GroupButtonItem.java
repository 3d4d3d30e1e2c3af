/*
 * Wraps one action id and one icon as a square image button that shows a selection state and shows
 * its description in a toast on long press. The button exists only after layout() runs. Until then
 * getView returns null, isSelected answers from the base class, and setSelected and
 * setSingleEnabled update only the base state. The nested view reads the icon id and the resources
 * from its owning item, and getPosition reports the item's group index.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

public final class GroupButtonItem extends BaseItem {
	private Context context;
	public int groupIndex;
	private String description;
	int iconId = -1;
	private GroupButtonItemView button = null;
	Resources resources;

	public GroupButtonItem(Context cx, int iconId, int actionID) {
		this(cx, iconId, actionID, -1);
	}

	/**
	 * Items built through this path have group index -1 and no description, so their view gets no
	 * content description of its own.
	 */
	private GroupButtonItem(Context cx, int iconId, int actionID, int groupIndex) {
		super(cx, actionID);

		this.context = cx;
		this.resources = this.context.getResources();
		this.groupIndex = -1;
		this.iconId = iconId;
	}

	public GroupButtonItem(Context cx, int iconId, int actionID, int groIndex,
			String desc) {
		super(cx, desc, actionID);

		this.context = cx;
		this.resources = this.context.getResources();
		this.groupIndex = groIndex;
		this.iconId = iconId;
		this.description = desc;
	}

	public static int actionIdOf(GroupButtonItem bitem) {
		return bitem.mActionId;
	}

	public GroupButtonItem(Context cx, int iconId, int actionId, String desc) {
		this(cx, iconId, actionId, -1, desc);
	}

	@Override
	public final View getView() {
		return this.button;
	}

	@Override
	public final boolean isSelected() {
		// Before layout() there is no button, so the flag kept by the base class answers instead.
		return this.button != null ? this.button.isSelected() : super
				.isSelected();
	}

	@Override
	public final void layout() {
		this.button = new GroupButtonItemView(this, this.context);
		this.button.setContentDescription(this.description);
		this.button
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public final boolean onLongClick(View v) {
						GroupButtonItem.this.showToast(v);
						return true;
					}
				});

		super.layout();
	}

	@Override
	public final void setSelected(boolean selected) {
		// The base state is set first, so it holds even when layout() has not yet created the
		// button.
		super.setSelected(selected);

		if (this.button != null)
			this.button.setSelected(selected);
	}

	@Override
	public final void setSingleEnabled(boolean enabled) {
		if (this.button != null) {
			this.button.setEnabled(enabled);
			// Besides refusing input, a disabled button is dimmed to 45% opacity and goes back to
			// full opacity when enabled.
			if (enabled)
				this.button.setAlpha(1.0F);
			else {
				this.button.setAlpha(0.45F);
			}
		}
		super.setSingleEnabled(enabled);
	}

	public static class GroupButtonItemView extends ImageButton {
		public final GroupButtonItem item;

		public GroupButtonItemView(GroupButtonItem par1, Context cx) {
			super(cx);

			this.item = par1;

			// Width and height both come from one dimension, which gives a square button.
			int widhei = (int) this.item.resources
					.getDimension(R.dimen.group_button_widhei);

			setImageDrawable(this.item.resources.getDrawable(this.item.iconId));
			setBackgroundResource(ThemeResources.getBackgroundIcon());

			setLayoutParams(new ViewGroup.LayoutParams(widhei, widhei));
		}

		public final int getPosition() {
			return this.item.groupIndex;
		}
	}
}
