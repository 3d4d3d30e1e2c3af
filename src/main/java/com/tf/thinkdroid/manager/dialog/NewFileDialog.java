/*
 * Prompts for the name of a new document, spreadsheet, presentation or folder, chosen by the type
 * index given to the constructor. On each edit, onTextChanged appends that type's default
 * extension and checks the result with ManagerUtils.isValidFileName and against a caller-supplied
 * list of lowercase existing names. It enables OK only when both checks pass and stores the
 * accepted name in fileName. Clicks set RESULT to 0 for OK or 1 for cancel, and onStop forces 1
 * when no button was pressed. Callers read getResult, getFileName and getType afterwards. onCreate
 * must run before onStart because onStart uses okButton.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.ManagerUtils;

import java.util.Vector;

public class NewFileDialog extends AlertDialog implements
		DialogInterface.OnClickListener, TextWatcher {

	/**
	 * These four constants also index defaultExtension and title, so their values must stay 0 to 3
	 * and in step with those arrays.
	 */
	public static final int DOCUMENT = 0; 
	public static final int SPREADSHEET = 1;
	public static final int PRESENTATION = 2;
	public static final int FOLDER = 3; 
	/**
	 * This is appended to the typed name before validation; the folder entry is empty, so folder
	 * names get no suffix.
	 */
	private static final String[] defaultExtension = {".docx", ".xls", ".ppt", ""};
	private static final int[] title = {R.string.new_doc_title,
										R.string.new_xls_title,
										R.string.new_ppt_title,
										R.string.new_folder_title};
	
	private int type = DOCUMENT;
	/**
	 * 0 means OK and 1 means cancel; it starts as cancel.
	 */
	private int RESULT = 1;
	private EditText editText;
	private String fileName;
	private Button okButton;
	private Vector<String> existNames;
	private boolean normalExit;
	
	public static final String PRIVATE_IME_OPTIONS = "inputType=filename";

	public NewFileDialog(Context context, int type) {
		super(context);
		this.type = type;
		setTitle(title[type]);
		setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.ok),
                this);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel),
                this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.enter_text, null);
		editText = ((EditText)view.findViewById(R.id.enter_text));
		editText.setPrivateImeOptions(PRIVATE_IME_OPTIONS);
		TextView ext = ((TextView)view.findViewById(R.id.file_extension));
		if(type == NewFileDialog.FOLDER){
			ext.setVisibility(View.GONE);
			editText.setHint(R.string.new_folder_hint);
		}else{
			ext.setVisibility(View.VISIBLE);
			ext.setText(defaultExtension[type]);
			editText.setHint(R.string.new_file_hint);
		}
		setView(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getButton can only find the button after the dialog is created, which is why the lookup
		// is not in the constructor.
		okButton = getButton(BUTTON_POSITIVE);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		type = savedInstanceState.getInt("type");
	}
	
	@Override
	public Bundle onSaveInstanceState() {
		Bundle b = super.onSaveInstanceState();
		b.putInt("type", type);
		return b;
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        normalExit = false;
        // This is paired with the removal in onStop, so each show has exactly one listener
        // attached.
        editText.addTextChangedListener(this);
        // OK starts disabled because the field begins empty, and empty input is rejected by
        // onTextChanged.
        okButton.setEnabled(false);
        okButton.setFocusable(false);
    }
	
	@Override
    protected void onStop() {
        super.onStop();
        editText.removeTextChangedListener(this);
        // The text is cleared after the listener is removed, so clearing it does not run
        // validation, and the next show starts blank.
        editText.setText("");
        if(!normalExit){
            RESULT = 1;
        }
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// After 600 ms the field takes focus and the soft keyboard is requested. If text is
			// already present, validation runs again so the OK state matches it.
			editText.postDelayed(new Runnable(){
				@Override
				public void run(){
					editText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, 0);
					if(editText.getText().length() > 0){
						// Passing the full length as count treats the whole text as freshly
						// entered.
						onTextChanged(editText.getText(), 0, 0, editText.getText().length());
					}
				}
			}, 600);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		normalExit = true;
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			RESULT = 0; // OK
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			RESULT = 1; // CANCEL
			break;
		}
	}
	
	/**
	 * The names must be lowercase, because the lookup uses str.toLowerCase(); a null list skips
	 * the duplicate check.
	 */
	public void setExistFileLowerNames(Vector<String> t){
		existNames = t;
	}

	public int getResult() {
		return RESULT;
	}
	
	public String getFileName(){
		return fileName;
	}
	
	public int getType(){
		return type;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, type SPREADSHEET with input " report " trims to "report" and becomes
		// "report.xls". OK is enabled only if isValidFileName accepts that name and existNames
		// lacks "report.xls".
		String str = s.toString().trim();
		boolean result = false;
		
		
		if(TextUtils.isEmpty(str)){
			result = false;
		}else{
			str += defaultExtension[type];
			result = ManagerUtils.isValidFileName(str);
			if(result && existNames != null){
				result = !existNames.contains(str.toLowerCase());
			}
		}
		// When the text is rejected, fileName keeps the last accepted name, but OK is disabled in
		// that state.
		if(result){
			fileName = str;
		}
		okButton.setEnabled(result);
		okButton.setFocusable(result);
	}

}
