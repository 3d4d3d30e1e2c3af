/*
 * Native store of merged-cell ranges that can be reached by index, by a cell the merge covers, by
 * equality, or by overlap with a given CVRange. getContainedMergedCells returns a new
 * CVMergedCells rather than an array.
 */
package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

    /**
     * the merge info.
     * <p>
     */
     
    public class CVMergedCells extends ZenrefenStub {
         protected CVMergedCells() {}

         native public CVRange getMerge(int index);
     
         native public int getMergeCount();
     
         native public CVRange[] getMerges();
     
         /**
          * getMergeRange gives the range for one cell, and getMergeIndex gives that range's
          * position in the store.
          */
         native public CVRange getMergeRange(int row, int col);
     
         native public int getMergeIndex(int row, int col);
     
         native public CVRange[] getIntersectedRanges(CVRange range);
     
         native public int getEqualIndex(CVRange range);
     
         native public CVRange getIntersectsRange(CVRange range);
     
         native public CVMergedCells getContainedMergedCells(CVRange range);
    }
