package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.util.UtilMarker;

/**
 * Carries only the editor reference and adds no behaviour of its own.
 */
final class ShowEditorActivity$3
	implements UtilMarker {
	final ShowEditorActivity editor;

	ShowEditorActivity$3(ShowEditorActivity editor1) {
		editor = editor1;
	}
}
