package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.Selection2;

import java.util.ArrayList;

/**
 * The list is untyped, so every element is cast to FormulaKey when read. Adding any other type
 * fails later on read.
 */
public final class RangeEntryList implements Cloneable {

    public ArrayList items;

    // RangeEntryList Constructor *****************************************
    public RangeEntryList() {
        this.items = new ArrayList();
    }

    // RangeEntryList Constructor given the list of items.
    public RangeEntryList(ArrayList items) {
        // The given list is used as is, not copied. Changes on either side show in both.
        this.items = items;
    }

    // Add method for RangeEntryList class
    public final void add(FormulaKey setEle) {
        this.items.add(setEle);
    }

    // Adds all entries of the given list
    public final void addAll(RangeEntryList rel) {
        if (rel != null) {
            for (int i = 0; i < rel.items.size(); i++) {
                items.add(rel.get(i));
            }
        }
    }

    // Remove the element, at the specified index, from this list
    public final void remove(int index) {
        this.items.remove(index);
    }

    // Overrides the clone() method of java.lang.Object class
    @Override
    public final Object clone() {
        // The copy is shallow, so entries are shared with this list.
        return new RangeEntryList((ArrayList) items.clone());
    }

    // Returns the element at the specified position in this list
    public final FormulaKey find(int row, int col) {
        return findAt(row, col);
    }

    public final RangeEntryList inRange(CellRange range) {
        return filterWithin(range);
    }

    public final RangeEntryList inRegion(CellRegion region) {
        return takeInArea(region);
    }

    public final FormulaKey get(int index) {
        return (FormulaKey) items.get(index);
    }

    // Returns the formula or array entry that encloses the given row and
    // column.
    public final FormulaKey findAt(int row, int col) {
        int index = indexAt(row, col);
        if (index == -1) {
            return null;
        } else {
            return (FormulaKey) items.get(index);
        }
    }

    // Returns the index of formula or array entry that encloses the given row
    // and column.
    public final int indexAt(int row, int col) {
        // The search runs from the end, so the most recently added entry that contains the cell
        // wins.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (((FormulaKey) items.get(i)).sheet.containsCell(row, col)) {
                return i;
            }
        }
        return -1;
    }

    // Returns a subset of this entry range list that overlaps the given cell
    // range, or null if the range is null.
    public final RangeEntryList filterOverlapping(CellRange range) {
        if (range == null) {
            return null;
        }
        ArrayList a = new ArrayList();
        for (int i = 0, len = items.size(); i < len; i++) {
            FormulaKey rule = (FormulaKey) items.get(i);
            if (rule.sheet.overlaps(range)) {
                a.add(rule);
            }
        }
        return new RangeEntryList(a);
    }

    // Returns a subset of this entry range list that overlaps the ranges of
    // the selection, or null if the selection is null.
    public final RangeEntryList takeInRanges(Selection2 sel) {
        // Entries are removed from unused once taken, so an entry that overlaps several ranges is
        // returned only once.
        ArrayList unused = (ArrayList) items.clone();
        if (sel == null) {
            return null;
        }
        ArrayList a = new ArrayList();
        int rangeCount = sel.getRangeCount();
        for (int j = 0; j < rangeCount; j++) {
            CellRange range = sel.getRange(j);
            for (int i = unused.size() - 1; i >= 0; i--) {
                FormulaKey rule = (FormulaKey) unused.get(i);
                if (rule.sheet.overlaps(range)) {
                    a.add(rule);
                    unused.remove(i);
                }
            }
        }
        return new RangeEntryList(a);
    }

    // Returns a subset of this entry range list that is fully contained in the
    // selection, or null if the selection is null.
    public final RangeEntryList takeInArea(CellRegion sel) {
        ArrayList unused = (ArrayList) items.clone();
        if (sel == null) {
            return null;
        }
        ArrayList a = new ArrayList();
        int rangeCount = sel.getRangeCount();
        for (int j = 0; j < rangeCount; j++) {
            CellRange range = sel.getRange(j);
            for (int i = unused.size() - 1; i >= 0; i--) {
                FormulaKey rule = (FormulaKey) unused.get(i);
                if (range.containsRange(rule.sheet)) {
                    a.add(rule);
                    unused.remove(i);
                }
            }
        }
        return new RangeEntryList(a);
    }

    // Removes all of entries from this list, that are also in the other list
    public final void removeAll(RangeEntryList otherList) {
        // The working copy is reduced as matches are found, so each entry in otherList removes at
        // most one equal entry here.
        if (otherList != null) {
            RangeEntryList copy;
            try {
                copy = (RangeEntryList) otherList.clone();
            } catch (Exception e) {
                copy = otherList;
            }
            for (int i = items.size() - 1; i >= 0; i--) {
                FormulaKey rule = get(i);
                int otherLen = copy.items.size();
                for (int j = 0; j < otherLen; j++) {
                    FormulaKey otherRule = copy.get(j);
                    if (rule.sheet.equals(otherRule.sheet)) {
                        remove(i);
                        copy.remove(j);
                        break;
                    }
                }
            }
        }
    }

    // Finds an entry that starts at the given cell, searching from the last
    // entry. Only cells whose data type byte is 1 are looked up.
    public final FormulaKey findAtCell(CellValue cell) {
        // Reads byte 2 of the cell data, which must hold at least three bytes.
        if (cell.getData()[2] == 1) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (get(i).sheet.startsAt(cell.getFormatIndex(), cell.getFlagBits())) {
                    return get(i);
                }
            }
        }
        return null;
    }

    // Returns a subset of this entry range list that is fully contained in the
    // passed in cell range, or null if the range is null.
    public final RangeEntryList filterWithin(CellRange range) {
        if (range == null) {
            return null;
        }
        ArrayList a = new ArrayList();
        for (int i = 0, len = items.size(); i < len; i++) {
            FormulaKey rule = (FormulaKey) items.get(i);
            if (range.containsRange(rule.sheet)) {
                a.add(rule);
            }
        }
        return new RangeEntryList(a);
    }
}
