package com.tf.common.i18n;

/**
 * The charset that {@link CharsetDetector} found text to be in, with its confidence (0 to 100).
 */
public class CharsetMatch {

    /** The charset found. */
    public static final class Name {
        private final String name;

        Name(String name) {
            this.name = name;
        }

        /** The charset's name, as {@link java.nio.charset.Charset#forName(String)} takes it. */
        public String getName() {
            return name;
        }
    }

    public final int confidence;
    public final Name charset;

    CharsetMatch(String charsetName, int confidence) {
        this.charset = new Name(charsetName);
        this.confidence = confidence;
    }

    public int getConfidence() {
        return confidence;
    }

    public String getName() {
        return charset.getName();
    }
}
