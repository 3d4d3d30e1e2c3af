/*
 * Exposes a text format's anchor as a bare int.
 */
package com.tf.show.doc.text;

public interface ITextFormat {

    int getAnchor();

}
