/*
 * Tracks the selected cell of a table shape, draws its outline and resize handles plus grey guide
 * lines for borderless tables, and turns touch gestures into cell selection and cell resizing. A
 * single shared instance lives in a static field and is rebuilt when it is requested from a
 * different editor activity. The cell-bounds helper is also static and is created on the first
 * updateCellBounds call, which must run before any touch or drawing method that uses it. A tap
 * goes through onSingleTapConfirmed, which picks the cell and may return a popup location. A drag
 * goes through onDown, onScroll and onUp: the column handler is tried before the row handler, and
 * whichever is active supplies the gap and flags passed to the adapter's onCellSizeChanged.
 */
package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.drawing.edit.ShapeBoundsAdapter;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.graphics.ShowTableBounds;
import com.tf.thinkdroid.show.widget.ShowShapeBoundsAdapter;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * The table cell handler who is responsible to show, hide and adjust cell size.
 */
public class TableCellTracker<T> {

  /**
   * Values held in selectedLine: NO_LINE means nothing is tracked, NO_LINE_BUT_CELL means a whole
   * cell is selected, and the other two mean a border line was hit. setSelectedLine maps the raw
   * cell-info values onto these.
   */
  public static final int NO_LINE = 0;
  public static final int NO_LINE_BUT_CELL = 1;
  public static final int HORIZONTAL_LINE = 2;
  public static final int VERTICAL_LINE = 3;

  /**
   * Stroke colours: the first is for guide lines of borderless tables, the second for the outline
   * around the selected cell.
   */
  private final int GUIDECOLOR = Color.rgb(230, 230, 230);
  private final int CELLSELECTORCOLOR = Color.rgb(23, 138, 207);
  /**
   * Starts as the whole-cell state, which is the only state in which selectCellSizeHandler lets a
   * drag grab a resize handle; resetCellTracker moves it to NO_LINE.
   */
  private int selectedLine = NO_LINE_BUT_CELL;

  /**
   * colSizeHandler is built with 0 and is the "horizontal" handler in isActiveHorizontalHandler
   * terms; rowSizeHandler is built with 1. setSelectedCellInfo keeps both on the same CellInfo.
   */
  private CellSizeHandler colSizeHandler;
  private CellSizeHandler rowSizeHandler;

  /** the editCellActionType of edit cell */
  private final static int EDITCELLTYPE_ADD_LEFT = 0;
  private final static int EDITCELLTYPE_ADD_UP = 1;

  private ShowTableShape target;
  /**
   * Static, so every tracker instance shares it. It stays null until updateTableBoundsHandler
   * runs; touch, draw and lookup methods that use it before then throw a NullPointerException.
   */
  private static ShowTableBounds tableBoundsHandler;

  /**
   * Set only by a successful onDownCellSizeHandler; it picks which handler supplies the gap, the
   * front-button flag and scroll handling until the next grab.
   */
  private boolean isActiveHorizontalHandler;
  /**
   * Last touch X, recorded only while a horizontal line is selected; locationValueY is the Y for a
   * vertical line. Both are passed to the handlers' draw and are zeroed by resetCellTracker.
   */
  private float locationValueX;
  private float locationValueY;

  /**
   * Set only when the constructing context is a ShowEditorActivity. Methods that call into it,
   * such as the tap handling and the first creation of the bounds helper, need an editor context.
   */
  private ShowEditorActivity activity;

  /** Column index of the previously selected cell **/
  private int prevColIndex = -1;

  /** Row index of the previously selected cell **/
  private int prevRowIndex = -1;

  private Paint cellSelectorPaint = new Paint();
  private Paint cellGuidePaint = new Paint();

  private static TableCellTracker<IShape> tracker;
  private ShowShapeBoundsAdapter adapter;
  private CellInfo selectedCellInfo;

  /**
   * With an editor context, it registers a listener so that every active-slide change clears the
   * selection through resetCellTracker.
   */
  private TableCellTracker(Context context, ShapeBoundsAdapter adapter) {
    this.adapter = (ShowShapeBoundsAdapter) adapter;
    colSizeHandler = new CellSizeHandler(context, 0);
    rowSizeHandler = new CellSizeHandler(context, 1);

    if (context instanceof ShowEditorActivity) {
      activity = (ShowEditorActivity) context;
      activity.getCore().addActiveSlideChangeListener(
          new StateChangeListener<Integer>() {
            @Override
            public void stateChanged(StateChangeEvent<Integer> e) {
              resetCellTracker();
            }
          });
    }
  }

  /**
   * Gets the TableCellTracker singleton
   */
  public static TableCellTracker<IShape> getInstance(Context context, ShapeBoundsAdapter adapter) {
    // A new instance replaces the stored one when none exists, or when the context is a
    // ShowEditorActivity other than the stored one's. Any other context gets the existing instance
    // back, and the adapter passed in is then ignored.
    TableCellTracker<IShape> tracker = null;

    if (TableCellTracker.tracker == null || (context instanceof ShowEditorActivity
        && TableCellTracker.tracker.activity != context)) {
      tracker = new TableCellTracker<IShape>(context, adapter);
      TableCellTracker.tracker = tracker;
    } else {
      tracker = TableCellTracker.tracker;
    }

    return tracker;
  }


  /**
   * Returns null until getInstance has run once.
   */
  public static TableCellTracker<IShape> getTableCellTracker() {
    return tracker;
  }
  /**
   * Called on up event
   */

  public boolean onUp(MotionEvent e, IShape target, float zoom) {
    // Acts only while a cell is selected: it hands the active handler's gap, its front-button flag
    // and the resize direction to the adapter, then releases both handlers. It returns the
    // adapter's result, or false when no cell is selected.
    boolean result = false;

    final CellInfo cellInfo = getSelectedCellInfo();
    if (cellInfo != null) {
        final float locationValue = getLocationGapValue();
        final boolean diagonal = isFrontButton();
        final Boolean isHorizontal = isHorizontalResizing();
        result = (adapter).onCellSizeChanged((ShowTableShape)target, cellInfo, zoom, locationValue, diagonal, isHorizontal);

        onUpCellSizeHandler(e);
    }
    return result;
  }

  /**
   * Called on down event
   */
  public boolean onDown(MotionEvent e) {
    return false;
  }


  /**
   * Returns null when the shape's bounds are not RectConvertible.
   */
  private Rectangle getClientBounds(final IShape target) {
    Rectangle globalBounds = null;
    IClientBounds clientBounds = target.getBounds();
    if (clientBounds instanceof RectConvertible) {
      globalBounds = ((RectConvertible) clientBounds).toRectangle(target);
    }
    return globalBounds;
  }

  /**
   * Called on down event
   */
  public boolean onDown(MotionEvent e, ShowTableShape target, float zoom) {
    // A touch that lands on a cell returns false and leaves the state as it is, because selection
    // is left to the tap path. A touch on no cell tries the resize handles and resets the tracker
    // if neither handle takes it.
    boolean result = false;
    Rectangle globalBounds = getClientBounds(target);
    CellInfo selectedCellInfo = tableBoundsHandler.getSelectedCellInfo(zoom, e.getX(), e.getY());
    if (selectedCellInfo == null) {
      if (selectCellSizeHandler(e, globalBounds, zoom)) {
        result = true;
      } else {
        resetCellTracker();
      }
    }

    return result;
  }


  private boolean selectCellSizeHandler(MotionEvent e, Rectangle globalBounds, float zoom) {
    // Records the touch location first. The handles are tried only when a whole cell is selected;
    // in any line state the result is false.
    boolean isResizingCell = false;
    setLocationValue(e);
    if(selectedLine == NO_LINE_BUT_CELL && onDownCellSizeHandler(e, globalBounds, zoom, tableBoundsHandler)) {
        isResizingCell = true;
        Log.d("Table", "onDown is "+isResizingCell);
    } else {
      Log.d("Table", "onDown is super "+isResizingCell);
    }
    return isResizingCell;
  }

  /**
   * Called on scroll event
   */
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    // With a selected cell, the drag always goes to the active handler. test always returns true,
    // so the result is true when the cell info reports any line value other than NO_LINE, and
    // false otherwise; the reset branch is reached only on a false test.
    CellInfo cellInfo = getSelectedCellInfo();
    if (cellInfo != null) {
      boolean scroll = test(e1, e2, distanceX, distanceY);

      if (cellInfo.getSelectedLine() != NO_LINE) {
        return scroll;
      }
      if (scroll == false) {
        resetCellTracker();
      }
    }

    return false;
  }

  private boolean test(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    // The drag goes only to the handler chosen at onDown. e2's position is recorded only when that
    // handler reports it handled the drag.
    boolean scroll = onScrollCellSizeHandler(e1, e2, distanceX, distanceY);
    if (scroll) {
      setLocationValue(e2);
    }

    return true;
  }


  /**
   * Updates X only for a horizontal line and Y only for a vertical one; in the cell and none
   * states both stay unchanged.
   */
  private void setLocationValue(MotionEvent e) {
    if (selectedLine == HORIZONTAL_LINE) {
      locationValueX = e.getX();
      } else if (selectedLine == VERTICAL_LINE) {
        locationValueY = e.getY();
    }
  }

  /**
   * Reads the gap from whichever handler the last successful onDownCellSizeHandler activated;
   * before any grab the flag is false, so the row handler is used.
   */
  public float getLocationGapValue() {
    return isActiveHorizontalHandler? colSizeHandler.getLoctionGap() : rowSizeHandler.getLoctionGap();
  }

  /**
   * Used to draw table cell handler
   *
   * @param canvas
   *            is object that contains the draw informations
   */
  public void draw(Canvas canvas) {
    // Draws at zoom 1 for the target stored by setTarget; nothing is drawn after the target has
    // been cleared.
    if (target != null) {
      draw(canvas, target, 1f);
    }
  }

  public void draw(Canvas c, IShape target, float zoom) {

    // The target must be a ShowTableShape or the cast throws. Guide lines are drawn first, so the
    // selector and handles paint over them.
    IClientBounds bounds = ((ShowTableShape) target).getBounds();
    if (bounds instanceof RectConvertible) {
      Rectangle globalBounds = ((RectConvertible) bounds).toRectangle(target);
      drawCellGuideLine(c, globalBounds, zoom);
      drawCellSelector(c, globalBounds, zoom);
    }
  }

  private void drawCellGuideLine(Canvas canvas, Rectangle globalBounds, float zoom) {
    // Works on the activity's active shape rather than on the target passed to draw, so the
    // context must be a ShowActivity. Every cell of a borderless table gets a 1-pixel outline
    // scaled by zoom; for example, a cell at x 100 with width 50 at zoom 1.5 spans 150 to 225.
    Context context = adapter.getContext();
    ShowActivity activity = (ShowActivity) context;
    IShape target = activity.getActiveShape();

    if (target instanceof ShowTableShape) {
      ShowTableShape showTable = (ShowTableShape) target;

      boolean noBorderTable = isNoBorderTable();
      if (noBorderTable) {
        cellGuidePaint.setStyle(Paint.Style.STROKE);
        cellGuidePaint.setColor(GUIDECOLOR);
        cellGuidePaint.setStrokeWidth(1);

        canvas.save();

        TableRow[] tableRowList = showTable.getTableRowListToArray();
        for (int row = 0; row < tableRowList.length; row++) {
          TableRow tableRow = tableRowList[row];
          // The column count is read per row, so rows of different lengths are each walked fully.
          for (int col = 0; col < tableRow.getTableCellListToArray().length; col++) {
            Rectangle2D cellBounds = tableBoundsHandler.getSelectedCellBounds(row, col);
            float left = (float) cellBounds.getX() * zoom;
            float top = (float) cellBounds.getY() * zoom;
            float right = (float) cellBounds.getMaxX() * zoom;
            float bottom = (float) cellBounds.getMaxY() * zoom;

            canvas.drawRect(left, top, right, bottom, cellGuidePaint);
          }
        }

        canvas.restore();
      }
    }
  }

  /**
   * Check whether this table is no border
   * @return true if it is no border table
   */
  private boolean isNoBorderTable() {
    // A table counts as borderless when the whole-table style gives no colour for either inside
    // line. An active shape that is not a table also yields true, because both colours stay null.
    boolean noBorderTable = false;
    Context context = adapter.getContext();
    ShowActivity activity = (ShowActivity) context;
    IShape target = activity.getActiveShape();
    java.awt.Color insideHorLineColor = null;
    java.awt.Color insideVerLineColor = null;

    if (target instanceof ShowTableShape) {
      ShowTableShape table = (ShowTableShape) target;
      DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(table);
      // style context of the whole table
      TableStyleContext styleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
      // get inside horizontal line
      insideHorLineColor = getBoderColor(table, styleContext, 4);
      // get inside vertical line
      insideVerLineColor = getBoderColor(table, styleContext, 5);

    }

    if((insideHorLineColor == null) && (insideVerLineColor == null))  {
      noBorderTable = true;
    }

    return noBorderTable;
  }


  /**
   * The save call is matched by a restore on both branches. An outline is drawn only in the
   * whole-cell state with a known cell, and the resize handles are drawn before it so the outline
   * sits on top.
   */
  private void drawCellSelector(Canvas canvas, Rectangle globalBounds, float zoom) {
    canvas.save();

    cellSelectorPaint.setColor(CELLSELECTORCOLOR);
    cellSelectorPaint.setStyle(Paint.Style.STROKE);
    cellSelectorPaint.setStrokeWidth(4);

    if ((selectedLine == NO_LINE_BUT_CELL) && (selectedCellInfo != null)) {
      Rectangle2D cellBounds = selectedCellInfo.getCellBounds();

      // Each value is rounded on its own after zooming; for example, x 10.4 and width 20.4 at zoom
      // 1 give a rectangle from 10 to 30.
      float left = Math.round(cellBounds.getX() * zoom);
      float top = Math.round(cellBounds.getY() * zoom);
      float width = Math.round(cellBounds.getWidth() * zoom);
      float height = Math.round(cellBounds.getHeight() * zoom);


      Rect cellSelector = new Rect((int)left, (int)top, (int)(left+width), (int) (top+height));

      drawCellSizeHandler(canvas, globalBounds, zoom, cellBounds);
      canvas.drawRect(cellSelector, cellSelectorPaint);

      canvas.restore();
    }

    else {
      canvas.restore();
    }
  }

  /**
   * Returns null when the style context or its line context is missing. lineEdgeIndex indexes the
   * border-type enum in declaration order, so a value past its end throws
   * ArrayIndexOutOfBoundsException.
   */
  private java.awt.Color getBoderColor(ShowTableShape showTable, TableStyleContext styleContext, int lineEdgeIndex) {

    java.awt.Color borderColor = null;

    if (styleContext != null) {
      TableLineContext lineContext = styleContext.getLineContext(TableStyleContext.TableStyleBorderType.values()[lineEdgeIndex]);
      if (lineContext != null) {
        borderColor = lineContext.getLineColor(showTable);
      }
    }

    return borderColor;
  }

  /**
   * Keeps the tracker and both resize handlers pointing at the same CellInfo.
   */
  private void setSelectedCellInfo(CellInfo selectedCellInfo) {
    this.selectedCellInfo = selectedCellInfo;
    colSizeHandler.setSelectedCellInfo(selectedCellInfo);
    rowSizeHandler.setSelectedCellInfo(selectedCellInfo);
  }

  public CellInfo getSelectedCellInfo() {
    return selectedCellInfo;
  }

  public int getOpacity() {
    return 0;
  }

  public void setAlpha(int alpha) {
  }

  public void setColorFilter(ColorFilter colorFilter) {
  }

  private void changeNewCellInfoWhenNotTextEditMode(CellInfo selectedCellInfo) {
    // Needs the editor activity, so it fails for a tracker built from a non-editor context.
    ShowModeHandler modeHandler = activity.getModeHandler();

    if (!modeHandler.isTextEditMode()) {
      changeNewCellInfoToCellTracker(selectedCellInfo);
    }
  }

  /**
   * The new cell is marked selected in the model before the old one is cleared, and the old one is
   * cleared only if it is a different cell, so choosing the same cell again leaves it marked.
   * Passing null clears the old mark and empties the selection in the tracker and both handlers.
   */
  public void changeNewCellInfoToCellTracker(CellInfo selectedCellInfo) {
    // Shows table cell selector
    CellInfo oldCellInfo = getSelectedCellInfo();


    if (selectedCellInfo != null) {
      setCellSelectStateToModel(selectedCellInfo, true);

      if (oldCellInfo != null && !oldCellInfo.isSameCell(selectedCellInfo)) {
        setCellSelectStateToModel(oldCellInfo, false);
      }

    } else if (oldCellInfo != null) {
      setCellSelectStateToModel(oldCellInfo, false);
    }

    setSelectedCellInfo(selectedCellInfo);
  }

  private void setCellSelectStateToModel(CellInfo selectedCellInfo, boolean isSelected) {
    // A CellInfo that has no model cell is skipped without error.
    TableCell selectedCell = selectedCellInfo.getSelectedCell();
    if (selectedCell != null) {
      selectedCell.setSelected(isSelected);
    }

  }

  /**
   * Sets selected line
   *
   * @param selectedLine
   *            is the line kind reported by the cell info (0: none, 1: horizontal, 2: vertical)
   */
  public void setSelectedLine(int selectedLine) {

    // Any value outside 0 to 2, such as the -1 used by resetCellTracker, gives NO_LINE and also
    // clears the target.
    if (selectedLine == 1) {
        this.selectedLine = HORIZONTAL_LINE;
      } else if (selectedLine == 2) {
        this.selectedLine = VERTICAL_LINE;
      } else if (selectedLine == 0) {
        this.selectedLine = NO_LINE_BUT_CELL;
      } else {
        this.selectedLine = NO_LINE;
        setTarget(null);
      }
  }


  public ShowTableShape getTarget() {
    return target;
  }

  public void setTarget(ShowTableShape target) {
    this.target = target;
  }

  public void setCellSelect(Context context, ShowTableShape target, int cellRow, int cellCol) {
    // Assigns the field directly, so the model's selected flags and the two resize handlers are
    // not updated as changeNewCellInfoToCellTracker would do; it passes 1 where
    // getSpecifiedCellInfo passes 0.
    Rectangle2D cellBounds = tableBoundsHandler.getSelectedCellBounds(cellRow, cellCol);
    CellInfo selectedCellInfo = tableBoundsHandler.getSelectedCellInfo(cellRow, cellCol, 1, cellBounds);
    this.selectedCellInfo = selectedCellInfo;
  }

  public int getSelectedLine() {
    return selectedLine;
  }

  /**
   * Resets cell tracker's status
   */
  public void resetCellTracker() {

    // Clears the selection in both tracker and model, sets NO_LINE and clears the target. Previous
    // indices become 0 rather than -1, so a next tap on cell (0,0) counts as a repeat tap.
    changeNewCellInfoToCellTracker(null);
    setSelectedLine(-1);
    setPrevColIndex(0);
    setPrevRowIndex(0);

    this.locationValueX = 0;
    this.locationValueY= 0;
  }

  /**
   * Returns EDITCELLTYPE_ADD_UP when the cell below holds the same object as the selected cell,
   * EDITCELLTYPE_ADD_LEFT when the cell to the right does, else -1; the row check is skipped for
   * the last row, and an index past the last column throws and is swallowed, giving -1.
   */
  private int getEditCellActionType(ShowTableShape showTable, CellInfo cellInfo) {
    int editCellActionType = -1;
    int rowIndex = cellInfo.getRowIndex();
    int colIndex = cellInfo.getColIndex();
    try {
      // Cells are compared by hashCode, which detects one cell object appearing at two grid
      // positions.
      int cellHashCode = showTable.getTableRowListToArray()[rowIndex].getTableCellListToArray()[colIndex].hashCode();

      if (rowIndex + 1 < showTable.getTableRowListToArray().length) {
        int nextCellUnderHashCode = showTable.getTableRowListToArray()[rowIndex + 1].getTableCellListToArray()[colIndex].hashCode();
        if (nextCellUnderHashCode == cellHashCode) {
          editCellActionType = EDITCELLTYPE_ADD_UP;
          return editCellActionType;
        }
      }

      int nextCellBeforeHashCode = showTable.getTableRowListToArray()[rowIndex].getTableCellListToArray()[colIndex + 1].hashCode();
      if (nextCellBeforeHashCode == cellHashCode) {
        editCellActionType = EDITCELLTYPE_ADD_LEFT;
        return editCellActionType;
      }
    } catch (Exception e) {}

    return editCellActionType;
  }

  public int getPrevColIndex() {
    return prevColIndex;
  }

  public void setPrevColIndex(int currentColIndex) {
    this.prevColIndex = currentColIndex;
  }

  public int getPrevRowIndex() {
    return prevRowIndex;
  }

  public void setPrevRowIndex(int currentRowIndex) {
    this.prevRowIndex = currentRowIndex;
  }

  public void setCellDocToTableDoc(ShowEditorActivity activity, ShowTableShape target, CellInfo selectedCellInfo) {
    // Wraps the selected model cell's styled document in a new client textbox on the table and
    // refreshes the toolbar; it does nothing when the CellInfo has no model cell.
    TableCell selectedCell = selectedCellInfo.getSelectedCell();
    if (selectedCell != null) {
      DefaultStyledDocument doc = selectedCell.getTextBody().getDefaultStyledDocument();
      ShowClientTextbox textBox = new ShowClientTextbox(doc);

      target.setClientTextbox(textBox);
      activity.getModeHandler().updateToolbarState();
    }
  }

  public void updateCellBounds(Context context, IShape target) {
    // The target must be a ShowTableShape with RectangularBounds. The shared bounds helper is
    // refreshed first, so the lookup at the end sees the current layout.
    ShowTableShape showTable = (ShowTableShape) target;
    updateTableBoundsHandler(showTable);

    if (selectedCellInfo != null) {
      IClientBounds clientBounds = ((ShowTableShape) target).getBounds();
      RectangularBounds rectBounds = (RectangularBounds) clientBounds;
      float left = ShowUtils.twipToPixel(rectBounds.getX());
      float top = ShowUtils.twipToPixel(rectBounds.getY());
      int lastRowIndex = showTable.getRowSize();
      int lastCellIndex = showTable.getColumnSize();

      // Re-aims the selected indices after the grid has changed. A cell that continues downward
      // moves the row by one, and one that continues rightward moves the column by one. Otherwise
      // an index past the end steps back by one only: with 3 columns, index 3 becomes 2, but index
      // 5 becomes 4.
      int actionType = getEditCellActionType(showTable, selectedCellInfo);

      if (actionType == EDITCELLTYPE_ADD_UP) {
        selectedCellInfo.setRowIndex(selectedCellInfo.getRowIndex() + 1);
      } else if (actionType == EDITCELLTYPE_ADD_LEFT){
        selectedCellInfo.setColIndex(selectedCellInfo.getColIndex() + 1);
      } else {
        if (selectedCellInfo.getColIndex() >= lastCellIndex) {
          selectedCellInfo.setColIndex(selectedCellInfo.getColIndex() -1);
        }

        if (selectedCellInfo.getRowIndex() >= lastRowIndex) {
          selectedCellInfo.setRowIndex(selectedCellInfo.getRowIndex() -1);
        }
      }
      // The table's origin is passed through twipToPixel before the cell bounds are recomputed.
      Rectangle2D selectedBounds = tableBoundsHandler.getCellBounds(
          left, top, selectedCellInfo.getRowIndex(), selectedCellInfo.getColIndex(), true);

      selectedCellInfo.setCellBounds(selectedBounds);
    }
  }

  private void updateTableBoundsHandler(ShowTableShape showTable) {
    // The first call creates the helper from the editor's view factory, which needs the editor
    // activity; later calls regenerate bounds for the given table.
    if (tableBoundsHandler == null) {
      tableBoundsHandler = ShowTableBounds.create$(activity.getRootViewFactory(), showTable);
    } else {
      tableBoundsHandler.generateCellBounds(showTable);
    }
  }

  /**
   * Get ShowTableBounds object
   * @return ShowTableBounds object instance
   */

  public ShowTableBounds getTableBoundsHandler() {
   return tableBoundsHandler;
 }

  /**
   * Gets cell information that matched specified position
   *
   * @param rowIndex
   *            is row index that will be found cell
   * @param colIndex
   *            is column index that will be found cell
   *
   * @return CellInfo which contains rowIndex, columnIndex and cellBounds
   */
  public CellInfo getSpecifiedCellInfo(int rowIndex, int colIndex) {
    // Builds a fresh CellInfo without changing the current selection or model flags.
    Rectangle2D cellBounds = tableBoundsHandler.getSelectedCellBounds(rowIndex, colIndex);
    CellInfo newCellInfo = tableBoundsHandler.getSelectedCellInfo(rowIndex, colIndex, 0, cellBounds);

    return newCellInfo;
  }


  /**
   * Stores the given indices as the previous ones before comparing, so two calls with the same
   * cell return false, then true. For example, with previous (-1,-1), a tap on (2,1) gives false
   * and a second tap gives true.
   */
  private boolean isSamePrevCell(int colIndex, int rowIndex) {
    final int prevColIndex = getPrevColIndex();
    final int prevRowIndex = getPrevRowIndex();
    setPrevColIndex(colIndex);
    setPrevRowIndex(rowIndex);

    return ((colIndex == prevColIndex) && (rowIndex == prevRowIndex));
  }

  /**
   * x is the raw screen X. y is the raw screen Y plus the cell height after twipToPixel, division
   * by zoom and px2dip; for example, a height of 40 px at zoom 2 gives 20 px before the dip
   * conversion.
   */
  private Integer[] getCellContextPopupLocation(MotionEvent e, Rectangle2D cellBounds, float zoom) {
    int y = 0;
    int x = 0;
    // cell height
    double height = ShowUtils.twipToPixel((float)cellBounds.getHeight());
    float dpHeight = Dip.px2dip((float)height / zoom);

    y = Math.round(e.getRawY() + dpHeight);
    x = Math.round(e.getRawX());

    Integer location[] = new Integer[2];
    location[0] = x;
    location[1] = y;

    return location;
  }

  public Integer[] onSingleTapConfirmed(MotionEvent e, ShowTableShape target, float zoom) {
    Integer[] location = null;

    // Returns null when the tap misses every cell or hits a border line. A cell hit returns {-1,
    // -1} on the first tap of that cell and a popup location on a repeat tap.
    CellInfo selectedCellInfo = tableBoundsHandler.getSelectedCellInfo(zoom, e.getX(), e.getY());
    changeNewCellInfoToCellTracker(selectedCellInfo);

    if (selectedCellInfo != null) {

      setSelectedLine(selectedCellInfo.getSelectedLine());
      // The raw value 0, which equals NO_LINE, means the tap fell inside a cell. The values 1 or
      // 2, for a border line, take the reset branch, which clears the selection and the target.
      if (selectedCellInfo.getSelectedLine() == NO_LINE) {
        setTarget(target);
        onDown(e, target, zoom);


        ShowModeHandler modeHandler = activity.getModeHandler();

        // Text editing is left before the table's textbox is swapped to the tapped cell's
        // document.
        if (modeHandler.isTextEditMode()) {
          modeHandler.setTextEditMode(false, null, null, null);
        }
        setCellDocToTableDoc(activity, target, selectedCellInfo);
        changeNewCellInfoWhenNotTextEditMode(selectedCellInfo);

        // show cellContextPopupMenu
        boolean isSamePrevCell = isSamePrevCell(selectedCellInfo.getColIndex(), selectedCellInfo.getRowIndex());

        if (!isSamePrevCell) {
          location = new Integer[2];
          location[0] = -1;
          location[1] = -1;
        } else {
          location = getCellContextPopupLocation(e, selectedCellInfo.getCellBounds(), zoom);
        }

      } else {
        // resets CellHandler's status
        resetCellTracker();
      }
    } else {
      // After a tap outside every cell, -1 indices make the next cell tap a first tap. The line
      // value -1 sets NO_LINE and clears the target; the selection was already cleared above.
      setPrevColIndex(-1);
      setPrevRowIndex(-1);
      setSelectedLine(-1);

      activity.getModeHandler().updateToolbarState();
    }

    return location;
  }

  /**
   * Like the gap, this comes from the handler activated at the last grab.
   */
  public boolean isFrontButton() {
    return isActiveHorizontalHandler ? colSizeHandler.isFrontButton() : rowSizeHandler.isFrontButton();
  }

  public Boolean isHorizontalResizing() {
    return isActiveHorizontalHandler ? true : false;
  }

  /**
   * Only the column handler is checked; a grabbed row handler is not reported here.
   */
  public boolean isActiveCellResizer() {
    return colSizeHandler.isActiveCellHandler();
  }

  /**
   * The stored X goes to the column handler and the stored Y to the row handler.
   */
  private void drawCellSizeHandler(Canvas canvas,
      Rectangle globalBounds, float zoom, Rectangle2D cellBounds) {
    colSizeHandler.draw(canvas, globalBounds, cellBounds, zoom, locationValueX);
    rowSizeHandler.draw(canvas, globalBounds, cellBounds, zoom, locationValueY);
  }

  private boolean onDownCellSizeHandler(MotionEvent e,
      Rectangle globalBounds, float zoom, ShowTableBounds tableBoundsHandler) {

    boolean isResizing = false;

    // Both handlers get the current cell before hit-testing. The column handler is tried first, so
    // a touch that both would accept resizes the column. If neither accepts it, the active flag
    // keeps its last value.
    colSizeHandler.setSelectedCellInfo(selectedCellInfo);
    rowSizeHandler.setSelectedCellInfo(selectedCellInfo);
    ShowTableShape table = getTarget();

    if (colSizeHandler.onDown(e, globalBounds, zoom, table, tableBoundsHandler)) {
      isActiveHorizontalHandler = true;
      isResizing = true;
     } else if (rowSizeHandler.onDown(e, globalBounds, zoom, table, tableBoundsHandler)) {
       isActiveHorizontalHandler = false;
       isResizing = true;
      }

    return isResizing;
  }

  private boolean onScrollCellSizeHandler(MotionEvent e, MotionEvent e2,
      float distanceX, float distanceY) {
    // Only the active handler sees the drag.
    return isActiveHorizontalHandler ? colSizeHandler.onScroll(
        e, e2, distanceX, distanceY) : rowSizeHandler.onScroll(e, e2, distanceX, distanceY);
  }

  private void onUpCellSizeHandler(MotionEvent e) {
    // Both handlers are released regardless of which one was active.
    colSizeHandler.onUp(e);
    rowSizeHandler.onUp(e);
  }
}
