package com.tf.spreadsheet.filter;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.text.TextRun;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class UnicodeStringReader extends BinaryRecordBuffer {

    /**
     * Reads string A
     * @return String
     */
    public String readString()
    {
        return readString(readByte());
    }

    public String readString(int nLength)
    {
        m_nOffset += nLength;
        return new String(m_bBuf, m_nOffset - nLength, nLength);
    }

    public String readString(int nLength, String bc)
    {
        String str;
        m_nOffset += nLength;
        try {
            str = new String(m_bBuf, m_nOffset - nLength, nLength, bc);
        } catch (UnsupportedEncodingException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            
            m_nOffset -= nLength;
            str = readString(nLength);
        }
        return str;
    }

    /**
     * Reads encoded string A.<br>
     * An optional first type byte and an optional second type byte
     * precede the single-byte text.
     */
    public LinkPath readEncodedUnicode(int nLength)
    {
        int iFirstType = -1;
        int iSecondType = -1;

        if (LinkPath.hasFirstType(readByte(m_nOffset))) { //use first type set
            iFirstType = readByte();
            if (iFirstType != 3) {
                --nLength;
            }
            if (LinkPath.hasSecondType(readByte(m_nOffset))) { //use second type set
                iSecondType = readByte();
                --nLength;
            }
        }
        // the text is always compressed
        String str = readString(nLength < 0 ? 0 : nLength);
        return new LinkPath(str, null, iFirstType, iSecondType);
    }

    public final String readUnicode() {
        return readUnicode(readByte());
    }

    public final String readUnicode(int length) {
        return readUnicode(length, m_bBuf[m_nOffset++]);
    }

    public final String readUnicode(int length, int options) {
        String result = null;
        RichText logicalString = read(length, options);
        if (logicalString != null) {
            result = logicalString.text;
        }
        return result;
    }

    /**
     * Reads encoded string UNICODE.<br>
     * An optional first type and an optional second type precede the text.
     * They take two bytes each when the high-byte flag is set in the options,
     * otherwise one byte each.
     */
    public LinkPath readEncodedUnicode(int nLength, int nOptions)
    {
        int iFirstType = -1;
        int iSecondType = -1;
        String strText = null;

        if (isHighByte(nOptions)) {
            // use first type set
            if (LinkPath.hasFirstType(readShort(m_nOffset))) {
                iFirstType = readShort();
                nLength--;
            }

            if (LinkPath.hasSecondType(readShort(m_nOffset))) {
                iSecondType = readShort();
                nLength--;
            }
        } else {
            // use first type set
            if (LinkPath.hasFirstType(readByte(m_nOffset))) {
                iFirstType = readByte();
                nLength--;
            }

            // use second type set
            if (LinkPath.hasSecondType(readByte(m_nOffset))) {
                iSecondType = readByte();
                nLength--;
            }
        }

        strText = readUnicode(nLength < 0 ? 0 : nLength, nOptions);

        LinkPath result = new LinkPath(strText, null, iFirstType, iSecondType);

        return result;
    }

    /**
     * Returns whether the high-byte flag is set.
     */
    public boolean isHighByte(int nOptions) {
        return  (((nOptions & 0xFF) & 0x01) == 1);
    }

    /**
     * Is there ExtRst block
     */
    public boolean isExtStr(int nOptions) {
        return  ((((nOptions & 0xFF) & 0x04) >> 2) == 1);
    }

    /**
     * Is there StRuns block
     */
    public boolean isRichStr(int nOptions) {
        return  ((((nOptions & 0xFF) & 0x08) >> 3) == 1);
    }

    public abstract void readRecord() throws IOException;
    private TextRun[] m_ayRuns;

    private String m_strText;

    /**
     * Reads MS Unicode PLS format string.<br>
     */
    public RichText readString(boolean nHighByte, int nRow) throws IOException
    {
        RichText result = null;
        m_ayRuns = null;
        readRgb(nHighByte, nRow);
        result = new RichText(m_strText, m_ayRuns);
        return result;
    }

    /**
     * Reads Unicode Strings
     * @param nLength the string length
     * @return String with Unicode Data
     */
    public RichText readUnicodeString(int nLength )
    {
        RichText  result = null;
        result = read( nLength, m_bBuf[m_nOffset++] );
        return result;
    }

    /**
     * Read Unicode strings in BIFF8(Excel97) Format<br>
     * @param  nLength  length of string at current position
     * @param  nOption option byte
     * @return null if it has error while reading string
     */
    public RichText read( int nLength, int nOption )
    {
        RichText result = null;
        m_ayRuns = null;
        boolean nHighByte = isHighByte(nOption);
        boolean nExtStr = isExtStr(nOption);
        boolean nRichStr = isRichStr(nOption);
        try
        {
            if (nExtStr)
            {
                int nCount = 0;
                int nExtStrLen = 0;
                if (nRichStr)
                {
                    nCount = readShort();
                    nExtStrLen = readInt();

                    readRgb(nHighByte, nLength);

                    if (isNotEOF())
                        readRecord();

                    readStruns(nLength, nCount);
                }
                else
                {
                    nExtStrLen = readInt();

                    readRgb(nHighByte, nLength);
                }

                if (isNotEOF())
                    readRecord();

                readExtRst(nExtStrLen);
            }
            else
            {
                if (nRichStr)
                {
                    int nCount = readShort();

                    readRgb(nHighByte, nLength);

                    if (isNotEOF())
                        readRecord();

                    readStruns(nLength, nCount);
                }
                else
                    readRgb(nHighByte, nLength);
            }


            result = new RichText( m_strText.toString(), m_ayRuns );

        } catch( Exception e ) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Reads characters array.<br>
     * @param nHighByte
     *                         if isn't true, has eight bits character array.
     * @param nRow the number of characters to be read.
     * @throws IOException
     *             throws exception if EOF is reached.
     */
    private void readRgb(boolean nHighByte, int nRow) throws IOException
    {
        int nEndRow = availableLength(nHighByte, nRow);
        _readRgb(nHighByte, nEndRow);

        if (nEndRow < nRow) {
            StringBuffer strbuffer = new StringBuffer(m_strText);

            readRecord();
            nHighByte = (readByte() == 0x00) ? false : true;
            readRgb(nHighByte, nRow - nEndRow);

            m_strText = strbuffer.append(m_strText).toString();
        }
	}

    /**
     * Reads characters array.<br>
     * @param  nHighByte
     *                         if isn't true, has eight bits character array.
     * @param  nRow    the length of character array to be read.
     */
    private void _readRgb( boolean nHighByte, int nRow )
    {
        char[] bToBeStored = new char[nRow];
        if( nHighByte )
        {
            for( int i=0, j=0; i < nRow*2; i+=2, j++ )
                bToBeStored[ j ] = (char)readShort();
        }
        else
        {
            for( int i = 0; i < nRow; i++ )
            {
                bToBeStored[ i ] = (char)readByte();
            }
        }
        m_strText = new String( bToBeStored );
    }

    /**
     * Read formatting runs from the record.
     *
     * @param nStr the length of the string the formatting runs belong to
     * @param nRich the size of formatting runs
     * @throws IOException
     *             throws exception if EOF
     */
    private void readStruns( int nStr, int nRich ) throws IOException
    {
        m_ayRuns = new TextRun[ nRich ];
        TextRun run;
        int nIndex, nFont;
        for( int i = 0; i < nRich; i++ )
        {
            if( isNotEOF() )
                readRecord();
            nIndex = readShort();
            nFont = readShort();

            if( nIndex > nStr )        //a run beyond the string is discarded
            {
                //Reduce the run size
                nRich--;
                i--;

                if( nRich == 0 )
                    m_ayRuns = null;
                else
                {
                    TextRun nruns[] = new TextRun[ nRich ];
                    System.arraycopy( m_ayRuns, 0, nruns, 0, nRich );
                    m_ayRuns = nruns;
                }
            }
            else
            {
                // The real index.
                if( nFont > 4)
                    nFont--;
                run = new TextRun( (short)nIndex, (short)nFont );
                m_ayRuns[ i ] = run;
            }
		}
    }

    /**
     * Reads ExtRst blcok
     *
     * @param nLength the length of ExtRst block
     * @throws IOException
     *             throws exception if EOF
     */
    private void readExtRst( int nLength ) throws IOException
    {
        int nEndRow = availableLength(false, nLength);
        skip(nEndRow);
        if( nEndRow < nLength )    {
            readRecord();
            skip( (nLength -  nEndRow ) );
        }
	}

    /**
     * Returns how many of the characters fit in the current record.<br>
     * @param nRow int value that specifies the size of byte data block
     * @return the available length
     */
    private int availableLength(boolean nHighByte, int nRow)
    {
        int availableLength;
        int nEndOffset = m_nRecordLength + 4;

        int availableBytes = (nHighByte ? nRow * 2 : nRow) + m_nOffset - nEndOffset;

        int leftBytes = availableBytes;
        if( leftBytes > 0 )
        {
            if(nHighByte)
                leftBytes = (leftBytes + 1) / 2;
            availableLength = nRow - leftBytes ;
            if (availableLength < 0)
                availableLength = 0;
        }
        else
            availableLength = nRow;

        return availableLength;
    }

}
