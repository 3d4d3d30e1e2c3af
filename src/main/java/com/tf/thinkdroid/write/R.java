package com.tf.thinkdroid.write;

public final class R {

}
