package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * This is the context menu controller of the show activity.
 */
public final class ContextMenuController {
    /** The parent activity. */
    protected ShowActivity activity;
    
    /** If set, the next call to {@link #dismiss()} only clears this flag. */
    public boolean suppressDismiss = false;
    
    /** The context menu container. */
    protected ContextMenuContainer container;
    
    /** 
     * constructor for this class. 
     * 
     * @param context the activity.
     * @param contextMenuType not used; the container is always created with type 7.
     */
    public ContextMenuController(Context context, int contextMenuType) {
        // The context must be a ShowActivity, or this cast throws.
        this.activity = (ShowActivity)context;
        this.container = new ContextMenuContainer(context, 7);
    }
    
    /**
     * Clears the current menu before another one is shown and notifies the activity.
     * 
     * @param menuID the menu id to show.
     * @param ref the first flag passed to the activity.
     * @param show the second flag passed to the activity.
     */
    private void prepareMenu(int menuID, boolean ref, boolean show) {
        // Any menu already shown is dismissed and cleared before the activity is notified of the
        // switch.
        if(!container.isEmpty()) {
            container.dismissCurrentContextMenu();
            container.clear();
        }
        activity.onPageSwitched(menuID, ref, show);
    }

    /**
     * Dismisses the current menu unless dismissing is suppressed once.
     */
    public final void dismiss() {
        // A suppressed call is used up by a single dismiss, which then does nothing else.
        if (suppressDismiss == false) {
            container.dismissCurrentContextMenu();
            if (!container.isEmpty()) {
                container.clear();
            }
        } else {
            suppressDismiss = false;
        }
    }

    /**
     * Adds an item to a menu.
     *
     * @param menuID the menu id.
     * @param itemResID the item resource id.
     * @param title the item title.
     * @param itemPosition the item position.
     */
    public final void addItem(int menuID, int itemResID, String title, int itemPosition) {
        container.addItem(menuID, itemResID, title, itemPosition);
    }
    
    /**
     * Shows the menu with the given offsets.
     * 
     * @param menuID the menu id to show.
     * @param view the refer view.
     * @param horizontalAlign the horizontal align.
     * @param verticalAlign the vertical align.
     * @param slideIndex the third position value.
     * @param offsetX the horizontal offset.
     * @param offsetY the vertical offset.
     */
    public final void showMenuWithOffset(int menuID, View view, int horizontalAlign,
                         int verticalAlign, int slideIndex, Integer offsetX, Integer offsetY) {
        // Both activity flags are false for a menu shown with explicit offsets.
        prepareMenu(menuID, false, false);
        
        if ( container.showAtLocation(menuID, view, horizontalAlign, verticalAlign, slideIndex, offsetX, offsetY) ) {
            container.setCurrentContextMenu(menuID);
        }
    }
    
    /**
     * This method implements a general showing popup menu in the editing mode. The whether the menu will
     * appear in the center of the screen is not decided here.
     * 
     * @param menuID the menu id to show.
     * @param view the refer view.
     * @param horizontalAlign the horizontal align.
     * @param verticalAlign the vertical align, also used as the horizontal offset.
     * @param slideIndex the third position value, also used as the vertical offset.
     * @param center the first flag passed to the activity.
     * @param show the second flag passed to the activity.
     */
    public final void showMenu(int menuID, View view, int horizontalAlign,
                         int verticalAlign, int slideIndex, boolean center, 
                         boolean show) {
        prepareMenu(menuID, center, show);
        
        ContextMenuContainer container = this.container;
        // verticalAlign and slideIndex are passed again as the horizontal and vertical offsets.
        if ( container.showAtLocation(menuID, view, horizontalAlign, verticalAlign, slideIndex, Integer.valueOf(verticalAlign), Integer.valueOf(slideIndex)) ) {
            container.setCurrentContextMenu(menuID);
        }
    }

    /**
     * This method checks the specified menu can be fit to the current screen size.
     * 
     * @param menuID the menu id to show (not used).
     * @param horizontalOffset the horizontal offset.
     * @param verticalOffset the vertical offset.
     * @param elevation the elevation.
     * @return {@code true}, if the given menu fit to the screen, {@code false} otherwise.
     */
    public final boolean fitsOnScreen(int menuID, int horizontalOffset, int verticalOffset, int elevation) {
        return container.isValidArrowPosition(menuID, horizontalOffset, verticalOffset, elevation);
    }

    /**
     * Dismisses the current menu.
     */
    public final void dismissMenu() {
        container.dismissCurrentContextMenu();
    }
}
