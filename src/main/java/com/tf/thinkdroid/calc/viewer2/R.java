package com.tf.thinkdroid.calc.viewer2;

public final class R
{
}
