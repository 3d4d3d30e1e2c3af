/*
 * Asks the user for a search query in an AlertDialog with one text field, and passes the
 * cleaned-up query to a SearchListener when OK is pressed. The fragment is retained across
 * configuration changes, and onCreateDialog reuses the inflated view so typed text survives
 * recreation. onStart looks up the OK button and validates the current text, and a TextWatcher
 * added in onStart and removed in onStop keeps the button enabled only for non-blank input.
 * showSearchDialogFragment either rebinds the listener of a fragment already under TAG or creates
 * and shows a new one.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tf.thinkdroid.bridge.wrapper.DeviceCompat;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.util.FileNameFilter;
import com.tf.thinkdroid.manager.util.MaxLengthFilter;

public class SearchDialogFragment extends TFDialogFragment implements DialogInterface.OnClickListener, TextWatcher {

	public static final String TAG = "SearchDialogFragment";
	
	/**
	 * Not stored in the arguments; when a fragment is already found under TAG, the caller's
	 * listener replaces this one.
	 */
	private SearchListener mListener;
	private transient Button mOkBtn;
	private EditText mEditText;
	private View mDialogView;
	/**
	 * Last non-empty text accepted by checkValidation; it refills the field when the view is
	 * inflated again, and Cancel clears it.
	 */
	private String mQuery;
	private boolean mIsRestoringState;
	
	public SearchDialogFragment() {
		mShowKeyboardOnResume = true;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clicks that arrive while the fragment is not both added and resumed are dropped, because
		// the code below uses getActivity() and dismiss().
		if (!isAdded() || !isResumed()) {
			return;
		}
		
		if (which == DialogInterface.BUTTON_POSITIVE) {
			mQuery = mEditText.getText().toString();
			
        	// Newlines, carriage returns and tabs are removed but spaces are kept, so "a\tb"
        	// becomes "ab".
        	mQuery = mQuery.replace("\n", "");
        	mQuery = mQuery.replace("\r", "");
        	mQuery = mQuery.replace("\t", "");
			
			if (mListener != null) {
				mListener.onSearch(mQuery);
			}
			
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0, null);
		    
			dismiss();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {			
			mQuery = null;
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it mDialogView, mQuery and mListener, when the activity is
		// recreated.
		setRetainInstance(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getActivity() != null) {
			super.onActivityCreated(savedInstanceState);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// On KitKat a restored dialog is dismissed instead of being rebuilt; other versions
		// rebuild it from the retained fields.
		if (savedInstanceState != null
				&& Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            dismiss();
            return null;
        }

		Activity activity = getActivity();
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
		dlgBuilder.setTitle(R.string.cc_search);
		
		dlgBuilder.setNegativeButton(R.string.cc_cancel, this);
		dlgBuilder.setPositiveButton(R.string.cc_ok, this);
		
		if (mDialogView != null) {
			// The retained view is still attached to the previous dialog's window and must be
			// detached before setView, since a view can have only one parent.
			try {
	            ViewGroup parent = (ViewGroup) mDialogView.getParent();
	            if (parent != null) {
	                parent.removeView(mDialogView);
	            }	        
	    		dlgBuilder.setView(mDialogView);
	        } catch (Exception e) {
	            e.printStackTrace();
	            // With the view cleared, a fresh layout is inflated below.
	            mDialogView = null;
	        }
		}  		
		
		if (mDialogView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.alert_dialog_edit_text, null);			
			// add EditText to dialog
			mEditText = (EditText) view.findViewById(R.id.textbox);
			mEditText.setHint(R.string.cc_search_hint);
			mEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			// When DeviceCompat's cached flag is set, the input type is replaced rather than
			// combined with the no-suggestions flag.
			if (DeviceCompat.getCachedFlag()) {
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				mEditText.setPrivateImeOptions("inputType=filename");
			}	

			// add maximum length and valid characters filters
			InputFilter[] filters = new InputFilter[] { new MaxLengthFilter(activity), new FileNameFilter(activity) };
			mEditText.setFilters(filters);
			dlgBuilder.setView(view);	

			// A newly inflated field starts from mQuery, with the cursor placed after its last
			// character.
			if(mQuery == null){
				mEditText.setText("");
			} else {
				mEditText.setText(mQuery);
				mEditText.setSelection(mQuery.length());
			}
			
			mDialogView = view;
		}
		return dlgBuilder.create();
	}

	@Override
	public void onStart() {
		super.onStart();

		// find positive button to control it's enable state
		AlertDialog alertDialog = (AlertDialog) getDialog();
		if (alertDialog != null) {
			// The button exists only after super.onStart has shown the dialog, which is why it is
			// fetched here and not in onCreateDialog.
			mOkBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		}		
		
		if(mEditText != null) {
			// Sets the initial button state; for an empty field, for example, OK starts disabled.
			checkValidation(mEditText.getText().toString(), false);
			// Paired with the removal in onStop, so repeated start and stop cycles never register
			// the watcher twice.
			mEditText.addTextChangedListener(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();	
		
		if(mEditText != null) {
			mEditText.removeTextChangedListener(this);
		}
	}
	
	public static final void showSearchDialogFragment(Activity activity, final SearchListener listener) {
		FragmentManager fm = activity.getFragmentManager();
		SearchDialogFragment f = (SearchDialogFragment)fm.findFragmentByTag(SearchDialogFragment.TAG);
		// A retained fragment is already present; only its listener is swapped and nothing new is
		// shown.
		if (f != null) {
			f.setOnDismissSearchDialogListener(listener);
		} else {
			SearchDialogFragment dialog = new SearchDialogFragment();
			dialog.setOnDismissSearchDialogListener(listener);
			try {
				dialog.show(fm, SearchDialogFragment.TAG);
			} catch (Exception e) {	
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Null or empty input disables OK and leaves mQuery as it was; any other text becomes mQuery
	 * and enables OK.
	 */
	private void checkValidation(String str, boolean isTextChanged) {
		boolean valid = true;
		if (TextUtils.isEmpty(str)) {
			valid = false;
		}
		
		if (valid) {
			mQuery = str;
		}

		if (mOkBtn != null) {
			mOkBtn.setEnabled(valid);
		}	
	}
	
	public void setOnDismissSearchDialogListener(SearchListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public EditText getFocusableEditText() {
		return mEditText;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			if(!mIsRestoringState) {
				String str =  null;
				// Whitespace-only input trims to an empty string, so "   " disables OK just as an
				// empty field does.
				if ((s != null) && (s.length() > 0)) {
					str = s.toString();
					if ((str != null) && (str.length() > 0)) {
						str = str.trim();
					}
				}

				checkValidation(str, true);
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();	
		}
	}
	
}
