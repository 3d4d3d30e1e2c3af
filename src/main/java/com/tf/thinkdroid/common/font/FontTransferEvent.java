/*
 * Extends the transfer event with a list of the paths of downloaded font files, which
 * FontDownloadAction fills as each font file finishes.
 */
package com.tf.thinkdroid.common.font;

import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;

public class FontTransferEvent extends TransferEvent{
	private ArrayList<String> downloadedFilePaths = null;
	
	public FontTransferEvent(IFile srcFile, IFile destDir){
		super(srcFile, destDir);
		downloadedFilePaths = new ArrayList<String>();
	}
	
	public FontTransferEvent(ArrayList<IFile> srcFiles, IFile destDir){
		super(srcFiles, destDir);
		downloadedFilePaths = new ArrayList<String>();
	}
	
	/**
	 * Paths are kept in the order they are added, and duplicates are not removed.
	 */
	public void addFilePath(String filePath){
		this.downloadedFilePaths.add(filePath);
	}
	
	public ArrayList<String> getDownloadedFilePaths(){
		return this.downloadedFilePaths;
	}
}
