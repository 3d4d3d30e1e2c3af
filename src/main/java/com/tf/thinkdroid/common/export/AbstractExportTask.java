/*
 * Draws export pages either into one PDF document through PdfWrapper or into a bitmap per page
 * that is saved as a PNG or JPEG file. A subclass asks createCanvas for a surface for each page,
 * draws on it, then calls next to finish that page; close ends the document and frees the bitmap.
 * The PDF document is created on the first createCanvas with that call's page size, and while it
 * is open the ImageManager cache and native handling are switched off, then switched back on in
 * close. setPath and setType must be called before the first createCanvas, because both the PDF
 * writer and the image file names use them.
 */
package com.tf.thinkdroid.common.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.tf.common.awt.TFToolkit;
import com.tf.thinkdroid.common.concurrent.CallbackAsyncTask;
import com.tf.thinkdroid.common.dex.pdf.PdfWrapper;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfWriter;
import com.tf.thinkdroid.common.image.ImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AbstractExportTask extends CallbackAsyncTask<Object, Integer, Object> {
	
	/**
	 * Screen dots per inch from the toolkit, beside the fixed twips per inch (TPI) and points per
	 * inch (PPI) used by the converters below.
	 */
	public static final int DPI = TFToolkit.getScreenResolution(); 
	public static final int TPI = 1440; 
	public static final int PPI = 72;
	
	public static final int TYPE_IMAGE_PNG = 1;
	public static final int TYPE_IMAGE_JPEG = 2;
	public static final int TYPE_PDF = 32;
	private static final String IMAGE_FORMAT_PNG  = "png";
	private static final String IMAGE_FORMAT_JPEG = "jpg";
	
	protected int type = TYPE_IMAGE_PNG;
	private String path;
	private String prefix = "image";
	private Bitmap bitmap;
	
	IPdfDocument document = null;
	IPdfWriter writer = null;
	Canvas canvas = null;
	
	/**
	 * Only the first call creates the document and writer, so later calls with another page size
	 * are ignored until close resets document to null.
	 */
	private void initPDF(float width, float height) {
		if (document == null) {
			document = PdfWrapper.createDocument(0.0f, 0.0f, width, height);
			writer = PdfWrapper.createWriter(document, path);
			document.open();
			ImageManager.setCacheEnabled(false);
			ImageManager.setNativeEnabled(false);
		}
	}
	
	/**
	 * Twips become inches, then screen pixels; for example 2880 twips at a DPI of 160 gives (2880
	 * / 1440) * 160 = 320 pixels.
	 */
	public static float twip2pixel(float twip){
		return (twip/TPI) * DPI;
	}
	
	/**
	 * Twips become inches, then points; for example 720 twips gives (720 / 1440) * 72 = 36 points.
	 */
	public static double twip2point(double twip){
		return (twip/TPI) * PPI;
	}
	
	protected void close(){
		if(document != null){
			document.close();
			document = null;
			writer = null;
			ImageManager.setCacheEnabled(true);
			ImageManager.setNativeEnabled(true);
		}
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
	}

	protected Canvas createCanvas(float pageWidth, float pageHeight,
			int width, int height,
			float scaleX, float scaleY, float translateY) {
		// In PDF mode each page gets a fresh writer canvas; in image mode each call makes a new
		// RGB_565 bitmap of width by height pixels, which next then writes out.
		if (type == TYPE_PDF) {
			initPDF(pageWidth, pageHeight);
			canvas = writer.createCavas(
					scaleX, 0.0f, 0.0f,
					scaleY, 0.0f, translateY, width, height,
					false, false, 0.0f);
		} else {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			canvas = new Canvas(bitmap);
		}
		
		return canvas;
	}
	
	/**
	 * Finishes page i: in PDF mode it disposes the page canvas and starts a new PDF page, and in
	 * image mode it writes the bitmap to a file and returns false if that fails. It returns true
	 * when neither a document nor a bitmap exists.
	 */
	protected boolean next(final int i, boolean isPageEmpty) {
		if (document != null) { // pdf
			if (canvas instanceof IPdfCanvas) {
				((IPdfCanvas)canvas).dispose();
				canvas = null;
			}
			document.newPage();
			// The writer is told the page has content only when the caller says so, so the
			// isPageEmpty flag decides how the writer treats the page.
			if (!isPageEmpty) {
				writer.setPageEmpty(false);
			}
		} else if (bitmap != null){ // image
			String fmt = IMAGE_FORMAT_PNG;
			Bitmap.CompressFormat imgFmt = Bitmap.CompressFormat.PNG;

			if (type == TYPE_IMAGE_JPEG) {
				fmt = IMAGE_FORMAT_JPEG;
				imgFmt = Bitmap.CompressFormat.JPEG;
			}
			
			// The file goes into the directory in path; for example the default prefix "image", i
			// = 3 and PNG give "image3.png".
			File f = new File(path, prefix + i + '.' + fmt);
			FileOutputStream fos = null;
			boolean success = false;
			try {
				fos = new FileOutputStream(f);
				// Quality 100 applies to JPEG, while PNG output is lossless. A false result or any
				// exception is logged and leaves success false.
				if (!(success = bitmap.compress(imgFmt, 100, fos))) {
					Log.d(AbstractExportTask.class.getName(), "Failed on slide[" + i + "]: Failed to compress the bitmap.");
				}
			} catch (Exception e) {
				Log.d(AbstractExportTask.class.getName(), "Failed on slide[" + i + "]: Caused by...", e);
			} finally {
				// The stream is closed even after a failure; a close error is only logged and does
				// not change the result.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.d(AbstractExportTask.class.getName(), "Failed to close a stream: " + f, e);
					}
				}
			}
			
			return success;
		}
		
		return true;
	}

	/**
	 * set the exported file's path
	 * @param path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * set the prefix of exported file's name 
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * set the export type.
	 * @param type
	 * @see #TYPE_IMAGE_PNG
	 * @see #TYPE_IMAGE_JPEG
	 * @see #TYPE_PDF
	 */
	public void setType(int type) {
		this.type = type;
	}
}
