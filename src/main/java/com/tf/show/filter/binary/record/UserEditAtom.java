package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The user edit atom (type 4085): the last slide id, version, the offsets of the last edit and
 * persist directory, the document persist id, the highest persist id and the view type.
 */
public class UserEditAtom extends MAtom {
    public int LastSlideID;
    public long Version;
    public long OffsetLastEdit;
    public long OffsetPersistDirectory;
    public long DocumentRef;
    public long MaxPersistWritten;
    public int LastViewType;


    public UserEditAtom(MHeader header) {
        super(header);
    }

    @Override
    public long getLength() {
        return 28L;
    }
}
