/*
 * Shows a grid of size labels. A tap marks one label, runs the item's action with that label
 * string and tells each ItemSelectionListener (-1, this item's id). setSelected maps a value back
 * to a label through indexOf and checks that cell. Without a laid-out grid, only the base
 * selection is stored. The labels come from the NumberGalleryItem tables unless the caller passes
 * its own.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;

import java.util.List;

/**
 * A grid of sizes (line widths, font sizes, spacings): a pick marks the size, runs the item's
 * action with the size text (as NumberGalleryItem does) and tells the ItemSelectionListeners
 * (-1, its component id).
 */
public class LineWidthItem extends BaseItem {

    protected final String[] labels;
    protected final int columns;
    protected GridView grid = null;

    /** fractions true: the sizes 0.25, 0.5 ... 32; else the whole numbers 1 ... 320 */
    public LineWidthItem(Context context, boolean fractions, int columns, int actionId) {
        // When fractions is false, null is passed, and the other constructor turns null into the
        // whole-number labels.
        this(context, fractions ? NumberGalleryItem.fractionLabels : null, columns, actionId);
    }

    /** labels null: the whole numbers 1 ... 320 */
    public LineWidthItem(Context context, String[] labels, int columns, int actionId) {
        super(context, actionId);
        this.labels = labels != null ? labels : NumberGalleryItem.numberLabels;
        this.columns = columns;
    }

    /** Marks the size whose number equals the value (a String, Integer or Float); returns its index or -1. */
    protected int indexOf(Object value) {
        if (value == null) {
            return -1;
        }
        try {
            // The comparison is numeric, not textual. For example, "2.0", Integer 2 and Float 2.0
            // all parse to 2.0 and match a label "2". The first matching label wins.
            double number = Double.parseDouble(String.valueOf(value));
            for (int i = 0; i < labels.length; i++) {
                if (Double.parseDouble(labels[i]) == number) {
                    return i;
                }
            }
        }
        catch (NumberFormatException e) {
            // not a size of this grid
        }
        return -1;
    }

    @Override
    public void setSelected(Object value) {
        super.setSelected(value);
        if (grid != null) {
            int index = indexOf(value);
            // With single-choice mode, checking one index unchecks the previous one. No match
            // clears every check.
            if (index >= 0) {
                grid.setItemChecked(index, true);
            }
            else {
                grid.clearChoices();
            }
        }
    }

    @Override
    public void layout() {
        final int height = mContext.getResources().getDimensionPixelSize(R.dimen.control_base_widhei);
        grid = new GridView(mContext);
        grid.setNumColumns(columns);
        // Single choice lets the grid keep the checked cell itself, both on taps and through
        // setItemChecked.
        grid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return labels.length;
            }

            public Object getItem(int position) {
                return labels[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) convertView;
                // A recycled cell keeps its size and styling, so only its text is set again.
                if (cell == null) {
                    cell = new TextView(mContext);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextColor(mContext.getResources().getColor(R.color.spopup_item_color_combobox_text));
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getInteger(R.integer.fm_text_size));
                }
                cell.setText(labels[position]);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The base setSelected is called directly because the tap has already checked the
                // cell in single-choice mode. Running this class's override would redo indexOf for
                // the same result.
                LineWidthItem.super.setSelected(labels[position]);
                onAction(labels[position]);
                for (PopupEventListener l : (List<PopupEventListener>) mListeners) {
                    if (l instanceof ItemSelectionListener) {
                        ((ItemSelectionListener) l).onItemSelected(-1, mId);
                    }
                }
            }
        });
        super.layout();
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        // After release, setSelected only updates the base selection until layout builds a new
        // grid.
        grid = null;
    }

    @Override
    public View getView() {
        return grid;
    }
}
