/*
 * Gives the per-cell cost for the step-grid search in StepContext, which is how badly line i of
 * the reference matches line j of the input. charType 0 (special mode) adds a curvature
 * difference, and the other modes add a height-range term.
 */
package com.jaldevex.pen.core;

class PenWiseRecognizerCompare extends StepVisitor
{
	int charType;

	PenWiseRecognizerCompare(int ltnNumMode)
	{
		super(1, 1, 2, 3);
		this.charType = ltnNumMode;
	}

	// ignore end matching
	public boolean noJoin = false;

	void onStep(PenStep step, int i, int j)
	{
		this.getLineA(i, 0);
		this.getLineB(j, 0);
	}

	float calcError(int i, int j)
	{
		float f, g;

		Line li0 = this.getLineA(i, 0);
		Line lj0 = this.getLineB(j, 0);
		Line li_1 = this.getLineA(i, -1);
		Line li1  = this.getLineA(i, 1);

		// A visibility mismatch costs 256 when the reference line is pen-down or noJoin is set;
		// otherwise a pen-down input line against a pen-up reference line costs nothing.
		boolean pen = this.noJoin || li0.isVisible;
		// pen-up
		f = ! pen ? 0 :
			(li0.isVisible == lj0.isVisible) ? 0 :
			256
			;
		int penErr = (int) f;
		float accelErr = 0;

		if (charType != 0)
		{
			 Line lj_1 = this.getLineB(j, -1);
			 Line lj1  = this.getLineB(j, 1);

			 accelErr = this.getMinError(li_1.py, li1.py, lj_1.py, lj1.py);
			 accelErr = adjustAbsValue(accelErr, 10);
		}

		float r1 = li_1.rad;
		float r2 = li1.rad;
		float r3 = lj0.rad;
		float _S1 = Line.diffRad256(r1, r3);
		float _S2 = Line.diffRad256(r2, r3);
		float _S3 = Line.diffRad256(r1, r2);
		f = (_S1 <= _S3 && _S2 <= _S3) ? 0 : Math.min(Line.diffRad256(r2, r3), Line.diffRad256(r1, r3));
 		if (! (li0.isVisible || lj0.isVisible) )
 		{
			f = adjustAbsValue(f, 16);
		}
		if (charType == 0)
		{
			g = f + Math.abs(super.getCurveA(i) - super.getCurveB(j));
		}
		else {
		g = (f - 8);
		}
		if (g < 0) g = 0;

 		return penErr + (g + accelErr);
	}
}
