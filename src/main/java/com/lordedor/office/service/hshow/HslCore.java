/*
 * Turns a presentation file on disk into slide bitmaps, note text and re-saved files for callers
 * of CoreConverter. The constructor does process-wide setup first: a secondary-dex class loader,
 * the AwtToolkit screen value, and Android font managers. openDocument builds an
 * AndroidDocumentSession from the file's URI, opens it through ShowDocController, and keeps the
 * ShowDoc and its slide list in mShowDoc and mSlideList. getPageExtract, getSlideNoteString,
 * getTotalPageNum and saveDocument read that state, and closeDocument releases it. Slide images
 * come from createSlidePageShotAsBitmap. getThumbnail runs a whole open, render and close cycle on
 * this same state.
 */
package com.lordedor.office.service.hshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.awt.AwtToolkit;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.BackupFile;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFilterException;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.DexSupport;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.PageExtractResult;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.AndroidFontInfoUtils;
import com.tf.thinkdroid.common.util.ResolutionHolder;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;
import com.seltatec.io.DocumentSession;

import java.awt.Dimension;
import com.tf.io.native_.NativeOutputStream;
import com.tf.show.filter.IShowWriter;
import com.tf.show.filter.ShowFileFormat;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.java_.JavaOutputStream;
import com.tf.thinkdroid.pdf.export.TfPdfExporter;
import com.tf.thinkdroid.print.pdf.PdfPrintCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Presentation converter behind the CoreConverter interface; sheet and edit calls are
 * no-ops, saveDocument writes the open document (ppt/pptx or pdf), and slide access works
 * only between a successful openDocument and closeDocument.
 */
public class HslCore implements CoreConverter  {

	private static final String TAG = "HslCore";
	
	/**
	 * The thumbnail box is 400 by 400 and the slide is fitted inside it, so a 4:3 slide comes out
	 * as 400 by 300.
	 */
	private static final int DEFAULT_THUMBNAIL_WIDTH = 400; 
	private static final int DEFAULT_THUMBNAIL_HEIGHT = 400;
	private Context mContext;
	private ShowDoc mShowDoc;
	/**
	 * Raw list of Slide objects taken from ShowDoc.getSlides by openDocument; entries are cast on
	 * each read.
	 */
	private ArrayList mSlideList;
	
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes; used as the size limit when getThumbnail opens a file.
	 */
	public static final long LIMITS_LARGE_FILE_SIZE = 10 * 1024 * 1024;
	
	/**
	 * Replaces AwtToolkit.instance with a ResolutionHolder, then stores the display density
	 * rounded half up; for example 1.5 + 0.5 truncates to 2.
	 */
	private static void initScreenResolution(Context context){
		AwtToolkit.instance = new ResolutionHolder();
		WindowManager winMan = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = winMan.getDefaultDisplay();
		final float density = DisplayUtils.getDensity(display);
		int dpi = (int)(density + 0.5f);
		AwtToolkit.setValue(dpi);
	}
	
	/**
	 * Returns null when slide is null, either view size is zero or negative, or the bitmap can't
	 * be allocated. Errors thrown by the renderer are only printed, so a partly drawn bitmap can
	 * still be returned.
	 */
	public static final Bitmap createSlidePageShotAsBitmap(Context context, SlideImageRenderer renderer, Slide slide, int viewWidth, int viewHeight, Bitmap.Config config) {
	
		int bitmapWidth = 0, bitmapHeight = 0;
		float slideWidth = 0, slideHeight = 0, scale = 1;
		Bitmap bitmap = null;
		
		if (slide != null && viewWidth > 0 && viewHeight > 0) {
			Dimension paperSize = slide.getPaperSize();
			
			int width = paperSize.width;
			int height = paperSize.height;
			
			// Slide paper size is converted by ShowUtils.scaleDimension into the units the
			// renderer draws in; scale then maps those units to view pixels.
			slideWidth = ShowUtils.scaleDimension(width);
			slideHeight = ShowUtils.scaleDimension(height);
			
			float scaleX = viewWidth / slideWidth;
			float scaleY = viewHeight / slideHeight;

			// The smaller factor keeps the whole slide inside the view. For a 960x720 slide in a
			// 400x400 view, scaleX is 0.4167 and scaleY is 0.5556, so scale is 0.4167 and the
			// bitmap is 400x300.
			scale = (scaleX < scaleY) ? scaleX : scaleY;
			
			bitmapWidth = Math.round(slideWidth * scale);
			bitmapHeight = Math.round(slideHeight * scale);		
			
	        Log.e(TAG, "bitmapWidth = " + bitmapWidth + " bitmapHeight = " + bitmapHeight + " slideWidth = " + slideWidth + " slideHeight = " + slideHeight);
			
			// An OutOfMemoryError leaves bitmap null, so the method returns null and no drawing
			// happens.
			try {
				bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
			} catch (OutOfMemoryError oom) {
				oom.printStackTrace();
			}
		}

		if (bitmap != null) {
	        Log.e(TAG, "sx = " + (bitmapWidth / slideWidth) + " sy = " + (bitmapHeight / slideHeight));
			
			Canvas canvas = new Canvas(bitmap);
			canvas.save();
			canvas.scale(scale, scale);
			try {
				renderer.drawSlide(canvas, slide, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			canvas.restore();
		}
		
		return bitmap;
	}
	
	/**
	 * If installing or loading the secondary dex fails, the failure is logged and the default
	 * class loader stays in place. The statics set afterwards are global, so each new HslCore sets
	 * them again.
	 */
	public HslCore(Context context) {
		Log.e(TAG, TAG + "()");
		mContext = context;

		try {
			DexSupport.installSecondaryDex(mContext);
			ClassLoader oldLoader = DexSupport.getDexClassLoader(mContext);
			ClassLoaderHolder.set(new ClassLoaderHolder(oldLoader));
		} catch (Exception e) {
			TFLog.info(TFLog.Category.COMMON, "Failed to load second.jar. falling back to main class loader");
		}
		
		initScreenResolution(context);
        FontManager.setFontManager(new AndroidFontManager());
        FontInfoUtils.setFontInfoUtils(new AndroidFontInfoUtils());
	}

	private AndroidDocumentSession createSession(String streamId) {
		String docURL = getFileUri(streamId);

		AndroidDocumentSession.getTransientDirectory(false);
		AndroidDocumentSession session = new AndroidDocumentSession(mContext,
				docURL);
		return session;
	}
	
	/**
	 * Returns the ASCII form of the BackupFile URL as a URI, or null if the URL is malformed or
	 * not a valid URI; createSession then passes that null on as the document URL.
	 */
	private String getFileUri(String streamId) {
		String result = null;
		BackupFile backup = new BackupFile(streamId);
		try {
			URL backupFileURL = backup.getFile();
			result = backupFileURL.toURI().toASCIIString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public int cancel() {
		Log.e(TAG, "cancel()");
		return 0;
	}

	@Override
	public void closeDocument() {
		Log.e(TAG, "closeDocument()");
		
		// The session is detached before the document context is released, and mShowDoc is nulled
		// so saveDocument and getSlideNoteString see no document.
		if (mShowDoc != null) {
			DocumentContext context = DocumentContext.getContext(mShowDoc);
			context.setSession((DocumentSession) null);
			DocumentContext.release(mShowDoc);
			mShowDoc = null;
		}
		
		// Emptying the list makes getTotalPageNum return 0 after close.
		if (mSlideList != null && mSlideList.size() > 0) {
			mSlideList.clear();
		}
	}
	
	public SlideImageRenderer createSlideRenderer() {
		
		return new SlideImageRenderer(mContext);
	}
	
	@Override
	public int getDocumentType() {
		return 2;
	}
	
	/**
	 * Renders the whole slide at pageIndex to fit width by height; rectString, flags and
	 * isBestQuality don't affect the result. pageIndex must lie in 0 to getTotalPageNum() - 1. The
	 * method returns null when no slide list exists or no bitmap could be made.
	 */
	@Override
	public PageExtractResult getPageExtract(int pageIndex, int width, int height,
			String rectString, int flags, boolean isBestQuality) {
        Log.e(TAG, "getPageExtract() : width = " + width + " height = " + height);
		PageExtractResult result = null;
		Slide slide;
		Bitmap bmp = null;
		if (mSlideList != null) {
			slide = (Slide) mSlideList.get(pageIndex);
			// Slide content is loaded before drawing, as in getThumbnail and writePdf.
			slide.load();

			bmp = createSlidePageShotAsBitmap(mContext, createSlideRenderer(), slide, width, height, SlideBitmapStorage.bitmapConfig);
		}

		if (bmp != null) {
	        Log.e(TAG, "getPageExtract() : bitmap.getWidth() = " + bmp.getWidth() + " bitmap.getHeight() = " + bmp.getHeight());
			result = new PageExtractResult(bmp, null);
		}

		return result;
	}

	
	@Override
	public int getSheetCount() {
		Log.e(TAG, "getSheetCount()");
		return -1;
	}

	
	@Override
	public String getSheetName(int sheetIndex) {
		Log.e(TAG, "getSheetName()");
		return null;
	}

	
	@Override
	public String getSheetNameWithIndex(int num) {
		Log.e(TAG, "getSheetNameWithIndex()");
		return null;
	}

	
	@Override
	public int getSheetNumOfPage(int num) {
		Log.e(TAG, "getSheetNumOfPage()");
		return -1;
	}

	
	@Override
	public int getSheetPageOfPage(int num) {
		Log.e(TAG, "getSheetPageOfPage()");
		return -1;
	}

	
	@Override
	public String getSlideNoteString(int pageIndex) {
		// Null when no document is open or the list holds null at that index.
		if (mShowDoc != null && mSlideList != null) {
			Slide slide = (Slide) mSlideList.get(pageIndex);

			if (slide != null) {
				return slide.getNotesBody();
			}
		}		
		return null;
	}

	
	@Override
	public Bitmap getThumbnail(String fileName) {
		Log.e(TAG, "getThumbnail()");
		
		Bitmap bitmap = null;
		// Opens with the 10 MiB limit and no password, so a protected file gives -12 and this
		// method returns null.
		if (openDocument(fileName, 1, DEFAULT_THUMBNAIL_WIDTH, DEFAULT_THUMBNAIL_HEIGHT, null, LIMITS_LARGE_FILE_SIZE) == 0) {
			if (getTotalPageNum() > 0) {
				if (mSlideList != null) {
					Slide slide = (Slide) mSlideList.get(0);
					slide.load();

					bitmap = createSlidePageShotAsBitmap(mContext, createSlideRenderer(), slide, DEFAULT_THUMBNAIL_WIDTH,
							DEFAULT_THUMBNAIL_HEIGHT, SlideBitmapStorage.bitmapConfig);
				}
			}

			// Only reached after a successful open; closing also drops any document that was open
			// before this call.
			closeDocument();
		}
		
		return bitmap;
	}

	
	@Override
	public int getTotalPageNum() {
		return (mSlideList != null) ? mSlideList.size() : 0;
	}

	
	@Override
	public boolean initialize(boolean bReset) {
		Log.e(TAG, "initialize()");
		return true;
	}

	@Override
	public int insertImage(int iPageNo, String hovImagePath, Bitmap bmp) {
		Log.e(TAG, "insertImage()");
		return 0;
	}

	@Override
	public int insertPageAfter(int iPageNo) {
		Log.e(TAG, "insertPageAfter()");
		return 0;
	}

	@Override
	public boolean newDocument(int iDocType, int iOption) {
		Log.e(TAG, "newDocument()");
		return false;
	}

	/**
	 * Returns 0 on success, -12 on a password error (filter codes 1104, 1012) and -10 for an
	 * oversized or damaged file or any other failure. A maxFileSize of 0 turns off the size limit.
	 */
	@Override
	public int openDocument(String streamId, float dpi, int screenWidth, int screenHeight, String password, long maxFileSize) {
		Log.e(TAG, "openDocument()");
		
		// File.length returns 0 for a missing file, so the size check passes and the open attempt
		// decides the result.
		File file = new File(streamId);
		
		long fileSize = file.length();
		// For example, a 12 MiB file with a 10 MiB limit returns -10 before any session is
		// created.
		if (maxFileSize != 0 && fileSize > maxFileSize) {
			return -10;
		}		

		AndroidDocumentSession session = createSession(streamId);
		ShowDocController mController = new ShowDocController(session, streamId, false, false, null, null);
		Object result = null;
		
		try {
			// A thrown exception is stored as the result, so thrown and returned failures go
			// through the same classification below.
			result = mController.openDocument(password);
		} catch (Exception e) {
			result = e;
		}
		
		if (result != null) {
			if (result instanceof ShowDoc) {
				mShowDoc = (ShowDoc) result;
				if (mShowDoc != null) {
					mSlideList = mShowDoc.getSlides();
				}
				return 0;
			} else if (result instanceof ShowFilterException && (((ShowFilterException) result).errorCode == 1104
					|| ((ShowFilterException) result).errorCode == 1012)) {
				return -12;
			} else if (result instanceof Throwable) {
				return -10;
			}
		}
		
		// Reached when the result is null, or is an object that is neither a ShowDoc nor a
		// Throwable.
		mShowDoc = null;
		return -10;
	}

	
	@Override
	public int saveDocument(String fileName) {
		Log.e(TAG, "saveDocument()");
		if (mShowDoc == null) {
			return -1;
		}
		try {
			// Locale.US makes ".PDF" match on any device locale, including ones with different
			// case rules for the letter I.
			if (fileName.toLowerCase(Locale.US).endsWith(".pdf")) {
				writePdf(fileName);
				return 0;
			}
			// the editor's save path: the writer for the format the extension names
			int format = ShowFileFormat.getDocumentFilterType(fileName);
			IShowWriter writer = ShowWriterFactory.createWriter(fileName, mShowDoc, DocumentContext.getSession(mShowDoc), format);
			// The finally block closes the stream even when write throws; the exception then goes
			// to the outer catch and the call returns -1.
			NativeOutputStream stream = NativeOutputStream.create$(new JavaOutputStream(new FileOutputStream(fileName)));
			try {
				writer.write(stream, fileName, format);
			} finally {
				stream.close();
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Draws each slide on a PDF page of its own size, as the editor's PDF export does. */
	private void writePdf(String fileName) throws IOException {
		// The exporter gets the context before the PDF canvas is created.
		TfPdfExporter.setContext(mContext);
		PdfPrintCanvas page = new PdfPrintCanvas(new File(fileName).getName());
		SlideImageRenderer renderer = createSlideRenderer();
		for (Object item : mSlideList) {
			Slide slide = (Slide) item;
			slide.load();
			Dimension size = slide.getPaperSize();
			// UnitConverter converts the paper size, and multiplying by 72 gives points; a
			// 720-point width opens a page 720 / 72 * 1000 = 10000 thousandths wide.
			float width = (float) (UnitConverter.convertUnits(size.width, 2, 0) * 72.0);
			float height = (float) (UnitConverter.convertUnits(size.height, 2, 0) * 72.0);
			// pages are opened in thousandths of an inch and drawn in points
			Canvas canvas = page.startPage2((int) (width / 72F * 1000F), (int) (height / 72F * 1000F));
			canvas.save();
			// Maps the renderer's scaleDimension units onto the page's points, so the slide fills
			// its page the same way it fills a bitmap in createSlidePageShotAsBitmap.
			canvas.scale(width / ShowUtils.scaleDimension(size.width), height / ShowUtils.scaleDimension(size.height));
			renderer.drawSlide(canvas, slide, false);
			canvas.restore();
			page.finishPage(canvas);
		}
		// The document is finished before it is saved to fileName.
		page.finish();
		page.save(fileName);
	}

	@Override
	public void unInitialize() {
		Log.e(TAG, "unInitialize()");
	}
}
