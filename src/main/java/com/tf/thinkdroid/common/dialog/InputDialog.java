/*
 * Alert dialog that asks for one line of text beneath a message, with OK and Cancel buttons.
 * Helper listeners are installed through super in init, and the public listener setters only store
 * the caller's listeners for those helpers to forward to. Cancel sets the canceled flag. Any other
 * close leaves the flag false, so the dismiss helper stores the text in lastInput and hands it to
 * the approval listener. OK is enabled only while the field is non-empty, and show posts a delayed
 * request that focuses the field and opens the keyboard.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.RtlUtils;

public class InputDialog extends AlertDialog {
	
	
	public InputDialog(Context context) {
		super(context);
		init();
	}



	public InputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}



	public InputDialog(Context context, int themeResId) {
		super(context, themeResId);
		init();
	}

	
	/**
	 * Shared by all three constructors, so every dialog gets the same views, helpers and buttons.
	 */
	private void init() {
		Context context = getContext();
		LayoutInflater i = LayoutInflater.from(context);
		View v = i.inflate(R.layout.input_dialog, null);
		setView(v);
		messageLabel = (TextView)v.findViewById(R.id.message);
		inputField = (EditText)v.findViewById(R.id.input_field);
		
		// Right-align the input field in RTL layouts
		if(RtlUtils.isRtl(getContext())) {
			inputField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}
		
		super.setOnCancelListener(new InputCancelListener(this));
		super.setOnDismissListener(new InputDismissListener(this));
		// A null listener still lets AlertDialog dismiss on OK; canceled stays false, so the input
		// is approved.
		setButton(BUTTON_POSITIVE, context.getString(R.string.common_dialog_ok), (OnClickListener)null);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.common_dialog_cancel), new OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				// cancel rather than dismiss, so the canceled flag is set and the input is
				// dropped.
				dialog.cancel();
			}
		});
	}
	
	
	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}
	
	
	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}
	
	
	public void setMessage(int messageId) {
		setMessage(getContext().getString(messageId));
	}
	
	
	@Override
	public void setMessage(CharSequence message) {
		messageLabel.setText(message);
	};
	
	
	protected void onStart() {
		super.onStart();
		// Reset on every start so that a reused dialog does not keep an earlier cancel.
		canceled = false;
		if(initialText != null) {
			inputField.setText(initialText);
		}
		inputField.selectAll();
		// The initial text is set before the watcher is attached, so OK stays disabled until the
		// user edits the field.
		getButton(BUTTON_POSITIVE).setEnabled(false);
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			
			@Override
			public void afterTextChanged(Editable s) {
				// OK is enabled only when the field holds at least one character.
				if (inputField.getText() != null) {
					if (inputField.getText().toString() == null || inputField.getText().toString().equals("")) {
						getButton(BUTTON_POSITIVE).setEnabled(false);
					} else {
						getButton(BUTTON_POSITIVE).setEnabled(true);
					}
				} else {
					getButton(BUTTON_POSITIVE).setEnabled(false);
				}
			}
		});
	};
	

	public boolean isCanceled() {
		return canceled;
	}



	public String getLastInput() {
		return lastInput;
	}



	/**
	 * Acts only when the mode changes. Switching it off clears the title, message and hint, and
	 * sets plain text input.
	 */
	public void setPasswordMode(boolean passwordMode) {
		if(this.passwordMode != passwordMode) {
			this.passwordMode = passwordMode;
			if(passwordMode) {
				setTitle(R.string.m_si_PasswordRequired);
				setMessage(R.string.m_si_CharConverter_NoPassword);
				inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				inputField.setHint(R.string.m_si_PwPrompt);
			} else {
				setTitle(null);
				setMessage(null);
				inputField.setInputType(InputType.TYPE_CLASS_TEXT);
				inputField.setHint(null);
			}
		}
	}
	
	
	public void setSingleLine(boolean singleLine) {
		// Ignored in password mode, so the field's input type there is left as set.
		if(!passwordMode) {
			inputField.setSingleLine(singleLine);
		}
	}


	public void setInitialText(int resId) {
		setInitialText(getContext().getString(resId));
	}



	public void setInitialText(CharSequence text) {
		// Applied in onStart; null leaves the field as it is.
		initialText = text == null ? null : text.toString();
	}
	
	
	@Override
	public void show() {
		super.show();
		// Delayed 100 ms, so the window exists before focus and the keyboard are requested.
		inputField.postDelayed(new InputFocusRequester(this), 100);
	}
	
	
	public void setApprovalListener(ApprovalListener approvalListener) {
		this.approvalListener  = approvalListener;
	}
	
	
	public void clearInput() {
		// Empties the field; this runs the watcher, which disables OK.
		inputField.setText(null);
	}
	
	
	/**
	 * Package-private fields are read and written by the helper listeners in this package.
	 */
	EditText inputField;
	private TextView messageLabel;
	OnCancelListener cancelListener;
	OnDismissListener dismissListener;
	boolean canceled;
	String lastInput;
	private boolean passwordMode;
	private String initialText;
	ApprovalListener approvalListener;
}
