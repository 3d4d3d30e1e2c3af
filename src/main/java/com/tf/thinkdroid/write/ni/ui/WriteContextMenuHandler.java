/*
 * Shows a context menu for the write view next to the caret or the text selection. Each show call
 * dismisses the previous ContextMenuContainer and builds a new one. It fills that container
 * through setMenuItems for the given menu ID, then shows it at a computed screen point with an
 * arrow mode. The point comes from mWriteInterface.modelToScreen, written into the shared
 * mNativeBounds and shifted by the visible bounds. The menu goes above the anchor (arrow mode 2)
 * when a menu height fits, otherwise below it (arrow mode 1). Shown positions are saved so
 * showContextMenuOldPosition can reopen the menu in the same place.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.common.widget.contextmenu.ViewInvoker;
import com.tf.thinkdroid.common.widget.WidgetDimens;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.awt.Point;

public class WriteContextMenuHandler implements IWriteContextMenuHandler {
	
	/**
	 * Menu category IDs serve as keys in setMenuItems and as the current-menu key of
	 * ContextMenuContainer; getContextMenuID only ever returns TEXT_CONTEXT_MENU or
	 * CARET_CONTEXT_MENU.
	 */
	public static final int CARET_CONTEXT_MENU= 4;
	public static final int TEXT_CONTEXT_MENU= 1;
	
	public static final int TEXT_CONTEXT_WITH_OUT_HYPERLINK_MENU = 2;
	
	public static final int AFTER_SELECT_ALL_CONTEXT_MENU = 8;
	public static final int AFTER_SELECT_ALL_CONTEXT_WITH_OUT_HYPERLINK_MENU = 22;
		
	
	public static final int CHART_CONTEXT_MENU = 296;
	
	public static final int SHAPE_CONTEXT_MENU = 50;
	
	public static final int TABLE_CONTEXT_MENU = 100;
	
    protected WriteInterface mWriteInterface;
	public AbstractWriteActivity mWriteActivity;
	public WriteView mWriteView;
	
	/**
	 * Passed to every ContextMenuContainer this handler creates.
	 */
	protected final int mUIType;
	
	/** Screen bounds computed for the caret or selection end */
	protected Bounds mNativeBounds = new Bounds();
	
    /** An instance of ContextMenuContainer  */
	protected ContextMenuContainer mContextMenu;
	
	/**
	 * Arrow mode of the last recorded show; the initial 2 is the same value the positioning code
	 * uses for a menu placed above its anchor.
	 */
	protected int oldArrowPosition = 2;
	
	/**
	 * Screen point of the last recorded show, reused by showContextMenuOldPosition; it starts at
	 * (0, 0).
	 */
	protected Point oldLocation = new Point();
	
	
	
	/**
	 * Stored and reported through isHyperlinkExcepted; setMenuItems in this class does not read
	 * it.
	 */
	private boolean mExceptHyperlinkMenuItem = false;
	
	@Override
	public void dismissContextMenu() {
		// No container exists before the first show, so the null check lets this be called at any
		// time.
		if(mContextMenu != null){
			mContextMenu.dismissCurrentContextMenu();
		}
	}

	/**
	 * The activity's write view must already exist, because the write interface is taken from it
	 * here.
	 */
	public WriteContextMenuHandler(AbstractWriteActivity writeActivity, int uiType){
		this.mWriteActivity = writeActivity;
		mWriteView = mWriteActivity.getWriteView();
		mWriteInterface = mWriteView.getWriteInterface();
		mUIType = uiType;
	}
	
	@Override
	public int getContextMenuHeight(){
		return WidgetDimens.getContextMenuHeight(mWriteActivity);
	}
	
	@Override
	public ContextMenuContainer getContextMenu(){
		return mContextMenu;
	}
	
	@Override
	public TFContextMenu getCurrentContexMenu(){
		// Returns null until a menu has been shown at least once.
		return mContextMenu != null ? mContextMenu.getCurrentContextMenu() : null;
	}
	
	@Override
	public ViewInvoker getTableEditPopup() {
		return null;
	}
	
	@Override
	public boolean isHyperlinkExcepted() {
		return mExceptHyperlinkMenuItem;
	}
	
	/**
	 * Makes the given menu the current one; the position is always reported as invalid.
	 */
	@Override
	public boolean isValidArrowPosition(int arrowPosition, int x, int y, int width){
		if(mContextMenu != null){
			mContextMenu.setCurrentContextMenu(arrowPosition);
			mContextMenu.getCurrentContextMenu();
		}
		return false;
   }
	
	@Override
	public boolean isShowingCurrentContextMenu(){
		// Reports false both when no container has been built and when it has no current menu.
		boolean isShowing = false;
		if(mContextMenu != null){
			TFContextMenu menu = mContextMenu.getCurrentContextMenu();
			if(menu != null){
				isShowing = menu.isShowing();
			}
		}
		return isShowing;
	}
	
	/**
	 * The state argument is ignored; the choice depends only on whether the document currently has
	 * a selection.
	 */
	protected int getContextMenuID(SelectionState state) {
		return mWriteInterface.hasSelection(mWriteActivity.getDocId()) ? TEXT_CONTEXT_MENU : CARET_CONTEXT_MENU;
	}
	
	@Override
	public void setExceptHyperlinkMenuItem(boolean exceptHyperlink){
		mExceptHyperlinkMenuItem = exceptHyperlink;
	}
	
	/**
	 * Each addItem call passes the category, a command ID, a label string and an icon resource.
	 * TEXT_CONTEXT_MENU gets four items and AFTER_SELECT_ALL_CONTEXT_MENU gets the last three of
	 * them. Every other ID gets the same four items as TEXT_CONTEXT_MENU and also logs an error.
	 * This includes CARET_CONTEXT_MENU (4), which getContextMenuID returns when there is no
	 * selection.
	 */
	protected void setMenuItems(int categoryId, ContextMenuContainer popup){
		Resources resources = mWriteActivity.getResources();
			
		switch (categoryId) {
		case TEXT_CONTEXT_MENU:
			popup.addItem(categoryId, 9999064,
            		resources.getString(2131165346), 2130837859);
	        popup.addItem(categoryId, 9999059, 
	        		resources.getString(2131165317), 2130837830);
	        popup.addItem(categoryId, 9999004, 
	        		resources.getString(2131165337), 2130837852);
	        popup.addItem(categoryId, 9999029, 
	        		resources.getString(2131165336), 2130837860);
			break;
		case AFTER_SELECT_ALL_CONTEXT_MENU:
	        popup.addItem(categoryId, 9999059, 
	        		resources.getString(2131165317), 2130837830);
	        popup.addItem(categoryId, 9999004, 
	        		resources.getString(2131165337), 2130837852);
	        popup.addItem(categoryId, 9999029, 
	        		resources.getString(2131165336), 2130837860);
			break;
		default:
			popup.addItem(categoryId, 9999064,
            		resources.getString(2131165346), 2130837859);
			popup.addItem(categoryId, 9999059, 
					resources.getString(2131165317), 2130837830);
	        popup.addItem(categoryId, 9999004, 
	        		resources.getString(2131165337), 2130837852);
	        popup.addItem(categoryId, 9999029, 
	        		resources.getString(2131165336), 2130837860);
	        Log.e("WriteContextMenuHandler", "Unknown category : " + categoryId);
			break;
		}
	}
	
	@Override
	public void showAtScreenCenter(int menuID, View anchorView, int arrowMode) {
		dismissContextMenu();
		mContextMenu = new ContextMenuContainer(mWriteActivity, mUIType);
		
		setMenuItems(menuID, mContextMenu);
		mContextMenu.setCurrentContextMenu(menuID);
		
		Rect visibleBounds = WriteUtils.getVisibleBounds(mWriteActivity);
		int showX = visibleBounds.left + visibleBounds.width() / 2;
		int showY = visibleBounds.top + visibleBounds.height() / 2;
		mContextMenu.showAtLocation(menuID, anchorView, arrowMode, showX, showY);
		
		oldArrowPosition = arrowMode;
		oldLocation.setLocation(showX, showY);
	}
	
	@Override
	public void showContextMenu(int menuID, View anchorView, int arrowMode, int showX, int showY){
		dismissContextMenu();
		mContextMenu = new ContextMenuContainer(mWriteActivity, mUIType);

		setMenuItems(menuID, mContextMenu);
		
		// Arrow mode, location and current menu are recorded only when showAtLocation reports
		// success, so a failed show keeps the previous position for showContextMenuOldPosition.
		if(mContextMenu.showAtLocation(menuID, anchorView, arrowMode, showX, showY)) {
			oldArrowPosition = arrowMode;
			oldLocation.setLocation(showX, showY);
			mContextMenu.setCurrentContextMenu(menuID);
		}
	}
	
	@Override
	public void showContextMenu(MotionEvent ev, SelectionState state) {
		// A caret goes to the caret menu and a shape to the shape handler; every other state shows
		// the selection menu only when the document has a selection.
		switch (state) {
		case ON_CARET:
			showContextMenuOnText(ev, state);
			break;
		case ON_SHAPE:
			showContextMenuOnShape(ev);
			break;
		default:
			if(mWriteInterface.hasSelection(mWriteActivity.getDocId())){
				showContextMenuOnTextSelection(ev, state);
			}
			break;
		}
	}
	
	@Override
	public void showContextMenuOldPosition(int menuID, View anchorView) {
		dismissContextMenu();
		mContextMenu = new ContextMenuContainer(mWriteActivity, mUIType);

		setMenuItems(menuID, mContextMenu);
		
		// Reuses the saved arrow mode and point without updating them.
		if(mContextMenu.showAtLocation(menuID, anchorView, oldArrowPosition, oldLocation.x, oldLocation.y)) {
			mContextMenu.setCurrentContextMenu(menuID);
		}
	}
	

	@Override
	public void showContextMenuOnCell(MotionEvent event, int row) {

	}

	@Override
	public void showContextMenuOnShape(MotionEvent ev) {
		
	}

	@Override
	public void showContextMenuOnTable(MotionEvent event) {

	}

	/**
	 * Shows the caret context menu, delayed while the input method is not accepting text.
	 * 
	 * @param ev
	 *            current motion event.
	 * @param selectionState
	 *            of caret.
	 */
	@Override
	public void showContextMenuOnText(MotionEvent ev, SelectionState selectionState) {
		// When the input method is not accepting text yet, the menu is shown once after 300 ms
		// through the activity's handler. The delayed call does not check the input method again.
		InputMethodManager imm =(InputMethodManager) mWriteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		if(!imm.isAcceptingText()) {
			Handler mHandler = mWriteActivity.getHandler();
			mHandler.postDelayed(new Runnable() { 
			     @Override
			     public void run() { 
			    	 showContextMenuOnText(selectionState);
			     } 
			}, 300); 
			return;
		}	
		
		showContextMenuOnText(selectionState);
	}

	/**
	 * Shows the context menu at the caret position.
	 * 
	 * @param selectionState
	 *            of caret.
	 */
	@Override
	public void showContextMenuOnText(SelectionState selectionState) {
		// The context menu appears above the caret when there is room, otherwise below it.
		final Rect visibleBounds = WriteUtils.getVisibleBounds(mWriteActivity);
		// Menu height, used as the room needed above the caret: with visible top 100, height 80
		// and caret top 150, 150 - 80 = 70 is not above 100, so the menu goes below.
		final int bottomMargin = WidgetDimens.getContextMenuHeight(mWriteActivity);
		
		final Bounds nativeBounds = mNativeBounds;
		// mNativeBounds is reused and overwritten on each call; the bounds come back relative to
		// the view and are moved by the visible-bounds origin into screen coordinates.
		mWriteInterface.modelToScreen(mWriteActivity.getDocId(), true, nativeBounds);
		nativeBounds.moveBy(visibleBounds.left, visibleBounds.top);
		// Nothing is shown when the caret rectangle lies outside the visible bounds.
		if (visibleBounds.intersects(nativeBounds.left, nativeBounds.top, nativeBounds.right, nativeBounds.bottom)) {				
			// If view goes behind status bar, need to compensate.
			Rect r = new Rect();		
			Window w = mWriteActivity.getWindow();
			w.getDecorView().getWindowVisibleDisplayFrame(r);
			
			// Screen size
			int screenWidth = (int)DeviceUtils.getScreenSize(mWriteActivity)[0];
			int screenHeight = (int)DeviceUtils.getScreenSize(mWriteActivity)[1];
			
			int popupMaxWidth = mWriteActivity.getWindow().getDecorView().getMeasuredWidth();
			int popupMaxHeight = mWriteActivity.getWindow().getDecorView().getMeasuredHeight();
			int x = nativeBounds.left;
			int y = 0;
			int arrowMode = -1;
			if(nativeBounds.top - bottomMargin > visibleBounds.top)
			{
				arrowMode = 2;
				y = nativeBounds.top;
			} else {
				// Below the caret the menu also clears the caret handle's height when the handle
				// is visible, so it does not cover the handle.
				arrowMode = 1;
				y = nativeBounds.bottom;
				WriteView writeView = mWriteView;
		    	if(writeView.getCaret() != null && writeView.isCaretHandlerVisible()) {
		    		y += writeView.getCaret().getHandlerHeight();
		    	}
			}
			
			// The display-frame offset is subtracted only when the frame is offset and the screen
			// is larger than the decor view; with r.top 50, y 400 becomes 350.
			if(r.top > 0 && screenHeight > popupMaxHeight)
			{
				y = y - r.top;
			}
			if(r.left > 0 && screenWidth > popupMaxWidth)
			{
				x = x - r.left;
			}

			showContextMenu(getContextMenuID(selectionState), mWriteView, arrowMode, x, y);
		}		
	}
	
	/**
	 * Shows the given context menu next to the text selection.
	 * 
	 * @param menuID
	 *            menu to show.
	 * @param selectionState
	 *            of selection.
	 */
	@Override
	public void showContextMenuOnTextSelection(int menuID, SelectionState selectionState) {
		// Anchors the menu to a selection end or handle, then applies the same above/below choice
		// and display-frame correction as the caret path.
		SelectionHandler handler = mWriteView.getSelectionHandler();
		final Rect visibleBounds = WriteUtils.getVisibleBounds(mWriteActivity);
		final int topMargin = WidgetDimens.getContextMenuHeight(mWriteActivity);
		final Bounds nativeBounds = mNativeBounds;
		Rect contentRect = new Rect();		
		Window w = mWriteActivity.getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(contentRect);
		
		int screenWidth = (int)DeviceUtils.getScreenSize(mWriteActivity)[0];
		int screenHeight = (int)DeviceUtils.getScreenSize(mWriteActivity)[1];
		int popupMaxWidth = mWriteActivity.getWindow().getDecorView().getMeasuredWidth();
		int popupMaxHeight = mWriteActivity.getWindow().getDecorView().getMeasuredHeight();
		
		// In these states the left handle is preferred, then the right handle; with neither
		// visible, the menu is centred only if the selection overlaps the visible area.
		if( (selectionState == SelectionState.NONE)
				|| (selectionState == SelectionState.ON_CARET)
				|| (selectionState == SelectionState.ON_LEFT)
			){
			int x = 0, y = 0, arrowMode = -1;
		
			if(handler.isVisibleLeft()) {
				mWriteInterface.modelToScreen(mWriteActivity.getDocId(), true, nativeBounds);
				nativeBounds.moveBy(visibleBounds.left, visibleBounds.top);
				x = nativeBounds.left;
				
				if(nativeBounds.top - topMargin > visibleBounds.top){
					y = nativeBounds.top;
					arrowMode = 2;
				} else {
					// When placed below, the selection handler's height is added so the menu
					// clears the handle.
					y = nativeBounds.bottom + handler.getHeight();
					arrowMode = 1;
				}
			} else if(handler.isVisibleRight()){	
				mWriteInterface.modelToScreen(mWriteActivity.getDocId(), false, nativeBounds);
				nativeBounds.moveBy(visibleBounds.left, visibleBounds.top);
				x = nativeBounds.left;
				if(nativeBounds.top - topMargin > visibleBounds.top){
					y = nativeBounds.top;
					arrowMode = 2;
				} else {
					y = nativeBounds.bottom + handler.getHeight();
					arrowMode = 1;
				}
			} else {
				mWriteInterface.modelToScreen(mWriteActivity.getDocId(), true, nativeBounds);
				nativeBounds.moveBy(visibleBounds.left, visibleBounds.top);
				int beginX = nativeBounds.left, beginY = nativeBounds.top;
				
				mWriteInterface.modelToScreen(mWriteActivity.getDocId(), false, nativeBounds);
				nativeBounds.moveBy(visibleBounds.left, visibleBounds.top);
				
				// The rectangle tested runs from the start's top-left corner to the end's
				// bottom-right corner.
				if(!visibleBounds.intersects(beginX, beginY, nativeBounds.right, nativeBounds.bottom))
				{
					x = 0;
					y = 0;
				} else {
					x = visibleBounds.left + visibleBounds.width() / 2;
					y = visibleBounds.top + visibleBounds.height() / 2;
					arrowMode = 2;
				}
			}
	
			// arrowMode stays -1 only when no handle is visible and the selection is off-screen;
			// in that case no menu is shown.
			if(arrowMode != -1)
			{
				if(contentRect.top > 0 && screenHeight > popupMaxHeight)
				{
					y = y - contentRect.top;
				}
				if(contentRect.left > 0 && screenWidth > popupMaxWidth)
				{
					x = x - contentRect.left;
				}	
				showContextMenu(menuID, mWriteView, arrowMode, x, y);
			}
		} else {
			// Any other state anchors the menu at the end of the selection (modelToScreen with
			// false).
			int x = 0, y = 0, arrowMode = -1; 

			mWriteInterface.modelToScreen(mWriteActivity.getDocId(), false, nativeBounds);
			nativeBounds.moveBy(visibleBounds.left, visibleBounds.top);
			x = nativeBounds.left;
			
			if(nativeBounds.top - topMargin > visibleBounds.top){
				y = nativeBounds.top;
				arrowMode = 2;
			} else {
				y = nativeBounds.bottom + handler.getHeight();
				arrowMode = 1;
			}
			if(contentRect.top > 0 && screenHeight > popupMaxHeight)
			{
				y = y - contentRect.top;
			}
			if(contentRect.left > 0 && screenWidth > popupMaxWidth)
			{
				x = x - contentRect.left;
			}	
			showContextMenu(menuID, mWriteView, arrowMode, x, y);
		}
	}
	
	/**
	 * Shows the context menu next to the text selection.
	 * 
	 * @param event
	 *            current motion event.
	 * @param selectionState
	 *            of selection.
	 */
	@Override
	public void showContextMenuOnTextSelection(MotionEvent event, SelectionState selectionState) {
		// The event is not used; the menu ID comes only from whether a selection exists.
		int menuID = getContextMenuID(selectionState);
		showContextMenuOnTextSelection(menuID, selectionState);	
	}
	
	/**
	 * Shows the context menu next to the text selection.
	 * 
	 * @param selectionState
	 *            of selection.
	 */
	@Override
	public void showContextMenuOnTextSelection(SelectionState selectionState) {
		// Same as the event overload, for callers that have no motion event.
		int menuID = getContextMenuID(selectionState);
		showContextMenuOnTextSelection(menuID, selectionState);	
	}
}
