/*
 * Holds one native show-animation engine, created in the constructor and released by destroy or
 * Finish. destroy nulls the engine, so repeated calls and the call from finalize skip the native
 * release.
 */
package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationEngine;

public final class AnimationEngine
{

    private JNIAnimationEngine engine;
    private long handle;

    public AnimationEngine()
    {
        engine = new JNIAnimationEngine();
        handle = engine.CreateShowAnimationEngine();
    }

    public final void destroy()
    {
        if (engine != null)
            engine.DestroyShowAnimationEngine(handle);
        engine = null;
        handle = 0L;
    }

    /** As destroy. */
    public final void Finish()
    {
        destroy();
    }

    @Override
    protected final void finalize()
        throws Throwable
    {
        super.finalize();
        destroy();
    }
}
