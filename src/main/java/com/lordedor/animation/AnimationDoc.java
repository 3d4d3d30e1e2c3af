/*
 * Owns one native animation document through the handle JNIAnimationDocFactory creates in the
 * constructor, and forwards colour, motion, duration and repeat settings to it. destroy releases
 * it and clears both fields, so a second call, including the one from finalize, does nothing more.
 * A setter called after destroy throws NullPointerException because factory is null.
 */
package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationDocFactory;

public final class AnimationDoc
{

    public JNIAnimationDocFactory factory;
    public long handle;

    public AnimationDoc()
    {
        factory = new JNIAnimationDocFactory();
        handle = factory.CreateAnimDocFactory();
    }

    public final void destroy()
    {
        if (factory != null)
            factory.DestroyAnimDocFactory(handle);
        factory = null;
        handle = 0L;
    }

    public final void setColorBy(char red, char green, char blue)
    {
        factory.SetAnimClrBy(handle, red, green, blue);
    }

    public final void setMotionBy(double dx, double dy)
    {
        factory.SetAnimMotionBy(handle, dx, dy);
    }

    public final void setDuration(int duration, boolean flag)
    {
        factory.SetDur(handle, duration, flag);
    }

    public final void setRepeatCount(int count, boolean flag)
    {
        factory.SetRepeatCount(handle, count, flag);
    }

    @Override
    protected final void finalize()
        throws Throwable
    {
        super.finalize();
        destroy();
    }
}
