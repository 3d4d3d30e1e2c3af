package com.tf.common.framework.context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The state that the actions of one window (an activity) share: flags that one action leaves for
 * the next (save and then exit or send, say) and whether a save runs.
 */
public class ActionContext {

    private static final Map<Object, ActionContext> contexts = new WeakHashMap<Object, ActionContext>();

    private final Map<String, Object> values = new HashMap<String, Object>();
    private volatile boolean running;

    /** The action context of the window, made on first use. */
    public static ActionContext get(Object owner) {
        synchronized (contexts) {
            ActionContext context = contexts.get(owner);
            if (context == null) {
                context = new ActionContext();
                contexts.put(owner, context);
            }
            return context;
        }
    }

    /** Same as {@link #get(Object)}. */
    public static ActionContext getInstance(Object owner) {
        return get(owner);
    }

    /** Gives a window that opens a fresh action context. */
    public static ActionContext register(Object owner) {
        synchronized (contexts) {
            ActionContext context = new ActionContext();
            contexts.put(owner, context);
            return context;
        }
    }

    /** Same as {@link #register(Object)}. */
    public static ActionContext setActivity(Object owner) {
        return register(owner);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        Object value = values.get(key);
        return value instanceof ContextValue ? ((ContextValue) value).value : value;
    }

    /** The flag, false when it is not set. */
    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }

    /** Whether the flag is set and on. */
    public boolean contains(String key) {
        return getBoolean(key);
    }

    /** Whether a save of the window's document runs. */
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /** Same as {@link #isRunning()}. */
    public boolean isProcessing() {
        return isRunning();
    }
}
