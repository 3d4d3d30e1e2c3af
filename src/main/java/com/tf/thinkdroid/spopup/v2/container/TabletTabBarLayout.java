package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.item.tab.GuideButton;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

/**
 * The tab bar layout for tablets: a {@link GuideButton} beside the button row.
 */
final class TabletTabBarLayout extends TabBar.TabBarLayout  {

    /**
     * the tab bar component that has the creation data to use here.
     */
    final TabBar tabBar;
    
    /**
     * Constructs the TabletTabBarLayout which uses the tab bar's creation data.
     * 
     * @param tabBar : the tab bar component that has the creation data to use here.
     */
    public TabletTabBarLayout(TabBar tabBar, Context context) {
        super(tabBar, context);
        this.tabBar = tabBar;
        
        Resources res = this.getResources();
        final int DIVIDER_WIDTH = res.getDimensionPixelSize(R.dimen.sp_middle_divider_width);
        final int DIVIDER_HEIGHT = res.getDimensionPixelSize(R.dimen.sp_redundancy);

        // Width 0 with weight 1.0 makes the bar take the leftover width of a horizontal parent.
        this.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        
        this.setOrientation(LinearLayout.VERTICAL);
       
        View separator = new View(tabBar.context);
        separator.setLayoutParams(new LayoutParams(DIVIDER_WIDTH, this.getResources().getDimensionPixelOffset(R.dimen.sp_topDividerHeight)));
        separator.setBackgroundColor(this.getResources().getColor(R.color.TH_SPOP_4_2p_LINE_COLOR));
        this.addView(separator);
        
        //Make sub area which includes GuideButton and others.
        LinearLayout subAreaLayout = new LinearLayout(this.tabBar.context);
        subAreaLayout.setOrientation(LinearLayout.HORIZONTAL);
        subAreaLayout.setBackgroundColor(ThemeResources.getSeparatorColor(this.tabBar.context));
        
        this.guideButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.guideButton.layout();
        
        subAreaLayout.addView(this.guideButton);
        
        // hide the guide button when the guide type is 0
        if(this.tabBar.guideType == 0) {
            // GONE also releases the button's space in the sub area.
            this.guideButton.setVisibility(View.GONE);
        }
        
        // let the tab bar's controller listen to the guide button.
        this.guideButton.listeners.add(this.tabBar.controller);
        
        // on extra high density devices the guide button starts selected.
        if( DeviceUtils.isXHighDpi(this.tabBar.context)) {
            this.guideButton.setSelected(true);
        }
        
        LinearLayout layoutRowAndGuide = new LinearLayout(this.tabBar.context);
        layoutRowAndGuide.setOrientation(LinearLayout.VERTICAL);
        layoutRowAndGuide.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        this.dividerView = new View(this.tabBar.context);
        // DIVIDER_WIDTH here is the width of the spacer, so the row's top and bottom gaps are
        // sp_redundancy tall.
        this.dividerView.setLayoutParams(new LayoutParams(DIVIDER_WIDTH, DIVIDER_HEIGHT)); // redundancy
        layoutRowAndGuide.addView(this.dividerView);
        
        // Adds button row
        layoutRowAndGuide.addView(this.buttonRow);
        
        // Adds dummy contents
        View dummy = new View(this.tabBar.context);
        dummy.setLayoutParams(new LayoutParams(DIVIDER_WIDTH, DIVIDER_HEIGHT)); // redundancy
        layoutRowAndGuide.addView(dummy);
        
        this.setGuideButtonType(this.tabBar.guideType);
        
        // The guide button sits at the left of the horizontal sub area, and the row stack sits to
        // its right.
        subAreaLayout.addView(layoutRowAndGuide);
        
        this.addView(subAreaLayout);
        
        View separatorBottom = new View(this.tabBar.context);
        separatorBottom.setLayoutParams(new LayoutParams(DIVIDER_WIDTH, this.getResources().getDimensionPixelOffset(R.dimen.sp_bottomDividerHeight)));
        separatorBottom.setBackgroundColor(this.getResources().getColor(R.color.TH_SPOP_3p_LINE_COLOR));
        this.addView(separatorBottom);
    }
    
}
