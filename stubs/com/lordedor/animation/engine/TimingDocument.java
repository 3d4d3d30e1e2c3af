package com.lordedor.animation.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the slide show's native animation engine (see ShadowJNIAnimationManager):
 * an animation document, the time node tree the document face builds.
 */
final class TimingDocument {
    final Map<Integer, TimeNode> nodes = new HashMap<Integer, TimeNode>();
    final List<TimeNode> roots = new ArrayList<TimeNode>();
    /** the node the setters fill */
    TimeNode current;

    void begin(String kind, int id) {
        current = new TimeNode(kind, id);
        nodes.put(Integer.valueOf(id), current);
    }

    /** Hangs the current node under the node with the id, or at the top for 0 or an unknown id. */
    void link(int parentId) {
        if (current == null) {
            return;
        }
        TimeNode parent = nodes.get(Integer.valueOf(parentId));
        if (parentId == 0 || parent == null || parent == current) {
            roots.add(current);
        } else {
            current.parent = parent;
            parent.children.add(current);
        }
    }
}
