/*
 * Builds a horizontal tab row that holds one cross-shaped popup item for inserting table columns
 * and rows. The constructor passes the activity to the private initializer. The initializer sets
 * the row's layout and padding, then asks SPopupSpecificItemCreator to build the item from a
 * central icon and four paired action IDs and icons.
 */
package com.tf.thinkdroid.write.editor.action;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.spopup.SPopupSpecificItemCreator;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;

class TableEditorTab extends LinearLayout {

    TableEditorTab(WriteEditorActivity activity) {
        super(activity);
        initializeTab(activity);
    }

    // =========================================
    // Private
    // =========================================
    private void initializeTab(WriteEditorActivity activity) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int orientation = HORIZONTAL;

        this.setOrientation(orientation);
        // Padding is converted from dip to pixels, so the 5 dip left and 15 dip top offsets keep
        // the same physical size on screens of any density. Right and bottom padding stay 0.
        this.setPadding(AndroidUtils.dipToPixel(activity, 5), AndroidUtils.dipToPixel(activity, 15), 0, 0);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;

        // actionIDs and iconResIDs are matched by index, so entry i of each array must describe
        // the same insertion. If one array is reordered without the other, an action gets the
        // wrong icon.
        int actionIDs[] = { R.id.write_action_insert_table_col_left,
                R.id.write_action_insert_table_row_above, R.id.write_action_insert_table_col_right,
                R.id.write_action_insert_table_row_below };
        int iconResIDs[] = { R.drawable.btn_table_add_col_left,
                R.drawable.btn_table_add_row_up, R.drawable.btn_table_add_col_right,
                R.drawable.btn_table_add_row_below };

        int motherIconID = R.drawable.btn_table_add_cell;
        View spopupItem = SPopupSpecificItemCreator.createCrossItem(activity, motherIconID,
                actionIDs, iconResIDs);

        addView(spopupItem, lp);
    }
}
