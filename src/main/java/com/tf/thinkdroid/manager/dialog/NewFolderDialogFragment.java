/*
 * Asks for a new folder name in a retained alert dialog, and enables OK only for a nonempty valid
 * name that is not in the "exist_names" argument list. Each edit reaches afterTextChanged, which
 * trims the text and calls validateName; validateName stores currentName and updates the OK
 * button. OK passes currentName to folderNameListener. The inflated view is kept in dialogView and
 * reattached when the dialog is rebuilt, and a posted revalidation then restores the OK state that
 * onStart turns off.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.wrapper.DeviceCompat;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.util.FileNameFilter;
import com.tf.thinkdroid.manager.util.MaxLengthFilter;

import java.util.ArrayList;
import java.util.Locale;

public class NewFolderDialogFragment extends TFDialogFragment implements
    DialogInterface.OnClickListener, TextWatcher {
  /**
   * Holds the last validated, trimmed text, whether valid or not. The fragment is retained, so the
   * value survives a rebuild and is restored into the field.
   */
  String currentName = "";
  public FolderNameListener folderNameListener;
  private EditText nameInput;
  private Button okButton;
  private Toast toast;
  private View dialogView;
  /**
   * The input is lowercased with Locale.US before lookup, so only lowercase entries in this list
   * can match.
   */
  private ArrayList existingNames;
  
  /**
   * An empty name disables OK without a toast. An invalid name shows a toast and skips the
   * duplicate check. A duplicate is found case-insensitively, so "Folder" matches an entry
   * "folder".
   */
  final void validateName(String filename, boolean isVisibleToast) {
    if(filename == null) {
      filename = "";
    }
    
    boolean isValidName = false;
    boolean isExist = false;
    
    try {
      if(TextUtils.isEmpty(filename)) {
        
      } else {
        isValidName = FileUtils.isValidFileName(filename);
        if (!isValidName && isVisibleToast) {
          showToast(R.string.IERR_MGR_INVALID_NAME);
        }
        
        if(isValidName && existingNames != null) {
          isExist = existingNames.contains(filename.toLowerCase(Locale.US));
          if (isExist && isVisibleToast) {
            showToast(R.string.IERR_MGR_ALREADY_EXIST_NAME);
          }
        }
      }
    } catch(NullPointerException e) {
      e.printStackTrace();
    }
    currentName = filename;     // set current name
    // okButton stays null until onStart, so edits made before then change only currentName.
    if(okButton != null) {
      boolean isValid = isValidName && !isExist;
      // update ok button
      okButton.setEnabled(isValid);
      okButton.setFocusable(isValid);
    }
  }
  
  public NewFolderDialogFragment() {
    mShowKeyboardOnResume = true;
  }

  /**
   * A single Toast is reused, so repeated errors replace its text instead of queueing new toasts.
   */
  private void showToast(int stringId) {
    if (toast != null)
      toast.setText(stringId);
    else {
      toast = Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT);
      toast.show();
    }
    toast.show();
  }

  public void afterTextChanged(Editable editable) {
    String filename = null;
    try {
      filename = editable == null ? "" : editable.toString();
      // Whitespace-only input trims to "", which validateName treats as empty and which disables
      // OK.
      filename = filename != null && filename.length() > 0 ? filename.trim() : "";
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    
    validateName(filename, true);
  }

  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {}

  public EditText getFocusableEditText() {
    return this.nameInput;
  }

  public void onClick(DialogInterface dialog, int which) {
    // Only the positive button reports a name; both buttons dismiss the dialog.
    switch(which) {
      case DialogInterface.BUTTON_POSITIVE:
        if (this.folderNameListener != null)
          this.folderNameListener.onFolderNameEntered(this.currentName);
        break;
    }
    dialog.dismiss();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // On KitKat, a dialog being restored from saved state is dismissed and null is returned
    // instead of a rebuilt dialog.
    if ((savedInstanceState != null) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
      dismiss();
      return null;
    }

    Bundle args = getArguments();
    if(args != null) {
      existingNames = args.getStringArrayList("exist_names");
    }
    
    Activity activity = getActivity();
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
    builder.setTitle(R.string.IDS_MGR_BUTTON_NEWFOLDER);
    builder.setPositiveButton(R.string.IDS_MSG_ST_OK, this);
    builder.setNegativeButton(R.string.IDS_MSG_ST_CANCEL, this);
    // A view can have only one parent, so the kept view is detached from the old dialog before
    // setView.
    if(dialogView != null) {
      try {
        ViewGroup p = (ViewGroup) dialogView.getParent();
        if(p != null) {
          p.removeView(dialogView);
        }
        builder.setView(dialogView);
      } catch (Exception e) {
        e.printStackTrace();
        dialogView = null;
      }
      // Posted so it runs later on the UI thread, after onStart has disabled OK, and re-enables OK
      // for a name that is still valid.
      if (dialogView != null) dialogView.post(new Runnable() {
        public final void run() {
          validateName(currentName, false);
        }
      });
    }
    
    if(dialogView == null) {
      View view = LayoutInflater.from(activity).inflate(R.layout.one_edittext, null);
      nameInput = (EditText)view.findViewById(R.id.edittext);
      nameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      nameInput.setHint(R.string.IDS_MGR_HINT_FOLDER_NAME);
      nameInput.setPrivateImeOptions("com.pantech.skyime.noEmoji");
      if (DeviceCompat.getCachedFlag()) {
        // setInputType replaces the no-suggestions type set above rather than adding to it.
        nameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        nameInput.setPrivateImeOptions("inputType=filename");
      }

      // Both filters apply to every edit: the length limit first, then the file-name filter.
      InputFilter[] inputFilters = new InputFilter[2];
      inputFilters[0] = new MaxLengthFilter(activity);
      inputFilters[1] = new FileNameFilter(activity);
      nameInput.setFilters(inputFilters);
      
      builder.setView(view);
      // Restores any earlier text and places the cursor at its end.
      nameInput.setText(currentName);
      nameInput.setSelection(currentName.length());
      dialogView = view;
    }
    // Attached on every build and removed in onDestroyView, so a rebuilt dialog does not validate
    // each edit twice.
    nameInput.addTextChangedListener(this);
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  public void onDestroyView() {
    super.onDestroyView();
    if (this.nameInput != null)
      this.nameInput.removeTextChangedListener(this);
  }

  public void onStart() {
    super.onStart();
    AlertDialog dialog = (AlertDialog)getDialog();
    if(dialog != null) {
      okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      // OK starts disabled and stays so until a validation passes, so an untouched empty field can
      // never be confirmed.
      okButton.setEnabled(false);
    }
  }

  public void onTextChanged(CharSequence s, int start, int before,
      int count) {}
}
