/*
 * Downloads one Box file into a local folder. doAction picks a local target that does not clash
 * through FileUtils, fills one shared TransferEvent as file 1 of 1 with zero progress, fires
 * prepared and started, then starts the download with itself as listener. The progress, completion
 * and failure callbacks all update and fire that same event, so doAction must run before any of
 * them.
 */
package com.tf.thinkdroid.manager.action.box;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.action.box.util.BOXOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class BOXOnlineDownloadAction extends DownloadAction implements BOXOnlineService.OnlineFileActionListener {

	private TransferEvent event;
	private File destFile; 

	private String auth_token;
	public BOXOnlineDownloadAction(String auth_token) {
		this.auth_token = auth_token;
	}

	public void doAction() { 

		
		event = new TransferEvent(srcFile,destDir );
		// getAlternativeFile receives destDir cast to java.io.File, so destDir must be a local
		// file object here.
		destFile  = FileUtils.getAlternativeFile((File)destDir, srcFile.getName());
		
		fireDownloadPrepared(event);
		
		event.setProgress(0);			
		event.setCurrentFile(srcFile);
		event.setCurrentDestFile(new LocalFile(destFile.getPath()));
		event.setCurrentFileIndex(0);
		event.setTotalFileCount(1);

		fireDownloadStarted(event);
		
		BOXOnlineRequestUtil.downloadFile(auth_token , srcFile , destFile , this);
		fireDownloading(event);				
	}


	/**
	 * The listing and stream hooks of the base class return null here; the transfer goes through
	 * BOXOnlineRequestUtil.downloadFile instead.
	 */
	@Override
	protected ArrayList<IFile> getListFiles(IFile srcFile) {
		return null;
	}

	@Override
	protected InputStream getInputStream(IFile srcFile) throws OnlineException {
		return null;
	}

	@Override
	public void onComplete(Object obj) {
		// A cancelled download fires the cancelled event and then, like a normal one, the finished
		// event.
		if(isCancelled()){
			fireDownloadCancelled(event);	
		}
		fireDownloadFinished(event);
	}

	@Override
	public void onFailed(OnlineException e) {
		fireDownloadFailed(event, e.errorCode);
	}

	@Override
	public void onProgress(long sizeOfFile) {
		// The value passed by the helper becomes the event's progress as is, and then the same
		// event is fired again.
		event.setProgress(sizeOfFile);
		 
		fireDownloading(event);
	}
}
