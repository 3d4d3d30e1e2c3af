/*
 * Builds one tab popup from the shared popup manager, attaches an insert-object tab to it, hides
 * its OK and Cancel buttons and stores the popup's id. show first hides the soft keyboard if the
 * activity reports one is showing. It then hides all popups and opens this one, either on its
 * default view or on a given tab. isShown compares the stored id with the id of the popup the
 * manager reports as visible.
 */
package com.tf.thinkdroid.write.ni.ui.spopup;

import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.InsertObjectTab;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class InsertObjectSPopup {
    private AbstractWriteActivity mWriteActivity;
    private SPopupManager mSPopupManager;
    private TabPopup mSPopup;
    private InsertObjectTab insertObjectTab;
    
    /**
     * Cached at construction so isShown and show can refer to this popup by id without asking the
     * popup again.
     */
    private int mSpopUpId;
    
    public InsertObjectSPopup(AbstractWriteActivity writeActivity,
            SPopupManager spopupManager) {
        mWriteActivity = writeActivity;
        mSPopupManager = spopupManager;
        
        mSPopup = mSPopupManager.createPopup(false);

        // The tab is built on the popup just created, so this step has to follow createPopup.
        insertObjectTab = new InsertObjectTab(writeActivity, mSPopupManager, mSPopup);
        
        mSPopup.setCancelButtonVisible(false);
        mSPopup.setOKButtonVisible(false);
        
        mSpopUpId = mSPopup.getId();
    }
    
    
    /**
     * @return the insertObjectTab
     */
    public InsertObjectTab getInsertObjectTab() {
        return insertObjectTab;
    }


    /**
     * @return the sPopup
     */
    public TabPopup getSPopUp() {
        return mSPopup;
    }


    /**
     * @return the spopUpId
     */
    public int getSpopUpId() {
        return mSpopUpId;
    }
    
    public boolean isShown() {
        // True only while this popup is the one the manager reports as visible; if another popup
        // is visible, or none, the result is false.
        return mSPopupManager.findVisiblePopupId() == mSpopUpId;
    }

    public void show() {
        // -100: no specific tab selected
        this.show(-100);
    }

    
    public void show(int selectedTab) {
        // The cast requires the activity to also implement IKeyboardStatusSPopup; otherwise it
        // throws ClassCastException.
        if (((IKeyboardStatusSPopup)mWriteActivity).getShowingKeyboard() == true) {
            mWriteActivity.hideSoftKeyboard();
        }
        
        mWriteActivity.getFormatToolbarManager();
        
        if (mSPopupManager != null) {
            // All popups are hidden first, so a popup opened earlier does not stay up alongside
            // this one.
            mSPopupManager.hideAllPopups();
            
            // Any value other than the sentinel is passed on as a tab id, e.g. show(2) opens this
            // popup on tab 2 with animation.
            if (selectedTab == -100) {
                mSPopupManager.showPopupSafely(mSpopUpId, true);
            } else {
                mSPopupManager.showPopupAnimated(mSpopUpId, selectedTab, true);
            }
        }
    }
}
