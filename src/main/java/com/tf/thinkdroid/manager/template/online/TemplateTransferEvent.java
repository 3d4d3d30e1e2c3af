/*
 * Transfer event that also gathers, in an initially empty list, the local paths of files
 * downloaded during one TemplateDownloadAction run.
 */
package com.tf.thinkdroid.manager.template.online;

import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;

public class TemplateTransferEvent extends TransferEvent {

	private ArrayList<String> downloadedFilePaths = null;
	
	public TemplateTransferEvent(IFile srcFile, IFile destDir) {
		super(srcFile, destDir);		
		downloadedFilePaths = new ArrayList<String>();
	}

	/**
	 * TemplateDownloadAction calls this after each successful non-thumbnail download.
	 */
	public void addFilePath(String filePath) {
		downloadedFilePaths.add(filePath);
	}
	
	public ArrayList<String> getDownloadedFilePaths() {
		return downloadedFilePaths;
	}
}
