/*
 * File list view for the "webtop" service with check-box selection. The adapter's check-box clicks
 * arrive here; selecting an item clears the previously selected one, and each change calls the
 * activity's updateTopMenu. The selected items are found by scanning the adapter's selected flags,
 * and the same root path, refresh handling and directory toast are used as in
 * TFOnlineFileListView.
 */
package com.tf.thinkdroid.manager.online.tf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineRootFile;
import com.tf.thinkdroid.manager.online.OnlineFileListView;
import com.tf.thinkdroid.manager.online.OnlineService;

import java.util.ArrayList;

public class TFOnlineFileListView2 extends OnlineFileListView {
	/**
	 * Last item checked through its check box; onCheckBoxSelected clears its flag when another
	 * item is checked.
	 */
	private FileListItem selectedItem;

	public TFOnlineFileListView2(Context context, MessageHandler handler) {
		super(context, handler);
	}

	/**
	 * The adapter sets the new item's flag before calling here, so clearing the old item leaves
	 * just the new one selected.
	 */
	public void onCheckBoxSelected(View v, int position) {
		FileListItem fileListItem = super.getItem(position);
		((ListView) listView).setItemChecked(position, !isItemChecked(position));

		// only one item stays selected at a time
		if (selectedItem != null) {
			selectedItem.selected = false;
		}
		selectedItem = fileListItem;

		((TFOnlineActivity) getContext()).updateTopMenu();
	}

	public void onCheckBoxUnselected(View v, int position) {
		selectedItem = null;
		((TFOnlineActivity) getContext()).updateTopMenu();
	}

	/**
	 * Returns the first selected item in adapter order, or null when nothing is selected.
	 */
	@Override
	public FileListItem getCurrentItem() {
		return getSelectedItemList().size() > 0 ? getSelectedItemList().get(0) : null;
	}

	/**
	 * Builds a new list on each call by scanning every adapter row; rows that are null or not
	 * selected are skipped.
	 */
	public ArrayList<FileListItem> getSelectedItemList() {
		ArrayList<FileListItem> itemList = new ArrayList<FileListItem>();

		for (int i = 0; i < listView.getCount(); i++) {
			FileListItem itemBuffer = ((FileListItem) (listView.getAdapter().getItem(i)));
			if (itemBuffer != null && itemBuffer.selected) {
				itemList.add(itemBuffer);
			}
		}

		return itemList;
	}

	public boolean isItemChecked(int position) {
		return ((ListView) listView).isItemChecked(position);
	}

	public void onClickCheckBox(int position, boolean checked) {
		((ListView) listView).setItemChecked(position, checked);

	}

	@Override
	protected IFileSystemView createFileSystemView() {
	    return new TFOnlineFileSystemView(this);
	}

	@Override
	protected IFile createRootDir() {
	    SmbLogin smb = (SmbLogin) OnlineService.getService("webtop").getLogin();
	    String rootPath = smb.getLoginInfo().getLoginDomain().getURL() + "/files/m";
	    return new TFOnlineRootFile(rootPath);
	}

	@Override
	public void changeDirectory(IFile dir) {
	    changeDirectory(dir, true);
	}
	
	/**
	 * The refresh flag is set on the file system view before the superclass changes directory, so
	 * that listing sees it.
	 */
	@Override
	public void changeDirectory(IFile dir, boolean isRefresh) {
	    TFOnlineFileSystemView wfsv = (TFOnlineFileSystemView) getFileSystemView();
	    wfsv.setRefresh(isRefresh);
	    super.changeDirectory(dir);
	}

	@Override
	public void listFilesFinished(ListFilesEvent e) {
	    super.listFilesFinished(e);
	    msgHandler.showToast(getDirectoryPath(currentDir));
	    // The menu update is posted to the message handler instead of being run directly, so it
	    // runs after the current message.
	    msgHandler.post(new Runnable() {
	        
	        @Override
	        public void run() {
	            ((TFOnlineActivity)getContext()).updateTopMenu();
	        }
	    });
	}

	/**
	 * Links the adapter back to this view for the check-box callbacks.
	 */
	@Override
	protected ListArrayAdapter<FileListItem> createFileListAdapter() {
	    return new TFOnlineFileListAdapter(getContext(), this);
	}

	@Override
	protected int getSortBy() {
	    return ManagerPreferences.getInstance(getContext()).getSortBy("webtop");
	}

	@Override
	protected OnlineService getOnlineService() {
	    return OnlineService.getService("webtop");
	}
}
