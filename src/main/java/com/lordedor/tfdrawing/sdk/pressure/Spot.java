/*
 * Holds one sampled stroke point with position, size, pressure, timestamp and tool, all in public
 * mutable fields.
 */
package com.lordedor.tfdrawing.sdk.pressure;

import android.os.SystemClock;

public class Spot {

	public float x, y, size, pressure;
	public long time;
	public int tool;

	/**
	 * The shorter constructors set missing values to zero and stamp time with the calling thread's
	 * CPU time, not wall-clock time.
	 */
	public Spot() {
		this(0, 0, 0, 0, SystemClock.currentThreadTimeMillis(), 0);
	}

	public Spot(float x, float y) {
		this(x, y, 0, 0, SystemClock.currentThreadTimeMillis(), 0);
	}

	public Spot(float x, float y, float size) {
		this(x, y, size, 0, SystemClock.currentThreadTimeMillis(), 0);
	}

	public Spot(float x, float y, float size, float pressure, long time, int tool) {
		this.update(x, y, size, pressure, time, tool);
	}

	public Spot(Spot s) {
		this(s.x, s.y, s.size, s.pressure, s.time, s.tool);
	}

	public Spot add(float dx, float dy) {
		return new Spot(x + dx, y + dy, size, pressure, time, tool);
	}

	/**
	 * Every numeric field is added, timestamps too, but the tool stays this spot's; times 100 and
	 * 30 give 130.
	 */
	public Spot add(Spot s) {
		return new Spot(x + s.x, y + s.y, size + s.size, pressure + s.pressure, time + s.time, tool);
	}

	/**
	 * Changes this spot in place, unlike add and sub, which return new spots.
	 */
	public void offset(float dx, float dy) {
		this.x += dx;
		this.y += dy;
	}

	public void set(Spot s) {
		update(s.x, s.y, s.size, s.pressure, s.time, s.tool);
	}

	public Spot sub(float dx, float dy) {
		return new Spot(x - dx, y - dy, size, pressure, time, tool);
	}

	/**
	 * Subtracts field by field, so time becomes an elapsed gap: 130 minus 100 gives 30.
	 */
	public Spot sub(Spot s) {
		return new Spot(x - s.x, y - s.y, size - s.size, pressure - s.pressure, time - s.time, tool);
	}

	public void update(float x, float y, float size, float pressure, long time, int tool) {

		this.x = x;
		this.y = y;
		this.size = size;
		this.pressure = pressure;
		this.time = time;
		this.tool = tool;
	}

}
