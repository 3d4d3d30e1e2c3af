/*
 * Builds a byte buffer in little-endian order, either from values passed in or by copying bytes
 * from the inherited source array m_bBuf starting at m_nOffset. A list of RecordBreakWriter
 * entries tracks record breaks that are still pending. Every write first calls ensureCapacity and
 * then advances position. flushPending passes the current source offset to each pending entry and
 * drops the entries that report they are finished.
 */
package com.tf.spreadsheet.filter;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes record data into a growing little-endian buffer and keeps the pending record breaks.
 */
public class BinaryRecordWriter extends UnicodeStringReader {

    /**
     * Read limit for the source offset: isNotEOF is true only while m_nOffset is at least 0 and
     * below dataLength.
     */
    public int dataLength;
    protected List pendingRecords = new ArrayList();
    public int flags;
    private int bufferCapacity = 256;
    /**
     * Output bytes; only indexes below position hold written data. ensureCapacity replaces this
     * array when it grows, so a reference taken before a write can go stale.
     */
    public byte[] buffer = new byte[bufferCapacity];
    public int position;
    public byte lastByte; 

    private void ensureCapacity(int paddingRequired) {
 
        // Grows in 256-byte steps until there is at least one spare byte beyond the request. For
        // example, with position 250 and a request of 8, 258 >= 256, so the buffer becomes 512
        // bytes.
        while (position + paddingRequired  >= buffer.length) {
            byte[] oldBuffer = new byte[bufferCapacity];
            System.arraycopy(buffer, 0, oldBuffer, 0, buffer.length);
            bufferCapacity += 256;
            buffer = new byte[bufferCapacity];
            System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);
        }
    }
    
    /**
     * Echoes the byte returned by the inherited readByte into the output and keeps a copy in
     * lastByte.
     */
    public final void readDataByte() {
        byte b = (byte) readByte();
        lastByte = b; 
        writeByte(b); 
    }
     
    public final void writeByte(byte b) { 
        ensureCapacity(1);
        buffer[position++] = b;
    }

    public final void writeShort(short value) {
        ensureCapacity(2);
        // The low byte goes first, so 0x1234 is stored as 0x34 then 0x12.
        buffer[position++] = (byte)value;
        buffer[position++] = (byte) (value >> 8);
    }
    
    protected final void writeShortAt(int position, short value)  {
        ensureCapacity(2);
        buffer[position] = (byte)value;
        buffer[position + 1] = (byte) (value >> 8);          
    }

    public final void writeLeadingShort(int size, int shortVal) {
         ensureCapacity(2);
         // Writes at indexes 0 and 1 whatever position is, and leaves position unchanged.
         buffer[0] = (byte) shortVal;
         buffer[1] = (byte) (shortVal >> 8);
    }
    
    public final void writeInt(int value) {
        ensureCapacity(4);
        buffer[position++] = (byte)value;
        buffer[position++] = (byte) (value >> 8);
        buffer[position++] = (byte) (value >> 16);
        buffer[position++] = (byte) (value >> 24);
    }

    
    public final void writeString8(String toString) {
        ensureCapacity(1);
        byte[] data = toString.getBytes();
        // The length prefix keeps only the low 8 bits of the encoded byte count.
        byte lengthLSB = (byte)data.length;
        writeByte(lengthLSB);
        writeBytes(data);
    }
    

    // writes UTF-16LE when any character is above 0x7F, otherwise single bytes
    public final void writeUnicodeString(String toString, int lengthSize) {
        // One character above 127 is enough to switch the whole string to two bytes per character.
        boolean is16bit = false;
        for (int i = 0; i < toString.length(); i++) {
            if (toString.charAt(i) > 127) {
                is16bit = true;
                break;
            }
        }
        byte[] outBytes;
        byte flag = is16bit ? (byte) 0x1 : (byte) 0x0;
        int length = toString.length();
        // The prefix is the character count, in one byte when lengthSize is 1 and in two bytes
        // otherwise. It is followed by a flag byte that is 1 for UTF-16LE and 0 for single bytes.
        if (BinaryRecordWriter.isOneByteLength(lengthSize)) {
            writeByte((byte)length);  
        } else {
            writeShort((short)length); 
        }
        writeByte(flag); 
        if (is16bit) {
            try {
                outBytes = toString.getBytes("UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                outBytes = toString.getBytes();
            }
            writeBytes(outBytes); 
        } else {
            outBytes = toString.getBytes();
            writeBytes(outBytes);
        } 
    }
    

    public static boolean isOneByteLength(int lengthSize) {
        return (lengthSize==1); 
    }

    public final void writeBytes(byte[] all) {
        int length = all.length;
        ensureCapacity(length);
        System.arraycopy(all, 0, buffer, position, length);
        position += length;        
    }
    
     
    public final void copyFromSource(int length) {

		ensureCapacity(length);
 
    	try{ 
            System.arraycopy(m_bBuf, m_nOffset, buffer, position, length);
    		}catch (Exception e){
                 TFLog.debug(Category.CALC, "FormulaRWriter.writeRecord()"); 
    		}

        // Both offsets advance by length even when the copy threw and only a log entry was made.
        m_nOffset+=length;
        position += length;      
	}
	 
	@Override
	public void readRecord(){	
	}

	@Override
	public boolean isNotEOF(){
		return m_nOffset >= 0 && m_nOffset < dataLength; 
	}
	 
	public final void addPendingRecord(int offsetEntry, int offsetLimitAfterBreak, int breakPointOffset) {
		addPendingRecord(offsetEntry, offsetLimitAfterBreak, breakPointOffset, false);
	}

	public final void addPendingRecord(
		int offsetEntry,
		int offsetLimitAfterBreak,
		int dataOff,
		boolean unicode8)
	{
		RecordBreakWriter rb = new RecordBreakWriter(this, offsetEntry, offsetLimitAfterBreak, dataOff, unicode8);
		pendingRecords.add(rb);
	}

	public final void flushPending() {
		// Entries whose applyLimit returns true are removed, and i is stepped back so the entry
		// that shifts into the freed slot is not skipped.
		for (int i = 0; i < pendingRecords.size(); i++) {
			RecordBreakWriter rb = (RecordBreakWriter) pendingRecords.get(i);
			if (rb.applyLimit(m_nOffset))
				pendingRecords.remove(i--);
		}

	} 
}
