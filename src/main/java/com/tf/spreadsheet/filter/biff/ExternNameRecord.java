/*
 * Parses an EXTERNNAME record into an ExternalName and files it in one of three places, chosen by
 * flags on the SheetData given to the constructor. The low five bits of the flag word become
 * booleans, and either OLE bit switches from the name-plus-formula layout to one with a four-byte
 * value, a Unicode name and a reserved byte. A locked context sends the name to the book's
 * rowItems and its index to the current formula parser's cellRefs. A deleted context uses
 * columnItems and lastCellRefs instead. Otherwise a non-external context gets it among its
 * attributes.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.ExternalName;
import com.tf.spreadsheet.doc.SheetData;

/**
 * ExternName Biff Record
 */
public final class ExternNameRecord extends BiffRecord {
	private String externalName;
	public String sheetPrefix = null;
	private byte[] formulaTokens;

	private boolean builtin;
	private boolean wantAdvise;
	private boolean wantPict;
	private boolean ole;
	private boolean oleLink;
	private SheetData context;

	public ExternNameRecord(BiffReader reader, SheetData sheet) {
		super(reader);
		this.context = sheet;
	}

	@Override
	public final void parse() {
		int flagValue;

		BiffReader reader = getReader();
		int index = 0;

		int flags = reader.readShort();

		// Bit 0 needs no shift, so it is compared to 1 directly; flags 0x0012, for example, give
		// wantAdvise and oleLink true and the other three false.
		builtin = (flags & 0x0001) == 1;
		wantAdvise = (flags & 0x0002) >> 1 == 1;
		wantPict = (flags & 0x0004) >> 2 == 1;
		ole = (flags & 0x0008) >> 3 == 1;
		oleLink = (flags & 0x0010) >> 4 == 1;

		boolean isOleLink = false;
		// Either OLE bit selects the second layout; flagValue 0 later marks the ExternalName for
		// the local index and name fields.
		if (ole || oleLink) {
			isOleLink = true;
			flagValue = 0;
		} else {
			flagValue = 1;
		}

		String localNameProjectWorkbook = null;
		int localIndexAdditionalInfo = 0;
		if (isOleLink == false) {
			// externalName
			index = reader.readShort();
			// The two bytes after the index are not used.
			reader.skip(2);

			if (reader.isBiff7()) {
				externalName = reader.readString();
			} else {
				externalName = reader.readUnicode();
			}

			FormulaParser externalNameFormulaParser = reader.getExternFormulaParser();
			// The extern formula parser is given this context's position in the book's sheet table
			// before the rest of the record, from the current position, is decoded as formula
			// tokens.
			externalNameFormulaParser.lastSheetIndex = reader.getBook().sheetTable.indexOf(context);
			formulaTokens = externalNameFormulaParser.parseRecord(reader.getRecord(), reader.getPos(), reader.getRecordLength());

		} else {
			// localNameProjectWorkBook
			String linkType = BiffUtil.toHex(reader.readByte());
			String command = BiffUtil.toHex(reader.readByte());
			String connectorCode = BiffUtil.toHex(reader.readByte());
			String wordCode = BiffUtil.toHex(reader.readByte());
			// Rewinding four bytes lets the same bytes be read again as one int; the prefix joins
			// their hex forms last-read first, so bytes read as a, b, c, d give d+c+b+a.
			reader.setPos(reader.getPos() - 4);
			localIndexAdditionalInfo = reader.readInt();
			sheetPrefix = wordCode + connectorCode + command + linkType;
			localNameProjectWorkbook = reader.readUnicode();

			reader.readByte(); // reserved
		}

		// In the OLE layout externalName and formulaTokens stay null, and only the local index and
		// name are added below.
		ExternalName definedName = new ExternalName(externalName, formulaTokens, (short) flags);

		if (flagValue == 0) {
			definedName.localIndex = localIndexAdditionalInfo;
			definedName.localName = localNameProjectWorkbook;
		}

		// The three branches are exclusive: a locked context is checked first, so its deleted flag
		// is never consulted.
		if (context.locked) { // Reference an external definedname. 
			int definedNameIndex = reader.getBook().rowItems.add(definedName);

			if (reader.getFormulaParser() != null) {
				Integer nameRef = Integer.valueOf(definedNameIndex);
				reader.getFormulaParser().cellRefs.add(nameRef);
			}
		} else {
			if (context.deleted) { // DeletedName
				int definedNameIndex = reader.getBook().columnItems.add(definedName);

				if (reader.getFormulaParser() != null) {
					Integer nameRef = Integer.valueOf(definedNameIndex);
					reader.getFormulaParser().lastCellRefs.add(nameRef);
				}
			} else {
				// add the defined name to the names of the sheet data
				if (context.external == false) {
					// In the OLE layout index was never read, so the name gets index 0.
					definedName.index = (short) index;
					context.getAttributes().add(definedName);
				}
			}
		}
	}

	@Override
	public final String toString() {
		StringBuffer str = new StringBuffer();
		str.append("[EXTERNNAME]\n");

		str.append("    Builtin = ").append(builtin).append('\n');
		str.append("    WantAdvise = ").append(wantAdvise).append('\n');
		str.append("    WantPict = ").append(wantPict).append('\n');
		str.append("    Ole = ").append(ole).append('\n');
		str.append("    OleLink = ").append(oleLink).append('\n');
		str.append("    External Name = ").append(externalName).append('\n');

		str.append("[/EXTERNNAME]\n");

		return str.toString();
	}

}
