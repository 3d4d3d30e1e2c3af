package com.tf.common;

/**
 * The class loader that modules load their optional parts (filters, functions) with; a loader of
 * an added module (a dex file, say) may stand in for the program's own.
 */
public class ClassLoaderHolder {

    private static ClassLoaderHolder instance;

    private final ClassLoader classLoader;

    public ClassLoaderHolder(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public static synchronized void setInstance(ClassLoaderHolder holder) {
        instance = holder;
    }

    /** Same as {@link #setInstance(ClassLoaderHolder)}. */
    public static void set(ClassLoaderHolder holder) {
        setInstance(holder);
    }

    /** Same as {@link #setInstance(ClassLoaderHolder)}. */
    public static void setCurrent(ClassLoaderHolder holder) {
        setInstance(holder);
    }

    /** The loader set, else the loader of the program. */
    public static synchronized ClassLoader getClassLoader() {
        if (instance != null && instance.classLoader != null) {
            return instance.classLoader;
        }
        return ClassLoaderHolder.class.getClassLoader();
    }
}
