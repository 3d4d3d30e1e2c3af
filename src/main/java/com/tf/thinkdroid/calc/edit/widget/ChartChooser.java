/*
 * Builds a popup grid of chart thumbnails for three actions: inserting a chart, changing the
 * selected chart's type, or changing its style. The constructor picks the item table by action id.
 * That is the type table, or for style the style row that matches the selected chart's parsed
 * type. It then sizes a three-column GridView and makes it tall enough for every row.
 * ChartItemView records the touched id in shared fields and draws a border around the item whose
 * id matches them. A click packs the touched view's id into TFAction extras under TYPE or STYLE
 * and runs the action registered for the same id.
 */
package com.tf.thinkdroid.calc.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.util.ChartTypeParser;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.popup.SweepableView;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

/**
 * The chart type and chart style chooser.
 */
public class ChartChooser extends SweepableView {
	/**
	 * Each row pairs a thumbnail drawable with the chart type code that becomes the view id; the
	 * constructor's switch and isSupportedType match parsed type codes against these. Row order
	 * also indexes STYLE_ITEMS: row 9 holds code 31, and STYLE_ITEMS[9] is picked for type 31.
	 */
	private static final int[][] TYPE_ITEMS = {
		{R.drawable.calc_ic_chart_01_clustered_column_01, 0},
		{R.drawable.calc_ic_chart_02_stacked_column_01, 1 },
		{R.drawable.calc_ic_chart_03_line_01, 13},
		{R.drawable.calc_ic_chart_04_clustered_bar_01, 7},
		{R.drawable.calc_ic_chart_05_stacked_bar_01, 8},
		{R.drawable.calc_ic_chart_06_scatter_01, 26},
		{R.drawable.calc_ic_chart_07_pie_01, 20},
		{R.drawable.calc_ic_chart_08_exploded_pie_01, 23},
		{R.drawable.calc_ic_chart_09_doughnut_01, 37},
		{R.drawable.calc_ic_chart_10_area_01, 31},
		{R.drawable.calc_ic_chart_11_stacked_area_01, 32},
		{R.drawable.calc_ic_chart_12_radar_01, 39}
	};
	/**
	 * One row of style entries per TYPE_ITEMS row, in the same order; each entry pairs a drawable
	 * with a style number starting at 1, which becomes the view id and the STYLE extra. Rows hold
	 * 12 or 3 entries, giving 4 or 1 grid rows.
	 */
	private final int[][][] STYLE_ITEMS = {
		{
			{R.drawable.calc_ic_chart_01_clustered_column_01, 1},
			{R.drawable.calc_ic_chart_01_clustered_column_02, 2},		
			{R.drawable.calc_ic_chart_01_clustered_column_03, 3},	
			{R.drawable.calc_ic_chart_01_clustered_column_04, 4},
			{R.drawable.calc_ic_chart_01_clustered_column_05, 5},
			{R.drawable.calc_ic_chart_01_clustered_column_06, 6},
			{R.drawable.calc_ic_chart_01_clustered_column_07, 7},
			{R.drawable.calc_ic_chart_01_clustered_column_08, 8},
			{R.drawable.calc_ic_chart_01_clustered_column_09, 9},
			{R.drawable.calc_ic_chart_01_clustered_column_10, 10},
			{R.drawable.calc_ic_chart_01_clustered_column_11, 11},
			{R.drawable.calc_ic_chart_01_clustered_column_12, 12}
		},
		{
			{R.drawable.calc_ic_chart_02_stacked_column_01, 1},
			{R.drawable.calc_ic_chart_02_stacked_column_02, 2},	
			{R.drawable.calc_ic_chart_02_stacked_column_03, 3},
			{R.drawable.calc_ic_chart_02_stacked_column_04, 4},
			{R.drawable.calc_ic_chart_02_stacked_column_05, 5},
			{R.drawable.calc_ic_chart_02_stacked_column_06, 6},
			{R.drawable.calc_ic_chart_02_stacked_column_07, 7},
			{R.drawable.calc_ic_chart_02_stacked_column_08, 8},
			{R.drawable.calc_ic_chart_02_stacked_column_09, 9},
			{R.drawable.calc_ic_chart_02_stacked_column_10, 10},
			{R.drawable.calc_ic_chart_02_stacked_column_11, 11},
			{R.drawable.calc_ic_chart_02_stacked_column_12, 12}
		},
		{
			{R.drawable.calc_ic_chart_03_line_01, 1},
			{R.drawable.calc_ic_chart_03_line_02, 2},	
			{R.drawable.calc_ic_chart_03_line_03, 3}
		},
		{
			{R.drawable.calc_ic_chart_04_clustered_bar_01, 1},
			{R.drawable.calc_ic_chart_04_clustered_bar_02, 2},	
			{R.drawable.calc_ic_chart_04_clustered_bar_03, 3},
			{R.drawable.calc_ic_chart_04_clustered_bar_04, 4},
			{R.drawable.calc_ic_chart_04_clustered_bar_05, 5},
			{R.drawable.calc_ic_chart_04_clustered_bar_06, 6},
			{R.drawable.calc_ic_chart_04_clustered_bar_07, 7},
			{R.drawable.calc_ic_chart_04_clustered_bar_08, 8},
			{R.drawable.calc_ic_chart_04_clustered_bar_09, 9},
			{R.drawable.calc_ic_chart_04_clustered_bar_10, 10},
			{R.drawable.calc_ic_chart_04_clustered_bar_11, 11},
			{R.drawable.calc_ic_chart_04_clustered_bar_12, 12}
		},
		{
			{R.drawable.calc_ic_chart_05_stacked_bar_01, 1},
			{R.drawable.calc_ic_chart_05_stacked_bar_02, 2},	
			{R.drawable.calc_ic_chart_05_stacked_bar_03, 3},
			{R.drawable.calc_ic_chart_05_stacked_bar_04, 4},
			{R.drawable.calc_ic_chart_05_stacked_bar_05, 5},
			{R.drawable.calc_ic_chart_05_stacked_bar_06, 6},
			{R.drawable.calc_ic_chart_05_stacked_bar_07, 7},
			{R.drawable.calc_ic_chart_05_stacked_bar_08, 8},
			{R.drawable.calc_ic_chart_05_stacked_bar_09, 9},
			{R.drawable.calc_ic_chart_05_stacked_bar_10, 10},
			{R.drawable.calc_ic_chart_05_stacked_bar_11, 11},
			{R.drawable.calc_ic_chart_05_stacked_bar_12, 12}
		},
		{
			{R.drawable.calc_ic_chart_06_scatter_01, 1},
			{R.drawable.calc_ic_chart_06_scatter_02, 2},	
			{R.drawable.calc_ic_chart_06_scatter_03, 3}
		},
		{
			{R.drawable.calc_ic_chart_07_pie_01, 1},
			{R.drawable.calc_ic_chart_07_pie_02, 2},	
			{R.drawable.calc_ic_chart_07_pie_03, 3},
			{R.drawable.calc_ic_chart_07_pie_04, 4},
			{R.drawable.calc_ic_chart_07_pie_05, 5},
			{R.drawable.calc_ic_chart_07_pie_06, 6},
			{R.drawable.calc_ic_chart_07_pie_07, 7},
			{R.drawable.calc_ic_chart_07_pie_08, 8},
			{R.drawable.calc_ic_chart_07_pie_09, 9},
			{R.drawable.calc_ic_chart_07_pie_10, 10},
			{R.drawable.calc_ic_chart_07_pie_11, 11},
			{R.drawable.calc_ic_chart_07_pie_12, 12}
		},
		{
			{R.drawable.calc_ic_chart_08_exploded_pie_01, 1},
			{R.drawable.calc_ic_chart_08_exploded_pie_02, 2},	
			{R.drawable.calc_ic_chart_08_exploded_pie_03, 3},
			{R.drawable.calc_ic_chart_08_exploded_pie_04, 4},
			{R.drawable.calc_ic_chart_08_exploded_pie_05, 5},
			{R.drawable.calc_ic_chart_08_exploded_pie_06, 6},
			{R.drawable.calc_ic_chart_08_exploded_pie_07, 7},
			{R.drawable.calc_ic_chart_08_exploded_pie_08, 8},
			{R.drawable.calc_ic_chart_08_exploded_pie_09, 9},
			{R.drawable.calc_ic_chart_08_exploded_pie_10, 10},
			{R.drawable.calc_ic_chart_08_exploded_pie_11, 11},
			{R.drawable.calc_ic_chart_08_exploded_pie_12, 12}
		},
		{
			{R.drawable.calc_ic_chart_09_doughnut_01, 1},
			{R.drawable.calc_ic_chart_09_doughnut_02, 2},	
			{R.drawable.calc_ic_chart_09_doughnut_03, 3},
			{R.drawable.calc_ic_chart_09_doughnut_04, 4},
			{R.drawable.calc_ic_chart_09_doughnut_05, 5},
			{R.drawable.calc_ic_chart_09_doughnut_06, 6},
			{R.drawable.calc_ic_chart_09_doughnut_07, 7},
			{R.drawable.calc_ic_chart_09_doughnut_08, 8},
			{R.drawable.calc_ic_chart_09_doughnut_09, 9},
			{R.drawable.calc_ic_chart_09_doughnut_10, 10},
			{R.drawable.calc_ic_chart_09_doughnut_11, 11},
			{R.drawable.calc_ic_chart_09_doughnut_12, 12}
		},
		{
			{R.drawable.calc_ic_chart_10_area_01, 1},
			{R.drawable.calc_ic_chart_10_area_02, 2},	
			{R.drawable.calc_ic_chart_10_area_03, 3},
			{R.drawable.calc_ic_chart_10_area_04, 4},
			{R.drawable.calc_ic_chart_10_area_05, 5},
			{R.drawable.calc_ic_chart_10_area_06, 6},
			{R.drawable.calc_ic_chart_10_area_07, 7},
			{R.drawable.calc_ic_chart_10_area_08, 8},
			{R.drawable.calc_ic_chart_10_area_09, 9},
			{R.drawable.calc_ic_chart_10_area_10, 10},
			{R.drawable.calc_ic_chart_10_area_11, 11},
			{R.drawable.calc_ic_chart_10_area_12, 12}
		},
		{
			{R.drawable.calc_ic_chart_11_stacked_area_01, 1},
			{R.drawable.calc_ic_chart_11_stacked_area_02, 2},	
			{R.drawable.calc_ic_chart_11_stacked_area_03, 3},
			{R.drawable.calc_ic_chart_11_stacked_area_04, 4},
			{R.drawable.calc_ic_chart_11_stacked_area_05, 5},
			{R.drawable.calc_ic_chart_11_stacked_area_06, 6},
			{R.drawable.calc_ic_chart_11_stacked_area_07, 7},
			{R.drawable.calc_ic_chart_11_stacked_area_08, 8},
			{R.drawable.calc_ic_chart_11_stacked_area_09, 9},
			{R.drawable.calc_ic_chart_11_stacked_area_10, 10},
			{R.drawable.calc_ic_chart_11_stacked_area_11, 11},
			{R.drawable.calc_ic_chart_11_stacked_area_12, 12}
		},
		{
			{R.drawable.calc_ic_chart_12_radar_01, 1},
			{R.drawable.calc_ic_chart_12_radar_02, 2},	
			{R.drawable.calc_ic_chart_12_radar_03, 3}
		}
	};
	private final int GRIDVIEW_ITEMCOLUMN_COUNT = 3;
	/**
	 * Pixel size used for the grid padding and for both horizontal and vertical spacing, so the
	 * height formula can count one gap per row plus one.
	 */
	private final int GRIDVIEW_PADDING_N_SPACING;
	private final int GRIDVIEW_ITEM_WIDTH; 
	private final int GRIDVIEW_ITEM_HEIGHT;
	/**
	 * Also the stroke width of the selection border, so the border fills exactly the padding band
	 * around each thumbnail.
	 */
	private final int GRIDVIEW_ITEM_PADDING;
	/**
	 * Set from the selected chart for type and style choosers and overwritten on touch down; the
	 * initial -1 matches no item id, since all codes are zero or more.
	 */
	private byte typeOfSelectedChartShape = -1;
	/**
	 * Never read from the chart; it starts at -1, so no style item is bordered until one is
	 * touched, because style ids run from 1.
	 */
	private byte styleOfSelectedChartShape = -1;
	
	/**
	 * Decides which table is shown, whether items get a selection border, which field a touch
	 * updates and which action a click runs.
	 */
	private int actionId;

	public static final String TYPE = "chart_type_chooser";
	public static final String STYLE = "chart_style_chooser";
	
	/**
	 * Grid adapter.
	 */
	private class GridAdapter extends BaseAdapter {
		private int[][] items;
		private Context context;
		
		private Paint selectedPaint;
		
		private GridAdapter(Context context, int[][] items) {
			this.context = context;
			this.items = items;
						
			// Only the type and style choosers mark a current choice, so the insert chooser gets
			// no paint and plain ImageViews.
			if(actionId == R.id.calc_act_chart_type || actionId == R.id.calc_act_chart_style) {
				selectedPaint = new Paint();
				selectedPaint.setStyle(Paint.Style.STROKE);
				selectedPaint.setStrokeWidth(GRIDVIEW_ITEM_PADDING);
				selectedPaint.setStrokeJoin(Paint.Join.ROUND);
				selectedPaint.setColor(Color.parseColor("#7dc45e"));
				selectedPaint.setAntiAlias(true);
			}
		}

		@Override
		public int getCount() {
			return items.length;
		}

		/**
		 * Nothing here looks items up by position; the click handler reads the chosen code from
		 * the view id instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] item = items[position];
			
			// A new view is built on every call, without reusing convertView, with the drawable as
			// its image and the code or style number as its id.
			ImageView itemView;
			if(actionId == R.id.calc_act_chart_type || actionId == R.id.calc_act_chart_style) {
				itemView = new ChartItemView(context, selectedPaint);
			} else {
				itemView = new ImageView(context);
			}
			
			itemView.setImageDrawable(context.getResources().getDrawable(item[0]));
			itemView.setId(item[1]);
			itemView.setPadding(GRIDVIEW_ITEM_PADDING, GRIDVIEW_ITEM_PADDING, 
					GRIDVIEW_ITEM_PADDING, GRIDVIEW_ITEM_PADDING);
			// Fixed cell size, the same width and height used for the border rectangle and for the
			// window height.
			itemView.setLayoutParams(new AbsListView.LayoutParams(GRIDVIEW_ITEM_WIDTH, GRIDVIEW_ITEM_HEIGHT));
			
			return itemView;
		}
	}
	
	/**
	 * ImageView that marks the currently selected chart type or style.
	 */
	private class ChartItemView extends ImageView {
		private Paint selectedPaint;
		
		private ChartItemView(Context context, Paint paint) {
			super(context);
			
			this.selectedPaint = paint;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// The border is drawn before the image, so the thumbnail paints over it. Its edges sit
			// at half the padding and its stroke is as wide as the padding: with 4 px padding the
			// edges are at 2 px and the stroke covers 0 to 4 px, inside the padding band.
			if((actionId == R.id.calc_act_chart_type && this.getId() == typeOfSelectedChartShape) ||
					(actionId == R.id.calc_act_chart_style && this.getId() == styleOfSelectedChartShape)) {
				canvas.drawRect(GRIDVIEW_ITEM_PADDING/2, GRIDVIEW_ITEM_PADDING/2, 
						GRIDVIEW_ITEM_WIDTH-GRIDVIEW_ITEM_PADDING/2, GRIDVIEW_ITEM_HEIGHT-GRIDVIEW_ITEM_PADDING/2, 
						selectedPaint);
			}
			
			super.onDraw(canvas);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The choice is recorded on touch down for type and style choosers only; the event is
			// then passed on to ImageView's own handling.
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(actionId == R.id.calc_act_chart_type) {
					// The narrowing to byte keeps the value, since ids come from TYPE_ITEMS codes
					// (at most 39) or from style numbers (1 to 12).
					typeOfSelectedChartShape = (byte)this.getId();
				} else if(actionId == R.id.calc_act_chart_style) {
					styleOfSelectedChartShape = (byte)this.getId();
				}
				break;
			}
			return super.onTouchEvent(event);
		}
	}
	
	/** 
	 * Constructor.
	 */
	private ChartChooser(Context context, int actionId) {
		super(context);
		
		// Cells scale to 90% of their base dip size, or 110% on large screens; padding and spacing
		// do not scale.
		float itemSizeAdjustValue = .9F;
		if(AndroidUtils.isLargeScreen(context)) {
			itemSizeAdjustValue = 1.1F;
		}
		GRIDVIEW_PADDING_N_SPACING = Math.round(SPopupUIStateUtils.dipToPixelAccurate(context, 5));
		GRIDVIEW_ITEM_WIDTH = Math.round(SPopupUIStateUtils.dipToPixelAccurate(context, 109)*itemSizeAdjustValue);
		GRIDVIEW_ITEM_HEIGHT = Math.round(SPopupUIStateUtils.dipToPixelAccurate(context, 73)*itemSizeAdjustValue);
		GRIDVIEW_ITEM_PADDING = Math.round(SPopupUIStateUtils.dipToPixelAccurate(context, 4));
		
		this.actionId = actionId;
		
		// Type and style choosers require the context to be a CalcEditorActivity whose selected
		// shape is a CVHostControlShape hosting a ChartDoc. The parsed type both marks the current
		// type and picks the style row.
		if(actionId == R.id.calc_act_chart_type || actionId == R.id.calc_act_chart_style) {
        	final CVHostControlShape shape = ((CVHostControlShape)((CalcEditorActivity)context)
        			.getNoguiContext().getSelectedShape());
        	final ChartDoc chartDoc = (ChartDoc)shape.getHostObj();
        	typeOfSelectedChartShape = (byte)ChartTypeParser.parse(chartDoc);
        }
		
		GridView grid = new GridView(context);
		
		GridAdapter adapter = null;
		if(actionId == R.id.calc_act_insert_chart || actionId == R.id.calc_act_chart_type) {
			adapter = new GridAdapter(context, TYPE_ITEMS);
		} else if(actionId == R.id.calc_act_chart_style) {
			// Maps the parsed type code to the STYLE_ITEMS row at the same index that the code has
			// in TYPE_ITEMS. For example, 13 is TYPE_ITEMS[2], so STYLE_ITEMS[2] with its three
			// entries is used.
			switch(typeOfSelectedChartShape) {
			case 31:
				adapter = new GridAdapter(context, STYLE_ITEMS[9]);
				break;
			case 7:
				adapter = new GridAdapter(context, STYLE_ITEMS[3]);
				break;
			case 0:
				adapter = new GridAdapter(context, STYLE_ITEMS[0]);
				break;
			case 37:
				adapter = new GridAdapter(context, STYLE_ITEMS[8]);
				break;
			case 13:
				adapter = new GridAdapter(context, STYLE_ITEMS[2]);
				break;
			case 20:
				adapter = new GridAdapter(context, STYLE_ITEMS[6]);
				break;
			case 23:
				adapter = new GridAdapter(context, STYLE_ITEMS[7]);
				break;
			case 39:
				adapter = new GridAdapter(context, STYLE_ITEMS[11]);
				break;
			case 26:
				adapter = new GridAdapter(context, STYLE_ITEMS[5]);
				break;
			case 32:
				adapter = new GridAdapter(context, STYLE_ITEMS[10]);
				break;
			case 8:
				adapter = new GridAdapter(context, STYLE_ITEMS[4]);
				break;
			case 1:
				adapter = new GridAdapter(context, STYLE_ITEMS[1]);
				break;
			}
		}
		
		grid.setAdapter(adapter);
		grid.setPadding(GRIDVIEW_PADDING_N_SPACING, GRIDVIEW_PADDING_N_SPACING, 
				GRIDVIEW_PADDING_N_SPACING, GRIDVIEW_PADDING_N_SPACING);
		grid.setNumColumns(GRIDVIEW_ITEMCOLUMN_COUNT);
		grid.setHorizontalSpacing(GRIDVIEW_PADDING_N_SPACING);
		grid.setVerticalSpacing(GRIDVIEW_PADDING_N_SPACING);
		grid.setGravity(Gravity.CENTER);
		// A transparent selector leaves the drawn border as the only visual mark of the current
		// choice.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setOnTouchListener(new FlipperOnTouchListener());
		
		// Copied to a final local so the anonymous listener can read it.
		final int actionIdFinal = actionId;
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View touchedView,
					int position, long id) {
				TFActivity act = (TFActivity)ChartChooser.this.getContext();
				ISPopupManager spopManager = act.getSPopupManager();
				int actionId = actionIdFinal;
				
				// Only the insert chooser hides the popup content before the action runs; the type
				// and style choosers stay open.
				if(actionId == R.id.calc_act_insert_chart) {
					spopManager.hideSPopupContent();
				}
				
				TFAction action;
				TFAction.Extras extras = new TFAction.Extras();
				if(actionId == R.id.calc_act_insert_chart || actionId == R.id.calc_act_chart_type) {
					byte selectedChartType = (byte)touchedView.getId();
					extras.put(ChartChooser.TYPE, selectedChartType);
				} else if(actionId == R.id.calc_act_chart_style) {
					byte selectedChartStyle = (byte)touchedView.getId();
					extras.put(ChartChooser.STYLE, selectedChartStyle);
					extras.put(ChartChooser.TYPE, typeOfSelectedChartShape);
				}
				
				// The action is looked up by the same id that opened the chooser, so each chooser
				// drives the action that created it.
				action = act.getAction(actionId); 
				action.action(extras);
			}
		});
		
		// window height
		int rows = adapter.getCount() / GRIDVIEW_ITEMCOLUMN_COUNT;
		// Rounds up, so 12 items give 4 rows and 3 items give 1 row.
		if(adapter.getCount() % GRIDVIEW_ITEMCOLUMN_COUNT > 0) {
			rows++;
		}
		
		// The height fits every row with no scrolling: rows cell heights plus rows+1 gaps for the
		// top padding, inner spacing and bottom padding. For example, 4 rows need 4 cell heights
		// and 5 gaps.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				GRIDVIEW_ITEM_HEIGHT*rows + (rows+1)*GRIDVIEW_PADDING_N_SPACING);
		
		addView(grid, param);
	}

	/**
	 * Creates a chooser view for the given action, titled after that action.
	 */
	public static View createView(Context context, int cmd) {
		int captionNameID = 0;
		
		if(cmd == R.id.calc_act_insert_chart) {
			captionNameID = R.string.calc_insert_chart;
		} else if(cmd == R.id.calc_act_chart_type) {
			captionNameID = R.string.calc_chart_type;
		} else if(cmd == R.id.calc_act_chart_style) {
			captionNameID = R.string.calc_chart_style;
		}
		
		ChartChooser chartChooser = new ChartChooser(context, cmd);
		
		// The caption chosen by cmd is stored on the view as a tag under a fixed key.
		chartChooser.setTag(222222222, 
				context.getResources().getString(captionNameID));
		
		return chartChooser;
	}
	
	@Override
	protected View getContentsView() {
		// The chooser is its own content view, holding the grid added in the constructor.
		return this;
	}
	
	/**
	 * @param type the chart type.
	 * 
	 * @return whether the given type is supported (in this chart type chooser).
	 */
	public static boolean isSupportedType(byte type) {
		// Linear scan of the twelve TYPE_ITEMS codes. The byte is widened to int for the
		// comparison, so a negative value such as -1 never matches.
		for(int[] itemInfo : TYPE_ITEMS) {
			if(itemInfo[1] == type) {
				return true;
			}
		}
		return false;
	}
}
