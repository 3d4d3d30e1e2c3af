/*
 * Holds one tab popup with a rows-and-columns editing tab, a visible Cancel button and no OK
 * button. A listener on the popup stores the action id of each tab-action change in
 * mShowTabActionId. Callers read that value through getShowTabActionId and reset it to 1 with
 * initShowTabActionId. show hides the keyboard if the activity reports one is showing, and hides
 * all popups only when the manager is not available. It then opens this popup, either on its
 * default view or on a requested tab.
 */
package com.tf.thinkdroid.write.ni.ui.spopup;

import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.TableEditRowsColumnsTab;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.TablePropertiesTab;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class TablePropertiesSPopup {
    private AbstractWriteActivity mWriteActivity;
    private SPopupManager mSPopupManager;
    private TabPopup mSPopup;
    private TablePropertiesTab mTablePropertiesTab;
    private TableEditRowsColumnsTab mTableEditRowsColumnsTab;
    private int mSpopUpId;
    /**
     * Starts at 1, the same value initShowTabActionId restores, so a new or reset popup reports
     * action 1 until the listener sees a change.
     */
    int mShowTabActionId = 1;
    
    public TablePropertiesSPopup(AbstractWriteActivity writeActivity,
            SPopupManager spopupManager) {
        mWriteActivity = writeActivity;
        mSPopupManager = spopupManager;
        
        mSPopup = mSPopupManager.createPopup(false);
        // Built on the popup just created, so it has to follow createPopup.
        mTableEditRowsColumnsTab = new TableEditRowsColumnsTab(writeActivity, mSPopupManager, mSPopup);
        mSPopup.setCancelButtonVisible(true);
        mSPopup.setOKButtonVisible(false);
        
        mSpopUpId = mSPopup.getId();

        // Called last, once mSPopup exists, because addListener dereferences it.
        addListener();
    }

    private void addListener() {
        if (mSPopupManager != null) {
            // Only onTabActionChanged does any work; the other callbacks are left empty.
            mSPopup.addListener(new PopupListener() {

                public void onPopupShown(int popupId) {
                }

                public void onPopupHidden(int popupId) {
                }

                public void onGuideButtonChanged(int popupId, boolean keyboardMode) {
                }

                public void onItemSelected(int tabId, int itemId) {
                }

                public void onTabActionChanged(int tabId, int actionId) {
                    // Overwrites the value on every change whatever the tabId, e.g. switching to
                    // action 3 on any tab makes getShowTabActionId return 3 until the next change
                    // or reset.
                    mShowTabActionId = actionId;
                }

                public void onTabActionContentChanged(int tabId, int actionId) {
                }

                public void onSubTabActionChanged(int tabId, int actionId) {
                }

                public void onPopupUndocked(int tabId) {
                }

                public void onPopupDocked(int tabId) {
                }

                @Override
                public void onValueChanged(Object value, int id) {
                }
                
            });
        }
    }

    /**
     * @return the sPopup
     */
    public TabPopup getSPopUp() {
        return mSPopup;
    }

    
    /**
     * @return the id of the last shown tab action
     */
    public int getShowTabActionId() {
        return mShowTabActionId;
    }

    
    /**
     * @return the spopUpId
     */
    public int getSpopUpId() {
        return mSpopUpId;
    }

    /**
     * @return the tableEditRowsColumnsTab
     */
    public TableEditRowsColumnsTab getTableEditRowsColumnsTab() {
        return mTableEditRowsColumnsTab;
    }

    /**
     * @return the tablePropertiesTab
     */
    public TablePropertiesTab getTablePropertiesTab() {
        return mTablePropertiesTab;
    }

    public void initShowTabActionId() {
        // Same value as the field's initializer, so a reset popup matches a freshly built one.
        mShowTabActionId = 1;
    }
    
    public boolean isShown() {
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
        
        if (mSPopupManager != null) {
            // Unlike InsertObjectSPopup, this closes the other popups only when the manager is not
            // available; when it is, they are left as they are.
            if (!mSPopupManager.isAvailable()) {
                mSPopupManager.hideAllPopups();
            }
            
            // -100 picks the default show; any other value, e.g. 0, is handed to the manager as
            // the tab to open, with animation.
            if (selectedTab == -100) {
                mSPopupManager.showPopupSafely(mSpopUpId, true);
            } else {
                mSPopupManager.showPopupAnimated(mSpopUpId, selectedTab, true);
            }
        }
    }
}
