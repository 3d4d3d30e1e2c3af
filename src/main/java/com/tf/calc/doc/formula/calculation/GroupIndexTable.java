package com.tf.calc.doc.formula.calculation;

/**
 * <code>GroupIndexTable</code> holds <code>FormulaGroupList</code>s indexed
 * from a first group index.
 */
public final class GroupIndexTable {

    /**
     * the minimum index of the group index.
     */
    byte firstIndex;

    /** the groups, starting at the first index. */
    FormulaGroupList[] groups;

    /**
     * Gets the last index of the group index.
     * 
     * @return the last index of the group index
     */
    public final byte lastIndex() {

        // The result is cast to byte, so a firstIndex plus length past 127 wraps around. An empty
        // array gives firstIndex - 1.
        return groups == null ? -1 : (byte) (firstIndex + groups.length - 1);
    }

    /**
     * Answers if the info is empty.
     * 
     * @return if the info is empty
     */
    public final boolean isEmpty() {
        // True only when groups is null, or when the computed last index happens to equal -1.
        return lastIndex() == -1;
    }

    /**
     * Gets the group with the specified group index.
     * 
     * @param index the group index
     * @return the group with the given group index
     */
    public final FormulaGroupList getGroup(int index) {
        // Indexes outside firstIndex..lastIndex give null instead of throwing.
        return groups == null || index < firstIndex || index > lastIndex() ? null : groups[index - firstIndex];
    }

}
