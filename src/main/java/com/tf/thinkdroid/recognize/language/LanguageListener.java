package com.tf.thinkdroid.recognize.language;

import java.util.List;

/** Told the text handwriting was recognised as, with the other candidates. */
public interface LanguageListener {
    void onRecognized(String result, List candidates);
}
