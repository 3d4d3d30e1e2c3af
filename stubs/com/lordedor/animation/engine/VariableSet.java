package com.lordedor.animation.engine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in for the slide show's native animation engine (see ShadowJNIAnimationManager):
 * a variable manager, the start values of the slide's shapes by shape id and the values the
 * attached actors played from them.
 */
final class VariableSet {
    final Map<Long, ShapeValues> start = new LinkedHashMap<Long, ShapeValues>();
    /** the values of the last update; a shape without an entry shows its start values */
    Map<Long, ShapeValues> played = new HashMap<Long, ShapeValues>();
    /** the played values each shape had when it was last read */
    final Map<Long, ShapeValues> delivered = new HashMap<Long, ShapeValues>();
    /** shapes that an effect (animEffect) animates; they are drawn from bitmaps */
    final java.util.Set<Long> effectTargets = new java.util.HashSet<Long>();

    ShapeValues input;
    long inputId;
    long outputId;

    ShapeValues startOf(long id) {
        ShapeValues values = start.get(Long.valueOf(id));
        return values != null ? values : new ShapeValues();
    }

    ShapeValues playedOf(long id) {
        ShapeValues values = played.get(Long.valueOf(id));
        return values != null ? values : startOf(id);
    }
}
