package com.lordedor.pansy3d.engine.model;

/**
 * Told when a transition model's animation has run to its end or has been stopped before it; a
 * listener overrides the events it wants (the others are left alone).
 */
public class OnAnimationEventListener {
	public void onFinished() {
	}

	public void onStopped() {
	}
}
