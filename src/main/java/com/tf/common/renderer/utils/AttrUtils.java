package com.tf.common.renderer.utils;

import com.tf.common.renderer.Attr;
import com.tf.thinkdroid.renderer.AndroidRenderer;

/**
 * Helpers for renderer attributes.
 */
public final class AttrUtils {

    private AttrUtils() {
    }

    /** Makes the renderer draw with the attributes. */
    public static void setAttrToRenderer(AndroidRenderer renderer, Attr attr) {
        renderer.setAttr(attr);
    }
}
