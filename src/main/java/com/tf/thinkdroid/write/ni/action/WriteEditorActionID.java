package com.tf.thinkdroid.write.ni.action;

/**
 * Write Editor Action IDs
 */
public class WriteEditorActionID extends WriteViewerActionID {
	
	/**
	 * ID for DO_NOTHING
	 */
	public static final int DO_NOTHING                         = 8887999;
	/**
	 * ID for write_action_move_caret
	 */
	public static final int write_action_move_caret             = 8888016;
	/**
	 * ID for write_action_insert_paragraph_break
	 */
	public static final int write_action_insert_paragraph_break = 8888018;
	/**
	 * ID for write_action_show_soft_input
	 */
	public static final int write_action_show_soft_input        = 8888019;
	/**
	 * ID for write_action_show_soft_input_list
	 */
	public static final int write_action_show_soft_input_list   = 8888020;
	/**
	 * ID for write_action_clipboard
	 */
	public static final int write_action_clipboard              = 8888021;
	/**
	 * ID for write_action_copy
	 */
	public static final int write_action_copy                   = 8888022;
	/**
	 * ID for write_action_cut
	 */
	public static final int write_action_cut                    = 8888023;
	/**
	 * ID for write_action_paste
	 */
	public static final int write_action_paste                  = 8888024;
	/**
	 * ID for write_action_copy_text
	 */
	public static final int write_action_copy_text             = 8888025;
	/**
	 * ID for write_action_cut_text
	 */
	public static final int write_action_cut_text              = 8888026;
	/**
	 * ID for write_action_paste_text
	 */
	public static final int write_action_paste_text            = 8888027;
	/**
	 * ID for write_action_undo
	 */
	public static final int write_action_undo                   = 8888029;
	/**
	 * ID for write_action_redo
	 */
	public static final int write_action_redo                   = 8888030;
	/**
	 * ID for write_action_bookmark
	 */
	public static final int write_action_bookmark               = 8888028;
	/**
	 * ID for write_action_delete_backward
	 */
	public static final int write_action_delete_backward        = 8888017;
	/**
	 * ID for write_control_editor_toolbar
	 */
	public static final int write_control_editor_toolbar         = 8888031;
	/**
	 * ID for write_control_admob
	 */
	public static final int write_control_admob                  = 8888032;
	/**
	 * ID for write_control_soft_keyboard
	 */
	public static final int write_control_soft_keyboard          = 8888033;
	/**
	 * ID for write_action_edit
	 */
	public static final int write_action_edit                    = 8888034;
	/**
	 * ID for write_action_select
	 */
	public static final int write_action_select                  = 8888035;
	/**
	 * ID for write_action_select_word
	 */
	public static final int write_action_select_word             = 8888036;
	/**
	 * ID for write_action_select_line
	 */
	public static final int write_action_select_line             = 8888037;
	/**
	 * ID for write_action_select_paragraph
	 */
	public static final int write_action_select_paragraph         = 8888038;
	/**
	 * ID for write_action_select_table
	 */
	public static final int write_action_select_table            = 8888039;
	/**
	 * ID for write_action_select_cell
	 */
	public static final int write_action_select_cell             = 8888040;
	/**
	 * ID for write_action_font
	 */
	public static final int write_action_font                    = 8888041;
    /**
     * ID for write_action_font_size
     */
	public static final int write_action_font_size               = 8888042;
    /**
     * ID for write_action_font_size_stepup
     */
	public static final int write_action_font_size_stepup        = 8888043;
    /**
     * ID for write_action_font_size_stepdown
     */
	public static final int write_action_font_size_stepdown      = 8888044;
    /**
     * ID for write_action_font_bold
     */
	public static final int write_action_font_bold               = 8888045;
    /**
     * ID for write_action_font_italic
     */
	public static final int write_action_font_italic             = 8888046;
    /**
     * ID for write_action_font_superscript
     */
	public static final int write_action_font_superscript        = 8888047;
    /**
     * ID for write_action_font_subscript
     */
	public static final int write_action_font_subscript          = 8888048;
    /**
     * ID for write_action_font_color
     */
	public static final int write_action_font_color              = 8888049;
    /**
     * ID for write_action_font_allcaps
     */
	public static final int write_action_font_allcaps            = 8888050;
    /**
     * ID for write_action_font_smallcaps
     */
	public static final int write_action_font_smallcaps          = 8888051;
    /**
     * ID for write_action_font_strike
     */
	public static final int write_action_font_strike             = 8888052;
    /**
     * ID for write_action_font_dstrike
     */
	public static final int write_action_font_dstrike            = 8888053;
    /**
     * ID for write_action_font_outline
     */
	public static final int write_action_font_outline            = 8888054;
    /**
     * ID for write_action_font_shadow
     */
	public static final int write_action_font_shadow             = 8888055;
    /**
     * ID for write_action_font_emboss
     */
	public static final int write_action_font_emboss             = 8888056;
    /**
     * ID for write_action_font_engrave
     */
	public static final int write_action_font_engrave            = 8888057;
    /**
     * ID for write_action_font_shade
     */
	public static final int write_action_font_shade              = 8888058;
    /**
     * ID for write_action_font_name
     */
	public static final int write_action_font_name               = 8888059;
    
    /**
     * ID for write_action_paragraph
     */
	public static final int write_action_paragraph                        = 8888060;
	/**
	 * ID for write_action_align_center
	 */
	public static final int write_action_align_center                     = 8888062;
	/**
	 * ID for write_action_align_left
	 */
	public static final int write_action_align_left                       = 8888061;
	/**
	 * ID for write_action_align_right
	 */
	public static final int write_action_align_right                      = 8888063;
	/**
	 * ID for write_action_align_justified
	 */
	public static final int write_action_align_justified                  = 8888064;
	/**
	 * ID for write_action_align_left_to_right
	 */
	public static final int write_action_align_left_to_right              = 8888066;
	/**
	 * ID for write_action_align_right_to_left
	 */
    public static final int write_action_align_right_to_left           = 8888065;
	/**
	 * ID for write_action_list
	 */
	public static final int write_action_list                          = 8888067;
	/**
	 * ID for write_action_list_bullet_none
	 */
	public static final int write_action_list_bullet_none              = 8888068;
	/**
	 * ID for write_action_list_bullet_1
	 */
	public static final int write_action_list_bullet_1                 = 8888069;
	/**
	 * ID for write_action_list_bullet_2
	 */
	public static final int write_action_list_bullet_2                 = 8888070;
	/**
	 * ID for write_action_list_bullet_3
	 */
	public static final int write_action_list_bullet_3                 = 8888071;
	/**
	 * ID for write_action_list_bullet_4
	 */
	public static final int write_action_list_bullet_4                 = 8888072;
	/**
	 * ID for write_action_list_bullet_5
	 */
	public static final int write_action_list_bullet_5                 = 8888073;
	/**
	 * ID for write_action_list_bullet_6
	 */
	public static final int write_action_list_bullet_6                 = 8888074;
	/**
	 * ID for write_action_list_bullet_7
	 */
	public static final int write_action_list_bullet_7                 = 8888075;
	/**
	 * ID for write_action_list_bullet_8
	 */
	public static final int write_action_list_bullet_8                 = 8888076;
	/**
	 * ID for write_action_list_bullets
	 */
	public static final int write_action_list_bullets                  = 8888077;
	/**
	 * ID for write_action_list_bullet_custom
	 */
	public static final int write_action_list_bullet_custom            = 8888078;
	/**
	 * ID for write_action_list_numbering_none
	 */
	public static final int write_action_list_numbering_none           = 8888079;
	/**
	 * ID for write_action_list_numberings
	 */
	public static final int write_action_list_numberings               = 8888080;
	/**
	 * ID for write_action_list_numbering_decimal_dot
	 */
	public static final int write_action_list_numbering_decimal_dot    = 8888081;
	/**
	 * ID for write_action_list_numbering_decimal_brace
	 */
	public static final int write_action_list_numbering_decimal_brace  = 8888082;
	/**
	 * ID for write_action_list_numbering_alpha_upper_dot
	 */
	public static final int write_action_list_numbering_alpha_upper_dot = 8888083;
	/**
	 * ID for write_action_list_numbering_alpha_lower_dot
	 */
	public static final int write_action_list_numbering_alpha_lower_dot = 8888084;
	/**
	 * ID for write_action_list_numbering_alpha_lower_brace
	 */
	public static final int write_action_list_numbering_alpha_lower_brace = 8888085;
	/**
	 * ID for write_action_list_numbering_roman_upper_dot
	 */
	public static final int write_action_list_numbering_roman_upper_dot = 8888086;
	/**
	 * ID for write_action_list_numbering_roman_lower_dot
	 */
	public static final int write_action_list_numbering_roman_lower_dot = 8888087;
	/**
	 * ID for write_action_list_numbering_chosung_brace
	 */
	public static final int write_action_list_numbering_chosung_brace = 8888088;
	/**
	 * ID for write_action_list_numbering_ganada_brace
	 */
	public static final int write_action_list_numbering_ganada_brace   = 8888089;
	/**
	 * ID for write_action_list_numbering_decimal_enclosed
	 */
	public static final int write_action_list_numbering_decimal_enclosed = 8888090;
	/**
	 * ID for write_action_gallery_bullets
	 */
	public static final int write_action_gallery_bullets              = 8888091;
	/**
	 * ID for write_action_gallery_numberings
	 */
	public static final int write_action_gallery_numberings           = 8888092;
	
	/**
     * ID for write_action_indent_increase
     */
    public static final int write_action_indent_increase              = 8888093;
    /**
     * ID for write_action_indent_decrease
     */
    public static final int write_action_indent_decrease              = 8888094;
	/**
	 * ID for write_action_line_spacing_1
	 */
	public static final int write_action_line_spacing_1                = 8888095;
	/**
	 * ID for write_action_line_spacing_1_5
	 */
	public static final int write_action_line_spacing_1_5              = 8888096;
	/**
	 * ID for write_action_line_spacing_2
	 */
	public static final int write_action_line_spacing_2                = 8888097;
	/**
	 * ID for write_action_line_spacing_3
	 */
	public static final int write_action_line_spacing_3                = 8888098;
    /**
     * ID for write_action_styles
     */
    public static final int write_action_styles                        = 8888099;
	/**
	 * ID for write_action_column_single
	 */
	public static final int write_action_column_single                = 8888100;
	/**
     * ID for write_action_column_twin
     */
    public static final int write_action_column_twin                  = 8888101;
    /**
     * ID for write_action_column_triple
     */
    public static final int write_action_column_triple                = 8888102;
    /**
     * ID for write_action_column_bias_left
     */
    public static final int write_action_column_bias_left             = 8888103;
    /**
     * ID for write_action_column_bias_right
     */
    public static final int write_action_column_bias_right            = 8888104;
    /**
     * ID for write_action_column_right_to_left
     */
    public static final int write_action_column_right_to_left          = 8888105;
    /**
     * ID for write_action_column_left_to_right
     */
    public static final int write_action_column_left_to_right          = 8888106;
    	
    /**
	 * ID for write_action_footnote
	 */
	public static final int write_action_footnote                      = 8888107;
	/**
	 * ID for write_action_endnote
	 */
	public static final int write_action_endnote                       = 8888108;
	/**
	 * ID for write_action_underline_style
	 */
	public static final int write_action_underline_style                = 8888109;
	/**
	 * ID for write_action_underline_color
	 */
	public static final int write_action_underline_color                = 8888110;
	/**
	 * ID for write_action_underline_undefine_btn_icon
	 */
	public static final int write_action_underline_undefine_btn_icon    = 8888111;
	/**
     * ID for write_action_underline_undefine_btn_text
     */
    public static final int write_action_underline_undefine_btn_text    = 8888112;
    /**
     * ID for write_action_underline_words
     */
    public static final int write_action_underline_words                = 8888113;
    /**
     * ID for write_action_underline_single
     */
    public static final int write_action_underline_single                = 8888114;
    /**
     * ID for write_action_underline_double
     */
    public static final int write_action_underline_double                = 8888115;
    /**
     * ID for write_action_underline_thick
     */
    public static final int write_action_underline_thick                 = 8888116;
    /**
     * ID for write_action_underline_dot
     */
    public static final int write_action_underline_dot                   = 8888117;
    /**
     * ID for write_action_underline_dotthick
     */
    public static final int write_action_underline_dotthick              = 8888118;
    /**
     * ID for write_action_underline_dash
     */
    public static final int write_action_underline_dash                  = 8888119;    
    /**
     * ID for write_action_underline_dashthick
     */
    public static final int write_action_underline_dashthick             = 8888120;
    /**
     * ID for write_action_underline_longdash
     */
    public static final int write_action_underline_longdash              = 8888121;
    /**
     * ID for write_action_underline_longdashthick
     */
    public static final int write_action_underline_longdashthick         = 8888122;
    /**
     * ID for write_action_underline_dashdot
     */
    public static final int write_action_underline_dashdot               = 8888123;
    /**
     * ID for write_action_underline_dashdotthick
     */
    public static final int write_action_underline_dashdotthick          = 8888124;
    /**
     * ID for write_action_underline_dashdotdot
     */
    public static final int write_action_underline_dashdotdot            = 8888125;
    /**
     * ID for write_action_underline_dashdotdotthick
     */
    public static final int write_action_underline_dashdotdotthick       = 8888126;
    /**
     * ID for write_action_underline_wave
     */
    public static final int write_action_underline_wave                  = 8888127;
    /**
     * ID for write_action_underline_wavethick
     */
    public static final int write_action_underline_wavethick             = 8888128;
    /**
     * ID for write_action_underline_doublewave
     */
    public static final int write_action_underline_doublewave            = 8888129;
    /**
     * ID for write_action_format_shape_line_dash_solid
     */
    public static final int write_action_format_shape_line_dash_solid           = 8888130;
    /**
     * ID for write_action_format_shape_line_dash_round_dot
     */
    public static final int write_action_format_shape_line_dash_round_dot       = 8888131;
    /**
     * ID for write_action_format_shape_line_dash_square_dot
     */
    public static final int write_action_format_shape_line_dash_square_dot      = 8888132;
    /**
     * ID for write_action_format_shape_line_dash_dash
     */
    public static final int write_action_format_shape_line_dash_dash            = 8888133;
    /**
     * ID for write_action_format_shape_line_dash_dash_dot
     */
    public static final int write_action_format_shape_line_dash_dash_dot        = 8888134;
    /**
     * ID for write_action_format_shape_line_dash_long_dash
     */
    public static final int write_action_format_shape_line_dash_long_dash       = 8888135;
    /**
     * ID for write_action_format_shape_line_dash_long_dash_dot
     */
    public static final int write_action_format_shape_line_dash_long_dash_dot   = 8888136;
    /**
     * ID for write_action_format_shape_line_dash_long_dash_dot_dot
     */
    public static final int write_action_format_shape_line_dash_long_dash_dot_dot   = 8888137;
    /**
     * ID for write_action_format_shape_line_end_style_01
     */
    public static final int write_action_format_shape_line_end_style_01   = 8888138;
    /**
     * ID for write_action_format_shape_line_end_style_02
     */
    public static final int write_action_format_shape_line_end_style_02   = 8888139;
    /**
     * ID for write_action_format_shape_line_end_style_03
     */
    public static final int write_action_format_shape_line_end_style_03   = 8888140;
    /**
     * ID for write_action_format_shape_line_end_style_04
     */
    public static final int write_action_format_shape_line_end_style_04   = 8888141;
    /**
     * ID for write_action_format_shape_line_end_style_05
     */
    public static final int write_action_format_shape_line_end_style_05  = 8888142;
    /**
     * ID for write_action_format_shape_line_end_style_06
     */
    public static final int write_action_format_shape_line_end_style_06  = 8888143;
    /**
     * ID for write_action_format_shape_line_end_style_07
     */
    public static final int write_action_format_shape_line_end_style_07  = 8888144;
    /**
     * ID for write_action_format_shape_line_end_style_08
     */
    public static final int write_action_format_shape_line_end_style_08   = 8888145;
    /**
     * ID for write_action_format_shape_line_end_style_09
     */
    public static final int write_action_format_shape_line_end_style_09   = 8888146;
    /**
     * ID for write_action_format_shape_line_end_style_10
     */
    public static final int write_action_format_shape_line_end_style_10  = 8888147;
    /**
     * ID for write_action_format_shape_line_end_style_11
     */
    public static final int write_action_format_shape_line_end_style_11  = 8888148;
    /**
     * ID for write_action_format_shape_fill_color
     */
    public static final int write_action_format_shape_fill_color      = 8888149;
    /**
     * ID for write_action_format_shape_line_color
     */
    public static final int write_action_format_shape_line_color      = 8888150;
    /**
     * ID for write_action_format_shape_line_dash
     */
    public static final int write_action_format_shape_line_dash       = 8888151;
    /**
     * ID for write_action_format_shape_line_end
     */
    public static final int write_action_format_shape_line_end        = 8888152;
    /**
     * ID for write_action_format_shape_line_width_group
     */
    public static final int write_action_format_shape_line_width_group = 8888153;
    /**
     * ID for write_action_format_shape_line_width
     */
    public static final int write_action_format_shape_line_width      = 8888154;
    /**
     * ID for write_action_format_shape_line_width_thinner
     */
    public static final int write_action_format_shape_line_width_thinner = 8888155;
    /**
     * ID for write_action_format_shape_line_width_thicker
     */
    public static final int write_action_format_shape_line_width_thicker = 8888156;
    /**
     * ID for write_action_change_shape_style
     */
    public static final int write_action_change_shape_style                    = 8888157;
    /**
     * ID for write_action_change_shape_image_style
     */
    public static final int write_action_change_shape_image_style             = 8888158;
    /**
     * ID for write_action_insert_table
     */
    public static final int write_action_insert_table                          = 8888159;
    /**
     * ID for write_action_delete_table
     */
    public static final int write_action_delete_table                          = 8888160;
    /**
     * ID for write_action_edit_table
     */
    public static final int write_action_edit_table                             = 8888161;
    /**
     * ID for write_action_change_cell_shade_color
     */
    public static final int write_action_change_cell_shade_color                = 8888162;
    /**
     * ID for write_action_change_cell_border_style
     */
    public static final int write_action_change_cell_border_style               = 8888163;
    /**
     * ID for write_action_change_cell_border_color
     */
    public static final int write_action_change_cell_border_color               = 8888164;
    /**
     * ID for write_action_change_cell_border_size
     */
    public static final int write_action_change_cell_border_size                = 8888165;
    /**
     * ID for write_action_change_cell_border_size_stepdown
     */
    public static final int write_action_change_cell_border_size_stepdown      = 8888166;
    /**
     * ID for write_action_change_cell_border_size_stepup
     */
    public static final int write_action_change_cell_border_size_stepup        = 8888167;
    /**
     * ID for write_action_cell_border_single
     */
    public static final int write_action_cell_border_single            = 8888168;
    /**
     * ID for write_action_cell_border_double
     */
    public static final int write_action_cell_border_double            = 8888169;
    /**
     * ID for write_action_cell_border_thick
     */
    public static final int write_action_cell_border_thick             = 8888170;
    /**
     * ID for write_action_cell_border_dot
     */
    public static final int write_action_cell_border_dot             = 8888171;
    /**
     * ID for write_action_cell_border_dotthick
     */
    public static final int write_action_cell_border_dotthick             = 8888172;
    /**
     * ID for write_action_cell_border_dash
     */
    public static final int write_action_cell_border_dash                = 8888173;
    /**
     * ID for write_action_cell_border_dashthick
     */
    public static final int write_action_cell_border_dashthick                = 8888174;
    /**
     * ID for write_action_cell_border_longdash
     */
    public static final int write_action_cell_border_longdash                = 8888175;
    /**
     * ID for write_action_cell_border_longdashthick
     */
    public static final int write_action_cell_border_longdashthick                = 8888176;
    /**
     * ID for write_action_cell_border_dashdot
     */
    public static final int write_action_cell_border_dashdot                 = 8888177;
    /**
     * ID for write_action_cell_border_dashdotthick
     */
    public static final int write_action_cell_border_dashdotthick                 = 8888178;
    /**
     * ID for write_action_cell_border_dashdotdot
     */
    public static final int write_action_cell_border_dashdotdot                 = 8888179;
    /**
     * ID for write_action_cell_border_dashdotdotthick
     */
    public static final int write_action_cell_border_dashdotdotthick                 = 8888180;
    /**
     * ID for write_action_cell_border_wave
     */
    public static final int write_action_cell_border_wave                = 8888181;
    /**
     * ID for write_action_cell_border_wavethick
     */
    public static final int write_action_cell_border_wavethick                = 8888182;
    /**
     * ID for write_action_cell_border_doublewave
     */
    public static final int write_action_cell_border_doublewave             = 8888183;
    /**
     * ID for write_action_change_cell_border_none
     */
    public static final int write_action_change_cell_border_none            = 8888184;
    /**
     * ID for write_action_change_cell_border_left
     */
    public static final int write_action_change_cell_border_left            = 8888185;
    /**
     * ID for write_action_change_cell_border_right
     */
    public static final int write_action_change_cell_border_right           = 8888186;
    /**
     * ID for write_action_change_cell_border_bottom
     */
    public static final int write_action_change_cell_border_bottom        = 8888187;
    /**
     * ID for write_action_change_cell_border_top_bottom
     */
    public static final int write_action_change_cell_border_top_bottom             = 8888188;
    /**
     * ID for write_action_change_cell_border_all
     */
    public static final int write_action_change_cell_border_all            = 8888189;
    /**
     * ID for write_action_change_cell_border_inside
     */
    public static final int write_action_change_cell_border_inside            = 8888190;
    /**
     * ID for write_action_change_cell_border_outside
     */
    public static final int write_action_change_cell_border_outside           = 8888191;
    /**
     * ID for write_action_change_table_style_opt_header_row
     */
    public static final int write_action_change_table_style_opt_header_row               = 8888196;
    /**
     * ID for write_action_change_table_style_opt_first_column
     */
    public static final int write_action_change_table_style_opt_first_column             = 8888197;
    /**
     * ID for write_action_change_table_style_opt_banded_columns
     */
    public static final int write_action_change_table_style_opt_banded_columns            = 8888201;
    /**
     * ID for write_action_change_table_style_opt_last_column
     */
    public static final int write_action_change_table_style_opt_last_column               = 8888199;
    /**
     * ID for write_action_change_table_style_opt_total_row
     */
    public static final int write_action_change_table_style_opt_total_row                 = 8888198;
    /**
     * ID for write_action_change_table_style_opt_banded_rows
     */
    public static final int write_action_change_table_style_opt_banded_rows               = 8888200;
	
	/**
	 * ID for write_action_insert_row_above
	 */
	public static final int write_action_insert_row_above    = 8888204;
    /**
     * ID for write_action_insert_row_below
     */
    public static final int write_action_insert_row_below    = 8888205;
    /**
     * ID for write_action_insert_column_left
     */
    public static final int write_action_insert_column_left  = 8888206;
    /**
     * ID for write_action_insert_column_right
     */
    public static final int write_action_insert_column_right = 8888207;
    /**
     * ID for write_action_delete_row
     */
    public static final int write_action_delete_row          = 8888208;
    /**
     * ID for write_action_delete_column
     */
    public static final int write_action_delete_column       = 8888209;
    /**
     * ID for write_action_table_right_to_left
     */
    public static final int write_action_table_right_to_left     = 8888210;
    /**
     * ID for write_action_table_left_to_right
     */
    public static final int write_action_table_left_to_right     = 8888211;
    /**
	 * ID for write_action_merge_cells
	 */
	public static final int write_action_merge_cells              = 8888202;
	/**
	 * ID for write_action_split_cells
	 */
	public static final int write_action_split_cells              = 8888203;
	/**
     * ID for write_action_insert_picture_from_camera
     */
    public static final int write_action_insert_picture_from_camera    = 8888212;
	/**
     * ID for write_action_insert_picture_from_gallery
     */
    public static final int write_action_insert_picture_from_gallery   = 8888213;
	/**
     * ID for write_action_insert_picture
     */
    public static final int write_action_insert_picture                = 8888214;  
	/**
     * ID for write_action_insert_shape_from_scribble_pad
     */
    public static final int write_action_insert_shape_from_scribble_pad                = 8888215;
    /**
     * ID for write_action_insert_shape_with_free_drawing
     */
    public static final int write_action_insert_shape_with_free_drawing                = 8888216;
    /**
     * ID for write_action_insert_shape_with_free_drawing_end
     */
    public static final int write_action_insert_shape_with_free_drawing_end                = 8888217;
	/**
     * ID for write_action_insert_auto_shape
     */
    public static final int write_action_insert_auto_shape                = 8888218;	
    /**
     * ID for write_action_delete_shape
     */
    public static final int write_action_delete_shape					 = 8888219;
    /**
     * ID for write_action_open_hyper_link
     */
    public static final int write_action_open_hyper_link                 = 8888222;
	/**
     * ID for write_action_edit_hyper_link
     */
    public static final int write_action_edit_hyper_link                 = 8888220;
	/**
     * ID for write_action_delete_hyper_link
     */
    public static final int write_action_delete_hyper_link               = 8888221;
    /**
     * ID for write_action_draw_shape
     */
    public static final int write_action_draw_shape                   = 8888223;
	/**
     * ID for write_action_insert_default_chart
     */
    public static final int write_action_insert_default_chart          = 8888224;
	/**
     * ID for write_action_insert_chart
     */
    public static final int write_action_insert_chart                 = 8888225;
	/**
     * ID for write_action_chart_type
     */
    public static final int write_action_chart_type                         = 8888226;
	/**
     * ID for write_action_chart_style
     */
    public static final int write_action_chart_style                        = 8888227;
	/**
     * ID for write_action_chart_properties
     */
    public static final int write_action_chart_properties          = 8888228;
	/**
     * ID for write_action_chart_edit_data
     */
    public static final int write_action_chart_edit_data            = 8888229;
	/**
     * ID for write_action_chart_switch_row_column
     */
    public static final int write_action_chart_switch_row_column      = 8888230;
	/**
     * ID for write_action_insert_spopup
     */
    public static final int write_action_insert_spopup                      = 8888232;
	/**
     * ID for write_action_open_spopup
     */
    public static final int write_action_open_spopup                      = 8888231;
	/**
     * ID for write_action_list_bullets_formattoolbar 
     */
    public static final int write_action_list_bullets_formattoolbar                   = 8888233;
	/**
     * ID for write_action_list_numberings_formattoolbar
     */
    public static final int write_action_list_numberings_formattoolbar               = 8888234;
	/**
     * ID for write_action_insert_object_tab_id
     */
    public static final int write_action_insert_object_tab_id             = 8888236;    
	/**
     * ID for write_action_insert_shape_tab_id
     */
    public static final int write_action_insert_shape_tab_id             = 8888237;
	/**
     * ID for write_action_insert_shape
     */
    public static final int write_action_insert_shape                 = 8888238;
	/**
     * ID for write_action_object_properties
     */
    public static final int write_action_object_properties                      = 8888239;
	/**
     * ID for write_new_spopup_object_properties
     */
    public static final int write_new_spopup_object_properties               = 8888235;
	/**
     * ID for write_table_properties_tab_id
     */
    public static final int write_table_properties_tab_id           = 8888194;
	/**
     * ID for write_action_insert_textbox
     */
    public static final int write_action_insert_textbox                    = 8888243;
	/**
     * ID for write_action_insert_vertical_textbox
     */
    public static final int write_action_insert_vertical_textbox           = 8888244;
	/**
     * ID for write_action_add_text_in_shape
     */
    public static final int write_action_add_text_in_shape              = 8888241;
	/**
     * ID for write_action_edit_text_in_shape
     */
    public static final int write_action_edit_text_in_shape               = 8888242;
	/**
     * ID for write_gesture_button
     */
    public static final int write_gesture_button                     = 8888245;
	/**
     * ID for write_action_resize_shape
     */
    public static final int write_action_resize_shape                    = 8888246;
	/**
     * ID for write_table_style_caption_view_id
     */
    public static final int write_table_style_caption_view_id        = 8888192;
	/**
     * ID for write_table_style_grid_view_id
     */
    public static final int write_table_style_grid_view_id             = 8888193;
	/**
     * ID for write_table_style_option_owner_view_id
     */
    public static final int write_table_style_option_owner_view_id             = 8888195;
	/**
     * ID for write_table_edit_rows_columns_tab_id
     */
    public static final int write_table_edit_rows_columns_tab_id             = 8888240;
	/**
     * ID for write_action_copy_format
     */
    public static final int write_action_copy_format               = 8888247;
	/**
     * ID for write_menu_page_setup
     */
    public static final int write_menu_page_setup               = 8888249;
    /**
     * ID for write_action_paste_format 
     */
    public static final int write_action_paste_format                = 8888248;
    /**
     * ID for write_action_page_orientation_portrait
     */
    public static final int write_action_page_orientation_portrait                = 8888251;
    /** 
     * ID for write_action_page_orientation_landscape
     */
    public static final int write_action_page_orientation_landscape               = 8888252;
    /** 
     * ID for write_action_page_size
     */
    public static final int write_action_page_size               = 8888253;
    /** 
     * ID for write_action_page_margins
     */
    public static final int write_action_page_margins               = 8888254;
    /**
     * ID for write_action_page_number
     */
    public static final int write_action_page_number               = 8888255;
    /** 
     * ID for write_action_page_header
     */
    public static final int write_action_page_header               = 8888256;
    /**
     * ID for write_action_page_footer
     */
    public static final int write_action_page_footer               = 8888257;
    /**
     * ID for write_action_page_margin_top
     */
    public static final int write_action_page_margin_top               = 8888258;
    /**
     * ID for write_action_page_margin_bottom
     */
    public static final int write_action_page_margin_bottom               = 8888259;
    /**
     * ID for write_action_page_margin_left
     */
    public static final int write_action_page_margin_left               = 8888260;
    /**
     * ID for write_action_page_margin_right
     */
    public static final int write_action_page_margin_right               = 8888261;
    /**
     * ID for write_action_page_margin_header
     */
    public static final int write_action_page_margin_header               = 8888262;
    /**
     * ID for write_action_page_margin_footer
     */
    public static final int write_action_page_margin_footer               = 8888263;
    /**
     * ID for write_action_page_margin_gutter
     */
    public static final int write_action_page_margin_gutter               = 8888264;
    /** 
     * ID for write_action_edit_memo
     */
    public static final int write_action_edit_memo               = 8888266;
    /**
     * ID for write_action_picture_crop 
     */
    public static final int write_action_picture_crop               = 8888265;
    
    /**
     * ID for write_action_new_memo
     */
    public static final int write_action_new_memo               = 8888267;
    
    /**
     * ID for write_change_editor_viewer_mode
     */
    public static final int write_change_editor_viewer_mode               = 8888269;
    
    /**
     * ID for write_action_start_multi_selection
     */
    public static final int write_action_start_multi_selection               = 8888270;
    
    /**
     * ID for write_action_end_multi_selection
     */
    public static final int write_action_end_multi_selection               = 8888271;    
    
    /**
     * ID for write_action_line_spacing_1_15
     */
    public static final int write_action_line_spacing_1_15               = 8888268;        
    
    /**
	 * ID for group menu: Vertical alignment
	 */
	public static final int write_group_menu_vert_align          = 8888000;
	/**
	 * ID for group menu: Caps style
	 */
	public static final int write_group_menu_caps               = 8888001;
	/**
	 * ID for group menu: Strike
	 */
	public static final int write_group_menu_strike             = 8888002;
	/**
	 * ID for group menu: Alignment
	 */
	public static final int write_group_menu_align              = 8888003;
	/**
	 * ID for group menu: Alignment to left or right
	 */
	public static final int write_group_menu_align_rtl          = 8888004;
	/**
	 * ID for group menu: Column Style of section
	 */
	public static final int write_group_menu_column             = 8888005;
	/**
	 * ID for group menu: Paragraph Indent
	 */
	public static final int write_group_menu_indent             = 8888006;
	/**
	 * ID for group menu: Line spacing of paragraph
	 */
	public static final int write_group_menu_linespacing        = 8888007;
	/**
	 * ID for group menu: List Bullet
	 */
	public static final int write_group_menu_list_bullet        = 8888008;
	/**
	 * ID for group menu: List Numbering 1
	 */
	public static final int write_group_menu_list_numbering_1  = 8888009;
	/**
	 * ID for group menu: List Numbering 2
	 */
	public static final int write_group_menu_list_numbering_2  = 8888010;
	/**
	 * ID for group menu: Texte Font style
	 */
	public static final int write_group_menu_list_font_style    = 8888011;
	/**
	 * ID for group menu: Texte Font effect
	 */
	public static final int write_group_menu_list_font_effect    = 8888012;
	/**
	 * ID for group menu: List Font area
	 */
	public static final int write_group_menu_list_font_area    = 8888013;
	  /**
     * ID for write_group_menu_table_insert_item
     */
    public static final int write_group_menu_table_insert_item = 8888014;
    /**
     * ID for write_group_menu_table_delete_item
     */
    public static final int write_group_menu_table_delete_item = 8888015;
    /**
     * ID for write_group_menu_page_orientation 
     */
    public static final int write_group_menu_page_orientation = 8888250;
}
