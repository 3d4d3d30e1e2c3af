/*
 * Holds up to three scenes plus an active one. activatePending makes the pending TransitionScene
 * active and returns it. update forwards frame time to the active scene and logs any exception
 * that scene throws rather than letting it propagate.
 */
package com.lordedor.pansy3d.transitions;

import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.TransitionScene;
import com.tf.base.TFLog;

public final class TransitionManager {
    public Scene[] scenes = new Scene[3];

    public int width;
    public int height;
    public Scene activeScene;
    public TransitionScene pendingScene;

    public final TransitionScene activatePending() {
        activeScene = pendingScene;
        return pendingScene;
    }
    
    public final void update(float dt) {
        try {
            if (activeScene != null)
                activeScene.update(dt);
        } catch (Exception exception) {
            TFLog.d(TFLog.Category.COMMON, exception.getMessage(), exception);
        }
    }
}
