/*
 * Builds the shared body of a popup: a vertical contentLayout that stacks the popup's tab bar view
 * above its tab content view. Subclasses add contentLayout to themselves and supply their own
 * show, hide and placement logic. Before stacking, it selects the requested tab, lays out the tab
 * bar, and falls back to the first idMap key when no layout is current yet. A gesture detector on
 * the tab bar turns vertical flings into show or hide animations of the tab content, but only when
 * not in landscape and not on extra-high-density screens.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent;

abstract class BasePopupLayout extends LinearLayout {
    final SPopupView popup;

    /**
     * Field initializers, including gestureListener, run after super(context) and before this
     * body, so the detector is built with a live listener. buildLayout runs last, so contentLayout
     * is ready when a subclass constructor continues after super.
     */
    public BasePopupLayout(SPopupView popupView, Context context, int tabId){
        super(context);
        this.popup = popupView;
        gestureDetector = new GestureDetector(popup.viewContext, gestureListener);
        buildLayout(tabId);
    }
    
    /**
     * Layout holding the tab bar and its content.
     */
    LinearLayout contentLayout = null;

    /**
     * Selects tabId in the tab content, then the current layout in the tab bar. A currentLayout of
     * -1 means none is chosen yet, so the first idMap key becomes current, which requires idMap to
     * hold at least one key.
     */
    protected void buildLayout(int tabId) {
        contentLayout = new LinearLayout(popup.viewContext);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT));

        popup.tabBarContent.findItemByActionId(tabId);
        popup.tabBar.layout();
        if (popup.currentLayout == -1) {
            popup.currentLayout = popup.idMap.keys[0];
        }
        popup.tabBar.findItemByActionId(popup.currentLayout);

        // Returning true consumes the touch. On extra-high-density screens or in landscape, every
        // touch is swallowed without reaching the detector; otherwise the event goes to the
        // detector and is consumed only when the detector reports it did not handle it.
        popup.tabBar.getView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (DeviceUtils.isXHighDpi(popup.viewContext)
                        || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return true;
                } else {
                    return !gestureDetector.onTouchEvent(event);
                }
            }
        });

        contentLayout.addView(popup.tabBar.getView());
        contentLayout.addView(popup.tabBarContent.getView());

        // Registering even an empty click listener makes this layout clickable, so taps on its
        // empty areas stop here instead of reaching views behind it.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    GestureDetector gestureDetector;

    /**
     * Reads the shared static TabBarContent.animationIdle flag. A downward fling (velocityY > 0)
     * while the flag is false calls animateShow; an upward fling while it is true calls
     * animateHide; any other combination does nothing.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            TabBarContent tabBarContent = popup.tabBarContent;
            
            if (!TabBarContent.animationIdle && velocityY > 0) {
                TabBarContent.TabBarContentNDepthContentLayout.animateShow(tabBarContent.layout);
            } else if (TabBarContent.animationIdle && velocityY < 0) {
                TabBarContent.TabBarContentNDepthContentLayout.animateHide(tabBarContent.layout);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };
    
    /**
     * Subclasses decide, per orientation, how the tab bar and tab content look when shown or
     * hidden, and where the layout sits in a RelativeLayout parent.
     */
    public abstract void showLayout();
    public abstract void hideLayout();
    public abstract RelativeLayout.LayoutParams createLayoutParams();
}
