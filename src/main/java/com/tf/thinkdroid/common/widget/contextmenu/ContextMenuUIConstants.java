/*
 * Shared sizes, colors and alpha values for drawing a context menu and its items; any class that
 * implements this interface sees these fields as inherited constants.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

public interface ContextMenuUIConstants {
    static final int HONEYCOMB_API_LEVEL = 11;
    static final float LARGE_SCREEN_TEXT_SIZE = 15.0f;
    static final float SMALL_SCREEN_TEXT_SIZE = 13.0f;

    static final int CONTEXTMENU_ARROW_DEFAULT_SPACE_X_PIXEL = 10;
    /**
     * Colors are packed ARGB ints; the matching alpha constants hold a separate 0–255 opacity kept
     * apart from the color's own alpha byte.
     */
    static final int CONTEXTMENU_BORDER_COLOR = 0xFF000000;
    static final int CONTEXTMENU_BORDER_ALPHA = 204;
    static final int CONTEXTMENU_BORDER_WIDTH_PIXEL = 2;
    static final int CONTEXTMENU_CORNER_SIZE_PIXEL = 8;
    static final int CONTEXTMENU_BG_COLOR = 0xFF000000;
    static final int CONTEXTMENU_BG_ALPHA = 204;
    static final int CONTEXTMENU_VERTICAL_PADDING_PIXEL = 0;
    static final int CONTEXTMENU_HEIGHT_PIXEL = 47;
    static final int CONTEXTMENU_SEPARATOR_TOP_PADDING = 0;

    static final int ITEM_VERTICAL_PADDING_PIXEL = 6;
    static final int ITEM_HORIZONTAL_PADDING_PIXEL = 6;
    static final int MORE_BUTTON_HORIZONTAL_PADDING_PIXEL = 8;
    /**
     * Item text colors for the disabled and enabled states, also packed ARGB.
     */
    static final int DISABLE_TEXT_COLOR = 0xFF444444;
    static final int ENABLE_TEXT_COLOR = 0xFFFFFFFF;

    static final int ELLIPSIZE_TEXT_LENGTH = 17;
}
