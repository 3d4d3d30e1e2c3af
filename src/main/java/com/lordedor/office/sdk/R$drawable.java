/*
 * Defines a fixed table of named int constants, one per drawable name listed, which other classes
 * read instead of writing the numbers themselves. The class has no methods and no changing state;
 * it only declares public static final int fields, each set from a hexadecimal literal. All
 * literals begin with 0x7f02. The low half rises by one per declaration, from 0x0000 at the top to
 * 0x05bd at the bottom, and background_color is the one exception. Declaration order, and so value
 * order, follows character-by-character comparison of the names almost everywhere, which decides
 * where a new name would fit.
 */
package com.lordedor.office.sdk;

 /**
  * The class is final, so nothing can extend it. No constructor is written, so the language
  * supplies a public no-argument one, but an instance would hold no data because all 1471 fields
  * are static. Each field is a constant variable, so a class that reads one has the number built
  * in when that class is compiled. Changing a value here without rebuilding those readers leaves
  * them with the old number. Renaming a field breaks any source that names it and any reflective
  * lookup by field name. The dollar sign is an ordinary identifier character, so code writes the
  * class name exactly as R$drawable.
  */
 public final class R$drawable {
   /**
    * 0x7f020000 is 2130837504 in decimal, and the next field is that plus one, 2130837505. The top
    * byte is 0x7f, so the sign bit is clear and each value is a positive int. Comparing or sorting
    * these ints with plain < and > therefore gives the same order as their hexadecimal digits.
    */
   public static final int action_bar_bg = 0x7f020000;
   /**
    * actionbar takes 0x7f020001 and actionbar_background takes 0x7f020002 because a name sorts
    * ahead of any longer name that begins with it. The actionbar_ names after it keep that order
    * through actionbar_solid_light_holo at 0x7f02000c.
    */
   public static final int actionbar = 0x7f020001;
   public static final int actionbar_background = 0x7f020002;
   public static final int actionbar_common_bg = 0x7f020003;
   public static final int actionbar_dropdown_bg = 0x7f020004;
   public static final int actionbar_dropdown_bg_selected = 0x7f020005;
   public static final int actionbar_editor_bg = 0x7f020006;
   public static final int actionbar_freedraw_bg = 0x7f020007;
   public static final int actionbar_homebutton_shape = 0x7f020008;
   public static final int actionbar_icon_slide_show_normal = 0x7f020009;
   public static final int actionbar_item_bg = 0x7f02000a;
   public static final int actionbar_solid_dark_holo = 0x7f02000b;
   public static final int actionbar_solid_light_holo = 0x7f02000c;
   /**
    * actionbutton comes after the actionbar_ names because the two stems first differ at the
    * eighth character, a against u. actionbutton and its three suffixed names hold 0x7f02000d to
    * 0x7f020010: the base first, then _focused, _normal and _pressed in letter order.
    */
   public static final int actionbutton = 0x7f02000d;
   public static final int actionbutton_focused = 0x7f02000e;
   public static final int actionbutton_normal = 0x7f02000f;
   public static final int actionbutton_pressed = 0x7f020010;
   public static final int actionimagebutton = 0x7f020011;
   /**
    * background_color is the one field outside the one-step run. actionimagebutton above it is
    * 0x7f020011 and bg_actionbar below it is 0x7f020012, so the run skips this line. Its own
    * value, 0x7f0205be (2130838974), is one more than write_preview_speed_scroll, the last field
    * in the class. Adding one to the field declared above works elsewhere, but here it gives
    * bg_actionbar's value. A new field needs a value not yet taken, because two names with the
    * same number cannot both be case labels in one switch.
    */
   public static final int background_color = 0x7f0205be;
   /**
    * From here down, a value equals 0x7f020012 plus the number of lines it sits below this one.
    * For example, bg_border two lines lower is 0x7f020014 and bg_circle four lines lower is
    * 0x7f020016. Later comments often give only the last three hex digits, since the rest is
    * always 0x7f020 in this class.
    */
   public static final int bg_actionbar = 0x7f020012;
   public static final int bg_actionmenu = 0x7f020013;
   public static final int bg_border = 0x7f020014;
   public static final int bg_captionbar = 0x7f020015;
   public static final int bg_circle = 0x7f020016;
   public static final int bg_comment_next = 0x7f020017;
   public static final int bg_comment_prev = 0x7f020018;
   public static final int bg_double_border = 0x7f020019;
   /**
    * Two six-name families use the suffixes all, calc, hwp, pdf, show and write, in that letter
    * order. The _image_ names hold 01a to 01f and the _underline_ names hold 020 to 025. A
    * suffix's value in the second family is therefore its value in the first plus six: _image_pdf
    * is 01d and _underline_pdf is 023.
    */
   public static final int bg_file_filter_selected_image_all = 0x7f02001a;
   public static final int bg_file_filter_selected_image_calc = 0x7f02001b;
   public static final int bg_file_filter_selected_image_hwp = 0x7f02001c;
   public static final int bg_file_filter_selected_image_pdf = 0x7f02001d;
   public static final int bg_file_filter_selected_image_show = 0x7f02001e;
   public static final int bg_file_filter_selected_image_write = 0x7f02001f;
   public static final int bg_file_filter_selected_underline_all = 0x7f020020;
   public static final int bg_file_filter_selected_underline_calc = 0x7f020021;
   public static final int bg_file_filter_selected_underline_hwp = 0x7f020022;
   public static final int bg_file_filter_selected_underline_pdf = 0x7f020023;
   public static final int bg_file_filter_selected_underline_show = 0x7f020024;
   public static final int bg_file_filter_selected_underline_write = 0x7f020025;
   /**
    * bg_filelist_item_selected (026) comes after all twelve bg_file_filter_ names. After the
    * shared bg_file, an underscore (0x5f) sorts before the letter l (0x6c), so every
    * bg_file_filter_ name goes first.
    */
   public static final int bg_filelist_item_selected = 0x7f020026;
   public static final int bg_grid_item = 0x7f020027;
   public static final int bg_home_menu = 0x7f020028;
   public static final int bg_local_actionmenu_allcheck = 0x7f020029;
   public static final int bg_popup_captionbar = 0x7f02002a;
   public static final int bg_rounded = 0x7f02002b;
   public static final int bg_selectable_item = 0x7f02002c;
   public static final int bg_selectable_item_focus_only = 0x7f02002d;
   public static final int bg_sidemenu = 0x7f02002e;
   public static final int bg_sidemenu_selected = 0x7f02002f;
   public static final int bg_template_category_checked = 0x7f020030;
   public static final int bg_template_category_selector = 0x7f020031;
   /**
    * The filefilter suffixes calc, show and write each appear twice. The _checked_ names hold 032
    * to 034 and the _selector_ names hold 035 to 037, so each _selector_ value is its _checked_
    * partner plus three.
    */
   public static final int bg_template_filefilter_checked_calc = 0x7f020032;
   public static final int bg_template_filefilter_checked_show = 0x7f020033;
   public static final int bg_template_filefilter_checked_write = 0x7f020034;
   public static final int bg_template_filefilter_selector_calc = 0x7f020035;
   public static final int bg_template_filefilter_selector_show = 0x7f020036;
   public static final int bg_template_filefilter_selector_write = 0x7f020037;
   public static final int bg_template_item = 0x7f020038;
   public static final int bi_manager = 0x7f020039;
   /**
    * btb_slide_show_toolbar_slideshow sits at 03a because its stem btb sorts before btn. It
    * therefore falls outside the value range 094 to 0a8 of the btn_slide_show_toolbar_ names,
    * though the words after the stem match.
    */
   public static final int btb_slide_show_toolbar_slideshow = 0x7f02003a;
   /**
    * The five btn_all_doc_ names use the suffixes calc, hwp, pdf, show and write, with no all
    * entry, and hold 03b to 03f. Their offsets therefore differ by one from the six-suffix
    * families above, which start with all.
    */
   public static final int btn_all_doc_calc = 0x7f02003b;
   public static final int btn_all_doc_hwp = 0x7f02003c;
   public static final int btn_all_doc_pdf = 0x7f02003d;
   public static final int btn_all_doc_show = 0x7f02003e;
   public static final int btn_all_doc_write = 0x7f02003f;
   public static final int btn_attach = 0x7f020040;
   /**
    * A base name with _normal and _pressed partners keeps that order, because n sorts before p.
    * Here the three take 041 to 043; btn_delete_item and its two partners at 050 to 052 follow the
    * same layout.
    */
   public static final int btn_brown = 0x7f020041;
   public static final int btn_brown_normal = 0x7f020042;
   public static final int btn_brown_pressed = 0x7f020043;
   public static final int btn_calc_enter_down = 0x7f020044;
   public static final int btn_calc_enter_left = 0x7f020045;
   public static final int btn_calc_enter_right = 0x7f020046;
   public static final int btn_check = 0x7f020047;
   public static final int btn_context = 0x7f020048;
   /**
    * Each _arabic name sits right after its base because a name sorts before its own extensions:
    * add_col is 049 and add_col_arabic is 04a. In the same way delete_col is 04d and
    * delete_col_arabic is 04e, with add_row and delete_all between the pairs.
    */
   public static final int btn_data_edit_add_col = 0x7f020049;
   public static final int btn_data_edit_add_col_arabic = 0x7f02004a;
   public static final int btn_data_edit_add_row = 0x7f02004b;
   public static final int btn_data_edit_delete_all = 0x7f02004c;
   public static final int btn_data_edit_delete_col = 0x7f02004d;
   public static final int btn_data_edit_delete_col_arabic = 0x7f02004e;
   public static final int btn_data_edit_delete_row = 0x7f02004f;
   public static final int btn_delete_item = 0x7f020050;
   public static final int btn_delete_item_normal = 0x7f020051;
   public static final int btn_delete_item_pressed = 0x7f020052;
   public static final int btn_favorite = 0x7f020053;
   /**
    * The btn_freedraw_ names fill 24 consecutive values, 054 through 06b. Where an extended name
    * exists it follows its base in letter order. For example btn_freedraw_eraser is 057, then
    * btn_freedraw_eraser_all 058, then btn_freedraw_eraser_selected 059, because _a sorts before
    * _s.
    */
   public static final int btn_freedraw_bottom_menu_left = 0x7f020054;
   public static final int btn_freedraw_bottom_menu_right = 0x7f020055;
   public static final int btn_freedraw_check_write = 0x7f020056;
   public static final int btn_freedraw_eraser = 0x7f020057;
   public static final int btn_freedraw_eraser_all = 0x7f020058;
   public static final int btn_freedraw_eraser_selected = 0x7f020059;
   /**
    * btn_freedraw_gesture_shape_selected lands at 061, after _move_selected (05e) and
    * _pen_selected (060) rather than next to the base at 05a. This is because _s sorts after _f,
    * _h, _m and _p. A given suffix can therefore sit at different distances from its base in
    * different families, so offsets cannot be carried from one family to another.
    */
   public static final int btn_freedraw_gesture_shape = 0x7f02005a;
   public static final int btn_freedraw_gesture_shape_freedrawing = 0x7f02005b;
   public static final int btn_freedraw_gesture_shape_hand = 0x7f02005c;
   public static final int btn_freedraw_gesture_shape_move = 0x7f02005d;
   public static final int btn_freedraw_gesture_shape_move_selected = 0x7f02005e;
   public static final int btn_freedraw_gesture_shape_pen = 0x7f02005f;
   public static final int btn_freedraw_gesture_shape_pen_selected = 0x7f020060;
   public static final int btn_freedraw_gesture_shape_selected = 0x7f020061;
   public static final int btn_freedraw_left = 0x7f020062;
   public static final int btn_freedraw_penstyle = 0x7f020063;
   public static final int btn_freedraw_penstyle_highlighter = 0x7f020064;
   public static final int btn_freedraw_penstyle_highlighter_selected = 0x7f020065;
   public static final int btn_freedraw_penstyle_selected = 0x7f020066;
   public static final int btn_freedraw_penstyle_signpen = 0x7f020067;
   public static final int btn_freedraw_penstyle_signpen_selected = 0x7f020068;
   public static final int btn_freedraw_right = 0x7f020069;
   public static final int btn_freedraw_slide_left = 0x7f02006a;
   public static final int btn_freedraw_slide_right = 0x7f02006b;
   public static final int btn_fullscreen_exit = 0x7f02006c;
   /**
    * The twelve btn_handler_ names run from 06d to 078. Among the resize variants, _tlbr (075)
    * precedes _trbl (076) because the names first differ at l against r. The plain resize base
    * (06f) precedes all seven of its extensions, the last at 076.
    */
   public static final int btn_handler_delete_new = 0x7f02006d;
   public static final int btn_handler_fixed = 0x7f02006e;
   public static final int btn_handler_resize = 0x7f02006f;
   public static final int btn_handler_resize_col = 0x7f020070;
   public static final int btn_handler_resize_lr = 0x7f020071;
   public static final int btn_handler_resize_new = 0x7f020072;
   public static final int btn_handler_resize_row = 0x7f020073;
   public static final int btn_handler_resize_tb = 0x7f020074;
   public static final int btn_handler_resize_tlbr = 0x7f020075;
   public static final int btn_handler_resize_trbl = 0x7f020076;
   public static final int btn_handler_rotation = 0x7f020077;
   public static final int btn_handler_rotation_new = 0x7f020078;
   public static final int btn_item_favorite = 0x7f020079;
   /**
    * btn_keyboard, btn_redo and btn_save each pair with a _normal name one value higher: keyboard
    * 07a/07b, redo 07c/07d, save 07e/07f. btn_undo and its partner sit further down at 0ab and
    * 0ac, because everything from btn_slide_ to btn_tb_ sorts between s and u.
    */
   public static final int btn_keyboard = 0x7f02007a;
   public static final int btn_keyboard_normal = 0x7f02007b;
   public static final int btn_redo = 0x7f02007c;
   public static final int btn_redo_normal = 0x7f02007d;
   public static final int btn_save = 0x7f02007e;
   public static final int btn_save_normal = 0x7f02007f;
   /**
    * The seven btn_slide_note_ names hold 080 through 086. _preview_down (085) comes before
    * _preview_up (086) by plain letter order, not by any pairing rule.
    */
   public static final int btn_slide_note_close = 0x7f020080;
   public static final int btn_slide_note_empty = 0x7f020081;
   public static final int btn_slide_note_gray_scale = 0x7f020082;
   public static final int btn_slide_note_normal = 0x7f020083;
   public static final int btn_slide_note_pressed = 0x7f020084;
   public static final int btn_slide_note_preview_down = 0x7f020085;
   public static final int btn_slide_note_preview_up = 0x7f020086;
   /**
    * The four btn_slide_preview_handler_arrow_ names take 087 to 08a in the order down, left,
    * right, up. The handler background names then take 08b to 08e. Each _land form follows its
    * base: background_normal 08b, background_normal_land 08c, background_pressed 08d,
    * background_pressed_land 08e.
    */
   public static final int btn_slide_preview_handler_arrow_down = 0x7f020087;
   public static final int btn_slide_preview_handler_arrow_left = 0x7f020088;
   public static final int btn_slide_preview_handler_arrow_right = 0x7f020089;
   public static final int btn_slide_preview_handler_arrow_up = 0x7f02008a;
   public static final int btn_slide_preview_handler_background_normal = 0x7f02008b;
   public static final int btn_slide_preview_handler_background_normal_land = 0x7f02008c;
   public static final int btn_slide_preview_handler_background_pressed = 0x7f02008d;
   public static final int btn_slide_preview_handler_background_pressed_land = 0x7f02008e;
   public static final int btn_slide_preview_insert = 0x7f02008f;
   public static final int btn_slide_preview_layout = 0x7f020090;
   /**
    * The three btn_slide_show_share_ names, private, setting and share, hold 091 to 093. They sit
    * just before the toolbar block because share sorts ahead of toolbar.
    */
   public static final int btn_slide_show_share_private = 0x7f020091;
   public static final int btn_slide_show_share_setting = 0x7f020092;
   public static final int btn_slide_show_share_share = 0x7f020093;
   /**
    * The btn_slide_show_toolbar_ names span 21 values, 094 through 0a8. Inside them the presenter
    * base at 0a3 is followed by its _next, _play and _prev extensions at 0a4 to 0a6. The plain
    * toolbar_prev therefore lands at 0a7, not next to toolbar_next at 099.
    */
   public static final int btn_slide_show_toolbar_close = 0x7f020094;
   public static final int btn_slide_show_toolbar_content_close = 0x7f020095;
   public static final int btn_slide_show_toolbar_exit = 0x7f020096;
   public static final int btn_slide_show_toolbar_laser = 0x7f020097;
   public static final int btn_slide_show_toolbar_laser_laser = 0x7f020098;
   public static final int btn_slide_show_toolbar_next = 0x7f020099;
   public static final int btn_slide_show_toolbar_normal = 0x7f02009a;
   public static final int btn_slide_show_toolbar_note = 0x7f02009b;
   public static final int btn_slide_show_toolbar_notepad_eraser = 0x7f02009c;
   public static final int btn_slide_show_toolbar_notepad_eraser_all = 0x7f02009d;
   public static final int btn_slide_show_toolbar_notepad_highlighter = 0x7f02009e;
   public static final int btn_slide_show_toolbar_notepad_pen = 0x7f02009f;
   public static final int btn_slide_show_toolbar_notepad_signpen = 0x7f0200a0;
   public static final int btn_slide_show_toolbar_open = 0x7f0200a1;
   public static final int btn_slide_show_toolbar_pen = 0x7f0200a2;
   public static final int btn_slide_show_toolbar_presenter = 0x7f0200a3;
   public static final int btn_slide_show_toolbar_presenter_next = 0x7f0200a4;
   public static final int btn_slide_show_toolbar_presenter_play = 0x7f0200a5;
   public static final int btn_slide_show_toolbar_presenter_prev = 0x7f0200a6;
   public static final int btn_slide_show_toolbar_prev = 0x7f0200a7;
   public static final int btn_slide_show_toolbar_samsung_laser = 0x7f0200a8;
   /**
    * The two btn_tb_ names at 0a9 and 0aa sit between the btn_slide_ names and btn_undo, since tb
    * sorts after slide and before undo.
    */
   public static final int btn_tb_delete_normal = 0x7f0200a9;
   public static final int btn_tb_soft_enter_normal = 0x7f0200aa;
   public static final int btn_undo = 0x7f0200ab;
   public static final int btn_undo_normal = 0x7f0200ac;
   /**
    * The calc_ names cover 24 values, 0ad through 0c4, starting with calc_bg_ and ending at
    * calc_tb_function_wizard. calc_border (0b0) falls between calc_bg_formula_bar_selected and
    * calc_btn_bg because o sorts between g and t.
    */
   public static final int calc_bg_custom_keyboard_bar_selected = 0x7f0200ad;
   public static final int calc_bg_formula_bar_clear_input_selected = 0x7f0200ae;
   public static final int calc_bg_formula_bar_selected = 0x7f0200af;
   public static final int calc_border = 0x7f0200b0;
   public static final int calc_btn_bg = 0x7f0200b1;
   public static final int calc_btn_clear_active = 0x7f0200b2;
   public static final int calc_btn_clear_inactive = 0x7f0200b3;
   public static final int calc_btn_formula_bar = 0x7f0200b4;
   public static final int calc_btn_formula_bar_clear_input = 0x7f0200b5;
   public static final int calc_btn_remove = 0x7f0200b6;
   public static final int calc_custom_keyboard_bar = 0x7f0200b7;
   public static final int calc_edit_box = 0x7f0200b8;
   public static final int calc_fomular_confirm_icon = 0x7f0200b9;
   public static final int calc_fomular_sign_icon = 0x7f0200ba;
   public static final int calc_fomular_softenter_icon = 0x7f0200bb;
   public static final int calc_menu_all_comments = 0x7f0200bc;
   public static final int calc_menu_freeze_pane = 0x7f0200bd;
   public static final int calc_menu_goto = 0x7f0200be;
   public static final int calc_menu_hide_sheet_tab = 0x7f0200bf;
   public static final int calc_menu_screen_switching_s = 0x7f0200c0;
   public static final int calc_tab_hidden_bg = 0x7f0200c1;
   public static final int calc_tab_loading_icon = 0x7f0200c2;
   public static final int calc_tab_move = 0x7f0200c3;
   public static final int calc_tb_function_wizard = 0x7f0200c4;
   /**
    * The cf_icon_ names form one run of 53 values, 0c5 through 0f9. The ten arrow names are
    * interleaved: the five gray ones (0c8 to 0cc) sit between arrow_down (0c7) and arrow_right
    * (0cd), because gray sorts between down and right.
    */
   public static final int cf_icon_arrow_diag_down = 0x7f0200c5;
   public static final int cf_icon_arrow_diag_up = 0x7f0200c6;
   public static final int cf_icon_arrow_down = 0x7f0200c7;
   public static final int cf_icon_arrow_gray_diag_down = 0x7f0200c8;
   public static final int cf_icon_arrow_gray_diag_up = 0x7f0200c9;
   public static final int cf_icon_arrow_gray_down = 0x7f0200ca;
   public static final int cf_icon_arrow_gray_right = 0x7f0200cb;
   public static final int cf_icon_arrow_gray_up = 0x7f0200cc;
   public static final int cf_icon_arrow_right = 0x7f0200cd;
   public static final int cf_icon_arrow_up = 0x7f0200ce;
   /**
    * Single-digit suffixes keep numeric and letter order the same, so cf_icon_box_n equals 0cf
    * plus n. For example cf_icon_box_3 is 0d2, and the five box names span 0cf to 0d3.
    */
   public static final int cf_icon_box_0 = 0x7f0200cf;
   public static final int cf_icon_box_1 = 0x7f0200d0;
   public static final int cf_icon_box_2 = 0x7f0200d1;
   public static final int cf_icon_box_3 = 0x7f0200d2;
   public static final int cf_icon_box_4 = 0x7f0200d3;
   public static final int cf_icon_flag_green = 0x7f0200d4;
   public static final int cf_icon_flag_red = 0x7f0200d5;
   public static final int cf_icon_flag_yellow = 0x7f0200d6;
   /**
    * Both of these five-name families index from a base: cf_icon_quarter_n is 0d7 plus n, and
    * cf_icon_rating_n is 0dc plus n. For example rating_3 is 0df. Each family holds five values,
    * suffixes 0 to 4.
    */
   public static final int cf_icon_quarter_0 = 0x7f0200d7;
   public static final int cf_icon_quarter_1 = 0x7f0200d8;
   public static final int cf_icon_quarter_2 = 0x7f0200d9;
   public static final int cf_icon_quarter_3 = 0x7f0200da;
   public static final int cf_icon_quarter_4 = 0x7f0200db;
   public static final int cf_icon_rating_0 = 0x7f0200dc;
   public static final int cf_icon_rating_1 = 0x7f0200dd;
   public static final int cf_icon_rating_2 = 0x7f0200de;
   public static final int cf_icon_rating_3 = 0x7f0200df;
   public static final int cf_icon_rating_4 = 0x7f0200e0;
   /**
    * The red_to_black_ names run black, gray, light_red, red at 0e1 to 0e4. light_red precedes red
    * because they first differ at l against r, not because of any shading order.
    */
   public static final int cf_icon_red_to_black_black = 0x7f0200e1;
   public static final int cf_icon_red_to_black_gray = 0x7f0200e2;
   public static final int cf_icon_red_to_black_light_red = 0x7f0200e3;
   public static final int cf_icon_red_to_black_red = 0x7f0200e4;
   public static final int cf_icon_shape_circle_green = 0x7f0200e5;
   public static final int cf_icon_sign_diamond_red = 0x7f0200e6;
   public static final int cf_icon_sign_triangle_yellow = 0x7f0200e7;
   /**
    * The three star names take 0e8 to 0ea in the order empty, full, half, which is letter order.
    */
   public static final int cf_icon_star_empty = 0x7f0200e8;
   public static final int cf_icon_star_full = 0x7f0200e9;
   public static final int cf_icon_star_half = 0x7f0200ea;
   /**
    * Both symbol families use check, cross and exclamation in that order. symbol1_ holds 0eb to
    * 0ed and symbol2_ holds 0ee to 0f0, so each symbol2_ value is its symbol1_ partner plus three.
    */
   public static final int cf_icon_symbol1_check = 0x7f0200eb;
   public static final int cf_icon_symbol1_cross = 0x7f0200ec;
   public static final int cf_icon_symbol1_exclamation = 0x7f0200ed;
   public static final int cf_icon_symbol2_check = 0x7f0200ee;
   public static final int cf_icon_symbol2_cross = 0x7f0200ef;
   public static final int cf_icon_symbol2_exclamation = 0x7f0200f0;
   /**
    * traffic_light_2_ (green, red, yellow at 0f1 to 0f3) comes before traffic_light_circle_
    * (black, red, yellow at 0f4 to 0f6) because the digit 2 sorts before the letter c. The two
    * families share only the red and yellow suffixes, so their offsets do not line up.
    */
   public static final int cf_icon_traffic_light_2_green = 0x7f0200f1;
   public static final int cf_icon_traffic_light_2_red = 0x7f0200f2;
   public static final int cf_icon_traffic_light_2_yellow = 0x7f0200f3;
   public static final int cf_icon_traffic_light_circle_black = 0x7f0200f4;
   public static final int cf_icon_traffic_light_circle_red = 0x7f0200f5;
   public static final int cf_icon_traffic_light_circle_yellow = 0x7f0200f6;
   public static final int cf_icon_triangle_down = 0x7f0200f7;
   public static final int cf_icon_triangle_flat = 0x7f0200f8;
   public static final int cf_icon_triangle_up = 0x7f0200f9;
   /**
    * checkbox_selected (0fa) and checkbox_unselected (0fb) come before circle_pressed (0fc)
    * because h sorts before i. Other checkbox names, such as fs_checkbox_checked at 222 and
    * sp_checkbox_checked at 42b, fall far away under their own prefixes.
    */
   public static final int checkbox_selected = 0x7f0200fa;
   public static final int checkbox_unselected = 0x7f0200fb;
   public static final int circle_pressed = 0x7f0200fc;
   /**
    * The common_ names occupy 28 values, 0fd through 118. Each base is followed at once by its
    * _blue_theme partner, so that partner is the base plus one. For example
    * common_bg_file_filter_selected_image_pdf is 103 and its _blue_theme form is 104.
    */
   public static final int common_bg_file_filter_selected_image_all = 0x7f0200fd;
   public static final int common_bg_file_filter_selected_image_all_blue_theme = 0x7f0200fe;
   public static final int common_bg_file_filter_selected_image_calc = 0x7f0200ff;
   public static final int common_bg_file_filter_selected_image_calc_blue_theme = 0x7f020100;
   public static final int common_bg_file_filter_selected_image_hwp = 0x7f020101;
   public static final int common_bg_file_filter_selected_image_hwp_blue_theme = 0x7f020102;
   public static final int common_bg_file_filter_selected_image_pdf = 0x7f020103;
   public static final int common_bg_file_filter_selected_image_pdf_blue_theme = 0x7f020104;
   public static final int common_bg_file_filter_selected_image_show = 0x7f020105;
   public static final int common_bg_file_filter_selected_image_show_blue_theme = 0x7f020106;
   public static final int common_bg_file_filter_selected_image_write = 0x7f020107;
   public static final int common_bg_file_filter_selected_image_write_blue_theme = 0x7f020108;
   /**
    * This pair, at 109 and 10a, sits between the image family ending at 108 and the
    * rounded_pressed family starting at 10b, since bg_s sorts after bg_f and before file.
    */
   public static final int common_bg_selectable_item = 0x7f020109;
   public static final int common_bg_selectable_item_blue_theme = 0x7f02010a;
   /**
    * The six rounded_pressed pairs take 10b to 116, two values per suffix in the order all, calc,
    * hwp, pdf, show, write. The suffix at position k, counting all as 0, starts at 10b plus 2k.
    * For example show, at k = 4, is 113.
    */
   public static final int common_file_filter_rounded_pressed_all = 0x7f02010b;
   public static final int common_file_filter_rounded_pressed_all_blue_theme = 0x7f02010c;
   public static final int common_file_filter_rounded_pressed_calc = 0x7f02010d;
   public static final int common_file_filter_rounded_pressed_calc_blue_theme = 0x7f02010e;
   public static final int common_file_filter_rounded_pressed_hwp = 0x7f02010f;
   public static final int common_file_filter_rounded_pressed_hwp_blue_theme = 0x7f020110;
   public static final int common_file_filter_rounded_pressed_pdf = 0x7f020111;
   public static final int common_file_filter_rounded_pressed_pdf_blue_theme = 0x7f020112;
   public static final int common_file_filter_rounded_pressed_show = 0x7f020113;
   public static final int common_file_filter_rounded_pressed_show_blue_theme = 0x7f020114;
   public static final int common_file_filter_rounded_pressed_write = 0x7f020115;
   public static final int common_file_filter_rounded_pressed_write_blue_theme = 0x7f020116;
   /**
    * common_homeasup_indicator (117) and its _blue_theme partner (118) close the common_ block.
    * ic_common_homeasup at 253 and homeasup_common_indicator at 238 share similar words but sit
    * elsewhere, because the first characters decide the slot.
    */
   public static final int common_homeasup_indicator = 0x7f020117;
   public static final int common_homeasup_indicator_blue_theme = 0x7f020118;
   /**
    * The contextmenu_ names form one block of 76 values, 119 through 164. They divide by second
    * word: plain names, contextmenu_calc_, contextmenu_show_ and contextmenu_write_. Letter order
    * puts other plain names such as chart_edit_data and copy between calc_ and show_.
    */
   public static final int contextmenu_add_column_on_left = 0x7f020119;
   public static final int contextmenu_add_column_on_right = 0x7f02011a;
   public static final int contextmenu_add_row_above = 0x7f02011b;
   public static final int contextmenu_add_row_below = 0x7f02011c;
   public static final int contextmenu_add_text = 0x7f02011d;
   /**
    * The 20 contextmenu_calc_ names hold 11e through 131. contextmenu_calc_sheet_hide (12d) and
    * _sheet_unhide (12e) are adjacent, while hide_column (128) and unhide_column (130) are eight
    * apart, because un sorts after every other word in this family.
    */
   public static final int contextmenu_calc_apply = 0x7f02011e;
   public static final int contextmenu_calc_autofill = 0x7f02011f;
   public static final int contextmenu_calc_autofit_columns = 0x7f020120;
   public static final int contextmenu_calc_autofit_rows = 0x7f020121;
   public static final int contextmenu_calc_cancel = 0x7f020122;
   public static final int contextmenu_calc_clear = 0x7f020123;
   public static final int contextmenu_calc_column_width = 0x7f020124;
   public static final int contextmenu_calc_comment = 0x7f020125;
   public static final int contextmenu_calc_edit_data = 0x7f020126;
   public static final int contextmenu_calc_group = 0x7f020127;
   public static final int contextmenu_calc_hide_column = 0x7f020128;
   public static final int contextmenu_calc_hide_row = 0x7f020129;
   public static final int contextmenu_calc_manage_comment = 0x7f02012a;
   public static final int contextmenu_calc_resize = 0x7f02012b;
   public static final int contextmenu_calc_row_height = 0x7f02012c;
   public static final int contextmenu_calc_sheet_hide = 0x7f02012d;
   public static final int contextmenu_calc_sheet_unhide = 0x7f02012e;
   public static final int contextmenu_calc_ungroup = 0x7f02012f;
   public static final int contextmenu_calc_unhide_column = 0x7f020130;
   public static final int contextmenu_calc_unhide_row = 0x7f020131;
   public static final int contextmenu_chart_edit_data = 0x7f020132;
   public static final int contextmenu_copy = 0x7f020133;
   public static final int contextmenu_crop = 0x7f020134;
   public static final int contextmenu_cut = 0x7f020135;
   public static final int contextmenu_delete_column = 0x7f020136;
   public static final int contextmenu_delete_hyperlink = 0x7f020137;
   public static final int contextmenu_delete_row = 0x7f020138;
   public static final int contextmenu_delete_text = 0x7f020139;
   public static final int contextmenu_duplicate = 0x7f02013a;
   public static final int contextmenu_endnote = 0x7f02013b;
   public static final int contextmenu_footnote = 0x7f02013c;
   public static final int contextmenu_hyperlink = 0x7f02013d;
   public static final int contextmenu_insert = 0x7f02013e;
   public static final int contextmenu_merge = 0x7f02013f;
   public static final int contextmenu_move = 0x7f020140;
   public static final int contextmenu_move_separator = 0x7f020141;
   public static final int contextmenu_object_delete = 0x7f020142;
   public static final int contextmenu_paste = 0x7f020143;
   public static final int contextmenu_select_cell = 0x7f020144;
   public static final int contextmenu_select_table = 0x7f020145;
   public static final int contextmenu_share = 0x7f020146;
   /**
    * The 18 contextmenu_show_ names hold 147 through 158. show_multi_selection (14e) and
    * show_unmulti_selection (158) sit ten apart, at opposite ends of the family.
    */
   public static final int contextmenu_show_animation = 0x7f020147;
   public static final int contextmenu_show_background_color = 0x7f020148;
   public static final int contextmenu_show_delete = 0x7f020149;
   public static final int contextmenu_show_delete_all = 0x7f02014a;
   public static final int contextmenu_show_edit_rows_columns = 0x7f02014b;
   public static final int contextmenu_show_exit = 0x7f02014c;
   public static final int contextmenu_show_group = 0x7f02014d;
   public static final int contextmenu_show_multi_selection = 0x7f02014e;
   public static final int contextmenu_show_new_comment = 0x7f02014f;
   public static final int contextmenu_show_resize = 0x7f020150;
   public static final int contextmenu_show_select = 0x7f020151;
   public static final int contextmenu_show_select_all = 0x7f020152;
   public static final int contextmenu_show_select_all_cell = 0x7f020153;
   public static final int contextmenu_show_select_column = 0x7f020154;
   public static final int contextmenu_show_select_row = 0x7f020155;
   public static final int contextmenu_show_trasition = 0x7f020156;
   public static final int contextmenu_show_ungroup = 0x7f020157;
   public static final int contextmenu_show_unmulti_selection = 0x7f020158;
   /**
    * split_cells (159), switch_row_column (15a) and text_delete (15b) fall between the show_ and
    * write_ families only through letter order. contextmenu_text_delete (15b) and
    * contextmenu_delete_text (139) use the same two words in swapped order and are 34 values
    * apart.
    */
   public static final int contextmenu_split_cells = 0x7f020159;
   public static final int contextmenu_switch_row_column = 0x7f02015a;
   public static final int contextmenu_text_delete = 0x7f02015b;
   /**
    * The nine contextmenu_write_ names hold 15c through 164, closing the contextmenu_ block.
    * custom_scroll_style follows at 165 because u sorts after o.
    */
   public static final int contextmenu_write_dictionary = 0x7f02015c;
   public static final int contextmenu_write_edit_rows_columns = 0x7f02015d;
   public static final int contextmenu_write_format_copy = 0x7f02015e;
   public static final int contextmenu_write_format_paste = 0x7f02015f;
   public static final int contextmenu_write_memo = 0x7f020160;
   public static final int contextmenu_write_resize = 0x7f020161;
   public static final int contextmenu_write_select = 0x7f020162;
   public static final int contextmenu_write_select_all = 0x7f020163;
   public static final int contextmenu_write_text_to_speech = 0x7f020164;
   public static final int custom_scroll_style = 0x7f020165;
   public static final int default_thumbnail = 0x7f020166;
   public static final int dialog_numberpicker_bg = 0x7f020167;
   /**
    * down (168) and up (59a) are paired by name but 1074 values apart, because the value follows
    * the first letter.
    */
   public static final int down = 0x7f020168;
   /**
    * drag_individual, drag_text and drag_text_individual take 169 to 16b. drag_text sorts before
    * drag_text_individual as a prefix of it.
    */
   public static final int drag_individual = 0x7f020169;
   public static final int drag_text = 0x7f02016a;
   public static final int drag_text_individual = 0x7f02016b;
   /**
    * The 23 drawing_ic_image_style_ suffixes are zero-padded to two digits, so letter order
    * matches numeric order and drawing_ic_image_style_nn equals 16b plus nn. For example style_10
    * is 175 and style_23 is 182.
    */
   public static final int drawing_ic_image_style_01 = 0x7f02016c;
   public static final int drawing_ic_image_style_02 = 0x7f02016d;
   public static final int drawing_ic_image_style_03 = 0x7f02016e;
   public static final int drawing_ic_image_style_04 = 0x7f02016f;
   public static final int drawing_ic_image_style_05 = 0x7f020170;
   public static final int drawing_ic_image_style_06 = 0x7f020171;
   public static final int drawing_ic_image_style_07 = 0x7f020172;
   public static final int drawing_ic_image_style_08 = 0x7f020173;
   public static final int drawing_ic_image_style_09 = 0x7f020174;
   public static final int drawing_ic_image_style_10 = 0x7f020175;
   public static final int drawing_ic_image_style_11 = 0x7f020176;
   public static final int drawing_ic_image_style_12 = 0x7f020177;
   public static final int drawing_ic_image_style_13 = 0x7f020178;
   public static final int drawing_ic_image_style_14 = 0x7f020179;
   public static final int drawing_ic_image_style_15 = 0x7f02017a;
   public static final int drawing_ic_image_style_16 = 0x7f02017b;
   public static final int drawing_ic_image_style_17 = 0x7f02017c;
   public static final int drawing_ic_image_style_18 = 0x7f02017d;
   public static final int drawing_ic_image_style_19 = 0x7f02017e;
   public static final int drawing_ic_image_style_20 = 0x7f02017f;
   public static final int drawing_ic_image_style_21 = 0x7f020180;
   public static final int drawing_ic_image_style_22 = 0x7f020181;
   public static final int drawing_ic_image_style_23 = 0x7f020182;
   /**
    * The page suffixes are not zero-padded, so letter order differs from numeric order.
    * drawing_ic_page1_1 is 183, then _10 to _16 take 184 to 18a, and only then _2 comes at 18b.
    * Adding n to a base therefore does not give page1_n. For example page1_2 is 18b, not 184,
    * which belongs to page1_10.
    */
   public static final int drawing_ic_page1_1 = 0x7f020183;
   public static final int drawing_ic_page1_10 = 0x7f020184;
   public static final int drawing_ic_page1_11 = 0x7f020185;
   public static final int drawing_ic_page1_12 = 0x7f020186;
   public static final int drawing_ic_page1_13 = 0x7f020187;
   public static final int drawing_ic_page1_14 = 0x7f020188;
   public static final int drawing_ic_page1_15 = 0x7f020189;
   public static final int drawing_ic_page1_16 = 0x7f02018a;
   public static final int drawing_ic_page1_2 = 0x7f02018b;
   public static final int drawing_ic_page1_3 = 0x7f02018c;
   public static final int drawing_ic_page1_4 = 0x7f02018d;
   public static final int drawing_ic_page1_5 = 0x7f02018e;
   public static final int drawing_ic_page1_6 = 0x7f02018f;
   /**
    * drawing_ic_page1_6_write is the one extra name in the page1 group. It sits right after
    * drawing_ic_page1_6 (18f), which moves page1_7 to page1_9 one slot further than in the later
    * groups. The page1 group therefore spans 17 values, 183 through 193, while each later group
    * spans 16.
    */
   public static final int drawing_ic_page1_6_write = 0x7f020190;
   public static final int drawing_ic_page1_7 = 0x7f020191;
   public static final int drawing_ic_page1_8 = 0x7f020192;
   public static final int drawing_ic_page1_9 = 0x7f020193;
   /**
    * For groups page2 to page6, drawing_ic_pageK_1 starts at 194 plus 16 times (K minus 2), so
    * page6_1 is 1d4. Inside a group, _1 is the start, _10 to _16 are the start plus 1 to 7, and _2
    * to _9 are the start plus 8 to 15. For example page3_2 is 1a4 + 8 = 1ac, and page4_9 is 1b4 +
    * 15 = 1c3.
    */
   public static final int drawing_ic_page2_1 = 0x7f020194;
   public static final int drawing_ic_page2_10 = 0x7f020195;
   public static final int drawing_ic_page2_11 = 0x7f020196;
   public static final int drawing_ic_page2_12 = 0x7f020197;
   public static final int drawing_ic_page2_13 = 0x7f020198;
   public static final int drawing_ic_page2_14 = 0x7f020199;
   public static final int drawing_ic_page2_15 = 0x7f02019a;
   public static final int drawing_ic_page2_16 = 0x7f02019b;
   public static final int drawing_ic_page2_2 = 0x7f02019c;
   public static final int drawing_ic_page2_3 = 0x7f02019d;
   public static final int drawing_ic_page2_4 = 0x7f02019e;
   public static final int drawing_ic_page2_5 = 0x7f02019f;
   public static final int drawing_ic_page2_6 = 0x7f0201a0;
   public static final int drawing_ic_page2_7 = 0x7f0201a1;
   public static final int drawing_ic_page2_8 = 0x7f0201a2;
   public static final int drawing_ic_page2_9 = 0x7f0201a3;
   public static final int drawing_ic_page3_1 = 0x7f0201a4;
   public static final int drawing_ic_page3_10 = 0x7f0201a5;
   public static final int drawing_ic_page3_11 = 0x7f0201a6;
   public static final int drawing_ic_page3_12 = 0x7f0201a7;
   public static final int drawing_ic_page3_13 = 0x7f0201a8;
   public static final int drawing_ic_page3_14 = 0x7f0201a9;
   public static final int drawing_ic_page3_15 = 0x7f0201aa;
   public static final int drawing_ic_page3_16 = 0x7f0201ab;
   public static final int drawing_ic_page3_2 = 0x7f0201ac;
   public static final int drawing_ic_page3_3 = 0x7f0201ad;
   public static final int drawing_ic_page3_4 = 0x7f0201ae;
   public static final int drawing_ic_page3_5 = 0x7f0201af;
   public static final int drawing_ic_page3_6 = 0x7f0201b0;
   public static final int drawing_ic_page3_7 = 0x7f0201b1;
   public static final int drawing_ic_page3_8 = 0x7f0201b2;
   public static final int drawing_ic_page3_9 = 0x7f0201b3;
   public static final int drawing_ic_page4_1 = 0x7f0201b4;
   public static final int drawing_ic_page4_10 = 0x7f0201b5;
   public static final int drawing_ic_page4_11 = 0x7f0201b6;
   public static final int drawing_ic_page4_12 = 0x7f0201b7;
   public static final int drawing_ic_page4_13 = 0x7f0201b8;
   public static final int drawing_ic_page4_14 = 0x7f0201b9;
   public static final int drawing_ic_page4_15 = 0x7f0201ba;
   public static final int drawing_ic_page4_16 = 0x7f0201bb;
   public static final int drawing_ic_page4_2 = 0x7f0201bc;
   public static final int drawing_ic_page4_3 = 0x7f0201bd;
   public static final int drawing_ic_page4_4 = 0x7f0201be;
   public static final int drawing_ic_page4_5 = 0x7f0201bf;
   public static final int drawing_ic_page4_6 = 0x7f0201c0;
   public static final int drawing_ic_page4_7 = 0x7f0201c1;
   public static final int drawing_ic_page4_8 = 0x7f0201c2;
   public static final int drawing_ic_page4_9 = 0x7f0201c3;
   public static final int drawing_ic_page5_1 = 0x7f0201c4;
   public static final int drawing_ic_page5_10 = 0x7f0201c5;
   public static final int drawing_ic_page5_11 = 0x7f0201c6;
   public static final int drawing_ic_page5_12 = 0x7f0201c7;
   public static final int drawing_ic_page5_13 = 0x7f0201c8;
   public static final int drawing_ic_page5_14 = 0x7f0201c9;
   public static final int drawing_ic_page5_15 = 0x7f0201ca;
   public static final int drawing_ic_page5_16 = 0x7f0201cb;
   public static final int drawing_ic_page5_2 = 0x7f0201cc;
   public static final int drawing_ic_page5_3 = 0x7f0201cd;
   public static final int drawing_ic_page5_4 = 0x7f0201ce;
   public static final int drawing_ic_page5_5 = 0x7f0201cf;
   public static final int drawing_ic_page5_6 = 0x7f0201d0;
   public static final int drawing_ic_page5_7 = 0x7f0201d1;
   public static final int drawing_ic_page5_8 = 0x7f0201d2;
   public static final int drawing_ic_page5_9 = 0x7f0201d3;
   public static final int drawing_ic_page6_1 = 0x7f0201d4;
   public static final int drawing_ic_page6_10 = 0x7f0201d5;
   public static final int drawing_ic_page6_11 = 0x7f0201d6;
   public static final int drawing_ic_page6_12 = 0x7f0201d7;
   public static final int drawing_ic_page6_13 = 0x7f0201d8;
   public static final int drawing_ic_page6_14 = 0x7f0201d9;
   public static final int drawing_ic_page6_15 = 0x7f0201da;
   public static final int drawing_ic_page6_16 = 0x7f0201db;
   public static final int drawing_ic_page6_2 = 0x7f0201dc;
   public static final int drawing_ic_page6_3 = 0x7f0201dd;
   public static final int drawing_ic_page6_4 = 0x7f0201de;
   public static final int drawing_ic_page6_5 = 0x7f0201df;
   public static final int drawing_ic_page6_6 = 0x7f0201e0;
   public static final int drawing_ic_page6_7 = 0x7f0201e1;
   public static final int drawing_ic_page6_8 = 0x7f0201e2;
   public static final int drawing_ic_page6_9 = 0x7f0201e3;
   public static final int dropbox_balloon = 0x7f0201e4;
   public static final int dropbox_balloon_arrow = 0x7f0201e5;
   public static final int dropbox_balloon_roundrect = 0x7f0201e6;
   /**
    * effect_font_downloaded (1e7) and ic_menu_fm_font_downloaded (273) both end in font_downloaded
    * but have unrelated values, since their stems differ from the first letter.
    */
   public static final int effect_font_downloaded = 0x7f0201e7;
   /**
    * empty (1e8) sorts before empty_image (1e9) as a prefix of it.
    */
   public static final int empty = 0x7f0201e8;
   public static final int empty_image = 0x7f0201e9;
   public static final int favorite_selected = 0x7f0201ea;
   public static final int favorite_unselected = 0x7f0201eb;
   /**
    * The file_filter_ names show letter order splitting a suffix set. all, calc, hwp and pdf take
    * 1ec to 1ef, the six rounded_pressed_ names take 1f0 to 1f5, and only then come show (1f6) and
    * write (1f7). This is because r sorts between p and s.
    */
   public static final int file_filter_all = 0x7f0201ec;
   public static final int file_filter_calc = 0x7f0201ed;
   public static final int file_filter_hwp = 0x7f0201ee;
   public static final int file_filter_pdf = 0x7f0201ef;
   public static final int file_filter_rounded_pressed_all = 0x7f0201f0;
   public static final int file_filter_rounded_pressed_calc = 0x7f0201f1;
   public static final int file_filter_rounded_pressed_hwp = 0x7f0201f2;
   public static final int file_filter_rounded_pressed_pdf = 0x7f0201f3;
   public static final int file_filter_rounded_pressed_show = 0x7f0201f4;
   public static final int file_filter_rounded_pressed_write = 0x7f0201f5;
   public static final int file_filter_show = 0x7f0201f6;
   public static final int file_filter_write = 0x7f0201f7;
   /**
    * The 24 file_menu_ names hold 1f8 through 20f. allcheck (1f8) precedes check (1f9) because a
    * sorts before c, and copy (1fb) precedes copy_to_clipboard (1fc) as its prefix.
    */
   public static final int file_menu_allcheck = 0x7f0201f8;
   public static final int file_menu_check = 0x7f0201f9;
   public static final int file_menu_choose_online = 0x7f0201fa;
   public static final int file_menu_copy = 0x7f0201fb;
   public static final int file_menu_copy_to_clipboard = 0x7f0201fc;
   public static final int file_menu_delete = 0x7f0201fd;
   public static final int file_menu_delete_all = 0x7f0201fe;
   public static final int file_menu_download = 0x7f0201ff;
   public static final int file_menu_exit = 0x7f020200;
   public static final int file_menu_link_share = 0x7f020201;
   public static final int file_menu_more = 0x7f020202;
   public static final int file_menu_move = 0x7f020203;
   public static final int file_menu_new = 0x7f020204;
   public static final int file_menu_newfolder = 0x7f020205;
   public static final int file_menu_refresh = 0x7f020206;
   public static final int file_menu_remove = 0x7f020207;
   public static final int file_menu_rename = 0x7f020208;
   public static final int file_menu_send = 0x7f020209;
   public static final int file_menu_share = 0x7f02020a;
   public static final int file_menu_sort = 0x7f02020b;
   public static final int file_menu_upload = 0x7f02020c;
   /**
    * The three viewmode names, grid, list and thumbnail, hold 20d, 20e and 20f, the last three
    * file_menu_ values.
    */
   public static final int file_menu_viewmode_grid = 0x7f02020d;
   public static final int file_menu_viewmode_list = 0x7f02020e;
   public static final int file_menu_viewmode_thumbnail = 0x7f02020f;
   public static final int finderview_common_toolbar_bg = 0x7f020210;
   /**
    * format_toolbar_ has three trios of a base, _normal and _selected. btn holds 211 to 213,
    * spin_left 214 to 216 and spin_right 217 to 219, so each trio starts three after the one
    * before.
    */
   public static final int format_toolbar_btn = 0x7f020211;
   public static final int format_toolbar_btn_normal = 0x7f020212;
   public static final int format_toolbar_btn_selected = 0x7f020213;
   public static final int format_toolbar_spin_left = 0x7f020214;
   public static final int format_toolbar_spin_left_normal = 0x7f020215;
   public static final int format_toolbar_spin_left_selected = 0x7f020216;
   public static final int format_toolbar_spin_right = 0x7f020217;
   public static final int format_toolbar_spin_right_normal = 0x7f020218;
   public static final int format_toolbar_spin_right_selected = 0x7f020219;
   /**
    * The fs_ names form a block of 28 values, 21a through 235. The six fs_btn_freedraw_ names at
    * 21c to 221 run bottom_menu_redo, bottom_menu_undo, redo, slide_next, slide_preview, undo. The
    * redo and undo forms are therefore not adjacent.
    */
   public static final int fs_actionbar_bg = 0x7f02021a;
   public static final int fs_btn_bg = 0x7f02021b;
   public static final int fs_btn_freedraw_bottom_menu_redo = 0x7f02021c;
   public static final int fs_btn_freedraw_bottom_menu_undo = 0x7f02021d;
   public static final int fs_btn_freedraw_redo = 0x7f02021e;
   public static final int fs_btn_freedraw_slide_next = 0x7f02021f;
   public static final int fs_btn_freedraw_slide_preview = 0x7f020220;
   public static final int fs_btn_freedraw_undo = 0x7f020221;
   public static final int fs_checkbox_checked = 0x7f020222;
   public static final int fs_checkbox_unchecked = 0x7f020223;
   public static final int fs_document_bg = 0x7f020224;
   public static final int fs_document_common_bg = 0x7f020225;
   /**
    * The four fs_finderview_btn_ names, next, option, prev and replace, hold 226 to 229.
    * fs_next_btn_bg at 22f and fs_prev_btn_bg at 233 are separate names outside this run.
    */
   public static final int fs_finderview_btn_next = 0x7f020226;
   public static final int fs_finderview_btn_option = 0x7f020227;
   public static final int fs_finderview_btn_prev = 0x7f020228;
   public static final int fs_finderview_btn_replace = 0x7f020229;
   public static final int fs_focused_rectangle_bg = 0x7f02022a;
   public static final int fs_icon_find = 0x7f02022b;
   public static final int fs_icon_replace = 0x7f02022c;
   public static final int fs_insert_box_bg = 0x7f02022d;
   public static final int fs_insertbar_delete = 0x7f02022e;
   public static final int fs_next_btn_bg = 0x7f02022f;
   public static final int fs_option_checkbox_bg = 0x7f020230;
   public static final int fs_option_popup_bg = 0x7f020231;
   public static final int fs_option_popup_layout_bg = 0x7f020232;
   public static final int fs_prev_btn_bg = 0x7f020233;
   public static final int fs_search_btn_bg = 0x7f020234;
   public static final int fs_search_insert_box = 0x7f020235;
   /**
    * function_wizard_group_empty_state (236) and _expanded_state (237) are adjacent because empty
    * and expanded share ex- only after the first letter, and m sorts before x.
    */
   public static final int function_wizard_group_empty_state = 0x7f020236;
   public static final int function_wizard_group_expanded_state = 0x7f020237;
   /**
    * homeasup_common_indicator (238) and common_homeasup_indicator (117) hold the same words in a
    * different order, which puts them 289 values apart. The two hex values subtract as 0x238 −
    * 0x117 = 568 − 279 = 289.
    */
   public static final int homeasup_common_indicator = 0x7f020238;
   public static final int homeasup_indicator = 0x7f020239;
   public static final int hs_palette = 0x7f02023a;
   public static final int hyperlink_link = 0x7f02023b;
   public static final int hyperlink_text = 0x7f02023c;
   /**
    * The ic_ names form a block of 80 values, 23d through 28c, and come before icon_ at 28d. After
    * the shared ic, an underscore sorts before the letter o.
    */
   public static final int ic_accept = 0x7f02023d;
   public static final int ic_action_down = 0x7f02023e;
   public static final int ic_action_search = 0x7f02023f;
   public static final int ic_action_up = 0x7f020240;
   /**
    * The eight ic_actionbar_ names hold 241 through 248. find is followed by find_disable and
    * find_selected at 243 to 245, and send by send_selected at 246 and 247.
    */
   public static final int ic_actionbar_annotation = 0x7f020241;
   public static final int ic_actionbar_app = 0x7f020242;
   public static final int ic_actionbar_find = 0x7f020243;
   public static final int ic_actionbar_find_disable = 0x7f020244;
   public static final int ic_actionbar_find_selected = 0x7f020245;
   public static final int ic_actionbar_send = 0x7f020246;
   public static final int ic_actionbar_send_selected = 0x7f020247;
   public static final int ic_actionbar_texttospeech = 0x7f020248;
   public static final int ic_actionmode_close_dark = 0x7f020249;
   public static final int ic_actionmode_close_light = 0x7f02024a;
   public static final int ic_add_account = 0x7f02024b;
   public static final int ic_app_manager = 0x7f02024c;
   /**
    * ic_btn_keyboard and its _disable, _normal and _selected forms take 24d to 250. btn_keyboard
    * (07a) and write_btn_write_keyboard (5aa) are separate names with unrelated values.
    */
   public static final int ic_btn_keyboard = 0x7f02024d;
   public static final int ic_btn_keyboard_disable = 0x7f02024e;
   public static final int ic_btn_keyboard_normal = 0x7f02024f;
   public static final int ic_btn_keyboard_selected = 0x7f020250;
   public static final int ic_cab_done_holo_light = 0x7f020251;
   public static final int ic_cancel = 0x7f020252;
   public static final int ic_common_homeasup = 0x7f020253;
   public static final int ic_delete_memo = 0x7f020254;
   /**
    * The four ic_device_ names hold 255 to 258. Each _grid form directly follows its base: phone
    * 255, phone_grid 256, tablet 257, tablet_grid 258.
    */
   public static final int ic_device_phone = 0x7f020255;
   public static final int ic_device_phone_grid = 0x7f020256;
   public static final int ic_device_tablet = 0x7f020257;
   public static final int ic_device_tablet_grid = 0x7f020258;
   public static final int ic_dropbox = 0x7f020259;
   public static final int ic_edit_done = 0x7f02025a;
   /**
    * The six ic_file_ names run doc, etc, hwp, pdf, ppt, xls at 25b to 260. ic_folder (261) and
    * ic_folder_up (262) follow because o sorts after i.
    */
   public static final int ic_file_doc = 0x7f02025b;
   public static final int ic_file_etc = 0x7f02025c;
   public static final int ic_file_hwp = 0x7f02025d;
   public static final int ic_file_pdf = 0x7f02025e;
   public static final int ic_file_ppt = 0x7f02025f;
   public static final int ic_file_xls = 0x7f020260;
   public static final int ic_folder = 0x7f020261;
   public static final int ic_folder_up = 0x7f020262;
   public static final int ic_homeasup = 0x7f020263;
   public static final int ic_homeasup_blue_theme = 0x7f020264;
   public static final int ic_item_favorite_unselected = 0x7f020265;
   public static final int ic_item_overflow = 0x7f020266;
   public static final int ic_item_share = 0x7f020267;
   public static final int ic_item_upload = 0x7f020268;
   public static final int ic_launcher = 0x7f020269;
   /**
    * The ic_menu_ names hold 27 values, 26a through 284. The five ic_menu_fm_ names sit at 271 to
    * 275, inside the run: after the shared ic_menu_f, ic_menu_file (26e) and ic_menu_file_setup
    * (26f) sort ahead of them because i comes before m.
    */
   public static final int ic_menu_about = 0x7f02026a;
   public static final int ic_menu_copy = 0x7f02026b;
   public static final int ic_menu_cut = 0x7f02026c;
   public static final int ic_menu_edit = 0x7f02026d;
   public static final int ic_menu_file = 0x7f02026e;
   public static final int ic_menu_file_setup = 0x7f02026f;
   public static final int ic_menu_find_replace = 0x7f020270;
   public static final int ic_menu_fm_find = 0x7f020271;
   public static final int ic_menu_fm_font = 0x7f020272;
   public static final int ic_menu_fm_font_downloaded = 0x7f020273;
   public static final int ic_menu_fm_more = 0x7f020274;
   public static final int ic_menu_fm_new = 0x7f020275;
   public static final int ic_menu_full_screen = 0x7f020276;
   public static final int ic_menu_go_to_text_mode = 0x7f020277;
   public static final int ic_menu_move = 0x7f020278;
   public static final int ic_menu_normal_screen = 0x7f020279;
   public static final int ic_menu_preferences = 0x7f02027a;
   public static final int ic_menu_print = 0x7f02027b;
   public static final int ic_menu_print_preview = 0x7f02027c;
   public static final int ic_menu_properties = 0x7f02027d;
   public static final int ic_menu_replace = 0x7f02027e;
   public static final int ic_menu_save_as = 0x7f02027f;
   public static final int ic_menu_save_as_pdf = 0x7f020280;
   public static final int ic_menu_send = 0x7f020281;
   public static final int ic_menu_texttospeech = 0x7f020282;
   public static final int ic_menu_view = 0x7f020283;
   public static final int ic_menu_zoom = 0x7f020284;
   public static final int ic_more = 0x7f020285;
   public static final int ic_more_10dp = 0x7f020286;
   public static final int ic_options = 0x7f020287;
   public static final int ic_options_selected = 0x7f020288;
   public static final int ic_person = 0x7f020289;
   public static final int ic_sdcard = 0x7f02028a;
   public static final int ic_sdcard_grid = 0x7f02028b;
   public static final int ic_slide_hide_boder = 0x7f02028c;
   /**
    * The ten icon_ names hold 28d through 296. Inside that run, the icon_show_ names precede the
    * icon_slide_ names because h sorts before l.
    */
   public static final int icon_show_indicator_animation = 0x7f02028d;
   public static final int icon_show_indicator_hide = 0x7f02028e;
   public static final int icon_show_indicator_memo = 0x7f02028f;
   public static final int icon_show_menu_page_scrolling = 0x7f020290;
   public static final int icon_show_menu_screen_share = 0x7f020291;
   public static final int icon_slide_indicator_comment = 0x7f020292;
   public static final int icon_slide_preview_guideline_horizontal = 0x7f020293;
   public static final int icon_slide_preview_guideline_vertical = 0x7f020294;
   public static final int icon_slide_show_hyperlink = 0x7f020295;
   public static final int icon_slide_show_play_movie = 0x7f020296;
   /**
    * indicator1 (297) and indicator2 (298) come before indicator_circle (299) because the digits 1
    * and 2 (0x31, 0x32) sort before the underscore (0x5f). indicator_circle_normal and _selected
    * follow at 29a and 29b.
    */
   public static final int indicator1 = 0x7f020297;
   public static final int indicator2 = 0x7f020298;
   public static final int indicator_circle = 0x7f020299;
   public static final int indicator_circle_normal = 0x7f02029a;
   public static final int indicator_circle_selected = 0x7f02029b;
   public static final int memo_border = 0x7f02029c;
   /**
    * memo_dialog_next and memo_dialog_previous each have _disable and _pressed forms. next holds
    * 29d to 29f and previous 2a0 to 2a2, so each previous value is its next partner plus three.
    */
   public static final int memo_dialog_next = 0x7f02029d;
   public static final int memo_dialog_next_disable = 0x7f02029e;
   public static final int memo_dialog_next_pressed = 0x7f02029f;
   public static final int memo_dialog_previous = 0x7f0202a0;
   public static final int memo_dialog_previous_disable = 0x7f0202a1;
   public static final int memo_dialog_previous_pressed = 0x7f0202a2;
   /**
    * The menu_ names cover 19 values, 2a3 through 2b5. menu_btn_online and menu_btn_update are
    * trios of a base, _normal and _pressed, at 2a3 to 2a5 and 2a6 to 2a8.
    */
   public static final int menu_btn_online = 0x7f0202a3;
   public static final int menu_btn_online_normal = 0x7f0202a4;
   public static final int menu_btn_online_pressed = 0x7f0202a5;
   public static final int menu_btn_update = 0x7f0202a6;
   public static final int menu_btn_update_normal = 0x7f0202a7;
   public static final int menu_btn_update_pressed = 0x7f0202a8;
   /**
    * Each _36dp name follows its base. alldoc is 2a9 with its _36dp form at 2aa; favorite is 2ab
    * with 2ac; storage is 2b0 with 2b1. menu_ic_recentdoc_36dp (2af) instead follows
    * menu_ic_recent (2ae) as a longer name, not as a _36dp form of it.
    */
   public static final int menu_ic_alldoc = 0x7f0202a9;
   public static final int menu_ic_alldoc_36dp = 0x7f0202aa;
   public static final int menu_ic_favorite = 0x7f0202ab;
   public static final int menu_ic_favorite_36dp = 0x7f0202ac;
   public static final int menu_ic_online = 0x7f0202ad;
   public static final int menu_ic_recent = 0x7f0202ae;
   public static final int menu_ic_recentdoc_36dp = 0x7f0202af;
   public static final int menu_ic_storage = 0x7f0202b0;
   public static final int menu_ic_storage_36dp = 0x7f0202b1;
   public static final int menu_ic_template = 0x7f0202b2;
   /**
    * menu_new_calc, _show and _write (2b3 to 2b5) and template_new_calc, _show and _write (51b to
    * 51d) share suffix order. Each template_new_ value is its menu_new_ partner plus 616, for
    * example 0x51b − 0x2b3 = 616.
    */
   public static final int menu_new_calc = 0x7f0202b3;
   public static final int menu_new_show = 0x7f0202b4;
   public static final int menu_new_write = 0x7f0202b5;
   public static final int obj_selection = 0x7f0202b6;
   public static final int page_setup_selecteditem_bg_pressed = 0x7f0202b7;
   public static final int popupmenu_textcolor = 0x7f0202b8;
   public static final int rounded_gray = 0x7f0202b9;
   public static final int rounded_pressed = 0x7f0202ba;
   public static final int seekbar_progress_color = 0x7f0202bb;
   public static final int separator = 0x7f0202bc;
   /**
    * The 36 shape_style_ names use two zero-padded numbers, both 01 to 06, so letter order matches
    * numeric order. shape_style_RR_CC equals 2bd + 6 × (RR − 1) + (CC − 1). For example 06_06 is
    * 2bd + 35 = 2e0, and 03_02 is 2bd + 13 = 2ca.
    */
   public static final int shape_style_01_01 = 0x7f0202bd;
   public static final int shape_style_01_02 = 0x7f0202be;
   public static final int shape_style_01_03 = 0x7f0202bf;
   public static final int shape_style_01_04 = 0x7f0202c0;
   public static final int shape_style_01_05 = 0x7f0202c1;
   public static final int shape_style_01_06 = 0x7f0202c2;
   public static final int shape_style_02_01 = 0x7f0202c3;
   public static final int shape_style_02_02 = 0x7f0202c4;
   public static final int shape_style_02_03 = 0x7f0202c5;
   public static final int shape_style_02_04 = 0x7f0202c6;
   public static final int shape_style_02_05 = 0x7f0202c7;
   public static final int shape_style_02_06 = 0x7f0202c8;
   public static final int shape_style_03_01 = 0x7f0202c9;
   public static final int shape_style_03_02 = 0x7f0202ca;
   public static final int shape_style_03_03 = 0x7f0202cb;
   public static final int shape_style_03_04 = 0x7f0202cc;
   public static final int shape_style_03_05 = 0x7f0202cd;
   public static final int shape_style_03_06 = 0x7f0202ce;
   public static final int shape_style_04_01 = 0x7f0202cf;
   public static final int shape_style_04_02 = 0x7f0202d0;
   public static final int shape_style_04_03 = 0x7f0202d1;
   public static final int shape_style_04_04 = 0x7f0202d2;
   public static final int shape_style_04_05 = 0x7f0202d3;
   public static final int shape_style_04_06 = 0x7f0202d4;
   public static final int shape_style_05_01 = 0x7f0202d5;
   public static final int shape_style_05_02 = 0x7f0202d6;
   public static final int shape_style_05_03 = 0x7f0202d7;
   public static final int shape_style_05_04 = 0x7f0202d8;
   public static final int shape_style_05_05 = 0x7f0202d9;
   public static final int shape_style_05_06 = 0x7f0202da;
   public static final int shape_style_06_01 = 0x7f0202db;
   public static final int shape_style_06_02 = 0x7f0202dc;
   public static final int shape_style_06_03 = 0x7f0202dd;
   public static final int shape_style_06_04 = 0x7f0202de;
   public static final int shape_style_06_05 = 0x7f0202df;
   public static final int shape_style_06_06 = 0x7f0202e0;
   /**
    * The show_ names form a block of 42 values, 2e1 through 30a. The bullet and transition
    * families are the last two groups, since sy and tr sort after the other show_ words.
    */
   public static final int show_comment_cursor = 0x7f0202e1;
   public static final int show_icon_quick_button_slide_note = 0x7f0202e2;
   public static final int show_icon_slides_handler_background = 0x7f0202e3;
   public static final int show_icon_slides_handler_portrait_background = 0x7f0202e4;
   public static final int show_memo_bg_pattern = 0x7f0202e5;
   public static final int show_memo_top_pattern = 0x7f0202e6;
   public static final int show_quick_btn_background = 0x7f0202e7;
   public static final int show_slidemode_bg = 0x7f0202e8;
   public static final int show_slidemode_bg_img = 0x7f0202e9;
   public static final int show_slidespreview_reorderview_border = 0x7f0202ea;
   /**
    * The eight show_symbol_bullet_ suffixes are single digits, so show_symbol_bullet_n equals 2ea
    * plus n. For example _5 is 2ef. write_btn_list_bullet_ follows a similar rule much later, with
    * its own base.
    */
   public static final int show_symbol_bullet_1 = 0x7f0202eb;
   public static final int show_symbol_bullet_2 = 0x7f0202ec;
   public static final int show_symbol_bullet_3 = 0x7f0202ed;
   public static final int show_symbol_bullet_4 = 0x7f0202ee;
   public static final int show_symbol_bullet_5 = 0x7f0202ef;
   public static final int show_symbol_bullet_6 = 0x7f0202f0;
   public static final int show_symbol_bullet_7 = 0x7f0202f1;
   public static final int show_symbol_bullet_8 = 0x7f0202f2;
   /**
    * The 24 show_transition_effect_ suffixes are zero-padded, so show_transition_effect_nn equals
    * 2f2 plus nn. For example _12 is 2fe and _24 is 30a, the last show_ value.
    */
   public static final int show_transition_effect_01 = 0x7f0202f3;
   public static final int show_transition_effect_02 = 0x7f0202f4;
   public static final int show_transition_effect_03 = 0x7f0202f5;
   public static final int show_transition_effect_04 = 0x7f0202f6;
   public static final int show_transition_effect_05 = 0x7f0202f7;
   public static final int show_transition_effect_06 = 0x7f0202f8;
   public static final int show_transition_effect_07 = 0x7f0202f9;
   public static final int show_transition_effect_08 = 0x7f0202fa;
   public static final int show_transition_effect_09 = 0x7f0202fb;
   public static final int show_transition_effect_10 = 0x7f0202fc;
   public static final int show_transition_effect_11 = 0x7f0202fd;
   public static final int show_transition_effect_12 = 0x7f0202fe;
   public static final int show_transition_effect_13 = 0x7f0202ff;
   public static final int show_transition_effect_14 = 0x7f020300;
   public static final int show_transition_effect_15 = 0x7f020301;
   public static final int show_transition_effect_16 = 0x7f020302;
   public static final int show_transition_effect_17 = 0x7f020303;
   public static final int show_transition_effect_18 = 0x7f020304;
   public static final int show_transition_effect_19 = 0x7f020305;
   public static final int show_transition_effect_20 = 0x7f020306;
   public static final int show_transition_effect_21 = 0x7f020307;
   public static final int show_transition_effect_22 = 0x7f020308;
   public static final int show_transition_effect_23 = 0x7f020309;
   public static final int show_transition_effect_24 = 0x7f02030a;
   public static final int side_menu_select = 0x7f02030b;
   /**
    * The sp_ names are the largest block, 518 values from 30c through 511, about 35 percent of the
    * class. Any new sp_ name sorted into this block would, by the same layout, push every later
    * value up by one.
    */
   public static final int sp_action_mode_done_item_bg = 0x7f02030c;
   public static final int sp_action_mode_done_item_bg_normal = 0x7f02030d;
   public static final int sp_action_mode_done_item_bg_pressed = 0x7f02030e;
   public static final int sp_actionbar_ic_up = 0x7f02030f;
   public static final int sp_add = 0x7f020310;
   public static final int sp_arrow = 0x7f020311;
   public static final int sp_brightness = 0x7f020312;
   /**
    * sp_btn_align_01 to _06 take 313 to 318 and the word suffixes bottom to top follow at 319 to
    * 31f. Digits (0x30 to 0x39) sort before lowercase letters (0x61 and up), so numeric suffixes
    * always lead a family that mixes both.
    */
   public static final int sp_btn_align_01 = 0x7f020313;
   public static final int sp_btn_align_02 = 0x7f020314;
   public static final int sp_btn_align_03 = 0x7f020315;
   public static final int sp_btn_align_04 = 0x7f020316;
   public static final int sp_btn_align_05 = 0x7f020317;
   public static final int sp_btn_align_06 = 0x7f020318;
   public static final int sp_btn_align_bottom = 0x7f020319;
   public static final int sp_btn_align_center = 0x7f02031a;
   public static final int sp_btn_align_justify = 0x7f02031b;
   public static final int sp_btn_align_left = 0x7f02031c;
   public static final int sp_btn_align_middle = 0x7f02031d;
   public static final int sp_btn_align_right = 0x7f02031e;
   public static final int sp_btn_align_top = 0x7f02031f;
   public static final int sp_btn_alpha = 0x7f020320;
   /**
    * sp_btn_bring_forward_selected (321) and sp_btn_bring_to_front_selected (322) sit 60 values
    * before their send_ counterparts, send_backward_selected (35d) and send_to_back_selected
    * (35e). b and s fall far apart in the sp_btn_ run.
    */
   public static final int sp_btn_bring_forward_selected = 0x7f020321;
   public static final int sp_btn_bring_to_front_selected = 0x7f020322;
   public static final int sp_btn_chart_title_edit_ok_normal = 0x7f020323;
   public static final int sp_btn_check = 0x7f020324;
   public static final int sp_btn_color_none = 0x7f020325;
   public static final int sp_btn_color_spectrum = 0x7f020326;
   public static final int sp_btn_color_standard = 0x7f020327;
   public static final int sp_btn_decrease_indent = 0x7f020328;
   public static final int sp_btn_distribute_01 = 0x7f020329;
   public static final int sp_btn_distribute_02 = 0x7f02032a;
   public static final int sp_btn_edit_normal = 0x7f02032b;
   /**
    * The 17 sp_btn_font_ names hold 32c through 33c. ltr (333) and rtl (335) have outline between
    * them, and subscript (339) precedes superscript (33a) because u sorts after b only after the
    * shared s.
    */
   public static final int sp_btn_font_allcaps = 0x7f02032c;
   public static final int sp_btn_font_bold = 0x7f02032d;
   public static final int sp_btn_font_color = 0x7f02032e;
   public static final int sp_btn_font_emboss = 0x7f02032f;
   public static final int sp_btn_font_engrave = 0x7f020330;
   public static final int sp_btn_font_horizontal = 0x7f020331;
   public static final int sp_btn_font_italic = 0x7f020332;
   public static final int sp_btn_font_ltr = 0x7f020333;
   public static final int sp_btn_font_outline = 0x7f020334;
   public static final int sp_btn_font_rtl = 0x7f020335;
   public static final int sp_btn_font_shadow = 0x7f020336;
   public static final int sp_btn_font_smallcaps = 0x7f020337;
   public static final int sp_btn_font_strikethrough = 0x7f020338;
   public static final int sp_btn_font_subscript = 0x7f020339;
   public static final int sp_btn_font_superscript = 0x7f02033a;
   public static final int sp_btn_font_underline = 0x7f02033b;
   public static final int sp_btn_font_vertical = 0x7f02033c;
   /**
    * The four sp_btn_from_ names take 33d to 340: camera_image, camera_video, gallery_image,
    * gallery_video. The image and video forms of a source are therefore adjacent.
    */
   public static final int sp_btn_from_camera_image = 0x7f02033d;
   public static final int sp_btn_from_camera_video = 0x7f02033e;
   public static final int sp_btn_from_gallery_image = 0x7f02033f;
   public static final int sp_btn_from_gallery_video = 0x7f020340;
   public static final int sp_btn_increase_indent = 0x7f020341;
   public static final int sp_btn_insert = 0x7f020342;
   public static final int sp_btn_left_normal = 0x7f020343;
   /**
    * The ten sp_btn_list_numbering_ names hold 344 through 34d in letter order of their suffixes,
    * from alpha_lower_brace to roman_upper_dot.
    */
   public static final int sp_btn_list_numbering_alpha_lower_brace = 0x7f020344;
   public static final int sp_btn_list_numbering_alpha_lower_dot = 0x7f020345;
   public static final int sp_btn_list_numbering_alpha_upper_dot = 0x7f020346;
   public static final int sp_btn_list_numbering_chosung_brace = 0x7f020347;
   public static final int sp_btn_list_numbering_decimal_brace = 0x7f020348;
   public static final int sp_btn_list_numbering_decimal_dot = 0x7f020349;
   public static final int sp_btn_list_numbering_decimal_enclosed = 0x7f02034a;
   public static final int sp_btn_list_numbering_ganada_brace = 0x7f02034b;
   public static final int sp_btn_list_numbering_roman_lower_dot = 0x7f02034c;
   public static final int sp_btn_list_numbering_roman_upper_dot = 0x7f02034d;
   public static final int sp_btn_more = 0x7f02034e;
   public static final int sp_btn_more_normal = 0x7f02034f;
   public static final int sp_btn_more_selected = 0x7f020350;
   public static final int sp_btn_ok = 0x7f020351;
   /**
    * The three sp_btn_penstyle_ names run highlighter, pen, signpen at 352 to 354.
    * btn_freedraw_penstyle_ uses the same three words at 064, 067 and a base at 063, each followed
    * by a _selected form.
    */
   public static final int sp_btn_penstyle_highlighter = 0x7f020352;
   public static final int sp_btn_penstyle_pen = 0x7f020353;
   public static final int sp_btn_penstyle_signpen = 0x7f020354;
   public static final int sp_btn_redo = 0x7f020355;
   public static final int sp_btn_right_normal = 0x7f020356;
   /**
    * The four sp_btn_rotate_ names run horizontal, left90, right90, vertical at 357 to 35a, which
    * is letter order, not any order of angles.
    */
   public static final int sp_btn_rotate_horizontal = 0x7f020357;
   public static final int sp_btn_rotate_left90 = 0x7f020358;
   public static final int sp_btn_rotate_right90 = 0x7f020359;
   public static final int sp_btn_rotate_vertical = 0x7f02035a;
   public static final int sp_btn_save = 0x7f02035b;
   public static final int sp_btn_save_normal = 0x7f02035c;
   public static final int sp_btn_send_backward_selected = 0x7f02035d;
   public static final int sp_btn_send_to_back_selected = 0x7f02035e;
   public static final int sp_btn_shape = 0x7f02035f;
   /**
    * The six sp_btn_show_legend_ names hold 360 to 365: bottom, corner, left, none, right, top.
    */
   public static final int sp_btn_show_legend_bottom = 0x7f020360;
   public static final int sp_btn_show_legend_corner = 0x7f020361;
   public static final int sp_btn_show_legend_left = 0x7f020362;
   public static final int sp_btn_show_legend_none = 0x7f020363;
   public static final int sp_btn_show_legend_right = 0x7f020364;
   public static final int sp_btn_show_legend_top = 0x7f020365;
   public static final int sp_btn_spopup = 0x7f020366;
   public static final int sp_btn_spopup_normal = 0x7f020367;
   /**
    * The 13 sp_btn_table_ names hold 368 to 374. Five add_ names come first, then six color_
    * names, then the two delete_ names. color_left (36e) precedes color_left_right (36f), and
    * color_top (371) precedes color_top_bottom (372).
    */
   public static final int sp_btn_table_add_col_empty = 0x7f020368;
   public static final int sp_btn_table_add_col_left = 0x7f020369;
   public static final int sp_btn_table_add_col_right = 0x7f02036a;
   public static final int sp_btn_table_add_row_below = 0x7f02036b;
   public static final int sp_btn_table_add_row_up = 0x7f02036c;
   public static final int sp_btn_table_color_bottom = 0x7f02036d;
   public static final int sp_btn_table_color_left = 0x7f02036e;
   public static final int sp_btn_table_color_left_right = 0x7f02036f;
   public static final int sp_btn_table_color_right = 0x7f020370;
   public static final int sp_btn_table_color_top = 0x7f020371;
   public static final int sp_btn_table_color_top_bottom = 0x7f020372;
   public static final int sp_btn_table_delete_col = 0x7f020373;
   public static final int sp_btn_table_delete_row = 0x7f020374;
   public static final int sp_btn_text_button_nomal = 0x7f020375;
   public static final int sp_btn_textbox = 0x7f020376;
   public static final int sp_btn_unchecked = 0x7f020377;
   public static final int sp_btn_undo = 0x7f020378;
   public static final int sp_btn_view_normal = 0x7f020379;
   /**
    * sp_button_ names (37a to 37f) follow the whole sp_btn_ run, which ends at 379, because btn
    * and button first differ at n against u.
    */
   public static final int sp_button_gallery_pressed = 0x7f02037a;
   public static final int sp_button_gallery_selected = 0x7f02037b;
   public static final int sp_button_size_bottom = 0x7f02037c;
   public static final int sp_button_size_left = 0x7f02037d;
   public static final int sp_button_size_right = 0x7f02037e;
   public static final int sp_button_size_top = 0x7f02037f;
   /**
    * sp_calc_btn_chart_title_edit_ok (380) and its _pressed form (381) have unrelated values to
    * sp_btn_chart_title_edit_ok_normal at 323, since sp_b and sp_c decide their slots.
    */
   public static final int sp_calc_btn_chart_title_edit_ok = 0x7f020380;
   public static final int sp_calc_btn_chart_title_edit_ok_pressed = 0x7f020381;
   public static final int sp_calc_selecteditem_bg_pressed = 0x7f020382;
   public static final int sp_caption_done = 0x7f020383;
   /**
    * The 36 sp_cell_submenu_ names hold 384 through 3a7. The 14 border_style_ names in the middle
    * hold 38f through 39c, and plain border_style at 38f heads them as the shortest form.
    */
   public static final int sp_cell_submenu_align_wrap = 0x7f020384;
   public static final int sp_cell_submenu_auto_filter = 0x7f020385;
   public static final int sp_cell_submenu_border_all = 0x7f020386;
   public static final int sp_cell_submenu_border_bottom = 0x7f020387;
   public static final int sp_cell_submenu_border_color = 0x7f020388;
   public static final int sp_cell_submenu_border_group = 0x7f020389;
   public static final int sp_cell_submenu_border_inner = 0x7f02038a;
   public static final int sp_cell_submenu_border_left = 0x7f02038b;
   public static final int sp_cell_submenu_border_none = 0x7f02038c;
   public static final int sp_cell_submenu_border_outer = 0x7f02038d;
   public static final int sp_cell_submenu_border_right = 0x7f02038e;
   public static final int sp_cell_submenu_border_style = 0x7f02038f;
   public static final int sp_cell_submenu_border_style_dash = 0x7f020390;
   public static final int sp_cell_submenu_border_style_dash_dot = 0x7f020391;
   public static final int sp_cell_submenu_border_style_dash_dot_dot = 0x7f020392;
   public static final int sp_cell_submenu_border_style_dash_dot_dot_thick = 0x7f020393;
   public static final int sp_cell_submenu_border_style_dash_dot_thick = 0x7f020394;
   public static final int sp_cell_submenu_border_style_dot = 0x7f020395;
   public static final int sp_cell_submenu_border_style_double = 0x7f020396;
   public static final int sp_cell_submenu_border_style_double_thick = 0x7f020397;
   public static final int sp_cell_submenu_border_style_long_dash = 0x7f020398;
   public static final int sp_cell_submenu_border_style_long_dash_thick = 0x7f020399;
   public static final int sp_cell_submenu_border_style_single = 0x7f02039a;
   public static final int sp_cell_submenu_border_style_thick = 0x7f02039b;
   public static final int sp_cell_submenu_border_style_twist_thick = 0x7f02039c;
   public static final int sp_cell_submenu_border_top_bottom = 0x7f02039d;
   /**
    * sp_cell_submenu_clear_all (39e) precedes clear_all_group (39f), then clear_content and
    * clear_format (3a0, 3a1). copy_format (3a2) and copy_paste_format (3a3) sit well before
    * paste_format (3a7).
    */
   public static final int sp_cell_submenu_clear_all = 0x7f02039e;
   public static final int sp_cell_submenu_clear_all_group = 0x7f02039f;
   public static final int sp_cell_submenu_clear_content = 0x7f0203a0;
   public static final int sp_cell_submenu_clear_format = 0x7f0203a1;
   public static final int sp_cell_submenu_copy_format = 0x7f0203a2;
   public static final int sp_cell_submenu_copy_paste_format = 0x7f0203a3;
   public static final int sp_cell_submenu_manage_cf_rule = 0x7f0203a4;
   public static final int sp_cell_submenu_new_cf_rule = 0x7f0203a5;
   public static final int sp_cell_submenu_num_format = 0x7f0203a6;
   public static final int sp_cell_submenu_paste_format = 0x7f0203a7;
   /**
    * The sp_chart_ names hold 129 values, 3a8 through 428, in twelve chart-type groups. Each group
    * starts with a base and is followed by zero-padded variants. Nine groups have twelve variants,
    * so they span 13 values, and the variant nn equals the base plus nn. For example
    * sp_chart_09_doughnut_07 is 3fe + 7 = 405.
    */
   public static final int sp_chart_01_clustered_column = 0x7f0203a8;
   public static final int sp_chart_01_clustered_column_01 = 0x7f0203a9;
   public static final int sp_chart_01_clustered_column_02 = 0x7f0203aa;
   public static final int sp_chart_01_clustered_column_03 = 0x7f0203ab;
   public static final int sp_chart_01_clustered_column_04 = 0x7f0203ac;
   public static final int sp_chart_01_clustered_column_05 = 0x7f0203ad;
   public static final int sp_chart_01_clustered_column_06 = 0x7f0203ae;
   public static final int sp_chart_01_clustered_column_07 = 0x7f0203af;
   public static final int sp_chart_01_clustered_column_08 = 0x7f0203b0;
   public static final int sp_chart_01_clustered_column_09 = 0x7f0203b1;
   public static final int sp_chart_01_clustered_column_10 = 0x7f0203b2;
   public static final int sp_chart_01_clustered_column_11 = 0x7f0203b3;
   public static final int sp_chart_01_clustered_column_12 = 0x7f0203b4;
   public static final int sp_chart_02_stacked_column = 0x7f0203b5;
   public static final int sp_chart_02_stacked_column_01 = 0x7f0203b6;
   public static final int sp_chart_02_stacked_column_02 = 0x7f0203b7;
   public static final int sp_chart_02_stacked_column_03 = 0x7f0203b8;
   public static final int sp_chart_02_stacked_column_04 = 0x7f0203b9;
   public static final int sp_chart_02_stacked_column_05 = 0x7f0203ba;
   public static final int sp_chart_02_stacked_column_06 = 0x7f0203bb;
   public static final int sp_chart_02_stacked_column_07 = 0x7f0203bc;
   public static final int sp_chart_02_stacked_column_08 = 0x7f0203bd;
   public static final int sp_chart_02_stacked_column_09 = 0x7f0203be;
   public static final int sp_chart_02_stacked_column_10 = 0x7f0203bf;
   public static final int sp_chart_02_stacked_column_11 = 0x7f0203c0;
   public static final int sp_chart_02_stacked_column_12 = 0x7f0203c1;
   /**
    * sp_chart_03_line has only three variants, 3c3 to 3c5, so its group spans four values and
    * sp_chart_04_clustered_bar starts at 3c6. Group starts therefore cannot be computed as a fixed
    * step of 13.
    */
   public static final int sp_chart_03_line = 0x7f0203c2;
   public static final int sp_chart_03_line_01 = 0x7f0203c3;
   public static final int sp_chart_03_line_02 = 0x7f0203c4;
   public static final int sp_chart_03_line_03 = 0x7f0203c5;
   public static final int sp_chart_04_clustered_bar = 0x7f0203c6;
   public static final int sp_chart_04_clustered_bar_01 = 0x7f0203c7;
   public static final int sp_chart_04_clustered_bar_02 = 0x7f0203c8;
   public static final int sp_chart_04_clustered_bar_03 = 0x7f0203c9;
   public static final int sp_chart_04_clustered_bar_04 = 0x7f0203ca;
   public static final int sp_chart_04_clustered_bar_05 = 0x7f0203cb;
   public static final int sp_chart_04_clustered_bar_06 = 0x7f0203cc;
   public static final int sp_chart_04_clustered_bar_07 = 0x7f0203cd;
   public static final int sp_chart_04_clustered_bar_08 = 0x7f0203ce;
   public static final int sp_chart_04_clustered_bar_09 = 0x7f0203cf;
   public static final int sp_chart_04_clustered_bar_10 = 0x7f0203d0;
   public static final int sp_chart_04_clustered_bar_11 = 0x7f0203d1;
   public static final int sp_chart_04_clustered_bar_12 = 0x7f0203d2;
   public static final int sp_chart_05_stacked_bar = 0x7f0203d3;
   public static final int sp_chart_05_stacked_bar_01 = 0x7f0203d4;
   public static final int sp_chart_05_stacked_bar_02 = 0x7f0203d5;
   public static final int sp_chart_05_stacked_bar_03 = 0x7f0203d6;
   public static final int sp_chart_05_stacked_bar_04 = 0x7f0203d7;
   public static final int sp_chart_05_stacked_bar_05 = 0x7f0203d8;
   public static final int sp_chart_05_stacked_bar_06 = 0x7f0203d9;
   public static final int sp_chart_05_stacked_bar_07 = 0x7f0203da;
   public static final int sp_chart_05_stacked_bar_08 = 0x7f0203db;
   public static final int sp_chart_05_stacked_bar_09 = 0x7f0203dc;
   public static final int sp_chart_05_stacked_bar_10 = 0x7f0203dd;
   public static final int sp_chart_05_stacked_bar_11 = 0x7f0203de;
   public static final int sp_chart_05_stacked_bar_12 = 0x7f0203df;
   /**
    * sp_chart_06_scatter is the second group with only three variants, 3e1 to 3e3. sp_chart_07_pie
    * starts at 3e4.
    */
   public static final int sp_chart_06_scatter = 0x7f0203e0;
   public static final int sp_chart_06_scatter_01 = 0x7f0203e1;
   public static final int sp_chart_06_scatter_02 = 0x7f0203e2;
   public static final int sp_chart_06_scatter_03 = 0x7f0203e3;
   public static final int sp_chart_07_pie = 0x7f0203e4;
   public static final int sp_chart_07_pie_01 = 0x7f0203e5;
   public static final int sp_chart_07_pie_02 = 0x7f0203e6;
   public static final int sp_chart_07_pie_03 = 0x7f0203e7;
   public static final int sp_chart_07_pie_04 = 0x7f0203e8;
   public static final int sp_chart_07_pie_05 = 0x7f0203e9;
   public static final int sp_chart_07_pie_06 = 0x7f0203ea;
   public static final int sp_chart_07_pie_07 = 0x7f0203eb;
   public static final int sp_chart_07_pie_08 = 0x7f0203ec;
   public static final int sp_chart_07_pie_09 = 0x7f0203ed;
   public static final int sp_chart_07_pie_10 = 0x7f0203ee;
   public static final int sp_chart_07_pie_11 = 0x7f0203ef;
   public static final int sp_chart_07_pie_12 = 0x7f0203f0;
   public static final int sp_chart_08_exploded_pie = 0x7f0203f1;
   public static final int sp_chart_08_exploded_pie_01 = 0x7f0203f2;
   public static final int sp_chart_08_exploded_pie_02 = 0x7f0203f3;
   public static final int sp_chart_08_exploded_pie_03 = 0x7f0203f4;
   public static final int sp_chart_08_exploded_pie_04 = 0x7f0203f5;
   public static final int sp_chart_08_exploded_pie_05 = 0x7f0203f6;
   public static final int sp_chart_08_exploded_pie_06 = 0x7f0203f7;
   public static final int sp_chart_08_exploded_pie_07 = 0x7f0203f8;
   public static final int sp_chart_08_exploded_pie_08 = 0x7f0203f9;
   public static final int sp_chart_08_exploded_pie_09 = 0x7f0203fa;
   public static final int sp_chart_08_exploded_pie_10 = 0x7f0203fb;
   public static final int sp_chart_08_exploded_pie_11 = 0x7f0203fc;
   public static final int sp_chart_08_exploded_pie_12 = 0x7f0203fd;
   public static final int sp_chart_09_doughnut = 0x7f0203fe;
   public static final int sp_chart_09_doughnut_01 = 0x7f0203ff;
   public static final int sp_chart_09_doughnut_02 = 0x7f020400;
   public static final int sp_chart_09_doughnut_03 = 0x7f020401;
   public static final int sp_chart_09_doughnut_04 = 0x7f020402;
   public static final int sp_chart_09_doughnut_05 = 0x7f020403;
   public static final int sp_chart_09_doughnut_06 = 0x7f020404;
   public static final int sp_chart_09_doughnut_07 = 0x7f020405;
   public static final int sp_chart_09_doughnut_08 = 0x7f020406;
   public static final int sp_chart_09_doughnut_09 = 0x7f020407;
   public static final int sp_chart_09_doughnut_10 = 0x7f020408;
   public static final int sp_chart_09_doughnut_11 = 0x7f020409;
   public static final int sp_chart_09_doughnut_12 = 0x7f02040a;
   public static final int sp_chart_10_area = 0x7f02040b;
   public static final int sp_chart_10_area_01 = 0x7f02040c;
   public static final int sp_chart_10_area_02 = 0x7f02040d;
   public static final int sp_chart_10_area_03 = 0x7f02040e;
   public static final int sp_chart_10_area_04 = 0x7f02040f;
   public static final int sp_chart_10_area_05 = 0x7f020410;
   public static final int sp_chart_10_area_06 = 0x7f020411;
   public static final int sp_chart_10_area_07 = 0x7f020412;
   public static final int sp_chart_10_area_08 = 0x7f020413;
   public static final int sp_chart_10_area_09 = 0x7f020414;
   public static final int sp_chart_10_area_10 = 0x7f020415;
   public static final int sp_chart_10_area_11 = 0x7f020416;
   public static final int sp_chart_10_area_12 = 0x7f020417;
   public static final int sp_chart_11_stacked_area = 0x7f020418;
   public static final int sp_chart_11_stacked_area_01 = 0x7f020419;
   public static final int sp_chart_11_stacked_area_02 = 0x7f02041a;
   public static final int sp_chart_11_stacked_area_03 = 0x7f02041b;
   public static final int sp_chart_11_stacked_area_04 = 0x7f02041c;
   public static final int sp_chart_11_stacked_area_05 = 0x7f02041d;
   public static final int sp_chart_11_stacked_area_06 = 0x7f02041e;
   public static final int sp_chart_11_stacked_area_07 = 0x7f02041f;
   public static final int sp_chart_11_stacked_area_08 = 0x7f020420;
   public static final int sp_chart_11_stacked_area_09 = 0x7f020421;
   public static final int sp_chart_11_stacked_area_10 = 0x7f020422;
   public static final int sp_chart_11_stacked_area_11 = 0x7f020423;
   public static final int sp_chart_11_stacked_area_12 = 0x7f020424;
   /**
    * sp_chart_12_radar has three variants, 426 to 428, and closes the numbered groups.
    */
   public static final int sp_chart_12_radar = 0x7f020425;
   public static final int sp_chart_12_radar_01 = 0x7f020426;
   public static final int sp_chart_12_radar_02 = 0x7f020427;
   public static final int sp_chart_12_radar_03 = 0x7f020428;
   /**
    * sp_chart_style (429) and sp_chart_type (42a) follow all twelve numbered groups because digits
    * sort before letters.
    */
   public static final int sp_chart_style = 0x7f020429;
   public static final int sp_chart_type = 0x7f02042a;
   public static final int sp_checkbox_checked = 0x7f02042b;
   public static final int sp_checkbox_unchecked = 0x7f02042c;
   public static final int sp_chooser_bg = 0x7f02042d;
   public static final int sp_chooser_shadow_left = 0x7f02042e;
   /**
    * sp_color_selected (42f) precedes the sp_colorchooser_ names (430 to 436) because the
    * underscore (0x5f) sorts before c (0x63). sp_colorview (437) is then followed by its
    * _focused_bg and _none forms.
    */
   public static final int sp_color_selected = 0x7f02042f;
   public static final int sp_colorchooser_button_bg = 0x7f020430;
   public static final int sp_colorchooser_clock = 0x7f020431;
   public static final int sp_colorchooser_colorview_bg_normal = 0x7f020432;
   public static final int sp_colorchooser_colorview_bg_selected = 0x7f020433;
   public static final int sp_colorchooser_colorview_recentcolor_bg = 0x7f020434;
   public static final int sp_colorchooser_cursor = 0x7f020435;
   public static final int sp_colorchooser_thumb = 0x7f020436;
   public static final int sp_colorview = 0x7f020437;
   public static final int sp_colorview_focused_bg = 0x7f020438;
   public static final int sp_colorview_none = 0x7f020439;
   public static final int sp_common_button_bg = 0x7f02043a;
   public static final int sp_control_slide_pressed = 0x7f02043b;
   public static final int sp_depth_back = 0x7f02043c;
   public static final int sp_depth_chooser_bg = 0x7f02043d;
   public static final int sp_depth_left_shadow = 0x7f02043e;
   public static final int sp_depth_top_shadow = 0x7f02043f;
   public static final int sp_depthcaption_button_bg = 0x7f020440;
   public static final int sp_focused_rectangle_bg = 0x7f020441;
   /**
    * The four sp_fs_ names, down, left, right and up, take 442 to 445. The fs_ names at 21a to 235
    * form an unrelated block.
    */
   public static final int sp_fs_down = 0x7f020442;
   public static final int sp_fs_left = 0x7f020443;
   public static final int sp_fs_right = 0x7f020444;
   public static final int sp_fs_up = 0x7f020445;
   /**
    * The 11 sp_gallery_ names hold 446 through 450. sp_gallery_item_frame (44a) is followed by its
    * _normal and _pressed_selected forms at 44b and 44c.
    */
   public static final int sp_gallery_camera = 0x7f020446;
   public static final int sp_gallery_checkbox_bg = 0x7f020447;
   public static final int sp_gallery_checked = 0x7f020448;
   public static final int sp_gallery_folder = 0x7f020449;
   public static final int sp_gallery_item_frame = 0x7f02044a;
   public static final int sp_gallery_item_frame_normal = 0x7f02044b;
   public static final int sp_gallery_item_frame_pressed_selected = 0x7f02044c;
   public static final int sp_gallery_sdcard = 0x7f02044d;
   public static final int sp_gallery_unchecked = 0x7f02044e;
   public static final int sp_gallery_up = 0x7f02044f;
   public static final int sp_gallery_video = 0x7f020450;
   public static final int sp_griditem_normal_bg = 0x7f020451;
   public static final int sp_griditem_pressed_selected_bg = 0x7f020452;
   public static final int sp_group_item_selected_bg = 0x7f020453;
   /**
    * The nine sp_item_line_dash_ names hold 454 to 45c. dash_dash_dot (455) is followed by
    * dash_dash_dot_list (456) as its extension.
    */
   public static final int sp_item_line_dash_dash = 0x7f020454;
   public static final int sp_item_line_dash_dash_dot = 0x7f020455;
   public static final int sp_item_line_dash_dash_dot_list = 0x7f020456;
   public static final int sp_item_line_dash_long_dash = 0x7f020457;
   public static final int sp_item_line_dash_long_dash_dot = 0x7f020458;
   public static final int sp_item_line_dash_long_dash_dot_dot = 0x7f020459;
   public static final int sp_item_line_dash_round_dot = 0x7f02045a;
   public static final int sp_item_line_dash_solid = 0x7f02045b;
   public static final int sp_item_line_dash_square_dot = 0x7f02045c;
   /**
    * The eleven sp_item_line_end_ suffixes are zero-padded, so sp_item_line_end_nn equals 45c plus
    * nn. For example _01 is 45d and _11 is 467.
    */
   public static final int sp_item_line_end_01 = 0x7f02045d;
   public static final int sp_item_line_end_02 = 0x7f02045e;
   public static final int sp_item_line_end_03 = 0x7f02045f;
   public static final int sp_item_line_end_04 = 0x7f020460;
   public static final int sp_item_line_end_05 = 0x7f020461;
   public static final int sp_item_line_end_06 = 0x7f020462;
   public static final int sp_item_line_end_07 = 0x7f020463;
   public static final int sp_item_line_end_08 = 0x7f020464;
   public static final int sp_item_line_end_09 = 0x7f020465;
   public static final int sp_item_line_end_10 = 0x7f020466;
   public static final int sp_item_line_end_11 = 0x7f020467;
   public static final int sp_item_normal_bg = 0x7f020468;
   public static final int sp_item_pressed_selected_bg = 0x7f020469;
   public static final int sp_list_normal_bg = 0x7f02046a;
   public static final int sp_list_pressed_selected_bg = 0x7f02046b;
   public static final int sp_listcheckchooser_bg = 0x7f02046c;
   public static final int sp_listitem_bg = 0x7f02046d;
   public static final int sp_listitem_bg_pressed = 0x7f02046e;
   public static final int sp_listitem_bg_selected = 0x7f02046f;
   public static final int sp_listitem_btn_delete_item = 0x7f020470;
   public static final int sp_listitem_left_shadow = 0x7f020471;
   public static final int sp_listitem_top_shadow = 0x7f020472;
   /**
    * The four sp_menu_bar_ names, dock, docking, selected and undocking, take 473 to 476. dock
    * precedes docking as its prefix.
    */
   public static final int sp_menu_bar_dock = 0x7f020473;
   public static final int sp_menu_bar_docking = 0x7f020474;
   public static final int sp_menu_bar_selected = 0x7f020475;
   public static final int sp_menu_bar_undocking = 0x7f020476;
   /**
    * sp_menu_btn_ holds trios of a base, _normal and _selected from 477. The stems run align,
    * cell, font, insert, paragraph, each starting three after the last, up to 483. sp_menu_btn_pen
    * at 486 has no partners, which shifts property to 487 and tools to 48a. Steps of three
    * therefore hold only on either side of pen.
    */
   public static final int sp_menu_btn_align = 0x7f020477;
   public static final int sp_menu_btn_align_normal = 0x7f020478;
   public static final int sp_menu_btn_align_selected = 0x7f020479;
   public static final int sp_menu_btn_cell = 0x7f02047a;
   public static final int sp_menu_btn_cell_normal = 0x7f02047b;
   public static final int sp_menu_btn_cell_selected = 0x7f02047c;
   public static final int sp_menu_btn_font = 0x7f02047d;
   public static final int sp_menu_btn_font_normal = 0x7f02047e;
   public static final int sp_menu_btn_font_selected = 0x7f02047f;
   public static final int sp_menu_btn_insert = 0x7f020480;
   public static final int sp_menu_btn_insert_normal = 0x7f020481;
   public static final int sp_menu_btn_insert_selected = 0x7f020482;
   public static final int sp_menu_btn_paragraph = 0x7f020483;
   public static final int sp_menu_btn_paragraph_normal = 0x7f020484;
   public static final int sp_menu_btn_paragraph_selected = 0x7f020485;
   public static final int sp_menu_btn_pen = 0x7f020486;
   public static final int sp_menu_btn_property = 0x7f020487;
   public static final int sp_menu_btn_property_normal = 0x7f020488;
   public static final int sp_menu_btn_property_selected = 0x7f020489;
   public static final int sp_menu_btn_tools = 0x7f02048a;
   public static final int sp_menu_btn_tools_normal = 0x7f02048b;
   public static final int sp_menu_btn_tools_selected = 0x7f02048c;
   public static final int sp_more_submenu = 0x7f02048d;
   public static final int sp_note_background_pattern = 0x7f02048e;
   public static final int sp_note_background_top_pattern = 0x7f02048f;
   public static final int sp_numberpicker = 0x7f020490;
   public static final int sp_partbutton_left_bg = 0x7f020491;
   public static final int sp_partbutton_right_bg = 0x7f020492;
   public static final int sp_phone_upper_shadow = 0x7f020493;
   public static final int sp_preview_alpha = 0x7f020494;
   public static final int sp_preview_brightness = 0x7f020495;
   public static final int sp_right_fade_shadow = 0x7f020496;
   public static final int sp_seekbar_progress_color = 0x7f020497;
   public static final int sp_selecteditem_bg_pressed = 0x7f020498;
   /**
    * The six sp_shadow_ names run left_bottom, left_middle, left_top, right_bottom, right_middle,
    * right_top at 499 to 49e. Each right_ value is its left_ partner plus three.
    */
   public static final int sp_shadow_left_bottom = 0x7f020499;
   public static final int sp_shadow_left_middle = 0x7f02049a;
   public static final int sp_shadow_left_top = 0x7f02049b;
   public static final int sp_shadow_right_bottom = 0x7f02049c;
   public static final int sp_shadow_right_middle = 0x7f02049d;
   public static final int sp_shadow_right_top = 0x7f02049e;
   /**
    * The nine sp_show_ names hold 49f through 4a7. sp_show_animation (49f) precedes
    * sp_show_animation_list (4a0) as its prefix.
    */
   public static final int sp_show_animation = 0x7f02049f;
   public static final int sp_show_animation_list = 0x7f0204a0;
   public static final int sp_show_selecteditem_bg_pressed = 0x7f0204a1;
   public static final int sp_show_submenu_btn_from_camera_video = 0x7f0204a2;
   public static final int sp_show_submenu_btn_from_gallery_video = 0x7f0204a3;
   public static final int sp_show_submenu_btn_slide_layout = 0x7f0204a4;
   public static final int sp_show_submenu_btn_transition = 0x7f0204a5;
   public static final int sp_show_submenu_btn_transition_duration = 0x7f0204a6;
   public static final int sp_show_submenu_btn_transition_option = 0x7f0204a7;
   public static final int sp_slide_quick_btn_bg_left = 0x7f0204a8;
   public static final int sp_slide_quick_btn_bg_right = 0x7f0204a9;
   public static final int sp_slide_show_laser_pointer_img = 0x7f0204aa;
   public static final int sp_slide_show_pen_color_preview_img = 0x7f0204ab;
   public static final int sp_spinner_bg = 0x7f0204ac;
   /**
    * The 43 sp_submenu_btn_ names hold 4ad through 4d7. The shape_ names at 4c9 to 4ce sit apart
    * from the plain fill_color at 4b5, because their second words decide the slot.
    */
   public static final int sp_submenu_btn_align = 0x7f0204ad;
   public static final int sp_submenu_btn_autoshape = 0x7f0204ae;
   public static final int sp_submenu_btn_axes_option = 0x7f0204af;
   public static final int sp_submenu_btn_bullets = 0x7f0204b0;
   public static final int sp_submenu_btn_chart_option = 0x7f0204b1;
   public static final int sp_submenu_btn_chart_property = 0x7f0204b2;
   public static final int sp_submenu_btn_chart_stylelist = 0x7f0204b3;
   public static final int sp_submenu_btn_confirm = 0x7f0204b4;
   public static final int sp_submenu_btn_fill_color = 0x7f0204b5;
   public static final int sp_submenu_btn_font_effect = 0x7f0204b6;
   public static final int sp_submenu_btn_font_size = 0x7f0204b7;
   public static final int sp_submenu_btn_font_style = 0x7f0204b8;
   public static final int sp_submenu_btn_font_underline = 0x7f0204b9;
   public static final int sp_submenu_btn_from_camera_image = 0x7f0204ba;
   public static final int sp_submenu_btn_from_freedrawing = 0x7f0204bb;
   public static final int sp_submenu_btn_from_gallery = 0x7f0204bc;
   public static final int sp_submenu_btn_from_newcomment = 0x7f0204bd;
   public static final int sp_submenu_btn_from_scribblepad = 0x7f0204be;
   public static final int sp_submenu_btn_indent = 0x7f0204bf;
   public static final int sp_submenu_btn_memo = 0x7f0204c0;
   public static final int sp_submenu_btn_merge_cells = 0x7f0204c1;
   public static final int sp_submenu_btn_multiselection_align = 0x7f0204c2;
   public static final int sp_submenu_btn_multiselection_distribute = 0x7f0204c3;
   public static final int sp_submenu_btn_multiselection_rotate = 0x7f0204c4;
   public static final int sp_submenu_btn_numberings = 0x7f0204c5;
   /**
    * sp_submenu_btn_pen2 (4c6) precedes sp_submenu_btn_pen_preview (4c7) and _pen_type (4c8)
    * because the digit 2 (0x32) sorts before the underscore (0x5f).
    */
   public static final int sp_submenu_btn_pen2 = 0x7f0204c6;
   public static final int sp_submenu_btn_pen_preview = 0x7f0204c7;
   public static final int sp_submenu_btn_pen_type = 0x7f0204c8;
   public static final int sp_submenu_btn_shape_fill_color = 0x7f0204c9;
   public static final int sp_submenu_btn_shape_line_color = 0x7f0204ca;
   public static final int sp_submenu_btn_shape_line_dash = 0x7f0204cb;
   public static final int sp_submenu_btn_shape_line_end = 0x7f0204cc;
   public static final int sp_submenu_btn_shape_line_width = 0x7f0204cd;
   public static final int sp_submenu_btn_shape_multiselection_align = 0x7f0204ce;
   public static final int sp_submenu_btn_split_cells = 0x7f0204cf;
   public static final int sp_submenu_btn_stylelist = 0x7f0204d0;
   public static final int sp_submenu_btn_table = 0x7f0204d1;
   public static final int sp_submenu_btn_table_add_cell = 0x7f0204d2;
   public static final int sp_submenu_btn_table_color = 0x7f0204d3;
   public static final int sp_submenu_btn_table_delete_cell = 0x7f0204d4;
   public static final int sp_submenu_btn_tablestylelist = 0x7f0204d5;
   public static final int sp_submenu_btn_text_box = 0x7f0204d6;
   public static final int sp_submenu_btn_vertical_align = 0x7f0204d7;
   public static final int sp_tabactionbutton_bg = 0x7f0204d8;
   public static final int sp_tabbar_ok_cancel_button_bg = 0x7f0204d9;
   public static final int sp_tabbar_pulls = 0x7f0204da;
   public static final int sp_tabview_button_bg = 0x7f0204db;
   /**
    * The eight sp_tools_submenu_ names hold 4dc through 4e3. The four sort_ names at 4e0 to 4e3
    * run horizontal_asc, horizontal_desc, vertical_asc, vertical_desc.
    */
   public static final int sp_tools_submenu_autofill = 0x7f0204dc;
   public static final int sp_tools_submenu_merge = 0x7f0204dd;
   public static final int sp_tools_submenu_sheet_protect = 0x7f0204de;
   public static final int sp_tools_submenu_sort = 0x7f0204df;
   public static final int sp_tools_submenu_sort_horizontal_asc = 0x7f0204e0;
   public static final int sp_tools_submenu_sort_horizontal_desc = 0x7f0204e1;
   public static final int sp_tools_submenu_sort_vertical_asc = 0x7f0204e2;
   public static final int sp_tools_submenu_sort_vertical_desc = 0x7f0204e3;
   /**
    * The sp_write_ names hold 46 values, 4e4 through 511. The block starts with the five column_
    * names, left, right, single, triple and twin, at 4e4 to 4e8.
    */
   public static final int sp_write_btn_column_left = 0x7f0204e4;
   public static final int sp_write_btn_column_right = 0x7f0204e5;
   public static final int sp_write_btn_column_single = 0x7f0204e6;
   public static final int sp_write_btn_column_triple = 0x7f0204e7;
   public static final int sp_write_btn_column_twin = 0x7f0204e8;
   /**
    * The linespacing suffixes show letter order over numeric order: 1 (4e9), 1_15 (4ea), 1_5
    * (4eb), 2 (4ec), 3 (4ed). 1_15 precedes 1_5 because after 1_ the names compare 1 against 5.
    */
   public static final int sp_write_btn_linespacing_1 = 0x7f0204e9;
   public static final int sp_write_btn_linespacing_1_15 = 0x7f0204ea;
   public static final int sp_write_btn_linespacing_1_5 = 0x7f0204eb;
   public static final int sp_write_btn_linespacing_2 = 0x7f0204ec;
   public static final int sp_write_btn_linespacing_3 = 0x7f0204ed;
   /**
    * page_orientation_landscape (4ee) precedes _portrait (4ef) by letter order.
    */
   public static final int sp_write_btn_page_orientation_landscape = 0x7f0204ee;
   public static final int sp_write_btn_page_orientation_portrait = 0x7f0204ef;
   /**
    * The 16 sp_write_btn_underline_ names hold 4f0 through 4ff. dashdot (4f1) precedes dashdotdot
    * (4f2) as its prefix, and the thick forms are spread through the run rather than grouped.
    */
   public static final int sp_write_btn_underline_dash = 0x7f0204f0;
   public static final int sp_write_btn_underline_dashdot = 0x7f0204f1;
   public static final int sp_write_btn_underline_dashdotdot = 0x7f0204f2;
   public static final int sp_write_btn_underline_dashdotthick = 0x7f0204f3;
   public static final int sp_write_btn_underline_dashthick = 0x7f0204f4;
   public static final int sp_write_btn_underline_dot = 0x7f0204f5;
   public static final int sp_write_btn_underline_dotdotthick = 0x7f0204f6;
   public static final int sp_write_btn_underline_dotthick = 0x7f0204f7;
   public static final int sp_write_btn_underline_double = 0x7f0204f8;
   public static final int sp_write_btn_underline_doublewave = 0x7f0204f9;
   public static final int sp_write_btn_underline_longdash = 0x7f0204fa;
   public static final int sp_write_btn_underline_longdasthick = 0x7f0204fb;
   public static final int sp_write_btn_underline_single = 0x7f0204fc;
   public static final int sp_write_btn_underline_thick = 0x7f0204fd;
   public static final int sp_write_btn_underline_wave = 0x7f0204fe;
   public static final int sp_write_btn_underline_wavethick = 0x7f0204ff;
   /**
    * The seven sp_write_icon_margin_ names hold 500 to 506: bottom, footer, gutter, header, left,
    * right, top.
    */
   public static final int sp_write_icon_margin_bottom = 0x7f020500;
   public static final int sp_write_icon_margin_footer = 0x7f020501;
   public static final int sp_write_icon_margin_gutter = 0x7f020502;
   public static final int sp_write_icon_margin_header = 0x7f020503;
   public static final int sp_write_icon_margin_left = 0x7f020504;
   public static final int sp_write_icon_margin_right = 0x7f020505;
   public static final int sp_write_icon_margin_top = 0x7f020506;
   public static final int sp_write_selecteditem_bg_pressed = 0x7f020507;
   /**
    * The ten sp_write_submenu_ names hold 508 through 511, the last sp_ value. The page_ names at
    * 50e to 511 follow the btn_ names because p sorts after b.
    */
   public static final int sp_write_submenu_btn_column = 0x7f020508;
   public static final int sp_write_submenu_btn_indent = 0x7f020509;
   public static final int sp_write_submenu_btn_linespacing = 0x7f02050a;
   public static final int sp_write_submenu_btn_merge_cells = 0x7f02050b;
   public static final int sp_write_submenu_btn_split_cells = 0x7f02050c;
   public static final int sp_write_submenu_btn_textstyle = 0x7f02050d;
   public static final int sp_write_submenu_page_margins = 0x7f02050e;
   public static final int sp_write_submenu_page_number = 0x7f02050f;
   public static final int sp_write_submenu_page_orientation = 0x7f020510;
   public static final int sp_write_submenu_page_size = 0x7f020511;
   /**
    * The four spopup_ names take 512 to 515 and come after every sp_ name, because the underscore
    * of sp_ sorts before the o of spopup.
    */
   public static final int spopup_actionbar_hover = 0x7f020512;
   public static final int spopup_landscape_shadow = 0x7f020513;
   public static final int spopup_portrait_shadow = 0x7f020514;
   public static final int spopup_tab_btn_bg = 0x7f020515;
   /**
    * table_control_handler_normal (516) precedes table_control_size_1 and _2 (517, 518) because h
    * sorts before s.
    */
   public static final int table_control_handler_normal = 0x7f020516;
   public static final int table_control_size_1 = 0x7f020517;
   public static final int table_control_size_2 = 0x7f020518;
   /**
    * The five template_ names run download, download_all, new_calc, new_show, new_write at 519 to
    * 51d.
    */
   public static final int template_download = 0x7f020519;
   public static final int template_download_all = 0x7f02051a;
   public static final int template_new_calc = 0x7f02051b;
   public static final int template_new_show = 0x7f02051c;
   public static final int template_new_write = 0x7f02051d;
   /**
    * text_selection (51e) sits between template_ and tfp_ because te sorts after em and before f.
    */
   public static final int text_selection = 0x7f02051e;
   /**
    * The tfp_ names form a block of 95 values, 51f through 57d. The four arrow directions each
    * have a base, _pressed and _selector form: left 523 to 525, right 526 to 528, up 529 to 52b.
    * down also has _font_size at 520, so its run is four values, 51f to 522.
    */
   public static final int tfp_arrow_down = 0x7f02051f;
   public static final int tfp_arrow_down_font_size = 0x7f020520;
   public static final int tfp_arrow_down_pressed = 0x7f020521;
   public static final int tfp_arrow_down_selector = 0x7f020522;
   public static final int tfp_arrow_left = 0x7f020523;
   public static final int tfp_arrow_left_pressed = 0x7f020524;
   public static final int tfp_arrow_left_selector = 0x7f020525;
   public static final int tfp_arrow_right = 0x7f020526;
   public static final int tfp_arrow_right_pressed = 0x7f020527;
   public static final int tfp_arrow_right_selector = 0x7f020528;
   public static final int tfp_arrow_up = 0x7f020529;
   public static final int tfp_arrow_up_pressed = 0x7f02052a;
   public static final int tfp_arrow_up_selector = 0x7f02052b;
   public static final int tfp_bookmarks_title_background = 0x7f02052c;
   /**
    * The 23 tfp_btn_ names hold 52d through 543. tfp_btn_edit (538) is followed by _disabled and
    * _enabled at 539 and 53a.
    */
   public static final int tfp_btn_annot_close = 0x7f02052d;
   public static final int tfp_btn_annot_selected = 0x7f02052e;
   public static final int tfp_btn_annot_tools = 0x7f02052f;
   public static final int tfp_btn_background = 0x7f020530;
   public static final int tfp_btn_comments = 0x7f020531;
   public static final int tfp_btn_draw_arrow = 0x7f020532;
   public static final int tfp_btn_draw_freehand = 0x7f020533;
   public static final int tfp_btn_draw_line = 0x7f020534;
   public static final int tfp_btn_draw_oval = 0x7f020535;
   public static final int tfp_btn_draw_rectangle = 0x7f020536;
   public static final int tfp_btn_draw_textbox = 0x7f020537;
   public static final int tfp_btn_edit = 0x7f020538;
   public static final int tfp_btn_edit_disabled = 0x7f020539;
   public static final int tfp_btn_edit_enabled = 0x7f02053a;
   public static final int tfp_btn_hover = 0x7f02053b;
   public static final int tfp_btn_options = 0x7f02053c;
   public static final int tfp_btn_search = 0x7f02053d;
   public static final int tfp_btn_search_close = 0x7f02053e;
   /**
    * The four search step names run next_disabled, next_enabled, prev_disabled, prev_enabled at
    * 53f to 542. Each prev_ value is its next_ partner plus two.
    */
   public static final int tfp_btn_search_next_disabled = 0x7f02053f;
   public static final int tfp_btn_search_next_enabled = 0x7f020540;
   public static final int tfp_btn_search_prev_disabled = 0x7f020541;
   public static final int tfp_btn_search_prev_enabled = 0x7f020542;
   public static final int tfp_btn_speak_now = 0x7f020543;
   public static final int tfp_context_menu_background = 0x7f020544;
   public static final int tfp_cur_select_text = 0x7f020545;
   public static final int tfp_ic_app = 0x7f020546;
   /**
    * The 14 tfp_ic_comment_ names hold 547 through 554. polygon (54e) precedes polygon_line (54f)
    * as its prefix, and text_box (553) precedes text_edit (554).
    */
   public static final int tfp_ic_comment_arrow = 0x7f020547;
   public static final int tfp_ic_comment_callout = 0x7f020548;
   public static final int tfp_ic_comment_cloud = 0x7f020549;
   public static final int tfp_ic_comment_highlight = 0x7f02054a;
   public static final int tfp_ic_comment_line = 0x7f02054b;
   public static final int tfp_ic_comment_oval = 0x7f02054c;
   public static final int tfp_ic_comment_pencil = 0x7f02054d;
   public static final int tfp_ic_comment_polygon = 0x7f02054e;
   public static final int tfp_ic_comment_polygon_line = 0x7f02054f;
   public static final int tfp_ic_comment_rectangle = 0x7f020550;
   public static final int tfp_ic_comment_stamp = 0x7f020551;
   public static final int tfp_ic_comment_sticky_note = 0x7f020552;
   public static final int tfp_ic_comment_text_box = 0x7f020553;
   public static final int tfp_ic_comment_text_edit = 0x7f020554;
   /**
    * tfp_ic_list_collapse and tfp_ic_list_expand each have _icon and _selected forms. collapse
    * holds 555 to 557 and expand 558 to 55a, so each expand value is its collapse partner plus
    * three.
    */
   public static final int tfp_ic_list_collapse = 0x7f020555;
   public static final int tfp_ic_list_collapse_icon = 0x7f020556;
   public static final int tfp_ic_list_collapse_selected = 0x7f020557;
   public static final int tfp_ic_list_expand = 0x7f020558;
   public static final int tfp_ic_list_expand_icon = 0x7f020559;
   public static final int tfp_ic_list_expand_selected = 0x7f02055a;
   /**
    * The 14 tfp_ic_menu_ names hold 55b through 568. page_scrolling_horizontal and _vertical (562,
    * 563) are adjacent, while page_view (564) and view_page (567) swap the same two words and sit
    * three apart.
    */
   public static final int tfp_ic_menu_bookmarks = 0x7f02055b;
   public static final int tfp_ic_menu_brightness = 0x7f02055c;
   public static final int tfp_ic_menu_comments = 0x7f02055d;
   public static final int tfp_ic_menu_display_mode = 0x7f02055e;
   public static final int tfp_ic_menu_edit = 0x7f02055f;
   public static final int tfp_ic_menu_file = 0x7f020560;
   public static final int tfp_ic_menu_go_to_page = 0x7f020561;
   public static final int tfp_ic_menu_page_scrolling_horizontal = 0x7f020562;
   public static final int tfp_ic_menu_page_scrolling_vertical = 0x7f020563;
   public static final int tfp_ic_menu_page_view = 0x7f020564;
   public static final int tfp_ic_menu_reading_view = 0x7f020565;
   public static final int tfp_ic_menu_save = 0x7f020566;
   public static final int tfp_ic_menu_view_page = 0x7f020567;
   public static final int tfp_ic_menu_view_reading = 0x7f020568;
   /**
    * The tfp_land_ names (569 to 56d) and tfp_port_ names (570 to 575) have different members, so
    * their values do not pair off by offset. tfp_list_selected and its _background form sit
    * between them at 56e and 56f.
    */
   public static final int tfp_land_thumb_background = 0x7f020569;
   public static final int tfp_land_thumb_background_shadow = 0x7f02056a;
   public static final int tfp_land_thumb_bottom_shadow = 0x7f02056b;
   public static final int tfp_land_thumb_hover = 0x7f02056c;
   public static final int tfp_land_thumbnail_background_selected = 0x7f02056d;
   public static final int tfp_list_selected = 0x7f02056e;
   public static final int tfp_list_selected_background = 0x7f02056f;
   public static final int tfp_port_thumb_background = 0x7f020570;
   public static final int tfp_port_thumb_background_shadow = 0x7f020571;
   public static final int tfp_port_thumb_hover = 0x7f020572;
   public static final int tfp_port_thumb_left_shadow = 0x7f020573;
   public static final int tfp_port_thumb_right_shadow = 0x7f020574;
   public static final int tfp_port_thumbnail_background_selected = 0x7f020575;
   public static final int tfp_render_background = 0x7f020576;
   public static final int tfp_searchview_background_land = 0x7f020577;
   public static final int tfp_searchview_background_port = 0x7f020578;
   public static final int tfp_shape_search_bar_background = 0x7f020579;
   public static final int tfp_text_select_handle_left = 0x7f02057a;
   public static final int tfp_text_select_handle_right = 0x7f02057b;
   public static final int tfp_title_background = 0x7f02057c;
   public static final int tfp_title_shadow = 0x7f02057d;
   /**
    * seltatec_bi holds 57e, between tfp_title_shadow (57d) and thumbnail_calc (57f). It keeps the
    * one-step value run but breaks name order here, so value order around it does not follow the
    * names.
    */
   public static final int seltatec_bi = 0x7f02057e;
   /**
    * The 14 thumbnail_ names hold 57f through 58c, each base followed by its _grid form.
    * thumbnail_folder (581) and its _grid (582) come before thumbnail_folder_up (583) and its
    * _grid (584), because _g sorts before _u.
    */
   public static final int thumbnail_calc = 0x7f02057f;
   public static final int thumbnail_calc_grid = 0x7f020580;
   public static final int thumbnail_folder = 0x7f020581;
   public static final int thumbnail_folder_grid = 0x7f020582;
   public static final int thumbnail_folder_up = 0x7f020583;
   public static final int thumbnail_folder_up_grid = 0x7f020584;
   public static final int thumbnail_hwp = 0x7f020585;
   public static final int thumbnail_hwp_grid = 0x7f020586;
   public static final int thumbnail_pdf = 0x7f020587;
   public static final int thumbnail_pdf_grid = 0x7f020588;
   public static final int thumbnail_show = 0x7f020589;
   public static final int thumbnail_show_grid = 0x7f02058a;
   public static final int thumbnail_write = 0x7f02058b;
   public static final int thumbnail_write_grid = 0x7f02058c;
   public static final int toolbar_icon_bg = 0x7f02058d;
   public static final int toolbar_selector = 0x7f02058e;
   public static final int touchcolorbuttonshape = 0x7f02058f;
   /**
    * tts_play (590) and tts_stop (591) have unrelated values to write_btn_tts_stop (5a7) and its
    * _normal and _selected forms, since t and w decide their slots.
    */
   public static final int tts_play = 0x7f020590;
   public static final int tts_stop = 0x7f020591;
   /**
    * The eight tw_ names hold 592 to 599. Their two-digit zero-padded numbers keep numeric and
    * letter order the same, so the name numbered nn equals 591 plus nn.
    */
   public static final int tw_pointer_scroll_hovering_spen_pointer01_dark = 0x7f020592;
   public static final int tw_pointer_scroll_hovering_spen_pointer02_dark = 0x7f020593;
   public static final int tw_pointer_scroll_hovering_spen_pointer03_dark = 0x7f020594;
   public static final int tw_pointer_scroll_hovering_spen_pointer04_dark = 0x7f020595;
   public static final int tw_pointer_scroll_hovering_spen_pointer05_dark = 0x7f020596;
   public static final int tw_pointer_scroll_hovering_spen_pointer06_dark = 0x7f020597;
   public static final int tw_pointer_scroll_hovering_spen_pointer07_dark = 0x7f020598;
   public static final int tw_pointer_scroll_hovering_spen_pointer08_dark = 0x7f020599;
   /**
    * up (59a) sorts after tw_ because u follows t, and before the write_ block because u precedes
    * w.
    */
   public static final int up = 0x7f02059a;
   /**
    * The write_ names form the last block, 35 values from 59b through 5bd. write_btn_gesture (59c)
    * precedes write_btn_gesture_unselected (59d) as its prefix.
    */
   public static final int write_btn_close_normal = 0x7f02059b;
   public static final int write_btn_gesture = 0x7f02059c;
   public static final int write_btn_gesture_unselected = 0x7f02059d;
   /**
    * write_btn_list_bullet_n equals 59d plus n for n from 1 to 8, so _1 is 59e and _8 is 5a5.
    * _none follows at 5a6 because digits sort before n.
    */
   public static final int write_btn_list_bullet_1 = 0x7f02059e;
   public static final int write_btn_list_bullet_2 = 0x7f02059f;
   public static final int write_btn_list_bullet_3 = 0x7f0205a0;
   public static final int write_btn_list_bullet_4 = 0x7f0205a1;
   public static final int write_btn_list_bullet_5 = 0x7f0205a2;
   public static final int write_btn_list_bullet_6 = 0x7f0205a3;
   public static final int write_btn_list_bullet_7 = 0x7f0205a4;
   public static final int write_btn_list_bullet_8 = 0x7f0205a5;
   public static final int write_btn_list_bullet_none = 0x7f0205a6;
   /**
    * write_btn_tts_stop and write_btn_write_keyboard are trios of a base, _normal and _selected,
    * at 5a7 to 5a9 and 5aa to 5ac.
    */
   public static final int write_btn_tts_stop = 0x7f0205a7;
   public static final int write_btn_tts_stop_normal = 0x7f0205a8;
   public static final int write_btn_tts_stop_selected = 0x7f0205a9;
   public static final int write_btn_write_keyboard = 0x7f0205aa;
   public static final int write_btn_write_keyboard_normal = 0x7f0205ab;
   public static final int write_btn_write_keyboard_selected = 0x7f0205ac;
   /**
    * The three write_location_ names run footer, header, no_header_footer at 5ad to 5af.
    */
   public static final int write_location_footer = 0x7f0205ad;
   public static final int write_location_header = 0x7f0205ae;
   public static final int write_location_no_header_footer = 0x7f0205af;
   public static final int write_menu_goto = 0x7f0205b0;
   public static final int write_ni_app_icon = 0x7f0205b1;
   public static final int write_page_navigation = 0x7f0205b2;
   /**
    * write_page_number_align_ has three bases, center, left and right, each followed by its
    * _disable form at 5b3 to 5b8. Each _disable value is its base plus one.
    */
   public static final int write_page_number_align_center = 0x7f0205b3;
   public static final int write_page_number_align_center_disable = 0x7f0205b4;
   public static final int write_page_number_align_left = 0x7f0205b5;
   public static final int write_page_number_align_left_disable = 0x7f0205b6;
   public static final int write_page_number_align_right = 0x7f0205b7;
   public static final int write_page_number_align_right_disable = 0x7f0205b8;
   /**
    * The five write_preview_ names run left_btn, page_bg, page_boarder, right_btn, speed_scroll at
    * 5b9 to 5bd.
    */
   public static final int write_preview_left_btn = 0x7f0205b9;
   public static final int write_preview_page_bg = 0x7f0205ba;
   public static final int write_preview_page_boarder = 0x7f0205bb;
   public static final int write_preview_right_btn = 0x7f0205bc;
   /**
    * This is the last value of the one-step run, 0x7f0205bd (2130838973). background_color already
    * takes 0x7f0205be, so the next value not used in the class is 0x7f0205bf (2130838975).
    */
   public static final int write_preview_speed_scroll = 0x7f0205bd;
 }
