package com.tf.thinkdroid.common.app;

import com.tf.common.api.Countable;
import com.tf.common.framework.context.DocumentContext;

/**
 * What a {@link TFActivity} tells about its document while it opens and saves it.
 */
public interface DocumentEventCallbacks {

	/** Before the document is read. */
	public void onBeforeImport(Countable countable);

	/** The document could not be opened (countable and path are null when there is none). */
	public void onImportError(Countable countable, String path, int type, Throwable e);

	/** A preview of the document is shown. */
	public void onPreviewShown();

	/** The first page of the document is shown. */
	public void onFirstShown(Countable countable);

	/** The whole document is read. */
	public void onModelLoadCompleted(Countable countable);

	/** The document can be edited. */
	public void onEditable(Countable countable);

	/** Before the document is written to path (fileName when useFileName). */
	public void onBeforeExport(Countable countable, String path, String fileName, boolean useFileName);

	/** The document was written. */
	public void onExported(DocumentContext context, String path, String fileName, int type, boolean needRename,
			boolean needSetTitle, boolean hasOnBeforeExported);

	/** The document could not be written. */
	public void onExportError();
}
