package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.CommentInputLengthFilter;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Dialog that only creates a new comment.
 */
public class NewMemoDialog extends AlertDialog implements View.OnClickListener {

    WriteInterface mNativeInterface;
    EditText memoEditText;

    private Resources res;
    AbstractWriteActivity activity;
    /**
     * Never assigned in this class.
     */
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
        // This layout is separate from MemoDialog's, but the text field has the same id.
        View parent = inflater.inflate(2130903211, null);
        setView(parent);

        String title = res.getString(2131165312);
        setTitle(title);

        memoEditText = (EditText)parent.findViewById(2131493723);

        // The length filter is only attached when the layout provides the field.
        if (memoEditText != null) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new CommentInputLengthFilter(activity);
            memoEditText.setFilters(filters);
        }

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(2131165393), new NewMemoDialog$1(this));

        setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(2131165394), new NewMemoDialog$2(this));
    }

    /**
     * Empty; no view in this dialog registers this listener.
     */
    public void onClick(View v) {
    }

    @Override
    public void show() {
        // Every time it opens, the field is cleared and the title reset, so no earlier text
        // carries over.
        memoEditText.setText(null);
        String title = res.getString(2131165312);
        setTitle(title);

        this.setOnShowListener(new NewMemoDialog$3(this));

        super.show();
    }

}
