/*
 * Hides and removes action bar items according to a read-only flag and five visibility flags. A
 * subclass supplies the item keys by overriding the six getters, which the constructor reads once.
 * The public setters only record flags. actionStateRebuild later applies them to the
 * ActionBarController. It only ever hides and removes items; a flag left true just leaves its item
 * alone, and nothing here puts an item back.
 */
package com.tf.thinkdroid.common.app;

import android.view.View;

import com.tf.thinkdroid.common.widget.ActionBarController;

public class ActionbarStateController implements ActionController {

    protected ActionBarController mActionbarManager;
    
    protected boolean mReadOnlyMode = false;
    protected boolean mSaveVisible = true;
    protected boolean mSaveAsVisible = true;
    protected boolean mPdfExportVisible = true;
    protected boolean mShareVisible = true;
    protected boolean mCopyPasteVisible = true;

    /**
     * Single-item keys that the constructor captures from the getters. A value of 0 means there is
     * no such item, and actionStateRebuild then skips that item's branch.
     */
    private int mSaveID;
    private int mSaveAsID;
    private int mPdfExportID;
    
    /**
     * Key lists that the constructor captures from the getters. A null list is skipped by
     * actionStateRebuild.
     */
    private int[] mShareIdList;
    private int[] mCopyPasteList;
    
    private int[] mReadOnlyInvisibleList;

    /**
     * The getters are overridable, so a subclass's overrides run here, before that subclass's own
     * field initializers and constructor body. They must not depend on subclass state. Later
     * changes to what they return are never seen.
     */
    public ActionbarStateController(ActionBarController actionbarManager) {
        super();
        mActionbarManager = actionbarManager;
        mSaveAsID = getSaveAsID();
        mSaveID = getSaveID();
        mPdfExportID = getPdfExportID();
        mShareIdList = getShareList();
        mCopyPasteList = getCopyPastList();
        mReadOnlyInvisibleList = getReadOnlyInvisibleList();

    }

    /**
     * This and the other setters change nothing on screen. The action bar is updated only at the
     * next actionStateRebuild call.
     */
    public void setReadOnlyMode(boolean readOnly) {
        mReadOnlyMode = readOnly;
    }

    public boolean isReadOnlyMode() {
        return mReadOnlyMode;
    }

    public void setShareVisible(boolean isVisible) {
        mShareVisible = isVisible;
    }

    public boolean isShareVisible() {
        return mShareVisible;
    }

    public void setSaveVisible(boolean isVisible) {
        mSaveVisible = isVisible;
    }

    public boolean isSaveVisible() {
        return mSaveVisible;
    }

    public void setSaveAsVisible(boolean isVisible) {
        mSaveAsVisible = isVisible;
    }

    public boolean isSaveAsVisible() {
        return mSaveAsVisible;
    }
    
    public void setPdfExportVisible(boolean isVisible) {
        mPdfExportVisible = isVisible;
    }

    public boolean isPdfExportVisible() {
        return mPdfExportVisible;
    }

    public void setCopyPastVisible(boolean isVisible) {
        mCopyPasteVisible = isVisible;
    }

    public boolean isCopyPastVisible() {
        return mCopyPasteVisible;
    }

    /**
     * Does nothing without a controller. Each group is handled on its own, so an item in several
     * lists may be set and removed more than once; for example, read-only mode plus share hidden
     * acts on a key found in both lists twice.
     */
    @Override
    public final void actionStateRebuild() {
        
        if (mActionbarManager == null) {
            return;
        }
        
        // if read only mode
        if(mReadOnlyMode && mReadOnlyInvisibleList != null) {
            for(int i=0; i < mReadOnlyInvisibleList.length; i++) {
                // Each key is first marked INVISIBLE and then removed by key, so the item is
                // hidden even where the controller cannot remove that key.
                mActionbarManager.setItemValue(mReadOnlyInvisibleList[i], View.INVISIBLE);
                mActionbarManager.removeItemByKey(mReadOnlyInvisibleList[i]);
            }
        }
        
        // if share button hidden
        if (!mShareVisible && mShareIdList != null) {
            for (int i = 0; i < mShareIdList.length; i++) {
                mActionbarManager.setItemValue(mShareIdList[i], View.INVISIBLE);
                mActionbarManager.removeItemByKey(mShareIdList[i]);
            }
        }

        // if copy and paste button hidden
        if (!mCopyPasteVisible && mCopyPasteList != null) {
            for (int i = 0; i < mCopyPasteList.length; i++) {
                mActionbarManager.setItemValue(mCopyPasteList[i], View.INVISIBLE);
                mActionbarManager.removeItemByKey(mCopyPasteList[i]);
            }
        }

        // if save button hidden
        if (!mSaveVisible && mSaveID != 0) {
            mActionbarManager.setItemValue(mSaveID, View.INVISIBLE);
            mActionbarManager.removeItemByKey(mSaveID);
        }
        
        // if save as button hidden
        if (!mSaveAsVisible && mSaveAsID != 0) {
            mActionbarManager.setItemValue(mSaveAsID, View.INVISIBLE);
            mActionbarManager.removeItemByKey(mSaveAsID);
        }
        
        // if pdf export button hidden
        if (!mPdfExportVisible && mPdfExportID != 0) {
            mActionbarManager.setItemValue(mPdfExportID, View.INVISIBLE);
            mActionbarManager.removeItemByKey(mPdfExportID);
        }
    }
    
    /**
     * Base defaults: 0 and null mean no item. If none of these getters is overridden,
     * actionStateRebuild hides nothing beyond checking its flags.
     */
    public int getSaveID() {
        return 0;
    }

    public int getSaveAsID() {
        return 0;
    }
    
    public int getPdfExportID() {
        return 0;
    }

    
    public int[] getShareList() {
        return null;
    }
    
    public int[] getCopyPastList() {
        return null;
    }
    
    public int[] getReadOnlyInvisibleList() {
        return null;
    }

}
