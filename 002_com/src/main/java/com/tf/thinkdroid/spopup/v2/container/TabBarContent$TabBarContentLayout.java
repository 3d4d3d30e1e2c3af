package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A horizontal strip made of a left divider, the tab content and a right divider. The content sits
 * inside a ScrollView only when scrollableTabs is set.
 */
public final class TabBarContent$TabBarContentLayout extends LinearLayout
{
    final TabBarContent owner;
    int selectedIndex = -1;
    private LinearLayout tabContainer = null;
    ScrollView scrollView = null;

    public TabBarContent$TabBarContentLayout(TabBarContent paramTabBarContent, Context paramContext, int paramInt)
    {
        super(paramContext);
        owner=paramTabBarContent;

        Resources res = getResources();
        int bgColor = res.getColor(2131427464);
        int dividerColor = res.getColor(2131427449);
        int dividerWidth = res.getDimensionPixelSize(2131296530);

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setBackgroundColor(bgColor);

        View leftFrame = new View(owner.context);
        leftFrame.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth,
                LinearLayout.LayoutParams.MATCH_PARENT));
        leftFrame.setBackgroundColor(dividerColor);

        View rightFrame = new View(owner.context);
        rightFrame.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth,
                LinearLayout.LayoutParams.MATCH_PARENT));
        rightFrame.setBackgroundColor(dividerColor);

        scrollView = new ScrollView(owner.context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));

        tabContainer = new LinearLayout(owner.context);
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tabContainer.setOrientation(VERTICAL);
        // Without scrolling, tabContainer goes directly into this row and the ScrollView is never
        // attached.
        if(owner.scrollableTabs) {
            scrollView.addView(tabContainer, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(leftFrame);
        if(owner.scrollableTabs) {
            addView(scrollView);
        }else{
            addView(tabContainer);
        }
        addView(rightFrame);
        // The tab is selected only after all child views are added, so tabContainer exists when
        // the first tab view is put into it.
        selectTab(paramInt);
    }

    /**
     * Shows the tab bar stored under this key. Selecting the current tab again does nothing. The
     * previous bar's view is removed before the new one is added.
     */
    final void selectTab(int paramInt)
    {
        TabBar2 localTabBar2 = (TabBar2)owner.components.get(paramInt);
        if (selectedIndex >= 0)
        {
            if (selectedIndex == paramInt)
                return;
            TabBar2 tabBar2 =
                    (TabBar2)owner.components.get(selectedIndex);
            ViewGroup viewGroup = (ViewGroup)tabBar2.getView().getParent();
            if (viewGroup != null)
                viewGroup.removeView(tabBar2.getView());
            selectedIndex = paramInt;
            // A bar is laid out the first time it is shown, and the tab layout listener is
            // attached only then, so it is never registered twice.
            if (!localTabBar2.isLayouted())
            {
                localTabBar2.layout();
                if (owner.tabLayoutListener != null)
                {
                    localTabBar2.getView().addOnLayoutChangeListener(owner.tabLayoutListener);
                }
            }
        }
        else
        {
            selectedIndex = paramInt;
            if (!localTabBar2.isLayouted())
            {
                localTabBar2.layout();
                if (owner.tabLayoutListener != null)
                {
                    localTabBar2.getView().addOnLayoutChangeListener(owner.tabLayoutListener);
                }
            }
        }
        // The view must have no parent here. The earlier removeView ensures this for the previous
        // tab.
        tabContainer.addView(localTabBar2.getView());
    }
}
