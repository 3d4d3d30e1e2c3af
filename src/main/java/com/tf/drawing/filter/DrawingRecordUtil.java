/*
 * Static helpers for the drawing record tree. They map auto-shape codes, decompress picture data,
 * build empty records by type, recompute container lengths, and read or write little-endian
 * integers. Records from createRecord carry fixed or zero sizes, and updateRecordLength then fills
 * in each container's length bottom-up from its atoms' sizes. The read helpers take ints that each
 * hold one byte, and the write helpers emit the low byte first. Every write helper logs a failure
 * and swallows it, so callers never see an exception.
 */
package com.tf.drawing.filter;

import com.tf.base.TFLog;
import com.tf.common.util.BinaryInflater;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtBlipMeta;
import com.tf.drawing.filter.record.MsofbtCalloutRule;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.OutputStream;
import java.io.Writer;

public final class DrawingRecordUtil {
	
	/**
	 * Maps codes 2 through 7 to another shape-type number, e.g. 4 gives 10 and 6 gives 4. Any
	 * other input, including 0 or 1, matches no case and returns -1.
	 */
	public static int mapShapeType(int binaryAutoShape) {
		int shapeType = -1;
		switch (binaryAutoShape) {
		case 2:
			shapeType = 7;
			break; 
		case 3:
			shapeType = 2;
			break;
		case 4:
			shapeType = 10;
			break;
		case 5:
			shapeType = 1;
			break;
		case 6:
			shapeType = 4;
			break;
		case 7:
			shapeType = 6;
			break;
		}
		return shapeType;
	}
	
	/**
	 * Picks the inflate call from blipType: types 8 and 10 use fixed calls, and any other type
	 * checks the first two bytes. Any Exception or Throwable is logged and the result stays null,
	 * so callers must check for null.
	 */
	public static RoBinary inflateBinary(RoBinary inflatedData, int blipType, DocumentSession ds) {
		RoBinary data = null;
		try {
			switch (blipType) {
			case 8:
				data = BinaryInflater.inflate(inflatedData, 512, ds);
				break;

			case 10:
				data = BinaryInflater.inflate(inflatedData, ds);
				break;
				
			default:
				// data starting like a placeable metafile header
				if (inflatedData.byteAt(0) == (byte) 0xD7 && inflatedData.byteAt(1) == (byte) 0xCD) {
					data = BinaryInflater.inflate(inflatedData, 22, ds);
				} else {
					data = BinaryInflater.inflate(inflatedData, ds);
				}
			}
		} 
        catch (Exception e) {
        	TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        } 
        catch (Throwable t) {
        	TFLog.d(TFLog.Category.DRAWING, t.getMessage(), t);
        }
        return data;
    }
	
	/**
	 * Computes a length recursively. A non-container returns its stored size, and a container sums
	 * each child's computed size plus 8 and stores that with setSize, so nested containers are
	 * updated too. Example: atoms of 10 and 4 bytes give (10+8)+(4+8)=30, and an empty container
	 * gets 0. Only the first getChildCount() children are counted.
	 */
	public static long getRecordSize(MRecord con) {
		if (!(con instanceof MContainer)) {
			return con.getSize();
		}
		long size = 0;
		MContainer aCon = (MContainer) con;
		MRecord[] children = aCon.getChildren();
		for (int i = 0, length = aCon.getChildCount(); i < length; i++) {
			// each child adds its 8-byte header
			size += getRecordSize(children[i]) + 8L;
		}
		con.setSize(size);
		return size;
	}

	/**
	 * Sets the lengths of the container and of every container in it from their children.
	 */
	public static void updateRecordLength(MContainer con) {
		getRecordSize(con);
	}

	/**
	 * Types in the first switch get version 0xF. A type with no case of its own in the second
	 * switch falls to the default branch, where header.isContainer() chooses MContainer or MAtom.
	 * Some types also get a preset version/instance and size, e.g. Spgr gets version 1 and size
	 * 16. Every path returns a new record.
	 */
	public static MRecord createRecord(int type, DocumentSession ds) {
		MRecord rcd = null;
		MHeader header = new MHeader(0, type, 0L);
		
		switch (type) {
			case 61440:
			case 61441:
			case 61442:
			case 61443:
			case 61444:
			case 61445:
			case 61452:
				header.setVersion(0xF);
				break;
		}
		
		switch (type) {
			case 61446: // Dgg
				rcd = new MsofbtDgg(header);
				break;
				
			case 61447: // BSE
				rcd = new MsofbtBSE(header);
				rcd.setVersionAndInstance(0x2, 0);
				break;
				
			case 61469:
			case 61470:
			case 61471:
				rcd = new MsofbtBlip(header, ds);
				((MsofbtBlip) rcd).initBlipType();
				break;
				
			case 61466:
			case 61467:
			case 61468:
				rcd = new MsofbtBlipMeta(header, ds);
				((MsofbtBlip) rcd).initBlipType();
				break;
				
			case 61448: // Dg
				rcd = new MsofbtDg(header);
				rcd.setSize(0x8L);
				break;

			case 61449: // Spgr
				rcd = new MsofbtSpgr(header);
				rcd.setVersionAndInstance(0x1, 0);
				rcd.setSize(0x10L);
				break;

			case 61450: // Sp
				rcd = new MsofbtSp(header);
				rcd.setVersionAndInstance(0x2, 0);
				rcd.setSize(0x8L);
				break;

			case 61451: // OPT
				rcd = new MsofbtOPT(header, ds);
				break;

			case 61456: // ClientAnchor
				rcd = new MsofbtClientAnchor(header);
				break;

			case 61455: // ChildAnchor
				rcd = new MsofbtChildAnchor(header);
				break;

			case 61730: // ExOPT
				rcd = new MsofbtExOPT(header, ds);
				break;

			case 61463: // CalloutRule
				rcd = new MsofbtCalloutRule(header);
				rcd.setSize(0x8L);
				break;

			case 61460: // ArcRule
				rcd = new MsofbtArcRule(header);
				rcd.setSize(0x8L);
				break;

			case 61726: // SplitMenuColors
				rcd = new MsofbtSplitMenuColors(header);
				rcd.setVersionAndInstance(0x0, 0x4);
				rcd.setSize(0x10L);
				break;

			default:
				if (header.isContainer())
					rcd = new MContainer(header);
				else
					rcd = new MAtom(header);
				break;
		}
		return rcd;
	}
	
	/**
	 * Joins byte0 as the low byte and byte1 as the high byte, then truncates to 16 bits: (0x34,
	 * 0x12) gives 0x1234, and (0xFF, 0xFF) gives -1.
	 */
	public static final short makeShort(int byte0, int byte1) {
		return (short)((byte1 << 8) + (byte0 << 0));
	}
	
	/**
	 * Joins four byte values with byte0 lowest: (0x78, 0x56, 0x34, 0x12) gives 0x12345678. A byte3
	 * of 0x80 or more makes the result negative.
	 */
	public static final int makeInt(int byte0, int byte1, int byte2, int byte3) {
		return (byte3 << 24) + (byte2 << 16) + (byte1 << 8) + (byte0 << 0);
	}
		
	/**
	 * The short is sign-extended into the int, so entries 0xFF, 0xFF give -1; offset + 1 must be
	 * inside the array.
	 */
	public static final int readShortAt (int[] data, int offset) {
        return makeShort(data[offset], data[offset + 1]);
    }

    public static final int readIntAt (int[] data, int offset) {
    	return makeInt(data[offset], data[offset + 1], data[offset + 2], data[offset + 3]);
    }
    
    public static final long readLongAt (int[] data, int offset) {
	    return
	    	   ((long)(data[offset + 0]) << 0) +
	    	   ((long)(data[offset + 1]) << 8) +
	    	   ((long)(data[offset + 2]) << 16) +
	    	   ((long)(data[offset + 3]) << 24); 
    }
    
	public static final int readAtomShort (MAtom atom, int offset) {
        return makeShort(atom.data[offset], atom.data[offset + 1]);
    }

    public static final int readAtomInt (MAtom atom, int offset) {
        return makeInt(atom.data[offset], atom.data[offset + 1], atom.data[offset + 2], atom.data[offset + 3]); 
    }
    
    /**
     * for a signed number in little-endian form, pack a series of bytes
     * back into a signed number.
     *
     * @param bytes    array of bytes
     *
     * @return    signed number
     */
    public static final int packLittleEndian(int[] bytes) {
	    int result = 0;

	    int i = 0;

	    // Entry i is shifted left by 8*i and added, so {0x01, 0x02} gives 0x0201 = 513, and an
	    // empty array gives 0.
	    while (i < bytes.length) {
	      result += (bytes[i] << (8 * i));
	      i++;
	    }
	    return result;
    }
    
    /**
     * Writes the low 16 bits of i with the low byte first, so 0x1234 goes out as 0x34 then 0x12. A
     * failure is only logged, and part of the value may already be written.
     */
    public static final void writeShort(Writer out, int i) {
    	try {
			out.write(((i >> 0) & 0xFF));
			out.write(((i >> 8) & 0xFF));
		} catch (Exception e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
	}
	
    public static final void writeInt(Writer out, int i) {
    	try {
			out.write(((i >> 0) & 0xFF));
			out.write(((i >> 8) & 0xFF));
			out.write(((i >> 16) & 0xFF));
			out.write(((i >> 24) & 0xFF));
		} catch (Exception e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
	}
	
	public static final void writeLong(Writer out, long value) {
		try {
			out.write((int)((value >> 0) & 0xFF));
			out.write(((int)(value >> 8) & 0xFF));
			out.write(((int)(value >> 16) & 0xFF));
			out.write(((int)(value >> 24) & 0xFF));
		} catch (Exception e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
	}
	
	/**
	 * Writes the same four bytes as writeInt, low byte first, to a byte stream.
	 */
	public static final void writeIntToStream(OutputStream output, int i) {
		try {
			output.write(((i >> 0) & 0xFF));
			output.write(((i >> 8) & 0xFF));
			output.write(((i >> 16) & 0xFF));
			output.write(((i >> 24) & 0xFF));
		} catch (Exception e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
	}
}
