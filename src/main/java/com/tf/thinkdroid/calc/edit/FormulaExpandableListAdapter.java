/*
 * Expandable list adapter for the formula input method that always uses its own group and child
 * row layouts.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

final class FormulaExpandableListAdapter extends SimpleExpandableListAdapter{
    /**
     * groupLayout and childLayout are accepted but not passed on: the fixed formula_inputmethod
     * layouts replace them, while the data and bindings go through unchanged.
     */
    public FormulaExpandableListAdapter(Context context,
            List<? extends Map<String, ?>> groupData, int groupLayout,
            String[] groupFrom, int[] groupTo,
            List<? extends List<? extends Map<String, ?>>> childData,
            int childLayout, String[] childFrom, int[] childTo) {
        super(context, 
                groupData, 
                R.layout.formula_inputmethod_group_item, 
                groupFrom,
                groupTo, 
                childData, 
                R.layout.formula_inputmethod_child_item, 
                childFrom,
                childTo);
    }
}
