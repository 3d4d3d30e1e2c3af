/*
 * Lists the direct children of a Box folder. doAction fires the started event and asks the request
 * helper for the parent's contents with the "onelevel" option, passing itself as the tree
 * listener. onComplete wraps the returned list in a finished event, and onFailed prints the stack
 * trace and fires a failed event with the exception's error code.
 */
package com.tf.thinkdroid.manager.action.box;

import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.box.util.BOXOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

import java.util.ArrayList;

public class BOXOnlineListFilesAction extends ListFilesAction implements BOXOnlineService.AcountTreeListener {

	private String authToken;
	
	public BOXOnlineListFilesAction(String auth_token) {
		authToken = auth_token;
	}
	 
	@Override 
	public void doAction() {  
		fireListFilesStarted(new ListFilesEvent(parent, filter));  
		
		BOXOnlineRequestUtil.getList(authToken, parent , new String[]{"onelevel"},  this);
      // Thread.interrupted also clears the current thread's interrupt flag as it reads it.
      if(Thread.interrupted()) return; 
	}
 
	public void onComplete(ArrayList<IFile> fileList) { 

		ListFilesEvent event = new ListFilesEvent(parent, filter);
		event.setListFiles(fileList);
		fireListFilesFinished(event);
	}

	public void onFailed(OnlineException e) {
		 e.printStackTrace();
		fireListFilesFailed(new ListFilesEvent(parent, filter), e.errorCode); 
	}
	
	public static interface AcountListener{
	 
		public void onComplete();
		
	}
}
