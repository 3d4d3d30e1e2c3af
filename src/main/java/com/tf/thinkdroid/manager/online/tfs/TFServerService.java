/*
 * Online service for a server reached through TFServerLogin, which is built from an address, an
 * adapter name, and client key and trust streams. login() must run before the other operations. It
 * creates the login that every rename, download and upload action is built on, and the loginAction
 * that logout reuses. Each upload runs on a background thread tracked in the inherited
 * actionThreadList, and a listener removes it again once the transfer ends. createRootFile asks
 * the server for the root's read and write rights.
 */
package com.tf.thinkdroid.manager.online.tfs;

import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerRootFile;

import com.tf.common.net.login.AbstractLogin;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.LoginAction;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.action.online.tfs.TFServerDownloadAction;
import com.tf.thinkdroid.manager.action.online.tfs.TFServerLoginAction;
import com.tf.thinkdroid.manager.action.online.tfs.TFServerRenameAction;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.online.tfs.TFServerUploadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerFile;
import com.tf.thinkdroid.manager.online.OnlineFileSystemView;
import com.tf.thinkdroid.manager.online.OnlineService;
import com.tf.thinkdroid.manager.online.tfs.util.TFServerLogin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

public class TFServerService extends OnlineService
{
    protected TFServerLogin login;
    protected TFServerLoginAction loginAction;
    /**
     * Shared by every upload action this service creates.
     */
    private Timer timer;

    public TFServerService()
    {
        timer = new Timer();
    }
    @Override
    public AbstractLogin createLogin()
    {
        return null;
    }

    public AbstractLogin createLogin(String tfsAddress, String tfsAdapter, InputStream clientKey, InputStream clientTrust)
    {
        login = new TFServerLogin(tfsAddress, tfsAdapter, clientKey, clientTrust);
        return login;
    }

    protected TFServerLoginAction createLoginAction()
    {
        return new TFServerLoginAction(login);
    }

    @Override
    protected RenameAction createRenameAction()
    {
        return new TFServerRenameAction(login);
    }

    @Override
    protected DownloadAction createDownloadAction()
    {
        return new TFServerDownloadAction(login);
    }

    @Override
    protected UploadAction createUploadAction()
    {
        return null;
    }
    
    protected UploadAction createUploadAction(boolean forceCancel)
    {
        return new TFServerUploadAction(login, timer, forceCancel);
    }

    @Override
    public boolean isLoggedIn()
    {
        // False until login() has created a login object; after that, whatever that login reports.
        return login == null ? false : login.isLoggedIn();
    }
    @Override
    public AbstractLogin getLogin()
    {
        return login;
    }
    
    public void login(String id, String passwd, String tfsAddress, String tfsAdapter, InputStream clientKey, InputStream clientTrust)
    {
        // cancelLogInOut runs before the login and loginAction fields are replaced, so it still
        // works on the previous ones.
        cancelLogInOut();

        login = (TFServerLogin)createLogin(tfsAddress, tfsAdapter, clientKey, clientTrust);

        loginAction = createLoginAction();
        loginAction.addLoginListener(loginListener);
        loginAction.setId(id);
        loginAction.setPassword(passwd);
        loginAction.setTfsAddress(tfsAddress);
        loginAction.setTfsAdapter(tfsAdapter);
        // The thread's interrupt is overridden to call loginAction.cancel() without calling
        // Thread.interrupt. Interrupting loginThread therefore cancels the login rather than
        // setting the thread's interrupt flag.
        loginThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                loginAction.login();
            }
        }){
            @Override
            public void interrupt()
            {
                loginAction.cancel();
            }};
        loginThread.start();
    }
    
    @Override
    public void logout()
    {
        // Listeners are cleared and only the service's loginListener is added back, so listeners
        // added during login do not hear the logout. loginAction is null until login() has run, so
        // calling this earlier throws NullPointerException.
        loginAction.clearLoginListeners();
        loginAction.addLoginListener(loginListener);
        Thread logout = new Thread()
        {
            @Override
            public void run()
            {
                loginAction.logout();
            }
        };
        logout.start();
    }
    
    @Override
    public void removeLoginListener(LoginAction.LoginListener l)
    {
        // The null check allows removal before any login() call.
        if (loginAction != null)
        {
            loginAction.removeLoginListener(l);
        }
    }
    
    public UploadAction upload(final FileListItem item, String destDirPath, UploadAction.UploadListener uploadListener, boolean forceCancel)
    {
        final UploadAction action = createUploadAction(forceCancel);
        if (action == null) 
        {
            return null;
        }
        
        // The thread is created now but started only at the end, after the listeners, source,
        // destination and list entries are in place. No callback can therefore run before the
        // bookkeeping it undoes.
        final Thread t = FileActionAdapter.createOnBackgroundThread(action);

        action.addUploadListener(uploadListener);
        if (uploadCallBack != null)
        {
            action.addUploadListener(uploadCallBack);
        }

        // Bookkeeping listener: a cancel or failure drops the thread and action from the tracked
        // lists at once, while a finish does so only for the last file.
        action.addUploadListener(new UploadAction.UploadListener()
        {
            @Override
            public void uploadCancelled(TransferEvent ie)
            {
                actionThreadList.remove(t);
                actionList.remove(action);
            }

            @Override
            public void uploadFailed(TransferEvent ie, int errorCode)
            {
                actionThreadList.remove(t);
                actionList.remove(action);
            }

            @Override
            public void uploadFinished(TransferEvent ie)
            {
                // getCurrentFileIndex is zero-based. With 3 files, the removal happens on the
                // finish event whose index is 2.
                if (ie.getTotalFileCount() == (ie.getCurrentFileIndex() + 1))
                {
                    actionThreadList.remove(t);
                    actionList.remove(action);
                }
            }

            @Override
            public void uploading(TransferEvent ie)
            {
            }

            @Override
            public void uploadStarted(TransferEvent ie)
            {
            }

            @Override
            public void uploadPrepared(TransferEvent ie)
            {
            }
        });
        action.setSrcFile(item.file);
        
        IFile destDir;
        
        // Online sources get a destination folder built straight from the path by setDestDir.
        // Other sources look the full path up in the OnlineFileSystemView cache through getIFile.
        if (item.isOnlineFile)
            destDir = setDestDir(destDirPath);
        else
        {
            destDir = getIFile(destDirPath);
        }
        
        action.setDestDir(destDir);
        actionThreadList.add(t);
        actionList.add(action);
        t.start();
        
        return action;
    }
    
    public UploadAction upload(final ArrayList<FileListItem> items, String destDirPath, UploadAction.UploadListener uploadListener, boolean forceCancel)
    {
        final UploadAction action = createUploadAction(forceCancel);

        if (action == null) 
        {
            return null;
        }
        
        final Thread t = FileActionAdapter.createOnBackgroundThread(action);

        action.addUploadListener(uploadListener);
        if (uploadCallBack != null)
        {
            action.addUploadListener(uploadCallBack);
        }

        // Unlike the single-item upload, this action is never added to actionList, so this
        // listener removes only the thread.
        action.addUploadListener(new UploadAction.UploadListener()
        {
            @Override
            public void uploadCancelled(TransferEvent ie)
            {
                actionThreadList.remove(t);
            }

            @Override
            public void uploadFailed(TransferEvent ie, int errorCode)
            {
                actionThreadList.remove(t);
            }

            @Override
            public void uploadFinished(TransferEvent ie)
            {
                if (ie.getTotalFileCount() == (ie.getCurrentFileIndex() + 1))
                {
                    actionThreadList.remove(t);
                }
            }

            @Override
            public void uploading(TransferEvent ie)
            {
            }

            @Override
            public void uploadStarted(TransferEvent ie)
            {
            }

            @Override
            public void uploadPrepared(TransferEvent ie)
            {
            }
        });
        // All items share one destination, looked up by path without the online-file branch used
        // for a single item.
        action.setSrcFiles(items);
        action.setDestDir(getIFile(destDirPath));
        actionThreadList.add(t);
        t.start();
        
        return action;
    }
    
    @Override
    protected IFile getIFile(String path)
    {
        // The whole path is the cache key here, not its last segment.
        return OnlineFileSystemView.getFile(path);
    }
    
    @Override
    public IFile setDestDir(String value)
    {
        String destFileName = UploadUtil.getFileNameFromPath(value);

        // The new TFServerFile carries the full path as its id, url and path, with its name taken
        // from UploadUtil.
        TFServerFile destDir = new TFServerFile();
        destDir.setId(value);
        destDir.setName(destFileName);
        destDir.setUrl(value);
        destDir.setPath(value);
        return destDir;
    }
    
    /**
     * Both hooks are empty here. TFServerUploadAction receives the login and timer through its
     * constructor instead.
     */
    @Override
    public void setConnectionInfo(UploadAction action)
    {
    }
    @Override
    public void prepareUpload(String uid, String did, String vKey, String connectionID, String domainURL, boolean isOnlineFile)
    {
    }

    @Override
    public IFile createRootFile()
    {
        // Needs login() to have run first. With no login, the cast yields null and the next line
        // throws NullPointerException.
        TFServerLogin login = (TFServerLogin) getLogin();
        // For a server S and adapter A, the root url is "S/api/A/". The root's own path is empty
        // and its file index is -1.
        String url = login.getLoginServer() + "/api/" + login.getRequester().getAdapter() + "/";
        String path = "";
        TFServerRootFile root = new TFServerRootFile(url);
        root.setName("Storage");
        root.setPath(path);
        root.setFileIndex(-1L);
        root.setDirectory(true);

        try
        {
            // The root's rights come from an info request with empty arguments. If that throws
            // OnlineException, the root falls back to read-only.
            IFile rootFile = login.getRequester().info("", "");
            TFServerFile rroot = (TFServerFile) rootFile;
            root.setRead(rroot.isRead());
            root.setWrite(rroot.isWrite());
        } catch (OnlineException e)
        {
            root.setRead(true);
            root.setWrite(false);
        }

        return root;
    }

    @Override
    public IFileSystemView createFileSystemView(ListFilesAction.ListFilesListener listener)
    {
        return new TFServerFileSystemView(listener);
    }
}
