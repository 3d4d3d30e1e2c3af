/*
 * Asks for a search keyword and enables OK whenever the trimmed input is non-empty. Both
 * onTextChanged and onStart route through isUsableText, which stores the trimmed text as
 * searchKeyword and toggles OK. Pressing OK overwrites searchKeyword with the untrimmed field text
 * and sets RESULT to 0. A cancel, or any stop without a button press, leaves RESULT at 1. Callers
 * read getResult and getSearchKeyword after the dialog closes, and onCreate must run before
 * onStart because both paths use okButton.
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

import com.lordedor.pansy3d.R;

public class SearchDialog extends AlertDialog implements
		DialogInterface.OnClickListener, TextWatcher {

    private String searchKeyword;
    /**
     * 0 means OK and 1 means cancel; it starts as cancel.
     */
    private int RESULT = 1;
    private EditText editText;
    private Button okButton;
    private boolean normalExit;

    public static final String PRIVATE_IME_OPTIONS = "inputType=filename";

    public SearchDialog(Context context) {
        super(context);

        setTitle(R.string.search_title);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel), this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.enter_text, null);

        editText = ((EditText) view.findViewById(R.id.enter_text));
        editText.setPrivateImeOptions(PRIVATE_IME_OPTIONS);

        editText.setHint(context.getString(R.string.msg_search_hint));

        setView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button exists only after creation, and isUsableText needs it.
        okButton = getButton(BUTTON_POSITIVE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        normalExit = false;
        editText.addTextChangedListener(this);
        // OK is disabled first, then isUsableText re-evaluates whatever text the field holds, so
        // existing text enables it at once.
        okButton.setEnabled(false);
        if (editText != null && editText.getText() != null) {
            String currInputText = editText.getText().toString();
            isUsableText(currInputText);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        editText.removeTextChangedListener(this);
        // The field is cleared after the listener is removed, so clearing does not run
        // isUsableText, and each show starts empty.
        editText.setText("");
        if (!normalExit) {
            RESULT = 1;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // After 600 ms the field takes focus and the keyboard is shown. Validation is not
            // repeated here because onStart already ran it.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                }
            }, 600);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        normalExit = true;
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // This uses the raw field text, not the trimmed value. For example, "  cat " is stored
            // as "  cat ", whereas isUsableText had stored "cat".
            searchKeyword = editText.getText().toString();
            RESULT = 0; // OK
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            RESULT = 1; // CANCEL
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming first means input that is only whitespace, such as "   ", leaves OK disabled.
        String currInputText = s.toString().trim();
        isUsableText(currInputText);
    }

    /**
     * Any non-empty string enables OK and becomes searchKeyword. An empty string disables OK and
     * keeps the previous keyword.
     */
    private void isUsableText(String inputText) {

        boolean result = false;
        if (!TextUtils.isEmpty(inputText)) {
            result = true;
        }

        if (result) {
            searchKeyword = inputText;
        }
        okButton.setEnabled(result);
    }

    public int getResult() {
        return RESULT;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }
}
