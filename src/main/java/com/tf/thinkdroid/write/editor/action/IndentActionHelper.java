/*
 * Declares an empty public class with no fields or methods.
 */
package com.tf.thinkdroid.write.editor.action;

public class IndentActionHelper {}
