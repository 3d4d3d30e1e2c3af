/*
 * Moves a Box file or folder into another Box folder by id. It chooses the "folder" or "file" type
 * from the source and passes itself as listener. The callbacks fire finished, with destDir as the
 * destination, or failed with the exception's error code.
 */
package com.tf.thinkdroid.manager.action.box;

import com.tf.thinkdroid.manager.action.MoveAction;
import com.tf.thinkdroid.manager.action.box.util.BOXOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.event.MoveEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.box.BOXOnlineFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

public class BOXOnlineMoveAction extends MoveAction implements BOXOnlineService.FileActionListener {
	private String auth_token;

	public BOXOnlineMoveAction(String auth_token) {
		this.auth_token = auth_token;
	}
	
	@Override
	public void doAction() { 
		fireMoveStarted(new MoveEvent(srcFile, destDir));
		
		if(srcFile.isDirectory()){
			// Both ids must parse as longs; the source's isDirectory flag alone decides which item
			// type the request names.
			BOXOnlineRequestUtil.move(auth_token, "folder", Long.parseLong(srcFile.getId()), Long.parseLong(destDir.getId()), this);
		}else{
			BOXOnlineRequestUtil.move(auth_token, "file", Long.parseLong(srcFile.getId()), Long.parseLong(destDir.getId()), this); 
		}
		
		if (isCancelled()) {
			// 6: cancelled
			fireMoveFaild(new MoveEvent(srcFile, destDir), 6);
		}
		
	}
	
	@Override
	public void onComplete(Object obj) {
		BOXOnlineFile file = (BOXOnlineFile)destDir;
		MoveEvent event = new MoveEvent(srcFile, destDir);
		event.setDestFile(destDir);
		fireMoveFinished(event);
	}
	@Override
	public void onFailed(OnlineException e) {
		fireMoveFaild(new MoveEvent(srcFile, destDir), e.errorCode); 
	}
	
}
