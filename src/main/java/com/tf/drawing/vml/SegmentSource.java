/*
 * Supplies the segments that VmlPath walks in order to build its paths.
 */
package com.tf.drawing.vml;

public interface SegmentSource {
	
	public PathSegment[] getSegments();
}
