package com.tf.thinkdroid.write.ni.action;

/**
 * The base of the word processor's action id tables: the editor's ids (WriteEditorActionID)
 * extend the viewer's, whose actions WriteViewerActionManager runs by their numbers.
 */
public class WriteViewerActionID {
}
