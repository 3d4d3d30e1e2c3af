/*
 * Shares one online file with a list of email recipients and reports the outcome to registered
 * listeners. The caller sets the source file, the recipients and the message, then calls doAction.
 * doAction fires a start event, checks the file's path with the server and sends the share request
 * to the session's sync URL. It then fires either a finish event or a failure event.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbSessionInfo;
import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineRequestUtil;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;

import java.util.ArrayList;
import java.util.Vector;

public class TFOnlineShareAction extends FileAction {
	public interface ShareListener {
		void shareStarted(IFile srcFile);

		void shareFailed(IFile srcFile, int errorCode);

		void shareFinished(IFile srcFile);
	}

	private ArrayList<String> emailList;
	private String message;
	private IFile srcFile;

	/**
	 * Listeners are notified in registration order, on the same thread that calls doAction.
	 */
	protected Vector<ShareListener> listeners = new Vector<ShareListener>();
	private SmbLogin login;

	public TFOnlineShareAction(SmbLogin login) {
		this.login = login;
	}

	public void addShareListener(ShareListener l) {
		listeners.add(l);
	}

	public void removeShareListener(ShareListener l) {
		listeners.remove(l);
	}

	public void fireShareStarted(IFile srcFile) {
		for (ShareListener listener : listeners) {
			listener.shareStarted(srcFile);
		}
	}

	public void fireShareFailed(IFile srcFile, int errorCode) {
		for (ShareListener listener : listeners) {
			listener.shareFailed(srcFile, errorCode);
		}
	}

	public void fireShareFinished(IFile srcFile) {
		for (ShareListener listener : listeners) {
			listener.shareFinished(srcFile);
		}
	}

	public void setSrcFile(IFile srcFile) {
		this.srcFile = srcFile;
	}

	public void setEmailList(ArrayList<String> emailList) {
		this.emailList = emailList;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void doAction() {

		this.fireShareStarted(this.srcFile);
		SmbSessionInfo loginInfo = login.getLoginInfo();
		String requestUrl = loginInfo.getLoginDomain().getSyncURL() + "/api/share";
		// The source file must be a TFOnlineFile. Any other IFile fails this cast with a
		// ClassCastException, after the start event has already been fired.
		TFOnlineFile file = (TFOnlineFile) srcFile;
		String id = file.getId();

		boolean bRes = false;

		try {
			String path = file.getPath();
			TFOnlineRequestUtil.checkValidFile(path, loginInfo);
			bRes = TFOnlineRequestUtil.requestShare(requestUrl, id, emailList, message, loginInfo);
		} catch (OnlineException e) {
			e.printStackTrace();
			// A thrown OnlineException reports its own code and returns before the shared flag is
			// touched. A plain false from the request instead reports code 0 below.
			this.fireShareFailed(this.srcFile, e.errorCode);
			return;
		}

		if (bRes) {
			// The local object is marked shared only after the server has accepted the request.
			file.setShared(true);
			this.fireShareFinished(this.srcFile);
		} else {
			this.fireShareFailed(this.srcFile, 0);
		}
	}
}
