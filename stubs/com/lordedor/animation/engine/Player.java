package com.lordedor.animation.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the slide show's native animation engine (see ShadowJNIAnimationManager):
 * the actors of one page, played from its animation document into its variable manager.
 * <p>
 * A node starts at its parent's start plus the delay of its first start condition that has one; a
 * node that only has indefinite conditions, or a click on a shape, waits. The children of a
 * sequence run one after the other; the main sequence (the one with a next condition) goes on to a
 * waiting child on a click (OnNext, or OnClick on the slide), and a sequence started by a click on a
 * shape starts on OnClick of that shape. A click while effects still play finishes them first.
 * Each behaviour plays its value from start to end over its duration (with its repeat, reverse,
 * speed, acceleration and deceleration), and keeps the end value when it is held. A shape whose
 * first effect is an entrance is hidden until that effect shows it.
 */
final class Player {
    static final int STATE_IDLE = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_WAITING_CLICK = 2;
    static final int STATE_WAITING_TRIGGER = 3;
    static final int STATE_DONE = 4;

    private static final int EVENT_NONE = 0;
    private static final int EVENT_NEXT = 1;
    private static final int EVENT_PREVIOUS = 2;
    private static final int EVENT_SHAPE = 3;

    final Map<Integer, TimingDocument> documents = new HashMap<Integer, TimingDocument>();
    final Map<Integer, VariableSet> variables = new HashMap<Integer, VariableSet>();
    private TimingDocument document;
    private VariableSet set;

    /** begin and end in seconds of the started nodes */
    private final Map<TimeNode, double[]> times = new IdentityHashMap<TimeNode, double[]>();
    /** the index of the child each sequence waits to start, by sequence */
    private final Map<TimeNode, Integer> waiting = new IdentityHashMap<TimeNode, Integer>();
    /** for the main sequence: the indexes of the children clicks started, in order */
    private final List<Integer> clickStarts = new ArrayList<Integer>();
    private TimeNode mainSequence;
    private final List<TimeNode> behaviours = new ArrayList<TimeNode>();
    private final Map<Long, Integer> firstClass = new HashMap<Long, Integer>();

    private boolean beginRequested;
    private boolean begun;
    private double now = Double.NaN;
    private final List<long[]> events = new ArrayList<long[]>();

    /** Makes the actors of the page from its document. */
    void makeActors(int page) {
        TimingDocument doc = documents.get(Integer.valueOf(page));
        document = doc;
        times.clear();
        waiting.clear();
        clickStarts.clear();
        behaviours.clear();
        firstClass.clear();
        mainSequence = null;
        begun = false;
        beginRequested = false;
        events.clear();
        if (doc != null) {
            for (TimeNode root : doc.roots) {
                collect(root);
            }
        }
    }

    /** Lets the actors write into the page's variable manager. */
    void attach(int page) {
        VariableSet variableSet = variables.get(Integer.valueOf(page));
        if (variableSet != null) {
            set = variableSet;
            for (TimeNode node : behaviours) {
                if ("animEffect".equals(node.kind) && node.targetType == TimeNode.TARGET_SHAPE) {
                    set.effectTargets.add(Long.valueOf(node.targetId));
                }
            }
        }
    }

    boolean hasTiming(int page) {
        TimingDocument doc = documents.get(Integer.valueOf(page));
        return doc != null && !doc.roots.isEmpty();
    }

    private void collect(TimeNode node) {
        if (mainSequence == null && "seq".equals(node.kind)) {
            for (TimeNode.Condition condition : node.nextConditions) {
                if (condition.event == TimeNode.EVENT_ON_NEXT) {
                    mainSequence = node;
                }
            }
        }
        if (!node.isContainer()) {
            behaviours.add(node);
            if (node.targetType == TimeNode.TARGET_SHAPE && !firstClass.containsKey(Long.valueOf(node.targetId))) {
                firstClass.put(Long.valueOf(node.targetId), Integer.valueOf(node.effectivePresetClass()));
            }
        }
        for (TimeNode child : node.children) {
            collect(child);
        }
    }

    void begin() {
        beginRequested = true;
    }

    void next() {
        events.add(new long[] {EVENT_NEXT, 0L});
    }

    void previous() {
        events.add(new long[] {EVENT_PREVIOUS, 0L});
    }

    void click(long spid) {
        events.add(new long[] {spid == 0L ? EVENT_NEXT : EVENT_SHAPE, spid});
    }

    // ---- timing

    /** The delay in seconds the node starts after its parent, or null when it waits. */
    private static Double autoDelay(TimeNode node) {
        if (node.startConditions.isEmpty()) {
            return Double.valueOf(0.0);
        }
        for (TimeNode.Condition condition : node.startConditions) {
            if (!condition.indefinite && condition.event != TimeNode.EVENT_ON_CLICK
                    && condition.event != TimeNode.EVENT_ON_NEXT) {
                return Double.valueOf(condition.delay / 1000.0);
            }
        }
        return null;
    }

    /** The length in seconds of one play of a behaviour, as its speed makes it. */
    private static double simpleDuration(TimeNode node) {
        double duration = node.duration > 0 ? node.duration / 1000.0 : 0.0;
        double speed = Math.abs(node.speed / 100000.0);
        return speed > 0 ? duration / speed : duration;
    }

    private static double activeDuration(TimeNode node) {
        double simple = simpleDuration(node) * (node.autoReverse ? 2 : 1);
        if (node.repeatIndefinite) {
            return Double.POSITIVE_INFINITY;
        }
        return simple * Math.max(node.repeatCount, 0) / 1000.0;
    }

    /** Starts the node at the time (its own delay still to add); forced starts a waiting node now. */
    private void start(TimeNode node, double time, boolean forced) {
        Double delay = autoDelay(node);
        if (delay == null && !forced) {
            return;
        }
        double begin = time + (delay != null ? delay.doubleValue() : 0.0);
        double end = begin;
        if (node.isContainer()) {
            if ("seq".equals(node.kind)) {
                end = startChain(node, 0, begin, node != mainSequence && forced);
            } else {
                for (TimeNode child : node.children) {
                    start(child, begin, false);
                    double[] childTimes = times.get(child);
                    if (childTimes != null) {
                        end = Math.max(end, childTimes[1]);
                    }
                }
            }
            if (node.duration > 0) {
                end = begin + node.duration / 1000.0;
            }
        } else {
            end = begin + activeDuration(node);
        }
        times.put(node, new double[] {begin, end});
    }

    /** Starts the children of a sequence from the index, each after the one before; returns the end. */
    private double startChain(TimeNode sequence, int index, double time, boolean forceFirst) {
        double end = time;
        waiting.remove(sequence);
        for (int i = index; i < sequence.children.size(); i++) {
            TimeNode child = sequence.children.get(i);
            start(child, end, i == index && forceFirst);
            double[] childTimes = times.get(child);
            if (childTimes == null) {
                waiting.put(sequence, Integer.valueOf(i));
                break;
            }
            end = childTimes[1];
        }
        double[] sequenceTimes = times.get(sequence);
        if (sequenceTimes != null) {
            sequenceTimes[1] = Math.max(sequenceTimes[1], end);
        }
        return end;
    }

    /** Whether the last update changed a shape's values. */
    private boolean lastUpdateChanged;

    /** Whether a started node still plays or has yet to begin. */
    private boolean playing() {
        for (double[] nodeTimes : times.values()) {
            if (nodeTimes[1] > now && !Double.isInfinite(nodeTimes[1])) {
                return true;
            }
        }
        return false;
    }

    /** Plays every started node to its end at once. */
    private void finishPlaying() {
        for (double[] nodeTimes : times.values()) {
            if (nodeTimes[1] > now) {
                double shift = Double.isInfinite(nodeTimes[1]) ? 0.0 : nodeTimes[1] - now;
                nodeTimes[0] = Math.min(nodeTimes[0] - shift, now);
                nodeTimes[1] = now;
            }
        }
    }

    private void unstart(TimeNode node) {
        times.remove(node);
        waiting.remove(node);
        for (TimeNode child : node.children) {
            unstart(child);
        }
    }

    private void handle(long[] event) {
        if (event[0] == EVENT_PREVIOUS) {
            if (mainSequence != null && !clickStarts.isEmpty()) {
                int index = clickStarts.remove(clickStarts.size() - 1).intValue();
                for (int i = index; i < mainSequence.children.size(); i++) {
                    unstart(mainSequence.children.get(i));
                }
                waiting.put(mainSequence, Integer.valueOf(index));
            }
            return;
        }
        if (playing()) {
            finishPlaying();
            return;
        }
        if (event[0] == EVENT_SHAPE) {
            TimeNode trigger = findTrigger(event[1]);
            if (trigger != null) {
                unstart(trigger);
                double[] parentTimes = trigger.parent != null ? times.get(trigger.parent) : null;
                start(trigger, now, true);
                if (parentTimes != null) {
                    parentTimes[1] = Math.max(parentTimes[1], times.get(trigger)[1]);
                }
                return;
            }
        }
        Integer index = mainSequence != null ? waiting.get(mainSequence) : null;
        if (index != null && times.containsKey(mainSequence)) {
            clickStarts.add(index);
            startChain(mainSequence, index.intValue(), now, true);
        }
    }

    /** The sequence a click on the shape starts, or null. */
    private TimeNode findTrigger(long spid) {
        if (document == null) {
            return null;
        }
        for (TimeNode node : document.nodes.values()) {
            for (TimeNode.Condition condition : node.startConditions) {
                if (condition.event == TimeNode.EVENT_ON_CLICK && condition.targetType == TimeNode.TARGET_SHAPE
                        && condition.targetId == spid) {
                    return node;
                }
            }
        }
        return null;
    }

    int state() {
        if (document == null || !begun) {
            return STATE_IDLE;
        }
        // the update that gave the shapes their last values still counts as playing, so that
        // frame is drawn; the play is over once an update finds nothing left to change
        if (playing() || lastUpdateChanged) {
            return STATE_PLAYING;
        }
        if (mainSequence != null && waiting.containsKey(mainSequence)) {
            return STATE_WAITING_CLICK;
        }
        for (TimeNode node : document.nodes.values()) {
            if (!times.containsKey(node)) {
                for (TimeNode.Condition condition : node.startConditions) {
                    if (condition.event == TimeNode.EVENT_ON_CLICK && condition.targetType == TimeNode.TARGET_SHAPE) {
                        return STATE_WAITING_TRIGGER;
                    }
                }
            }
        }
        return STATE_DONE;
    }

    // ---- values

    /** Plays the actors up to the time in seconds; true when a shape's values changed. */
    boolean update(double time) {
        now = time;
        if (document == null || set == null) {
            return false;
        }
        if (beginRequested && !begun) {
            begun = true;
            for (TimeNode root : document.roots) {
                start(root, now, false);
            }
        }
        if (!begun) {
            return false;
        }
        List<long[]> pending = new ArrayList<long[]>(events);
        events.clear();
        for (long[] event : pending) {
            handle(event);
        }

        Map<Long, ShapeValues> played = new HashMap<Long, ShapeValues>();
        for (Map.Entry<Long, ShapeValues> entry : set.start.entrySet()) {
            ShapeValues values = entry.getValue().copy();
            Integer presetClass = firstClass.get(entry.getKey());
            if (presetClass != null && presetClass.intValue() == 0) {
                values.visible = false;
            }
            played.put(entry.getKey(), values);
        }
        for (TimeNode node : behaviours) {
            double[] nodeTimes = times.get(node);
            if (nodeTimes == null || nodeTimes[0] > now || node.targetType != TimeNode.TARGET_SHAPE) {
                continue;
            }
            boolean ended = now >= nodeTimes[1];
            if (ended && node.effectiveFill() == 0) {
                continue;
            }
            Long key = Long.valueOf(node.targetId);
            ShapeValues values = played.get(key);
            if (values == null) {
                continue;
            }
            apply(node, values, set.startOf(node.targetId), progress(node, nodeTimes, ended), ended);
        }
        boolean changed = !played.equals(set.played);
        set.played = played;
        lastUpdateChanged = changed;
        return changed;
    }

    /** Where the behaviour is in its play, from 0 to 1. */
    private double progress(TimeNode node, double[] nodeTimes, boolean ended) {
        double simple = simpleDuration(node);
        double p;
        if (simple <= 0) {
            p = 1.0;
        } else {
            double cycle = simple * (node.autoReverse ? 2 : 1);
            double local = ended ? nodeTimes[1] - nodeTimes[0] : now - nodeTimes[0];
            double inCycle = local % cycle;
            if (ended && local > 0 && inCycle == 0) {
                inCycle = cycle;
            }
            p = Math.min(inCycle / simple, node.autoReverse ? 2.0 : 1.0);
            if (p > 1.0) {
                p = 2.0 - p;
            }
        }
        if (node.speed < 0) {
            p = 1.0 - p;
        }
        return ease(p, node.acceleration / 100000.0, node.deceleration / 100000.0);
    }

    /** The progress with the acceleration and deceleration of SMIL timing. */
    private static double ease(double p, double accel, double decel) {
        if (accel <= 0 && decel <= 0 || accel + decel > 1) {
            return p;
        }
        double rate = 1.0 / (1.0 - accel / 2 - decel / 2);
        if (p < accel) {
            return rate * p * p / (2 * accel);
        }
        if (p <= 1 - decel) {
            return rate * (p - accel / 2);
        }
        double rest = 1 - p;
        return 1 - rate * rest * rest / (2 * decel);
    }

    private void apply(TimeNode node, ShapeValues values, ShapeValues start, double p, boolean ended) {
        String attribute = node.attributeNames.isEmpty() ? "" : node.attributeNames.get(0);
        switch (node.kind) {
        case "set":
            for (String name : node.attributeNames) {
                setAttribute(values, name, node.setValue);
            }
            break;
        case "anim":
            setAttribute(values, attribute, animValue(node, p, values, start));
            break;
        case "animEffect":
            if (!ended && p < 1.0) {
                values.effectFilter = EffectIndexes.filter(node.effectFilter);
                values.effectTransition = EffectIndexes.transition(node.effectTransition);
                values.effectProgress = p;
                values.presetClass = EffectIndexes.presetClass(node.effectivePresetClass());
            }
            break;
        case "animMotion":
            double[] offset = motion(node, p);
            values.x = start.x + offset[0];
            values.y = start.y + offset[1];
            break;
        case "animRot":
            if (node.rotationBy != null) {
                values.rotate += node.rotationBy.intValue() / 60000.0 * p;
            } else if (node.rotationTo != null) {
                double from = node.rotationFrom != null ? node.rotationFrom.intValue() / 60000.0 : values.rotate;
                values.rotate = from + (node.rotationTo.intValue() / 60000.0 - from) * p;
            }
            break;
        case "animScale":
            if (node.scaleBy != null) {
                values.scaleX *= 1 + (node.scaleBy[0] / 100000.0 - 1) * p;
                values.scaleY *= 1 + (node.scaleBy[1] / 100000.0 - 1) * p;
            } else if (node.scaleTo != null) {
                double fromX = node.scaleFrom != null ? node.scaleFrom[0] / 100000.0 : values.scaleX;
                double fromY = node.scaleFrom != null ? node.scaleFrom[1] / 100000.0 : values.scaleY;
                values.scaleX = fromX + (node.scaleTo[0] / 100000.0 - fromX) * p;
                values.scaleY = fromY + (node.scaleTo[1] / 100000.0 - fromY) * p;
            }
            break;
        case "animClr":
            boolean stroke = attribute.startsWith("stroke");
            int[] from = node.colorFrom != null ? node.colorFrom : rgb(stroke ? values.strokeColor : values.fillColor);
            int[] to = node.colorTo;
            if (to == null && node.colorBy != null) {
                to = new int[] {Math.min(255, from[0] + node.colorBy[0]), Math.min(255, from[1] + node.colorBy[1]),
                        Math.min(255, from[2] + node.colorBy[2])};
            }
            if (to != null) {
                long color = argb(new int[] {mix(from[0], to[0], p), mix(from[1], to[1], p), mix(from[2], to[2], p)});
                if (stroke) {
                    values.strokeColor = color;
                } else {
                    values.fillColor = color;
                }
            }
            break;
        default:
            break;
        }
    }

    private static int mix(int from, int to, double p) {
        return (int) Math.round(from + (to - from) * p);
    }

    private static int[] rgb(long argb) {
        return new int[] {(int) (argb >> 16) & 0xff, (int) (argb >> 8) & 0xff, (int) argb & 0xff};
    }

    private static long argb(int[] rgb) {
        return 0xff000000L | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
    }

    /** The value of an anim at the progress: from its key values, or from its from, to and by. */
    private static Object animValue(TimeNode node, double p, ShapeValues values, ShapeValues start) {
        Map<String, Double> variables = new HashMap<String, Double>();
        variables.put("#ppt_x", Double.valueOf(start.x));
        variables.put("#ppt_y", Double.valueOf(start.y));
        variables.put("#ppt_w", Double.valueOf(start.w));
        variables.put("#ppt_h", Double.valueOf(start.h));
        variables.put("#ppt_r", Double.valueOf(start.rotate));
        variables.put("ppt_x", Double.valueOf(values.x));
        variables.put("ppt_y", Double.valueOf(values.y));
        variables.put("ppt_w", Double.valueOf(values.w));
        variables.put("ppt_h", Double.valueOf(values.h));
        variables.put("ppt_r", Double.valueOf(values.rotate));
        if (!node.keyValues.isEmpty()) {
            double time = p * 100000.0;
            TimeNode.KeyValue before = node.keyValues.get(0);
            TimeNode.KeyValue after = before;
            for (TimeNode.KeyValue key : node.keyValues) {
                if (key.time <= time) {
                    before = key;
                    after = key;
                } else {
                    after = key;
                    break;
                }
            }
            Object low = number(before.value, variables);
            Object high = number(after.value, variables);
            Object value = low;
            if (node.calcMode != 0 && low instanceof Double && high instanceof Double && after.time > before.time) {
                double f = (time - before.time) / (after.time - before.time);
                value = Double.valueOf(((Double) low).doubleValue() + (((Double) high).doubleValue() - ((Double) low).doubleValue()) * f);
            }
            String formula = before.formula;
            if (formula != null && !formula.isEmpty() && value instanceof Double) {
                variables.put("$", (Double) value);
                Double result = Formula.evaluate(formula, variables);
                if (result != null) {
                    value = result;
                }
            }
            return value;
        }
        Double from = node.from != null ? Formula.evaluate(node.from, variables) : null;
        Double to = node.to != null ? Formula.evaluate(node.to, variables) : null;
        Double by = node.by != null ? Formula.evaluate(node.by, variables) : null;
        if (to == null && by == null) {
            return node.to != null ? node.to : null;
        }
        if (from == null) {
            from = currentValue(node.attributeNames.isEmpty() ? "" : node.attributeNames.get(0), values);
        }
        if (to == null) {
            to = Double.valueOf(from.doubleValue() + by.doubleValue());
        }
        return Double.valueOf(from.doubleValue() + (to.doubleValue() - from.doubleValue()) * p);
    }

    private static Object number(Object value, Map<String, Double> variables) {
        if (value instanceof String) {
            Double number = Formula.evaluate((String) value, variables);
            return number != null ? number : value;
        }
        return value;
    }

    private static Double currentValue(String attribute, ShapeValues values) {
        switch (attribute) {
        case "ppt_x": return Double.valueOf(values.x);
        case "ppt_y": return Double.valueOf(values.y);
        case "ppt_w": return Double.valueOf(values.w);
        case "ppt_h": return Double.valueOf(values.h);
        case "r":
        case "ppt_r":
        case "style.rotation": return Double.valueOf(values.rotate);
        case "style.opacity": return Double.valueOf(values.opacity);
        case "xshear": return Double.valueOf(values.xShear);
        case "style.fontSize": return Double.valueOf(values.fontSize);
        default: return Double.valueOf(0.0);
        }
    }

    private static void setAttribute(ShapeValues values, String attribute, Object value) {
        if (value == null) {
            return;
        }
        double number = value instanceof Double ? ((Double) value).doubleValue() : Double.NaN;
        if (value instanceof String) {
            Double parsed = Formula.evaluate((String) value, new HashMap<String, Double>());
            number = parsed != null ? parsed.doubleValue() : Double.NaN;
        }
        boolean flag = value instanceof Boolean ? ((Boolean) value).booleanValue()
                : "true".equals(value) || "visible".equals(value) || number == 1.0;
        switch (attribute) {
        case "style.visibility": values.visible = "visible".equals(value) || Boolean.TRUE.equals(value); break;
        case "ppt_x": if (!Double.isNaN(number)) values.x = number; break;
        case "ppt_y": if (!Double.isNaN(number)) values.y = number; break;
        case "ppt_w": if (!Double.isNaN(number)) values.w = number; break;
        case "ppt_h": if (!Double.isNaN(number)) values.h = number; break;
        case "r":
        case "ppt_r":
        case "style.rotation": if (!Double.isNaN(number)) values.rotate = number; break;
        case "style.opacity": if (!Double.isNaN(number)) values.opacity = number; break;
        case "xshear": if (!Double.isNaN(number)) values.xShear = number; break;
        case "style.fontSize": if (!Double.isNaN(number)) values.fontSize = number; break;
        case "fill.on": values.fillOn = flag; break;
        case "stroke.on": values.strokeOn = flag; break;
        case "fillcolor":
        case "fill.color":
            if (value instanceof int[]) values.fillColor = argb((int[]) value);
            break;
        case "stroke.color":
            if (value instanceof int[]) values.strokeColor = argb((int[]) value);
            break;
        default:
            break;
        }
    }

    /** The offset of a motion at the progress, in fractions of the slide. */
    private static double[] motion(TimeNode node, double p) {
        if (node.path != null) {
            List<double[]> points = MotionPath.points(node.path);
            return MotionPath.at(points, p);
        }
        if (node.motionBy != null) {
            return new double[] {node.motionBy[0] / 100.0 * p, node.motionBy[1] / 100.0 * p};
        }
        if (node.motionTo != null) {
            double fromX = node.motionFrom != null ? node.motionFrom[0] / 100.0 : 0.0;
            double fromY = node.motionFrom != null ? node.motionFrom[1] / 100.0 : 0.0;
            return new double[] {fromX + (node.motionTo[0] / 100.0 - fromX) * p, fromY + (node.motionTo[1] / 100.0 - fromY) * p};
        }
        return new double[] {0.0, 0.0};
    }
}
