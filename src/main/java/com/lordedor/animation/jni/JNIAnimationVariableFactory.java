/*
 * Declares only native methods, each taking as its first argument a long handle of the kind
 * CreateVariableManager returns. The class holds no state, so the handle and its release through
 * DestroyVariableManager belong to the caller. Any call fails with UnsatisfiedLinkError until a
 * library providing it is loaded. Only StartVariableInput, StartVariableOutput and the three
 * queries at the end take a shape id; none of the setters and getters between them does.
 */
package com.lordedor.animation.jni;

/**
 * Native face of the engine's variable manager: the values of each animated shape (place, size,
 * turn, visibility, fill, stroke, effect) by shape id, written as start values and read as played
 * values.
 */
public final class JNIAnimationVariableFactory {

    public native long CreateVariableManager();

    public native void DestroyVariableManager(long handle);

    /**
     * spid is a long, the same type as the spid of AnimationManager.OnClick.
     */
    public native void StartVariableInput(long handle, long spid);

    public native void FinishVariableInput(long handle);

    /**
     * Each setter takes one value. Colours and the fill type are passed as long, and the effect
     * transition and filter as int.
     */
    public native void SetVisible(long handle, boolean visible);

    public native void SetX(long handle, double x);

    public native void SetY(long handle, double y);

    public native void SetW(long handle, double w);

    public native void SetH(long handle, double h);

    public native void SetRotate(long handle, double r);

    public native void SetStrokeOn(long handle, boolean s);

    public native void SetStyleOpacity(long handle, double s);

    public native void SetXShear(long handle, double x);

    public native void SetFillType(long handle, long f);

    public native void SetFillOn(long handle, boolean f);

    public native void SetScaleX(long handle, double x);

    public native void SetScaleY(long handle, double y);

    public native void SetFillColor(long handle, long clr);

    public native void SetStrokeColor(long handle, long clr);

    public native void SetFlipH(long handle, boolean flip);

    public native void SetFlipV(long handle, boolean flip);

    /**
     * The font size is a double, like the position, size and rotation values.
     */
    public native void SetFontSize(long handle, double fontSize);

    public native void SetEffectTransition(long handle, int transition);

    /**
     * The filter is passed as an int here, whereas the document factory's SetEffectFilter takes it
     * as a String.
     */
    public native void SetEffectFilter(long handle, int filter);

    public native void SetEffectProgress(long handle, double progress);

    public native void StartVariableOutput(long handle, long spid);

    public native void FinishVariableOutput(long handle);

    /**
     * Every getter takes the same bActiveVal flag after the handle and passes it to native code
     * unchanged.
     */
    public native boolean IsVisible(long handle, boolean bActiveVal);

    public native double GetX(long handle, boolean bActiveVal);

    public native double GetY(long handle, boolean bActiveVal);

    public native double GetW(long handle, boolean bActiveVal);

    public native double GetH(long handle, boolean bActiveVal);

    public native double GetRotate(long handle, boolean bActiveVal);

    public native boolean GetStrokeOn(long handle, boolean bActiveVal);

    public native double GetStyleOpacity(long handle, boolean bActiveVal);

    public native double GetXShear(long handle, boolean bActiveVal);

    public native long GetFillType(long handle, boolean bActiveVal);

    public native boolean GetFillOn(long handle, boolean bActiveVal);

    public native double GetScaleX(long handle, boolean bActiveVal);

    public native double GetScaleY(long handle, boolean bActiveVal);

    public native long GetFillColor(long handle, boolean bActiveVal);

    public native long GetStrokeColor(long handle, boolean bActiveVal);

    public native boolean GetFlipH(long handle, boolean bActiveVal);

    public native boolean GetFlipV(long handle, boolean bActiveVal);

    public native double GetFontSize(long handle, boolean bActiveVal);

    public native int GetEffectTransition(long handle, boolean bActiveVal);

    public native int GetEffectFilter(long handle, boolean bActiveVal);

    public native double GetEffectProgress(long handle, boolean bActiveVal);

    /**
     * GetPresetClass has no matching setter in this class.
     */
    public native int GetPresetClass(long handle, boolean bActiveVal);

    /**
     * IsChanged and IsDrawable take the shape id directly, as IsChangedProperty does with an extra
     * long key.
     */
    public native boolean IsChanged(long handle, long spid);

    public native boolean IsDrawable(long handle, long spid);

    public native boolean IsChangedProperty(long handle, long spid, long key);
}
