/*
 * A save-as dialog that asks for a file name and reports whether it clashes with a given list of
 * names. While the user types, onTextChanged enables OK only for a non-empty name that, with the
 * optional extension added, passes ManagerUtils.isValidFileName. Pressing OK stores the full name
 * in mResult and sets mIsExisting on a case-insensitive match in mFiles. onStart clears both each
 * time the dialog is shown, so callers read getResult and isExisting after the dialog closes.
 * Subclasses can replace the layout by overriding init, which the constructor calls.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.ManagerUtils;

/**
 * A dialog which supports the file name input request to save as a file.
 */
public class SaveAsNameDialog extends AlertDialog implements DialogInterface.OnClickListener,
		TextWatcher {
	protected EditText mEnterText;
	/**
	 * Must be set through setExistingFiles before OK is pressed, because onClick reads its length.
	 */
	protected String[] mFiles;
	protected String mResult;
	protected boolean mIsExisting;
	protected String mExtension;
	protected TextView mExtensionView;

	/**
	 * {@inheritDoc}
	 */
	public SaveAsNameDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Initialize method.
	 * 
	 * @param context
	 */
	protected void init(Context context) {
		setTitle(context.getString(R.string.save_as));

		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), this);

		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.enter_text, null);

		mEnterText = (EditText) view.findViewById(R.id.enter_text);
		mEnterText.setHint(R.string.new_file_hint);
		mEnterText.addTextChangedListener(this);
		mExtensionView = (TextView) view.findViewById(R.id.file_extension);

		setView(view);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Cleared on each showing so a result from an earlier run does not persist. Cancel leaves
		// it null.
		mResult = null;
		mIsExisting = false;

		// Selecting the whole initial name lets typing replace it at once.
		mEnterText.selectAll();
	}

	/**
	 * Set the extensions.
	 * 
	 * @param extension
	 */
	public void setExtension(String extension) {
		mExtension = extension;

		// For example, "txt" shows ".txt", and null shows nothing.
		mExtensionView.setText((null != mExtension ? "." + mExtension : ""));
	}

	/**
	 * Set the text of initial file name.
	 * 
	 * @param name
	 */
	public void setInitialFileName(String name) {
		if (name != null) {
			// The name is cut at its last dot only when that dot is not the first character. So
			// "a.b.doc" becomes "a.b", while ".profile" stays whole.
			int i = name.lastIndexOf('.');
			if (i > 0) {
				name = name.substring(0, i);
			}
		}

		mEnterText.setText((null != name ? name : ""));
	}

	/**
	 * Set existing file names.
	 * 
	 * @param files
	 */
	public void setExistingFiles(String[] files) {
		mFiles = files;
	}

	/**
	 * Return the result text.
	 * 
	 * @return
	 */
	public String getResult() {
		return mResult;
	}

	/**
	 * Check whether a file with the result name already exists.
	 * 
	 * @return
	 */
	public boolean isExisting() {
		return mIsExisting;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void afterTextChanged(Editable e) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		final String input = s.toString();
		boolean valid = false;

		if (!TextUtils.isEmpty(input)) {
			// Build candidate title by appending "."
			// if a extension exists
			final String title = input
					+ ((mExtension != null && mExtension.length() > 0) ? "." + mExtension
							: "");

			// For example, with input "notes" and mExtension "txt", "notes.txt" is checked. An
			// empty extension adds no dot.
			valid = ManagerUtils.isValidFileName(title);
		}

		// An empty input leaves valid false, so OK is disabled.
		getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(valid);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
			case DialogInterface.BUTTON_NEGATIVE :

				// NOP

				break;

			case DialogInterface.BUTTON_POSITIVE :
				Log.d("hlog","saveas");
				final String result = mEnterText.getText().toString()
						+ ((mExtension != null && mExtension.length() > 0) ? "." + mExtension : "");

				for (int i = 0; i < mFiles.length; i++) {
					if (mFiles[i].equalsIgnoreCase(result)) {
						Log.d("hlog","same");
						mIsExisting = true;
						break;
					}
				}

				// The result is stored even when the name already exists. Callers tell the two
				// cases apart with isExisting.
				mResult = result;

				break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus) {
			// Posted to the text field with a 100 ms delay. It runs on the UI thread after the
			// window has gained focus, then focuses the field and asks the input method to show
			// the keyboard.
			mEnterText.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEnterText.requestFocus();
					
					final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEnterText, 0);
				}
			}, 100);			
		}
	}
}
