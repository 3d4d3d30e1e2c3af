/*
 * Wraps one native show animation manager. The constructor creates it and keeps its handle, and
 * each other public method passes that handle, with its own arguments, to the JNIAnimationManager
 * call of the same name and returns the native result as is. Both fields are public, so callers
 * share them directly. Once destroy has run, the manager field is null, so any forwarding call
 * after that throws NullPointerException. Only destroy, Finish and finalize stay harmless.
 */
package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationManager;

/**
 * Owns a native show animation manager handle, freed once through destroy or finalization.
 */
public final class AnimationManager
{

    public JNIAnimationManager manager;
    /**
     * Holds the value CreateShowAnimationManager returned until destroy sets it back to zero.
     */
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

    /** As destroy. */
    public final void Finish()
    {
        destroy();
    }

    public final void SetVariable(long variableFactory, int page)
    {
        // The page and the factory handle are not checked here; the native side receives them
        // exactly as given.
        manager.SetVariableExternFactory(handle, variableFactory, page);
    }

    public final void MakeActors(long docFactory, int page)
    {
        manager.MakeActors(handle, docFactory, page);
    }

    public final void Attach(long variableFactory, int page)
    {
        manager.Attach(handle, variableFactory, page);
    }

    public final void DoBeginAction()
    {
        manager.DoBeginAction(handle);
    }

    public final void DoOnBeginAction()
    {
        manager.DoOnBeginAction(handle);
    }

    public final boolean Update(double time)
    {
        return manager.Update(handle, time);
    }

    public final void OnPrev()
    {
        manager.OnPrev(handle);
    }

    public final void OnNext()
    {
        manager.OnNext(handle);
    }

    public final void OnClick(long spid)
    {
        manager.OnClick(handle, spid);
    }

    public final void Run()
    {
        manager.Run(handle);
    }

    public final boolean IsContainTimingData(int page)
    {
        return manager.IsContainTimingData(handle, page);
    }

    public final int GetRootActorState()
    {
        return manager.GetRootActorState(handle);
    }

    @Override
    protected final void finalize()
        throws Throwable
    {
        super.finalize();
        // Object.finalize does nothing, so the native manager is freed at this point if destroy
        // was never called.
        destroy();
    }
}
