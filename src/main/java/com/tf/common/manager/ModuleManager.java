package com.tf.common.manager;

import java.io.File;

/**
 * Where the program's modules are installed.
 */
public final class ModuleManager {

    private static final ModuleManager instance = new ModuleManager();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return instance;
    }

    /**
     * The folder of the native libraries: the system property "tfo.library.dir", else the first
     * folder of the library path.
     */
    public String getLibraryDirectory() {
        String dir = System.getProperty("tfo.library.dir");
        if (dir == null) {
            String path = System.getProperty("java.library.path", "");
            int end = path.indexOf(File.pathSeparatorChar);
            dir = end >= 0 ? path.substring(0, end) : path;
        }
        return dir;
    }
}
