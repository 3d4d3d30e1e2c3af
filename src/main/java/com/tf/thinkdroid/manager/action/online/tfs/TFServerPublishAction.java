/*
 * Publishes a server file to a list of e-mail recipients through the logged-in requester and
 * reports the outcome to registered listeners. Callers set the source file, recipients, message
 * and locale before calling doAction. doAction fires the started event, joins the addresses into
 * one string, calls the requester's publish with the file's index, then fires finished on a true
 * result. It fires failed with code 0 on a false result, or with the exception's own code on an
 * OnlineException.
 */
package com.tf.thinkdroid.manager.action.online.tfs;

import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.event.FileActionEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerFile;
import com.tf.thinkdroid.manager.online.tfs.util.TFServerLogin;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Publish
 * 
 */
public class TFServerPublishAction extends FileAction
{
    protected IFile srcFile;

    /**
     * Vector synchronizes each add, remove and iteration step, but a listener added during a fire
     * loop can break that loop.
     */
    protected Vector<PublishListener> listeners = new Vector<PublishListener>();
    private ArrayList<String> emailList;
    private String message;
    private String locale;

	private TFServerLogin login;

    public TFServerPublishAction(TFServerLogin login)
    {
    	this.login = login;
    }

    public void addPublishListener(PublishListener shareListener)
    {
        listeners.add(shareListener);
    }

    public void removePublishListener(PublishListener shareListener)
    {
        listeners.remove(shareListener);
    }

    public void firePublishStarted(FileActionEvent event)
    {
        for (PublishListener l : listeners)
            l.publishStarted(event);
    }

    public void firePublishFailed(FileActionEvent event, int errorCode)
    {
        for (PublishListener l : listeners)
            l.publishFailed(event, errorCode);
    }

    public void firePublishFinished(FileActionEvent event)
    {
        for (PublishListener l : listeners)
            l.publishFinished(event);
    }

    public void setEmailList(ArrayList<String> emailList)
    {
        this.emailList = emailList;
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public void setSrcFile(IFile srcFile)
    {
        this.srcFile = srcFile;
    }
    
    /**
     * Perform publish action
     */
    @Override
    public void doAction()
    {
        firePublishStarted(new FileActionEvent(srcFile));
        // srcFile must be a TFServerFile; any other IFile fails this cast after the started event
        // has already gone out.
        TFServerFile file = (TFServerFile) srcFile;
        
        boolean publish;
    	
        try {
			// Every address is followed by a comma, the last included: ["a@x", "b@y"] gives
			// "a@x,b@y,", and an empty list gives an empty string. emailList must be set before
			// doAction, as it is iterated without a null check.
			String sharedMembers = "";
			for (int i = 0; i < emailList.size(); i++) {
				sharedMembers += emailList.get(i) + ",";
			}
			
			publish = login.getRequester().publish(file.getFileIndex(), sharedMembers, message, locale);
		
		} catch (OnlineException e) {
			e.printStackTrace();
	        this.firePublishFailed(new FileActionEvent(srcFile), e.errorCode);
			return;
		}
        if(publish) {
            this.firePublishFinished(new FileActionEvent(srcFile));
        	
        } else {
        	// A false return from publish carries no server code, so 0 is reported.
        	this.firePublishFailed(new FileActionEvent(srcFile), 0);
        }
    }

    /**
     * After publishStarted, doAction reports the outcome through publishFinished or publishFailed.
     */
    public interface PublishListener
    {
        public void publishStarted(FileActionEvent event);

        public void publishFinished(FileActionEvent event);

        public void publishFailed(FileActionEvent event, int errorCode);
    }
}
