/*
 * Holds an id count and an insertion-ordered map of entries, empty at first.
 */
package com.tf.show.filter.binary.partial;

import java.util.LinkedHashMap;

final class IdMapState
{
	int count;

	LinkedHashMap entries;

	IdMapState( int count )
	{
		this.count = count;
		this.entries = new LinkedHashMap();
	}
}
