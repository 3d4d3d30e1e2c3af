package com.tf.thinkdroid.show;

final class ShowEditorActivity$5
	implements Runnable {
	final ShowEditorActivity editor;
	ShowEditorActivity$5(ShowEditorActivity editor1) {
		editor = editor1;
	}
	@Override
	public final void run() {
		// Refreshes the editor's action bar and does nothing else.
		editor.getActionbarManager().refresh();
	}
}
