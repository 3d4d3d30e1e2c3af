package com.tf.seltatec;

public final class R {
}
