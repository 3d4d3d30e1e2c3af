/*
 * Creates a folder under a Box parent folder. doAction fires the started event and sends the
 * parent's numeric id and the new name to the request helper, with itself as listener. onComplete
 * turns the returned BoxFolder into a BOXOnlineFile marked as a directory and linked to the
 * parent, and hands it on in the finished event; onFailed fires the failed event.
 */
package com.tf.thinkdroid.manager.action.box;

import com.tf.thinkdroid.manager.action.NewFolderAction;
import com.tf.thinkdroid.manager.action.box.util.BOXOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.event.NewFolderEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.box.BOXOnlineFile;
import com.tf.thinkdroid.manager.file.box.util.BoxFolder;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

public class BOXOnlineNewFolderAction extends NewFolderAction implements BOXOnlineService.FileActionListener {

	private String auth_token;
	public BOXOnlineNewFolderAction(String auth_token) {
		this.auth_token = auth_token;
	}

	@Override
	public void doAction() { 

		fireNewFolderStarted(new NewFolderEvent(parent, folderName));
		BOXOnlineRequestUtil.createFolder(auth_token, Long.parseLong(parent.getId()), folderName, this); 
		
		if (isCancelled()) {
			return;
		}
		
	}

	@Override
	public void onComplete(Object obj) { 

			// The callback result must be a BoxFolder, or this cast throws ClassCastException.
			BoxFolder newFolder = (BoxFolder)obj; 
			BOXOnlineFile newBOXFolder =new BOXOnlineFile();
			newBOXFolder.setId(newFolder.getId());
			newBOXFolder.setPath(newFolder.getPath());
			newBOXFolder.setName(newFolder.getFolderName());
			newBOXFolder.setDirectory(true);
			newBOXFolder.setLastModified(newFolder.getUpdated());
			// parent must be a BOXOnlineFile for this cast to succeed.
			newBOXFolder.setParent((BOXOnlineFile)parent);
			
			NewFolderEvent event = new NewFolderEvent(parent, folderName);
			event.setNewFolder(newBOXFolder);
			fireNewFolderFinished(event);

	}

	@Override
	public void onFailed(OnlineException e) {
		// Code 0 is passed as the error code here, whatever code the exception holds.
		fireNewFolderFailed(new NewFolderEvent(parent, folderName), 0); 
	}
}
