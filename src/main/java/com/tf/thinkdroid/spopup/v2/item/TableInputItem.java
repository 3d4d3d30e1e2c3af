package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.spopup.v2.item.colorchooser.TableInputView;

/*
 * An item wrapping a {@link TableInputView}.
 */

public final class TableInputItem extends BaseItem {
	
	// variables
	private TableInputView tableView;
	
	/**
	 * constructor
	 * @param mContext
	 * @param who
	 */
	public TableInputItem(Context mContext, int who) {
		super(mContext, who);
	}
	
	/** {@inheritDoc} */
	@Override
	public void layout() {
		// A new view is built on every layout; onAction before layout throws on the null view.
		tableView = new TableInputView(mContext, getActionId());
	}
	
	/** {@inheritDoc} */
	@Override
	public View getView() {
		return tableView;
	}

	/** {@inheritDoc} */
	@Override
	public void onAction(Object arg) {
		// Applies whatever the user entered in the table view.
		tableView.dismiss();
	}
}
