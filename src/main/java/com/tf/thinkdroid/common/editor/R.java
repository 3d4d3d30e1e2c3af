package com.tf.thinkdroid.common.editor;

public final class R {

}
