package com.tf.common.util.format;

import zenrefen.jni.ZenrefenStub;

/**
 * A text that takes attributes; the private constructor leaves create$ as the only way to obtain
 * one.
 */
public class AttributedString extends ZenrefenStub {
    private String text;

    private AttributedString() {}

    public static AttributedString create$(String text) {
        AttributedString string = new AttributedString();
        string.text = text;
        return string;
    }

    @Override
    public String toString() {
        return text;
    }
}
