/*
 * Supplies the comment rows of EditMemoDialog, with one row per comment text labelled by its
 * one-based number, and paints the selected row light blue. The dialog keeps it aligned with the
 * document by calling remove for each deleted comment and setSelectedPosition for each new
 * selection.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class MemoArrayListAdapter extends BaseAdapter {

    private ArrayList mMemoList = new ArrayList();
    private LayoutInflater inflater = null;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int mSelectedPos = -1;

    public MemoArrayListAdapter(Context context, ArrayList list) {
        inflater = LayoutInflater.from(context);
        this.mMemoList = list;
    }

    public int getCount() {
        return mMemoList.size();
    }

    public Object getItem(int position) {
        return mMemoList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Labels are one-based: position 0 holding "x" reads "1 : x".
        String memo = "" + (position + 1) + " : " + (String)mMemoList.get(position);

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(2130903212, null);
        }

        TextView memoTextView = (TextView)view.findViewById(2131494183);
        memoTextView.setText(memo);

        // The background is set on every bind, so a recycled row that was highlighted turns
        // transparent when it shows another position.
        if (mSelectedPos == position) {
            view.setBackgroundColor(0xFFBBF1FF);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }

    /**
     * Does not notify the list; the caller refreshes it by setting the adapter or the selection
     * again.
     */
    public void remove(int index) {
        mMemoList.remove(index);
    }

    public void setSelectedPosition(int position) {
        mSelectedPos = position;
        notifyDataSetChanged();
    }
}
