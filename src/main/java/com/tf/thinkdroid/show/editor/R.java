package com.tf.thinkdroid.show.editor;

public final class R {

}
