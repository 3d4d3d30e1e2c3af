/*
 * Copies a Box file or folder into another Box folder. doAction fires the started event, picks the
 * "folder" or "file" type from the source, and hands both numeric ids to the request helper with
 * this object as listener. The outcome comes back through onComplete or onFailed, which fire the
 * finished or failed copy event.
 */
package com.tf.thinkdroid.manager.action.box;

import com.tf.thinkdroid.manager.action.CopyAction;
import com.tf.thinkdroid.manager.action.box.util.BOXOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.event.CopyEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.box.BOXOnlineFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

public class BOXOnlineCopyAction extends CopyAction implements BOXOnlineService.FileActionListener {

	private String auth_token;
	public BOXOnlineCopyAction(String auth_token) {
		this.auth_token = auth_token;
	}
	
	public void doAction() {

		CopyEvent event = new CopyEvent(srcFile,destDir);
		fireCopyStarted(event);

		// Both casts need srcFile and destDir to be Box files, and Long.parseLong on their ids
		// throws NumberFormatException if an id is not numeric.
		BOXOnlineFile BOXSrcFile = (BOXOnlineFile)srcFile;
		BOXOnlineFile desBOXFile = (BOXOnlineFile)destDir;

		if(srcFile.isDirectory()){
			BOXOnlineRequestUtil.copy(auth_token , "folder", Long.parseLong(BOXSrcFile.getId()),  Long.parseLong(desBOXFile.getId()), this);
		}else{
			BOXOnlineRequestUtil.copy(auth_token , "file",Long.parseLong(BOXSrcFile.getId()), Long.parseLong(desBOXFile.getId()) , this);
		}
	}

	@Override
	public void onComplete(Object obj) {
		if(isCancelled()) {
			// 6: cancelled
			fireCopyFailed(new CopyEvent(srcFile,destDir), 6);
		} else {
			CopyEvent event = new CopyEvent(srcFile,destDir);
			// The destination folder itself is reported as the dest file, not an object for the
			// new copy.
			event.setDestFile((BOXOnlineFile)destDir); 
			fireCopyFinished(event);
		}
		
	}

	@Override
	public void onFailed(OnlineException e) {
		fireCopyFailed(new CopyEvent(srcFile,destDir), e.errorCode);
	}
}
