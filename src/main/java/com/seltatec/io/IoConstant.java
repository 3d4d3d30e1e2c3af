/*
 * Shared buffer sizes in bytes: 40960 for the large buffer, and 8192 for the default.
 */
package com.seltatec.io;

public interface IoConstant
{
    //------------- Fields -------------

    public static final int 
    BUF_SIZE = 1024 * 40, 
    BUF_SIZE_DEFAULT = 1024 * 8;
}
