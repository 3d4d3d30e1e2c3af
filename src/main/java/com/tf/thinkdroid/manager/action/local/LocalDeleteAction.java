/*
 * Deletes the local file or folder tree named by srcFile, firing a started event, an item event
 * per removed plain file, then finished or failed.
 */
package com.tf.thinkdroid.manager.action.local;

import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;

/**
 * LocalFile delete action {@link DeleteAction}
 *
 */
public class LocalDeleteAction extends DeleteAction {
	/**
	 * @inheritDoc
	 */
	@Override
	public void doAction() {
		fireDeleteStarted(new DeleteEvent(srcFile));
		
		LocalFile file = (LocalFile)srcFile;
		boolean success = true;
		int errorCode = 0;
		
		try {
			// A cancel request fails with error code 6; any other exception, including a refused
			// delete, fails with code 0.
			rmdirs(file);
		} catch (FileAction.CancelledException e) {
			e.printStackTrace();
			success = false;
			errorCode = 6;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		
		if(success) {
			fireDeleteFinished(new DeleteEvent(srcFile));
		} else {
			fireDeleteFailed(new DeleteEvent(srcFile), errorCode);
		}
	}
	
	/**
	 * Recursively delete files under a directory
	 * @param dir Directory
	 * @throws Exception 
	 * @throws CancelledException 
	 */
	public void rmdirs(File dir) throws Exception {
		if(isCancelled()) {
			throw new FileAction.CancelledException();
		}
		
		if(dir.isDirectory()) {
			// Children go before the folder, since a non-empty folder cannot be deleted; a refused
			// delete aborts the whole walk.
			File[] contents = dir.listFiles();
			for(int i = 0 ;i < contents.length ;i++) {
				rmdirs(contents[i]);
			}
			if(!dir.delete()){
				throw new Exception("delete failed");
			}
		} else {
			File content = dir;
			if(!content.delete()){
				throw new Exception("delete failed");
			}
			DeleteEvent e = new DeleteEvent(srcFile);
			e.setCurrentFile(new LocalFile(content.getPath()));
			fireDeleteItem(e);
		}
	}
}
