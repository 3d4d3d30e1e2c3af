/*
 * Builds BIFF records in the inherited buffer m_bBuf, which counts 4 header bytes before the data.
 * Data that would pass offset 8228 is split into follow-on records of type 60. writeAll emits the
 * finished record to a CountingOutputStream. flush turns that stream's contents into an RoBinary,
 * chains it onto recordData and opens a fresh output from the session, so getRecordData returns
 * the flushed chunks in write order. writeUnicode lays out a string header, its characters and its
 * rich-text runs, checking the record limit before each step.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.base.TFLog;
import com.tf.common.i18n.EncodingUtil;
import com.tf.common.i18n.MessageUtil;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.UnicodeStringWriter;
import com.seltatec.io.BinarySink;
import com.seltatec.io.CompoundRoBinary;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Write BIFF record.
 *
 */
public class BiffRecordWriter extends UnicodeStringWriter {
	/**
	 * Wraps the current session output; its count, added to recordData's size, gives
	 * getOffsetPerRecord.
	 */
	protected CountingOutputStream outputStream;
	
	public DocumentSession session;
	
	/**
	 * Chunks already flushed, in order; null until the first append and again after
	 * emptyRecordData.
	 */
	public RoBinary recordData;
	
	private SheetDocument book;

	/**
	 * Creates a writer whose output goes to a new output of the session.
	 */
	public BiffRecordWriter(DocumentSession session, SheetDocument book) {
	    this.session = session;
	    this.book = book;
		initOutputStream(session.createOutput());
	}

	/**
	 * Creates a writer of the book that a subclass names later; its output is set through
	 * {@link #initOutputStream(OutputStream)}.
	 */
	protected BiffRecordWriter(DocumentSession session) {
	    // Leaves book and outputStream unset, so initOutputStream has to run before writeAll
	    // reaches getOutputStream.
	    this.session = session;
	}

    public void initOutputStream(OutputStream os) {
    	this.outputStream = new CountingOutputStream(os);
    }

	/**
	 * Discards the collected record data.
	 */
	public void emptyRecordData() {
		recordData = null;
	}

    public void appendRecordData() throws IOException {
    	appendRecordData(toRecordData());
    }
	
	public void appendRecordData(RoBinary additional) {
	    // The first chunk is kept as it is; later ones are chained behind it, so the combined data
	    // reads in append order.
	    if (recordData == null) {
	        recordData = additional;
        } else {
            recordData = new CompoundRoBinary(recordData, additional);
        }
	}
	
	public RoBinary toRecordData() throws IOException {
        OutputStream out = outputStream.out;
        // The result depends on the real type of the session output: a byte array stream is
        // copied, a BinarySink is closed first and then converted, and any other type raises
        // RuntimeException.
        if (out instanceof ByteArrayOutputStream) {
            ByteArrayOutputStream bo = (ByteArrayOutputStream) out;
            return RoBinary.ofBytes(bo.toByteArray());
        } else if (out instanceof BinarySink) {
            BinarySink sink = (BinarySink) out;
            sink.close();
            return sink.toBinary();
        }
        throw new RuntimeException();
	}
	
	public void flush() throws IOException {
	    // Order matters here: toRecordData may close the current output, so a new output is
	    // created only after its bytes have been appended.
	    appendRecordData();
        initOutputStream(session.createOutput());
	}

	public void writeContinue(int recordNumber) {
	}

    public OutputStream getOutputStream() {
        return this.outputStream;
    }
    
    public final String getEncoding() {
		String enc = EncodingUtil.getEncoding(EncodingUtil.getLocale());
        if (enc == null)
            enc = MessageUtil.getDefaultEncoding();
        return enc;
    }
    public void writeAll() throws ConversionException {
        // Stores the data length, the offset less the 4 header bytes (offset 104 gives 100),
        // through write(value, 2) before the whole buffer, header included, goes out; an
        // IOException becomes a ConversionException.
        write((short) (m_nOffset - 4), 2);
        try {
            getOutputStream().write(m_bBuf, 0, m_nOffset);
        } catch (IOException ex) {
            throw new ConversionException(2, ex
                    .getMessage(), ex);
        }
    }

	public void write(byte[] b, int len) {
		// A record may grow to offset 8228 at most. For example, m_nOffset 8200 with len 100 gives
		// 8300, so 28 bytes fill this record, writeAll emits it, a type-60 header starts the next
		// record and the loop rechecks the remaining 72 bytes.
		if (m_nOffset + len > 8228) {
			try {
				int pos = 0;
				
				while (m_nOffset + (len - pos) > 8228) {
		
					int wlen = 8228 - m_nOffset;
					
					write(b, pos, wlen);

					pos += wlen;
		
					writeAll();
					writeHeader((short) 60);
					
				}
				
				write(b, pos, (len - pos));
		    
			} catch (Exception e) {
				TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
			}
		} else {
			super.write(b, len);
		}
	}

	public void write(byte[] b, int len, boolean isunicode) {
	    if (m_nOffset + len > 8228) {
			int pos = 0;

			try {
				while (m_nOffset + (len - pos) > 8228) {
			
					int wlen = 8228 - m_nOffset;
					
					// Keeps two-byte characters whole: with m_nOffset 8205 the room is 23 bytes,
					// which is cut to 22 so no character is split.
					if (isunicode && (wlen & 0x1) == 0x1) {
						wlen--;
					}
					
					write(b, pos, wlen);
					pos += wlen;
			
					writeAll();
					writeHeader((short) 60);
					
					// Each follow-on record opens with one byte, 0x01 for two-byte characters or
					// 0x00 otherwise, before the remaining characters.
					if (isunicode) {
						write((byte)0x01);
					} else {
						write((byte)0x00);
					}
				}
			
				write(b, pos, (len - pos));
			} catch (Exception e) {
				TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
			}
		} else {
			super.write(b, len);
		}
	}

	public int writeUnicode(LinkPath linkPath, String label, int lengthPos, boolean forcedOut)
        throws ConversionException 
    {
	    // The LinkPath fields are used as they stand: firstType and type act as minCharPos and
	    // maxCharPos, and -1 means the value is absent.
	    int minCharPos = linkPath.firstType;
	    int maxCharPos = linkPath.type;
	    String text = linkPath.path;
	    int text_len = text.length();
	    TextRun[] richTexts = linkPath.runs;

		int len = 0;
		boolean isunicode = CoordinateUtil.needsUnicode(text);

		int flag = 0;
		// Flag bit 0x01 marks two-byte characters, and bit 0x08 means a run count follows in the
		// header.
		if (isunicode) {
			flag |= 0x01;
		}

		if (richTexts != null) {
			flag |= 0x08;
		}

		// The returned length counts characters, not bytes, plus whatever getFileEncodingLength
		// adds.
		len += text_len + getFileEncodingLength(minCharPos, maxCharPos);
		
		// The header is never split: if it would pass 8228, the current record is emitted and a
		// new type-60 record begins before anything is written.
		if (getHeaderSize(minCharPos, maxCharPos, richTexts != null, isunicode, forcedOut) 
				+ m_nOffset > 8228) {
			writeAll();
			writeHeader((short) 60);
		}

		if (forcedOut) {
			writeLength(len, lengthPos);
		}

		write((byte) flag);

		writeFileEncoding(minCharPos, maxCharPos, isunicode);

		if (richTexts != null) {
			write((short) richTexts.length);
		}

		// The characters go through the splitting write, so a long text may continue across
		// records.
		byte[] bStrings = getBytes(text, isunicode);

		write(bStrings, bStrings.length, isunicode);

		writeRuns(richTexts);

		return len;
	}

	private byte[] getBytes(String text, boolean isunicode) {

		byte[] retValues;

		if (isunicode) {
			try {
				retValues = text.getBytes("UTF-16LE");
			} catch(Exception e) {
				// fall back to the platform default encoding
				retValues = text.getBytes();
			}
		} else {
			retValues = getBytes(text);
		}

		return retValues;
	}

	/**
	 * Truncate the character to 8 bits.
	 */
	private byte[] getBytes(String str) {
		// Keeps only the low 8 bits of each char, so 'A' (0x0041) becomes 0x41.
		byte[] ret = new byte[str.length()];
		for (int i = 0; i < str.length(); i++) {
			ret[i] = (byte)str.charAt(i);
		}
		return ret;
	}

	/**
	 * Return this header size
	 */
	private int getHeaderSize(int minCharPos, int maxCharPos, boolean isrichtext, boolean isunicode, boolean forcedOut) {

		// One flag byte, 2 more for the length when forcedOut, 1 or 2 per present char position,
		// and 2 for the run count; forcedOut, two-byte text, both positions and runs give 1 + 2 +
		// 2 + 2 + 2 = 9.
		int size = 1;
		
		if (forcedOut) {
			size += 2;
		}

		if (minCharPos != -1) {
			size += (isunicode ? 2 : 1);
		}

		if (maxCharPos != -1) {
			size += (isunicode ? 2 : 1);
		}

		if (isrichtext) {
			size += 2;
		}

		return size;
	}

	/**
	 * Write run information for rich text.
	 */
	public void writeRuns(TextRun[] richText) {
		if (richText != null) {
			for (int i = 0; i < richText.length; i++) {
				try {
					// The check reserves 4 bytes per run, so a run that would not fit moves whole
					// into a new record.
					if (m_nOffset + 4 > 8228) {
						writeAll();
						writeHeader((short) 60);
					}
					write(richText[i].start);
					writeFontIndex(richText[i].fontIndex, 2);

				} catch (Exception e) {
					TFLog.debug(TFLog.Category.CALC, "StringWriter.writeRuns()");
				}
			}
		}
	}
	
	public RoBinary getRecordData() {
        return recordData; 
    }
	
	public SheetDocument getBook() {
        return book;
    }
	
	public final int getOffsetPerRecord() {
        // Totals the bytes already flushed into recordData and those written to the current output
        // since it opened; recordData has to hold data already.
        return recordData.size() + outputStream.count;
    }
	
}
