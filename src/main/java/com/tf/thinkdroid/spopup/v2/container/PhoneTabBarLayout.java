package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

/**
 * The tab bar layout for phones: a tab handle and the button row between separators.
 */
final class PhoneTabBarLayout extends TabBar.TabBarLayout  {

    /**
     * the tab bar component that has the creation data to use here.
     */
    final TabBar tabBar;
    
    /**
     * Constructs the PhoneTabBarLayout which uses the tab bar's creation data.
     * 
     * @param tabBar : the tab bar component that has the creation data to use here.
     */
    public PhoneTabBarLayout(TabBar tabBar, Context context) {
        super(tabBar, context);
        this.tabBar = tabBar;

        Resources res = this.getResources();
        final int DIVIDER_HEIGHT = res.getDimensionPixelSize(R.dimen.sp_redundancy);
        
        // Customize myself
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);

        // Adds separator
        View separator = new View(this.tabBar.context);
        separator.setLayoutParams(new LayoutParams(-1, this.getResources().getDimensionPixelOffset(R.dimen.sp_topDividerHeight)));
        separator.setBackgroundColor(this.getResources().getColor(R.color.TH_SPOP_4_2p_LINE_COLOR));
        this.addView(separator);
        
        // Layout the tab handle.
        this.tabHandleView = ((LayoutInflater) this.tabBar.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                           .inflate(R.layout.tab_handle_layout, null);

        this.addView(this.tabHandleView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        // Adds divider
        this.dividerView = new View(this.tabBar.context);
        // The gap above and below the button row uses the same sp_redundancy height, so the row
        // sits centered between the separators.
        this.dividerView.setLayoutParams(new LayoutParams(-1, DIVIDER_HEIGHT)); // redundancy
        this.addView(this.dividerView);
        
        // The tab handle is shown only in portrait on devices that are not extra-high density, and
        // hidden otherwise.
        if( !DeviceUtils.isXHighDpi(this.tabBar.context) && res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setTabHandleVisibility(true);
        }
        else {
            this.setTabHandleVisibility(false);
        }
        
        // Adds button row
        this.addView(this.buttonRow);
        
        // Add dummy contents
        View dummy = new View(this.tabBar.context);
        dummy.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                DIVIDER_HEIGHT)); // redundancy
        this.addView(dummy);
        
        View separatorBottom = new View(this.tabBar.context);
        separatorBottom.setLayoutParams(new LayoutParams(-1, this.getResources().getDimensionPixelOffset(R.dimen.sp_bottomDividerHeight)));
        separatorBottom.setBackgroundColor(this.getResources().getColor(R.color.TH_SPOP_3p_LINE_COLOR));
        this.addView(separatorBottom);
        
        // The background set here shows between the explicitly colored child views.
        this.setBackgroundColor(ThemeResources.getSeparatorColor(this.tabBar.context));
        
        // This runs last, after the handle and row are in place.
        setGuideButtonType(this.tabBar.guideType);
    }
}
