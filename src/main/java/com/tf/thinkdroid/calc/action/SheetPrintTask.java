/*
 * Exports the active sheet of a workbook as PNG images or a PDF on a background thread. The
 * constructor prepares each sheet's cell cache and fills pageScales through computePageScale and
 * shrinkToFit. doInBackground unpacks its parameters and calls exportPages. exportPages gets the
 * page list from computePages, which cuts the print area or used range into CellRanges with
 * addPageRange and PageBreakCalculator, then draws each range with drawPage and saves, zips or
 * shares the result. breakColumn, breakRow, pageScales, pageRanges, pageStates and scale are
 * fields shared between these steps, and outputFormat, zipMode and resolutionMode must be set
 * before the task runs.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;

import com.seltatec.io.IoUtil;
import com.tf.base.FeatureFlags;
import com.tf.common.awt.AwtToolkit;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.xml.XmlParserFactory;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CellLayout;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.HeaderFooterField;
import com.tf.cvcalc.doc.PaperSize;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.RangeSizeComparator;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.GridLayout;
import com.tf.thinkdroid.calc.view.GridRenderer;
import com.tf.thinkdroid.calc.view.ShapeDrawer;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.pdf.export.TfPdfExporter;
import com.tf.thinkdroid.print.PrintPage;
import com.tf.thinkdroid.print.pdf.PdfPrintCanvas;
import com.tf.thinkdroid.print.png.PngPrintEngine;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * An AsyncTask for printing the workbook.
 * 
 */
public final class SheetPrintTask extends ListenableAsyncTask {

	/** An empty range. */
	public static final CellRange EMPTY_RANGE = new CellRange(0, 0, 0, 0);

	/** The output scale factor. */
	float scale;

	/** The PageBreakCalculator for each sheet. */
	private transient PageBreakCalculator[] pageStates = null;

	/** The number of printed pages. */
	private int pageCount;

	/** The SheetDocument object. */
	private SheetDocument workbook = null;

	/** Vectors of pages range. */
	private Vector[] pageRanges = null;

	/** The flag if the task is cancelled. */
	public boolean cancelled;

	/** The paint object. */
	Paint paint = PaintFactory.createPaint();

	/** The drawables for headers and footers. */
	private HeaderFooterField[] drawables = null;

	/** The TextCellRenderer that draws header and footer. */
	private TextCellRenderer renderer = null;

	// The row and column break for the sheet in case no print area is given.
	/** The last column with data. */
	private int breakColumn = 0;
	/** The last row with data. */
	private int breakRow = 0;

	/** Whether the print dialog was shown. */
	private Boolean printDialogShown = null;

	/** The page ranges to print. */
	Vector pages = new Vector();

	/** The selected output format. */
	public short outputFormat = 0;

	/** The mode of zip file. */
	int zipMode = 0;

	/** The engine to process printing. */
	public PrintPage printEngine = null;

	/** The resolution mode. */
	int resolutionMode = 0;

	/** The scale factor for each page. */
	public double[] pageScales;

	/**
	 * Sizes the per-sheet arrays to the sheet count, and prepares each sheet's cell cache before
	 * that sheet's scale is computed. computePageScale may rewrite sheetContext.scale and, through
	 * computeBreaks, the breakColumn and breakRow fields. drawPage reuses the one renderer built
	 * here, bound to the sheet active at construction, for every header and footer.
	 */
	public SheetPrintTask(SheetDocument activeSheet) {

		this.workbook = activeSheet;
		pageScales = new double[activeSheet.getSheetCount()];
		pageStates = new PageBreakCalculator[activeSheet.getSheetCount()];
		pageRanges = new Vector[activeSheet.getSheetCount()];
		for (int i = 0; i < activeSheet.getSheetCount(); i++) {
			((CVSheet) activeSheet.getSheet(i)).cellCache.prepare();

			pageScales[i] = computePageScale((CVSheet) activeSheet.getSheet(i));
			pageRanges[i] = new Vector();
		}

		CVSheet sheet = (CVSheet) activeSheet.getActiveSheet();
		renderer = new TextCellRenderer(sheet, this);
	}

	/**
	 * Gets the top margin in pixels.
	 */
	public final double getTopMargin() {
		CVSheet sheet = (CVSheet) workbook.getActiveSheet();
		return UnitConverter.pointsToPixels(
				sheet.sheetContext.headerMargin, false);
	}

	/**
	 * Returns the active sheet's footerMargin, converted from points to pixels.
	 */
	public final double getBottomMargin() {
		CVSheet sheet = (CVSheet) workbook.getActiveSheet();
		return UnitConverter.pointsToPixels(
				sheet.sheetContext.footerMargin, false);
	}

	/**
	 * Returns the active sheet's topMargin, converted from points to pixels in the same way as the
	 * other margin getters.
	 */
	public final double getLeftMargin() {
		CVSheet sheet = (CVSheet) workbook.getActiveSheet();
		return UnitConverter.pointsToPixels(
				sheet.sheetContext.topMargin, false);
	}

	/**
	 * Returns pages.size() on every path, including an empty page list and a cancel. It may also
	 * return a count when the output was not saved, so a count is no proof of success.
	 */
	private int exportPages(CalcViewerActivity activity, String path,
			final Bundle bundle) throws IOException {

		Canvas g = null;
		PaperSize paperSize = null;

		ArrayList list = null;

		if (bundle != null) {
			String[] settings = parsePrintSettings(bundle);
			// settings[1] is the page-range text, as a comma list of numbers and inclusive spans.
			// For example, "1-3,5" becomes the list 1, 2, 3, 5.
			if (settings[1] != null) { // range
				try {
					list = new ArrayList();
					String[] range_split = settings[1].split(",");
					for (int i = 0; i < range_split.length; i++) {
						int index = range_split[i].indexOf("-");
						if (index != -1) {
							int p = Integer.parseInt(range_split[i].substring(
									0, index));
							for (int pp = p; pp <= Integer
									.parseInt(range_split[i]
											.substring(index + 1)); pp++) {
								list.add(pp);
							}
						} else {
							list.add(Integer.parseInt(range_split[i]));
						}
					}
				} catch (Exception e) {
					// A malformed number ends parsing, and the list keeps the pages parsed before
					// the bad token.
					e.printStackTrace();
				}
			}
		}

		TfPdfExporter.setContext(activity.getApplicationContext());

		// Mark the active sheet when it has an auto-filter.
		if (((CVSheet) workbook.getActiveSheet()).getDataSource() != null) {
			workbook.getActiveSheet().sheetFlags |= 16;
		}

		// Computes pages for the selected sheet index with the active sheet's print area. With no
		// print area, or an empty one, the whole used range is paged.
		pages = computePages(workbook.getSelectedIndex(), ((CVSheet) workbook
				.getActiveSheet()).getPrintArea(), false);

		if (pages.size() == 0) {
			// With no pages, only the toast is shown: no engine is created and nothing is written.
			activity.showToast(
					activity.getString(2131166628), false);
		} else {

			// create engine
			String dir = path.substring(0, path.lastIndexOf("/"));
			// Format 0 writes PNG pages using path and its parent directory. Format 1 builds a PDF
			// canvas for path.
			if (outputFormat == 0) { // PNG
				printEngine = new PngPrintEngine(path, dir);
			} else if (outputFormat == 1) { // PDF
				printEngine = new PdfPrintCanvas(path);
			}

			// resolutionMode 1 targets 150 and mode 0 targets 72, both divided by
			// AwtToolkit.currentValue(). For example, a value of 100 gives 1.5 or 0.72, and any
			// other mode leaves the scale at 1.
			if (resolutionMode == 1) {
				scale = 150.0F / AwtToolkit.currentValue();
			} else if (resolutionMode == 0) {
				scale = 72.0F / AwtToolkit.currentValue();
			} else {
				scale = 1;
			}

			if (outputFormat == 1) { // pdf
				// drawPage draws headers and footers only while this flag is false, so PDF output
				// gets none and PNG output does.
				TfPdfExporter.setSuppressed(true);
			} else {
				TfPdfExporter.setSuppressed(false);
			}

			if (bundle != null) { // range specified
				// Range branch: each requested page number is 1-based, so 1 selects pages.get(0).
				// The output size is the cell cache's pixel size times scale.
				for (int i = 0; i < list.size(); i++) {

					int page = ((Integer) list.get(i)).intValue() - 1;

					g = printEngine
							.startPage2(
									(int) (((CVSheet) workbook.getActiveSheet()).cellCache.cellWidthPx * scale),
									(int) (((CVSheet) workbook.getActiveSheet()).cellCache.cellHeightPx * scale));
					// Scaling the canvas lets drawPage work in sheet pixels whatever the output
					// resolution.
					g.scale(scale, scale);

					try {
						// The index lookup and the drawing are both inside the try. A page number
						// past the end, or a drawing error, leaves that page blank, but the page
						// is still finished.
						drawPage(g, (CellRange) pages.get(page), activity);
					} catch (Exception e) {
					}

					Integer[] val = { pages.size(), i + 1 };

					// Progress reports the total first and the 1-based count done second.
					onProgressUpdate(val);

					printEngine.finishPage(g);
				}
			} else {
				// The paper size is looked up once from the active sheet's paperIndex and reused
				// for every PDF page.
				if (outputFormat == 1) { // pdf
					paperSize = PrintInfo.PAPER_SIZES[((CVSheet) workbook
							.getActiveSheet()).sheetContext.paperIndex];
				}

				for (int i = 0; i < pages.size(); i++) {

					if (outputFormat == 1) { // pdf
						g = printEngine.startPage2(
								(int) (UnitConverter
										.pointsToInches(paperSize.width) * 1000),
								(int) (UnitConverter
										.pointsToInches(paperSize.height) * 1000));
						// The PDF page is sized as inches times 1000, so 8.5 inches becomes
						// 8500. The canvas is then scaled by 0.1125.
						g.scale(0.1125f, 0.1125f);
					} else { // png
						g = printEngine
								.startPage2(
										(int) (((CVSheet) workbook
												.getActiveSheet()).cellCache.cellWidthPx * scale),
										(int) (((CVSheet) workbook
												.getActiveSheet()).cellCache.cellHeightPx * scale));
						g.scale(scale, scale);
					}

					try {
						// Cancel is checked after the page is started but before it is drawn. It
						// returns at once, without finishing the page or the engine and without
						// saving anything.
						if (cancelled) {
							return pages.size();
						}

						drawPage(g, (CellRange) pages.get(i), activity);
					} catch (Exception e) {
					}

					Integer[] val = { pages.size(), i + 1 };
					onProgressUpdate(val);

					printEngine.finishPage(g);
				}
			}

			// The engine must be finished before its output is saved, zipped or shared below.
			printEngine.finish();

			// A cancel here skips saving, zipping and sharing.
			if (cancelled) { // cancelled
				return pages.size();
			}

			// For PDF output, the finished canvas is saved to path.
			if (outputFormat == 1) { // pdf
				((PdfPrintCanvas) printEngine).save(path);
			} else if (outputFormat == 0 && zipMode == 1) {

				// create zip file
				List files = ((PngPrintEngine) printEngine).files;
				try {
					// The zip goes to path itself and collects the PNG files the engine recorded.
					// Any error is swallowed, and the streams may then stay open.
					File zipFile = new File(path);
					FileOutputStream os = new FileOutputStream(zipFile);
					ZipOutputStream zos = new ZipOutputStream(os);
					Iterator iterator = files.iterator();

					// Entries are named spreadSheet1.png, spreadSheet2.png and so on, in the order
					// of the engine's file list.
					for (int fileCount = 1; iterator.hasNext(); fileCount++) {
						File file = (File) iterator.next();
						InputStream fileStream = new FileInputStream(file);
						zos.putNextEntry(new ZipEntry((new StringBuilder(
								"spreadSheet")).append(String
								.valueOf(fileCount)).append(".png").toString()));
						IoUtil.copy(fileStream, zos);
						fileStream.close();
					}

					zos.close();
				} catch (Exception e) {
				}

			} else if (outputFormat == 0 && zipMode == 0) {
				// create intent
				List files = ((PngPrintEngine) printEngine).files;
				// zipMode 0 shares the PNG files directly, in one multi-image send intent titled
				// with the document title.
				ArrayList imageUris = new ArrayList();
				for (int i = 0; i < files.size(); i++) {
					Uri u = Uri.fromFile((File) files.get(i));
					imageUris.add(u);
				}
				String extra_title = DocumentContext.getInstance(activity.getDocument())
						.getTitle();

				// When content URIs are required, each file URI's path is turned into a provider
				// URI. The intent grants read permission so the receiving app can open them.
				if (FeatureFlags.useContentUri()) {
					ArrayList tempFiles = new ArrayList();

					for (int i = 0; i < imageUris.size(); i++) {
						Uri _imageURI = (Uri) imageUris.get(i);
						Uri contentUri = TFFileProvider.getUriForFile(
								activity, FileProviderAuthority.getAuthority(activity),
								new File(_imageURI.getPath()));
						tempFiles.add(contentUri);
					}

					Intent intent = IntentUtils.createShareMultipleIntent(
							activity, tempFiles, extra_title, "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					try {
						IntentUtils.startActivitySafely(activity, intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Otherwise the plain file URIs are shared as they are.
					IntentUtils.startActivitySafely(activity, IntentUtils
							.createShareMultipleIntent(activity, imageUris,
									extra_title, "image/*"));
				}
			}
		}
		return pages.size();
	}

	/**
	 * Lays out the active sheet's cell cache over the page's range and fills the page white. It
	 * draws the header and footer sections, then the grid and the shapes, clipped to the page's
	 * extent. The renderers are built for each page, and their print-only flags are reset at the
	 * end.
	 */
	private void drawPage(Canvas g2, CellRange boundingRange,
			CalcViewerActivity activity) {

		CellLayout layout = ((CVSheet) workbook.getActiveSheet()).cellCache;

		// The layout starts at the page's top-left cell and is capped at its bottom-right cell.
		layout.startRow = boundingRange.startRow;
		layout.startCol = boundingRange.startCol;
		layout.setMaxSize(boundingRange.endRow, boundingRange.endCol);
		layout.layout();

		final int x = ((CVSheet) workbook.getActiveSheet()).cellCache.drawX;
		final int y = ((CVSheet) workbook.getActiveSheet()).cellCache.drawY;
		// The white fill happens inside a saved clip state, so the state is restored before any
		// other drawing.
		final int saveCount = g2.save(Canvas.CLIP_SAVE_FLAG);
		g2.drawColor(Color.WHITE);
		g2.restoreToCount(saveCount);

		final ShapeDrawer drawPane = new ShapeDrawer(activity, 3);
		final GridRenderer rnd = new GridRenderer(activity);

		// set the printing flag
		rnd.printing = true;

		// Flat shape drawing is forced for the whole page, and switched off again at the end of
		// the method.
		drawPane.setForceFlat(true);
		final int w = ((CVSheet) workbook.getActiveSheet()).cellCache.innerWidth;
		final int h = ((CVSheet) workbook.getActiveSheet()).cellCache.innerHeight;

		// The grid renderer and the shape clip both use the cache's inner size, so shapes and
		// cells are cut at the same edge.
		rnd.setSize(w, h);
		drawPane.setClipSize(w, h);

		GridLayout mLayout;
		// The view uses this sheet's page scale. Its origin is moved by the pixel span of the
		// columns and rows before the page, so the page's first cell is drawn at 0,0.
		SheetLayout view = new SheetLayout(activity.getBookView(), (CVSheet) workbook.getActiveSheet(),
				(float) pageScales[((CVSheet) workbook.getActiveSheet()).getSheetIndex()]);
		view.setOrigin(view.columnPixelSpan(boundingRange.startCol, false), view.rowPixelSpan(boundingRange.startRow, false));
		GridLayout _cacheLayout = new GridLayout();
		_cacheLayout.setSheet((CVSheet) workbook.getActiveSheet());

		drawPane.setViewState(view);

		mLayout = _cacheLayout;

		mLayout.setLayout(view);

		// The object named startRow holds the starting row, and the one named startCol holds the
		// starting column. layoutRows and layoutColumns fill them as they lay out the page.
		final ChartColumnInfo startRow = new ChartColumnInfo();
		final ChartRowInfo startCol = new ChartRowInfo();

		startRow.start = boundingRange.startRow;
		startCol.start = boundingRange.startCol;
		mLayout.setSelectionIndex(-1);

		final CVSheet activeSheet = (CVSheet) workbook.getActiveSheet();
		rnd.showHeaders = activeSheet.sheetContext.isHeadingsPrinted();

		// the rows and columns of the page, from its top left cell, as far as the page reaches
		mLayout.rowRange = view.layoutRows(3, h, startRow);
		mLayout.columnRange = view.layoutColumns(3, w, startCol);
		// The first row and left column come from the objects filled by the layout calls, not
		// directly from boundingRange.
		mLayout.setFirstRow(startRow.start);
		mLayout.leftColumn = startCol.start;

		// draw header footer here
		renderer.canvas = g2;
		if (!TfPdfExporter.isSuppressed()) {
			final PrintInfo printInfo = ((CVSheet) workbook.getActiveSheet()).sheetContext;
			final HeaderFooter freeHeader = printInfo.headerFooter;
			// The headerFooter sections are drawn with verticalAlign -1, and each uses
			// horizontalAlign -1, 0 and 1 for left, center and right. Every section is split into
			// lines, laid out and then drawn, in that order.
			renderer.verticalAlign = -1;
			if (freeHeader != null) {
				TextCellRenderer trc1 = renderer;
				trc1.horizontalAlign = -1;
				renderer.splitLines(freeHeader.leftSections);
				renderer.layoutRows(g2);
				renderer.draw(g2);
				trc1 = renderer;
				trc1.horizontalAlign = 0;
				renderer.splitLines(freeHeader.centerSections);
				renderer.layoutRows(g2);
				renderer.draw(g2);
				trc1 = renderer;
				trc1.horizontalAlign = 1;
				renderer.splitLines(freeHeader.rightSections);
				renderer.layoutRows(g2);
				renderer.draw(g2);
			}
			final HeaderFooter evenHeader = printInfo.evenHeaderFooter;
			// The evenHeaderFooter sections use verticalAlign 1, with the same left, center and
			// right sequence.
			renderer.verticalAlign = 1;
			if (evenHeader != null) {
				TextCellRenderer trc1 = renderer;
				trc1.horizontalAlign = -1;
				renderer.splitLines(evenHeader.leftSections);
				renderer.layoutRows(g2);
				renderer.draw(g2);
				trc1 = renderer;
				trc1.horizontalAlign = 0;
				renderer.splitLines(evenHeader.centerSections);
				renderer.layoutRows(g2);
				renderer.draw(g2);
				trc1 = renderer;
				trc1.horizontalAlign = 1;
				renderer.splitLines(evenHeader.rightSections);
				renderer.layoutRows(g2);
				renderer.draw(g2);
			}
		}

		// Headers and footers are already drawn in page coordinates. Only the grid and the shapes
		// are moved to the cache's drawX and drawY offset.
		g2.translate(x, y);

		final int saveCount1 = g2.save(Canvas.CLIP_SAVE_FLAG);

		CVSheet sheet = (CVSheet) workbook.getActiveSheet();
		// Sheets of base kind 2 are clipped to the inner layout size. Other sheets are clipped to
		// the summed extent of the page's own columns and rows.
		if (sheet.getBaseKind() == 2) {
			g2.clipRect(0, 0, w, h);
		} else {

			SizeRangeTable dataModel = sheet.getCellDataModel();
			int lastCol = boundingRange.endCol;
			int extent = 0;
			// The loop runs up to the index set above, which is endCol, so the clip width covers
			// the page's columns.
			for (int index = boundingRange.startCol; index <= lastCol; index++) {
				extent += sheet.getTotalColumnWidth(index, index + 1, 1f);
			}
			// For example, two 64-pixel columns, a page scale of 0.5 and previewZoom[0] of 1 give
			// (int)(128 * 0.5 + 0.5) = 64.
			int clipWidth = (int) (extent
					* ((float) pageScales[workbook.getSelectedIndex()]
							* sheet.sheetContext.previewZoom[0]) + 0.5);

			float clipHeight = 0;
			int lastRow = boundingRange.endRow;
			for (int index = boundingRange.startRow; index <= lastRow; index++) {
				clipHeight += (float) sheet.rowPixels(index, 1f, false);
			}
			// The clip height uses previewZoom[1] and the same page scale, rounded the same way.
			float zoom = (float) pageScales[workbook.getSelectedIndex()];
			g2.clipRect(0, 0, clipWidth,
					(int) (sheet.sheetContext.previewZoom[1] * zoom * clipHeight + 0.5));
		}

		// Shapes are drawn after the grid, so they sit on top of the cells.
		rnd.draw(g2, mLayout);

		drawPane.drawShapes(g2, mLayout, false);

		// This restore removes the clip, but the translate was made before the save and stays on
		// the canvas.
		g2.restoreToCount(saveCount1);

		drawPane.setForceFlat(false);

		rnd.printing = false;
	}

	/**
	 * Computes a vector of page ranges for the given sheet.
	 */
	public final Vector computePages(int sheetIndex, CellRegion parentRegion,
			boolean isForSummary) {
		// Base kind 2 yields the single EMPTY_RANGE page and does not add to pageCount. Other
		// sheets are cut into pages by addPageRange, with trailing empty pages trimmed.
		CVSheet sheet = (CVSheet) workbook.getSheet(sheetIndex);

		boolean isProtect = sheet.getBaseKind() == 2;
		if (isProtect) {
			CellRange _protectRange = EMPTY_RANGE;
			pageRanges[sheetIndex].add(_protectRange);
		} else {

			// Compute the breaks at 100% zoom.
			float oldZoom = sheet.getZoom();
			// The breaks are computed at zoom 1 and the old zoom is restored, so the sheet's view
			// zoom does not change the page breaks.
			sheet.setZoom(1);
			int[] ints = computeBreaks(sheet);
			sheet.setZoom(oldZoom);

			CellLayout cellLayout = sheet.cellCache;
			float scale = (float) pageScales[sheetIndex];
			float[] tf = cellLayout.printInfo.previewZoom;

			// The cell layout's column and row factors are previewZoom times the sheet's page
			// scale, which PageBreakCalculator then works with.
			cellLayout.colWidth = tf[0] * scale;
			cellLayout.rowHeight = scale * tf[1];

			// A fresh calculator is made on each call, so no break state carries over between
			// calls.
			pageStates[sheetIndex] = new PageBreakCalculator(this, sheetIndex);

			int rangeCount;
			int endRow, endCol;

			// With no region, the used range from computeBreaks is paged: rows 0 to breakColumn
			// and columns 0 to breakRow, in CellRange's row, column, row, column order.
			if (parentRegion == null || parentRegion.count() <= 0) {// entire
																	// document
				addPageRange(sheetIndex, new CellRange(0, 0, breakColumn,
						breakRow), sheet);
			} else {
				rangeCount = parentRegion.count();
				for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
					CellRange range = parentRegion.getRange(rangeIndex);
					endRow = range.endRow;
					endCol = range.endCol;
					// For a range spanning every row, endRow becomes the highest p, up to the
					// smaller of range.endRow and breakColumn, where getCell2(p) is non-null. If
					// there is none it stays -1, and addPageRange then adds nothing.
					if (range.coversAllRows(this.workbook)) {
						endRow = -1;
						for (int j = range.startCol; j <= endCol; j++) {
							for (int p = Math.min(range.endRow, breakColumn); p >= 0; p--) {
								if (sheet.getCell2(p) == null) {
									continue;
								}
								if (p > endRow) {
									endRow = p;
								}
								break;
							}
						}
					}

					// For a range spanning every column, endCol becomes the largest getLastColumn
					// of the rows in range. If no row exists it stays -1.
					if (range.coversAllColumns(this.workbook)) {
						endCol = -1;
						for (int k = range.startRow; k <= range.endRow; k++) {
							Cell currentRow = sheet.getCell2(k);
							if (currentRow != null) {
								short cellLastColumn = currentRow
										.getLastColumn();
								if (cellLastColumn > endCol) {
									endCol = cellLastColumn;
								}
							}
						}
					}
					addPageRange(sheetIndex, new CellRange(range.startRow,
							range.startCol, endRow, endCol), sheet);
				}
			}
			// pageCount adds up across every call and every sheet.
			pageCount += pageRanges[sheetIndex].size();
		}

		// vec is the live per-sheet vector. It is only ever appended to, so a second call for the
		// same sheet adds its pages after those from the first.
		Vector vec = pageRanges[sheetIndex];

		// Check the pages from the last one down; the first page is always
		// kept.
		CellRange range;
		// Pages are checked from the last one down to index 1, and index 0 is always kept. The
		// scan stops at the first page that holds a cell.
		int i = vec.size() - 1;
		// A page is removed only when it has no cell and the first visible qualifying shape does
		// not reach it. Trimming stops at the first page that has a cell, so empty pages in the
		// middle remain.
		outerloop: while (i > 0) {
			range = (CellRange) vec.get(i);
			CellIterator2 cit = workbook.getSheet(sheetIndex).getCellIterator(
					(byte) 127, range.startRow,
					range.startCol, range.endRow, range.endCol);

			{
				if (!cit.hasNext()) {
					// Keep the page only if the first visible shape reaches
					// into it.
					final CVSheet wb = (CVSheet) workbook.getSheet(sheetIndex);
					final ShapeCollection shapes = wb.getShapes();
					IShape dObj;
					BoundsRect bounds1;
					boolean hasNotEmptyShape = false;
					final int size1 = shapes.size();
					for (int shapeIndex = 0; shapeIndex < size1; ++shapeIndex) {
						dObj = shapes.getShape(shapeIndex);
						// A shape qualifies when it is not hidden and one of these holds: it is
						// not a CVAutoShape, it is not flagged PRINT_EXCLUDED, or the print
						// quality equals 4096.
						if ((!(dObj instanceof CVAutoShape)
								|| !dObj.isDefined(IShape.PRINT_EXCLUDED) || wb.sheetContext
								.getPrintQuality() == 4096)
								&& !dObj.isHidden()) {
							bounds1 = ((ShapeBounds) dObj.getBounds()).anchor;
							// Only the first qualifying shape is checked. Its anchor counts as
							// reaching the page when the page's start row or start column lies
							// before the anchor's end.
							hasNotEmptyShape = range.startRow < bounds1.endRow
									|| range.startCol < bounds1.endCol;
							break;
						}
					}
					if (!hasNotEmptyShape) {
						vec.remove(i);
					}
					i--;
					continue outerloop;
				}
			}
			break;
		}

		// A clone is returned, so the caller can change the list without touching pageRanges.
		return (Vector) vec.clone();
	}

	/**
	 * Cuts bounds into pages with the sheet's PageBreakCalculator and appends each page to
	 * pageRanges. A bound of -1 marks an empty area and adds nothing.
	 */
	private final void addPageRange(int currentSheet, CellRange bounds,
			CVSheet sheet) {

		if (bounds.endRow == -1 || bounds.endCol == -1) {/* Empty Sheet */
			return;
		}
		PageBreakCalculator breaker = pageStates[currentSheet];
		int row = bounds.startRow;
		int col = bounds.startCol;
		breaker.setStartRow(row, sheet);
		breaker.setStartColumn(col, sheet);
		CellLayout cellLayout = sheet.cellCache;
		cellLayout.setMaxSize(bounds.endRow, bounds.endCol);
		cellLayout.layout();

		PrintInfo printInfo = sheet.sheetContext;
		short columnLimit = sheet.getLimits().getMaxColumn();
		int rowLimit = sheet.getLimits().getMaxRow();
		// With gridlines printed, pages go across the columns first and then down. Otherwise they
		// go down the rows first and then across. Both orders stop at the bounds and at the
		// sheet's row and column limits.
		if (printInfo.isGridlinesPrinted()) {
			while (row <= bounds.endRow && row <= rowLimit) {
				while (col <= bounds.endCol && col <= columnLimit) {
					breaker.computePageRange(sheet);

					// The breaker's end values are exclusive. For example, a break from row 0 to
					// endRow 40 gives a page of rows 0 to 39, and the next page starts at 40.
					int endRow = Math.min(bounds.endRow,
							breaker.endRow - 1);
					int endCol = Math.min(bounds.endCol,
							breaker.endColumn - 1);
					CellRange range = new CellRange(breaker.startRow,
							breaker.startColumn, endRow, endCol);
					pageRanges[currentSheet].addElement(range);

					// An end row of -1 means the breaker moved no further, and the method returns
					// so the loop cannot repeat the same page.
					if (endRow == -1) {
						return;
					}
					// After each move the layout is redone, so the next computePageRange measures
					// from the new start.
					col = breaker.endColumn;
					breaker.setStartColumn(col, sheet);
					cellLayout.layout();
				}
				// At the end of a band, the column goes back to the first column and the row moves
				// to the next band.
				col = bounds.startCol;
				breaker.setStartColumn(col, sheet);
				row = breaker.endRow;
				breaker.setStartRow(row, sheet);
				cellLayout.layout();
			}
		} else {
			// The same steps as above, with the roles of rows and columns swapped.
			while (col <= bounds.endCol && col <= columnLimit) {
				while (row <= bounds.endRow && row <= rowLimit) {
					breaker.computePageRange(sheet);

					int endRow = Math.min(bounds.endRow,
							breaker.endRow - 1);
					int endCol = Math.min(bounds.endCol,
							breaker.endColumn - 1);
					CellRange range = new CellRange(breaker.startRow,
							breaker.startColumn, endRow, endCol);
					pageRanges[currentSheet].addElement(range);

					if (endRow == -1) {
						return;
					}
					row = breaker.endRow;
					breaker.setStartRow(row, sheet);
					cellLayout.layout();
				}
				row = bounds.startRow;
				breaker.setStartRow(row, sheet);
				col = breaker.endColumn;
				breaker.setStartColumn(col, sheet);
				cellLayout.layout();
			}
		}
	}

	/** Computes and stores the break row and column for the given sheet. */
	private int[] computeBreaks(CVSheet sheet) {
		// breakColumn receives the sheet's last used row, and breakRow the value of
		// CalcUtils.getMaxColumnWidth for that row. The cell cache is capped at this pair, and
		// computePages and computePageScale read the fields under these names.
		final int row = sheet.getLastUsedRow();
		breakColumn = row;
		final int col = CalcUtils.getMaxColumnWidth(sheet, row);
		breakRow = col;
		sheet.cellCache.setMaxSize(breakColumn, breakRow);
		return new int[] { breakColumn, breakRow };
	}

	/**
	 * Computes the optimal page scale such that the printed page is either the
	 * specified page-width, page-height, or both.
	 */
	private double computePageScale(CVSheet sheet) {
		// Returns the scale as a fraction, such as 0.75 for 75 percent. It may also rewrite
		// pi.scale to keep the stored percentage in step.
		PrintInfo pi = sheet.sheetContext;
		double scale = 1;

		// When isPrintComments is false, the stored percentage is used as it is: pi.scale 75 gives
		// 0.75.
		if (!pi.isPrintComments()) {
			scale = (double) pi.scale / 100;
		}

		else {
			CellRegion printArea = sheet.getPrintArea();
			/*
			 * If width and height are present, they are the requested number
			 * of pages. Otherwise the dimension is unlimited.
			 */
			int pagesDown = pi.pagesDown > 0 ? pi.pagesDown : Short.MAX_VALUE;
			// A count of 0 or less means unlimited, written as Short.MAX_VALUE. wv and hv are the
			// count times one page's bounds.
			int copies = pi.copies > 0 ? pi.copies : Short.MAX_VALUE;
			final int wv = pagesDown * pi.getPageBounds().width;
			final int hv = copies * pi.getPageBounds().height;

			int c = 0;
			int r = 0;
			int breakColumn = 0;
			int breakRow = 0;

			// The extent measured is that of the range at index count-1 of a copy of the print
			// area, using index 0 when the region is empty.
			if (printArea != null) {
				final CellRegion region = printArea.copy();
				final CellRange[] ranges = region.getRanges();

				if (CellRegion.sizeComparator == null) {
					CellRegion.sizeComparator = new RangeSizeComparator();
				}

				Arrays.sort(ranges, CellRegion.sizeComparator);
				int n = region.count() - 1;
				if (n < 0) {
					n = 0;
				}
				CellRange bounding = region.getRange(n);
				int v1column = sheet.getTotalColumnWidth(
						bounding.startCol, bounding.endCol + 1, 1);
				int v1row = sheet.getExtent(
						bounding.startRow, bounding.endRow + 1, 1);

				c = v1column;
				r = v1row;
			} else {
				// With no print area, the used range from computeBreaks is measured, and its
				// fields also reach shrinkToFit.
				int[] ints = computeBreaks(sheet);
				breakColumn = ints[0];
				breakRow = ints[1];

				int v1row = sheet.getTotalColumnWidth(0, breakRow + 1, 1);
				int v1column = sheet.getExtent(0, breakColumn + 1, 1);

				c = v1row;
				r = v1column;
			}

			// The margins are added to the extents before comparing them with the requested size.
			int w = (int) (c + (pi.topMargin + pi.bottomMargin));
			int h = (int) (r + (pi.leftMargin + pi.rightMargin));

			// If everything already fits, the scale is 1 and the stored percentage is reset to
			// 100.
			if (w <= wv && h <= hv) {
				scale = 1;
				pi.scale = 100;
			}

			else {
				Dimension paperSize = new Dimension(w, h);
				Dimension requestedSize = new Dimension(wv, hv);
				// The larger of the two ratios sets the shrink. For example, w 1200 and wv 600
				// give 2, so the computed width is 600, sc is 0.5 and the scale is 0.5.
				double sy = ((double) (paperSize.width) / requestedSize.width);
				double sp = ((double) (paperSize.height) / requestedSize.height);
				double divisor = Math.max(sy, sp);
				Dimension computed = new Dimension(
						(int) (paperSize.width / divisor),
						(int) (paperSize.height / divisor));
				double sc = ((double) computed.width / w);

				double alpha = 0;
				// The scale is cut to whole percent: 0.537 becomes 53, then 0.53.
				int v = (int) (alpha + sc * 100);
				scale = v / 100.0;
				// The scale never falls below 0.1, and that floor is stored as 10 percent without
				// calling shrinkToFit.
				if (scale < 0.10000000149011612) {
					scale = 0.10000000149011612;
					pi.scale = 10;
				} else {
					shrinkToFit(sheet, wv, hv, breakColumn, breakRow,
							(float) scale);
				}
			}
		}
		return scale;
	}

	/** Shrink the sheet to fit in the print bounds. */
	private static void shrinkToFit(CVSheet sheet,
			int wv, int hv, int breakColumn, int breakRow, float scale) {
		// Measures the used range at the given scale and lowers the scale by 0.1 until both width
		// and height fit. For example, 0.5 that does not fit is tried again at 0.4.
		do {
			int w = sheet.getTotalColumnWidth(0, breakRow + 1,
					scale);
			int h = sheet.getExtent(0,
					breakColumn + 1, scale);

			if (wv >= w && hv >= h) {
				break;
			}
			scale = (float) (scale - 0.1);
		} while (true);
		// The final scale is stored as a whole percentage, truncated by the int cast.
		sheet.sheetContext.scale = (int) (scale * 100);
	}

	/** Parses the print settings from the given bundle. */
	private static String[] parsePrintSettings(Bundle bundle) {
		// Returns a two-element array: index 0 is the name of the first si:Option after the
		// PaperSize feature, and index 1 is the text of the first si:Value after the PageRange
		// feature. Either entry is null when not found.
		String[] result = new String[2];
		try {
			for (String key : bundle.keySet()) {
				// Only the extra with this key is parsed. Every other key is skipped.
				if (!key
						.equals("com.directoffice.android.intent.extra.PRINT_SETTINGS_XML")) {
					continue;
				}
				final String xml = (String) bundle.get(key);

				final XmlPullParser parser = XmlParserFactory
						.createPullParser(false, false);
				parser.setInput(new StringReader(xml));
				boolean processPaperSize = false;
				boolean processPageRange = false;
				boolean processRangeValue = false;
				for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
						.next()) {
					if (eventType == XmlPullParser.START_TAG) {
						final String tag = parser.getName();
						if (tag.equals("si:Feature")) {
							final int count = parser.getAttributeCount();
							for (int j = 0; j < count; j++) {
								final String attrName = parser
										.getAttributeName(j);
								if (attrName.equals("name")) {
									final String attr = parser
											.getAttributeValue(j);
									// The feature name selects which later tag is read. The flags
									// stay set until their value is found.
									if (attr.equals("PaperSize")) {
										processPaperSize = true;
									} else if (attr.equals("PageRange")) {
										processPageRange = true;
									}
								}
							}
						} else if (processPaperSize && result[0] == null
								&& tag.equals("si:Option")) {
							// The paper-size option's name attribute is taken, and the flag is
							// cleared so later options are ignored.
							final int count = parser.getAttributeCount();
							for (int j = 0; j < count; j++) {
								final String attrName = parser
										.getAttributeName(j);
								if (attrName.equals("name")) {
									result[0] = parser.getAttributeValue(j);
									processPaperSize = false;
								}
							}
						} else if (processPageRange && result[1] == null
								&& tag.equals("si:Value")) {
							// The page-range text is taken from the next TEXT event after the
							// si:Value start tag.
							processRangeValue = true;
						}
					} else if (eventType == XmlPullParser.TEXT) {
						if (processPageRange && processRangeValue) {
							result[1] = parser.getText();
							processRangeValue = false;
							processPageRange = false;
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any parse error is caught and logged, and whatever was found before it is returned.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Gets the current scale for the sheet.
	 * 
	 * @return The current scale.
	 */
	public final double getCurrentScale() {
		// Looks up the scale computed in the constructor, by the active sheet's index.
		CVSheet sheet = (CVSheet) workbook.getActiveSheet();
		return pageScales[sheet.getSheetIndex()];
	}

	@Override
	protected final Object doInBackground(Object... params) {
		CalcViewerActivity activity = null;
		String path = null;
		Bundle bundle = null;

		// params[0] is the activity, params[1] the output path and params[2] a Boolean. A Bundle
		// is read only from params[6], so at least seven parameters are needed for a page range.
		int length = params.length;
		if (length > 0) {
			Object flag = params[0];
			if (flag instanceof Activity) {
				activity = (CalcViewerActivity) flag;
			}
			if (length > 1) {
				flag = params[1];
				if (flag instanceof String) {
					path = (String) flag;
				}
				if (length > 2) {
					flag = params[2];
					if (flag instanceof Boolean) {
						printDialogShown = (Boolean) flag;
					}
					if (length > 3 && length > 4 && length > 5 && length > 6) {
						flag = params[6];
						if (flag instanceof Bundle) {
							bundle = (Bundle) flag;
						}
					}
				}
			}
		}

		Object ret;
		// An error is returned as the result object, not thrown: an Exception from exportPages, or
		// an IllegalArgumentException when the activity or path is missing.
		if (activity != null && path != null) {
			try {
				ret = Integer.valueOf(exportPages(activity, path, bundle));
			} catch (Exception e) {
				ret = e;
			}
		} else {
			ret = new IllegalArgumentException(
					"Activity and destination directory should be provided.");
		}

		return ret;
	}
}
