/*
 * Builds a large-screen standard color chooser from two parts: an optional row of Auto and None
 * buttons, and a 7-column grid of rounded color swatches. Both parts report a choice the same way.
 * They put a "color" extra in an Intent, adding "automatic" when the color is 1, and pass it to
 * ActionFrameWorkActivity.changeColor with the inherited actionId. The Auto button sends color 1
 * and the None button sends color 0, and the buttons are told apart by their view tags. The grid
 * height is computed up front from the adapter's item count, the shared itemSize and the gap.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.KPopupUtils;

import java.util.ArrayList;

public class HdStandardColorChooser extends StandardColorChooser {
	
	protected HdGridAdapter hdGridAdapter;
	protected int itemSize;
	
	/**
	 * @param context
	 */
	public HdStandardColorChooser(Context context) {
		super(context);
	}
	
	/**
	 * @param context
	 * @param actionId
	 * @param mUseNone
	 * @param mUseAutomatic
	 */
	public HdStandardColorChooser(Context context, int actionId, boolean mUseNone, boolean mUseAutomatic) {
		super(context, actionId, mUseNone, mUseAutomatic);
	}
	
	/**
	 * Init SpecialColorItem View
	 * 
	 * @param context
	 *            Context
	 */
	@Override
	protected void initSpecialColorItem(Context context) {
		// itemSize is set here and later read by initGridItem and the adapter's getView. So this
		// method must run before initGridItem.
		itemSize = TFPopupDimensUtil.getColorChooserItemSize();
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// init special color buttons panel
		LinearLayout colorSpecialItems = new LinearLayout(context);
		colorSpecialItems.setOrientation(LinearLayout.HORIZONTAL);
		colorSpecialItems.setGravity(Gravity.CENTER);
		
		colorSpecialItems.setLayoutParams(layoutParams);
		colorSpecialItems.setPadding(0, 0, 0, 15);
		
		Drawable buttonBackground = context.getResources().getDrawable(R.drawable.hd_specialcolor);

		int specialColorWidth = buttonBackground.getIntrinsicWidth();
		int specialColorHeight = buttonBackground.getIntrinsicHeight();

		// Both special buttons are sized to the intrinsic size of the button background, with 7 px
		// side margins.
		LinearLayout.LayoutParams specialbuttonLP = new LinearLayout.LayoutParams(specialColorWidth, specialColorHeight);
		specialbuttonLP.setMargins(7, 0, 7, 0);
		
		// Auto
		if (this.mUseAutomatic) {
			// The tag set on each button is the value HdSpecialColorOnClickListener compares
			// against, so the two must match exactly. Each button also acts as its own touch
			// listener to swap its text color.
			Button autoButton = new HdSpecialColorButton(context, HdSpecialColorButton.AUTOBUTTON, buttonBackground);
			autoButton.setOnClickListener(new HdSpecialColorOnClickListener());
			autoButton.setOnTouchListener((View.OnTouchListener) autoButton);
			autoButton.setTag("AUTO");
			colorSpecialItems.addView(autoButton, specialbuttonLP);
		}

		// None
		if (this.mUseNone) {
			
			// The None button loads its own background drawable instead of sharing the Auto
			// button's instance.
			Drawable noneButtonBackground = context.getResources().getDrawable(R.drawable.hd_specialcolor);
			Button noneButton = new HdSpecialColorButton(context, HdSpecialColorButton.NONEBUTTON, noneButtonBackground);
			noneButton.setOnClickListener(new HdSpecialColorOnClickListener());
			noneButton.setOnTouchListener((View.OnTouchListener) noneButton);
			noneButton.setTag("None");
			colorSpecialItems.addView(noneButton, specialbuttonLP);
		}

		// The button row is added only when at least one of the two buttons exists.
		if( this.mUseAutomatic || this.mUseNone )
			addView(colorSpecialItems);
	}

	/**
	 * Init GridItem View
	 * 
	 * @param context
	 *            Context
	 */
	@Override
	protected void initGridItem(Context context) {
		// On large screens the gap is a fixed 8 px. Otherwise it is 5 dp converted to pixels.
		int gap;
		if(AndroidUtils.isLargeScreen(context))
			gap = 8;
		else
			gap = KPopupUtils.dipToPixel(context, 5);
		
		int column = 7;
		
		hdGridAdapter = new HdGridAdapter(context);
		
		colorGridItems = new GridView(context);
		colorGridItems.setAdapter(hdGridAdapter);
		colorGridItems.setOnItemClickListener(new HdGridOnItemClickListener());
		colorGridItems.setOnTouchListener(new SweepableView.FlipperOnTouchListener());
		colorGridItems.setPadding(0, 0, 0, 0);
		colorGridItems.setNumColumns(column);
		colorGridItems.setVerticalSpacing(gap);
		colorGridItems.setHorizontalSpacing(gap);
		colorGridItems.setGravity(Gravity.CENTER);

		// shaped selector to override round rect selector
		final float r = 5;
		// The selector is a rounded square with radius 5, resized to itemSize so it matches the
		// swatch corners.
		float[] radii = { r, r, r, r, r, r, r, r };
		RectF rect = new RectF();
		RoundRectShape s = new RoundRectShape(radii, rect, radii);
		s.resize(itemSize, itemSize);
		ShapeDrawable sd = new ShapeDrawable(s);
		sd.setColorFilter(Color.BLACK, PorterDuff.Mode.DST_OVER);
		colorGridItems.setSelector(sd);
		
		// The row count is the item count divided by the column count, rounded up. For example, 40
		// items in 7 columns gives 5 full rows plus a partial row, so 6 rows and a height of 6 ×
		// (itemSize + gap).
		int gridLineNum = hdGridAdapter.getCount() / column;
		if (hdGridAdapter.getCount() % column != 0) {
			++gridLineNum;
		}
		int gridViewHeight = gridLineNum * (itemSize + gap);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, gridViewHeight);

		addView(colorGridItems, lp);
	}
	
	/**
	 * The chooser itself is the content view.
	 */
	@Override
	protected View getContentsView(){
		return this;
	}
	
	/**
	 * Special Buttons
	 */
	protected class HdSpecialColorButton extends Button implements View.OnTouchListener {
		public static final int NONEBUTTON = 0;
		public static final int AUTOBUTTON = 1;
		
		/**
		 * Large screens keep these default text colors. Other screens switch the normal color to
		 * black in the constructor.
		 */
		public int textNormalColor = 0xFF1F1E1E;
		public int textSelectedColor = Color.WHITE;

		public HdSpecialColorButton(Context context, int buttonType, Drawable buttonBackground) {
			super(context);

			Resources resource = getResources();

			if (buttonType == AUTOBUTTON) {
				setText(resource.getString(R.string.auto));
			} else if (buttonType == NONEBUTTON) {
				setText(resource.getString(R.string.none));
			}

			this.setBackgroundDrawable(buttonBackground);
			this.setTextSize(TFPopupDimensUtil.getItemTextSize());
			if(!AndroidUtils.isLargeScreen(context)){
				this.textNormalColor = Color.BLACK;
				this.textSelectedColor = Color.WHITE;
			}
			this.setTextColor(textNormalColor);

			setPadding(0, 0, 0, 0);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down and move show the selected text color, while up and cancel restore the normal
			// color. Returning false leaves the event to the button, so clicks still reach the
			// click listener.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				this.setTextColor(textSelectedColor);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				this.setTextColor(textNormalColor);
			}

			return false;
		}
	}
	
	protected class HdGridAdapter extends BaseAdapter {

		private ArrayList<ColorItem> colorItems = new ArrayList<ColorItem>();

		private Paint mPaint = new Paint();

		private Context mContext;

		public HdGridAdapter(Context context) {
			mContext = context;
			int[] colorValue = KPopupConstants.HD_COLORVALUES;
			String[] colorName = KPopupConstants.HD_COLORNAMES;
			
			// The loop starts at index 1, so entry 0 of HD_COLORVALUES and HD_COLORNAMES never
			// becomes a grid item.
			for (int i = 1; i < colorValue.length; i++) {
				ColorItem colorItem = new ColorItem();
				colorItem.color = colorValue[i];
				colorItem.name = colorName[i];
				colorItems.add(colorItem);
			}
		}

		@Override
		public int getCount() {
			return colorItems.size();
		}

		@Override
		public Object getItem(int position) {
			return colorItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so click handling goes by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new itemSize square swatch is created on each call, and convertView is not reused.
			RoundRectColorView holder = new RoundRectColorView(mContext) {
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					return super.onTouchEvent(event);
				}
			};

			holder.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			ColorItem colorItem = colorItems.get(position);
			holder.setColor(colorItem.color);

			return holder;
		}
		
		protected class RoundRectColorView extends ImageView {

			private int color;

			protected RoundRectColorView(Context context) {
				super(context);
			}

			@Override
			protected void onDraw(Canvas canvas) {

				// draw inner cell
				mPaint.setStyle(Paint.Style.FILL);
				// The adapter's single Paint is shared by all swatches. That is why the style is
				// reset to FILL on every draw after the stroke pass below.
				mPaint.setColor(color);
				mPaint.setAntiAlias(true);

				canvas.drawRoundRect(makeRectF(0, 0, getWidth(), getHeight()), 5, 5, mPaint);

				// This compares signed ARGB ints. Opaque black is -16777216 and white is -1, so
				// every opaque non-black color gets a translucent edge, and so do colors with
				// alpha below 0x80, which are non-negative ints. Opaque black and alpha 0x80 to
				// 0xFE get no edge.
				if (color > Color.BLACK) {
					int edgeColor = 0x77000000;
					mPaint.setColor(edgeColor);
					mPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRoundRect(makeRectF(0, 0, getWidth(), getHeight()), 5, 5, mPaint);
				}
			}

			private RectF makeRectF(float left, float top, float right, float bottom) {
				return new RectF(left, top, right, bottom);
			}

			protected void setColor(int color) {
				this.color = color;
			}

		}
	}
	
	/**
	 * HdGridOnItemClickListener
	 */
	protected class HdGridOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ColorItem item = (ColorItem) hdGridAdapter.getItem(position);

			Intent data = new Intent();
			data.putExtra("color", item.color);
			// A grid color equal to 1 is also flagged as automatic, matching what the Auto button
			// sends.
			if (item.color == 1)
				data.putExtra("automatic", true);

			Activity activity = (Activity) getContext();
			// If the context is not an ActionFrameWorkActivity, the choice is dropped silently.
			if (activity != null && activity instanceof ActionFrameWorkActivity) {
				((ActionFrameWorkActivity) activity).changeColor(actionId, -1, data);
			}

		}
	}
	
	protected class HdSpecialColorOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			Intent data = new Intent();
			// Auto sends color 1 with the automatic flag, and None sends color 0 without it. Any
			// other tag sends an Intent with no color extra.
			if (view.getTag().equals("AUTO")) {
				data.putExtra("color", 1);
				data.putExtra("automatic", true);
			} else if (view.getTag().equals("None")) {
				data.putExtra("color", 0);
			}

			Activity activity = (Activity) getContext();
			if (activity != null && activity instanceof ActionFrameWorkActivity) {
				((ActionFrameWorkActivity) activity).changeColor(actionId, -1, data);
			}
		}
	}
}
