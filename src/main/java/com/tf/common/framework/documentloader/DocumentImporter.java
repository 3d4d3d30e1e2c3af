package com.tf.common.framework.documentloader;

import com.tf.base.TFLog;
import com.tf.common.api.Countable;
import com.tf.common.framework.context.DocumentContext;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.util.List;

/**
 * Opens a document for an application: makes the document with the application's loader, gives
 * it a context and a document session on its file, has the loader read it and tells the
 * listeners the result.
 */
public class DocumentImporter {

    /** The application type (1 spreadsheet, 2 word processor, 3 presentation). */
    private final int type;

    public DocumentImporter(int type) {
        this.type = type;
    }

    /**
     * Imports the document at the path, or a new one when the path is null.
     *
     * @param loader the application's loader
     * @param path the file path or URI of the document, null for a new document
     * @param listeners {@link DocumentLoadListener}s told the result
     * @param name the name shown for the document, null for its file name
     * @param isTemplate whether the document is a template, which is saved as a new document
     * @param password the password to open the document with, "" or null for none
     * @return the result of the load
     */
    public DocumentLoadError importDocument(DocumentLoader loader, String path, List listeners, String name,
            boolean isTemplate, String password) {
        DocumentLoaderManager.getInstance().setLoader(type, loader);
        LoadCounter.getInstance().count(type);

        Countable document = loader instanceof DocumentLoadHandler ? ((DocumentLoadHandler) loader).createDocument()
                : ((ITFDocumentLoader) loader).createDocument();
        DocumentContext context = DocumentContext.getContext(document);
        String resolved = path == null ? null
                : loader instanceof DocumentLoadHandler ? ((DocumentLoadHandler) loader).resolvePath(path)
                : ((ITFDocumentLoader) loader).resolvePath(path);
        context.setFilePath(resolved);
        if (name != null) {
            context.setDocumentName(name);
        }
        context.setNewFile(resolved == null);
        context.setTemplateFile(isTemplate);
        if (password != null && password.length() > 0) {
            context.setPassword(password);
        }

        DocumentLoadError result;
        try {
            DocumentSession session = resolved != null ? DocumentSession.createSession(toUri(resolved))
                    : DocumentSession.createSessionWithStart(System.currentTimeMillis());
            session.start();
            context.setSession(session);
            if (loader instanceof DocumentLoadHandler) {
                result = load((DocumentLoadHandler) loader, document, resolved, session, context);
            } else {
                result = load((ITFDocumentLoader) loader, document, resolved, session, context);
            }
        } catch (RuntimeException e) {
            TFLog.error(TFLog.Category.COMMON, "cannot load " + resolved, e);
            result = new DocumentLoadError(false, document, context.getDocumentType(), 1006, e);
        }

        if (listeners != null) {
            for (Object listener : listeners) {
                if (listener instanceof DocumentLoadListener) {
                    ((DocumentLoadListener) listener).onDocumentLoaded(result);
                }
            }
        }
        return result;
    }

    /** The URI of a path: URIs stay, file paths become file URIs. */
    static String toUri(String path) {
        if (path.indexOf("://") > 0 || path.startsWith("file:")) {
            return path;
        }
        return new File(path).getAbsoluteFile().toURI().toString();
    }

    private DocumentLoadError load(DocumentLoadHandler handler, Countable document, String path,
            DocumentSession session, DocumentContext context) {
        if (path == null) {
            int filterType = handler.getFilterType();
            context.setDocumentType(filterType);
            return handler.createResult(document, filterType);
        }
        RoBinary binary = session.getBinary();
        int filterType = handler.getFilterTypeFor(path, binary, session);
        context.setDocumentType(filterType);
        context.setLoadOptions(handler.prepareTextImport(binary, filterType));
        return handler.loadDocument(document, path, filterType);
    }

    private DocumentLoadError load(ITFDocumentLoader loader, Countable document, String path,
            DocumentSession session, DocumentContext context) {
        context.setDocumentType(loader.getFormatType());
        List importListeners = loader.getDocumentLoadListeners();
        if (importListeners != null) {
            for (Object listener : importListeners) {
                ((DocumentImportListener) listener).onLoadStart(document);
            }
        }

        DocumentLoadError result;
        if (path == null) {
            result = loader.handleDocumentError(document, 0);
        } else {
            int state = loader.checkBinaryState(path, session.getBinary(), session);
            result = loader.handleDocumentError(document, path, state);
        }

        List callbacks = loader.getDocumentLoadCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                if (callback instanceof DocumentImportListener) {
                    if (result.succeeded) {
                        ((DocumentImportListener) callback).onDocumentLoaded(document);
                    }
                } else if (result.succeeded) {
                    ((DocumentLoadCallback) callback).onLoaded(document);
                } else {
                    ((DocumentLoadCallback) callback).onCancelled(document);
                }
            }
        }
        return result;
    }
}
