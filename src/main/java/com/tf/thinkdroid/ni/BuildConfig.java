package com.tf.thinkdroid.ni;

public final class BuildConfig {

    public static final boolean DEBUG = false;

}
