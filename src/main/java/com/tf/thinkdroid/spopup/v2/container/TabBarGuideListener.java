package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.TabListener;

import java.util.ArrayList;

/**
 * Forwards the guide button's state changes in a {@link TabBar} to the tab bar's
 * handler and to its {@link TabListener}s.
 * 
 * @see GuideStateListener
 */
final class TabBarGuideListener implements GuideStateListener {

    /**
     * the tab bar that uses this.
     */
    final TabBar tabBar;

    private TabBarGuideListener(TabBar tabBar) {
        this.tabBar = tabBar;
    }

    /**
     * The byte argument is unused and only selects this package-visible constructor.
     */
    TabBarGuideListener(TabBar tabBar, byte ignored) {
        this(tabBar);
    }

    @Override
    public final void onGuideToggled(boolean selected) {

        if (this.tabBar.handler != null) {
            this.tabBar.handler.onGuideToggled(selected);
        }

        if( tabBar.mListeners != null) {
            
            for (PopupEventListener aVListener : (ArrayList<PopupEventListener>) tabBar.mListeners) {
                if( aVListener instanceof TabListener) {
                    TabListener handler = (TabListener) aVListener;
                 
                    // The tab index is always -1, because the guide button belongs to no tab.
                    handler.onGuideButtonChanged(-1, selected);
                }
            }
        }
    }

    @Override
    public final void onOkClicked(boolean alwaysOn) {

        // Unlike the selected state, OK and cancel clicks go only to the bar's handler
        // and are dropped when it is null.
        if (this.tabBar.handler != null) {
            this.tabBar.handler.onOkClicked(alwaysOn);
        }
    }

    @Override
    public final void onCancelClicked(boolean alwaysOn) {

        if (this.tabBar.handler != null) {
            this.tabBar.handler.onCancelClicked(alwaysOn);
        }
    }
}
