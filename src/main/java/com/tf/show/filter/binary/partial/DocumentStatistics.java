/*
 * Holds five integer counters, all zero at construction, which the writer copies into document
 * properties.
 */
package com.tf.show.filter.binary.partial;

/**
 * Overall document statistics. 
 */
final class DocumentStatistics
{
	int slideCount, notesCount, hiddenSlideCount, mmClipCount, pointCount;
	
	DocumentStatistics()
	{
		slideCount = notesCount = hiddenSlideCount = mmClipCount = pointCount = 0;
	}
}
