package com.lordedor.animation.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the slide show's native animation engine (GUIDE "Native methods"), the engine
 * instance behind com.lordedor.animation.jni.JNIAnimationEngine. The engine's work is done by the
 * document, variable and manager stand-ins beside it.
 */
@Implements(className = "com.lordedor.animation.jni.JNIAnimationEngine")
public class ShadowJNIAnimationEngine {

    @Implementation
    protected long CreateShowAnimationEngine() {
        return Handles.put(new Object());
    }

    @Implementation
    protected void DestroyShowAnimationEngine(long handle) {
        Handles.remove(handle);
    }
}
