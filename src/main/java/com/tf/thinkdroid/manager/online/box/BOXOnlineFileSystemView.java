/*
 * Supplies the Box parts of the online file system view: the "boxnet" tag, file ids as cache keys,
 * and a list-files action built from the login's auth token, so the login passed in must be a
 * BOXLogin.
 */
package com.tf.thinkdroid.manager.online.box;

import com.tf.common.net.login.AbstractLogin;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineListFilesAction;
import com.tf.thinkdroid.manager.action.box.util.BOXLogin;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.online.OnlineFileSystemView;

public class BOXOnlineFileSystemView extends OnlineFileSystemView implements ListFilesAction.ListFilesListener {

	public BOXOnlineFileSystemView(ListFilesAction.ListFilesListener callBack) {
		super(callBack);
	}

	@Override
	public String getTag() {
		return "boxnet";
	}

	public String getIdForCache(IFile file) {
		return file.getId();
	}

	public ListFilesAction createListFilesAction(AbstractLogin login) {
		return new BOXOnlineListFilesAction(((BOXLogin)login).getAuth_token());
	}
}
