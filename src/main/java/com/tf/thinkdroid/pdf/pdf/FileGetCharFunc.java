/*
 * Supplies the next byte of a RandomAccessFile from its current position, rethrowing IOException
 * as PDFIOException.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;

class FileGetCharFunc extends GetCharFunc{
	
	FileGetCharFunc(RandomAccessFile f){
		this.f = f;
	}

	int getChar() {
		int c;
		
		try{
			c = this.f.read();
		}catch(IOException e){
			throw new PDFIOException(e.getMessage());
		}
		return c;
	}
	
	private RandomAccessFile f;

}
