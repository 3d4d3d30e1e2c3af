package com.tf.thinkdroid.show.service;

/**
 * Worker that deletes the stale presentation caches beside the caches of the paths of the last
 * cleanup request, and sleeps on its own monitor until the next request.
 */
final class DirectoryCleanupWorker extends Thread {

	final TFCacheService cacheService;

	DirectoryCleanupWorker(TFCacheService service) {
		super();
		cacheService = service;
	}

	@Override
	public final void run() {
		while (true) {
			String[] paths;
			synchronized (this) {
				paths = cacheService.pendingPaths;
				cacheService.pendingPaths = null;
				if (paths == null) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			}
			TFCacheService.deleteStaleCaches(cacheService, paths);
		}
	}
}
