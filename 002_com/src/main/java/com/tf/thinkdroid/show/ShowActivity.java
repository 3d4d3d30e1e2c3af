package com.tf.thinkdroid.show;

import com.tf.common.api.Countable;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.event.ShowEvent;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.show.doc.ShowDocController;

/**
 * The base of the presentation screens. The {@link ShowDocController} that reads the document is
 * held by the {@link ShowSlideController}, which keeps the current slide.
 */
public abstract class ShowActivity extends TFActivity {

	protected final ShowSlideController slideController = new ShowSlideController();

	/** The open document of the screen, with its active slide and shape (the actions' core). */
	protected final Show core = new Show();

	public final ShowSlideController getSlideController() {
		return slideController;
	}

	public final Show getCore() {
		return core;
	}

	/** The current slide, or null before the document has slides. */
	public final Slide getCurrentSlide() {
		return slideController.getCurrentSlide();
	}

	/** The slide shown, or null before the document has slides. */
	public final Slide getActiveSlide() {
		return getCurrentSlide();
	}

	/** The shapes selected on the current slide. */
	public final ShapeCollection getDrawingModel() {
		return slideController.getCurrentSlideShapes();
	}

	/** The first selected shape of the current slide, or null when none is selected. */
	public final IShape getActiveShape() {
		ShapeCollection shapes = getDrawingModel();
		return shapes.size() > 0 ? shapes.getShape(0) : null;
	}

	/** Runs the task on the UI thread's handler. */
	public final void postToHandler(Runnable task) {
		getHandler().post(task);
	}

	@Override
	public Countable getCountable() {
		ShowDocController doc = slideController.getDocument();
		if (doc != null) {
			return doc.getDocument();
		}
		// a document opened through the core
		return core.getDocument() != null ? core.getDocument().getDocument() : null;
	}

	/** The layout of the screen, which the subclasses choose. */
	protected abstract int getlayoutID();

	@Override
	public int getLayoutID() {
		return getlayoutID();
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public StateUpdater createStateUpdater() {
		return null;
	}

	/**
	 * A filter error ends the open: the error screen shows the message and the activity finishes
	 * with the result code of the error.
	 */
	public void onFilterError(final ShowEvent event) {
		final int code = event.error instanceof ShowFilterException
				? ((ShowFilterException) event.error).errorCode : 1006;
		finishWithOpenError(event.document, code, event.error);
	}

	/** The document could not be read: the screen ends with the error of a failed open. */
	public void showFailedOpenMessage() {
		finishWithOpenError(getCountable(), 1006, null);
	}

	private void finishWithOpenError(final Countable document, final int code, final Throwable cause) {
		runOnUiThread(new Runnable() {
			public void run() {
				DocumentLoadError error = new DocumentLoadError(false, document, getType(), code, cause);
				finishWithOpenError(error, null, getString(R.string.msg_failed_to_open));
			}
		});
	}
}
