package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.ArrayList;

/**
 * Wrapper class for controlling the enabled state of actions.
 */
public abstract class ActionController {

    /**
     * The actual enable-state of the action
     */
    protected boolean enabled = true;

    public CalcViewerActivity activity;

    /**
     * The list of listeners who are listening to this controller.
     */
    protected ArrayList listeners = new ArrayList();

    /**
     * Construct an ActionController.
     * 
     * @param a - the assigned activity
     */
    public ActionController(CalcViewerActivity a) {
        activity = a;
    }

    /**
     * Add state-changing listener to this controller.
     * 
     * @param l the listener.
     */
    public final void addListener(StateListener l) {
        // Every access to listeners is guarded by the list itself, so adding and notifying from
        // different threads do not interleave.
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Get the enabled state of controlled action.
     * 
     * @return true if enabled.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns whether the controlled action is computed to be able to enable or not. Every subclasses of
     * {@link com.tf.thinkdroid.calc.ctrl.ActionController ActionController} should implement this to compute the enable state.
     * 
     * @return the whether the action can be enabled or not.
     */
    protected abstract boolean computeEnabled();

    /**
     * Computes the enable state of the controlled action and notify all assigned listeners about the possible state change.
     */
    public final void refresh() {
        // The state is recomputed before listeners run, so isEnabled() already returns the new
        // value inside onStateChanged(). Listeners are notified on every refresh, even when the
        // state is unchanged.
        enabled = computeEnabled();
        synchronized (listeners) {
            // The size is read once. A listener added from within onStateChanged on this thread is
            // not notified in this pass.
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                StateListener l = (StateListener) listeners.get(i);
                l.onStateChanged();
            }
        }
    }
}
