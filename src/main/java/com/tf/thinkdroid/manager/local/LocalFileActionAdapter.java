/*
 * Runs the local file browser's file actions: opening documents (routed by product license),
 * renaming, moving, copying, deleting, creating folders and blank documents, sending, and
 * uploading to online services. Context-menu clicks arrive in onMenuItemClick and toolbar clicks
 * in onClick, and most actions first pass checkValidFileItem, which also refreshes the list when
 * the file has vanished. Move, copy and delete run as superclass actions whose local listener
 * classes drive progress dialogs, wake locks, the media database and the shared FileListView
 * through the message handler. setFileListView must be called before any action, because nearly
 * every path dereferences listView.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ManagerPreferences;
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
import com.tf.thinkdroid.manager.action.local.LocalCopyAction;
import com.tf.thinkdroid.manager.action.local.LocalDeleteAction;
import com.tf.thinkdroid.manager.action.local.LocalMoveAction;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.activity.ExtractActivity;
import com.tf.thinkdroid.manager.activity.LoginActivity;
import com.tf.thinkdroid.manager.activity.StartDocActivity;
import com.tf.thinkdroid.manager.activity.WebLoginActivity;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.online.OnlineService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges list UI events to file operations and receives download callbacks so that downloaded
 * files appear in the visible directory.
 */
public class LocalFileActionAdapter extends FileActionAdapter implements DownloadAction.DownloadListener, MenuItem.OnMenuItemClickListener, View.OnClickListener {

	/**
	 * Batch of items removed together when a delete finishes. When it is non-null, deleteFinished
	 * removes every entry and resets it to null; otherwise only the listener's own item is
	 * removed.
	 */
	protected ArrayList<FileListItem> fileItemList;
	private Activity activity;
	private MessageHandler msgHandler;
	private FileListView listView;
	
	/**
	 * Menu ids compared against MenuItem.getItemId in onMenuItemClick. MENU_VIEW also serves as
	 * the request code when a document is opened for viewing or editing.
	 */
	private static final int MENU_OPEN = 1;
	private static final int MENU_RENAME = 2;
	private static final int MENU_MOVE = 3;
	private static final int MENU_COPY = 4;
	private static final int MENU_DELETE = 5;
	private static final int MENU_UPLOAD = 6;
	private static final int MENU_UPLOAD_CANCEL = 7;
	private static final int MENU_SEND = 8;
	private static final int MENU_PROPERTIES = 9;
	private static final int MENU_EXTRACT = 10;
	private static final int MENU_VIEW = 11;
	private static final int MENU_EDIT = 12;

	/**
	 * Registers this adapter as the download callback of both online services looked up by tag, so
	 * downloadFinished runs for their transfers.
	 */
	public LocalFileActionAdapter(Activity activity, MessageHandler msgHandler) {
		this.activity = activity;
		this.msgHandler = msgHandler;
		OnlineService.getService("webtop").setDownloadCallBack(this);
		OnlineService.getService("google").setDownloadCallBack(this);
	}

	public void setFileListView(FileListView listView) {
		this.listView = listView;
	}

	/**
	 * Directories are entered directly. Files get an intent whose extension and mime type decide
	 * the route: supported document types go to this app's own activity when a license allows it,
	 * HWP needs an external viewer, and everything else goes through a system chooser. A
	 * successful open of a supported, PDF or HWP file is then recorded in the recent-files
	 * provider.
	 */
	public void openFile(FileListItem item, String action) {
		if(!checkValidFileItem(item)) return;

		LocalFileListItem localItem = (LocalFileListItem)item;
		LocalFile file = (LocalFile)item.file;
		
		if (file.isDirectory()) {
			listView.changeDirectory(file);
		} else {
			Intent intent = new Intent(action);

			// DRM-wrapped files carry their original extension and mime type, because the wrapper
			// file's own name would not identify the document type.
			boolean drmed = (localItem.drmContent != null);
			String ext, mime_type;
			if(drmed) {
				ext = localItem.drmContent.orgExtension;
				mime_type = localItem.drmContent.orgMimeType;
			} else {
				ext = FileUtils.getExtension(file.getName());
				mime_type = MimeTypeMapper.getMimeTypeFromExtension(ext);
			}

			Uri data = Uri.fromFile(file);
			// A wildcard type still lets the chooser offer some handler when the extension has no
			// known mime type.
			if(mime_type == null)
				mime_type = "*/*";
			
			intent.setDataAndType(data, mime_type);
			
			// if extension is exist
			boolean supported = ProductUtils.isSupportedExtension(ext); // true if extension is supported
			boolean hasFeature = false;
			// A suite license covers every supported type. Without it, the per-product license is
			// chosen by extension family. An extension in none of the three families leaves
			// hasFeature false, so the file falls through to the chooser.
			if(supported) {
				intent.addCategory("com.tf.intent.category.DEFAULT");
				hasFeature = ManagerUtils.isValidSuiteLicense(activity);

				if(hasFeature) {
					String category = "";
					if(!category.equalsIgnoreCase(""))
						intent.addCategory("com.tf.intent.category.SUITE");
				}
				
				
				// check license
				else {
					if(ProductUtils.isCalcExtension(ext))
						hasFeature = ManagerUtils.isValidCalcLicense(activity);
					else if(ProductUtils.isShowExtension(ext))
						hasFeature = ManagerUtils.isValidShowLicense(activity);
					else if(ProductUtils.isWriteExtension(ext))
						hasFeature = ManagerUtils.isValidWriteLicense(activity);
				}
			}

			boolean startActivityOk = true;
			int requestCode = MENU_VIEW;
			Log.i(activity.getPackageName(), "Open : "+intent);
			if(supported) {
				try	{
					if(hasFeature) {
						// HWP replaces the intent with a bare VIEW intent with no type or
						// category, then scans installed handlers. The loop stops at the first
						// activity from either of the two accepted viewer packages. With no match,
						// the purchase dialog is shown and the method returns before any
						// recent-file entry is written.
						if(ProductUtils.isHwpExtension(ext)) {
							intent = new Intent("android.intent.action.VIEW",Uri.fromFile(file));
							boolean isNeedInstallApp = true;

							PackageManager packageManager = activity.getPackageManager();
							List<ResolveInfo> matchingActivity = packageManager.queryIntentActivities(intent, 0);
							if(!matchingActivity.isEmpty()) {
								for(ResolveInfo r : matchingActivity){//analyze all activity
									if(r.activityInfo.packageName.contains("kr.co.lordedor.hancomviewer")) {
										isNeedInstallApp = false;
										break;
									}else if(r.activityInfo.packageName.contains("com.lordedor.office.hwp")){
										isNeedInstallApp = false;
										break;
									}else{
										isNeedInstallApp = true;
									}
								}
							}else{
								isNeedInstallApp = true;
							}
							if(isNeedInstallApp){
								MarketUtils.showPurchaseDialog(activity, 4);
								return;
							}
						}
						else
							intent.setPackage(activity.getPackageName());
						activity.startActivityForResult(intent, requestCode);
					}else{
						startActivityOk = false;
					}
				} catch(ActivityNotFoundException e) {
					startActivityOk = false;
				}
			}

			if(!supported || !startActivityOk) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.setDataAndType(FileProviderAuthority.getUriForPath(activity, file.getPath()), intent.getType());
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				Intent chooser = Intent.createChooser(intent, activity.getText(R.string.open_title));

				intent.putExtra("key_filename", file.getAbsolutePath());
				intent.putExtra("preview", false);
				intent.putExtra("sort_order", 2);

				if(ProductUtils.isHwpExtension(ext)) {
					intent = new Intent("android.intent.action.VIEW",Uri.fromFile(file));
				}else
					intent.setPackage(null);
				activity.startActivityForResult(chooser, requestCode);
			}

			// Example: for "report.pdf" whose extension is not in the supported set, the chooser
			// path leaves startActivityOk true and isPDFFile true, so the file is still recorded,
			// with the PDF icon.
			boolean isPDFFile = ext.equalsIgnoreCase("pdf");
			boolean isHwpFile = ext.equalsIgnoreCase("hwp");
			if(startActivityOk && (supported || isPDFFile || isHwpFile)) { // Save recent files
				// Stays -1 when no family matches, in which case icon_resource is left out of the
				// record.
				int resID = -1;
				if(ProductUtils.isCalcExtension(ext))
					resID = R.drawable.ic_file_xls_64;
				else if(ProductUtils.isWriteExtension(ext))
					resID = R.drawable.ic_file_doc_64;
				else if(ProductUtils.isShowExtension(ext))
					resID = R.drawable.ic_file_ppt_64;
				else if(isPDFFile)
					resID = R.drawable.ic_file_pdf_64;
				else if(isHwpFile)
					resID = R.drawable.ic_file_hwp_64;
				
				ContentValues values = new ContentValues();
				values.put("name", item.name);
				values.put("description", item.description);
				if(resID != -1)
					values.put("icon_resource", resID);
				values.put("file_path", file.getPath());
				
				
				// The stored launch intent is a copy of the opening intent retargeted at
				// StartDocActivity, serialized to a URI string so a recent entry can relaunch it.
				Intent startDocIntent = new Intent(intent);
				startDocIntent.setClass(activity, StartDocActivity.class);
				values.put("intent", startDocIntent.toURI());
				
				values.put("state", 1);
				activity.getContentResolver().insert(RecentFilesProvider.getContentUri(activity), values);
			}
		}
	}

	/**
	 * Returns false without any message when no SD card is present. For a missing file it shows a
	 * toast and reloads a directory after 500 ms, so stale entries disappear.
	 */
	private boolean checkValidFileItem(FileListItem item) {
		boolean valid = false;
		if(ManagerUtils.isSdPresent()) {
			LocalFile file = (LocalFile) item.file;
			if (!file.exists()) {
				String msg = String.format(activity.getString(R.string.msg_file_not_found), file.getName());
				msgHandler.showToast(msg);
				final IFile targetDir = item.upToDirectory ? listView.ROOT_DIR : listView.currentDir; // the parent entry goes back to ROOT_DIR, anything else reloads currentDir
				msgHandler.postDelayed(new Runnable() {
					public void run() {
						listView.changeDirectory(targetDir);
					}
				}, 500);
				
			} else {
				valid = true;
			}
		}
		return valid;
	}
	
	/**
	 * For a missing directory it shows a toast. If that directory sits directly in the displayed
	 * folder, its stale row is removed on the handler thread and the empty view is shown.
	 */
	private boolean checkValidDirectory(File dir) {
		boolean valid = false;
		if(!dir.exists()) {
			final String dirPath = dir.getPath();
			String msg = String.format(activity.getString(R.string.msg_file_not_found), dirPath);
			msgHandler.showToast(msg);
			String curretDirPath = listView.currentDir.getPath();
			if(curretDirPath.equals(dir.getParentFile().getPath())) {
				final FileListItem item = listView.findItem(dirPath);
				msgHandler.post(new Runnable() {
					public void run() {
						listView.removeItem(item);
						listView.notifyDataSetChanged();
						listView.showEmptyView();
					}
				});
			}
		} else {
			valid = true;
		}
		return valid;
	}
	
	/**
	 * Files without DRM content can always be forwarded. DRM files defer to their own flag.
	 */
	private boolean forwardAvailable(LocalFileListItem item) {
		return item.drmContent == null ? true : item.drmContent.forwardAvailable;
	}
	
	/**
	 * Returns null for directories and for extensions the mapper does not know. DRM items report
	 * their original type.
	 */
	private String getMimeType(LocalFileListItem item) {
		String mimeType = null;
		if (item.file.isDirectory()) {
			// do nothing
		} else if (item.drmContent == null) {
			String ext = FileUtils.getExtension(item.file.getPath());
			mimeType = MimeTypeMapper.getMimeTypeFromExtension(ext);
		} else {
			mimeType = item.drmContent.orgMimeType;
		}
		return mimeType;
	}

	@Override
	public boolean onMenuItemClick(MenuItem mi) {
		// An empty list has no row that a context menu could refer to, so the click is not
		// consumed.
		if (listView.getCount() == 0)
			return false;

		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) mi.getMenuInfo();
		FileListItem item = listView.getItem(adapterMenuInfo.position);

		if(!checkValidFileItem(item)) return false;
		// Records the target item before dialogs and chooser activities whose results arrive
		// later.
		listView.setCurrentItem(item);

		switch (mi.getItemId()) {
			case MENU_OPEN:					openFile(item, Intent.ACTION_VIEW);		break;
			case MENU_EDIT:					openFile(item, Intent.ACTION_EDIT);		break;
			case MENU_RENAME:				activity.showDialog(7);			break;
			// The chosen local directory comes back in the result Intent's "selected_dir" extra,
			// which move and moveItems read.
			case MENU_MOVE: {
				String title = activity.getString(R.string.move_title);
				Intent moveIntent = ManagerUtils.createIntentForDiectoryChooser("local", title);
				moveIntent.setPackage(activity.getPackageName());
				activity.startActivityForResult(moveIntent, 2);
			}
			break;
			case MENU_COPY: {
				String title = activity.getString(R.string.copy_title);
				Intent copyIntent = ManagerUtils.createIntentForDiectoryChooser("local", title);
				copyIntent.setPackage(activity.getPackageName());
				activity.startActivityForResult(copyIntent, 3);
			}
			break;
			case MENU_DELETE:		showConfirmDeleteDialog(); break;
			case MENU_UPLOAD:				activity.showDialog(17);	break;
			case MENU_SEND:					send(item);				break;
			case MENU_PROPERTIES:			showProperties(item);	break;
			case MENU_EXTRACT:				extract(item);			break;
			case MENU_VIEW:					openFile(item, Intent.ACTION_VIEW);		break;
		}

		return true;
	}

	/**
	 * Deletes the selection immediately when the preference turns confirmation off; otherwise the
	 * activity's confirmation dialog takes over.
	 */
	private void showConfirmDeleteDialog() {
		ManagerPreferences pref = ManagerPreferences.getInstance(activity);
		boolean confirm = pref.confirmDeletion();
		if(!confirm) {
			deleteItems(((LocalFileListView)listView).getSelectedItemList());
		} else {
			activity.showDialog(8);
		}
	}

	/**
	 * Hands the archive to ExtractActivity as a file URI, with the request pinned to this app.
	 */
	private void extract(FileListItem item) {
		if(!checkValidFileItem(item)) return;
		LocalFile file = (LocalFile)item.file;

		Intent intent = new Intent(activity, ExtractActivity.class);
		Uri data = Uri.fromFile(file);
		intent.setData(data);
		intent.setPackage(activity.getPackageName());
		activity.startActivityForResult(intent, 12);
	}

	@Override
	protected IFile getIFile(String path) {
		return new LocalFile(path);
	}

	/**
	 * Refuses to move into the file's own parent directory, into the file itself and into a
	 * directory below the file. Example: moving /sdcard/a into /sdcard/a/b/c compares
	 * "/sdcard/a/b/c/" with "/sdcard/a/", which matches, so the move is blocked.
	 */
	@Override
	public void move(FileListItem item, Intent result) {
		String destDirPath = result.getStringExtra("selected_dir");
		if(checkValidFileItem(item)) {
			final File destDir = new File(destDirPath);
			if(checkValidDirectory(destDir)) {
				IFile orgFile = item.file;
				if(orgFile.getParentIFile().getPath().equals(destDirPath)) { // if movefile path is same with current path then show message
					msgHandler.showToast(R.string.msg_same_directory);
				} else {
					// The trailing slashes prevent prefix false positives. For example, moving
					// /sdcard/a into /sdcard/ab compares "/sdcard/ab/" with "/sdcard/a/", which
					// does not match, so the move is allowed.
					if((destDir.getPath() + "/").startsWith(orgFile.getPath() + "/")) { // if try to nest directory then show message
						msgHandler.showToast(R.string.msg_cannot_move);
					} else {
						super.move(item, result);
					}
				}
			}
		}
	}

	/**
	 * Validates every item before anything moves. The first item that fails stops the whole batch
	 * and shows only that item's message.
	 */
	public void moveItems(ArrayList<FileListItem> itemList, Intent result) {
		String destDirPath = result.getStringExtra("selected_dir");
		// Error check
		for(FileListItem item : itemList) {
			if(!checkValidFileItem(item)) {
				return;
			}
			
			File destDir = new File(destDirPath);
			if(!checkValidDirectory(destDir)) {
				return;
			}
			
			IFile orgFile = item.file;
			if(orgFile.getParentIFile().getPath().equals(destDirPath)) { // if movefile path is same with current path then show message
				msgHandler.showToast(R.string.msg_same_directory);
				return;
			} else {
				if((destDir.getPath() + "/").startsWith(orgFile.getPath() + "/")) { // if try to nest directory then show message
					msgHandler.showToast(R.string.msg_cannot_move);
					return;
				}
			}
		}
		
		// Reached only when every item passed, so the batch moves as one superclass operation.
		super.move(itemList, result);
	}
	
	@Override
	protected MoveAction createMoveAction() {
		return new LocalMoveAction();
	}

	@Override
	protected MoveAction.MoveListener createMoveListener(FileListItem item) {
		return new LocalMoveListener(item);
	}

	/**
	 * Only directories are checked for nesting. Example: copying /sdcard/a into /sdcard/a/b gives
	 * "/sdcard/a/b/" starting with "/sdcard/a/", which is blocked. Unlike move, copying into the
	 * item's own parent is not refused here.
	 */
	private boolean checkCopiableFile(FileListItem item, String destDirPath) {
		if(checkValidFileItem(item)) {
			final File destDir = new File(destDirPath);
			if(checkValidDirectory(destDir)) {
				IFile orgFile = item.file;
				if(orgFile.isDirectory()) {
					String dirPath = destDirPath + "/";
					if(dirPath.startsWith(orgFile.getPath() + "/")) {
						msgHandler.showToast(R.string.msg_cannot_work_to_same_path);
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * As with moveItems, one bad item cancels the entire copy before it starts.
	 */
	public void copyItems(ArrayList<FileListItem> itemList, String destDirPath) {
		// Error check
		for(FileListItem item : itemList) {
			if(!checkCopiableFile(item, destDirPath)) {
				return;
			}
		}

		super.copy(itemList, destDirPath);
	}
	
	@Override
	protected CopyAction createCopyAction() {
		return new LocalCopyAction();
	}

	@Override
	protected CopyAction.CopyListener createCopyListener(FileListItem item) {
		return new LocalCopyListener(item);
	}

	/**
	 * Starts a separate superclass delete for each item, so each gets its own LocalDeleteListener
	 * and progress events.
	 */
	public void deleteItems(ArrayList<FileListItem> itemList) {
		for(FileListItem item : itemList) {
			delete(item);
		}
	}
	@Override
	protected DeleteAction createDeleteAction() {
		return new LocalDeleteAction();
	}

	@Override
	protected DeleteAction.DeleteListener createDeleteListener(FileListItem item) {
		return new LocalDeleteListener(item);
	}

	/**
	 * The cache tree is removed on a new thread, so the method returns before the deletion
	 * finishes.
	 */
	private void removeCache(File file) {
		Uri uri = Uri.fromFile(file);
		final String cacheDirPath = FileUtils.getCacheBaseDirFor(activity.getContentResolver(), uri);
		File cacheDir = new File(cacheDirPath);
		if(cacheDir.exists()) {
			new Thread() {
				@Override
				public void run() {
					FileUtils.rmdirs(new File(cacheDirPath));
				}
			}.start();
		}
	}
	
	/**
	 * Moves the cache directory that belongs to the old path to the location derived from the new
	 * path, so existing thumbnails survive the rename. It does nothing when no cache exists.
	 */
	private void renameCache(File file, File dest) {
		Uri uri = Uri.fromFile(file);
		String orgCacheDirPath = FileUtils.getCacheBaseDirFor(activity.getContentResolver(), uri);
		File orgCacheDir = new File(orgCacheDirPath);

		if(orgCacheDir.exists()) {
			uri = Uri.fromFile(dest);
			String newCacheDirPath = FileUtils.getCacheBaseDirFor(activity.getContentResolver(), uri);
			File newCacheDir = new File(newCacheDirPath);
			orgCacheDir.renameTo(newCacheDir);
		}
	}

	/**
	 * Renames in place with File.renameTo instead of a superclass action. It then updates the
	 * item's file, name and icon, keeps or drops the thumbnail cache, reloads the list and updates
	 * the media database.
	 */
	public void rename(FileListItem item, String renameTo) {
		if(!checkValidFileItem(item)) return;

		LocalFile file = (LocalFile)item.file;
		String newName = validateName(renameTo, file.isDirectory());
		// The item name is compared with the cleaned name, so a rename that only trims spaces or
		// newlines back to the same name does nothing.
		if(!item.name.equals(newName)) {
			File dest = new File(file.getParent(), newName);
			// Name conflict
			if(dest.exists()) {
				if(file.isDirectory() && dest.isDirectory()) {
					msgHandler.showToast(R.string.msg_exist_folder_name);
					return;
				} else if(file.isFile() && dest.isFile()) {
					msgHandler.showToast(R.string.msg_exist_file_name);
					return;
				}
			}

			boolean success = file.renameTo(dest);
			if(success) {
				LocalFileListItem localItem = (LocalFileListItem)item;
				// Must be read before item.file is replaced, because getMimeType inspects the
				// item's current file.
				String orgMimeType = getMimeType(localItem);
				if(orgMimeType == null)
					orgMimeType = "";
				
				item.file = new LocalFile(dest.getPath());
				item.name = newName;

				String newMimeType = getMimeType(localItem);
				if(newMimeType == null)
					newMimeType = "";
				
				if(localItem.drmContent != null) {
					LocalFileListItem.DrmContent drmContent = ((LocalFileListItem)item).drmContent;
					item.icon = listView.iconMap.getDrmedIcon(
							item.file.getPath(),
							drmContent.orgExtension,
							drmContent.orgMimeType,
							drmContent.isValid);
				} else {
					item.icon = listView.iconMap.getIcon(item.file);
				}
				
				// Example: a.docx to b.docx keeps the same mime type, so the cache is renamed.
				// a.docx to a.txt changes it, so the thumbnail is cleared and the old cache
				// deleted.
				if(orgMimeType.equalsIgnoreCase(newMimeType)) {
					// Can use thumbnail d/t same mimetype
					renameCache(file, dest);
				} else {
					// Cannot use thumbnail d/t different mimetype
					item.thumbnail = null;
					removeCache(file);
				}
				
				// Reload the current directory so the list is rearranged
				listView.changeDirectory(listView.currentDir);
				listView.sort();
				listView.notifyDataSetChanged();

				msgHandler.showToast(R.string.msg_rename_completed, 1000L);
				
				// For a directory the old entry is removed before the path update, then the stored
				// path is rewritten from old to new.
				if(dest.isDirectory())
					MediaFileUtils.deleteMediaFile(activity, file);
				MediaFileUtils.updateMediaFilePath(activity, file.getPath(), dest.getPath(), null);
			} else {
				msgHandler.showToast(R.string.msg_rename_failed);
			}
		}
	}

	@Override
	protected RenameAction createRenameAction() {
		// No action object is needed because rename performs the work synchronously.
		return null;
	}

	@Override
	protected RenameAction.RenameListener createRenameListener(FileListItem item) {
		return new LocalRenameListener();
	}

	/**
	 * Creates the folder synchronously. The list and top menu are refreshed through the handler,
	 * and the new path is added to the media database.
	 */
	public void newFolder(IFile parent, String folderName) {
		final LocalFile parentDir = (LocalFile)parent;
		String vName = validateName(folderName, true);
		final LocalFile folder = new LocalFile(parentDir, vName);
		if(folder.exists()) {
			msgHandler.showToast(R.string.msg_exist_folder_name);
		} else {
			boolean success = folder.mkdir();
			if(success) {
				msgHandler.post(new Runnable() {
					public void run() {
						listView.updateFile(folder);
						listView.notifyDataSetChanged();
						((LocalActivity)activity).updateTopMenu();
					}
				});

				// Media DB Update
				String newFolderPath = folder.getPath();
				MediaFileUtils.updateNewMediaFile(activity, newFolderPath);
			} else {
				msgHandler.showToast(R.string.msg_newfolder_failed);
			}
		}
	}

	@Override
	protected NewFolderAction createNewFolderAction() {
		// No action object is used, since newFolder calls mkdir directly.
		return null;
	}

	@Override
	protected NewFolderAction.NewFolderListener createNewFolderListener() {
		return new LocalNewFolderListener();
	}

	/**
	 * fileType selects the blank template copied into the current directory: 0 for docx, 1 for
	 * xls, 2 for ppt. The file is then opened for editing in this app.
	 */
	public void createNewFile(int fileType, String fileName) {
		String newName = validateName(fileName);
		// The progress dialog appears before the existence check, so each branch below must hide
		// it.
		msgHandler.showProgressDialog(R.string.msg_processing, null);
		final LocalFile parentDir = (LocalFile)listView.currentDir;
		LocalFile temp = new LocalFile(parentDir, newName);
		if(temp.exists()) {
			msgHandler.hideProgressDialog();
			msgHandler.showToast(R.string.msg_exist_file_name);
		} else {
			int temp1 = 0;
			switch(fileType) {
			case 0:
				temp1 = R.raw.blank_docx;
				break;
			case 1:
				temp1 = R.raw.blank_xls;
				break;
			case 2:
				temp1 = R.raw.blank_ppt;
				break;
			}
			final int rawId = temp1;
			final LocalFile file = new LocalFile(parentDir, newName);

			// The template copy runs off the UI thread. Only the list update, selection and edit
			// launch are posted back through the handler.
			Thread t = new Thread() {
				@Override
				public void run() {
					boolean success = true;
					try {
						file.createNewFile();

						InputStream is = activity.getResources().openRawResource(rawId);
						OutputStream out = new FileOutputStream(file);
						FileUtils.copy(is, out);
					} catch(IOException e) {
						e.printStackTrace();
						success = false;
					}

					if(success) {
						msgHandler.post(new Runnable() {
							public void run() {
								FileListItem item = listView.updateFile(file);
								listView.notifyDataSetChanged();

								listView.setSelection(item);
								Intent intent = new Intent(Intent.ACTION_EDIT);
						
								intent.addCategory("com.tf.intent.category.DEFAULT");
								Uri data = Uri.fromFile(file);
								String mimeType = MimeTypeMapper.getMimeTypeFromExtension(FileUtils.getExtension(file.getName()));
								intent.setDataAndType(data, mimeType);

								try {
									intent.setPackage(activity.getPackageName());
									activity.startActivityForResult(intent, MENU_VIEW);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							} 
						});
					} else {
						// On failure any partially written file is deleted, so no broken document
						// is left in the folder.
						msgHandler.hideProgressDialog();
						if(file.exists())
							file.delete();
						msgHandler.showToast(R.string.msg_newfile_failed);
						return;
					}
					msgHandler.hideProgressDialog();
				}
			};
			t.start();
		}
	}

	/**
	 * Shares one file through a chooser. The mime type comes from the DRM original or the
	 * extension, and falls back to application/octet-stream.
	 */
	private void send(FileListItem item) {
		Log.i(activity.getPackageName(), "send : "+item.file.getPath());
		LocalFileListItem localItem = (LocalFileListItem)item;
		LocalFile file = (LocalFile)item.file;

		String orgExtension, mimeType;

		boolean drmed = (localItem.drmContent != null);
		if(drmed) {
			orgExtension = localItem.drmContent.orgExtension;
			mimeType = localItem.drmContent.orgMimeType;
		} else {
			String ext = FileUtils.getExtension(file.getName());
			if(ext.equalsIgnoreCase("txt")) { // exceptional processing
				mimeType = "binary/raw";
			} else {
				mimeType = MimeTypeMapper.getMimeTypeFromExtension(ext);
			}
		}

		String subject = file.getName()+" - "+activity.getString(R.string.app_name);


		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		Uri data = Uri.fromFile(file);
		if(mimeType == null)
			mimeType = "application/octet-stream";
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, data);



		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Directories are skipped, and every file is sent under the mime type mapped from "doc",
	 * whatever its own extension.
	 */
	private void sendMultiple(ArrayList<FileListItem> list) {
		Log.i(activity.getPackageName(), "send multiple");

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> uriList = new ArrayList<Uri>();

		for (FileListItem fileItem : list) {
			if(!((LocalFile)fileItem.file).isDirectory()) {
				Uri data = Uri.fromFile((LocalFile)fileItem.file);
				uriList.add(data);
			}
		}

		String mimeType = MimeTypeMapper.getMimeTypeFromExtension("doc");

		intent.setType(mimeType);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Asks any activity handling the properties action for this file, offering the user a chooser.
	 */
	public void showProperties(FileListItem item) {
		LocalFile file = (LocalFile)item.file;

		Intent intent = new Intent();
		intent.setAction("com.tf.intent.action.VIEW_PROPERTIES");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.fromFile(file));
		intent.putExtra("filename", file.getName());

		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.fileproperties)));
	}

	/** Download Listener */
	public void downloadPrepared(TransferEvent te) {}
	public void downloadStarted(TransferEvent te) {}
	public void downloading(TransferEvent te) {}
	public void downloadFailed(TransferEvent te, int reason) {}
	/**
	 * The new file is added to the list only when it landed in the displayed directory and no row
	 * with that name exists yet. The media database is updated either way.
	 */
	public void downloadFinished(TransferEvent te) {
		final IFile destFile = te.getCurrentDestFile();
		String parentPath = destFile.getParentIFile().getPath();
		if(parentPath.equals(listView.currentDir.getPath())) {
			msgHandler.post(new Runnable() {
				public void run() {
					String fileName = destFile.getName(); 
					if(!listView.containsFile(fileName)) {
						listView.updateFile(destFile);
						listView.notifyDataSetChanged();
					}	
				}
			});
		}
		
		// Media DB Update
		String destFilePath = destFile.getPath();
		MediaFileUtils.updateNewMediaFile(activity, destFilePath);
	}
	public void downloadCancelled(TransferEvent de) {}
	/**************/

	public void prepareUpload(FileListItem item, String dir_tag) {
		OnlineService os = OnlineService.getService(dir_tag);
		Intent intent = null;
		if(os.isLoggedIn()) {
			intent = ManagerUtils.createIntentForDiectoryChooser(dir_tag, activity.getString(R.string.upload_title));
			intent.setPackage(activity.getPackageName());
			activity.startActivityForResult(intent, 4);
		} else {
			if(dir_tag.equals("webtop")) {
				intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("tag", "webtop");
				intent.putExtra("dir_tag", dir_tag);
				intent.setPackage(activity.getPackageName());
			} else if(dir_tag.equals("boxnet")) {
				intent = new Intent(activity, WebLoginActivity.class);
				intent.putExtra("dir_tag", dir_tag);
				intent.setPackage(activity.getPackageName());
			}

			activity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * currentAction is kept so cancelListener can cancel the running upload from the progress
	 * dialog.
	 */
	public void upload(FileListItem item, String destPath, String dir_tag) {
		if(!checkValidFileItem(item)) return;

		Log.i(activity.getPackageName(), "upload : "+item.file.getPath()+", to : "+destPath);

		OnlineService os = OnlineService.getService(dir_tag);
		currentAction = os.upload(item, destPath, new LocalUploadListener(item));
	}

	/**
	 * For the "webtop" tag every item is validated first, then one call uploads one item or the
	 * whole list, with progress shown under the first item's icon and name. Other tags upload item
	 * by item, so currentAction ends up holding the last item's action. An empty list uploads
	 * nothing.
	 */
	public void uploadItems(ArrayList<FileListItem> itemList, String destPath, String dirTag) {
		if(dirTag.equals("webtop")) {
			// Error check
			for(FileListItem item : itemList) {
				if(!checkUploadableFile(item)) {
					return;
				}
			}
			
			OnlineService os = OnlineService.getService("webtop");
			if(itemList.size() == 1) {
				currentAction = os.upload(itemList.get(0), destPath, new LocalUploadListener(itemList.get(0)));
			} else if (itemList.size() > 1) {
				currentAction = os.upload(itemList, destPath, new LocalUploadListener(itemList.get(0)));
			}
		} else {
			for(FileListItem item : itemList) {
				upload(item, destPath, dirTag);
			}
		}
	}

	private boolean checkUploadableFile(FileListItem item) {
		return checkValidFileItem(item);
	}

	private String validateName(String name) {
		return validateName(name, false);
	}
	/**
	 * Turns newlines into spaces and trims the base name while keeping the extension. If
	 * getExtension yields "docx" for "  My Report .docx", the base "  My Report " is trimmed and
	 * the result is "My Report.docx". The check pos > 0 leaves a name that starts with its only
	 * dot unsplit.
	 */
	private String validateName(String name, boolean isDirectory) {
		String newName = name;
		newName = newName.replace('\n', ' ');

		String extension = FileUtils.getExtension(newName);
		boolean hasExtention = extension.length() > 0 ? true : false;

		int pos = newName.lastIndexOf('.');
		if (pos > 0){
			newName = newName.substring(0, pos);
		}
		newName = newName.trim();
		newName = newName + (hasExtention ? "." + extension : "");

		return newName;
	}

	/**
	 * Toolbar handler. Copy and move reuse the same directory-chooser requests as the context
	 * menu.
	 */
	public void onClick(View v) {
		((LocalActivity)activity).getSelectedItem();

		switch (v.getId()) {
			case R.id.top_menu_rename:
				activity.showDialog(7);
				break;

			case R.id.top_menu_copy: {
				String title = activity.getString(R.string.copy_title);
				Intent copyIntent = ManagerUtils.createIntentForDiectoryChooser("local", title);
				copyIntent.setPackage(activity.getPackageName());
				activity.startActivityForResult(copyIntent, 3);
			}
			break;
			case R.id.top_menu_move: {
				String title = activity.getString(R.string.move_title);
				Intent moveIntent = ManagerUtils.createIntentForDiectoryChooser("local", title);
				moveIntent.setPackage(activity.getPackageName());
				activity.startActivityForResult(moveIntent, 2);
			}
			break;

			case R.id.top_menu_send:
				ArrayList<FileListItem> selectItemList = ((LocalFileListView)listView).getSelectedItemList();
				// Two or more selected items are sent together, one item is sent alone, and an
				// empty selection sends nothing.
				if(selectItemList.size() > 1) {
					sendMultiple(selectItemList);
				} else if(selectItemList.size() == 1) {
					send(selectItemList.get(0));
				}
				break;

			case R.id.top_menu_upload:
				// Upload first checks sizes off the UI thread. The upload dialog opens only if no
				// file is too large.
				new FileSizeCheck().execute();
				break;
			case R.id.top_menu_delete:
				showConfirmDeleteDialog();
				break;

			case R.id.top_menu_new_folder:
				activity.showDialog(6);
				break;

			case R.id.top_menu_refresh:
				listView.changeDirectory(listView.currentDir);
				break;

			case R.id.top_menu_sort:

				activity.showDialog(1);
				break;
		}
	}

	/**
	 * The parent-directory row is never selected. The last row becomes the activity's selected
	 * item before the top menu is refreshed.
	 */
	public void selectAll() {
		if (listView.getCount() > 0) {
			for(int i=0; i<listView.getCount(); i++)
				if(!(listView.getAdapter().getItem(i)).upToDirectory)
					(listView.getAdapter().getItem(i)).selected = true;

			((LocalActivity)activity).setSelectedItem(listView.getAdapter().getItem(listView.getCount()-1));
			listView.notifyDataSetChanged();
			((LocalActivity)activity).updateTopMenu();
		}
	}

	/**
	 * Clears every row, including the parent entry, and resets the activity's selected item to
	 * null.
	 */
	public void deSelectAll() {
		for(int i=0; i<listView.getCount(); i++) {
			(listView.getAdapter().getItem(i)).selected = false;
		}
		((LocalActivity)activity).setSelectedItem(null);
		listView.notifyDataSetChanged();
		((LocalActivity)activity).updateTopMenu();
	}

	/**
	 * Returns at the first directory found, false for an empty list.
	 */
	protected boolean hasDirectory(ArrayList<FileListItem> itemList) {
		FileListItem tempItem;
		boolean hasDirectory = false;

		for (int itemIndex = 0; itemIndex < itemList.size(); itemIndex++) {
			tempItem = itemList.get(itemIndex);
			if (tempItem.file.isDirectory()) {
				hasDirectory = true;
				break;
			}
		}

		return hasDirectory;
	}

	/**
	 * Directories are expanded recursively before measuring. The limit is 1024*1024*10 =
	 * 10,485,760 bytes, so a file of exactly that size counts as too large and one byte less does
	 * not.
	 */
	protected boolean fileSizeCheck(ArrayList<FileListItem> itemList) {
		boolean hasExceedSizeFile = false;
		ArrayList<File> files = new ArrayList<File>();
		int i;

		for(i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).file.isDirectory()) {
				files.addAll(collectFiles((File)itemList.get(i).file));
			} else {
				files.add((File)itemList.get(i).file);
			}
		}

		for(i = 0; i < files.size(); i++) {
			if(files.get(i).length() >= ((1024*1024)*10)) {
				hasExceedSizeFile = true;
				break;
			}
		}

		return hasExceedSizeFile;
	}

	/**
	 * Depth-first list that starts with the directory itself. An unreadable directory, for which
	 * listFiles returns null, contributes only itself.
	 */
	private ArrayList<File> collectFiles(File file) {
		ArrayList<File> temp = new ArrayList<File>();
		temp.add(new LocalFile(file.getPath()));

		File[] files = file.listFiles();
		if (files != null) {
			for(File f : files) {
				if(f.isDirectory()) {
					temp.addAll(collectFiles(f));
				} else {
					temp.add(new LocalFile(f.getPath()));
				}
			}
		}

		return temp;
	}

	/**
	 * Runs fileSizeCheck in the background with a cancelable progress dialog. The untyped
	 * AsyncTask returns Object, cast back to Boolean on the main thread in onPostExecute.
	 */
	private class FileSizeCheck extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			msgHandler.showProgressDialog(R.string.msg_processing, cancelListener);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fileSizeCheck(((LocalActivity)activity).getSeletedItems());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			msgHandler.hideProgressDialog();
			if(!(Boolean)result) {
				activity.showDialog(17);
			} else {
				msgHandler.showToast(R.string.msg_upload_size_exceeded);
			}
		}

	}

	/**
	 * Shows upload progress for an item and holds a wake lock from uploadPrepared until a final
	 * failure, the last file finishing, or cancellation.
	 */
	private class LocalUploadListener implements UploadAction.UploadListener {
		private PowerManager.WakeLock wakeLock;
		private FileListItem item;
		MessageHandler.OneLineProgressMsg msg = new MessageHandler.OneLineProgressMsg();

		public LocalUploadListener(FileListItem item) {
			this.item = item;
			this.wakeLock = ManagerUtils.createWakeLock(activity, getClass().getSimpleName());
		}

		public void uploadPrepared(TransferEvent te) {
			ManagerUtils.acquireWakeLock(wakeLock);
			// newDrawable gives the dialog its own drawable instance, separate from the one shown
			// in the list row.
			msgHandler.showOneLineProgressDialog(activity.getString(R.string.upload),
					item.icon.getConstantState().newDrawable(), item.name,
					activity.getString(R.string.msg_upload_prepared), cancelListener, true);
		}

		/**
		 * For a directory the bar counts files. Example: index 2 of 5 gives progress 3, max 5, and
		 * text "name (3/5)". A single file starts at 0 of 100.
		 */
		public void uploadStarted(TransferEvent te) {
			if((item).file.isDirectory()) {
				int totalCount = te.getTotalFileCount();
				int currentIndex = te.getCurrentFileIndex();
				msg.progress = currentIndex + 1;
				msg.progressMax = totalCount;
				IFile file = te.getCurrentFile();
				msg.progressText = file.getName()+" ("+(currentIndex+1)+"/"+totalCount+")";
			} else {
				msg.progress = 0;
				msg.progressMax = 100;
				msg.progressText = activity.getString(R.string.msg_uploading);
			}
			msgHandler.updateOneLineProgressDialog(msg);
		}

		/**
		 * With several files, progress is the finished fraction. Example: index 2 of 5 gives 0.4,
		 * so 40, with text "2 / 5".
		 */
		public void uploading(TransferEvent te) {
			if(te.getTotalFileCount() > 1) {
				double frate = (double)te.getCurrentFileIndex()/(double)te.getTotalFileCount();
				msg.progress = (int) (100 * frate);
				msg.progressText = te.getCurrentFileIndex() + " / " + te.getTotalFileCount();
				msgHandler.updateOneLineProgressDialog(msg);
			}
			msgHandler.updateOneLineProgressDialog(msg);
		}

		/**
		 * When continueTransfer is set, the dialog and wake lock stay for the remaining files. The
		 * error toast is shown in every case.
		 */
		public void uploadFailed(TransferEvent te, int errorCode) {
			if(!te.continueTransfer) {
				msgHandler.hideOneLineProgressDialog();
				ManagerUtils.releaseWakeLock(wakeLock);
			}

			int msgId;
			switch(errorCode) {
			case 1: // connection refused
				msgId = R.string.msg_connection_refused;
				msgHandler.showToast(msgId);
				break;
			case 7: // online size exceeded
				msgId = R.string.msg_upload_size_exceeded;
				msgHandler.showToast(msgId);
				break;
			default:
				msgId = R.string.msg_upload_failed;
				msgHandler.showToast(msgId);
			}
		}

		public void uploadFinished(TransferEvent te) {
			// Only the last file closes the dialog. Example: with 3 files, indexes 0 and 1 are
			// ignored and index 2 gives 3 == 3.
			if(te.getTotalFileCount() == te.getCurrentFileIndex() + 1) { // last fle
				msgHandler.hideOneLineProgressDialog();
				ManagerUtils.releaseWakeLock(wakeLock);
				msgHandler.showToast(R.string.msg_upload_completed);
			}
		}

		public void uploadCancelled(TransferEvent te) {
			msgHandler.hideOneLineProgressDialog();
			ManagerUtils.releaseWakeLock(wakeLock);
			msgHandler.showToast(R.string.msg_upload_cancelled);
		}
	}
	/**
	 * No-op listener, since newFolder does its work without an action.
	 */
	private class LocalNewFolderListener implements NewFolderAction.NewFolderListener {
		public void newFolderStarted(NewFolderEvent e) {

		}

		public void newFolderFailed(NewFolderEvent e, int errorCode) {

		}

		public void newFolderFinished(NewFolderEvent e) {

		}
	}
	/**
	 * No-op listener, since rename does its work without an action.
	 */
	private class LocalRenameListener implements RenameAction.RenameListener {
		public void renameStarted(RenameEvent e) {

		}

		public void renameFailed(RenameEvent e, int errorCode) {

		}

		public void renameFinished(RenameEvent e) {

		}
	}
	/**
	 * Drives the delete progress dialog and removes deleted entries from the list and the media
	 * database.
	 */
	private class LocalDeleteListener implements DeleteAction.DeleteListener {
		private FileListItem item;

		public LocalDeleteListener(FileListItem item) {
			this.item = item;
		}

		public void deleteStarted(DeleteEvent e) {
			msgHandler.showProgressDialog(R.string.msg_processing, cancelListener);
		}

		/**
		 * Called per deleted file so each one's media-database entry is removed during recursive
		 * deletes.
		 */
		public void deleteItem(DeleteEvent e) {
			IFile f = e.getCurrentFile();
			MediaFileUtils.deleteMediaFile(activity, (LocalFile)f);
		}

		public void deleteFailed(DeleteEvent e, int errorCode) {
			msgHandler.hideProgressDialog();
			switch(errorCode) {
			case 6: // user cancel (ERR_USER_CANCEL)
				msgHandler.showToast(R.string.msg_delete_cancelled);
				break;
			default:
				msgHandler.showToast(R.string.msg_delete_failed);
			}
		}

		/**
		 * List changes are posted to the handler thread. Resetting fileItemList to null keeps a
		 * later single delete from removing the previous batch again.
		 */
		public void deleteFinished(DeleteEvent e) {

			msgHandler.post(new Runnable() {
				public void run() {

					if(fileItemList != null) {
						for(FileListItem temp : fileItemList) {
							listView.removeItem(temp);
						}	
					} else {
						listView.removeItem(item);
					}
					
					fileItemList = null;
					listView.notifyDataSetChanged();
					
					((LocalActivity)activity).updateTopMenu();
				}
			});

			msgHandler.hideProgressDialog();
			msgHandler.showToast(R.string.msg_delete_completed, 1000L);

			// Media DB Update
			String path = e.getSrcFile().getPath();
			File deletedFile = new File(path);
			MediaFileUtils.deleteMediaFile(activity, deletedFile);
		}
	}
	/**
	 * Shows copy progress, records each destination file, and keeps a wake lock from copyPrepared
	 * until failure, finish or cancellation.
	 */
	private class LocalCopyListener implements CopyAction.CopyListener {
		MessageHandler.OneLineProgressMsg msg = new MessageHandler.OneLineProgressMsg();
		private ArrayList<IFile> fileList = new ArrayList<IFile>();
		private FileListItem item;
		private PowerManager.WakeLock wakeLock;

		public LocalCopyListener(FileListItem item) {
			this.item = item;
			this.wakeLock = ManagerUtils.createWakeLock(activity, getClass().getSimpleName());
		}

		public void copyPrepared(CopyEvent e) {
			ManagerUtils.acquireWakeLock(wakeLock);
			msgHandler.showOneLineProgressDialog(activity.getString(R.string.copy),
					item.icon.getConstantState().newDrawable(), item.name, "", cancelListener, true);
		}

		/**
		 * With several files the progress starts at index + 1 on a scale of 100. A single file
		 * uses progress -1 with empty text.
		 */
		public void copyStarted(CopyEvent e) {
			if(e.getTotalFileCount() > 1) {
				int totalCount = e.getTotalFileCount();
				int currentIndex = e.getCurrentFileIndex();
				msg.progress = currentIndex + 1;
				msg.progressMax = 100;
				msg.progressText = " ("+(currentIndex+1)+"/"+totalCount+")";
			} else {
				msg.progress = -1;
				msg.progressMax = 100;
				msg.progressText = "";
			}
			msgHandler.updateOneLineProgressDialog(msg);
		}

		/**
		 * Example: index 3 of 4 gives 0.75, so progress 75, with text " (3 / 4)".
		 */
		public void copying(CopyEvent e) {
			fileList.add(e.getDestFile());
			if(e.getTotalFileCount() > 1) {
				double frate = (double)e.getCurrentFileIndex()/(double)e.getTotalFileCount();
				msg.progress = (int) (100 * frate);
				msg.progressText = " (" + e.getCurrentFileIndex() + " / " + e.getTotalFileCount() + ")";
				msgHandler.updateOneLineProgressDialog(msg);
			}
		}

		public void copyItem(CopyEvent e) { // in this listener, passing destFile to media db
			LocalFile destFile = (LocalFile) e.getCurrentDestFile();
			MediaFileUtils.updateNewMediaFile(activity, destFile);
		}

		/**
		 * Files already copied before the failure are still added to the list when they sit in the
		 * displayed directory and are not yet listed.
		 */
		public void copyFailed(CopyEvent e, int errorCode) {
			IFile destDir = e.getDestDir();
			final IFile destFile = e.getDestFile();
			
			if(destFile != null && ((LocalFile)destFile).exists()) {
				if(destDir.getPath().equals(listView.currentDir.getPath())) {
					msgHandler.post(new Runnable() {
						public void run() {
							String fileName = destFile.getName(); 
							if(!listView.containsFile(fileName)) {
								listView.updateFile(destFile);
								listView.notifyDataSetChanged();
							}	
						}
					});
				}
			}
			msgHandler.hideOneLineProgressDialog();
			ManagerUtils.releaseWakeLock(wakeLock);

			switch(errorCode) {
			case 6: // user cancel (ERR_USER_CANCEL)
				msgHandler.showToast(R.string.msg_copy_cancelled);
				break;
			default:
				msgHandler.showToast(R.string.msg_copy_failed);
			}
		}

		/**
		 * The list is reloaded only when the copy landed in the displayed directory. Each source
		 * path is then passed to the media database as both old and new path.
		 */
		public void copyFinished(CopyEvent e) {
			IFile destDir = e.getDestDir();
			if(destDir.getPath().equals(listView.currentDir.getPath())) {
				msgHandler.post(new Runnable() {
					public void run() {
						listView.changeDirectory(listView.currentDir);
					}
				});
			}

			msgHandler.hideOneLineProgressDialog();
			ManagerUtils.releaseWakeLock(wakeLock);
			msgHandler.showToast(R.string.msg_copy_completed, 1000L);
			
			ArrayList<IFile> srcFiles = e.getSrcFiles();
			for(IFile file : srcFiles) {
				String destFilePath = file.getPath();
				MediaFileUtils.updateMediaFilePath(activity, destFilePath, destFilePath, "");
			}
		}

		public void copyCanceled(CopyEvent e) {
			msgHandler.hideOneLineProgressDialog();
			ManagerUtils.releaseWakeLock(wakeLock);
			msgHandler.showToast(R.string.msg_copy_cancelled);
		}
	}

	/**
	 * isDir is decided once from the listener's item and applies to every source file handled in
	 * moveFinished.
	 */
	private class LocalMoveListener implements MoveAction.MoveListener {
		private boolean isDir=false;
		private FileListItem item;
		private PowerManager.WakeLock wakeLock;

		public LocalMoveListener(FileListItem item) {
			this.item = item;
			if(item.file.isDirectory())
				isDir = true;
			this.wakeLock = ManagerUtils.createWakeLock(activity, getClass().getSimpleName());
		}

		public void movePrepared(MoveEvent e) {
			ManagerUtils.acquireWakeLock(wakeLock);
		}

		/**
		 * The progress dialog appears at move start, while the wake lock is already held from
		 * movePrepared.
		 */
		public void moveStarted(MoveEvent e) {
			msgHandler.showProgressDialog(R.string.msg_processing, cancelListener);
		}

		public void moving(MoveEvent e) {			
		}

		public void moveFailed(MoveEvent e, int errorCode) {
			msgHandler.hideProgressDialog();
			ManagerUtils.releaseWakeLock(wakeLock);

			switch(errorCode) {
			case 6: // user cancel (ERR_USER_CANCEL)
				msgHandler.showToast(R.string.msg_move_cancelled);
				break;
			default:
				msgHandler.showToast(R.string.msg_move_failed);
			}
		}

		/**
		 * Reloads the displayed directory, since moved items leave it. Each source path is mapped
		 * to the destination plus its name, for example /sdcard/a/x.doc moved to /sdcard/b becomes
		 * /sdcard/b/x.doc. For directories the old entry is deleted too.
		 */
		public void moveFinished(MoveEvent e) {
			msgHandler.post(new Runnable() {
				public void run() {
					listView.changeDirectory(listView.currentDir);
				}
			});

			msgHandler.hideProgressDialog();
			ManagerUtils.releaseWakeLock(wakeLock);

			msgHandler.showToast(R.string.msg_move_completed, 1000L);

			String destDirPath = e.getDestDir().toString();

			ArrayList<IFile> srcFiles = e.getSrcFiles();
			for(IFile f : srcFiles) {
				String srcDirPath = f.getPath();
				MediaFileUtils.updateMediaFilePath(activity, srcDirPath, destDirPath+"/"+f.getName(), null);
				if(this.isDir)					
					MediaFileUtils.deleteMediaFile(activity, srcDirPath, null);
			}
		}

		/**
		 * Releases the wake lock held since movePrepared and reports the cancellation.
		 */
		public void moveCancled(MoveEvent e) {
			msgHandler.hideOneLineProgressDialog();
			ManagerUtils.releaseWakeLock(wakeLock);
			msgHandler.showToast(R.string.msg_move_cancelled);
		}
	}

	/**
	 * Shared by the progress dialogs. Cancelling a dialog cancels currentAction, which upload and
	 * uploadItems assign, and does nothing while it is null.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel (DialogInterface dialog) {
			Log.i(getClass().getSimpleName(), "onCancel : "+dialog);
			if(currentAction != null) {
				currentAction.cancel();
			}
		}
	};
}
