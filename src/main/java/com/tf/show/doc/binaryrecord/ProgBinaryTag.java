/*
 * Container record whose accessor finds its child of type 5003 with findChildByType and casts the
 * result to BinaryTagData.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

public class ProgBinaryTag extends MContainer {
    /**
     * Creates new ProgBinaryTag
     */	
    public ProgBinaryTag(MHeader header){
    	super(header);
    }

    /**
     * @return 자식 BinaryTagData 컨테이너.
     */
    public final BinaryTagData getBinaryTagData() {
        return (BinaryTagData)findChildByType(5003);
    }
}
