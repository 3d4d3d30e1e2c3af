/*
 * Drives a directory browser for one fragment. changeDirectory chooses the target and falls back
 * to the root for missing local paths. It then tells the FileEventHandler, moves this listener
 * between watchers in the shared ChangeNotifier map, and starts a ListTask whose result returns
 * through taskListener. attach supplies the operator, filter and root that navigation relies on.
 * File events, media mounts and the back key all reenter through changeDirectory. Scroll offsets
 * are kept per directory path.
 */
package com.tf.thinkdroid.manager.file;

import com.tf.thinkdroid.manager.file.local.LocalFile;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.tf.thinkdroid.common.receiver.MediaMountCallback;
import com.tf.thinkdroid.common.receiver.MediaMountReceiver;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.RootProvider;
import com.tf.thinkdroid.manager.local.LocalFileOperator;
import com.tf.thinkdroid.manager.local.task.FileListCallback;
import com.tf.thinkdroid.manager.local.task.ListTask;
import com.tf.thinkdroid.manager.observer.ChangeNotifier;
import com.tf.thinkdroid.manager.observer.FileChangeWatcher;
import com.tf.thinkdroid.manager.observer.FileEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class FileManager implements FileEventListener {
	public FileFilter3 fileManager;
	public FileFilter2 fileFilter;
	public FileSorter history;
	public ManagedFile currentDir;
	public ManagedFile rootDir;
	public FileEventHandler listener;
	Fragment fragment;
	private MediaMountReceiver mountReceiver;
	private HashMap scrollPositions = new HashMap();

	private FileManager() {
	}

	public FileManager(Fragment fragment) {
		this.fragment = fragment;

		this.history = new FileSorter();
	}

	private static String pathOf(ManagedFile f) {
		return f != null ? f.getPath() : "root";
	}

	public final void changeDirectory(ManagedFile dir) {
		ManagedFile oldDir = currentDir;

		if (listener != null) {
			listener.onLoadStarted();
		}

		if (fileManager instanceof LocalFileOperator) {
			// Unregister old directory watcher
			if (currentDir != null && !(currentDir instanceof DirectoryFile) && !dir.getPath().equals(currentDir.getPath())) {
				// Removes this listener from the old directory's watcher. Once no listener is
				// left, the watcher is stopped, released and removed from the map, because one
				// mapped watcher can serve several listeners.
				ChangeNotifier notifier = ChangeNotifier.getInstance();
				String path = currentDir.getPath();
				if (notifier.watchers.containsKey(path)) {
					FileChangeWatcher watcher = (FileChangeWatcher) notifier.watchers.get(path);
					if (FileChangeWatcher.removeListener(watcher, this)) {
						if (FileChangeWatcher.getListeners(watcher).size() == 0) {
							watcher.stopWatching();
							watcher.releaseResources();
							notifier.watchers.remove(path);
						}
					}
				}
			}

			if (rootDir instanceof LocalFile) {
				// Refetches the root from RootProvider on each local navigation. LocalRoot and
				// LUnderLocalMultiRoot extend LocalFile, so they are refetched too.
				rootDir = RootProvider.getRoot(fragment.getActivity());
			}
			// Fallback to root dir
			if (dir != rootDir) {
				// A directory whose path is a strict prefix of a volume path is shown as the
				// virtual root instead. For example, "/storage" above volume "/storage/emulated/0"
				// becomes the root. Otherwise, a local path that no longer exists also falls back
				// to the root. dir != rootDir compares references.
				boolean flagValid = false;
				// 'rootDir' is virtual root
				if (rootDir instanceof DirectoryFile || rootDir instanceof LocalRoot) {
					File[] realRoots = ((DirectoryFile) rootDir).listFiles();
					for (File realRoot : realRoots) {
						if (!dir.getPath().equals(realRoot.getPath()) && realRoot.getPath().startsWith(dir.getPath())) {
							flagValid = true;
							break;
						}
					}
				}

				if (flagValid) {
					dir = rootDir;
				}

				if (!flagValid && dir instanceof File) {
					File file = new File(dir.getPath());
					if (!file.exists()) {
						dir = rootDir;
					}
				}
			}
		}

		// The move counts as forward when there was no previous directory or the target lies below
		// it. For example, "/a" to "/a/b" is forward, while "/a/b" to "/a" and moves between
		// siblings are not.
		boolean isForward = false;
		if (currentDir == null) {
			isForward = true;
		}
		if (dir != null && currentDir != null) {
			String original = currentDir.getPath();
			String target = dir.getPath();
			if (target.length() > original.length() && target.startsWith(original)) {
				isForward = true;
			}
			if (original.length() > target.length() && original.startsWith(target)) {
				isForward = false;
			}
		}

		currentDir = dir;

		if (listener != null) {
			listener.onDirectoryChanged(oldDir, currentDir, isForward);
		}

		// Watches the new directory, reusing a watcher already mapped for the path. Virtual
		// DirectoryFile roots are never watched.
		if (fileManager instanceof LocalFileOperator && !(currentDir instanceof DirectoryFile)) {
			ChangeNotifier notifier = ChangeNotifier.getInstance();
			String path = currentDir.getPath();
			FileChangeWatcher watcher = null;
			if (!notifier.watchers.containsKey(path)) {
				watcher = new FileChangeWatcher(notifier, path);
				FileChangeWatcher.addListener(watcher, this);
				watcher.startWatching();
			} else {
				watcher = (FileChangeWatcher) notifier.watchers.get(path);
				FileChangeWatcher.addListener(watcher, this);
			}
			notifier.watchers.put(path, watcher);
		}

		// Only a running load is cancelled. The new load runs on the shared thread pool with this
		// manager's sorter, filter and callback.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		loadTask = new ListTask(fileManager);
		loadTask.sorter = history;
		loadTask.filter = fileFilter;
		loadTask.listener = taskListener;
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ManagedFile[]{currentDir});
	}

	ListTask loadTask;

	private FileListCallback taskListener = new FileListCallback() {
		@Override
		public void onListLoaded(ArrayList items, Exception e) {
			if (listener != null) {
				listener.onFileListLoaded(currentDir, items, e);
			}
		}

		@Override
		public void onListCancelled() {
			// A cancel reports an empty listing only when no newer load is running, so replacing a
			// load does not blank the list.
			if ((loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) && listener != null) {
				listener.onFileListLoaded(currentDir, null, null);
			}
		}
	};

	public final void openItem(FileItem fileItem) {
		if (fileItem instanceof ParentFolderItem) {
			changeDirectory(currentDir.getParentEntry());
		} else if (fileItem.file.isDirectory()) {
			changeDirectory(fileItem.file);
		}
	}

	public final void removeScrollPosition(ManagedFile dir) {
		String key = pathOf(dir);
		if (scrollPositions.containsKey(key)) {
			scrollPositions.remove(key);
		}
	}

	public final void saveScrollPosition(ManagedFile dir, int pos) {
		String key = pathOf(dir);
		scrollPositions.put(key, pos);
	}

	/**
	 * Returns true when the current path equals the root path, or when neither the root nor the
	 * current directory is set. When a root is set, currentDir must not be null.
	 */
	public final boolean isAtRoot() {
		boolean atRoot = false;

		if (rootDir != null) {
			atRoot = !currentDir.getPath().equals(rootDir.getPath());
		} else if (currentDir != null) {
			atRoot = true;
		}

		return !atRoot;
	}

	public final void attach(FileFilter3 fm, FileFilter2 f) {
		fileManager = fm;
		fileFilter = f;
		rootDir = fm.getRoot();
	}

	public final int getScrollPosition(ManagedFile dir) {
		String key = pathOf(dir);

		if (scrollPositions.containsKey(key)) {
			return (Integer) scrollPositions.get(key);
		} else {
			return 0;
		}
	}

	/**
	 * Reloads the current directory on any mount or unmount of file-scheme media, and the reload
	 * falls back to the root if the path is gone. Call unregisterMediaReceiver to undo this.
	 */
	public final void registerMediaReceiver() {
		IntentFilter iF = new IntentFilter();
		iF.addAction(Intent.ACTION_MEDIA_MOUNTED);
		iF.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iF.addDataScheme("file");
		mountReceiver = new MediaMountReceiver(new MediaMountCallback() {
			@Override
			public void onMediaMounted() {
				changeDirectory(currentDir);
			}

			@Override
			public void onMediaUnmounted() {
				changeDirectory(currentDir);
			}
		});
		fragment.getActivity().registerReceiver(mountReceiver, iF);
	}

	public final void unregisterMediaReceiver() {
		fragment.getActivity().unregisterReceiver(mountReceiver);
	}

	/**
	 * Returns false after moving to the parent. That happens only with the "toparent" back-key
	 * preference, away from the root, and when a parent exists. A return of true means nothing was
	 * done.
	 */
	public final boolean goUp() {
		boolean backKey = true;

		ManagerPrefs pref = ManagerPrefs.getInstance(fragment.getActivity());
		if (pref.getBackKey().equals("toparent") && !currentDir.getPath().equals(rootDir.getPath()) && currentDir.getParentEntry() != null) {
			changeDirectory(currentDir.getParentEntry());
			backKey = false;
		}

		return backKey;
	}

	private DelayedRefreshTask refreshTask;

	@Override
	public final void onFilesChanged() {
		if (refreshTask != null && refreshTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			refreshTask.cancel(true);
		}
		refreshTask = new DelayedRefreshTask(this);
		refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
}
