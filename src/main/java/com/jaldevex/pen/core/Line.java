/*
 * One vector segment of a pen path: dx, dy and dt hold the movement and time, while init derives
 * rad and weight from dx and dy. Angles use 256 units per full turn with y flipped so upward is
 * positive, and add, subtract and the speed getters combine or scale segments without changing
 * visibility.
 */
package com.jaldevex.pen.core;

final class Line
{
	static final int PEN_DRAW = 1;
	static final int PEN_JUMP = 0;

	/**
	 * Time spent on the segment and the divisor of the speed getters, so zero yields float
	 * infinity or NaN rather than an exception.
	 */
	float dt;

	float dx;

	float dy;

	boolean isVisible;

	/**
	 * Direction in 256ths of a turn, kept in [0, 256) by getRadian256.
	 */
	float rad;

	/** 획 안에서 정규화된 세로 위치 */
	short py;

	/**
	 * Approximate length from getLineLength; add sums it instead of measuring again, so it stays
	 * the path length of merged segments.
	 */
	float weight;

	Line() {}

	Line(final float dx, final float dy, final float dt, final boolean isVisible) {
		this.set(dx, dy, dt, isVisible);
	}

	/**
	 * Starts from zero and adds the source scaled by rate, so every numeric field becomes rate
	 * times the source's.
	 */
	public Line(final Line line, final float rate) {
		this.isVisible = line.isVisible;
		this.add(line, rate);
	}

	private static void checkRad256(final float rad) {
		if (rad < 0 || rad >= 256) {
			throw new RuntimeException("invalid rad " + rad);
		}
	}
	static float diffRad256(final float rad1, final float rad2) {
		checkRad256 (rad1);
		checkRad256 (rad2);

		float diff = rad1 - rad2;
		if (diff < 0)
			diff = -diff;
		// Shortest circular distance, from 0 to 128; for 250 and 10 the raw 240 becomes 16.
		return diff > 128 ? 256 - diff : diff;
	}

	public static float getLineLength(float dx, float dy) {
	    if (dx < 0)
	    	dx = -dx;
	    if (dy < 0)
	    	dy = -dy;

	    // Octagonal length estimate without a square root: the longer side plus half the shorter,
	    // so (3, 4) gives 5.5 against the true 5.
	    return (dy > dx) ? (dy + dx / 2f) : (dx + dy / 2f);
	}

	public static float getRadian256(final float dx, final float dy) {
		// dy is negated so screen coordinates that grow downward still give counterclockwise
		// angles; (0, -1) maps to 64.
		float rad = (float)Math.atan2(-dy, dx) * 128 / (float)Math.PI;
		if (rad < 0)
			rad += 256;
		if (rad >= 256)
			rad -= 256;

		checkRad256(rad);
		return rad;
	}

	static int getRadian256_fast(float dx, float dy) {
		// Quadrant code: 1 for negative dx, 2 for negative dy; the vector is folded into the first
		// quadrant and the switch maps the folded angle back.
		int reverse = 0;
		if (dx == 0 && dy == 0) {
            throw new RuntimeException();
		}
		if (dx < 0) {
			reverse++;
			dx = -dx;
		}
		if (dy < 0) {
			reverse++;
			reverse++;
			dy = -dy;
		}

		final float log = ( (dx > dy) ? dx * 8 + dy : dy * 8 + dx);

		final float logx = (log - dx * 8);
		final float logy = (log - dy * 8);

		final float logxy = (dx * 8 > logy) ?
				(logy + dx * 8 * 2) : (dx * 8 + logy * 2);

		final float logyx = (logx > dy * 8) ?
				(logx * 2 + dy * 8) : (logx + dy * 8 * 2);

		// Integer division, then +1 and /2, rounds the scaled ratio to the nearest unit.
		final int rad256 = ((int) (128f * logyx) / (int)(logxy + logyx) + 1) / 2;

		int angle;

		switch(reverse) {
		case 0: // 90 + angle
			angle = rad256 + 64;
			break;
		case 1: // 270 - angle
			angle = 192 - rad256;
			break;
		case 2: // 90 - angle
			angle = 64 - rad256;
			break;
		default: // 270 + angle
			angle = (64 + 128 + rad256) % 256;
			break;
		}

		checkRad256(angle);
		return angle;
	}

	static float subRad256(final float rad1, final float rad2) {
		checkRad256(rad1);
		checkRad256(rad2);
		float diff = rad1 - rad2;
		// Signed difference wrapped into -128..128; 10 minus 250 is -240, which becomes +16.
		if (diff < -128)
			diff += 256;
		else if (diff > 128)
			diff -= 256;
		return diff;
	}

	public final void add(final Line line) {
		this.add(line, 1f);
	}

	public final void add(final Line line, final float rate) {
		assert this.isVisible == line.isVisible;
		dx += line.dx * rate;
		dy += line.dy * rate;
		weight += line.weight * rate;
		dt += line.dt * rate;
		// rad comes from the summed vector while weight is summed, so a bent path keeps its full
		// length.
		rad = Line.getRadian256(dx, dy);
	}

	public final float getHorzSpeed() {
		return dx / dt;
	}

	public final float getSpeed()
	{
		return weight / dt;
	}

	public final float getTimePerWeight()
	{
		return dt / weight;
	}

	public final float getVertSpeed() {
		return dy / dt;
	}

	public final void init() {
		this.rad = Line.getRadian256(dx, dy);
		this.weight = Line.getLineLength(dx, dy);
	}

	public final boolean isVisible() {
		return this.isVisible;
	}

	public final void set(final float dx, final float dy, final float dt, final boolean isVisible) {
		this.dx = dx;
		this.dy = dy;
		this.dt = dt;
		this.isVisible = isVisible;
		init();
	}

	/**
	 * Scales every component by (1 - rate) and leaves rad alone, since the direction does not
	 * change.
	 */
	public final void subtract(final float rate) {
		dx -= dx * rate;
		dy -= dy * rate;
		weight -= weight * rate;
		dt -= dt * rate;
	}
}
