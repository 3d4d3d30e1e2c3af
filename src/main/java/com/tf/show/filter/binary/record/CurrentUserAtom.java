package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.show.util.RecordFactory;

/**
 * The CurrentUser stream's atom: its size, the magic number of an unencrypted (0xE391C05F) or
 * encrypted (0xF3D1C4DF) document, the offset of the current UserEditAtom, the length of the
 * user name and the file version (1012), the major and minor version, the user name and the
 * release version.
 */
public class CurrentUserAtom extends MAtom {
    public long Size;
    public int Magic = 0xE391C05F;
    public long OffsettoCurrentEdit;
    public int LenUserName;
    public int DocFileVersion = 1012;
    public int majorVersion = 3;
    public int minorVersion;
    public short unknown;
    public String userName = "";
    public int releaseVersion;

    public CurrentUserAtom() {
        this(RecordFactory.createHeader(4086));
    }

    public CurrentUserAtom(MHeader header) {
        super(header);
    }
}
