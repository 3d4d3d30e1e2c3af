package com.tf.common.i18n;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the charset of text bytes of unknown encoding (a plain text document); the detection is
 * ICU's, which the platform has.
 */
public class CharsetDetector {

    private final android.icu.text.CharsetDetector detector = new android.icu.text.CharsetDetector();

    public static CharsetDetector create$() {
        return new CharsetDetector();
    }

    public void setText(byte[] text) {
        detector.setText(text);
    }

    /** Takes the text from the stream, which must support mark and reset (it is read ahead). */
    public void setText(InputStream in) throws IOException {
        detector.setText(in.markSupported() ? in : new java.io.BufferedInputStream(in));
    }

    /** Same as {@link #setText(InputStream)}. */
    public void setInput(InputStream in) throws IOException {
        setText(in);
    }

    /** The charset that fits the text best, or null when none fits. */
    public CharsetMatch detect() {
        android.icu.text.CharsetMatch match = detector.detect();
        return match != null ? new CharsetMatch(match.getName(), match.getConfidence()) : null;
    }
}
