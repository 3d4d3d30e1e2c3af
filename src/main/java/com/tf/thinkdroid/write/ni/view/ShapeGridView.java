/*
 * A sweepable popup panel showing shape icons in a four-column grid, built once by the constructor
 * from a list of ShapeType values. A GridAdapter turns each entry into a ShapeItem whose view id
 * is the shape index. A tap reaches executeAction through GridOnItemClickListener, which hands
 * that index to the activity's write action manager as an OK activity result under a fixed request
 * code. ShapeType pairs each icon drawable with the shape index it inserts.
 */
package com.tf.thinkdroid.write.ni.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.widget.popup.PopupResources;
import com.tf.thinkdroid.common.widget.popup.SweepableTouchListener;
import com.tf.thinkdroid.common.widget.popup.SweepableView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

public class ShapeGridView extends SweepableView {
	private GridAdapter gridAdapter;
	public static final String SHAPE_TYPE = "shapeType";
	AbstractWriteActivity mWriteActivity;

	public static final int COLUMN_COUNT = 4;
	public static final int ITEMCOUNT_A_PAGE = 16;

	/** item grid list */
	private GridView colorGridItems;

	/** padding */
	private static final int PADDING = 5;

	@SuppressWarnings("rawtypes")
	private void initGridItem(Context context, ArrayList list) {
		Resources resources = PopupResources.resources;
		// Cell height in pixels, taken from the popup resources and used only to size the grid.
		int widthAndHeight = (int) resources.getDimension(2131296393);

		gridAdapter = new GridAdapter(this, context, list);

		colorGridItems = new GridView(context);
		colorGridItems.setAdapter(gridAdapter);
		colorGridItems.setOnItemClickListener(new GridOnItemClickListener(this));
		// Touches on the grid are also handed to this view's sweep handling.
		colorGridItems.setOnTouchListener(new SweepableTouchListener(this));
		colorGridItems.setPadding(0, 0, 0, 0);
		colorGridItems.setNumColumns(COLUMN_COUNT);

		colorGridItems.setVerticalSpacing(PADDING);
		colorGridItems.setHorizontalSpacing(PADDING);
		colorGridItems.setGravity(Gravity.CENTER);
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		drawable.setAlpha( 255 );
		// A fully transparent selector leaves press feedback to ShapeItem's own gradient flash.
		colorGridItems.setSelector(drawable);

		// Ceiling division: 64 items make 16 rows, while 10 items make 2 full rows plus 1 partial,
		// so 3.
		int gridRow = gridAdapter.getCount() / COLUMN_COUNT;
		gridRow = gridAdapter.getCount() % COLUMN_COUNT > 0 ? gridRow + 1
				: gridRow;

		// The height covers each row plus one spacing per row: 3 rows of 100-pixel cells give 300
		// + 15 = 315 pixels.
		int tableSize = gridRow * (widthAndHeight) + (gridRow * PADDING);
		LinearLayout.LayoutParams gridLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, tableSize);

		this.addView(colorGridItems, gridLayout);
	}

	public ShapeGridView(AbstractWriteActivity activityCaller,
			@SuppressWarnings("rawtypes") ArrayList list) {
		super(activityCaller);
		initGridItem(activityCaller, list);
        // Set after initGridItem, which does not need it; executeAction and ShapeItem's timer read
        // it later.
        mWriteActivity = activityCaller;
	}

     final void executeAction(View view) {
    	    Intent i = new Intent();
    	    // GridAdapter set this id from ShapeType.shapeIndex, so it carries the chosen shape.
    	    i.putExtra(ShapeGridView.SHAPE_TYPE, view.getId());
    	    // The result goes straight to the write action manager under a fixed request code,
    	    // without launching another activity.
    	    mWriteActivity.getWriteActionManager().onActivityResult(8888218, Activity.RESULT_OK, i);          
     }

	@Override
	protected View getContentsView() {
		// The panel itself is the content the sweepable base shows.
		return this;
	}

	/** Shape icon resource and the shape type it inserts. */
	public enum ShapeType {

		/**
		 * Each constant gives the icon drawable GridAdapter displays and the shape index stored as
		 * the cell's view id; grid order follows the list passed to the constructor, not this
		 * declaration.
		 */
		SHAPE0(2130837891, 20),
		SHAPE1(2130837899, 1073741844),
		SHAPE2(2130837900, -1073741804),
		SHAPE3(2130837901, 1),
		SHAPE4(2130837902, 7),
		SHAPE5(2130837903, 8),
		SHAPE6(2130837905, 4),
		SHAPE7(2130837906, 2),
		SHAPE8(2130837907, 9),
		SHAPE9(2130837892, 5),
		SHAPE10(2130837893, 6),
		SHAPE11(2130837894, 3),
		SHAPE12(2130837895, 10),
		SHAPE13(2130837896, 11),
		SHAPE14(2130837897, 56),
		SHAPE15(2130837898, 22),
		SHAPE16(2130837908, 16),
		SHAPE17(2130837916, 84),
		SHAPE18(2130837917, 65),
		SHAPE19(2130837918, 96),
		SHAPE20(2130837919, 23),
		SHAPE21(2130837920, 57),
		SHAPE22(2130837921, 95),
		SHAPE23(2130837922, 74),
		SHAPE24(2130837923, 73),
		SHAPE25(2130837909, 183),
		SHAPE26(2130837910, 184),
		SHAPE27(2130837911, 12),
		SHAPE28(2130837912, 19),
		SHAPE29(2130837913, 185),
		SHAPE30(2130837914, 186),
		SHAPE31(2130837915, 21),
		SHAPE32(2130837924, 85),
		SHAPE33(2130837932, 86),
		SHAPE34(2130837933, 87),
		SHAPE35(2130837934, 88),
		SHAPE36(2130837935, 13),
		SHAPE37(2130837936, 66),
		SHAPE38(2130837937, 68),
		SHAPE39(2130837938, 67),
		SHAPE40(2130837939, 69),
		SHAPE41(2130837925, 70),
		SHAPE42(2130837926, 76),
		SHAPE43(2130837927, 182),
		SHAPE44(2130837928, 91),
		SHAPE45(2130837929, 101),
		SHAPE46(2130837930, 89),
		SHAPE47(2130837931, 90),
		SHAPE48(2130837940, 102),
		SHAPE49(2130837948, 103),
		SHAPE50(2130837949, 104),
		SHAPE51(2130837950, 105),
		SHAPE52(2130837951, 93),
		SHAPE53(2130837952, 94),
		SHAPE54(2130837953, 15),
		SHAPE55(2130837954, 55),
		SHAPE56(2130837955, 78),
		SHAPE57(2130837941, 77),
		SHAPE58(2130837942, 79),
		SHAPE59(2130837943, 80),
		SHAPE60(2130837944, 81),
		SHAPE61(2130837945, 82),
		SHAPE62(2130837946, 83),
		SHAPE63(2130837947, 99);

		final int resourceId;
		final int shapeIndex;

		ShapeType(int resourceId, int shapeIndex) {
			this.resourceId = resourceId;
			this.shapeIndex = shapeIndex;
		}
	}
}
