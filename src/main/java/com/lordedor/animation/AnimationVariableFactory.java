/*
 * Wraps one native variable-manager handle and forwards each setter, getter and query to the JNI
 * object, with that handle as the first argument. The handle is created while the object is
 * constructed. Finish releases it, and finalize also calls Finish. Values go in through
 * StartInput, the Set calls and FinishInput. They are read back through StartOuput, the Get and Is
 * calls and FinishOutput. IsChanged, IsDrawable and IsChangedProperty query state for a given
 * shape id.
 */
package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationVariableFactory;

public class AnimationVariableFactory {
    /**
     * Must stay above handle: field initializers run in source order, and handle's initializer
     * calls into this object, which would still be null if the two lines were swapped.
     */
    private JNIAnimationVariableFactory animationVariableFactory = new JNIAnimationVariableFactory();
    /**
     * Native manager handle created during construction; every forwarding call passes it first,
     * and it becomes 0 after Finish.
     */
    private long handle = animationVariableFactory.CreateVariableManager();

    /**
     * Releases the native manager if the object is collected without an explicit Finish; when
     * Finish already ran, the null check inside it keeps the manager from being destroyed a second
     * time.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.Finish();
    }

    /**
     * A second call does nothing because the JNI reference is cleared by the first. After this,
     * every other method except GetVariableFactory dereferences a null field and throws
     * NullPointerException, so Finish must be the last call.
     */
    public void Finish() {
        if (animationVariableFactory != null) animationVariableFactory.DestroyVariableManager(handle);
        animationVariableFactory = null;
        handle = 0;
    }

    /**
     * Returns the raw native handle, or 0 once Finish has run.
     */
    public long GetVariableFactory() {
        return handle;
    }

    /**
     * The setters that follow pass only the handle and no shape id; StartInput is the only
     * input-side call that carries one, and FinishInput takes none.
     */
    public void StartInput(long spid) {
        animationVariableFactory.StartVariableInput(handle, spid);
    }

    public void FinishInput() {
        animationVariableFactory.FinishVariableInput(handle);
    }

    public void SetVisible(boolean visible) {
        animationVariableFactory.SetVisible(handle, visible);
    }

    public void SetX(double x) {
        animationVariableFactory.SetX(handle, x);
    }

    public void SetY(double y) {
        animationVariableFactory.SetY(handle, y);
    }

    public void SetW(double w) {
        animationVariableFactory.SetW(handle, w);
    }

    public void SetH(double h) {
        animationVariableFactory.SetH(handle, h);
    }

    public void SetRotate(double r) {
        animationVariableFactory.SetRotate(handle, r);
    }

    public void SetStrokeOn(boolean s) {
        animationVariableFactory.SetStrokeOn(handle, s);
    }

    public void SetStyleOpacity(double s) {
        animationVariableFactory.SetStyleOpacity(handle, s);
    }

    public void SetXShear(double x) {
        animationVariableFactory.SetXShear(handle, x);
    }

    public void SetFillType(long f) {
        animationVariableFactory.SetFillType(handle, f);
    }

    public void SetFillOn(boolean f) {
        animationVariableFactory.SetFillOn(handle, f);
    }

    public void SetScaleX(double x) {
        animationVariableFactory.SetScaleX(handle, x);
    }

    public void SetScaleY(double y) {
        animationVariableFactory.SetScaleY(handle, y);
    }

    public void SetFillColor(long clr) {
        animationVariableFactory.SetFillColor(handle, clr);
    }

    /**
     * Takes a double, unlike SetFillColor, and casts it to long, which drops the fraction toward
     * zero: 255.9 becomes 255 and -1.5 becomes -1.
     */
    public void SetStrokeColor(double clr) {
        animationVariableFactory.SetStrokeColor(handle, (long)clr);
    }

    public void SetFlipH(boolean flip) {
        animationVariableFactory.SetFlipH(handle, flip);
    }

    public void SetFlipV(boolean flip) {
        animationVariableFactory.SetFlipV(handle, flip);
    }

    public void SetFontSize(double fontSize) {
        animationVariableFactory.SetFontSize(handle, fontSize);
    }

    public void SetEffectTransition(int transition) {
        animationVariableFactory.SetEffectTransition(handle, transition);
    }

    public void SetEffectFilter(int filter) {
        animationVariableFactory.SetEffectFilter(handle, filter);
    }

    public void SetEffectProgress(double progress) {
        animationVariableFactory.SetEffectProgress(handle, progress);
    }

    /**
     * Output counterpart of StartInput: the shape id goes in here, while the getters below and
     * FinishOutput pass none.
     */
    public void StartOuput(long spid) {
        animationVariableFactory.StartVariableOutput(handle, spid);
    }

    public void FinishOutput() {
        animationVariableFactory.FinishVariableOutput(handle);
    }

    /**
     * Each getter hands bActiveVal to native code unchanged; how it selects the returned value is
     * decided there.
     */
    public boolean IsVisible(boolean bActiveVal) {
        return animationVariableFactory.IsVisible(handle, bActiveVal);
    }

    public double GetX(boolean bActiveVal) {
        return animationVariableFactory.GetX(handle, bActiveVal);
    }

    public double GetY(boolean bActiveVal) {
        return animationVariableFactory.GetY(handle, bActiveVal);
    }

    public double GetW(boolean bActiveVal) {
        return animationVariableFactory.GetW(handle, bActiveVal);
    }

    public double GetH(boolean bActiveVal) {
        return animationVariableFactory.GetH(handle, bActiveVal);
    }

    public double GetRotate(boolean bActiveVal) {
        return animationVariableFactory.GetRotate(handle, bActiveVal);
    }

    public boolean GetStrokeOn(boolean bActiveVal) {
        return animationVariableFactory.GetStrokeOn(handle, bActiveVal);
    }

    public double GetStyleOpacity(boolean bActiveVal) {
        return animationVariableFactory.GetStyleOpacity(handle, bActiveVal);
    }

    public double GetXShear(boolean bActiveVal) {
        return animationVariableFactory.GetXShear(handle, bActiveVal);
    }

    public long GetFillType(boolean bActiveVal) {
        return animationVariableFactory.GetFillType(handle, bActiveVal);
    }

    public boolean GetFillOn(boolean bActiveVal) {
        return animationVariableFactory.GetFillOn(handle, bActiveVal);
    }

    public double GetScaleX(boolean bActiveVal) {
        return animationVariableFactory.GetScaleX(handle, bActiveVal);
    }

    public double GetScaleY(boolean bActiveVal) {
        return animationVariableFactory.GetScaleY(handle, bActiveVal);
    }

    public long GetFillColor(boolean bActiveVal) {
        return animationVariableFactory.GetFillColor(handle, bActiveVal);
    }

    public long GetStrokeColor(boolean bActiveVal) {
        return animationVariableFactory.GetStrokeColor(handle, bActiveVal);
    }

    public boolean GetFlipH(boolean bActiveVal) {
        return animationVariableFactory.GetFlipH(handle, bActiveVal);
    }

    public boolean GetFlipV(boolean bActiveVal) {
        return animationVariableFactory.GetFlipV(handle, bActiveVal);
    }

    public double GetFontSize(boolean bActiveVal) {
        return animationVariableFactory.GetFontSize(handle, bActiveVal);
    }

    public int GetEffectTransition(boolean bActiveVal) {
        return animationVariableFactory.GetEffectTransition(handle, bActiveVal);
    }

    public int GetEffectFilter(boolean bActiveVal) {
        return animationVariableFactory.GetEffectFilter(handle, bActiveVal);
    }

    public double GetEffectProgress(boolean bActiveVal) {
        return animationVariableFactory.GetEffectProgress(handle, bActiveVal);
    }

    public int GetPresetClass(boolean bActiveVal) {
        return animationVariableFactory.GetPresetClass(handle, bActiveVal);
    }

    /**
     * These per-shape queries pass the shape id on every call; IsChangedProperty also passes a
     * property key.
     */
    public boolean IsChanged(long spid) {
        return animationVariableFactory.IsChanged(handle, spid);
    }

    public boolean IsDrawable(long spid) {
        return animationVariableFactory.IsDrawable(handle, spid);
    }

    public boolean IsChangedProperty(long spid, long key)
    {
        return animationVariableFactory.IsChangedProperty(handle, spid, key);
    }

}
