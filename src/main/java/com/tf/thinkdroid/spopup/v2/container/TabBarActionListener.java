package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.TabListener;

import java.util.ArrayList;

/**
 * the listener class to catch the activities related to tab actions, which is basically for the caller's callback
 * when tab actions occurred.
 *
 */
public final class TabBarActionListener implements TabListener {

    /**
     * the tab bar that uses this.
     */
    final TabBar tabBar;
    public TabBarActionListener(TabBar tabBar) {
        this.tabBar = tabBar;
    }
    
    @Override
    public final void onTabActionChanged(int tabIndex, int contentIndex) {
        
        // clear all selection
        this.tabBar.clearSelection();
        
        // memorize the new selection
        this.tabBar.selectedIndex = contentIndex;

        if( this.tabBar.mListeners != null) {
            
            for (PopupEventListener aVListener : (ArrayList<PopupEventListener>) this.tabBar.mListeners) {
                if( aVListener instanceof TabListener) {
                    TabListener listener = (TabListener) aVListener;
                 
                    // Listeners receive the content index with tabIndex -1, not the tab index
                    // passed in.
                    listener.onTabActionChanged(-1, this.tabBar.selectedIndex);
                }
            }
        }
    }
    
    @Override
    public final void onTabActionContentChanged(int tabIndex, int contentIndex) {
        // not handled by the tab bar
    }
    
    
    @Override
    public final void onGuideButtonChanged(int tabIndex, boolean alwaysOn) {
        // not handled by the tab bar
    }
    
}
