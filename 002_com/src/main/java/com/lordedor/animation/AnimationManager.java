package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationManager;

/**
 * Owns a native show animation manager handle, freed once through destroy or finalization.
 */
public final class AnimationManager
{

    public JNIAnimationManager manager;
    public long handle;

    public AnimationManager()
    {
        manager = new JNIAnimationManager();
        handle = manager.CreateShowAnimationManager();
    }

    /**
     * Clearing the manager makes later calls no-ops, so finalize after an explicit destroy frees
     * nothing twice.
     */
    public final void destroy()
    {
        if (manager != null)
            manager.DestroyShowAnimationManager(handle);
        manager = null;
        handle = 0L;
    }

    @Override
    protected final void finalize()
        throws Throwable
    {
        super.finalize();
        destroy();
    }
}
