/*
 * A dialog without a title that shows three clickable views from the online_select_dialog layout.
 * A click on one of them stores that view's id in selectedItemId and dismisses the dialog;
 * cancelling stores -1. Callers read getSelectedItemId once the dialog is gone and treat -1 as no
 * choice.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.lordedor.pansy3d.R;

public class OnlineSelectDialog extends Dialog implements View.OnClickListener {
	
	private int selectedItemId = -1;

	public OnlineSelectDialog(Context context) {
		super(context, R.style.online_select_dialog);
		// Window features must be requested before setContentView, because Android rejects such
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_select_dialog);
		
		findViewById(R.id.popup_online_seltatec).setOnClickListener(this);
		findViewById(R.id.popup_online_box).setOnClickListener(this);
		findViewById(R.id.popup_online_google).setOnClickListener(this);
		
		// Covers the back key or other cancellation, which does not go through onClick.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setSelectedItemId(-1); // cancel
			}
		});
	}

	public void onClick(View v) {
		if (v.getId() == R.id.popup_online_seltatec){
			setSelectedItemId(R.id.popup_online_seltatec);
		}else if(v.getId() ==  R.id.popup_online_box) {
			setSelectedItemId(R.id.popup_online_box);
		}else if (v.getId() ==  R.id.popup_online_google) {
			setSelectedItemId(R.id.popup_online_google);
		}else{
			// Any other view id is recorded as -1, the same value a cancel produces.
			setSelectedItemId(-1); // cancel
		}
		// The dialog dismisses itself after recording, so one tap both picks and closes.
		dismiss();
	}

	private void setSelectedItemId(int itemId) {
		selectedItemId = itemId;
	}
	
	public int getSelectedItemId() {
		return selectedItemId;
	}
}
