package com.tf.thinkdroid.calc;

/**
 * Told while the user's input goes on, so a format panel can show the category being entered.
 */
public interface InputProgressListener {

    void inputProgress();
}
