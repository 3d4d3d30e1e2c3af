package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ByteWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a BIFF8 formula (cce, the tokens and the extra data after them) into the workbook's own
 * encoding, the one {@link FormulaConverter} writes back: a 2-byte length of the tokens, the
 * tokens, then the array and area data. Cell coordinates become ints whose bit 31 marks a relative
 * coordinate (rows before columns), strings become UTF-16LE with a byte length, and the jump
 * offsets of IF, CHOOSE and skip attributes and the sizes of the mem tokens are recounted in the
 * new token sizes.
 */
public class FormulaParser {

	private static final int RELATIVE = 0x80000000;

	protected final SheetDocument book;

	/** The book's add-in names (book.rowItems index) in the order of the EXTERNNAME records. */
	public List cellRefs = new ArrayList();

	/** The book's names of deleted books (book.columnItems index) in record order. */
	public List lastCellRefs = new ArrayList();

	/** The external book (sheet table index) whose EXTERNNAME formula is read, -1 for the book itself. */
	public int lastSheetIndex = -1;

	private byte[] data;
	private int pos;

	public FormulaParser(SheetDocument book) {
		this.book = book;
	}

	/** The formula of data[offset, offset + length), starting with its cce. */
	public byte[] parse(byte[] data, int offset, int length) {
		return convert(data, offset, offset + length);
	}

	/** The formula at pos of a record read with its 4-byte header, up to the record's end. */
	public byte[] parseRecord(byte[] record, int pos, int recordLength) {
		return convert(record, pos, recordLength + 4);
	}

	public byte[] parseTokens(byte[] record, int pos, int recordLength) {
		return parseRecord(record, pos, recordLength);
	}

	private int u8() {
		return data[pos++] & 0xFF;
	}

	private int u16() {
		int v = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
		pos += 2;
		return v;
	}

	private double num() {
		long lo = u16() | (long) u16() << 16;
		long hi = u16() | (long) u16() << 16;
		return Double.longBitsToDouble(hi << 32 | lo);
	}

	/** A BIFF8 unicode string (8-bit count) or XLUnicodeString (16-bit count) as UTF-16LE bytes. */
	private void string(ByteWriter out, boolean wideCount) {
		int cch = wideCount ? u16() : u8();
		boolean wide = (u8() & 1) != 0;
		out.writeShort((short) (cch * 2));
		for (int i = 0; i < cch; i++) {
			out.writeShort((short) (wide ? u16() : u8()));
		}
	}

	/** A row word of BIFF8: the coordinate and its relative flag (bit 15 of the column word). */
	private static int row(int row, int colWord) {
		return row | ((colWord & 0x8000) != 0 ? RELATIVE : 0);
	}

	private static int col(int colWord) {
		return (colWord & 0x3FFF) | ((colWord & 0x4000) != 0 ? RELATIVE : 0);
	}

	/** The same for the tokens of shared formulas, where a relative coordinate is a signed offset. */
	private static int rowN(int row, int colWord) {
		return (colWord & 0x8000) != 0 ? (row & 0xFFFF) | RELATIVE : row;
	}

	private static int colN(int colWord) {
		return (colWord & 0x4000) != 0 ? (colWord & 0xFF) | RELATIVE : colWord & 0x3FFF;
	}

	private void area(ByteWriter out, boolean shared) {
		int r1 = u16(), r2 = u16(), c1 = u16(), c2 = u16();
		out.writeInt(shared ? rowN(r1, c1) : row(r1, c1));
		out.writeInt(shared ? rowN(r2, c2) : row(r2, c2));
		out.writeInt(shared ? colN(c1) : col(c1));
		out.writeInt(shared ? colN(c2) : col(c2));
	}

	private void ref(ByteWriter out, boolean shared) {
		int r = u16(), c = u16();
		out.writeInt(shared ? rowN(r, c) : row(r, c));
		out.writeInt(shared ? colN(c) : col(c));
	}

	/** The name index of an external name token: the book's own list index of that name. */
	private int externName(int ixti, int index) {
		List list = null;
		if (book != null && book.cellRefs != null && ixti < book.cellRefs.size()) {
			ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(ixti);
			if (ref.supBookIndex >= 0 && ref.supBookIndex < book.sheetTable.size()) {
				SheetData sheetData = (SheetData) book.sheetTable.get(ref.supBookIndex);
				list = sheetData.locked ? cellRefs : sheetData.deleted ? lastCellRefs : null;
			}
		}
		if (list != null && index >= 1 && index <= list.size()) {
			return ((Integer) list.get(index - 1)).intValue();
		}
		return index - 1;
	}

	private byte[] convert(byte[] source, int offset, int end) {
		this.data = source;
		this.pos = offset;
		int cce = u16();
		int start = pos;
		int tokenEnd = start + cce;
		ByteWriter out = new ByteWriter(book);
		ByteWriter extra = new ByteWriter(book);
		// map[i]: the position in out of the token at start + i (-1 inside a token)
		int[] map = new int[cce + 1];
		java.util.Arrays.fill(map, -1);
		// jump fields to recount: {field position in out, BIFF target, base in out, minus}
		List jumps = new ArrayList();
		List extras = new ArrayList();

		while (pos < tokenEnd) {
			map[pos - start] = out.pos;
			int ptg = u8();
			int base = ptg < 0x20 ? ptg : (ptg & 0x1F) | 0x20;
			out.writeByte((byte) ptg);
			switch (base) {
			case 0x01: // tExp
			case 0x02: // tTbl
				out.writeShort((short) u16());
				out.writeShort((short) u16());
				break;
			case 0x17: // tStr
				string(out, false);
				break;
			case 0x19: { // tAttr
				int type = u8();
				out.writeByte((byte) type);
				int value = u16();
				if ((type & 0x02) != 0) { // IF: offset from the end of the token to the false branch
					jumps.add(new int[] { out.pos, pos + value, out.pos + 2, 0 });
					out.writeShort((short) 0);
				} else if ((type & 0x08) != 0) { // skip: one less than the bytes to skip
					jumps.add(new int[] { out.pos, pos + value + 1, out.pos + 2, 1 });
					out.writeShort((short) 0);
				} else if ((type & 0x04) != 0) { // CHOOSE: count, then count + 1 offsets from the table start
					out.writeShort((short) value);
					int table = pos;
					int tableOut = out.pos;
					for (int i = 0; i <= value; i++) {
						jumps.add(new int[] { out.pos, table + u16(), tableOut, 0 });
						out.writeShort((short) 0);
					}
				} else {
					out.writeShort((short) value);
				}
				break;
			}
			case 0x1C: // tErr
			case 0x1D: // tBool
				out.writeByte((byte) u8());
				break;
			case 0x1E: // tInt
				out.writeShort((short) u16());
				break;
			case 0x1F: // tNum
				out.writeDouble(num());
				break;
			case 0x20: // tArray
				pos += 7;
				out.pad(7);
				extras.add("array");
				break;
			case 0x21: // tFunc
				out.writeShort((short) u16());
				break;
			case 0x22: // tFuncVar
				out.writeByte((byte) (u8() & 0x7F));
				out.writeShort((short) (u16() & 0x7FFF));
				break;
			case 0x23: // tName
				out.writeShort((short) u16());
				pos += 2;
				break;
			case 0x24: // tRef
				ref(out, false);
				break;
			case 0x25: // tArea
				area(out, false);
				break;
			case 0x26: // tMemArea
			case 0x27: // tMemErr
			case 0x28: { // tMemNoMem
				pos += 4;
				out.pad(4);
				int size = u16();
				jumps.add(new int[] { out.pos, pos + size, out.pos + 2, 0 });
				out.writeShort((short) 0);
				if (base == 0x26) { // only tMemArea keeps its areas after the tokens
					extras.add("area");
				}
				break;
			}
			case 0x29: // tMemFunc
			case 0x2E: // tMemAreaN
			case 0x2F: { // tMemNoMemN
				int size = u16();
				jumps.add(new int[] { out.pos, pos + size, out.pos + 2, 0 });
				out.writeShort((short) 0);
				break;
			}
			case 0x2A: // tRefErr
				pos += 4;
				out.pad(8);
				break;
			case 0x2B: // tAreaErr
				pos += 8;
				out.pad(16);
				break;
			case 0x2C: // tRefN
				ref(out, true);
				break;
			case 0x2D: // tAreaN
				area(out, true);
				break;
			case 0x39: { // tNameX
				int ixti = u16();
				int index = u16();
				pos += 2;
				out.writeShort((short) ixti);
				out.writeShort((short) externName(ixti, index));
				break;
			}
			case 0x3A: // tRef3d
				out.writeShort((short) u16());
				ref(out, false);
				break;
			case 0x3B: // tArea3d
				out.writeShort((short) u16());
				area(out, false);
				break;
			case 0x3C: // tRefErr3d
				out.writeShort((short) u16());
				pos += 4;
				out.pad(8);
				break;
			case 0x3D: // tAreaErr3d
				out.writeShort((short) u16());
				pos += 8;
				out.pad(16);
				break;
			default:
				if (base >= 0x03 && base <= 0x16) {
					break; // operators, tParen, tMissArg: no data
				}
				throw new IllegalArgumentException("unsupported formula token " + ptg);
			}
		}
		map[cce] = out.pos;

		int size = out.pos;
		for (int i = 0; i < jumps.size(); i++) {
			int[] jump = (int[]) jumps.get(i);
			int target = jump[1] - start;
			if (target >= 0 && target <= cce && map[target] >= 0) {
				out.pos = jump[0];
				out.writeShort((short) (map[target] - jump[2] - jump[3]));
			}
		}
		out.pos = size;

		pos = tokenEnd;
		for (int i = 0; i < extras.size() && pos < end; i++) {
			if (extras.get(i) == "array") {
				int cols = u8();
				int rows = u16();
				extra.writeByte((byte) cols);
				extra.writeShort((short) rows);
				for (int n = (cols + 1) * (rows + 1); n > 0; n--) {
					int type = u8();
					extra.writeByte((byte) type);
					if (type == 0x02) {
						string(extra, true);
					} else {
						extra.writeBytes(data, pos, 8);
						pos += 8;
					}
				}
			} else {
				int count = u16();
				extra.writeShort((short) count);
				for (int n = 0; n < count; n++) {
					area(extra, false);
				}
			}
		}

		byte[] result = new byte[2 + size + extra.size];
		result[0] = (byte) size;
		result[1] = (byte) (size >> 8);
		System.arraycopy(out.getBytes(), 0, result, 2, size);
		System.arraycopy(extra.getBytes(), 0, result, 2 + size, extra.size);
		return result;
	}
}
