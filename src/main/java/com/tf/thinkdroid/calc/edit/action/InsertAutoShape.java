/*
 * Inserts an auto shape picked from a paged grid of shape icons in the popup. The first run, with
 * neither an intent nor a result code in the extras, builds pages of up to 16 icons, registers
 * them once as a sub-depth tab, and shows them while keeping the popup open. Tapping an icon
 * stores the icon view's id, which is its shape index, in an intent and reruns the action with
 * RESULT_OK. That makes the drawing delegator insert the shape, returns focus to the book view and
 * hides the popup content. A shared gradient highlights a touched icon for 300 ms.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.popup.SweepableView;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class InsertAutoShape extends CalcEditorAction {
    
    private static final String SHAPE_TYPE = "shapeType";
    
    /**
     * Built on the first constructor call and shared by every ShapeItem; the colour pair depends
     * on whether the screen is large.
     */
    private static GradientDrawable SELECT_GRADIENET_DRAWABLE = null;
    
    public InsertAutoShape(TFActivity activity, int actionID) {
        super(activity, actionID);
        
        if (SELECT_GRADIENET_DRAWABLE == null) {
            SELECT_GRADIENET_DRAWABLE = new GradientDrawable(
                                             GradientDrawable.Orientation.TOP_BOTTOM,
                                             AndroidUtils.isLargeScreen(activity) ? 
                                                 new int[] { -12417851, -7942168 } : 
                                                 new int[] { -13464615, -9122311 });
        }
    }

    protected void doIt(Extras extras) {
        Intent data = getExtraIntent(extras);
        Integer resultCode = getExtraResultCode(extras);
        
        // No intent and no result code means the action was invoked to show the picker, so the
        // popup has to stay open.
        if (data == null && resultCode == null) {
            showContent();
            setExtraClosePopup(extras, false);
        } else if (data != null && resultCode != null && resultCode == Activity.RESULT_OK) {
            CalcEditorActivity activity = getActivity();
            // -1 is passed on if the intent lacks the shape type.
            int shapeType = data.getIntExtra(SHAPE_TYPE, -1);
            
            activity.getDrawingActionDelegator().doInsertAutoShape(shapeType);
            
            // 도형이 삽입되고 나서는 bookView 에 focus 가 가 있도록 한다.
            activity.getEditorBookView().requestFocus();
            
            ISPopupManager spopupManager = activity.getSPopupManager();

            if (spopupManager.isShowSPopupContent()) {
                spopupManager.hideSPopupContent();
            }
        }
    }

    private void showContent() {
        ArrayList<View> contents = createPopupView(ShapeType.values());
        handleSPopupInsertShapeView(contents);
    }
    
    private void handleSPopupInsertShapeView(ArrayList<View> contents) {
        ISPopupManager manager = getActivity().getSPopupManager();
        int contentId = getActionID();
        // Content is created only when the tab lacks it, so later invocations reuse the existing
        // pages.
        if (manager.getTabView(R.id.calc_act_image_menu).getContentView(R.string.insert_shape) == null) {
            manager.createSubDepthTabView(contentId, 0, getActivity().getResources().getString(R.string.insert_shape), contents);
        }
        manager.changeContent(contentId);
    }

    /**
     * Returns selectable popup-window view for all types of shape.
     */
    private ArrayList<View> createPopupView(ShapeType[] item) {
        ArrayList<View> list = new ArrayList<View>();

        int shapeIndex = 0;
        // Page count is items over 16 rounded up: for example, 37 shapes give 2 full pages plus
        // one holding the remaining 5, three in all.
        int itemCount = item.length / ShapeGridView.ITEMCOUNT_A_PAGE;
        int rest = item.length % ShapeGridView.ITEMCOUNT_A_PAGE;

        if (rest > 0) {
            itemCount += 1;
        }

        for (int i = 0; i < itemCount; i++) {
            ArrayList<ShapeType> type = new ArrayList<ShapeType>();

            j:
            for (int j = 0; j < ShapeGridView.ITEMCOUNT_A_PAGE; j++) {
                type.add(item[shapeIndex++]);

                // Ends the last page once every shape is used, so shapeIndex never runs past the
                // array.
                if (shapeIndex >= item.length) {
                    break j;
                }
            }

            ShapeGridView container = new ShapeGridView(getActivity(), type);
            // Each page is tagged with the popup title string under a fixed key.
            container.setTag(222222222, getActivity().getResources().getString(R.string.insert_shape));
            list.add(container);
        }

        return list;
    }

    /**
     * clicked listener for shape-type view.
     */
    class GridOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The view's id holds the shape index set in getView, which executeAction reads.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            executeAction(view);
        }
    }

    class GridAdapter extends BaseAdapter {

        private Context mContext;

        private ArrayList<ShapeType> type;

        public GridAdapter(Context context, ArrayList<ShapeType> type) {
            mContext = context;
            this.type = type;
        }

        @Override
        public int getCount() {
            return type.size();
        }

        @Override
        public Object getItem(int position) {
            // getView looks items up by position itself, so no item object or id is offered.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a fresh 50 dip square ShapeItem on every call rather than reusing convertView,
         * and gives it the shape index as its id.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ShapeType shapeType = type.get(position);
            ImageView holder = new ShapeItem(mContext);

            holder.setImageDrawable(mContext.getResources().getDrawable(shapeType.resourceId));
            holder.setId(shapeType.shapeIndex);

            int holderSize = SPopupUIStateUtils.dipToPixel(mContext, 50);

            convertView = holder;
            convertView.setLayoutParams(new GridView.LayoutParams(holderSize, holderSize));

            return convertView;
        }

        class ShapeItem extends ImageView {
            private GradientDrawable selectedColor = SELECT_GRADIENET_DRAWABLE;
             
            public ShapeItem(Context context) {
                super(context);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int action = event.getAction();

                switch (action)  {
                    case MotionEvent.ACTION_DOWN:
                        changeBackgroundDrawable(this);
                        break;
                }

                return super.onTouchEvent(event);
            }

            /**
             * Shows the shared gradient at once; after 300 ms a Timer thread posts the reset to
             * the activity handler, since views may be changed only on the UI thread.
             */
            protected void changeBackgroundDrawable(final View view) {
                view.setBackgroundDrawable(selectedColor);

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    public void run() {
                        (getActivity().getHandler()).post(new Runnable() {
                            public void run() {
                                view.setBackgroundColor(android.R.color.transparent);
                            }
                        });
                    }
                }, 300);
            }
        }
    }

    class ShapeGridView extends SweepableView {
        /**
         * Sixteen icons per page at four per row make a full page four rows tall.
         */
        final static public int ITEMCOUNT_A_PAGE = 16;
        final static public int COLUMN_COUNT = 4;
        
        private GridAdapter gridAdapter;
        private GridView colorGridItems;

        public ShapeGridView(Context context, ArrayList<ShapeType> type) {
            super(context);
            initGridItem(context, type);
        }

        @Override
        protected View getContentsView() {
            return this;
        }

        private void initGridItem(Context context, ArrayList<ShapeType> type) {
            int itemSize = SPopupUIStateUtils.dipToPixel(context, 50);
            
            gridAdapter = new GridAdapter(context, type);
            colorGridItems = new GridView(context);
            colorGridItems.setAdapter(gridAdapter);
            colorGridItems.setOnItemClickListener(new GridOnItemClickListener());
            colorGridItems.setOnTouchListener(new FlipperOnTouchListener());
            colorGridItems.setPadding(0,0,0,0);
            colorGridItems.setNumColumns(COLUMN_COUNT);
            colorGridItems.setVerticalSpacing(5);
            colorGridItems.setHorizontalSpacing(5);
            colorGridItems.setGravity(Gravity.CENTER);
            
            ColorDrawable selector = new ColorDrawable(Color.TRANSPARENT);
            selector.setAlpha(255);
            colorGridItems.setSelector(selector);
            
            // Rows round up: 5 icons give one full row plus a partial one, so 2 rows and a height
            // of 2 × (50 dip in pixels + 5).
            int rowCount = gridAdapter.getCount() / COLUMN_COUNT;
            int columnCount = gridAdapter.getCount() % COLUMN_COUNT;
            if(columnCount > 0) {
                rowCount++;
            }

            int gridViewHeight = rowCount * (5 +itemSize);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, gridViewHeight);
            
            addView(colorGridItems, lp);
        }
    }
    
    /**
     * Resets the action bar's sub-container depth, then reruns the action with the intent,
     * RESULT_OK and a close-popup flag, so doIt takes the insert branch.
     */
    private void executeAction(View v) { 
        Extras extras = new Extras(); 
        Intent intent = new Intent(); 
        intent.putExtra(SHAPE_TYPE, v.getId()); 
 
        getActionbarManager().getSubContainer().initDepth(); 
        setExtraIntent(extras, intent); 
        setExtraResultCode(extras, Activity.RESULT_OK); 
        setExtraClosePopup(extras, true); 
        action(extras); 
    } 
}
