/*
 * Collects the text of a new comment and inserts it into the document under the device's account
 * name. Each show() clears the editor and resets the title, and its show listener posts a delayed
 * soft-keyboard request for the editor. The positive button inserts the comment, and the neutral
 * button only closes the dialog. Both make the write view's caret handle visible again.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.CommentInputLengthFilter;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class NewMemoDialog extends AlertDialog implements View.OnClickListener {

    WriteInterface mNativeInterface;
    EditText memoEditText;

    private Resources res;
    AbstractWriteActivity activity;
    private boolean canceled;

    public NewMemoDialog(Context context, int theme, WriteInterface ni, AbstractWriteActivity writeActivity) {
        super(context, theme);

        mNativeInterface = ni;
        activity = writeActivity;

        init();
    }

    public NewMemoDialog(Context context, WriteInterface ni, AbstractWriteActivity writeActivity) {
        super(context);

        mNativeInterface = ni;
        activity = writeActivity;

        init();
    }

    protected NewMemoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, WriteInterface ni, AbstractWriteActivity writeActivity) {
        super(context, cancelable, cancelListener);

        mNativeInterface = ni;
        activity = writeActivity;

        init();
    }

    private void init() {
        res = activity.getResources();
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout inflated here must contain the memo editor; show() and the listeners use
        // memoEditText without checking it.
        View parent = inflater.inflate(2130903211, null);
        setView(parent);

        String title = res.getString(2131165312);
        setTitle(title);

        memoEditText = (EditText)parent.findViewById(2131493723);

        // The length filter is set only when the editor was found; every change to the text, typed
        // or pasted, passes through CommentInputLengthFilter.
        if (memoEditText != null) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new CommentInputLengthFilter(activity);
            memoEditText.setFilters(filters);
        }

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(2131165393), new ConfirmClickListener(this));

        setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(2131165394), new CancelClickListener(this));
    }

    public void onClick(View v) {
    }

    @Override
    public void show() {
        // The editor is cleared on every show, so a reused dialog never carries text over from an
        // earlier comment.
        memoEditText.setText(null);
        String title = res.getString(2131165312);
        setTitle(title);

        // The listener is installed before super.show() so that it fires for this showing.
        this.setOnShowListener(new KeyboardShowListener(this));

        super.show();
    }

    static class ConfirmClickListener implements DialogInterface.OnClickListener {

        final NewMemoDialog dialog;

        ConfirmClickListener(NewMemoDialog newMemoDialog) {
            dialog = newMemoDialog;
        }

        /**
         * Inserts the text as typed, empty text included, with the account name passed for both
         * name arguments. The caret handle becomes visible again afterwards.
         */
        public void onClick(DialogInterface dialogInterface, int which) {
            String text = dialog.memoEditText.getText().toString();
            String accountName = DeviceUtils.getAccountName(dialog.activity);
            dialog.mNativeInterface.insertComment(dialog.activity.getDocId(), accountName, accountName, text, false);

            dialog.activity.getWriteView().setCaretHandlerVisible(true);
        }
    }

    /**
     * Cancel handler of the new-comment dialog: no comment is inserted, and the caret handle that
     * was hidden while the dialog was open comes back.
     */
    static class CancelClickListener implements DialogInterface.OnClickListener {

        final NewMemoDialog dialog;

        CancelClickListener(NewMemoDialog newMemoDialog) {
            dialog = newMemoDialog;
        }

        public void onClick(DialogInterface dialogInterface, int which) {
            dialog.activity.getWriteView().setCaretHandlerVisible(true);
        }
    }

    /**
     * Asks for the soft keyboard once the new-comment dialog is showing.
     */
    static class KeyboardShowListener implements DialogInterface.OnShowListener {

        final NewMemoDialog dialog;

        KeyboardShowListener(NewMemoDialog newMemoDialog) {
            dialog = newMemoDialog;
        }

        public void onShow(DialogInterface dialogInterface) {
            InputMethodManager inputMethodManager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Delayed so the keyboard request comes once the dialog window is up.
            dialog.activity.getHandler().postDelayed(new ShowKeyboardTask(this, inputMethodManager), 200L);
        }

    /**
     * Runs on the activity's handler after the delay. It reaches the editor through the listener's
     * dialog and asks to show the keyboard for it with flags 0.
     */
    static class ShowKeyboardTask implements Runnable {

        final KeyboardShowListener outer;

        public void run() {
            SoftInputCompat.showSoftInputCompat(imm, outer.dialog.memoEditText, 0, null);
        }

        final InputMethodManager imm;

        ShowKeyboardTask(KeyboardShowListener showListener, InputMethodManager inputMethodManager) {
            outer = showListener;
            imm = inputMethodManager;
        }
    }
    }
}
