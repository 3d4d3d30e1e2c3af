/*
 * Maps layout names to the int IDs that Android's inflation calls take, so a screen or row view is
 * built by passing a constant such as calc_viewer_layout to Activity.setContentView or
 * LayoutInflater.inflate.
 */
package com.tf.thinkdroid.common;

public final class R$layout
{

    /**
     * The 175 IDs run from 2130903040 for about_dialog up to 2130903214 for write_viewer_layout,
     * rising by one per entry in sorted name order. Each value therefore equals 2130903040 plus
     * its zero-based position, for example actionmenu_item at position 1 is 2130903041.
     */
    public static final int about_dialog = 2130903040;
    public static final int actionmenu_item = 2130903041;
    public static final int actionmenu_more = 2130903042;
    public static final int actionmenu_new = 2130903043;
    public static final int activation_main = 2130903044;
    public static final int all_files = 2130903045;
    public static final int all_files_actionmenu = 2130903046;
    /**
     * Because of the sorted order, names sharing a prefix form one consecutive run; the calc_ run
     * spans 2130903047 (calc_actionbar_dropdown_view, position 7) through 2130903080. Nothing in
     * the class marks these runs, so testing an ID against such a range to tell which screen it
     * belongs to would tie code to this exact list.
     */
    public static final int calc_actionbar_dropdown_view = 2130903047;
    public static final int calc_actionbar_main_view = 2130903048;
    public static final int calc_auto_filter_listview = 2130903049;
    public static final int calc_autofilter_popupview = 2130903050;
    public static final int calc_bottom_panel = 2130903051;
    public static final int calc_dockmode_layout = 2130903052;
    public static final int calc_editor_book_overlayer = 2130903053;
    public static final int calc_editor_layout = 2130903054;
    public static final int calc_editor_overlaid = 2130903055;
    public static final int calc_editor_sheet_overlayer = 2130903056;
    public static final int calc_edt_arrangeable_list = 2130903057;
    /**
     * The seven calc_edt_fmt entries sit together from 2130903058 (accounting) to 2130903064
     * (time); each is a separate layout, and their order is alphabetical, not any order in which
     * they are shown.
     */
    public static final int calc_edt_fmt_accounting = 2130903058;
    public static final int calc_edt_fmt_currency = 2130903059;
    public static final int calc_edt_fmt_date = 2130903060;
    public static final int calc_edt_fmt_fraction = 2130903061;
    public static final int calc_edt_fmt_number = 2130903062;
    public static final int calc_edt_fmt_percentage = 2130903063;
    public static final int calc_edt_fmt_time = 2130903064;
    public static final int calc_edt_function_wizard = 2130903065;
    public static final int calc_edt_rename_sheet = 2130903066;
    public static final int calc_edt_seekbar = 2130903067;
    public static final int calc_enc_preview = 2130903068;
    public static final int calc_keyboard_buttons = 2130903069;
    public static final int calc_keyboard_layout = 2130903070;
    public static final int calc_listview_checked_item = 2130903071;
    public static final int calc_print_range = 2130903072;
    public static final int calc_row_column_size_dig = 2130903073;
    public static final int calc_sheet_protection_activity_layout = 2130903074;
    public static final int calc_sheet_protection_password_activity = 2130903075;
    public static final int calc_sheet_protection_password_dialog = 2130903076;
    public static final int calc_simple_expandable_list_item_1 = 2130903077;
    public static final int calc_simple_expandable_list_item_2 = 2130903078;
    public static final int calc_tab_edit_title = 2130903079;
    public static final int calc_viewer_layout = 2130903080;
    /**
     * Like every field here, checkbox is a compile-time constant, so callers hold a copy of
     * 2130903081 rather than a reference to this field; swapping this class without recompiling
     * callers leaves them inflating whatever layout that old number names.
     */
    public static final int checkbox = 2130903081;
    public static final int choose_file = 2130903082;
    public static final int choose_file_filepath = 2130903083;
    public static final int choose_folder = 2130903084;
    public static final int choose_folder_list_empty = 2130903085;
    public static final int choose_folder_list_item = 2130903086;
    public static final int content_filelist = 2130903087;
    public static final int content_view = 2130903088;
    public static final int contextmenu_scrollview = 2130903089;
    public static final int default_filelist_item = 2130903090;
    public static final int dialog_4_buttons = 2130903091;
    public static final int dlg_input = 2130903092;
    public static final int email_chooser = 2130903093;
    public static final int email_chooser_item = 2130903094;
    public static final int enter_text = 2130903095;
    public static final int error_activity = 2130903096;
    public static final int eula = 2130903097;
    public static final int file_filter = 2130903098;
    public static final int file_filter_info = 2130903099;
    public static final int filelist_item = 2130903100;
    public static final int filelist_item_grid = 2130903101;
    public static final int filelist_item_thumbnail = 2130903102;
    public static final int fileprop_item = 2130903103;
    public static final int fontlist = 2130903104;
    public static final int fontlist_item = 2130903105;
    public static final int fs_popup_checkbox = 2130903106;
    public static final int gallery_dialog = 2130903107;
    public static final int gridcontrol_layout = 2130903108;
    public static final int home = 2130903109;
    /**
     * home, home_for_layout_normal and home_for_layout_small are three distinct IDs, 2130903109 to
     * 2130903111; this class only stores the numbers, so choosing one of them for a given screen
     * is up to the calling code.
     */
    public static final int home_for_layout_normal = 2130903110;
    public static final int home_for_layout_small = 2130903111;
    public static final int home_menu = 2130903112;
    public static final int home_menu_extended = 2130903113;
    public static final int home_menu_for_layout_small = 2130903114;
    public static final int home_recent_title = 2130903115;
    public static final int hyperlink_dialog = 2130903116;
    public static final int list_empty = 2130903117;
    public static final int local = 2130903118;
    public static final int local_actionmenu = 2130903119;
    public static final int local_directory_path = 2130903120;
    /**
     * one_line_progress (2130903121) and two_line_progress (2130903204) are far apart despite
     * their similar names, because an entry's position follows its full name in sorted order, not
     * its purpose.
     */
    public static final int one_line_progress = 2130903121;
    public static final int out_of_memory_activity = 2130903122;
    public static final int page_preview_layout = 2130903123;
    public static final int permission = 2130903124;
    public static final int popup_new = 2130903125;
    public static final int print_preview_layout = 2130903126;
    public static final int print_range_show = 2130903127;
    public static final int progress_dialog = 2130903128;
    public static final int recent = 2130903129;
    public static final int recent_actionmenu = 2130903130;
    public static final int recent_empty = 2130903131;
    public static final int recent_preview = 2130903132;
    public static final int recent_preview_item = 2130903133;
    public static final int recognizeview_main = 2130903134;
    public static final int resolve_list_item = 2130903135;
    public static final int save_as = 2130903136;
    public static final int save_as_dialog = 2130903137;
    /**
     * The six screenshare entries form the run 2130903138 to 2130903143, each a separate layout to
     * be inflated on its own.
     */
    public static final int screenshare_connect_wifi = 2130903138;
    public static final int screenshare_menu = 2130903139;
    public static final int screenshare_password_input = 2130903140;
    public static final int screenshare_password_input_client = 2130903141;
    public static final int screenshare_private_mode_setup = 2130903142;
    public static final int screenshare_set_room = 2130903143;
    public static final int scribblepad_layout = 2130903144;
    public static final int search = 2130903145;
    public static final int select_online = 2130903146;
    public static final int select_online_dialog = 2130903147;
    public static final int share = 2130903148;
    public static final int share_email_item = 2130903149;
    public static final int share_images_options = 2130903150;
    /**
     * The show_ entries take twenty consecutive IDs, 2130903151 to 2130903170, with
     * show_print_range last because "print" sorts after "layout".
     */
    public static final int show_dockmode_layout = 2130903151;
    public static final int show_editor_layout = 2130903152;
    public static final int show_layout_comment = 2130903153;
    public static final int show_layout_finder = 2130903154;
    public static final int show_layout_flow = 2130903155;
    public static final int show_layout_frontboard_content = 2130903156;
    public static final int show_layout_main = 2130903157;
    public static final int show_layout_note_editor = 2130903158;
    public static final int show_layout_note_viewer = 2130903159;
    public static final int show_layout_slideshow = 2130903160;
    public static final int show_layout_slideshow_client = 2130903161;
    public static final int show_layout_slideshow_controls = 2130903162;
    public static final int show_layout_slideshow_controls_content = 2130903163;
    public static final int show_layout_slideshow_dialog = 2130903164;
    public static final int show_layout_slideshow_ink_toolbar_content = 2130903165;
    public static final int show_layout_slideshow_laser_toolbar_content = 2130903166;
    public static final int show_layout_slideshow_notepad_toolbar_content = 2130903167;
    public static final int show_layout_slideshow_screen = 2130903168;
    public static final int show_layout_zoom_menu = 2130903169;
    public static final int show_print_range = 2130903170;
    public static final int slidingmenumain = 2130903171;
    /**
     * The sp_ entries follow slidingmenumain because "sp" sorts after "sl", and
     * stat_updater_notification follows them for the same reason, so related names do not always
     * sit beside others with the same first letter.
     */
    public static final int sp_action_mode_done_item = 2130903172;
    public static final int sp_colorchooser_seekbar = 2130903173;
    public static final int sp_gallery_item = 2130903174;
    public static final int sp_gallery_item_bottom_line = 2130903175;
    public static final int sp_gallery_item_detail = 2130903176;
    public static final int sp_spinner_dropdown_list = 2130903177;
    public static final int sp_tabbar_handle = 2130903178;
    public static final int stat_updater_notification = 2130903179;
    public static final int template_actionmenu = 2130903180;
    public static final int template_category_item = 2130903181;
    public static final int template_download = 2130903182;
    public static final int template_item = 2130903183;
    public static final int template_list = 2130903184;
    public static final int template_module = 2130903185;
    public static final int textedit_dialog = 2130903186;
    /**
     * The tfp_ run covers 2130903187 (tfp_annot_tools) to 2130903201 (tfp_search), fifteen IDs in
     * name order.
     */
    public static final int tfp_annot_tools = 2130903187;
    public static final int tfp_bookmark_row = 2130903188;
    public static final int tfp_bookmarks = 2130903189;
    public static final int tfp_comment_row = 2130903190;
    public static final int tfp_comments = 2130903191;
    public static final int tfp_edit_text_box_dialog = 2130903192;
    public static final int tfp_flating_annot_tools = 2130903193;
    public static final int tfp_font_size = 2130903194;
    public static final int tfp_go_to_page = 2130903195;
    public static final int tfp_list_status = 2130903196;
    public static final int tfp_note_dialog_edit_text = 2130903197;
    public static final int tfp_page_range = 2130903198;
    public static final int tfp_password = 2130903199;
    public static final int tfp_render = 2130903200;
    public static final int tfp_search = 2130903201;
    public static final int tooltip = 2130903202;
    public static final int tts = 2130903203;
    public static final int two_line_progress = 2130903204;
    /**
     * The write_ entries close the list at 2130903214; a layout whose name sorted after
     * write_viewer_layout would sit after it in this order.
     */
    public static final int write_dockmode_layout = 2130903205;
    public static final int write_edit_memo_dialog = 2130903206;
    public static final int write_editor_layout = 2130903207;
    public static final int write_finder_view = 2130903208;
    public static final int write_goto_layout = 2130903209;
    public static final int write_memo_dialog = 2130903210;
    public static final int write_new_memo_dialog = 2130903211;
    public static final int write_simple_list_item = 2130903212;
    public static final int write_splitcells_dialog = 2130903213;
    public static final int write_viewer_layout = 2130903214;

    /**
     * The public constructor is empty; the class holds only static constants, so an instance
     * offers nothing that the class name alone does not.
     */
    public R$layout()
    {
    }
}
