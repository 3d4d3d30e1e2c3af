/*
 * Abstract online counterpart of ExtendedFileListView. It keeps the same type and multiSelect
 * state, attaches the inherited empty view to the list, and leaves the row-control callbacks empty
 * for subclasses to override.
 */
package com.tf.thinkdroid.launcher.file;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.online.OnlineFileListView;

public abstract class ExtendedOnlineFileListView extends OnlineFileListView {

	protected int type;
	protected boolean multiSelect= false;

	public ExtendedOnlineFileListView(Context context,MessageHandler msgHandler) {
		super(context,msgHandler);
		
		listView.setEmptyView(emptyView);
	}

	public ExtendedOnlineFileListView(Context context,MessageHandler msgHandler, int type) {
		this(context, msgHandler);
		// Like the local view, type is only stored here and not read in this class.
		this.type = type;
	}
	
	public boolean isMultiSelect() {
		return this.multiSelect; 
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	
	public void onMoreClick(View v,int position){}

	public void onCheckBoxSelected(View v,int position){}
	
	public void onCheckBoxUnselected(View v,int position){}
}
