/*
 * Builds a popup holding a three-column grid of table style cells that can be swept like its
 * parent popup. The adapter fills the grid from the given data, and a click listener handles taps
 * on a cell; both are given this chooser, so they can read its cell sizes, style ids and current
 * index. The grid's height is set from its row count rather than left to wrap.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.popup.SweepableTouchListener;
import com.tf.thinkdroid.common.widget.popup.SweepableView;

import java.util.ArrayList;

/**
 * This is the style chooser for table.
 * 
 */
public class TableStyleChooser extends SweepableView {
    
    private final int sidePadding = (int)DensityUtils.dpToPx(10);
    private final int topPadding = (int)DensityUtils.dpToPx(0);
    private final int bottomPadding = (int)DensityUtils.dpToPx(7);
    
    /**
     * Set once in the constructor, from the screen density.
     */
    final int cellWidth;
    final int cellHeight;
    final int cellMarginX;
    final int cellMarginY;
    final int itemWidth;
    final int itemHeight;
    
    private final int backgroundColor = 0xFFE08227;
    
    private GridView gridView;
    
    TableStyleIDList styleIds = null;
    TableStyleAdapter adapter = null;
    /**
     * Position of the current style, starting at initPosition.
     */
    int styleIndex;

    public TableStyleChooser(Context context, ArrayList data, int initPosition, TableStyleIDList styleIds) {
        super(context);
        
        boolean isXHdpi = DeviceUtils.isXHighDpi(context);
        // Cells are larger on extra-high-density screens, and the sizes are given in dp and turned
        // into pixels.
        this.cellWidth = isXHdpi ? (int) DensityUtils.dpToPx(103) : (int) DensityUtils.dpToPx(69);
        this.cellHeight = isXHdpi ? (int) DensityUtils.dpToPx(77) : (int) DensityUtils.dpToPx(51);
        this.cellMarginX = (int) DensityUtils.dpToPx(7);
        this.cellMarginY = (int) DensityUtils.dpToPx(7);
        // Each item is its cell plus a margin on both sides; for example, a 69dp cell gives 69 +
        // 2*7 = 83dp.
        this.itemWidth = cellWidth + cellMarginX*2;
        this.itemHeight = cellHeight + cellMarginY*2;
        
        styleIndex = initPosition;
        
        Context ctx = getContext();
        adapter = new TableStyleAdapter(this, ctx, data);
        gridView = new GridView(ctx);
        gridView.setAdapter(adapter);
        gridView.setOnTouchListener(new SweepableTouchListener(this));
        gridView.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
        gridView.setNumColumns(3);
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(new TableStyleClickListener(this));
        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        // The row count is the item count divided by three, rounded up: 7 styles give 2 + 1 = 3
        // rows.
        int rowCount = adapter.getCount() / 3;
        if (adapter.getCount() % 3 > 0) {
            rowCount++;
        }
        
        // The height is the top and bottom padding plus one item height for each row.
        addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomPadding + topPadding + rowCount * itemHeight));
        this.styleIds = styleIds;
    }

    @Override
    protected View getContentsView() {
        return this;
    }

}
