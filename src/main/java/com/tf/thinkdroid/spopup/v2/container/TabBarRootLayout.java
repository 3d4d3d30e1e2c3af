package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

/**
 * The root of the tab bar containers.
 * 
 */
final class TabBarRootLayout extends RTLSupportLinearLayout {
    /**
     * the tab bar component that has the creation data to use here.
     */
    final TabBar2 tabBar;

    /**
     * Constructs the TabBarRootLayout which uses the tab bar's creation data.
     * 
     * @param tabBar
     *            : the tab bar component that has the creation data to use here.
     */
    public TabBarRootLayout(TabBar2 tabBar, Context context) {
        super(context);

        this.tabBar = tabBar;

        Resources res = this.getResources();
        final int SEPARATOR_COLOR = res.getColor(R.color.sp_button_divider);
        final int DIVIDER_WIDTH = res.getDimensionPixelSize(R.dimen.sp_left_divider_width);

        View divider1 = new View(tabBar.context);
        // A height of -1 is MATCH_PARENT, so the divider is a vertical strip as tall as the bar.
        divider1.setLayoutParams(new LayoutParams(DIVIDER_WIDTH, -1));
        divider1.setBackgroundColor(SEPARATOR_COLOR);
        
        // Layout both of them first.
        tabBar.actionList.layout();
        tabBar.tabList.layout();

        // Customize myself. tabs are horizontal order.
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Add it to my layout.
        this.addView(tabBar.tabList.getView());
        this.addView(divider1);
        this.addView(tabBar.actionList.getView());
        
        // focusable is false.
        this.setFocusable(false);
    }
}
