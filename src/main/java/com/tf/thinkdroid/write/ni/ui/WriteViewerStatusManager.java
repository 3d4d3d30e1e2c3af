/*
 * Refreshes the write viewer's action bar and holds the FormatStatus that the document model fills
 * for the active document. Both updateUIStatus overloads end in updateActionbar. It makes three
 * fixed action bar items visible and then dismisses the controller. updateFormatStatus asks the
 * WriteInterface to fill the same mFormatStatus instance that getFormatStatus returns.
 */
package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Keeps the action bar state of the write viewer up to date.
 */
public class WriteViewerStatusManager implements IWriteStatusManager {
    /**
     * Created once in the constructor and reused, so callers of getFormatStatus hold the object
     * that updateFormatStatus refills.
     */
    protected FormatStatus mFormatStatus;
    
    /** Write activity */
    public AbstractWriteActivity mWriteActivity;
    
    /** Model Interface */
    protected WriteInterface mWriteInterface;
    
    /** View Mode or Edit Mode */
    protected boolean mIsEditMode = false;
    
    /** Print preview shown or hidden */
    protected boolean mIsVisiblePrintPreview = false;
    
    /** Debug **/
    private static final String TAG = "WriteViewerStatusManager";
    private static final boolean DEBUG = false;

    /**
     * Constructor
     * @param writeActivity AbstractWriteActivity
     * @param writeInterface WriteInterface
     */
    public WriteViewerStatusManager(AbstractWriteActivity writeActivity, WriteInterface writeInterface){
        mWriteActivity = writeActivity;
        mWriteInterface = writeInterface;
        
        mFormatStatus = new FormatStatus();
    }

    /**
     * Shows three action bar items, identified by their numeric ids, and then calls dismiss on the
     * controller.
     */
    private void updateActionbar() {
    	ActionBarController actionbarManager = mWriteActivity.getActionbarManager();
        actionbarManager.setItemVisible(9999003, true);
        actionbarManager.setItemVisible(9999057, true);
        actionbarManager.setItemVisible(9999035, true);
        
        actionbarManager.dismiss();
    }
    
    /**
     * Default UI Status
     */
    public void updateDefaultUI() {
    }

    public void updateUIStatus(int which){
        // Delegates with true, so both overloads behave the same.
        updateUIStatus(which, true);
    }

    public void updateUIStatus(int which, boolean boolValue){
        // The refresh is the same whatever the values of which and boolValue.
        updateActionbar();
    }

    protected final void updateFormatStatus() {
        // The document id comes from the activity, so the status refers to whichever document the
        // activity currently holds.
        mWriteInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
    }

    protected void updateAllSelected() {
    }
    
    protected void updateAllEnabled() {
    }

    /**
     * @return the FormatStatus.
     */
    public FormatStatus getFormatStatus() {
        return mFormatStatus;
    }

}
