/*
 * File list view for the "webtop" service. Its root directory is the login domain URL followed by
 * "/files/m"; a directory change refreshes by default; and each finished listing is followed by a
 * toast showing the directory path.
 */
package com.tf.thinkdroid.manager.online.tf;

import android.content.Context;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineRootFile;
import com.tf.thinkdroid.manager.online.OnlineFileListView;
import com.tf.thinkdroid.manager.online.OnlineService;

public class TFOnlineFileListView extends OnlineFileListView {

	public TFOnlineFileListView(Context context, MessageHandler handler) {
		super(context, handler);

	}

	protected OnlineService getOnlineService() {
		return OnlineService.getService("webtop");
	}

	protected int getSortBy() {
		return ManagerPreferences.getInstance(getContext()).getSortBy("webtop");
	}

	protected IFileSystemView createFileSystemView() {
		return new TFOnlineFileSystemView(this);
	}

	protected IFile createRootDir() {
		SmbLogin smb = (SmbLogin) OnlineService.getService("webtop").getLogin();
		// For a login domain URL U, the root path is U + "/files/m".
		String rootPath = smb.getLoginInfo().getLoginDomain().getURL() + "/files/m";
		return new TFOnlineRootFile(rootPath);
	}

	@Override
	public void changeDirectory(IFile dir) {
		changeDirectory(dir, true);
	}

	/**
	 * The refresh flag is set on the file system view before the superclass changes directory, so
	 * that listing sees it.
	 */
	public void changeDirectory(IFile dir, boolean isRefresh) {
		TFOnlineFileSystemView wfsv = (TFOnlineFileSystemView) getFileSystemView();
		wfsv.setRefresh(isRefresh);
		super.changeDirectory(dir);
	}

	@Override
	public void listFilesFinished(ListFilesEvent e) {
		super.listFilesFinished(e);
		msgHandler.showToast(getDirectoryPath(currentDir));
	}

}
