package com.tf.thinkdroid.write.ni.viewer;

public final class R {
}
