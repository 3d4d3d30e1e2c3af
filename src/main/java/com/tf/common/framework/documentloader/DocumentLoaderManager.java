package com.tf.common.framework.documentloader;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaders of the applications, by application type, as the importer met them.
 */
public final class DocumentLoaderManager {

    private static final DocumentLoaderManager instance = new DocumentLoaderManager();

    private final Map<Integer, DocumentLoader> loaders = new HashMap<Integer, DocumentLoader>();

    private DocumentLoaderManager() {
    }

    public static DocumentLoaderManager getInstance() {
        return instance;
    }

    public synchronized void setLoader(int type, DocumentLoader loader) {
        loaders.put(Integer.valueOf(type), loader);
    }

    /** The loader of the application type, else the default one. */
    public synchronized DocumentLoader getLoader(int type, String path) {
        DocumentLoader loader = loaders.get(Integer.valueOf(type));
        return loader != null ? loader : DocumentLoader.getInstance();
    }
}
