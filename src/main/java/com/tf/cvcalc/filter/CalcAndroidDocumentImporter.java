/*
 * Declares the native entry points for importing a spreadsheet into a CVBook. The constructor is
 * protected, so callers obtain instances from the static create$ factory. Every operation runs in
 * native code, including loading, new-file creation and the preview.
 */
package com.tf.cvcalc.filter;

/** 네이티브 로직을 사용하기 위한 Importer Stub 클래스입니다.*/
public class CalcAndroidDocumentImporter extends zenrefen.jni.ZenrefenStub {
    protected CalcAndroidDocumentImporter() {}

    public static native CalcAndroidDocumentImporter create$();
    public native void doImport(String name) throws RuntimeException, Exception;
    public native void initLoad(com.seltatec.io.DocumentSession session, com.tf.cvcalc.doc.CVBook book, String worksheetName, int loadOption) throws RuntimeException, java.io.IOException;
    public native void makeNewFile(com.seltatec.io.DocumentSession session, com.tf.cvcalc.doc.CVBook book, String worksheetName);
    /**
     * The preview comes back as raw bytes, and no character decoding happens on the Java side.
     */
    public native byte[] getPreviewText();
}
