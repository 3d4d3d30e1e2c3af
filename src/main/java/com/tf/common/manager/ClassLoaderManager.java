package com.tf.common.manager;

import com.tf.common.ClassLoaderHolder;

/**
 * Loads classes of modules that may come with their own class loader.
 */
public final class ClassLoaderManager {

    private static final ClassLoaderManager instance = new ClassLoaderManager();

    private ClassLoaderManager() {
    }

    public static ClassLoaderManager getInstance() {
        return instance;
    }

    /** Loads the class through the loader of {@link ClassLoaderHolder}. */
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return ClassLoaderHolder.getClassLoader().loadClass(name);
    }
}
