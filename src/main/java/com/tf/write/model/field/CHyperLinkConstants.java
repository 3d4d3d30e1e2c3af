/*
 * Holds the switch letters, target frame names and data keys for HYPERLINK fields; the switch
 * chars match the same-named constants in CHyperLink.
 */
package com.tf.write.model.field;

public interface CHyperLinkConstants {

    /**
     * 
     * ScreenTip ([ "/o" "tip"])
     * 
     */
    public static final char SCREEN_TIP = 'o';

    /**
     * {/t} bookmarkName/cellreference/Utility ([ /t " _blank/*_parent/*_self/*_top/text")]
     * 
     */
    public static final char TARGET = 't';
    public static final char LOCATION = 'l';
    public static final char NEW_WINDOW = 'n';
    public static final char IMAGE_MAP = 'm';
    
    /**
     * A String key rather than a switch char, unlike the constants above.
     */
    public static final String DATA_HYPERLINK_FOLLOWED = "HyperLinkFollowed";
    
    /**
     * Reserved frame names for the /t switch, matching the list in the TARGET comment.
     */
    public static final String TARGET_BLANK = "_blank";
    public static final String TARGET_PARENT = "_parent";
    public static final String TARGET_SELF = "_self";
    public static final String TARGET_TOP = "_top";
    
    /**
     * Keys denoting what data the field contains.
     */
    public static final String KEY_FILE = "FILE";
    public static final String KEY_LOCATION = "LOCATION";
    public static final String KEY_FULL_URL = "FULL_URL";
    public static final String KEY_TOOLTIP = "TOOLTIP"; // TOOLTIP text
    
}
