/*
 * Android service that feeds two background workers from start intents. A TYPE of 1, also the
 * default, stores the PATH string array in pendingPaths for the cleanup worker; any other TYPE
 * queues the single PATH string for the conversion worker. Each worker is started on its first
 * request and notified when it is found waiting. onCreate installs the screen dpi and Android font
 * handlers before any document rendering. deleteStaleCaches, toFileUri and deleteRecursively are
 * shared helpers for the workers.
 */
package com.tf.thinkdroid.show.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.WindowManager;

import com.tf.common.awt.AwtToolkit;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.io.BackupFile;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.AndroidFontInfoUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ResolutionHolder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class TFCacheService extends Service {

	/**
	 * backgound thread for conversion
	 */
	private PendingFileWorker conversionWorker;

	/**
	 * backgound thread deleteing directories
	 */
	private DirectoryCleanupWorker cleanupWorker;

	/**
	 * FIFO pending Queue
	 */
	Queue pendingQueue;

	/**
	 * paths passed with the last cleanup request
	 */
	String[] pendingPaths;

	/**
	 * Both workers are created but not started here; onStartCommand starts each one on its first
	 * request.
	 */
	public TFCacheService() {
		conversionWorker = new PendingFileWorker(this);
		cleanupWorker = new DirectoryCleanupWorker(this);
		pendingQueue = new LinkedList();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AwtToolkit.instance = new ResolutionHolder();

		// Adding 0.5 before the int cast rounds the dpi to the nearest integer, so 159.6 becomes
		// 160.
		AwtToolkit.setValue((int) (DisplayUtils.getDpi(((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay()) + 0.5F));
		FontManager.setFontManager(new AndroidFontManager());
		FontInfoUtils.setFontInfoUtils(new AndroidFontInfoUtils());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		byte type = intent.getByteExtra("TYPE", (byte) 1);
		Thread worker;
		if (type == 1) {
			// Each cleanup request replaces the previous pendingPaths array instead of adding to
			// it.
			pendingPaths = (String[]) intent.getExtras().get("PATH");
			worker = cleanupWorker;
		} else {
			String pendingPath = (String) intent.getExtras().get("PATH");
			pendingQueue.offer(pendingPath);
			worker = conversionWorker;
		}

		// A NEW worker is started; a WAITING one is notified, which must happen while holding its
		// monitor. In any other state nothing is done and the worker picks up the work when it
		// next checks.
		Thread.State status = worker.getState();
		if (status == Thread.State.NEW) {
			worker.start();
		} else if (status == Thread.State.WAITING) {
			synchronized (worker) {
				worker.notify();
			}
		}

		// START_REDELIVER_INTENT makes the system redeliver the last intent if the process is
		// killed before the work finishes.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is used only through start
		// intents.
		return null;
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Deletes the cached presentations next to the cache of the given paths,
	 * except the caches of the given paths themselves.
	 */
	static void deleteStaleCaches(TFCacheService service, String[] paths) {
		// The cache root is the parent of the cache directory of the first path that is not a
		// directory; if every path is a directory or the root lists nothing, no entries are
		// collected and nothing is deleted.
		int i = 0;
		ArrayList cacheEntries = new ArrayList();
		int length = paths.length;
		String cacheRoot = null;
		for (int k = 0; k < length; k++) {
			if (!new File(paths[k]).isDirectory()) {
				String cachePath = FileUtils.getUriCacheDir(service, Uri.parse(toFileUri(paths[k])));
				cacheRoot = new File(cachePath).getParent();
				break;
			}
		}
		if (cacheRoot != null) {
			File[] entries = new File(cacheRoot).listFiles();
			if (entries != null) {
				for (int k = 0; k < entries.length; k++) {
					cacheEntries.add(entries[k].getPath());
				}
			}
		}
		// keep the caches of the given paths
		for (int k = 0; k < length; k++) {
			for (int m = 0; m < cacheEntries.size(); m++) {
				// This is a substring test, and only the first matching entry per path is kept
				// back from deletion.
				if (((String) cacheEntries.get(m)).contains(paths[k])) {
					cacheEntries.remove(m);
					break;
				}
			}
		}
		int index = 0;
		// After a removal the index stays the same, because the next entry shifts into that slot.
		while (index < cacheEntries.size()) {
			String name = ((String) cacheEntries.get(index)).toLowerCase();
			if (!name.endsWith(".pptx") && !name.endsWith(".ppt")) {
				cacheEntries.remove(index);
				continue;
			}
			index++;
		}
		for (; i < cacheEntries.size(); i++) {
			File file = new File((String) cacheEntries.get(i));
			service.deleteRecursively(file);
			// deleteRecursively empties a directory first, since File.delete cannot remove a
			// non-empty directory.
			file.delete();
		}
		cacheEntries.clear();
	}

	/**
	 * Returns null when the path cannot be turned into a URL or URI; both failures are only
	 * printed.
	 */
	static String toFileUri(String path) {
		BackupFile file = new BackupFile(path);
		String uri = null;
		try {
			uri = file.toUrl().toURI().toASCIIString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return uri;
	}

	void deleteRecursively(File file) {
		// For a plain file listFiles returns null, the resulting NullPointerException is caught
		// and printed, and nothing is deleted here.
		File[] entries = file.listFiles();
		try {
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isDirectory()) {
					deleteRecursively(entries[i]);
				} else {
					entries[i].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
