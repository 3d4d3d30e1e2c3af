/*
 * Lists one folder of a TF server for the ListFilesAction listeners. A started event goes out
 * first, then the folder is read through the login's requester. Each child is given the folder as
 * its parent, and the list is sent in a finished event. A request error becomes a failed event
 * that carries its errorCode.
 */
package com.tf.thinkdroid.manager.action.online.tfs;

import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerFile;
import com.tf.thinkdroid.manager.online.tfs.util.TFServerLogin;

import java.util.ArrayList;

/**
 * Lists a folder of a TF server's storage.
 */
public class TFServerListFilesAction extends ListFilesAction {
	private final TFServerLogin login;

	public TFServerListFilesAction(TFServerLogin login) {
		this.login = login;
	}

	@Override
	public void doAction() {
		fireListFilesStarted(new ListFilesEvent(parent, filter));
		ArrayList<IFile> files;
		try {
			files = login.getRequester().list(parent.getPath());
		} catch (OnlineException e) {
			fireListFilesFailed(new ListFilesEvent(parent, filter), e.errorCode);
			return;
		}
		for (IFile file : files) {
			((TFServerFile) file).setParent((TFServerFile) parent);
		}
		// Thread.interrupted also clears the flag. An interrupted listing ends with no finished
		// event and no failed event.
		if (!Thread.interrupted()) {
			ListFilesEvent event = new ListFilesEvent(parent, filter);
			event.setListFiles(files);
			fireListFilesFinished(event);
		}
	}
}
