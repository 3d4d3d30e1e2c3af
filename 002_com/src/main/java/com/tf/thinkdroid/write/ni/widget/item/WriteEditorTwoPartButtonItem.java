package com.tf.thinkdroid.write.ni.widget.item;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.spopup.v2.item.ActionItemValue;
import com.tf.thinkdroid.spopup.v2.item.ItemActionHandler;
import com.tf.thinkdroid.spopup.v2.item.TextItemValue;
import com.tf.thinkdroid.spopup.v2.item.TwoPartButtonItem;

public class WriteEditorTwoPartButtonItem extends TwoPartButtonItem {
	public WriteEditorTwoPartButtonItem(Context context, int mode, int itemType,
			int actionId) {
		super(context, mode, itemType, actionId);
	}

	public WriteEditorTwoPartButtonItem(Context context, int mode, int itemType,
			int actionId, String text) {
		super(context, mode, itemType, actionId, text);
	}

	@Override
	public void setClick() {
		mIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mIcon's selected state is only read here, never changed, so this branch and the
				// dispatch below see the same state on each click.
				if (mIcon.isSelected()) {
					mLeftViewContainer.setBackgroundResource(0);
					mArrowContainer.setBackgroundResource(0);
					mTwoPartContainerLayout.setSelected(false);
				} else {
					mLeftViewContainer
							.setBackgroundResource(2130838673);
					mArrowContainer.setBackgroundResource(0);
					mTwoPartContainerLayout.setSelected(true);
					mLeftViewContainer.setSelected(true);
					mArrowContainer.setSelected(false);
				}

				// When the icon is selected, both item types fire mActionId with no argument;
				// otherwise the stored value picks the action.
				if (mItemType == 2) {
					if (mIcon.isSelected()) {
						ItemActionHandler.onAction(mContext, mActionId, null);
					} else {
						// A zero mValue counts as unset and falls back to mActionId.
						if (mValue != 0) {
							ItemActionHandler.onAction(mContext, mValue, null);
						} else {
							ItemActionHandler.onAction(mContext, mActionId, null);
						}
					}
				} else if (mItemType == 3) {
					if (mIcon.isSelected()) {
						ItemActionHandler.onAction(mContext, mActionId, null);
					} else {
						if (mObject != null) {
							if (mObject instanceof TextItemValue) {
								// Full-width text is passed as the argument to mActionId; other
								// text fires its own action id.
								if (((TextItemValue) mObject).isFullWidth()) {
									ItemActionHandler.onAction(mContext, mActionId,
											com.tf.thinkdroid.common.util.CommonUtils
													.toActionArgument(((TextItemValue) mObject).getText()));
								} else {
									ItemActionHandler.onAction(mContext,
											((TextItemValue) mObject).getActionId(), null);
								}
							} else if (mObject instanceof ActionItemValue) {
								ItemActionHandler.onAction(mContext,
										((ActionItemValue) mObject).getActionId(), null);
							}
						} else {
							ItemActionHandler.onAction(mContext, mActionId, null);
						}
					}
				}
			}
		});
	}
}
