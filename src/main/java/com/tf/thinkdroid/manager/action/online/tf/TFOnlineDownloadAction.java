/*
 * Downloads a file from the online server for one login by plugging network requests into the
 * download flow of DownloadAction. doAction announces preparation and checks the source path on
 * the server, reporting the server's error code and stopping on failure, before handing over to
 * the inherited logic. The overridden hooks supply file bytes and folder listings, each request
 * using the same login's loginInfo.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineRequestUtil;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;

import java.io.InputStream;
import java.util.ArrayList;

public class TFOnlineDownloadAction extends DownloadAction {

	private SmbLogin login;

	public TFOnlineDownloadAction(SmbLogin l) {
		login = l;
	}
	
	
	@Override
	public void doAction() {
		TransferEvent te = new TransferEvent(srcFile, destDir);
		fireDownloadPrepared(te);
		try{
			// The source is checked on the server before the shared download logic in
			// super.doAction runs.
			TFOnlineRequestUtil.checkValidFile(srcFile.getPath(), login.loginInfo);
		}catch (OnlineException oe) {
			// A new event is built for the failure report rather than reusing the prepared one.
			te = new TransferEvent(srcFile, destDir);
			fireDownloadFailed(te, oe.errorCode);
			return;
		}
		super.doAction();
	}

	@Override
	protected InputStream getInputStream(IFile ifile) throws OnlineException {
		String url = ifile.getPath();
		
		// The file's path is sent as the request URL.
		return TFOnlineRequestUtil.requestData(url, login.loginInfo);
	}

	@Override
	protected ArrayList<IFile> getListFiles(IFile ifile) {
		ArrayList<IFile> list = null;
		
		// On failure this returns null instead of throwing, so callers must handle a null list.
		try {
			// The cast fails with ClassCastException if ifile is not a TFOnlineFile.
			list = TFOnlineRequestUtil.requestFileList((TFOnlineFile) ifile, login.loginInfo);
		} catch (OnlineException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	

	
}
