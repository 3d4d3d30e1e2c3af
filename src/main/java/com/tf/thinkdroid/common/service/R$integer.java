/*
 * Maps integer resource names to the int IDs that Android uses to look up their values, with one
 * public static final int per entry. A caller passes a field to Resources.getInteger, which
 * resolves the ID against the current device configuration. The number read back can therefore
 * differ between configurations while the ID stays fixed. Every ID here shares the prefix 0x7f08,
 * and the low 16 bits run from 0x0000 to 0x0032 with each index used exactly once, though not in
 * field order.
 */
package com.tf.thinkdroid.common.service;

public final class R$integer {
        /**
         * Each field is a constant variable, so the Java compiler copies its value into every
         * class that reads it. Changing a number here without recompiling those readers leaves
         * them holding the old ID.
         */
        public static final int actionbar_itemlabel_textsize=0x7f080004;
        public static final int actionbar_title_text_align=0x7f080003;
        public static final int actionbar_title_text_color=0x7f080002;
        public static final int actionbar_title_text_size=0x7f080000;
        public static final int actionbar_title_text_style=0x7f080001;
        /**
         * Worked split of this ID: 0x7f08002e has 0x7f in the top byte, 0x08 as the type byte
         * shared by the whole class, and 0x002e, that is 46, as the entry index.
         */
        public static final int calc_extended_zoom_default=0x7f08002e;
        public static final int calc_zoom_default=0x7f08002d;
        public static final int fixed_dpi=0x7f08002f;
        public static final int fs_findview_edit_textsize=0x7f080005;
        public static final int fs_findview_popup_textsize=0x7f080006;
        public static final int tficocontextmenu_text_size=0x7f080007;
        /**
         * The three write_zoom IDs are 0x30, 0x31 and 0x32 in default, min, max order. An ID is
         * only a lookup key and carries no ordering of the value it names, so a range check must
         * compare the values read, not these fields.
         */
        public static final int write_zoom_default=0x7f080030;
        public static final int write_zoom_max=0x7f080032;
        public static final int write_zoom_min=0x7f080031;
        public static final int recent_preview_max_count=0x7f08002c;
        public static final int recent_preview_col_count=0x7f08002b;
        public static final int recent_preview_row_count=0x7f08002a;
        public static final int show_comment_content_text_style=0x7f080029;
        public static final int show_comment_content_label_text_style=0x7f080028;
        public static final int gridcontrol_header_color_selection=0x7f080027;
        public static final int gridcontrol_header_color_line=0x7f080026;
        public static final int gridcontrol_header_color_text=0x7f080025;
        public static final int gridcontrol_header_color_background=0x7f080024;
        public static final int gridcontrol_header_color_alpha=0x7f080023;
        public static final int gridcontrol_sheet_color_alpha=0x7f080022;
        public static final int gridcontrol_sheet_color_activerange=0x7f080021;
        public static final int gridcontrol_sheet_color_selection_line=0x7f080020;
        public static final int chart_title_edit_text_size=0x7f08001f;
        public static final int chart_title_edit_ok_text_size=0x7f08001e;
        public static final int sp_depthcaption_font_size=0x7f08001c;
        public static final int sp_listtext_textsize=0x7f08001d;
        public static final int sp_onenumberpicker_text_size=0x7f08001b;
        public static final int sp_numberpicker_text_size=0x7f08001a;
        public static final int sp_textsub_font_size=0x7f080019;
        public static final int sp_caption_font_size=0x7f080018;
        public static final int sp_ok_text_size=0x7f080017;
        public static final int sp_tabbar_count=0x7f080016;
        public static final int max_length=0x7f080015;
        public static final int spopup_text_item_text_size=0x7f080014;
        public static final int spopup_tab_name_seperate_height=0x7f080013;
        public static final int spopup_seperate_height=0x7f080012;
        public static final int standard_color_chooser_col_num=0x7f080011;
        public static final int color_chooser_button_text_color=0x7f080010;
        public static final int caption_text_color=0x7f08000f;
        public static final int caption_name_size=0x7f08000e;
        public static final int disable_text_color=0x7f08000d;
        public static final int enable_text_color=0x7f08000c;
        public static final int item_text_size=0x7f08000b;
        public static final int kpopup_arrow_color=0x7f08000a;
        public static final int kpopup_background_color=0x7f080009;
        /**
         * kpopup_border_color has index 0x08, the lowest of the three kpopup_ fields even though
         * it is listed last, which again shows that position in the list says nothing about the
         * index.
         */
        public static final int kpopup_border_color=0x7f080008;
}
