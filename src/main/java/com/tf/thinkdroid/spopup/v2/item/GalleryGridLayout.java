/*
 * Builds the vertical gallery panel for a GalleryItem. Two caller-supplied two-column GridViews
 * share the weighted upper area, and a divider and a bottom bar follow them. The bottom bar holds
 * two FrameLayouts of thumbnail height. The primary one has an IconButtonItem for each action id
 * of the item that is not -1, and the secondary one has a single cancel ShowTextAction, which is
 * also stored in item.itemHolder.cancelItem. After construction the left grid and primary panel
 * are visible and the right grid and secondary panel are GONE. Each static show* helper makes one
 * member of a pair visible and hides the other.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

final class GalleryGridLayout extends LinearLayout {

    // ===============================================================================
    // Instance
    // ===============================================================================

    final GalleryItem item;
    /**
     * The null initializers are always overwritten by the constructor with the grids passed in.
     */
    GridView leftGrid = null;
    GridView rightGrid = null;
    FrameLayout secondaryPanel;
    FrameLayout primaryPanel;

    // ===============================================================================
    // Constructor
    // ===============================================================================

    public GalleryGridLayout(GalleryItem item, Context con, GridView leftGrid, GridView rightGrid) {
        super(con);
        this.item = item;
        this.leftGrid = leftGrid;
        this.rightGrid = rightGrid;

        Resources res = getResources();

        int galleryGridItemSize = res.getDimensionPixelSize(R.dimen.mspopup_gallery_grid_item_width);
        int galleryGirdPadding = res.getDimensionPixelSize(R.dimen.mspopup_gallery_grid_padding);
        int galleryGirdSpacing = res.getDimensionPixelSize(R.dimen.mspopup_gallery_grid_spacing);
        int galleryDividerSize = res.getDimensionPixelSize(R.dimen.mspopmenu_gallery_seperator_margin);
        int galleryDividerColor = res.getColor(R.color.style_gallery_divider_color);
        int galleryThumnailSize = res.getDimensionPixelSize(R.dimen.mspopup_gallery_grid_view_height);

        // Children are added top to bottom: left grid, right grid, divider, then the bottom bar.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A LinearLayout defaults to horizontal orientation, so the primary and secondary panels
        // sit side by side in this bar, but only one of them is visible at a time.
        LinearLayout layout = new LinearLayout(item.mContext);

        // top 2nd bar
        primaryPanel = new FrameLayout(item.mContext);
        primaryPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, galleryThumnailSize));
        LinearLayout bottomBarLayout = new LinearLayout(item.mContext);
        bottomBarLayout.setGravity(Gravity.CENTER);

        // With a weightSum of 1, each IconButtonItem's weight of 1/buttonCount reads as a fraction
        // of the bar's width, and the centered gravity places any unused width evenly on both
        // sides.
        bottomBarLayout.setWeightSum(1);
        // An action id of -1 means the item has no such action and its button is skipped. The bar
        // can therefore hold zero to four buttons, added in the order stretch, rotate, flip
        // horizontal, flip vertical.
        if (item.stretchActionId != -1) {
            String description = res.getString(R.string.mspopup_long_press_allow_streching);
            IconButtonItem stretchCrop = new IconButtonItem(item, item.mContext, R.drawable.gallery_btn_adjust_normal, item.stretchActionId, description);
            // layout() has to run before getView(), because the button's view is built there.
            stretchCrop.layout();
            bottomBarLayout.addView(stretchCrop.getView());
        }

        if (item.rotateActionId != -1) {
            String description = res.getString(R.string.mspopup_long_press_allow_rotation);
            IconButtonItem rotate = new IconButtonItem(item, item.mContext, R.drawable.gallery_btn_rotate_normal, item.rotateActionId, description);
            rotate.layout();
            bottomBarLayout.addView(rotate.getView());
        }

        if (item.flipXActionId != -1) {
            String description = res.getString(R.string.mspopup_long_press_flip_horizontally);
            IconButtonItem flipX = new IconButtonItem(item, item.mContext, R.drawable.gallery_btn_flip_x_normal, item.flipXActionId, description);
            flipX.layout();
            bottomBarLayout.addView(flipX.getView());
        }

        if (item.flipYActionId != -1) {
            String description = res.getString(R.string.mspopup_long_press_flip_vertically);
            IconButtonItem flipY = new IconButtonItem(item, item.mContext, R.drawable.gallery_btn_flip_y_normal, item.flipYActionId, description);
            flipY.layout();
            bottomBarLayout.addView(flipY.getView());
        }

        primaryPanel.addView(bottomBarLayout);

        layout.addView(primaryPanel);

        secondaryPanel = new FrameLayout(item.mContext);
        secondaryPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, galleryThumnailSize));

        // top 2nd bar
        LinearLayout okcancellayout = new LinearLayout(item.mContext);
        okcancellayout.setGravity(Gravity.CENTER);

        ShowTextAction textActionItem = new ShowTextAction(item, item.mContext, R.drawable.gallery_shape_cancel_normal, -1, res.getString(R.string.mspopup_long_press_cancel_shape));
        textActionItem.layout();
        // Storing the cancel item on itemHolder makes it reachable from outside this layout once
        // construction ends.
        item.itemHolder.cancelItem = textActionItem;
        okcancellayout.addView(textActionItem.getView());

        secondaryPanel.addView(okcancellayout);

        layout.addView(secondaryPanel);

        // The secondary panel starts hidden, so the bar first shows the action buttons until
        // showSecondaryPanel swaps the two.
        secondaryPanel.setVisibility(View.GONE);


        // bottom divider
        View dividerView2 = new View(item.mContext);
        // The divider is a plain View painted in the divider color; its height is
        // galleryDividerSize, with weight 0.
        dividerView2.setBackgroundColor(galleryDividerColor);

        this.leftGrid.setGravity(Gravity.CENTER);
        this.leftGrid.setNumColumns(2);
        // STRETCH_COLUMN_WIDTH widens the two columns beyond galleryGridItemSize to fill whatever
        // width the grid has.
        this.leftGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        this.leftGrid.setColumnWidth(galleryGridItemSize);
        // The left grid gets only top padding and no vertical spacing, while the right grid gets
        // top and bottom padding plus vertical spacing.
        this.leftGrid.setPaddingRelative(0, galleryGirdPadding, 0, 0);
        this.leftGrid.setSelector(new ColorDrawable(res.getColor(2131427491)));

        this.rightGrid.setGravity(Gravity.CENTER);
        this.rightGrid.setNumColumns(2);
        this.rightGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        this.rightGrid.setColumnWidth(galleryGridItemSize);
        this.rightGrid.setVerticalSpacing(galleryGirdSpacing);
        this.rightGrid.setPaddingRelative(0, galleryGirdPadding, 0, galleryGirdPadding);
        this.rightGrid.setSelector(new ColorDrawable(res.getColor(2131427491)));
        // The right grid starts GONE and appears only through showRightGrid.
        this.rightGrid.setVisibility(GONE);

        // grids
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        dividerParam.gravity = Gravity.CENTER;

        // Both grids share the weight-1 params, while the divider and the bottom bar have weight
        // 0. A GONE view takes no space, so the one visible grid gets all the height left over
        // after the divider and the wrapped bottom bar.
        this.addView(this.leftGrid, dividerParam);
        this.addView(this.rightGrid, dividerParam);
        this.addView(dividerView2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, galleryDividerSize, 0));
        this.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
    }

    // ===============================================================================
    // Panel and Grid Switching
    // ===============================================================================

    // hides the button bar and shows the cancel bar
    static void showSecondaryPanel(GalleryGridLayout layout) {
        layout.primaryPanel.setVisibility(View.GONE);
        layout.secondaryPanel.setVisibility(View.VISIBLE);
    }

    // hides the left grid and shows the right grid
    static void showRightGrid(GalleryGridLayout layout) {
        layout.leftGrid.setVisibility(View.GONE);
        layout.rightGrid.setVisibility(View.VISIBLE);
    }

    // shows the button bar and hides the cancel bar
    static void showPrimaryPanel(GalleryGridLayout layout) {
        layout.primaryPanel.setVisibility(View.VISIBLE);
        layout.secondaryPanel.setVisibility(View.GONE);
    }

    // shows the left grid and hides the right grid
    static void showLeftGrid(GalleryGridLayout layout) {
        layout.leftGrid.setVisibility(View.VISIBLE);
        layout.rightGrid.setVisibility(View.GONE);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Returns false to report that no accessibility action was performed, without passing the
        // request to the superclass.
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
