/*
 * Declares only native methods, so each call goes straight to native code. A call fails with
 * UnsatisfiedLinkError until a library providing it is loaded, and renaming or retyping any method
 * breaks that link. Every method except CreateAnimDocFactory takes a long handle as its first
 * argument, the kind CreateAnimDocFactory returns. The class keeps no state of its own, so the
 * caller holds that handle and nothing here frees it.
 */
package com.lordedor.animation.jni;

/**
 * Native face of the engine's animation document: a tree of time nodes built one node at a time.
 * Set&lt;Kind&gt;(id) starts a node with the time node id, the setters that follow fill it, and
 * SetOK(parent) hangs it under the node with that id (0 for the top).
 */
public final class JNIAnimationDocFactory {

    public native long CreateAnimDocFactory();

    public native void DestroyAnimDocFactory(long handle);

    public native void SetRootTimeNode(long handle, int id);

    public native void SetOK(long handle, int parent);

    public native void SetParallel(long handle, int id);

    public native void SetSequence(long handle, int id);

    public native void SetExeclusive(long handle, int id);

    public native void SetAnim(long handle, int id);

    public native void SetAnimClr(long handle, int id);

    public native void SetAnimEffect(long handle, int id);

    public native void SetAnimMotion(long handle, int id);

    public native void SetAnimRot(long handle, int id);

    public native void SetAnimScale(long handle, int id);

    public native void SetCmd(long handle, int id);

    public native void SetSet(long handle, int id);

    public native void SetAudio(long handle, int id);

    public native void SetVideo(long handle, int id);

    /**
     * Unlike the Set<Kind> calls, these take the value itself (nVal or bVal) rather than a node
     * id.
     */
    public native void SetPresetClass(long handle, int nVal);

    public native void SetPresetId(long handle, int nVal);

    /**
     * A value and its isIndefinite flag always travel together. The same pair appears in
     * SetRepeatCount and, as nDelay or nTm with isIndefinite, in the condition and Tav calls.
     */
    public native void SetDur(long handle, int nVal, boolean isIndefinite);

    public native void SetRepeatCount(long handle, int nVal, boolean isIndefinite);

    public native void SetSpd(long handle, int nVal);

    public native void SetAccel(long handle, int nVal);

    public native void SetDecel(long handle, int nVal);

    public native void SetAutoRev(long handle, boolean bVal);

    public native void SetFill(long handle, int nVal);

    public native void SetTmFilter(long handle, String strVal);

    /**
     * AddStartCond, AddPrevCond and AddNextCond share one parameter list: the event, the delay
     * with its indefinite flag, then the target type and id that SetTargetElement also takes.
     */
    public native void AddStartCond(long handle, int nEvent, int nDelay, boolean isIndefinite, int nTgtType, int nTgtId);

    public native void SetTargetElement(long handle, int nTgtType, int nTgtId);

    public native void AddAttrName(long handle, String strAttr);

    public native void AddPrevCond(long handle, int nEvent, int nDelay, boolean isIndefinite, int nTgtType, int nTgtId);

    public native void AddNextCond(long handle, int nEvent, int nDelay, boolean isIndefinite, int nTgtType, int nTgtId);

    /**
     * The By, From and To values are passed as Java strings, whatever the parameter names say.
     */
    public native void SetAnimBy(long handle, String nVal);

    public native void SetAnimFrom(long handle, String nVal);

    public native void SetAnimTo(long handle, String nVal);

    public native void SetAnimCalcMode(long handle, int nVal);

    /**
     * The five AddTav calls differ only in the type of their last value. The time, the indefinite
     * flag and the formula string come first in each.
     */
    public native void AddTavBool(long handle, int nTm, boolean isIndefinite, String strFmla, boolean bVal);

    public native void AddTavInt(long handle, int nTm, boolean isIndefinite, String strFmla, int nVal);

    public native void AddTavFloat(long handle, int nTm, boolean isIndefinite, String strFmla, float nVal);

    public native void AddTavString(long handle, int nTm, boolean isIndefinite, String strFmla, String nVal);

    /**
     * Each colour channel is passed as a separate Java char, an unsigned 16-bit value.
     * SetAnimClrBy, SetAnimClrFrom, SetAnimClrTo and SetToColor use the same form.
     */
    public native void AddTavColor(long handle, int nTm, boolean isIndefinite, String strFmla, char r, char g, char b);

    public native void SetClrSpc(long handle, int nVal);

    public native void SetDir(long handle, int nVal);

    public native void SetAnimClrBy(long handle, char byr, char byg, char byb);

    public native void SetAnimClrFrom(long handle, char fromr, char fromg, char fromb);

    public native void SetAnimClrTo(long handle, char tor, char tog, char tob);

    public native void SetPath(long handle, String strVal);

    /**
     * Motion values, and the scale values below, are passed as double pairs with x before y,
     * whatever the parameters are called.
     */
    public native void SetAnimMotionBy(long handle, double byx, double byy);

    public native void SetAnimMotionFrom(long handle, double byx, double byy);

    public native void SetAnimMotionTo(long handle, double byx, double byy);

    public native void SetAnimMotionRCtr(long handle, double byx, double byy);

    /**
     * Rotation values are passed as a single int, unlike the double pairs used for motion and
     * scale.
     */
    public native void SetAnimRotationBy(long handle, int nVal);

    public native void SetAnimRotationFrom(long handle, int nVal);

    public native void SetAnimRotationTo(long handle, int nVal);

    public native void SetAnimScaleBy(long handle, double byx, double byy);

    public native void SetAnimScaleFrom(long handle, double byx, double byy);

    public native void SetAnimScaleTo(long handle, double byx, double byy);

    /**
     * The SetTo calls take the same value types as AddTav, without the time and formula arguments.
     */
    public native void SetToBool(long handle, boolean bVal);

    public native void SetToInt(long handle, int bVal);

    public native void SetToFloat(long handle, float bVal);

    public native void SetToString(long handle, String strVal);

    public native void SetToColor(long handle, char r, char g, char b);

    public native void SetEffectTranstion(long handle, int nVal);

    public native void SetEffectFilter(long handle, String strVal);
}
