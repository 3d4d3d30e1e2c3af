/*
 * Callback interface that receives each item that is added or removed.
 */
package com.tf.cvcalc.doc;

public interface ChangeListener {
   void onAdded(Object item);

   void onRemoved(Object item);
}
