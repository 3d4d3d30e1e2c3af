/*
 * Deletes an online file: checks that its path is still valid, then asks the server to delete it,
 * firing started, then finished or failed.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineRequestUtil;

public class TFOnlineDeleteAction extends DeleteAction {

	private SmbLogin login;

	public TFOnlineDeleteAction(SmbLogin l) {
		login = l;
	}

	@Override
	public void doAction() {
		DeleteEvent de = new DeleteEvent(srcFile);
		fireDeleteStarted(de);
		
		String fileUrl = srcFile.getPath();
		
		// Both requests share one catch, so a failed check stops the delete and its error code is
		// reported unchanged.
		try{
			TFOnlineRequestUtil.checkValidFile(fileUrl, login.loginInfo);
			TFOnlineRequestUtil.requestDelete(fileUrl, login.loginInfo);
		}catch(OnlineException oe){
			oe.printStackTrace();
			DeleteEvent deleteEvent = new DeleteEvent(srcFile);
			fireDeleteFailed(deleteEvent, oe.errorCode);
			return;
		}
		
		if(isCancelled()){
		}
		
		DeleteEvent deleteEvent = new DeleteEvent(srcFile);
		deleteEvent.setCurrentFile(srcFile);
		fireDeleteFinished(deleteEvent);
	}

}
