package com.tf.spreadsheet.filter.biff;

import com.tf.base.TFLog;
import com.tf.io.SeekableStream;
import com.tf.spreadsheet.filter.RecordReader;
import com.tf.spreadsheet.filter.UnicodeStringReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Read BIFF record format.
 * 
 */
public class BiffRecordReader extends UnicodeStringReader implements RecordReader {

    
    /** InputStream to read data from */
    public InputStream m_istream;

    public BiffRecordReader() {
    }

    /**
     * Constructor
     * 
     * @param in
     *            InputStream
     * @param bufferSize
     *            byte array buffer size for work area
     */
    public BiffRecordReader(InputStream in, int bufferSize) {
        init(in, bufferSize);
    }

    protected void init(InputStream in, int bufferSize) {
        m_istream = in;
        m_bBuf = new byte[bufferSize];
    }
   
    /**
     * Read one BIFF record from input stream.
     * 
     * @throws IOException
     *             could not read from input stream
     */
    public void readRecord() throws IOException {
        readHeader();
        readRecordData(m_nRecordLength);
    }
    
    public void readHeader() throws IOException {
        read(m_bBuf, 0, 4);
        
        // record type, 2 bytes
		m_nRecordType = (short)( (m_bBuf[0] & 0xFF) | (m_bBuf[1] & 0xFF ) << 8 );
		// record length, 2 bytes
		m_nRecordLength = ( m_bBuf[2] & 0xFF) | ( m_bBuf[3] & 0xFF ) << 8;        
    }

    /**
     * Read record Data or Multiple-Record Data.
     * 
     * @param dataLength
     *            Size of the record Data, or size of whole Multiple-Record Data
     * @throws IOException
     */
    public void readRecordData(int dataLength) throws IOException {
        m_nOffset = 4;

        read(m_bBuf, m_nOffset, dataLength);
        
		// replace the data with the decrypted bytes, except for record type 0x809
		if(m_decryptSource != null && m_nRecordType != 0x809 ) {
			SeekableStream input = (SeekableStream)m_istream;
			System.arraycopy( m_decryptSource, (int)(input.getPosition() - dataLength), m_bBuf, 4, dataLength );
		}         
    }

    /**
     * Reads up to length bytes from the input stream into arr, starting at
     * offset.
     * 
     */
    public void read(byte[] arr, int offset, int length) throws IOException {
        m_istream.read(arr, offset, length);
    }


    /**
     * has more element for read.
     */
    public boolean hasMoreElement() {
    	if ( m_nOffset < m_nRecordLength + 4 ) {
    		return true;
    	} else {
    		TFLog.debug(TFLog.Category.CALC, "offset = " + m_nOffset + ", recordLength = " + m_nRecordLength);
    		return false;
    	}
    }
	
	public byte[] m_decryptSource;
}
