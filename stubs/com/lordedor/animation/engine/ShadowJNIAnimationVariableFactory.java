/*
 * Keeps each shape's values in a VariableSet behind a handle. StartVariableInput begins an edit on
 * a copy of the shape's start values, and the Set* calls write into that copy. FinishVariableInput
 * stores the copy as the new start values and drops the shape's played values. StartVariableOutput
 * picks the shape the getters read, and each getter takes the played or the start values according
 * to its flag. FinishVariableOutput records a copy of the played values, and IsChanged is true
 * while the played values differ from that record or no record exists. An unknown handle yields a
 * fresh VariableSet on every call, so writes made through it are lost.
 */
package com.lordedor.animation.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the slide show's native animation engine (GUIDE "Native methods"), the variable
 * manager behind com.lordedor.animation.jni.JNIAnimationVariableFactory: the start values of each
 * shape are written between StartVariableInput and FinishVariableInput; between StartVariableOutput
 * and FinishVariableOutput the getters read the shape's played values (flag true) or its start
 * values (flag false). The values are played by the manager stand-in.
 */
@Implements(className = "com.lordedor.animation.jni.JNIAnimationVariableFactory")
public class ShadowJNIAnimationVariableFactory {

    private static VariableSet set(long handle) {
        VariableSet set = Handles.get(handle, VariableSet.class);
        return set != null ? set : new VariableSet();
    }

    private static ShapeValues input(long handle) {
        VariableSet set = set(handle);
        if (set.input == null) {
            set.input = new ShapeValues();
        }
        return set.input;
    }

    private static ShapeValues output(long handle, boolean played) {
        VariableSet set = set(handle);
        return played ? set.playedOf(set.outputId) : set.startOf(set.outputId);
    }

    @Implementation
    protected long CreateVariableManager() {
        return Handles.put(new VariableSet());
    }

    @Implementation
    protected void DestroyVariableManager(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected void StartVariableInput(long handle, long spid) {
        VariableSet set = set(handle);
        set.inputId = spid;
        set.input = set.startOf(spid).copy();
    }

    @Implementation
    protected void FinishVariableInput(long handle) {
        VariableSet set = set(handle);
        if (set.input != null) {
            set.start.put(Long.valueOf(set.inputId), set.input);
            set.played.remove(Long.valueOf(set.inputId));
        }
        set.input = null;
    }

    @Implementation
    protected void SetVisible(long handle, boolean value) {
        input(handle).visible = value;
    }

    @Implementation
    protected void SetX(long handle, double value) {
        input(handle).x = value;
    }

    @Implementation
    protected void SetY(long handle, double value) {
        input(handle).y = value;
    }

    @Implementation
    protected void SetW(long handle, double value) {
        input(handle).w = value;
    }

    @Implementation
    protected void SetH(long handle, double value) {
        input(handle).h = value;
    }

    @Implementation
    protected void SetRotate(long handle, double value) {
        input(handle).rotate = value;
    }

    @Implementation
    protected void SetStrokeOn(long handle, boolean value) {
        input(handle).strokeOn = value;
    }

    @Implementation
    protected void SetStyleOpacity(long handle, double value) {
        input(handle).opacity = value;
    }

    @Implementation
    protected void SetXShear(long handle, double value) {
        input(handle).xShear = value;
    }

    @Implementation
    protected void SetFillType(long handle, long value) {
        input(handle).fillType = value;
    }

    @Implementation
    protected void SetFillOn(long handle, boolean value) {
        input(handle).fillOn = value;
    }

    @Implementation
    protected void SetScaleX(long handle, double value) {
        input(handle).scaleX = value;
    }

    @Implementation
    protected void SetScaleY(long handle, double value) {
        input(handle).scaleY = value;
    }

    @Implementation
    protected void SetFillColor(long handle, long value) {
        input(handle).fillColor = value;
    }

    @Implementation
    protected void SetStrokeColor(long handle, long value) {
        input(handle).strokeColor = value;
    }

    @Implementation
    protected void SetFlipH(long handle, boolean value) {
        input(handle).flipH = value;
    }

    @Implementation
    protected void SetFlipV(long handle, boolean value) {
        input(handle).flipV = value;
    }

    @Implementation
    protected void SetFontSize(long handle, double value) {
        input(handle).fontSize = value;
    }

    @Implementation
    protected void SetEffectTransition(long handle, int value) {
        input(handle).effectTransition = value;
    }

    @Implementation
    protected void SetEffectFilter(long handle, int value) {
        input(handle).effectFilter = value;
    }

    @Implementation
    protected void SetEffectProgress(long handle, double value) {
        input(handle).effectProgress = value;
    }

    @Implementation
    protected void StartVariableOutput(long handle, long spid) {
        set(handle).outputId = spid;
    }

    @Implementation
    protected void FinishVariableOutput(long handle) {
        VariableSet set = set(handle);
        set.delivered.put(Long.valueOf(set.outputId), set.playedOf(set.outputId).copy());
    }

    @Implementation
    protected boolean IsVisible(long handle, boolean played) {
        return output(handle, played).visible;
    }

    @Implementation
    protected double GetX(long handle, boolean played) {
        return output(handle, played).x;
    }

    @Implementation
    protected double GetY(long handle, boolean played) {
        return output(handle, played).y;
    }

    @Implementation
    protected double GetW(long handle, boolean played) {
        return output(handle, played).w;
    }

    @Implementation
    protected double GetH(long handle, boolean played) {
        return output(handle, played).h;
    }

    @Implementation
    protected double GetRotate(long handle, boolean played) {
        return output(handle, played).rotate;
    }

    @Implementation
    protected boolean GetStrokeOn(long handle, boolean played) {
        return output(handle, played).strokeOn;
    }

    @Implementation
    protected double GetStyleOpacity(long handle, boolean played) {
        return output(handle, played).opacity;
    }

    @Implementation
    protected double GetXShear(long handle, boolean played) {
        return output(handle, played).xShear;
    }

    @Implementation
    protected long GetFillType(long handle, boolean played) {
        return output(handle, played).fillType;
    }

    @Implementation
    protected boolean GetFillOn(long handle, boolean played) {
        return output(handle, played).fillOn;
    }

    @Implementation
    protected double GetScaleX(long handle, boolean played) {
        return output(handle, played).scaleX;
    }

    @Implementation
    protected double GetScaleY(long handle, boolean played) {
        return output(handle, played).scaleY;
    }

    @Implementation
    protected long GetFillColor(long handle, boolean played) {
        return output(handle, played).fillColor;
    }

    @Implementation
    protected long GetStrokeColor(long handle, boolean played) {
        return output(handle, played).strokeColor;
    }

    @Implementation
    protected boolean GetFlipH(long handle, boolean played) {
        return output(handle, played).flipH;
    }

    @Implementation
    protected boolean GetFlipV(long handle, boolean played) {
        return output(handle, played).flipV;
    }

    @Implementation
    protected double GetFontSize(long handle, boolean played) {
        return output(handle, played).fontSize;
    }

    @Implementation
    protected int GetEffectTransition(long handle, boolean played) {
        return output(handle, played).effectTransition;
    }

    @Implementation
    protected int GetEffectFilter(long handle, boolean played) {
        return output(handle, played).effectFilter;
    }

    @Implementation
    protected double GetEffectProgress(long handle, boolean played) {
        return output(handle, played).effectProgress;
    }

    @Implementation
    protected int GetPresetClass(long handle, boolean played) {
        return output(handle, played).presetClass;
    }

    /** Whether the shape's played values differ from those it had when it was last read. */
    @Implementation
    protected boolean IsChanged(long handle, long spid) {
        VariableSet set = set(handle);
        ShapeValues delivered = set.delivered.get(Long.valueOf(spid));
        return delivered == null || !delivered.equals(set.playedOf(spid));
    }

    /** Whether the shape is drawn as it is; a shape an effect animates is drawn from its bitmap. */
    @Implementation
    protected boolean IsDrawable(long handle, long spid) {
        return !set(handle).effectTargets.contains(Long.valueOf(spid));
    }

    /** Whether the shape's played values differ from its start values. */
    @Implementation
    protected boolean IsChangedProperty(long handle, long spid, long key) {
        VariableSet set = set(handle);
        return !set.playedOf(spid).equals(set.startOf(spid));
    }
}
