/*
 * Online service whose login, rename, download and upload actions all run over one SmbLogin aimed
 * at a fixed login host. createLogin must run before the other factory methods, since each one
 * casts and passes the inherited login field. Upload details arrive in two steps: prepareUpload
 * parses and stores the account and connection values, and setConnectionInfo later copies them
 * into a TFOnlineUploadAction. Folders are addressed by their last path segment, which serves as
 * the file id.
 */
package com.tf.thinkdroid.manager.online.tf;

import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineRootFile;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.LoginAction;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineDownloadAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineLoginAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineRenameAction;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineUploadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;
import com.tf.thinkdroid.manager.online.LoginTypeOnlineService;
import com.tf.thinkdroid.manager.online.OnlineFileSystemView;

import java.util.Timer;

public class TFOnlineService extends LoginTypeOnlineService
{
    /**
     * Created once per service and given to every upload action this service creates, so all its
     * uploads share one timer thread.
     */
    private Timer timer;
    
    public TFOnlineService()
    {
        timer = new Timer();
    }

    private final static String loginServer = "member.vendor.example";
    
    private String domainURL;
    private int did;
    private int uid;
    private String vKey;
    private String connectionID;
    private boolean isOnlineFile;

    @Override
    protected AbstractLogin createLogin()
    {
        // The host is set as a system property before the SmbLogin is built. The new login is also
        // stored in the inherited login field, which the other create methods cast and use.
        System.setProperty("tf.login.host", loginServer);
        login = new SmbLogin(loginServer);
        return login;
    }

    @Override
    protected LoginAction createLoginAction()
    {
        return new TFOnlineLoginAction((SmbLogin)login);
    }

    @Override
    protected RenameAction createRenameAction()
    {
        return new TFOnlineRenameAction((SmbLogin)login);
    }

    @Override
    protected DownloadAction createDownloadAction()
    {
        return new TFOnlineDownloadAction((SmbLogin)login);
    }
    
    @Override
    protected UploadAction createUploadAction()
    {
        TFOnlineUploadAction uploadAction = new TFOnlineUploadAction((SmbLogin)login);
        uploadAction.setTimer(timer);
        return uploadAction;
    }
    
    @Override
    protected IFile getIFile(String path)
    {
        // The text after the last slash is the file id looked up in the shared
        // OnlineFileSystemView cache. For "a/b/42" that is "42". A path with no slash gives index
        // -1, so the whole string is used.
        int lastSplah = path.lastIndexOf("/");
        String destId = path.substring(lastSplah+1);
        return OnlineFileSystemView.getFile(destId);
    }
    
    
    @Override
    public IFile setDestDir(String value)
    {
        String destFileName = UploadUtil.getFileNameFromPath(value);

        // Builds a new folder object from the path alone, with no cache lookup. Its id is the last
        // path segment, as in getIFile, its name comes from UploadUtil, and its url keeps the full
        // value.
        TFOnlineFile destDir = new TFOnlineFile();
        int lastSplah = value.lastIndexOf("/");
        String destId = value.substring(lastSplah+1);
        destDir.setId(destId);
        destDir.setName(destFileName);
        destDir.setUrl(value);
        return destDir;
    }
    
    /**
     * Requires a TFOnlineUploadAction. It receives the values last stored by prepareUpload, so
     * calling it before prepareUpload passes zero ids and null strings.
     */
    @Override
    public void setConnectionInfo(UploadAction upAction)
    {
        ((TFOnlineUploadAction)upAction).setConnectionInfo(uid, did, vKey, connectionID, domainURL, isOnlineFile);
    }
    
    @Override
    public void prepareUpload(String uid, String did, String vKey, String connectionID, String domainURL, boolean isOnlineFile)
    {
        // uid and did arrive as text and are parsed here. A null or non-numeric value throws
        // NumberFormatException before the later fields are set.
        this.uid = Integer.parseInt(uid);
        this.did = Integer.parseInt(did);
        this.vKey = vKey;
        this.connectionID = connectionID;
        this.domainURL = domainURL;
        this.isOnlineFile = isOnlineFile;
    }

    @Override
    protected IFile createRootFile()
    {
        // the account's folder under the login domain, as TFOnlineFileListView's root
        return new TFOnlineRootFile(((SmbLogin) login).getLoginInfo().getLoginDomain().getURL() + "/files/m");
    }

    @Override
    public IFileSystemView createFileSystemView(ListFilesAction.ListFilesListener listener)
    {
        return new TFOnlineFileSystemView(listener);
    }
}
