package com.tf.show.doc.table.style.template;

import com.tf.show.doc.text.MasterStyleTextType;

/**
 * The table style used for tables without one of their own.
 */
public class DefaultTableStyle {

    /**
     * The name the text style of an outline level is kept under in a table's style context.
     */
    public static String getLevelName(int level) {
        return MasterStyleTextType.LevelName.getLevelName(level);
    }
}
