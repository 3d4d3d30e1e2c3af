/*
 * Builds the "tfs" server's file view: it tags itself "tfs", keys cached files by path, and
 * creates listing actions from the login it is given.
 */
package com.tf.thinkdroid.manager.online.tfs;

import com.tf.common.net.login.AbstractLogin;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.online.tfs.TFServerListFilesAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.online.OnlineFileSystemView;
import com.tf.thinkdroid.manager.online.tfs.util.TFServerLogin;

/**
 * Cache entries are keyed by path because server files are addressed by path.
 */
public class TFServerFileSystemView extends OnlineFileSystemView implements ListFilesAction.ListFilesListener
{
    public TFServerFileSystemView(ListFilesAction.ListFilesListener callBack)
    {
        super(callBack);
    }

    @Override
    public String getTag()
    {
        return "tfs";
    }

    @Override
    public String getIdForCache(IFile file)
    {
        // TFServerService.getIFile looks files up by the whole path, so this key must stay the
        // path.
        return file.getPath();
    }

    @Override
    public ListFilesAction createListFilesAction(AbstractLogin login)
    {
        // Throws ClassCastException if the login is not a TFServerLogin.
        return new TFServerListFilesAction((TFServerLogin)login);
    }
}
