/*
 * Shows the editor's side popup with a paged grid of auto-shape icons and inserts the chosen shape
 * at the end of the current selection. Each insertion passes through doIt twice. On the first pass
 * there is no intent and no result code, so the grid pages are built and shown. Tapping an icon
 * calls executeAction, which closes the popup and runs action again with an intent that carries
 * the icon's view id as the shape type, plus RESULT_OK. On that second pass the shape is created
 * in the drawing container of the leaf element at the selection end, gets converted bounds (and a
 * layout type if it is a group), and goes to insertShape. The popup tab is registered only once
 * per action instance, guarded by mIsInitShapeContent.
 */
package com.tf.thinkdroid.write.editor.action;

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
import com.tf.drawing.GroupShape;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.popup.SweepableView;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.drawing.DrawingUtilities;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.util.Converter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class InsertAutoShapeAction extends AbstractInsertShape{

    /**
     * Intent extra key that executeAction writes the tapped icon's id under and doIt reads back,
     * so both sides must use this same key.
     */
    private static final String SHAPE_TYPE = "shapeType";

    /**
     * Default size passed to InsertionUtils.insertAutoShape, and the fallback rectangle in
     * setShapeBounds when a created shape has no bounds. In both cases it is 150 by 150 before
     * Converter is applied.
     */
    private Dimension shpaeSize = new Dimension(150, 150); // 너비가 1:1 인 shape의 기본 크기
    /**
     * Becomes true after the first createSubDepthTabView call, so later showContent calls only
     * switch to the existing tab with changeContent instead of registering it again.
     */
    private boolean mIsInitShapeContent = false;

    public InsertAutoShapeAction(WriteEditorActivity editor, int actionID)
    {
        super(editor, actionID);
    }

    @Override
    public void onClick(View view) {
        // The closepopup extra is set to false. Because the extras hold no intent or result code,
        // doIt takes its first branch and shows the icon grid.
        Extras extras = new Extras();
        extras.put("thinkdroid.action.closepopup", false);
        action(extras);
    }

    @Override
    protected void doIt(Extras extras) {
        WriteEditorActivity editor = getActivity();

        // Outside edit mode both passes do nothing.
        if (editor.isEditMode()) {
            Intent intent = getExtraIntent(extras);
            Integer resultCode = getExtraResultCode(extras);

            // First pass: no shape has been chosen yet, so the icon grid is shown.
            if (intent == null && resultCode == null) {
                showContent();

            } else if (intent != null && resultCode != null && resultCode.intValue() == Activity.RESULT_OK) {

                // Second pass from executeAction. The insertion point is the end offset of the
                // last selection range, resolved to the leaf element of its story, and the shape
                // is created in that element's drawing container.
                AndroidDocument doc = editor.getDocument();
                Range lastRange = doc.getSelection().getLastRange();

                int offset = lastRange.getEndOffset();
                int storyID = lastRange.getStory();

                Story story = doc.getStory(storyID);
                Story.Element shapeRun = story.getLeafElement(offset);

                IDrawingContainer container = DrawingUtilities.getDrawingContainer(shapeRun);

                // The value is the tapped icon's view id, which getView set to the ShapeType's
                // shapeIndex. If the extra is absent, -1 is passed instead.
                int shapeType = intent.getIntExtra(SHAPE_TYPE, -1);
                IShape shape = InsertionUtils.insertAutoShape(container, shpaeSize, shapeType);

                // When InsertionUtils returns null, nothing is inserted and no message is shown.
                if (shape != null) {
                    // Bounds are set before the layout type and before insertShape, so insertShape
                    // receives a shape whose origin is 0,0 and whose size is already converted.
                    setShapeBounds(shape);
                    setLayoutTypeToShape(shape);
                    // 선택된 위치에 shape를 삽입한다.
                    insertShape(shape, editor.getRootView(), doc);
                }
            }
        }
    }
    
    @Override
    protected void handleSPopupClose() {
        // Hides the popup content only while it is showing. executeAction calls this before
        // re-entering action, so the grid is gone when the insertion pass runs.
        ISPopupManager interactor = getActivity().getSPopupManager();
        if (interactor.isShowSPopupContent()) {
            interactor.hideSPopupContent(true);    
        }
    }

    /**
     * 삽입되는 Shape의 bounds 설정한다.
     * @param shape
     */
    private void setShapeBounds(IShape shape) {
        // The cast assumes the created shape reports RectangularBounds. A null result falls back
        // to the shpaeSize rectangle.
        RectangularBounds shapeBounds = (RectangularBounds) shape.getBounds();
        if (shapeBounds == null) {
            // shpaeSize에는 기본 설정 높이 값이 들어있다.
            shapeBounds = RectangularBounds.create$(new Rectangle(shpaeSize));
        }

        // 너비와 높이의 단위를 변환하여 설정한다.
        RectangularBounds bounds = RectangularBounds.create$();
        // The new bounds always start at 0,0. Only width and height are carried over, each passed
        // through Converter.convert with the codes 5 and 0 and rounded to an int. For example,
        // with no existing bounds, both sides enter the conversion as 150.
        bounds.setX(0);
        bounds.setY(0);
        bounds.setWidth(Math.round(Converter.convert(5, shapeBounds.getWidth(), 0)));
        bounds.setHeight(Math.round(Converter.convert(5, shapeBounds.getHeight(), 0)));

        shape.setBounds(bounds);
    }

    /**
     * 삽입되는 shape에 적절한 layoutType을 설정해준다.
     *
     * @param shape 삽입할 shape
     */
    private void setLayoutTypeToShape(IShape shape) {
        // Only group shapes get a layout type here; any other shape keeps what InsertionUtils gave
        // it.
        if (shape instanceof GroupShape) {
            setGroupShapeLayoutType(shape); // group일 경우만 해준다.
        }
    }

    /**
     * group shape에 적절한 layout type을 설정 해준다.
     *
     * @param shape
     */
    private void setGroupShapeLayoutType(IShape shape) {
        AndroidModelActionUtils.InsertAutoShapeActionSetGroupShapeLayoutType(shape);
    }

    /**
     * 선택된 도형 type으로 action을 실행하여 실제 도형을 삽입해준다.
     * @param view
     */
    private void executeAction(View view) {
        // Builds the extras for the second pass: an intent whose shape-type extra is the tapped
        // view's id, plus RESULT_OK. These two together send doIt into its insertion branch.
        Extras extras = new Extras();

        Intent intent = new Intent();
        intent.putExtra(SHAPE_TYPE, view.getId());

        // action을 걸기 전에 SPopup을 먼저 닫는다.
        handleSPopupClose();
        
        TFAction.setExtraIntent(extras, intent);
        TFAction.setExtraResultCode(extras, Activity.RESULT_OK);

        action(extras);
    }

    /**
     * 도형 삽입 아이콘들을 그리드로 만들는 작업을 수행한다.
     */
    private void showContent() {
        // Builds one grid page for each block of 16 ShapeType values. With the 64 values defined,
        // this gives four pages.
        ArrayList<View> list = createPopupView(ShapeType.values());
        handleSPopupInsertShapeView(list);
    }

    /**
     * 실제 그리드 뷰를 표시하는 작업을 수행한다.
     * @param list
     */
    private void handleSPopupInsertShapeView(ArrayList<View> list) {
        ISPopupManager interactor = getActivity().getSPopupManager();
        int contentId = getActionID();
        // The page list is handed to the popup only on the first call. Every later call just
        // switches the popup to the content registered under this action's id.
        if (!mIsInitShapeContent) {
            mIsInitShapeContent = true;
            interactor.createSubDepthTabView(contentId, 0, getActivity().getResources().getString(R.string.insert_shape), list);
        }
        interactor.changeContent(contentId);
    }

    /**
     * 실제 그리드 뷰를 생성하는 작업을 수행한다.
     * @param item
     * @return
     */
    private ArrayList<View> createPopupView(ShapeType[] item) {
        // Splits item into pages of divide entries and rounds pageCount up. For example, 64 items
        // give 4 full pages, while 20 items would give 2 pages holding 16 and 4. An empty array
        // gives 0 pages and an empty list.
        ArrayList<View> list = new ArrayList<View>();
        int count = 0;
        int divide = 16;
        int pageCount = item.length / divide;
        int yu = item.length % divide;
        if (yu > 0) {
            pageCount++;
        }

        for (int j = 0; j < pageCount; j++) {
            ArrayList<ShapeType> types = new ArrayList<ShapeType>();
            // count runs across all pages. The break stops the last, partial page at the end of
            // the array, so item is never read past its length.
            for (int i = 0; i < divide; i++) {
                types.add(item[count++]);
                if (count >= item.length) {
                    break;
                }
            }

            ShapeGridView shapeGridView = new ShapeGridView(getActivity(), types);
            // Every page carries the localized insert-shape title under the same fixed tag key.
            shapeGridView.setTag(222222222, getActivity().getResources().getString(R.string.insert_shape));
            list.add(shapeGridView);
        }
        return list;
    }

    /**
     * 삽입될 도형에 대한 enum type이다.
     * 각 enum은 drawable id와 shape type 번호를 갖는다.
     * 한 페이지에 16개씩 표시된다.
     */
    private enum ShapeType {
        /**
         * Declaration order sets icon order and paging: entries 0 to 15 fill the first page, 16 to
         * 31 the second, and so on. The second argument becomes the icon's view id and, through
         * executeAction, the shape type passed to InsertionUtils.insertAutoShape.
         */
        SHAPE0(R.drawable.drawing_ic_page1_1, 20),
        SHAPE1(R.drawable.drawing_ic_page1_2, 1073741844),
        SHAPE2(R.drawable.drawing_ic_page1_3, -1073741804),
        SHAPE3(R.drawable.drawing_ic_page1_4, 1),
        SHAPE4(R.drawable.drawing_ic_page1_5, 7),
        SHAPE5(R.drawable.drawing_ic_page1_6, 8),
        SHAPE6(R.drawable.drawing_ic_page1_7, 4),
        SHAPE7(R.drawable.drawing_ic_page1_8, 2),
        SHAPE8(R.drawable.drawing_ic_page1_9, 9),
        SHAPE9(R.drawable.drawing_ic_page1_10, 5),
        SHAPE10(R.drawable.drawing_ic_page1_11, 6),
        SHAPE11(R.drawable.drawing_ic_page1_12, 3),
        SHAPE12(R.drawable.drawing_ic_page1_13, 10),
        SHAPE13(R.drawable.drawing_ic_page1_14, 11),
        SHAPE14(R.drawable.drawing_ic_page1_15, 56),
        SHAPE15(R.drawable.drawing_ic_page1_16, 22),
        
        SHAPE16(R.drawable.drawing_ic_page2_1, 16),
        SHAPE17(R.drawable.drawing_ic_page2_2, 84),
        SHAPE18(R.drawable.drawing_ic_page2_3, 65),
        SHAPE19(R.drawable.drawing_ic_page2_4, 96),
        SHAPE20(R.drawable.drawing_ic_page2_5, 23),
        SHAPE21(R.drawable.drawing_ic_page2_6, 57),
        SHAPE22(R.drawable.drawing_ic_page2_7, 95),
        SHAPE23(R.drawable.drawing_ic_page2_8, 74),
        SHAPE24(R.drawable.drawing_ic_page2_9, 73),
        SHAPE25(R.drawable.drawing_ic_page2_10, 183),
        SHAPE26(R.drawable.drawing_ic_page2_11, 184),
        SHAPE27(R.drawable.drawing_ic_page2_12, 12),
        SHAPE28(R.drawable.drawing_ic_page2_13, 19),
        SHAPE29(R.drawable.drawing_ic_page2_14, 185),
        SHAPE30(R.drawable.drawing_ic_page2_15, 186),
        SHAPE31(R.drawable.drawing_ic_page2_16, 21),
        
        SHAPE32(R.drawable.drawing_ic_page3_1, 85),
        SHAPE33(R.drawable.drawing_ic_page3_2, 86),
        SHAPE34(R.drawable.drawing_ic_page3_3, 87),
        SHAPE35(R.drawable.drawing_ic_page3_4, 88),
        SHAPE36(R.drawable.drawing_ic_page3_5, 13),
        SHAPE37(R.drawable.drawing_ic_page3_6, 66),
        SHAPE38(R.drawable.drawing_ic_page3_7, 68),
        SHAPE39(R.drawable.drawing_ic_page3_8, 67),
        SHAPE40(R.drawable.drawing_ic_page3_9, 69),
        SHAPE41(R.drawable.drawing_ic_page3_10, 70),
        SHAPE42(R.drawable.drawing_ic_page3_11, 76),
        SHAPE43(R.drawable.drawing_ic_page3_12, 182),
        SHAPE44(R.drawable.drawing_ic_page3_13, 91),
        SHAPE45(R.drawable.drawing_ic_page3_14, 101),
        SHAPE46(R.drawable.drawing_ic_page3_15, 89),
        SHAPE47(R.drawable.drawing_ic_page3_16, 90),
        
        SHAPE48(R.drawable.drawing_ic_page4_1, 102),
        SHAPE49(R.drawable.drawing_ic_page4_2, 103),
        SHAPE50(R.drawable.drawing_ic_page4_3, 104),
        SHAPE51(R.drawable.drawing_ic_page4_4, 105),
        SHAPE52(R.drawable.drawing_ic_page4_5, 93),
        SHAPE53(R.drawable.drawing_ic_page4_6, 94),
        SHAPE54(R.drawable.drawing_ic_page4_7, 15),
        SHAPE55(R.drawable.drawing_ic_page4_8, 55),
        SHAPE56(R.drawable.drawing_ic_page4_9, 78),
        SHAPE57(R.drawable.drawing_ic_page4_10, 77),
        SHAPE58(R.drawable.drawing_ic_page4_11, 79),
        SHAPE59(R.drawable.drawing_ic_page4_12, 80),
        SHAPE60(R.drawable.drawing_ic_page4_13, 81),
        SHAPE61(R.drawable.drawing_ic_page4_14, 82),
        SHAPE62(R.drawable.drawing_ic_page4_15, 83),
        SHAPE63(R.drawable.drawing_ic_page4_16, 99);
        
        /**
         * resourceId picks the icon drawable. shapeIndex is what reaches doIt as the shape type.
         */
        final int resourceId;
        final int shapeIndex;

        private ShapeType(int resourceId, int shapeIndex) {
            this.resourceId = resourceId;
            this.shapeIndex = shapeIndex;
        }
    }

    /**
     * One popup page: a four-column GridView of up to 16 shape icons, whose height is set to fit
     * all of its rows.
     */
    class ShapeGridView extends SweepableView {
        private GridView colorGridItems;
        public static final int ITEMCOUNT_A_PAGE = 16;
        public static final int COLUMN_COUNT = 4;

        private GridAdapter gridAdapter;

        public ShapeGridView(Context context, ArrayList<ShapeType> type) {
            super(context);
            initGridItem(context, type);
        }

        @Override
        protected View getContentsView() {
            return this;
        }

        private void initGridItem(Context context, ArrayList<ShapeType> type) {
            // Each cell is 50dp square. getView computes the same size again, so both places must
            // change together.
            int viewContentSize = SPopupUIStateUtils.dipToPixel(context, 50);

            gridAdapter = new GridAdapter(context, type);
            colorGridItems = new GridView(context);
            colorGridItems.setAdapter(gridAdapter);
            // An item tap goes to GridOnItemClickListener. Touch events on the grid are also
            // passed to FlipperOnTouchListener.
            colorGridItems.setOnItemClickListener(new GridOnItemClickListener());
            colorGridItems.setOnTouchListener(new FlipperOnTouchListener());

            colorGridItems.setPadding(0, 0, 0, 0);
            colorGridItems.setNumColumns(COLUMN_COUNT);
            colorGridItems.setVerticalSpacing(5);
            colorGridItems.setHorizontalSpacing(5);
            colorGridItems.setGravity(Gravity.CENTER);

            // A fully transparent selector hides the GridView's own highlight; ShapeItem shows its
            // own touch feedback instead.
            ColorDrawable transparentSelector = new ColorDrawable(Color.TRANSPARENT);
            transparentSelector.setAlpha(255);
            colorGridItems.setSelector(transparentSelector);

            // 페이지 높이 정보를 계산한다.
            int rowCount = gridAdapter.getCount() / COLUMN_COUNT;
            // Rows are rounded up, so 16 items in 4 columns give 4 rows and 5 items give 2. Each
            // row counts one 50dp cell plus the 5-pixel vertical spacing, so the height is rows
            // times (cell pixels + 5).
            if (gridAdapter.getCount() % COLUMN_COUNT > 0) {
                rowCount++;
            }
            int totalHeight = rowCount * (viewContentSize + 5);
            android.widget.LinearLayout.LayoutParams gridItemParam =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
            addView(colorGridItems, gridItemParam);
        }

        /**
         * Supplies one icon view per ShapeType on the page. Tapping an icon is handled through the
         * view id, not through getItem or getItemId.
         */
        class GridAdapter extends BaseAdapter {
            private Context mContext;
            private ArrayList<ShapeType> type;

            public GridAdapter(Context c, ArrayList<ShapeType> type) {
                mContext = c;
                this.type = type;
            }

            public int getCount() {
                return type.size();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return 0;
            }

            // create a new ImageView for each item referenced by the Adapter
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new ShapeItem is built on every call. Its id carries the shapeIndex that
                // GridOnItemClickListener passes on to executeAction.
                ShapeType shapeType = type.get(position);

                ImageView view = new ShapeItem(mContext);
                view.setImageDrawable(mContext.getResources().getDrawable(shapeType.resourceId));
                view.setId(shapeType.shapeIndex);

                int viewContentSize = SPopupUIStateUtils.dipToPixel(mContext, 50);
                view.setLayoutParams(new GridView.LayoutParams(viewContentSize, viewContentSize));
                return view;
            }

            /**
             * Icon view that briefly shows a gradient background when touched.
             */
            class ShapeItem extends ImageView {
                /**
                 * The gradient colours are chosen when the item is created, with one pair for
                 * large screens and another for all other screens.
                 */
                private GradientDrawable selectedColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, AndroidUtils.isLargeScreen(mContext)
                        ? new int[] {0xFF4284C5, 0xFF86CFE8} : new int[] {0xFF328BD9, 0xFF74CDF9});

                public ShapeItem(Context context) {
                    super(context);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    int action = event.getAction();

                    // Only ACTION_DOWN starts the highlight. Every event is still passed to
                    // ImageView, so its normal touch handling applies.
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            changeBackgroundDrawable(this);
                            break;
                        }
                        default:
                            break;
                    }

                    return super.onTouchEvent(event);
                }

                /**
                 * Applies the gradient at once. After 300 ms a Timer thread posts to the
                 * activity's handler to reset the background, because the view must be changed on
                 * the UI thread.
                 */
                protected void changeBackgroundDrawable(final View view) {
                    view.setBackgroundDrawable(selectedColor);

                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            getActivity().getHandler().post(new Runnable() {
                                public void run() {
                                    view.setBackgroundColor(android.R.color.transparent);
                                }
                            });
                        }
                    };
                    timer.schedule(task, 300);
                }
            }
        }

        /**
         * Forwards the tapped ShapeItem, whose id is the shape type, to executeAction.
         */
        class GridOnItemClickListener implements AdapterView.OnItemClickListener {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                executeAction(v);
            }
        }
    }

}
