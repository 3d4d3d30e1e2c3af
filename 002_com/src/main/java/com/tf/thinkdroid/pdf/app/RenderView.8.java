package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.blocker.BlockObj;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnotList;
import com.tf.thinkdroid.pdf.pdf.AnnotObjWriter;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.File;
import java.io.RandomAccessFile;

@SuppressWarnings("deprecation")
public class RenderView extends SurfaceView implements SurfaceHolder.Callback,
	TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	private static String UPDATES_FILE_EXT = ".pdf.tmp";
	private boolean doubleTapZooming;

    /** Set this to false to allow the page to be moved without snapping to the prev/next page. */
	private boolean animatePageSnapBack = true;
	private int selectionMode = 0;

	private FlingManager flingManager = new FlingManager(this);
	private long initialTouchDownTime;

	private boolean pageTurnActive;

	private boolean longPressActive;
	private boolean allowPageSync = true;
	private Toast pageToast;
	

    public ObjectSelector selector;

    
	private int activeLink = -1;

	private XYPoint initialTouchDownScrollPos = new XYPoint();
	// Pinch-zoom
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private ToolBar toolBar;
	private PopupBar popupBar;
	private BlockObj selectionBlockObj;
	private ObjRange selectionRange;
	private boolean selectionTouching;
	private int touchZoomMode = 0;
	private boolean pageTurnTouch = false;
	private Point selectionPt0 = new Point(), selectionPt1 = new Point();
	Context ctx;
	RenderState rs;
	private Point selectionPtEvent = new Point();
	private Point selectionPtOffset = new Point();
	private FindManager findManager;
	private Bitmap selectionHandleLeft;
	private boolean activeLinkPressed;

	private int ttsState = 0;
	private boolean ttsTracking;
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (rs == null)
			return super.onKeyUp(keyCode, event);

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			ttsTracking = false;
		} else if (activeLink != -1) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				activeLinkPressed = false;
				invalidate();
				goToLink(activeLink);
			}
		} else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL && popupBar != null) {
			// Forward delete is consumed while a popup bar is shown.
			return true;
		} else if (!selector.isEmpty() && keyCode == KeyEvent.KEYCODE_BACK) {
			cancelSelectedObject(true);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// An active search is stopped and the view returns to the current page before the state is
		// saved.
		if (findManager.inFindMode() && findManager.isFinding()) {
			findManager.stop();
			gotoPage(rs.pageNum, null, false, false, true);
		}
		if (pageToast != null)
			pageToast.cancel();
		
		saveRecent();
		return super.onSaveInstanceState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (rs == null || rs.rc == null
				|| rs.docLoaded == false) {
			return false;
		} else if (pageTurnActive && !pageTurnTouch) {
			return true;
		} else if (isTTSActive(true)) {
			return true;
		} else {

			final int x = (int) event.getX();
			final int y = (int) event.getY();

			selectionPtEvent.set(x, y);

			if (event.getAction() == MotionEvent.ACTION_CANCEL)
				selectionTouching = false;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				allowPageSync = false;
				initialTouchDownTime = System.currentTimeMillis();
				initialTouchDownScrollPos.x = rs.scroll.x;
				initialTouchDownScrollPos.y = rs.scroll.y;

				selectionTouching = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				allowPageSync = true;
				selectionTouching = false;	
				AnnotTools t = (AnnotTools) ((Activity) ctx)
						.findViewById(ResourceHelper.getViewId("tfp_annot_tools"));
				t.clearSelected();
				updateSiblingViews(true);
			}

			
			// While a long press is active, all events are consumed until the finger lifts.
			if (longPressActive) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					longPressActive = false;
				}
				return true;
			}

			// Cancel a pending long press on touch down, touch up or while zooming.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || touchZoomMode != 0) {
				longPressHandler.removeMessages(0);
			}

			if (popupBar != null) {
				int[] location = new int[2];
				popupBar.getContentView().getLocationOnScreen(location);
				
				MotionEvent trans = MotionEvent.obtain(event);
				// The event is moved into the popup content's own coordinates, using raw screen
				// positions minus the content's on-screen origin.
				trans.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
				if (popupBar.getContentView().onTouchEvent(trans)) {
					return true;
				}
			}

			// The selector gets a chance to consume the touch.
			if (selector.onTouchEvent(event)) {
				return true;
			}
			if (selector.isCancelled()) {
				cancelSelectedObject(false);
			}
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (selectionMode != 6 && selectionMode != 7) {
					if (selectionMode == 2 && rs.supportsResizableSelections) {
						// A touch near either end of the selection starts adjusting the selection from there.
						int r;
						// The grab radius is 13 pixels when a left handle bitmap is present, and
						// the handle radius otherwise. A touch within four radii of a selection
						// end grabs that end.
						if (selectionHandleLeft != null)
							r = 13;
						else
							r = getSelectionHandleRadius();

						PageRect selectionRects = rs.pdfRender.getPageRectFromObjRange(selectionRange, false, rs.readMode, rs.pageNum);
						if (selectionRects.rects.size() > 0) {
							Point currentSelectionPt0, currentSelectionPt1;
							XYRect rect = selectionRects.rects.firstElement();
							// In read mode, the text is always treated as horizontal. Otherwise, a
							// writing mode of 0 means horizontal, and the handle then sits below
							// the line; for vertical text it sits beside it.
							boolean firstHorizontal = rs.readMode || selectionRects.wModes.firstElement().intValue() == 0;
							if (firstHorizontal) {
								currentSelectionPt0 = getScreenPoint(rs.pageNum, rect.x, rect.y);
								currentSelectionPt0.y -= r;
								currentSelectionPt0 = getScreenPoint(rs.pageNum, rect.x, rect.y + rect.height);
								currentSelectionPt0.y += r;
							} else {
								currentSelectionPt0 = getScreenPoint(rs.pageNum, rect.x + rect.width, rect.y);
								currentSelectionPt0.x += r;
							}
							XYRect lastRect = selectionRects.rects.lastElement();
							boolean lastHorizontal = rs.readMode || selectionRects.wModes.lastElement().intValue() == 0;
							if (lastHorizontal) {
								currentSelectionPt1 = getScreenPoint(rs.pageNum, lastRect.x + lastRect.width, lastRect.y + lastRect.height);
								currentSelectionPt1.y += r;
							} else {
								currentSelectionPt1 = getScreenPoint(rs.pageNum, lastRect.x, lastRect.y + lastRect.height);
								currentSelectionPt1.x -= r;
							}
							double d0 = Math.sqrt((x - currentSelectionPt0.x) * (x - currentSelectionPt0.x) + (y - currentSelectionPt0.y) * (y - currentSelectionPt0.y));
							double d1 = Math.sqrt((x - currentSelectionPt1.x) * (x - currentSelectionPt1.x) + (y - currentSelectionPt1.y) * (y - currentSelectionPt1.y));
							if (d0 <= r * 4) {
								// Selection start: anchor at the end and drag the start.
								if (firstHorizontal) {
									selectionPt0.x = lastRect.x + lastRect.width;
									selectionPt0.y = lastRect.y + lastRect.height / 2;
									selectionPt1.x = rect.x;
									selectionPt1.y = rect.y + rect.height / 2;
								} else {
									selectionPt0.x = lastRect.x + lastRect.width / 2;
									selectionPt0.y = lastRect.y + lastRect.height;
									selectionPt1.x = rect.x + rect.width / 2;
									selectionPt1.y = rect.y;
								}
								Point currentSelectionPt = getScreenPoint(rs.pageNum, selectionPt1.x, selectionPt1.y);
								// The offset between the handle and the finger is kept, so the
								// dragged end does not jump to the touch point on the first move.
								selectionPtOffset.x = currentSelectionPt.x - x;
								selectionPtOffset.y = currentSelectionPt.y - y;
								// Mode 4 makes the following move events extend the selection from
								// the fixed anchor at selectionPt0.
								selectionMode = 4;
								hidePopupBar();
								return true;
							}
							if (d1 <= r * 4) {
								// Selection end: anchor at the start and drag the end.
								if (lastHorizontal) {
									selectionPt0.x = rect.x;
									selectionPt0.y = rect.y + rect.height / 2;
									selectionPt1.x = lastRect.x + lastRect.width;
									selectionPt1.y = lastRect.y + lastRect.height / 2;
								} else {
									selectionPt0.x = rect.x + rect.width / 2;
									selectionPt0.y = rect.y;
									selectionPt1.x = lastRect.x + lastRect.width / 2;
									selectionPt1.y = lastRect.y + lastRect.height;
								}
								Point currentSelectionPt = getScreenPoint(rs.pageNum, selectionPt1.x, selectionPt1.y);
								selectionPtOffset.x = currentSelectionPt.x - x;
								selectionPtOffset.y = currentSelectionPt.y - y;
								selectionMode = 4;
								hidePopupBar();
								return true;
							}
						}
					}
				} else {
					selectionMode = 4;
					cancelSelectedObject(false);
					hidePopupBar();
					invalidate();
				}
			}
			
			// Image selection.
			if (selectionMode == 3) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Point thisPt = getPagePoint(rs.pageNum, event);
					if ((selectionBlockObj = rs.pdfRender.getImageBlockObjFromPoint(thisPt, rs.readMode, rs.pageNum)) != null)
						invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Match the start block and the end block.
					if ((selectionBlockObj != null)) {
						Point thisPt = getPagePoint(rs.pageNum, event);
						BlockObj selectionBlockObj1 = rs.pdfRender.getImageBlockObjFromPoint(thisPt, rs.readMode, rs.pageNum);
						// Dragging off the block where the touch began drops the image selection,
						// so only a press and release on the same image selects it.
						if (selectionBlockObj != selectionBlockObj1) {
							selectionBlockObj = null;
							invalidate();
						}
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					finishSelection();
				}
				return true;
			}
			
			if (selectionMode == 4) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Point startPt = getPagePoint(rs.pageNum, event);
					selectionPt0.x = selectionPt1.x = startPt.x;
					selectionPt0.y = selectionPt1.y = startPt.y;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Point endPt = getPagePoint(rs.pageNum, x + selectionPtOffset.x, y + selectionPtOffset.y);
					
					selectionPt1.x = endPt.x;
					selectionPt1.y = endPt.y;
					
					selectionRange = rs.pdfRender.getObjRangeFromPoints(selectionPt0, selectionPt1, false, rs.readMode, isPenModeTextActive(), false, rs.pageNum);
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (selectionRange != null) {
						finishSelection();
					} else if (!isPenModeTextActive()) {
						selectionMode = 0;
						postInvalidate();
					}
				}
				return true;
			}
			
			if (selectionMode == 5) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Point thisPt = getPagePoint(rs.pageNum, event);
					selectionRange = rs.pdfRender.getObjRangeFromPoints(thisPt, thisPt, false, rs.readMode, isPenModeTextActive(), true, rs.pageNum);
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (selectionRange != null) {
						finishSelection();
					} else {
						selectionMode = 0;
						postInvalidate();
					}
				}
				return true;
			}

			
			if (isPinchZoomSupported()) {
				scaleDetector.onTouchEvent(event);
			}

			if (touchZoomMode == 0) {
				gestureDetector.onTouchEvent(event);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (toolBar != null) {
					if (isTraditionalZoomSupported() && getAnimation() == null)
						toolBar.show(true);
				}
				// End Pinch Zoom.
				if (touchZoomMode != 0) {
					touchZoomMode = 0;
					invalidate();
				}

				if (inFlingToPageMode()) {
					if (!flingManager.isFlinging()) {
						int desiredPage = rs.rc.getMostVisiblePage(rs.scroll);
						// If no page snap happens, the current page number is synced only when it
						// differs from the most visible page.
						if (!scrollToPage(desiredPage, animatePageSnapBack)) {
							if (rs.pageNum != desiredPage) {
								syncVisiblePage();
							}
						}
					}
				} else {
					syncVisiblePage();
				}

				// Only touches held longer than a tap bring the selection popup back.
				if (System.currentTimeMillis() - initialTouchDownTime > ViewConfiguration.getTapTimeout()) {
					checkReshowSelectionPopup();
				}
			}
			return true;
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		if (isTTSActive(true)) {
			return true;
		}

		if (rs == null || rs.docLoaded == false) {
			return super.onTrackballEvent(event);
		}

		if (selector.isEditing()) {
			return super.onTrackballEvent(event);
		}

		// The trackball offsets are scaled to device units. Each unit scrolls one twentieth of the
		// shorter client side; for example, 480 / 20 = 24 pixels.
		int x = (int) (event.getX() * event.getXPrecision());
		int y = (int) (event.getY() * event.getYPrecision());

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (selectionMode == 6
					|| selectionMode == 7) {
				moveSelectionCursor(x, y);
			} else if (!activateLinkOnNonTouchEvent(event.getX(), event.getY())) {
				int delta = Math.min(getClientWidth(), getClientHeight()) / 20;
				scrollDelta(x * delta, y * delta, 6);
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (selectionMode == 6
					|| selectionMode == 7) {
				clickSelectionCursor();
				return true;
			}
		}

		return super.onTrackballEvent(event);
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {

		if (ttsState != 0) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					if (rs.readMode) {
						if (rs.rc.getNextReflowPos(rs.scroll) != null) {
							scrollScreenful(true, false);
							String text = getTextToSpeak(true);
							speakText(text);
						} else if (rs.pageNum < getNumPages()) {
							scrollScreenful(true, false);
							ttsState = 3;
						} else {
							cancelTTS();
						}
					} else {
						if (rs.pageNum < getNumPages()) {
							ttsState = 3;
							scrollToPage(rs.pageNum + 1,
									true);
						} else {
							cancelTTS();
						}
					}
				}
			});
		}
	}

	public CpdfRender openDocument(Object activity, Object renderLayout,
			RandomAccessFile raf, Uri uri, String password,
			int pageNum, int viewMode, int ttsQuality,
			Drawable viewsBackground) throws BadCatalogException,
			DamagedException, EncryptedException, OpenFileException, Exception,
			OutOfMemoryError {
		if (uri != null) {
			initView(uri, uri.getLastPathSegment(), uri.getPath(), password, null,
					viewMode, 65538, false, false,
					false, false, false, false);
			// The page number is set after initView and before loading, so the load starts at the
			// requested page.
			rs.pageNum = pageNum;
			rs.pdfRender.loadFile(rs.pathName, password, null);
		} else {
			initView(null, null, null, password, null, viewMode,
					65538, false, false, false, false, false, false);
			rs.pageNum = pageNum;
			rs.pdfRender.loadFile(raf,
					password,
					null);
		}
		rs.pdfRender.setPdfObserver(rs.ph);
		rs.docLoaded = true;
		// If the view is not shown yet, docPending stays as set and the first update is left for
		// later.
		if (isShown()) {
			rs.docPending = false;
			rs.ph.pdfUpdate(3, 0);
		}
		return rs.pdfRender;
	}

	/**
	 * Zooms around the center of the view; a level of 1 means fit width.
	 * @param zoomLevel
	 */
	public void performZoom(int zoomLevel) {
		if (syncVisiblePage()) {
			zoomLevel = zoomLevel == 1 ? rs.rc.calcFitWidthZoomLevel() : zoomLevel;
			calcView(rs.readMode, zoomLevel, new XYPoint(getClientWidth() / 2,
					getClientHeight() / 2), 1);
			invalidate();
		}
		updateZoomToast();
	}
	
	/**
	 * Perform zoom to the zoom level specified.
	 * 
	 * @param zoomLevel
	 *            The level to zoom into
	 * @param pagePoint
	 *            A point in the page
	 */
	public void performZoom(int zoomLevel, Point pagePoint) {
		int initialLevel = getZoomLevel();
		long startTime = System.currentTimeMillis();
		doubleTapZooming = true;

		// Give the zoom rendering priority.
		int threadPriority = Thread.currentThread().getPriority();
		// The calling thread and the renderer both get raised priority while the zoom animates;
		// both earlier values are kept so they can be restored after the loop.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		int renderThreadPriority = rs.pdfRender.setPriority(1);

		DecelerateInterpolator easing = new DecelerateInterpolator();

		// Each pass recomputes the level from elapsed time and reapplies it around the same page
		// point. The loop exits only once t reaches 1, or when the render state or renderer is
		// gone.
		while (rs != null && rs.pdfRender != null) {
			long time = System.currentTimeMillis();
			// The step runs for 375 ms after the start. Without the bitmap cache, t is 1 at once,
			// so the zoom jumps straight to the target in a single pass.
			float t = easing.getInterpolation(rs.pdfRender.isBitmapCacheEnabled()
					? Math.min(1, (time - startTime) / (float) 375) : 1);

			int level;
			// The level moves from the initial level toward the target by the eased fraction. For
			// example, from 100 to 200 at t = 0.5 it gives 150, and it never overshoots the
			// target.
			if (zoomLevel > initialLevel) {
				level = ((int) ((zoomLevel - initialLevel) * t))
						+ initialLevel;
			} else {
				level = initialLevel - ((int) ((initialLevel - zoomLevel) * t));
			}

			// The page point is mapped to the screen on every pass, so the point under the user's
			// finger stays fixed while the scale changes.
			Point screenPoint = getScreenPoint(rs.pageNum, pagePoint.x, pagePoint.y);
			calcView(rs.readMode, level, new XYPoint(screenPoint.x,
					screenPoint.y), 1);

			if (t < 1) {
				invalidate();
			} else {
				break;
			}
		}

		// The flag is cleared before the final invalidate, so the last frame is drawn as a normal
		// view and not as an in-progress zoom.
		doubleTapZooming = false;
		invalidate();
		checkReshowSelectionPopup();

		// These restores run only after the loop. An exception thrown inside calcView would leave
		// both threads at the raised priority.
		Thread.currentThread().setPriority(threadPriority);
		rs.pdfRender.setPriority(renderThreadPriority);
		updateZoomToast();
	}
	
	/**
	 * Perform zoom to the smallest visible zoom level possible for the rect
	 * specified
	 * 
	 * @param rect
	 */
	public void performZoom(XYRect rect) {
		if(!rs.readMode) {
			Point p = new Point();
			p.x = rect.x + (rect.width / 2);
			p.y = rect.y + (rect.height / 2);
			performZoom(getFitZoomLevel(rect), p);
		}
	}

	@Override
	public void postInvalidate() {
		invalidate();
	}

	public void redrawAnnotations() {
		if (rs.readMode) {
			rs.pdfRender.makeReflowAnnotationBlocks(rs.pageNum, rs.rc.hDevDPI, rs.rc.hUserDPI);
		}
		rs.rc.reset(true);
		rs.rc.drawPages(null, rs.scroll, getPageMsg(), true);
		updateSiblingViews(true);
	}

	public void rotate(int degrees) {
		// The rotation is kept in the range 0 to 359. For example, 270 + 180 = 450 becomes 90, and
		// 0 - 90 becomes 270. One correction is enough only while each step is at most 360
		// degrees.
		rs.rotation += degrees;
		if (rs.rotation < 0) {
			rs.rotation += 360;
		} else if (rs.rotation >= 360) {
			rs.rotation -= 360;
		}
		invalidate();
	}

	public void saveModifiedAnnots(String pathName, boolean appendToDoc, boolean allToMemory) throws Exception {
		PdfAnnotList pal = rs.pdfRender.getAnnotList();
		if (pal != null && pal.hasModifiedAnnots()) {

			String[] nameParts = Utils.explodePathName(pathName);
			// The temp file is hidden next to the document. For example, a path whose two parts
			// are "dir" and "doc" gives "dir/.doc.pdf.tmp".
			File tempFile = new File(nameParts[0] + File.separator + "." + nameParts[1] + UPDATES_FILE_EXT);
			
			try {
				
				AnnotObjWriter aow = new AnnotObjWriter(rs.pdfRender, getRepliGoVersion());
				aow.writePDF(tempFile, allToMemory);
	
				if (appendToDoc) {

					// Loading is paused while the update is appended to the file the renderer is
					// reading from, and resumed afterwards.
					rs.pdfRender.pauseLoading();

					File origFile = new File(pathName);
					FileOperation.append(ctx, origFile, tempFile, true);
				
					if (allToMemory) {

						// The renderer reopens the appended file before the annotations are marked
						// saved and the cross-reference table is updated, so those steps act on
						// the new file.
						rs.pdfRender.reopenAs(pathName);
						
						pal.markAnnotsSaved();
						
						aow.updateXRefTable();
						
					}
					rs.pdfRender.resumeLoading();
				}
			} catch (Exception e) {
				// On failure, the new object numbers are cleared so a later save starts over; the
				// exception is then passed on to the caller.
				pal.clearNewObjectNums();
				throw e;
			} finally {
				// The temp file is removed only when it was appended. Otherwise the written update
				// stays on disk.
				if (appendToDoc == true && tempFile.exists()) {
					try {
						tempFile.delete();
					} catch (Exception e) {
						// Not a key operation; exception is discarded.
					}
				}
				// The new object numbers are kept only after a successful append with reopen,
				// where the updated cross-reference table uses them.
				if (!appendToDoc || !allToMemory) {
					pal.clearNewObjectNums();
				}
			}
		}
	}
	
	public void saveRecent() {
		// Nothing is recorded before a document has loaded, without a path, or when a temp file is
		// in use.
		if (rs == null || rs.supportsRecentDocuments == false 
				|| rs.docLoaded == false
				|| rs.rc == null || rs.pathName == null
				|| rs.tempFile != null) {
			return;
		}
		RecentDocuments.RecentDocumentInfo info = new RecentDocuments.RecentDocumentInfo();
		info.pathName = rs.pathName;
		info.pageNum = rs.rc.getMostVisiblePage(rs.scroll);
		info.readMode = rs.readMode;
		if (rs.readMode) {
			info.viewLevel = rs.readingLevel;
		} else {
			// A zoom equal to fit width is stored as level 1, the same value performZoom treats as
			// fit width, so a reopened document fits the width of whatever screen it is shown on.
			if (rs.rc != null && rs.zoomLevel == rs.rc.calcFitWidthZoomLevel()) {
				info.viewLevel = 1;
			} else {
				info.viewLevel = rs.zoomLevel;
			}
		}
		info.startLineLoc = -1;
		// The scroll is stored relative to the device rect of the most visible page. This lets it
		// be reapplied to that page even if page positions change.
		XYRect xyrect = rs.rc.getDevRect(info.pageNum);
		info.xScroll = rs.scroll.x - xyrect.x; 
		info.yScroll = rs.scroll.y - xyrect.y; 
		info.rotation = rs.rotation; 
		RecentDocuments.add(ctx, info);
	}
}
