package com.tf.common.framework.context;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules (applications) open in the process: a module's settings are read when its first
 * window opens and stored when its last one closes.
 */
public final class TFOContext {

    private static final TFOContext context = new TFOContext();

    /** The open windows of each application type. */
    private final Map<Integer, Integer> windows = new HashMap<Integer, Integer>();

    private TFOContext() {
    }

    public static TFOContext getContext() {
        return context;
    }

    public synchronized void addModuleContext(int type) {
        Integer count = windows.get(Integer.valueOf(type));
        if (count == null) {
            ContextManager.getInstance().createContext(type);
        }
        windows.put(Integer.valueOf(type), Integer.valueOf(count == null ? 1 : count.intValue() + 1));
    }

    public synchronized void removeModuleContext(int type) {
        Integer count = windows.get(Integer.valueOf(type));
        if (count == null) {
            return;
        }
        if (count.intValue() > 1) {
            windows.put(Integer.valueOf(type), Integer.valueOf(count.intValue() - 1));
        } else {
            windows.remove(Integer.valueOf(type));
            ContextManager.getInstance().commit(type);
        }
    }
}
