/*
 * Uploads local files and folder trees into a folder of an online store over HTTP, reporting
 * progress to the inherited listeners through TransferEvent objects. doAction takes either a
 * single-source path or a multi-source path. Both flatten folders depth-first, recreate each local
 * folder remotely and record it in folderMap, so each later file is sent into the remote copy of
 * its local parent. Each file goes out as one streamed PUT, using credentials from
 * setConnectionInfo or from the login session, and its metadata is then fetched back to build the
 * resulting TFOnlineFile. Cancellation and errors travel as OnlineException codes, which the loops
 * turn into cancel, failure or continue events.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import android.util.Log;

import com.tf.common.net.login.smb.LoginDomain;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineRequestUtil;
import com.tf.thinkdroid.manager.action.online.tf.util.TFOnlineXmlUtil;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TFOnlineUploadAction extends UploadAction {
	/**
	 * When true, upload sends the ids, key and connection given to setConnectionInfo and fetches
	 * file info from domainURL. Otherwise both come from the login session.
	 */
	private boolean isOnlineFile;
	private String uid;
	private String did;
	private String vKey;
	private String connectionID;
	private String domainURL;

	/**
	 * Maps a local folder path to the remote folder created for it. Files and subfolders that come
	 * later in the depth-first list use it to find their destination.
	 */
	private HashMap<String, TFOnlineFile> folderMap = new HashMap<String, TFOnlineFile>();

	/**
	 * Holds the request in flight in a field so that TimeoutTask can abort it from the timer
	 * thread.
	 */
	private HttpPut putMethod;

	private SmbLogin login;

	public TFOnlineUploadAction(SmbLogin login) {
		this.login = login;
	}

	/**
	 * Must be set before any file is uploaded, because upload always calls purge on it.
	 */
	Timer timer;

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	/**
	 * Appends a counter until the name matches no entry, ignoring case. For example, with "Docs"
	 * and "docs(1)" present, "Docs" becomes "Docs(1)", which clashes, so "Docs(2)" is returned.
	 */
	protected String getAlternativeFolderName(ArrayList<IFile> folderList, String folderName) {

		int nameIndex = 1;
		String orgFolderName = folderName;

		while (contains(folderList, folderName)) {
			folderName = orgFolderName + "(" + nameIndex++ + ")";
		}

		return folderName;
	}

	private boolean contains(ArrayList<IFile> folderList, String name) {
		for (IFile file : folderList) {
			if (file.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The ids arrive as ints and are stored as strings because they are sent as header values.
	 */
	public void setConnectionInfo(int uid, int did, String vKey, String connectionID, String domainURL,
			boolean isOnlineFile) {
		this.uid = String.valueOf(uid);
		this.did = String.valueOf(did);
		this.vKey = vKey;
		this.connectionID = connectionID;
		this.domainURL = domainURL;
		this.isOnlineFile = isOnlineFile;
	}

	@Override
	public void doAction() {

		// A single source takes precedence. The list is used only when srcFile is null, and an
		// empty list does nothing.
		if (srcFile != null) {
			uploadSingleFile();
		} else if (srcFiles != null && srcFiles.size() > 0) {
			uploadFiles();
		}
	}

	private void uploadSingleFile() {

		TransferEvent te = new TransferEvent(srcFile, destDir);
		this.fireUploadPrepared(te);

		if (srcFile.isDirectory()) {

			// The list starts with the folder itself, so the first pass creates the remote root
			// before anything inside it needs folderMap.
			ArrayList<LocalFile> uploadFiles = collectUploadFiles((LocalFile) srcFile);
			ArrayList<IFile> folderList = null;

			for (int i = 0; i < uploadFiles.size(); i++) {
				LocalFile file = uploadFiles.get(i);

				// Entries that vanished after collection are skipped, but i still advances, so the
				// index reported in events counts them.
				if (file.exists() == false) {
					continue;
				}

				te = new TransferEvent(srcFile, destDir);
				te.setTotalFileCount(uploadFiles.size());
				te.setCurrentFile(file);
				te.setProgress(0);
				te.setCurrentFileIndex(i);

				if (file.isDirectory()) {
					this.fireUploadStarted(te);

					TFOnlineFile destFile = (TFOnlineFile) destDir;

					String folderName = file.getName();

					// Only the selected folder is checked for a name clash in the destination.
					// Nested folders keep their names, since their remote parents are newly
					// created.
					if (file.getPath().equals(srcFile.getPath())) {
						try {
							folderList = TFOnlineRequestUtil.requestFolderList(destFile, login.loginInfo);
						} catch (OnlineException e) {
							e.printStackTrace();
							this.fireUploadFailed(te, 0);
							return;
						}
						folderName = getAlternativeFolderName(folderList, file.getName());
					} else {
						File parentFile = file.getParentFile();
						destFile = folderMap.get(parentFile.getPath());
					}

					IFile createdFolder = createFolder(destFile, folderName);

					if (createdFolder == null) {
						this.fireUploadFailed(te, 0);
						return;
					}

					this.fireUploading(te);
					te.setCurrentDestFile(createdFolder);
					this.fireUploadFinished(te);

					// The folder is recorded after creation so that its children, which the
					// depth-first list always places later, can look it up as their destination.
					folderMap.put(file.getPath(), (TFOnlineFile) createdFolder);

				} else {
					File parentFile = file.getParentFile();
					String parentPath = parentFile.getPath();
					TFOnlineFile parentDestFolder = folderMap.get(parentPath);

					try {
						// parentDestFolder comes from folderMap. The list order puts every file
						// after its parent folder, so the entry is present once that folder has
						// been created.
						upload(file, te, parentDestFolder);
					} catch (OnlineException e) {
						e.printStackTrace();
						te.continueTransfer = false;

						// Code 6 ends the whole upload as cancelled, and any other non-zero code
						// ends it as failed. Only code 0 reports this file as failed and lets the
						// loop go on, firing finished if this was the last entry.
						if (e.errorCode == 6) {
							this.fireUploadCanceled(te);
							return;
						} else if (e.errorCode == 1) {
							this.fireUploadFailed(te, e.errorCode);
							return;
						} else if (e.errorCode == 7) {
							this.fireUploadFailed(te, e.errorCode);
							return;
						} else if (e.errorCode != 0) {
							this.fireUploadFailed(te, e.errorCode);
							return;
						} else {
							te.continueTransfer = true;
							this.fireUploadFailed(te, e.errorCode);

							if (te.getCurrentFileIndex() + 1 == te.getTotalFileCount()) {
								this.fireUploadFinished(te);
							}
						}
					}
				}

				// Cancellation is also polled between entries, so a cancel requested while a
				// folder is being created stops before the next entry.
				if (isCancelled()) {
					this.fireUploadCanceled(te);
					return;
				}
			}
		} else {
			te = new TransferEvent(srcFile, destDir);
			te.setCurrentFileIndex(0);
			te.setTotalFileCount(1);
			te.setCurrentFile(srcFile);

			try {
				// A plain file goes straight into destDir, and upload fires its own started,
				// uploading and finished events.
				upload(srcFile, te, (TFOnlineFile) destDir);
			} catch (OnlineException e) {
				e.printStackTrace();
				te.continueTransfer = false;

				if (e.errorCode == 6) {
					this.fireUploadCanceled(te);
					return;
				} else {
					this.fireUploadFailed(te, e.errorCode);
					return;
				}
			}
		}
	}

	private void uploadFiles() {
		// The first source is used only for the prepared event; each entry gets its own event in
		// the loop.
		TransferEvent te = new TransferEvent(srcFiles.get(0).file, destDir);

		this.fireUploadPrepared(te);

		ArrayList<LocalFile> uploadFiles = new ArrayList<LocalFile>();

		ArrayList<IFile> folderList = null;
		int cntFile = 0;
		// Cleared once any selected source is a folder, which changes how the total count is
		// reported.
		boolean isOnlyFile = true;
		for (int i = 0; i < srcFiles.size(); i++) {

			if (srcFiles.get(i).file.isDirectory()) {
				uploadFiles.addAll(collectUploadFiles((LocalFile) srcFiles.get(i).file));
				isOnlyFile = false;
			} else {
				++cntFile;
				uploadFiles.add((LocalFile) srcFiles.get(i).file);
			}
		}

		for (int i = 0; i < uploadFiles.size(); i++) {
			LocalFile file = uploadFiles.get(i);

			if (file.exists() == false) {
				continue;
			}

			te = new TransferEvent(file, destDir);

			if (isOnlyFile) {
				te.setTotalFileCount(uploadFiles.size());
			} else {
				// With folders selected, the selected plain files are left out of the total. For
				// example, two selected files plus a folder holding one file give four entries and
				// a reported total of 2.
				te.setTotalFileCount(uploadFiles.size() - cntFile);
			}
			te.setCurrentFile(file);
			te.setProgress(0);
			te.setCurrentFileIndex(i);

			this.fireUploadStarted(te);

			if (file.isDirectory()) {
				TFOnlineFile destFile = (TFOnlineFile) destDir;
				String folderName = file.getName();
				// A folder whose local parent was already created here is nested, and it goes
				// under that remote copy with its name unchanged. Otherwise it is a selected top
				// folder and gets a clash-free name in destDir.
				TFOnlineFile parentDestFolder = folderMap.get(file.getParentFile().getPath());

				if (parentDestFolder != null) {
					destFile = parentDestFolder;
				} else {
					try {
						folderList = TFOnlineRequestUtil.requestFolderList(destFile, login.loginInfo);
					} catch (OnlineException e) {
						e.printStackTrace();
						this.fireUploadFailed(te, 0);
						return;
					}
					folderName = getAlternativeFolderName(folderList, file.getName());
				}

				IFile createdFolder = createFolder(destFile, folderName);

				if (createdFolder == null) {
					this.fireUploadFailed(te, 0);
					return;
				}

				this.fireUploading(te);
				te.setCurrentDestFile(createdFolder);
				this.fireUploadFinished(te);

				folderMap.put(file.getPath(), (TFOnlineFile) createdFolder);
			} else {
				File parentFile = file.getParentFile();
				String parentPath = parentFile.getPath();
				TFOnlineFile parentDestFile = folderMap.get(parentPath);

				if (parentDestFile == null) {
					// Selected plain files have no recorded parent, so they fall back to destDir.
					parentDestFile = (TFOnlineFile) destDir;
				}

				try {
					te.setCurrentFileIndex(i);
					te.setCurrentFile(file);
					upload(file, te, parentDestFile);
				} catch (OnlineException e) {
					e.printStackTrace();
					te.continueTransfer = false;

					if (e.errorCode == 6) {
						this.fireUploadCanceled(te);
						return;
					} else if (e.errorCode == 1) {
						this.fireUploadFailed(te, e.errorCode);
						return;
					} else if (e.errorCode == 7) {
						this.fireUploadFailed(te, e.errorCode);
						return;
					} else if (e.errorCode != 0) {
						this.fireUploadFailed(te, e.errorCode);
						return;
					} else {
						te.continueTransfer = true;
						this.fireUploadFailed(te, e.errorCode);
						if (te.getCurrentFileIndex() + 1 == te.getTotalFileCount()) {
							this.fireUploadFinished(te);
						}
					}
				}
			}

			if (isCancelled()) {
				this.fireUploadCanceled(te);
				return;
			}
		}
	}

	/**
	 * Returns the folder itself first, then each child, recursing into a subfolder before moving
	 * on, so every folder precedes its contents. When listFiles returns null, as it does for a
	 * plain file, the result is just that one entry.
	 */
	protected ArrayList<LocalFile> collectUploadFiles(File file) {
		ArrayList<LocalFile> files = new ArrayList<LocalFile>();

		files.add(new LocalFile(file.getPath()));

		File[] listFiles = file.listFiles();

		if (listFiles != null) {
			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].isDirectory()) {
					files.addAll(collectUploadFiles(listFiles[i]));
				} else {
					files.add(new LocalFile(listFiles[i].getPath()));
				}
			}
		}

		return files;
	}

	/**
	 * Makes two requests. The first creates the folder and returns a file list whose first child
	 * carries the new id; the second fetches that id's full info to build the TFOnlineFile. A
	 * missing root or an OnlineException yields null, which callers report as failure code 0.
	 */
	protected IFile createFolder(TFOnlineFile destFile, String folderName) {

		try {
			String fileList = TFOnlineRequestUtil.requestCreateFolder(destFile.getPath(), folderName, login.loginInfo);
			Node node = TFOnlineXmlUtil.getFileListRoot(fileList);

			if (node == null) {
				return null;
			}

			node = node.getChildNodes().item(0);

			String folderId = TFOnlineXmlUtil.getFileId(node);
			String folderFileList = TFOnlineRequestUtil.requestFileInfo(folderId, login.loginInfo);
			node = TFOnlineXmlUtil.getFileListRoot(folderFileList);

			if (node == null) {
				return null;
			}

			TFOnlineFile file = TFOnlineXmlUtil.generateTFOnlineFile(node);
			file.setParent(destFile);
			return file;

		} catch (OnlineException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * When run, marks the stream aborted, aborts the PUT, reports failure code 1, drops all
	 * listeners so no later event reaches them, and cancels the whole action.
	 */
	class TimeoutTask extends TimerTask {

		private StreamEntity entity;

		public TimeoutTask(StreamEntity entity) {
			this.entity = entity;
		}

		@Override
		public void run() {

			Log.i(this.getClass().getName(), "Force Timeout");

			this.entity.setAbort(true);
			putMethod.abort();

			TransferEvent te = this.entity.getTransferEvent();
			fireUploadFailed(te, 1);
			listeners.clear();
			TFOnlineUploadAction.this.cancel();
		}
	}

	TimerTask task;

	private void upload(IFile srcFile, TransferEvent te, TFOnlineFile destFile) throws OnlineException {

		this.fireUploadStarted(te);

		File file = (File) srcFile;

		// Files of 10,485,760 bytes or more are refused with code 7 before any stream is opened.
		if (file.length() >= 1024 * 1024 * 10) {
			throw new OnlineException(7);
		}

		InputStream istream = null;
		try {
			// Reading from this stream while the action is cancelled throws a RuntimeException out
			// of the HTTP client, and the execute catch turns it into code 6.
			istream = new NotifyBytesFileInputStream(this, file, te) {
				@Override
				protected int notifyRead(int len) {
					if (isCancelled()) {
						throw new RuntimeException("cancel");
					}
					return super.notifyRead(len);
				}
			};
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			throw new OnlineException(0);
		}

		// The entity wraps the stream and is given srcFile's size as its length.
		StreamEntity streamEntity = new StreamEntity(this, te, istream, srcFile.getSize());

		String folderURL = destFile.getPath();

		String requestURL = folderURL + "/createfile";

		// The name travels in a header, so it is URL-encoded; the one-argument encode uses the
		// platform default charset.
		String fileName = URLEncoder.encode(file.getName());

		HttpParams httpParam = new BasicHttpParams();
		// Timeouts of 20 seconds are set both on the client and on the request itself.
		HttpConnectionParams.setConnectionTimeout(httpParam, 20000);
		HttpConnectionParams.setSoTimeout(httpParam, 20000);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParam);

		putMethod = new HttpPut(requestURL);

		HttpParams param = putMethod.getParams();

		HttpConnectionParams.setConnectionTimeout(param, 20000);
		HttpConnectionParams.setSoTimeout(param, 20000);

		if (isOnlineFile) {
			putMethod.setHeader("domain", did);
			putMethod.setHeader("uid", uid);
			putMethod.setHeader("vkey", vKey);
			putMethod.setHeader("connection", connectionID);
		} else {
			LoginDomain domain = this.login.loginInfo.getLoginDomain();
			putMethod.setHeader("domain", String.valueOf(domain.getDID()));
			putMethod.setHeader("uid", String.valueOf(domain.getUID()));
			putMethod.setHeader("vkey", this.login.loginInfo.getValidationKey());
			putMethod.setHeader("connection", this.login.loginInfo.getConnectionID());
		}

		putMethod.setHeader("name", fileName);

		putMethod.setEntity(streamEntity);

		// Zero retries means a failed PUT is never resent with a partly consumed stream.
		httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

		HttpResponse response = null;

		try {
			// Socket, protocol and timeout failures map to code 1, other I/O failures to code 0,
			// and any RuntimeException, including the cancel thrown from the stream, to code 6.
			response = httpclient.execute(putMethod);
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new OnlineException(6);
		} finally {
			// The timeout task is cancelled and the timer purged whatever the outcome. The
			// connection is closed here only when no response exists; otherwise it stays open so
			// the reply can be read.
			if (task != null) {
				task.cancel();
			}
			timer.purge();
			if (response == null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		// A cancel that arrived while the request ran is honoured before the reply is read.
		if (isCancelled()) {
			httpclient.getConnectionManager().shutdown();
			throw new OnlineException(6);
		}

		String xml = null;
		boolean success = false;
		int errorCode = 0;

		// Read failures are recorded rather than thrown, so the stream close and the shutdown
		// below always run first.
		try {
			istream = response.getEntity().getContent();
			xml = TFOnlineRequestUtil.readInputStream(istream);
			success = true;
		} catch (OnlineException e) {
			e.printStackTrace();
			success = false;
			errorCode = e.errorCode;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
			errorCode = 0;
		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (ConnectException e) {
					e.printStackTrace();
					success = false;
					errorCode = 1;
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
					errorCode = 0;
				}
			}
			// shut down only once the reply is read: its stream reads from the connection
			httpclient.getConnectionManager().shutdown();
		}

		// Cancellation takes precedence over any read error recorded above.
		if (isCancelled()) {
			throw new OnlineException(6);
		}

		if (!success) {
			throw new OnlineException(errorCode);
		}

		Node node = TFOnlineXmlUtil.getFileListRoot(xml);
		if (node == null) {
			throw new OnlineException(0);
		}

		NodeList nodeList = node.getChildNodes();
		node = nodeList.item(0);

		if (node == null) {
			throw new OnlineException(0);
		}

		// The server reply lists the created file as the first child of the file-list root, and
		// its id is used to fetch the file's full info.
		String id = TFOnlineXmlUtil.getFileId(node);

		try {
			if (isOnlineFile) {
				xml = TFOnlineRequestUtil
						.requestFileInfo(domainURL, id, uid, did, vKey, connectionID);
			} else {
				xml = TFOnlineRequestUtil.requestFileInfo(id, login.loginInfo);
			}
		} catch (OnlineException e) {
			e.printStackTrace();
			// errorCode is still 0 here because success was true, so a failed info request
			// surfaces as code 0.
			throw new OnlineException(errorCode);
		}

		node = TFOnlineXmlUtil.getFileListRoot(xml);
		if (node == null) {
			throw new OnlineException(0);
		}

		TFOnlineFile createdFile = TFOnlineXmlUtil.generateTFOnlineFile(node);
		createdFile.setParent(destFile);

		te.setCurrentDestFile(createdFile);
		// Progress is set to the full size so that listeners see completion in the uploading and
		// finished events.
		te.setProgress(srcFile.getSize());

		// A cancel arriving after the file is on the server still throws code 6, and no finished
		// event is fired.
		if (isCancelled()) {
			throw new OnlineException(6);
		}
		this.fireUploading(te);
		this.fireUploadFinished(te);
	}
}
