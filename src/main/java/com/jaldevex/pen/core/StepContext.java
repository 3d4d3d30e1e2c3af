/*
 * Aligns two line sequences by dynamic programming over a cntStep by cntStep grid of PenStep
 * cells, where cell (i, j) pairs grid line i of the reference with grid line j of the input. init
 * must run first to size the grid and drop cells outside a diagonal band. compare then scores each
 * cell through calcError, sums costs backwards and returns the cheapest path. traverse replays
 * that path afterwards.
 */
package com.jaldevex.pen.core;

abstract class StepContext
{
	private static final int MAX_STEP_COUNT = 1024;
	private int cntStep;
	private int start_x, start_y;
	private PenStep[] steps;
	Line[] ref, cmp;
	float min_err_sum;

	final int MIN_STEP;
	final int MID_STEP;
	final int MAX_STEP;
	private int SLICE_TYPE;

	/**
	 * initialize
	 *
	 * @param MIN_STEP int
	 * @param MID_STEP int
	 * @param MAX_STEP int
	 * @param _SLICE_TYPE int
	 */
	StepContext(final int MIN_STEP, final int MID_STEP, final int MAX_STEP, int _SLICE_TYPE)
	{
		this.MIN_STEP = MIN_STEP;
		this.MID_STEP = MID_STEP;
		this.MAX_STEP = MAX_STEP;
		this.SLICE_TYPE = _SLICE_TYPE;
	}

	/**
	 * <b>cumulate errors of all fragment (regard as `deep first' method in a tree traverse algorithm)</b><br/>
	 * @param i int
	 * @param j int
	 * @param expectSteps boolean
	 * @return float
	 */
	private float getAccumulatedError(int i, int j, boolean expectSteps)
	{
		// Missing or out-of-grid successors return this large cost, so neither the backward pass
		// nor traverse prefers stepping off the band.
		float min = 2097151.0f; // bad value as default
		PenStep step = this.getStep(i, j);
		if (step == null) return min;

		if (expectSteps)
		{
			min = step.rad_err + step.speed_error;
		}
		else
		{
			min = step.rad_err + step.reverse_error;
		}

		return min;
	}

	private PenStep getStep(int i, int j)
	{
		if (i < 0 || j < 0 || i >= cntStep || j >= cntStep) return null;
		int index = (i + j * cntStep);
		return this.steps[index];
	}

	// implements
	/*************************************************************************/

	/**
	 * 計算當即二者段落的錯誤值
	 *
	 * @param m int
	 * @param n int
	 * @return float
	 */
	abstract float calcError(int m, int n);

	/**
	 * 用指定的斜度計算二筆劃之間的錯誤值
	 *
	 * @param ref PenShape
	 * @param cmp PenShape
	 * @return float
	 */
	float compare(PenShape ref, PenShape cmp)
	{
		Line[] ref_ls = ref.getLines(cntStep, this.SLICE_TYPE);
		Line[] cmp_ls = cmp.getLines(cntStep, this.SLICE_TYPE);
		return this.compare(ref_ls, cmp_ls);
	}

	float compare(Line[] refLines, Line[] cmpLines)
	{
		this.ref = refLines;
		this.cmp = cmpLines;
		int cnt = cntStep;
		// 計算每段動線的錯誤值
		for (int j = 0; j < cnt; j++)
		{
			for (int i = 0; i < cnt; i++)
			{
				PenStep segment = this.getStep(i, j);
				if (segment == null) continue;

				// Clearing reverse_error matters because the backward pass skips the last row and
				// column, so those cells keep 0 and act as the ends of every path.
				segment.reverse_error = 0;
				segment.speed_error = 0;

				segment.rad_err = this.calcError(i, j);
			}
		}
		float min_err_Sum = Integer.MAX_VALUE * 1.0f;
		int n_1 = cnt - 1;
		// 由尾部反向進行
		for (int j = n_1; --j >= 0; )
		{
			for (int i = n_1; --i >= 0; )
			{
				PenStep step = this.getStep(i, j);
				if (step == null) continue;

				// Each cell takes the cheapest of three moves: (+MID, +MID), (+MAX, +MIN) and
				// (+MIN, +MAX). With steps 1, 1, 2, the path may advance one sequence twice as
				// fast as the other.
				float min2 = this.getAccumulatedError(i + MID_STEP, j + MID_STEP, false);
				float min1 = this.getAccumulatedError(i + MAX_STEP, j + MIN_STEP, false);
				float min0 = this.getAccumulatedError(i + MIN_STEP, j + MAX_STEP, false);

				// Ties favour the diagonal move, then (MIN, MAX); traverse checks in the same
				// order, so it follows the path scored here.
				step.reverse_error =
						(min2 <= min0 && min2 <= min1) ? min2 :
						(min0 <= min2 && min0 <= min1) ? min0 :
						min1;

				// a path starts on the first row or the first column only
				if (i != 0 && j != 0) continue;

				float cost = step.rad_err + step.reverse_error;
				if (min_err_Sum > cost) // 累計錯誤值最小者
				{
					min_err_Sum = cost;

					this.start_x = i;
					this.start_y = j;
				}
			}
		}

		this.min_err_sum = min_err_Sum;
		return min_err_Sum;
	}

	Line getLineA(int eventIndex, int x)
	{
		return this.getLine(ref, eventIndex, x);
	}

	Line getLineB(int eventIndex, int x)
	{
		return this.getLine(cmp, eventIndex, x);
	}

	Line getLine(Line[] lines, int line, int x)
	{
		int i1 = this.getRealIndex(lines, line + x);
		return lines[i1];
	}

	float getCurve(Line[] lines, int line)
	{
		Line l1 = this.getLine(lines, line, -1);
		Line l2 = this.getLine(lines, line, 1);
		float r1 = l1.rad;
		float r3 = l2.rad;

		return Line.subRad256(r1, r3);
	}

	final float getCurveA(int line)
	{
		return this.getCurve(ref, line);
	}

	final float getCurveB(int line)
	{
		return this.getCurve(cmp, line);
	}

	final int getRealIndex(Line[] lineArray, int x)
	{
		int i;
		if (x < 0) {
			i = 0;
		} else {
			i = (int) ( (float) (lineArray.length * x) / cntStep);
			if (i >= lineArray.length) i = lineArray.length - 1;
		}
		return i;
	}

	/**
	 * initialize the steps
	 *
	 * @param _cntStep int
	 * @param wt1 int
	 */
	final void init(int _cntStep, int wt1)
	{
		if (_cntStep > MAX_STEP_COUNT) _cntStep = MAX_STEP_COUNT;
		this.cntStep = _cntStep;

		this.steps = new PenStep[ _cntStep * _cntStep ];
		for (int y = 0; y < _cntStep; y++)
		{
			for (int x = 0; x < _cntStep; x++)
			{
				int i = 0, j = 0;

				// Cells in the upper-left triangle are tested by distance from the start, and the
				// rest by distance from the far corner, so the band has the same width at both
				// ends.
				if (x + y < _cntStep) // 區分 2個三角形
				{
					i = x;
					j = y;
				}
				else
				{
					i = _cntStep - x - 1; //reverse traverse
					j = _cntStep - y - 1;
				}

				int positionIndex = (y * _cntStep + x);

				int i2 = i + wt1, j2 = j + wt1;
				// Keeps the cell only if (i+wt1)/(j+wt1) lies between MIN/MAX and MAX/MIN. With
				// steps 1 and 2 and wt1 = 2, cell (0, 2) gives 2/4 and is kept, while (0, 5) gives
				// 2/7 and is dropped.
				if (MAX_STEP * (i2) < MIN_STEP * (j2)) continue;
				if (MIN_STEP * (i2) > MAX_STEP * (j2)) continue;

				PenStep portion = new PenStep();

				this.steps[positionIndex] = portion;
			}
		}
	}

	void initPair(PenShape penA, PenShape penB)
	{
		this.ref = penA.getLines(cntStep, this.SLICE_TYPE);
		this.cmp = penB.getLines(cntStep, this.SLICE_TYPE);
	}

	// Visitors
	/*************************************************************************/
	abstract void onStep(PenStep step, int i, int j);

	/**
	 * traverse from the best path
	 */
	void traverse()
	{
		final int cnt = cntStep;
		int i = start_x, j = start_y;
		// Needs compare to have set start_x and start_y; the walk ends once either index passes
		// the last grid line.
		while (i < cnt && j < cnt)
		{
			PenStep step = this.getStep(i, j);

			// handle visit event here
			this.onStep(step, i, j);

			{
				float min2 = getAccumulatedError(i + MID_STEP, j + MID_STEP, false);
				float min1 = getAccumulatedError(i + MAX_STEP, j + MIN_STEP, false);
				float min0 = getAccumulatedError(i + MIN_STEP, j + MAX_STEP, false);

				if (min2 <= min0 && min2 <= min1)
				{
					i += MID_STEP;
					j += MID_STEP;
				}
				else
				if (min0 <= min2 && min0 <= min1)
				{
					i += MIN_STEP;
					j += MAX_STEP;
				}
				else
				{
					i += MAX_STEP;
					j += MIN_STEP;
				}
			}
		}
	}
}
