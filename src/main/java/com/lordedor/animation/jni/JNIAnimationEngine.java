package com.lordedor.animation.jni;

/**
 * Native face of the slide show's animation engine: creates and frees the engine instance the
 * manager, document and variable faces work with.
 */
public final class JNIAnimationEngine {

    public native long CreateShowAnimationEngine();

    public native void DestroyShowAnimationEngine(long handle);
}
