package com.tf.thinkdroid.write.viewer;

/**
 * Looks at text typed into the document before it is inserted; true when it handled the text
 * itself (a key action), so that it is not inserted.
 */
public interface TextInterceptor {
    boolean interceptText(CharSequence chars);
}
