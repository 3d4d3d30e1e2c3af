/*
 * Builds a popup panel for choosing a table's size before insertion. It shows row and column
 * steppers, a 10-by-5 grid preview that can be dragged across, and, on large screens, an OK
 * button. The outer view holds the chosen size in mRows and mCols. Both steppers and the preview
 * write to these fields and then refresh each other: a stepper calls updateRows or updateCols, and
 * the preview calls updateCellSpinner. Confirming reads the numbers shown in the steppers, passes
 * them to ActionPerformer, and hides the popup content.
 */
package com.tf.thinkdroid.spopup.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.spopup.IOKButtonDelegator;
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.spopup.ISlidingDrawerListener;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.spopup.ActionPerformer;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.spopup.item.SPopupImageItem;
import com.tf.thinkdroid.spopup.item.SPopupOutlineItem;

/**
 * Acts as the OK delegate. open() must run before each use so the size goes back to 3x3 and the
 * button can be tapped again.
 */
public class TableInputView extends LinearLayout implements ISlidingDrawerListener, IOKButtonDelegator {
	private TablePreview mTablePreview;
	private int mRows = 3;
	private int mCols = 3;
	/**
	 * Upper bound for each stepper. The preview grid itself only spans MAX_COLS by MAX_ROWS.
	 */
	public final int MAX_CELL = 10;
	private Button mOkButton;
	private int mActionId;

	private SpinnerItem mRowSpinner;
	private SpinnerItem mColsSpinner;
	/**
	 * Fill and line color for the preview. It must be set before init, because TablePreview reads
	 * it when it creates its paint.
	 */
	private int mcolor;

	public TableInputView(Context context, Integer actionId) {
		super(context);
		mActionId = actionId;
		
		// 69905 is the UI type used when the context does not report one
		int uiType = 69905;
		if(context instanceof ISPopupActivity){
		    uiType = ((ISPopupActivity) context).getSPopupUIType();
		}
		
		// The color and the icon drawable below are both chosen from the same uiType.
		mcolor = (uiType == 69905) ? Color.parseColor("#2893C1") : Color.parseColor("#eea15c");
		
		int id = R.drawable.insert_table_by_show;
		
		if (uiType == 69905) {
			id = R.drawable.insert_table_by_write;
		}
		// Any failure while building the child views is printed and swallowed, so the constructor
		// itself never throws.
		try {
			init(context, id);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Called by the preview after a drag changes the size. setValue ignores values outside
	 * 1..MAX_CELL.
	 */
	public void updateCellSpinner() {
		mRowSpinner.setValue(mRows);
		mColsSpinner.setValue(mCols);
		mRowSpinner.invalidate();
		mColsSpinner.invalidate();
	}

	/**
	 * Called by the row stepper. It changes only the preview, because the stepper has already
	 * updated its own text.
	 */
	public void updateRows(int row) {
		mRows = row;
		mTablePreview.invalidate();
	}

	public void updateCols(int col) {
		mCols = col;
		mTablePreview.invalidate();
	}

	public final static int SELECTED_CELL_ALPHA = 127;

	/**
	 * Grid that shows the selected size as a translucent filled block from the top-left corner.
	 * Touching or dragging sets the size to the cell under the finger.
	 */
	protected class TablePreview extends View {

		public final float MIN_POSITION = 5;
		private float currentx = MIN_POSITION;
		private float currenty = MIN_POSITION;
		private int width;
		private int height;

		public final int MAX_ROWS = 5;
		public final int MAX_COLS = 10;
		private float cellWidth;
		private float cellHeight;

		private Paint borderPaint;

		public TablePreview(Context context, int width) {
			super(context);
			// Integer division happens before the result becomes a float. For example, a width of
			// 305 gives cellWidth 30.0, so the grid is 300 by 150 pixels with square cells.
			this.cellWidth = width / MAX_COLS;
			this.cellHeight = cellWidth;

			this.width = Math.round(cellWidth * MAX_COLS);
			this.height = Math.round(cellWidth * MAX_ROWS);

			init(context);
		}

		private void init(Context context) {

			borderPaint = new Paint();

			borderPaint.setStrokeWidth(AndroidUtils.dipToPixel(context, 1));
			borderPaint.setColor(mcolor);
			borderPaint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			drawSelectedCell(canvas);
			drawBorder(canvas);
		}

		private void drawBorder(Canvas canvas) {
			// Style and alpha are reset on every draw because the fill and the lines share one
			// Paint.
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setAlpha(0xff);
			// draw horizontal line
			for (int i = 0; i <= MAX_ROWS; i++) {
				canvas.drawLine(0, cellHeight * i, width, cellHeight * i, borderPaint);
			}

			// draw vertical line

			for (int i = 0; i <= MAX_COLS; i++) {
				canvas.drawLine(i * cellWidth, 0, i * cellWidth, height, borderPaint);
			}
		}

		/**
		 * For example, mCols 4 and mRows 2 with 30-pixel cells fill the rectangle from (0,0) to
		 * (120,60).
		 */
		private void drawSelectedCell(Canvas canvas) {

			borderPaint.setStyle(Paint.Style.FILL);
			borderPaint.setAlpha(SELECTED_CELL_ALPHA);
			canvas.drawRect(0, 0, mCols * cellWidth, mRows * cellHeight, borderPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(width, height);
		}

		/**
		 * @return has value change
		 */
		private boolean updateCellPosition() {
			boolean reslut = false;
			float cellRows = 0;
			float cellcols = 0;
			int i = 0;
			for (i = 0; i <= MAX_COLS; i++) {
				// currentx is at least MIN_POSITION, so at least one column is always selected.
				if (cellcols >= currentx)
					break;
				cellcols += cellWidth;

			}

			if (mCols != i) {
				mCols = i;
				reslut = true;
			}

			for (i = 0; i <= MAX_ROWS; i++) {
				if (cellRows >= currenty)
					break;
				cellRows += cellHeight;
			}
			if (mRows != i) {
				mRows = i;
				reslut = true;
			}
			return reslut;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// Runs before the coordinates are read, so the enclosing scroll views release or
			// capture the gesture for the same event.
			handleScrollMotion(event);

			float x = event.getX();
			float y = event.getY();

			// Zero or negative coordinates map to MIN_POSITION, so a touch on the edge still
			// selects one cell. The next step caps positions at the grid size.
			x = (x > 0) ? x : MIN_POSITION;
			y = (y > 0) ? y : MIN_POSITION;

			x = (x < width) ? x : width;
			y = (y < height) ? y : height;

			currentx = x;
			currenty = y;

			// The steppers and the redraw are updated only when the row or column count actually
			// changed.
			if (updateCellPosition()) {
				updateCellSpinner();

				invalidate();
			}
			// Consumes every event so the drag keeps reaching this view after ACTION_DOWN.
			return true;
		}

		/**
		 * While a finger is down, scrolling ancestors are told not to steal the drag. They are
		 * released on up, cancel, or outside.
		 */
		private void handleScrollMotion(MotionEvent event) {
			final int motionAction = event.getAction();
			switch (motionAction) {
			case MotionEvent.ACTION_DOWN:
				requestDisallowIntercept(true);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				requestDisallowIntercept(false);
				break;
			}
		}

		private void requestDisallowIntercept(boolean isRequest) {
			ViewParent prarent = getParent();
			// Walks the whole parent chain and updates each ScrollView it finds, not just the
			// nearest one.
			while (prarent != null) {
				if (prarent instanceof ScrollView) {
					ScrollView scrollView = (ScrollView) prarent;
					scrollView.requestDisallowInterceptTouchEvent(isRequest);
				}

				prarent = prarent.getParent();
			}
		}
	}

	/**
	 * Stepper made of a decrease button, a fixed-width number, and an increase button. isRowType
	 * decides whether changes go to the preview's rows or its columns.
	 */
	protected class SpinnerItem extends SPopupOutlineItem {
		protected SPopupImageItem mDecreaseButton;
		protected TextView mValueView;

		protected SPopupImageItem mIncreaseButton;
		private int mDefaultSize;
		private boolean isRowType = false;
		private int mMax;

		protected SpinnerItem(Context context, int value, int max, boolean isRowtype) {
			super(context, -1, null, null);

			isRowType = isRowtype;
			mMax = max;

			init();

			setValue(value);
		}

		protected void setValue(int value) {
			// Values outside 1..mMax are ignored, and the previous text and button states stay in
			// place.
			if (value > 0 && value <= mMax) {
				mValueView.setText(Integer.toString(value));
				updateEnableButton(value);
			}
		}

		/**
		 * The current value lives only in the TextView's text, which setValue keeps numeric.
		 */
		protected int getValue() {
			return Integer.parseInt(mValueView.getText().toString());
		}

		private void init() {
			// Children are added in this order, which fixes their left-to-right placement: minus,
			// value, plus.
			initDecreaseItem();
			initValueView();
			initIncreaseItem();
		}

		/**
		 * @param size
		 */
		protected void updateTablePreview(int size) {
			if (isRowType) {
				TableInputView.this.updateRows(size);
			} else {
				TableInputView.this.updateCols(size);
			}

		}

		public void updateEnableButton(int value) {
			// The buttons are disabled at the bounds. For example, with mMax 10, a value of 10
			// disables only the increase button.
			mDecreaseButton.setEnabled(value != 1);
			mIncreaseButton.setEnabled(value != mMax);
		}

		private void initDecreaseItem() {

			final int id = SPopupUIStateUtils.getDecreaseIconId();
			mDecreaseButton = new SPopupImageItem(activity, -1, id) {

				@Override
				public void onClick(View v) {
					int value = Integer.parseInt(mValueView.getText().toString());
					// Below 2 nothing happens, so the value never drops under 1.
					if (value > 1) {
						setValue(--value);
						updateTablePreview(value);
					}
				}
			};
			mDecreaseButton.setSelectedBackgroundDrawable(activity.getResources().getDrawable(
					SPopupUIStateUtils.getImageViewSelectedBackgroundId(activity)));

			addItemContent(mDecreaseButton);
		}

		private void initIncreaseItem() {

			final int id = SPopupUIStateUtils.getIncreaseIconId();
			mIncreaseButton = new SPopupImageItem(activity, -1, id) {

				@Override
				public void onClick(View v) {
					int value = Integer.parseInt(mValueView.getText().toString());
					if (value < mMax) {
						setValue(++value);
						updateTablePreview(value);
					}
				}

			};
			mIncreaseButton.setSelectedBackgroundDrawable(activity.getResources().getDrawable(
					SPopupUIStateUtils.getImageViewSelectedBackgroundId(activity)));

			addItemContent(mIncreaseButton);
		}

		private void initValueView() {

			// This width is applied both to the TextView and, through onMeasure, to its container.
			mDefaultSize = (int) SPopupUIStateUtils.getSPopupImageWidth(activity);

			LinearLayout container = new LinearLayout(activity) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					final int width = mDefaultSize;
					final int height = getMeasuredHeight();

					// Keeps the measured height but forces the width to mDefaultSize, so the
					// stepper does not change width as digits change.
					setMeasuredDimension(width, height);
				}
			};
			container.setGravity(Gravity.CENTER);
			container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			mValueView = new TextView(activity);
			// this is for marquee
			mValueView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mValueView.setFocusable(true);
			mValueView.setSingleLine();
			// The TextView must be selected for the marquee to scroll.
			mValueView.setSelected(true);
			mValueView.setTextSize(SPopupUIStateUtils.getSPopupTextItemTextSize(activity));
			mValueView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(activity));
			mValueView.setGravity(Gravity.CENTER);
			mValueView.setMinimumWidth(mDefaultSize);
			mValueView.setMaxWidth(mDefaultSize);

			container.addView(mValueView);
			addItemContent(container);
		}
	}

	private void init(Context context, int iconID) {
		final int padding = AndroidUtils.dipToPixel(context, 15);

		setOrientation(LinearLayout.VERTICAL);
		// Large screens get 30dp of top padding, and other screens get 5dp.
		int useTopPadding = (AndroidUtils.isLargeScreen(context)) ? AndroidUtils.dipToPixel(context, 30)
				: AndroidUtils.dipToPixel(context, 5);
		setPadding(0, useTopPadding, 0, 0);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout spinnerLayout = new LinearLayout(context);
		spinnerLayout.setOrientation(LinearLayout.HORIZONTAL);
		spinnerLayout.setGravity(Gravity.CENTER);

		LinearLayout colLayout = new LinearLayout(context);
		LinearLayout rowLayout = new LinearLayout(context);
		LinearLayout okLayout = new LinearLayout(context);
		LinearLayout previewLayout = new LinearLayout(context);

		// The row stepper goes left of the icon and the column stepper goes right of it.
		spinnerLayout.addView(rowLayout);
		View iconView = createIconView(iconID);
		spinnerLayout.addView(iconView);

		spinnerLayout.addView(colLayout);

		addView(spinnerLayout);
		addView(previewLayout);
		// okLayout is still filled in below on every screen size, so mOkButton always exists even
		// when it is not shown.
		if (AndroidUtils.isLargeScreen(context)) {
			addView(okLayout);
		}

		mRowSpinner = new SpinnerItem(context, mRows, MAX_CELL, true);
		rowLayout.setGravity(Gravity.CENTER);
		rowLayout.addView(mRowSpinner);

		mColsSpinner = new SpinnerItem(context, mCols, MAX_CELL, false);
		colLayout.setGravity(Gravity.CENTER);
		colLayout.addView(mColsSpinner);

		int paddingSize = AndroidUtils.dipToPixel(context, 25);
		previewLayout.setPadding(0, padding, 0, padding);

		// The preview gets the tab view width minus 25dp on each side.
		int max = (int) SPopupUIStateUtils.getTabViewWidth(context) - (paddingSize * 2);
		mTablePreview = new TablePreview(context, max);

		previewLayout.addView(mTablePreview);
		previewLayout.setGravity(Gravity.CENTER);

		okLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		okLayout.setPadding(0, 0, 0, padding);
		okLayout.setGravity(Gravity.CENTER);
		okLayout.addView(createButton());
	}

	private Button createButton() {

		Context context = getContext();

		mOkButton = new Button(context);
		mOkButton.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(context));
		mOkButton.setTextSize(SPopupUIStateUtils.getSPopupTextItemTextSize(context));
		mOkButton.setText(getResources().getString(R.string.insert_table_ok));

		mOkButton.setGravity(Gravity.CENTER);

		int width = (int) SPopupUIStateUtils.getSPopupImageWidth(context) * 2;
		int height = (int) SPopupUIStateUtils.getSPopupImageHeight(context);
		mOkButton.setLayoutParams(new LayoutParams(width, height));

		mOkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button becomes unclickable after confirming, so extra taps do nothing until
				// open() runs again.
				performDelegatedWork();

				mOkButton.setClickable(false);

			}
		});

		final int id = SPopupUIStateUtils.getTableInputButtonImageId(context);
		mOkButton.setBackgroundDrawable(context.getResources().getDrawable(id));

		return mOkButton;
	}

	private View createIconView(int id) {
		Context context = getContext();

		ImageView iconView = new ImageView(context);
		iconView.setImageDrawable(context.getResources().getDrawable(id));

		int padding = (int) SPopupUIStateUtils.getSPopupItemPadding(context);

		iconView.setPadding(0, 0, padding, 0);
		return iconView;
	}

	/**
	 * Resets both steppers to 3 and re-enables OK. mCols and mRows are changed directly here, not
	 * through updateRows or updateCols, so the preview is not invalidated.
	 */
	public void open() {
		mCols = 3;
		mRows = 3;

		mRowSpinner.setValue(mRows);
		mColsSpinner.setValue(mCols);

		mOkButton.setClickable(true);
		
	}

	public void close() {

	}

	/**
	 * Runs only when the view's context is an Activity. The data array is ordered rows first, then
	 * columns, and both values are read from the stepper text.
	 */
	public void performDelegatedWork() {
		final Context context = getContext();
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;

			final int[] data = { mRowSpinner.getValue(), mColsSpinner.getValue() };
			ActionPerformer.performTableInputAction(activity, mActionId, data);

			if (activity instanceof ISPopupActivity) {
				final ISPopupActivity spopupActivity = (ISPopupActivity) activity;
				final ISPopupManager manager = spopupActivity.getSPopupManager();
				if (manager != null) {
					// Popup content is hidden only if the manager exists and reports it as
					// showing.
					if (manager.isShowSPopupContent()) {
						manager.hideSPopupContent();
					}
				}
			}
		}
	}
}
