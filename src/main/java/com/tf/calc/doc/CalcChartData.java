/*
 * A chart data source bound to one spreadsheet sheet. It keeps each series' point counts and its
 * number cache in step with the cells, and rewrites the series' formula references when sheet
 * indexes change or cells are moved or filled. calculate runs rebuildSeries. rebuildSeries first
 * resets the per-series counts from the x values. It then checks whether any formula-linked series
 * no longer fits the cache and, if so, builds a new cache from the current data. The rules array
 * and flag used by the CalcCell accessors live in seriesState, one per instance.
 */
package com.tf.calc.doc;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.NumberCache;
import com.tf.cvchart.doc.exception.ReferenceFunctionException;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;

import java.util.ArrayList;
import java.util.Vector;

public final class CalcChartData extends CVSheetDataSource implements CalcCell
{
   /**
    * Created empty by the constructor; rebuildSeries steps through it by index after the cache
    * step.
    */
   private Vector extraSeries;
   /**
    * Holds the rules array and the flag read and written by getRules/setRules and
    * isFlagged/setFlagged.
    */
   private CellExtras seriesState;

   /**
    * Appends each non-null entry of refs to list, in order; a null refs array adds nothing.
    */
   private static void addNonNull(ArrayList list, byte[][] refs) {
      if (refs != null) {
         int length = refs.length;

         for(int i = 0; i < length; ++i) {
            if (refs[i] != null) {
               list.add(refs[i]);
            }
         }
      }

   }

   public CalcChartData(Sheet sheet) {
      super(sheet);
      this.extraSeries = new Vector();
      this.seriesState = new CellExtras();
   }

   @Override
   public final ChartDocument createInstance() {
      // Returns a new, empty data source on the same sheet; no series or cache is carried over.
      return new CalcChartData(this.sheet);
   }

   @Override
   public final Object clone() {
      // The copy is explicitly given this sheet and shape id so that it stays bound to the same
      // sheet and shape as the original.
      CalcChartData copy = (CalcChartData)super.clone();
      copy.sheet = this.sheet;
      copy.shapeId = this.shapeId;
      return copy;
   }

   @Override
   public final void copyTo(ChartDocument target) {
      // target must be a CalcChartData; otherwise the cast fails with ClassCastException after the
      // superclass copy has already run.
      super.copyTo(target);
      ((CalcChartData)target).sheet = this.sheet;
      ((CalcChartData)target).shapeId = this.shapeId;
   }

   // Refreshes the point counts of every series and rebuilds the value cache
   // when a formula-linked series no longer fits into it.
   public final void rebuildSeries() {
      int extraIndex = 0;
      int count = this.getPrimaryCount();

      // Both the category count and the value count are set to the number of x values, and a
      // series with no x values gets 0 for both.
      for(int i = 0; i < count; ++i) {
         ChartPlot series = this.getEntry(i);
         Double[] xValues = this.getXValues(i);
         series.chartArea.categoryCount = (short)(xValues == null ? 0 : xValues.length);
         series.chartArea.valueCount = (short)(xValues == null ? 0 : xValues.length);
      }

      // Without a number cache, the rebuild check is skipped entirely.
      NumberCache cache = this.numberCache;
      if (cache != null) {
         int seriesCount = this.getPrimaryCount();
         boolean rebuild = false;
         int maxPoints = 0;

         // maxPoints gathers the largest valueCount over all primary series, even after rebuild is
         // set, because it sizes the new cache.
         for(int i = 0; i < seriesCount; ++i) {
            ChartPlot series = this.getEntry(i);
            maxPoints = Math.max(maxPoints, series.chartArea.valueCount);
            // Only series whose name reference is formula-linked are checked, and checking stops
            // once one of them has asked for a rebuild.
            if (!rebuild && usesFormulaRef(series.nameRef)) {
               int cachedPoints;
               // cachedPoints is the span from the first to the last non-empty point of series i,
               // where a point counts as non-empty if cache slot 1 or slot 2 has it. Gaps inside
               // the span still count: with firstCol 0, lastCol 5 and points only at 1 and 3, last
               // stops at 3, first at 1, and cachedPoints is 3.
               if (cache.cells != null && cache.cells[1] != null) {
                  int first;
                  int last;
                  if (cache.orientation == 0) {
                     if (cache.cells[1].length <= i || cache.cells[1][i] == null) {
                        cachedPoints = 0;
                     } else {
                        first = cache.firstCol;

                        // Scan back from the last cached column past empty points; last ends just
                        // before first when the row has none, which gives zero points below.
                        for(last = cache.lastCol; last >= first && cache.cells[1][i][last] == null && (cache.cells[2] == null || cache.cells[2][i] == null || cache.cells[2][i][last] == null); --last) {
                           ;
                        }

                        while(first <= last && cache.cells[1][i][first] == null && (cache.cells[2] == null || cache.cells[2][i] == null || cache.cells[2][i][first] == null)) {
                           ++first;
                        }

                        cachedPoints = last - first + 1;
                     }
                  } else {
                     // In the other orientation, series i is a column and points run down the
                     // rows; any row array may be null and then counts as empty.
                     first = cache.firstRow;

                     for(last = cache.lastRow; last >= first && (cache.cells[1][last] == null || cache.cells[1][last][i] == null) && (cache.cells[2] == null || cache.cells[2][last] == null || cache.cells[2][last][i] == null); --last) {
                        ;
                     }

                     while(first <= last && (cache.cells[1][first] == null || cache.cells[1][first][i] == null) && (cache.cells[2] == null || cache.cells[2][first] == null || cache.cells[2][first][i] == null)) {
                        ++first;
                     }

                     cachedPoints = last - first + 1;
                  }
               } else {
                  cachedPoints = 0;
               }

               // The cache is rebuilt when the series has nothing cached, or when it caches more
               // points than it now has; for example, 5 cached points against a valueCount of 3.
               if (cachedPoints == 0 || cachedPoints > series.chartArea.valueCount) {
                  rebuild = true;
               }
            }
         }

         if (rebuild) {
            NumberCache rebuilt;
            if (cache.orientation == 0) {
               // The new cache starts at origin 0,0 and has one line per series and maxPoints + 1
               // cells per line; orientation 1 swaps rows and columns.
               rebuilt = new NumberCache(0, 0, seriesCount, maxPoints + 1);
               rebuilt.orientation = 0;
            } else {
               rebuilt = new NumberCache(0, 0, maxPoints + 1, seriesCount);
               rebuilt.orientation = 1;
            }

            for(int i = 0; i < seriesCount; ++i) {
               ChartPlot series = this.getEntry(i);
               // Slot 1 holds x values, slot 2 holds numeric or text values, and slot 3 holds size
               // values.
               rebuilt.setValues(1, i, this.getXValues(i));
               int group;
               // Series belong to group 0 if listed there, otherwise to group 1; a value range on
               // the group's axis 0 makes the values numbers, else text.
               if (this.getGroup(0).containsSeries(series.seriesInfo.chartGroupIndex)) {
                  group = 0;
               } else {
                  group = 1;
               }

               if (this.getGroup(group).getGroup((byte)0) != null) {
                  if (this.getGroup(group).getGroup((byte)0).legend != null) {
                     Double[] numbers = this.getNumbers(i, true);
                     if (numbers != null) {
                        rebuilt.setValues(2, i, numbers);
                     }
                  } else {
                     // Text values are written cell by cell, offset from the cache origin, and
                     // null strings leave their cell empty.
                     String[] strings = this.getStrings(i, false, this.sheet.getDocument());
                     if (strings != null && strings != null) {
                        int length = strings.length;
                        // With orientation 1, series i is column firstCol + i and point j is row
                        // firstRow + j; otherwise the two are swapped.
                        boolean byColumns = rebuilt.orientation == 1;

                        for(int j = 0; j < length; ++j) {
                           if (strings[j] != null) {
                              if (byColumns) {
                                 rebuilt.setText(2, rebuilt.firstRow + j, rebuilt.firstCol + i, strings[j]);
                              } else {
                                 rebuilt.setText(2, rebuilt.firstRow + i, rebuilt.firstCol + j, strings[j]);
                              }
                           }
                        }
                     }
                  }
               }

               // Size values are stored only when the series has them.
               Double[] sizes = this.getSizeValues(i);
               if (sizes != null) {
                  rebuilt.setValues(3, i, sizes);
               }
            }

            // The secondary series are stored after the primary series, at index seriesCount +
            // i.
            ArrayList items = this.ranges.seriesList;
            int size = items.size();
            Double[] values = null;

            // Each secondary series' values and names come from the old cache when the reference
            // uses it, or else from evaluating its formula. If evaluation fails, the error is
            // logged and that slot stays empty.
            for(int i = 0; i < size; ++i) {
               ChartPlot series = (ChartPlot)items.get(i);
               // The index is cast to short, so seriesCount + i must stay within the short range.
               short index = (short)(seriesCount + i);
               DataFormatRecord valueRef = series.valueRef;
               if (usesNumberCache(valueRef)) {
                  values = this.numberCache.getNumbers(2, index);
               } else if (usesFormulaRef(valueRef)) {
                  try {
                     values = this.formulaEvaluator.evaluate(valueRef.formula, false);
                  } catch (ReferenceFunctionException ex) {
                     TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
                  }
               }

               // values is reset after each store so that a failed or skipped lookup for the name
               // cannot reuse the data of the value lookup.
               if (values != null) {
                  rebuilt.setValues(2, index, values);
                  values = null;
               }

               DataFormatRecord nameRef = series.nameRef;
               if (usesNumberCache(nameRef)) {
                  values = this.numberCache.getNumbers(1, index);
               } else if (usesFormulaRef(nameRef)) {
                  try {
                     values = this.formulaEvaluator.evaluate(nameRef.formula, false);
                  } catch (ReferenceFunctionException ex) {
                     TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
                  }
               }

               if (values != null) {
                  rebuilt.setValues(1, index, values);
                  values = null;
               }
            }

            // The new cache is swapped in only after the secondary loop, because that loop still
            // reads the old cache through this.numberCache.
            this.numberCache = rebuilt;
         }
      }

      for(; extraIndex < this.extraSeries.size(); ++extraIndex) {
         this.extraSeries.elementAt(extraIndex);
      }

   }

   /**
    * Rewrites sheet index references in all four formula references of each primary series.
    */
   public final void shiftReferences(int oldIndex, int newIndex) {
      // Only primary series, indexes below getPrimaryCount, are visited. Each non-null formula is
      // passed to the shifter, and the series keeps the same array object.
      int count = this.getPrimaryCount();

      for(int i = 0; i < count; ++i) {
         ChartPlot series = this.getEntry(i);
         byte[] nameData = series.nameRef.formula;
         byte[] categoryData = series.categoryRef.formula;
         byte[] valueData = series.valueRef.formula;
         byte[] extraData = series.extraRef.formula;
         if (nameData != null) {
            FormulaRefShifter.shiftRefsForIndexChange(this.sheet.getDocument(), nameData, oldIndex, newIndex);
         }

         if (categoryData != null) {
            FormulaRefShifter.shiftRefsForIndexChange(this.sheet.getDocument(), categoryData, oldIndex, newIndex);
         }

         if (valueData != null) {
            FormulaRefShifter.shiftRefsForIndexChange(this.sheet.getDocument(), valueData, oldIndex, newIndex);
         }

         if (extraData != null) {
            FormulaRefShifter.shiftRefsForIndexChange(this.sheet.getDocument(), extraData, oldIndex, newIndex);
         }
      }

   }

   /**
    * The result lists name, pair, label and value references in that order, without nulls; it is
    * empty when none exist.
    */
   public final ArrayList collectReferences() {
      ArrayList list = new ArrayList();
      byte[][] nameBytes = this.getNameBytes();
      byte[][] pairBytes = this.getPairBytes();
      byte[][] labelBytes = this.getLabelBytes();
      byte[][] valueBytes = this.getValueBytes();
      addNonNull(list, nameBytes);
      addNonNull(list, pairBytes);
      addNonNull(list, labelBytes);
      addNonNull(list, valueBytes);
      return list;
   }

   @Override
   public final int compareTo(Object other) {
      // Orders by shapeId, ascending. For example, this id 3 against other id 5 gives -1, and
      // equal ids give 0. Anything that is not a CalcChartData, including null, gives 1.
      int result = 1;
      if (other instanceof CalcChartData) {
         CalcChartData data = (CalcChartData)other;
         if (data.shapeId > this.shapeId) {
            result = -1;
         } else if (data.shapeId >= this.shapeId) {
            result = 0;
         }
      }

      return result;
   }

   @Override
   public final int getSheetIndex() {
      return this.sheet.getSheetIndex();
   }

   @Override
   public final CellArea[] getRules() {
      return this.seriesState.rules;
   }

   @Override
   public final void setRules(CellArea[] rules) {
      this.seriesState.rules = rules;
   }

   @Override
   public final boolean isFlagged() {
      return this.seriesState.flagged;
   }

   @Override
   public final void setFlagged(boolean flagged) {
      this.seriesState.flagged = flagged;
   }

   @Override
   public final void fillRange(CVDocument document, int kind, CellRange range, int count, boolean flag) {
      // Every call uses this sheet's own document and sheet index, not the document argument; the
      // formula arrays are passed in place and not reassigned.
      int seriesCount = this.getPrimaryCount();

      for(int i = 0; i < seriesCount; ++i) {
         ChartPlot series = this.getEntry(i);
         byte[] nameData = series.nameRef.formula;
         byte[] categoryData = series.categoryRef.formula;
         byte[] valueData = series.valueRef.formula;
         byte[] extraData = series.extraRef.formula;
         if (nameData != null) {
            FormulaRefShifter.moveFormulaRange(this.sheet.getDocument(), nameData, this.sheet.getSheetIndex(), kind, range, count, flag);
         }

         if (categoryData != null) {
            FormulaRefShifter.moveFormulaRange(this.sheet.getDocument(), categoryData, this.sheet.getSheetIndex(), kind, range, count, flag);
         }

         if (valueData != null) {
            FormulaRefShifter.moveFormulaRange(this.sheet.getDocument(), valueData, this.sheet.getSheetIndex(), kind, range, count, flag);
         }

         if (extraData != null) {
            FormulaRefShifter.moveFormulaRange(this.sheet.getDocument(), extraData, this.sheet.getSheetIndex(), kind, range, count, flag);
         }
      }

   }

   @Override
   public final void fillArray(CVDocument document, int kind, CellRange source, int count, CellRange target) {
      // Unlike fillRange, the result of each transform is stored back into the series reference,
      // replacing the old formula array.
      int seriesCount = this.getPrimaryCount();

      for(int i = 0; i < seriesCount; ++i) {
         ChartPlot series = this.getEntry(i);
         byte[] nameData = series.nameRef.formula;
         byte[] categoryData = series.categoryRef.formula;
         byte[] valueData = series.valueRef.formula;
         byte[] extraData = series.extraRef.formula;
         if (nameData != null) {
            series.nameRef.formula = FormulaRefShifter.transformFormula(this.sheet.getDocument(), nameData, this.sheet.getSheetIndex(), kind, source, count, target);
         }

         if (categoryData != null) {
            series.categoryRef.formula = FormulaRefShifter.transformFormula(this.sheet.getDocument(), categoryData, this.sheet.getSheetIndex(), kind, source, count, target);
         }

         if (valueData != null) {
            series.valueRef.formula = FormulaRefShifter.transformFormula(this.sheet.getDocument(), valueData, this.sheet.getSheetIndex(), kind, source, count, target);
         }

         if (extraData != null) {
            series.extraRef.formula = FormulaRefShifter.transformFormula(this.sheet.getDocument(), extraData, this.sheet.getSheetIndex(), kind, source, count, target);
         }
      }

   }

   @Override
   public final void calculate(CVDocument document) {
      // Recalculation consists only of refreshing the series counts and the cache.
      this.rebuildSeries();
   }

   @Override
   public final byte getKind2() {
      return 3;
   }

   @Override
   public final boolean isFormula2() {
      return false;
   }
}
