package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.ViewInvoker;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Context menu types are distinct powers of two, so each type maps to a single bit.
 */
public class ContextMenuHandler {
  public static final int SHAPE_SELECTION_CONTEXT_MENU = 1;
  public static final int IMAGE_SELECTION_CONTEXT_MENU = 2;
  public static final int TABLE_SELECTION_CONTEXT_MENU = 4;
  public static final int TABLE_CELL_SELECTION_CONTEXT_MENU = 8;
  public static final int SLIDES_SELECTION_CONTEXT_MENU = 16;
  public static final int TEXT_SELECTION_CONTEXT_MENU = 32;
  public static final int TEXT_SELECTION_WITH_PASTE_CONTEXT_MENU = 64;
  public static final int TEXT_SELECTIONALL_CONTEXT_MENU = 128;
  public static final int TEXT_SELECTIONALL_WITH_PASTE_CONTEXT_MENU = 256;
  public static final int TEXT_CARET_CONTEXT_MENU = 512;
  public static final int TEXT_CARET_WITH_PASTE_CONTEXT_MENU = 1024;
  public static final int SHAPE_SELECTION_WITH_PASTE_CONTEXT_MENU = 2048;
  public static final int SLIDES_TAP_WITH_PASTE_CONTEXT_MENU = 4096;
  public static final int IMAGE_SELECTION_WITH_PASTE_CONTEXT_MENU = 8192;
  public static final int TABLE_SELECTION_WITH_PASTE_CONTEXT_MENU = 16384;
  public static final int SLIDES_SELECTION_WITH_PASTE_CONTEXT_MENU = 32768;
  protected ShowActivity activity;
  protected ContextMenuContainer mContextMenu;

  /**
   * Instantiates a new context menu handler.
   * 
   * @param context
   *          the context
   * @param uiSetType
   *          the ui set type
   */
  public ContextMenuHandler(Context context, int uiSetType) {

	// The context must be a ShowActivity, or this cast throws ClassCastException; the activity
	// builds the menu items for a type on demand.
	activity = (ShowActivity) context;
	this.mContextMenu = new ContextMenuContainer(context, uiSetType);
  }

  /**
   * Adds the context menu item.
   * 
   * @param contextMenuType
   *          the context menu type
   * @param viewId
   *          the view id
   * @param title
   *          the title
   */
  public void addContextMenuItem(int contextMenuType, int viewId, String title) {
    mContextMenu.addContextMenuItem(contextMenuType, viewId, title);
  }

  /**
   * Adds the context menu item.
   * 
   * @param contextMenuType
   *          the context menu type
   * @param viewId
   *          the view id
   * @param title
   *          the title
   * @param invoker
   *          the invoker
   */
  public void addContextMenuItem(int contextMenuType, int viewId, String title, ViewInvoker invoker) {
    mContextMenu.addContextMenuItem(contextMenuType, viewId, title, invoker);
  }

  /**
   * Show the context menu. this method will popup context menu
   *
   * @param contextMenuType
   *          the context menu type
   * @param host
   *          the host
   * @param direction
   *          the direction
   * @param screenOriginX
   *          the screen origin x
   * @param screenOriginY
   *          the screen origin y
   */
  public void showContextMenu(int contextMenuType, View host, int direction, int screenOriginX, int screenOriginY) {
    showContextMenu(contextMenuType, host, direction, screenOriginX, screenOriginY, null, null);
  }
  
  /**
   * Sets the visibility of a menu item.
   * 
   * @param contextMenuType
   *          the context menu type
   * @param viewID
   *          the menu item viewID.
   * @param visibility
   *          the visibility
   */
  public void updateHyperlink(int contextMenuType, int viewID, int visibility) {
    // Ensures the items for this type exist before their visibility is changed.
    initContextMenu(contextMenuType);
    mContextMenu.setItemVisibility(contextMenuType, viewID, visibility);
  }
  
  /**
   * Sets the context menu item title.
   * 
   * @param contextMenuType
   *          the context menu type
   * @param viewID
   *          the menu item viewID.
   * @param title
   *          the title
   */
  public void setContextMenuItemTitle(int contextMenuType, int viewID, String title) {
    // Ensures the items for this type exist before the title is set.
    initContextMenu(contextMenuType);
    mContextMenu.setContextMenuItemTitle(contextMenuType, viewID, title);
  }
  
  /**
   * Shows the context menu at the given location.
   * 
   * @param contextMenuType
   *          the context menu type
   * @param host
   *          the host
   * @param direction
   *          the direction
   * @param screenOriginX
   *          the screen origin x
   * @param screenOriginY
   *          the screen origin y
   * @param menuDistanceFromBoundLeft
   *          the menu distance from bound left
   * @param menuDistanceFromBoundTop
   *          the menu distance from bound top
   */
  public void showContextMenu(int contextMenuType, View host, int direction, int screenOriginX, int screenOriginY, Integer menuDistanceFromBoundLeft, Integer menuDistanceFromBoundTop) {
    // Builds the items for this type first, replacing any menu of another type, so the menu shown
    // always matches contextMenuType.
    initContextMenu(contextMenuType);
    final boolean isShow = mContextMenu.showAtLocation(contextMenuType, host, direction, screenOriginX, screenOriginY, menuDistanceFromBoundLeft, menuDistanceFromBoundTop);
    
    // The current type is only recorded when the menu was actually shown, so a failed show leaves
    // the previous record in place.
    if (isShow) {
      // set CurrentContextMenu information to track what the final representing context menu type.
      mContextMenu.setCurrentContextMenu(contextMenuType);
    }
  }

  /**
   * this method will dismiss current showing context menu type.
   */
  public void dismissCurrentContextMenu() {
    mContextMenu.dismissCurrentContextMenu();
    // Clearing after dismissal forces the next show, of any type, to rebuild its items through the
    // activity.
    if (!mContextMenu.isEmpty()) {
      mContextMenu.clear();
    }
  }

  /**
   * Dismisses the current context menu on configuration change.
   * 
   * @param configOrientation
   *          the config orientation
   */
  public void onConfigurationChanged(int configOrientation) {

    // Only dismisses; the items are kept, so showing the same type again does not rebuild them.
    mContextMenu.dismissCurrentContextMenu();
  }

  /**
   * this method will invoke whether context menu have valid position or not.
   *
   * @param contextMenuType
   *          the context menu type
   * @param direction
   *          the direction
   * @param screenOriginX
   *          the screen origin x
   * @param screenOriginY
   *          the screen origin y
   * @return true, if is valid arrow position
   */
  public boolean isValidArrowPosition(int contextMenuType, int direction, int screenOriginX, int screenOriginY) {
    return mContextMenu.isValidArrowPosition(contextMenuType, direction, screenOriginX, screenOriginY);
  }

  /**
   * Initialize context menu.
   * 
   * @param contextMenuType
   *          the context menu type
   */
  private void initContextMenu(int contextMenuType) {
    // The container holds items for one type at a time: asking for a different type dismisses and
    // clears the current items before the activity creates the new ones. Asking for a type that is
    // already present does nothing.
    if (!mContextMenu.contains(contextMenuType)) {
      if (!mContextMenu.isEmpty()) {
        mContextMenu.dismissCurrentContextMenu();
        mContextMenu.clear();
      }

      activity.createContextMenu(contextMenuType);
    }
  }

}
