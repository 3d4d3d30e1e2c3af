package com.tf.cvchart.doc;

import java.util.ArrayList;

/**
Container class for compound ArrayLists.
*/
public final class ChartModel
{
    /** Container type for ChartPlot objects. */
    public ArrayList groups;

    /** Container type for ChartPlot objects. */
    public ArrayList lineList;

    /** Container type for ChartPlot objects. */
    public ArrayList seriesList;

    /** Container type for SeriesFormat objects. */
    public ArrayList pointList;

    /** Container type for ChartLabel objects. */
    public ArrayList entries;

    /**
     * All lists are raw ArrayLists; each accessor casts, so putting in the wrong element type
     * fails only when the element is read.
     */
    public ArrayList extras;

    /**
    Creates a new ChartModel instance.
    All fields are initialized, meaning that this instance can be used as-is.
    */
    protected ChartModel()
    {
        this.groups = new ArrayList();
        this.lineList = new ArrayList();
        this.seriesList = new ArrayList();
        this.pointList = new ArrayList();
        this.entries = new ArrayList();
        this.extras = new ArrayList();
    }
    
    /**
    Adds the label, replacing an entry with the same index pair if present.
    @param label The label to add.
    */
    protected final void putEntry(ChartLabel label)
    {
        // Lookup is by the label format's group and point index pair; throws NullPointerException
        // if the label's format is null.
        ChartLabel existing = this.findEntry(
            label.format.indexPair.groupIndex, label.format.indexPair.pointIndex);
        
        if (existing != null) {
            int index = this.entries.indexOf(existing);
            // Replaces in place so the entry keeps its position in the list.
            this.entries.set(index, label);
        }
        else {
            this.entries.add(label);
        }
    }
    
    /**
    Adds the point, replacing a point with the same index pair if present.
    @param point The point format to add.
    */
    protected final void putPoint(SeriesFormat point)
    {
        
        // A point can be reached two ways: directly in pointList, or through a label's format,
        // which findPointAt also searches.
        ChartLabel existing = this.findEntry(
            point.indexPair.groupIndex, point.indexPair.pointIndex);

        SeriesFormat found = this.findPointAt(
            point.indexPair.groupIndex, point.indexPair.pointIndex);
        
        if (found != null) {
            // If the found format came from a label, that label is removed and the point is added.
            // Otherwise the earlier point in the list is replaced where it stands.
            if (existing != null && existing.format == found) {
                this.entries.remove(existing);
                this.pointList.add(point);
            }
            else {
                int index = this.pointList.indexOf(found);
                this.pointList.set(index, point);
            }
        }
        else {
            this.pointList.add(point);
        }
    }
    
    /**
    Removes the group together with all series, lines, points, and labels
    associated with its index, then renumbers what follows.
    @param member The group to remove
    */
    protected final void removeGroup(ChartPlot member)
    {
        // Example: removing the group at index 1 of 4 deletes its items, then shifts group indices
        // 1 to 3 down by one before the group itself is dropped.
        int i, gIdx = this.groups.indexOf(member), size;
        
        if (gIdx < 0) {
            return;
        }
        
        // Remove any arrays belonging to the specified group
        this.removeAll(this.seriesList, this.getSeriesAt(gIdx));
        this.removeAll(this.lineList, this.getLinesAt(gIdx));
        this.removeAll(this.pointList, this.getPointsAt(gIdx));
        this.removeAll(this.entries, this.filterByIndex(this.entries, gIdx,
            (byte) 2));
        
        size = this.groups.size();
        
        // size is the count before removal, so this holds whenever the group was found.
        if (size - gIdx != 0) {
            // Rename all series, points, and labels
            this.shiftIndices(gIdx, -1, size, this.seriesList, (byte) 1);
            this.shiftIndices(gIdx, -1, size, this.lineList, (byte) 1);
            this.shiftIndices(gIdx, -1, size, this.entries, (byte) 2);
            this.shiftIndices(gIdx, -1, size, this.pointList, (byte) 3);
        }
        
        // Remove the group
        this.groups.remove(gIdx);
        size = this.groups.size();
        
        for (i = 0; i < size; ++i) {
            member = this.getGroup(i);
            // Throws NullPointerException for a group whose plotInfo is unset.
            member.plotInfo.setGroupIndex((short) i);
            int size2 = member.series.size();
            for (int j = 0; j < size2; ++j) {
                Series spIndexer = (Series) member.series.get(j);
                spIndexer.setGroupIndex((short) i);
            }
        }
    }

    /**
    Removes every element of <code>second</code> from <code>first</code>.
    */
    private static void removeAll(ArrayList first, ArrayList second)
    {
        // Removes the first equal element each time, so each entry in second removes one matching
        // item from first.
        for (int i = 0; i < second.size(); ++i) {
            first.remove(second.get(i));
        }
    }
    
    /**
    For every group index from start (inclusive) to end (exclusive), the items
    of the array belonging to that index are given the index plus offset.

    start - first group index to shift
    offset - offset amount to add to index
    end - group index to end shifting process
    */
    private void shiftIndices(int start, int offset, int end,
        ArrayList array, byte type)
    {
        int i;
        // Collecting every index first keeps renumbered items out of later filters; with offset
        // -1, an item moved to i-1 would otherwise match again when i-1 is processed.
        ArrayList[] sortedGroups = new ArrayList[end - start];

        // Collect the items of each group index before changing any of them
        for (i = start; i < end; ++i) {
            ArrayList arr = this.filterByIndex(array, i, type);
            
            if (arr.size() > 0) {
                sortedGroups[i - start] = arr;
            }
        }

        // Rename only the arrays in the given range, applying the given offset
        for (i = start; i < end; ++i) {
            ArrayList parent = sortedGroups[i - start];
            int j = 0;
            
            while (parent != null && j < parent.size()) {
                switch (type) {
                    case 1:
                        ((ChartPlot) parent.get(j)).legendInfo.index = (short) (i + offset + 1);
                        break;
                        
                    case 2:
                        ((ChartLabel) parent.get(j)).format.indexPair.groupIndex = (short) (i + offset);
                        break;
                        
                    case 3:
                        ((SeriesFormat) parent.get(j)).indexPair.groupIndex = (short) (i + offset);
                        break;

                    default:
                        break;
                }                
                ++j;
            }
        }
    }

    /**
    Gets series associated with the given index.  Calls the more general
    <code>filterByIndex(ArrayList, int, byte)</code> method.
    */
    protected final ArrayList getSeriesAt(int index)
    {
        return this.filterByIndex(this.seriesList, index, (byte) 1);
    }

    /**
    Gets lines associated with the given index.  Calls the more general
    <code>filterByIndex(ArrayList, int, byte)</code> method.
    */
    protected final ArrayList getLinesAt(int index)
    {
        return this.filterByIndex(this.lineList, index, (byte) 1);
    }

    /**
    Gets points associated with the given index.  Calls the more general
    <code>filterByIndex(ArrayList, int, byte)</code> method.
    */
    protected final ArrayList getPointsAt(int index)
    {
        return this.filterByIndex(this.pointList, index, (byte) 3);
    }

    /**
    Used to filter out series/points/entries that have a common group index.
    @param arr    An array of ChartElements, from which to select values from.
    @param index  The index with which to match values.  This should be the index
                  of the parent array.
    @param type   The kind of objects in the array: 1 for ChartPlot, 2 for
                  ChartLabel, 3 for SeriesFormat.
    @return An ArrayList of ChartElements that match the given group index.
    */
    private ArrayList filterByIndex(ArrayList arr, int index, byte type)
    {
        int i = 0;
        ArrayList results = new ArrayList();
        
        // An unknown type returns an empty list.
        while (i < arr.size()) {
            switch (type) {
                case 1:                
                    ChartPlot ref = (ChartPlot) arr.get(i);
                    if (ref.hasLegendAt(index)) {
                        results.add(ref);
                    }
                    break;
                
                case 2:
                    ChartLabel lab = (ChartLabel) arr.get(i);
                    SeriesFormat format = lab.format;
                    
                    if (format != null && format.matchesIndex(index)) {
                        results.add(lab);
                    }
                    break;
                    
                case 3:
                    format = (SeriesFormat) arr.get(i);
                    if (format.matchesIndex(index)) {
                        results.add(format);
                    }
                    break;

                default:
                    break;
            }
            ++i;
        }
        return results;
    }
    
    /**
    @param index The group index of the label.
    @param labelIndex The point index of the label.
    @return ChartLabel The label, if any, found in the entry list based on the
                 index pair used as the method parameters.
    */
    protected final ChartLabel findEntry(int index, int labelIndex)
    {
        int size = this.entries.size();
        ChartLabel quan;

        for (int i = 0; i < size; ++i) {
            quan = this.getEntry(i);

            // Labels without a format are skipped, not treated as matches.
            if (quan.format != null && quan.format.matchesIndexPair(index, labelIndex)) {
                return quan;
            }
        }
        return null;
    }

    /**
    Obtains the SeriesFormat of the given group with point index -1.
    @param  groupIndex The index of a ChartPlot, with point data.
    @see    #findPointAt
    */
    protected final SeriesFormat findPoint(int groupIndex)
    {
        return this.findPointAt(groupIndex, -1);
    }

    /**
    Find a SeriesFormat using the given values.
    @param  groupIndex The index of a ChartPlot, with point data.
    @param  pointIndex The index of the point.  Values below -1 are treated as -1.
    @return The point at the given position, or <code>null</code>.
    */
    protected final SeriesFormat findPointAt(int groupIndex, int pointIndex)
    {
        if (pointIndex < -1) {
            // Example: a point index of -5 is searched as -1.
            pointIndex = -1;
        }

        int size = this.pointList.size();
        SeriesFormat result;

        for (int i = 0; i < size; ++i) {
            result = this.getPoint(i);
            if (result.matchesIndexPair(groupIndex, pointIndex)) {
                return result;
            }
        }
        
        // Try the labels area for a suitable index
        ChartLabel entry = this.findEntry(groupIndex, pointIndex);        
        result = (entry != null)? entry.format : null;

        return result;
    }
    
    /**
    @param index Position in the group list.
    @return The group at the given position, or <code>null</code> if there are
            no groups.
    */
    protected final ChartPlot getGroup(int index)
    {
        // Only an empty list gives null; any index out of range on a non-empty list throws
        // IndexOutOfBoundsException.
        if (this.groups.size() == 0) {
            return null;
        }
        return (ChartPlot) this.groups.get(index);
    }
    
    protected final ChartLabel getEntry(int index)
    {
        return (ChartLabel) this.entries.get(index);
    }
    
    protected final SeriesFormat getPoint(int index)
    {
        return (SeriesFormat) this.pointList.get(index);
    }
    
    /**
    @return The combined size of the group, line and series lists.
    */
    protected final int size()
    {
        // The points, entries and extras lists are not counted.
        return this.groups.size() + this.lineList.size() + this.seriesList.size();
    }
}
