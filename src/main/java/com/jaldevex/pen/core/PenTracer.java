package com.jaldevex.pen.core;

/**
 * Receives a shape's strokes as absolute points, with the time in the stroke.
 */
public interface PenTracer
{
	void penDown(float x, float y, int time);

	void penMove(float x, float y, int time);
}
