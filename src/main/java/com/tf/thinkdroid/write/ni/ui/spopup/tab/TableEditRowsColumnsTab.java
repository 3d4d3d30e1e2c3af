/*
 * Builds the table rows-and-columns editing tab inside the given tab popup and keeps its cell
 * merge item in step with the document. The constructor runs initTab, which registers the tab and
 * fills it with two button groups and two text items, and then addListener, which attaches a popup
 * listener. When the popup is shown in portrait on a device that is not extra-high density, the
 * listener reserves a bottom margin on the activity's main layout; on hide it clears that margin.
 * Every show also calls updateStatus, which reads from the write interface whether the current
 * selection's cells can be merged. If the popup manager is null, no tab or listener is created and
 * mCellMerge stays null.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonFactory;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class TableEditRowsColumnsTab {
    
    public static final int COLUMN_LIMIT = 33;
    public static final int ROW_LIMIT = 64;
    /**
     * Negative ids serve as tab, group and item ids for parts that carry no action of their own,
     * so they cannot collide with the positive resource and action ids used elsewhere in this tab.
     */
    private static final int EMPTY_VIEW = -1;
    private static final int GROUP_INSERT_VIEW = -2;
    private static final int GROUP_DELETE_VIEW = -3;
    private static final int CROSS_VIEW = -4;
    
    AbstractWriteActivity mWriteActivity;
    private Resources mRes = null;
    private SPopupManager mSPopupManager = null;
    private TabPopup mSPopup = null;
    
    /**
     * Kept as a field so updateStatus can change its enabled state each time the popup is shown.
     */
    private ListenableItem mCellMerge;
    
    /**
     * The order of these calls matters: initTab assigns mCellMerge, and the listener added last
     * calls updateStatus, which dereferences it.
     */
    public TableEditRowsColumnsTab(AbstractWriteActivity writeActivity, SPopupManager sPopupManager, TabPopup tabPopup){
        mWriteActivity = writeActivity;
        mSPopupManager = sPopupManager;
        mSPopup = tabPopup;
        mRes =  mWriteActivity.getResources();
        
        initTab();
        initDepthContent();
        addListener();
    }
    
    private void addListener() {
        if (mSPopupManager != null) {
            mSPopup.addListener(new PopupListener(){

                @Override
                public void onGuideButtonChanged(int index, boolean enabled) {}

                @Override
                public void onItemSelected(int index, int id) {}

                @Override
                public void onPopupDocked(int tabId) {}

                @Override
                public void onPopupHidden(int tabId) {
                    // Margin changes only apply on devices that are not extra-high density; on
                    // those devices the listener leaves the layout alone.
                    if(!DeviceUtils.isXHighDpi(mWriteActivity)){
                        // Clears the bottom margin that onPopupShown sets, so the main layout
                        // returns to zero margins when the popup closes.
                        mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, 0);
                        View mainContainerView = mWriteActivity.findViewById(2131493716);
        
                        if(mainContainerView != null) {
                            mainContainerView.requestLayout();
                        }
                    }
                }

                @Override
                public void onPopupShown(int tabId) {
                    if(!DeviceUtils.isXHighDpi(mWriteActivity)){
                        // Only portrait gets the extra bottom margin, equal to the theme's popup
                        // padding; in landscape the margins stay as they are.
                        if(mWriteActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
                            mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0,
                                    ThemeResources.getPopupPadding(mWriteActivity));
                            
                            final View mainContainerView = mWriteActivity.findViewById(2131493716);
                        
                            if (mainContainerView != null) {
                                mainContainerView.requestLayout();
                            }
                            
                            // Posted to the activity handler so it runs on a later turn of the
                            // message queue, after the layout request above. It then calls
                            // moveToDotOrMark for the current document and invalidates the
                            // container.
                            mWriteActivity.getHandler().post(new Runnable(){

                                @Override
                                public void run() {
                                    mWriteActivity.getWriteInterface().moveToDotOrMark(mWriteActivity.getDocId(), true);
                                    mainContainerView.postInvalidate();
                                }
                            });
                        }
                    }
                    // Runs on every show, whatever the density or orientation, so the merge item
                    // reflects the selection current at that moment.
                    updateStatus();
                }

                @Override
                public void onPopupUndocked(int tabId) {}

                public void onSubTabActionChanged(int groupId, int actionId) {}

                @Override
                public void onTabActionChanged(int actionId, int itemId) {}

                @Override
                public void onTabActionContentChanged(int oldSelectionId, int newSelectionId) {}

                @Override
                public void onValueChanged(Object newValue, int id) {}
            });
        }
    }

    private void initDepthContent() {
    	if (mSPopupManager == null) 
    		return;
    }
    
    private void initTab() {
        if(mSPopupManager != null){
            // EMPTY_VIEW is passed as this tab's view id.
            mSPopup.addTabWithIds(mRes.getString(2131165444), EMPTY_VIEW, 8887999);
            
            mSPopup.addTabItem(mRes.getString(2131165370), 2130838738);
            // Nine items go into this group with GROUP_INSERT_VIEW as its id. Filler entries,
            // which share one image, alternate with four action items, and CROSS_VIEW takes the
            // fifth position.
            GroupButtonFactory groupImageButtons = new GroupButtonFactory(mWriteActivity, 3, false, GROUP_INSERT_VIEW);
            groupImageButtons.addItem(new GroupButtonItem(mWriteActivity, 
                    2130838376, 2131493737));
            groupImageButtons.addItem(new GroupButtonItem(mWriteActivity, 
                    2130838380, 8888204,
                    mRes.getString(2131165428)));
            groupImageButtons.addItem(new GroupButtonItem(mWriteActivity, 
                    2130838376, 2131493738));
            groupImageButtons.addItem(new GroupButtonItem(mWriteActivity, 
                    2130838377, 8888206,
                    mRes.getString(2131165431)));
            groupImageButtons.addItem(new GroupButtonItem(mWriteActivity, 
                    2130838288, CROSS_VIEW));
            groupImageButtons.addItem(new GroupButtonItem(mWriteActivity, 
                    2130838378, 8888207,
                    mRes.getString(2131165432)));
            groupImageButtons.addItem(new GroupButtonItem(mWriteActivity, 
                    2130838376, 2131493739));
            groupImageButtons.addItem(new GroupButtonItem(mWriteActivity, 
                    2130838379, 8888205,
                    mRes.getString(2131165429)));
            groupImageButtons.addItem(new GroupButtonItem(mWriteActivity, 
                    2130838376, 2131493740));
            // Sets the group's selected index to 0.
            groupImageButtons.selectedIndex = 0;
            mSPopup.addActionTab(null, groupImageButtons);
            // Disables the four filler items and the CROSS_VIEW item, so only the four entries
            // with action ids stay enabled.
            mSPopup.setItemEnabled(2131493737, false);
            mSPopup.setItemEnabled(2131493738, false);
            mSPopup.setItemEnabled(2131493739, false);
            mSPopup.setItemEnabled(2131493740, false);
            mSPopup.setItemEnabled(CROSS_VIEW, false);
            
            mSPopup.addTabItem(mRes.getString(2131165371), 2130838740);
            // A second group with two action items, 8888208 and 8888209.
            GroupButtonFactory groupImageButtons2 = new GroupButtonFactory(mWriteActivity, 4, false, 8888015);
            groupImageButtons2.addItem(new GroupButtonItem(
                    mWriteActivity, 
                    2130838388, 
                    8888208,
                    mRes.getString(2131166991)));
            groupImageButtons2.addItem(new GroupButtonItem(
                    mWriteActivity, 
                    2130838387, 
                    8888209,
                    mRes.getString(2131166992)));
            groupImageButtons2.selectedIndex = 0;
            mSPopup.addActionTab(null, groupImageButtons2);
            
            // cell merge
            mSPopup.addTabItem(mRes.getString(2131165440), 2130838721);
            // The merge action item, id 8888202. updateStatus enables or disables it.
            mCellMerge = new TextItem2(mWriteActivity, 
                    mRes.getString(2131165440), 
                    false,
                    8888202, 
                    mRes.getString(2131165440));            
            mSPopup.addActionTab(mRes.getString(2131165440), 
                    mCellMerge);
            
            mSPopup.addTabItem(mRes.getString(2131165441), 2130838735);
            
            // This text item, id 8888203, is not stored, so updateStatus never changes its enabled
            // state.
            mSPopup.addActionTab(mRes.getString(2131165441), new TextItem2(mWriteActivity, 
                    mRes.getString(2131165441), 
                    false,
                    8888203, 
                    mRes.getString(2131165441))); 
        }
    }
    
    /**
     * Enables the merge item exactly when canCellsBeMerged returns true for the activity's current
     * document id.
     */
    final void updateStatus() {
        mCellMerge.setEnabled(mWriteActivity.getWriteInterface().canCellsBeMerged(
        mWriteActivity.getDocId()));
    }
}
