/*
 * Online file-system view for the SmbLogin-based service. It tags itself "webtop", keys its cache
 * by each file's own id, and builds TFOnlineListFilesAction instances to fetch folder listings.
 */
package com.tf.thinkdroid.manager.online.tf;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.online.tf.TFOnlineListFilesAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.online.OnlineFileSystemView;

public class TFOnlineFileSystemView extends OnlineFileSystemView implements ListFilesAction.ListFilesListener
{
    public TFOnlineFileSystemView(ListFilesAction.ListFilesListener callBack)
    {
        super(callBack);
    }

    @Override
    public String getTag()
    {
        return "webtop";
    }

    @Override
    public String getIdForCache(IFile file)
    {
        return file.getId();
    }

    @Override
    public ListFilesAction createListFilesAction(AbstractLogin login)
    {
        // The cast requires an SmbLogin, such as the one TFOnlineService creates. Any other login
        // type throws ClassCastException.
        return new TFOnlineListFilesAction((SmbLogin)login);
    }
}
