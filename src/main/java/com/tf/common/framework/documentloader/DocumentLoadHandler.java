package com.tf.common.framework.documentloader;

import com.tf.common.api.Countable;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.util.List;

/**
 * A loader that reads the document itself, through its filters.
 */
public interface DocumentLoadHandler extends DocumentLoader {

    /** Makes an empty document of the application. */
    Countable createDocument();

    /** The path to read the document from, for the path given. */
    String resolvePath(String path);

    /** The document type of the application's own new documents. */
    int getFilterType();

    /** The document type of the file, found from its name and content. */
    int getFilterTypeFor(String path, RoBinary in, DocumentSession session);

    List getFilterList();

    List getFilterOptions();

    /** Options for reading a text file (its delimiters and encoding), asked of the user. */
    LoadOptions prepareTextImport(RoBinary in, int type);

    /** Reads the file into the document. */
    DocumentLoadError loadDocument(Countable document, String path, int type);

    /** The result of a document that was made, not read. */
    DocumentLoadError createResult(Countable document, int type);
}
