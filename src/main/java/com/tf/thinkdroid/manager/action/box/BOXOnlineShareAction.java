/*
 * Shares a Box file or folder with a list of email addresses and a message. Callers set the
 * source, emails and message through the setters, register ShareListener objects, then run
 * doAction. doAction fires shareStarted, copies the email list into an array and sends the share
 * request with itself as listener. onComplete marks the source as shared and fires shareFinished;
 * onFailed fires shareFailed with code 0.
 */
package com.tf.thinkdroid.manager.action.box;

import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.box.util.BOXOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.box.BOXOnlineFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

import java.util.ArrayList;
import java.util.Vector;

public class BOXOnlineShareAction extends FileAction implements BOXOnlineService.FileActionListener {

	/**
	 * A field of this class that only setSrcFile fills; doAction and the callbacks all read it.
	 */
	private IFile srcFile;
	private String message;
	private ArrayList<String> emailList;
	private String auth_token;

	/**
	 * Vector synchronizes each add and remove, and the fire methods call the listeners in the
	 * order they were added.
	 */
	protected Vector<ShareListener> listeners = new Vector<ShareListener>();

	public BOXOnlineShareAction(String auth_token) {
		this.auth_token = auth_token;
	}

	public void addShareListener(ShareListener listener) {
		listeners.add(listener);
	}

	public void removeShareListener(ShareListener listener) {
		listeners.remove(listener);
	}

	public void fireShareStarted(IFile file) {
		for (ShareListener l : listeners) {
			l.shareStarted(file);
		}
	}

	public void fireShareFailed(IFile file, int errorCode) {
		for (ShareListener l : listeners) {
			l.shareFailed(file, errorCode);
		}
	}

	public void fireShareFinished(IFile file) {
		for (ShareListener l : listeners) {
			l.shareFinished(file);
		}
	}

	public void setSrcFile(IFile file) {
		this.srcFile = file;
	}

	public void setEmailList(ArrayList<String> emailList) {
		this.emailList = emailList;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	
	@Override
	public void doAction() {
		fireShareStarted(srcFile);
		// The initial "file" is overwritten by the if/else either way, so the source's directory
		// flag alone picks the type.
		String type = "file";
		if(srcFile.isDirectory()){ 
			type = "folder";
		}else{
			type = "file";
		}

		// Example: emails [a, b] become a two-element array in the same order. An empty list gives
		// an empty array, and a null list throws NullPointerException at size().
		String[] tempEmailiList  = new String[emailList.size()];
		int i  = 0;
		for(String email : emailList){
			tempEmailiList[i++] = email;
		}
		BOXOnlineRequestUtil.share(auth_token, type, Long.parseLong(srcFile.getId()), "" , message, tempEmailiList, this);
	}

	@Override
	public void onComplete(Object obj) {
		((BOXOnlineFile)srcFile).setShared(true);
		fireShareFinished(srcFile);
	}

	@Override
	public void onFailed(OnlineException e) {
		fireShareFailed(srcFile, 0);
	}
	
	public static interface ShareListener {
		public void shareStarted(IFile file);
		public void shareFailed(IFile file, int errorCode);
		public void shareFinished(IFile file);
	}
}
