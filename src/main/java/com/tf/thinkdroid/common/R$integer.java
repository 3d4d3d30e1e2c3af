/*
 * Holds int IDs that name integer resources, so code passes a constant such as write_zoom_default
 * to Resources.getInteger to read the configured number instead of using the constant itself as
 * that number.
 */
package com.tf.thinkdroid.common;

public final class R$integer
{

    /**
     * Every field here is a static final int set from a literal, which makes it a compile-time
     * constant that Java copies into each class reading it; changing a value without recompiling
     * those readers leaves them holding the old ID.
     */
    public static final int actionbar_itemlabel_textsize = 2131230724;
    public static final int actionbar_title_text_align = 2131230723;
    public static final int actionbar_title_text_color = 2131230722;
    /**
     * The 51 IDs fill the block 2131230720 to 2131230770 with no gaps, but not in name order:
     * actionbar_title_text_size holds the lowest value while actionbar_itemlabel_textsize, listed
     * first, is 2131230724, so an ID cannot be worked out from its place in the list.
     */
    public static final int actionbar_title_text_size = 2131230720;
    public static final int actionbar_title_text_style = 2131230721;
    public static final int calc_extended_zoom_default = 2131230766;
    public static final int calc_zoom_default = 2131230765;
    public static final int caption_name_size = 2131230734;
    public static final int caption_text_color = 2131230735;
    public static final int chart_title_edit_ok_text_size = 2131230750;
    public static final int chart_title_edit_text_size = 2131230751;
    public static final int color_chooser_button_text_color = 2131230736;
    public static final int disable_text_color = 2131230733;
    public static final int enable_text_color = 2131230732;
    public static final int fixed_dpi = 2131230767;
    public static final int fs_findview_edit_textsize = 2131230725;
    public static final int fs_findview_popup_textsize = 2131230726;
    public static final int gridcontrol_header_color_alpha = 2131230755;
    public static final int gridcontrol_header_color_background = 2131230756;
    public static final int gridcontrol_header_color_line = 2131230758;
    public static final int gridcontrol_header_color_selection = 2131230759;
    public static final int gridcontrol_header_color_text = 2131230757;
    public static final int gridcontrol_sheet_color_activerange = 2131230753;
    public static final int gridcontrol_sheet_color_alpha = 2131230754;
    public static final int gridcontrol_sheet_color_selection_line = 2131230752;
    public static final int item_text_size = 2131230731;
    public static final int kpopup_arrow_color = 2131230730;
    public static final int kpopup_background_color = 2131230729;
    public static final int kpopup_border_color = 2131230728;
    public static final int max_length = 2131230741;
    public static final int recent_preview_col_count = 2131230763;
    public static final int recent_preview_max_count = 2131230764;
    public static final int recent_preview_row_count = 2131230762;
    public static final int show_comment_content_label_text_style = 2131230760;
    public static final int show_comment_content_text_style = 2131230761;
    public static final int sp_caption_font_size = 2131230744;
    public static final int sp_depthcaption_font_size = 2131230748;
    public static final int sp_listtext_textsize = 2131230749;
    public static final int sp_numberpicker_text_size = 2131230746;
    public static final int sp_ok_text_size = 2131230743;
    public static final int sp_onenumberpicker_text_size = 2131230747;
    public static final int sp_tabbar_count = 2131230742;
    public static final int sp_textsub_font_size = 2131230745;
    public static final int spopup_seperate_height = 2131230738;
    public static final int spopup_tab_name_seperate_height = 2131230739;
    public static final int spopup_text_item_text_size = 2131230740;
    public static final int standard_color_chooser_col_num = 2131230737;
    public static final int tficocontextmenu_text_size = 2131230727;
    /**
     * The three write zoom IDs are neighbours: default 2131230768, min 2131230769 and max
     * 2131230770. They identify three separate resources, so comparing the IDs says nothing about
     * how the zoom numbers they resolve to compare.
     */
    public static final int write_zoom_default = 2131230768;
    public static final int write_zoom_max = 2131230770;
    public static final int write_zoom_min = 2131230769;

    /**
     * The public constructor is empty; all members are static, so an instance carries no data of
     * its own.
     */
    public R$integer()
    {
    }
}
