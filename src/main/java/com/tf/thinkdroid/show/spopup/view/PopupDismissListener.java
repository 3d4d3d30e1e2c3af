/*
 * When a popup window is dismissed, a KPopup content view is sent back to its first view, so the
 * next showing starts there. Content of any other kind is left as it is.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.view.View;
import android.widget.PopupWindow;

import com.tf.thinkdroid.common.widget.TFPopupWindow;
import com.tf.thinkdroid.common.widget.popup.KPopup;

class PopupDismissListener implements PopupWindow.OnDismissListener{
	
	TFPopupWindow popupWindow;
	
	/**
	 * The window is kept here because onDismiss receives no arguments.
	 */
	PopupDismissListener(TFPopupWindow popupWindow){
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void onDismiss() {
		
        // if it is KPopup's content view.
        // Go to the first view.
        View view = popupWindow.getContentView();
        if(view != null && view instanceof KPopup){
        	KPopup kPopup = (KPopup)view;
        	kPopup.gotoFirstView();
        }
	}
}
