/*
 * Lists a Box account's folders in the manager's online file list. It binds the generic online
 * list to the "boxnet" service, sort preference and file system view. Navigation starts at a root
 * whose path is "0". Each directory change first tells the file system view whether to refresh.
 * Each finished listing shows the current path and refreshes the activity's top menu.
 */
package com.tf.thinkdroid.manager.online.box;

import android.content.Context;

import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.box.BOXOnlineFile;
import com.tf.thinkdroid.manager.online.IOnlineActivity;
import com.tf.thinkdroid.manager.online.OnlineFileListView;
import com.tf.thinkdroid.manager.online.OnlineService;

public class BOXOnlineFileListView extends OnlineFileListView {

	public BOXOnlineFileListView(Context context, MessageHandler mh) {
		super(context, mh);
	}

	@Override
	protected OnlineService getOnlineService() {
		return OnlineService.getService("boxnet");
	}

	@Override
	protected int getSortBy() {
		return ManagerPreferences.getInstance(getContext()).getSortBy("boxnet");
	}

	@Override
	protected IFileSystemView createFileSystemView() {
		return new BOXOnlineFileSystemView(this);
	}

	@Override
	protected IFile createRootDir() {
		BOXOnlineFile boxOnlineFile = new BOXOnlineFile();
		boxOnlineFile.setPath("0");
		boxOnlineFile.setName("/");
		boxOnlineFile.setDirectory(true);

		return boxOnlineFile;
	}

	public void changeDirectory(IFile dir){
		changeDirectory(dir, true);
	}


	@Override
	public void changeDirectory(IFile dir, boolean refresh) {
		// The cast holds because createFileSystemView returns a BOXOnlineFileSystemView; the
		// refresh flag is set before delegating to the parent.
		BOXOnlineFileSystemView wfsv = (BOXOnlineFileSystemView) getFileSystemView();
		wfsv.setRefresh(refresh);

		super.changeDirectory(dir);
	}


	public void listFilesFinished(ListFilesEvent e) {
		super.listFilesFinished(e);

		msgHandler.showToast(getDirectoryPath(currentDir));

		// Refresh the top menu on the UI thread once the listing is done
		final Context context = getContext();
		if (context instanceof IOnlineActivity) {
			msgHandler.post(new Runnable() {

				public void run() {
					((IOnlineActivity)context).updateTopMenu();
				}
			});
		}

	}
}
