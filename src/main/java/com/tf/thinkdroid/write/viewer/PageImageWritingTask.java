package com.tf.thinkdroid.write.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.concurrent.CallbackAsyncTask;
import com.tf.thinkdroid.renderer.AndroidRenderer;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.write.util.Converter;
import com.tf.write.view.AbstractView;
import com.tf.write.view.DocumentView;
import com.tf.write.view.ViewContext;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CancellationException;

/**
 * {@link CallbackAsyncTask} for writing page images to files.
 */
public class PageImageWritingTask extends CallbackAsyncTask<Object, Integer, Object> {
	
	/**
	 * Prefix for file name.
	 */
	private final static String PREFIX_PAGE_IMAGE_FILES = "page_";

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 * @param params - {@link WriteActivity} instance, destination directory ({@link String}),
	 * 				   zoom factor ({@link Float}), first page index ({@link Integer})
	 * 				   and last page index ({@link Integer}).
	 * @return the number of succeeded page images, or the exception that occurred.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		TFLog.debug(TFLog.Category.WRITE, "[PAGE_IMAGE_WRITING] Task started with parameters: " + Arrays.toString(params));
		Object result = null;
		
		WriteActivity activity = null;
		String destination = null;
		Float zoomFactor = null;
		Integer firstPage = null;
		Integer lastPage = null;
		
		// Parameters are read by position and each is kept only if it has the expected type; a
		// missing or mistyped one stays null, so later ones are still read.
		int paramCount = params.length;
		if (paramCount > 0) {
			Object p = params[0];
			if (p instanceof WriteActivity) {
				activity = (WriteActivity) p;
			}
			
			if (paramCount > 1) {
				p = params[1];
				if (p instanceof String) {
					destination = (String) p;
				}
				
				if (paramCount > 2) {
					p = params[2];
					if (p instanceof Float) {
						zoomFactor = (Float) p;
					}
					
					if (paramCount > 3) {
						p = params[3];
						if (p instanceof Integer) {
							firstPage = (Integer) p;
						}
						
						if (paramCount > 4) {
							p = params[4];
							if (p instanceof Integer) {
								lastPage = (Integer) p;
							}
						}						
					}
				}
			}
		}
		
		// Errors are returned as the result, not thrown, so the callback can tell a page count
		// (Integer) from a failure (Exception).
		if (activity == null || destination == null) {
			result = new IllegalArgumentException("Activity and destination directory should be provided.");
		}
		else {
			try {
				result = writePageImages(activity, destination, zoomFactor, firstPage, lastPage);
			} catch (Exception e) {
				result = e;
			}
		}
		
		TFLog.debug(TFLog.Category.WRITE, "[PAGE_IMAGE_WRITING] Task finished with result: " + result);
		return result;
	}
	
	private int writePageImages(WriteActivity activity, String destination, Float zoomFactor, Integer firstPage, Integer lastPage) {
		int count = 0;
		DocumentView documentView = activity.getRootView().getDocumentView();
		if (documentView != null) {
			int pageCount = documentView.getViewCount();
			if (pageCount > 0) {
				// set default values for arguments if they are out of the valid ranges.
				if (zoomFactor == null || zoomFactor <= 0) {
					zoomFactor = Float.valueOf(1);
				}
				// An out-of-range index is reset on its own, so firstPage 5 with lastPage 2 stays
				// as given and the loop writes no pages.
				if (firstPage == null || firstPage < 0 || firstPage >= pageCount) {
					firstPage = Integer.valueOf(0);
				}
				if (lastPage == null || lastPage < 0 || lastPage >= pageCount) {
					lastPage = Integer.valueOf(pageCount - 1);
				}
				
				// keep the previous zoom factor.
				float oldZoomFactor = activity.getRootView().getZoomFactor();
				// set zoom factor to the given one.
				activity.getRootView().setZoomFactor(zoomFactor, true, null);

				// this is the whole write area.
				Rectangle clipArea = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
				
				// write page images.
				for (int i = firstPage; i <= lastPage; i++) {
					// Checked before each page, so cancelling stops between pages; the zoom factor
					// is reverted before the exception is thrown.
					if (isCancelled()) {
						activity.getRootView().setZoomFactor(oldZoomFactor, true, null);
						throw new CancellationException();
					}
					
					AbstractView page = documentView.getView(i);
					if (page != null) {
						FileOutputStream stream = null;
						File output = null;
						
						// The bitmap is sized from the zoomed page, and the canvas is also scaled
						// by zoomFactor below.
						int bitmapWidth = (int) Converter.twip2pixel(page.getZoomedWidth());
						int bitmapHeight = (int) Converter.twip2pixel(page.getZoomedHeight());
						
						TFLog.debug(TFLog.Category.WRITE, 
								new StringBuilder("[PAGE_IMAGE_WRITING] Creating a bitmap size of: ")
										.append(bitmapWidth).append("x").append(bitmapHeight).toString());
						// RGB_565 has no alpha channel and uses two bytes per pixel, so
						// transparent areas come out opaque.
						Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(bitmap);
						canvas.scale(zoomFactor, zoomFactor);
						AndroidRenderer renderer = AndroidRenderer.create$(canvas);
						
						// tell the views that this is print mode.
						ViewContext vc = documentView.getViewContext();
						// Print mode is switched on for every page and switched off once the page is done.
						vc.setPrintMode(true);
						
						try {
							// Files are named by zero-based page index, e.g. page 0 becomes
							// "page_0.png"; an existing file is overwritten.
							output = new File(destination, PREFIX_PAGE_IMAGE_FILES + i + ".png");
							stream = new FileOutputStream(output);
							
							// draw the page.
							page.paint(renderer, clipArea, -page.getZoomedX(), -page.getZoomedY());
							
							// write the page image.
							if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
								// Only pages that compress successfully are counted; a failing
								// page is logged and the loop moves on to the next one.
								count ++;
							}
							else {
								TFLog.debug(TFLog.Category.WRITE, new StringBuilder("[PAGE_IMAGE_WRITING] Failed on page[")
										.append(i).append("]: Failed to compress the bitmap.").toString());
							}
						} catch (Exception e) {
							TFLog.error(TFLog.Category.WRITE, new StringBuilder("[PAGE_IMAGE_WRITING] Failed on page[")
									.append(i).append("]: Caused by...").toString(), e);
						} finally {
							vc.setPrintMode(false);
							if (stream != null) {
								try {
									stream.close();
								} catch (IOException e) {
									TFLog.debug(TFLog.Category.WRITE, 
											new StringBuilder("[PAGE_IMAGE_WRITING] Failed to close a stream: ").append(output).toString(), e);
								}
							}
						}
						
						// Runs after the try block, so the renderer and bitmap are released even
						// when drawing or writing fails.
						renderer.dispose();
						bitmap.recycle();
					}
					else {
						TFLog.debug(TFLog.Category.WRITE, new StringBuilder("[PAGE_IMAGE_WRITING] Failed on page[")
								.append(i).append("]: Null page.").toString());
					}
					
					// Reports the current index along with the range, so a listener can work out
					// the fraction done.
					publishProgress(i, firstPage, lastPage);
				}
				
				// revert zoom factor.
				activity.getRootView().setZoomFactor(oldZoomFactor, true, null);
				
				TFLog.info(TFLog.Category.WRITE, "[PAGE_IMAGE_WRITING] Finished successfully.");
			}
			else {
				TFLog.info(TFLog.Category.WRITE, "[PAGE_IMAGE_WRITING] Failed: No page.");
			}
		}
		else {
			TFLog.info(TFLog.Category.WRITE, "[PAGE_IMAGE_WRITING] Failed: No document.");
		}
		
		return count;
	}
}
