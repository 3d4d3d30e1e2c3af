package com.jaldevex.pen.core;

/**
 * One cell of the comparison grid: the error of pairing a reference line with an input line,
 * and the least error of the rest of the path from this cell on.
 */
final class PenStep
{
	float rad_err;
	float speed_error;
	float reverse_error;
}
