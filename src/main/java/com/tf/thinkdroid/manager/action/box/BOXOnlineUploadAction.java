/*
 * Uploads a local file, or every file inside a local folder, into one Box folder. doAction
 * collects the files and fires prepared. For each file it builds a fresh TransferEvent numbered by
 * index, fires started, sends the upload request with itself as listener and fires uploading. Once
 * the action is cancelled it fires canceled and stops. The progress, completion and failure
 * callbacks update and fire whichever event doAction stored last.
 */
package com.tf.thinkdroid.manager.action.box;

import com.tf.thinkdroid.manager.action.box.util.BOXOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPut;

public class BOXOnlineUploadAction extends UploadAction implements  BOXOnlineService.OnlineFileActionListener  {

	private boolean isOnlineFile;
	private TransferEvent event;
	private HashMap<String, TFOnlineFile> folderMap = new HashMap<String, TFOnlineFile>();

	private String authToken;
	/**
	 * setConnectionInfo sets this, but doAction overwrites it with destDir's id on every loop
	 * pass, so destDir decides where files go.
	 */
	private long destination_id;
	
	HttpPut putMethod ;

	Timer timer;
	TimerTask task;

	public BOXOnlineUploadAction(String auth_token) {
		this.authToken = auth_token; 
	}

	public void setTimer(Timer checkTimer){
		this.timer = checkTimer;
	}
	
	
	public void doAction() {
		event = new TransferEvent(srcFile, destDir );

		// Holds srcFile itself if it is a plain file, else every file below it, depth first.
		ArrayList<LocalFile> uploadFiles = collectUploadFiles((LocalFile) srcFile);
		fireUploadPrepared(event);
		
		for (int i = 0; i < uploadFiles.size(); i++) {
			LocalFile uploadFile = uploadFiles.get(i);

			// destDir's id must parse as a long; a non-numeric id throws NumberFormatException
			// before the first upload.
			destination_id = Long.parseLong(destDir.getId()); 

			event = new TransferEvent(srcFile, destDir);
			event.setTotalFileCount(uploadFiles.size());
			// The current file is the top-level srcFile even while a nested file is sent; which
			// file is being sent shows only through the index.
			event.setCurrentFile(srcFile);
			event.setProgress(0);			
			event.setCurrentFileIndex(i);

			fireUploadStarted(event);

			// Only the file's own name and the single destination id are passed, not its path
			// below srcFile.
			BOXOnlineRequestUtil.upload(this.authToken, "", uploadFile, uploadFile.getName(), destination_id, this);

			fireUploading(event);	

			// Cancellation is checked after each request call returns. Once it is set, canceled is
			// fired and the remaining files are skipped.
			if (isCancelled()) {
				fireUploadCanceled(event);
				break;
			}
		}

	}

	/**
	 * Example: for dir containing a.txt and sub/b.txt this returns a.txt, sub/b.txt. A
	 * plain file returns just itself, because listFiles gives null.
	 */
	protected ArrayList<LocalFile> collectUploadFiles(File item) {
		ArrayList<LocalFile> subfolderList = new ArrayList<LocalFile>();
		if (!item.isDirectory()) subfolderList.add(new LocalFile(item.getPath()));
		File[] list = item.listFiles();
		if(list == null) return subfolderList;
		// Files come in the order listFiles returns them, which java.io.File does not guarantee,
		// with each subfolder expanded where it appears.
		for(File f : list){
			if(f.isDirectory()) subfolderList.addAll(collectUploadFiles(f));
			else subfolderList.add(new LocalFile(f.getPath()));
		}

		return subfolderList;
	}

	public void setConnectionInfo(String driveID, boolean isOnlineFile) {
		// driveID must be numeric, or parseLong throws NumberFormatException.
		this.destination_id  =  Long.parseLong(driveID); 
		this.isOnlineFile = isOnlineFile;
	}

	

	@Override
	public void onComplete(Object obj) {
		fireUploadFinished(event);
	}

	@Override
	public void onFailed(OnlineException e) {
		fireUploadFailed(event, e.errorCode);
	}

	public boolean isOnlineFile() {
		return isOnlineFile;
	}

	public void setOnlineFile(boolean isOnlineFile) {
		this.isOnlineFile = isOnlineFile;
	}

	@Override
 
	public void onProgress(long sizeOfFile) {
		// Updates the event of the file currently being sent, because doAction replaces the event
		// for each file.
		event.setProgress(sizeOfFile);
		fireUploading(event);
	}

	

}
