package com.jaldevex.test;

/**
 * A test interface for converting a file through JNI.
 */
public interface FilterTest {
    /**
     * Loads the file specified by inputFileName and converts it into outFolder. This is used for the jni test.
     * 
     * @param inputFileName
     * @param outFolder
     * @throws Exception
     */
    public void convertFile(String inputFileName, String outFolder) throws RuntimeException, Exception;
}
