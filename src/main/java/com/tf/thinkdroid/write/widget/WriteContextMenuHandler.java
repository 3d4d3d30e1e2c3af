/*
 * Wraps a ContextMenuContainer so the write editor can register menu items by type, show a menu at
 * an arrow position and point, and hide it again. Every show first dismisses any menu already
 * visible. A successful show records its arrow position and coordinates so that
 * showContextMenuOldPosition can reopen a menu at the same place. setEnabledContextMenu gates both
 * show methods, while dismiss, query and validation calls still work when disabled.
 */
package com.tf.thinkdroid.write.widget;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

/**
 * Write Application의 ContextMenu Handler
 */
public class WriteContextMenuHandler {

    //=====================================================
    //	public Constants
    //=====================================================
    public static final int CARET_SELECTION_CONTEXT_MENU                     =   22;
    /**
     * Type ids passed unchanged to the container; items added with addContextMenuItem under an id
     * are the ones showAtLocation displays for that id.
     */
    public static final int CARET_SELECTION_WITH_PASTE_CONTEXT_MENU          =   50;
    public static final int TEXT_SELECTION_CONTEXT_MENU                      =   1;
    public static final int TEXT_SELECTION_WITH_PASTE_CONTEXT_MENU           =   2;
    public static final int SELECTION_ALL_CONTEXT_MENU                       =   100;
    public static final int SELECTION_ALL_WITH_PASTE_CONTEXT_MENU            =   296;
    public static final int CARET_SELECTION_IN_TABLE_CONTEXT_MENU            =   16534;
    public static final int CARET_SELECTION_IN_TABLE_WITH_PASTE_CONTEXT_MENU =   33170;
    public static final int SHAPE_SELECTION_CONTEXT_MENU                     =   4132;
    public static final int SHAPE_SELECTION_WITH_PASTE_CONTEXT_MENU          =   8264;
    public static final int TEXT_SELECTION_CONTEXT_WITH_OUT_HYPERLINK_MENU          =   4;
    /**
     * Shifting 4 left by one gives 8.
     */
    public static final int TEXT_SELECTION_WITH_PASTE_CONTEXT_WITH_OUT_HYPERLINK_MENU     = TEXT_SELECTION_CONTEXT_WITH_OUT_HYPERLINK_MENU<<1;
    public static final int SELECTION_ALL_CONTEXT_WITH_OUT_HYPERLINK_MENU          =   598;
    public static final int SELECTION_ALL_WITH_PASTE_CONTEXT_WITH_OUT_HYPERLINK_MENU     = 1298;
    


    //=====================================================
    //	private Fields
    //=====================================================
    private ContextMenuContainer mContextMenu;
    /**
     * Arrow position reused by showContextMenuOldPosition; it keeps this starting value until a
     * showContextMenu call succeeds.
     */
    private int oldArrowPosition               = 2;
    private boolean isEnabled = true;
    /**
     * Null until the first show; afterwards the same object is updated in place rather than
     * replaced.
     */
    private Position oldPosition;
    
    //=====================================================
    //	Constructor
    //=====================================================
    public WriteContextMenuHandler(Context context, int uiSetType){
        super();
        // The container owns every context menu, so one handler per container is the whole state.
        mContextMenu = new ContextMenuContainer(context, uiSetType);
    }
    
    //=====================================================
    //	public methods
    //=====================================================
    /**
     * 컨텍스트 메뉴에 메뉴 아이템을 추가한다.
     * 
     * @param type 컨텍스트 메뉴 타입(하나의 컨텍스트 메뉴에만 지정 가능)
     * @param menuItem 아이템
     * @param desc 아이템 제목
     */
    public void addContextMenuItem(int type, int menuItem, String desc){
        mContextMenu.addContextMenuItem(type, menuItem, desc);
    }

    /**
     * 컨텍스트 메뉴를 표시한다.
     * 
     * @param type 컨텍스트 메뉴 타입
     * @param parent 부모 뷰
     * @param pos 화살표 위치 
     * @param x 화살표 x 좌표
     * @param y 화살표 y 좌표
     */
    public void showContextMenu(int type, View parent, int pos, int x, int y) {
        // When disabled the call does nothing, including not dismissing a menu already shown.
        if (isEnabled) {
            // Dismissing first keeps only one menu visible, since the container tracks a single
            // current menu.
            if (isShowingCurrentContextMenu()) {
                dismissContextMenu();
            }

            // Position and type are recorded only if the container reports that the menu was
            // shown, so a failed show leaves the previous place for showContextMenuOldPosition.
            boolean isShow = mContextMenu.showAtLocation(type, parent, pos, x, y);
            if(isShow) {
                oldArrowPosition = pos;
                if(oldPosition != null) {
                    oldPosition.setPosition(x, y);
                } else {
                    oldPosition = new Position(x, y);
                }
                mContextMenu.setCurrentContextMenu(type);
            }
        }
    }

    public void showContextMenuOldPosition(int type, View parent, int xoff, int yoff) {
        if (isEnabled) {
            if (isShowingCurrentContextMenu()) {
                dismissContextMenu();
            }

            // A stored position wins over the given offsets, which are used only before any show
            // has recorded one; e.g. after a show at (120, 300), a call with (0, 0) still opens at
            // (120, 300).
            if(oldPosition != null) {
                xoff = oldPosition.x;
                yoff = oldPosition.y;
            } else {
                oldPosition = new Position(xoff, yoff);
            }
            
            // Uses the recorded arrow position, which this method never changes.
            boolean isShow = mContextMenu.showAtLocation(type, parent, oldArrowPosition, xoff, yoff);
            if(isShow) {
                mContextMenu.setCurrentContextMenu(type);
            }
        }
    }

    /**
     * 현재 표시하고 있는 컨텍스트 메뉴를 얻어온다.
     */
    public TFContextMenu getCurrentContexMenu() {
        return mContextMenu.getCurrentContextMenu();
    }

    /**
     * 현재 컨텍스트 메뉴가 표시되고 있는지 검사한다.
     */
    public boolean isShowingCurrentContextMenu() {
        // False when the container has no current menu yet.
        boolean isShowing = false;
        TFContextMenu currentContextMenu = mContextMenu.getCurrentContextMenu();
        if(currentContextMenu != null) {
            isShowing = currentContextMenu.isShowing();
        }
        return isShowing;
    }

    /**
     * 현재 컨텍스트 메뉴를 없앤다.
     */
    public void dismissContextMenu() {
        mContextMenu.dismissCurrentContextMenu();
    }

    public void setEnabledContextMenu(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * 해당 위치에 컨텍스트 메뉴 팝업 화면이 정상 위치 가능한지 검사한다.
     */
    public boolean isValidArrowPosition(int type, int pos, int rawX, int rawY){
        // Side effect: this makes the given type the container's current menu even though nothing
        // is shown, so a later isShowingCurrentContextMenu or dismiss applies to it.
        mContextMenu.setCurrentContextMenu(type);
        TFContextMenu currentContextMenu = mContextMenu.getCurrentContextMenu();
        return currentContextMenu.isValidArrowPosition(pos, rawX, rawY);
    }

    /**
     * Expose getContextMenuMesuredHeight method
     * @return The Context menu height
     */
    public int getContextMenuMesuredHeight() {
        return mContextMenu.getContextMenuMesuredHeight();
    }

    /**
     * A point on the screen where a context menu was shown.
     */
    private static class Position {
        int x;
        int y;

        Position(int x, int y) {
            setPosition(x, y);
        }

        void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
