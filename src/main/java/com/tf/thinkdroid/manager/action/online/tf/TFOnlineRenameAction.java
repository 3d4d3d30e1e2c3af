/*
 * Renames an online file on the server after checking that its path is still valid, firing
 * started, then finished or failed.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.event.RenameEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineRequestUtil;

public class TFOnlineRenameAction extends RenameAction {

	private SmbLogin login;

	public TFOnlineRenameAction(SmbLogin l) {
		login = l;
	}

	@Override
	public void doAction() {
		fireRenameStarted(new RenameEvent(srcFile, renameTo));

		String url = srcFile.getPath();
	
		try{
			TFOnlineRequestUtil.checkValidFile(url, login.loginInfo);
			TFOnlineRequestUtil.requestRename(url, renameTo, login.loginInfo);
		}catch (OnlineException oe) {
			oe.printStackTrace();
			fireRenameFailed(new RenameEvent(srcFile, renameTo), oe.errorCode);
			return;
		}
		
		// A cancellation returns without any event, after the rename request has already
		// succeeded.
		if(isCancelled()) {
			return;
		}

		RenameEvent re = new RenameEvent(srcFile, renameTo);
		// The dest file is the same srcFile object; nothing here updates its name.
		re.setDestFile(srcFile);
		
		fireRenameFinished(re);
	}

}
