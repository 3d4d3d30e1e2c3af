/*
 * A two-part popup item whose icon click updates the item's highlight and then dispatches an
 * action through BaseItem.onAction. setClick installs the listener. The listener first sets the
 * container backgrounds and selection from the icon's current selected state. It then chooses the
 * action id, and for one case an argument, from mItemType, that same state, and mValue or mObject.
 */
package com.tf.thinkdroid.write.ni.widget.item;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.common.util.FontNameUtils;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.ListItem;
import com.tf.thinkdroid.spopup.v2.item.TextListItem;
import com.tf.thinkdroid.spopup.v2.item.TwoPartItem;

public class WriteEditorTwoPartButtonItem extends TwoPartItem {
	public WriteEditorTwoPartButtonItem(Context context, int mode, int itemType,
			int actionId) {
		super(context, mode, itemType, actionId);
	}

	public WriteEditorTwoPartButtonItem(Context context, int mode, int itemType,
			int actionId, String text) {
		super(context, mode, itemType, actionId, text);
	}

	/** Replaces the icon's click handling once the item is laid out (see TwoPartItem.layout). */
	public void setClick() {
		// The listener reads mIcon.isSelected() but never changes it, so both branches depend on
		// state set elsewhere.
		mIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mIcon.isSelected()) {
					mLeftViewContainer.setBackgroundResource(0);
					mArrowContainer.setBackgroundResource(0);
					mTwoPartContainerLayout.setSelected(false);
				} else {
					// The unselected branch highlights only the left part, using a drawable
					// resource id, and marks the whole layout selected.
					mLeftViewContainer
							.setBackgroundResource(2130838673);
					mArrowContainer.setBackgroundResource(0);
					mTwoPartContainerLayout.setSelected(true);
					mLeftViewContainer.setSelected(true);
					mArrowContainer.setSelected(false);
				}

				// For type 2, a selected icon sends mActionId. Otherwise a non-zero mValue wins;
				// when mValue is 0, the code falls back to mActionId. Any other item type updates
				// the visuals only.
				if (mItemType == 2) {
					if (mIcon.isSelected()) {
						BaseItem.onAction(mContext, mActionId, null);
					} else {
						if (mValue != 0) {
							BaseItem.onAction(mContext, mValue, null);
						} else {
							BaseItem.onAction(mContext, mActionId, null);
						}
					}
				} else if (mItemType == 3) {
					// For type 3 with an unselected icon, the action comes from mObject. A null
					// mObject falls back to mActionId.
					if (mIcon.isSelected()) {
						BaseItem.onAction(mContext, mActionId, null);
					} else {
						if (mObject != null) {
							if (mObject instanceof TextListItem) {
								// A full-width TextListItem keeps mActionId and passes its text,
								// converted by FontNameUtils.toWindowsFontName, as the argument.
								// Any other TextListItem sends its own action id with no argument.
								if (((TextListItem) mObject).isFullWidth()) {
									BaseItem.onAction(mContext, mActionId,
											FontNameUtils
													.toWindowsFontName(((TextListItem) mObject).getText()));
								} else {
									BaseItem.onAction(mContext,
											((TextListItem) mObject).getActionId(), null);
								}
							} else if (mObject instanceof ListItem) {
								// Reached only when mObject is not a TextListItem. An mObject that
								// is neither type dispatches nothing.
								BaseItem.onAction(mContext,
										((ListItem) mObject).getActionId(), null);
							}
						} else {
							BaseItem.onAction(mContext, mActionId, null);
						}
					}
				}
			}
		});
	}
}
