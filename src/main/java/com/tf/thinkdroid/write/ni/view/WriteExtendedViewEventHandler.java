package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor screen's handler of its reading mode (mode 0 of WriteEventController): the document is
 * scrolled, zoomed and selected as in the viewer.
 */
public class WriteExtendedViewEventHandler extends WriteViewEventHandler {

	public WriteExtendedViewEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, IWriteView view) {
		super(writeInterface, document, activity, view);
	}
}
