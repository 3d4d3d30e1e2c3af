package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Static helper methods used by the pivot classes.
 */
public final class PivotUtils {

    /**
     * Sorts the values and removes repetitions
     *
     * @param values List Integer values with repetitions
     * @return List Non repeated values in the parameter list
     */
    static public List sortUnique(List values) {
        // The given list is sorted in place, so the caller's list is reordered.
        Collections.sort(values);
        Integer last = null;
        List sorted = new ArrayList();
        for (Iterator iter = values.iterator(); iter.hasNext();) {
            Integer value = (Integer) iter.next();
            if (last == null) {
                sorted.add(value);
                last = value;
            } else {
                // Duplicates are next to each other once sorted, so comparing each value with the
                // previous one is enough; for example 3,1,3 gives 1,3.
                if (!last.equals(value)) {
                    sorted.add(value);
                } else {
                    value = last;
                }
                last = value;
            }
        }    
        return sorted;
    }

    /**
     * Binary search -  index position of the given value in a List.
     *
     * @param items The items to search for the index
     * @param value Item which index inside the collection we are interested in
     * @return int Index of the item in the collection, -(insertion point + 1) if not found
     */
    static public int binarySearch(List items, Comparable value) {
        int low = 0;
        int high = items.size() - 1;
        while (low <= high) {
            
        	// Taking the midpoint with a shift keeps it non-negative for any list size an
        	// ArrayList can hold.
        	int idx = (low + high) >> 1; 
            Comparable value_ = (Comparable) items.get(idx);
            // A null element compares as greater than the value, so the search moves left of it.
            int rel = (value_ == null ?1 : value_.compareTo(value));
            if (rel < 0) {
                low = idx + 1;
            } else if (rel > 0) {
                high = idx - 1;
            } else {
                return idx;  
            }
        }
        // Gives the insertion point the same way Collections.binarySearch does; for example,
        // inserting before index 0 returns -1.
        return -(low + 1);  // value not found.
    }

    /**
     * Two sorted sets of integers that are copied in a set containing 
     * only the values that two sets share.
     *
     * @param indices1 First list of integers to be intersected
     * @param indices2 Second collection of integers
     *
     * @return Array of integers representing the intersection of the
     *         sets of integers
     */
    static public int[] intersect(int[] indices1, int[] indices2) {
        // Both inputs must be sorted ascending; a null input gives an empty result instead of an
        // exception.
        List ids = new ArrayList();
        if (indices1 != null && indices2 != null) {
            int i = 0;
            int n = indices1.length;
            int j = 0;
            int m = indices2.length;
            while (i < n && j < m) {
                int v1 = indices1[i];
                int v2 = indices2[j];
                if (v1 == v2) {
                    ids.add(Integer.valueOf(v1));
                    ++i;
                    ++j;
                } else if (v1 < v2) {
                    ++i;
                } else {
                    ++j;
                }
            }
        }
        int[] indices = new int[ids.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = ((Integer) ids.get(i)).intValue();
        }
        return indices;
    }

    /**
     * Converts a list of integers into its integer array equivalent
     */
    static public int[] toIntArray(List list) {
        int[] indices = new int[list.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = ((Integer) list.get(i)).intValue();
        }
        return indices;
    }
    
    /**
     * Maps a pivot field type code to a value type code.
     */
    public static final byte mapTypeCode(byte type) {
        switch (type) {
            case 0: type = 2; break; 
            case 1: type = 3; break;
            case 2: type = 5; break;
            case 3: type = 6; break;
            case 4: type = 7; break;
            case 5: type = 8; break;
            case 6: type = 4; break;
            case 7: type = 9; break;
            case 8: type = 10; break;
            case 9: type = 11; break;
            default: type = 12; break;
        }
        return type;
    }

    /**
     * Converts an int to its hexadecimal label without the last character
     * 
     * @param value Integer value to map into a hex code
     */
    public static final String intToLabel(int value) {
        String label =  TextUtil.toHex((long)value, 4);
        // Drops the last of the hex digits, so the label is one character shorter than the hex
        // text.
        return label.substring(0, label.length() - 1);
    }

    /**
     * Returns the label to be shown by a page field
     *
     * @param st Source pivot table to be read
     *
     * @param dataField Index of the page field
     * @return Label of the field
     */
    public static final String getFieldLabel(PivotTable st, int dataField) {
        DataFieldSpec dfs = (DataFieldSpec) st.pageFields.fields.get(dataField);
        String name = dfs.name; 
        if (name == null) {
            // When a page field has no name, the method calls itself with the field's type as an
            // index.
            name = PivotUtils.getFieldLabel(st, dfs.type);
        }
        return name;
    }

    /**
     * Collect the indices of a given field item.
     *
     * @param st Pivot table to use as the cache for the data source
     * @param cachedFieldIndex Index of the field
     * @param index Item of the field to filter the indices from
     * @param parentIndices Indices to restrict the result to
     * @return int[] Indices associated with the item
     */
    static public int[] getItemIndices(PivotTable st, int cachedFieldIndex, int index, int[] parentIndices) {
        PivotField2 model = st.getField(cachedFieldIndex);
        PivotFieldItem item = model.getItem(index);
        int itemIndex = item.index;

        IndexMatrix IndexMap = st.source.itemTable;
        // parentIndices limits the result to records that are already selected.
        int[] indexes = IndexMap.findIndices(cachedFieldIndex, itemIndex, parentIndices);

        return indexes;
    }

    /**
     * Collects the numeric values of a field at the given indices.
     *
     * @param map 
     * @param items Values of the field
     * @param index Index of the cached field
     * @param list Indices to read
     *
     * @return double[] Numeric values in this cached field
     */
    public static final double[] collectNumericValues(IndexMatrix map, ValueList items, int index, int[] list) {
        List values = new ArrayList(list.length);
        for (int i = 0; i < list.length; i++) {
            int id = list[i];
            int valueIndex = map.getValue(index, id);
            PivotValue value = items.getValue(valueIndex);
            // Only values of type 3 are collected, so the result can be shorter than the list of
            // indices.
            if (value.getType() == 3) {
                values.add(Double.valueOf(((PivotNumberValue) value).value));
            }
        }
        double[] indices = new double[values.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = ((Double) values.get(i)).doubleValue();
        }
        return indices;
    }

    /**
     * Filter out the blank values from an array of indices
     *
     * @param index Index of the cached field from which we wish to filter 
     *              the blank values
     * @param list Indices in which the value is cached
     * @return int[] Filtered indices
     */
    public static final int[] filterNonBlank(IndexMatrix map, ValueList items, int index, int[] list) {
        int off = 0;
        int[] indices = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            int id = list[i];
            int valueIndex = map.getValue(index, id);
            PivotValue value = items.getValue(valueIndex);
            // Type 8 values are dropped; the result keeps the order of the input.
            if (value.getType() != 8) {
                indices[off++] = id; 
            }
        }
        int[] idxs = new int[off];
        System.arraycopy(indices, 0, idxs, 0, off);
        return  idxs;
    }

    /**
     * Sums the values in the indices of the cache.
     * Only numbers are considered.
     *
     * @param map
     * @param items
     * @param index Index of the cached field to which the value belongs
     * @param indices Indices to sum
     * @return double Calculated summed value
     */
    public static final double sumValues(IndexMatrix map, ValueList items, int index, int[] indices) {
        double sum = 0.0;
        for (int i = 0; i < indices.length; i++) {
            int id = indices[i];
            int valueIndex = map.getValue(index, id);
            PivotValue value = items.getValue(valueIndex);
            // Values that are not numbers add nothing, and an empty list sums to 0.0.
            if (value instanceof PivotNumberValue) {
                sum += ((PivotNumberValue) value).value;
            }
        }
        return sum;
    }

    /**
     * Restricts the indices to the visible items of the given fields.
     *
     * @param fields Field indices
     * @param indices Indices to be restricted
     */
    public static final int[] refineIndices(PivotTable st, List fields, int[] indices) {
        for (Iterator fidx = fields.iterator(); fidx.hasNext();) {
            int fieldIndex = ((Integer) fidx.next()).intValue();
            PivotItemsProvider model = st.getAxisItem(fieldIndex);
            if (model instanceof PivotField2) {
                PivotField2 field = (PivotField2) model;
                // Fields without autoShow leave the indices unchanged; a field with autoShow and
                // no visible items reduces the result to empty.
                if (field.autoShow) {
                    List groups = new ArrayList();
                    List ids = field.getItems();
                    for (Iterator iter = ids.iterator(); iter.hasNext();) {
                        int number = ((Integer) iter.next()).intValue();
                        int[] indexes = PivotUtils.getItemIndices(st, fieldIndex, number, indices);
                        for (int i = 0; i < indexes.length; i++) {
                            groups.add(Integer.valueOf(indexes[i]));
                        }
                    }
                    // Each visible item adds its matching records in turn, so sorting restores the
                    // ascending order that the next field's lookup expects.
                    Collections.sort(groups);
                    indices = new int[groups.size()];
                    for (int i = 0; i < indices.length; i++) {
                        indices[i] = ((Integer) groups.get(i)).intValue();
                    }
                }
            }
        }
        return indices;
    }

    /**
     * Returns if the pivot model owns value objects or not
     *
     * @param model Model to check
     * @return boolean Flag that indicates a positive or a negative
     */
    public static boolean hasValue(PivotBaseField model) {
        ValueList list = PivotUtils.getValueStore(model);
        boolean hasValue = list != null;
        return hasValue;
    }

    /**
     * Gets the value model for a field if it has one
     *
     * @param model Model to get the field for
     * @return ValueList
     */
    public static ValueList getValueStore(PivotBaseField model) {
        ValueList list = null;
        if (model instanceof PivotField3) {
            list = ((PivotField3) model).items;
        } else if (model instanceof PivotDataField) {
            list = ((PivotDataField) model).values;
            // An empty value list is reported as no list, so hasValue is false for it.
            if (list != null && list.size() == 0) {
                list = null;
            }
        }
        return list;
    }
    
    /**
     * Returns the index of the single visible item of a field
     *
     * @param field Field to be checked
     *
     * @return Index of the visible item, -1 if more than one item is visible
     */
    public static int findSingleVisibleIndex(PivotField2 field) {
        int idx;
        
        // A field with exactly one item returns 0 without checking whether that item is hidden.
        if (field.getItemCount() != 1) {
            // If no item is visible, the result stays 0 and is not -1.
            idx = 0;
            boolean found = false;
            for (int j = 0; j < field.items.size(); j++) {
                PivotFieldItem item = (PivotFieldItem) field.items.get(j);
                if (!item.isHiddenItem() && !item.isMissing()) {
                    if (found) {
                        idx = -1;
                        break;
                    }
                    found = true;
                    idx = j;
                }
            }
        } else {
            idx = 0;
        }
        return idx;
    }

    /**
     * Removes the given indices from a sorted array
     *
     * @param src Sorted source array of items to be filtered; it is modified
     * @param filter List of indices to remove from the array
     *
     * @return Filtered array of items preserving the order of src
     */
    public static int[] removeIndices(int[] src, int[] filter) {
        int ndel = 0;
        
        for (int j = 0; j < filter.length; j++) {
            int idx = Arrays.binarySearch(src, filter[j]);
            if (idx >= 0) {
                // Each removal shifts the rest of the array left inside src, so src is changed and
                // its tail holds leftover values.
                System.arraycopy(src, idx + 1, src, idx, src.length - idx - 1);
                ndel++;
            }
        }
        
        int[] rest = new int[src.length - ndel];
        System.arraycopy(src, 0, rest, 0, rest.length);
        return rest;
    }

    /**
     * Returns the type code of a numeric quantity
     *
     * @param value Value to be mapped
     * @return int Type code
     */
    public static int typeCodeForNumber(double value) {
        int type;
        // Every value below 1.0 gives 21, including negative whole numbers; for example 5.0 gives
        // 14 and 5.5 gives 22.
        if (value < 1.0) {
            type = 21;
        } else {
            long nval = (long) value;
            boolean isLong = (double) nval == value;
            type = isLong ? 14 : 22;
        }
        return type;
    }
    
}
