/*
 * A Google online file list in which a check box toggles the row's checked state and becomes the
 * remembered selection. The previous pick's selected flag is cleared. Each selection change and
 * each finished listing asks the hosting GoogleOnlineActivity to update its top menu. Directory
 * changes set the refresh flag on the GoogleOnlineFileSystemView before listing, and that flag
 * decides between the static cache and a fresh fetch from Google.
 */
package com.tf.thinkdroid.manager.online.google;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.online.google.GoogleRootFile;
import com.tf.thinkdroid.manager.online.OnlineFileListView;
import com.tf.thinkdroid.manager.online.OnlineService;

import java.util.ArrayList;

/**
 * 
 * Content live Google Online View
 * 
 */
public class GoogleOnlineFileListView extends OnlineFileListView {

	/**
	 * Item from the last check-box selection; it is null after an unselect.
	 */
	private FileListItem selectedItem;

	public GoogleOnlineFileListView(Context context, MessageHandler msgHandler) {
		super(context, msgHandler);
	}
	

	public void onCheckBoxSelected(View view, int position) {
		// The row's checked state is flipped: a checked row becomes unchecked and an unchecked one
		// becomes checked.
		FileListItem item = super.getItem(position);
		((ListView) this.listView).setItemChecked(position,
				this.isItemChecked(position) ? false : true);

		// Clears the previous item's selected flag, and getSelectedItemList reads that flag, so
		// the old pick drops out of the selection.
		if (selectedItem != null) {
			selectedItem.selected = false;
		}

		selectedItem = item;
		((GoogleOnlineActivity) this.getContext()).updateTopMenu();
	}

	
	public void onCheckBoxUnselected(View view, int position) {
		selectedItem = null;
		((GoogleOnlineActivity) this.getContext()).updateTopMenu();		
	}
	
	
	@Override
	public FileListItem getCurrentItem() {
		// Result is the first flagged item in adapter order, or null when none is flagged; the
		// scan runs twice per call.
		return this.getSelectedItemList().size() > 0 ? this.getSelectedItemList().get(0) : null;
	}

	
	/**
	 * Get selected item information
	 * 
	 */
	public ArrayList<FileListItem> getSelectedItemList() {
		ArrayList<FileListItem> result = new ArrayList<FileListItem>();
		// Every adapter row is scanned and null rows are skipped; when nothing is flagged the
		// result is an empty list, not null.
		for (int i = 0; i < this.listView.getCount(); i++) {
			FileListItem item = (FileListItem) this.listView.getAdapter().getItem(i);
			if (item != null && item.selected) {
				result.add(item);
			}
		}
		return result;
	}

	
	public boolean isItemChecked(int position) {
		return ((ListView) this.listView).isItemChecked(position);
	}

	
	public void onClickCheckBox(int position, boolean isCheck) {
		((ListView) this.listView).setItemChecked(position, isCheck);
	}

	
	public String getOnlineTag() {
		return "google";
	}

	
	@Override
	protected IFileSystemView createFileSystemView() {
		return new GoogleOnlineFileSystemView(this);
	}

	
	@Override
	public IFile createRootDir() {
		return GoogleRootFile.getInstance();
	}

	
	@Override
	public void changeDirectory(IFile dir) {
		// Defaults refresh to true, so a plain directory change always fetches from the server and
		// replaces that folder's cached child list.
		this.changeDirectory(dir, true);
	}

	
	@Override
	public void changeDirectory(IFile dir, boolean refresh) {
		// The flag must be set before super.changeDirectory starts the listing, because listFiles
		// reads it. The cast relies on createFileSystemView returning this type.
		GoogleOnlineFileSystemView wfsv = (GoogleOnlineFileSystemView) this.getFileSystemView();
		wfsv.setRefresh(refresh);
		super.changeDirectory(dir);
	}
	
	
	@Override
	public void listFilesFinished(ListFilesEvent event) {
		super.listFilesFinished(event);
		this.msgHandler.showToast(this.getDirectoryPath(this.currentDir));
		
		// The top-menu update is posted through the message handler rather than run inside this
		// callback.
		this.msgHandler.post(new Runnable() {
			public void run() {
				((GoogleOnlineActivity) GoogleOnlineFileListView.this.getContext()).updateTopMenu();
			}
		});
	}


	@Override
	protected ListArrayAdapter<FileListItem> createFileListAdapter() {
		return new GoogleOnlineFileListAdapter(this.getContext(), this);
	}

	
	@Override
	protected OnlineService getOnlineService() {
		// Uses the same "google" key that getOnlineTag returns and that the sort preference is
		// read under.
		return OnlineService.getService("google");
	}
	
	
	@Override
	protected int getSortBy() {
		return ManagerPreferences.getInstance(this.getContext()).getSortBy("google");
	}
	
}
