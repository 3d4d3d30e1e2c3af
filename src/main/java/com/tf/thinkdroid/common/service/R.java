package com.tf.thinkdroid.common.service;

public final class R {

    public static final class anim {
        public static final int animation_hide = 2130968576;
        public static final int animation_hide_portrait = 2130968577;
        public static final int animation_show = 2130968578;
        public static final int animation_show_portrait = 2130968579;
        public static final int bounce = 2130968580;
        public static final int center_grow = 2130968581;
        public static final int fade_in = 2130968582;
        public static final int fade_out = 2130968583;
        public static final int layout_bottom_to_top_slide = 2130968584;
        public static final int popup_hide = 2130968585;
        public static final int popup_show = 2130968586;
        public static final int show_slide_in_bottom = 2130968587;
        public static final int show_slide_in_left = 2130968588;
        public static final int show_slide_in_right = 2130968589;
        public static final int show_slide_in_top = 2130968590;
        public static final int show_slide_out_bottom = 2130968591;
        public static final int show_slide_out_left = 2130968592;
        public static final int show_slide_out_right = 2130968593;
        public static final int show_slide_out_top = 2130968594;
        public static final int slide_in_left = 2130968595;
        public static final int slide_in_right = 2130968596;
        public static final int slide_out_left = 2130968597;
        public static final int slide_out_right = 2130968598;
        public static final int slide_top = 2130968599;
        public static final int sp_anim_depth_hiding = 2130968600;
        public static final int sp_anim_depth_showing = 2130968601;
    }

    public static final class array {
        public static final int back_key_entries = 2131361799;
        public static final int back_key_summaries_phone = 2131361800;
        public static final int back_key_summaries_tablet = 2131361801;
        public static final int calc_conditional_formatting_cell_value_operators = 2131361807;
        public static final int calc_extended_zoom_values = 2131361804;
        public static final int calc_font_sizes = 2131361805;
        public static final int calc_func_categories = 2131361808;
        public static final int calc_indent_sizes = 2131361806;
        public static final int calc_zoom_values = 2131361803;
        public static final int download_dir_entries = 2131361802;
        public static final int image_quality_items = 2131361795;
        public static final int image_share_types = 2131361794;
        public static final int send_items = 2131361792;
        public static final int send_items_without_pdf = 2131361793;
        public static final int show_transiton_talkback = 2131361798;
        public static final int spellchecker_language_values = 2131361797;
        public static final int symbol_font = 2131361796;
        public static final int write_display_modes = 2131361810;
        public static final int write_style_bold = 2131361813;
        public static final int write_style_italic = 2131361814;
        public static final int write_style_property = 2131361812;
        public static final int write_style_property_after = 2131361816;
        public static final int write_style_property_before = 2131361817;
        public static final int write_style_property_border = 2131361820;
        public static final int write_style_property_color = 2131361821;
        public static final int write_style_property_line = 2131361818;
        public static final int write_style_property_linerule = 2131361819;
        public static final int write_style_property_outline = 2131361815;
        public static final int write_style_size = 2131361811;
        public static final int write_zoom_values = 2131361809;
    }

    public static final class attr {
        public static final int animationDuration = 2130771981;
        public static final int behindOffset = 2130771988;
        public static final int behindScrollScale = 2130771990;
        public static final int behindWidth = 2130771989;
        public static final int closedHandle = 2130771984;
        public static final int colorFilterMode = 2130771999;
        public static final int common_colorFilterMode = 2130771978;
        public static final int common_pressedColor = 2130771979;
        public static final int common_skipColorFilter = 2130771980;
        public static final int fadeDegree = 2130771996;
        public static final int fadeEnabled = 2130771995;
        public static final int mainBackground = 2130771968;
        public static final int mode = 2130771985;
        public static final int nextButtonBackground = 2130771971;
        public static final int openedHandle = 2130771983;
        public static final int optionButtonBackground = 2130771972;
        public static final int optionPopupBackground = 2130771976;
        public static final int optionPopupTextColor = 2130771977;
        public static final int position = 2130771982;
        public static final int pressedColor = 2130772000;
        public static final int prevButtonBackground = 2130771970;
        public static final int selectorDrawable = 2130771998;
        public static final int selectorEnabled = 2130771997;
        public static final int shadowDrawable = 2130771993;
        public static final int shadowWidth = 2130771994;
        public static final int skipColorFilter = 2130772001;
        public static final int textViewBackground = 2130771969;
        public static final int textViewColor = 2130771974;
        public static final int textViewHintColor = 2130771975;
        public static final int touchModeAbove = 2130771991;
        public static final int touchModeBehind = 2130771992;
        public static final int viewAbove = 2130771986;
        public static final int viewBehind = 2130771987;
        public static final int visibleFindIcon = 2130771973;
    }

    public static final class bool {
        public static final int drawable_background_render_view = 2131623937;
        public static final int drawable_context_menu = 2131623941;
        public static final int enable_change_default_annot_properties = 2131623942;
        public static final int has_shadow_selected_galley_view = 2131623938;
        public static final int highlight_selected_page_number_galley_view = 2131623940;
        public static final int isTablet = 2131623943;
        public static final int rounded_selected_galley_view = 2131623939;
        public static final int shodow = 2131623936;
    }
}
