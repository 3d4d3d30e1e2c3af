/*
 * Exposes a count of named entries, each opened as a stream by index.
 */
package com.tf.thinkdroid.common.util;

import java.io.InputStream;

public interface EntrySource {
	int getCount();
	
	String getName(int index);
	
	InputStream openStream(int index);
}
