/*
 * An abstract editor action that wraps each run of `action` in "actionStart" and "actionEnd"
 * property-change events sent to the calc editor activity, logging failures instead of passing
 * them on. It can hold an array of ActionControllers and registers itself as listener on each
 * non-null one at construction. On every state change it enables its action ID in the editor only
 * when all non-null controllers report enabled. Small helpers forward property changes to the
 * editor, run a save callback carried in action params and refresh toolbars.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.StateListener;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;

public abstract class EditorControlPanel extends ViewAction implements StateListener {
    public ActionController[] controls;

    /**
     * The event is delivered synchronously to the editor and recycled as soon as propertyChange
     * returns, so a listener should copy any values it needs rather than keep the event.
     */
    public final void firePropertyChange(Object source, String name, Object oldValue, Object newValue) {
        // the old value is not passed on to the event
        CVMutableEvent e = CVMutableEvent.create(source, name, null, newValue);
        getEditor().propertyChange(e);
        e.recycle();
    }

    @Override
    public void action(ActionParams params) {
        CalcEditorActivity editor = getEditor();
        editor.propertyChange(CVMutableEvent.create(this, "actionStart", null, null));

        // The finally block makes "actionEnd" follow "actionStart" even when super.action throws;
        // any Exception is logged and swallowed, so callers never see it.
        try {
            super.action(params);
        } catch (Exception e) {
            CalcLog.error("Calc editor action failed !", e);
        } finally {
            editor.propertyChange(CVMutableEvent.create(this, "actionEnd", null, null));
        }
    }

    /**
     * Runs the Runnable stored under "thinkdroid.action.savecallback" on the calling thread; null
     * params, a missing key or a value that is not a Runnable do nothing.
     */
    public static void runSaveCallback(ActionParams params) {
        Runnable callback = null;
        if (params != null) {
            Object val = params.get("thinkdroid.action.savecallback");
            if (val instanceof Runnable) {
                callback = (Runnable) val;
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Called back by the attached controllers; the loop stops at the first disabled non-null
     * controller. Example: {enabled, null, disabled} disables the action at index 2, while a null
     * array or all-null entries leave it enabled.
     */
    @Override
    public void onStateChanged() {
        boolean enabled = true;

        if (controls != null) {
            for (int i = 0; i < controls.length; i++) {
                if (controls[i] != null && controls[i].isEnabled() == false) {
                    enabled = false;
                    ((CalcEditorActivity)getActivity()).setActionEnabled(getActionID(), false);
                    break;
                }
            }
        }

        if (enabled == true) {
            ((CalcEditorActivity)getActivity()).setActionEnabled(getActionID(), true);
        }
    }

    public final void refreshEditor() {
        AutoFillHelper.refreshToolbars((CalcEditorActivity)getActivity());
    }

    public EditorControlPanel(TFActivity activity, int actionId) {
        this(activity, actionId, null);
    }

    public EditorControlPanel(TFActivity activity, int actionId, ActionController[] controls) {
        super(activity, actionId);

        // Must be set before attachControls, which reads this field to register the listener.
        this.controls = controls;
        attachControls();
    }

    /**
     * Assumes the hosting activity is a CalcEditorActivity; any other activity makes the cast
     * throw ClassCastException.
     */
    public final CalcEditorActivity getEditor() {
        ActionFrameWorkActivity act = getActivity();
        return (CalcEditorActivity)act;
    }

    public final void attachControls() {
        if (controls != null) {
            for (int i = 0; i < controls.length; i++) {
                if (controls[i] != null) {
                    controls[i].addListener(this);
                }
            }
        }
    }
}
