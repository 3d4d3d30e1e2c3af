/*
 * Renames a server file through the requester, then looks up the renamed entry so listeners
 * receive a fresh file object as the destination. An OnlineException from either call fires the
 * failed event with its code, and cancellation only suppresses the finished event.
 */
package com.tf.thinkdroid.manager.action.online.tfs;

import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.event.RenameEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerFile;
import com.tf.thinkdroid.manager.online.tfs.util.TFServerLogin;

public class TFServerRenameAction extends RenameAction
{
	 private TFServerLogin login;

    public TFServerRenameAction(TFServerLogin login)
    {
		this.login = login;
	}

    @Override
    public void doAction()
    {
	    this.fireRenameStarted(new RenameEvent(srcFile, renameTo));
	    TFServerFile file = (TFServerFile) srcFile;
	    TFServerFile destFile;
	    
	    try {
	   		login.getRequester().rename(file.getPath(), renameTo);
			// The new path is the parent's path plus renameTo: parent "/docs" and "b.txt" give
			// "/docs/b.txt". The parent path is passed as info's second argument.
			destFile = ((TFServerFile) login.getRequester().info(
					file.getParentIFile().getPath() + "/" + renameTo, file.getParentIFile().getPath()));
			destFile.setParent((TFServerFile) file.getParentIFile());
			// The fresh server entry is placed under the old parent and reported as the destination.
		} catch (OnlineException e) {
			e.printStackTrace();
	        this.fireRenameFailed(new RenameEvent(srcFile, renameTo), e.errorCode);
			return;
		}
	    
	    // The server rename has already happened by this point; cancelling only keeps the finished
	    // event from firing.
	    if (!this.isCancelled())
	    {
	        RenameEvent event = new RenameEvent(srcFile, renameTo);
	        event.setDestFile(destFile);
	        this.fireRenameFinished(event);
	    }
    }
}
