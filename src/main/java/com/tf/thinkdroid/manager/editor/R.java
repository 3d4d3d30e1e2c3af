package com.tf.thinkdroid.manager.editor;

public final class R {
}
