package com.tf.common.libwrapper;

/**
 * The read-only binary parts a loaded document keeps: whether a save copies them into the written file
 * (the presentation save task sets it before writing).
 */
public final class TFRoBinaryWrapper {

	private static volatile boolean copyFlagForSave;

	private TFRoBinaryWrapper() {
	}

	public static void setCopyFlagForSave(boolean copy) {
		copyFlagForSave = copy;
	}

	public static boolean isCopyFlagForSave() {
		return copyFlagForSave;
	}
}
