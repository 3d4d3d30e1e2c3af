/*
 * Snapshots the OutlineRange entries of a sheet's SizeRangeTable over the column span
 * startCol..endCol and answers which entry covers a given column. The whole table is cloned when
 * the span is the full sheet width. Otherwise the span is walked from left to right, and each
 * entry met is cloned or clipped at its start.
 */
package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.OutlineRange;

import java.util.LinkedList;
import java.util.List;

public final class RowInfoList
{
    private List rowInfos;

    public RowInfoList (CVSheet sheet, int startCol, int endCol)
    {
        SizeRangeTable fullRange = sheet.getSizeRangeTable();
        this.rowInfos = new LinkedList();

        if (startCol == 0 && endCol == sheet.getSheetLimits().getMaxColumn())
        {
            for (int i = 0; i < fullRange.getRangeCount(); i++)
            {
                OutlineRange range = (OutlineRange)fullRange.getRange(i).clone();
                this.rowInfos.add(range);
            }
        }
        else
        {
            OutlineRange range;
            while (startCol <= endCol)
            {
                // Columns with no entry are skipped one at a time.
                range = fullRange.findRange(startCol);
                if (range == null)
                {
                    startCol++;
                    continue;
                }

                OutlineRange copy;
                if (range.getLength() > 1)
                {
                    // Entries longer than one column are clipped at the start: an entry covering
                    // 3-8 met at column 5 is copied as 5-8, and the walk resumes at 9. At the
                    // span's last column, an entry whose last index is a different column becomes
                    // a one-column copy.
                    if (startCol == endCol && range.getLastIndex() != startCol)
                    {
                        copy = new OutlineRange(
                                startCol, startCol, range.getSize(), range.getFlags(),
                                range.getKind());
                    }
                    else if (range.getFirstIndex() != startCol)
                    {
                        copy = new OutlineRange(
                                startCol, range.getLastIndex(), range.getSize(), range.getFlags(),
                                range.getKind());
                    }
                    else
                    {
                        copy = (OutlineRange)range.clone();
                    }

                    startCol = copy.getLastIndex() + 1;
                }
                else
                {
                    copy = (OutlineRange)range.clone();
                    startCol++;
                }

                this.rowInfos.add(copy);
            }
        }
    }

    public final OutlineRange findRowInfo (int column)
    {
        for (int i = 0; i < this.rowInfos.size(); i++)
        {
            OutlineRange col = (OutlineRange)this.rowInfos.get(i);
            // Assumes the entries are in ascending column order. The first entry ending at or
            // after the column decides the result, and a column before that entry's start lies in
            // a gap, giving null.
            if (column <= col.getLastIndex())
            {
                if (column < col.getFirstIndex())
                {
                    return null;
                }
                else
                {
                    if (((OutlineRange)this.rowInfos.get(i)).overlaps(column, column))
                    {
                        return (OutlineRange)this.rowInfos.get(i);
                    }
                }
            }
        }

        return null;
    }
}
