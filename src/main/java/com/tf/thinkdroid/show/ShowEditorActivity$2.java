/*
 * A background thread that asks SlideSnapshotManager to generate thumbnails for the given
 * activity, but only when the editor says they are needed; exceptions are printed, not rethrown.
 */
package com.tf.thinkdroid.show;

final class ShowEditorActivity$2 extends Thread{
	final ShowEditorActivity editor;
	final ShowActivity activity;
	ShowEditorActivity$2(ShowEditorActivity editor, ShowActivity activity) {
		this.editor = editor;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
            if(editor.shouldGenerateThumbnails())
                SlideSnapshotManager.getInstance().generateThumbnails(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
