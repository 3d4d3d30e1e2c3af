/*
 * Checks that NativeLibrary.loadLibrary, with install type 2 and a codebase URL pointing at a
 * temporary folder that holds a fake library file, leaves no copy of that library in the JVM's
 * temp directory.
 */
package com.tf.common.util;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NativeLibraryTest {

    @Rule
    public TemporaryFolder codebase = new TemporaryFolder();

    /**
     * These system properties are JVM-wide, so they are cleared to keep other tests from seeing
     * this install type.
     */
    @After
    public void clearProperties() {
        System.clearProperty("tfo.install.type");
        System.clearProperty("tfo.applet.codebase");
    }

    @Test
    public void aLibraryFromTheCodebaseIsNotPutInTheSharedTempFolder() throws Exception {
        String name = System.mapLibraryName("tfnativeprobe");
        File shared = new File(System.getProperty("java.io.tmpdir"), name);
        shared.delete();
        FileOutputStream out = new FileOutputStream(codebase.newFile(name));
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        System.setProperty("tfo.install.type", "2");
        System.setProperty("tfo.applet.codebase", codebase.getRoot().toURI().toString());

        NativeLibrary.loadLibrary("tfnativeprobe");
        assertFalse(shared.exists());
    }
}
