package com.jaldevex.pen.core;

/**
 * Candidate list of the recognition completed by the PenWiseRecognizer.recognizeShape() method.
 *
 */
public final class RecognitionResult
{
	private int cntCandidate = 0;
	private char[] codes;
	private float[] errors;

	public RecognitionResult(int cntCandidate)
	{
		if (cntCandidate <= 0)
		{
			// At least one slot is kept so that the arrays are never empty.
			cntCandidate = 1;
		}
		codes = new char[cntCandidate];
		errors = new float[cntCandidate];
		this.reset();
	}

	final void addCandidate(PenShape gesture, float error)
	{
		char kode0 = gesture.kode;
		int cntMaxCandidate = codes.length;
		int eNext;
		for (eNext = 0; eNext < cntCandidate; eNext++)
		{
			if (error < errors[eNext])
			{
				// insert position found, shift the worse candidates down
				int cnt = Math.min(cntCandidate, cntMaxCandidate - 1) - eNext;
				if (cnt > 0)
				{
					System.arraycopy(errors, eNext, errors, eNext + 1, cnt);
					System.arraycopy(codes, eNext, codes, eNext + 1, cnt);
				}
				break;
			}
		}

		// eNext equals the capacity only when the list is full and the new error is no better than
		// any entry, so the candidate is dropped.
		if (eNext < cntMaxCandidate)
		{
			errors[eNext] = error;
			codes[eNext] = kode0;
			// Only the best candidate's shape is kept. Equal errors keep the earlier shape,
			// because the comparison above is a strict less-than.
			if (eNext == 0) this.found = gesture;
			if (cntCandidate < cntMaxCandidate) cntCandidate++;
		}
	}

	/**
	 * If a matched character is recognized by above recognizeXxx() method. this will be the matched result.
	 */
	PenShape found;

	/**
	 * Returns the Code (same as the gesture's code) of the characters in a candidate list.
	 *
	 * @param index the index
	 * @return the character code (the same as the gesture's code)
	 */
	public final char getCandidateCode(int index)
	{
		return codes[index];
	}

	/**
	 * Gets the error to each candidate of the finally result of recognizing.
	 *
	 * @param index the index
	 * @return the error of the candidate to recognizeXxx method
	 */
	public final float getCandidateError(int index)
	{
		return errors[index];
	}

	/**
	 * Tells how many candidates in result list.
	 *
	 * @return total count of candidates
	 */
	public final int getCandidateCount()
	{
		return cntCandidate;
	}

	/**
	 * Get the character shape best matched to the current input gesture.
	 *
	 * @return the matched character shape matched to the input gesture
	 */
	public final PenShape getMatchedShape()
	{
		return found;
	}

	/**
	 * Clears the candidate list.
	 */	
	public final void reset()
	{
		cntCandidate = 0;
		// Codes are left stale. Readers must stay below getCandidateCount().
		for (int i = 0, e = codes.length; i < e; i++)
		{
			errors[i] = Float.MAX_VALUE;
		}
	}
}
