package com.tf.thinkdroid.write.ni.edit;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
