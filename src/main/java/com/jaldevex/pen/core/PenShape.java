/*
 * Holds a stroke as relative Line segments from a start point, plus bounds, total weight, option
 * flags and a kode label. The gesture builder fills lines through addLine, then setBoundInfo
 * stores the relative start and size, totals the weight and gives each line a vertical position.
 * Readers resample lines with getLines, replay them through trace or write them with encodePacket;
 * setVisualArea must run before slicing by visual weight.
 */
package com.jaldevex.pen.core;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 펜등의 입력수단을 이용해 획을 그을때 발생하는 좌표들로부터 받은
 * 벡터정보를 전달, 판단하기 위해 프레임워크내에서 공통적으로
 * 펜의 모양을 나타내는 format정의 한다.
 */
public class PenShape {
	static final float HALF_DT = 5.0F;
	static final int LAST = 16;
	static final int MAX_SEGMENT = 37;
	static final int MIDDLE = 8;
	static final float MIN_LINE_LENGTH = 3.0F;
	static final float NORMAL_DT = 10.0F;
	static final int NO_SINGLE_STROKE = 1;
	static final int ROTATE = 32;
	static final int SINGLE = 2;
	static final int SLICE_BY_NONE = 0;
	static final int SLICE_BY_TIME = 1;
	static final int SLICE_BY_SPEED = 2;
	static final int SLICE_BY_WEIGHT = 3;
	static final int SLICE_BY_VISUAL_WEIGHT = 4;
	static final int START = 4;

	public static String getDisplayKode(final int k) {
		// 0 gives "00", 1 to 9 get a leading zero, 10 to 31 print as decimal, and 32 and up print
		// as the character itself, so 5 gives "05" and 65 gives "A".
		return (k == 0) ? "00" : ((k < 10) ? "0" + k : ((k < 32) ? "" + k
				: "" + (char)k ));
	}

	public String loadFrom;

	public char kode;

	public short cntMerged = 1;
	public short cntStroke;
	/**
	 * Number of used slots in lines; slots past it may still hold old Line objects kept for reuse.
	 */
	int cntLine;
	Line[] lines;

	/**
	 * First line index and summed weight of the range chosen by setVisualArea.
	 */
	private int cmpStart;
	private float cmpWeight;
	private float height;
	private float startX;
	private float startY;
	private float weight;
	private float width;

	float elapsed_t;
	short optionFlags;

	protected PenShape(final int size) {
		lines = new Line[size];
	}

	public PenShape(final PenShape ps) {
		init(ps, true);
	}

	public PenShape(final PenShape ps, final boolean consume) {
		init(ps, consume);
	}

	/**
	 * @see isNoSingleStroke
	 */
	private void clearOption(final int bit) {
		this.optionFlags &= ~bit;
	}

	private void init(final PenShape ps, final boolean consume) {
		int i, cnt;

		this.loadFrom = ps.loadFrom;
		this.kode = ps.kode;
		this.cntStroke = ps.cntStroke;
		this.optionFlags = ps.optionFlags;

		this.cntLine = ps.cntLine;
		this.startX = ps.getStartX();
		this.startY = ps.getStartY();
		this.width = ps.width;
		this.height = ps.height;

		// The new array is sized to exactly cntLine, so the copy has no spare slot for addLine.
		this.lines = new Line[this.cntLine];
		this.elapsed_t = ps.getElapsedTime();
		this.weight = ps.weight;
		// Line objects are shared, not cloned; consume nulls the source slots, so the source's
		// addLine creates fresh Lines instead of changing shared ones.
		System.arraycopy(ps.lines, 0, this.lines, 0, ps.cntLine);
		if (consume) {
			for (i = 0, cnt = ps.cntLine; i < cnt; i++) {
				ps.lines[i] = null;
			}
		}
	}

	/**
	 * @see isNoSingleStroke
	 */
	private void setOption(final int bit) {
		this.optionFlags |= bit;
	}

	final Line addLine(final float dx, final float dy, final float dt, final boolean isVisible) {
		// Reuses a Line left in the slot if there is one; writing past the array length throws
		// ArrayIndexOutOfBoundsException.
		Line l = lines[cntLine];
		if (l == null)
			l = new Line(dx, dy, dt, isVisible);
		else
			l.set(dx, dy, dt, isVisible);

		addLine(l);
		return l;
	}

	final void addLine(final Line l) {
		lines[cntLine++] = l;
	}

	final void encodePacket(final DataOutputStream dos) throws IOException {
		dos.writeFloat(startX);
		dos.writeFloat(startY);
		// Layout: start as two floats, line count as a short, then dx, dy and dt as floats for
		// each line.
		dos.writeShort(cntLine);
		for (int i = 0; i < cntLine; i++) {
			dos.writeFloat(lines[i].dx);
			dos.writeFloat(lines[i].dy);
			dos.writeFloat(lines[i].dt);
		}
	}

	public String getDisplayKode() {
		return getDisplayKode(kode);
	}

	public float getElapsedTime() {
		return elapsed_t;
	}

	public float getHeight() {
		return height;
	}

	/** slice_type에 따라 count개의 line을 고른다 */
	public Line[] getLines(final int count, final int slice_type) {
		Line[] lines2;

		if (slice_type == SLICE_BY_NONE) {
			assert(count == this.cntLine);
			// clone copies the whole array, including any slots past cntLine.
			lines2 = this.lines.clone();
		} else {
			lines2 = new Line[count];
			if (slice_type == SLICE_BY_TIME) {
				int i = 0, n = 0;
				final float desired_dt = elapsed_t / count;
				float remained_dt = 0;
				Line line = null;
				for (; n < count; n++) {
					for (; 0 >= remained_dt; remained_dt += line.dt) {
						line = this.lines[i++];
					}
					lines2[n] = line;
					remained_dt -= desired_dt;
				}
			} else if (slice_type == SLICE_BY_SPEED) {
				float remained_dt;
				int i = 0, n = 0;
				final float speed = weight / elapsed_t;
				// Each line counts its length plus its time scaled by the average speed, so the
				// whole stroke measures about twice weight when elapsed_t matches the lines' total
				// dt.
				final float desired_dt = weight * 2 / count;
				remained_dt = 0;
				Line line = null;
				for (; n < count; n++) {
					while (0 >= remained_dt) {
						line = this.lines[i++];
						remained_dt += line.weight + line.dt * speed;
					}
					lines2[n] = line;
					remained_dt -= desired_dt;
				}
			} else if (slice_type == SLICE_BY_WEIGHT) {
				int i = 0, n = 0;
				final float desired_dt = weight / count;
				// Starting half a step in samples the middle of each equal-length piece: weight 40
				// and count 4 sample at lengths 5, 15, 25 and 35.
				float remained_dt = desired_dt / 2;
				Line line = null;
				for (; n < count; n++) {
					while (remained_dt <= desired_dt) {
						line = this.lines[i++];
						remained_dt += line.weight;
					}
					lines2[n] = line;
					remained_dt -= desired_dt;
				}
			} else if (slice_type == SLICE_BY_VISUAL_WEIGHT) {
				// Same walk as by weight, but only over the lines from cmpStart, with cmpWeight as
				// the total.
				int i = cmpStart - 1, n = 0;
				final float desired_dt = cmpWeight / count;
				float remained_dt = desired_dt / 2;
				Line line = null;
				for (; n < count; n++) {
					while (remained_dt <= desired_dt) {
						line = this.lines[++i];
						remained_dt += line.weight;
					}
					lines2[n] = line;
					remained_dt -= desired_dt;
				}
			} else {
				throw new RuntimeException("unknown slice_type");
			}
		}
		return lines2;
	}

	public int getPointCount() {
		// N segments join N + 1 points.
		return cntLine + 1;
	}

	public float getStartX() {
		return startX;
	}

	public float getStartY() {
		return startY;
	}

	public float getWeight() {
		return weight;
	}

	public float getWidth() {
		return width;
	}

	/** NO_SINGLE_STROKE 옵션이 켜져 있는지 */
	public boolean isNoSingleStroke() {
		return (optionFlags & PenShape.NO_SINGLE_STROKE) != 0;
	}

	void reset() {
		cntStroke = 0;
		cntLine = 0;
		weight = 0;
	}

	public void setBoundInfo(final float x, final float y, final float w, final float h) {
		this.startX = x;
		this.startY = y;
		this.width = w;
		this.height = h;

		PenCurve c = new PenCurve();
		PenCurve cfx = new PenCurve();

		float weight = 0;
		for (int i = 0; i < cntLine; i++) {
			Line line = lines[i];
			weight += line.weight;
			c.add(line.dx, line.dy);
			// cfx sees only vertical moves, so its wwy is the mean y of the path relative to the
			// start, weighted by vertical length.
			cfx.add(0, line.dy);
		}
		this.weight = weight;

		final float ctx_x = 0 - (cfx.wwy + y);
		final float ctx = ctx_x / 2 + 0;

		// Scale from the approximate diagonal plus the width; w 100 and h 0 give (100 + 100 + 32)
		// / 256, about 0.91 per unit.
		final float unit = (Line.getLineLength(w, h) + w + 32) / 256;

		float lineY = y;
		for (int i = 0; i < cntLine; i++) {
			final Line line = lines[i];

			// b is the line's vertical midpoint; lineY then advances to the line's end.
			float b = lineY + line.dy / 2;
			line.py = (short)((b - ctx) / unit);

			lineY = b + line.dy / 2;
		}
	}

	public void setNoSingleStroke(final boolean enabled) {
		if (enabled)
			setOption(PenShape.NO_SINGLE_STROKE);
		else
			clearOption(PenShape.NO_SINGLE_STROKE);
	}

	/**
	 * Sums the weights of lines from start up to but not including last.
	 */
	public void setVisualArea(final int start, final int last) {
		this.cmpStart = start;
		float desired_dt = 0;
		for (int i = start; i < last; i++)
			desired_dt += lines[i].weight;
		this.cmpWeight = desired_dt;
	}

	public void trace(final PenTracer tracer) {
		int i;

		boolean write;
		write = false;

		float lx = startX;
		float ly = startY;
		float lt = 0;

		// penDown fires at the start of each visible run and penMove after every visible line,
		// with running position and time cast to int; invisible lines only move the position.
		for (i = 0; i < cntLine; i++) {
			final Line line = lines[i];
			if (!line.isVisible()) {
				write = false;
			} else if (!write && line.isVisible()) {
				write = true;
				tracer.penDown(lx, ly, (int) lt);
			}
			lx += line.dx;
			ly += line.dy;
			lt += line.dt;
			if (write)
				tracer.penMove(lx, ly, (int) lt);
		}
	}
}
