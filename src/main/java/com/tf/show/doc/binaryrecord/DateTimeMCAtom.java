package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.ex.RecordWriter;

import java.io.OutputStream;

/**
 * (tag's type: 0xFF7)
 */
public class DateTimeMCAtom extends HeaderFooterMCAtom {
	public int index;
	
	/**
	 * get the tag's type.
	 * @return the type of the tag.
	 */
	@Override
	public final int getRecordType() {
		// Same value as the 0xFF7 in the class comment.
		return 4087;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// constructors and writer
	// ///////////////////////////////////////////////////////////////////////////

	public DateTimeMCAtom(MHeader header) {
        super(header);
    }
	
	/**
	 * Creates new DateTimeMCAtom.
	 */
	public DateTimeMCAtom() {
		super();
	}
	
	/**
	 * write data to the OutputStream.
	 * 
	 * @param output
	 *            partial OfficeStream.
	 */
	@Override
	public final void write(OutputStream output) {
		// Payload is two 4-byte values, position then index, eight bytes in all.
		RecordWriter.writeUInt4(output, position);
		RecordWriter.writeUInt4(output, index);
	}
}
