/*
 * A Runnable that calls the editor's onPostInit when it runs.
 */
package com.tf.thinkdroid.show;

final class ShowEditorActivity$4
	implements Runnable {
	final ShowEditorActivity editor;
	ShowEditorActivity$4(ShowEditorActivity editor1) {
		editor = editor1;
	}
	@Override
	public final void run() {
		editor.onPostInit();
	}
}
