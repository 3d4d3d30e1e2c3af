package com.tf.thinkdroid.write.ni;

/**
 * Names and numbers the word processor's screens share: the intent extras that ask for a save
 * of another kind (transfer, merge, save without renaming) and the page number for none.
 */
public final class WriteConstants {

	public static final String IS_SAVE_TRANSFER = "is_save_transfer";
	public static final String IS_MERGE = "is_merge";
	public static final String NO_SAVE_RENAME = "no_save_rename";

	public static final int INVALID_PAGE = -1;

	/** The bits of what a group shape holds, as the engine's getKindOfGroupShape gives them. */
	public static final class KindOfGroupShape {
		public static final int TEXTBOX = 0x1;

		public static boolean hasTextbox(int kind) {
			return (kind & TEXTBOX) != 0;
		}
	}

	private WriteConstants() {
	}
}
