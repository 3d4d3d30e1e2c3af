/*
 * Shows a label and a spinner that choose the direction or variant of the current transition and
 * turn that choice into an integer flag. A table indexed by transition id pairs spinner labels
 * with flag values, and a null entry means the transition has no type, leaving the spinner empty
 * and disabled. The spinner's adapter wraps the spinnerItems list itself, so every rebuild edits
 * that list and then calls notifyDataSetChanged. The constructor selects the position whose flag
 * equals a given value, resetView refills for the dialog's current transition id and selects the
 * table's default position, and getTypeFlag maps the selected position back to its flag.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.show.R;

import java.util.ArrayList;

/**
 * This is a view, which contains {@link TextView} describing a transition type
 * and {@link Spinner} changing a value.
 */
class TransitionTypeView extends LinearLayout {
    /** The transition dialog. */
    private TransitionDialogView dialog;

    /** The spinner which can change the type. */
    private Spinner spinner;

    /** The spinner adapter */
    private ArrayAdapter<String> adapter;

    /** The spinner items */
    ArrayList<String> spinnerItems = new ArrayList<String>();

    /** The class which has some information about a transition type */
    class TransitionFlags {
        /** The string resources. */
        final public int[] stringResources;
        /** The flags of the resources. */
        final public int[] flags;
        /** The default spinner position. */
        final public int defaultFlag;

        /** the constructor. */
        public TransitionFlags(int[] stringResources, int[] flags) {
            // With no default given, the first label, position 0, becomes the default.
            this(stringResources, flags, 0);
        }

        /**
         * The label and flag arrays are paired index by index and must have the same length,
         * because getTypeFlag reads flags at the spinner position of a label. defaultFlag is a
         * spinner position, not a flag value. For example, entry 4 has default 1, which selects
         * the second label, whose flag is 8.
         */
        public TransitionFlags(int[] stringResources, int[] flags, int defaultFlag) {
            this.stringResources = stringResources;
            this.flags = flags;
            this.defaultFlag = defaultFlag;
        }
    }

    /** The flags of some transition type, indexed by transition id. */
    private TransitionFlags[] transitionFlags = new TransitionFlags[] {
            null,
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
                    new int[] {1, 2, 3, 4},
                    1),
            null,
            null,
            new TransitionFlags(
                    new int[] {R.string.transition_type_leftup, R.string.transition_type_rightdown, R.string.transition_type_rightup, R.string.transition_type_leftdown},
                    new int[] {5, 8, 7, 6},
                    1),
            new TransitionFlags(
                    new int[] {R.string.transition_type_vertical, R.string.transition_type_horizontal},
                    new int[] {3, 1}),
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
                    new int[] {1, 2, 3, 4},
                    1),
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right},
                    new int[] {1, 2},
                    1),
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
                    new int[] {1, 2, 3, 4},
                    1),
            new TransitionFlags(
                    new int[] {R.string.transition_type_clockwise, R.string.transition_type_counterclockwise},
                    new int[] {65536, 131072}),
            null,
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
                    new int[] {1, 2, 3, 4}),
            new TransitionFlags(
                    new int[] {R.string.transition_type_leftup_in, R.string.transition_type_leftdown_in, R.string.transition_type_rightup_in, R.string.transition_type_rightdown_in, R.string.transition_type_leftup_out, R.string.transition_type_leftdown_out, R.string.transition_type_rightup_out, R.string.transition_type_rightdown_out},
                    new int[] {5, 6, 7, 8, 1048581, 1048582, 1048583, 1048584},
                    2),
            new TransitionFlags(
                    new int[] {R.string.transition_type_leftaxis, R.string.transition_type_rightaxis, R.string.transition_type_upaxis, R.string.transition_type_downaxis},
                    new int[] {1, 2, 3, 4},
                    1),
            new TransitionFlags(
                    new int[] {R.string.transition_type_right, R.string.transition_type_down},
                    new int[] {1, 3}),
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right},
                    new int[] {1, 2}),
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
                    new int[] {1, 2, 3, 4},
                    1),
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
                    new int[] {1, 2, 3, 4},
                    1),
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
                    new int[] {1, 2, 3, 4},
                    1),
            new TransitionFlags(
                    new int[] {R.string.transition_type_vertical, R.string.transition_type_horizontal},
                    new int[] {1, 3},
                    1),
            new TransitionFlags(
                    new int[] {R.string.transition_type_vertical, R.string.transition_type_horizontal},
                    new int[] {3, 1},
                    1),
    		new TransitionFlags(
    				new int[] {R.string.transition_type_leftfront, R.string.transition_type_rightfront, R.string.transition_type_upfront, R.string.transition_type_downfront},
    				new int[] {1, 2, 3, 4},
    				3),
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down, R.string.transition_type_leftup, R.string.transition_type_rightdown, R.string.transition_type_rightup, R.string.transition_type_leftdown},
                    new int[] {1, 2, 3, 4, 5, 8, 7, 6},
                    6),
            new TransitionFlags(
                    new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
                    new int[] {1, 2, 3, 4},
                    3)
    };

    /**
     * The constructor.
     *
     * @param context
     * @param tdv The transition dialog.
     * @param settedFlag The setted transition type.
     */
    public TransitionTypeView(Context context, TransitionDialogView tdv, int settedFlag) {
        super(context);
        this.dialog = tdv;

        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(50);

        // make the type label.
        TextView labelType = new TextView(context);
        LinearLayout.LayoutParams typeLayout =
                new LinearLayout.LayoutParams(
                        (int) Dip.px2dip(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        labelType.setLayoutParams(typeLayout);
        labelType.setText(R.string.show_transition_type);
        labelType.setTextAppearance(context, android.R.style.TextAppearance_Medium);

        // make the spinner.
        spinner = new Spinner(context);
        LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(spinnerLayout);
        // This adapter wraps spinnerItems itself rather than a copy, so adding to or clearing that
        // list changes what the spinner shows once the adapter is notified.
        adapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // set type
        TransitionFlags currType = transitionFlags[dialog.getTransitionId()];

        // The table has 24 entries, one per grid cell; ids 0, 2, 3 and 10 are null, and an id
        // outside 0 to 23 throws ArrayIndexOutOfBoundsException.
        if (currType == null) {
            // does not have a type.
            spinner.setEnabled(false);
        } else {
            if (!spinner.isEnabled()) {
                spinner.setEnabled(true);
            }
            // Labels are added in the order of stringResources, so spinner position i shows the
            // label whose flag is flags[i].
            for (int resId : currType.stringResources) {
                spinnerItems.add(dialog.getResourcesString(resId));
            }
            // selected the setted flag position
            for (int i = 0; i < currType.flags.length; i++) {
                // The match is by flag value and the loop does not stop at the first hit, so a
                // repeated flag selects its last position. With no match, setSelection is never
                // called. For example, entry 12 with a saved flag of 1048583 selects position 6.
                if (currType.flags[i] == settedFlag) {
                    spinner.setSelection(i);
                }
            }
        }
        // The notification is needed because the list was filled after the adapter was attached to
        // the spinner.
        adapter.notifyDataSetChanged();

        addView(labelType);
        addView(spinner);
    }

    /**
     * Rests view.
     */
    public void resetView() {
        // The previous transition's labels are dropped first; if the new id has no type, the list
        // stays empty, so the disabled spinner shows nothing.
        spinnerItems.clear();
        TransitionFlags currType = transitionFlags[dialog.getTransitionId()];
        if (currType == null) {
            // does not have a type.
            spinner.setEnabled(false);
        } else {
            if (!spinner.isEnabled()) {
                spinner.setEnabled(true);
            }
            for (int resId : currType.stringResources) {
                spinnerItems.add(dialog.getResourcesString(resId));
            }
            // Unlike the constructor, a reset ignores any saved flag and uses the table's default
            // position; for entry 22, position 6 shows the seventh label, whose flag is 7.
            spinner.setSelection(currType.defaultFlag);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Gets the type flag of the current transition.
     *
     * @return The flag of the current type.
     */
    public int getTypeFlag() {
        TransitionFlags currType = transitionFlags[dialog.getTransitionId()];
        // A transition with no type reports 0; otherwise the flag is looked up by the spinner's
        // selected position, e.g. entry 12 at position 2 returns 7.
        return currType == null ?
                0 : currType.flags[spinner.getSelectedItemPosition()];
    }
}
