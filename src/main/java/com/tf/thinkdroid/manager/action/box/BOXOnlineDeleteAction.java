/*
 * Deletes a Box file or folder by id. doAction fires the started event, chooses "folder" or "file"
 * from the source, and passes itself to the request helper, so that onComplete or onFailed later
 * fires the finished or failed delete event.
 */
package com.tf.thinkdroid.manager.action.box;

import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.box.util.BOXOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

public class BOXOnlineDeleteAction extends DeleteAction implements BOXOnlineService.FileActionListener{

	private String auth_token;
	public BOXOnlineDeleteAction(String auth_token) {
		this.auth_token = auth_token;
	}

	/**
	 * Shared between doAction and onComplete; onComplete replaces it with a fresh event that
	 * carries srcFile as the current file.
	 */
	private DeleteEvent event;
	
	@Override
	public void doAction() {
		event = new DeleteEvent(srcFile);

		fireDeleteStarted(event);
		
		if(srcFile.isDirectory()) {
			BOXOnlineRequestUtil.remove(auth_token , "folder",Long.parseLong(srcFile.getId()),this);
		} else { 
			BOXOnlineRequestUtil.remove(auth_token , "file" ,Long.parseLong(srcFile.getId()), this);
		}
		
		if (isCancelled()) {
			
		}
	}
	@Override
	public void onComplete(Object obj) {
		event = new DeleteEvent(srcFile);
		event.setCurrentFile(srcFile);
		fireDeleteFinished(event);
	}
	@Override
	public void onFailed(OnlineException e) {
		// The failure event is built new and carries the error code held by the exception.
		fireDeleteFailed(new DeleteEvent(srcFile), e.errorCode); 
		
	}
	
}
