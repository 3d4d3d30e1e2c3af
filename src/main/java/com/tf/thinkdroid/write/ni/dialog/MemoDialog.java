/*
 * Edits one comment at a time in one of three modes chosen by mActionId: edit the comment at the
 * document's current comment index, write a new comment, or otherwise start from comment 0.
 * show(int) sets the mode before show() loads the text, the title and the button states, and a
 * show listener later brings up the soft keyboard. The prev and next buttons first save the typed
 * text, then step curIndex through the comments with wrap-around. An empty editor deletes the
 * current comment instead. The positive button saves or inserts, the negative button deletes
 * through clearInput, and curIndex is the position all of them share.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.util.CommentInputLengthFilter;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class MemoDialog extends AlertDialog implements View.OnClickListener {

    EditText memoEditText;

    WriteInterface mNativeInterface;
    AbstractWriteActivity activity;

    int curIndex;
    private Button prevButton;
    private Button nextButton;
    private Resources res;
    private boolean canceled;
    int mActionId;

    public MemoDialog(Context context, int theme, WriteInterface ni, AbstractWriteActivity writeActivity) {
        super(context, theme);
        mNativeInterface = ni;
        activity = writeActivity;

        init();
    }

    public MemoDialog(Context context, WriteInterface ni, AbstractWriteActivity writeActivity) {
        super(context);
        mNativeInterface = ni;
        activity = writeActivity;

        init();
    }

    protected MemoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, WriteInterface ni, AbstractWriteActivity writeActivity) {
        super(context, cancelable, cancelListener);
        mNativeInterface = ni;
        activity = writeActivity;

        init();
    }

    private void init() {
        res = activity.getResources();
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(2130903210, null);
        setView(parent);

        String title = res.getString(2131165312);
        setTitle(title);

        memoEditText = (EditText)parent.findViewById(2131493723);
        prevButton = (Button)parent.findViewById(2131494181);
        nextButton = (Button)parent.findViewById(2131494182);

        // Both step buttons are made square, sized to the intrinsic width of the drawable, with 10
        // px margins on their outer sides.
        int lineWidth = activity.getResources().getDrawable(2130838173).getIntrinsicWidth();

        TableRow.LayoutParams params = new TableRow.LayoutParams(lineWidth, lineWidth);
        params.gravity = Gravity.CENTER;
        params.leftMargin = 10;
        prevButton.setLayoutParams(params);

        params = new TableRow.LayoutParams(lineWidth, lineWidth);
        params.gravity = Gravity.CENTER;
        params.rightMargin = 10;
        nextButton.setLayoutParams(params);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        if (memoEditText != null) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new CommentInputLengthFilter(activity);
            memoEditText.setFilters(filters);
        }

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(2131165393), new ConfirmClickListener(this));

        // The neutral listener does nothing, so this button only closes the dialog, which
        // AlertDialog does after any button click.
        setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(2131165394), new CancelClickListener(this));

        setButton(AlertDialog.BUTTON_NEGATIVE, res.getString(2131165309), new DeleteClickListener(this));
    }

    /**
     * Deletes comment curIndex and shows the comment that takes its place, falling back to comment
     * 0. With no comments left, the dialog closes and the method returns early. The step buttons
     * are disabled when one or fewer comments remain. The title becomes the base title plus the
     * initial and the one-based index: initial "A" at index 1 gives " [A2]". A null initial drops
     * that suffix and empties the editor.
     */
    public void clearInput() {
        System.out.println("clearInput");
        mNativeInterface.deleteComment(activity.getDocId(), curIndex);

        String title = res.getString(2131165312);
        setTitle(title);
        memoEditText.setText(null);

        CommentInfo info = new CommentInfo();
        if (!mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info)) {
            curIndex = 0;
            if (!mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info)) {
                this.dismiss();
                activity.getWriteView().setCaretHandlerVisible(true);
                return;
            }
        }

        if (info.total <= 1) {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
        }

        mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, 1, 1);

        memoEditText.setText(info.data);

        title = "";
        String strIndex = " [" + info.initial + (info.index + 1) + "]";
        if (info.initial == null) {
            strIndex = "";
            memoEditText.setText("");
        }
        title += strIndex;
        title = res.getString(2131165312) + title;
        setTitle(title);
        activity.getWriteView().setCaretHandlerVisible(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
            View focusedView = this.getCurrentFocus();

            if (focusedView != null) {
                if (focusedView.equals(prevButton)) {
                    prevButton.requestFocus();
                    prevButton.setHovered(true);
                    nextButton.setHovered(false);
                } else if (focusedView.equals(nextButton)) {
                    nextButton.requestFocus();
                    nextButton.setHovered(true);
                    prevButton.setHovered(false);
                } else {
                    prevButton.setHovered(false);
                    nextButton.setHovered(false);
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Handles the prev and next buttons. The text typed so far is first saved to curIndex; an
     * empty editor deletes that comment through clearInput and stops there.
     */
    public void onClick(View v) {
        String memo = memoEditText.getText().toString();
        if (memo.equals("")) {
            this.clearInput();
            return;
        }

        mNativeInterface.modifyComment(activity.getDocId(), curIndex, memo);

        CommentInfo info = new CommentInfo();
        if (v.getId() == 2131494182) {
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, 1, 1);

            // Next wraps past the last comment: with 3 comments at index 2, reading index 3 fails
            // and curIndex becomes 0.
            curIndex++;
            if (!mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info)) {
                curIndex = 0;
                mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            }

            if (info.total > curIndex) {
                String title = res.getString(2131165312) + " [" + info.initial + (info.index + 1) + "]";
                setTitle(title);

                memoEditText.setText(info.data);
                memoEditText.setSelection(info.data.length());
            }
            prevButton.setHovered(false);

        } else if (v.getId() == 2131494181) {
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, 1, 2);

            // Previous wraps below the first comment: from index 0, curIndex becomes -1 and the
            // read fails. Comment 0 is then read only to learn total, so curIndex becomes total -
            // 1; with 3 comments it goes 0, -1, 2.
            curIndex--;
            boolean isSuccess = mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);

            if (curIndex == -1) {
                mNativeInterface.getCommentInfo(activity.getDocId(), 0, info);
            }

            // wrap around to the last comment
            if (!isSuccess) {
                curIndex = info.total - 1;
                mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            }

            // When the document has no comments, total - 1 leaves curIndex at -1 and the editor
            // and title are not updated.
            if (curIndex >= 0) {
                String title = res.getString(2131165312) + " [" + info.initial + (info.index + 1) + "]";
                setTitle(title);

                memoEditText.setText(info.data);
                memoEditText.setSelection(info.data.length());
            }
            // Only the button just pressed can keep its hovered state.
            nextButton.setHovered(false);
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    }

    // popup need logic both when it is new comment and edit comment.
    @Override
    public void show() {

        // The keyboard is hidden from the write view first; the show listener opens it again for
        // the editor once the dialog is up.
        InputMethodManager imm = ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(activity.getWriteView().getWindowToken(), 0);

        CommentInfo info = new CommentInfo();

        // 8888266: edit comment, 8888267: new comment
        if (mNativeInterface.isComment(activity.getDocId()) && mActionId == 8888266) {
            curIndex = mNativeInterface.getCommentIndex(activity.getDocId());
            mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            memoEditText.setText(info.data);
            String title = res.getString(2131165312) + " [" + info.initial + (info.index + 1) + "]";
            setTitle(title);
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, (curIndex + 1), 0);
        } else if (mActionId == 8888267) {
            memoEditText.setText(null);
            String title = res.getString(2131165312);
            setTitle(title);
        } else {
            curIndex = 0;
            mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            memoEditText.setText(info.data);
            String title = res.getString(2131165312) + " [" + info.initial + (info.index + 1) + "]";
            setTitle(title);
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, (curIndex + 1), 0);
        }

        memoEditText.setSelection(memoEditText.length());

        // to make button looks square
        prevButton.setHeight(prevButton.getWidth());
        nextButton.setHeight(nextButton.getWidth());

        // Comment 0 is read here only for total, which decides whether stepping is possible.
        mNativeInterface.getCommentInfo(activity.getDocId(), 0, info);
        int total = info.total;

        // New mode hides the step buttons. Otherwise they are enabled only in edit mode with two
        // or more comments.
        if (mActionId == 8888267) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            if (prevButton.getVisibility() != View.VISIBLE) {
                prevButton.setVisibility(View.VISIBLE);
            }
            if (nextButton.getVisibility() != View.VISIBLE) {
                nextButton.setVisibility(View.VISIBLE);
            }
            prevButton.setEnabled(mActionId == 8888266 && total > 1 ? true : false);
            nextButton.setEnabled(mActionId == 8888266 && total > 1 ? true : false);
        }

        this.setOnShowListener(new KeyboardShowListener(this));

        super.show();

        // AlertDialog creates its buttons in super.show(), so the delete button is set up only
        // after it: enabled only in edit mode and hidden for a new comment.
        this.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(mActionId == 8888266 ? true : false);
        Button button = this.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (mActionId == 8888267) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mode must be set before show() reads it; calling show() directly reuses the last mode.
     */
    public void show(int actionId) {
        mActionId = actionId;

        show();
    }

    static class ConfirmClickListener implements DialogInterface.OnClickListener {

        final MemoDialog dialog;

        ConfirmClickListener(MemoDialog memoDialog) {
            dialog = memoDialog;
        }

        /**
         * New mode inserts a comment and passes the device account name for both of its name
         * arguments; the other modes overwrite comment curIndex with the editor text.
         */
        public void onClick(DialogInterface dialogInterface, int which) {
            String text = dialog.memoEditText.getText().toString();
            // new comment
            if (dialog.mActionId == 8888267) {
                String accountName = DeviceUtils.getAccountName(dialog.activity);
                dialog.mNativeInterface.insertComment(dialog.activity.getDocId(), accountName, accountName, text, false);
            } else {
                dialog.mNativeInterface.modifyComment(dialog.activity.getDocId(), dialog.curIndex, text);
            }
            dialog.activity.getWriteView().setCaretHandlerVisible(true);
        }
    }

    static class CancelClickListener implements DialogInterface.OnClickListener {

        final MemoDialog dialog;

        CancelClickListener(MemoDialog memoDialog) {
            dialog = memoDialog;
        }

        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    static class DeleteClickListener implements DialogInterface.OnClickListener {

        final MemoDialog dialog;

        DeleteClickListener(MemoDialog memoDialog) {
            dialog = memoDialog;
        }

        /**
         * Negative button: deletes the current comment and shows the next one through clearInput.
         */
        public void onClick(DialogInterface dialogInterface, int which) {
            dialog.clearInput();
        }
    }

    static class KeyboardShowListener implements DialogInterface.OnShowListener {

        final MemoDialog dialog;

        KeyboardShowListener(MemoDialog memoDialog) {
            dialog = memoDialog;
        }

        /**
         * The keyboard request is posted 200 ms later on the activity's handler rather than made
         * at once.
         */
        public void onShow(DialogInterface dialogInterface) {
            InputMethodManager inputMethodManager = (InputMethodManager)dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            dialog.activity.getHandler().postDelayed(new ShowKeyboardTask(this, inputMethodManager), 200L);
        }

    /**
     * Keeps the listener so that, when it runs, it can reach the dialog's editor and ask the input
     * method manager to show the keyboard for it.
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
