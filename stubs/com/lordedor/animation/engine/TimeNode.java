package com.lordedor.animation.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the slide show's native animation engine (see ShadowJNIAnimationManager):
 * one time node of an animation document as the document face builds it: a container (par, seq,
 * excl) or a behaviour (set, anim, animEffect, animMotion, animRot, animScale, animClr, cmd), with
 * its timing, start conditions, target and values.
 */
final class TimeNode {
    /** A start, previous or next condition: event (2 begin, 4 click, 8 next, ...), delay and target. */
    static final class Condition {
        final int event;
        final int delay;
        final boolean indefinite;
        final int targetType;
        final int targetId;

        Condition(int event, int delay, boolean indefinite, int targetType, int targetId) {
            this.event = event;
            this.delay = delay;
            this.indefinite = indefinite;
            this.targetType = targetType;
            this.targetId = targetId;
        }
    }

    /** A key value of an anim: its time in thousandths of a percent, value and formula. */
    static final class KeyValue {
        final int time;
        final String formula;
        final Object value;

        KeyValue(int time, String formula, Object value) {
            this.time = time;
            this.formula = formula;
            this.value = value;
        }
    }

    static final int EVENT_BEGIN = 2;
    static final int EVENT_ON_CLICK = 4;
    static final int EVENT_ON_NEXT = 8;
    static final int TARGET_SHAPE = 2;

    final String kind;
    final int id;
    TimeNode parent;
    final List<TimeNode> children = new ArrayList<TimeNode>();

    /** 0 entrance, 1 exit, 2 emphasis, 3 path, 4 verb, 5 media call; -1 when not set */
    int presetClass = -1;
    int presetId;
    /** milliseconds, -1 when not set */
    int duration = -1;
    boolean durationIndefinite;
    /** thousandths of a play */
    int repeatCount = 1000;
    boolean repeatIndefinite;
    boolean autoReverse;
    /** speed, acceleration and deceleration in thousandths of a percent */
    int speed = 100000;
    int acceleration;
    int deceleration;
    /** 0 remove, 1 freeze, 2 hold, 3 transition; -1 when not set */
    int fill = -1;

    final List<Condition> startConditions = new ArrayList<Condition>();
    final List<Condition> previousConditions = new ArrayList<Condition>();
    final List<Condition> nextConditions = new ArrayList<Condition>();

    int targetType = 4;
    int targetId;
    final List<String> attributeNames = new ArrayList<String>();

    String by;
    String from;
    String to;
    /** 0 discrete, 1 linear, 2 formula */
    int calcMode = 1;
    final List<KeyValue> keyValues = new ArrayList<KeyValue>();

    /** what a set behaviour sets */
    Object setValue;

    /** 0 in, 1 out, 2 none */
    int effectTransition = 0;
    String effectFilter;

    String path;
    double[] motionBy;
    double[] motionFrom;
    double[] motionTo;
    Integer rotationBy;
    Integer rotationFrom;
    Integer rotationTo;
    double[] scaleBy;
    double[] scaleFrom;
    double[] scaleTo;
    int[] colorFrom;
    int[] colorTo;
    int[] colorBy;

    TimeNode(String kind, int id) {
        this.kind = kind;
        this.id = id;
    }

    boolean isContainer() {
        return "par".equals(kind) || "seq".equals(kind) || "excl".equals(kind);
    }

    /** The first start condition with a delay, or null when the node waits (indefinite or no condition). */
    Condition definiteStart() {
        for (Condition condition : startConditions) {
            if (!condition.indefinite) {
                return condition;
            }
        }
        return null;
    }

    /** The preset class of the nearest node that has one, -1 when none has. */
    int effectivePresetClass() {
        for (TimeNode node = this; node != null; node = node.parent) {
            if (node.presetClass >= 0) {
                return node.presetClass;
            }
        }
        return -1;
    }

    /** The fill of the nearest node that sets one; hold when none does. */
    int effectiveFill() {
        for (TimeNode node = this; node != null; node = node.parent) {
            if (node.fill >= 0) {
                return node.fill;
            }
        }
        return 2;
    }
}
