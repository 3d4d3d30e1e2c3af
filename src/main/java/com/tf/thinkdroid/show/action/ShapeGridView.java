/*
 * Shows a list of shape icons as a four-column grid inside a sweepable popup page. GridAdapter
 * makes one ShapeItem per ShapeType and sets its view id and item id to the shape index. A tap
 * hands the tapped view to InsertAutoShapeAction.executeAction, unless the popup manager reports
 * it is sliding. The grid's height is fixed up front to hold every row of the given list.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.widget.popup.SweepableView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.ArrayList;

/**
 * 도형 목록 GridView
 */
class ShapeGridView extends SweepableView {
    // constants ---------------------------------------------------------------
    public static final int COLUMN_COUNT = 4;
    public static final int ITEMCOUNT_A_PAGE = 16;

    // fields ------------------------------------------------------------------
    private GridView colorGridItems;
    private GridAdapter gridAdapter;
    /**
     * The action that receives the tapped cell view.
     */
    final InsertAutoShapeAction insertAutoShapeAction;
    
    // constructors ------------------------------------------------------------
    public ShapeGridView(InsertAutoShapeAction insertAutoShapeAction, Context context, ArrayList<ShapeType> list) {
        super(context);
        this.insertAutoShapeAction = insertAutoShapeAction;
        initGridItem(context, list);
    }
    
    // methods -----------------------------------------------------------------
    @Override
    protected View getContentsView() {
        // The grid is added as a child of this view, so the view itself is the content.
        return this;
    }

    private void initGridItem(Context context, ArrayList<ShapeType> list) {
        // The row height of 50dp matches the cell size set in GridAdapter.getView.
        final int height      = SPopupUIStateUtils.dipToPixel(context, 50);
        
        gridAdapter = new GridAdapter(this, context, list);
        
        colorGridItems = new GridView(context);
        colorGridItems.setAdapter(gridAdapter);
        colorGridItems.setOnItemClickListener(new GridOnItemClickListener());
        // Forwarding the grid's touches to the flipper listener lets a swipe that starts on a cell
        // turn the page.
        colorGridItems.setOnTouchListener(new SweepableView.FlipperOnTouchListener());
        colorGridItems.setPadding(0, 0, 0, 0);

        colorGridItems.setNumColumns(COLUMN_COUNT);
        
        colorGridItems.setVerticalSpacing(5);
        colorGridItems.setHorizontalSpacing(5);
        
        colorGridItems.setGravity(Gravity.CENTER);
        
        // A transparent selector hides the grid's own highlight, and ShapeItem flashes its own
        // background on press instead.
        ColorDrawable selector = new ColorDrawable(Color.TRANSPARENT);
        selector.setAlpha(255);
        colorGridItems.setSelector(selector);
        
        // Rows are rounded up: 14 shapes give 14 / 4 = 3 with remainder 2, so 4 rows.
        int rowCount = gridAdapter.getCount() / COLUMN_COUNT;
        if(gridAdapter.getCount() % COLUMN_COUNT > 0)
        	rowCount += 1;
        
        // Each row counts its cell height plus the 5 px vertical spacing; 4 rows of 50dp give 4 *
        // (px(50dp) + 5).
        final int gridViewHeight = rowCount * (height+5);
                
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, gridViewHeight);
        addView(colorGridItems, lp);
    }

    // 내부 클래스 -------------------------------------------------------------

    /**
     * The shapes of one page of the grid: each cell shows the shape's icon, and its view id is the
     * shape index that InsertAutoShapeAction reads when the cell is tapped.
     */
    static class GridAdapter extends BaseAdapter {
        private final ShapeGridView owner;
        private final Context context;
        private final ArrayList<ShapeType> types;

        GridAdapter(ShapeGridView owner, Context context, ArrayList<ShapeType> types) {
            this.owner = owner;
            this.context = context;
            this.types = types;
        }

        public int getCount() {
            return types.size();
        }

        public Object getItem(int position) {
            return types.get(position);
        }

        public long getItemId(int position) {
            // The item id is the shape index, the same value set as the view id.
            return types.get(position).shapeIndex;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ShapeType type = types.get(position);
            // A new ShapeItem is built on each call, with its icon and its id set to the shape
            // index.
            ShapeItem item = new ShapeItem(context);
            item.setImageResource(type.resourceId);
            item.setId(type.shapeIndex);
            int size = SPopupUIStateUtils.dipToPixel(context, 50);
            item.setLayoutParams(new GridView.LayoutParams(size, size));
            return item;
        }
    }

    class GridOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The view's context must be a ShowActivity for this cast to succeed.
            final ShowActivity showActivity = (ShowActivity) getContext();
            
            // Taps that land while the popup is sliding are dropped, so a swipe does not also
            // insert a shape.
            if (showActivity.getSPopupManager().isSliding()) {
                return;}
            insertAutoShapeAction.executeAction(view);
        }
    }
}
