/*
 * Browses the local file system as a FileListView and serves as its own IFileSystemView. listFiles
 * runs a LocalListFilesAction on a new background thread. When that action finishes,
 * listFilesFinished builds list items, adding an up-directory entry unless the root is shown, and
 * posts through msgHandler to replace the adapter contents, sort and refresh. changeDirectory maps
 * root-equivalent paths to ROOT_DIR, falls back to the root when the target is missing, saves the
 * working directory in preferences and updates the path TextView. The multiSelect flag is read by
 * ExtendedFileListAdapter, and the row-control hooks are left empty for subclasses.
 */
package com.tf.thinkdroid.launcher.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.ManagerEnvironment;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.local.LocalListFilesAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileListItem;

import java.util.ArrayList;

public class ExtendedFileListView extends FileListView implements ListFilesAction.ListFilesListener, IFileSystemView {

	/**
	 * Stored by the three-argument constructor; nothing in this class reads it.
	 */
	protected int type;
	protected View naviView;
	protected MessageHandler msgHandler;
	protected boolean multiSelect= false;

	public ExtendedFileListView(Context context,MessageHandler msgHandler) {
		super(context);
		this.msgHandler = msgHandler;

		listView.setEmptyView(emptyView);
		listView.setScrollingCacheEnabled(false);
	}

	/**
	 * Instantiates a new extended file list view.
	 * 
	 * @param context the context
	 * @param type the type
	 * @param msgHandler the msg handler
	 */
	public ExtendedFileListView(Context context,MessageHandler msgHandler, int type) {
		this(context, msgHandler);
		this.type = type;
	}

	@Override
	protected IFile createRootDir() {
		return ManagerEnvironment.getLocalRootFile();
	}

	@Override
	protected int getSortBy() {
		// The sort order comes from the preference stored under the "local" key.
		return ManagerPreferences.getInstance(getContext()).getSortBy("local");
	}

	@Override
	protected IFileSystemView createFileSystemView() {
		return this;
	}

	@Override
	public void listFiles(IFile parent, IFileFilter filter) {
		ListFilesAction action = new LocalListFilesAction();
		action.setParent(parent);
		action.setFileFilter(filter);
		action.addListFilesListener(this);

		// Each call starts its own thread with no cancellation. Overlapping calls each post their
		// own refresh when they finish, and the last one to finish wins.
		Thread t = FileActionAdapter.createOnBackgroundThread(action);
		t.start();
	}

	@Override
	protected IFileFilter getFileFilter() {
		final IFileFilter stdFilter = new IFileFilter() {
			public boolean accept(IFile file) {
				// The cast assumes every file offered to the filter is a LocalFile.
				LocalFile f = (LocalFile) file;

				// Read for each file tested, so a preference change applies to the next listing.
				// When hidden files are off, both OS-hidden files and paths that
				// ManagerUtils.isHiddenFile flags are dropped.
				boolean showHiddenFiles = ManagerPreferences.getInstance(getContext()).showHiddenFiles();
				return showHiddenFiles || !(f.isHidden() || ManagerUtils.isHiddenFile(f.getPath()));
			}
		};

		return stdFilter;
	}

	public void setNaviView(View pathView) {
		this.naviView = pathView;
	}

	public View getNaviView() {
		return naviView;
	}
	
	
	/**
	 *멀티셀릭트 모드 여부
	 */
	public boolean isMultiSelect() {
		return this.multiSelect; 
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	
	public void onMoreClick(View v,int position){}

	public void onCheckBoxSelected(View v,int position){}
	
	public void onCheckBoxUnselected(View v,int position){}
	
	public void updateEmptyPreview() {
	}

	public void updatePreview(FileListItem itemView) {
	}

	public void changeDirectory(IFile file) {

		String navi = file.getPath();

		// Swapping in the ROOT_DIR instance lets the identity check below recognise the root. This
		// comparison ignores case.
		if (navi.equalsIgnoreCase(ROOT_DIR.getPath())) {
			file = ROOT_DIR;
		} else if (currentDir != null && ManagerEnvironment.confirmLocalRootDir(currentDir.getPath(), file.getPath())) {
			file = ROOT_DIR;
		}

		hideContextMenu();
		LocalFile test = (LocalFile) file;
		// A missing directory shows a toast and falls back to the root; a missing root only shows
		// the toast.
		if (!test.exists()) {
			String msg = String.format(getContext().getString(R.string.msg_file_not_found), file.getName());
			msgHandler.showToast(msg);
			// The recursion stops after one step: ROOT_DIR is passed, and if the root is missing
			// too, only the toast is shown.
			if (file != ROOT_DIR) {
				this.changeDirectory(ROOT_DIR);
			}
		} else {
			// The superclass changes the directory first; the working directory is saved only
			// after a successful change.
			super.changeDirectory(file);

			ManagerPreferences prefs = ManagerPreferences.getInstance(getContext());
			prefs.setLocalWorkingDirectory(file.getPath());

			if (getNaviView() != null) {
				updateNaviView(getNaviView(), file.getPath());
			}
		}
	}

	protected void updateNaviView(View naviView, String path) {
		TextView pathText = (TextView) naviView;
		pathText.setText(path);
	}

	/**
	 * Creates the file list item.
	 * 
	 * @return the file list item
	 */
	public FileListItem createFileListItem() {
		return new LocalFileListItem();
	}

	/**
	 * Creates the file item.
	 * 
	 * @param file the file
	 * @return the local file list item
	 */
	public FileListItem createFileItem(IFile file) {
		FileListItem fileListItem = super.createFileItem(file);
		// The cast holds only while createFileListItem produces LocalFileListItem instances.
		LocalFileListItem localFileListItem = (LocalFileListItem) fileListItem;
		updateDrmContent(localFileListItem);
		return localFileListItem;
	}

	/**
	 * Update drm content.
	 * 
	 * @param localFileListItem the local file list item
	 */
	public void updateDrmContent(LocalFileListItem localFileListItem) {
		if (localFileListItem.file.isDirectory()) {
		}
	}
	
	/**
	 * Returns the list of selected items.
	 * 
	 * @return the selected list (ArrayList<FileListItem>)
	 */
	public ArrayList<FileListItem> getSelectedItemList() {
		ArrayList<FileListItem> list = new ArrayList<FileListItem>();

		FileListItem item;
		// Selection is read from each item's selected flag, which the adapter's checkbox
		// maintains. This is separate from the ListView checked state used by isItemChecked and
		// onClickCheckBox.
		for (int i=0; i<listView.getCount(); i++) {
		    item = (FileListItem) listView.getAdapter().getItem(i);
			if (item != null && item.selected ) {
				list.add(item);
			}
		}
		return list;
	}
	
	public boolean isItemChecked(int position){
		return ((ListView) listView).isItemChecked(position);
	}
	
	public void onClickCheckBox(int position,boolean checked){
		((ListView) listView).setItemChecked(position,checked);
	}
	
	public int getListViewCount(){
		return ((ListView) listView).getCount();
	}
	
	@Override
	protected Bitmap getThumbnail(IFile file) {
		// No thumbnails are produced for local files.
		return null;
	}

	@Override
	protected ListArrayAdapter<FileListItem> createFileListAdapter() {
		return new ExtendedFileListAdapter(getContext(), this);
	}
	
	public void showEmptyView() {
		super.showEmptyView();
		
		TextView emptyLabel = (TextView) this.getEmptyView().findViewById(R.id.empty_label);
	      
		// The empty label says there is no SD card when none is present, and otherwise that the
		// folder has no files.
		if (!ManagerUtils.isSdPresent()) {
			emptyLabel.setText(R.string.msg_no_sdcard);
		} else {
			emptyLabel.setText(R.string.msg_no_files);
		}
	}

	public void listFilesStarted(ListFilesEvent e) {

	}

	public void listFilesUpdated(ListFilesEvent e) {

	}

	public void listFilesFailed(ListFilesEvent e, int errorId) {

	}

	public void listFilesFinished(ListFilesEvent e) {
		ArrayList<IFile> files = e.getListFiles();

		// Items are built before posting so the adapter is changed only inside the posted
		// Runnable. For example, a subfolder with three files gives four items: the up entry plus
		// three files.
		final ArrayList<FileListItem> items = new ArrayList<FileListItem>();
		
		// This root check compares paths exactly, including case, unlike the case-insensitive
		// check in changeDirectory.
		if (!currentDir.getPath().equals(ROOT_DIR.getPath())) {
			FileListItem item = createUpDirectoryItem(currentDir);
			items.add(item);
		}

		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				FileListItem item = createFileItem(files.get(i));
				items.add(item);
			}
		}
		msgHandler.post(new Runnable() {
			public void run() {
				clear();
				// An empty list can occur only at the root, since any other folder gets the
				// up-directory entry.
				if(items.size() < 1) {
					showEmptyView();
				}else {
					for(FileListItem item : items) {
						addItem(item);
					}
					sort();
				}
				notifyDataSetChanged();
				// After every refresh, a toast shows the path of the current directory.
				msgHandler.showToast(currentDir.getPath());
				requestFocus();
			}
		});
	}

}
