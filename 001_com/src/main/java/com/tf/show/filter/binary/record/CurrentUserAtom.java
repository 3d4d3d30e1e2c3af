package com.tf.show.filter.binary.record;

/**
 * The CurrentUser stream's atom: its size, the magic number of an unencrypted (0xE391C05F) or
 * encrypted (0xF3D1C4DF) document, the offset of the current UserEditAtom, the length of the
 * user name and the file version (1012).
 */
public class CurrentUserAtom {
    public long Size;
    public int Magic;
    public long OffsettoCurrentEdit;
    public int LenUserName;
    public int DocFileVersion;
}
