package com.tf.cvcalc.filter.biff;

import com.tf.common.i18n.MessageUtil;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;

/**
 * Parses a hyperlink record; the optional strings appear in a fixed order, each one present only
 * when its flag is set.
 */
public class HlinkRecord extends BiffRecord {
	/** The record's texts are UTF-16LE; their lengths count bytes or, doubled, characters. */
	private static final String UTF16 = "UTF-16LE";

	private CellComment link;
	
	public HlinkRecord(BiffReader reader) {
		super(reader);
	}

	public CellComment getHyperlink() {
		return link;
	}
	
	@Override
	public void parse() {
		BiffReader reader = getReader();
		int startRow = reader.readRow();
		int endRow = reader.readRow();
		int startCol = reader.readCol();
		int endCol = reader.readCol();
		CellRange range = new CellRange(startRow, startCol, endRow, endCol);
		// The 20 skipped bytes sit before the flag word and are not used.
		reader.skip(20);
		int flags = reader.readInt();
		link = new CellComment(range, flags);

		try {
			if(link.hasLabel()) {
				// The count is in characters, and two bytes are read for each, so it is doubled to
				// get bytes.
				String label = reader.readString(reader.readInt()*2, UTF16); // The length must be multiplied by 2
				link.setLabel(label.trim());
			}
			
			if(link.hasTooltip()) {
				String tooltip = reader.readString(reader.readInt()*2, UTF16);
				link.tooltip = tooltip;
			}
	
			if(link.hasAuthor()) {
				String desc = reader.readString(reader.readInt()*2, UTF16);
				link.setAuthor(desc.trim());
			} else if(link.hasRange()) { 
				// A marker byte of 0xE0 selects a formula reference; any other value selects the
				// note and address layout.
				boolean isLink = (reader.readByte() == 0xE0);
				link.isRef = isLink;
				if(isLink) {
					reader.skip(15);
					// Unlike the doubled counts above, this length is a byte count and is passed
					// to readString unchanged.
					String ref = reader.readString(reader.readInt(), UTF16).trim();
					
					int removeIndex = getIndexOfInvalidChar(ref);
					// Everything from the first NUL character onward is dropped.
					if(removeIndex >= 0) {
						ref = ref.substring(0, removeIndex);
					}
					link.setFormulaRef(ref);
				} else {
					reader.skip(15);
					int alignFlags = reader.readShort();
					String note_addr = reader.readString(reader.readInt(), MessageUtil.getDefaultEncoding());
					reader.skip(24);
					
					int notelen = reader.readInt();
					link.setRef(alignFlags, note_addr.trim());
					
					// A nonzero first length means a second length follows and gives the size of
					// the note.
					if(notelen != 0) {
						notelen = reader.readInt();
						reader.skip(2);
						String note = reader.readString(notelen, UTF16);
						link.setNote(note.trim());
					}
				}
			}

			if(link.hasDescription()) {
				String location = reader.readString(reader.readInt()*2, UTF16);
				link.setDescription(location.trim());
			}
			
			((CVSheet)reader.getSheet()).commentList.add(link);
		} catch(Exception e) {
			// incomplete hyperlink data is ignored
		}			
	}
	
	/**
	 * @param s String
	 * @return the index of invalid character like NULL or -1, if there isn't 
	 */
	private int getIndexOfInvalidChar(String s) {
		if(s != null) {
			for(int i=0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if(ch == 0) {
					return i;
				}
			}
			
			return -1;
		} 
		return -1;
	}
}
