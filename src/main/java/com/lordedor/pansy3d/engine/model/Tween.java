/*
 * Drives a progress value from 0 to 1 over a duration, with direction, state and listener
 * callbacks. start sets the duration and makes the tween active. Each advance computes
 * elapsed/duration, clamps it at 1 and flags completion. The following advance turns that flag
 * into a state change and an onComplete call; stop requests are deferred the same way. Reverse
 * only flips the reported progress.
 */
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.smooth.Easing;

public final class Tween {
	protected int mode;
    protected float duration;
    protected float elapsed;
    protected float progress;
    // 0: initial, 1: active, 2: done, 3: stopped
    protected int state;
    protected boolean reverse;
    protected TweenListener listener;
    
    boolean completed, stopRequested;
    
    public Tween()
    {
        // Initialize tween mode.
        mode = 0;

        // Initialize tween parameters.
        reverse = false;

        // Initialize tween state.
        completed = stopRequested = false;
    }
    
	public final float getProgress () {
		return (reverse ? 1 - progress : progress);
	}
	
	/**
	 * The easing is applied to raw progress before any reversal.
	 */
	public final float getEasedProgress () {
		final float p = Easing.ease(progress);
		return (reverse ? 1 - p : p);
	}
    
	/**
	 * Steps above 0.1 count as zero, so a long stall freezes progress for that frame instead of
	 * jumping it.
	 */
	public final void advance (float delta) {
        if (delta > 0.1f) {
            // Ignore overly large time steps.
            delta = 0;
        }

        if (completed) {
            // A completed reverse run returns to state 0; a forward run ends in state 2.
            state = reverse ? 0 : 2; completed = false;
            if(listener != null) listener.onComplete();

        }

        if (stopRequested) {
            state = 3; stopRequested = false;
            if(listener != null) listener.onStop();
        }

        if (state == 1) {
            // Progress is taken before elapsed grows, so it lags one step. With duration 1 and
            // delta 0.05, elapsed first exceeds 1 after about 21 advances, the next advance clamps
            // progress and flags completion, and the one after calls onComplete.
            progress = elapsed / duration;
            while (progress > 1) {
                progress =  1;
                completed = true;
                break;
            }

            elapsed += delta;
        }
    }
    
    public final void reset()
    {
        progress = 0;
        duration = 0;
        elapsed = 0;
        state = 0;
    }
    
    public final void start (float duration, boolean reverse)
    {
        // In mode 1, a progress within 0..1 is kept and converted to elapsed time for the new
        // duration; progress 0.4 with duration 2 gives elapsed 0.8. Otherwise the tween restarts
        // from 0.
        if (mode == 1)
        {
            if (reverse)
            {
                if (progress >= 0 && progress <= 1)
                {
                    this.elapsed = progress * duration;
                }
            }
            else
            {
                if (progress >= 0 && progress <= 1)
                {
                    this.elapsed =  progress * duration;
                }
            }
        }
        else
        {
            progress = 0;
            elapsed = 0;
        }

        this.duration = duration;
        state = 1;

        this.reverse = reverse;
    }
    
    public final int getState() {
        return state;
    }
    
    public final boolean isReverse () {
		return reverse;
	}
}
