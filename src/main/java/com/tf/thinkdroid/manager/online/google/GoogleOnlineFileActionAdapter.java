/*
 * Handles file operations on the Google online file list: popup-menu and top-menu clicks start
 * rename, copy, move, delete, new-folder and download, and listener objects react to each
 * operation's progress, failure and completion. The listeners keep the shared
 * GoogleOnlineFileSystemView cache in step with the server result, then post list changes through
 * msgHandler and show or hide the progress dialog and a toast. The create methods for rename,
 * copy, move and new folder return null, and only their listeners are built here, while delete
 * gets a GoogleDeleteAction. Failure callbacks map numeric error codes to messages, and code 2
 * also logs the service out.
 */
package com.tf.thinkdroid.manager.online.google;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MediaFileUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.CopyAction;
import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.MoveAction;
import com.tf.thinkdroid.manager.action.NewFolderAction;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.event.CopyEvent;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.action.event.MoveEvent;
import com.tf.thinkdroid.manager.action.event.NewFolderEvent;
import com.tf.thinkdroid.manager.action.event.RenameEvent;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.action.online.google.GoogleDeleteAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.google.GoogleFile;
import com.tf.thinkdroid.manager.online.OnlineFileActionAdapter;
import com.tf.thinkdroid.manager.online.OnlineService;

import java.io.File;
import java.util.Date;

public class GoogleOnlineFileActionAdapter extends OnlineFileActionAdapter implements UploadAction.UploadListener, NewFolderAction.NewFolderListener {
	
	// cancels the running action when a progress dialog is cancelled
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.i(getClass().getSimpleName(), "onCancel : " + dialog);
			if (currentAction != null) {
				currentAction.cancel();
			}
		}
	};
	
	public GoogleOnlineFileActionAdapter(Activity activity, MessageHandler msgHandler, OnlineService onlineService) {
		super(activity, msgHandler, onlineService);
		
		// Registers this adapter for the service's upload events, so uploadFinished below can
		// update the cache and the list.
		onlineService.setUploadCallBack(this);
	}
	
	/**
	 * popup menu
	 */
	public boolean onMenuItemClick(MenuItem mi) {
		// info.position indexes listView's items, and the clicked item is stored as the current
		// item before the switch so the chosen operation applies to it.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) mi.getMenuInfo();
		
		int currentPos = info.position;		
		FileListItem currentItem = listView.getItem(currentPos);

		listView.setCurrentItem(currentItem);
		
		// Id 2 opens rename dialog 7, id 3 opens the folder chooser for move with request code 2,
		// and id 4 opens it for copy with request code 3; onClick uses the same ids and codes.
		// setPackage keeps each chooser intent inside this app.
		switch (mi.getItemId()) {
		case 2:
			activity.showDialog(7);
			break;
		
		case 3:
			Intent moveIntent = ManagerUtils.createIntentForDiectoryChooser("google", activity.getString(R.string.move_title));
			moveIntent.setPackage(activity.getPackageName());
			activity.startActivityForResult(moveIntent, 2);			
			break;

		case 4:
			Intent copyIntent = ManagerUtils.createIntentForDiectoryChooser("google", activity.getString(R.string.copy_title));
			copyIntent.setPackage(activity.getPackageName());
			activity.startActivityForResult(copyIntent, 3);
			break;
		}
		
		// Every item, including the three handled above, is also passed to the base handling.
		return super.onMenuItemClick(mi);
	}
	
	@Override
	protected void errorNotFound(FileListItem item) {
		super.errorNotFound(item);
		// Besides the base handling, the missing file is dropped from the Google cache so the
		// cached listing no longer holds it.
		GoogleOnlineFileSystemView.removeCacheFile(item.file);
	}
	
	@Override
	protected IFile getIFile(String newDir) {
		// The last path segment is used as the file id. For example, for "/folder/id42"
		// lastIndexOf gives 7 and substring(8) is "id42". With no slash the index is -1 and the
		// whole string is used.
		int lastSplash = newDir.lastIndexOf("/");
		String destId = newDir.substring(lastSplash+1);
		return GoogleOnlineFileSystemView.getFile(destId);
	}
	
	@Override
	public void showProperties(FileListItem item) {
		// The name is always sent. Size is sent only for non-folders, formatted for display. The
		// modification time is sent only when it is positive, so 0 leaves it out.
		GoogleFile file = (GoogleFile) item.file;
		Intent intent = new Intent();
		intent.setAction("com.tf.intent.action.VIEW_PROPERTIES");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("filename", file.getName());
		if (!file.isDirectory()) {
			String fileSize = Formatter.formatFileSize(activity, file.getSize());
			intent.putExtra("filesize", fileSize);
		}
		
		long lastModified = file.getLastModified();
		if (lastModified > 0) {
			String date = ManagerUtils.formatDateAndTime(activity, new Date(lastModified));
			intent.putExtra("lastmodified", date);
		}
		
		intent.setPackage(activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.fileproperties)));
	}
	

	// *****************************************************************
	// rename
	// *****************************************************************	
	@Override
	protected RenameAction createRenameAction() {
		return null;
	}

	@Override
	protected RenameAction.RenameListener createRenameListener(FileListItem currentItem) {
		return new GoogleOnlineRenameListener(currentItem);
	}

	/**
	 * Keeps the list item so that a finished rename can change its name in place and a 404 can
	 * remove that same item.
	 */
	class GoogleOnlineRenameListener implements RenameAction.RenameListener {
		
		private FileListItem item;
		public GoogleOnlineRenameListener(FileListItem item) {
			this.item = item;
		}
		
		@Override
		public void renameStarted(RenameEvent e) {
			msgHandler.showProgressDialog(R.string.msg_processing, null);
		}

		@Override
		public void renameFailed(RenameEvent e, int errorCode) {
			
			// The list is redrawn even on failure, posted through msgHandler.
			msgHandler.post(new Runnable() {
				@Override
				public void run() {
					listView.notifyDataSetChanged();
				}
			});
			
			// Code 1 shows connection refused. Code 404 calls errorNotFound to drop the item and
			// its cache entry. Code 2 shows logged out and calls logout. Any other code shows the
			// generic rename failure. The dialog is hidden after every branch.
			if(errorCode == 1){
				msgHandler.showToast(R.string.msg_connection_refused);
			}else if(errorCode == 404){
				errorNotFound(item);
			}else if(errorCode == 2){
				 msgHandler.showToast(R.string.msg_loggedout_from_server);
				 onlineService.logout();
			}else{
				msgHandler.showToast(R.string.msg_rename_failed);
			}
			msgHandler.hideProgressDialog();
		}

		@Override
		public void renameFinished(RenameEvent e) {			
			GoogleFile srcFile = (GoogleFile) e.getSrcFile();
			String renameTo = e.getRenameTo();
			
			// Only the displayed name changes, so the list is re-sorted because the new name can
			// move the item's position.
			item.name = renameTo;
			
			msgHandler.post(new Runnable() {
				@Override
				public void run() {
					listView.sort();
					listView.notifyDataSetChanged();
				}
			});
	
			msgHandler.hideProgressDialog();
			msgHandler.showToast(R.string.msg_rename_completed);
		}

	}
	

	// *****************************************************************
	// delete
	// *****************************************************************	
	@Override
	protected DeleteAction createDeleteAction() {
		// The delete action uses the docs service of the service registered under "google", cast
		// to GoogleOnlineService, rather than the onlineService field.
		return new GoogleDeleteAction(((GoogleOnlineService)OnlineService.getService("google")).getDocsService());
	}

	@Override
	protected DeleteAction.DeleteListener createDeleteListener(FileListItem currentItem) {
		return new GoogleOnlineDeleteListener(currentItem);
	}

	class GoogleOnlineDeleteListener extends OnlineDeleteListener {

		public GoogleOnlineDeleteListener(FileListItem item) {
			super(item);
		}
		
		@Override
		public void deleteFinished(DeleteEvent e) {
			IFile file = e.getSrcFile();
			// The deleted file leaves the Google cache before the base handling of the finished
			// delete runs.
			GoogleOnlineFileSystemView.removeCacheFile(file);
			super.deleteFinished(e);
		}
	}	


	// *****************************************************************
	// upload
	// *****************************************************************	
	@Override
	public void openFile() {
	}
	
	@Override
	public void uploadPrepared(TransferEvent te) {
	}

	@Override
	public void uploadStarted(TransferEvent te) {
	}

	@Override
	public void uploadFailed(TransferEvent te, int errorCode) {
	}
	
	@Override
	public void uploading(TransferEvent te) {
	}

	@Override
	public void uploadFinished(TransferEvent te) {
		// Of the upload callbacks, only this one acts. The uploaded file is cached under its
		// parent even when that folder is not on screen.
		final IFile file = te.getCurrentDestFile();
		if (file != null) {
			GoogleOnlineFileSystemView.cacheFile(file.getParentIFile(), file);
			
			if (listView != null) {
				String webtopCurrentDir = listView.currentDir.getPath();
				String destDirPath = file.getParentIFile().getPath();
				// The list is touched only when it still shows the upload's destination folder.
				// The containsFile check keeps an already listed name from being added twice.
				// listView is checked again inside the runnable because it can change before the
				// post runs.
				if (webtopCurrentDir.equals(destDirPath)) {
					msgHandler.post(new Runnable() {
						@Override
						public void run() {						
							if ((listView != null) && (!listView.containsFile(file.getName()))) {
								listView.updateFile(file);
								listView.notifyDataSetChanged();
							}
						}
					});
				}
			}
		}
	}
	
	@Override
	public void uploadCancelled(TransferEvent te) {
	}

	
	// *****************************************************************
	// download
	// *****************************************************************	
	@Override
	public void releaseData() {
	}
	
	@Override
	protected DownloadAction.DownloadListener createDownloadListener(FileListItem currentItem) {
		// Delegates with directDownload false.
		return createDownloadListener(currentItem, false);
	}	
	
	@Override
	protected DownloadAction.DownloadListener createDownloadListener(FileListItem currentItem, boolean directDownload) {
		return new GoogleOnlineDownloadListener(currentItem, directDownload);
	}
	
	class GoogleOnlineDownloadListener extends OnlineDownloadListener {
		
		public GoogleOnlineDownloadListener(FileListItem item) {
			super(item);
		}
		
		public GoogleOnlineDownloadListener(FileListItem item, boolean directDownload) {
			super(item, directDownload);
		}
		
		@Override
		public void downloadStarted(TransferEvent te) {
		}
		
		/**
		 * Registers a downloaded file with the media store so that
		 * thumbnails are created for downloaded images.
		 */
		@Override
		public void downloadFinished(TransferEvent te) {
			super.downloadFinished(te);
			
			// The base handling runs first. The destination is cast to java.io.File, so here the
			// event must carry a local file, and folders are skipped.
			File file = (File) te.getCurrentDestFile();
			if (file != null && !file.isDirectory()) {
				MediaFileUtils.updateNewMediaFile(activity, file);
			}
		}

		@Override
		public void showProgressDialog() {
			// The download dialog is cancellable through cancelListener.
			msgHandler.showProgressDialog(R.string.msg_downloading, cancelListener);
		}

		@Override
		public void hideProgressDialog() {
			msgHandler.hideProgressDialog();
		}
	}

	@Override
	protected void setDownloadingDialogMessage(TransferEvent te, MessageHandler.OneLineProgressMsg downloadingProgressDialog) {
		
	}

	
	// *****************************************************************
	// copy
	// *****************************************************************	
	@Override
	protected CopyAction createCopyAction() {
		return null;
	}

	@Override
	protected CopyAction.CopyListener createCopyListener(FileListItem currentItem) {
		return new GoogleOnlineCopyListener(currentItem);
	}
	
	
	class GoogleOnlineCopyListener implements CopyAction.CopyListener {

		private FileListItem item;
		public GoogleOnlineCopyListener(FileListItem item) {
			this.item = item;
		}
		
		@Override
		public void copyPrepared(CopyEvent e) {
		}

		@Override
		public void copying(CopyEvent e) {
		}
		
		@Override
		public void copyStarted(CopyEvent e) {
			msgHandler.showProgressDialog(R.string.msg_processing, cancelListener);
		}

		@Override
		public void copyFailed(CopyEvent e, int errorCode) {
			// The mapping is the same as for rename, plus code 6, which reports a cancelled copy.
			// The dialog is hidden in every case.
			if(errorCode == 1){
				msgHandler.showToast(R.string.msg_connection_refused);
			}else if(errorCode == 404){
				errorNotFound(item);
			}else if(errorCode == 2){
				 msgHandler.showToast(R.string.msg_loggedout_from_server);
				 onlineService.logout();
			}else if (errorCode == 6) {
				msgHandler.showToast(R.string.msg_copy_cancelled);	
			}else{
				msgHandler.showToast(R.string.msg_copy_failed);
			}
			msgHandler.hideProgressDialog();
		}

		@Override
		public void copyItem(CopyEvent e) {
		}

		@Override
		public void copyFinished(CopyEvent e) {
			final IFile destFile = e.getDestFile();
			final IFile destDir = e.getDestDir();
			
			// The copy is cached under its new parent. The list gains it only when the destination
			// folder's path equals the folder on screen and the name is not already listed.
			GoogleOnlineFileSystemView.cacheFile(destFile.getParentIFile(), destFile);
			String currentPath = listView.currentDir.getPath();
			if (destDir.getPath().equals(currentPath)) {
				msgHandler.post(new Runnable() {
					@Override
					public void run() {						
						if (!listView.containsFile(destFile.getName())) {
							listView.updateFile(destFile);
							listView.notifyDataSetChanged();
						}
					}
				});
			}
			
			msgHandler.hideProgressDialog();
			msgHandler.showToast(R.string.msg_copy_completed);
		}
		
		@Override
		public void copyCanceled(CopyEvent e) {
		}
	}


	// *****************************************************************
	// move
	// *****************************************************************	
	@Override
	protected MoveAction createMoveAction() {
		return null;
	}

	@Override
	protected MoveAction.MoveListener createMoveListener(FileListItem currentItem) {
		return new GoogleOnlineMoveListener(currentItem);
	}
	
	class GoogleOnlineMoveListener implements MoveAction.MoveListener {

		private FileListItem item;
		public GoogleOnlineMoveListener(FileListItem item) {
			this.item = item;
		}
		
		@Override
		public void movePrepared(MoveEvent e) {
		}

		@Override
		public void moveStarted(MoveEvent e) {
			msgHandler.showProgressDialog(R.string.msg_processing, cancelListener);
		}
		
		@Override
		public void moving(MoveEvent e) {
		}

		@Override
		public void moveFailed(MoveEvent e, int errorCode) {
			// The mapping is the same as for copy, with move messages, and code 6 means the move
			// was cancelled.
			if(errorCode == 1){
				msgHandler.showToast(R.string.msg_connection_refused);
			}else if(errorCode == 404){
				errorNotFound(item);
			}else if(errorCode == 2){
				msgHandler.showToast(R.string.msg_loggedout_from_server);
				onlineService.logout();
			}else if (errorCode == 6) {
				msgHandler.showToast(R.string.msg_move_cancelled);			
			}else{				
				msgHandler.showToast(R.string.msg_move_failed);			
			}
			msgHandler.hideProgressDialog();
		}

		@Override
		public void moveFinished(MoveEvent e) {
			IFile destFile = e.getDestFile();		
			// The entry is removed from the cache of the item's original parent, keyed by the
			// destination file, and then cached under the destination parent.
			GoogleOnlineFileSystemView.removeCacheFileFrom(item.file.getParentIFile(), destFile);
			GoogleOnlineFileSystemView.cacheFile(destFile.getParentIFile(), destFile);		
			
			// The moved item has left the folder on screen, so it is removed from the list. The
			// empty view and the top menu are refreshed, which requires the activity to be a
			// GoogleOnlineActivity.
			msgHandler.post(new Runnable() {
				@Override
				public void run() {
					listView.removeItem(item);
					listView.notifyDataSetChanged();
					listView.showEmptyView();
					((GoogleOnlineActivity) activity).updateTopMenu();
				}
			});
			
			msgHandler.hideProgressDialog();
			msgHandler.showToast(R.string.msg_move_completed);
		}
		
		public void moveCancled(MoveEvent e) {
		}
	}

	
	// *****************************************************************
	// new folder
	// *****************************************************************	
	@Override
	protected NewFolderAction createNewFolderAction() {
		return null;
	}
	
	@Override
	protected NewFolderAction.NewFolderListener createNewFolderListener() {
		// The adapter itself serves as the listener, so every new-folder operation reports to the
		// callbacks below.
		return this;
	}
	

	@Override
	public void newFolderStarted(NewFolderEvent e) {
		msgHandler.showProgressDialog(R.string.msg_processing, null);
	}
	
	@Override
	public void newFolderFailed(NewFolderEvent e, int errorCode) {
		// Only code 1 has its own message. Every other code, including 2 and 404, shows the
		// generic failure, with no logout.
		if(errorCode == 1){
			msgHandler.showToast(R.string.msg_connection_refused);
		} else {
			msgHandler.showToast(R.string.msg_newfolder_failed);
		}
		msgHandler.hideProgressDialog();
	}
	
	@Override
	public void newFolderFinished(NewFolderEvent e) {
		final GoogleFile gFile = (GoogleFile) e.getNewFolder();
		msgHandler.post(new Runnable() {
			@Override
			public void run() {
				// The new folder is added to the list directly, with no cache update and no
				// comparison against the folder on screen.
				listView.updateFile(gFile);
				listView.notifyDataSetChanged();
			}
		});
		
		msgHandler.hideProgressDialog();		
		msgHandler.showToast(R.string.msg_newfolder_completed);
	}
	
	//*****************************************************************
	// top menu
	//*****************************************************************		
	@Override
	public void onClick(View v) {
		// Rename, copy, move, delete and download do nothing when no item is current. New folder,
		// refresh and sort work without a current item.
		FileListItem item = listView.getCurrentItem();
		
		switch(v.getId()){
		case R.id.top_menu_rename:
			if (item != null) {
				activity.showDialog(7);
			}
			break;

		case R.id.top_menu_copy:
			if (item != null) {
				Intent copyIntent = ManagerUtils.createIntentForDiectoryChooser("google", activity.getString(R.string.copy_title));
				copyIntent.setPackage(activity.getPackageName());
				activity.startActivityForResult(copyIntent, 3);
			}
			break;

		case R.id.top_menu_move:
			if (item != null) {
				Intent moveIntent = ManagerUtils.createIntentForDiectoryChooser("google", activity.getString(R.string.move_title));
				moveIntent.setPackage(activity.getPackageName());
				activity.startActivityForResult(moveIntent, 2);	
			}
			break;
		
		case R.id.top_menu_delete:
			if (item != null) {
				showConfirmDeleteDialog();
			}
			break;
			
		case R.id.top_menu_new_folder:		
			activity.showDialog(6);
			break;
			
		case R.id.top_menu_refresh:
			// Refreshing reloads the folder on screen by changing to it again.
			listView.changeDirectory(listView.currentDir);
			break;
			
		case R.id.top_menu_sort:
			activity.showDialog(1);
			break;
			
		case R.id.top_menu_download:
			if (item != null) {
				download(item);
			}
			break;
		}
	}	
}
