package com.tf.thinkdroid.ampro;

public final class R {}
