package com.tf.spreadsheet.filter;

/**
 * A path given either as text or by a PathSource; the source's path is preferred when set.
 */
public final class LazyPath {
	/**
	 * When both are set, the source's path wins over the text.
	 */
	private PathSource file;
	private String text;
	
	@Override
	public final String toString() {
		String p = text;
		PathSource f = file;
		// Without a source the text is returned, which may be null.
		if (f != null) {
			p = f.getPath();
		}
		return p;
	}
}
