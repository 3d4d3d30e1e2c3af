/*
 * Performs a drag-style autofill from the selection's active range, captured as sourceRange at
 * construction, toward one destination cell. autoFill places the destination around the source,
 * picks fillDirection, and builds targetRange. It then uses trimSourceRange and getNextRange to
 * split targetRange into the source lines and the area to fill. Fills whose merged cells don't
 * line up are rejected, and whole-row or whole-column targets copy line properties. The target is
 * then cut into row or column bands, each wrapped in an AutoFillHelper. linkEdges flags equal
 * values across all bands before any band is filled, and the filled range is finally recalculated
 * and its columns autofitted.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.SparseCellRow;
import com.tf.calc.doc.edit.BlockValue;
import com.tf.calc.doc.exception.ArrayRangeIntersectedException;
import com.tf.calc.doc.exception.CellSizesAreNotSameException;
import com.tf.calc.doc.exception.PasteAreaIncludingPartialMergeCellException;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.LineStore;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.FlaggedRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.IntRange;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;

import java.util.Enumeration;
import java.util.Vector;

public final class AutoFillHandler
{
  // 1: north, 2: south, 3: east, 4: west, 14: none
  protected int fillDirection;
  /**
   * Set by autoFill to span the source plus the dragged-to area along the fill axis;
   * trimSourceRange and getNextRange cut it into source lines and the lines to fill.
   */
  protected CellRange targetRange;
  /**
   * Taken from the active range of the constructor's selection; autoFill only reads it.
   */
  protected CellRange sourceRange;
  protected com.tf.calc.doc.CalcSheet document;
  private CalcEditorActivity activity;
  /**
   * Used once the fill is done to autofit the columns of the filled range.
   */
  EditorBookView bookView;

  /**
   * parse given selection range and trim source range
   * and set fill direction and target range, then fill the target range
   */
  public final boolean autoFill(int destRow, int destCol)
  {
    // position of the destination cell around the source range:
    // 10 + column part (0: left, 1: inside, 2: right) + 3 * row part (0: above, 1: inside, 2: below)
    int range;
    // Example: source rows 2–4, cols 1–3 and destination (6, 2). The column lies inside and the
    // row below, giving 10 + 1 + 3·2 = 17. A destination inside the source gives 14, which ends up
    // with no fill direction.
    if (sourceRange.contains(destRow, destCol))
    {
      range = 14;
    }
    else if (destCol < sourceRange.startCol)
    {
      if (destRow < sourceRange.startRow)
      {
        range = 10;
      }
      else if (destRow >= sourceRange.startRow && destRow <= sourceRange.endRow)
      {
        range = 13;
      }
      else
      {
        range = 16;
      }
    }
    else if (destCol >= sourceRange.startCol && destCol <= sourceRange.endCol)
    {
      if (destRow < sourceRange.startRow)
      {
        range = 11;
      }
      else if (destRow >= sourceRange.startRow && destRow <= sourceRange.endRow)
      {
        range = 14;
      }
      else
      {
        range = 17;
      }
    }
    else if (destRow < sourceRange.startRow)
    {
      range = 12;
    }
    else if (destRow >= sourceRange.startRow && destRow <= sourceRange.endRow)
    {
      range = 15;
    }
    else
    {
      range = 18;
    }

    // 1: North or South, 0: East or West
    int direction = 1;
    // Count of source lines along the fill axis (rows for north/south, columns for east/west);
    // stays 0 when no direction is chosen.
    int notAffectedLines = 0;
    targetRange.set(sourceRange.startRow, sourceRange.startCol, destRow, destCol);
    // Only the axis decided here is used further on, since targetRange is set again below. Ties go
    // to east/west, so an exact diagonal drag fills sideways. Example with source end (4, 3) and
    // destination (6, 2): |2−3| = 1 < |6−4| = 2, so direction stays 1.
    if (Math.abs(destCol - sourceRange.endCol)
        >= Math.abs(destRow - sourceRange.endRow)) 
    {
      // East or West
      direction = 0;
      targetRange.setEndRow(sourceRange.endRow);
    } 
    else 
    {
      // North or South
      targetRange.setEndCol(sourceRange.endCol);
    }

    // Corner positions (10, 12, 16, 18) resolve to the side the axis points to; e.g. 16 with
    // direction 0 fills west, but with direction 1 fills south. Position 14 gets 14, and the
    // example's 17 gives south.
    if (range == 11 || (range == 10 && direction == 1) || (range == 12 && direction == 1))
    {
      fillDirection = 1;
    }
    else if (range == 13 || (range == 10 && direction == 0) || (range == 16 && direction == 0))
    {
      fillDirection = 4;
    }
    else if (range == 15 || (range == 12 && direction == 0) || (range == 18 && direction == 0))
    {
      fillDirection = 3;
    }
    else if (range == 17 || (range == 16 && direction == 1) || (range == 18 && direction == 1))
    {
      fillDirection = 2;
    }
    else
    {
      fillDirection = 14;
    }

    // Chooses the corner opposite the destination. It uses the source's last column for left
    // positions 13 and 16, its last row for above positions 11 and 12, and its top-left corner
    // otherwise. For the example (17) this is rows 2–6, and the end column is reset to 3 just
    // below, so the target is rows 2–6, cols 1–3.
    if (range == 16 || range == 13)
    {
      targetRange.set(sourceRange.startRow, sourceRange.endCol, destRow, destCol);
    }
    else if (range == 12 || range == 11)
    {
      targetRange.set(sourceRange.endRow, sourceRange.startCol, destRow, destCol);
    }
    else
    {
      targetRange.set(sourceRange.startRow, sourceRange.startCol, destRow, destCol);
    }

    // Stretches the target over the source's full height or width on the axis not being filled,
    // with the same tie rule as above.
    if (Math.abs(destCol - sourceRange.endCol)
        >= Math.abs(destRow - sourceRange.endRow)) 
    {
      // East or West
      targetRange.setEndRow(sourceRange.endRow);
    } 
    else 
    {
      // North or South
      targetRange.setEndCol(sourceRange.endCol);
    }

    boolean incrementVarious = false;
    // North and west fall through into the south and east cases for the line count, and are the
    // only directions that set incrementVarious. In the south example notAffectedLines becomes 3;
    // direction 14 matches no case and leaves it 0.
    switch (fillDirection) 
    {
      case 1 :
        incrementVarious = true;
      case 2 :
        notAffectedLines = sourceRange.getRowCount();
        break;
      case 4 :
        incrementVarious = true;
      case 3 :
        notAffectedLines = sourceRange.getColCount();
        break;
    }

    // check paste area and selection requirements
    CellRange trimmedSource = trimSourceRange(targetRange, notAffectedLines, fillDirection);
    CellRange affectedRange = getNextRange(targetRange, notAffectedLines, fillDirection);
    CellRange existingMergeArea = document.mergedCells.expandToMerged(affectedRange.copy());

    // Source and fill area must match across the fill axis: widths for north/south, heights for
    // east/west. Direction 14 is checked like north/south.
    if (fillDirection != 4
        && fillDirection != 3) 
    {
      if (trimmedSource.getColCount() != existingMergeArea.getColCount())
      {
        throw new CellSizesAreNotSameException();
      }
    } 
    else if (trimmedSource.getRowCount() != existingMergeArea.getRowCount()) 
    {
      throw new CellSizesAreNotSameException();
    }

    // If growing to whole merged cells changed the range, some merged cell crosses the fill area's
    // edge.
    if (!existingMergeArea.equals(affectedRange)) 
    {
      throw new PasteAreaIncludingPartialMergeCellException();
    }

    // A source with merged cells may only fill over merged cells of a matching size. A source
    // without them may not fill over any merged cell or over a range isMultiFormatRange reports.
    if (containsMergedCells(trimmedSource)) 
    {
      // multiple selection should not be allowed if source range has
      // merged cell
      if (isNotMergeArea(trimmedSource)) 
      {
        // if existing cells contains merged cell,
        // check compatibility.
        if (containsMergedCells(existingMergeArea) && !isCompatibleFill(trimmedSource, existingMergeArea))
        {
          throw new CellSizesAreNotSameException();
        }
      } 
      else 
      {
        // Reached when trimmedSource is itself one of the sheet's merged ranges. mergeArea ends up
        // as the common size of the overlapping merges, or null when their sizes differ.
        CellRange mergeArea = null;
        // handle mixed selection(with merged cell and non-merged cell)
        CellRange[] subRanges = document.mergedCells
            .findOverlapping(trimmedSource);
        // With several overlaps, each is compared with the first; any difference in row or column
        // count clears mergeArea and stops the scan.
        if (subRanges.length != 1) 
        {
          mergeArea = subRanges[0];
          for (int i = 0; i < subRanges.length; i++) 
          {
            if ((mergeArea.getRowCount() != subRanges[i].getRowCount()) || (mergeArea.getColCount() != subRanges[i].getColCount())) 
            {
              mergeArea = null;
              break;
            }
          }
        } 
        else 
        {
          mergeArea = subRanges[0];
        }

        if (mergeArea == null) 
        {
          // This area contains different size merged cells.
          // So, cell sizes are not same.
          if (containsMergedCells(existingMergeArea) && !isNotMergeArea(existingMergeArea)) 
          {
            throw new CellSizesAreNotSameException();
          }
        } 
        else 
        {
          // if existing cells contains merged cell,
          // check compatibility.
          if (containsMergedCells(existingMergeArea) && !isNotMergeArea(existingMergeArea) && !isCompatibleFill(mergeArea, existingMergeArea)) 
          {
            throw new CellSizesAreNotSameException();
          }
        }
      }
    } 
    else 
    {
      if (containsMergedCells(existingMergeArea)) 
      {
        throw new CellSizesAreNotSameException();
      }
      if (CellEditHelper.isMultiFormatRange(document, existingMergeArea)) 
      {
        throw new ArrayRangeIntersectedException();
      }
    }

    // select autofill target area
    CellRange region = getNextRange(targetRange, notAffectedLines, fillDirection);
    document.setActiveSelection(new Selection2(com.tf.spreadsheet.doc.util.CoordinateUtil.getSheetIndex(document), region));

    // do auto fill of whole rows or whole columns
    CellRange targetRg = targetRange;
    int dir = fillDirection;

    // Source lines repeat cyclically, because % binds before +. With source rows 2–4 and fill rows
    // 5–10, row 5 + i copies row 2 + i % 3, so rows 5, 6, 7, 8 take from 2, 3, 4, 2.
    if ((targetRg.isEntireRows(document.getWorkbook())) || (targetRg.isEntireColumns(document.getWorkbook()))) 
    {
      CellRange inRange = trimSourceRange(targetRg, notAffectedLines, dir);
      CellRange rg = getNextRange(targetRg, notAffectedLines, dir);

      if (targetRg.isEntireRows(document.getWorkbook()))
      {
        for (int i = 0; i < rg.getRowCount(); i++) 
        {
          CellRow oldRg = document.getRow(inRange.startRow + i % inRange.getRowCount());
          CellRow row = document.getOrCreateRow(rg.startRow + i);
          if(oldRg != null)
          {
            row.setStyle(oldRg.getStyleIndex());
            row.setHeight(oldRg.getHeight());
            row.setHidden(oldRg.isHidden());
            row.setOutlineLevel(oldRg.getOutlineLevel());
          }
          else
          {
            // A missing source row leaves the created target row with only the sheet's default
            // style.
            row.setStyle(document.getDefaultStyleIndex());
          }
        }
      } 
      else 
      {
        LineStore oData = document.getLineStore();
        for (int i = 0; i < rg.getColCount(); i++) 
        {
          OutlineRange oldRg = oData.findRange(inRange.startCol + i % inRange.getColCount());
          int col = rg.startCol + i;
          // The target column gets a range of its own, which takes the source column's width,
          // flags and style; a source column without one gives the default width.
          oData.split(col);
          oData.setSize(col, col, oldRg != null ? oldRg.getSize() : oData.defaultSize);
          OutlineRange newRg = oData.findRange(col);
          if(oldRg != null && newRg != null)
          {
            newRg.setStyle(oldRg.getStyleIndex());
            newRg.setFlags(oldRg.getFlags());
          }
        }
      }      
    }
    
    Vector snippets = new Vector();
    Enumeration it;

    // North/south fills are cut into column bands and east/west fills into row bands, so each
    // helper fills one band along the fill direction. Direction 14 is cut into row bands.
    if (fillDirection != 2 
        && fillDirection != 1) 
    {
      it = splitRowRanges(targetRange);
    } 
    else 
    {
      it = splitColumnRanges(targetRange);
    }
    // One FunctionArgTable is shared by every helper of this fill.
    com.tf.calc.doc.edit.FunctionArgTable argTable = new com.tf.calc.doc.edit.FunctionArgTable();
    while (it.hasMoreElements()) 
    {
      AutoFillHelper helper = 
          new AutoFillHelper(activity, document, targetRange, (CellRange) it.nextElement(),
                              argTable, fillDirection, incrementVarious, notAffectedLines, false);
      snippets.addElement(helper);
    }

    // Runs after every helper exists and before any fills, because it compares and flags the
    // cellFormats of all helpers together.
    linkEdges(snippets, notAffectedLines);

    Enumeration e = snippets.elements();
    while (e.hasMoreElements()) 
    {
      AutoFillHelper helper = (AutoFillHelper) e.nextElement();
      // select next range
      helper.document.setActiveSelection(
          new Selection2(com.tf.spreadsheet.doc.util.CoordinateUtil.getSheetIndex(helper.document), helper.remainderRange));
      // Each band's remainderRange is made the active selection just before that band's fill is
      // applied.
      helper.applyFill(helper.selectedRange, helper.done);
    }
    
    // re-calc the filled range
    CellRegion cellRegion = new CellRegion(com.tf.spreadsheet.doc.util.CoordinateUtil.getSheetIndex(document), targetRange);
    // A circular reference found while recalculating is only logged; the fill stays applied and
    // the columns are still autofitted.
    try 
    {
      document.getCalcListener().recalculateAfterChange(cellRegion);
    } 
    catch (CircularRefException ce) 
    {
      CalcLog.error("recalc autofilled range failed !", ce);
    }
    bookView.autofitColumns(cellRegion);
    
    // Every path that reaches here returns false; rejected fills leave through the exceptions
    // above.
    return false;
  }

  // check whether the area is filled to existing cells
  private boolean isCompatibleFill(CellRange fillArea, CellRange targetRange) 
  {
    // Steps through targetRange in strides of fillArea's size and needs a merged cell of exactly
    // that size at each stride origin. Example: a 2-row, 1-column fillArea over rows 5–8 of one
    // column checks rows 5 and 7 only.
    for (int r = targetRange.startRow; r <= targetRange.endRow; r += fillArea.getRowCount())
    {
      for (int c = targetRange.startCol; c <= targetRange.endCol; c += fillArea.getColCount())
      {
        CellRange mergeArea = document.mergedCells.getMergeAt(r, c);
        if (mergeArea != null &&
            mergeArea.getRowCount() == fillArea.getRowCount() &&
            mergeArea.getColCount() == fillArea.getColCount())
        {
          continue;
        } 
        else 
        {
          return false;
        }
      }
    }
    return true;
  }

  private boolean containsMergedCells(CellRange cellRange)
  {
    // True when any merged range overlaps cellRange.
    return document.mergedCells.findFirstOverlap(cellRange) != null;
  }

  private boolean isNotMergeArea(CellRange cellRange) 
  {
    // True when cellRange is not itself one of the sheet's merged ranges, even if it overlaps
    // some.
    return document.mergedCells.indexOf(cellRange) == -1;
  }

  public static CellRange trimSourceRange(CellRange targetRange, int notAffectedLines, int fillDirection) 
  {

    // Keeps the lines the fill grows from: the last notAffectedLines rows (north) or columns
    // (west), or the first ones for south and east. Other directions give an unmodified copy.
    // Example: south, target rows 2–6, 3 lines → rows 2–4.
    CellRange retRange = targetRange.copy();
    switch (fillDirection)
    {
      case 1 : // north
        retRange.setStartRow(targetRange.endRow - notAffectedLines + 1);
        break;
      case 2 : // south
        retRange.setEndRow(targetRange.startRow + notAffectedLines - 1);
        break;
      case 3 : // east
        retRange.setEndCol(targetRange.startCol + notAffectedLines - 1);
        break;
      case 4 : // west
        retRange.setStartCol(targetRange.endCol - notAffectedLines + 1);
        break;
    }

    return retRange;
  }
  
  public static CellRange getNextRange(CellRange targetRange, int notAffectedLines, int fillDirection) 
  {
    // Returns what remains of targetRange after the trimmed source, i.e. the lines to fill. South
    // with target rows 2–6 and 3 lines gives rows 5–6; north with rows 1–6 and 2 lines trims rows
    // 5–6 and gives rows 1–4.
    CellRange source = trimSourceRange(targetRange, notAffectedLines, fillDirection);
    CellRange retRange = targetRange.copy();

    if (fillDirection == 1) 
    {
         retRange.setEndRow(targetRange.endRow - source.getRowCount());
    } 
    else if (fillDirection == 2) 
    {
      int row = targetRange.startRow;
      retRange.setStartRow(source.getRowCount() + row);
    } 
    else if (fillDirection == 4) 
    {
      retRange.setEndCol(targetRange.endCol - source.getColCount());
    } 
    else if (fillDirection == 3) 
    {
      short col = targetRange.startCol;
      retRange.setStartCol(source.getColCount() + col);
    }
    return retRange;
  }

  // flags equal neighbouring values of each fill line across all snippets
  private void linkEdges(Vector snippets, int notAffectedLines) 
  {
    // Every helper is told whether other bands share this fill; a single band gets hasValues
    // false.
    for (int i = 0; i < snippets.size(); i++) 
    {
      ((AutoFillHelper)snippets.elementAt(i)).hasValues = (snippets.size() > 1);
    }

    BlockValue[][][] leftBottomLeftEdge = new BlockValue[snippets.size()][][];
    for (int i = 0; i < snippets.size(); i++) 
    {
      leftBottomLeftEdge[i] = ((AutoFillHelper)snippets.elementAt(i)).cellFormats;
    }
    // For each source line i, every band's cellFormats rows are walked in order. Each row's value
    // at line i is compared with the last value kept.
    for (int i = 0; i < notAffectedLines; i++) 
    {
      BlockValue last = null, bottomLeftEdge = null;
      boolean keepOnLast = true;

      for (int j = 0; j < leftBottomLeftEdge.length; j++) 
      {
        for (int k = 0; k < leftBottomLeftEdge[j].length; k++) 
        {
          BlockValue[] rightTopLeftEdge = leftBottomLeftEdge[j][k];

          // find the value that starts at line i
          BlockValue rightBottomRightEdge = null;
          // x is the line offset reached and y the array index. A FillContextWithRange spans as
          // many lines as its range has columns (east/west, and 14) or rows (north/south), so a
          // value is found only when one starts exactly at line i.
          int x = 0; 
          int y = 0;
          while (y < rightTopLeftEdge.length) 
          {
            if (x == i) 
            {
              rightBottomRightEdge = rightTopLeftEdge[y];
              break;
            }
            if (rightTopLeftEdge[y] instanceof com.tf.calc.doc.edit.FillContextWithRange) 
            {
              if (fillDirection != 2 && fillDirection != 1) 
              {
                x += ((com.tf.calc.doc.edit.FillContextWithRange)rightTopLeftEdge[y]).range.getColCount();
              } 
              else 
              {
                x += ((com.tf.calc.doc.edit.FillContextWithRange)rightTopLeftEdge[y]).range.getRowCount();
              }
            } 
            else
            {
              x++;
            }                
            y++;
          }

          // The first range context met for line i is remembered; each later one puts that first
          // context into last and skips the comparison.
          if (rightBottomRightEdge instanceof com.tf.calc.doc.edit.FillContextWithRange) 
          {
            if (bottomLeftEdge != null) 
            {
              last = bottomLeftEdge;
              continue;
            } 
            bottomLeftEdge = rightBottomRightEdge;
          }
          // Missing values and values of type 9 are skipped without changing last.
          if (rightBottomRightEdge == null || rightBottomRightEdge.type == 9)
          {
            continue;
          }

          // On a match the current value is always flagged, while last is flagged only on every
          // other match, since keepOnLast alternates and restarts as true for each line.
          if (rightBottomRightEdge.equals(last)) 
          {
            rightBottomRightEdge.flagged = true;
            if (keepOnLast) 
            {
              last.flagged = true;
            }
            keepOnLast = !keepOnLast;
          }
          last = rightBottomRightEdge;
        }
      }
    }

  }
  
  private Enumeration splitRowRanges(CellRange targetRange) 
  {
    Vector ranges = new Vector();
    // Bands are clipped to the sheet's used rows. Example: target rows 1–5 with a merge over rows
    // 2–3 gives bands 1, 2–3, 4 and 5, each as wide as the target.
    int row = Math.max(targetRange.startRow, document.getFirstRow());
    int end = Math.min(targetRange.endRow, document.getLastRow());
    CellRange mergeArea = null;
    boolean exists = false;

    // A last row of −1 yields no bands.
    if (end == -1) 
    {
      return ranges.elements();
    }

    while (row <= end) 
    {
      exists = false;
      for (int col = targetRange.startCol; col <= targetRange.endCol; col++) 
      {
        if (document.mergedCells.getMergeAt(row, col) != null) 
        {
          mergeArea = document.mergedCells.getMergeAt(row, col);
          exists = true;
          break;
        }
      }
      if (exists) 
      {
        // A merge taller than the whole target can't fit in one band.
        if (mergeArea.getRowCount() > targetRange.getRowCount()) 
        {
          throw new CellSizesAreNotSameException();
        }
        CellRange r = new CellRange(true, mergeArea.startRow, true,
                                   targetRange.startCol, true, mergeArea.endRow,
                                   true, targetRange.endCol);
        ranges.addElement(r);
        // Continues after the merge, so rows it covers never start a band of their own.
        row = mergeArea.endRow + 1;
      } 
      else 
      {
        CellRange r = new CellRange(true, row, true, targetRange.startCol, 
                                     true, row, true, targetRange.endCol);
        ranges.addElement(r);
        row++;
      }
    }
    return ranges.elements();
  }

  private Enumeration splitColumnRanges(CellRange targetRange) 
  {
    Vector ranges = new Vector();
    // Column counterpart of splitRowRanges: starts at the first used column within the target's
    // rows, ends at the sheet's last column, and widens a band to any merged cell found in that
    // column.
    int col = Math.max(targetRange.startCol, document.getFirstColumnInRows(targetRange.startRow, targetRange.endRow));
    int end = Math.min(targetRange.endCol, document.getLastColumn());
    CellRange mergeArea = null;
    boolean exists = false;

    if (end == -1) 
    {
      return ranges.elements();
    }

    while (col <= end) 
    {
      exists = false;
      for (int row = targetRange.startRow; row <= targetRange.endRow; row++) 
      {
        if (document.mergedCells.getMergeAt(row, col) != null) 
        {
          mergeArea = document.mergedCells.getMergeAt(row, col);
          exists = true;
          break;
        }
      }

      if (exists) 
      {
        // A merge wider than the whole target is rejected.
        if (mergeArea.getColCount() > targetRange.getColCount()) 
        {
          throw new CellSizesAreNotSameException();
        }
        
        CellRange r = new CellRange(true, 
                                     targetRange.startRow, true, 
                                   mergeArea.startCol, true, 
                                   targetRange.endRow, true, 
                                   mergeArea.endCol);
        ranges.addElement(r);
        col = mergeArea.endCol + 1;
      } 
      else 
      {
        CellRange r = new CellRange(true, targetRange.startRow, true, col, true, targetRange.endRow, true, col);
        ranges.addElement(r);
        col++;
      }
    }
    return ranges.elements();
  }
  
  public AutoFillHandler(CalcEditorActivity activity, EditorBookView book, 
                          com.tf.calc.doc.CalcSheet doc, Selection2 s)
  {
    this.activity = activity;
    document = doc;
    // targetRange starts empty here; autoFill sets it before any use.
    sourceRange = s.getActiveRange().copy();
    bookView = book;
    targetRange = new CellRange();
  }
}
