package com.tf.thinkdroid.common.sensor;

/**
 * What a screen does with the motions a MotionProvider reports; a screen overrides the motions
 * it reacts to, and the others do nothing.
 */
public class MotionHandler {

	/** The device was picked up after lying still. */
	protected void onWakeUp() {
	}

	protected void onShake() {
	}

	/**
	 * The device was turned; type tells the axis and value the new position.
	 */
	protected void onOrientate(int type, int value) {
	}

	/**
	 * The tilt angles (azimuth, pitch, roll), less the offsets of the rest position.
	 */
	protected void onTiltAlg(float[] values, float pitchOffset, float rollOffset) {
	}
}
