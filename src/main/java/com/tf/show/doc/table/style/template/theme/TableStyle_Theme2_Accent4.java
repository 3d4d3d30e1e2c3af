/*
 * Builds Themed Style 2 for accent 4: accent outer borders and a table background of theme fill 3,
 * with bg1 inner lines and bands.
 */
package com.tf.show.doc.table.style.template.theme;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.table.style.template.DefaultTableStyle;

/**
 * Themed Style 2 - Accent 4.
 */
public class TableStyle_Theme2_Accent4 extends DefaultTableStyle {

    private static final long serialVersionUID = 1L;

    public TableStyle_Theme2_Accent4() {
        super(2, ColorSchemeKey.accent4);
    }
}
