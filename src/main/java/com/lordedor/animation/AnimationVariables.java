/*
 * Wraps one native variable manager created in the constructor and reads animated position, size,
 * opacity, fill state and fill colour from it, passing each getter's flag straight to the native
 * call. destroy releases the manager once and clears the fields, after which every getter throws
 * NullPointerException; finalize calls destroy as a fallback.
 */
package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationVariableFactory;

public final class AnimationVariables
{

    public JNIAnimationVariableFactory factory;
    public long handle;

    public AnimationVariables()
    {
        factory = new JNIAnimationVariableFactory();
        handle = factory.CreateVariableManager();
    }

    public final double getX(boolean flag)
    {
        return factory.GetX(handle, flag);
    }

    public final void destroy()
    {
        if (factory != null)
            factory.DestroyVariableManager(handle);
        factory = null;
        handle = 0L;
    }

    /**
     * Passes the time to the native manager behind the same handle the getters read from.
     */
    public final void startOutput(long time)
    {
        factory.StartVariableOutput(handle, time);
    }

    public final double getY(boolean flag)
    {
        return factory.GetY(handle, flag);
    }

    public final double getW(boolean flag)
    {
        return factory.GetW(handle, flag);
    }

    public final double getH(boolean flag)
    {
        return factory.GetH(handle, flag);
    }

    public final double getStyleOpacity(boolean flag)
    {
        return factory.GetStyleOpacity(handle, flag);
    }

    public final boolean isFillOn(boolean flag)
    {
        return factory.GetFillOn(handle, flag);
    }

    @Override
    protected final void finalize()
        throws Throwable
    {
        super.finalize();
        destroy();
    }

    public final long getFillColor(boolean flag)
    {
        return factory.GetFillColor(handle, flag);
    }
}
