/*
 * Holds a sync entry point with an empty body and a helper that maps a saved file's parent
 * directory to a cloud service index.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.os.Environment;

public class CloudSyncUtil {
	private static int seltatecCloud = 0;
	private static int pantechCloud = 1;
	private static int googleCloud = 2;
	private static int boxnetCloud = 3;
	
	public static void doSync(Context activityContext, String savedFilePath) {
	}
	
	private static int determineService(String savedFilePath) {
		int selectedCloudService = seltatecCloud;
		
		// Keeps the path up to the last slash; a path with no slash makes lastIndexOf return -1
		// and substring throw. Only the exact documents folder on external storage selects
		// pantechCloud.
		savedFilePath = savedFilePath.substring(0, savedFilePath.lastIndexOf("/"));
		String pantechHomeText = Environment.getExternalStorageDirectory().getPath() + "/documents";
		String seltatecHomeText = Environment.getExternalStorageDirectory().getPath() + "/My Documents";
		
		
		// Compares the parent directory only. Any other directory maps to the default
		// seltatecCloud.
		if (savedFilePath.equals(pantechHomeText)) {
			selectedCloudService = pantechCloud;
		} else if (savedFilePath.equals(seltatecHomeText)) {
			selectedCloudService = seltatecCloud;
		}
		
		return selectedCloudService;
	}
}
