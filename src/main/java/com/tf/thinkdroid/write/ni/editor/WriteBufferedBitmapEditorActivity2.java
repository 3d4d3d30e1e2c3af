/*
 * Inherits all behaviour of WriteBufferedBitmapEditorActivity unchanged and adds no members of its
 * own.
 */
package com.tf.thinkdroid.write.ni.editor;

public class WriteBufferedBitmapEditorActivity2 extends WriteBufferedBitmapEditorActivity {

}
