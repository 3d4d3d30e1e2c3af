package com.tf.thinkdroid.show;

import android.content.res.Configuration;
import android.os.Bundle;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;

/**
 * The presentation editor screen. It keeps the slide controller of {@link ShowActivity}; the
 * shapes selected on the current slide are its drawing model, the first of them the active shape.
 */
public abstract class ShowEditorActivity extends ShowActivity {

	/** When the screen was created, in milliseconds. */
	protected long time;

	/** Whether the screen is in portrait orientation. */
	protected boolean portrait;

	/** Whether the document may be edited. */
	protected boolean editable;

	/** The ids of the popup contents, by slot (0 to 26); ShowPopupMenu fills them as it builds the panels. */
	public final int[] contentIds = new int[27];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initializeEnvironment();
		super.onCreate(savedInstanceState);
	}

	/** Reads the orientation and whether the document may be edited. */
	protected void initializeEnvironment() {
		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		editable = !isPreviewMode() && !isReadOnly();
	}

	public final boolean isPortrait() {
		return portrait;
	}

	public final boolean isLandscape() {
		return !portrait;
	}

	/** A preview opened for attaching shows the document but does not edit it. */
	public final boolean isPreviewMode() {
		return isPreviewIntent();
	}

	/** The session of the open document, or null before it is loaded. */
	public final DocumentSession getDocumentSession() {
		return getCountable() != null ? DocumentContext.getDocumentSessionFrom(getCountable()) : null;
	}

	/** Shows a toast at the gravity given. */
	public final void showToastMessage(String message, int gravity) {
		showToastAtGravity(message, 0, gravity);
	}
}
