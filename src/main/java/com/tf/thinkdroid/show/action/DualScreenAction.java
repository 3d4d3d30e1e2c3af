/*
 * Toggles between slider mode and dual-screen presentation. It flips the activity's slider flag,
 * tells an optional screen-cast listener the new mode through reflection, then updates the
 * presentation and refreshes animations. The screen-mode constant is looked up by name on a class
 * loaded at run time, and findScreenModeField returns null when that class or constant is not
 * present.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

import java.lang.reflect.Field;

public final class DualScreenAction extends ShowAction {
    @Override
    protected final boolean runWithoutIntent(ActionParams isChecked) {
        ShowActivity activity = getShowActivity();
        // isDual ends up as the opposite of the current slider mode, so each run toggles it.
        boolean isDual = false;
        if (activity.isSliderMode()) {
            isDual = false;
        } else {
            isDual = true;
        }
        Log.i("ShowActivity", "startDualScreen:" + null);

        SurfaceView subVideoLayer = (SurfaceView) activity.findViewById(2131493047);
        // Shows the sub video layer only when the DUAL screen mode cannot be found, and hides it
        // otherwise.
        if (findScreenModeField("DUAL") == null) {
            subVideoLayer.setVisibility(View.VISIBLE);
        } else {
            subVideoLayer.setVisibility(View.GONE);
        }
        // setMode is found by the parameter type of the DUAL field and invoked with the DUAL
        // constant when entering dual mode, or with null otherwise; any reflection failure is
        // printed and the mode change below still goes ahead.
        if (activity.screenCastListener != null) {
            try {
                Class<? extends Object> clz = activity.screenCastListener.getClass();
                Field dualMode = (Field) findScreenModeField("DUAL");
                clz.getDeclaredMethod("setMode", dualMode.getType()).invoke(activity.screenCastListener, new Object[]{isDual ? dualMode.get(null) : null});
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        activity.setSliderMode(isDual);
        activity.updatePresentation(isDual);
        activity.getAnimationController().refreshAll();
        return super.runWithoutIntent(isChecked);
    }

    public DualScreenAction(ShowActivity showActivity, int menuItemID) {
        super(showActivity, 2131492985);
    }

    // Looks up a constant of ScreenCastManager.ScreenMode by name through reflection.
    public static Object findScreenModeField(String field) {
        try {
            Class<?>[] classs = Class.forName("com.sec.android.allshare.screen.ScreenCastManager").getDeclaredClasses();
            for (int i = 0; i < classs.length; i++) {
                // Returns the Field itself, not its value; callers read the value with get(null).
                if (classs[i].getName().equals("com.sec.android.allshare.screen.ScreenCastManager$ScreenMode")) {
                    Field[] fields = classs[i].getDeclaredFields();
                    for (int j = 0; j < fields.length; j++) {
                        if (fields[j].getName().equals(field)) {
                            return fields[j];
                        }
                    }
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return null;
    }
}
