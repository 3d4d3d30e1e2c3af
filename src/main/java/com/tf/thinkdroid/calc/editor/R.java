package com.tf.thinkdroid.calc.editor;

public final class R
{

}
