package com.tf.thinkdroid.write.ni.edit;

public final class R {
}
