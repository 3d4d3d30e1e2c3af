/*
 * Builds the pages of a popup that offers preset shape styles. Each style bundles line, fill,
 * gradient and shadow settings with a preview drawable. createPopupView takes the 36 indices from
 * getShapeStyleIndex, cuts them into pages of ITEMCOUNT_A_PAGE, and makes one chooser per page.
 * Each chooser lays its indices out in a three-column GridView; the adapter asks getShapeStyle for
 * the preview image and stores the style index as the item view's id. Touching an item flashes a
 * highlight for 300 ms, and clicking it sends that id under the "shapeStyle" extra to the activity
 * action registered for the chooser's actionId.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.StyleUtils;
import com.tf.thinkdroid.common.widget.IShapeStyle;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.ISubMenuContainer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One page of the chooser. The page is its own content view and holds a single GridView whose
 * height is fixed to fit all of its rows.
 */
public class ShapeStyleChooser extends SweepableView {

    public static final int COLUMN_COUNT = 6;
    /**
     * Six items per page, so the 36 indices from getShapeStyleIndex make exactly six pages, one
     * per tens group. The grid itself uses three columns, not COLUMN_COUNT.
     */
    public static final int ITEMCOUNT_A_PAGE = COLUMN_COUNT * 1;

    /**
     * Spacing in dip between grid rows and columns; the same gap is also added per row when the
     * grid height is computed.
     */
    public static final int ITEM_GAB = 28;

    @Override
    protected View getContentsView() {
        // The chooser itself is the content view, since the grid is added straight into it.
        return this;
    }

    /**
     * Preview image that draws its own press feedback, because the grid's selector is made
     * transparent in the constructor.
     */
    class ShapeStyleItem extends ImageView {
        /**
         * Highlight color, read once when the item is built, from the item's own context.
         */
        private int selectedColor = StyleUtils.getDefaultTextHighlightColor(getContext());

        public ShapeStyleItem(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN starts the flash; every other action falls through
                    // untouched.
                    changeBackgroundDrawable(this);
                    break;
                default:
                    break;
            }
            // The event still goes to the ImageView handling, so the GridView can still report the
            // item click.
            return super.onTouchEvent(event);
        }

        /**
         * Sets the highlight at once, then after 300 ms sets the background back to transparent.
         * TimerTask runs on the Timer's own background thread, so the reset is posted to the
         * activity's handler to change the view on the UI thread. Each press creates a new Timer.
         */
        protected void changeBackgroundDrawable(final View view) {
            view.setBackgroundColor(selectedColor);
            Timer  timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // The item's context must be a TFActivity, or this cast throws a
                    // ClassCastException.
                    TFActivity activity = (TFActivity)getContext();
                    activity.getHandler().post(new Runnable(){
                        public void run() {
                            view.setBackgroundColor(Color.TRANSPARENT);
                        }
                    });
                }
            }, 300);
        }

    }

    /**
     * Maps grid positions to the style indices of one page and builds a preview view for each.
     */
    class GridAdapter extends BaseAdapter {

        private Context context;
        /**
         * Style indices for this page, in display order; the adapter reports one grid cell per
         * entry.
         */
        private int[] items;
        int selectViewIndex;

        private GridAdapter(Context context, int items[]) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // The click listener reads the style from the view id, so getItem and getItemId are
            // not used to identify the choice.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int shapeStyleIndex = items[position];
            // A new item is built on every call; convertView is never reused.
            ShapeStyleItem view = new ShapeStyleItem(context);

            // getShapeStyle returns one shared object, so its values are read right here, before
            // any other call overwrites them.
            IShapeStyle shapeStlye = getShapeStyle(shapeStyleIndex);

            view.setImageDrawable(context.getResources().getDrawable(shapeStlye.getResourceId()));
            // The view id carries the style index, not the position. For example, position 2 on
            // the third page gets id 22, and onItemClick sends that id.
            view.setId(shapeStlye.getShapeStyleIndex());
            
            return view;
        }
    }

    /**
     * Builds the grid for one page. The actionId given here is the one the click listener later
     * looks up on the activity.
     */
    public ShapeStyleChooser(Context context, int actionId, int[] items) {
        super(context);
        GridView gridView = new GridView(context);
        GridAdapter gridAdapter = new GridAdapter(context, items);
        gridView.setAdapter(gridAdapter);

        // Three columns, so a six-item page shows as two rows of three.
        int gridview_itemcolumn_count = 3;
        int gridViewPadding = AndroidUtils.dipToPixel(context, 40);
        // Row height in pixels comes from this one preview drawable, so the grid height is right
        // only while every preview has the same height.
        int gridviewItemSize = context.getResources().getDrawable(R.drawable.shape_style_01_01).getIntrinsicHeight();

        // Side padding is 40 dip. The top padding is half of that on large screens and zero on
        // others.
        gridView.setPadding(gridViewPadding, (AndroidUtils.isLargeScreen(context)? gridViewPadding / 2 : 0), gridViewPadding, 0);
        gridView.setNumColumns(gridview_itemcolumn_count);
        gridView.setGravity(Gravity.CENTER);

        // A transparent selector hides the grid's own highlight, leaving only the ShapeStyleItem
        // flash.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // touch event
        gridView.setOnTouchListener(new FlipperOnTouchListener());

        // element event
        ShapeStyleChooserClickListener listener = new ShapeStyleChooserClickListener(actionId);
        // The listener keeps actionId so that a click runs the action this page was built for.
        gridView.setOnItemClickListener(listener);

        gridView.setVerticalSpacing(AndroidUtils.dipToPixel(context, ITEM_GAB));
        gridView.setHorizontalSpacing(AndroidUtils.dipToPixel(context, ITEM_GAB));


        // rowCount is the item count divided by 3, rounded up: 6 items give 2 rows, and 7 would
        // give 3.
        int rowCount = gridAdapter.getCount() / gridview_itemcolumn_count;
        if (gridAdapter.getCount()%gridview_itemcolumn_count > 0) {
            rowCount += 1; // 나머지가 있으면 줄을 더추가해준다.
        }
        // The height is (item height + gap) times rows, minus 2. For example, a 60 px preview at
        // density 1 gives (60 + 28) * 2 - 2 = 174 px for a six-item page.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (gridviewItemSize+AndroidUtils.dipToPixel(context, ITEM_GAB)) * rowCount - 2);

        addView(gridView, lp);
    }

    /**
     * A single instance shared by all callers. Each call to getShapeStyle rewrites it and returns
     * it again.
     */
    private static final IShapeStyle shapeStyleAttribute = new ShapeStyle();
    /**
     * Fills the shared style object for a style index and returns it. An index with no case keeps
     * every default: width 0, null colors, shadow 0, no gradient, resourceId 0 and index 0.
     */
    public static IShapeStyle getShapeStyle(int shapeStyle) {
        float lineWidth = 0;
        String lineColor = null;
        int shadowStyle = 0;
        boolean fillColorGradient = false;
        // No case changes gradientMode, gradientShadingStyle or gradientVariants, so all three are
        // always written as 0.
        int gradientMode = 0;
        int gradientShadingStyle = 0;
        int gradientVariants = 0;
        int resourceId = 0;
        int shapeStyleIndex = 0;
        String fillColor =null;
        String gradientFillColor2 = null;

        // The index is 10 * group + column, and its drawable is
        // shape_style_0(group+1)_0(column+1). Columns follow the same pattern in every group.
        // Columns 2 to 4 share the same fill pair within a group.
        switch (shapeStyle) {
            // Column 0: solid fill, 1.5 line, shadowStyle -1, no second gradient color.
            case 0:
                lineWidth = 1.5f;
                lineColor = "#172D48";
                shadowStyle = -1;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_01_01;
                shapeStyleIndex = 0;
                fillColor = "#315F97";
                gradientFillColor2 = null;
                break;
            // Column 1: thin 0.75 line with a two-color gradient fill and shadowStyle 14; column 2
            // uses a 1.5 line with a darker fill pair.
            case 1:
                lineWidth = 0.75f;
                lineColor = "#2E5F9A";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_01_02;
                shapeStyleIndex = 1;
                fillColor = "#A9BEE8";
                gradientFillColor2 = "#E8EBF9";
                break;
            case 2:
                lineWidth = 1.5f;
                lineColor = "#2E5F9A";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_01_03;
                shapeStyleIndex = 2;
                fillColor = "#19447A";
                gradientFillColor2 = "#1E5AA3";
                break;
            // Column 3: 2.0 white line over the same gradient fill as column 2.
            case 3:
                lineWidth = 2.f;
                lineColor = "#FFFFFF";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_01_04;
                shapeStyleIndex = 3;
                fillColor = "#19447A";
                gradientFillColor2 = "#1E5AA3";
                break;
            // Column 4: no outline at all (width 0, null color), same gradient fill, shadowStyle
            // 6.
            case 4:
                lineWidth = 0.f;
                lineColor = null;
                shadowStyle = 6;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_01_05;
                shapeStyleIndex = 4;
                fillColor = "#19447A";
                gradientFillColor2 = "#1E5AA3";
                break;
            // Column 5: white solid fill with a 1.5 line and shadowStyle 6.
            case 5:
                lineWidth = 1.5f;
                lineColor = "#2E5F9A";
                shadowStyle = 6;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_01_06;
                shapeStyleIndex = 5;
                fillColor = "#FFFFFF";
                gradientFillColor2 = null;
                break;
            // Groups 1 to 5 repeat the column pattern of group 0 with their own color values.
            case 10:
                lineWidth = 1.5f;
                lineColor = "#5F2727";
                shadowStyle = -1;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_02_01;
                shapeStyleIndex = 10;
                fillColor = "#C75252";
                gradientFillColor2 = null;
                break;
            case 11:
                lineWidth = 0.75f;
                lineColor = "#CA4F4F";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_02_02;
                shapeStyleIndex = 11;
                fillColor = "#FFA1A1";
                gradientFillColor2 = "#FFE4E4";
                break;
            case 12:
                lineWidth = 1.5f;
                lineColor = "#CA4F4F";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_02_03;
                shapeStyleIndex = 12;
                fillColor = "#9F2F2F";
                gradientFillColor2 = "#D53B3B";
                break;
            case 13:
                lineWidth = 2.f;
                lineColor = "#FFFFFF";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_02_04;
                shapeStyleIndex = 13;
                fillColor = "#9F2F2F";
                gradientFillColor2 = "#D53B3B";
                break;
            case 14:
                lineWidth = 0.f;
                lineColor = null;
                shadowStyle = 6;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_02_05;
                shapeStyleIndex = 14;
                fillColor = "#9F2F2F";
                gradientFillColor2 = "#D53B3B";
                break;
            case 15:
                lineWidth = 1.5f;
                lineColor = "#CA4F4F";
                shadowStyle = 6;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_02_06;
                shapeStyleIndex = 15;
                fillColor = "#FFFFFF";
                gradientFillColor2 = null;
                break;
            case 20:
                lineWidth = 1.5f;
                lineColor = "#705315";
                shadowStyle = -1;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_03_01;
                shapeStyleIndex = 20;
                fillColor = "#E9AE2B";
                gradientFillColor2 = null;
                break;
            case 21:
                lineWidth = 0.75f;
                lineColor = "#EEB026";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_03_02;
                shapeStyleIndex = 21;
                fillColor = "#FFDF88";
                gradientFillColor2 = "#FFF5DD";
                break;
            case 22:
                lineWidth = 1.5f;
                lineColor = "#EEB026";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_03_03;
                shapeStyleIndex = 22;
                fillColor = "#C0880A";
                gradientFillColor2 = "#FFB509";
                break;
            case 23:
                lineWidth = 2.f;
                lineColor = "#FFFFFF";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_03_04;
                shapeStyleIndex = 23;
                fillColor = "#C0880A";
                gradientFillColor2 = "#FFB509";
                break;
            case 24:
                lineWidth = 0.f;
                lineColor = null;
                shadowStyle = 6;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_03_05;
                shapeStyleIndex = 24;
                fillColor = "#C0880A";
                gradientFillColor2 = "#FFB509";
                break;
            case 25:
                lineWidth = 1.5f;
                lineColor = "#EEB026";
                shadowStyle = 6;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_03_06;
                shapeStyleIndex = 25;
                fillColor = "#FFFFFF";
                gradientFillColor2 = null;
                break;
            case 30:
                lineWidth = 1.5f;
                lineColor = "#324A1A";
                shadowStyle = -1;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_04_01;
                shapeStyleIndex = 30;
                fillColor = "#699B37";
                gradientFillColor2 = null;
                break;
            case 31:
                lineWidth = 0.75f;
                lineColor = "#699E35";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_04_02;
                shapeStyleIndex = 31;
                fillColor = "#C1EBA9";
                gradientFillColor2 = "#EFF9E8";
                break;
            case 32:
                lineWidth = 1.5f;
                lineColor = "#699E35";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_04_03;
                shapeStyleIndex = 32;
                fillColor = "#4D7D1D";
                gradientFillColor2 = "#66A724";
                break;
            case 33:
                lineWidth = 2.f;
                lineColor = "#FFFFFF";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_04_04;
                shapeStyleIndex = 33;
                fillColor = "#4D7D1D";
                gradientFillColor2 = "#66A724";
                break;
            case 34:
                lineWidth = 0.f;
                lineColor = null;
                shadowStyle = 6;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_04_05;
                shapeStyleIndex = 34;
                fillColor = "#4D7D1D";
                gradientFillColor2 = "#66A724";
                break;
            case 35:
                lineWidth = 1.5f;
                lineColor = "#699E35";
                shadowStyle = 6;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_04_06;
                shapeStyleIndex = 35;
                fillColor = "#FFFFFF";
                gradientFillColor2 = null;
                break;
            case 40:
                lineWidth = 1.5f;
                lineColor = "#194045";
                shadowStyle = -1;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_05_01;
                shapeStyleIndex = 40;
                fillColor = "#358791";
                gradientFillColor2 = null;
                break;
            case 41:
                lineWidth = 0.75f;
                lineColor = "#338993";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_05_02;
                shapeStyleIndex = 41;
                fillColor = "#ACDCE5";
                gradientFillColor2 = "#E8F6F9";
                break;
            case 42:
                lineWidth = 1.5f;
                lineColor = "#338993";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_05_03;
                shapeStyleIndex = 42;
                fillColor = "#1D6B74";
                gradientFillColor2 = "#238F9C";
                break;
            case 43:
                lineWidth = 2.f;
                lineColor = "#FFFFFF";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_05_04;
                shapeStyleIndex = 43;
                fillColor = "#1D6B74";
                gradientFillColor2 = "#238F9C";
                break;
            case 44:
                lineWidth = 0.f;
                lineColor = null;
                shadowStyle = 6;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_05_05;
                shapeStyleIndex = 44;
                fillColor = "#1D6B74";
                gradientFillColor2 = "#238F9C";
                break;
            case 45:
                lineWidth = 1.5f;
                lineColor = "#338993";
                shadowStyle = 6;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_05_06;
                shapeStyleIndex = 45;
                fillColor = "#FFFFFF";
                gradientFillColor2 = null;
                break;
            case 50:
                lineWidth = 1.5f;
                lineColor = "#60294F";
                shadowStyle = -1;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_06_01;
                shapeStyleIndex = 50;
                fillColor = "#CA56A7";
                gradientFillColor2 = null;
                break;
            case 51:
                lineWidth = 0.75f;
                lineColor = "#CD53A8";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_06_02;
                shapeStyleIndex = 51;
                fillColor = "#FFA0E2";
                gradientFillColor2 = "#FFE4F5";
                break;
            case 52:
                lineWidth = 1.5f;
                lineColor = "#CD53A8";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_06_03;
                shapeStyleIndex = 52;
                fillColor = "#A1327F";
                gradientFillColor2 = "#D83FAA";
                break;
            case 53:
                lineWidth = 2.f;
                lineColor = "#FFFFFF";
                shadowStyle = 14;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_06_04;
                shapeStyleIndex = 53;
                fillColor = "#A1327F";
                gradientFillColor2 = "#D83FAA";
                break;
            case 54:
                lineWidth = 0.f;
                lineColor = null;
                shadowStyle = 6;
                fillColorGradient = true;
                resourceId = R.drawable.shape_style_06_05;
                shapeStyleIndex = 54;
                fillColor = "#A1327F";
                gradientFillColor2 = "#D83FAA";
                break;
            case 55:
                lineWidth = 1.5f;
                lineColor = "#CD53A8";
                shadowStyle = 6;
                fillColorGradient = false;
                resourceId = R.drawable.shape_style_06_06;
                shapeStyleIndex = 55;
                fillColor = "#FFFFFF";
                gradientFillColor2 = null;
                break;
        }

        // Every field is written on every call, so nothing from an earlier lookup survives in the
        // shared object.
        shapeStyleAttribute.setFillColor(fillColor);
        shapeStyleAttribute.setGradientFillColor2(gradientFillColor2);
        shapeStyleAttribute.setFillColorGradient(fillColorGradient);
        shapeStyleAttribute.setGradientMode(gradientMode);
        shapeStyleAttribute.setGradientShadingStyle(gradientShadingStyle);
        shapeStyleAttribute.setGradientVariants(gradientVariants);
        shapeStyleAttribute.setLineColor(lineColor);
        shapeStyleAttribute.setLineWidth(lineWidth);
        shapeStyleAttribute.setResourceId(resourceId);
        shapeStyleAttribute.setShadowStyle(shadowStyle);
        shapeStyleAttribute.setShapeStyleIndex(shapeStyleIndex);

        // The same object comes back each time, so a caller that keeps it sees the values change
        // on the next call.
        return shapeStyleAttribute;
    }

    /**
     * A new array on each call. The order matters: createPopupView cuts it into runs of six, so
     * each page holds exactly one tens group.
     */
    public static int[] getShapeStyleIndex() {
        return new int[] {
                0, 1, 2, 3, 4, 5,
                10, 11, 12, 13, 14, 15,
                20, 21, 22, 23, 24, 25,
                30, 31, 32, 33, 34, 35,
                40, 41, 42, 43, 44, 45,
                50, 51, 52, 53, 54, 55,};
    }
   

    public static ArrayList<View> createPopupView(Context context, int actionId) {
        int[] item = getShapeStyleIndex();
        ArrayList<View> list = new ArrayList<View>();

        // Page size is taken from ITEMCOUNT_A_PAGE, so changing that constant regroups the pages.
        int itemCountAPage = ITEMCOUNT_A_PAGE;

        // 36 / 6 gives 6 full pages.
        int pageCount = item.length/itemCountAPage;
        int inx = 0;

        // One extra page is added only when the count leaves a remainder; with 36 items rest is 0.
        int rest = item.length%itemCountAPage > 0 ? 1 : 0;
        for (int i=0; i<pageCount+rest; i++) {
            // Each page array has a fixed length. Any slot left unfilled on a short last page
            // stays 0, which getShapeStyle maps to style 0.
            int[] type = new int[itemCountAPage];
            for (int j=0; j<itemCountAPage; j++) {
                type[j]=item[inx++];
                // The check comes after the copy, so the loop stops right after the last source
                // item. With 36 items this happens only at the final slot of the sixth page.
                if(inx >= item.length){
                    break;
                }
            }
            ShapeStyleChooser container = new ShapeStyleChooser(context, actionId, type);
            // Each page is tagged with the localized shape_style string under key 222222222.
            container.setTag(222222222, context.getResources().getString(R.string.shape_style));
            list.add(container);
        }
        return list;
    }

    /**
     * Turns a grid click into a run of the activity action registered for actionId.
     */
    private final class ShapeStyleChooserClickListener implements AdapterView.OnItemClickListener {
        private final int actionId;
        
        private ShapeStyleChooserClickListener(int actionId){
            this.actionId = actionId;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            // The chooser's context must be a TFActivity whose action bar manager is an
            // IActionbarManager, or these casts throw.
            TFActivity activity = (TFActivity) getContext();
            
            ISubMenuContainer container = ((IActionbarManager) activity.getActionbarManager()).getSubContainer();
            // The sub-menu container is reset to its initial depth and kept open before the action
            // runs.
            container.initDepth();
            container.setSubmenuClosable(false); // 미리 닫아버리면 안됨..
            TFAction.Extras extras = new TFAction.Extras();
            Intent intent = new Intent();

            // The view id was set to the style index in getView, so the action gets the style
            // index, not the grid position.
            intent.putExtra("shapeStyle", view.getId());
            TFAction.setExtraIntent(extras, intent);
            TFAction.setExtraResultCode(extras, Activity.RESULT_OK);
            // The action is looked up by the id given at construction and run with the intent and
            // RESULT_OK packed into the extras.
            ViewAction action = activity.getAction(actionId);
            action.action(extras);
        }
    }
}
