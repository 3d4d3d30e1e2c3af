/*
 * A rename prompt that checks the edited name on every change and reports through getResult and
 * getRenameTo. setFileName fills the field and remembers the original name. onStart selects the
 * base name, registers a receiver that dismisses the dialog on storage mount or unmount, and
 * disables OK. onStop unregisters the receiver and turns any stop without a button press into a
 * cancel. Button clicks and cancel go through the inner DialogActionListener, which also resets
 * the keyboard flag. needConfirm lets callers ask again when a file's extension would change.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.ManagerUtils;

import java.util.Vector;

public class RenameDialog extends AlertDialog implements TextWatcher {

	/**
	 * 0 means OK and 1 means cancel; it starts as cancel.
	 */
	private int RESULT = 1;
	private int fileType = FILE;
	private String renameTo;
	private String orgName;
	private EditText editText;
	private Button okButton;
	private Vector<String> existNames;
	private boolean normalExit = false;
	/**
	 * This keeps onWindowFocusChanged from posting another keyboard request each time focus
	 * returns. Button dismissal and cancel clear it so the next show requests the keyboard again.
	 */
	private boolean showingSoftInput = false;
	private BroadcastReceiver mediaReceiver;
	private DialogActionListener dialogActionListener;
	private View view;

	public static final int FOLDER = 0;
	public static final int FILE = 1;

	public static final String PRIVATE_IME_OPTIONS = "inputType=filename";

	public RenameDialog(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		setTitle(R.string.rename_title);
		view = inflater.inflate(R.layout.enter_text, null);

		setView(view);

		editText = ((EditText) view.findViewById(R.id.enter_text));
		editText.setPrivateImeOptions(PRIVATE_IME_OPTIONS);
		editText.setHint(R.string.rename_label);
		setCanceledOnTouchOutside(false);
		
		dialogActionListener = new DialogActionListener();
		setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.ok),dialogActionListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel),dialogActionListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		okButton = getButton(BUTTON_POSITIVE);
		// The cancel listener only clears showingSoftInput; button clicks are handled through the
		// listener passed to setButton.
		setOnCancelListener(dialogActionListener);
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle bundle = super.onSaveInstanceState();
		// The edited text is saved rather than orgName. On restore it goes through setFileName, so
		// it also becomes orgName.
		bundle.putString("filename", editText.getText().toString());
		bundle.putInt("filetype", fileType);
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String fileName = savedInstanceState.getString("filename");
		setFileName(fileName);
		fileType = savedInstanceState.getInt("filetype");
	}

	@Override
	protected void onStart() {
		super.onStart();
		registRecevier();
		normalExit = false;
		editText.addTextChangedListener(this);
		// For a file named "report.docx", lastIndexOf returns 6, so only "report" is selected and
		// the extension is left unselected. For ".profile" the index is 0, and with no dot it is
		// -1; both select all text.
		if (fileType == FOLDER)
			editText.selectAll();
		else {
			int idx = editText.getText().toString().lastIndexOf(".");
			if (idx > 0)
				editText.setSelection(0, idx);
			else
				editText.selectAll();
		}
		// OK stays disabled until an edit passes onTextChanged's checks.
		okButton.setEnabled(false);
		okButton.setFocusable(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregistRecevier();
		editText.removeTextChangedListener(this);
		
		if (!normalExit) {
			RESULT = 1; // CANCEL
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The keyboard request is posted after 100 ms and only once per show, as guarded by
		// showingSoftInput.
		if (hasFocus && !showingSoftInput) {
			editText.postDelayed(new Runnable() {
				@Override
				public void run() {
					editText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_IMPLICIT marks this as a request the user did not make explicitly.
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
					showingSoftInput = true;
				}
			}, 100);
		}
	}

	public void setFileName(String fileName) {
		editText.setText(fileName);
		orgName = fileName;
	}

	public void setExistFileLowerNames(Vector<String> names) {
		existNames = names;
	}

	public void setFileType(int type) {
		this.fileType = type;
	}
	
	private void doDismiss(){
		// The flag is cleared before dismissing, so the next show asks for the keyboard again.
		showingSoftInput = false;
		dismiss();
	}
	
	/**
	 * This is always false for folders. For files it compares the extensions of orgName and
	 * renameTo, ignoring case; if getExtension yields "docx" and "txt", it returns true. Call it
	 * only after setFileName and after a name has been accepted, since it reads both fields.
	 */
	public boolean needConfirm(){
		boolean result = false;
		if(fileType != FOLDER){
			String renameTo = getRenameTo();
			String orgExt = FileUtils.getExtension(orgName);
			String reExt =  FileUtils.getExtension(renameTo);
			result = !orgExt.equalsIgnoreCase(reExt);
		}
		return result;
	}

	public int getResult() {
		return RESULT;
	}

	public String getRenameTo() {
		return renameTo;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// No extension is appended here; the trimmed text is the whole new name. For example, "
		// notes.txt " becomes "notes.txt" and is rejected if "notes.txt" is in existNames.
		String str = s.toString().trim();

		boolean result = false;

		if (TextUtils.isEmpty(str)) {
			result = false;
		} else {
			result = ManagerUtils.isValidFileName(str);
			if (result && existNames != null) {
				result = !existNames.contains(str.toLowerCase());
			}
		}
		// When the text is rejected, renameTo keeps the last accepted name while OK is disabled.
		if (result) {
			renameTo = str;
		}
		okButton.setEnabled(result);
		okButton.setFocusable(result);
	}

	private void registRecevier() {
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("android.intent.action.MEDIA_MOUNTED");
	    filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
	    // Media mount and unmount broadcasts carry a file: data URI. A filter without a data
	    // scheme does not match intents that carry data, so the scheme is needed.
	    filter.addDataScheme("file");
	    
	    mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                        || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                    // Dismissing the dialog triggers onStop, which unregisters this receiver and
                    // reports cancel unless a button was already pressed.
                    dismiss();
                }
            }
        };
        getContext().registerReceiver(mediaReceiver, filter);
	}

	private void unregistRecevier() {
		if(mediaReceiver != null){
		    try{
		    	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		    	// registered. It is caught so a repeated stop does not crash.
		    	getContext().unregisterReceiver(mediaReceiver);
		    }catch(IllegalArgumentException e){
		    }
		}
	}
	
	private class DialogActionListener implements OnClickListener, OnCancelListener{

		@Override
		public void onCancel(DialogInterface dialog) {
			showingSoftInput = false;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Set before dismissal so onStop keeps the RESULT chosen below.
			normalExit = true;
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				RESULT = 0; // OK
				doDismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				RESULT = 1; // CANCEL
				doDismiss();
				break;
			}
		}
		
	}
	
}
