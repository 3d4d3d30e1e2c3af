/*
 * Keeps one OnlineService per service tag in a static map and gives each cloud service a common
 * way to sign in, download and upload. getService builds the subclass for a known tag on first
 * request and returns that same object afterwards. download and upload ask the subclass for an
 * action, run it on a background thread, and track the thread and action side by side in
 * actionThreadList and actionList until a listener drops them on the last file, a failure or a
 * cancel; finish cancels whatever is still tracked. Titles, icons and setup screens are derived
 * from the tag.
 */
package com.tf.thinkdroid.manager.online;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.tf.common.net.login.AbstractLogin;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.LoginAction;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineActivity;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;
import com.tf.thinkdroid.manager.online.google.GoogleOnlineActivity;
import com.tf.thinkdroid.manager.online.google.GoogleOnlineService;
import com.tf.thinkdroid.manager.online.tf.TFOnlineActivity;
import com.tf.thinkdroid.manager.online.tf.TFOnlineService;
import com.tf.thinkdroid.manager.online.tfs.TFServerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public abstract class OnlineService {
	/**
	 * Services keyed by the name passed to getService; an unknown name is stored with a null
	 * value, which the next lookup treats as absent.
	 */
	private static HashMap<String, OnlineService> map = new HashMap<String, OnlineService>();

	/**
	 * Added to every later download after the caller's own listener; finish sets it back to null.
	 */
	protected DownloadAction.DownloadListener downloadCallBack;
	/**
	 * Added to every later upload after the caller's own listener; finish sets it back to null.
	 */
	protected UploadAction.UploadListener uploadCallBack;
	/**
	 * A null login reads as signed out in isLoggedIn and getSession; cancelLogInOut resets it to
	 * null.
	 */
	protected AbstractLogin login;
	protected LoginAction loginAction;
	protected LoginAction.LoginListener loginListener;
	/**
	 * Threads started by download and upload; each is removed by its own action's listener when
	 * that transfer ends, and stopActionThreads walks it against actionList.
	 */
	protected Vector<Thread> actionThreadList = new Vector<Thread>(); 
	protected Vector<FileAction> actionList = new Vector<FileAction>();
	/**
	 * Checked by cancelLogInOut: loginAction is cancelled only while this thread is still alive.
	 */
	protected Thread loginThread;
	// The folder view over this service's files for the cloud host's fragment lists (online.OnlineFragment, out of
	// the build with its host); none of the services in the tree sets it, so it stays null until that host comes in.
	protected FileFilter3 dataSource;
	// The name getService knows this service by; the cloud host passes it as the onlineTag extra.
	private String tag;

	/**
	 * Returns the cached service for name or builds one for the five known tags webtop, google,
	 * boxnet, tfs and ucloud; any other name yields null, and name must not be null since equals
	 * is called on it. Example: the first getService("boxnet") makes a BOXOnlineService tagged
	 * "boxnet", and later calls return that same object.
	 */
	public static OnlineService getService(String name) {
		OnlineService srv = map.get(name);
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
			
			// tag is private and assigned only here, so an instance not obtained through
			// getService keeps a null tag and the tag-based methods below fall to their defaults.
			if (srv != null) {
				srv.tag = name;
			}
			// A null result is stored too, but map.get still returns null for it, so a later
			// request tries creation again; a second ucloud request repeats the reflection lookup.
			map.put(name, srv);
		}

		return srv;
	}
	
	// The UCloud service is loaded by reflection so it may be absent from the build.
	private static OnlineService createUCloudService() {
		try {
			// On any of the three caught failures the stack trace is printed and null is returned,
			// so getService hands back null for ucloud.
			Class<?> c = Class.forName("com.tf.ucloud.online.UCloudOnlineService");
	        // newInstance needs an accessible no-argument constructor; without one the exceptions
	        // caught below are raised.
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

	/**
	 * Used by the single-item upload only for online source items to resolve the destination;
	 * getIFile serves every other case.
	 */
	public abstract IFile setDestDir(String destDirPath);
	protected abstract IFile getIFile(String fullPath);
	protected abstract DownloadAction createDownloadAction();
	protected abstract UploadAction createUploadAction();
	public abstract void prepareUpload(String onlineUploadID, String type, String name, String nodeID,
			String shareLink, boolean isOnlineDocument);
	/**
	 * Called only for an online source item, right after setDestDir, to prepare the upload action.
	 */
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
	 * Cancels the login action only while its thread runs, then drops the login in either case, so
	 * isLoggedIn reports false afterwards; loginAction must be set whenever loginThread is alive.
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

	/**
	 * Acts on the current login action only; the loginListener field stored by setLoginListener is
	 * left as it is.
	 */
	public void removeLoginListener(LoginAction.LoginListener l) {
		if (loginAction != null) {
			loginAction.removeLoginListener(l);
		}
	}

	/**
	 * Returns null and starts nothing when the subclass makes no download action. Otherwise the
	 * action gets the caller's listener, the shared downloadCallBack if set, and a bookkeeping
	 * listener, in that order; source, destination and tracking are all in place before the thread
	 * starts.
	 */
	public DownloadAction download(final FileListItem srcEntry, String destDirPath, DownloadAction.DownloadListener lisnter) {
		DownloadAction action = createDownloadAction();
		final Thread t;
		if (null == action) {
			return null;
		} else {
			t = FileActionAdapter.createOnBackgroundThread(action);
		}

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
				// Only the last file's finish ends the transfer: with 3 files, indices 0 and 1
				// keep the entries and index 2 (2 + 1 == 3) removes them.
				if (te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
					actionThreadList.remove(t);
					actionList.remove(action1);
				}
			}
			
			@Override
			public void downloadFailed(TransferEvent te, int errorCode) {
				// Failure and cancel remove the entries at once, whichever file is current.
				actionThreadList.remove(t);
				actionList.remove(action1);
			}
			
			@Override
			public void downloadCancelled(TransferEvent te) {
				actionThreadList.remove(t);
				actionList.remove(action1);
			}
		});
		
		// The download destination is always a local folder at destDirPath.
		action.setDestDir(new LocalFile(destDirPath));
		action.setSrcFile(srcEntry.file);

		actionThreadList.add(t);
		actionList.add(action);
		t.start();
		
		return action;
	}

	public void setDownloadCallBack(DownloadAction.DownloadListener callback) {
		downloadCallBack = callback;
	}

	/**
	 * Works like download, but the destination depends on the source: for an item with
	 * isOnlineFile set, setDestDir resolves destPath and setConnectionInfo prepares the action;
	 * for any other item getIFile resolves it.
	 */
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
				// Same last-file rule as in download.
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
	 * Sends several items as one action on one thread; the destination always comes from getIFile,
	 * with no online-item branch, and the entries are dropped once the last of the files finishes.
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
	 * Later transfers no longer get the shared callbacks; actions already created keep the ones
	 * added to them.
	 */
	public void finish() {
		downloadCallBack = null;
		uploadCallBack = null;

		stopActionThreads();
	}

	// Threads and actions are kept at matching indices in the two lists.
	private void stopActionThreads() {
		for (int i=0; i<actionThreadList.size(); i++) {
			Thread t = actionThreadList.get(i);
			// A thread that has ended or is already interrupted is skipped; a live one is
			// interrupted and the action at the same index cancelled.
			if (t.isAlive() && !t.isInterrupted()) {
				t.interrupt();
				FileAction action = actionList.get(i);
				action.cancel();
			}
		}

		// Both lists are emptied, skipped entries included.
		actionThreadList.clear();
		actionList.clear();
	}

	public FileFilter3 getDataSource() {
		// Built on first call over this service and returned unchanged afterwards.
		if (dataSource == null) {
			dataSource = new OnlineFileOperator(this);
		}
		return dataSource;
	}

	/** The account's top folder, as the list views' createRootDir make it. */
	protected abstract IFile createRootFile();

	/** The service's listing of a folder, answering to the given listener. */
	public abstract IFileSystemView createFileSystemView(ListFilesAction.ListFilesListener listener);

	/**
	 * The service's own rename action (its screens' rename), or null where it renames nothing.
	 */
	protected RenameAction createRenameAction() {
		return null;
	}

	/** The top folder of the cloud host's list. */
	public ManagedFile getRootDir() {
		// Wraps the subclass's root file, passing null as the second argument.
		return new OnlineFileOperator.Entry(createRootFile(), null);
	}

	public String getTag() {
		return tag;
	}

	public String getOnlineTag() {
		return tag;
	}

	/**
	 * Only webtop, boxnet and google have a title string; every other tag returns 0, which getName
	 * reads as no title.
	 */
	public int getTitleRes() {
		if ("webtop".equals(tag)) {
			return R.string.manager_online_title_tf;
		} else if ("boxnet".equals(tag)) {
			return R.string.manager_boxnet_online_title_tf;
		} else if ("google".equals(tag)) {
			return R.string.manager_google_docs_title_tf;
		}
		return 0;
	}

	public String getTitle() {
		return getName();
	}

	/** The service's name as the user reads it: its title, or its tag where it has none. */
	public String getName() {
		Context context = OnlineServiceFactory.getContext();
		// Falls back to the tag when there is no context or no title; e.g. a tfs service shows
		// "tfs".
		return context != null && getTitleRes() > 0 ? context.getString(getTitleRes()) : tag;
	}

	/** The services draw their icon from a resource (getIconResId). */
	public Drawable getIcon() {
		return null;
	}

	public int getIconResId() {
		// google and webtop have their own logos; any other tag, null included, gets the generic
		// storage icon.
		return "google".equals(tag) ? R.drawable.online_logo_google
				: "webtop".equals(tag) ? R.drawable.tfonline_login_logo : R.drawable.im_storage;
	}

	/** The screen that signs in to this service and lists its files. */
	public Intent getSetupIntent() {
		Intent intent = new Intent();
		Context context = OnlineServiceFactory.getContext();
		// For any tag other than webtop, boxnet or google the intent is returned with no target
		// class.
		if ("webtop".equals(tag)) {
			intent.setClass(context, TFOnlineActivity.class);
		} else if ("boxnet".equals(tag)) {
			intent.setClass(context, BOXOnlineActivity.class);
		} else if ("google".equals(tag)) {
			intent.setClass(context, GoogleOnlineActivity.class);
		}
		return intent;
	}

	/** Signing in again brings an offline service back online. */
	public Intent getSyncIntent() {
		return getSetupIntent();
	}

	public boolean isReady() {
		return isLoggedIn();
	}

	/** The signed-in session, or null. */
	public Object getSession() {
		return isLoggedIn() ? login : null;
	}

	// The services here keep no offline copy of the account: they are used online only.
	public boolean supportsOffline() {
		return false;
	}

	public boolean isOfflineMode() {
		return false;
	}

	// Each service here downloads, renames and takes uploads through its actions.
	public boolean canRename() {
		return true;
	}

	public boolean canDownload() {
		return true;
	}

	public boolean isDownloadable() {
		return true;
	}

	public boolean isWritable() {
		return true;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean showsPath() {
		return true;
	}

	/** The find item of the online menu; the services here search through the manager's search. */
	public boolean hasMenu() {
		return false;
	}
}
