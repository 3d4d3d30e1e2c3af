/*
 * Maps names of integer resources to the int IDs that Android resource lookups take; each field
 * holds an ID, not the number itself, so callers read the configured value with
 * Resources.getInteger(id). Every ID here shares the 0x7f08 prefix, which in the platform's ID
 * layout marks one resource type of the app package and leaves the low 16 bits as the entry index,
 * e.g. actionbar_title_text_size at 0x7f080000 is entry 0.
 */
package com.tf.thinkdroid.common.manager;

/**
 * The fields are static final ints set from constants, so Java copies their values into calling
 * code when that code is built; a value changed here reaches callers only after they are rebuilt.
 */
public final class R$integer {
    /**
     * Fields are ordered by name, not by ID: this one is entry 4, while the next three lines hold
     * entries 3, 2 and 0.
     */
    public static final int actionbar_itemlabel_textsize = 0x7f080004;
    public static final int actionbar_title_text_align = 0x7f080003;
    public static final int actionbar_title_text_color = 0x7f080002;
    public static final int actionbar_title_text_size = 0x7f080000;
    public static final int actionbar_title_text_style = 0x7f080001;
    public static final int calc_extended_zoom_default = 0x7f08002e;
    public static final int calc_zoom_default = 0x7f08002d;
    public static final int caption_name_size = 0x7f08000e;
    /**
     * Names that mention a color or style still denote integer resources, so they are read with
     * getInteger and come back as a plain int.
     */
    public static final int caption_text_color = 0x7f08000f;
    public static final int chart_title_edit_ok_text_size = 0x7f08001e;
    public static final int chart_title_edit_text_size = 0x7f08001f;
    public static final int color_chooser_button_text_color = 0x7f080010;
    public static final int disable_text_color = 0x7f08000d;
    public static final int enable_text_color = 0x7f08000c;
    public static final int fixed_dpi = 0x7f08002f;
    public static final int fs_findview_edit_textsize = 0x7f080005;
    public static final int fs_findview_popup_textsize = 0x7f080006;
    public static final int gridcontrol_header_color_alpha = 0x7f080023;
    public static final int gridcontrol_header_color_background = 0x7f080024;
    public static final int gridcontrol_header_color_line = 0x7f080026;
    public static final int gridcontrol_header_color_selection = 0x7f080027;
    public static final int gridcontrol_header_color_text = 0x7f080025;
    public static final int gridcontrol_sheet_color_activerange = 0x7f080021;
    public static final int gridcontrol_sheet_color_alpha = 0x7f080022;
    public static final int gridcontrol_sheet_color_selection_line = 0x7f080020;
    public static final int item_text_size = 0x7f08000b;
    public static final int kpopup_arrow_color = 0x7f08000a;
    public static final int kpopup_background_color = 0x7f080009;
    public static final int kpopup_border_color = 0x7f080008;
    public static final int max_length = 0x7f080015;
    public static final int recent_preview_col_count = 0x7f08002b;
    public static final int recent_preview_max_count = 0x7f08002c;
    public static final int recent_preview_row_count = 0x7f08002a;
    public static final int show_comment_content_label_text_style = 0x7f080028;
    public static final int show_comment_content_text_style = 0x7f080029;
    public static final int sp_caption_font_size = 0x7f080018;
    public static final int sp_depthcaption_font_size = 0x7f08001c;
    public static final int sp_listtext_textsize = 0x7f08001d;
    public static final int sp_numberpicker_text_size = 0x7f08001a;
    public static final int sp_ok_text_size = 0x7f080017;
    public static final int sp_onenumberpicker_text_size = 0x7f08001b;
    public static final int sp_tabbar_count = 0x7f080016;
    public static final int sp_textsub_font_size = 0x7f080019;
    public static final int spopup_seperate_height = 0x7f080012;
    public static final int spopup_tab_name_seperate_height = 0x7f080013;
    public static final int spopup_text_item_text_size = 0x7f080014;
    public static final int standard_color_chooser_col_num = 0x7f080011;
    public static final int tficocontextmenu_text_size = 0x7f080007;
    public static final int write_zoom_default = 0x7f080030;
    /**
     * write_zoom_max (0x7f080032) sits above write_zoom_min (0x7f080031) only because the names
     * sort max before min; the order of the fields says nothing about which bound is larger.
     */
    public static final int write_zoom_max = 0x7f080032;
    public static final int write_zoom_min = 0x7f080031;
}
