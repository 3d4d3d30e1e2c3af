package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.tf.thinkdroid.pdf.render.PDFObserver;
import com.tf.thinkdroid.pdf.render.RenderContext;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYPoint;

import java.util.Vector;

/**
 * Handles PDF events and updates the {@link RenderView}. The handler acts as the observer for the PDF objects.
 */
public class PDFHandler extends Handler implements PDFObserver {

	/** Message ID for PDF events. */
	private static final int MSG_WHAT = 1;
	/** {@link RenderView} to be updated for PDF events. */
	private RenderView rv;
	/** {@link RenderState} holding the current render state. */
	private RenderState rs;
	/** Holds the last updated time. */
	private long lastUpdateTime;

	/**
	 * Creates a new instance of PDFHandler with specified {@link RenderView} and {@link RenderState}.
	 * 
	 * @param rv new {@link RenderView} for the {@link PDFHandler}
	 * @param rs the {@link RenderState} to be used
	 */
	public PDFHandler(RenderView rv, RenderState rs) {
		this.rv = rv;
		this.rs = rs;
	}

	/**
	 * Closes and cleans up the resources.
	 */
	public void close() {
		// Dropping pending messages before clearing rs and rv keeps handleMessage from running
		// against null fields once closed.
		removeMessages(MSG_WHAT);
		rs = null;
		rv = null;
	}

	/**
	 * Posts a PDF event to this handler.
	 * 
	 * @param id PDF event type id
	 * @param currPage specifies the current page
	 */
	@Override
	public void pdfUpdate(int id, int currPage) {
		// After close() rv is null, so further updates from the renderer are dropped.
		if (rv != null) {
			Message msg = new Message();
			msg.what = MSG_WHAT;
			msg.arg1 = id;
			msg.arg2 = currPage;
			// Posts to this handler so every update is handled in handleMessage on the handler's
			// thread, not the caller's.
			sendMessage(msg);
		}
	}

	/**
	 * Handle an incoming PDF message. Overrides Handler.handleMessage().
	 * 
	 * @param msg incoming Message
	 */
	@Override
	public void handleMessage(Message msg) {
		int id = msg.arg1;
		int currPage = msg.arg2;

		// page-specific messages for pages other than the current one are ignored
		if ((id == 10 || id == 15 || id == 7 || id == 9 || id == 12 || id == 17 || id == 18)
				&& currPage != rs.pageNum) {
			return;
		}

		try {
			if (id == 1) {
				rs.docError = true;
				rv.updateProgress(-1);
				Utils.showAlertDlg(rv.getContext(), currPage, true);
				rv.invalidate();
			}
			else if (id == 4) {
				// display password entry
				new PasswordDialog(rv.getContext(), rv).show();
			}
			else if (id == 5) {
				rs.rc.reset(true);
				rv.updateProgress(-1);
				Utils.showAlertDlg(rv.getContext(), ResourceHelper.getStringId("tfp_err_loading_page"), false);
				rv.invalidate();
			}
			else if (id == 14) {
				rs.rc.reset(true);
				rv.updateProgress(-1);
				Utils.showAlertDlg(rv.getContext(), ResourceHelper.getStringId("tfp_err_out_of_memory"), false);
				rv.invalidate();
			}
			else if (id == 2) {
				// set the initial progress bar value
				if (currPage == 0) {
					rv.updateProgress(0);
				}
			}
			else if (id == 6) {
				rv.updateProgress(currPage);

				// update the display periodically
				if (!rs.readMode && !rv.getFindManager().inFindMode() && !rs.rc.isRendering()) {
					long time = System.currentTimeMillis();
					// During loading, redraws are throttled to at most one every 500 ms.
					if (time - lastUpdateTime > 500) {
						lastUpdateTime = time;
						rs.rc.reset(false);
						if (rs.pdfRender.getUseBitmapForProgress()) {
							rv.invalidate();
						}
						else {
							rs.rc.drawPages(null, rs.scroll, null, true);
						}

					}
				}
			}
			else if (id == 7) {
				// Zeroing the timestamp lets the next progress event redraw at once.
				lastUpdateTime = 0;

				// reset the render bitmaps
				if (!rs.readMode && rs.pdfRender.getUseBitmapForProgress()) {
					rs.rc.reset(false);
					rv.invalidate();
				}
			}
			else if (id == 3) {
				// get the document's recent information
				RecentDocuments.RecentDocumentInfo info = null;
				if (rs.supportsRecentDocuments && rs.pathName != null) {
					info = RecentDocuments.find(rv.getContext(), rs.pathName);
					if (info != null) {
						// make sure the page number is still valid
						if (info.pageNum > rs.getNumPages()) {
							info = null;
						}
						else {
							rs.rotation = info.rotation;
						}
					}
				}

				// The render context is created once, on the first load event; later load events
				// reuse it.
				if (rs.rc == null) {
					// initialize the RenderContext
					DisplayMetrics dm = new DisplayMetrics();
					((Activity) rv.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
					// A reported display height of 1232 is replaced with 1280 before it is passed
					// to the render context.
					if (dm.heightPixels == 1232) {
						dm.heightPixels = 1280;
					}
					rs.rc = new RenderContext(this, rs.pdfRender, dm.widthPixels, dm.heightPixels, rv.getScreenDPI(), rv.getScrollbarWH(), rs.rotation, rs.layout, rs.alignment, rv.getBackgroundColor(), rv.getBackgroundDrawable(), rv.getColorFilter());
					rs.rc.setScreenSize(rv.getWidth(), rv.getHeight());
				}
				rs.docLoaded = true;

				// go to the last/current page number
				int page = 1;
				// Defaults to page 1 unless a page is already set; saved recent-document info,
				// when present, overrides both.
				if (rs.pageNum > 0) {
					page = rs.pageNum;
				}

				// if a recent document was found, use the saved information
				XYPoint origin = null;
				boolean goToPage = true;
				if (info != null) {
					page = info.pageNum;
					if (info.readMode) {
						rs.readMode = true;
						rs.readingLevel = info.viewLevel;
						rs.location.set(6, new XYPoint(info.xScroll, info.yScroll), 0);
					}
					else {
						rs.readMode = false;
						if (info.viewLevel == 0) {
							rs.zoomLevel = 0;
						}
						else if (info.viewLevel == 1) {
							rs.zoomLevel = 1;
						}
						else if (info.viewLevel == 2) {
							rs.zoomLevel = 2;
						}
						else {
							// don't allow for stored zoom level smaller than fit page
							rs.zoomLevel = Math.max(info.viewLevel, rs.rc.calcFitPageZoomLevel());
						}
						origin = new XYPoint(info.xScroll, info.yScroll);
						// A saved scroll origin is restored here, so goToPage is false and the
						// view is not repositioned to the page start.
						goToPage = false;
					}
				}
				else {
					// no recent document information was found, use the default orientation zoom level
					rs.zoomLevel = rv.getOrientationZoomLevel();
				}

				rv.gotoPage(page, origin, goToPage, false, true);
				((Activity) rv.getContext()).invalidateOptionsMenu();
			}
			else if (rs.docLoaded) {

				if (id == 10) {
					rs.pageBlocked = true;
					if (rs.readMode) {
						rv.calcView(true, rs.readingLevel, null, 0);
						rs.rc.reset(true);
						rs.rc.drawPages(null, rs.scroll, rv.getPageMsg(), true);
					}
					else {
						rv.scrollToLocation();
						rv.continueTTS();
						rv.calcLinks();
					}

					FindManager fm = rv.getFindManager();
					// A paused search resumes on its own page; an active search on another page is
					// continued in its saved direction (1 next, 2 previous).
					if (fm.isPaused() && fm.getCurPageNum() == rs.pageNum) {
						fm.resume();
					}
					else if (fm.inFindMode() && fm.getCurPageNum() != rs.pageNum) {
						String str = fm.getCurText();
						if (str != null) {
							if (fm.getFindDir() == 1) {
								fm.findNext(str);
							}
							else if (fm.getFindDir() == 2) {
								fm.findPrev(str);
							}
						}
					}
				}
				else if (id == 15 || id == 9) {

					if (id == 15) {
						rs.pageFinished = true;
					}
					if (id == 9) {
						rs.pageOptimized = true;
					}
					rv.updateProgress(100);
					Vector<RenderObj> objs = rs.pdfRender.getObjs(rs.pageNum, false);
					int numObjs = objs == null ? 0 : objs.size();

					// fix forces a full reset; otherwise the page is redrawn only when it has more
					// objects than were last drawn or annotations are visible.
					boolean fix = rv.getFindManager().inFindMode() || rs.pdfRender.isPageBlank(rs.pageNum) || rs.pdfRender.getDrawWithBitmap(rs.pageNum)
							|| rs.pageOptimized;

					// reset if there are more objects than were previously drawn or annotations need to be drawn
					if (fix || numObjs > rs.rc.getLastNumObjs() || rv.areAnnotationsVisible(rs.pageNum)) {
						rs.rc.reset(fix);
						rs.rc.drawPages(null, rs.scroll, rv.getPageMsg(), true);
					}

					if (id == 15) {
						// pass the DPI values, screen size, text-only flag and read mode to the renderer
						DisplayMetrics dm = new DisplayMetrics();
						((Activity) rv.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
						rs.pdfRender.setPdfPageZoom(rs.pageNum, rs.rc.hUserDPI, rs.rc.vUserDPI, rs.rc.hDevDPI, rs.rc.vDevDPI, dm.widthPixels, dm.heightPixels, rs.pdfRender.isTextOnly(rs.pageNum), rs.readMode);
					}

					// The page is unblocked here only if the blocked event has not already been
					// handled.
					if (rs.pageBlocked != true) {
						rs.pdfRender.blockPdfPage(rs.pageNum, false, rs.readMode);
					}

				}
				
				else if (id == 16) {
					if (!rs.readMode && rs.rc.isPageVisible(currPage)) {
						// reset if the page is visible
						rs.rc.reset(true);
						rv.postInvalidate();
					}
					rv.updateSiblingViews(true);
				}
				else if (id == 12) {
					rv.invalidate();
				}
				else if (id == 17) {
					rs.pageLinkified = true;
					rv.calcLinks();
				}
				else if (id == 18) {
					rv.invalidate();
				}
				else if (id == 19) {
					rv.updateSiblingViews(true);
				}
			}
		}
		catch (OutOfMemoryError e) {
			rs.docError = true;
			rv.updateProgress(-1);
			Utils.showAlertDlg(rv.getContext(), ResourceHelper.getStringId("tfp_err_out_of_memory"), false);
			rv.invalidate();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean pdfCancelled() {
		// Reports false after close(), when rs is null.
		return rs != null ? rs.docCancelled : false;
	}

}
