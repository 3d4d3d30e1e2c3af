/*
 * Holds named int constants for animations, one per name, so callers pass a number rather than a
 * string to pick an entry. Every value shares the upper half 0x7f04, and the low halves cover
 * 0x0000 through 0x0019 exactly once each, so no two names collide.
 */
package com.tf.thinkdroid.ampro;

public final class R$anim {
    /**
     * Declaration order is not numeric order: slide_top holds the highest low half, 0x17, while
     * the lowest, 0x00, belongs to animation_hide further down, so code should never rely on a
     * field's position or on arithmetic between these ids.
     */
    public static final int slide_top = 0x7f040017;
    public static final int bounce = 0x7f040004;
    public static final int fade_in = 0x7f040006;
    public static final int fade_out = 0x7f040007;
    public static final int popup_show = 0x7f04000a;
    public static final int popup_hide = 0x7f040009;
    public static final int layout_bottom_to_top_slide = 0x7f040008;
    public static final int animation_show = 0x7f040002;
    public static final int animation_hide = 0x7f040000;
    public static final int animation_show_portrait = 0x7f040003;
    public static final int animation_hide_portrait = 0x7f040001;
    public static final int slide_in_right = 0x7f040014;
    public static final int slide_in_left = 0x7f040013;
    public static final int slide_out_right = 0x7f040016;
    public static final int slide_out_left = 0x7f040015;
    public static final int show_slide_in_bottom = 0x7f04000b;
    public static final int show_slide_out_bottom = 0x7f04000f;
    public static final int show_slide_in_top = 0x7f04000e;
    public static final int show_slide_out_top = 0x7f040012;
    public static final int show_slide_in_left = 0x7f04000c;
    public static final int show_slide_out_left = 0x7f040010;
    public static final int show_slide_in_right = 0x7f04000d;
    public static final int show_slide_out_right = 0x7f040011;
    public static final int sp_anim_depth_showing = 0x7f040019;
    public static final int sp_anim_depth_hiding = 0x7f040018;
    public static final int center_grow = 0x7f040005;
}
