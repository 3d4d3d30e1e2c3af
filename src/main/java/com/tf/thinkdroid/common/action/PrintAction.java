/*
 * Prints a document through the platform print framework. doIt gets the document name and session,
 * builds the initial print attributes and hands a PrintAdapter to PrintManager. The framework then
 * calls the adapter's onLayout, which asks the subclass for the page count and stores the chosen
 * attributes in currentPrintAttribute. After that it calls onWrite, which either copies a PDF
 * exported by the subclass or renders each requested page onto a PdfDocument page through draw.
 * Subclasses supply the page count, orientation, drawing, PDF export and preferred media size.
 */
package com.tf.thinkdroid.common.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeChecker;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.print.PrintCanvas;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.TreeSet;

public abstract class PrintAction extends ViewAction {
	/**
	 * Written by onLayout and read by onWrite, so onWrite depends on a layout pass having run
	 * first; it is null until then.
	 */
	protected PrintAttributes currentPrintAttribute;
	/**
	 * Parameter keys read by doIt only when the activity is not a DocumentHandle.
	 */
	public static String KEY_DOCUMENT_NAME = "document_name";
	public static String KEY_DOCUMENT_SESSION = "document_session";
	public PrintAction(ActionFrameWorkActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	public void doIt(ActionParams params) {
		getActivity();
		DocumentSession session;
		String documentName;
		if(getActivity() instanceof DocumentHandle){
			DocumentContext context = DocumentContext.of(((DocumentHandle)getActivity()).getCountable());
			documentName = context.getDocumentName();
			session = context.getSession();
		}else{
			documentName = (String) params.get(KEY_DOCUMENT_NAME);
			session = (DocumentSession) params.get(KEY_DOCUMENT_SESSION);
		}
		PrintAdapter adapter = new PrintAdapter(this, session, documentName);
		PrintManager printManager = (PrintManager) getActivity()
				.getSystemService(Context.PRINT_SERVICE);
		// For a document named "a.doc" the job is named "TFM - a.doc".
		String jobName = "TFM" + " - " + documentName;
		PrintAttributes.Builder builder = new PrintAttributes.Builder();
		// A size from the subclass wins. Otherwise the default locale must equal Locale.ENGLISH
		// (language "en" with no country) to get Letter, or Locale.KOREA to get A4. "en_US"
		// matches neither, and any other locale leaves the size for the print dialog to choose.
		MediaSize preparedMediaSize = getPreparedMediaSize();
		if (preparedMediaSize != null) {
			builder.setMediaSize(preparedMediaSize);
		} else {
			if (Locale.getDefault().equals(Locale.ENGLISH)) {
				builder.setMediaSize(MediaSize.NA_LETTER);
			} else if (Locale.getDefault().equals(Locale.KOREA)) {
				builder.setMediaSize(MediaSize.ISO_A4);
			}
		}
		// -1 is the "no preference" value that the default getPreparedColorModel returns.
		int preparedColorModel = getPreparedColorModel();
		if (preparedColorModel != -1) {
			builder.setColorMode(preparedColorModel);
		}
		if (getPreparedMinMargins() != null) {
			builder.setMinMargins(getPreparedMinMargins());
		}
		// Opens the system print UI, which then drives the adapter's onStart, onLayout, onWrite
		// and onFinish.
		printManager.print(jobName, adapter, builder.build());
	}
	// Page size in points; width and height are swapped when the page is not in the media's direction.
	final PageInfo createPageInfo(int pageNumber, MediaSize paperSize) {
		// Mils are thousandths of an inch and a PDF point is 1/72 inch. A width of 8500 mils gives
		// 72 * 8500 / 1000 = 612 points, and the int cast drops any fraction.
		int widthPoints = (int) (72 * paperSize.getWidthMils() / 1000f);
		int heightPoints = (int) (72 * paperSize.getHeightMils() / 1000f);
		PageInfo pageInfo = null;
		// A false answer from the subclass builds a landscape page on portrait media, or the
		// reverse.
		if(isSameDirectionWithMedia(pageNumber, paperSize.isPortrait())){
			pageInfo = new PdfDocument.PageInfo.Builder(widthPoints, heightPoints, pageNumber).create();
		}else{
			pageInfo = new PdfDocument.PageInfo.Builder(heightPoints, widthPoints, pageNumber).create();
		}
		return pageInfo;
	}
	/**
	 * Decides, per page, whether createPageInfo keeps or swaps the media's width and height.
	 */
	public abstract boolean isSameDirectionWithMedia(int pageNumber, boolean portrait);
	/**
	 * Called by onLayout to report the page count, and by onWrite to expand ALL_PAGES.
	 */
	public abstract int getTotalPage(MediaSize size);
	/**
	 * Receives a zero-based page number, a PrintCanvas wrapping the PDF page's canvas, and the
	 * attributes chosen in the last layout.
	 */
	public abstract void draw(int pageNumber, Canvas canvas,
			PrintAttributes printAttribute);
	/**
	 * A null result lets doIt fall back to the locale-based size.
	 */
	public abstract PrintAttributes.MediaSize getPreparedMediaSize();

	protected int getPreparedColorModel() {
		return -1;
	}
	protected PrintAttributes.Margins getPreparedMinMargins() {
		return null;
	}
	/**
	 * True makes onWrite use exportPdfFile instead of drawing each page with draw.
	 */
	public abstract boolean canExportPdf();
	/**
	 * Gets the requested zero-based page numbers in ascending order and a temp file path to write
	 * a whole PDF to. onWrite checks the signal only after this returns.
	 */
	public abstract void exportPdfFile(TreeSet sortedPageSet, String outputPath, CancellationSignal cancellationSignal);

	/**
	 * Bridges the print framework's callbacks to the owning action, keeping the session for temp
	 * files and the name for the document info.
	 */
	static final class PrintAdapter extends PrintDocumentAdapter
	{
		final PrintAction action;
		final DocumentSession session;
		final String documentName;

		PrintAdapter(PrintAction action, DocumentSession session, String documentName)
		{
			this.action = action;
			this.session = session;
			this.documentName = documentName;
		}

		@Override
		public final void onFinish()
		{
			if (DebugFlags.isDebugEnabled()) {
				Log.d(PrintAction.class.getName(), "finish print adapter");
			}
			super.onFinish();
		}

		@Override
		public final void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback callback, Bundle metadata)
		{
			if (DebugFlags.isDebugEnabled()) {
				Log.d(PrintAction.class.getName(), "start print layout");
			}
			try
			{
				// The page count is computed before the cancellation check, so a cancel during a
				// long count is noticed only afterwards and the count is discarded.
				int totalPages = this.action.getTotalPage(newAttributes.getMediaSize());
				if (cancellationSignal.isCanceled())
				{
					if (DebugFlags.isDebugEnabled()) {
						Log.d(PrintAction.class.getName(), "cancel print layout");
					}
					callback.onLayoutCancelled();
					return;
				}
				PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(this.documentName);
				builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
				builder.setPageCount(totalPages);
				PrintDocumentInfo info = builder.build();
				// Saved only on success, so a failed or cancelled layout keeps the previous
				// attributes for onWrite.
				this.action.currentPrintAttribute = newAttributes;
				// Passing true reports the content as changed, so the framework asks for a fresh
				// write after every layout.
				callback.onLayoutFinished(info, true);
				if (DebugFlags.isDebugEnabled()) {
					Log.d(PrintAction.class.getName(), "end print layout");
				}
			}catch (Throwable e){
				if (DebugFlags.isDebugEnabled()) {
					Log.d(PrintAction.class.getName(), e.getMessage(), e);
				}
				callback.onLayoutFailed(e.getMessage());
			}
		}

		@Override
		public final void onStart()
		{
			if (DebugFlags.isDebugEnabled()) {
				Log.d(PrintAction.class.getName(), "start print adapter");
			}
			super.onStart();
		}

		@Override
		public final void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback callback)
		{
			if (DebugFlags.isDebugEnabled())
			{
				Log.d(PrintAction.class.getName(), "start print write");
				TimeChecker.log("PDF Write Time", "PDF Write Time start");
			}
			// Created on both paths so the closing code below can always close it; the export path
			// never adds pages to it.
			PdfDocument pdf = new PdfDocument();
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			// pageOpen marks a started but unfinished page so that the error handlers skip
			// pdf.close() then. finished marks destination data as fully written, and cancelled
			// and failed pick which callback the code after the try sends.
			boolean pageOpen = false;
			boolean finished = false;
			boolean cancelled = false;
			boolean failed = false;
			try
			{
				// The TreeSet sorts and removes duplicates, so the overlapping ranges 0-2 and 1-3
				// yield pages 0, 1, 2, 3.
				TreeSet<Integer> pageNums = new TreeSet<Integer>();
				for (int i = 0; i < pageRanges.length; i++)
				{
					PageRange range = pageRanges[i];
					// ALL_PAGES expands to 0 .. total-1 and stops the loop, so any ranges after it
					// are ignored.
					if (PageRange.ALL_PAGES.equals(range))
					{
						int total = this.action.getTotalPage(this.action.currentPrintAttribute.getMediaSize());
						for (int p = 0; p < total; p++) {
							pageNums.add(p);
						}
						break;
					}
					// Range ends are inclusive: a range of 4 to 4 adds only page 4.
					for (int p = range.getStart(); p <= range.getEnd(); p++) {
						pageNums.add(p);
					}
				}
				PrintAttributes.MediaSize size = this.action.currentPrintAttribute.getMediaSize();
				if (this.action.canExportPdf())
				{
					// The temp file comes from the document session, and the subclass fills it
					// before it is copied to the destination.
					File file = this.session.createTempFile("TFM_PDF_", ".pdf");
					this.action.exportPdfFile(pageNums, file.getAbsolutePath(), cancellationSignal);
					// The signal is checked only once here, after the export has run to
					// completion.
					if (cancellationSignal.isCanceled())
					{
						callback.onWriteCancelled();
						cancelled = true;
					}
					else
					{
						// Copies the exported file byte for byte into the destination descriptor
						// in 102400-byte chunks.
						fos = new FileOutputStream(destination.getFileDescriptor());
						bos = new BufferedOutputStream(fos);
						FileInputStream fis = new FileInputStream(file.getAbsolutePath());
						BufferedInputStream bis = new BufferedInputStream(fis);
						byte[] tmpBuffer = new byte[1024 * 100];
						int read;
						while ((read = bis.read(tmpBuffer)) != -1) {
							bos.write(tmpBuffer, 0, read);
						}
						IoUtil.closeQuietly((Closeable) bis);
						IoUtil.closeQuietly((Closeable) fis);
						IoUtil.closeQuietly(bos);
						IoUtil.closeQuietly(fos);
						// Setting finished here makes the block below skip writing the empty
						// PdfDocument.
						finished = true;
					}
				}
				else
				{
					// Pages are drawn in ascending order, and a cancel is noticed before each page
					// starts, never in the middle of one.
					for (int pageNum : pageNums)
					{
						if (cancellationSignal.isCanceled())
						{
							if (DebugFlags.isDebugEnabled()) {
								Log.d(PrintAction.class.getName(), "cancel at page : " + pageNum);
							}
							callback.onWriteCancelled();
							cancelled = true;
							break;
						}
						// Each page gets its own size and orientation from createPageInfo, so
						// pages of one job can differ.
						PdfDocument.Page page = pdf.startPage(this.action.createPageInfo(pageNum, size));
						pageOpen = true;
						Canvas canvas = page.getCanvas();
						PrintCanvas printCanvas = new PrintCanvas(canvas);
						if (DebugFlags.isDebugEnabled()) {
							Log.d(PrintAction.class.getName(), "start draw at : " + pageNum);
						}
						this.action.draw(pageNum, printCanvas, this.action.currentPrintAttribute);
						if (DebugFlags.isDebugEnabled()) {
							Log.d(PrintAction.class.getName(), "end draw at : " + pageNum);
						}
						// The page must be finished before the next startPage or writeTo, which is
						// why pageOpen is cleared only after this call.
						pdf.finishPage(page);
						pageOpen = false;
					}
				}
				// This write runs only for the rendered pages; the export path has already filled the
				// destination.
				if (!cancelled && !finished)
				{
					fos = new FileOutputStream(destination.getFileDescriptor());
					bos = new BufferedOutputStream(fos);
					pdf.writeTo(bos);
					finished = true;
					// writes a copy of the generated PDF for testing
					if (DebugFlags.isDebugEnabled())
					{
						try
						{
							String fileName = "/mnt/sdcard/out.pdf";
							Log.d(PrintAction.class.getName(), "create pdf file for debug at " + fileName);
							FileOutputStream debugFileStream = new FileOutputStream(fileName);
							BufferedOutputStream debugStream = new BufferedOutputStream(debugFileStream);
							pdf.writeTo(debugStream);
							debugStream.close();
							debugFileStream.close();
							Log.d(PrintAction.class.getName(), "pdf file : OK");
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
					}
				}
			}catch (FileNotFoundException e){
				failed = true;
				if (!pageOpen) {
					pdf.close();
				}
				IoUtil.closeQuietly(bos);
				IoUtil.closeQuietly(fos);
				if (finished) {
					callback.onWriteFinished(pageRanges);
				} else {
					if (DebugFlags.isDebugEnabled()) {
						Log.d(PrintAction.class.getName(), e.getMessage(), e);
					}
					callback.onWriteFailed(e.getMessage());
				}
			}catch (IOException e){
				failed = true;
				if (!pageOpen) {
					pdf.close();
				}
				IoUtil.closeQuietly(bos);
				IoUtil.closeQuietly(fos);
				if (finished) {
					callback.onWriteFinished(pageRanges);
				} else {
					if (DebugFlags.isDebugEnabled()) {
						Log.d(PrintAction.class.getName(), e.getMessage(), e);
					}
					callback.onWriteFailed(e.getMessage());
				}
			}catch (Throwable e){
				failed = true;
				if (!pageOpen) {
					pdf.close();
				}
				IoUtil.closeQuietly(bos);
				IoUtil.closeQuietly(fos);
				if (finished) {
					callback.onWriteFinished(pageRanges);
				} else {
					if (DebugFlags.isDebugEnabled()) {
						Log.d(PrintAction.class.getName(), e.getMessage(), e);
					}
					callback.onWriteFailed(e.getMessage());
				}
			}
			// failed is true only when a handler above has already sent a callback, so this block
			// sends exactly one for the paths that did not fail.
			if (!failed)
			{
				// a cancelled write is also reported as failed, without the end log
				if (cancelled)
				{
					pdf.close();
					IoUtil.closeQuietly((Closeable) null);
					IoUtil.closeQuietly((Closeable) null);
					callback.onWriteFailed("print failed");
					return;
				}
				// A successful write reports the full requested ranges back, not just the pages
				// actually produced.
				pdf.close();
				IoUtil.closeQuietly(bos);
				IoUtil.closeQuietly(fos);
				callback.onWriteFinished(pageRanges);
			}
			// Timing is reported on the success and error paths; the cancelled path returns before
			// reaching it.
			if (DebugFlags.isDebugEnabled())
			{
				Log.d(PrintAction.class.getName(), "end print write");
				TimeChecker.log("PDF Write Time", "PDF Write Time end");
				TimeChecker.report("PDF Write Time");
			}
		}
	}
}
