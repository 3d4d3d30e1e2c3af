package com.tf.spreadsheet.filter.biff;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.TokenTypeUtil;
import com.tf.spreadsheet.filter.BinaryRecordWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to convert internal binary encoding of formulas to biff one's
 */
public class FormulaConverter extends BinaryRecordWriter {

	/**
	 * Chooses between the two output layouts: byte-sized writes 8-bit indexes and the wider
	 * reference forms with sheet pairs.
	 */
	boolean byteSized;
	protected SheetDocument book;
	private List pendingTypes;

	/**
	 * Constructor
	 * 
	 * @param byteSized
	 *            if true, indexes are written as single bytes
	 */
	public FormulaConverter(boolean byteSized, SheetDocument book) {
		this.byteSized = byteSized;
		this.book = book;
		this.pendingTypes = new ArrayList(3);
	}
	
	public final SheetDocument getBook() {
		return book;
	}

	/**
	 * Writes out a formula index in proper 8 or 16 bit size
	 * 
	 * @param index
	 *            integer to write in biff size representation
	 */
	private void writeIndex(int index) {
		if (byteSized) {
			writeByte((byte) index);
		} else {
			writeShort((short) index);
		}
	}

	/**
	 * Writes a short reference and optional relative address bits
	 * 
	 * @param col
	 *            The column/cellNumber in question
	 * @param row
	 *            The row/rowNumber in question
	 * @param cRel
	 *            true if column/cellNumber should be a relative reference
	 * @param rRel
	 *            true if row/rowNumber should be a relative reference
	 */
	protected final void writeFlaggedPair(int col, int row, boolean cRel, boolean rRel) {
		if (cRel) {
			// In the byte-sized layout the relative flags go in the column word, otherwise in the
			// row word.
			if (byteSized) {
				col |= 0x8000;
			} else {
				row |= 0x8000;
			}
		}
		if (rRel) {
			if (byteSized) {
				col |= 0x4000;
			} else {
				row |= 0x4000;
			}
		}
		// The column is always 16 bits; the row is 8 or 16 bits depending on byteSized.
		writeShort((short) col);
		writeIndex(row);

	}

	/**
	 * Writes two 16/32 bit references and optional relative address bits
	 * 
	 * @param firstCol
	 *            The first column/cellNumber in question
	 * @param firstRow
	 *            The first row/rowNumber in question
	 * @param firstColRel
	 *            true if first column/cellNumber should be a relative reference
	 * @param firstRowRel
	 *            true if first row/rowNumber should be a relative reference
	 * @param lastCol
	 *            The last column/cellNumber in question
	 * @param lastRow
	 *            The last row/rowNumber in question
	 * @param lastColRel
	 *            true if last column/cellNumber should be a relative reference
	 * @param lastRowRel
	 *            true if last row/rowNumber should be a relative reference
	 */
	protected final void writeFlaggedPairs(int firstCol, int firstRow, boolean firstColRel, boolean firstRowRel, int lastCol, int lastRow, boolean lastColRel,
			boolean lastRowRel) {
		// Same flag placement as writeFlaggedPair: bit 15 for the first and bit 14 for the last
		// reference, on the first values in the byte-sized layout and on the last values
		// otherwise.
		if (firstColRel) {
			if (byteSized) {
				firstCol |= 0x8000;
			} else {
				lastCol |= 0x8000;
			}
		}
		if (lastColRel) {
			if (byteSized) {
				firstCol |= 0x4000;
			} else {
				lastCol |= 0x4000;
			}
		}
		if (firstRowRel) {
			if (byteSized) {
				firstRow |= 0x8000;
			} else {
				lastRow |= 0x8000;
			}
		}
		if (lastRowRel) {
			if (byteSized) {
				firstRow |= 0x4000;
			} else {
				lastRow |= 0x4000;
			}
		}
		writeShort((short) firstCol);
		writeShort((short) firstRow);
		writeIndex(lastCol);
		writeIndex(lastRow);
	}

	/**
	 * @return true if the high bit of the value is set
	 */
	protected static boolean ensureCapacity(int bitBase) {
		// Tests bit 31, where the internal encoding keeps the relative flag; e.g. 0x80000005 gives
		// true.
		return ((0x80000000 & bitBase) != 0);
	}

	/**
	 * Converts a simple (possibly externally linked) cell reference
	 */
	protected void convertRef() {
		// ghost token holding external or 3d link
		int linkIndex = readShort();
		// retrieve external links
		ExternSheetRef ba1 = (ExternSheetRef) book.cellRefs.get(linkIndex);
		int firstSheetRef = ba1.firstTab;
		int lastSheetRef = ba1.lastTab;
		// cell ref to convert
		int negativeCol = readInt();
		int negativeRow = readInt();
		boolean colRel = ensureCapacity(negativeCol);
		boolean rowRel = ensureCapacity(negativeRow);
		// write out
		writeShort((short) linkIndex);
		if (byteSized) {
			// Leaves 8 bytes before the sheet pair without writing them.
			position += (2 + 2 + 4);
			writeShort((short) firstSheetRef);
			writeShort((short) lastSheetRef);
		}
		writeFlaggedPair(negativeCol, negativeRow, colRel, rowRel);
	}

	/**
	 * Converts a cell range (starting at the current position)
	 */
	private final void convertArea() {
		int firstCol = readInt();
		int firstRow = readInt();
		int lastCol = readInt();
		int lastRow = readInt();
		boolean firstColRel = ensureCapacity(firstCol);
		boolean lastColRel = ensureCapacity(lastCol);
		boolean firstRowRel = ensureCapacity(firstRow);
		boolean lastRowRel = ensureCapacity(lastRow);
		writeFlaggedPairs(firstCol, firstRow, firstColRel, firstRowRel, lastCol, lastRow, lastColRel, lastRowRel);
	}

	/**
	 * Converts a "global" and embedded list of cell references
	 */
	protected void convertRefList() {
		int externLinkIndex = readShort();
		ExternSheetRef ba1 = (ExternSheetRef) book.cellRefs.get(externLinkIndex);
		int firstSheetRef = ba1.firstTab;
		int lastSheetRef = ba1.lastTab;
		int firstCol = readInt();
		int firstRow = readInt();
		int lastCol = readInt();
		int lastRow = readInt();
		boolean firstColRel = ensureCapacity(firstCol);
		boolean lastColRel = ensureCapacity(lastCol);
		boolean firstRowRel = ensureCapacity(firstRow);
		boolean lastRowRel = ensureCapacity(lastRow);
		if (byteSized) {
			// The byte-sized form writes -1 in place of the link index, then leaves 8 bytes before
			// the sheet pair.
			writeShort((short) -1);
			position += 8;
			writeShort((short) firstSheetRef);
			writeShort((short) lastSheetRef);
		} else {
			writeShort((short) externLinkIndex);
		}
		writeFlaggedPairs(firstCol, firstRow, firstColRel, firstRowRel, lastCol, lastRow, lastColRel, lastRowRel);
	}

	/**
	 * Converts a string (starting at the current position)
	 */
	private final void convertString(int sizeOfLength) {
		int length = readShort();
		String buf = readString(length, "UTF-16LE");
		if (byteSized) {
			writeString8(buf);
		} else {
			writeUnicodeString(buf, sizeOfLength);
		}
	}

	private void convertIntPair() {
		int firstValue = readInt();
		int lastValue = readInt();
		writeShort((short) firstValue);
		writeShort((short) lastValue);
	}

	protected void convertShortPair() {
		int firstValue = readShort();
		// The second value is written one higher than read, followed by a zero short.
		int lastValue = readShort() + 1;
		writeShort((short) firstValue);
		writeShort((short) lastValue);
		writeShort((short) 0);
	}

	private final void convertRefOffset() {
		int position = readShort();
		int offset = m_nOffset;
		int loc = this.position;
		writeShort((short) 0);
		// A zero placeholder is written now and filled in by the pending record once the target
		// source offset is reached.
		addPendingRecord(position + offset, this.position, loc);
	}

	public final byte[] convertFormula(byte[] data) {

		if (data == null) {
			return null;
		}

		m_bBuf = data;
		m_nOffset = 0;

		// The first two bytes hold the token length, so data ends at that length plus 2; the
		// output length is written there at the end.
		position = 2;
		dataLength = readShort() + position;

		// flags holds the full input length, the limit for the trailing array and region data read
		// after the tokens.
		flags = data.length;

		while (isNotEOF()) {
			try {
				readDataByte();

				// These token types only flush pending offsets without being converted; 21 and 22
				// are included with them.
				if (TokenTypeUtil.isOperandOrFunction(lastByte) || lastByte == 21 || lastByte == 22) {
					flushPending();
				} else {
					// continue processing this known token
					if (lastByte == 1 || lastByte == 2) {
						// tExp and tTbl: the book keeps the row and column as two shorts, as BIFF does
						copyFromSource(4);
					} else if (lastByte == 28 || lastByte == 29) {
						copyFromSource(1);
					} else if (lastByte == 23) {
						convertString(1);
					} else if (lastByte == 31) {
						copyFromSource(8);
					} else if (TokenTypeUtil.isFunction(lastByte) || lastByte == 30) {
						if (byteSized) {
							boolean isConstant = lastByte == 30;
							int div = readShort();
							writeShort((short) div);
							boolean abn = false;
							// Function 75 in the byte-sized layout gets a 4-byte token (25, 1, 0,
							// 0) inserted after the length prefix, shifting everything written so
							// far right by 4.
							switch (div) {
							case 75:
								abn = true;
								break;
							}
							if (abn && !isConstant) {
								byte[] buffer = new byte[position + 4];
								buffer[2] = 25;
								buffer[3] = 1;
								buffer[4] = 0;
								buffer[5] = 0;
								System.arraycopy(this.buffer, 2, buffer, 6, position - 2);
								position += 4;
								System.arraycopy(buffer, 0, this.buffer, 0, position);
							}
						} else {
							copyFromSource(2);
						}
					} else if (TokenTypeUtil.isOperator(lastByte)) {
						// always 3
						copyFromSource(3);
					} else if (lastByte == 25) {
						int subType = readByte();
						writeByte((byte) subType);
						if (subType == 2) {
							int offset = readShort();
							int initial = m_nOffset;
							int position = this.position;
							writeShort((short) 0);
							addPendingRecord(offset + initial, this.position, position);
						} else if (subType == 4) {
							int offset = readShort();
							writeShort((short) offset);
							int initialShort = m_nOffset;
							int loc = this.position;
							int off = this.position;
							// The loop runs offset + 1 times: one jump entry per choice plus a
							// final one, each a zero placeholder patched later.
							for (int i = 0; i <= offset; i++) {
								addPendingRecord(readShort() + initialShort, loc, off);
								off += 2;
								writeShort((short) 0);
							}
						} else if (subType == 8) {
							// Target is one past the stored offset and is patched with the extra
							// true flag.
							int offset = readShort() + 1;
							int initial = m_nOffset;
							int position = this.position;
							writeShort((short) 0);
							addPendingRecord(offset + initial, this.position, position, true);
						} else {
							copyFromSource(2);
						}
					} else if (TokenTypeUtil.isIndexToken(lastByte)) {
						int indexFrom = readShort();
						if (byteSized) {
							writeShort((short) indexFrom);
							// The byte-sized layout pads the index with 12 zero bytes.
							writeInt(0);
							writeInt(0);
							writeInt(0);
						} else {
							writeShort((short) indexFrom);
							writeShort((short) 0);
						}
					} else if (TokenTypeUtil.isRepeat(lastByte)) { //repeated
						convertShortPair();
					} else if (TokenTypeUtil.isCellRef(lastByte) || TokenTypeUtil.isCellRefValue(lastByte) || TokenTypeUtil.isCellRefExternal(lastByte)) {
						// x, X, x<Ext> and x<Int>
						int firstColumn = readInt();
						int firstRow = readInt();
						boolean firstColRel = ensureCapacity(firstColumn);
						boolean firstRowRel = ensureCapacity(firstRow);
						writeFlaggedPair(firstColumn, firstRow, firstColRel, firstRowRel);
					} else if (TokenTypeUtil.isRef3d(lastByte) || TokenTypeUtil.isRef3dExternal(lastByte)) {
						convertRef();
					} else if (TokenTypeUtil.isArea(lastByte) || TokenTypeUtil.isAreaValue(lastByte) || TokenTypeUtil.isAreaExternal(lastByte)) {
						// y,Y,y<Ext>
						convertArea();
					} else if (TokenTypeUtil.isArea3d(lastByte) || TokenTypeUtil.isArea3dExternal(lastByte)) {
						convertRefList();
					} else if (TokenTypeUtil.isArray(lastByte)) {
						// array data follows the formula tokens
						pendingTypes.add("array");
						copyFromSource(7);
					} else if (TokenTypeUtil.isOffsetToken(lastByte)) {
						convertRefOffset();
					} else if (TokenTypeUtil.isRegion(lastByte)) {
						// region data follows the formula tokens
						pendingTypes.add("region");
						skip(4);
						writeInt(0);
						convertRefOffset();
					} else if (TokenTypeUtil.isIndirectSheet(lastByte)) {
						copyFromSource(4);
						convertRefOffset();
					} else if (TokenTypeUtil.isName(lastByte)) {
						//Name token
						convertRefOffset();
					} else if (TokenTypeUtil.isNamedFunction(lastByte)) {
						//Named Function
						skip(4);
						writeInt(0);
						convertRefOffset();
					}
					flushPending();
				}

			} catch (Exception ex) {
				TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
			} 
		}
		// add record data length in bytes, use dynamic length
		writeLeadingShort(0, position - 2);

		if (pendingTypes.size() > 0) {
			for (int i = 0; i < pendingTypes.size(); i++) {
				// Reference comparison works only for the literal strings added above.
				if (pendingTypes.get(i) == "region") {
					if (this.m_nOffset < flags) {
						int region = readShort();
						writeShort((short) region);
						for (int z = 0; z < region; z++) {
							convertArea();
						}
					}
				} else {
					if (this.m_nOffset < flags) {
						// Sizes are stored minus one; byte-sized output keeps the full counts, the
						// other layout writes them back minus one.
						int cols = readByte() + 1;
						int rows = readShort() + 1;
						if (byteSized) {
							writeByte((byte) cols);
							writeShort((short) rows);
						} else {
							writeByte((byte) (cols - 1));
							writeShort((short) (rows - 1));
						}
						for (int cl = 0; cl < cols; cl++) {
							for (int ro = 0; ro < rows; ro++) {
								int va = readByte();
								boolean doubleValue = false;
								// Types 0x00, 0x01, 0x04 and 0x10 carry an 8-byte value; 0x02 is a
								// string; any other type writes nothing.
								switch (va) {
								case 0x00:
									doubleValue = true;
									break;
								case 0x01:
									doubleValue = true;
									break;
								case 0x04:
									doubleValue = true;
									break;
								case 0x10:
									doubleValue = true;
									break;
								}

								if (doubleValue) {
									writeByte((byte) va);
									copyFromSource(8);
								} else { //0x2
									switch(va) {
									case 0x02:
										writeByte((byte) va);
										convertString(2);
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		// copy out the written bytes
		byte[] newbuffer = new byte[position];
		System.arraycopy(this.buffer, 0, newbuffer, 0, position);
		pendingTypes.clear();
		return newbuffer;
	}
}
