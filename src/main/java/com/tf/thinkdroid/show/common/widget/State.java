package com.tf.thinkdroid.show.common.widget;

/**
 * The states of the sliding drawer's handle: at rest, about to slide or sliding by itself, and
 * held or dragged by the user.
 */
enum State {
	READY,
	READY_TO_ANIMATE,
	ANIMATING,
	TRACKING,
	MOVING
}
