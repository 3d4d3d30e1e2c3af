package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Controller Hold Class Currently, ActionController class can be used to selectively enable or disable actions based on certain
 * conditions. The actions will be enabled again when the condition changes under the controller class control.
 */
public class ControllerHolder {

    /**
     * Array of action controllers
     */
    public ActionController[] controllers;

    /**
     * Create a controller holder instance
     * 
     * @param a The currently running activity
     */
    public ControllerHolder(CalcViewerActivity a) {
        initControllers(a);
    }

    /**
     * Get the controller at the assigned index.
     * 
     * @param index the index of controller desired
     * @return the desired controller
     */
    public final ActionController getController(int index) {
        // The index is the position in the array built by initControllers, 0 to 6. Callers such as
        // the save delegator rely on fixed slots: 5 and 6.
        return controllers[index];
    }

    /**
     * Refresh all of controllers
     */
    public final void refreshAll() {
        // Null entries and a null array are skipped, so a subclass may leave slots empty.
        if (null != controllers) {
            for (ActionController c : controllers) {
                if (null != c) {
                    c.refresh();
                }
            }
        }
    }

    /**
     * Build the controllers.
     * 
     * @param a the current activity.
     */
    public void initControllers(CalcViewerActivity a) {

        // The array order is the public index contract of getController. Reordering it changes
        // which controller every caller refreshes.
        controllers = new ActionController[7];

        controllers[0] = new EditableController(a);
        controllers[1] = new NotBusyController(a);
        controllers[2] = new DisabledController(a);
        controllers[3] = new NotCacheFileController(a);
        controllers[4] = new ModifiableController(a);
        controllers[5] = new DrmSendController(a);
        controllers[6] = new ModifiableDocController(a);
    }
}
