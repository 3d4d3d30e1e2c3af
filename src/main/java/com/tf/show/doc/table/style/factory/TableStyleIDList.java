/*
 * Lists the built-in table styles as enum constants, each with its GUID string, its category and
 * its place in that category. Two numbers identify a style. The ordinal is what a table keeps as
 * its style index, and getTableStyleIDList(int) turns it back into a constant. The index field
 * counts from 0 within each category. Lookups by GUID compare normalized strings, and
 * getTableStyles filters values() by category, keeping declaration order.
 */
package com.tf.show.doc.table.style.factory;

import java.util.ArrayList;

/**
 * The built-in table styles, known by the GUID that a:tableStyleId gives. They run by category
 * (theme, light, medium, dark) and in each category seven to a family: the family's accents 1 to 6,
 * then its plain style (the theme families' plain styles are the two styles without a style). The
 * ordinal is the style's index kept with a table ({@code TableStyleID.getTableStyleIDIndex()}).
 */
public enum TableStyleIDList {
    /**
     * Declaration order fixes the ordinals: inserting, removing or moving a constant shifts every
     * ordinal after it and so changes which style a stored index names. Each index value equals
     * the constant's position within its category's run, starting at 0.
     */
    Themed_Style_1_Accent_1("{3C2FFA5D-87B4-456A-9821-1D502468CF0F}", TableStyleCategory.Theme, 0),
    Themed_Style_1_Accent_2("{284E427A-3D55-4303-BF80-6455036E1DE7}", TableStyleCategory.Theme, 1),
    Themed_Style_1_Accent_3("{69C7853C-536D-4A76-A0AE-DD22124D55A5}", TableStyleCategory.Theme, 2),
    Themed_Style_1_Accent_4("{775DCB02-9BB8-47FD-8907-85C794F793BA}", TableStyleCategory.Theme, 3),
    Themed_Style_1_Accent_5("{35758FB7-9AC5-4552-8A53-C91805E547FA}", TableStyleCategory.Theme, 4),
    Themed_Style_1_Accent_6("{08FB837D-C827-4EFA-A057-4D05807E0F7C}", TableStyleCategory.Theme, 5),
    /**
     * No_Style_No_Grid sits at theme index 6 and ordinal 6, closing the first themed family.
     */
    No_Style_No_Grid("{2D5ABB26-0587-4C30-8999-92F81FD0307C}", TableStyleCategory.Theme, 6),
    Themed_Style_2_Accent_1("{D113A9D2-9D6B-4929-AA2D-F23B5EE8CBE7}", TableStyleCategory.Theme, 7),
    Themed_Style_2_Accent_2("{18603FDC-E32A-4AB5-989C-0864C3EAD2B8}", TableStyleCategory.Theme, 8),
    Themed_Style_2_Accent_3("{306799F8-075E-4A3A-A7F6-7FBC6576F1A4}", TableStyleCategory.Theme, 9),
    Themed_Style_2_Accent_4("{E269D01E-BC32-4049-B463-5C60D7B0CCD2}", TableStyleCategory.Theme, 10),
    Themed_Style_2_Accent_5("{327F97BB-C833-4FB7-BDE5-3F7075034690}", TableStyleCategory.Theme, 11),
    Themed_Style_2_Accent_6("{638B1855-1B75-4FBE-930C-398BA8C253C6}", TableStyleCategory.Theme, 12),
    /**
     * The theme run ends here: 14 constants, ordinals 0 to 13.
     */
    No_Style_Table_Grid("{5940675A-B579-460E-94D1-54222C63F5DA}", TableStyleCategory.Theme, 13),
    /**
     * The light run starts over at index 0 while the ordinal goes on at 14, so
     * Light_Style_1_Accent_1 has ordinal 14 but getIndex() 0.
     */
    Light_Style_1_Accent_1("{3B4B98B0-60AC-42C2-AFA5-B58CD77FA1E5}", TableStyleCategory.Light, 0),
    Light_Style_1_Accent_2("{0E3FDE45-AF77-4B5C-9715-49D594BDF05E}", TableStyleCategory.Light, 1),
    Light_Style_1_Accent_3("{C083E6E3-FA7D-4D7B-A595-EF9225AFEA82}", TableStyleCategory.Light, 2),
    Light_Style_1_Accent_4("{D27102A9-8310-4765-A935-A1911B00CA55}", TableStyleCategory.Light, 3),
    Light_Style_1_Accent_5("{5FD0F851-EC5A-4D38-B0AD-8093EC10F338}", TableStyleCategory.Light, 4),
    Light_Style_1_Accent_6("{68D230F3-CF80-4859-8CE7-A43EE81993B5}", TableStyleCategory.Light, 5),
    Light_Style_1("{9D7B26C5-4107-4FEC-AEDC-1716B250EE53}", TableStyleCategory.Light, 6),
    Light_Style_2_Accent_1("{69012ECD-51FC-41F1-AA8D-1B2483CD663E}", TableStyleCategory.Light, 7),
    Light_Style_2_Accent_2("{72833802-FEF1-4C79-8D5D-14CF1EAF98D9}", TableStyleCategory.Light, 8),
    Light_Style_2_Accent_3("{F2DE63D5-997A-4646-A377-4702673A728D}", TableStyleCategory.Light, 9),
    Light_Style_2_Accent_4("{17292A2E-F333-43FB-9621-5CBBE7FDCDCB}", TableStyleCategory.Light, 10),
    Light_Style_2_Accent_5("{5A111915-BE36-4E01-A7E5-04B1672EAD3A}", TableStyleCategory.Light, 11),
    Light_Style_2_Accent_6("{912C8C85-51F0-491E-9774-3900AFEF0FD7}", TableStyleCategory.Light, 12),
    Light_Style_2("{7E9639D4-E3E2-4D34-9284-5A2195B3D0D7}", TableStyleCategory.Light, 13),
    Light_Style_3_Accent_1("{BC89EF96-8CEA-46FF-86C4-4CE0E7609802}", TableStyleCategory.Light, 14),
    Light_Style_3_Accent_2("{5DA37D80-6434-44C9-ABA6-7C75B6A5BD28}", TableStyleCategory.Light, 15),
    Light_Style_3_Accent_3("{8799B23B-EC83-4686-B30A-512413B5E67A}", TableStyleCategory.Light, 16),
    Light_Style_3_Accent_4("{ED083AE6-46FA-4A59-8FB0-9F97EB10719F}", TableStyleCategory.Light, 17),
    Light_Style_3_Accent_5("{BDBED569-4797-4DF1-A0F4-6AAB3CD982D8}", TableStyleCategory.Light, 18),
    Light_Style_3_Accent_6("{E8B1032C-EA38-4F05-BA0D-38AFFFC7BED3}", TableStyleCategory.Light, 19),
    Light_Style_3("{616DA210-FB5B-4158-B5E0-FEB733F419BA}", TableStyleCategory.Light, 20),
    /**
     * Medium starts at ordinal 35 (14 theme plus 21 light); Medium_Style_2_Accent_1 below is
     * ordinal 42 and index 7.
     */
    Medium_Style_1_Accent_1("{B301B821-A1FF-4177-AEE7-76D212191A09}", TableStyleCategory.Medium, 0),
    Medium_Style_1_Accent_2("{9DCAF9ED-07DC-4A11-8D7F-57B35C25682E}", TableStyleCategory.Medium, 1),
    Medium_Style_1_Accent_3("{1FECB4D8-DB02-4DC6-A0A2-4F2EBAE1DC90}", TableStyleCategory.Medium, 2),
    Medium_Style_1_Accent_4("{1E171933-4619-4E11-9A3F-F7608DF75F80}", TableStyleCategory.Medium, 3),
    Medium_Style_1_Accent_5("{FABFCF23-3B69-468F-B69F-88F6DE6A72F2}", TableStyleCategory.Medium, 4),
    Medium_Style_1_Accent_6("{10A1B5D5-9B99-4C35-A422-299274C87663}", TableStyleCategory.Medium, 5),
    Medium_Style_1("{793D81CF-94F2-401A-BA57-92F5A7B2D0C5}", TableStyleCategory.Medium, 6),
    Medium_Style_2_Accent_1("{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}", TableStyleCategory.Medium, 7),
    Medium_Style_2_Accent_2("{21E4AEA4-8DFA-4A89-87EB-49C32662AFE8}", TableStyleCategory.Medium, 8),
    Medium_Style_2_Accent_3("{F5AB1C69-6EDB-4FF4-983F-18BD219EF322}", TableStyleCategory.Medium, 9),
    Medium_Style_2_Accent_4("{00A15C55-8517-42AA-B614-E9B94910E393}", TableStyleCategory.Medium, 10),
    Medium_Style_2_Accent_5("{7DF18680-E054-41AD-8BC1-D1AEF772440D}", TableStyleCategory.Medium, 11),
    Medium_Style_2_Accent_6("{93296810-A885-4BE3-A3E7-6D5BEEA58F35}", TableStyleCategory.Medium, 12),
    Medium_Style_2("{073A0DAA-6AF3-43AB-8588-CEC1D06C72B9}", TableStyleCategory.Medium, 13),
    Medium_Style_3_Accent_1("{6E25E649-3F16-4E02-A733-19D2CDBF48F0}", TableStyleCategory.Medium, 14),
    Medium_Style_3_Accent_2("{85BE263C-DBD7-4A20-BB59-AAB30ACAA65A}", TableStyleCategory.Medium, 15),
    Medium_Style_3_Accent_3("{EB344D84-9AFB-497E-A393-DC336BA19D2E}", TableStyleCategory.Medium, 16),
    Medium_Style_3_Accent_4("{EB9631B5-78F2-41C9-869B-9F39066F8104}", TableStyleCategory.Medium, 17),
    Medium_Style_3_Accent_5("{74C1A8A3-306A-4EB7-A6B1-4F7E0EB9C5D6}", TableStyleCategory.Medium, 18),
    Medium_Style_3_Accent_6("{2A488322-F2BA-4B5B-9748-0D474271808F}", TableStyleCategory.Medium, 19),
    Medium_Style_3("{8EC20E35-A176-4012-BC5E-935CFFF8708E}", TableStyleCategory.Medium, 20),
    Medium_Style_4_Accent_1("{69CF1AB2-1976-4502-BF36-3FF5EA218861}", TableStyleCategory.Medium, 21),
    Medium_Style_4_Accent_2("{8A107856-5554-42FB-B03E-39F5DBC370BA}", TableStyleCategory.Medium, 22),
    Medium_Style_4_Accent_3("{0505E3EF-67EA-436B-97B2-0124C06EBD24}", TableStyleCategory.Medium, 23),
    Medium_Style_4_Accent_4("{C4B1156A-380E-4F78-BDF5-A606A8083BF9}", TableStyleCategory.Medium, 24),
    Medium_Style_4_Accent_5("{22838BEF-8BB2-4498-84A7-C5851F593DF1}", TableStyleCategory.Medium, 25),
    Medium_Style_4_Accent_6("{16D9F66E-5EB9-4882-86FB-DCBF35E3C3E4}", TableStyleCategory.Medium, 26),
    Medium_Style_4("{D7AC3CCA-C797-4891-BE02-D94E43425B78}", TableStyleCategory.Medium, 27),
    /**
     * Dark starts at ordinal 63 (35 plus 28 medium).
     */
    Dark_Style_1_Accent_1("{125E5076-3810-47DD-B79F-674D7AD40C01}", TableStyleCategory.Dark, 0),
    Dark_Style_1_Accent_2("{37CE84F3-28C3-443E-9E96-99CF82512B78}", TableStyleCategory.Dark, 1),
    Dark_Style_1_Accent_3("{D03447BB-5D67-496B-8E87-E561075AD55C}", TableStyleCategory.Dark, 2),
    Dark_Style_1_Accent_4("{E929F9F4-4A8F-4326-A1B4-22849713DDAB}", TableStyleCategory.Dark, 3),
    Dark_Style_1_Accent_5("{8FD4443E-F989-4FC4-A0C8-D5A2AF1F390B}", TableStyleCategory.Dark, 4),
    Dark_Style_1_Accent_6("{AF606853-7671-496A-8E4F-DF71F8EC918B}", TableStyleCategory.Dark, 5),
    Dark_Style_1("{E8034E78-7F5D-4C2E-B375-FC64B27BC917}", TableStyleCategory.Dark, 6),
    /**
     * The second dark family has three combined-accent styles instead of six single ones, so its
     * plain style lands at index 10.
     */
    Dark_Style_2_Accent_1_2("{0660B408-B3CF-4A94-85FC-2B1E0A45F4A2}", TableStyleCategory.Dark, 7),
    Dark_Style_2_Accent_3_4("{91EBBBCC-DAD2-459C-BE2E-F6DE35CF9A28}", TableStyleCategory.Dark, 8),
    Dark_Style_2_Accent_5_6("{46F890A9-2807-4EBB-B81D-B2AA78EC7F39}", TableStyleCategory.Dark, 9),
    /**
     * Last constant: ordinal 73, so values() has 74 entries.
     */
    Dark_Style_2("{5202B0CA-FC54-4496-8BCA-5EF66A818D29}", TableStyleCategory.Dark, 10);

    /** Medium Style 2 - Accent 1, the style new tables take. */
    public static final TableStyleIDList Theme_1 = Medium_Style_2_Accent_1;

    /**
     * The GUID with its braces, as declared; toString returns it too.
     */
    private final String tableStyleID;
    private final TableStyleCategory category;
    /** the place of the style in its category's list */
    private final int index;

    /**
     * Runs once per constant when the enum is initialized; the three arguments are kept unchanged.
     */
    TableStyleIDList(String tableStyleID, TableStyleCategory category, int index) {
        this.tableStyleID = tableStyleID;
        this.category = category;
        this.index = index;
    }

    public String getTableStyleID() {
        return tableStyleID;
    }

    public TableStyleCategory getCategory() {
        return category;
    }

    /** The place of the style in the list of its category. */
    public int getIndex() {
        // Equals the style's position in getTableStyles(getCategory()), since each run is declared
        // consecutively from 0; it is not the ordinal.
        return index;
    }

    /** The built-in styles, in order. */
    public static TableStyleIDList[] getBuiltInStyles() {
        // values() returns a new array on each call, so a caller may change it without affecting
        // the enum.
        return values();
    }

    /** The style of the index (its ordinal), or null when the index is no style's. */
    public static TableStyleIDList getTableStyleIDList(int index) {
        // Bounds are checked against values().length: -1 and 74 both give null, while 42 gives
        // Medium_Style_2_Accent_1.
        TableStyleIDList[] styles = values();
        return index >= 0 && index < styles.length ? styles[index] : null;
    }

    /** The built-in style of the id (braces and case do not matter), or null. */
    public static TableStyleIDList getTableStyleIDList(String id) {
        // Both sides go through normalize, so the given and the stored ids are compared in the
        // same form.
        String key = normalize(id);
        for (TableStyleIDList style : values()) {
            // A linear scan over all constants that normalizes each stored id on every call; the
            // first match returns.
            if (normalize(style.tableStyleID).equals(key)) {
                return style;
            }
        }
        // A null id normalizes to an empty string, which no stored id matches, so that case ends
        // here.
        return null;
    }

    /** The styles of the category, in the order of its list. */
    public static ArrayList<TableStyleIDList> getTableStyles(TableStyleCategory category) {
        // A new list on each call; changing it does not affect the enum.
        ArrayList<TableStyleIDList> styles = new ArrayList<TableStyleIDList>();
        for (TableStyleIDList style : values()) {
            // Categories are compared by identity, which is exact for enum constants; a null
            // category matches none and gives an empty list.
            if (style.category == category) {
                styles.add(style);
            }
        }
        return styles;
    }

    /**
     * Whether the style is one of the application's own (optional) styles rather than one of the
     * Office styles; the built-in styles here are all Office styles.
     */
    public boolean isOptionalStyle() {
        return false;
    }

    private static String normalize(String id) {
        // Trims and upper-cases, then strips at most one leading and one trailing brace, e.g. "
        // {ab-12} " becomes "AB-12", and "ab-12" gives the same.
        String s = id == null ? "" : id.trim().toUpperCase();
        if (s.startsWith("{")) {
            s = s.substring(1);
        }
        // A lone brace is stripped on its own side only, so "{ab" becomes "AB".
        return s.endsWith("}") ? s.substring(0, s.length() - 1) : s;
    }

    @Override
    public String toString() {
        // Gives the braced GUID rather than the constant name, so printing and string
        // concatenation show the id; name() still gives the constant name.
        return tableStyleID;
    }
}
