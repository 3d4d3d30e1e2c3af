/*
 * Wraps one tab popup holding an object-properties tab, with OK and Cancel hidden; when the
 * feature flag is off on an extra-high-density screen, the popup is also expanded. show(int)
 * records the requested tab and, depending on the manager's availability, hides the keyboard and
 * all popups at once. It then opens the popup 100 ms later through the activity's handler, on the
 * default view or on the given tab. A main-looper handler answers SHOW_SPOPUP messages by calling
 * show again with the last recorded tab, unless the activity is finishing or destroyed.
 */
package com.tf.thinkdroid.write.ni.ui.spopup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class ObjectPropertiesSPopup {
    AbstractWriteActivity mWriteActivity;
    SPopupManager mSPopupManager;

    private TabPopup mSPopup;
    private ObjectPropertiesTab mObjectPropertiesTab;

    int mSpopUpId;
    /**
     * Last tab passed to show; the SHOW_SPOPUP handler reuses it, so a queued request opens that
     * same tab.
     */
    int mTabId;
    
    public static final int SHOW_SPOPUP = 1486317641;
    
    /**
     * Bound to the main looper, so show runs on the UI thread whichever thread sends the message.
     */
    private Handler mMessageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            
            // Skipping a finishing or destroyed activity keeps a late message from opening a popup
            // on a window that is going away.
            if (!mWriteActivity.isFinishing() && !mWriteActivity.getAPILevel().isActivityDestroyed()) {
                switch (msg.what) {
                case SHOW_SPOPUP:
                    show(mTabId);
                    break;

                default:
                    break;
                }
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here because this Handler is not subclassed.
            return false;
        } // end of handleMessage
    });

    public ObjectPropertiesSPopup(AbstractWriteActivity writeActivity,
            SPopupManager spopupManager) {

        mWriteActivity = writeActivity;
        mSPopupManager = spopupManager;

        mSPopup = mSPopupManager.createPopup(false);
        
        // Expanded popup on xhdpi devices
        if(!FeatureFlags.isEnabled() && DeviceUtils.isXHighDpi(mWriteActivity)) {
            mSPopup.setGuideButtonType((byte) 1);
            mSPopup.setExpanded(true);
        }
        
        mObjectPropertiesTab = new ObjectPropertiesTab(writeActivity, mSPopupManager, mSPopup);

        mSPopup.setCancelButtonVisible(false);
        mSPopup.setOKButtonVisible(false);

        mSpopUpId = mSPopup.getId();
    }

    /**
     * @return the ObjectPropertiesTab
     */
    public ObjectPropertiesTab getObjectPropertiesTab() {
        return mObjectPropertiesTab;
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
        return mSPopupManager.findVisiblePopupId() == mSpopUpId;
    }

    public void show() {
        // -100: no specific tab selected
        this.show(-100);
    }

    public void show(int selectedTab) {
        // Stored first so that a later SHOW_SPOPUP message repeats this same tab.
        mTabId = selectedTab;
        if (!mSPopupManager.isAvailable()) {
            mWriteActivity.hideSoftKeyboard();
        }
        
        if (mSPopupManager != null) {
            // Popups are hidden right away only when the manager reports it is not available;
            // otherwise any open popup stays up until the delayed show runs.
            if(!mSPopupManager.isAvailable()) {
                mSPopupManager.hideAllPopups();
            }
            // Showing is posted to run 100 ms later on the activity's handler, after the hide
            // calls above have returned. The Runnable can capture selectedTab because the
            // parameter is never reassigned.
            mWriteActivity.getHandler().postDelayed(new Runnable() {

                public void run() {
                    // The availability check is made again because the manager's state may differ
                    // once the delay has passed.
                    if (!mSPopupManager.isAvailable()) {
                        mWriteActivity.hideSoftKeyboard();
                    }
                    
                    if (selectedTab == -100) {
                        mSPopupManager.showPopupSafely(mSpopUpId, true);
                    } else {
                        mSPopupManager.showPopupAnimated(mSpopUpId, selectedTab, true);
                    }
                }}, 100);
        }
    }
    
    public void setSelectedTab(int id, boolean open) {
        // Forwards directly to the manager without checking whether this popup is shown.
        mSPopupManager.setItemSelected(id, open);
    }
}
