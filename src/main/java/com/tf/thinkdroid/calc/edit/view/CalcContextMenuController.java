/*
 * Builds and shows the spreadsheet editor's context menus for shapes, cells, row and column
 * headers, sheet tabs and the fill target. handleMenuRequest reads the active sheet, selection and
 * comments, then does three things. It asks computeMenuPosition for a screen point. It builds an
 * integer bit mask with one of the add*MenuItems helpers. It calls showContextMenu.
 * addItemsForFlags first clears the shared EditorContextMenu and then adds one item per set bit,
 * so every request rebuilds the menu from scratch. All state comes from the activity passed to the
 * constructor, which must be a CalcEditorActivity.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.View;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.calc.doc.CalcChartData;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.chart.doc.util.ChartRangeUtil;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.ChartPropertiesAction3;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardHolder;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.common.widget.track.TrackItem;

import java.util.ArrayList;

public final class CalcContextMenuController
{
  /**
   * Menu request ids are distinct powers of two, but they are only compared one at a time in
   * switch statements and never combined as a mask.
   */
  private static final int CONTEXT_MENU_ITEM_SHAPE = 1;
  private static final int CONTEXT_MENU_ITEM_CELL = 2;
  private static final int CONTEXT_MENU_ITEM_ROW = 4;
  private static final int CONTEXT_MENU_ITEM_COLUMN = 8;
  private static final int CONTEXT_MENU_ITEM_TAB = 16;
  private static final int CONTEXT_MENU_ITEM_FILL_TARGET = 32;

  /**
   * Holds the same object as editor; some methods cast it again to CalcEditorActivity or
   * CalcViewerActivity instead of using editor.
   */
  private Context context;
  private CalcEditorActivity editor;
  /**
   * The single menu shared by every request; addItemsForFlags empties it before each rebuild, and
   * clear() hides it.
   */
  protected EditorContextMenu menuBuilder;
  
  /**
   * The menu is recorded as the current one only when showAtLocation reports that it was actually
   * shown.
   */
  public final void showContextMenu(View view, final int contextMenuId, final int mLocationType, final int rawX, final int rawY)
  {
    if (DebugFlags.isEnabled()) {
      Log.i("Calcdroid", "Show Context Menu Location RawX : " + rawX + " RawY : " + rawY);
    }
    EditorContextMenu contextMenu = this.menuBuilder;
    if (contextMenu.showAtLocation(contextMenuId, view, mLocationType, rawX, rawY)) {
      contextMenu.setCurrentContextMenu(contextMenuId);
    }
  }
  
  /**
   * Dispatches a request from a press; params must carry Integer "pressedX"/"pressedY" and,
   * depending on menuId, "row", "col", "hidden", tab flags or "currentRange", since the casts
   * throw on a missing key. Requests are ignored until the document is fully loaded.
   */
  public final void handleMenuRequest(final int menuId, final ActionParams params)
  {
    if (!editor.allLoaded) {
      return;
    }
    
    final EditorBookView view = editor.getEditorBookView();
    final CalcSheet sheet = (CalcSheet)editor.getDocument().getActiveSheet2();
    final Selection2 s = sheet.getSelection();
    final CommentManager commentManager = sheet.getCommentManager();

    // Computed once for every request but only passed on by the cell, row and column cases.
    boolean hasItem = hasAnyItem(s, commentManager);
    
    switch (menuId)
    {
    case CONTEXT_MENU_ITEM_SHAPE: {
      // The work runs either inline or later on the UI handler, so params and the tracker state
      // are read at the time it runs, not at request time.
      Runnable runnable = new Runnable() {
        public void run() {
          int pressedX = (Integer) params.get("pressedX");
          int pressedY = (Integer) params.get("pressedY");

          // The position is computed before the comment checks below, so it is computed even when
          // the method returns without showing anything.
          Point point = computeMenuPosition(CONTEXT_MENU_ITEM_SHAPE, new Point(pressedX, pressedY), null);

          ShapeTrackHandler selectedTracker = (ShapeTrackHandler) view.getActiveSheetView().getShapeTracker();
          // With frozen panes the selection is read from the freeze-pane tracker; otherwise it is
          // read from the active sheet view's shape tracker. Nothing selected leads to a menu
          // built with isOnlySelection set.
          boolean selected = view.getSheet().getHasFrozenRanges() ? view.freezePaneTracker.getTargetShape() != null : selectedTracker.getTarget() != null;
          if (!selected) {
            addShapeMenuItems(menuId, null, true);
          } else {
            // The range is still taken from the active view's tracker even when selection was
            // decided by the freeze-pane tracker, so the null and empty checks guard that case.
            ShapeRange range = (ShapeRange) selectedTracker.getTarget();
            IShape shape = range;

            if (range == null || range.size() == 0)
              return;

            int shapeCount = 0;
            ShapeCollection sc = null;

            // if the target holds a single shape, use that shape itself
            if (((ShapeCollection) selectedTracker.getTarget()).size() == 1)
              shape = range.getShape(0);

            // check whether the selected is Shape or ShapeCollection
            if (shape instanceof ShapeCollection) {
              sc = (ShapeCollection) shape;
              shapeCount = sc.size();
            } else if (shape instanceof IShape) {
              shapeCount = 1;
              sc = null;
            }

            // is it comment or group of comments?
            if (shapeCount == 1) {
              if (shape instanceof CVAutoShape) {
                CommentInfo2 commentInfo = (CommentInfo2) ((CVAutoShape) shape).getObjectProperty(CVAutoShape.COMMENT_PROPERTY);
                if (commentInfo != null) {
                  return;
                }
              }

            } else if (sc != null && sc.size() > 0) {
              boolean isCommentGroup = false;
              for (int i = 0; i < sc.size(); i++) {
                IShape member = sc.getShape(i);
                if (member instanceof CVAutoShape) {
                  CommentInfo2 commentInfo = (CommentInfo2) ((CVAutoShape) member).getObjectProperty(CVAutoShape.COMMENT_PROPERTY);
                  if (commentInfo != null) {
                    isCommentGroup = true;
                    break;
                  }
                }
              }
              if (isCommentGroup) {
                return;
              }
            }

            addShapeMenuItems(menuId, shape, false);
          }
          showContextMenu(view.getActiveSheetView(), menuId, 2, point.x, point.y);
        }
      };
  
      // Runs directly on the UI thread; from another thread it is posted with a 100 ms delay.
      if (editor.isUiThread()) {
        runnable.run();
      } else {
        editor.getHandler().postDelayed(runnable, 100);
      }

      break;
    }
  
    case CONTEXT_MENU_ITEM_CELL: {
      int pressedX = (Integer) params.get("pressedX");
      int pressedY = (Integer) params.get("pressedY");
      Point menuPosition = computeMenuPosition(CONTEXT_MENU_ITEM_CELL, new Point(pressedX, pressedY), null);

      CellRange activeRange = s.getActiveRange();
      // A selection covering every row or every column is routed by addCellMenuItems to the
      // header-style menu.
      boolean containsHeader = activeRange.coversAllRows(sheet) || activeRange.coversAllColumns(sheet);

      // if the active cell is merged, look for comments in the whole merged range
      CellRange mergedRange = sheet.mergedCells.getMergeAt(s.getActiveRow(), s.getActiveCol());
      boolean hasComment;

      if (mergedRange != null) {
        hasComment = commentManager.iterateIn(mergedRange).hasNext();
      } else {
        hasComment = (commentManager.findComment(s.getActiveRow(), s.getActiveCol()) != null);
      }
      
      addCellMenuItems(menuId, sheet, s, containsHeader, hasComment, hasItem);

      showContextMenu(view.getActiveSheetView(), menuId, 2, menuPosition.x, menuPosition.y);
      break;
    }

    case CONTEXT_MENU_ITEM_ROW: {
      boolean hidden = (Boolean) params.get("hidden");
      int pressedX = (Integer) params.get("pressedX");
      int pressedY = (Integer) params.get("pressedY");
      int rowIndex = (Integer) params.get("row");
      Point menuPosition = computeMenuPosition(CONTEXT_MENU_ITEM_ROW, new Point(pressedX, pressedY), rowIndex);

      boolean hasComment = (commentManager.findComment(s.getActiveRow(), s.getActiveCol()) != null);

      // Location type 4 replaces 3 for right-to-left sheets; columns always use 1 and cells and
      // shapes 2.
      int type = 3;
      if (editor.getDocument().getActiveSheet2().isRightToLeft()) {
        type = 4;
      }

      addFlagMenuItems(menuId, hidden, true, hasComment, hasItem);

      showContextMenu(view.getActiveSheetView(), menuId, type, menuPosition.x, menuPosition.y);
      break;
    }

    case CONTEXT_MENU_ITEM_COLUMN: {
      boolean hidden = (Boolean) params.get("hidden");
      int pressedX = (Integer) params.get("pressedX");
      int pressedY = (Integer) params.get("pressedY");
      int columnIndex = (Integer) params.get("col");
      Point menuPosition = computeMenuPosition(CONTEXT_MENU_ITEM_COLUMN, new Point(pressedX, pressedY), columnIndex);

      boolean hasComment = (commentManager.findComment(s.getActiveRow(), s.getActiveCol()) != null);
      
      addFlagMenuItems(menuId, hidden, false, hasComment, hasItem);

      showContextMenu(view.getActiveSheetView(), menuId, 1, menuPosition.x, menuPosition.y);
      break;
    }

    case CONTEXT_MENU_ITEM_TAB: {
      int pressedX = (Integer) params.get("pressedX");
      int pressedY = (Integer) params.get("pressedY");
      Point menuPosition = computeMenuPosition(CONTEXT_MENU_ITEM_TAB, new Point(pressedX, pressedY), null);
      boolean existHidden, isTabHidden, existOneTab;

      existHidden = (Boolean) params.get("existHidden");
      isTabHidden = (Boolean) params.get("isTabHidden");
      existOneTab = (Boolean) params.get("existOneTab");

      // Starts from bits 0x8070, or 0x80F0 when a hidden sheet exists. XOR removes bits: with
      // existOneTab, 0x8070 ^ 0x10 ^ 0x40 gives 0x8020 and 0x80F0 gives 0x80A0. Otherwise a hidden
      // tab drops only 0x40.
      int flag = 0x8070;
      if(existHidden) {
        flag = 0x80F0;
      }
      if(existOneTab) {
        flag = flag ^ 0x10 ^ 0x40;
      }
      else if(isTabHidden) {
        flag = flag ^ 0x40;
      }
      int lastUsedRow = ((CalcEditorActivity) context).getDocument().getActiveSheet2().getLastUsedRow();
      // Bit 0x200000 is never in the starting values, so the XOR sets it whenever the sheet
      // reports a last used row other than -1.
      if(lastUsedRow != -1){
        flag ^= 0x200000;
      }
      
      addItemsForFlags(menuId, flag, 3);
      
      showContextMenu(editor.findViewById(2131493441), menuId, 1, menuPosition.x, menuPosition.y);
      break;
    }
    
    case CONTEXT_MENU_ITEM_FILL_TARGET: {
      int pressedX = (Integer) params.get("pressedX");
      int pressedY = (Integer) params.get("pressedY");
      CellRange currentRange = (CellRange) params.get("currentRange");
      Point menuPosition = computeMenuPosition(CONTEXT_MENU_ITEM_FILL_TARGET, new Point(pressedX, pressedY), null);

      // The fill-target menu ignores the mask; type 5 makes addItemsForFlags add its two fixed
      // items.
      addItemsForFlags(menuId, 0, 5);

      ChartPropertiesAction3 chartProperties = (ChartPropertiesAction3) ((CalcEditorActivity) context).getAction(2131493646);
      // Stores the pressed range on the chart-properties action instance so the action can use it
      // when the item is chosen later.
      chartProperties.selectedRange = currentRange;

      showContextMenu(view.getActiveSheetView(), menuId, 2, menuPosition.x, menuPosition.y);
      break;
    }
    }
  }
  
  /**
   * Converts a press point into screen coordinates for the menu. It changes location in place and
   * returns the same object. A point of (-1, -1) means there is no press position, and the point
   * is then derived from the selection, the shape tracker or the fill source. If required state is
   * missing, a new (0, 0) is returned and the Samsung adjustment is skipped.
   */
  private Point computeMenuPosition(final int menuId, final Point location, final Object data)
  {
    final EditorBookView view = editor.getEditorBookView();

    switch (menuId) {
      case CONTEXT_MENU_ITEM_CELL: {
        if (location.x == -1 && location.y == -1) {
          Point correctPosition;

          Rect menuBounds = getMenuBounds(false);

          CVSheet sheet = editor.getDocument().getActiveSheet2();
          if (sheet == null) {
            return new Point(0, 0);
          }

          Selection2 s = sheet.getSelection();
          if (s == null) {
            return new Point(0, 0);
          }

          // Only the first selected range is used for placement, even when several ranges are
          // selected.
          CellRange range = s.getRangeAt(0);
          if (range == null) {
            return new Point(0, 0);
          }

          EditorBookView bookView = editor.getEditorBookView();
          if (bookView == null) {
            return new Point(0, 0);
          }

          Rect rect = new Rect();
          bookView.layoutState.computeRangeRect(range, rect);
          // Mirrors the range horizontally for right-to-left sheets. Example: width 1000, header
          // 50, left 100 and right 300 become left 650 and right 850.
          if (editor.getEditorBookView().getSheet().isRightToLeft()) {
            int oldLeft = rect.left;
            int oldRight = rect.right;

            rect.left = bookView.getWidth() - bookView.getHeaderWidth() - (oldRight + 0);
            rect.right = bookView.getWidth() - bookView.getHeaderWidth() - (oldLeft + 0);
          }
          // Places the menu 15 dp right of the range's left edge and 5 dp above its top, relative
          // to the sheet area from getMenuBounds.
          correctPosition = new Point(menuBounds.left + rect.left + (int) DensityUtils.dpToPx(15.0F),
              menuBounds.top + rect.top - (int) DensityUtils.dpToPx(5.0F));

          location.x = correctPosition.x;
          location.y = correctPosition.y;

          break;
        } else {
          Rect menuBounds = getMenuBounds(true);
          location.x += menuBounds.left;
          location.y += menuBounds.top;
          break;
        }
      }

      case CONTEXT_MENU_ITEM_ROW: {
        Rect menuBounds = getMenuBounds(false);

        // The x coordinate is pinned to the left edge of the sheet area, or to the right edge for
        // right-to-left sheets, so row menus always open at the header side.
        if (!editor.getDocument().getActiveSheet2().isRightToLeft()) {
          location.x = menuBounds.left;
        } else {
          location.x = menuBounds.right;
        }

        if (view.layoutState.isScrollable()) {
          int row = (Integer)data;
          
          // In a split layout, rows at or beyond the frozen count lie in the lower views, so the
          // first view's height is added to reach them.
          if (view.layoutState.frozenRowCount <= row) {
            View sheetView = view.getSheetViewAt(0);
            location.y += sheetView.getHeight();
          }
        }
        
        location.y += menuBounds.top;
        break;
      }

      case CONTEXT_MENU_ITEM_COLUMN: {
        Rect menuBounds = getMenuBounds(false);
        
        if (view.layoutState.isScrollable()) {
          int col = (Integer)data;
        
          // With a split layout, left-to-right sheets shift past the first view for columns beyond
          // the frozen count. Right-to-left sheets instead shift by the second view's width for
          // columns inside the frozen part.
          if (view.layoutState.frozenColCount <= col) {
            if(!view.getSheet().isRightToLeft()) {
              View sheetView = view.getSheetViewAt(0);
              location.x += sheetView.getWidth();
            }
          } else {
            if(view.getSheet().isRightToLeft()) {
              View sheetView = view.getSheetViewAt(1);
              location.x += sheetView.getWidth();
            }
          }
        }
        
        location.x += menuBounds.left;
        // The y coordinate is set, not added, so column menus always open at the top of the sheet
        // area.
        location.y = menuBounds.top;
        break;
      }

      case CONTEXT_MENU_ITEM_TAB: {
        View presenterView = editor.getPresenter().getTabWidget(); 
        // Tab menus are placed relative to the tab widget's screen rectangle and open just below
        // its bottom edge.
        Rect menuBounds = CalcUtils.getScreenRect(presenterView, null);
        location.x += menuBounds.left;
        location.y = menuBounds.bottom;
        break;
      }
      case CONTEXT_MENU_ITEM_SHAPE: {
        if (location.x == -1 && location.y == -1) {
          Point correctPosition;

          Rect menuBounds = getMenuBounds(true);

          EditorBookView bookView = editor.getEditorBookView();
          if (bookView == null) {
            return new Point(0, 0);
          }

          SheetView sheetView = bookView.getActiveSheetView();
          if (sheetView == null) {
            return new Point(0, 0);
          }

          ShapeTrackHandler selectedTracker = (ShapeTrackHandler) sheetView.getShapeTracker();
          if (selectedTracker == null || selectedTracker.getTrackerList().size() == 0) {
            return new Point(0, 0);
          }

          // place the menu near the last tracked item
          int index = selectedTracker.getTrackerList().size() - 1;
          RectF shapeBounds = ((TrackItem) selectedTracker.getTrackerList().get(index)).dragRect;
          if (shapeBounds == null) {
            return new Point(0, 0);
          }

          correctPosition = new Point(menuBounds.left + (int) shapeBounds.left + (int) DensityUtils.dpToPx(5.0F),
              (int) shapeBounds.top + menuBounds.top - (int) DensityUtils.dpToPx(5.0F));

          location.x = correctPosition.x;
          location.y = correctPosition.y;

          break;
        } else {
          Rect menuBounds = getMenuBounds(false);
          // For a press inside a split layout the coordinates are left unchanged; otherwise the
          // sheet area origin is added.
          if (!view.layoutState.isScrollable()) {
            location.x += menuBounds.left;
            location.y += menuBounds.top;
          }
          break;
        }
      }

      case CONTEXT_MENU_ITEM_FILL_TARGET: {
        if (location.x == -1 && location.y == -1) {
          Point correctPosition;

          Rect menuBounds = getMenuBounds(false);

          EditorBookView bookView = editor.getEditorBookView();
          if (bookView == null) {
            return new Point(0, 0);
          }

          // The fill source range comes from the editor selection view; the menu is placed against
          // it just like the cell case.
          IndexedRange tmpRange = ((EditorSelectionView) bookView.selectionView).fillSource;
          if (tmpRange == null) {
            return new Point(0, 0);
          }
          
          Rect rect = new Rect();
          bookView.layoutState.computeRangeRect(tmpRange, rect);
          if (editor.getEditorBookView().getSheet().isRightToLeft()) {
            int oldLeft = rect.left;
            int oldRight = rect.right;

            rect.left = bookView.getWidth() - bookView.getHeaderWidth() - (oldRight + 0);
            rect.right = bookView.getWidth() - bookView.getHeaderWidth() - (oldLeft + 0);
          }
          correctPosition = new Point(menuBounds.left + rect.left + (int) DensityUtils.dpToPx(15.0F),
              menuBounds.top + rect.top - (int) DensityUtils.dpToPx(5.0F));

          location.x = correctPosition.x;
          location.y = correctPosition.y;

          break;
        } else {
          Rect menuBounds = getMenuBounds(true);
          location.x += menuBounds.left;
          location.y += menuBounds.top;
          break;
        }
      }
    }

    // On Samsung devices, the real size of display 0 is compared with the decor view. This
    // corrects points when the window is smaller than the screen.
    if(DeviceVendor.isSamsung()) {
      View document = editor.getWindow().getDecorView();

      Point mainDisplaySize = new Point();
      DisplayManager dm = (DisplayManager) editor.getSystemService(Context.DISPLAY_SERVICE);
      dm.getDisplay(0).getRealSize(mainDisplaySize);

      // the window does not cover the whole display
      if (mainDisplaySize.x != document.getWidth() || mainDisplaySize.y != document.getHeight()) {
        Rect screenRect = new Rect();
        editor.getWindow().getDecorView().getWindowVisibleDisplayFrame(screenRect);

        if (mainDisplaySize.x != document.getWidth()) {
          Log.d("SGTest", "mainDisplaySize.x=" + mainDisplaySize.x + ", decorView.getWidth()=" + document.getWidth());
          TFContextMenu menu = null;
          if(menuBuilder != null){
            menu = menuBuilder.getMenu(menuId);
          }

          int menuWidth = 0;
          if (menu != null) {
            menuWidth = menu.getMenuWidth();
          }
          // The x coordinate is shifted by the visible frame's left inset only if the menu would
          // still fit. This requires x to be less than the frame's right edge minus the menu
          // width.
          if (screenRect.left != 0 && ((screenRect.right - menuWidth) > location.x)) {
            location.x = location.x - screenRect.left;
          }

        } else if (mainDisplaySize.y != document.getHeight()) {
          Log.d("SGTest", "mainDisplaySize.y=" + mainDisplaySize.y + ", decorView.getHeight()=" + document.getHeight());
          // Example: display height 2000 and decor height 1200 give a difference of 800, so y of
          // 1500 becomes 700 when the visible frame's top is not zero.
          int diff = mainDisplaySize.y - document.getHeight();
          diff = Math.abs(diff);
          if (screenRect.top != 0) {
            location.y = location.y - diff;
          }
        }
      }
    }
    return location;
  }

  /**
   * Builds the mask for row (isRow true) or column header menus. fold is the hidden/folded state
   * passed by the caller. While the formula bar is active, mostly edit bits are offered; otherwise
   * a full header set is offered.
   */
  private void addFlagMenuItems(final int contextMenuId, final boolean fold, final boolean isRow, final boolean existComment, final boolean existItem)
  {
    CommandBarController cbc = ((CalcEditorActivity) context).getFormulaBarState();
    final boolean isActive = cbc.isActive();
    boolean canCopy = cbc.canCopy();
    boolean canWrap = cbc.canWrap();
    boolean canFill = cbc.canFill();
    boolean canInsert = cbc.canInsert();
    boolean canMerge = cbc.canMerge();
    boolean canSort = cbc.canSort();

    int flag;
    if (isActive) {
      // 1030 is 0x406. Wrapping for rows makes it 0x20446, and 0x204C6 when folded. Copying for
      // columns makes it 0x60446, and 0x604C6 when folded.
      flag = 1030;
      if (isRow) {
        if (canWrap) {
          flag = 132166;
          if (fold) {
            flag = 132294;
          }
        }
        if (canInsert) {
          // None of the starting values has 0x20 or 0x10, so these XORs set those bits.
          flag = flag ^ 0x20;
        }
        if (canSort) {
          flag = flag ^ 0x10;
        }
      } else {
        if (canCopy) {
          flag = 394310;
          if (fold) {
            flag = 394438;
          }
        }
        if (canFill) {
          flag = flag ^ 0x20;
        }
        if (canMerge) {
          flag = flag ^ 0x10;
        }
      }

    } else {
      // 0x1604F6 when folded, 0x160476 otherwise; both contain 0x100000, so the XOR below removes
      // it when there is no comment in the cell or selection.
      flag = 1443062;
      if (!fold) {
        flag = 1442934;
      }
      if (!existComment && !existItem) {
        flag ^= 0x100000;
      }
      flag |= 0x200000;
    }

    CalcSheet activeSheet = (CalcSheet) ((CalcEditorActivity) context).getDocument().getActiveSheet2();
    CellRange activeRange = activeSheet.getSelection().getActiveRange();

    // True only when the active range spans from row and column 0 to the workbook's maximum row
    // and column.
    boolean wholeSelected = (activeRange.startCol == 0 && activeRange.startRow == 0
        && activeSheet.getWorkbook().getMaxColumn() == activeRange.endCol && activeSheet.getWorkbook().getMaxRow() == activeRange.endRow);

    if (wholeSelected) {
      // These are XORs, so bits 0x40, 2, 4 and 0x20 are flipped, not cleared. Example: 0x3604F6
      // becomes 0x360490, while an active-bar 0x406 becomes 0x4E0, which gains 0x20; 0x80 is then
      // forced on.
      flag = (flag ^ 0x40 ^ 2 ^ 4 ^ 0x20) | 0x80;
    } else if (ClipboardHolder.hasInstance()) {
      ClipboardContext cc = ClipboardHolder.instance;
      // Bit 8 is added only when a clipboard context exists with offset 0 or 1; it is not added
      // when the whole sheet is selected.
      if (cc != null && (cc.offset == 0 || cc.offset == 1)) {
        flag |= 8;
      }
    }
    
    if (isRow) {
      addItemsForFlags(contextMenuId, flag, 0);

    } else {
      addItemsForFlags(contextMenuId, flag, 1);
    }
  }
  
  /**
   * Builds the cell menu mask, or defers to addFlagMenuItems when a whole row or column span is
   * selected. In that case existHiddenRowCol becomes the fold argument, and isRow is whether the
   * range covers all columns.
   */
  private void addCellMenuItems(final int contextMenuId, final CVSheet sheet, final Selection2 s, final boolean wholeAfterFieldSelected, final boolean existComment, final boolean existItem)
  {
    boolean existHiddenRowCol = false;
    final int rangeCount = s.getRangeCount();

    if (wholeAfterFieldSelected) {
      CalcEditorActivity calcEditor = (CalcEditorActivity) context;
    
      CellRange activeRange = s.getActiveRange();
      SheetLayout sheetLayout = calcEditor.getEditorBookView().layoutState;
      
      // rows covering all columns are selected: look for hidden rows, in the first range only
      if (activeRange.coversAllColumns(sheet)) {
        // Only the first range is scanned, and the loop stops before its endRow (and before endCol
        // in the column loop).
        for (int row = s.getRangeAt(0).startRow; row < s.getRangeAt(0).endRow; row++) {
          // A row entry is looked up through getCell2, and a flagged entry counts as a hit.
          Cell cell = sheet.getCell2(row);
          if (cell != null && cell.isFlagged()) {
            existHiddenRowCol = true;
            break;
          }
        }
      }
      // otherwise look for hidden columns, in the first range only
      else {
        SizeRangeTable cellDataModel = sheetLayout.sheet.getCellDataModel();
        for (int col = s.getRangeAt(0).startCol; col < s.getRangeAt(0).endCol; col++) {
          OutlineRange columnInfo = cellDataModel.getRange(col);
          if (columnInfo != null && columnInfo.isHidden()) {
            existHiddenRowCol = true;
            break;
          }
        }
      }

      // The full-column check decides row versus column menu: a selection spanning all columns is
      // treated as rows.
      addFlagMenuItems(contextMenuId, existHiddenRowCol, activeRange.coversAllColumns(sheet), existComment, existItem);
    }
    
    else {
      int options;
      if (((CalcEditorActivity) context).getFormulaBarState().isActive()) {
        ClipboardManager cm = (ClipboardManager) ((CalcEditorActivity) context).getSystemService(Context.CLIPBOARD_SERVICE);
        
        if (ClipboardHolder.hasInstance() || cm.hasText()) {
          ClipboardContext cc = ClipboardHolder.instance;
          if (cc != null && (cc.offset == 0 || cc.offset == 1)) {
            // With the formula bar active, the options are 0x406, plus bit 8 (0x40E) when the
            // clipboard context has offset 0 or 1.
            options = 1038;
          } else {
            options = 1030;
          }
        } else {
          options = 1030;
        }
      } else {
        // 0x1100536 by default; 0x1100436 without bit 0x100 when there are several ranges or the
        // selection cannot be moved. It then loses 0x100000 when there are no comments.
        int flag = 17827126;
  
        if (wholeAfterFieldSelected || rangeCount > 1 || !AutoFillHelper.isSelectionMovable(sheet)) {
          flag = 17826870;
        }
        if (!existComment && !existItem) {
          flag = flag ^ 0x100000;
        }
        
        ClipboardManager cm = (ClipboardManager) ((CalcEditorActivity) context).getSystemService(Context.CLIPBOARD_SERVICE);
        if (ClipboardHolder.hasInstance() || cm.hasText()) {
          ClipboardContext cc = ClipboardHolder.instance;
          if (cc != null && (cc.offset == 0 || cc.offset == 1)) {
            flag |= 8;
          }
        }

        // Bit 0x200000 is always present in the cell menu when the formula bar is inactive.
        options = 0x200000 | flag;

        // Open and remove hyperlink when the active cell holds a link. This check also uses
        // existHiddenRowCol, but that value is always false in this branch.
        if (sheet.commentList.findAt(s.getActiveRow(), s.getActiveCol()) != null || existHiddenRowCol) {
          options = options | 0x2000000 | 0x4000000;
        }
      }

      addItemsForFlags(contextMenuId, options, 2);
    }
  }
  
  /**
   * Builds the shape menu mask; data may be a single shape, a collection or null. When
   * isOnlySelection is true, only bit 0x20000000 is set, with no clipboard check.
   */
  public final void addShapeMenuItems(final int contextMenuId, final Object data, final boolean isOnlySelection)
  {
    int numOfShape = 0;
    // 268468246 is 0x10008016. A valid chart with a resolvable range becomes 0x10008816 plus
    // 0x4000. A group becomes 0x10808016, a picture 0x18008017, and several shapes 0x10408016.
    int options = 268468246;

    if (data instanceof ShapeCollection) {
      numOfShape = ((ShapeCollection) data).size();
    } else if (data instanceof IShape) {
      numOfShape = 1;
    }

    if (isOnlySelection) {
      options = 0x20000000;
    }
    else {
      if (numOfShape == 1) {
        IShape shape = (IShape) data;
        if (data instanceof CVHostControlShape &&
            ((CVHostControlShape) data).getDataSource() != null &&
            ((CVHostControlShape) data).getDataSource() instanceof ChartDocument)
        {
          CalcChartData chartData = (CalcChartData) ((CVHostControlShape) data).getDataSource();
          CellRegion selectedRegion = ChartRangeUtil.resolveRange(chartData);

          // A chart whose references contain #REF! keeps the default mask, so it gets no extra
          // chart bits.
          if (!hasInvalidFormula(chartData)) {
            if (selectedRegion == null && chartData.getValueFormulas().length > 0) {
              options = 268468246;
            } else {
              options = 268470294;
            }
            if (selectedRegion != null) {
              options |= 0x4000;
            }
          }
        }
        else if (data instanceof GroupShape) {
          options = 276856854;
        }
        else {
          if (ShapeUtil.isPictureType(shape.getShapeType())) {
            options = 402685975;
          }
          if (shape.getClientTextbox() != null) {
            options |= 0x1000;
          } else if (ShapeUtil.containsPlainShape(shape)) {
            options |= 0x2000;
          }
          if (shape.get(IShape.COMMENT_PROPERTY) != null) {
            // A shape with a comment property gets a zero mask, so after the XOR below it offers
            // only bit 0x200000.
            options = 0;
          }
        }
        // No single-shape mask includes 0x200000, so the XOR always sets it; multi-shape masks
        // never get it.
        options ^= 0x200000;
      }
      else {
        options = 272662550;
      }

      // allow pasting when the clipboard holds a shape
      if (ClipboardHolder.hasInstance()) {
        ClipboardContext cc = ClipboardHolder.instance;
        if (cc != null) {
          IShape copiedShape = (IShape) cc.getValue(2130706436);
          if (copiedShape != null) {
            options |= 8;
          }
        }
      }
    }

    addItemsForFlags(contextMenuId, options, 4);
  }

  /**
   * Returns true if any chart reference holds an invalid reference (#REF!). No references gives
   * false.
   */
  private static boolean hasInvalidFormula(CalcChartData chartData) {
    // Each stored reference is a formula byte array, turned back to text through the workbook's
    // formula parser and searched for the error marker.
    CalcWorkbook bkm = (CalcWorkbook) chartData.sheet.getWorkbook();
    ArrayList refs = chartData.collectReferences();
    for (int i = 0; i < refs.size(); i++) {
      byte[] formula = (byte[]) refs.get(i);
      String text = bkm.getFormulaParser().getSyntax().unparse((byte) 102, formula, chartData.getSheetIndex(), 0, 0);
      if (text != null && text.indexOf("#REF!") >= 0) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * context must be a CalcEditorActivity or the cast throws. The contextMenuId argument is not
   * stored.
   */
  public CalcContextMenuController(Context context, final int contextMenuId)
  {
    this.context = context;
    editor = (CalcEditorActivity)context;      
    menuBuilder = new EditorContextMenu(context, 7);
  }

  /**
   * Returns the screen rectangle of the sheet area. It starts from the surface view and drops the
   * header height from the top and the header width from the left, or from the right for
   * right-to-left sheets.
   */
  private Rect getMenuBounds(final boolean isShape)
  {
    EditorBookView view = editor.getEditorBookView();
    View presenterView = editor.getSurfaceView();
    
    Rect screenRect = CalcUtils.getScreenRect(presenterView, null);
    screenRect.top += view.getSheetHeader().getHeight();

    if (!editor.getDocument().getActiveSheet2().isRightToLeft()) {
        screenRect.left += view.getSheetHeader().getWidth();
    } else {
        screenRect.right -= view.getSheetHeader().getWidth();
    }
    
    // compensate scrolling of the active sheet view
    if (isShape && view.layoutState.isScrollable()) {
      SheetView sheetView = view.getActiveSheetView();
      int index = view.indexOfSheetView(sheetView);

      // the difference between the area size and the view size is the offset of the active view
      switch (index) {
      case 1:
        screenRect.left += (screenRect.width() - sheetView.getWidth());
        break;

      case 2:
        screenRect.top += (screenRect.height() - sheetView.getHeight());
        break;

      case 3:
        screenRect.left += (screenRect.width() - sheetView.getWidth());
        screenRect.top += (screenRect.height() - sheetView.getHeight());
        break;

      default:
        break;
      }
    }

    return screenRect;
  }
  
  // type: 0 row header, 1 column header, 2 cell, 3 sheet tab, 4 shape, 5 fill target
  private void addItemsForFlags(int id, int flag, int type)
  {
    Resources mResources = context.getResources();

    menuBuilder.clearAndHide();

    DocumentContext documentContext = DocumentContext.forDocument(((CalcViewerActivity)context).getDocument());
    // For documents that cannot be edited, bits 2, 4 and 8 are cleared; each XOR runs only after
    // the bit is confirmed set.
    if(!documentContext.isEditable()){
      // To support read only context menu
      if ((flag & 2) == 2) {
        flag = flag ^ 2;
      }
      if ((flag & 4) == 4) {
        flag = flag ^ 4;
      }
      if ((flag & 8) == 8) {
        flag = flag ^ 8;
      }
    }

    String title;
    // Type 5 ignores flag entirely and always adds the same two items.
    if (type == 5) {
      title = mResources.getString(2131166863);
      addMenuItem(id, 2131493646, title, 2130837790);
      
      title = mResources.getString(2131165394);
      addMenuItem(id, 2131493647, title, 2130837794);
    } else {
      if ((flag & 0x800) == 0x800) {
        title = mResources.getString(2131165997);
        addMenuItem(id, 2131492947, title, 2130837798);
      }
      // Bits 0x2000 and 0x1000 add the same action id with different titles; a shape mask gets at
      // most one of them.
      if ((flag & 0x2000) == 0x2000) {
        title = mResources.getString(2131166781);
        addMenuItem(id, 2131493611, title, 2130837789);
      }
      if ((flag & 0x1000) == 0x1000) {
        title = mResources.getString(2131166782);
        addMenuItem(id, 2131493611, title, 2130837789);
      }
      if ((flag & 0x4000) == 0x4000) {
        title = mResources.getString(2131165998);
        addMenuItem(id, 2131492948, title, 2130837850);
      }
      if ((flag & 2) == 2) {
        title = mResources.getString(2131165379);
        addMenuItem(id, 2131493479, title, 2130837813);
      }
      if ((flag & 4) == 4) {
        title = mResources.getString(2131165377);
        addMenuItem(id, 2131493478, title, 2130837811);
      }
      if ((flag & 8) == 8) {
        title = mResources.getString(2131165380);
        addMenuItem(id, 2131493480, title, 2130837827);
      }
      if ((flag & 0x400) == 0x400) {
        title = mResources.getString(2131166778);
        addMenuItem(id, 2131493481, title, 2130837795);
      }
      // Several bits produce an item only for certain types; for other types, that bit adds
      // nothing.
      if ((flag & 0x8000) == 0x8000) {
        if (type == 4) {
          title = mResources.getString(2131166780);
          addMenuItem(id, 2131493608, title, 2130837818);
        } else if (type == 3) {
          title = mResources.getString(2131166683);
          addMenuItem(id, 2131493640, title, 2130837811);
        }
      }
      if ((flag & 0x10) == 0x10) {
        if (type == 0) {
          title = mResources.getString(2131166744);
          addMenuItem(id, 2131493470, title, 2130837816);
        } else if (type == 1) {
          title = mResources.getString(2131166745);
          addMenuItem(id, 2131493471, title, 2130837814);
        } else if (type == 2) {
          title = mResources.getString(2131166746);
          addMenuItem(id, 2131493469, title, 2130837826);
        } else if (type == 3) {
          title = mResources.getString(2131166684);
          addMenuItem(id, 2131493642, title, 2130837826);
        } else if (type == 4) {
          title = mResources.getString(2131166684);
          addMenuItem(id, 2131493609, title, 2130837826);
        }
      }
      // Bits 0x10000000 and 0x20000000 share one action id but differ in title and icon.
      if ((flag & 0x10000000) == 0x10000000) {
        title = mResources.getString(2131165471);
        addMenuItem(id, 2131493705, title, 2130837838);
      }
      if ((flag & 0x20000000) == 0x20000000) {
        title = mResources.getString(2131165385);
        addMenuItem(id, 2131493705, title, 2130837848);
      }
      if ((flag & 0x20) == 0x20) {
        if (type == 0) {
          title = mResources.getString(2131166741);
          addMenuItem(id, 2131493467, title, 2130837822);
        } else if (type == 1) {
          title = mResources.getString(2131166742);
          addMenuItem(id, 2131493468, title, 2130837822);
        } else if (type == 2) {
          title = mResources.getString(2131166743);
          addMenuItem(id, 2131493466, title, 2130837822);
        } else if (type == 3) {
          title = mResources.getString(2131166682);
          addMenuItem(id, 2131493641, title, 2130837822);
        }
      }
      if ((flag & 0x20000) == 0x20000) {
        if (type == 0) {
          title = mResources.getString(2131166711);
          addMenuItem(id, 2131493618, title, 2130837804);
        } else if (type == 1) {
          title = mResources.getString(2131166712);
          addMenuItem(id, 2131493619, title, 2130837796);
        }
      }
      if ((flag & 0x40000) == 0x40000) {
        if (type == 0) {
          title = mResources.getString(2131166757);
          addMenuItem(id, 2131493578, title, 2130837793);
        } else if (type == 1) {
          title = mResources.getString(2131166758);
          addMenuItem(id, 2131493577, title, 2130837792);
        }
      }
      if ((flag & 0x40) == 0x40) {
        if (type == 0) {
          title = mResources.getString(2131166751);
          addMenuItem(id, 2131493486, title, 2130837801);
        } else if (type == 1) {
          title = mResources.getString(2131166752);
          addMenuItem(id, 2131493487, title, 2130837800);
        } else if (type == 3) {
          title = mResources.getString(2131166691);
          addMenuItem(id, 2131493643, title, 2130837805);
        }
      }
      if ((flag & 0x80) == 0x80) {
        if (type == 0) {
          title = mResources.getString(2131166753);
          addMenuItem(id, 2131493488, title, 2130837809);
        } else if (type == 1) {
          title = mResources.getString(2131166754);
          addMenuItem(id, 2131493489, title, 2130837808);
        } else if (type == 3) {
          title = mResources.getString(2131166692);
          addMenuItem(id, 2131493644, title, 2130837806);
        }
      }
      if ((flag & 0x100) == 0x100) {
        title = mResources.getString(2131166861);
        addMenuItem(id, 2131493645, title, 2130837791);
      }
      if ((flag & 0x200) == 0x200) {
        CVSheet active = ((CalcEditorActivity) context).getDocument().getActiveSheet2();
        Selection2 merged = active.getSelection();
        // The title switches between unmerge and merge depending on whether the active cell is
        // inside a merged range.
        title = mResources.getString(active.mergedCells.getMergeAt(merged.getActiveRow(), merged.getActiveCol()) != null ? R.string.calc_unmerge : R.string.calc_merge);
        addMenuItem(id, 2131493574, title, 2130837823);
      }
      if ((flag & 0x80000) == 0x80000) {
        title = mResources.getString(2131166815);
        addMenuItem(id, 2131493623, title, 2130837797);
      }
      if ((flag & 0x100000) == 0x100000) {
        title = mResources.getString(2131166816);
        addMenuItem(id, 2131493624, title, 2130837802);
      }
      if ((flag & 0x8000000) == 0x8000000) {
        title = mResources.getString(2131165482);
        addMenuItem(id, 2131493622, title, 2130837803);
      }
      if ((flag & 0x400000) == 0x400000) {
        title = mResources.getString(2131166864);
        addMenuItem(id, 2131493651, title, 2130837799);
      }
      if ((flag & 0x800000) == 0x800000) {
        title = mResources.getString(2131166865);
        addMenuItem(id, 2131493652, title, 2130837807);
      }
      if ((flag & 0x1000000) == 0x1000000) {
        title = mResources.getString(2131165568);
        addMenuItem(id, 2131493684, title, 2130837821);
      }
      if ((flag & 0x2000000) == 0x2000000) {
        title = mResources.getString(2131165569);
        addMenuItem(id, 2131493685, title, 2130837821);
      }
      if ((flag & 0x4000000) == 0x4000000) {
        title = mResources.getString(2131165570);
        addMenuItem(id, 2131493686, title, 2130837815);
      }
      if ((flag & 1) == 1) {
        title = mResources.getString(2131165481);
        addMenuItem(id, 2131493688, title, 2130837812);
      }
      // Every type shares one title but maps to one of three action ids: cell and header menus,
      // the tab menu, or shape and fill-target menus.
      if ((flag & 0x200000) == 0x200000) {
        if (type == 2 || type == 0 || type == 1) {
          title = mResources.getString(2131165317);
          addMenuItem(id, 2131493450, title, 2130837830);
        } else if (type == 3) {
          title = mResources.getString(2131165317);
          addMenuItem(id, 2131493451, title, 2130837830);
        } else if (type == 4 || type == 5) {
          title = mResources.getString(2131165317);
          addMenuItem(id, 2131493452, title, 2130837830);
        }
      }
    }
  }
  
  private void addMenuItem(final int contextMenuId, final int menuId, final String text, final int iconId) {
    menuBuilder.addItem(contextMenuId, menuId, text, iconId);
  }
  
  /**
   * Returns true when any selected range contains at least one comment; a selection with no ranges
   * gives false.
   */
  private static boolean hasAnyItem(Selection2 s, CommentManager commentManager)
  {
    for (int i = 0; i < s.getRangeCount(); i++) {
      // true if any selected range contains a comment
      if (commentManager.iterateIn(s.getRangeAt(i)).hasNext()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only hides the shared menu; its items stay until the next addItemsForFlags clears them.
   */
  public final void clear()
  {
    menuBuilder.hideMenu();
  }
}
