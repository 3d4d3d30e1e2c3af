package com.tf.write.filter;

import com.tf.write.model.event.jproxy.IFastDocumentLoadListener;

/**
 * An importer that reports pages to a listener while the document is still being read.
 */
public interface IFastLoadingImporter {

	void addIFastLoadingListener(IFastDocumentLoadListener listener);
}
