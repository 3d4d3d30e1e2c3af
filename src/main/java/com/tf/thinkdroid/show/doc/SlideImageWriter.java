/*
 * Renders slides of the open show document into pages and returns the output: a PDF, a ZIP of
 * PNGs, a folder of PNGs, or a print job, depending on the inherited outputFlags value.
 * doInBackground unpacks its positional parameters and calls writeSlideImages. That method picks
 * the slide indexes, optionally narrows them and picks a paper size from print-settings XML read
 * by parsePrintSettings, computes page and slide sizes, then calls writeSlide once per slide on a
 * single PrintPage before packaging the pages. writeSlide checks for cancellation before each
 * slide and draws it centred and clipped on a fresh canvas page. Failures are returned as the
 * result object rather than thrown.
 */
package com.tf.thinkdroid.show.doc;

import android.graphics.Canvas;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;
import com.tf.thinkdroid.common.export.Exporter;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MediaUtils;
import com.tf.thinkdroid.ni.AndroidFontExtracter;
import com.tf.thinkdroid.pdf.export.TfPdfExporter;
import com.tf.thinkdroid.print.PrintPage;
import com.tf.thinkdroid.print.pdf.PdfPrintCanvas;
import com.tf.thinkdroid.print.png.PngPrintEngine;
import com.tf.thinkdroid.print.tfmp.MobilePrintJob;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;
import com.tf.common.xml.XmlParserFactory;
import com.seltatec.io.IoUtil;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import org.xmlpull.v1.XmlPullParser;

/**
 * Writes slides into several image files in a directory.
 */
public final class SlideImageWriter extends Exporter {

	public SlideImageWriter() {
	}

	/**
	 * Writes slide images.
	 * 
	 * @param activity The activity.
	 * @param destDir Destination path.
	 * @param scale Scale of the image size factor. Its default value is 1.
	 * @param slideIndexes Target slide indexes. If <code>null</code> is provided, produces them
	 *        from all slides.
	 * @param bundle configuration
	 * @return The writing result; its type depends on {@link #outputFlags} value, or the
	 *         {@link Throwable} on failure.
	 */
	private Object writeSlideImages(ShowActivity activity, String destDir, Float scale,
			Integer[] slideIndexes, Bundle bundle) {

		title = destDir;
		
		// The result starts as the destination path; the PDF branch never reassigns it, so a
		// successful PDF export returns this path.
		Object result = destDir;
		ShowLog.logInfo("[SLIDE_IMAGE_WRITING] Started: " + activity.getCore().getFilePath());

		// The font extractor singleton is installed only when absent, using the application
		// context.
		if (AndroidFontExtracter.getInstance() == null)
			AndroidFontExtracter.setInstance(new AndroidFontExtracter(activity.getApplicationContext()));

		TfPdfExporter.setContext(activity.getApplicationContext());

		// the editor's open document
		ShowDoc adc = activity.getCore().getDocument() != null ? activity.getCore().getDocument().getDocument() : null;
		if (adc != null) {
			int slideCount = adc.getSlideCount();
			if (slideCount > 0) {
				// A missing, zero or negative scale falls back to 1, so the slides are drawn at
				// full size.
				if (scale == null || scale <= 0)
					scale = 1F;

				// Preparing slide indexes.
				ArrayList<Integer> slideIndexesList = new ArrayList<Integer>();
				// With no indexes given, every slide is a target; for 3 slides the list is [0, 1,
				// 2]. Given indexes are kept in their given order, duplicates included.
				if (slideIndexes == null) {
					// slideIndexes is null, all slides will be produced.
					for (int i = 0, end = slideCount - 1; i <= end; i++) {
						slideIndexesList.add(i);
					}
				} else {
					// slideIndexes is not null. Just adding them into the list.
					for (int i = 0; i < slideIndexes.length; i++) {
						slideIndexesList.add(slideIndexes[i]);
					}
				}

				Dimension srcPaperSize = null;
				Integer tmpPaperSizeWidth = null;
				Integer tmpPaperSizeHeight = null;
				// This starts as the same list object, so without a page range every target slide
				// is drawn.
				ArrayList<Integer> printAllDocs = slideIndexesList;

				if (bundle != null) {
					// Element 0 is the paper-size option name and element 1 is the page-range
					// text; either may be null.
					String[] printSettings = parsePrintSettings(bundle);
					
					// Paper size from the print settings.
					if (printSettings[0] != null) {
						MediaSizeName mediaSizeName = MediaUtils
								.findPaperSize(printSettings[0]);

						if (mediaSizeName != null) {
							Size2DSyntax jPaperSize = 
									MediaSize.getMediaSizeForName(mediaSizeName);
							float[] size = { jPaperSize.getX(Size2DSyntax.INCH),
									jPaperSize.getY(Size2DSyntax.INCH) };
							// MediaSize keeps X as the shorter side, so this gives a landscape
							// size; the orientation check below swaps it back when the slide is
							// taller than wide.
							tmpPaperSizeHeight = UnitConverter.convertUnitsRounded(size[0]);
							tmpPaperSizeWidth = UnitConverter.convertUnitsRounded(size[1]);
						}
					}

					// Changing slide indexes to print.
					if (printSettings[1] != null) {
						try {
							// Generating slideIndexes.
							ArrayList<Integer> tmpIdxArr = new ArrayList<Integer>();
							// Pages outside the target slides are never printed.
							int firstPage = slideIndexesList.isEmpty() ? 0
									: Collections.min(slideIndexesList) + 1;
							int lastPage = slideIndexesList.isEmpty() ? -1
									: Collections.max(slideIndexesList) + 1;
							// Trace with 10 target slides [0..9] and "1-3,7": the range clamps to
							// 1..3, 7 is added as is, giving [1, 2, 3, 7] and finally slides [0,
							// 1, 2, 6].
							String[] strIdxArr = printSettings[1].split(",");
							for (int i = 0; i < strIdxArr.length; i++) {
								int idxRange = strIdxArr[i].indexOf("-");
								if (idxRange != -1) {
									// A reversed range such as "5-2" adds nothing; text that is
									// not a number throws NumberFormatException, and the catch
									// below then falls back to all target slides.
									int rangeStart = Integer.parseInt(strIdxArr[i].substring(0, idxRange));
									int rangeEnd = Integer.parseInt(strIdxArr[i].substring(idxRange + 1));
									int start = Math.max(rangeStart, firstPage);
									int end = Math.min(rangeEnd, lastPage);
									for (int j = start; j <= end; j++) {
										tmpIdxArr.add(j);
									}
								} else {
									tmpIdxArr.add(Integer.parseInt(strIdxArr[i]));
								}
							}

							// Sorting puts the output in page order whatever the setting order.
							// Overlapping entries are not merged, so "1-2,2" draws slide index 1
							// twice. Single pages outside the targets are dropped by the contains
							// check.
							if (tmpIdxArr.size() > 0) {
								printAllDocs = new ArrayList<Integer>();
								Collections.sort(tmpIdxArr);
								for (int i = 0; i < tmpIdxArr.size(); i++) {
									int tmpSlideIdx = tmpIdxArr.get(i) - 1;
									if (slideIndexesList.contains(tmpSlideIdx)) {
										printAllDocs.add(tmpSlideIdx);
									}
								}
								// If no requested page matches a target slide, all targets are
								// used instead.
								if (printAllDocs.size() <= 0) {
									printAllDocs = slideIndexesList;
								}
							} else {
								printAllDocs = slideIndexesList;
							}

						} catch (Throwable e) {
							e.printStackTrace();
							/*
							 * parsing failed. print all documents.
							 */
							printAllDocs = slideIndexesList;
						}
					}
				}

				Dimension paperSize = adc.getPageSetup()._paperSize;
				srcPaperSize = paperSize;
				float paperSizeWidth = (float) srcPaperSize.getWidth();
				float paperSizeHeight = (float) srcPaperSize.getHeight();
				// A margin of 600 units is added to each side of the slide size to form the output
				// page when no paper size is set, and it bounds the minimum page size otherwise.
				float sizeFactor = 600;
				
				if (tmpPaperSizeWidth != null && tmpPaperSizeHeight != null) {
					// When the slide and the paper differ in orientation, width and height are
					// swapped; a wide slide with a 100 x 200 paper gets a 200 x 100 page.
					if ((paperSizeWidth < paperSizeHeight
									&& tmpPaperSizeWidth > tmpPaperSizeHeight)
							|| (paperSizeWidth > paperSizeHeight
									&& tmpPaperSizeWidth < tmpPaperSizeHeight)) {
						// Matching the orientation of the paper size to the slide.
						Integer tmp = tmpPaperSizeWidth;
						tmpPaperSizeWidth = tmpPaperSizeHeight;
						tmpPaperSizeHeight = tmp;
					}
				} else {
					// Without a paper setting, the page is the slide size plus the margin in each
					// direction.
					tmpPaperSizeWidth = (int) (paperSizeWidth + sizeFactor);
					tmpPaperSizeHeight = (int) (paperSizeHeight + sizeFactor);
				}

				// If paperSize is larger than tmpPaperSize, we must increase tmpPaperSize with considering Aspect Ratio.
				if (paperSizeWidth + sizeFactor > tmpPaperSizeWidth) {
					float f = (paperSizeWidth + sizeFactor) / tmpPaperSizeWidth;
					tmpPaperSizeWidth = (int)(tmpPaperSizeWidth * f);
					tmpPaperSizeHeight = (int)(tmpPaperSizeHeight * f);
				}
				if (paperSizeHeight + sizeFactor > tmpPaperSizeHeight) {
					float f = (paperSizeHeight + sizeFactor) / tmpPaperSizeHeight;
					tmpPaperSizeWidth = (int)(tmpPaperSizeWidth * f);
					tmpPaperSizeHeight = (int)(tmpPaperSizeHeight * f);
				}

				float height = 0;   float width = 0;
				int imageWidth = 0; int imageHeight = 0;

				// Output types: 32 PDF, 8 ZIP, 16 folder, 3 print.
				if (outputFlags == 32) {
					// For PDF, the scale is converted from the average display dpi to 72 per inch,
					// and the page size is converted by UnitConverter and multiplied by 72,
					// rounded by adding .5.
					scale = (72F/DisplayMetricsConfig.averageDpi) * scale;

					imageWidth = (int)(UnitConverter.convertUnits(tmpPaperSizeWidth, 2, 0) * 72.0 + .5);
					imageHeight = (int)(UnitConverter.convertUnits(tmpPaperSizeHeight, 2, 0) * 72.0 + .5);

					width = ShowUtils.scaleDimension(scale * paperSizeWidth);
					height = ShowUtils.scaleDimension(scale * paperSizeHeight);
				}
				else {
					// Applying the scale to the final image.
					imageWidth = (int) (ShowUtils.scaleDimension(tmpPaperSizeWidth) * scale + .5F);
					imageHeight = (int) (ShowUtils.scaleDimension(tmpPaperSizeHeight) * scale + .5F);
					width = ShowUtils.scaleDimension(paperSizeWidth) * scale;
					height = ShowUtils.scaleDimension(paperSizeHeight) * scale;
				}


				// The last path segment names the page. A destDir with no slash makes the
				// parentDir substring throw, and doInBackground returns that exception.
				String fileName = destDir.substring(destDir.lastIndexOf("/") + 1, destDir.length());
				PrintPage page = null;
				if (outputFlags == 32) {
					page = new PdfPrintCanvas(fileName);
				} else if (outputFlags == 3) {
					page = new MobilePrintJob(fileName, activity, activity.getDocumentSession(), bundle);
				} else {
					String parentDir = destDir.substring(0, destDir.lastIndexOf("/"));
					page = new PngPrintEngine(fileName, parentDir);
				}
				try {
					if (outputFlags == 32) {
						for (int i = 0; i < printAllDocs.size(); i++) {
							int idx = printAllDocs.get(i);
							// Before each PDF page on Samsung devices whose model matches these
							// prefixes, a first PSS value above 460800 KB aborts the export.
							// release() runs, and the thrown error is caught below and returned as
							// the result.
							if (DeviceVendor.isSamsung() && Build.MODEL != null
									&& (Build.MODEL.contains("SM-N91")
											|| Build.MODEL.contains("SM-G9"))
									&& activity.memoryMonitor.getPssKB(null)[0] > 460800) {
								ShowLog.logInfo("[SLIDE_IMAGE_WRITING] Out of memory Error. total pss more than 500MB.");
								activity.memoryMonitor.printCurrentProcessMemoryInfo();
								release();
								throw new OutOfMemoryError("OutofMemory Error on Pdf Export");
							}

							writeSlide(activity, page, scale, imageWidth, imageHeight, (int)(width+.5F), (int)(height+.5F), idx);
							// Progress is reported as the loop position, the first slide index and
							// the last slide index.
							publishProgress(new Integer[] { i, printAllDocs.get(0),
									printAllDocs.get(printAllDocs.size() - 1) });
						}
					} else if (outputFlags == 8) {
						String zipFilePath = destDir;
						File zipFile = new File(zipFilePath);
						FileOutputStream fos = new FileOutputStream(zipFile);
						ZipOutputStream zos = new ZipOutputStream(fos);
						int written = 0;

						for (int i = 0; i < printAllDocs.size(); i++) {
							int idx = printAllDocs.get(i);
							
							writeSlide(activity, page, scale, imageWidth, imageHeight,
									(int) (width + .5F), (int) (height + .5F), idx);
						
							// The PNG engine adds one file per finished page, and written counts
							// how many of them have already been used.
							List<File> files = ((PngPrintEngine) page).files;
	
							// Names use the one-based slide number padded to five digits; index 6
							// gives presentation00007.png.
							String fileNumber = String.format("%05d", idx + 1);
	
							// A slide that is null or fails to draw adds no file, so it is
							// skipped and the files are taken in the order they were added.
							if (files.size() <= written) {
								publishProgress(new Integer[] { i, printAllDocs.get(0),
										printAllDocs.get(printAllDocs.size() - 1) });
								continue;
							}
							// Each new PNG is copied into its own ZIP entry.
							InputStream in = new FileInputStream(files.get(written++));
							ZipEntry entry = new ZipEntry(
									"presentation" + fileNumber + ".png");
	                        zos.putNextEntry(entry);
	                        IoUtil.copy(in, zos);
	                        in.close();
	
	                        publishProgress(new Integer[] { i, printAllDocs.get(0),
	                        		printAllDocs.get(printAllDocs.size() - 1) });
						}
						// Closing the ZIP stream writes the archive's central directory; the ZIP
						// file itself becomes the result.
						zos.close();
						result = zipFile;
					} else if (outputFlags == 16) {
						List<Uri> fileList = new ArrayList<Uri>();
						int written = 0;
						for (int i = 0; i < printAllDocs.size(); i++) {
							int idx = printAllDocs.get(i);
							
							writeSlide(activity, page, scale, imageWidth, imageHeight,
									(int) (width + .5F), (int) (height + .5F), idx);
						
							List<File> files = ((PngPrintEngine) page).files;
	
							String fileNumber = String.format("%05d", idx + 1);
	
							if (files.size() <= written) {
								publishProgress(new Integer[] { i, printAllDocs.get(0),
										printAllDocs.get(printAllDocs.size() - 1) });
								continue;
							}
							// Folder output copies each PNG to destDir/presentationNNNNN.png and
							// returns the list of file Uris in drawing order.
							File file = new File(destDir + "/presentation"
									+ fileNumber + ".png");
							FileUtils.copyRecursively(files.get(written++), file);
	
							fileList.add(Uri.fromFile(file));
							publishProgress(new Integer[] { i, printAllDocs.get(0),
									printAllDocs.get(printAllDocs.size() - 1) });
						}
						result = fileList;
					} else if (outputFlags == 3) {
						for (int i = 0; i < printAllDocs.size(); i++) {
							int idx = printAllDocs.get(i);
							
							writeSlide(activity, page, scale, imageWidth, imageHeight,
									(int) (width + .5F), (int) (height + .5F), idx);
						
							publishProgress(new Integer[] { i, printAllDocs.get(0),
									printAllDocs.get(printAllDocs.size() - 1) });
						}
						// The print branch returns a plain Object that carries no data.
						result = new Object();
					} else {
						// An unknown output flag draws nothing and returns null, but page.finish
						// still runs.
						result = null;
					}
					
					// The page is finished before the PDF is saved to the destination path.
					page.finish();
					
					// The PDF result is its destination path.
					if (outputFlags == 32) {
						((PdfPrintCanvas) page).save(destDir);
					}

					ShowLog.logInfo("[SLIDE_IMAGE_WRITING] Finished successfully.");

				} catch (Throwable e) {
					result = e;
					ShowLog.logError("[SLIDE_IMAGE_WRITING] Failed : create File", e);
				}
			} else {
				ShowLog.logInfo("[SLIDE_IMAGE_WRITING] Failed: No slide.");
				result = null;
			}
		} else {
			ShowLog.logInfo("[SLIDE_IMAGE_WRITING] Failed: No document.");
			result = null;
		}
		return result;
	}

	private void writeSlide(ShowActivity activity, PrintPage page, Float scale, int imageWidth,
			int imageHeight, int slideWidth, int slideHeight, int idx) {
		ShowLog.logDebug("[SLIDE_IMAGE_WRITING] Processing slide[" + idx + "]...");

		// Cancellation is checked before each slide; the CancellationException ends the loop in
		// writeSlideImages and is returned there.
		if (isCancelled()) {
			// The task is cancelled.
			ShowLog.logInfo("[SLIDE_IMAGE_WRITING] Failed: Cancelled.");
			release();
			throw new CancellationException();
		}

		// getSlide may return null; such a slide is logged below and adds no page.
		Slide slide = activity.getCore().getDocument().getDocument().getSlide(idx);

		if (slide != null) {
			// Processing slide to image.
			Boolean savedRenderFlag = null;
			// The slide's own RENDER_FLAG value is saved so the finally block can restore it, or
			// remove it if it was unset.
			if(slide.getProperties().isDefined(IShape.RENDER_FLAG)) {
				savedRenderFlag = slide.getProperties().getOwnBooleanProperty(IShape.RENDER_FLAG);
			}
			// alreadyLoaded holds slide.empty. When it is true, the slide is loaded here and
			// unloaded in finally, so slides already in memory stay as they were.
			boolean alreadyLoaded = slide.empty;
			if (alreadyLoaded) {
				slide.load();
			}
			try {
				// Creating canvas.
				Canvas canvas = null;
				
				// For PDF, the page size passed is the point size divided by 72 and multiplied by
				// 1000; for example, 792 points gives 11000.
				if (outputFlags == 32) {
					canvas = page.startPage2((int) (imageWidth / 72F * 1000F),
							(int) (imageHeight / 72F * 1000F));
				} else { 
					canvas = page.startPage2(imageWidth, imageHeight);
				}
				canvas.save();
				// The slide is centred by half the size difference; a 1600 image with a 1000 slide
				// is shifted 300. Clipping happens before scaling, so the clip is in unscaled page
				// units.
				canvas.translate((imageWidth - slideWidth) / 2f, (imageHeight - slideHeight) / 2f);
				canvas.clipRect(0, 0, slideWidth, slideHeight, Region.Op.REPLACE);
				canvas.scale(scale, scale);

				// RENDER_FLAG is forced to false only while drawing; the finally block puts back
				// the old state.
				slide.getProperties().setBooleanProperty(IShape.RENDER_FLAG, false);
				// drawSlide
				new SlideImageRenderer(activity).drawSlide(canvas, slide, false);

				canvas.restore();
				page.finishPage(canvas);

			} catch (Exception e1) {
				ShowLog.logError("[SLIDE_IMAGE_WRITING] Failed on slide[" + idx
						+ "]: Caused by...", e1);
			} finally {
				ShowLog.logInfo("[SLIDE_IMAGE_WRITING] Write Slide Image End.");
				if(savedRenderFlag != null) {
					slide.getProperties().setBooleanProperty(IShape.RENDER_FLAG, savedRenderFlag);
				} else {
					slide.getProperties().removeBooleanProperty(IShape.RENDER_FLAG);
				}
				// Releasing slide model.
				if (alreadyLoaded) {
					try {
						// Unload errors are ignored so they cannot replace the result of the draw.
						slide.unload();
					} catch (Exception e) {
					}
				}
			}
			
		} else {
			ShowLog.logDebug("[SLIDE_IMAGE_WRITING] Failed on slide[" + idx
					+ "]: Null slide.");
		}
	}

	/**
	 * Scans the bundle for the print-settings XML extra and pull-parses it. A Feature named
	 * PaperSize makes the name of the next Option the paper size. A Feature named PageRange makes
	 * the text after the next Value the page range. Only the first of each is kept, and on any
	 * error the values found so far are returned.
	 */
	private static String[] parsePrintSettings(Bundle bundle) {

		boolean flagPaperSize = false;
		boolean flagPageRange = false;
		boolean flagSetValue = false;

		String[] str = { null, null };
		try {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (key.equals("com.directoffice.android.intent.extra.PRINT_SETTINGS_XML")) {

					// A value that is not a String, or a missing value, throws here and is caught
					// below, leaving both results null.
					String xmlSample = (String) bundle.get(key);

					XmlPullParser xmlPullParser = XmlParserFactory.createPullParser(false, false);
					xmlPullParser.setInput(new StringReader(xmlSample));
					int event = xmlPullParser.next();
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
						case XmlPullParser.START_TAG:
							String name = xmlPullParser.getName();
							// A feature flag stays set until its matching Option or Value is
							// found, so any tags between them are skipped.
							if (name.equals("si:Feature")) {
								int attrCount = xmlPullParser.getAttributeCount();
								for (int i = 0; i < attrCount; i++) {
									String attrName = xmlPullParser.getAttributeName(i);
									if (attrName.equals("name")) {
										String attrValue = xmlPullParser.getAttributeValue(i);
										if (attrValue.equals("PaperSize")) {
											flagPaperSize = true;
										} else if (attrValue.equals("PageRange")) {
											flagPageRange = true;
										}
									}
								}

							} else if (flagPaperSize == true && str[0] == null
									&& name.equals("si:Option")) {
								int attrCount = xmlPullParser.getAttributeCount();
								for (int i = 0; i < attrCount; i++) {
									String attrName = xmlPullParser.getAttributeName(i);
									if (attrName.equals("name")) {
										str[0] = xmlPullParser.getAttributeValue(i);
										flagPaperSize = false;
									}
								}
							} else if (flagPageRange == true && str[1] == null
									&& name.equals("si:Value")) {
								flagSetValue = true;
							}
							break;
						case XmlPullParser.TEXT:
							// The first TEXT event after the Value start tag is taken, such as
							// "1-3" in a Value element holding that text.
							if (flagPageRange == true && flagSetValue == true) {
								str[1] = xmlPullParser.getText();
								flagSetValue = false;
								flagPageRange = false;
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						}
						event = xmlPullParser.next();

					}
				}
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return str;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object... params) {

		ShowLog.logDebug("[SLIDE_IMAGE_WRITING] Task started with parameters: "
				+ Arrays.toString(params));

		// Retrieving parameters.
		ShowActivity activity = null;
		String destDir = null;
		Float scale = null;
		Integer[] slideIndexes = null;
		Bundle bundle = null;

		// Parameters are positional, and each is kept only if its type matches; a scale passed as
		// a Double stays null and later defaults to 1.
		int paramCnt = params.length;
		if (paramCnt > 0) {
			if (params[0] instanceof ShowActivity) {
				activity = (ShowActivity) params[0];
			}
			if (paramCnt > 1) {
				if (params[1] instanceof String) {
					destDir = (String) params[1];
				}
				if (paramCnt > 2) {
					if (params[2] instanceof Float) {
						scale = (Float) params[2];
					}
					if (paramCnt > 3) {
						if (params[3] instanceof Integer[]) {
							slideIndexes = (Integer[]) params[3];
						}
						if (paramCnt > 4) {
							if (params[4] instanceof Bundle) {
								bundle = (Bundle) params[4];
							}
						}
					}
				}
			}
		}

		Object result;
		// Without an activity or destination, an IllegalArgumentException is returned rather than
		// thrown.
		if (activity != null && destDir != null) {
			try {
				// Any Throwable thrown by the export is returned as the task result.
				result = writeSlideImages(activity, destDir, scale, slideIndexes, bundle);
			} catch (Throwable e) {
				result = e;
			}
		} else {
			result = new IllegalArgumentException(
					"Activity and destination directory should be provided.");
		}

		ShowLog.logDebug("[SLIDE_IMAGE_WRITING] Task finished with result: " + result);
		return result;
	}
}
