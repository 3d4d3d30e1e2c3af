/*
 * Builds an in-memory timing tree behind an opaque handle. CreateAnimDocFactory registers a new
 * TimingDocument with Handles and returns its key. Each call that names a node kind (par, seq,
 * excl, anim, set, cmd, audio, video and the other effects) opens a node of that kind with the
 * given id through begin, and SetRootTimeNode opens a par node. SetOK passes a parent id to the
 * document's link. The property setters and Add* calls write into whichever node is current, so
 * they must follow the call that opened that node. A handle that resolves to no document makes
 * these node calls do nothing. Indefinite durations are stored as -1, indefinite key times as 0,
 * attribute names are trimmed with null names dropped, and colours are kept as three ints masked
 * to 0–255.
 */
package com.lordedor.animation.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the slide show's native animation engine (GUIDE "Native methods"), the animation
 * document behind com.lordedor.animation.jni.JNIAnimationDocFactory: keeps the time node tree the
 * slide's timing is converted into (see TimingDocument).
 */
@Implements(className = "com.lordedor.animation.jni.JNIAnimationDocFactory")
public class ShadowJNIAnimationDocFactory {

    private static TimeNode node(long handle) {
        TimingDocument document = Handles.get(handle, TimingDocument.class);
        return document != null ? document.current : null;
    }

    private static void begin(long handle, String kind, int id) {
        TimingDocument document = Handles.get(handle, TimingDocument.class);
        if (document != null) {
            document.begin(kind, id);
        }
    }

    private static int[] rgb(char r, char g, char b) {
        return new int[] {r & 0xff, g & 0xff, b & 0xff};
    }

    @Implementation
    protected long CreateAnimDocFactory() {
        return Handles.put(new TimingDocument());
    }

    @Implementation
    protected void DestroyAnimDocFactory(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected void SetRootTimeNode(long handle, int id) {
        begin(handle, "par", id);
    }

    @Implementation
    protected void SetOK(long handle, int parent) {
        TimingDocument document = Handles.get(handle, TimingDocument.class);
        if (document != null) {
            document.link(parent);
        }
    }

    @Implementation
    protected void SetParallel(long handle, int id) {
        begin(handle, "par", id);
    }

    @Implementation
    protected void SetSequence(long handle, int id) {
        begin(handle, "seq", id);
    }

    @Implementation
    protected void SetExeclusive(long handle, int id) {
        begin(handle, "excl", id);
    }

    @Implementation
    protected void SetAnim(long handle, int id) {
        begin(handle, "anim", id);
    }

    @Implementation
    protected void SetAnimClr(long handle, int id) {
        begin(handle, "animClr", id);
    }

    @Implementation
    protected void SetAnimEffect(long handle, int id) {
        begin(handle, "animEffect", id);
    }

    @Implementation
    protected void SetAnimMotion(long handle, int id) {
        begin(handle, "animMotion", id);
    }

    @Implementation
    protected void SetAnimRot(long handle, int id) {
        begin(handle, "animRot", id);
    }

    @Implementation
    protected void SetAnimScale(long handle, int id) {
        begin(handle, "animScale", id);
    }

    @Implementation
    protected void SetCmd(long handle, int id) {
        begin(handle, "cmd", id);
    }

    @Implementation
    protected void SetSet(long handle, int id) {
        begin(handle, "set", id);
    }

    @Implementation
    protected void SetAudio(long handle, int id) {
        begin(handle, "audio", id);
    }

    @Implementation
    protected void SetVideo(long handle, int id) {
        begin(handle, "video", id);
    }

    @Implementation
    protected void SetPresetClass(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.presetClass = value;
    }

    @Implementation
    protected void SetPresetId(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.presetId = value;
    }

    @Implementation
    protected void SetDur(long handle, int value, boolean indefinite) {
        TimeNode node = node(handle);
        if (node != null) {
            node.duration = indefinite ? -1 : value;
            node.durationIndefinite = indefinite;
        }
    }

    @Implementation
    protected void SetRepeatCount(long handle, int value, boolean indefinite) {
        TimeNode node = node(handle);
        if (node != null) {
            node.repeatCount = value;
            node.repeatIndefinite = indefinite;
        }
    }

    @Implementation
    protected void SetSpd(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.speed = value;
    }

    @Implementation
    protected void SetAccel(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.acceleration = value;
    }

    @Implementation
    protected void SetDecel(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.deceleration = value;
    }

    @Implementation
    protected void SetAutoRev(long handle, boolean value) {
        TimeNode node = node(handle);
        if (node != null) node.autoReverse = value;
    }

    @Implementation
    protected void SetFill(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.fill = value;
    }

    /** Not modelled by the stand-in: the time filter, colour space, colour direction and rotation centre. */
    @Implementation
    protected void SetTmFilter(long handle, String value) {
    }

    @Implementation
    protected void AddStartCond(long handle, int event, int delay, boolean indefinite, int targetType, int targetId) {
        TimeNode node = node(handle);
        if (node != null) node.startConditions.add(new TimeNode.Condition(event, delay, indefinite, targetType, targetId));
    }

    @Implementation
    protected void SetTargetElement(long handle, int targetType, int targetId) {
        TimeNode node = node(handle);
        if (node != null) {
            node.targetType = targetType;
            node.targetId = targetId;
        }
    }

    @Implementation
    protected void AddAttrName(long handle, String name) {
        TimeNode node = node(handle);
        if (node != null && name != null) node.attributeNames.add(name.trim());
    }

    @Implementation
    protected void AddPrevCond(long handle, int event, int delay, boolean indefinite, int targetType, int targetId) {
        TimeNode node = node(handle);
        if (node != null) node.previousConditions.add(new TimeNode.Condition(event, delay, indefinite, targetType, targetId));
    }

    @Implementation
    protected void AddNextCond(long handle, int event, int delay, boolean indefinite, int targetType, int targetId) {
        TimeNode node = node(handle);
        if (node != null) node.nextConditions.add(new TimeNode.Condition(event, delay, indefinite, targetType, targetId));
    }

    @Implementation
    protected void SetAnimBy(long handle, String value) {
        TimeNode node = node(handle);
        if (node != null) node.by = value;
    }

    @Implementation
    protected void SetAnimFrom(long handle, String value) {
        TimeNode node = node(handle);
        if (node != null) node.from = value;
    }

    @Implementation
    protected void SetAnimTo(long handle, String value) {
        TimeNode node = node(handle);
        if (node != null) node.to = value;
    }

    @Implementation
    protected void SetAnimCalcMode(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.calcMode = value;
    }

    private static void addKey(long handle, int time, boolean indefinite, String formula, Object value) {
        TimeNode node = node(handle);
        if (node != null) {
            node.keyValues.add(new TimeNode.KeyValue(indefinite ? 0 : time, formula, value));
        }
    }

    @Implementation
    protected void AddTavBool(long handle, int time, boolean indefinite, String formula, boolean value) {
        addKey(handle, time, indefinite, formula, Boolean.valueOf(value));
    }

    @Implementation
    protected void AddTavInt(long handle, int time, boolean indefinite, String formula, int value) {
        addKey(handle, time, indefinite, formula, Double.valueOf(value));
    }

    @Implementation
    protected void AddTavFloat(long handle, int time, boolean indefinite, String formula, float value) {
        addKey(handle, time, indefinite, formula, Double.valueOf(value));
    }

    @Implementation
    protected void AddTavString(long handle, int time, boolean indefinite, String formula, String value) {
        addKey(handle, time, indefinite, formula, value);
    }

    @Implementation
    protected void AddTavColor(long handle, int time, boolean indefinite, String formula, char r, char g, char b) {
        addKey(handle, time, indefinite, formula, rgb(r, g, b));
    }

    /** Not modelled by the stand-in: the time filter, colour space, colour direction and rotation centre. */
    @Implementation
    protected void SetClrSpc(long handle, int value) {
    }

    /** Not modelled by the stand-in: the time filter, colour space, colour direction and rotation centre. */
    @Implementation
    protected void SetDir(long handle, int value) {
    }

    @Implementation
    protected void SetAnimClrBy(long handle, char r, char g, char b) {
        TimeNode node = node(handle);
        if (node != null) node.colorBy = rgb(r, g, b);
    }

    @Implementation
    protected void SetAnimClrFrom(long handle, char r, char g, char b) {
        TimeNode node = node(handle);
        if (node != null) node.colorFrom = rgb(r, g, b);
    }

    @Implementation
    protected void SetAnimClrTo(long handle, char r, char g, char b) {
        TimeNode node = node(handle);
        if (node != null) node.colorTo = rgb(r, g, b);
    }

    @Implementation
    protected void SetPath(long handle, String value) {
        TimeNode node = node(handle);
        if (node != null) node.path = value;
    }

    @Implementation
    protected void SetAnimMotionBy(long handle, double x, double y) {
        TimeNode node = node(handle);
        if (node != null) node.motionBy = new double[] {x, y};
    }

    @Implementation
    protected void SetAnimMotionFrom(long handle, double x, double y) {
        TimeNode node = node(handle);
        if (node != null) node.motionFrom = new double[] {x, y};
    }

    @Implementation
    protected void SetAnimMotionTo(long handle, double x, double y) {
        TimeNode node = node(handle);
        if (node != null) node.motionTo = new double[] {x, y};
    }

    /** Not modelled by the stand-in: the time filter, colour space, colour direction and rotation centre. */
    @Implementation
    protected void SetAnimMotionRCtr(long handle, double x, double y) {
    }

    @Implementation
    protected void SetAnimRotationBy(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.rotationBy = Integer.valueOf(value);
    }

    @Implementation
    protected void SetAnimRotationFrom(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.rotationFrom = Integer.valueOf(value);
    }

    @Implementation
    protected void SetAnimRotationTo(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.rotationTo = Integer.valueOf(value);
    }

    @Implementation
    protected void SetAnimScaleBy(long handle, double x, double y) {
        TimeNode node = node(handle);
        if (node != null) node.scaleBy = new double[] {x, y};
    }

    @Implementation
    protected void SetAnimScaleFrom(long handle, double x, double y) {
        TimeNode node = node(handle);
        if (node != null) node.scaleFrom = new double[] {x, y};
    }

    @Implementation
    protected void SetAnimScaleTo(long handle, double x, double y) {
        TimeNode node = node(handle);
        if (node != null) node.scaleTo = new double[] {x, y};
    }

    @Implementation
    protected void SetToBool(long handle, boolean value) {
        TimeNode node = node(handle);
        if (node != null) node.setValue = Boolean.valueOf(value);
    }

    @Implementation
    protected void SetToInt(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.setValue = Double.valueOf(value);
    }

    @Implementation
    protected void SetToFloat(long handle, float value) {
        TimeNode node = node(handle);
        if (node != null) node.setValue = Double.valueOf(value);
    }

    @Implementation
    protected void SetToString(long handle, String value) {
        TimeNode node = node(handle);
        if (node != null) node.setValue = value;
    }

    @Implementation
    protected void SetToColor(long handle, char r, char g, char b) {
        TimeNode node = node(handle);
        if (node != null) node.setValue = rgb(r, g, b);
    }

    @Implementation
    protected void SetEffectTranstion(long handle, int value) {
        TimeNode node = node(handle);
        if (node != null) node.effectTransition = value;
    }

    @Implementation
    protected void SetEffectFilter(long handle, String value) {
        TimeNode node = node(handle);
        if (node != null) node.effectFilter = value;
    }
}
