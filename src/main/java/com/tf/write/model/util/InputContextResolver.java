/*
 * Static native queries that each take only an AndroidDocument and return one value: boolean for
 * the is-prefixed methods, a String from getFontName and an int from the other getters. The class
 * holds no Java state, and its protected constructor leaves the static methods as its use.
 */
package com.tf.write.model.util;

import com.tf.write.model.AndroidDocument;

import zenrefen.jni.ZenrefenStub;

public class InputContextResolver extends ZenrefenStub {

    protected InputContextResolver() {
    }

    public static native boolean isBold(AndroidDocument document);

    public static native boolean isItalic(AndroidDocument document);

    public static native boolean isStrike(AndroidDocument document);

    public static native boolean isDStrike(AndroidDocument document);

    public static native boolean isShadow(AndroidDocument document);

    public static native boolean isImprint(AndroidDocument document);

    public static native boolean isEmboss(AndroidDocument document);

    public static native String getFontName(AndroidDocument document);

    /**
     * Returns an int whose unit this declaration does not fix.
     */
    public static native int getFontSize(AndroidDocument document);

    public static native int getFontColor(AndroidDocument document);

    public static native boolean isAllCaps(AndroidDocument document);

    public static native boolean isSmallCaps(AndroidDocument document);

    public static native int getVertAlign(AndroidDocument document);

    public static native boolean isOutline(AndroidDocument document);
}
