/*
 * Classifies a document binary as an OLE compound file, an OOXML package or unknown by checking
 * its leading signature bytes. The compound check runs first. Only if it fails is the ZIP prefix
 * checked and the archive opened through a DocumentSession to confirm that both package entries
 * exist. The Context overload creates and begins its own session and ends it in finally, while the
 * other overload uses the caller's session as given.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

import com.tf.io.CachedZipFile;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.seltatec.io.RoBinary;

public final class FileType {
    /** type: unknown*/
    public static final int TYPE_UNKNOWN = 0;
    /** type: OLE Compound Document*/
    public static final int TYPE_COMPOUND = 1;
    /** type: OOXML (OFFICE OPEN XML, ZIP)*/
    public static final int TYPE_OOXML = 2;
    
    private static final byte[] COMPOUND_SIGNATURE = new byte[] { (byte) 0xd0, (byte) 0xcf, 0x11,
            (byte) 0xe0, (byte) 0xa1, (byte) 0xb1, 0x1a, (byte) 0xe1 };
    private static final byte[] ZIP_SIGNATURE = new byte[] { 0x50, 0x4b, 0x03, 0x04 };
    /** constructor */
    private FileType() {
    }
    
    public static int of(RoBinary binary, String filename, Context context) {
        if (isCompound(binary))
            return TYPE_COMPOUND;
        DocumentSession session = null;
        try {
            session = DocumentSessionAdapter.create$(filename, new AndroidDocumentSession(context, filename));
            // The session is begun before isOOXML uses it to open the archive.
            session.begin();
            return isOOXML(binary, session) ? TYPE_OOXML : TYPE_UNKNOWN;
        } finally {
            // The session is null here only when create$ threw, so there is nothing to end.
            if (session != null) {
                session.end();
            }
        }
    }


    public static int of(RoBinary binary, DocumentSession documentSession) {
        return isCompound(binary) ? TYPE_COMPOUND
                : isOOXML(binary, documentSession) ? TYPE_OOXML : TYPE_UNKNOWN;
    }
    
    private static boolean isCompound(RoBinary binary) {
        // The size must exceed eight bytes, so a binary of exactly eight matching bytes is still
        // rejected, and a null binary gives false.
        if (binary == null || binary.getSize() <= 8) {
            return false;
        }
        for (int i = 0; i < 8; i++) {
            if (binary.get(i) != COMPOUND_SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }

    private static boolean isOOXML(RoBinary binary, DocumentSession documentSession) {
        if (binary.getSize() <= 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (binary.get(i) != ZIP_SIGNATURE[i]) {
                return false;
            }
        }
        try {
            final CachedZipFile zipFile = CachedZipFile.create(binary, documentSession);
            // Both entries are required, so a plain ZIP lacking either yields TYPE_UNKNOWN.
            if (zipFile.hasEntry("_rels/.rels") && zipFile.hasEntry("[Content_Types].xml")) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
