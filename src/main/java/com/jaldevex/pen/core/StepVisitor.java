/*
 * Adds error measures that compare the neighbourhood of line i in the reference with that of line
 * j in the input, read through getLineA and getLineB with offsets that StepContext clamps to the
 * array. adjustAbsValue and getMinError feed PenWiseRecognizerCompare.calcError. The calc methods
 * combine angle, speed and displacement differences in other ways, and calcAccelError also adds
 * into two running totals.
 */
package com.jaldevex.pen.core;

abstract class StepVisitor extends StepContext
{
	StepVisitor(int min, int mid, int max, int SLICE_TYPE)
	{
		super(min, mid, max, SLICE_TYPE);
	}

// Calculation of errors
/*************************************************************************/

	float adjustAbsValue(float v, float t)
	{
    	// Gives the distance beyond a tolerance, which is |v| - t floored at 0. With t = 10, v =
    	// -25 gives 15 and v = 7 gives 0.
    	v = ((v < 0) ? (-v) : v) - t;
    	if (v < 0) v = 0;
    	return v;
    }

	float total_err_v_unused, total_err_r_unused;



/**
 * 供測試參考的程式碼
 *
 * @param i int
 * @param j int
 * @return float
 */
	float calcAccelError(int i, int j)
	{
		float min, error2;

		// Takes angle change across two overlapping windows, lines -2 to +1 and -1 to +2, in each
		// shape, so getMinError can compare each shape's pair as a range.
		float vel1 = Line.subRad256(super.getLineA(i, -2).rad, super.getLineA(i, 1).rad);
		float vel2 = Line.subRad256(super.getLineA(i, -1).rad, super.getLineA(i, 2).rad);
		float vel1b = Line.subRad256(super.getLineB(j, -2).rad, super.getLineB(j, 1).rad);
		float vel2b = Line.subRad256(super.getLineB(j, -1).rad, super.getLineB(j, 2).rad);
		float radError = this.getMinError(vel1, vel2, vel1b, vel2b);

		float acc1 = getAccelRate(super.getLineA(i, -2), super.getLineA(i, 1));
		float acc2 = getAccelRate(super.getLineA(i, -1), super.getLineA(i, 2));
		float acc1b = getAccelRate(super.getLineB(j, -2), super.getLineB(j, 1));
		float acc2b = getAccelRate(super.getLineB(j, -1), super.getLineB(j, 2));

		// The rate mismatch is weighted by 64 before it joins the angle mismatch as the two legs
		// of a Euclidean length.
		min = this.getMinError(acc1, acc2, acc1b, acc2b) * 64;

		total_err_v_unused += Math.abs(min);
		total_err_r_unused += Math.abs(radError);

		error2 = radError * radError + min * min;
		return (float) Math.sqrt(error2);
	}


	/**
	 * 拉丁圖形平滑, 不要有過於硬的起止轉折點.
	 *
	 * @param i int
	 * @param j int
	 * @return float
	 */
	float calcAccelErrorV(int i, int j)
	{
		Line l0 = this.getLineA(i, -2);
		Line l1 = this.getLineA(i, 2);
		Line lb1 = this.getLineB(j, -2);
		Line lb2 = this.getLineB(j, 2);
		// Per-axis velocity change from two lines before to two lines after the current one;
		// dividing by dt turns each displacement into a speed.
		float sx = l0.dx / l0.dt - l1.dx / l1.dt;
		float sy = l0.dy / l0.dt - l1.dy / l1.dt;
		float sx2 = lb1.dx / lb1.dt - lb2.dx / lb2.dt;
		float sy2 = lb1.dy / lb1.dt - lb2.dy / lb2.dt;
		float span = (l0.weight + l1.weight + lb1.weight + lb2.weight);
		float kx = 100 / span;

		sx *= kx;
		sx2 *= kx;
		sy *= kx;
		sy2 *= kx;

		float dx = (sx - sx2);
		float dy = (sy - sy2);

		return dx * dx + dy * dy;
	}

	/**
	 * @param i
	 * @param j
	 * @return float
	 */
	float calcAccelErrorV2(int i, int j)
	{
		float vx = super.getLineA(i, -2).getHorzSpeed() - super.getLineA(i, 1).getHorzSpeed();
		float vy = super.getLineA(i, -1).getHorzSpeed() - super.getLineA(i, 2).getHorzSpeed();
		float vx2 = super.getLineA(i, -2).getVertSpeed() - super.getLineA(i, 1).getVertSpeed();
		float vy2 = super.getLineA(i, -1).getVertSpeed() - super.getLineA(i, 2).getVertSpeed();
		float vxB1 = super.getLineB(j, -2).getHorzSpeed() - super.getLineB(j, 1).getHorzSpeed();
		float vyB1 = super.getLineB(j, -1).getHorzSpeed() - super.getLineB(j, 2).getHorzSpeed();
		float vxB2 = super.getLineB(j, -2).getVertSpeed() - super.getLineB(j, 1).getVertSpeed();
		float vyB2 = super.getLineB(j, -1).getVertSpeed() - super.getLineB(j, 2).getVertSpeed();

		float span = (super.getLineA(i, -1).weight + super.getLineA(i, 1).weight + super.getLineB(j, -1).weight + super.getLineB(j, 1).weight);
		float kx = 100 / span;

		float sx = this.getMinError(vx, vy, vxB1, vyB1);
		float sy = this.getMinError(vx2, vy2, vxB2, vyB2);

		sx *= kx;
		sy *= kx;
		return (sx * sx + sy * sy);
	}

	float calcAccelerationError(int i, int j)
	{
		float f, g;
		Line li_1 = this.getLineA(i, -1);
		Line li1 = this.getLineA(i, 1);
		Line lj_1 = this.getLineB(j, -1);
		Line lj1 = this.getLineB(j, 1);
		Line li0 = this.getLineA(i, 0);
		Line lj0 = this.getLineB(j, 0);
		f = (li_1.dx - li1.dx) - (lj_1.dx - lj1.dx);
		g = (li_1.dy - li1.dy) - (lj_1.dy - lj1.dy);
		f = Math.abs(f);
		g = Math.abs(g);

		// The result is never below 1. Differences in neighbour displacement are scaled by 300
		// over the two centre weights.
		return 1 + Math.abs(300*(f+g)/(li0.weight + lj0.weight));
	}

/**
 * 兩筆劃相比的拐彎錯誤值 (注意每一個字型方向上可能有差異)
 *
 * @param i int
 * @param j int
 * @return float
 */
	float calcRadError_1(int i, int j)
	{
		Line l1 = this.getLineA(i, -1);
		Line l2 = this.getLineA(i, 1);

		Line lb1 = this.getLineB(j, -1);
		Line lb2 = this.getLineB(j, 1);

		float r1 = l1.rad;
		float r3 = lb1.rad;
		float r2 = l2.rad;
		float r4 = lb2.rad;
		float error;
		this.adjustAbsValue(Line.diffRad256(Line.subRad256(r1, r2), Line.subRad256(r3, r4)), 5);

		Line l0    = this.getLineA(i, 0);
		Line l0b = this.getLineB(j, 0);

		// Angle differences from 0 to 18 cost nothing, because |diff - 9| - 9 is 0 or less there.
		// A difference of 30 gives 21 - 9 = 12, which is then scaled by the two centre weights.
		error = Line.diffRad256(l0.rad, l0b.rad) - 9;
		error = adjustAbsValue(error, 9);
 		error *= (l0.weight + this.getLineB(j, 0).weight);

		return error;
	}

/**
 * 兩筆劃形狀相比的拐彎錯誤 ( 鉛直方向是否類似 )
 *
 * @param i int
 * @param j int
 * @return float
 */
	float calcRadError_2(int i, int j)
	{
		Line l1 = this.getLineA(i, -1);
		Line l2 = this.getLineA(i, 1);

		Line lb1 = this.getLineB(j, -1);
		Line lb2 = this.getLineB(j, 1);

		float r1 = l1.rad;
		float r3 = lb1.rad;
		float r2 = l2.rad;
		float r4 = lb2.rad;
		float error;
		error  = Line.diffRad256(r1, r3);

		Line l0    = this.getLineA(i, 0);
		Line l0b = this.getLineB(j, 0);
		// Sums the angle gaps of the previous, centre and next lines, and takes 16 of slack off
		// the total before flooring at 0.
		error += Line.diffRad256(l0.rad, l0b.rad) - 16;

		error += Line.diffRad256(r2, r4);
		if (error < 0) error = 0;

		return error;
	}

	/**
	 * 拉丁字母兩筆劃形狀間的向量差值
	 *
	 * @param i int
	 * @param j int
	 * @return float
	 */
	float calcVectorError_1(int i, int j)
	{
		Line l1 = this.getLineA(i, -1);
		Line l2 = this.getLineA(i, 1);

		Line lb1 = this.getLineB(j, -1);
		Line lb2 = this.getLineB(j, 1);

		Line l0 = this.getLineA(i, 0);
		Line lb0 = this.getLineB(j, 0);

		float sx = l1.dx + l0.dx + l2.dx;
		float sy = l1.dy + l0.dy + l2.dy;

		float sx2 = lb1.dx + lb0.dx + lb2.dx;
		float sy2 = lb1.dy + lb0.dy + lb2.dy;

		float dx = (sx - sx2);
		float dy = (sy - sy2);

		// Compares the net displacement of three consecutive lines in each shape, scaled by 100
		// over the two centre weights and then squared.
		float len = Line.getLineLength(dx, dy) * 100 / (l0.weight + lb0.weight);

		return len * len;
	}

// Global Utilities
/*************************************************************************/

/**
 *
 * @param from Line
 * @param to Line
 * @return float
 */
	private float getAccelRate(Line from, Line to)
	{
		// Zero when both lines have the same weight per unit of dt, and positive when from has
		// more. For non-negative inputs the result lies within -1..1.
		return ( from.weight * to.dt -  to.weight * from.dt) / (from.weight * to.dt +  to.weight * from.dt);
	}

	/**
	 * i1, i2, j1, j2 平均 weight 都是 (1) 的情況下. 找出距離最小的「配對值」.
	 *
	 * @param i1 float
	 * @param i2 float
	 * @param j1 float
	 * @param j2 float
	 * @return float
	 */
	final float getMinError(float i1, float i2, float j1, float j2)
	{
		if (!(i1 > i2)) { float a = i1; i1 = i2; i2 = a; }
		if (!(j1 > j2)) { float a = j1; j1 = j2; j2 = a; }
		// After sorting, each pair is in descending order, and overlapping ranges give 0.
		// Otherwise the gap between the ranges is returned. For (10, 8) against (4, 2) the result
		// is 8 - 4 = 4, while the other difference, 2 - 10, is negative and loses.
		if (i1 >= j2 && i2 <= j1) return 0;
		if (j1 >= i2 && j2 <= i1) return 0;
		float i2j1 = (i2 - j1);
		float i1j2 = (j2 - i1);
		return (i1j2 > i2j1) ? i1j2 : i2j1;
	}
}
