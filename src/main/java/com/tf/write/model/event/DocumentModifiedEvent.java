/*
 * Holds no Java state; it is the argument to DocumentModifiedListener callbacks.
 */
package com.tf.write.model.event;

import zenrefen.jni.ZenrefenStub;

public class DocumentModifiedEvent extends ZenrefenStub {
    protected DocumentModifiedEvent() {}
}
