/*
 * Stores an int grid of lines by columns and finds which columns of one line hold a given value,
 * limited to a subset of columns that the caller supplies. Subsets of fewer than ten entries are
 * scanned directly. Larger ones use a per-line list of IndexedKey pairs, sorted by value once and
 * kept in the cache; that list is binary-searched and then widened to all equal neighbours.
 * setValue and allocate do not rebuild cached lists.
 */
package com.tf.calc.doc.pivot;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IndexMatrix {
   /**
    * Maps a line number to that line's values, sorted as IndexedKey pairs; findIndices fills it
    * lazily.
    */
   Map cache;

   private int[][] matrix;

   public final void allocate(int lineSize, int colSize) {
      int[] dim = {lineSize, colSize};
      this.matrix = (int[][]) Array.newInstance(Integer.TYPE, dim);
   }

   public final void setValue(int line, int column, int value) {
      this.matrix[line][column] = value;
   }

   public final int getRowCount() {
      return this.matrix == null ? 0 : this.matrix.length;
   }

   public final int getColumnCount() {
      return this.matrix == null ? 0 : this.matrix[0].length;
   }

   public final int getValue(int line, int column) {
      return this.matrix[line][column];
   }

   public final int[] findIndices(int line, int value, int[] supset) {
      int[] result;
      // The direct scan keeps the subset's order: for line [3,1,3], value 3 and subset {2,0}, the
      // result is [2,0].
      if (supset.length < 10) {
         ArrayList list = new ArrayList();
         for (int i = 0; i < supset.length; i++) {
            if (this.matrix[line][supset[i]] == value) {
               list.add(new Integer(supset[i]));
            }
         }
         result = new int[list.size()];
         for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) list.get(i)).intValue();
         }
      } else {
         if (this.cache == null) {
            this.cache = new HashMap();
         }

         // retrieve sorted list of values
         List intList = null;
         intList = (List) this.cache.get(new Integer(line));
         if (intList == null) {
            int[] row = this.matrix[line];
            intList = new ArrayList();
            for (int i = 0; i < row.length; i++) {
               intList.add(new IndexedKey(i, new Integer(row[i])));
            }
            // IndexedKey compares by value only, and the sort is stable, so equal values stay in
            // column order.
            Collections.sort(intList);
            this.cache.put(new Integer(line), intList);
         }

         // then find row indices matching the specified value
         List checker = new ArrayList();

         // A non-negative result is taken as the position of one match; equal values lie next to
         // each other after sorting, so the code scans in both directions.
         int middle = PivotUtils.binarySearch(intList, new Integer(value));
         if (middle >= 0) {
            int[] indices;
            checker.add(new Integer(((IndexedKey) intList.get(middle)).order));
            // find indices from the starting point
            int i = middle;
            boolean search = true;
            while (search && --i >= 0) {
               IndexedKey key = (IndexedKey) intList.get(i);
               if (key.key.equals(new Integer(value))) {
                  checker.add(new Integer(key.order));
               } else {
                  search = false;
               }
            }
            search = true;
            i = middle;
            while (search && ++i < intList.size()) {
               IndexedKey key = (IndexedKey) intList.get(i);
               if (key.key.equals(new Integer(value))) {
                  checker.add(new Integer(key.order));
               } else {
                  search = false;
               }
            }

            // The column indexes are sorted before intersecting: for line [3,1,3,2] and value 3,
            // this collects columns 0 and 2.
            Collections.sort(checker);
            indices = new int[checker.size()];
            for (i = 0; i < indices.length; i++) {
               indices[i] = ((Integer) checker.get(i)).intValue();
            }
            return PivotUtils.intersect(supset, indices);
         }
         result = new int[0];
      }
      return result;
   }
}
