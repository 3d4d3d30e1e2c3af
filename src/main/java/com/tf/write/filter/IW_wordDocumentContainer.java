package com.tf.write.filter;

import com.tf.write.filter.xmlmodel.w.W_wordDocument;

/**
 * An importer whose result is a W_wordDocument, converted into the model afterwards.
 */
public interface IW_wordDocumentContainer {

	W_wordDocument getW_wordDocument();
}
