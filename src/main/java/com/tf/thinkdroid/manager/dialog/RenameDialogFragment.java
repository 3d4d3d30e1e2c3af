package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.wrapper.DeviceCompat;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.util.FileNameFilter;
import com.tf.thinkdroid.manager.util.MaxLengthFilter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rename dialog; the OK button is enabled only while the trimmed name is valid and not in
 * exist_names.
 */
public class RenameDialogFragment extends TFDialogFragment implements DialogInterface.OnClickListener, TextWatcher {
    public RenameListener listener;
    private EditText editText;
    private ArrayList existNames;
    private String originalName;
    private View dialogView;
    private Toast toast;
    private Button okButton;
    // 0 for a folder, otherwise a file
    private int fileType = 1;
    /**
     * Holds the edited name; kept across recreation because the instance is retained, and seeded
     * from originalName only while null.
     */
    String currentName = null;

    public RenameDialogFragment() {
        super();
        this.mShowKeyboardOnResume = true;
    }

    /**
     * Callback method from {@link DialogInterface.OnClickListener} which is
     * invoked when user click a button in alert dialog
     * 
     * @param dialog
     *            alert dialog window
     * @param which
     *            a button constant
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean proceed = which == AlertDialog.BUTTON_POSITIVE;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Handle BUTTON_POSITIVE
        if (proceed) {
            boolean isSameExtension = true;
            // Folders (fileType 0) skip the extension check.
            if (fileType != 0) {
                String prevExtension = FileUtils.getExtension(this.originalName);
                String newExtension = FileUtils.getExtension(this.currentName);
                isSameExtension = prevExtension.equalsIgnoreCase(newExtension);
            }

            // Check extension
            if (!isSameExtension) {
                // A changed extension asks for confirmation; on yes the rename goes ahead with the
                // current name, on no the rename dialog stays open.
                MessageDialogFragment.show(getActivity(), null, activity.getString(R.string.cc_info), activity.getString(
                        R.string.cc_yes), activity.getString(R.string.cc_no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRename(true, currentName);
                        dismiss();
                    }
                });
                // Return early so the listener is not notified and the dialog is not dismissed
                // before the user answers.
                return;
            }
        }
        // Notify rename listener
        listener.onRename(proceed, this.currentName);
        // Dismiss dialog
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so dialogView, editText and currentName outlive a configuration change;
        // onCreateDialog reuses the view.
        setRetainInstance(true);
    }

    @Override
    public EditText getFocusableEditText() {
        return this.editText;
    }

    /**
     * Callback method from {@link TextWatcher} which is called before text
     * changed
     * 
     * @param sequence
     *            text
     * @param index
     *            start offset
     * @param width
     *            number of characters to be replaced
     * @param count
     *            length of the new text
     */
    @Override
    public void beforeTextChanged(CharSequence sequence, int index, int width, int count) {
    }

    /**
     * Callback method from {@link TextWatcher} which is called when text
     * changed
     * 
     * @param sequence
     *            text
     * @param index
     *            start offset
     * @param width
     *            number of replaced characters
     * @param count
     *            number of new characters
     */
    @Override
    public void onTextChanged(CharSequence sequence, int index, int width, int count) {
        if (toast != null) {
            if (toast.getView().isShown()) {
                toast.cancel();
            }
        }

        String newName = sequence.toString().trim();

        // Check input name is same to current name
        if (currentName.equals(newName)) {
            return;
        }

        // Extract extension of input new name
        String newExtension = "";
        if (newName.contains(".")) {
            newExtension = FileUtils.getExtension(newName);
        }

        // Append extension
        newName = FileUtils.getFileNameWithoutExtension(newName).trim();
        if (!newExtension.equals("")) {
            newName += "." + newExtension;
        }
        updateName(newName, true);
    }

    /**
     * Callback method from {@link TextWatcher} which is called after text
     * changed
     * 
     * @param editable
     *            an editable object
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void showToast(int resId) {
        if (toast != null) {
            toast.setText(resId);
        } else {
            toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    final void updateName(String name, boolean showToast) {
        boolean valid = false;
        boolean duplicated = false;

        if (TextUtils.isEmpty(name)) {
            valid = false;
        } else {
            valid = FileUtils.isValidFileName(name);
            if (!valid && showToast) {
                showToast(R.string.cc_invalid_file_name);
            }

            if (valid && existNames != null) {
                // The lookup uses the lower-cased name, so the check ignores case only if
                // exist_names holds lower-case entries.
                duplicated = existNames.contains(name.toLowerCase(Locale.US));
                if (duplicated && showToast) {
                    int errorResId;
                    if (this.fileType == 0) {
                        errorResId = R.string.cc_folder_already_exist;
                    } else {
                        errorResId = R.string.cc_file_already_exist;
                    }
                    showToast(errorResId);
                }
            }
        }

        // Name can be saved only if it is valid and not duplicated
        boolean isSavable = (valid && !duplicated) ? true : false;
        currentName = name;

        // Update ok button status
        if (okButton != null) {
            okButton.setEnabled(isSavable);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	// A fragment being restored from saved state is dismissed instead of rebuilt.
    	if (savedInstanceState != null) {
            dismiss();
            return null;
        }
    	
        Bundle arg = getArguments();

        this.originalName = arg.getString("filename");

        this.existNames = arg.getStringArrayList("exist_names");
        this.fileType = arg.getInt("filetype", 1);

        if (currentName == null) {
            currentName = originalName;
        }

        // setup alert dialog builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.cc_rename);
        dialogBuilder.setPositiveButton(R.string.cc_ok, this);
        dialogBuilder.setNegativeButton(R.string.cc_cancel, this);

        // A reused view must be detached from the old dialog's window first, or setView fails
        // because the view already has a parent.
        if (dialogView != null) {
            try {
                ViewGroup parent = (ViewGroup) dialogView.getParent();
                if (parent != null) {
                    parent.removeView(dialogView);
                }
                dialogBuilder.setView(dialogView);
            } catch (Exception e) {
                e.printStackTrace();
                dialogView = null;
            }
            
            // Posted so the check runs after onStart has fetched and disabled the new OK button,
            // giving it the right state.
            dialogView.post(new Runnable() {
                
                @Override
                public void run() {
                    updateName(currentName, false);
                    
                }
            });
        }

        if (dialogView == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View layout = inflater.inflate(R.layout.alert_dialog_edit_text, null);
            // add EditText to dialog
            this.editText = (EditText) layout.findViewById(R.id.textbox);
            this.editText.setHint(R.string.cc_input_name);
            this.editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            this.editText.setText(currentName);

            // Each setPrivateImeOptions replaces the one before, so on devices needing the
            // workaround only the filename option stays in effect.
            this.editText.setPrivateImeOptions("com.pantech.skyime.noEmoji");
            if (DeviceCompat.getCachedFlag()) {
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                editText.setPrivateImeOptions("inputType=filename");
            }

            // add maximum length and valid characters filters
            InputFilter[] filters = new InputFilter[] { new MaxLengthFilter(getActivity()), new FileNameFilter(getActivity()) };
            this.editText.setFilters(filters);

            // move cursor
            if (this.fileType != 0) {
                int dotIndex = this.editText.getText().toString().lastIndexOf(".");
                // For files only the base name is selected, e.g. "a.txt" selects "a"; a leading
                // dot or no dot selects everything.
                if (dotIndex > 0) {
                    this.editText.setSelection(0, dotIndex);
                } else {
                    this.editText.selectAll();
                }
            } else {
                this.editText.selectAll();
            }

            dialogBuilder.setView(layout);

            dialogView = layout;
        }

        // The listener is added on each new dialog; with a reused view the same watcher may be
        // added more than once.
        this.editText.addTextChangedListener(this);

        // build dialog window
        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        final AlertDialog alertDlg = (AlertDialog) this.getDialog();
        if (alertDlg != null) {
            // hold ok button
            this.okButton = alertDlg.getButton(Dialog.BUTTON_POSITIVE);
            // Handle OK directly so the dialog is closed only by onClick, not automatically
            this.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenameDialogFragment.this.onClick(alertDlg, AlertDialog.BUTTON_POSITIVE);
                }
            });

            // set button initial status
            this.okButton.setEnabled(false);
        }
    }
}
