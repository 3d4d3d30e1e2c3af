package com.tf.thinkdroid.textview;

import android.content.Context;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes the text viewer's caches of documents, the "static" folders of the document sessions
 * that hold the viewer's "touched" file, when the document was not opened for a month. Run as a
 * thread it gathers and removes them in the background.
 */
class DocumentCacheRemover extends Thread {

	private static final long MAX_AGE = 30L * 24 * 60 * 60 * 1000;

	private final Context context;
	private final boolean removeAll;
	private final boolean removeUntouched;
	private final List<File> caches = new ArrayList<File>();

	DocumentCacheRemover(Context context) {
		this(context, false, false);
	}

	/**
	 * @param removeAll removes every cache of the viewer, however recent
	 * @param removeUntouched removes also the session folders left without a "touched" file
	 */
	DocumentCacheRemover(Context context, boolean removeAll, boolean removeUntouched) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.removeAll = removeAll;
		this.removeUntouched = removeUntouched;
	}

	@Override
	public void run() {
		gather(context);
		remove();
	}

	synchronized void gather(Context context) {
		String root = FeatureFlags.usePrivateStorage() ? FileUtils.getFilesDirPath(context) : FileUtils.getCacheRootPath();
		gather(new File(root), System.currentTimeMillis());
	}

	private void gather(File dir, long now) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (!child.isDirectory()) {
				continue;
			}
			if (child.getName().equals("static")) {
				File touched = new File(child, DocumentSessionManager.CACHE_ID_TOUCHED);
				if (touched.exists() ? removeAll || now - touched.lastModified() > MAX_AGE : removeUntouched) {
					caches.add(child);
				}
			} else {
				gather(child, now);
			}
		}
	}

	synchronized void remove() {
		for (File cache : caches) {
			File[] files = cache.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			cache.delete();
		}
		caches.clear();
	}
}
