package com.tf.thinkdroid.manager.online;

import com.tf.common.net.login.AbstractLogin;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.LoginAction;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;
import com.tf.thinkdroid.manager.online.google.GoogleOnlineService;
import com.tf.thinkdroid.manager.online.tf.TFOnlineService;
import com.tf.thinkdroid.manager.online.tfs.TFServerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Keeps one instance per service name for the whole process, so every caller of getService with
 * the same name shares login state and the running transfer lists.
 */
public abstract class OnlineService {
	private static HashMap<String, OnlineService> map = new HashMap<String, OnlineService>();

	protected DownloadAction.DownloadListener downloadCallBack;
	protected UploadAction.UploadListener uploadCallBack;
	protected AbstractLogin login;
	protected LoginAction loginAction;
	protected LoginAction.LoginListener loginListener;
	protected Vector<Thread> actionThreadList = new Vector<Thread>(); 
	protected Vector<FileAction> actionList = new Vector<FileAction>();
	protected Thread loginThread;
	// The folder view over this service's files for the cloud host's fragment lists (online.OnlineFragment, out of
	// the build with its host); none of the services in the tree sets it, so it stays null until that host comes in.
	protected FileFilter3 dataSource;

	public static OnlineService getService(String name) {
		// An unknown name leaves srv null and that null is cached too, so later calls with the
		// same name return null without trying again.
		OnlineService srv = (OnlineService) map.get(name);
		if(srv == null){
			if (name.equals("webtop")) {
				srv = new TFOnlineService();
			} else if (name.equals("google")) {
				srv = new GoogleOnlineService();
			} else if (name.equals("boxnet")) {
				srv = new BOXOnlineService();
			} else if (name.equals("tfs")) {
				srv = new TFServerService();
			} else if (name.equals("ucloud")){
				srv = createUCloudService();
			}
			
			// A failed UCloud load is cached as null here as well, so the reflective lookup runs
			// only once per process.
			map.put(name, srv);
		}

		return srv;
	}
	
	// The UCloud service is loaded by reflection so it may be absent from the build.
	private static OnlineService createUCloudService() {
		try {
			// Any failure to find or instantiate the class is printed and turns into a null
			// service rather than an exception.
			Class<?> c = Class.forName("com.tf.ucloud.online.UCloudOnlineService");
	        return (OnlineService) c.newInstance();
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    } catch (InstantiationException e) {
	        e.printStackTrace();
	    }
		
		return null;
	}

	public abstract IFile setDestDir(String destDirPath);
	protected abstract IFile getIFile(String fullPath);
	protected abstract DownloadAction createDownloadAction();
	protected abstract UploadAction createUploadAction();
	public abstract void prepareUpload(String onlineUploadID, String type, String name, String nodeID,
			String shareLink, boolean isOnlineDocument);
	public abstract void setConnectionInfo(UploadAction upload);
	protected abstract AbstractLogin createLogin();

	public abstract void logout();

	public boolean isLoggedIn(){
		if(login == null){
			return false;
		}else{
			return login.isLoggedIn();
		}
	}

	public AbstractLogin getLogin() {
		return login;
	}

	/**
	 * Cancels only while the login thread is still running; the login object is dropped in every
	 * case, so isLoggedIn reports false afterwards.
	 */
	public void cancelLogInOut() {
		if (loginThread != null && loginThread.isAlive()) {
			loginAction.cancel();
		}

		login = null;
	}

	public void setLoginListener(LoginAction.LoginListener l) {
		loginListener = l;
	}

	public void removeLoginListener(LoginAction.LoginListener l) {
		if (loginAction != null) {
			loginAction.removeLoginListener(l);
		}
	}

	/**
	 * Returns null when the subclass supplies no download action; otherwise the action is already
	 * running on its own background thread when returned.
	 */
	public DownloadAction download(final FileListItem srcEntry, String destDirPath, DownloadAction.DownloadListener lisnter) {
		DownloadAction action = createDownloadAction();
		final Thread t;
		if (null == action) {
			return null;
		} else {
			t = FileActionAdapter.createOnBackgroundThread(action);
		}

		// The caller's listener is added before the shared callback and the bookkeeping listener,
		// so it is notified in that order if the action calls listeners in the order they were
		// added.
		action.addDownloadListener(lisnter);
		if (null != downloadCallBack) {
			action.addDownloadListener(downloadCallBack);
		}
		final DownloadAction action1 = action;
		action.addDownloadListener(new DownloadAction.DownloadListener() {
			
			@Override
			public void downloadStarted(TransferEvent te) {}
			
			@Override
			public void downloadPrepared(TransferEvent te) {}
			
			@Override
			public void downloading(TransferEvent te) {}
			
			@Override
			public void downloadFinished(TransferEvent te) {
				// A multi-file transfer reports finished once per file; only the last one (index
				// is zero-based, so index 2 of 3 files) removes the thread and action from the
				// lists.
				if (te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
					actionThreadList.remove(t);
					actionList.remove(action1);
				}
			}
			
			@Override
			public void downloadFailed(TransferEvent te, int errorCode) {
				actionThreadList.remove(t);
				actionList.remove(action1);
			}
			
			@Override
			public void downloadCancelled(TransferEvent te) {
				actionThreadList.remove(t);
				actionList.remove(action1);
			}
		});
		
		action.setDestDir(new LocalFile(destDirPath));
		action.setSrcFile(srcEntry.file);

		// Thread and action are added together and in the same order so that they stay at matching
		// indices for stopActionThreads.
		actionThreadList.add(t);
		actionList.add(action);
		// Started only after listeners and source/destination are set, so the action never runs
		// half-configured.
		t.start();
		
		return action;
	}

	public void setDownloadCallBack(DownloadAction.DownloadListener callback) {
		downloadCallBack = callback;
	}

	public UploadAction upload(final FileListItem srcEntry, String destPath, UploadAction.UploadListener listener) {
		UploadAction action = createUploadAction();
		final Thread t;
		if (null == action) {
			return null;
		} else {
			t = FileActionAdapter.createOnBackgroundThread(action);
		}

		action.addUploadListener(listener);
		if (null != uploadCallBack) {
			action.addUploadListener(uploadCallBack);
		}
		
		final UploadAction action1 = action;
		action.addUploadListener(new UploadAction.UploadListener() {
			
			@Override
			public void uploadStarted(TransferEvent te) {
			}
			
			@Override
			public void uploadPrepared(TransferEvent te) {
			}
			
			@Override
			public void uploading(TransferEvent te) {
			}
			
			@Override
			public void uploadFinished(TransferEvent te) {
				if (te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
					actionThreadList.remove(t);
					actionList.remove(action1);
				}
			}
			
			@Override
			public void uploadFailed(TransferEvent te, int errorCode) {
				actionThreadList.remove(t);
				actionList.remove(action1);
			}
			
			@Override
			public void uploadCancelled(TransferEvent te) {
				actionThreadList.remove(t);
				actionList.remove(action1);
			}
		});
		
		action.setSrcFile(srcEntry.file);

		IFile d;
		// Online sources resolve the destination through setDestDir and also receive connection
		// info; local sources resolve the path with getIFile only.
		if(srcEntry.isOnlineFile){
			d = setDestDir(destPath);
			setConnectionInfo(action);
		}else{
			d = getIFile(destPath);		
		}

		action.setDestDir(d);

		actionThreadList.add(t);
		actionList.add(action);
		t.start();

		return action;
	}

	/**
	 * Same lifecycle as the single-file upload, but the destination is always resolved with
	 * getIFile whatever the kind of the source entries.
	 */
	public UploadAction upload(final ArrayList<FileListItem> srcEntries, String destDirPath, UploadAction.UploadListener listener) {
		UploadAction action = createUploadAction();
		final Thread t;
		if (null == action) {
			return null;
		} else {
			t = FileActionAdapter.createOnBackgroundThread(action);
		}

		action.addUploadListener(listener);
		if (null != uploadCallBack) {
			action.addUploadListener(uploadCallBack);
		}
		
		final UploadAction action1 = action;
		action.addUploadListener(new UploadAction.UploadListener() {
			
			@Override
			public void uploadStarted(TransferEvent te) {
			}
			
			@Override
			public void uploadPrepared(TransferEvent te) {
			}
			
			@Override
			public void uploading(TransferEvent te) {
			}
			
			@Override
			public void uploadFinished(TransferEvent te) {
				if (te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
					actionThreadList.remove(t);
					actionList.remove(action1);
				}
			}
			
			@Override
			public void uploadFailed(TransferEvent te, int errorCode) {
				actionThreadList.remove(t);
				actionList.remove(action1);
			}
			
			@Override
			public void uploadCancelled(TransferEvent te) {
				actionThreadList.remove(t);
				actionList.remove(action1);
			}
		});
		
		action.setSrcFiles(srcEntries);
		action.setDestDir(getIFile(destDirPath));

		actionThreadList.add(t);
		actionList.add(action);
		t.start();

		return action;
	}

	public void setUploadCallBack(UploadAction.UploadListener callback) {
		uploadCallBack = callback;
	}

	/**
	 * Clears the shared callbacks first so stopped transfers do not report to listeners of a
	 * finished screen.
	 */
	public void finish() {
		downloadCallBack = null;
		uploadCallBack = null;

		stopActionThreads();
	}

	// Threads and actions are kept at matching indices in the two lists.
	private void stopActionThreads() {
		for (int i=0; i<actionThreadList.size(); i++) {
			Thread t = (Thread) actionThreadList.get(i);
			// Threads that are already dead or already interrupted are skipped, so their actions
			// are not cancelled again.
			if (t.isAlive() && !t.isInterrupted()) {
				t.interrupt();
				FileAction action = (FileAction) actionList.get(i);
				action.cancel();
			}
		}

		// Lists are emptied even for threads that were not stopped, so their later removals find
		// nothing.
		actionThreadList.clear();
		actionList.clear();
	}

	public FileFilter3 getDataSource() {
		return dataSource;
	}
}
