/*
 * Empty marker type for text documents, returned by Element.getDocument.
 */
package com.tf.show.doc.text;

public interface Document {

}
