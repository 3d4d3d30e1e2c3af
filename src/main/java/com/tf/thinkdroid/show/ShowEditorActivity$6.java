/*
 * A Runnable that repositions and re-lays out a preview slide view, reloads its slides starting at
 * the editor's current slide index, and stops any zoom in progress.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;

final class ShowEditorActivity$6
	implements Runnable {
	final ShowEditorActivity editor;
	final PreviewSlideView slideView;
	ShowEditorActivity$6(ShowEditorActivity editor1, PreviewSlideView view) {
		editor = editor1;
		slideView = view;
	}
	@Override
	public final void run() {
		slideView.setPositioning();
		slideView.requestLayout();
		slideView.loadSlidesFrom(editor.getSlideController().currentSlideIndex);
		if(editor.getZoomController().isZooming())
		    editor.getZoomController().stopZooming();
	}
}
