/*
 * File list view for the service registered under "tfs". It looks that service up for its root
 * folder and sort preference, lists through a TFServerFileSystemView that reports back to this
 * view, and turns listing results into toasts. Every directory change goes through the
 * two-argument changeDirectory, which sets the view's refresh flag before the parent performs the
 * change. Failures are sorted by error code into either a toast plus an empty view, or a toast
 * plus a logout.
 */
package com.tf.thinkdroid.manager.online.tfs;

import android.content.Context;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerFile;
import com.tf.thinkdroid.manager.online.OnlineFileListView;
import com.tf.thinkdroid.manager.online.OnlineService;

public class TFServerFileListView extends OnlineFileListView
{
    public TFServerFileListView(Context context, MessageHandler msgHandler)
    {
        super(context, msgHandler);
    }
    
    @Override
    protected OnlineService getOnlineService()
    {
        return OnlineService.getService("tfs");
    }
    
    @Override
    protected int getSortBy()
    {
        // The sort order is read per service from ManagerPreferences under the same "tfs" key.
        return ManagerPreferences.getInstance(getContext()).getSortBy("tfs");
    }
    
    @Override
    protected IFileSystemView createFileSystemView()
    {
        // This view is passed as the listener, so the listing callbacks below receive the results.
        return new TFServerFileSystemView(this);
    }
    
    @Override
    protected IFile createRootDir()
    {
        // Relies on the "tfs" service being a TFServerService. Its createRootFile needs a login to
        // exist already.
        return ((TFServerService) getOnlineService()).createRootFile();
    }
    
    @Override
    public void changeDirectory(IFile dir)
    {
        changeDirectory(dir, true);
    }
    
    @Override
    public void changeDirectory(IFile dir, boolean refresh)
    {
        // The cast holds because createFileSystemView returns a TFServerFileSystemView.
        // super.changeDirectory calls the parent's one-argument method, not the override above, so
        // there is no recursion.
        TFServerFileSystemView wfsv = (TFServerFileSystemView) getFileSystemView();
        wfsv.setRefresh(refresh);
        super.changeDirectory(dir);
    }

    /**
     * Codes 1 and 503, and any other unlisted code, show a matching toast and then queue
     * showEmptyView through msgHandler. Code 2 instead logs the service out and posts no empty
     * view.
     */
    public void listFilesFailed(int errorCode)
    {
        switch (errorCode)
        {
           case 1: // no response
                msgHandler.showToast(R.string.msg_connection_refused);
                msgHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showEmptyView();
                    }
                });
                break;
            case 2: // logged out by the server
                msgHandler.showToast(R.string.msg_loggedout_from_server);
                // The logout goes to whichever service is registered as "tfs", the same one used
                // for the root and sort order.
                OnlineService onlineService = getOnlineService(); 
                onlineService.logout();
                break;
            case 503: // service unavailable
                msgHandler.showToast(R.string.msg_service_unavailable);
                msgHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showEmptyView();
                    }
                });
                break;
            default:
                msgHandler.showToast(R.string.msg_listfiles_failed);
                msgHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showEmptyView();
                    }
                });
        }
    }

    @Override
    public void listFilesFinished(final ListFilesEvent e)
    {
        // The parent handles the results first, and the toast then shows the path of currentDir as
        // it stands afterwards.
        super.listFilesFinished(e);
        msgHandler.showToast(getDirectoryPath(currentDir));
    }
}
