/*
 * Table size chooser: a column picker sits above a grid preview, with a row picker beside them.
 * The outer view's rows and columns fields hold the shared choice. The pickers' buttons and drags
 * on the preview both write those fields and redraw, and the preview's onDraw shades that many
 * cells. On dismiss, the picker values go to the activity's action performer as {rows, columns},
 * with the action type given at construction.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;
import com.tf.thinkdroid.common.spopup.SPopupDismissible;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.OneNumberPicker;

public class TableInputView extends RTLSupportLinearLayout implements SPopupDismissible {
	int rows = 3;
	int columns = 3;
	public int maxRows = 6;
	public int maxColumns = 10;
	Context context;
	OneNumberPicker rowPicker;
	OneNumberPicker columnPicker;
	private int actionType;
	private TablePreview preview;

	public TableInputView(Context context, int actionType) {
		super(context);
		this.context = context;
		this.actionType = actionType;

		// Uses the same 9-or-10 rule as TablePreview's column count, so the picker maximum and the
		// grid width agree.
		maxColumns = DeviceUtils.isSmallScreen(context) ? 9 : 10;

		// Any failure while building is only printed, leaving a partly built view whose pickers or
		// preview may be null.
		try {
			Resources resources = getResources();
			int spacing = resources.getDimensionPixelSize(2131296724);
			int margin = DeviceUtils.dpToPx(context, 12);

			int width = 0;
			if (DeviceUtils.isSmallScreen(context)) {
				width = resources.getDimensionPixelSize(2131296727);
			} else {
				width = resources.getDimensionPixelSize(2131296725);
			}

			int height = resources.getDimensionPixelSize(2131296726);

			setOrientation(HORIZONTAL);
			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			setPaddingRelative(0, margin, 0, margin);
			setGravity(Gravity.CENTER);

			// Column picker stacked above the table preview
			RTLSupportLinearLayout mColumnPictureContainer = new RTLSupportLinearLayout(context);
			mColumnPictureContainer.setOrientation(VERTICAL);
			mColumnPictureContainer.setGravity(Gravity.CENTER);

			mColumnPictureContainer.setLayoutParams(new LinearLayout.LayoutParams(
					width, LayoutParams.MATCH_PARENT));

			LinearLayout mTablePreviewContainer = new LinearLayout(context);
			// The second argument is the orientation: the column picker runs horizontally (0), the
			// row picker vertically (1). Both pick from 1 up; setValue pins lower values to 1.
			columnPicker = new OneNumberPicker(context, 0, maxColumns);

			columnPicker.setValue(columns);

			columnPicker.setGravity(Gravity.RIGHT);

			columnPicker.setOnIncreaseButtonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The value is read back after setValue, so updateValue gets what the picker
					// kept; the row picker's listeners below do the same.
					columnPicker.setValue(columnPicker.value + 1);
					updateValue(false, columnPicker.value);
					
				}
			});
			columnPicker.setOnDecreaseButtonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					columnPicker.setValue(columnPicker.value - 1);
					updateValue(false, columnPicker.value);
				}
			});

			mColumnPictureContainer.addView(columnPicker);

			mTablePreviewContainer.setPaddingRelative(0, spacing, 0, 0);

			preview = new TablePreview(this, context, width, height);

			mTablePreviewContainer.addView(preview);
			mTablePreviewContainer.setGravity(Gravity.CENTER);
			preview.setBackgroundColor(resources.getColor(2131427607));

			mColumnPictureContainer.addView(mTablePreviewContainer);

			this.addView(mColumnPictureContainer);

			rowPicker = new OneNumberPicker(context, 1, maxRows);
			rowPicker.setValue(rows);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);

			// A start margin on API 17 and up keeps the gap beside the preview in RTL; older
			// versions get a left margin.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				params.setMarginStart(spacing);
			} else {
				params.setMargins(spacing, 0, 0, 0);
			}
			// The outer top padding of margin is subtracted, so the row picker begins spacing plus
			// that dimension below the view's top.
			params.topMargin = spacing + resources.getDimensionPixelSize(
					2131296614) - margin;
			
			rowPicker.setOnIncreaseButtonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rowPicker.setValue(rowPicker.value + 1);
					updateValue(true, rowPicker.value);
					
				}
			});
			rowPicker.setOnDecreaseButtonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rowPicker.setValue(rowPicker.value - 1);
					updateValue(true, rowPicker.value);
				}
			});

			this.addView(rowPicker, params);
			preview.invalidate();

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * Only an Activity context sends values, and it must be an ActionFrameWorkActivity or the cast
	 * throws. With no action performer, nothing is sent.
	 */
	@Override
	public final void dismiss() {
		ActionFrameWorkActivity activity = null;
		Context context = this.getContext();
		SPopupActionHandler sAction = null;
		if (context instanceof Activity) {
			activity = (ActionFrameWorkActivity) context;
			sAction = activity.getActionPerformer();
			if (sAction == null) {
				return;
			}
			int[] values = new int[] { rowPicker.value, columnPicker.value };
			sAction.performTableInputAction(activity, actionType, values);
		}
	}

	/**
	 * The preview reads rows and columns straight from this view, so storing the value and
	 * invalidating is enough.
	 */
	protected final void updateValue(boolean isRow, int value) {
		if (isRow) {
			rows = value;
			preview.invalidate();
		} else {
			columns = value;
			preview.invalidate();
		}
	}

	/**
	 * Its own rows and columns give the grid size, 6 by 9 or 10; the chosen size comes from
	 * owner.rows and owner.columns.
	 */
	public static class TablePreview extends View {
		private float touchX = 10.0f;
		private float touchY = 10.0f;
		private float cellWidth;
		private float cellHeight;

		//렌더링에 사용하는 Paint
		private Paint paint;

		//디폴트 행과 열, SMALL_SCREEN이면 9, 아니면 10
		public int rows = 6;
		public int columns = 10;

		private int totalWidth;
		private int totalHeight;
		final TableInputView owner;

		public TablePreview(TableInputView owner, Context context, int width, int height) {
			super(context);
			this.owner = owner;

			columns = DeviceUtils.isSmallScreen(context) ? 9 : 10;

			// A width of 300 over 10 columns gives 30 px cells. totalWidth rounds cellWidth times
			// columns back to 300, and onMeasure reports these totals.
			cellWidth = (float) width / columns;
			cellHeight = (float) height / rows;

			totalWidth = Math.round(cellWidth * columns);
			totalHeight = Math.round(cellHeight * rows);

			r = getResources();

			paint = new Paint();
			paint.setStrokeWidth(DeviceUtils.dpToPx(context, 2));
			paint.setAntiAlias(true);
		}

		private Resources r;

		@Override
		protected void onDraw(Canvas canvas) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getColor(2131427609));
			float left;
			float top = 0;
			float right;
			float bottom;

			// In RTL the shaded block hugs the right edge: totalWidth 300, cellWidth 30 and 3
			// columns shade 210 to 300.
			if (RtlUtils.isRtl(owner.context)) {
				left = totalWidth - owner.columns * cellWidth;
				right = totalWidth ;
				bottom = owner.rows * cellHeight;
				canvas.drawRect(left, top, right, bottom, paint);
				
			} else {
				left = 0;
				right = owner.columns * cellWidth;
				bottom = owner.rows * cellHeight;
				canvas.drawRect(left, top, right, bottom, paint);
			}

			//테이블 프리뷰의 격자선 그리기
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(r.getColor(2131427608));
			// Draws rows + 1 horizontal lines. Each one gets two more lines that start 1 and 2 px
			// lower and end on the same point.
			for (int i = 0; i <= rows; i++) {
				canvas.drawLine(0, cellHeight * i, totalWidth, cellHeight * i, paint);

			   	canvas.drawLine(0, cellHeight * i + 1, totalWidth, cellHeight * i, paint);

			   	canvas.drawLine(0, cellHeight * i + 2, totalWidth, cellHeight * i, paint);
			}

			for (int i = 0; i <= columns; i++) {
				canvas.drawLine(cellWidth * i, 0, cellWidth * i, totalHeight, paint);

				canvas.drawLine(cellWidth * i + 1, 0, cellWidth * i, totalHeight, paint);

				canvas.drawLine(cellWidth * i + 2, 0, cellWidth * i, totalHeight, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// A drag locks every ScrollView ancestor until the finger lifts or the gesture is
			// cancelled.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lockParentScroll(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				lockParentScroll(false);
				break;
			}

			float x = event.getX();
			float y = event.getY();

			// A touch at or before the top or left edge is treated as 10 px inside; larger values
			// clamp to the grid size.
			if (x <= 0) {
				x = 10.0f;
			}
			if (y <= 0) {
				y = 10.0f;
			}

			touchX = (x < totalWidth) ? x : totalWidth;
			touchY = (y < totalHeight) ? y : totalHeight;

			int columnCount = 0;
			boolean hasValueChanged = false;
			
			// RTL counts cells leftward from the right edge, always at least one: totalWidth 300,
			// cellWidth 30 and touchX 250 stop at rightX 240 with 2 columns.
			if (RtlUtils.isRtl(owner.context)) {
				float rightX = totalWidth;
				while (columnCount <= columns && (rightX > touchX || columnCount == 0)) {
					rightX -= cellWidth;
					columnCount++;
				}
				if (owner.columns != columnCount) {
					owner.columns = columnCount;
					hasValueChanged = true;
				}
			} else {
				// Counts cells until the left edge passes the touch: cellWidth 30 and touchX 65
				// step through 30, 60 and 90 for 3 columns.
				float leftX = 0;
				while (columnCount <= columns && leftX < touchX) {
					leftX += cellWidth;
					columnCount++;
				}
				if (owner.columns != columnCount) {
					owner.columns = columnCount;
					hasValueChanged = true;
				}
			}
			
			// Rows use the same top-down count in both directions.
			int rowCount = 0;
			float topY = 0;
			while (rowCount <= rows && topY < touchY) {
				topY += cellHeight;
				rowCount++;
			}

			if (owner.rows != rowCount) {
				owner.rows = rowCount;
				hasValueChanged = true;
			}

			// The pickers and the grid are refreshed only when either count changed.
			if (hasValueChanged) {
				owner.rowPicker.setValue(owner.rows);
				owner.columnPicker.setValue(owner.columns);
				owner.rowPicker.invalidate();
				owner.columnPicker.invalidate();
				invalidate();
			}
			// Returning true keeps move and up events coming to this view.
			return true;
		}

		/**
		 * Same walk as the colour pad: each ScrollView ancestor is told to stop or resume
		 * intercepting.
		 */
		private void lockParentScroll(boolean lock) {
			ViewParent parent = this.getParent();
			while (parent != null) {
				if (parent instanceof ScrollView) {
					((ScrollView) parent).requestDisallowInterceptTouchEvent(lock);
				}
				parent = parent.getParent();
			}
		}

		// 생성 시 계산한 크기를 그대로 사용함
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(totalWidth, totalHeight);
		}

	}
}
