/*
 * Builds Themed Style 1 with accent 3 as the color of every border, the header fill and both
 * bands.
 */
package com.tf.show.doc.table.style.template.theme;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.table.style.template.DefaultTableStyle;

/**
 * Themed Style 1 - Accent 3.
 */
public class TableStyle_Theme1_Accent3 extends DefaultTableStyle {

    private static final long serialVersionUID = 1L;

    public TableStyle_Theme1_Accent3() {
        super(1, ColorSchemeKey.accent3);
    }
}
