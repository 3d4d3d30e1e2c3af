package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.CalcCell;

import java.util.LinkedList;
import java.util.List;

/**
 * The group list for the formula dependency groups.
 */
public class FormulaGroupList {
    /**
     * Groups are found by xti with a linear search; each xti has at most one PositionTable.
     */
    List groups = new LinkedList();

    /**
     * Adds a new item to the given group.
     * 
     * @param xti the xti
     * @param item the add item
     * @param chn the chn
     */
    public final void addToGroup(int xti, CalcCell item, int chn) {
        PositionTable pt = getOrCreateGroup(xti);
        pt.addEntry(item, chn);
    }

    /**
     * Adds a new item to the given group.
     * 
     * @param xti the xti
     * @param item the add item
     */
    public final void addToGroup(int xti, CalcCell item) {
        PositionTable pt = getOrCreateGroup(xti);
        pt.addEntry(item, 0);
    }

    /**
     * Puts the cells into the default group; the last cell is set, the
     * others are linked.
     * 
     * @param list the list of formula cells
     */
    public final void addListToGroup(List list) {
        // The default group uses xti -1. An empty list does nothing.
        PositionTable xtiPtg = getOrCreateGroup(-1);

        for (int i = 0; i < list.size(); i++) {
            CalcCell item = (CalcCell) list.get(i);

            if (i == list.size() - 1) {
                xtiPtg.addSorted(item, 0);
            } else {
                // for not the last cell.
                xtiPtg.addEntry(item, 0);
            }
        }
    }

    /**
     * Sets the item in the given group which was figured out by the xti.
     * 
     * @param xti
     *        the xti representing the group
     * @param item
     *        the item to be set in the group
     */
    public final void setInGroup(int xti, CalcCell item) {
        PositionTable pt = getOrCreateGroup(xti);
        pt.addSorted(item, 0);
    }

    /**
     * Sets the item in the default group.
     * 
     * @param item
     *        the item to be set in the group
     */
    public final void setInDefaultGroup(CalcCell item) {
        PositionTable pt = getOrCreateGroup(-1);
        pt.addSorted(item, 0);
    }

    /**
     * Adds the item to the default group.
     * 
     * @param item
     *        the item to be set in the group
     */
    public final void addToDefaultGroup(CalcCell item) {
        PositionTable pt = getOrCreateGroup(-1);
        pt.addToLast(item, 0);
    }

    /**
     * Sets the item in the given group which was figured out by the given xti.
     * 
     * @param xti
     *        the xti representing a group
     * @param item
     *        the item to be set in the group
     * @param chn
     *        the chn
     */
    public final void setInGroupAt(int xti, CalcCell item, int chn) {
        PositionTable pt = getOrCreateGroup(xti);
        pt.addSorted(item, chn);
    }

    /**
     * Adds a new item to the given group and shares the <code>PositionTable</code> with the
     * <code>DependencyIndex</code>.
     * 
     * @param xti the xti
     * @param item the add item
     * @param chn the chn
     * @param dependencyLookup the dependency look up
     */
    public final void addToGroupAndRegister(int xti, CalcCell item, int chn,
        DependencyIndex dependencyLookup) {
        PositionTable pt = getOrCreateGroup(xti);
        pt.addEntry(item, chn);
        // The same PositionTable object is shared, so later changes to the group are visible
        // through dependencyLookup.
        dependencyLookup.groups.add(pt);
    }

    /**
     * Adds the item to the group.
     * 
     * @param xti
     *        the xti
     * @param item
     *        the item
     */
    public final void appendToGroup(int xti, CalcCell item) {
        PositionTable pt = getOrCreateGroup(xti);
        pt.addToLast(item, 0);
    }

    /**
     * Removes the item from the given group.
     *
     * @param xti
     *        the xti
     * @param item
     *        the item
     */
    public final void removeFromGroup(int xti, CalcCell item) {
        getOrCreateGroup(xti).remove(item);
    }

    /**
     * Answers if all of groups are empty.
     * 
     * @return if all of groups are empty
     */
    public final boolean allGroupsEmpty() {
        boolean result = true;
        for (int i = 0; i < groups.size(); i++) {
            PositionTable pti = (PositionTable) groups.get(i);
            // Stops at the first group that is not empty. With no groups at all, the result is
            // true.
            result = (pti.count <= 0);
            if (!result) {
                break;
            }
        }

        return result;
    }

    /**
     * Gets the <code>PositionTable</code> corresponding to the given xti or
     * creates a new <code>PositionTable</code> that handles items the given xti, if there is not any items
     * representing the given xti in the group.
     * 
     * @param xti
     *        the xti represents the <code>PositionTable</code>
     * @return the implementation of PositionTable
     */
    protected final PositionTable getOrCreateGroup(int xti) {
        PositionTable pti = null;
        for (int i = 0; i < groups.size(); i++) {
            pti = (PositionTable) groups.get(i);
            if (pti.xti == xti) {
                break;
            }
            // Cleared on a mismatch so that a failed search leaves null and creates a new group.
            pti = null;
        }

        if (pti == null) {
            pti = new PositionTable(xti);
            groups.add(pti);
        }

        return pti;
    }
}
