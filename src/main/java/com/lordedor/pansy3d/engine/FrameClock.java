package com.lordedor.pansy3d.engine;

/**
 * The engine's time: the time of the last frame (0 before the first), whether the frames are paused,
 * and the thread that asks for them.
 */
public class FrameClock {
	public long lastTime;
	public boolean paused;
	public Thread clockThread;
}
