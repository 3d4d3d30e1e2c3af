/*
 * Renders one page of a PDF file at the given pixel size and writes it to another file as PNG; any
 * failure is rethrown wrapped in a RuntimeException.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class ApiHelper {
	
	private ApiHelper() {
		
	}

	public static void saveAsPng(String srcFile, int width, int height, int pageIndex, String destFile) {
		PDFLib lib = new PDFLib();
		
		try {
			RandomAccessFile raf = new RandomAccessFile(srcFile, "r");		
			lib.openDocument(raf, null);
			Bitmap b = lib.getBitmap(pageIndex, width, height);
			FileOutputStream fos = new FileOutputStream(destFile);
	    	BufferedOutputStream bos = new BufferedOutputStream(fos);
	    	// PNG is lossless, so the quality value 100 does not change the output.
	    	b.compress(Bitmap.CompressFormat.PNG, 100, bos);
	    	bos.close();
	    	fos.close();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		lib.closeDocument();
	}
	
}
