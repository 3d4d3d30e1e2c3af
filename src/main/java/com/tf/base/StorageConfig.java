package com.tf.base;

import android.os.Environment;

/**
 * Where the program keeps its work files: in the app's internal storage when no external
 * storage is mounted.
 */
public class StorageConfig {

	public static boolean useInternalStorage() {
		return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
