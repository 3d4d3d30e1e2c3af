/*
 * Holds one persist record's entry type, its size including the 8-byte header, and the temp file
 * holding its bytes.
 */
package com.tf.show.filter.binary.partial;

import com.tf.show.filter.binary.record.SlidePersistAtom;

import java.io.File;

final class PersistEntry {
	public SlidePersistAtom persistAtom;
	byte type;
	long size;
	File file;

	PersistEntry(final byte style, final long size, final File file) {
		this.type = style;
		this.size = size;
		this.file = file;
	}
}
