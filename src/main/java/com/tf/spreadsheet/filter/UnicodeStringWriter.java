package com.tf.spreadsheet.filter;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.io.UnsupportedEncodingException;

/**
 * Encodes strings into the RecordWriter buffer: as raw low bytes, through a named charset, or as
 * option-prefixed strings with optional type values and formatting runs. Every writeUnicode
 * overload ends in the LinkPath version, which first passes the content size to the subclass
 * through writeContinue and then writes the length, option byte, type values, run count, text and
 * runs in that order.
 */
public abstract class UnicodeStringWriter extends RecordWriter {
	
    public void write(String string)
    {
        write(string, string.length());
    }

    /**
     * Copies the low byte of each of the first pos chars, one byte per char.
     */
    public void write(String string, int pos)
    {
        for (int i = 0; i < pos; i++)
            m_bBuf[m_nOffset + i] = (byte)string.charAt(i);
        m_nOffset += pos;
    }

    public void write(String string, String s1)
    {
        byte data[];
        try
        {
            // An unknown charset name falls back to the platform default encoding.
            data = string.getBytes(s1);
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            data = string.getBytes();
        }
        write(data);
    }

    /**
     * The two-argument String overload defaults to a one-byte length field, while the RichText one
     * defaults to two bytes.
     */
    public int writeUnicode(String string, String s) throws ConversionException {
        return writeUnicode(string, s, 1);
    }

	public int writeUnicode(String string, String s, int maxLen) throws ConversionException {
        return writeUnicode(new RichText(string), s, maxLen);
    }

	public int writeUnicode(RichText logicalString, String s) throws ConversionException {
        return writeUnicode(logicalString, s, 2);
    }

	public int writeUnicode(RichText logicalString, String s, int maxLen) throws ConversionException
    {
        return writeUnicode(new LinkPath(logicalString.text, logicalString.runs, -1, -1), s, maxLen, true);
    }

	public int writeUnicode(LinkPath logicalExtText, String encoding,
            int maxLength, boolean writeLength) throws ConversionException
    {
        int firstType = logicalExtText.firstType;
        int secondType = logicalExtText.type;
        String text = logicalExtText.path;
        int nLength = text.length();
        TextRun[] runs = logicalExtText.runs;

        int nOption = 0x00;
        // Option bit 0x01 marks two bytes per char and 0x08 marks runs, matching the reader's
        // isHighByte and isRichStr tests.
        boolean isHighByte = CoordinateUtil.needsHighByte(text);

        int nMaxValSize;
        // option flag (1 byte) + maxlength + run numbers if existed.
        nMaxValSize = 1 + maxLength;

        if (isHighByte) {
            nOption = 0x01;
            nLength *= 2;
        }

        if (runs != null) {
            nOption |= 0x08; // Set option flags
            nMaxValSize += (2 + 4 * runs.length);
        }

        // Data portion + option flags;
        int contentSize =  nMaxValSize + nLength;

        int fontFileTypeLength = getFileEncodingLength(firstType, secondType);
        // The returned length counts characters plus present type values, not bytes, so a
        // high-byte text is not doubled here.
        int offset = text.length() + fontFileTypeLength;

        // For "abc" with no runs and maxLength 2, contentSize is 1 + 2 + 3 = 6.
        writeContinue(contentSize);
        if (writeLength)
            writeLength(offset, maxLength);

        write((byte)nOption);

        writeFileEncoding(firstType, secondType, isHighByte);

        if (runs != null )
            write((short)runs.length);

        writeText(text, isHighByte);
        writeRuns(runs);
        
        return offset;

    }

    public void writeLength(int length, int maxLength)
    {
        // maxLength 0 writes no length; 1 keeps only the low byte, so 300 becomes 44.
        if (maxLength == 0) {
        } else if (maxLength == 1) {
            write((byte)length);
        } else {
            write((short)length);
        }

    }
    
    /**
     * Write font index by the value "isHighByte"
     */
    public void writeFileEncoding(int firstType, int secondType, boolean isHighByte)
    {
        // A value of -1 means the type is absent; present types take two bytes when the text is
        // high-byte, else one.
        if (firstType != -1) {
            if (isHighByte)
                write((short)firstType);
            else
                write((byte)firstType);
        }

        if (secondType != -1) {
            if (isHighByte)
                write((short)secondType);
            else
                write((byte)secondType);
        }
    }

    public void writeText(String string)
    {
        // Defaults to UTF-16LE output.
        writeText(string, true);
    }

    public void writeText(String string, boolean isHighByte)
    {
        if(isHighByte)
            write(string, "UTF-16LE");
        else
            write(string);
    }

    public void writeRuns(TextRun runs[])
    {
         if (runs != null) {
            for (int i = 0; i < runs.length; ++i) {
                try {
                    write(runs[i].start);
                    // The font index is always written as two bytes, shifted by writeFontIndex for
                    // indexes 4 and up.
                    writeFontIndex(runs[i].fontIndex, 2);
                } catch (Exception e) {
                    // A failing run is logged and skipped, so later runs are still written.
                    TFLog.error(TFLog.Category.CALC, "StringWriter.writeRuns()");
                }
            }
        }
    }

    /**
     * Return size of font index data. it depends on its existence.
     */
    public int getFileEncodingLength(int firstType, int secondType)
    {
        int length = 0;

        // Counts present types, 0 to 2, regardless of whether each takes one byte or two.
        if (firstType != -1) {
            length ++;
        }

        if (secondType != -1) {
            length ++;
        }

        return length;
    }
    
    /**
     * This must be implemented
     * @param byteLength : byte length of data which should be written to the current record.
     */
    public abstract void writeContinue(int byteLength);
}
