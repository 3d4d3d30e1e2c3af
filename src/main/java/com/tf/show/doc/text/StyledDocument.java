/*
 * Marker subtype of Document for styled text, with no added methods.
 */
package com.tf.show.doc.text;

public interface StyledDocument extends Document {

}
