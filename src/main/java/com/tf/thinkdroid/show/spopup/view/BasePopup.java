package com.tf.thinkdroid.show.spopup.view;

import android.view.Gravity;
import android.view.ViewGroup;

import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.TFPopupWindow;
import com.tf.thinkdroid.common.widget.contextmenu.ViewInvoker;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Base for popups opened through ViewInvoker; subclasses build the phone window and decide how
 * the popup is shown.
 */
public abstract class BasePopup implements ViewInvoker{
	protected ShowEditorActivity activity;
	protected TFPopupWindow popup;
	
	public BasePopup(ShowEditorActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void invokeView(int posX, int posY) {
		// Every invocation goes through showSPopup; showKPopup is only reached if a subclass calls
		// it.
		showSPopup(posX, posY);
	}
	
	/**
	 * shows the popup for a phone.
	 * 
	 * @param posX
	 *            the x position of the popup.
	 * @param posY
	 *            the y position of the popup.
	 */
	protected void showKPopup(int posX, int posY) {
		TFPopupWindow popupWindow = getKPopupWindow();
		if (popupWindow != null) {
			// Anchored to the decor view with NO_GRAVITY, so posX and posY are window coordinates
			// of the top-left corner.
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, posX, posY);
		}
	}
	
	/**
	 * gets the popup window for a phone, creating it on first use.
	 * 
	 * @return the popup window.
	 */
	protected TFPopupWindow getKPopupWindow() {
		// The window is built once and reused, so option flags changed after the first show do not
		// rebuild its contents.
		if (popup == null) {
			popup = createKPopupWindow();
			
			// set size
			popup.setPopupWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setPopupHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return popup;
	}
	
	
	/**
	 * creates the base popup window.
	 * 
	 * @return the popup window.
	 */
	protected TFPopupWindow createBasePopupWindow() {
		TFPopupWindow popup = new TFPopupWindow(activity);
		int[] windowColors;
		// Large screens get a black frame with a light grey edge, other screens a dark blue frame
		// with a dark grey edge; the middle color is shared.
		if (AndroidUtils.isLargeScreen(activity)) {
			windowColors = new int[] { 0xFF000000, 0xFFF3F3F3, 0xFFD6D6D6 };
		} else {
			windowColors = new int[] { 0xFF092E56, 0xFFF3F3F3, 0xFF3D3D3D };
		}
		popup.setBackground(windowColors[0], windowColors[1], windowColors[2]);
		
		return popup;
	}
	
	
	/**
	 * creates the popup window for a phone.
	 * 
	 * @return the popup window.
	 */
	protected abstract TFPopupWindow createKPopupWindow();
	
	
	/**
	 * shows a popup.
	 * 
	 * @param posX
	 *            the x position of the popup.
	 * @param posY
	 *            the y position of the popup.
	 */
	protected abstract void showSPopup(int posX, int posY);
}
