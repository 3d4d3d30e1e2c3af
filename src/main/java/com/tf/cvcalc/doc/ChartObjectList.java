/*
 * Holds the rules for a set of cell ranges, each rule pointing at its range through rangeIndex,
 * and answers which rules apply to a cell. addRange registers a range or reuses an equal one.
 * addObject widens the overall bounds by that range and appends the rule, optionally re-sorting.
 * The range lookups binary-search objects with a BlankChartObject key, so they need objects kept
 * in the natural order of ConditionalFormatRule. findAtCell narrows by bounds and range, tests
 * formatted rules and sorts the hits; applyStyle merges their formats into a new style, and
 * normalizeOrders renumbers orders.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FormatState;
import com.tf.spreadsheet.doc.util.RangeUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ChartObjectList {
   /**
    * Union of the areas of every range that had a rule added. It is null until the first addObject
    * and is never shrunk by removeObject.
    */
   public CellRange bounds;
   /**
    * A rule's rangeIndex is a position in this list, so removing or reordering entries would make
    * rules point at the wrong range.
    */
   public List ranges;
   public List objects;
   /**
    * Set by updateMaxOrder and normalizeOrders; it is zero when no object has a positive order.
    */
   public int maxOrder;
   /**
    * Passed as includeAll by findAtCell; when false, only rules of kind 0 or 1 are collected.
    */
   public boolean includeHidden = true;
   private CellRange cachedBounds;
   /**
    * Used by findAtCell to put higher orders first.
    */
   public ShapeOrderComparator comparator;
   /**
    * Scratch state that every applyStyle call resets and reuses.
    */
   public FormatState formatState;

   /**
    * Returns the position of an equal stored range, matched through indexOf and equals; otherwise
    * it appends the range and returns the new last index. For example, with two ranges stored, a
    * new range gets index 2.
    */
   public final int addRange(CellRegion range) {
      int index;
      if (this.ranges == null) {
         this.ranges = new ArrayList();
         this.ranges.add(range);
         index = 0;
      } else {
         index = this.ranges.indexOf(range);
         if (index == -1) {
            this.ranges.add(range);
            index = this.ranges.size() - 1;
         }
      }

      return index;
   }

   public final ConditionalFormatRule getObject(int index) {
      return index >= 0 && index < this.objects.size() ? (ConditionalFormatRule)this.objects.get(index) : null;
   }

   public final int size() {
      return this.objects.size();
   }

   public final int rangeCount() {
      return this.ranges != null ? this.ranges.size() : 0;
   }

   /**
    * The count starts at -1 so that the first match is position 0. Position 1 therefore returns
    * the second rule with this seriesIndex in list order, and null is returned if there are fewer
    * matches.
    */
   public final ConditionalFormatRule getNthInSeries(int seriesIndex, int position) {
      int count = -1;

      for(int i = 0; i < this.objects.size(); ++i) {
         if (((ConditionalFormatRule)this.objects.get(i)).seriesIndex == seriesIndex) {
            ++count;
            if (count == position) {
               return (ConditionalFormatRule)this.objects.get(i);
            }
         }
      }

      return null;
   }

   /**
    * Returns null when the cell is outside bounds, no ranges exist, or no range holds the cell.
    * Otherwise it returns a list, which is empty if every formatted rule fails its test.
    */
   public final ArrayList findAtCell(SheetDocument document, int sheetIndex, int row, int col) {
      ArrayList found = null;
      if (this.bounds != null && this.bounds.containsCell(row, col) && this.ranges != null) {
         for(int i = 0; i < this.ranges.size(); ++i) {
            if (((CellRegion)this.ranges.get(i)).containsCell(row, col)) {
               if (found == null) {
                  found = new ArrayList();
               }

               // Rules are collected for each containing range, so a cell lying in ranges 0 and 2
               // gets the rules of both.
               this.collectSeriesInto(i, found, this.includeHidden);
            }
         }

         if (found != null) {
            found.trimToSize();
            ArrayList matching = new ArrayList(found.size());
            Iterator iterator = found.iterator();

            while(iterator.hasNext()) {
               ConditionalFormatRule rule = (ConditionalFormatRule)iterator.next();
               // Only FormattedRule instances are tested against the cell; other rules apply to
               // every cell of their range.
               if (rule instanceof FormattedRule) {
                  if (rule.matches(document, sheetIndex, row, col)) {
                     matching.add(rule);
                  }
               } else {
                  matching.add(rule);
               }
            }

            if (matching.size() > 1) {
               Collections.sort(matching, this.comparator);
            }

            found = matching;
         }
      }

      return found;
   }

   /**
    * Returns null rather than an empty list when no object has this seriesIndex.
    */
   public final List getObjectsBySeries(int seriesIndex) {
      List result = null;

      for(int i = 0; i < this.objects.size(); ++i) {
         if (((ConditionalFormatRule)this.objects.get(i)).seriesIndex == seriesIndex) {
            if (result == null) {
               result = new ArrayList();
            }

            result.add(this.objects.get(i));
         }
      }

      return result;
   }

   public final CellRegion getRange(int index) {
      return index >= -1 && this.ranges != null && index < this.ranges.size() ? (CellRegion)this.ranges.get(index) : null;
   }

   public final void setRange(int index, CellRegion range) {
      if (index >= -1) {
         if (this.ranges == null) {
            if (index != 0) {
               return;
            }

            this.ranges = new ArrayList();
         }

         this.ranges.set(index, range);
      }
   }

   public final void removeObject(ConditionalFormatRule rule) {
      // Leaves bounds and ranges as they are.
      this.objects.remove(rule);
   }

   /**
    * Requires rule.rangeIndex to name a stored range. The range's areas are merged into one
    * CellRange; on the first call that object itself becomes bounds, and later calls widen bounds
    * in place. Pass sort as true at least on the last add of a batch, because the range lookups
    * binary-search objects.
    */
   public final void addObject(ConditionalFormatRule rule, boolean sort) {
      CellRange area = RangeUtil.fromRanges(((CellRegion)this.ranges.get(rule.rangeIndex)).getAreas());
      if (this.bounds == null) {
         this.bounds = area;
      } else {
         this.bounds.includeRange(area);
      }

      this.objects.add(rule);
      if (sort) {
         Collections.sort(this.objects);
      }

   }

   /**
    * Returns every rule of the range whatever its kind, or an empty list when there are none.
    */
   public final List getSeriesObjects(int rangeIndex) {
      ArrayList result = new ArrayList();
      this.collectSeriesInto(rangeIndex, result, true);
      result.trimToSize();
      return result;
   }

   /**
    * When excludeIconTypes is true, icon set rules with icon type 17, 18 or 19 are dropped. The
    * whole result, including anything the caller already put in it, is then sorted with a fresh
    * comparator.
    */
   public final List collectSeriesSorted(int rangeIndex, List result, boolean excludeIconTypes) {
      this.collectSeriesFiltered(rangeIndex, result, true, excludeIconTypes);
      if (result.size() > 1) {
         Collections.sort(result, new ShapeOrderComparator());
      }

      return result;
   }

   /**
    * Collects the rules first and removes them afterwards, so the scan over objects does not
    * change under it; returns the removed rules.
    */
   public final List removeSeries(int rangeIndex) {
      ArrayList removed = new ArrayList();
      this.collectSeriesInto(rangeIndex, removed, true);
      removed.trimToSize();

      for(int i = 0; i < removed.size(); ++i) {
         this.removeObject((ConditionalFormatRule)removed.get(i));
      }

      return removed;
   }

   public void collectSeriesInto(int rangeIndex, List result, boolean includeAll) {
      this.collectSeriesFiltered(rangeIndex, result, includeAll, false);
   }

   // Objects are sorted by range index, so all entries of a range sit around the search hit.
   private void collectSeriesFiltered(int rangeIndex, List result, boolean includeAll, boolean excludeIconTypes) {
      // The key carries only the range index, so the search lands on some rule of that range, not
      // necessarily the first. A negative result means no rule compares equal to the key.
      int found = Collections.binarySearch(this.objects, new BlankChartObject(rangeIndex));
      if (found < 0) {
         return;
      }

      // Walks left and then right from the hit until the range index changes. For example, with
      // range indexes 0, 1, 1, 1, 2 and a hit at position 2, positions 1, 2 and 3 are collected.
      for(int i = found - 1; i >= 0; --i) {
         ConditionalFormatRule rule = (ConditionalFormatRule)this.objects.get(i);
         if (rule.rangeIndex != rangeIndex) {
            break;
         }

         // The contains check stops a rule already in result from being added again when several
         // ranges are collected into one list.
         if (!result.contains(rule)) {
            addIfVisible(rule, result, includeAll);
         }
      }

      ConditionalFormatRule hit = (ConditionalFormatRule)this.objects.get(found);
      if (!result.contains(hit)) {
         addIfVisible(hit, result, includeAll);
      }

      for(int i = found + 1; i < this.objects.size(); ++i) {
         ConditionalFormatRule rule = (ConditionalFormatRule)this.objects.get(i);
         if (rule.rangeIndex != rangeIndex) {
            break;
         }

         if (!result.contains(rule)) {
            addIfVisible(rule, result, includeAll);
         }
      }

      if (excludeIconTypes) {
         // Removing an entry shifts later entries left, so i is stepped back to test the entry
         // that moved into this slot.
         for(int i = 0; i < result.size(); ++i) {
            ConditionalFormatRule rule = (ConditionalFormatRule)result.get(i);
            if (rule.kind() == 5) {
               switch(((IconSetRule)rule).iconType) {
               case 17:
               case 18:
               case 19:
                  result.remove(i);
                  --i;
                  break;
               default:
                  break;
               }
            }
         }
      }

   }

   /**
    * With includeAll false, only rules of kind 0 or 1 are kept and every other kind is dropped.
    */
   private static void addIfVisible(ConditionalFormatRule rule, List result, boolean includeAll) {
      if (!includeAll) {
         if (rule.kind() == 0 || rule.kind() == 1) {
            result.add(rule);
         }
      } else {
         result.add(rule);
      }

   }

   /**
    * Gathers the rules of every range that overlaps area into result, creating the list on the
    * first overlap. If nothing overlaps, the argument is returned unchanged, possibly null.
    */
   public List collectByBounds(CellRange area, List result, boolean includeAll) {
      if (this.ranges != null) {
         for(int i = 0; i < this.ranges.size(); ++i) {
            if (((CellRegion)this.ranges.get(i)).overlaps(area)) {
               if (result == null) {
                  result = new ArrayList();
               }

               this.collectSeriesInto(i, result, includeAll);
            }
         }
      }

      return result;
   }

   // Maps each distinct order (descending) to the order at the same rank ascending.
   public final Map getOrderMapping() {
      ArrayList orders = new ArrayList(this.objects.size());

      for(int i = 0; i < this.objects.size(); ++i) {
         if (orders.indexOf(((ConditionalFormatRule)this.objects.get(i)).order) == -1) {
            orders.add(((ConditionalFormatRule)this.objects.get(i)).order);
         }
      }

      // For example, orders 3, 7, 5 give descending 7, 5, 3 and ascending 3, 5, 7, so the map is 7
      // to 3, 5 to 5 and 3 to 7.
      Collections.sort(orders, Collections.reverseOrder());
      ArrayList ascending = new ArrayList(orders.size());
      ascending.addAll(orders);
      Collections.sort(ascending);
      HashMap mapping = new HashMap(orders.size());

      for(int i = 0; i < orders.size(); ++i) {
         mapping.put(orders.get(i), ascending.get(i));
      }

      return mapping;
   }

   /**
    * Starts at zero, so negative orders such as -1 never raise it.
    */
   public final void updateMaxOrder() {
      this.maxOrder = 0;

      for(int i = 0; i < this.objects.size(); ++i) {
         int order = ((ConditionalFormatRule)this.objects.get(i)).order;
         if (order > this.maxOrder) {
            this.maxOrder = order;
         }
      }

   }

   // Gives unordered objects (order -1) new orders, then reverses the ranking of all orders.
   public final void normalizeOrders() {
      boolean hasUnordered = false;
      int highest = -1;

      for(int i = 0; i < this.objects.size(); ++i) {
         int order = ((ConditionalFormatRule)this.objects.get(i)).order;
         if (order == -1) {
            hasUnordered = true;
         }

         highest = Math.max(highest, order);
      }

      // With no objects, or with every order at -1, numbering starts after 0, so unordered objects
      // get 1, 2 and so on in list order. With a highest order of 4, they get 5, 6 and so on.
      if (highest == -1) {
         this.maxOrder = 0;
      } else {
         this.maxOrder = highest;
      }

      if (hasUnordered) {
         for(int i = 0; i < this.objects.size(); ++i) {
            if (((ConditionalFormatRule)this.objects.get(i)).order == -1) {
               ((ConditionalFormatRule)this.objects.get(i)).order = ++this.maxOrder;
            }
         }
      }

      // For example, orders 1, 4, 9 become 9, 4, 1, and equal orders stay equal. The set of
      // distinct values does not change, so maxOrder remains correct.
      if (this.objects.size() > 1) {
         ArrayList orders = new ArrayList(this.objects.size());

         for(int i = 0; i < this.objects.size(); ++i) {
            if (orders.indexOf(((ConditionalFormatRule)this.objects.get(i)).order) == -1) {
               orders.add(((ConditionalFormatRule)this.objects.get(i)).order);
            }
         }

         Collections.sort(orders);
         ArrayList reversed = new ArrayList(orders.size());
         reversed.addAll(orders);
         Collections.sort(reversed, Collections.reverseOrder());

         for(int i = 0; i < this.objects.size(); ++i) {
            int position = orders.indexOf(((ConditionalFormatRule)this.objects.get(i)).order);
            ((ConditionalFormatRule)this.objects.get(i)).order = (Integer)reversed.get(position);
         }
      }
   }

   /**
    * objects starts empty, while ranges and bounds start null.
    */
   public ChartObjectList() {
      this.cachedBounds = new CellRange();
      this.comparator = new ShapeOrderComparator();
      this.formatState = new FormatState();
      this.objects = new ArrayList();
   }

   /**
    * Drops the cached condition of each kind 1 rule so that its next matches call rebuilds it.
    */
   public final void clearLabels() {
      int count = this.objects.size();

      for(int i = 0; i < count; ++i) {
         ConditionalFormatRule rule = (ConditionalFormatRule)this.objects.get(i);
         if (rule.kind() == 1) {
            ((ChartFormulaShape)rule).impl = null;
         }
      }

   }

   /**
    * Starts from the style at styleIndex and applies, in list order, the differential format of
    * each rule that has a format and a format index of zero or more. It stops after the first such
    * rule whose isStop is true; isStop is checked only on rules with a format. Returns the index
    * of a newly added style, or styleIndex unchanged when rules is null or nothing was applied.
    */
   public final int applyStyle(SheetDocument document, List rules, int styleIndex) {
      FontDescriptor font = null;
      CellFormat format = null;
      if (rules != null) {
         this.formatState.reset();

         for(int i = 0; i < rules.size(); ++i) {
            ConditionalFormatRule rule = (ConditionalFormatRule)rules.get(i);
            if (rule.hasFormat()) {
               FormattedRule formatted = (FormattedRule)rule;
               if (formatted.formatIndex >= 0) {
                  DifferentialCellFormat applier = document.formatSettings.getEntry(formatted.formatIndex);
                  // The base style and its font are cloned once, before the first format is
                  // applied, so the stored style itself is never changed.
                  if (format == null) {
                     format = (CellFormat)document.styleTable.getStyle(styleIndex).clone();
                     font = (FontDescriptor)document.styleSet.getFont(format.formatIndex).clone();
                  }

                  applier.apply(format, font, this.formatState);
               }

               if (rule.isStop()) {
                  break;
               }
            }
         }

         if (format != null) {
            // Pattern type 1 with foreground colour 57: swap foreground and background.
            if (format.fillGreen == (short)1 && format.fillBlue == 57) {
               format.fillBlue = format.fillRed;
               format.fillRed = 57;
            }

            // The merged style points at the font index found for the merged font and is added to
            // the style table; the returned index becomes the result.
            format.formatIndex = (short)document.styleSet.findFontIndex(font);
            styleIndex = document.styleTable.addStyle(format);
         }
      }

      return styleIndex;
   }

   /**
    * The first rule of kind 3 or kind 5 in the list decides and later rules are ignored. A null
    * list, or one with neither kind, counts as visible.
    */
   public static final boolean hasVisibleData(List rules) {
      if (rules == null) {
         return true;
      } else {
         for(int i = 0; i < rules.size(); ++i) {
            ConditionalFormatRule rule = (ConditionalFormatRule)rules.get(i);
            if (rule.kind() == 3) {
               return ((ChartSeriesShape)rule).visible;
            }

            if (rule.kind() == 5) {
               return !((IconSetRule)rule).iconOnly;
            }
         }

         return true;
      }
   }
}
