package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.widget.Toast;

import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.event.RenameEvent;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.file.FileCopyCallback;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileOpener;
import com.tf.thinkdroid.manager.util.FileIconResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The cloud host's folder view over one service (OnlineService.getDataSource): lists a folder
 * through the service's file system view, waiting on the list task's thread for the listing, and
 * opens a file by downloading it into the cache and opening the copy, and copies files into a
 * local folder by downloading them there, and renames through the service's own rename action. The
 * service offers no call that moves, makes or deletes files of the account (its own screens' actions
 * do that): here those are refused.
 */
public class OnlineFileOperator implements FileFilter3 {
	private final OnlineService service;

	OnlineFileOperator(OnlineService service) {
		this.service = service;
	}

	@Override
	public ArrayList list(ManagedFile dir) throws FileException {
		final Entry parent = (Entry) dir;
		final ArrayList<IFile>[] listed = new ArrayList[1];
		final int[] error = {0};
		final CountDownLatch done = new CountDownLatch(1);
		IFileSystemView view = service.createFileSystemView(new ListFilesAction.ListFilesListener() {
			public void listFilesStarted(ListFilesEvent e) {
			}

			public void listFilesUpdated(ListFilesEvent e) {
			}

			public void listFilesFailed(ListFilesEvent e, int errorCode) {
				error[0] = errorCode;
				done.countDown();
			}

			public void listFilesFinished(ListFilesEvent e) {
				listed[0] = e.getListFiles();
				done.countDown();
			}
		});
		if (view instanceof OnlineFileSystemView) {
			// the list shows the account as it is now, not an earlier listing
			((OnlineFileSystemView) view).setRefresh(true);
		}
		view.listFiles(parent.file, null);
		try {
			done.await();
		} catch (InterruptedException e) {
			throw new FileException(e, error[0]);
		}
		if (listed[0] == null) {
			throw new FileException(error[0]);
		}
		ArrayList list = new ArrayList();
		for (IFile f : listed[0]) {
			list.add(new Entry(f, parent));
		}
		return list;
	}

	@Override
	public int countItems(ManagedFile entry) {
		try {
			return list(entry).size();
		} catch (FileException e) {
			return 0;
		}
	}

	@Override
	public boolean isFile(ManagedFile item) {
		return !item.isDirectory();
	}

	/**
	 * Nothing is sent from online storage: the user is told to download the files to send them.
	 */
	@Override
	public void open(ArrayList items) {
		Toast.makeText(OnlineServiceFactory.getContext(), R.string.msg_online_share_download_first,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void delete(ManagedFile item) throws FileException {
		throw new FileException(0);
	}

	/**
	 * Renames through the service's own rename action, on the rename task's thread.
	 */
	@Override
	public void rename(ManagedFile item, String name) throws FileException {
		RenameAction action = service.createRenameAction();
		if (action == null) {
			throw new FileException(0);
		}
		final int[] error = {-1};
		action.addRenameListener(new RenameAction.RenameListener() {
			public void renameStarted(RenameEvent e) {
			}

			public void renameFailed(RenameEvent e, int errorCode) {
				error[0] = errorCode;
			}

			public void renameFinished(RenameEvent e) {
				error[0] = 0;
			}
		});
		action.setSrcFile(((Entry) item).file);
		action.setRenameTo(name);
		action.doAction();
		if (error[0] != 0) {
			throw new FileException(error[0]);
		}
	}

	/**
	 * Copies a file or folder of the account into a local folder (the manager's folder picker
	 * chooses it): the service downloads it there, and this waits on the copy task's thread until
	 * the last file has come.
	 */
	@Override
	public void copy(ManagedFile src, String dest, final FileCopyCallback callback) throws FileException {
		FileListItem item = new FileListItem();
		item.file = ((Entry) src).file;
		item.name = src.getName();
		final int[] error = {-1};
		final CountDownLatch done = new CountDownLatch(1);
		DownloadAction action = service.download(item, dest, new DownloadAction.DownloadListener() {
			public void downloadStarted(TransferEvent te) {
			}

			public void downloadPrepared(TransferEvent te) {
			}

			public void downloading(TransferEvent te) {
			}

			public void downloadFinished(TransferEvent te) {
				callback.onFileCopied();
				if (te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
					error[0] = 0;
					done.countDown();
				}
			}

			public void downloadFailed(TransferEvent te, int errorCode) {
				error[0] = errorCode;
				done.countDown();
			}

			public void downloadCancelled(TransferEvent te) {
				done.countDown();
			}
		});
		if (action == null) {
			throw new FileException(0);
		}
		try {
			done.await();
		} catch (InterruptedException e) {
			action.cancel();
			throw new FileException(e, 0);
		}
		if (error[0] != 0) {
			throw new FileException(error[0]);
		}
	}

	@Override
	public void createFolder(ManagedFile dir, String name) throws FileException {
		throw new FileException(0);
	}

	@Override
	public void move(ManagedFile src, String dest) throws FileException {
		throw new FileException(0);
	}

	/**
	 * Downloads the file into the online folder of the app's cache and opens the copy in its viewer.
	 */
	@Override
	public void open(final Activity activity, ManagedFile item) throws FileException {
		if (item.isDirectory()) {
			return;
		}
		File dest = new File(activity.getCacheDir(), "online");
		dest.mkdirs();
		FileListItem src = new FileListItem();
		src.file = ((Entry) item).file;
		src.name = item.getName();
		service.download(src, dest.getPath(), new DownloadAction.DownloadListener() {
			public void downloadStarted(TransferEvent te) {
			}

			public void downloadPrepared(TransferEvent te) {
			}

			public void downloading(TransferEvent te) {
			}

			public void downloadFinished(final TransferEvent te) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						LocalFileOpener.open(activity, new LocalFile(te.getCurrentDestFile().getPath()));
					}
				});
			}

			public void downloadFailed(TransferEvent te, int errorCode) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, R.string.msg_open_file_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void downloadCancelled(TransferEvent te) {
			}
		});
	}

	@Override
	public void cancel() {
		service.finish();
	}

	@Override
	public ManagedFile getRoot() {
		return service.getRootDir();
	}

	@Override
	public FileItem createItem(ManagedFile file) {
		FileItem item = new FileItem();
		item.file = file;
		item.iconResId = file.isDirectory() ? 2130838113 : FileIconResolver.getIconResId(file.getName());
		item.name = file.getName();
		item.size = file.getSize();
		item.lastModified = file.getLastModified();
		return item;
	}

	/**
	 * A file or folder of the account as the fragment lists see it.
	 */
	static final class Entry implements ManagedFile {
		final IFile file;
		private final ManagedFile parent;

		Entry(IFile file, ManagedFile parent) {
			this.file = file;
			this.parent = parent;
		}

		public String getId() {
			return file.getId();
		}

		public String getName() {
			return file.getName();
		}

		public String getPath() {
			return file.getPath();
		}

		public boolean isDirectory() {
			return file.isDirectory();
		}

		public boolean isHidden() {
			return false;
		}

		public boolean canWrite() {
			return false;
		}

		public boolean isWritableOnVolume() {
			return false;
		}

		public long getSize() {
			return file.getSize();
		}

		public long getLastModified() {
			return file.getLastModified();
		}

		public ManagedFile getParentEntry() {
			return parent;
		}

		public String getVolumeType() {
			return null;
		}
	}
}
