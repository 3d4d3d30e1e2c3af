/*
 * Declares the menu operations the editor calls; the implementation decides where each menu goes.
 * The show methods differ in what places the menu: a menu id with an anchor view and arrow mode,
 * optionally with explicit coordinates; a touch event alone or with a row; or the SelectionState
 * that WriteEventHandler defines, with or without an event.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.common.widget.contextmenu.ViewInvoker;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;

/**
 * Shows the word processor's context menus (on text, a selection, a shape, a table or a cell)
 * next to what they act on.
 */
public interface IWriteContextMenuHandler {

	void dismissContextMenu();

	int getContextMenuHeight();

	ContextMenuContainer getContextMenu();

	TFContextMenu getCurrentContexMenu();

	ViewInvoker getTableEditPopup();

	boolean isHyperlinkExcepted();

	boolean isValidArrowPosition(int arrowPosition, int x, int y, int width);

	boolean isShowingCurrentContextMenu();

	void setExceptHyperlinkMenuItem(boolean exceptHyperlink);

	void showAtScreenCenter(int menuID, View anchorView, int arrowMode);

	/**
	 * Unlike showAtScreenCenter, this overload takes the position to show at as showX and showY
	 * along with the anchor view.
	 */
	void showContextMenu(int menuID, View anchorView, int arrowMode, int showX, int showY);

	void showContextMenu(MotionEvent ev, SelectionState state);

	void showContextMenuOldPosition(int menuID, View anchorView);

	void showContextMenuOnCell(MotionEvent event, int row);

	void showContextMenuOnShape(MotionEvent ev);

	void showContextMenuOnTable(MotionEvent event);

	void showContextMenuOnText(MotionEvent ev, SelectionState selectionState);

	void showContextMenuOnText(SelectionState selectionState);

	void showContextMenuOnTextSelection(int menuID, SelectionState selectionState);

	void showContextMenuOnTextSelection(MotionEvent event, SelectionState selectionState);

	void showContextMenuOnTextSelection(SelectionState selectionState);
}
