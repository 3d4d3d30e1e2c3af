/*
 * Maps array names to int ids that share the upper half 0x7f0a and run in declaration order from
 * 0x0000 to 0x001d, thirty entries with no gaps or repeats.
 */
package com.tf.thinkdroid.ampro;

/**
 * Each field is static final with a literal value, so it is a compile-time constant that Java
 * copies into every class using it; changing a value here does not reach those classes until they
 * are recompiled too.
 */
public final class R$array {
    public static final int send_items = 0x7f0a0000;
    public static final int send_items_without_pdf = 0x7f0a0001;
    public static final int image_share_types = 0x7f0a0002;
    public static final int image_quality_items = 0x7f0a0003;
    public static final int symbol_font = 0x7f0a0004;
    public static final int spellchecker_language_values = 0x7f0a0005;
    public static final int show_transiton_talkback = 0x7f0a0006;
    public static final int back_key_entries = 0x7f0a0007;
    public static final int back_key_summaries_phone = 0x7f0a0008;
    public static final int back_key_summaries_tablet = 0x7f0a0009;
    public static final int download_dir_entries = 0x7f0a000a;
    public static final int calc_zoom_values = 0x7f0a000b;
    public static final int calc_extended_zoom_values = 0x7f0a000c;
    public static final int calc_font_sizes = 0x7f0a000d;
    public static final int calc_indent_sizes = 0x7f0a000e;
    public static final int calc_conditional_formatting_cell_value_operators = 0x7f0a000f;
    public static final int calc_func_categories = 0x7f0a0010;
    public static final int write_zoom_values = 0x7f0a0011;
    public static final int write_display_modes = 0x7f0a0012;
    public static final int write_style_size = 0x7f0a0013;
    /**
     * Related names are separate ids, not offsets from a base: write_style_property is 0x7f0a0014
     * and write_style_property_color is 0x7f0a001d, and nothing here links them beyond that gap of
     * nine.
     */
    public static final int write_style_property = 0x7f0a0014;
    public static final int write_style_bold = 0x7f0a0015;
    public static final int write_style_italic = 0x7f0a0016;
    public static final int write_style_property_outline = 0x7f0a0017;
    public static final int write_style_property_after = 0x7f0a0018;
    public static final int write_style_property_before = 0x7f0a0019;
    public static final int write_style_property_line = 0x7f0a001a;
    public static final int write_style_property_linerule = 0x7f0a001b;
    public static final int write_style_property_border = 0x7f0a001c;
    public static final int write_style_property_color = 0x7f0a001d;
}
