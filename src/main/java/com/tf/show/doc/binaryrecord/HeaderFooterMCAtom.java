package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.ex.RecordWriter;

import java.io.OutputStream;

/**
 * Base atom for header and footer fields; subclasses return their own record type and add to the
 * written payload.
 */
public class HeaderFooterMCAtom extends MAtom {
	public int position;
	/**
	 * fieldLength is not copied by clone, so the copy always has 1.
	 */
	public int fieldLength = 1;
	
	public int getRecordType() {
		return -1;
	}
	
	public void write(OutputStream stream){
		RecordWriter.writeUInt4(stream, position);
	}
	
	/**
	 * Returns a copy of this atom with a cloned header and the same position.
	 * 
	 * @return a clone of this component
	 */
	@Override
	public Object clone(){
		// The copy is always the base class, even when this is a subclass, so subclass fields such
		// as index or format are lost.
		HeaderFooterMCAtom cloned = new HeaderFooterMCAtom((MHeader)getHeader().clone());
		cloned.position = position;
		
		return cloned;
	}
	
	public HeaderFooterMCAtom(){
		super(null);
	}
	
	public HeaderFooterMCAtom(MHeader header){
		super(header);
	}
}
