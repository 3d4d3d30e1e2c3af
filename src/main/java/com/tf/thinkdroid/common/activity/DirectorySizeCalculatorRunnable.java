/*
 * Sums the byte size of a directory tree on a worker thread and stores it, formatted, in the given
 * FileProperty. Unless the activity was interrupted, it then posts a UI-thread refresh of the
 * activity's list, which runs only if the activity is not finishing.
 */
package com.tf.thinkdroid.common.activity;

import android.text.format.Formatter;

import java.io.File;

class DirectorySizeCalculatorRunnable implements Runnable {
	private final FilePropertiesActivity filePropertiesActivity;
	private File dir;
	private FileProperty property;
	
	public DirectorySizeCalculatorRunnable(
			FilePropertiesActivity filePropertiesActivity, File dir, FileProperty property) {
		this.filePropertiesActivity = filePropertiesActivity;
		this.dir= dir;
		this.property = property;
	}

	public void run() { 
		// A plain file leaves the property unchanged and triggers no refresh.
		if(dir.isDirectory()) {
			long length = cacluateFileSize(dir);
			property.value = Formatter.formatFileSize(filePropertiesActivity, length);
			
			if(!filePropertiesActivity.isInterupted) {
				filePropertiesActivity.runOnUiThread(new Runnable() {
					public void run() {
						if(!filePropertiesActivity.isFinishing() &&
								filePropertiesActivity.listView != null) {
							filePropertiesActivity.notifyListDataSetChanged(filePropertiesActivity.listView);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Recurses into subdirectories and adds up file lengths, counting an unreadable directory as
	 * 0. A folder with a 1000-byte file and a subfolder holding 24 bytes totals 1024.
	 */
	private long cacluateFileSize(File dir) {
		long size = 0;
		
		File[] files = dir.listFiles();
		if(files != null) {
			for(File file : files) {
				if(file.isDirectory()) {
					size += cacluateFileSize(file);
				}else {
					size += file.length();
				}
			}
		}
		
		return size;
	}
}
