/*
 * Builds a color picker panel: an optional row of Auto/None buttons above an 8-column grid of
 * swatches read from KPopupConstants. Construction runs initColorChooser, which loads the UI set,
 * sets side padding, adds the button row, then adds the grid, so the row sits above the grid. A
 * button tap or a grid tap builds an Intent with a "color" extra, plus "automatic" for the auto
 * case. It passes that Intent with actionId and RESULT_OK to changeColor on the hosting
 * ActionFrameWorkActivity. mUseAutomatic and mUseNone must be set before initColorChooser runs,
 * because initSpecialColorItem reads them.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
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
import com.tf.thinkdroid.common.widget.ActionbarUISet;

import java.util.ArrayList;

/**
 * 컬러 선택기
 */
public class StandardColorChooser extends SweepableView {
	/**
	 * 색 없음(None)을 나타내는 값
	 */
	protected static final int NONE = 0;
	
	/**
	 * 자동으로 색을 표시하는 버튼을 사용하는경우 
	 */
	protected static final int AUTO = 1;
	
	/**
	 * 기본 색상이 출력되는 그리드의 전체의 열의 갯수(8열)
	 */
	protected final int GRIDVIEW_COLUMN_NUM = 8; 
	
	/**
	 * 특수 색상을 표현하는 버튼의 너비
	 */
	protected static final int SPECIALCOLOR_WIDTH = 134;
	/**
	 * 특수 색상을 표현하는 버튼의 높이
	 */
	protected static final int SPECIALCOLOR_HEIGHT = 32;
	
	/**
	 * 기본색상을 나열할 Grid객체 
	 */
	protected GridView colorGridItems;
	/**
	 * Grid의 Adapter 
	 */
	protected GridAdapter gridAdapter;

	/**
	 * 색이 선택될 대상
	 */
	protected int actionId;
	
	/** 자동으로 색을 선택할 수 있는 버튼을 사용할것인가 */
	protected boolean mUseAutomatic;
	/** 색 없음(None)을 선택할 수 있는 버튼을 사용할것인가 */
	protected boolean mUseNone;
	
	protected ActionbarUISet uiSet;
	
	/**
	 * Color 정보를 담을 ColorItem
	 */
	static protected class ColorItem{
		public int color;
		public String name;
		
		public String toString() {
			return name;
		}
	}
	
	/**
	 * 기본 색상들을 담을 Grid Adapter
	 */
	class GridAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<ColorItem> colorItems = new ArrayList<ColorItem>();

		/**
		 * The loop starts at 1, so entry 0 of COLORVALUES never becomes a swatch; with 41 values
		 * the grid gets 40 items. COLORNAMES must be at least as long as COLORVALUES, or indexing
		 * it throws.
		 */
		public GridAdapter(Context c) {
			mContext = c;
			final int[] colorValues = KPopupConstants.COLORVALUES;
			final String[] colorNames = KPopupConstants.COLORNAMES;
			int colors = colorValues.length;
			for (int i = 1; i < colors; i++) {
				ColorItem colorItem = new ColorItem();
				colorItem.color = colorValues[i];
				colorItem.name = colorNames[i]; 
				colorItems.add(colorItem);
			}
		}

		public int getCount() {
			return colorItems.size();
		}

		public Object getItem(int position) {
			return colorItems.get(position);
		}

		/**
		 * Every item reports id 0, so the click listener finds the color by position rather than
		 * by id.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A new 30x30 pixel ImageView is built on each call and convertView is not reused; the
		 * swatch is drawn only as the view's background color.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext) {
				@Override public boolean onTouchEvent(MotionEvent event) {
					return super.onTouchEvent(event);
				}
			};
			i.setLayoutParams(new AbsListView.LayoutParams(30, 30));
			ColorItem colorItem = colorItems.get(position);
			i.setBackgroundColor(colorItem.color); 
			return i;
		}
		
	}

	/**
	 * 특수버튼에 대한 클릭 이벤트
	 */
	class SpecialColorOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// The branch is chosen by the tag string set in initSpecialColorItem; a tag other than
			// "AUTO" or "None" sends an Intent with no color extra.
			if (v.getTag().equals("AUTO")) {
				data.putExtra("color", AUTO);
				data.putExtra("automatic", true);
			} else if (v.getTag().equals("None")) {
				data.putExtra("color", NONE);
			}

			// change color
			Activity activity = ((Activity) getContext());
			// An Activity that is not an ActionFrameWorkActivity gets no result, and the click has
			// no effect.
			if (null != activity && activity instanceof ActionFrameWorkActivity) {
				((ActionFrameWorkActivity) activity).changeColor(actionId, Activity.RESULT_OK, data);
			}
		}
	}

	/**
	 * 기본색상 그리드뷰의 아이템 선택에 대한 이벤트
	 */
	class GridOnItemClickListener implements AdapterView.OnItemClickListener { 
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ColorItem colorItem = (ColorItem)gridAdapter.getItem(position);
			Intent data = new Intent();
			data.putExtra("color", colorItem.color);

			// A grid color whose int value equals AUTO (1) is also flagged as automatic, so it is
			// reported the same way as the Auto button.
			if (colorItem.color == AUTO) {
				data.putExtra("automatic", true);
			}
			Activity activity = ((Activity) getContext());
			if (null != activity && activity instanceof ActionFrameWorkActivity) {
				((ActionFrameWorkActivity) activity).changeColor(actionId, Activity.RESULT_OK, data);
			}
		}
	}

	/**
	 * 특수버튼을 뜻하는 View 객체 버튼
	 */
	public class SpecialColorButton extends Button{
		public static final int NONEBUTTON = 0;
		public static final int AUTOBUTTON = 1;
		
		public SpecialColorButton(Context context, int buttonType) {
			super(context);
			Resources resource = getResources(); 
			// The literals match AUTOBUTTON (1) and NONEBUTTON (0); any other type leaves the
			// button without text.
			if (buttonType == 1) {
				setText(resource.getString(R.string.auto));
			} else if(buttonType == 0) {
				setText(resource.getString(R.string.none));
			}
			setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_specialcolor));
			setTextColor(TFPopupDimensUtil.getColorChooserButtonTextColor());
			
			setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * 기본 컬러선택기를 생성한다.
	 */
	public StandardColorChooser(Context context) {
		// This form leaves actionId at 0 and both flags false, so the panel shows only the grid.
		super(context);
        initColorChooser(context);
	}
	
	/**
	 * 기본 컬러선택기를 생성한다.
	 */
	public StandardColorChooser(Context context, int actionId, boolean useNone, boolean useAutomatic) {
		super(context);
		// The fields are assigned before initColorChooser because the special row reads mUseNone
		// and mUseAutomatic while it is built.
		this.actionId = actionId;
		this.mUseNone = useNone;
		this.mUseAutomatic = useAutomatic;
		
        initColorChooser(context);
	}
	/**
	 * 초기화
	 * @param context
	 */
	protected void initColorChooser(Context context){
		initUiSet(context);
		initPaddingView();
		initSpecialColorItem(context);
		initGridItem(context);
	}
	
	protected void initPaddingView(){
		setPadding(15, 0, 15, 0);
	}
	/**
	 * Auto, None Button을 설정하고 위치 시킨다.
	 * @param context
	 */
	protected void initSpecialColorItem(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout colorSpecialItems = new LinearLayout(context);
		colorSpecialItems.setOrientation(LinearLayout.HORIZONTAL);
		colorSpecialItems.setGravity(Gravity.CENTER);
		colorSpecialItems.setLayoutParams(layoutParams);
		colorSpecialItems.setPadding(0, 0, 0, 15);
		
		// Both buttons share one LayoutParams of 134x32 raw pixels with 3 pixel side margins; no
		// dp conversion is done.
		LinearLayout.LayoutParams specialbuttonLP = new LinearLayout.LayoutParams(SPECIALCOLOR_WIDTH, SPECIALCOLOR_HEIGHT);
		specialbuttonLP.setMargins(3, 0, 3, 0);
		if (mUseAutomatic) {
			Button autoButton = new SpecialColorButton(context, SpecialColorButton.AUTOBUTTON);
			autoButton.setOnClickListener(new SpecialColorOnClickListener());
			autoButton.setTag("AUTO");
			colorSpecialItems.addView(autoButton, specialbuttonLP);
		}
		
		if (mUseNone) {
			Button noneButton = new SpecialColorButton(context, SpecialColorButton.NONEBUTTON);
			noneButton.setOnClickListener(new SpecialColorOnClickListener());
			noneButton.setTag("None");
			colorSpecialItems.addView(noneButton, specialbuttonLP);
		}
		// The row is added only when it holds at least one button, so no empty 15 pixel bottom
		// padding appears above the grid.
		if (mUseAutomatic || mUseNone) {
			addView(colorSpecialItems);
		}
	}

	/**
	 * 기본색상 Grid영역을 설정한다.
	 * @param context
	 */
	protected void initGridItem(Context context) {
		int GRID_SIZE = 30;
		int SPACE_SIZE = 5;
		
		gridAdapter = new GridAdapter(context);
		colorGridItems = new GridView(context);
		colorGridItems.setAdapter(gridAdapter);
		colorGridItems.setOnItemClickListener(new GridOnItemClickListener());
		colorGridItems.setOnTouchListener(new FlipperOnTouchListener());
		
		colorGridItems.setPadding(0, 0, 0, 0);
		colorGridItems.setNumColumns(GRIDVIEW_COLUMN_NUM);
		colorGridItems.setVerticalSpacing(SPACE_SIZE);
		colorGridItems.setHorizontalSpacing(SPACE_SIZE);
		colorGridItems.setGravity(Gravity.CENTER);
		
		RectShape selectorShape = new RectShape();
		// The selector is a plain rectangle sized to one 30 pixel cell.
		selectorShape.resize(GRID_SIZE, GRID_SIZE); 
		ShapeDrawable sd2 = new ShapeDrawable(selectorShape);
		
		colorGridItems.setSelector(sd2);
		
		// 그리드 높이 = 전체 행 수 * (아이템 크기 + 간격)
		int gridViewHeight = (gridAdapter.getCount() / GRIDVIEW_COLUMN_NUM) * (GRID_SIZE + SPACE_SIZE);
		// Integer division leaves out a partial last row; with 40 swatches, 40/8 = 5 rows and 5 *
		// (30 + 5) = 175 pixels of height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, gridViewHeight);
		addView(colorGridItems, lp);
	}

	
	protected void initUiSet(Context context){
		uiSet = ActionbarUISet.getActionbarUISet(context, AndroidUtils.isLargeScreen(context)? 7 : 0);
	}
	
	@Override
	protected View getContentsView() {
		return this;
	}

	/**
	 * Draws a popup-style background: an arrow path filled in gray, then a rounded rectangle
	 * filled white and outlined in gray. The rectangle path is rebuilt from the bounds in
	 * setBounds.
	 */
	public class RoundBackgroundDrawable extends Drawable {
		
		private Path mArrowPath = new Path();
		private Path mRoundRectPath = new Path();
		private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int borderColor = 0xff888888;
		private int cornerSize;
		
		/**
		 * This form leaves the stroke width, background color and cornerSize at their defaults, so
		 * corners are square (radius 0).
		 */
		public RoundBackgroundDrawable() {
			
		}
		

		/**
		 * 라운드형 배경을 그리는데 필수값을 받아서 처리한다. 
		 * @param context
		 * @param borderSize 테두리 선 굵기
		 * @param cornerSize 모서리 크기, dp처리
		 */
		public RoundBackgroundDrawable(Context context, int borderSize, int cornerSize) {
			super();
			
			mBorderPaint.setColor(borderColor);
			mBorderPaint.setStrokeWidth(borderSize);
			
			final int bgColor = 0xFFFFFFFF;
			
			mBgPaint.setStyle(Paint.Style.FILL);
			mBgPaint.setColor(bgColor);

			// cornerSize is taken in dp and stored in pixels, so the radius looks the same on
			// every screen density.
			this.cornerSize = KPopupUtils.dipToPixel(context, cornerSize);
		
		}

		/**
		 * One Paint is used first with FILL for the arrow and then with STROKE for the outline.
		 * The style is set before each use, so this order must stay.
		 */
		public void draw(Canvas canvas) {
			Paint borderPaint = this.mBorderPaint;
			Path arrowPath = this.mArrowPath;
			Path roundRectPath = this.mRoundRectPath;
			
			borderPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(arrowPath, borderPaint);
			canvas.drawPath(roundRectPath, this.mBgPaint);
			borderPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(roundRectPath, borderPaint);
		}
		
		/**
		 * The background is reported as translucent because the rounded corners leave pixels of
		 * the bounds uncovered.
		 */
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		/**
		 * Alpha and color filters are ignored; the colors set in the constructor are always drawn
		 * as they are.
		 */
		public void setAlpha(int alpha) {
			// do nothing
		}

		public void setColorFilter(ColorFilter cf) {
			// do nothing
		}

		/**
		 * Each bounds change resets the path and rebuilds it inset by 1 pixel on every side, so
		 * the stroke stays inside the bounds; bounds 0,0,100,50 give a rectangle from 1,1 to
		 * 99,49.
		 */
		public void setBounds(int left, int top, int right, int bottom) {
			super.setBounds(left, top, right, bottom);
			Path roundRectPath = this.mRoundRectPath;
			roundRectPath.reset();
			RectF bounds = new RectF(copyBounds());
			
			bounds.left += 1f;
			bounds.top += 1f;
			bounds.right -= 1f;
			bounds.bottom -= 1f;
			this.mRoundRectPath.addRoundRect(bounds, this.cornerSize, this.cornerSize, Path.Direction.CCW);
		}
	}
}
