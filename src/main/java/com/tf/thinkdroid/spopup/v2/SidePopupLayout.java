/*
 * Builds the side-docked popup panel as a vertical stack. The top row holds a fixed-width column
 * with the tab bar and content from the base layout, plus a coloured splitter line under it. The
 * bottom row is an empty footer. showLayout and hideLayout move the shared popup view between a
 * collapsed, detached, locked state and an expanded, unlocked state, then dispatch the change.
 * onConfigurationChanged chooses between them after a rotation, posting the switch to the popup's
 * handler.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

final class SidePopupLayout extends BasePopupLayout {
    /**
     * Refers to the same object as the inherited popup field, but is only assigned after the base
     * constructor has returned.
     */
    final SPopupView popupView;

    /** the padding of the background */
    final Rect pad = new Rect();

    /** the content whose measured size the layout wraps */
    final Component mContentView;

    /**
     * Stored size returned by the getters below. This class only changes it through the setters
     * and never computes it itself.
     */
    private int intrinsicWidth = 0;
    private int intrinsicHeight = 0;

    public SidePopupLayout(SPopupView popupView, Context context, int tabId) {
        super(popupView, context, tabId);
        this.popupView = popupView;
        this.mContentView = popupView.tabBarContent;

        setId(1984);

        Resources res = getResources();
        // The same dimension sets the width of both the content column and the splitter line under
        // it.
        int splitterWidth = res.getDimensionPixelSize(R.dimen.tab_detached_content_side_width);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setOrientation(VERTICAL);
        
        // A horizontal row with top gravity, so the column is pinned to the top edge of the row.
        RTLSupportLinearLayout lline = new RTLSupportLinearLayout(popupView.viewContext);
        lline.setOrientation(HORIZONTAL);
        lline.setGravity(Gravity.TOP);

            LinearLayout line = new LinearLayout(popupView.viewContext);
            line.setOrientation(VERTICAL);
            line.setLayoutParams(new LinearLayout.LayoutParams(splitterWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            // contentLayout was already filled with the tab bar and content views by buildLayout
            // during the base constructor, so it can be added here directly.
            line.addView(contentLayout);
                
                View splitter = new View(popupView.viewContext);
                int color = res.getColor(R.color.tab_detached_content_side_line_color);
                // The splitter is a plain coloured view whose height comes from a dimension
                // resource.
                int height = 
                    res.getDimensionPixelSize(R.dimen.tab_detached_content_side_line_height);
                splitter.setLayoutParams(new LinearLayout.LayoutParams(splitterWidth, height));
                splitter.setBackgroundColor(color);
                line.addView(splitter);
    
            // In full size the column is put first, matching the left alignment chosen in
            // createLayoutParams.
            if( popupView.fullSize == true ){
                lline.addView(line, 0);
            }else{
                lline.addView(line);
            }
        
        addView(lline);
        
        {
            // The footer row is added below the column row without any children.
            RTLSupportLinearLayout footerLayout = new RTLSupportLinearLayout(popupView.viewContext);
            footerLayout.setOrientation(HORIZONTAL);
            footerLayout.setGravity(Gravity.CENTER_VERTICAL);
            addView(footerLayout);
        }
    }
    
    @Override
    protected final void buildLayout(int tabId) {
        // called from the base constructor, before popupView is assigned
        popup.tabBarContent.tabLayoutListener = popup.layoutListener;
        super.buildLayout(tabId);
    }

    @Override
    public final void showLayout() {
        // When canAnimate is false, this method changes nothing. In portrait, an already hidden
        // popup is also left as it is.
        if (popupView.canAnimate) {
            // In landscape the layout only refreshes and locks. In portrait, a popup that is not
            // hidden collapses, detaches and reports its new state.
            if (DeviceUtils.getOrientation(popupView.viewContext) == Configuration.ORIENTATION_LANDSCAPE) {
                popupView.tabBarContent.refreshLayout();
                popupView.locked = true;
            } else if (!popupView.hidden) {
                popupView.tabBarContent.collapse();
                popupView.detachView();
                popupView.hidden = true;
                popupView.locked = true;
                popupView.dispatchStateChanged();
            }
        }
    }

    @Override
    public final void hideLayout() {
        // Unlike showLayout, this runs without any condition. It always expands the content,
        // clears both hidden and locked, and notifies listeners.
        popupView.tabBarContent.expand();
        popupView.detachView();
        popupView.hidden = false;
        popupView.locked = false;
        popupView.dispatchStateChanged();
    }
    
    @Override
    public final RelativeLayout.LayoutParams createLayoutParams() {
        // Pins the layout to the top of its RelativeLayout parent. In full size it sits at the
        // left edge, otherwise at the right.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);        
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if(popupView.fullSize == true ){
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else{
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        return lp;
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // Example: an expanded, locked popup rotated to portrait captures wasLocked as true. The
        // posted hideLayout then clears locked, and activate runs afterwards because the captured
        // flag was true.
        if (popupView.expanded) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Captured before posting, so the deferred run restores the lock state from before
                // the rotation.
                final boolean wasLocked = popupView.locked;
                if (popupView.isExpanded()) {
                    // Posted so it runs after the configuration change has finished.
                    popupView.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLayout();

                            if (wasLocked) {
                                popupView.activate();
                            }
                        }
                    });
                }
            } else if (popupView.isDocked()) {
                // On rotation to landscape, a docked popup re-runs showLayout, which in landscape
                // refreshes the content and locks the popup.
                popupView.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLayout();
                    }
                });
            }

        } else {
            // When not expanded, rotating to portrait always expands the content, with no posting.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                popupView.tabBarContent.expand();
            } else {
                // When not expanded, the content is collapsed in landscape only if the manager
                // shows a docked popup.
                SPopupManager anchor = popupView.getAnchor();
                if (anchor != null && anchor.isDockedPopupShown()) {
                    popupView.tabBarContent.collapse();
                }
            }
        }
        
        // The superclass call runs after the deferred work is queued but before it executes,
        // because the posted runnables run later on the handler.
        super.onConfigurationChanged(newConfig);
    }

    View getView() {
        return this;
    }

    int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    void setIntrinsicWidth(int width) {
        intrinsicWidth = width;
    }

    void setIntrinsicHeight(int height) {
        intrinsicHeight = height;
        // The height also becomes the view's minimum height, so measuring cannot make this layout
        // shorter than the stored value.
        setMinimumHeight(height);
    }
}
