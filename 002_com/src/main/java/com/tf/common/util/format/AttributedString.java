package com.tf.common.util.format;

import zenrefen.jni.ZenrefenStub;

/**
 * Java-side handle whose behaviour is implemented natively; the private constructor leaves create$
 * as the only way to obtain one.
 */
public class AttributedString extends ZenrefenStub {
    private AttributedString() {}

    public static native AttributedString create$(String text);
}
