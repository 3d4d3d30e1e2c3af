package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * The client data of a shape (0xF011): placeholder, interactive and external object atoms.
 */
public class MsofbtClientData extends MContainer {

    public MsofbtClientData(MHeader header) {
        super(header);
    }
}
