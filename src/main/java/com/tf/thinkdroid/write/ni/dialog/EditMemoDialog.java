/*
 * Lists every comment of the current document in numbered rows beside an editor for the selected
 * comment, so the user can pick, edit or delete comments through WriteInterface. show() loads the
 * comment at the document's current comment index, fills the author line and text, then builds the
 * list once through updateCommentList and highlights that row. mCurIndex is the shared zero-based
 * cursor: list clicks and deleteMemo move it, and the OK button saves over it. mAdapter stays null
 * until the first show() builds it.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tf.common.i18n.LocaleUtil;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.util.CommentInputLengthFilter;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

public class EditMemoDialog extends AlertDialog {

    WriteInterface mNativeInterface;

    EditText mAuthorAndInitial;
    EditText mComment;
    ImageButton mDeleteButton;

    private ListView mListView;
    MemoArrayListAdapter mAdapter;

    /**
     * Zero-based index of the comment shown in the editor; every native read, modify and delete
     * call in this dialog uses it.
     */
    int mCurIndex;
    AbstractWriteActivity mWriteActivity;

    private Resources res;
    boolean mIsRTL;

    public EditMemoDialog(Context context, WriteInterface ni, AbstractWriteActivity writeActivity) {
        super(context);

        mNativeInterface = ni;
        mWriteActivity = writeActivity;

        init();
    }

    /**
     * Removes the current comment from the list model and the document at the same index, which
     * keeps adapter rows aligned with native indexes. It then shows the comment that moved into
     * that index, falls back to comment 0, and dismisses when none is left. Example: deleting
     * index 2 of 3 leaves indexes 0 and 1, so reading index 2 fails, mCurIndex becomes 0 and
     * comment 0 is shown.
     */
    final void deleteMemo() {
        mAdapter.remove(mCurIndex);
        mNativeInterface.deleteComment(mWriteActivity.getDocId(), mCurIndex);
        mAuthorAndInitial.setText("");
        mComment.setText(null);
        mAuthorAndInitial.invalidate();
        mComment.invalidate();

        CommentInfo info = new CommentInfo();
        if (!mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), mCurIndex, info)) {
            mCurIndex = 0;
            if (!mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), mCurIndex, info)) {
                dismiss();
            }
        }

        mNativeInterface.goToWhatNumber(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 6, mCurIndex + 1, 0);
        // Setting the adapter again makes the ListView rebuild its rows from the shortened list
        // before the selection is restored.
        mListView.setAdapter(mAdapter);
        mListView.setSelection(mCurIndex);
        mAdapter.setSelectedPosition(mCurIndex);
        updateComments(info);
        // The adapter already exists here, so updateCommentList only notifies it; the row was
        // removed above.
        updateCommentList();
    }

    /**
     * Views looked up here are used without null checks by show() and the listeners, except
     * mComment, whose length filter is set only when it is found.
     */
    private void init() {

        res = mWriteActivity.getResources();
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(2130903206, null);

        mListView = (ListView)parent.findViewById(2131494175);
        mAuthorAndInitial = (EditText)parent.findViewById(2131494176);
        mDeleteButton = (ImageButton)parent.findViewById(2131494177);
        // RTL layout is used only when the format status reports bidi 1 and the UI language is
        // Arabic, Hebrew or Persian; both conditions must hold.
        mIsRTL = (mWriteActivity.getWriteStatusManager().getFormatStatus().bidi == 1) &&
                 (LocaleUtil.getLanguage().equals("ar") ||
                  LocaleUtil.getLanguage().equals("he") ||
                  LocaleUtil.getLanguage().equals("fa"));
        if (mIsRTL) {
            ViewParent viewParent = mDeleteButton.getParent();
            // The row holding the delete button is aligned left only when its parent is a
            // LinearLayout; other parents are left as laid out.
            if (viewParent instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout)viewParent;
                linearLayout.setGravity(Gravity.LEFT);
            }
        }

        mComment = (EditText)parent.findViewById(2131494178);
        if (mComment != null) {
            InputFilter[] filters = new InputFilter[1];
            // Every change to the comment text, typed or pasted, passes through
            // CommentInputLengthFilter.
            filters[0] = new CommentInputLengthFilter(mWriteActivity);
            mComment.setFilters(filters);
        }

        setView(parent);

        String title = res.getString(2131165307);
        setTitle(title);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is highlighted even if reading its comment fails; mCurIndex and
                // the editor change only when the read succeeds.
                mAdapter.setSelectedPosition(position);

                CommentInfo info = new CommentInfo();
                if (mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), position, info)) {
                    mCurIndex = position;
                    updateComments(info);
                    // As in deleteMemo, the list index is passed one-based as mCurIndex + 1.
                    mNativeInterface.goToWhatNumber(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 6, mCurIndex + 1, 0);
                    mWriteActivity.getWriteView().invalidate();
                }
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                deleteMemo();
                // After a deletion the editor is disabled when the comment now shown is empty, as
                // when the fields were cleared and nothing was left to load.
                mComment.setEnabled(mComment.getText().toString().equals("") ? false : true);
            }
        });

        // OK button
        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(2131165393), new OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Saves the editor text over comment mCurIndex only when the document reports
                // comments; the caret handle is shown again in either case.
                if (mNativeInterface.isComment(mWriteActivity.getDocId())) {
                    String memo = mComment.getText().toString();
                    mNativeInterface.modifyComment(mWriteActivity.getDocId(), mCurIndex, memo);
                }
                mWriteActivity.getWriteView().setCaretHandlerVisible(true);
            }
        });

        // delete button
        setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(2131165394), new OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (mNativeInterface.isComment(mWriteActivity.getDocId())) {
                    deleteMemo();
                }
                mWriteActivity.getWriteView().setCaretHandlerVisible(true);
            }
        });

        // Cancel button
        setButton(AlertDialog.BUTTON_NEGATIVE, res.getString(2131165487), new OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                mWriteActivity.getWriteView().setCaretHandlerVisible(true);
            }
        });
    }

    /**
     * Builds the adapter only on the first call, reading indexes 0, 1, 2 and so on until
     * getCommentInfo fails and storing each comment's text. Three comments give rows for 0 to 2,
     * and the read at 3 ends the loop. Later calls only notify and rely on deleteMemo having
     * removed the row already.
     */
    private void updateCommentList() {
        CommentInfo info = new CommentInfo();

        int index = 0;
        boolean isComment = mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), 0, info);
        if (mAdapter == null) {
            ArrayList<String> arList = new ArrayList<String>();
            while (isComment) {
                String bookmarkName = info.data + "";
                arList.add(bookmarkName);

                index++;
                isComment = mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), index, info);
            }
            mAdapter = new MemoArrayListAdapter(mWriteActivity, arList);

            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the editor with the comment text, puts the cursor at its end, and writes the author
     * with the colon on the leading side: author "A" gives ": A" left to right and "A :" in RTL.
     */
    final void updateComments(CommentInfo info) {

        mComment.setText(info.data);

        if (info.data != null) {
            mComment.setSelection(info.data.length());
        }

        if (mIsRTL) {
            mAuthorAndInitial.setText(info.author + " :");
        } else {
            mAuthorAndInitial.setText(": " + info.author);
        }
        mWriteActivity.getWriteView().invalidate();
    }

    /**
     * Loads the comment at the document's current comment index before the dialog appears. If
     * there are no comments, the editor, author line and delete button are cleared and disabled
     * instead. The list is built after super.show(), and the current row is scrolled to and
     * highlighted only when comments exist.
     */
    @Override
    public void show() {
        CommentInfo info = new CommentInfo();
        if (mNativeInterface.isComment(mWriteActivity.getDocId())) {
            mCurIndex = mNativeInterface.getCommentIndex(mWriteActivity.getDocId());
            mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), mCurIndex, info);
            updateComments(info);
        } else {
            mComment.setText(null);
            mComment.setEnabled(false);
            mAuthorAndInitial.setText("");
            mDeleteButton.setEnabled(false);
        }

        super.show();
        this.updateCommentList();

        if (mNativeInterface.isComment(mWriteActivity.getDocId())) {
            mListView.setSelection(mCurIndex);
            mAdapter.setSelectedPosition(mCurIndex);
        }
    }
}
