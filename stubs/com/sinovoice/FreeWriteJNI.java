/*
 * Stand-in for the Sinovoice handwriting (free writing) engine (com.sinovoice.FreeWriteJNI, a
 * native outside SDK not served by any registry). There is no recogniser behind it: it refuses to
 * start, so every call answers failure and no result is ever called back.
 */
package com.sinovoice;

import java.io.FileDescriptor;

public final class FreeWriteJNI {

    private static final int ERR_NO_ENGINE = -1;

    private FreeWriteJNI() {
    }

    public static int jtFW_Init(FileDescriptor license, int licenseOffset, int licenseLength, FileDescriptor data,
            int dataOffset, int dataLength, Object userData, long userOffset, long userLength, int mode,
            jtFWResultCB callback) {
        return ERR_NO_ENGINE;
    }

    public static int jtFW_SetParam(int param, int value) {
        return ERR_NO_ENGINE;
    }

    public static int jtFW_Recognize(short[] points, int count) {
        return ERR_NO_ENGINE;
    }

    public static int jtFW_Uninit() {
        return ERR_NO_ENGINE;
    }
}
