package com.tf.show.doc.table.style.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tf.show.doc.table.TableStyleID;
import com.tf.thinkdroid.show.table.util.TableStyleUtil;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The built-in table styles as a table keeps them (by index) and a file names them (by GUID), and as
 * the style chooser pages them (by category, seven to a family).
 */
public class TableStyleIDListTest {

    @Test
    public void aTableKeepsItsStyleByIndexAndAFileNamesItByGuid() {
        TableStyleID id = new TableStyleID("tableStyleId");
        assertEquals(-1, id.getTableStyleIDIndex());
        id.setTableStyleID(TableStyleIDList.Themed_Style_1_Accent_2);
        assertSame(TableStyleIDList.Themed_Style_1_Accent_2, TableStyleIDList.getTableStyleIDList(id.getTableStyleIDIndex()));
        assertNull(TableStyleIDList.getTableStyleIDList(TableStyleIDList.values().length));

        // braces and case do not matter; a style the list does not know is none of them
        assertSame(TableStyleIDList.Theme_1, TableStyleIDList.getTableStyleIDList("5c22544a-7ee6-4342-b048-85bdc9fd1c3a"));
        assertSame(TableStyleIDList.Medium_Style_2_Accent_1, TableStyleIDList.Theme_1);
        assertNull(TableStyleIDList.getTableStyleIDList("{00000000-0000-0000-0000-000000000000}"));
    }

    @Test
    public void theChooserFindsSevenStylesAFamilyAccentsFirst() {
        assertEquals(74, TableStyleIDList.values().length);
        ArrayList<TableStyleIDList> theme = TableStyleUtil.getTableStyleSet(0);
        ArrayList<TableStyleIDList> medium = TableStyleUtil.getTableStyleSet(2);
        ArrayList<TableStyleIDList> dark = TableStyleUtil.getTableStyleSet(3);
        assertEquals(14, theme.size());
        assertEquals(21, TableStyleUtil.getTableStyleSet(1).size());
        assertEquals(28, medium.size());
        assertEquals(11, dark.size());
        assertSame(TableStyleIDList.Themed_Style_1_Accent_1, theme.get(0));
        assertSame(TableStyleIDList.Themed_Style_2_Accent_6, theme.get(12));
        assertSame(TableStyleIDList.Medium_Style_2_Accent_1, medium.get(7));
        assertSame(TableStyleIDList.Medium_Style_4, medium.get(27));
        for (TableStyleIDList style : medium) {
            assertEquals(medium.indexOf(style), style.getIndex());
        }
    }
}
