/*
 * Shows a title-less progress view and starts a FontInitTask each time the fragment is created,
 * including when the framework recreates it. The task reports through the listener and activity
 * fields that the hosting activity assigns.
 */
package com.tf.thinkdroid.common.font;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class InitializeFontProgressDialog extends DialogFragment {
	FontInitListener listener;
	Activity activity;
	String filePath = null;
	private FontInitTask initTask;
	/**
	 * The framework uses this empty constructor when it recreates the fragment, which leaves
	 * filePath null, so the task picks its default folder.
	 */
	public InitializeFontProgressDialog() {	}
	public InitializeFontProgressDialog(String filePath){
		this.filePath = filePath;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTask = new FontInitTask(this);
		initTask.execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.initializefont_progress_dialog, null, true);
		
		getDialog().setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Every key event, back included, returns false, so none is consumed here.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(event.getAction() == KeyEvent.ACTION_DOWN) {
						return false;
					}
	 			}
				return false;
			}
		});
			
		return v;
	}
	
}
