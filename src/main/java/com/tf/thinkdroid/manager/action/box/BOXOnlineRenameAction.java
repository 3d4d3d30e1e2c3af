/*
 * Renames a Box file or folder. doAction fires the started event and hands the new name and the
 * source file, typed as "folder" or "file", to the request helper with itself as listener.
 * onComplete reports srcFile itself as the destination, and onFailed prints the stack trace and
 * passes the exception's error code on.
 */
package com.tf.thinkdroid.manager.action.box;

import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.box.util.BOXOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.event.RenameEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.box.BOXOnlineFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

public class BOXOnlineRenameAction extends RenameAction implements BOXOnlineService.FileActionListener {

	private String auth_token;
	public BOXOnlineRenameAction(String auth_token) {
		this.auth_token = auth_token;
	}

	@Override
	public void doAction() {
		
		fireRenameStarted(new RenameEvent(srcFile, renameTo));
		
		if(srcFile.isDirectory()) { 
			// srcFile must be a BOXOnlineFile, because the helper takes the typed object rather
			// than a parsed id.
			BOXOnlineRequestUtil.rename(auth_token, "folder", renameTo,(BOXOnlineFile)srcFile, this);

		} else {
			BOXOnlineRequestUtil.rename(auth_token, "file", renameTo,(BOXOnlineFile)srcFile, this);
		}
		
		if (isCancelled()) {
			return;
		}

	}

	@Override
	public void onComplete(Object obj) {
		RenameEvent event = new RenameEvent(srcFile, renameTo);
		event.setDestFile(srcFile);
		fireRenameFinished(event);
	}

	@Override
	public void onFailed(OnlineException e) {
		e.printStackTrace();

		fireRenameFailed(new RenameEvent(srcFile, renameTo), e.errorCode);
	}
}
