/*
 * Parses a SUPBOOK record into a SheetData. The sheet count and a marker value decide whether the
 * record is an internal-reference, add-in or ordinary supbook; ordinary ones also supply a path
 * and sheet names. The kind flags are stored on the SheetData, and the book's sheetTable receives
 * it only when the count is positive.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.SheetData;

public final class SupBookRecord extends BiffRecord
{
	private int sheetCount;
	private boolean internal;
	private boolean addIn;
	private LinkPath virtualPath;
	private String[] sheetNames;
	
	/** a new sheet supbook */
	public SheetData supBook;
	
	public SupBookRecord(BiffReader sreader)
	{
		super(sreader);
		sheetCount = 0;
	}

	public final void parse()
	{
		BiffReader reader = getReader();

		// read sheet count
		sheetCount = reader.readShort();
		supBook = new SheetData(reader.getBook(), sheetCount);
		
		// read sheet list
		int cchsttabs = reader.readShort(reader.getPos());
		// 0x0401 marks internal references, 0x3A01 add-in functions
		internal = (cchsttabs == 0x0401);
		addIn = (cchsttabs == 0x3A01);
		if ( internal == false && addIn == false ) {
			virtualPath = reader.readEncodedUnicode(reader.readShort(), reader.readByte());
	
			sheetNames = new String[sheetCount];
			for (int i = 0; i < sheetCount; i++)
			{
				int lnth = reader.readShort();
				// A sheet name longer than 31 characters stops parsing with RuntimeException.
				if (lnth > 31)
					throw new RuntimeException();
				sheetNames[i] = reader.readUnicode(lnth);
			}
		}
		
		boolean deleted = false;
		if (virtualPath != null) {
    		String pathName = virtualPath.path;
    		// A path longer than 8 characters that starts with "Analysis" marks the supbook
    		// deleted; "Analysis1" does, "Analysis" alone does not.
    		if (pathName != null && pathName.length() > 8 && pathName.substring(0, 8).equals("Analysis")) {
    			deleted = true;
    		}
		}
		
		// The flags land on SheetData as external for internal references and locked for add-ins,
		// and RefRecordWriter reads them back.
		supBook.external = internal;
		supBook.locked = addIn;
		supBook.deleted = deleted;
		
		if (internal == false && addIn == false) {
			supBook.setNames(sheetNames);
			supBook.info = virtualPath;
		}
		
		// A zero count leaves the book unchanged and supBook null.
		if (sheetCount > 0) {
			reader.getBook().sheetTable.add(supBook);
			
		} else
			supBook = null;
	}
		
	public final String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[SUPBOOK]\n");
		if ( internal )
			buf.append("    Internal references\n");
		if ( addIn )
			buf.append("    Add-in functions\n");
		if ( internal == false && addIn == false ) {
			buf.append("    Ctabs = ").append(sheetCount).append('\n');
			if (virtualPath != null)
				buf.append("    StVirtPath = ").append(virtualPath.toString()).append('\n');
			if (sheetNames != null) {
				for (int i = 0; i < sheetNames.length; i++)
					buf.append("    ").append(sheetNames[i]).append('\n');
			}
		}
		buf.append("[/SUPBOOK]\n");
		return buf.toString();
	}
}
