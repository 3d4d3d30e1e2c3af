/*
 * Lists the children of an online folder for the logged-in session and reports them through
 * list-files events.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineRequestUtil;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;

import java.util.ArrayList;

/**
 * TFOnline Browsing Action.
 * 
 */
public class TFOnlineListFilesAction extends ListFilesAction {

	private SmbLogin login;

	public TFOnlineListFilesAction(SmbLogin l) {
		this.login = l;	
	}

	@Override
	public void doAction() {
		fireListFilesStarted(new ListFilesEvent(this.parent, this.filter));

		ArrayList<IFile> fileList = null;

		// When not logged in, the listing fails with code 2, as for a session the server ended.
		if (login.isLoggedIn()) {
			try {
				// parent must be a TFOnlineFile; an OnlineException is reported with its own error
				// code and no list.
				fileList = TFOnlineRequestUtil.requestFileList((TFOnlineFile)parent, login.loginInfo);
			} catch (OnlineException oe) {
				oe.printStackTrace();
				fireListFilesFailed(new ListFilesEvent(this.parent, this.filter), oe.errorCode);
				return;
			}
			

			// Thread.interrupted clears the thread's interrupt flag; when it was set, neither a
			// finished nor a failed event is fired, so listeners see only the started event.
			if (Thread.interrupted()) {
			} else {
				ListFilesEvent le = new ListFilesEvent(this.parent, this.filter);
				
				le.setListFiles(fileList);
				
				this.fireListFilesFinished(le);
			}
		} else {
			fireListFilesFailed(new ListFilesEvent(this.parent, this.filter), 2);
		}
	}

}
