package com.tf.common.framework.documentloader;

import com.tf.common.api.Countable;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.util.List;

/**
 * A loader that hands the document to listeners that read it (a presentation reads its slides in
 * the background).
 */
public interface ITFDocumentLoader extends DocumentLoader {

    Countable createDocument();

    String resolvePath(String path);

    /** The document type family of the application. */
    int getFormatType();

    /** {@link DocumentImportListener}s told when the load starts. */
    List getDocumentLoadListeners();

    /** Told when the load ends: {@link DocumentImportListener}s when the document is there, {@link DocumentLoadCallback}s whether it was loaded or cancelled. */
    List getDocumentLoadCallbacks();

    /** The format of the file, null when the listeners find it out. */
    DocumentFormat checkFormat(RoBinary binary, int formatFamilyHint);

    /** The state of the file (0 when it can be read, else an error code). */
    int checkBinaryState(String path, RoBinary binary, DocumentSession session);

    DocumentLoadError handleDocumentError(Countable document, String path, int errorCode);

    DocumentLoadError handleDocumentError(Countable document, int errorCode);
}
