/*
 * Handles the file actions of the online file list whose directory chooser runs in "webtop" mode:
 * rename, delete, copy, move, new folder, share, download, upload completion, properties and
 * opening a downloaded file. Rename, delete, copy, move and new folder are built by factories that
 * pass the service's SmbLogin to the matching action. They report to listeners here that keep the
 * OnlineFileSystemView cache and the visible list in step, and most of those listeners also show a
 * progress dialog and a toast. Listeners here post list changes through msgHandler rather than
 * changing the list inside the callback. setFileInfo must run before openFile, which reads the
 * stored path, login and item, and releaseData clears them again.
 */
package com.tf.thinkdroid.manager.online.tf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.pansy3d.R;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.common.util.ProductUtils;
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
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineCopyAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineDeleteAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineMoveAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineNewFolderAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineRenameAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineShareAction;
import com.tf.thinkdroid.manager.activity.ShareActivity;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;
import com.tf.thinkdroid.manager.online.OnlineFileActionAdapter;
import com.tf.thinkdroid.manager.online.OnlineFileSystemView;
import com.tf.thinkdroid.manager.online.OnlineService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own upload callback and new-folder listener, so those events arrive in methods of
 * this class rather than in an inner listener.
 */
public class TFOnlineFileActionAdapter extends OnlineFileActionAdapter implements UploadAction.UploadListener, NewFolderAction.NewFolderListener {
	
	/**
	 * Set by setFileInfo and read by openFile; releaseData resets item and login to null and path
	 * to an empty string.
	 */
	private FileListItem item;
	private String path;
	private SmbLogin login;
	private String action;
	/**
	 * Together with a download listener's isDirectDownload flag, decides whether a finished
	 * download is opened at once; openFile also does nothing while it is false.
	 */
	protected boolean isOnlineFile;
	/**
	 * Used as the cancel handler of the copy and move progress dialogs, so cancelling the dialog
	 * cancels whatever action currentAction holds; the rename, new folder and share dialogs pass
	 * null and cannot be cancelled this way.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			Log.i(this.getClass().getSimpleName(), "onCancel : " + dialog);
			if (TFOnlineFileActionAdapter.this.currentAction != null) {
				TFOnlineFileActionAdapter.this.currentAction.cancel();
			}
		}
	};
	
	public TFOnlineFileActionAdapter(Activity activity, MessageHandler msgHandler, OnlineService onlineService) {
		super(activity, msgHandler, onlineService);
		// Registering with the service is how uploadFinished gets called, which keeps the cache
		// and list current after an upload.
		onlineService.setUploadCallBack(this);
	}
	
	public boolean onMenuItemClick(MenuItem mi) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) mi.getMenuInfo();
		int position = info.position;
		FileListItem item = this.listView.getItem(position);
		// Stores the long-pressed row as the list's current item, the same place onClick reads its
		// target from, so menu and top-menu paths act on one item.
		this.listView.setCurrentItem(item);
		
		switch (mi.getItemId()) {
			case 2:
				// Id 2 opens dialog 7, which is also what the rename top-menu button opens.
				this.activity.showDialog(7);
				break;
			
			case 3:
				// Move and copy both open the directory chooser in "webtop" mode, kept inside this
				// package; request code 2 marks a move and 3 a copy, the same codes onClick uses.
				Intent moveIntent = ManagerUtils.createIntentForDiectoryChooser("webtop", this.activity.getString(R.string.move_title));
				moveIntent.setPackage(this.activity.getPackageName());
				this.activity.startActivityForResult(moveIntent, 2);
				break;
			case 4:
				Intent copyIntent = ManagerUtils.createIntentForDiectoryChooser("webtop", this.activity.getString(R.string.copy_title));
				copyIntent.setPackage(this.activity.getPackageName());
				this.activity.startActivityForResult(copyIntent, 3);
				break;	
			case 8:
				share(item);
				break;
		}
		
		// Every item id, including those handled above, is also passed to the superclass, and its
		// result is returned.
		return super.onMenuItemClick(mi);
	}
	
	protected void errorNotFound(FileListItem item) {
		super.errorNotFound(item);
		
		// After the superclass handling, the missing file is also dropped from the file system
		// view's cache so the cached listing no longer holds it.
		OnlineFileSystemView fsv = (OnlineFileSystemView) this.listView.getFileSystemView();
		fsv.removeCacheFile(item.file);
	}
	
	/**
	 * Returns false when destDir is srcFile itself or lies anywhere below it, found by walking
	 * destDir's parent chain and comparing ids; moving folder A into A/B walks B, then A, matches
	 * A's id and is refused. Both arguments must be TFOnlineFile instances or the casts fail.
	 */
	private boolean isCorrectDirectory(IFile srcFile, IFile destDir) {
		TFOnlineFile srcDir = (TFOnlineFile) srcFile;
		String srcDirID = srcDir.getId();
		TFOnlineFile selectedDir = (TFOnlineFile) destDir;
		for (TFOnlineFile parent = selectedDir; parent != null; parent = parent.getParent()) {
			if (srcDirID.equals(parent.getId())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Resolves a chooser path to a file by its last segment, the directory id, through the static
	 * TFOnlineFileSystemView lookup; copy and move treat a null result as a failed target.
	 */
	@Override
	protected IFile getIFile(String path) {
		// /webtop/<destDirID> -> <destDirID>
		int lastSplah = path.lastIndexOf("/");
		// With no slash, lastIndexOf gives -1 and the whole string becomes the id; a trailing
		// slash gives an empty id.
		String destId = path.substring(lastSplah + 1);
		return TFOnlineFileSystemView.getFile(destId);
	}
	
	/**
	 * Sends the file's details as extras to a properties view chosen among this package's
	 * activities; timestamps of zero or less are left out, and the size, formatted for display, is
	 * only given for files.
	 */
	public void showProperties(FileListItem item) {
		TFOnlineFile file = (TFOnlineFile) item.file;
		
		Intent intent = new Intent();
		intent.setAction("com.tf.intent.action.VIEW_PROPERTIES");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		long created = file.getCreatedTime();
		if (created > 0) {
			String date = ManagerUtils.formatDateAndTime(this.activity, new Date(created));
			intent.putExtra("created", date);
		}
		
		// 작성자(owner)
		intent.putExtra("creator", file.getCreatorName());
		
	    // 파일의 이름(filename)
		intent.putExtra("filename", file.getName());

		// 파일의 크기(filesize)
	    if (!file.isDirectory()) {
			String fileSize = Formatter.formatFileSize(this.activity, file.getSize());
			intent.putExtra("filesize", fileSize);
		}
	    
	    // 공유 여부(shared)
	    intent.putExtra("shared", file.isShared());
	    
		// 마지막으로 수정한 시간(lastmodified)
		long lastModified = file.getLastModified();
		if (lastModified > 0) {
			String date = ManagerUtils.formatDateAndTime(this.activity, new Date(lastModified));;
			intent.putExtra("lastmodified", date);
		}
	    
		intent.setPackage(this.activity.getPackageName());
		this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.fileproperties)));
	}

	/**
	 * The rename, delete, copy, move and new-folder factories all cast the service login to
	 * SmbLogin, so the service must hold one.
	 */
	@Override
	protected RenameAction createRenameAction() {
		return new TFOnlineRenameAction((SmbLogin) this.onlineService.getLogin());
	}
	
	@Override
	protected RenameAction.RenameListener createRenameListener(FileListItem item) {
		return new TFOnlineRenameListener(item);
	}
	
	/**
	 * Keeps the list item so a not-found failure can be reported against it and a finished rename
	 * can update its shown name.
	 */
	class TFOnlineRenameListener implements RenameAction.RenameListener {
		private FileListItem item;
		public TFOnlineRenameListener(FileListItem item) {
			this.item = item;
		}
		public void renameStarted(RenameEvent e) {
			TFOnlineFileActionAdapter.this.msgHandler.showProgressDialog(R.string.msg_processing, null);
		}
		public void renameFailed(RenameEvent e, int errorCode) {
			// The list is redrawn on every failure, posted through msgHandler before the error
			// code is examined.
			TFOnlineFileActionAdapter.this.msgHandler.post(new Runnable() {
				public void run() {
					TFOnlineFileActionAdapter.this.listView.notifyDataSetChanged();
				}
			});
			// Code 1 shows connection refused, 404 goes to errorNotFound, 2 shows a logged-out
			// toast and logs out of the service, and any other code shows the generic rename
			// failure.
			if (errorCode == 1) {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_connection_refused);
			} else  if (errorCode == 404) {
				// 404 is not found error
				TFOnlineFileActionAdapter.this.errorNotFound(item);
			} else if (errorCode == 2) {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_loggedout_from_server);
				TFOnlineFileActionAdapter.this.onlineService.logout();
			} else {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_rename_failed);
			}
			TFOnlineFileActionAdapter.this.msgHandler.hideProgressDialog();
		}
		public void renameFinished(RenameEvent e) {
			TFOnlineFile srcFile = (TFOnlineFile) e.getSrcFile();
			String renameTo = e.getRenameTo();
			// Both the file object and the list item carry the name, so both are updated before
			// the list is redrawn.
			srcFile.setName(renameTo);
			item.name = renameTo;
			
			TFOnlineFileActionAdapter.this.msgHandler.post(new Runnable() {
				public void run() {
					// Sorting before the redraw moves the renamed row to its place under the new
					// name.
					TFOnlineFileActionAdapter.this.listView.sort();
					TFOnlineFileActionAdapter.this.listView.notifyDataSetChanged();
				}
			});
			
			TFOnlineFileActionAdapter.this.msgHandler.hideProgressDialog();
			TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_rename_completed);
		}
	}

	@Override
	protected DeleteAction createDeleteAction() {
		return new TFOnlineDeleteAction((SmbLogin) this.onlineService.getLogin());
	}

	@Override
	protected DeleteAction.DeleteListener createDeleteListener(FileListItem item) {
		return new TFOnlineDeleteListener(item);
	}

	/**
	 * Only adds cache removal; everything else about a delete is left to the superclass listener.
	 */
	class TFOnlineDeleteListener extends OnlineFileActionAdapter.OnlineDeleteListener {
		public TFOnlineDeleteListener(FileListItem item) {
			super(item);
		}
		@Override
		public void deleteFinished(DeleteEvent e) {
			IFile file = e.getSrcFile();
			OnlineFileSystemView fsv = (OnlineFileSystemView) TFOnlineFileActionAdapter.this.listView.getFileSystemView();
			// The cache entry is gone before super.deleteFinished runs, so the cache is already
			// current when the superclass handling starts.
			fsv.removeCacheFile(file);
			super.deleteFinished(e);
		}
	}
	
	/**
	 * The upload callbacks other than uploadFinished are empty and ignore their events.
	 */
	public void uploadPrepared(TransferEvent te) {
		
	}

	public void uploadStarted(TransferEvent te) {
		
	}

	public void uploadFailed(TransferEvent te, int errorCode) {
		
	}

	public void uploading(TransferEvent te) {
		
	}

	public void uploadFinished(TransferEvent te) {
		// Caches the uploaded file under its parent whether or not that directory is on screen,
		// and adds a row only when the list shows that parent, compared by path.
		final IFile file = te.getCurrentDestFile();
		if (file != null && this.listView != null) {
			OnlineFileSystemView fsv = (OnlineFileSystemView) this.listView.getFileSystemView();
			fsv.cacheFile(file.getParentIFile(), file);
			
			String webtopCurrentDir = this.listView.currentDir.getPath();
			final String destDirPath = file.getParentIFile().getPath();
			if (webtopCurrentDir.equals(destDirPath)) {
				this.msgHandler.post(new Runnable() {
					public void run() {
						// listView is checked again because the runnable runs later than the check
						// above; the name check skips the add when a row of that name is already
						// listed, as after an upload over an existing name.
						if (TFOnlineFileActionAdapter.this.listView != null && !TFOnlineFileActionAdapter.this.listView.containsFile(file.getName())) {
							TFOnlineFileActionAdapter.this.listView.updateFile(file);
							TFOnlineFileActionAdapter.this.listView.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	public void uploadCancelled(TransferEvent te) {
		
	}
	
	@Override
	protected DownloadAction.DownloadListener createDownloadListener(FileListItem item) {
		return new TFOnlineDownloadListener(item);
	}
	
	@Override
	protected DownloadAction.DownloadListener createDownloadListener(FileListItem item, boolean isDirectDownload) {
		return new TFOnlineDownloadListener(item, isDirectDownload);
	}

	/**
	 * Adds media registration and optional opening on top of the superclass download handling,
	 * which runs first.
	 */
	class TFOnlineDownloadListener extends OnlineFileActionAdapter.OnlineDownloadListener {

		public TFOnlineDownloadListener(FileListItem item) {
			super(item);
		}
		public TFOnlineDownloadListener(FileListItem item, boolean isDirectDownload) {
			super(item, isDirectDownload);
		}
		@Override
		public void downloadFinished(TransferEvent te) {
			super.downloadFinished(te);
			// The destination is cast to java.io.File, so the download action must report a local
			// file here.
			File file = (File) te.getCurrentDestFile();
			if (file != null) {
				if (!file.isDirectory()) {
					// Only files, not downloaded directories, are passed to MediaFileUtils.
					MediaFileUtils.updateNewMediaFile(TFOnlineFileActionAdapter.this.activity, file);
				}
				
				// Opening needs both a direct download and setFileInfo having marked an online
				// file; openFile then uses the path and item stored by that call, not this event's
				// file.
				if (TFOnlineFileActionAdapter.this.isOnlineFile && isDirectDownload) {
					TFOnlineFileActionAdapter.this.openFile();
				}
			}
		}
	}
	
	@Override
	public void copy(FileListItem item, Intent data) {
		// A chooser result whose id does not resolve is reported through a fresh copy listener as
		// code 0, which shows the generic copy failure and hides the progress dialog without any
		// action being started.
		String destDirPath = data.getStringExtra("selected_dir");
		IFile destDir = getIFile(destDirPath);
		
		if (destDir == null) {
			IFile srcFile = item.file;
			CopyEvent event = new CopyEvent(srcFile, destDir);
			CopyAction.CopyListener listener = createCopyListener(item);
			if (listener != null) {
				listener.copyFailed(event, 0);			
			}
			
		} else {
			// Only a resolved target reaches the superclass copy.
			super.copy(item, data);
		}
	}
	
	@Override
	protected CopyAction createCopyAction() {
		return new TFOnlineCopyAction((SmbLogin) this.onlineService.getLogin());
	}
	
	@Override
	protected CopyAction.CopyListener createCopyListener(FileListItem item) {
		return new TFOnlineCopyListener(item);
	}
	
	/**
	 * Of its callbacks only started, failed and finished act; the rest are empty.
	 */
	class TFOnlineCopyListener implements CopyAction.CopyListener {

		private FileListItem item;
		public TFOnlineCopyListener(FileListItem item) {
			this.item = item;
		}
		
		public void copyPrepared(CopyEvent e) {		
		}
		public void copying(CopyEvent e) {
		}
		public void copyStarted(CopyEvent e) {
			TFOnlineFileActionAdapter.this.msgHandler.showProgressDialog(R.string.msg_processing, cancelListener);
		}
		public void copyFailed(CopyEvent e, int errorCode) {
			// Same mapping as rename, plus code 6, which is shown as a cancelled copy.
			if (errorCode == 1) {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_connection_refused);
			} else if (errorCode == 404) {
				// 404 is not found error
				TFOnlineFileActionAdapter.this.errorNotFound(item);
			} else if (errorCode == 2) {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_loggedout_from_server);
				TFOnlineFileActionAdapter.this.onlineService.logout();
			} else if(errorCode == 6){
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_copy_cancelled);
			} else {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_copy_failed);
			}
			TFOnlineFileActionAdapter.this.msgHandler.hideProgressDialog();
		}

		public void copyItem(CopyEvent e) {
		}

		public void copyFinished(CopyEvent e) {
			final IFile destFile = e.getDestFile();
			IFile destDir = e.getDestDir();
			OnlineFileSystemView fsv = (OnlineFileSystemView) TFOnlineFileActionAdapter.this.listView.getFileSystemView();
			// The copy is cached under its own parent, while the list is only updated if destDir
			// is the directory on screen.
			fsv.cacheFile(destFile.getParentIFile(), destFile);
			
			if (destDir.getPath().equals(TFOnlineFileActionAdapter.this.listView.currentDir.getPath())) {
				TFOnlineFileActionAdapter.this.msgHandler.post(new Runnable() {
					public void run() {
						// The name check keeps a second row from appearing when a file of that
						// name is already listed.
						if (!TFOnlineFileActionAdapter.this.listView.containsFile(destFile.getName())) {
							TFOnlineFileActionAdapter.this.listView.updateFile(destFile);
							TFOnlineFileActionAdapter.this.listView.notifyDataSetChanged();
						}
					}
				});
			}
			
			TFOnlineFileActionAdapter.this.msgHandler.hideProgressDialog();
			TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_copy_completed);
		}

		public void copyCanceled(CopyEvent e) {
		}
		
	}
	
	/**
	 * Checks run in order: a target equal to the file's current parent path is refused with a
	 * toast, an unresolved target is reported as moveFailed code 0 (the generic move failure), and
	 * a directory cannot move into itself or a descendant; only then does the superclass move run.
	 */
	@Override
	public void move(FileListItem item, Intent data) {
		IFile orgFile = item.file;
		
		String destDirPath = data.getStringExtra("selected_dir");
		// Compares the raw chooser string with the parent path, so the chooser must return paths
		// in the same form as getPath.
		if (orgFile.getParentIFile().getPath().equals(destDirPath)) {
			this.msgHandler.showToast(R.string.msg_same_directory);
			return;
			
		} else {
			IFile destDir = getIFile(destDirPath);
			if (destDir == null) {
				MoveAction.MoveListener listener = createMoveListener(item);
				if (listener != null) {
					listener.moveFailed(new MoveEvent(item.file, destDir), 0);				
				}
				return;

			} else {
				// Plain files skip the ancestry check, since only a directory can contain the
				// target.
				if (orgFile.isDirectory() && !isCorrectDirectory(orgFile, destDir)) {
					this.msgHandler.showToast(R.string.msg_cannot_move);
					return;
				}
			}
		}
		super.move(item, data);
	}
	
	@Override
	protected MoveAction createMoveAction() {
		return new TFOnlineMoveAction((SmbLogin) this.onlineService.getLogin());
	}
	
	@Override
	protected MoveAction.MoveListener createMoveListener(FileListItem item) {
		return new TFOnlineMoveListener(item);
	}
	
	class TFOnlineMoveListener implements MoveAction.MoveListener {
		private FileListItem item;
		public TFOnlineMoveListener(FileListItem item) {
			this.item = item;
		}
		public void movePrepared(MoveEvent e) {
		}
		public void moveStarted(MoveEvent e) {
			TFOnlineFileActionAdapter.this.msgHandler.showProgressDialog(R.string.msg_processing, cancelListener);
		}
		public void moving(MoveEvent e) {
		}
		public void moveFailed(MoveEvent e, int errorCode) {
			// Same code mapping as copy, with the move messages.
			if (errorCode == 1) {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_connection_refused);
			} else if (errorCode == 404) {
				// 404 is not found error
				TFOnlineFileActionAdapter.this.errorNotFound(item);
			} else if (errorCode == 2) {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_loggedout_from_server);
				TFOnlineFileActionAdapter.this.onlineService.logout();
			} else if (errorCode == 6) {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_move_cancelled);
			} else {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_move_failed);
			}
			TFOnlineFileActionAdapter.this.msgHandler.hideProgressDialog();
		}
		public void moveFinished(MoveEvent e) {
			final IFile destFile = e.getDestFile();
	
			OnlineFileSystemView fsv = (OnlineFileSystemView) TFOnlineFileActionAdapter.this.listView.getFileSystemView();
			// Moves the cache entry from the item's old parent to the new one before the list is
			// touched.
			fsv.removeCacheFileFrom(item.file.getParentIFile(), destFile);
			fsv.cacheFile(destFile.getParentIFile(), destFile);
			TFOnlineFileActionAdapter.this.msgHandler.post(new Runnable() {
				public void run() {
					// The row is removed without checking the target, since the moved item was
					// taken from this list, and the empty view is shown in case that was the last
					// row.
					TFOnlineFileActionAdapter.this.listView.removeItem(item);
					TFOnlineFileActionAdapter.this.listView.notifyDataSetChanged();
					// updateTopMenu requires the activity to be a TFOnlineActivity; the cast fails
					// otherwise.
					TFOnlineFileActionAdapter.this.listView.showEmptyView();
					((TFOnlineActivity) TFOnlineFileActionAdapter.this.activity).updateTopMenu();
				}
			});
			
			TFOnlineFileActionAdapter.this.msgHandler.hideProgressDialog();
			TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_move_completed);
		}
		public void moveCancled(MoveEvent e) {
		}
	}
	
	@Override
	protected NewFolderAction createNewFolderAction() {
		return new TFOnlineNewFolderAction((SmbLogin) this.onlineService.getLogin());
	}
	
	/**
	 * The adapter itself receives new-folder events.
	 */
	@Override
	protected NewFolderAction.NewFolderListener createNewFolderListener() {
		return this;
	}
	
	public void newFolderStarted(NewFolderEvent e) {
		this.msgHandler.showProgressDialog(R.string.msg_processing, null);
	}
	
	public void newFolderFailed(NewFolderEvent e, int errorCode) {
		// Only code 1 gets its own message; every other code, including 404 and 2, shows the
		// generic new-folder failure and nothing logs out.
		if (errorCode == 1) {
			this.msgHandler.showToast(R.string.msg_connection_refused);
		} else {
			this.msgHandler.showToast(R.string.msg_newfolder_failed);
		}
		this.msgHandler.hideProgressDialog();
	}
	
	public void newFolderFinished(NewFolderEvent e) {
		final TFOnlineFile tfFile = (TFOnlineFile) e.getNewFolder();
		// The parent is set from the event's source before caching, because the cache call takes
		// the parent from the new folder itself.
		tfFile.setParent((TFOnlineFile) e.getSrcFile());
		OnlineFileSystemView fsv = (OnlineFileSystemView) this.listView.getFileSystemView();
		fsv.cacheFile(tfFile.getParentIFile(), tfFile);

		this.msgHandler.post(new Runnable() {
			public void run() {
				// Unlike copy and upload, no name check is done before adding the row.
				TFOnlineFileActionAdapter.this.listView.updateFile(tfFile);
				TFOnlineFileActionAdapter.this.listView.notifyDataSetChanged();
			}
		});
		this.msgHandler.hideProgressDialog();
		this.msgHandler.showToast(R.string.msg_newfolder_completed);
	}

	
	/**
	 * Opens ShareActivity with the file name under request code 8; share(item, data) reads the
	 * addresses and message from that activity's result.
	 */
	private void share(FileListItem item) {
		Intent intent = new Intent(this.activity, ShareActivity.class);
		intent.putExtra("filename", item.file.getName());
		this.activity.startActivityForResult(intent, 8);
	}
	
	public void share(FileListItem item, Intent data) {
		ArrayList<String> emailList = data.getStringArrayListExtra("return_email_list");
		// Nothing is sent when the address list is empty.
		if (emailList.size() > 0) {
			String message = data.getStringExtra("return_email_massage");
			share(item, emailList, message, new TFOnlineShareListener(item));
		}
	}
	
	class TFOnlineShareListener implements TFOnlineShareAction.ShareListener {
		private FileListItem item;
		public TFOnlineShareListener(FileListItem item) {
			this.item = item;
		}
		
		public void shareStarted(IFile srcFile) {
			TFOnlineFileActionAdapter.this.msgHandler.showProgressDialog(R.string.msg_processing, null);
		}
		
		public void shareFailed(IFile srcFile, int errorCode) {
			// Same mapping as rename for codes 1, 404 and 2, with the share messages.
			if (errorCode == 1) {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_connection_refused);
			} else if (errorCode == 404) {
				TFOnlineFileActionAdapter.this.errorNotFound(this.item);
			} else if (errorCode == 2) {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_loggedout_from_server);
				TFOnlineFileActionAdapter.this.onlineService.logout();
			} else {
				TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_share_failed);
			}
			TFOnlineFileActionAdapter.this.msgHandler.hideProgressDialog();
		}
		
		public void shareFinished(IFile srcFile) {
			TFOnlineFileActionAdapter.this.msgHandler.hideProgressDialog();
			TFOnlineFileActionAdapter.this.msgHandler.showToast(R.string.msg_share_completed);
		}
	}
	
	public void setFileInfo(FileListItem item, String path, SmbLogin login, String action, boolean isOnlineFile) {
		this.item = item;
		this.path = path;
		this.login = login;
		this.action = action;
		this.isOnlineFile = isOnlineFile;
	}
	
	public void releaseData() {
		this.item = null;
		this.path = "";
		this.login = null;
		this.action = "";
		this.isOnlineFile = false;
	}

	/**
	 * Does nothing unless setFileInfo marked an online file; it then needs login and item set,
	 * since the extras below read them.
	 */
	public void openFile() {
		if (isOnlineFile) {
			// The extension comes from the last name in the stored path; a supported extension
			// opens the file for editing, any other only for viewing, with the MIME type mapped
			// from the same extension.
			String ext = UploadUtil.getExtensionFromFileName(UploadUtil.getFileNameFromPath(this.path));
			boolean supported = ProductUtils.isSupportedExtension(ext);
			String type = MimeTypeMapper.getMimeTypeFromExtension(ext);

			Intent intent;
			if (supported) {
				intent = new Intent(Intent.ACTION_EDIT);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
			}
			
			intent.putExtra("conditino", "webtop");
			// Passes the current login's ids and keys along with the item's name, parent path and
			// directory flag, so the receiving activity gets the session and location of the
			// online file together with the local copy.
			intent.putExtra(UploadUtil.UID, Integer.toString(this.login.getDomain().getUID()));
			intent.putExtra(UploadUtil.DID, Integer.toString(this.login.getDomain().getDID()));
			intent.putExtra(UploadUtil.VALIDATION_KEY, this.login.getLoginInfo().getValidationKey());
			intent.putExtra(UploadUtil.CONNECTION_ID_VALUE, this.login.getLoginInfo().getConnectionID());
			intent.putExtra(UploadUtil.FILE_NAME, this.item.file.getName());
			intent.putExtra(UploadUtil.IS_ONLINE_FILE , true);
			intent.putExtra(UploadUtil.DESTINATION_PATH, this.item.file.getParentIFile().getPath());
			intent.putExtra(UploadUtil.IS_DIRECTORY,this.item.file.isDirectory());
			intent.putExtra(UploadUtil.DOMAIN_URL,this.login.getDomain().getURL());
			intent.putExtra(UploadUtil.ORIGINAL_PATH,this.path);
			
			LocalFile file = new LocalFile(this.path);
			// The local copy is made readable and writable for the owner only before its file URI
			// is handed on.
			file.setReadable(true, true);
			file.setWritable(true, true);
			Uri uri = Uri.fromFile(file);
			
			intent.setDataAndType(uri, type);
			// The extra category is added only on the edit path.
			if (supported) {
				intent.addCategory("com.tf.intent.category.DEFAULT");
			}
			try {
				// The intent is restricted to this package, where TFLauncherActivity takes it; a
				// failed start is only logged.
				intent.setPackage(this.activity.getPackageName());
				this.activity.startActivityForResult(intent, 15);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onClick(View v) {
		// Buttons that act on a file do nothing when no current item is set; new folder, refresh
		// and sort work without one.
		FileListItem item = this.listView.getCurrentItem();
		switch(v.getId()) {
		case R.id.top_menu_rename:
			if (item != null) {
				this.activity.showDialog(7);
			}
			break;
		case R.id.top_menu_copy:
			if (item != null) {
				Intent copyIntent = ManagerUtils.createIntentForDiectoryChooser("webtop", this.activity.getString(R.string.copy_title));
				copyIntent.setPackage(this.activity.getPackageName());
				this.activity.startActivityForResult(copyIntent, 3);
			}
			break;
			
			case R.id.top_menu_move:
				if (item != null) {
					Intent moveIntent = ManagerUtils.createIntentForDiectoryChooser("webtop", this.activity.getString(R.string.move_title));
					moveIntent.setPackage(this.activity.getPackageName());
					this.activity.startActivityForResult(moveIntent, 2);
				}
				break;
				
			case R.id.top_menu_delete:
				if (item != null) {
					this.showConfirmDeleteDialog();
				}
				break;	
				
			case R.id.top_menu_new_folder:
				this.activity.showDialog(6);
				break;	
				
			case R.id.top_menu_refresh:
				// Refresh reloads by changing into the directory already shown.
				this.listView.changeDirectory(listView.currentDir);
				break;
			
			case R.id.top_menu_sort:
				this.activity.showDialog(1);
				break;
			
			case R.id.top_menu_download:
				if (item != null) {
					TFOnlineFileActionAdapter.this.download(item);
				}
				break;
			case R.id.top_menu_share:
				if (item != null) {
					share(item);
				}
				break;
			
		}
	}
	
	/**
	 * Runs a share on a new background thread that is tracked in actionThreadList.
	 */
	public void share(FileListItem item, ArrayList<String> emailList, String message, TFOnlineShareAction.ShareListener shareListener) {
		SmbLogin login = (SmbLogin) this.onlineService.getLogin();
		TFOnlineShareAction action = new TFOnlineShareAction(login);
		// The thread is created before the listeners are added so the second listener can capture
		// it.
		final Thread t = this.createOnBackgroundThread(action);
		action.addShareListener(shareListener);
		// Removes the thread from actionThreadList when the share fails or finishes; a start event
		// leaves it listed.
		action.addShareListener(new TFOnlineShareAction.ShareListener() {
			public void shareStarted(IFile srcFile) {
			}

			public void shareFailed(IFile srcFile, int errorCode) {
				TFOnlineFileActionAdapter.this.actionThreadList.remove(t);
			}

			public void shareFinished(IFile srcFile) {
				TFOnlineFileActionAdapter.this.actionThreadList.remove(t);
			}
		});
		action.setSrcFile(item.file);
		action.setEmailList(emailList);
		action.setMessage(message);
		
		// The thread is listed before it starts, so even a share that ends at once finds it to
		// remove.
		this.actionThreadList.add(t);
		t.start();
	}
}
