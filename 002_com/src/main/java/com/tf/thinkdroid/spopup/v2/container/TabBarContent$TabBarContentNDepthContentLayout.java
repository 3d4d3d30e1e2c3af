package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.ValueListener;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem$Mode;

import java.util.ArrayList;

/**
 * Stacks the tab layout and an optional depth wrapper. It owns the height logic for both, and
 * while the depth wrapper is attached it receives all touches.
 */
public class TabBarContent$TabBarContentNDepthContentLayout extends FrameLayout
{
    public final TabBarContent owner;
    public TabBarContent$TabBarContentLayout tabLayout = null;
    public TabBarContent$DepthWrapper depthWrapper = null;
    public int savedHeight = -1;
    int currentHeight = -1;
    private boolean pendingFlag = false;
    private int pendingIndex = -1;
    public int animationState = 0;
    Resources resources = null;
    public int maxHeight = -1;

    public TabBarContent$TabBarContentNDepthContentLayout(TabBarContent paramTabBarContent, Context paramContext, int paramInt)
    {
        super(paramContext);
        owner=paramTabBarContent;

        resources = getResources();
        maxHeight = resources.getDimensionPixelSize(2131296532);
        tabLayout = new TabBarContent$TabBarContentLayout(paramTabBarContent,paramTabBarContent.context,paramInt);
        getResources().getConfiguration();
        // updateHeight runs before the tab layout is added. It sets this view's layout params,
        // which the savedHeight read below relies on.
        updateHeight();
        addView(tabLayout);

        depthWrapper = new TabBarContent$DepthWrapper(paramTabBarContent, paramTabBarContent.context);
        depthWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // updateHeight has already set the layout params, so this call does not return null.
        savedHeight = getLayoutParams().height;

        showTab(paramInt, false);
    }

    /**
     * With paramBoolean true, the tab is switched and listeners are notified, with no depth
     * handling. With false, any open depth view is closed first and the height is then
     * recalculated.
     */
    final void showTab(int paramInt, boolean paramBoolean)
    {
        if (paramBoolean)
        {
            tabLayout.selectTab(paramInt);
            for (PopupEventListener listener : (ArrayList<PopupEventListener>) owner.mListeners)
            {
                if (listener instanceof PopupListener)
                    ((PopupListener) listener).onTabActionContentChanged(-1, paramInt);
            }
            currentHeight = measureBottom(tabLayout);
        }
        else
        {
            if (depthWrapper.getChildCount() > 0)
            {
                // If an animation is already in progress, the flag is consumed and the depth view
                // is left open.
                if (owner.animating)
                {
                    TabBarContent.resetAnimating(owner, false);
                }
                else
                {
                    int selectedTabIndex = owner.layout.getSelectedIndex();

                    Animation localAnimation = AnimationUtils.loadAnimation(owner.context, 2130968600);
                    localAnimation.setAnimationListener(new TabBarContent$TabBarContentNDepthContentLayout$1(this));
                    // The close animation starts only from the idle state, so repeated calls while
                    // it runs do not restart it.
                    if (animationState == 0)
                    {
                        depthWrapper.startAnimation(localAnimation);
                        animationState = 1;
                        ((TabBar2) owner.components.get(selectedTabIndex)).setItemChecked(owner.pendingTab, false);
                        TabBarContent.resetPendingTab(owner, -1);
                        pendingFlag = false;
                        pendingIndex = -1;
                    }
                }
            }

            tabLayout.selectTab(paramInt);

            int previousHeight = currentHeight;
            // Landscape on devices that are not extra-high-density keeps the previous height.
            if (DeviceUtils.isXHighDpi(owner.context))
            {
                currentHeight = measureBottom(tabLayout);
            }
            else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                if (TabBarContent.animationIdle)
                {
                    updateCompactHeight();
                    currentHeight = TabBarContent.compactHeight;
                }
                else
                {
                    currentHeight = TabBarContent.maxHeight;
                }
            }

            if (depthWrapper.getChildCount() > 0)
            {
                applyHeight(currentHeight);
            }

            // When no depth view is open, applyHeight runs only if the height actually changed.
            if (previousHeight != currentHeight)
            {
                applyHeight(currentHeight);
            }

            tabLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    }

    /**
     * Removes one depth view. The depth wrapper is detached from this layout only when it holds
     * fewer than two children.
     */
    public final void removeTabView(View view)
    {
        if (getChildCount() > 0 && depthWrapper.getChildCount() < 2)
        {
            removeView(depthWrapper);

            if (DeviceUtils.isXHighDpi(owner.context))
            {
                if (view.getTag() != null)
                {
                    // Views tagged GridItemHeight have their minimum heights reset, so the stack
                    // can shrink once the grid is gone.
                    if (view.getTag().equals("GridItemHeight"))
                    {
                        view.setMinimumHeight(0);
                        owner.layout.setMinimumHeight(0);
                        owner.layout.depthWrapper.setMinimumHeight(0);
                        owner.layout.tabLayout.setMinimumHeight(0);
                    }
                }
                else
                {
                    currentHeight = measureBottom(tabLayout);
                }
            }
            applyHeight(currentHeight);
            tabLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }

        if (depthWrapper.getChildCount() > 0)
        {
            depthWrapper.removeView(view);
        }
        notifyListeners();
    }

    /**
     * Removes the whole depth wrapper and its children, resets the minimum heights of grid items,
     * notifies listeners and restores the current height.
     */
    public final void clearTabs()
    {
        if (getChildCount() > 0)
        {
            if (depthWrapper.getChildCount() > 0)
            {
                View child = depthWrapper.getChildAt(0);
                if (child != null && child.getTag() != null && child.getTag().equals("GridItemHeight"))
                {
                    child.setMinimumHeight(0);
                    owner.layout.setMinimumHeight(0);
                    owner.layout.depthWrapper.setMinimumHeight(0);
                    owner.layout.tabLayout.setMinimumHeight(0);
                }
            }

            removeView(depthWrapper);
            depthWrapper.removeAllViews();
            notifyListeners();
            applyHeight(currentHeight);
            tabLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    }

    public final int getSelectedIndex()
    {
        return tabLayout.selectedIndex;
    }

    /**
     * Chooses width and height from density, orientation and suspension. In layouts that do not
     * use the portrait height rules, a height of -1 means match parent.
     */
    public final void updateHeight()
    {
        int width = -1;
        int tabBarWidth = resources.getDimensionPixelSize(2131296516);
        int height;
        if (!DeviceUtils.isXHighDpi(owner.context))
        {
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                if (!TabBarContent.animationIdle)
                {
                    height = TabBarContent.maxHeight;
                }
                else
                {
                    updateCompactHeight();
                    height = TabBarContent.compactHeight;
                }
            }
            else
            {
                height = -1;
                width = tabBarWidth;
            }
        }
        else if (owner.suspended)
        {
            height = -1;
            width = tabBarWidth;
        }
        else
        {
            currentHeight = measureBottom(tabLayout);
            // A measured height that is zero or less, or at least the cap, falls back to
            // maxHeight.
            if ((currentHeight <= 0) || (currentHeight >= maxHeight))
                height = maxHeight;
            else
                height = currentHeight;
            width = tabBarWidth;
        }
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        applyHeight(height);
        // currentHeight is stored after applyHeight, so later comparisons in showTab use this
        // value.
        currentHeight = height;
    }

    /**
     * animateShow does not set animationIdle. That flag is only set true again when the animation
     * ends.
     */
    public static void animateShow(TabBarContent$TabBarContentNDepthContentLayout layout)
    {
        Animation animation = new TabBarContent$TabBarContentNDepthContentLayout$3(layout);
        animation.setDuration(200L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(layout.owner.showListener);
        layout.owner.layout.startAnimation(animation);
    }

    public static void animateHide(TabBarContent$TabBarContentNDepthContentLayout layout)
    {
        Animation animation = new TabBarContent$TabBarContentNDepthContentLayout$2(layout);
        animation.setAnimationListener(layout.owner.hideListener);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200L);
        // Clearing the idle flag makes portrait height calculations use maxHeight until the show
        // animation ends.
        TabBarContent.animationIdle = false;
        layout.owner.layout.startAnimation(animation);
    }

    // maximum height is the decor height minus the action bar and the title bar
    static void updateMaxHeight(TabBarContent$TabBarContentNDepthContentLayout layout)
    {
        Activity localActivity = (Activity)layout.owner.context;
        View localView = localActivity.getWindow().getDecorView();
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int actionBarHeight = localActivity.getActionBar().isShowing() ? localActivity.getActionBar().getHeight() : 0;
        int titleBarHeight = layout.resources.getDimensionPixelSize(2131296514);
        TabBarContent.maxHeight = localView.getHeight() - actionBarHeight - titleBarHeight;
    }

    // the pending flag is ignored; the tab is always shown without pending
    static void switchTab(TabBarContent$TabBarContentNDepthContentLayout layout, int index, boolean pending)
    {
        layout.showTab(index, false);
    }

    private void updateCompactHeight()
    {
        Activity localActivity = (Activity)owner.context;
        Resources localResources = getResources();
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int actionBarHeight;
        if (localActivity.getActionBar().isShowing())
            actionBarHeight = localActivity.getActionBar().getHeight();
        else
            actionBarHeight = 0;
        int titleBarHeight = localResources.getDimensionPixelSize(2131296514);
        // If the decor is too short for the bars plus the preferred height, the compact height
        // takes the space that is left. Example: decor 800, bars 150, preferred 700 gives 650.
        if (TabBarContent.decorHeight < actionBarHeight + titleBarHeight + localResources.getDimensionPixelSize(2131296532))
            TabBarContent.compactHeight = TabBarContent.decorHeight - actionBarHeight - titleBarHeight;
        else
            TabBarContent.compactHeight = localResources.getDimensionPixelSize(2131296532);
    }

    final void notifyListeners()
    {
        if (owner.mListeners != null)
        {
            for (PopupEventListener listener : (ArrayList<PopupEventListener>) owner.mListeners)
            {
                if (listener instanceof ValueListener)
                    ((ValueListener) listener).onValueChanged(GalleryItem$Mode.SINGLE, getId());
            }
        }
    }

    public int measureBottom(View paramView)
    {
        Rect localRect = DeviceUtils.measureView(paramView);
        // The measured bottom is capped at maxHeight only when it exceeds both savedHeight and
        // maxHeight.
        if (localRect.bottom > savedHeight && localRect.bottom > maxHeight)
            localRect.bottom = maxHeight;

        return localRect.bottom;
    }

    /**
     * Repeated values are ignored. Non-positive values such as -1 are applied to the layout but do
     * not replace savedHeight. While suspended, only savedHeight changes.
     */
    public final void applyHeight(int paramInt)
    {
        if (savedHeight != paramInt)
        {
            if (paramInt > 0)
                savedHeight = paramInt;
            if (!owner.suspended)
            {
                ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
                localLayoutParams.height = paramInt;
                setLayoutParams(localLayoutParams);
                ViewGroup.LayoutParams tabLayoutParams = tabLayout.getLayoutParams();
                tabLayoutParams.height = paramInt;
                tabLayout.setLayoutParams(tabLayoutParams);
            }
        }
    }

    public final void refreshHeight()
    {
        owner.context.getResources().getConfiguration();
        updateHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // While the depth wrapper is attached, it receives every touch and decides whether to pass
        // it to the tab layout.
        return depthWrapper.getParent() != null ? depthWrapper.dispatchTouchEvent(event) : tabLayout.dispatchTouchEvent(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration)
    {
        // Heights are recomputed before the superclass handles the change. Orientation affects the
        // result.
        updateHeight();
        super.onConfigurationChanged(configuration);
    }

}
