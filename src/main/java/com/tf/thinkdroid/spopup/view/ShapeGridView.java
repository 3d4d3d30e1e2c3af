/*
 * A four-column grid of shape icons that turns a tap into an action request. Each ShapeType pairs
 * a drawable with a shape index. The adapter makes one 50dp icon per list entry and stores that
 * index as the view's id. The click listener reads the id back and sends it as the SHAPE_TYPE
 * extra in an Intent, together with the stored action id, through ActionPerformer. The grid's
 * height is fixed from the row count, so every icon is laid out at once.
 */
package com.tf.thinkdroid.spopup.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.spopup.ActionPerformer;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.ArrayList;

/**
 * 
 * ShapeGridView display Diagram Data
 * 
 */
public class ShapeGridView extends LinearLayout {
    /**
     * Intent extra key under which the tapped shape's index is sent.
     */
    public static final String SHAPE_TYPE = "shapeType";
    /**
     * Matches the enum's grouping, where the drawables run page1 to page4 with 16 icons in each.
     */
    public static final int ITEMCOUNT_A_PAGE = 16;
    public static final int COLUMN_COUNT = 4;

    private GridView colorGridItems;
    private GridAdapter gridAdapter;
    private int actionId;

    /**
     * Setting actionId after initGridItem works because the listener only reads it when a click
     * happens.
     */
    public ShapeGridView(Context context, ArrayList<ShapeType> type, int actionId) {
        super(context);
        initGridItem(context, type);
        this.actionId = actionId;
    }

    /**
     * Returns this view, which holds the shape grid.
     * 
     * @return this view.
     */
    protected View getContentsView() {
        // Returns this view itself, since the grid is added directly to it.
        return this;
    }

    /**
     * make grid view of diagram.
     * 
     * @param context get a context.
     * @param shapeType diagram type array.
     */
    private void initGridItem(Context context, ArrayList<ShapeType> shapeType) {
        gridAdapter = new GridAdapter(context, shapeType);

        colorGridItems = new GridView(context);

        colorGridItems.setAdapter(gridAdapter);
        colorGridItems.setOnItemClickListener(new GridOnItemClickListener());

        // set padding
        colorGridItems.setPadding(0, 0, 0, SPopupUIStateUtils.dipToPixel(context, 30));

        // Also the divisor in the row count below, so the computed height follows any change made
        // here.
        colorGridItems.setNumColumns(COLUMN_COUNT);

        // set spacing between row and column
        colorGridItems.setVerticalSpacing(5);
        colorGridItems.setHorizontalSpacing(5);
        colorGridItems.setGravity(Gravity.CENTER);

        // The drawable's color is fully transparent, and setAlpha(255) keeps it transparent, so
        // the grid's default selection highlight is hidden and the only highlight is the one
        // ShapeItem draws on touch.
        ColorDrawable selected = new ColorDrawable(0);
        selected.setAlpha(255);
        colorGridItems.setSelector(selected);

        // Ceiling division: 18 items give 18 / 4 = 4 with a remainder of 2, so 5 rows.
        int row = gridAdapter.getCount() / COLUMN_COUNT;

        if (gridAdapter.getCount() % COLUMN_COUNT > 0)
            row++;

        // Each row is one 50dp item plus 5px vertical spacing.
        int gvHeight = row * (SPopupUIStateUtils.dipToPixel(context, 50) + 5);

        // Fixed to the computed row height, with the 5 px matching the vertical spacing. At
        // density 1.5, 5 rows take 5 × (75 + 5) = 400 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                gvHeight);
        addView(colorGridItems, params);
    }

    /**
     * enum of shape type.
     * 
     */
    public static enum ShapeType {
        /**
         * Each constant's second argument becomes the view id and is sent as the SHAPE_TYPE extra
         * unchanged. Its order is independent of the drawable order.
         */
        SHAPE0(R.drawable.drawing_ic_page1_1, 20), SHAPE1(R.drawable.drawing_ic_page1_2, 0x40000014), SHAPE2(
                R.drawable.drawing_ic_page1_3, 0xC0000014), SHAPE3(R.drawable.drawing_ic_page1_4, 1), SHAPE4(
                R.drawable.drawing_ic_page1_5, 7), SHAPE5(R.drawable.drawing_ic_page1_6, 8), SHAPE6(
                R.drawable.drawing_ic_page1_7, 4), SHAPE7(R.drawable.drawing_ic_page1_8, 2), SHAPE8(
                R.drawable.drawing_ic_page1_9, 9), SHAPE9(R.drawable.drawing_ic_page1_10, 5), SHAPE10(
                R.drawable.drawing_ic_page1_11, 6), SHAPE11(R.drawable.drawing_ic_page1_12, 3), SHAPE12(
                R.drawable.drawing_ic_page1_13, 10), SHAPE13(R.drawable.drawing_ic_page1_14, 11), SHAPE14(
                R.drawable.drawing_ic_page1_15, 56), SHAPE15(R.drawable.drawing_ic_page1_16, 22), SHAPE16(
                R.drawable.drawing_ic_page2_1, 16), SHAPE17(R.drawable.drawing_ic_page2_2, 84), SHAPE18(
                R.drawable.drawing_ic_page2_3, 65), SHAPE19(R.drawable.drawing_ic_page2_4, 96), SHAPE20(
                R.drawable.drawing_ic_page2_5, 23), SHAPE21(R.drawable.drawing_ic_page2_6, 57), SHAPE22(
                R.drawable.drawing_ic_page2_7, 95), SHAPE23(R.drawable.drawing_ic_page2_8, 74), SHAPE24(
                R.drawable.drawing_ic_page2_9, 73), SHAPE25(R.drawable.drawing_ic_page2_10, 183), SHAPE26(
                R.drawable.drawing_ic_page2_11, 184), SHAPE27(R.drawable.drawing_ic_page2_12, 12), SHAPE28(
                R.drawable.drawing_ic_page2_13, 19), SHAPE29(R.drawable.drawing_ic_page2_14, 185), SHAPE30(
                R.drawable.drawing_ic_page2_15, 186), SHAPE31(R.drawable.drawing_ic_page2_16, 21), SHAPE32(
                R.drawable.drawing_ic_page3_1, 85), SHAPE33(R.drawable.drawing_ic_page3_2, 86), SHAPE34(
                R.drawable.drawing_ic_page3_3, 87), SHAPE35(R.drawable.drawing_ic_page3_4, 88), SHAPE36(
                R.drawable.drawing_ic_page3_5, 13), SHAPE37(R.drawable.drawing_ic_page3_6, 66), SHAPE38(
                R.drawable.drawing_ic_page3_7, 68), SHAPE39(R.drawable.drawing_ic_page3_8, 67), SHAPE40(
                R.drawable.drawing_ic_page3_9, 69), SHAPE41(R.drawable.drawing_ic_page3_10, 70), SHAPE42(
                R.drawable.drawing_ic_page3_11, 76), SHAPE43(R.drawable.drawing_ic_page3_12, 182), SHAPE44(
                R.drawable.drawing_ic_page3_13, 91), SHAPE45(R.drawable.drawing_ic_page3_14, 101), SHAPE46(
                R.drawable.drawing_ic_page3_15, 89), SHAPE47(R.drawable.drawing_ic_page3_16, 90), SHAPE48(
                R.drawable.drawing_ic_page4_1, 102), SHAPE49(R.drawable.drawing_ic_page4_2, 103), SHAPE50(
                R.drawable.drawing_ic_page4_3, 104), SHAPE51(R.drawable.drawing_ic_page4_4, 105), SHAPE52(
                R.drawable.drawing_ic_page4_5, 93), SHAPE53(R.drawable.drawing_ic_page4_6, 94), SHAPE54(
                R.drawable.drawing_ic_page4_7, 15), SHAPE55(R.drawable.drawing_ic_page4_8, 55), SHAPE56(
                R.drawable.drawing_ic_page4_9, 78), SHAPE57(R.drawable.drawing_ic_page4_10, 77), SHAPE58(
                R.drawable.drawing_ic_page4_11, 79), SHAPE59(R.drawable.drawing_ic_page4_12, 80), SHAPE60(
                R.drawable.drawing_ic_page4_13, 81), SHAPE61(R.drawable.drawing_ic_page4_14, 82), SHAPE62(
                R.drawable.drawing_ic_page4_15, 83), SHAPE63(R.drawable.drawing_ic_page4_16, 99);

        /**
         * Drawable resource shown as the grid icon.
         */
        final int resourceId;
        /**
         * Value sent to the action, not the position in the grid.
         */
        final int shapeIndex;

        ShapeType(int id, int index) {
            this.resourceId = id;
            this.shapeIndex = index;
        }
    }

    /**
     * GridAdapter manage for diagram.
     * 
     */
    class GridAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<ShapeType> type;

        /**
         * @param context get a data from context.
         * @param type diagram type array.
         */
        public GridAdapter(Context context, ArrayList<ShapeType> type) {
            mContext = context;
            this.type = type;
        }

        public int getCount() {
            return this.type.size();
        }

        /**
         * The grid's click path needs neither the item nor its id, because the shape index travels
         * as the view id.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new ShapeItem is built on every call, and convertView is ignored.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ShapeType item = type.get(position);
            ShapeItem shapeItem = new ShapeItem(mContext);
            shapeItem.setImageDrawable(mContext.getResources().getDrawable(item.resourceId));
            // This id is what GridOnItemClickListener reads back with v.getId().
            shapeItem.setId(item.shapeIndex);
            int size = SPopupUIStateUtils.dipToPixel(this.mContext, 50);

            // A 50dp square, the same item size used in the grid height calculation.
            shapeItem.setLayoutParams(new GridView.LayoutParams(size, size));

            return shapeItem;
        }

        class ShapeItem extends ImageView {

            /**
             * The highlight gradient is picked once per item, with a different color pair on large
             * screens.
             */
            private GradientDrawable selectedColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    AndroidUtils.isLargeScreen(mContext) ? new int[] { 0xFF4284C5, 0xFF86CFE8 } : new int[] {
                            0xFF328BD9, 0xFF74CDF9 });

            public ShapeItem(Context context) {
                super(context);

            }

            /**
             * Only ACTION_DOWN is acted on, by setting the highlight background. Every event is
             * still passed to ImageView, whose result is returned.
             */
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    doDown();

                    break;
                default:
                    break;
                }

                return super.onTouchEvent(event);
            }

            private void doDown() {
                setBackgroundDrawable(selectedColor);
            }

            private void doUp() {
                setBackgroundDrawable(null);
            }
        }
    }

    /**
     * GridOnItemClickListener performs the action with the clicked shape type.
     * 
     */
    class GridOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Every tap builds a fresh Intent that carries only the tapped shape index.
         */
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra(SHAPE_TYPE, v.getId());

            // The grid's context must be an Activity for this cast and the action dispatch.
            Activity activity = (Activity) getContext();
            ActionPerformer.performActionWithExtras(activity, actionId, intent);
        }
    }
}
