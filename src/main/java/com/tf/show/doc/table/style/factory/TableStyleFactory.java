/*
 * Maps a built-in style id to a new style object, building a fresh instance on each call. Only the
 * twelve themed accent ids (themed styles 1 and 2, accents 1 to 6) get their own classes. The
 * checks run in enum order and the first match returns; every other id gets the default style.
 */
package com.tf.show.doc.table.style.factory;

import com.tf.show.doc.Master;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent6;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent6;

/**
 * Makes the table styles of the built-in style ids. The styles name their colors by the colour
 * scheme, which the master of the table's slide resolves when the table is drawn.
 */
public final class TableStyleFactory {

    /**
     * Only static methods; the private constructor keeps the class from being instantiated.
     */
    private TableStyleFactory() {
    }

    /** The style of the id; the default style (Medium Style 2 - Accent 1) for ids it does not know. */
    public static DefaultTableStyle createTableStyle(TableStyleIDList id, Master master) {
        // equals is called on the constant, so a null id matches nothing and falls through to the
        // default style rather than throwing.
        if (TableStyleIDList.Themed_Style_1_Accent_1.equals(id)) return new TableStyle_Theme1_Accent1();
        if (TableStyleIDList.Themed_Style_1_Accent_2.equals(id)) return new TableStyle_Theme1_Accent2();
        if (TableStyleIDList.Themed_Style_1_Accent_3.equals(id)) return new TableStyle_Theme1_Accent3();
        if (TableStyleIDList.Themed_Style_1_Accent_4.equals(id)) return new TableStyle_Theme1_Accent4();
        if (TableStyleIDList.Themed_Style_1_Accent_5.equals(id)) return new TableStyle_Theme1_Accent5();
        if (TableStyleIDList.Themed_Style_1_Accent_6.equals(id)) return new TableStyle_Theme1_Accent6();
        if (TableStyleIDList.Themed_Style_2_Accent_1.equals(id)) return new TableStyle_Theme2_Accent1();
        if (TableStyleIDList.Themed_Style_2_Accent_2.equals(id)) return new TableStyle_Theme2_Accent2();
        if (TableStyleIDList.Themed_Style_2_Accent_3.equals(id)) return new TableStyle_Theme2_Accent3();
        if (TableStyleIDList.Themed_Style_2_Accent_4.equals(id)) return new TableStyle_Theme2_Accent4();
        if (TableStyleIDList.Themed_Style_2_Accent_5.equals(id)) return new TableStyle_Theme2_Accent5();
        if (TableStyleIDList.Themed_Style_2_Accent_6.equals(id)) return new TableStyle_Theme2_Accent6();
        // Reached by every other id, e.g. Light_Style_1_Accent_1 or No_Style_Table_Grid, and by
        // null; each call returns a new DefaultTableStyle rather than a shared one.
        return new DefaultTableStyle();
    }

    /**
     * Gives the same result as the two-argument form, which it calls with the same id and master.
     */
    public static DefaultTableStyle createTableStyle(ClassLoader loader, TableStyleIDList id, Master master) {
        return createTableStyle(id, master);
    }
}
