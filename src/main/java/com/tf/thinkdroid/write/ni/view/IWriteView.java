package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * A view that shows a document of the word-processing engine.
 */
public interface IWriteView {

	WriteDocument getDocument();

	WriteInterface getWriteInterface();

	int getContentDrawMode();

	void setContentDrawMode(int mode);

	void stopScroll();
}
