package com.tf.thinkdroid.common.app;

/**
 * Where the working copies of the open documents go: the internal storage of the application, or
 * the external storage when a document would not fit in the internal one.
 */
public final class StoragePreference {

	private static boolean useInternalStorage = true;

	private StoragePreference() {
	}

	public static synchronized void setUseInternalStorage(boolean useInternal) {
		useInternalStorage = useInternal;
	}

	public static synchronized boolean isUseInternalStorage() {
		return useInternalStorage;
	}
}
