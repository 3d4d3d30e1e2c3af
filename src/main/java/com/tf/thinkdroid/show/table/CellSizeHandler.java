/*
 * Shows two draggable arrow buttons outside a table, one before and one after the selected cell,
 * for changing its column width (horizontal) or row height (vertical), with a bar drawn between
 * them. A touch goes through onDown, which hit-tests the front button, then the rear one, computes
 * drag limits and activates the button that was hit. onScroll then moves only the active button
 * within those limits, and onUp resets both buttons. draw positions each button and records its
 * coordinate before drawHandler spans the bar between them. setSelectedCellInfo must be called
 * first: with no cell, the buttons are neither drawn nor hit.
 */
package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.ShowTableBounds;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class CellSizeHandler {

	public static final int HORIZONTAL_RESIZING = 0;
	public static final int VERTICAL_RESIZING = 1;
	/**
	 * HORIZONTAL_RESIZING moves the left and right edges of the cell along x; any other value
	 * moves the top and bottom edges along y.
	 */
	private int orientation;

	private Button front;
	private Button rear;

	private Drawable row_height_normal;
	private Drawable row_height_selected;
	private Drawable col_width_normal;
	private Drawable col_width_selected;

	/**
	 * Taken from the intrinsic size of the arrow icons (up arrow height, left arrow width) and
	 * used as the button size in every position and hit calculation.
	 */
	private float BUTTONHEIGHT;
	private float BUTTONWIDTH;
	private int rowHandler_width;
	private int colHandler_height;

	private CellInfo selectedCellInfo;

	public static final float HANDLERGAP = Dip.px2dip(10.0F);

	private static final float MIN_CELLSPACE = Dip.px2dip(10.0F);

	/**
	 * Drag limits in scaled screen pixels, compared directly with MotionEvent coordinates; null
	 * means no limit on that side.
	 */
	private Float min;
	private Float max;

	public CellSizeHandler(Context context, int orientation) {
		initHandlerResources(context, orientation);
		this.orientation = orientation;
	}

	private void initHandlerResources(Context context, int orientation) {
		Resources res = context.getResources();
		Drawable up_normal = res.getDrawable(R.drawable.show_icon_table_cell_up_normal);
		Drawable up_selected = res.getDrawable(R.drawable.show_icon_table_cell_up_selected);
		Drawable down_normal = res.getDrawable(R.drawable.show_icon_table_cell_down_normal);
		Drawable down_selected = res.getDrawable(R.drawable.show_icon_table_cell_down_selected);
		Drawable left_normal = res.getDrawable(R.drawable.show_icon_table_cell_left_normal);
		Drawable left_selected = res.getDrawable(R.drawable.show_icon_table_cell_left_selected);
		Drawable right_normal = res.getDrawable(R.drawable.show_icon_table_cell_right_normal);
		Drawable right_selected = res.getDrawable(R.drawable.show_icon_table_cell_right_selected);

		row_height_normal = res.getDrawable(R.drawable.show_icon_table_cell_row_height_normal);
		row_height_selected = res.getDrawable(R.drawable.show_icon_table_cell_row_height_selected);

		col_width_normal = res.getDrawable(R.drawable.show_icon_table_cell_col_width_normal);
		col_width_selected = res.getDrawable(R.drawable.show_icon_table_cell_col_width_selected);

		rowHandler_width = row_height_normal.getIntrinsicWidth();
		colHandler_height = col_width_normal.getIntrinsicHeight();

		BUTTONWIDTH = left_normal.getIntrinsicWidth();
		BUTTONHEIGHT = up_normal.getIntrinsicHeight();

		if (orientation == HORIZONTAL_RESIZING) {
			front = new Button(this, context, true, left_normal, left_selected);
			rear = new Button(this, context, false, right_normal, right_selected);
		} else {
			front = new Button(this, context, true, up_normal, up_selected);
			rear = new Button(this, context, false, down_normal, down_selected);
		}
	}

	public Float getMax() {
		return max;
	}

	public Float getMin() {
		return min;
	}

	/**
	 * The front button is tested first, so it wins if both hit areas overlap. Highlighting the
	 * other button as well as the touched one makes drawHandler draw the selected bar. Limits are
	 * only computed when tableBounds is given; otherwise min and max keep their previous values.
	 */
	public boolean onDown(MotionEvent e, Rectangle globalBounds, float scale, ShowTableShape table,
						ShowTableBounds tableBounds) {
		boolean handled = false;
		if (front.isButtonSelected(e, globalBounds, scale)) {
			rear.setSelectedState(true);
			if (tableBounds != null)
				setCellLimitedSize(scale, table, tableBounds, true);
			handled = front.onDown(e);
		} else if (rear.isButtonSelected(e, globalBounds, scale)) {
			front.setSelectedState(true);
			if (tableBounds != null)
				setCellLimitedSize(scale, table, tableBounds, false);
			handled = rear.onDown(e);
		}
		return handled;
	}

	/**
	 * Only reached after isButtonSelected succeeded, so selectedCellInfo is not null here. Each
	 * limit keeps MIN_CELLSPACE between the dragged edge and the neighbouring edge, so no cell can
	 * shrink to nothing.
	 */
	private void setCellLimitedSize(float scale, ShowTableShape table, ShowTableBounds tableBounds,
			boolean isFrontButton) {
		TableCell cell = selectedCellInfo.getSelectedCell();
		if (orientation == HORIZONTAL_RESIZING) {
			Integer gridSpan = cell.getGridSpan();
			if (isFrontButton) {
				// In the first column there is no previous cell, so the left edge can move freely
				// to the left.
				if (selectedCellInfo.getColIndex() - 1 > -1) {
					Rectangle2D prevCellBounds = tableBounds.getSelectedCellBounds(selectedCellInfo.getRowIndex(),
							selectedCellInfo.getColIndex() - 1);
					min = Math.round(prevCellBounds.getX()*scale) - BUTTONWIDTH + MIN_CELLSPACE;
				} else {
					min = null;
				}

				TableGridColumn[] gridColumnList = table.getTableGrid().getGridColumnListToArray();

				TableGridColumn tableGridColumn = gridColumnList[selectedCellInfo.getColIndex()];
				float colWidth = tableGridColumn.getWidth().getValue();
				Rectangle2D cellBounds = selectedCellInfo.getCellBounds();
				// The front edge may not pass the right end of the cell's first grid column. The
				// twip width is converted to pixels, added to the unscaled x, and then scaled as a
				// whole.
				max =  (Math.round(cellBounds.getX()) + ShowUtils.twipToPixel(colWidth)) * scale  - BUTTONWIDTH - MIN_CELLSPACE;

			} else {
				// The rear edge belongs to the last column the cell spans. With colIndex 2 and
				// gridSpan 3, that is column 4.
				Rectangle2D cellBounds = tableBounds.getSelectedCellBounds(selectedCellInfo.getRowIndex(),
						selectedCellInfo.getColIndex() + (gridSpan -  1));
				min = Math.round(cellBounds.getX()*scale) + MIN_CELLSPACE;

				// With colIndex 2 and gridSpan 3 in a 5-column table, 2 + 3 equals 5, so the cell
				// ends at the table edge and there is no upper limit.
				if (selectedCellInfo.getColIndex() + gridSpan != table.getColumnSize()) {
					Rectangle2D nextCellBounds = tableBounds.getSelectedCellBounds(selectedCellInfo.getRowIndex(),
							selectedCellInfo.getColIndex() + gridSpan);
					max = Math.round((nextCellBounds.getX() + nextCellBounds.getWidth()) *scale) - MIN_CELLSPACE;

				} else {
					max = null;
				}
			}
		} else {

			Integer rowSpan = cell.getRowSpan();
			if (isFrontButton) {
				if (selectedCellInfo.getRowIndex() - 1 > -1) {
					Rectangle2D prevCellBounds = tableBounds.getSelectedCellBounds(selectedCellInfo.getRowIndex() - 1,
							selectedCellInfo.getColIndex());
					min = Math.round(prevCellBounds.getY()*scale) - BUTTONHEIGHT + MIN_CELLSPACE;
				} else {
					min = null;
				}

				// The top edge may not come closer than BUTTONHEIGHT plus MIN_CELLSPACE to the
				// selected cell's bottom edge.
				double selectedCellY = selectedCellInfo.getCellBounds().getY();
				double selectedCellHeight = selectedCellInfo.getCellBounds().getHeight();
				max = Math.round((selectedCellY + selectedCellHeight)*scale) - BUTTONHEIGHT - MIN_CELLSPACE;
			} else {
				Rectangle2D cellBounds = tableBounds.getSelectedCellBounds(selectedCellInfo.getRowIndex()
						+ (rowSpan - 1), selectedCellInfo.getColIndex());
				min = Math.round(cellBounds.getY()*scale) + MIN_CELLSPACE;
				// Dragging the bottom edge down has no limit.
				max = null;
			}
		}
	}

	/**
	 * Only e2, the current touch point, is used; the distances are ignored.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (front.isActive()) {
			return front.onScroll(e2);
		} else if (rear.isActive()) {
			return rear.onScroll(e2);
		}
		return false;
	}

	/**
	 * Both buttons are reset whatever was dragged, which clears highlights and drag offsets.
	 */
	public boolean onUp(MotionEvent e) {
		front.onUp(e);
		rear.onUp(e);
		return false;
	}

	/**
	 * The buttons must be drawn before drawHandler, because it reads the buttonX and buttonY
	 * values that Button.draw has just stored.
	 */
	public void draw(Canvas canvas, Rectangle rect, Rectangle2D cellBounds, float scale, float locationValue) {
		front.draw(canvas, rect, scale);
		rear.draw(canvas, rect, scale);
		drawHandler(canvas, rect, cellBounds, scale, locationValue);
	}

	private void drawHandler(Canvas canvas, Rectangle rect, Rectangle2D cellBounds, float scale, float locationValue) {
		canvas.save();

	    Rect r = new Rect();

		if (orientation == HORIZONTAL_RESIZING) {

			// The bar sits HANDLERGAP below the table's bottom edge, converted from twips and
			// scaled. It runs from the right side of the front button to the left side of the rear
			// button.
			r.top = Math.round(ShowUtils.twipToPixel((float) (rect.getY() + rect.getHeight()) * scale) + HANDLERGAP);
			r.bottom = r.top + Math.round(colHandler_height);
			r.left = Math.round(front.getButtonX() + BUTTONWIDTH);
			r.right = Math.round(rear.getButtonX());

			if (front.isSelectedState() || rear.isSelectedState()) {
				col_width_selected.setBounds(r);
				col_width_selected.draw(canvas);
			} else {
				col_width_normal.setBounds(r);
				col_width_normal.draw(canvas);
			}

		} else {

			r.top = Math.round(front.getButtonY() + BUTTONHEIGHT);
			r.bottom = Math.round(rear.getButtonY());
			// The vertical bar sits HANDLERGAP right of the table's right edge and spans from the
			// bottom of the front button to the top of the rear button.
			r.left = Math.round(ShowUtils.twipToPixel((float) (rect.getX() + rect.getWidth()) * scale) + HANDLERGAP);
			r.right = r.left + Math.round(rowHandler_width);

			if (front.isSelectedState() || rear.isSelectedState()) {
				row_height_selected.setBounds(r);
				row_height_selected.draw(canvas);
			} else {
				row_height_normal.setBounds(r);
				row_height_normal.draw(canvas);
			}
		}

		canvas.restore();
	}

	public void setSelectedCellInfo(CellInfo cellInfo) {
		this.selectedCellInfo = cellInfo;
	}

	/**
	 * The offset of the active button from where it was pressed, in screen pixels; 0 when no
	 * button is being dragged.
	 */
	public float getLoctionGap() {
		if (front.isActive()) {
			return front.getLocationGap();
		} else if (rear.isActive()) {
			return rear.getLocationGap();
		}
		return 0;
	}

	public boolean isFrontButton() {
		return front.isActive();
	}

	public boolean isActiveCellHandler() {
		return front.isActive() || rear.isActive();
	}

	/**
	 * One arrow button. isFirst marks the button before the cell (left or top); otherwise it sits
	 * after it (right or bottom).
	 */
	class Button {

		/**
		 * Extra touch tolerance, in pixels, added on every side of the button's hit area.
		 */
		private static final int FINGERAREA = 10;
		private float buttonX;
		private float buttonY;
		private boolean isFirst;
		private boolean isActive = false;
		private boolean isSelectedState = false;
		private final CellSizeHandler cellSizeHandler;

		private Bitmap normal;
		private Bitmap selected;

		/**
		 * oldLocation is the drawn coordinate when the press began, and newLocation is the clamped
		 * drag coordinate. Both are null outside a drag.
		 */
		private Float newLocation = null;
		private Float oldLocation = null;

		public Button(CellSizeHandler cellSizeHandler, Context context, boolean isFirst, Drawable normalDrawable,
				Drawable selectedDrawable) {
			this.cellSizeHandler = cellSizeHandler;
			this.isFirst = isFirst;
			normal = ((BitmapDrawable) (normalDrawable)).getBitmap();
			selected = ((BitmapDrawable) (selectedDrawable)).getBitmap();
		}

		public boolean isActive() {
			return isActive;
		}

		public void setSelectedState(boolean selectedState) {
			isSelectedState = selectedState;
		}

		public boolean isSelectedState() {
			return isSelectedState;
		}

		/**
		 * Clamps the touch coordinate to the shared limits. With max 300 and a touch at x 320,
		 * newLocation becomes 300. The method returns true even when the button is inactive.
		 */
		public boolean onScroll(MotionEvent e2) {
			if (isActive) {
				if (cellSizeHandler.orientation == HORIZONTAL_RESIZING) {
					if (max != null && e2.getX() > max) {
						newLocation = max;
					} else if (min != null && e2.getX() < min) {
						newLocation = min;
					} else {
						newLocation = e2.getX();
					}
				} else {
					if (max != null && e2.getY() > max) {
						newLocation = max;
					} else if (min != null && e2.getY() < min) {
						newLocation = min;
					} else {
						newLocation = e2.getY();
					}
				}
			}
			return true;
		}

		public boolean onDown(MotionEvent e) {
			if (cellSizeHandler.orientation == HORIZONTAL_RESIZING) {
				// This is the position recorded by the last draw, so getLocationGap measures from
				// where the button appeared on screen.
				oldLocation = buttonX;
				newLocation = null;
			} else {
				oldLocation = buttonY;
				newLocation = null;
			}
			isActive = true;
			isSelectedState = true;
			return true;
		}

		public boolean onUp(MotionEvent e) {
			isActive = false;
			isSelectedState = false;
			newLocation = null;
			oldLocation = null;
			return false;
		}

		public void draw(Canvas canvas, Rectangle rect, float scale) {
			if (cellSizeHandler.selectedCellInfo != null) {
				canvas.save();

				Rectangle2D cellBounds = cellSizeHandler.selectedCellInfo.getCellBounds();

				Paint paint;
				RectF r;

				if (cellSizeHandler.orientation == HORIZONTAL_RESIZING) {
					// The front button is placed BUTTONWIDTH left of the cell's left edge, so its
					// right side touches the cell. The rear button starts at the cell's right
					// edge. During a drag, newLocation replaces either position.
					float x = Math.round(cellBounds.getX()*scale);
					float width = Math.round(cellBounds.getWidth()*scale);
					if (!isFirst) {
						x += width;
					} else {
						x -= BUTTONWIDTH;
					}
					if (newLocation != null) {
						x = Math.round(newLocation);
					}

					// Stored for drawHandler and for onDown, which captures it as oldLocation.
					buttonX = x;
					paint = new Paint();
					paint.setColor(Color.BLUE);
					r = new RectF();
					// Only r.left and r.top are used, as the origin of the bitmap.
					r.top = ShowUtils.twipToPixel((float) (rect.getY() + rect.getHeight()) * scale) + HANDLERGAP;
					r.left = x;
					r.right = (BUTTONWIDTH + x);
					r.bottom = BUTTONHEIGHT;
				} else {
					float y = Math.round(cellBounds.getY()*scale);
					float height = Math.round(cellBounds.getHeight()*scale);
					if (!isFirst) {
						y += height;
					} else {
						y -= BUTTONHEIGHT;
					}
					if (newLocation != null) {
						// Unlike the horizontal case, this value is not rounded.
						y = newLocation;
					}

					buttonY = y;
					paint = new Paint();
					r = new RectF();
					r.top = y;
					r.left =  ShowUtils.twipToPixel((float) (rect.getX() + rect.getWidth()) * scale) + HANDLERGAP;
					r.right = BUTTONWIDTH;
					r.bottom = (BUTTONHEIGHT + y);
				}

				if (isSelectedState) {
					canvas.drawBitmap(selected, r.left, r.top, paint);
				} else {
					canvas.drawBitmap(normal, r.left, r.top, paint);
				}

				canvas.restore();
			}
		}

		public float getButtonX() {
			return buttonX;
		}

		public float getButtonY() {
			return buttonY;
		}

		public boolean isButtonSelected(MotionEvent e, Rectangle globalBounds, float scale) {
			if (cellSizeHandler.selectedCellInfo != null) {
				Rectangle2D cellBounds = cellSizeHandler.selectedCellInfo.getCellBounds();

				if (cellSizeHandler.orientation == HORIZONTAL_RESIZING) {
					float x = Math.round(cellBounds.getX()*scale);
					float width = Math.round(cellBounds.getWidth()*scale);
					if (!isFirst) {
						x += width;
					} else {
						x -= BUTTONWIDTH;
					}
					// The drag offset is added so the hit area follows the dragged button. The
					// offset is multiplied by scale again here.
					x += this.getLocationGap() * scale;
					float touchX = e.getX();
					float touchY = e.getY();

					double tableY = globalBounds.getY();
					double tableHeight = globalBounds.getHeight();

					// buttons sit below the table, HANDLERGAP away from its bottom edge
					float measuredY = ShowUtils.twipToPixel((float) (tableY + tableHeight) * scale);
					// The hit box is the button widened by FINGERAREA on each side. For a front
					// button at x 200 with BUTTONWIDTH 30, touchX must be between 190 and 240.
					if (touchX >= x - FINGERAREA && touchX <= x + BUTTONWIDTH + FINGERAREA
							&& touchY >= (measuredY + HANDLERGAP) - FINGERAREA
							&& touchY <= (measuredY + HANDLERGAP + BUTTONHEIGHT) + FINGERAREA)
						return true;
				} else {

					float y = Math.round(cellBounds.getY()*scale);
					float height = Math.round(cellBounds.getHeight()*scale);
					if (!isFirst) {
						y += height;
					} else {
						y -= BUTTONHEIGHT;
					}
					y += this.getLocationGap() * scale;
					float touchX = e.getX();
					float touchY = e.getY();
					double tableX = globalBounds.getX();
					double tableWidth = globalBounds.getWidth();
					// buttons sit right of the table, HANDLERGAP away from its right edge
					float measuredX = ShowUtils.twipToPixel((float) (tableX + tableWidth) * scale);
					if (touchX >= (measuredX + HANDLERGAP) - FINGERAREA && touchX <= (measuredX + HANDLERGAP + BUTTONHEIGHT) + FINGERAREA && touchY >= y
							- FINGERAREA && touchY <= (y + BUTTONWIDTH) + FINGERAREA)
						return true;
				}
			}
			return false;
		}

		/**
		 * With oldLocation 200 and newLocation 230, the gap is 30. If either value is null, such
		 * as before the first scroll or after onUp, the gap is 0.
		 */
		public float getLocationGap() {
			if (newLocation != null && oldLocation != null) {
				return newLocation.floatValue() - oldLocation.floatValue();
			}
			return 0;
		}
	}
}
