/*
 * Lists int IDs of menu resources that a caller passes to MenuInflater.inflate together with the
 * Menu to fill, for example write_viewer to build one screen's options.
 */
package com.tf.thinkdroid.common;

public final class R$menu
{

    /**
     * The 20 IDs rise by one in name order from 2131689472 to 2131689491, so menu_default, the
     * fifth entry, is 2131689476.
     */
    public static final int calc_actionmode = 2131689472;
    public static final int calc_extended_viewer_menu = 2131689473;
    public static final int calc_viewer_menu = 2131689474;
    public static final int menu_actionmode = 2131689475;
    public static final int menu_default = 2131689476;
    public static final int menu_extended_viewer = 2131689477;
    public static final int menu_favorite = 2131689478;
    public static final int menu_font_download = 2131689479;
    public static final int menu_font_downloaded = 2131689480;
    public static final int menu_freedraw = 2131689481;
    public static final int menu_home = 2131689482;
    public static final int menu_local = 2131689483;
    public static final int menu_online = 2131689484;
    public static final int menu_recent = 2131689485;
    public static final int menu_scribble_pad = 2131689486;
    public static final int menu_search = 2131689487;
    public static final int show_menu_flowview_actionmode = 2131689488;
    public static final int tfp_menu = 2131689489;
    public static final int write_editor = 2131689490;
    public static final int write_viewer = 2131689491;

    public R$menu()
    {
    }
}
