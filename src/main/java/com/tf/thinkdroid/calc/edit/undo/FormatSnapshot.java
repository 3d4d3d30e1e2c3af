/*
 * Records, for one row, the style index of each column from col0 to col1 as runs of equal codes,
 * so a column's format can be looked up later. The constructor scans the row once and stores runs
 * in ascending column order. getValueAt searches them from whichever end is nearer the column and
 * returns -1 where no run covers it.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;

import java.util.LinkedList;
import java.util.List;

public final class FormatSnapshot
{
    private List runs;
    private int start;
    private int end;
    private int length;

    public FormatSnapshot(CVSheet sheet, int col0, int col1, int row)
    {
        runs = new LinkedList();

        int start = -1;
        short stored = -1;

        int i = col0;
        for (; i <= col1; i++)
        {
            short formatcode = sheet.getStyleIndexAt(i, row);

            // A new run starts whenever the code changes. The run that just ended is stored unless
            // stored is still -1, as it is at the first column.
            if (formatcode != stored)
            {
                if (stored >= 0)
                {
                    runs.add(new RowSpan(stored, start, i - 1));
                }

                start = i;
                stored = formatcode;
            }
        }

        // The loop only stores a run when the next one begins, so the last run is added here. For
        // example, codes 7,7,3,3 at columns 2 to 5 give code 7 over columns 2 to 3 and code 3 over
        // columns 4 to 5.
        if (start < i)
        {
            runs.add(new RowSpan(stored, start, i - 1));
        }

        if (runs.size() > 0)
        {
            this.start = ((RowSpan)runs.get(0)).startIndex;
            this.end = ((RowSpan)runs.get(runs.size() - 1)).endIndex;
            this.length = this.end - this.start + 1;
        }
        else
        {
            end = -1;
        }
    }

    /**
     * Returns the format code of the cell snapshot corresponding to the given column.
     */
    public final short getValueAt(int col)
    {
        // see if we are looking more toward the beginning or the end
        boolean closerToEnd = col >= end - (length / 2);

        // With start 2 and end 5, length is 4, so columns 3 and up are searched from the last run
        // backwards and column 2 from the first; with no runs, end is -1 and the result is -1.
        if (closerToEnd)
        {
            for (int i = runs.size() - 1; i >= 0; i--)
            {
                if (col > ((RowSpan)runs.get(i)).endIndex)
                {
                    return -1;
                }

                if (col < ((RowSpan)runs.get(i)).startIndex)
                {
                    continue;
                }

                if (((RowSpan)runs.get(i)).overlaps(col, col))
                {
                    return ((RowSpan)runs.get(i)).code;
                }
            }
        }
        else
        {
            for (int i = 0; i < runs.size(); i++)
            {
                if (col > ((RowSpan)runs.get(i)).endIndex)
                {
                    continue;
                }

                if (col < ((RowSpan)runs.get(i)).startIndex)
                {
                    return -1;
                }

                if (((RowSpan)runs.get(i)).overlaps(col, col))
                {
                    return ((RowSpan)runs.get(i)).code;
                }
            }
        }

        return -1;
    }
}
