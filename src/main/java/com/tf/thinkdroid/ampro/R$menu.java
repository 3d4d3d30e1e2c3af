/*
 * Holds one int constant for each menu resource. The 20 ids share the upper half 0x7f0f, and their
 * lower halves 0x0000 to 0x0013 follow the alphabetical order of the field names through the
 * calc_, menu_, show_, tfp_ and write_ groups.
 */
package com.tf.thinkdroid.ampro;

/**
 * Menu resource ids of the application.
 */
public final class R$menu
{
    public static final int calc_actionmode = 0x7f0f0000;
    public static final int calc_extended_viewer_menu = 0x7f0f0001;
    public static final int calc_viewer_menu = 0x7f0f0002;
    public static final int menu_actionmode = 0x7f0f0003;
    public static final int menu_default = 0x7f0f0004;
    public static final int menu_extended_viewer = 0x7f0f0005;
    public static final int menu_favorite = 0x7f0f0006;
    public static final int menu_font_download = 0x7f0f0007;
    public static final int menu_font_downloaded = 0x7f0f0008;
    public static final int menu_freedraw = 0x7f0f0009;
    public static final int menu_home = 0x7f0f000a;
    public static final int menu_local = 0x7f0f000b;
    public static final int menu_online = 0x7f0f000c;
    public static final int menu_recent = 0x7f0f000d;
    public static final int menu_scribble_pad = 0x7f0f000e;
    public static final int menu_search = 0x7f0f000f;
    public static final int show_menu_flowview_actionmode = 0x7f0f0010;
    public static final int tfp_menu = 0x7f0f0011;
    public static final int write_editor = 0x7f0f0012;
    /**
     * This is the last of the run; 0x0013 is 19, which matches 20 fields counted from zero.
     */
    public static final int write_viewer = 0x7f0f0013;
}
