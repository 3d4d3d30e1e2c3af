package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.ex.RecordWriter;

import java.io.OutputStream;

/**
 * (tag's type: 0x1015)
 */
public class RTFDateTimeMCAtom extends HeaderFooterMCAtom {
	public String format;

	/**
	 * get the tag's type.
	 * @return the type of the tag.
	 */
	@Override
	public final int getRecordType() {
		// Same value as the 0x1015 in the class comment.
		return 4117;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// constructors and writer
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Creates new RTFDateTimeMCAtom.
	 */
	public RTFDateTimeMCAtom(MHeader header) {
        super(header);
    }
	
	/**
	 * Creates new RTFDateTimeMCAtom.
	 */
	public RTFDateTimeMCAtom() {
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
		RecordWriter.writeUInt4(output, position);
		// format has to be set before writing, or toCharArray throws. The characters follow the
		// 4-byte position with no length prefix written here.
		RecordWriter.writeChars(output, format.toCharArray());
	}
}
