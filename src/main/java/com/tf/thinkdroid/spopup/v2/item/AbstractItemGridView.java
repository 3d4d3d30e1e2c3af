/*
 * Shows a grid of cells and reports a pick. A tap on a cell goes through onCellPicked, which
 * stores the cell's position and value, redraws the grid, runs the item's action with the intent
 * from makeIntent and then tells each ItemSelectionListener (-1, this item's id). setSelected goes
 * the other way: it finds the cell whose value matches and marks it. The grid view exists only
 * between layout and releaseLayout, so every redraw first checks that it is there.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;

import java.util.ArrayList;

/**
 * A popup grid of {@link GridCell}s. A pick runs the item's action with the intent that
 * {@link #makeIntent(int)} makes ("selectedGridItem" = the cell value) and tells the item
 * selection listeners.
 */
public class AbstractItemGridView extends BaseItem {

    protected ArrayList mGridArray = null;

    protected GridView mGridView = null;

    protected Resources mRes = null;

    protected int mColumns = 3;

    /** the picked cell, or -1 */
    protected int mSeletedItemNumber = -1;

    /** whether the picked cell is marked */
    protected boolean mNeedRecentSelected = false;

    public AbstractItemGridView(Context context, ArrayList cells, int columns, int actionId) {
        this(context, cells, columns, false, actionId);
    }

    public AbstractItemGridView(Context context, ArrayList cells, int columns, boolean needRecentSelected, int actionId) {
        super(context, actionId);
        // A null cell list becomes an empty list, so the size loops and the adapter never see
        // null.
        mGridArray = cells != null ? cells : new ArrayList();
        mColumns = columns;
        mNeedRecentSelected = needRecentSelected;
        mRes = context.getResources();
    }

    public int getItemWidth() {
        // More than three columns gives square cells from one dimension. Three or fewer uses
        // separate width and height dimensions.
        return mRes.getDimensionPixelSize(mColumns > 3 ? R.dimen.sp_grid_4items_item_size : R.dimen.sp_grid_3items_item_width);
    }

    public int getItemHeight() {
        return mRes.getDimensionPixelSize(mColumns > 3 ? R.dimen.sp_grid_4items_item_size : R.dimen.sp_grid_3items_item_height);
    }

    protected View makeNewImageView() {
        ImageView imageView = new ImageView(mContext);
        // Grid children need AbsListView layout params, sized here to one cell.
        imageView.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(), getItemHeight()));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * The extras of a pick: "selectedGridItem" holds the cell value.
     */
    protected Intent makeIntent(int position) {
        Intent intent = new Intent();
        // Assumes the cell at this position is a GridCell; any other entry fails the cast.
        intent.putExtra("selectedGridItem", ((GridCell) mGridArray.get(position)).value);
        return intent;
    }

    protected void setAdapter() {
        mGridView.setAdapter(new GridAdapter(this, mGridArray));
    }

    protected void setListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellPicked(position);
            }
        });
    }

    /**
     * Marks the cell, runs the action with the cell's intent and tells the listeners.
     */
    public void onCellPicked(int position) {
        // The clicked position is stored directly rather than looked up by value. With duplicate
        // values, the cell the user actually touched stays marked.
        mSeletedItemNumber = position;
        if (mGridArray.get(position) instanceof GridCell) {
            // Calls the base setSelected on purpose. This class's override would recompute the
            // index by value and overwrite the stored position.
            super.setSelected(Integer.valueOf(((GridCell) mGridArray.get(position)).value));
        }
        // Before layout or after releaseLayout there is no grid to redraw. Only the stored
        // position changes then.
        if (mGridView != null) {
            ((GridAdapter) mGridView.getAdapter()).notifyDataSetChanged();
        }
        onAction(makeIntent(position));
        for (PopupEventListener l : (ArrayList<PopupEventListener>) mListeners) {
            if (l instanceof ItemSelectionListener) {
                ((ItemSelectionListener) l).onItemSelected(-1, mId);
            }
        }
    }

    /**
     * An Integer marks the cell whose value it is; other values clear the mark.
     */
    @Override
    public void setSelected(Object value) {
        // The loop does not stop at the first match, so duplicate values mark the last matching
        // cell. A non-Integer value or a missing value leaves -1, which clears the mark.
        int selected = -1;
        if (value instanceof Integer) {
            for (int i = 0; i < mGridArray.size(); i++) {
                if (mGridArray.get(i) instanceof GridCell
                        && ((GridCell) mGridArray.get(i)).value == ((Integer) value).intValue()) {
                    selected = i;
                }
            }
        }
        mSeletedItemNumber = selected;
        // The refresh only happens when the grid holds a GridAdapter, since setAdapter can be
        // overridden to install another kind.
        if (mGridView != null && mGridView.getAdapter() instanceof GridAdapter) {
            ((GridAdapter) mGridView.getAdapter()).notifyDataSetChanged();
        }
        super.setSelected(value);
    }

    @Override
    public View getView() {
        return mGridView;
    }

    @Override
    public boolean isLayouted() {
        return mGridView != null;
    }

    @Override
    public void layout() {
        // The grid is built and wired before super.layout() runs, so getView and isLayouted
        // already report it during that call.
        mGridView = new GridView(mContext);
        mGridView.setNumColumns(mColumns);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setAdapter();
        setListener();
        super.layout();
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        // Clearing the view makes isLayouted false, and the selection methods then skip their
        // redraws.
        mGridView = null;
    }
}
