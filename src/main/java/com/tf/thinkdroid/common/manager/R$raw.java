/*
 * Holds the int IDs of raw resources, files packed with the app and read byte for byte through
 * Resources.openRawResource(id), which returns an InputStream the caller must close. The 48 IDs
 * run from 0x7f060000 to 0x7f06002f in the same order as their names.
 */
package com.tf.thinkdroid.common.manager;

public final class R$raw {
    /**
     * Most names come in pairs that differ only by the _fs and _vs suffix, such as appear_fs and
     * appear_vs; each pair has two separate IDs, so both must be opened to get both files.
     */
    public static final int appear_back_fs = 0x7f060000;
    public static final int appear_back_vs = 0x7f060001;
    public static final int appear_fs = 0x7f060002;
    public static final int appear_vs = 0x7f060003;
    public static final int basic_fs = 0x7f060004;
    public static final int basic_vs = 0x7f060005;
    /**
     * blank_docx is stored as a raw resource, so its bytes come back unchanged and are not parsed
     * by the resource system.
     */
    public static final int blank_docx = 0x7f060006;
    public static final int clockwise_fs = 0x7f060007;
    public static final int clockwise_vs = 0x7f060008;
    public static final int colorchange_fs = 0x7f060009;
    public static final int colorchange_vs = 0x7f06000a;
    public static final int counterclockwise_fs = 0x7f06000b;
    public static final int counterclockwise_vs = 0x7f06000c;
    public static final int cross_fs = 0x7f06000d;
    public static final int cross_vs = 0x7f06000e;
    public static final int diagram_fs = 0x7f06000f;
    public static final int diagram_vs = 0x7f060010;
    public static final int divide_fs = 0x7f060011;
    public static final int divide_vs = 0x7f060012;
    /**
     * eula, eula_en and eula_ko are three independent IDs; the resource lookup does not choose
     * among them, so whoever opens one must pick it.
     */
    public static final int eula = 0x7f060013;
    public static final int eula_en = 0x7f060014;
    public static final int eula_ko = 0x7f060015;
    public static final int gestures = 0x7f060016;
    public static final int hive_fs = 0x7f060017;
    public static final int hive_vs = 0x7f060018;
    public static final int linepattern_fs = 0x7f060019;
    public static final int linepattern_vs = 0x7f06001a;
    public static final int panel_fs = 0x7f06001b;
    public static final int panel_vs = 0x7f06001c;
    /**
     * gestures and penwise_gesture are the only unpaired names besides blank_docx and the eula
     * entries; each is opened by its own ID.
     */
    public static final int penwise_gesture = 0x7f06001d;
    public static final int ripple_fs = 0x7f06001e;
    public static final int ripple_vs = 0x7f06001f;
    public static final int rolling_fs = 0x7f060020;
    public static final int rolling_vs = 0x7f060021;
    public static final int shred_fs = 0x7f060022;
    public static final int shred_vs = 0x7f060023;
    public static final int transition_fs = 0x7f060024;
    public static final int transition_vs = 0x7f060025;
    public static final int twist_fs = 0x7f060026;
    public static final int twist_vs = 0x7f060027;
    public static final int vclockwise_fs = 0x7f060028;
    public static final int vclockwise_vs = 0x7f060029;
    public static final int wave_fs = 0x7f06002a;
    public static final int wave_vs = 0x7f06002b;
    public static final int whirlpool_fs = 0x7f06002c;
    public static final int whirlpool_vs = 0x7f06002d;
    public static final int wipeout_fs = 0x7f06002e;
    public static final int wipeout_vs = 0x7f06002f;
}
