/*
 * Records one pen gesture from absolute points into a PenShape of relative segments, tracking the
 * bounding box, last point and time span along the way. addPoint starts a gesture or a stroke and
 * feeds lineTo, which updates the bounds and passes each movement to pushLine to smooth and store
 * it. endStroke closes a stroke, getShape stamps the bound data onto the shape, and reset or
 * restartAt clear it for reuse.
 */
package com.jaldevex.pen.core;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * pen으로 draw되는 모양을 저장하는 format
 */
public class PenGesture
{
	static final int MAX_LINE_PER_STOKE = 8192;

	/** 한 canvas(page)에 쓰이는 획의 최대 개수 */
	static final int MAX_STROKE_PER_CANVAS = 8192;

	/**
	 * Zero-length visible segment that pushLine uses as the neighbour before the first line.
	 */
	static Line DOT = new Line(0, 0, 0, true);

	/** bound */
	public float bottom, right;
	public float left, top;

	/** 끝 좌표 */
	public float lastX, lastY;

	/**
	 * Timestamps of the first and latest accepted point; their difference is the elapsed time.
	 */
	double start_t, end_t;
	private boolean penDraw;
	public float startX;
	public float startY;
	private PenShape shape;

	public PenGesture() {
		shape = new PenShape(MAX_LINE_PER_STOKE);
		reset();
	}

	/**
	 * stream에서 시작점과 점들을 읽어 획을 만든다.
	 * @param dis 데이터를 받을 stream
	 * @exception IOException
	 */
    public PenGesture(final DataInputStream dis) throws IOException {
    	// Stream layout: start as two ints, point count as a short, then per point absolute x and
    	// y as shorts and time as an int; every point becomes a visible line.
    	this();
		final int startX = dis.readInt();
		final int startY = dis.readInt();
		final short num = dis.readShort();
		this.restartAt(startX, startY, 0);
		for (int i = 0; i < num; i++) {
			final int x = dis.readShort();
			final int y = dis.readShort();
			final int t = dis.readInt();
			this.lineTo(x, y, t, true);
		}
	}

	public void addPoint(final float dx, final float dy, final double dt) {
		// The very first point only sets the origin; the first point of a later stroke is joined
		// by an invisible jump line, so the shape stays one continuous path.
		if (!penDraw) {
			if (shape.cntLine == 0)
				restartAt(dx, dy, dt);
			else
				lineTo(dx, dy, dt, false);

			shape.cntStroke++;
			penDraw = true;
		} else
			lineTo(dx, dy, dt, true);
	}

	public void endStroke() {
		shape.elapsed_t = getElapsedTime();
		penDraw = false;
		// A tap with no movement still gets one short visible line, so the shape is never empty.
		if (shape.cntLine == 0)
			shape.addLine(0, 1, 1, true);
	}

	public float getBoundWeight() {
		return (bottom - top) + (right - left);
	}

	public float getElapsedTime() {
		return (float) (end_t - start_t);
	}

	public GestureInfo getInfo() {
		final GestureInfo info = new GestureInfo();
		info.startX = (int) shape.getStartX();
		info.startY = (int) shape.getStartY();
		info.endX = (int) lastX;
		info.endY = (int) lastY;
		info.left = (int) left;
		info.top = (int) top;
		info.right = (int) right;
		info.bottom = (int) bottom;
		return info;
	}

	public final PenShape getShape(final boolean copy) {
		// A copy takes over the Line objects and clears the gesture's slots, so later drawing
		// allocates new Lines instead of changing the copy. The start is stored relative to the
		// box center: start (10, 20) with box 0..40 by 0..60 gives (-10, -10).
		final PenShape s = copy ?new PenShape(this.shape) : this.shape;
		s.setBoundInfo(startX - (left + right) / 2, startY - (top + bottom) / 2
				, right - left, bottom - top);
		return s;
	}

	public int getStrokeCount() {
		return shape.cntStroke;
	}

	public final boolean isEmpty() {
		return shape.cntLine == 0;
	}

	boolean lineTo(final float dx, final float dy, final double dt, final boolean isVisible) {
		final float vx = dx - lastX;
		final float vy = dy - lastY;
		final float vt = (float) (dt - end_t);

		// 완전히 같은 위치로 '대시'하는경우 Line처리 하지 않는다.
		if (vx == 0 && vy == 0)
			return false;

		end_t = dt;
		lastX = dx;
		lastY = dy;

		if (left > dx)
			left = dx;
		else if (right < dx)
			right = dx;

		if (top > dy)
			top = dy;
		else if (bottom < dy)
			bottom = dy;

		pushLine(vx, vy, vt, isVisible);
		return true;
	}

	final void pushLine(final float vx, final float vy, final float dt, final boolean isVisible) {
		// Smoothing needs two stored lines and a visible incoming one; with only two, DOT serves
		// as the oldest neighbour.
		if (shape.cntLine >= 2 && isVisible) {

			Line prev2;
			if (shape.cntLine >= 3)
				prev2 = shape.lines[shape.cntLine - 3];
			else  // 앞 선분이 없으면 DOT을 쓴다
				prev2 = DOT;

			final Line prev1 = shape.lines[shape.cntLine - 2];
			final Line prev0 = shape.lines[shape.cntLine - 1];

			if (prev2.isVisible() && prev1.isVisible() && prev0.isVisible()) {
				float w1 = prev2.dx + prev1.dx;
				float h1 = prev2.dy + prev1.dy;
				final float l1 = Line.getLineLength(w1, h1);
				final float l2 = Line.getLineLength(vx, vy);
				// ll0 is the previous line's share of the local path length, halved; it sets how
				// far the split point leans toward the neighbours.
				final float ll0 = prev0.weight / (l1 + prev0.weight + l2) / 2;

				// On a straight run where prev1, prev0 and the new line each have dx 10 and DOT
				// comes before them, ll0 is 1/6 and w1 becomes 10/6 + (10 - 20/6)/2 = 5, so prev0
				// splits evenly.
				w1 = ((w1 * ll0) + (prev0.dx - (w1 + vx) * ll0) / 2);
				h1 = ((h1 * ll0) + (prev0.dy - (h1 + vy) * ll0) / 2);

				float dx1 = prev0.dx - w1;
				float dy1 = prev0.dy - h1;
				final float dt1 = prev0.dt / 2;

				prev0.dx = w1;
				prev0.dy = h1;
				prev0.dt /= 2;
				prev0.init();

				// 직전 선분을 앞뒤 선분에 맞춰 둘로 나눈다
				shape.addLine(dx1, dy1, dt1, prev0.isVisible);
			}
		}

		// The new segment goes after any split half, keeping the array in path order.
		shape.addLine(vx, vy, dt, isVisible);
	}

	/** line과 bound를 초기화 */
	public void reset() {
		shape.reset();
		penDraw = false;
		// Inverted extremes let the first lineTo narrow the box; restartAt overwrites them with
		// the start point.
		bottom = right = Integer.MIN_VALUE;
		top = left = Integer.MAX_VALUE;
	}

	void restartAt(final float dx, final float dy, final double dt) {
		shape.reset();

		startX = lastX = dx;
		startY = lastY = dy;
		start_t = end_t = dt;

		right = left = startX;
		bottom = top = startY;
	}

	public void setKode(final char ch) {
		this.shape.kode = ch;
	}
}
