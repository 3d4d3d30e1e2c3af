package com.tf.write.model.style;

import com.tf.write.model.Document;

import zenrefen.jni.ZenrefenStub;

/**
 * Word Library 기본 정의
 */
public class WriteDefaultLists extends ZenrefenStub {
    /**
     * Platform codes passed as the first argument of applyDefaultLists.
     */
    public static final int PLATFORM_SWING = 0;
    public static final int PLATFORM_ANDROID = 1;

    /**
     * Protected so instances come only from native code or subclasses, never from plain Java
     * construction.
     */
    protected WriteDefaultLists() {
        // ignore.
    }

    /**
     * Implemented natively; platform is expected to be PLATFORM_SWING or PLATFORM_ANDROID.
     */
    public static native void applyDefaultLists(int platform, Document document);
}
