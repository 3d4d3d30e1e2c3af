/*
 * Inflates zlib data from an underlying stream with java.util.zip.Inflater. reset must run before
 * any read, because only reset creates the inflater. It reads the whole source into memory, closes
 * the source and sets the bytes as the inflater's input. getChar and lookChar inflate one byte at
 * a time and share a one-byte lookahead; read fills a caller's buffer in bulk.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class FastFlateStream extends FilterStream{
	
	FastFlateStream(PDFStream str, int predictor, int columns, int colors,
			int bitsPerComponent) {
		super(str);
		this.predictor = predictor;
		this.columns = columns;
		this.colors = colors;
		this.bitsPerComponent = bitsPerComponent;
	}
	@Override
	int getChar() {
		int ch = -1;
		int bytes = 0;
		// A byte already pulled out by lookChar is returned first.
		if (bLookedChar == false) {
			// Each pass returns, so this inflates at most one byte. It returns -1 when the
			// inflater has finished, produces nothing, or meets malformed data.
			while (true && bytes < 1 && !inflater.finished()) {
				try{
					byte[] lkBuf = new byte[1];
					bytes = inflater.inflate(lkBuf);
					if (bytes == 1) {
						return ch = lkBuf[0] & 0xff;
					}
					if (bytes == 0) {
						return ch;
					}
				}catch(DataFormatException e){
					return ch;
				}
			}
		} else {
			bLookedChar = false;
			ch = lookedChar & 0xff;
		}
		
		return ch;
	}

	@Override
	boolean isBinary(boolean last) {
		return false;
	}

	@Override
	int lookChar() {
		int ch = -1;
		int bytes = 0;
		if (bLookedChar == false) {
			while (true && bytes < 1 && !inflater.finished()) {
				try{
					byte[] lkBuf = new byte[1];
					bytes = inflater.inflate(lkBuf);
					if (bytes == 1) {
						bLookedChar = true;
						// The signed byte is kept as is and masked to 0-255 wherever it is
						// returned.
						lookedChar = lkBuf[0];
						return ch = lkBuf[0] & 0xff;
					}
					if (bytes == 0) {
						return ch;
					}
				}catch(DataFormatException e){
					return ch;
				}
			}
		} else {
			ch = lookedChar & 0xff;
		}
		return ch;
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n = 0;
		while((n < length) && (!inflater.finished())){
			int r;
			try {
				// Each call writes after the bytes already read, and n holds the running total.
				r = inflater.inflate(buffer, offset + n, length - n);
			} catch (DataFormatException e) {
				throw new IOException("Invalid flate stream." );
			}
			// Zero means the inflater can make no progress with the input it has; breaking here
			// stops an endless loop.
			if(r == 0){
				break;
			}
			n += r;
		}
		
		// Returns 0 rather than -1 once the data is exhausted.
		return n;
	}

	void reset(){
		bLookedChar = false;
		
		PDFStream str = this.str;
		byte[] data;
		// FileStream and DecryptStream can hand over their bytes in one call; any other stream is
		// copied one getChar at a time.
		if(str instanceof FileStream){
			FileStream fs = (FileStream)str;
			fs.reset();
			data = fs.readFully();
			fs.close();
		}
		else if(str instanceof DecryptStream){
			DecryptStream ds = (DecryptStream)str;
			ds.reset();
			data = ds.readFully();
			ds.close();
		}
		else{
			str.reset();
			int c;
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			while((c = str.getChar()) != -1){
				baos.write((byte)c);
			}
			str.close();
			
			data = baos.toByteArray();
		}
		
		inflater = new Inflater();
		inflater.setInput(data);
	}
	
	void close() {
		super.close();
		
		// Ending the inflater frees its native memory; it is null if reset never ran.
		if(inflater != null){
			inflater.end();
		}
		
		inflater = null;
	}
	
	Inflater inflater;
	boolean bLookedChar= false;
	int lookedChar;
	
	// predictor
	int predictor;
	int columns; // number of columns
	int colors; // number of color components
	int bitsPerComponent; // bits per component
}
