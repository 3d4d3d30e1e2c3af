/*
 * Supplies the TF-server side of a DownloadAction. A file's content is read as a stream through
 * the requester of the shared TFServerLogin. A folder's children are listed through the same
 * requester, and each child gets the folder as its parent.
 */
package com.tf.thinkdroid.manager.action.online.tfs;

import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerFile;
import com.tf.thinkdroid.manager.online.tfs.util.TFServerLogin;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Downloads files (a folder with what it holds) from a TF server's storage.
 */
public class TFServerDownloadAction extends DownloadAction {
	private final TFServerLogin login;

	public TFServerDownloadAction(TFServerLogin login) {
		this.login = login;
	}

	@Override
	protected InputStream getInputStream(IFile file) throws OnlineException {
		return login.getRequester().get(file.getPath());
	}

	@Override
	protected ArrayList<IFile> getListFiles(IFile dir) {
		try {
			// Each child must be a TFServerFile, because the casts below assume it.
			ArrayList<IFile> files = login.getRequester().list(dir.getPath());
			for (IFile file : files) {
				((TFServerFile) file).setParent((TFServerFile) dir);
			}
			return files;
		} catch (OnlineException e) {
			// A failed listing is printed and turned into null, so the caller gets no error code.
			e.printStackTrace();
			return null;
		}
	}
}
