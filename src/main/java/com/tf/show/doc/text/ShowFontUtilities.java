/*
 * isCharCJK delegates to FontNameUtil.isFullWidthChar, while getTextLanguageInt runs in native
 * code.
 */
package com.tf.show.doc.text;

import zenrefen.jni.ZenrefenStub;

public class ShowFontUtilities extends ZenrefenStub {

    public static native int getTextLanguageInt(boolean isAlt, char ch);

    public static boolean isCharCJK(char ch) {
        return FontNameUtil.isFullWidthChar(ch);
    }

}
