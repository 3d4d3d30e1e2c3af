package com.tf.thinkdroid.common.tfmp;

/** THIS IS CODE-GENERATED FILE, DO NOT MODIFY **/
@SuppressWarnings("all")
public final class R {
}
