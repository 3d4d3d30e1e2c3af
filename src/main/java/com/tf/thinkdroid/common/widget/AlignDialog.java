package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Picks a horizontal text alignment (left, center or right). The choice is read back as a
 * selection flag: {@link #SELECTION_DISABLED} when none is checked.
 */
public class AlignDialog extends AlertDialog {

    public static final int SELECTION_DISABLED = 1;
    public static final int SELECTION_LEFT = 2;
    public static final int SELECTION_CENTER = 4;
    public static final int SELECTION_RIGHT = 8;

    private static final int[] SELECTIONS = {SELECTION_LEFT, SELECTION_CENTER, SELECTION_RIGHT};
    private static final int[] LABELS = {R.string.align_left, R.string.align_center, R.string.align_right};

    private final RadioGroup group;

    protected AlignDialog(Context context, int align) {
        super(context);
        group = new RadioGroup(context);
        for (int i = 0; i < SELECTIONS.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(SELECTIONS[i]);
            button.setText(LABELS[i]);
            group.addView(button);
        }
        // Alignments 1 to 3 are left, center and right.
        if (align >= 1 && align <= SELECTIONS.length) {
            group.check(SELECTIONS[align - 1]);
        }
        setView(group);
    }

    /**
     * @param type 1, the horizontal alignments
     * @param align the alignment shown checked: 1 left, 2 center, 3 right, other values none
     */
    public static AlignDialog create(Context context, int type, int align) {
        return new AlignDialog(context, align);
    }

    /** The selection flag of the alignment checked. */
    public int getAlign() {
        int checked = group.getCheckedRadioButtonId();
        return checked == -1 ? SELECTION_DISABLED : checked;
    }
}
