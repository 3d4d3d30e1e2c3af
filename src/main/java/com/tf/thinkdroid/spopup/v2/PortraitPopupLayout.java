/*
 * Concrete popup layout that wraps contentLayout and moves itself inside popupView.wrappingLayout
 * whenever the configuration changes. In portrait it sits full width at the bottom; otherwise it
 * sits wrap-sized in the top-right corner. Each placement also sets the tab bar's OK and Cancel
 * buttons, then applies hideLayout or showLayout. Those two methods pair the tab bar's expanded
 * flag with collapsing or expanding the tab content. Orientation comes either from the new
 * Configuration or from DeviceUtils.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;

final class PortraitPopupLayout extends BasePopupLayout {
    final SPopupView popupView;

    /**
     * super has already built contentLayout, so it is non-null here and is added as the only
     * child, with weight 1.
     */
    public PortraitPopupLayout(SPopupView popupView, Context context, int tabId) {
        super(popupView, context, tabId);
        this.popupView = popupView;

        setId(1984);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(
            contentLayout,
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Re-homes this layout in wrappingLayout on every configuration change. Android refuses to add
     * a view that still has a parent, which is why the removal comes first.
     */
    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // remove this view from parent if there is
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        // Portrait places the layout full width at the bottom centre, shows OK and Cancel, and
        // collapses the content through hideLayout. Any other orientation places it wrap-sized at
        // the top right, hides both buttons, and applies showLayout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            popupView.wrappingLayout.addView(this, lp);

            popupView.tabBar.setOKButtonVisible(true);
            popupView.tabBar.setCancelButtonVisible(true);
            hideLayout();
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            popupView.wrappingLayout.addView(this, lp);

            popupView.tabBar.setOKButtonVisible(false);
            popupView.tabBar.setCancelButtonVisible(false);
            showLayout();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Orientation is re-read from DeviceUtils, not passed in. In landscape the tab bar shows
     * Cancel and is marked expanded while the content collapses; otherwise Cancel is hidden, the
     * bar is not expanded, and the content still collapses.
     */
    @Override
    public final void showLayout() {
        if (DeviceUtils.getOrientation(popupView.viewContext) == Configuration.ORIENTATION_LANDSCAPE) {
            popupView.tabBar.setCancelButtonVisible(true);
            popupView.tabBar.setExpanded(true);
            popupView.tabBarContent.collapse();
        } else {
            popupView.tabBar.setCancelButtonVisible(false);
            popupView.tabBar.setExpanded(false);
            popupView.tabBarContent.collapse();
        }
    }

    /**
     * Differs from showLayout only in landscape, where the tab bar is marked not expanded and the
     * tab content is expanded instead. In portrait the two methods have the same effect.
     */
    @Override
    public final void hideLayout() {
        if (DeviceUtils.getOrientation(popupView.viewContext) == Configuration.ORIENTATION_LANDSCAPE) {
            popupView.tabBar.setCancelButtonVisible(true);
            popupView.tabBar.setExpanded(false);
            popupView.tabBarContent.expand();
        } else {
            popupView.tabBar.setCancelButtonVisible(false);
            popupView.tabBar.setExpanded(false);
            popupView.tabBarContent.collapse();
        }
    }

    /**
     * Builds wrap-sized parameters for a RelativeLayout parent. Landscape places the popup at the
     * bottom centre with Cancel shown; other orientations place it at the top right with Cancel
     * hidden. Because it also changes the Cancel button, calling it only to inspect placement
     * still alters the tab bar.
     */
    @Override
    public final RelativeLayout.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (DeviceUtils.getOrientation(popupView.viewContext) == Configuration.ORIENTATION_LANDSCAPE) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            popupView.tabBar.setCancelButtonVisible(true);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            popupView.tabBar.setCancelButtonVisible(false);
        }
        return lp;
    }
}
