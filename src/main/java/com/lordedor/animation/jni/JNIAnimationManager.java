package com.lordedor.animation.jni;

/**
 * Native face of the engine's animation manager: builds the actors of a page from an animation
 * document, attaches them to a variable manager and plays them on clicks, on the previous and next
 * events and over time.
 */
public final class JNIAnimationManager {

    public native long CreateShowAnimationManager();

    public native void DestroyShowAnimationManager(long handle);

    /** Gives the page the variable manager its actors read their shapes' start values from. */
    public native void SetVariableExternFactory(long handle, long variableFactory, int page);

    /** Builds the actors of the page from the time nodes of the document. */
    public native void MakeActors(long handle, long docFactory, int page);

    /** Lets the actors of the page write their values into the variable manager. */
    public native void Attach(long handle, long variableFactory, int page);

    public native void DoBeginAction(long handle);

    public native void DoOnBeginAction(long handle);

    /** Plays the actors up to the time given in seconds; true when a value changed. */
    public native boolean Update(long handle, double time);

    public native void OnPrev(long handle);

    public native void OnNext(long handle);

    /** A click on the shape with the id (0 for a click on the slide). */
    public native void OnClick(long handle, long spid);

    public native void Run(long handle);

    public native boolean IsContainTimingData(long handle, int page);

    /** 0 not started, 1 playing, 2 waiting for a click, 3 waiting for a shape's click, 4 done. */
    public native int GetRootActorState(long handle);
}
