package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.PDFError;
import com.tf.thinkdroid.pdf.render.ColorMode;
import com.tf.thinkdroid.pdf.render.RenderContext;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.File;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
  
  // class members
  private boolean activeLinkPressed;
  private boolean doubleTapZooming;
  private PopupBar editBar;
  private ObjRange findRange;
  private boolean historyEnabled;
  private boolean linksEnabled;
  private Thread loadDocThread;	
  private boolean pageTurnActive;
  private PopupBar popupBar;
  RenderState rs;
  private boolean surfaceValid;
  private ToolBar toolBar;
  private int ttsOrientation;
  private boolean ttsOrientationLocked;
  private Toast ttsToast;
  private boolean ttsTracking;
  private boolean allowPageSync = true;
  private int activeLink = -1;
  private LinkRects linkRects = new LinkRects();
  private int selectionMode = 0;
  private int ttsState = 0;
  Context ctx;
  private Resources res;
  private SurfaceHolder holder;
  private FindManager findManager;
  public ObjectSelector selector;
	
	// covert point view coordinates to page coordinates
	Point getPagePoint(int page, MotionEvent event) {
	  return getPagePoint(page, event.getX(), event.getY());
	}
	
	
	
	
	
	// covert rectangle view coordinates to page coordinates
  public Rect getPageRect(int page, XYRect rect) {
    Matrix m = getMatrix(page);
    Matrix mi = new Matrix();
    // The inverse matrix maps view coordinates back to page space; the result is rounded to
    // integer pixels.
    m.invert(mi);
    RectF r = rect.getRectF();
    mi.mapRect(r);
    Rect result = new Rect();
    r.round(result);
    return result;
  }	
	  

	public RenderState getRenderState() {
	  return rs;
	}

	public int getScreenDPI() {

	  DisplayMetrics d = new DisplayMetrics();
	  ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(d);
	  // e.g. a density of 2.0 gives 320 dpi.
	  return Math.round(d.density * 160); // density ~= dpi / 160 
	}
	
	// covert point page coordinates to view coordinates
	Point getScreenPoint(int page, float x, float y) {
	  float[] pts = {x, y};
	  getMatrix(page).mapPoints(pts);
	  return new Point(Math.round(pts[0]), Math.round(pts[1]));
	}
		
	
  // covert rectangle page coordinates to view coordinates
 	public Rect getScreenRect(int page, XYRect rect) {
    Matrix m = getMatrix(page);
    RectF r = rect.getRectF();
    m.mapRect(r);
    Rect result = new Rect();
    r.round(result);
    return result;
  }	  
  
  
  // return scrollbar space
  public int getScrollbarWH() {
    // Overlaying scrollbars take no space, so 0 is returned for them.
    return isOverlayingScrollBars() ? 0 : getVerticalScrollbarWidth();
  }


	
	
	
	// return the tool bar
	public ToolBar getToolBar() {
	  return toolBar;
	}
	
	
	
	
	
	// return the visible bottom
	int getVisibleBottom() {
	  Rect visRect = new Rect();
	  getWindowVisibleDisplayFrame(visRect);
	  return visRect.bottom;
	}
	
	
	// return the visible top
	int getVisibleTop() {
	  Rect visRect = new Rect();
	  getWindowVisibleDisplayFrame(visRect);
	  // The action bar height is added so content below it counts as the visible top.
	  return visRect.top + ((RenderScreen)ctx).getActionBarHeight();
	}
	
	
	
	
	
  // go to location
  public void gotoLocation(int page, int scrollAlgo, Object objRef, int offset, boolean updateHistory) {
    if (updateHistory) saveHistory();
    rs.location.set(scrollAlgo, objRef, offset);
    gotoPage(page, null, false, false, true);
    // Set after gotoPage so the requested location is not overridden by later page sync.
    allowPageSync = false;
  }
	  
	
	
	
  // go to page and point
  public void gotoPage(int page, XYPoint pos, boolean center, boolean scaling, boolean updateSiblings) { 
    boolean suppressHistory = false;
    int zoomLevel = getZoomLevel();
    // State tied to the old page, such as find range, selections, links and page progress flags,
    // is reset only when the page really changes.
    if (rs.pageNum != page) {
      findRange = null;
      cancelSelection(false);
      cancelSelectedObject(false);
      if (!scaling && findManager.inFindMode()) findManager.pause();
      activeLink = -1;
      activeLinkPressed = false;
      linkRects.setRects(null);
      // In fling-to-page mode a fit-pages layout resets zoom to 0; otherwise history is suppressed
      // when the zoom was fit page for the old page but differs from fit page for the new one.
      if (inFlingToPageMode() && rs.pageNum != 0) {
        if (rs.rc.isFitPagesLayout()) rs.zoomLevel = 0; 
        else suppressHistory =
              zoomLevel == rs.rc.calcFitPageZoomLevel(rs.pageNum) &&
              zoomLevel != rs.rc.calcFitPageZoomLevel(page);
      }
      rs.pageBlocked = false;
      rs.pageFinished = false;
      rs.pageOptimized = false;
      rs.pageLinkified = false;
      rs.pageLinkRected = false;
      rs.pageNum = page;
      updatePageToast(page);  
    }
    // Centering replaces any given position with the negative page padding.
    if (center) pos = new XYPoint(-rs.rc.getPagePadX(), -rs.rc.getPagePadY());
    calcView(rs.readMode, rs.readMode ? rs.readingLevel : rs.zoomLevel, pos, 2);
    
    if (!rs.pageBlocked) updateProgress(0);   
    int type = rs.location.getType();
    // Loading is synchronous in reading mode, when scaling, for text-only pages, or for location
    // types 2 to 4.
    boolean sync = rs.readMode  || scaling || 
        !scaling && rs.pdfRender.isTextOnly(page) ||
        type == 2 ||
        type == 3 ||
        type == 4;
    DisplayMetrics d = new DisplayMetrics();
    ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(d);
    rs.pdfRender.loadPdfPage(page, rs.rc.hUserDPI, rs.rc.vUserDPI, rs.rc.hDevDPI, rs.rc.vDevDPI, 
                                      d.widthPixels, d.heightPixels, scaling, rs.readMode, sync); 
    postInvalidate();
    
    // The zoom to the page rectangle is posted so it runs after this page switch has finished.
    if (inFlingToPageMode() && 
       (suppressHistory || zoomLevel < rs.rc.calcFitPageZoomLevel(page))) {
      post(new Runnable() {
        @Override
        public void run() {
          performZoom(rs.rc.getUserRect(page, true));
        }
      });
    }
    if (updateSiblings) updateSiblingViews(false);
  }
	
	
	
	
	
	// open a URI in an external viewer
	public void gotoURI(String url) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      ctx.startActivity(intent);
    } catch (Exception e) {
      // ignored
    }
  }
	
	
	
	
	// dismiss the popup bar
	public void hidePopupBar() {
	  if (popupBar != null) popupBar.dismiss();
	}
	
	
	
	
	
  // setup data structures
  public void initView(Uri uri, String title, String path, String password, File tempFile, int dpi, int orientation, 
      boolean fitPages, boolean continuous, boolean pairing, boolean rightToLeft, boolean tts, boolean annots) {
    
    rs = new RenderState(orientation, fitPages, continuous, pairing, rightToLeft, tts, annots);
    
    rs.uri = uri;
    rs.docTitle = title;
    rs.pathName = path;
    rs.password = password;
    rs.tempFile = tempFile;
    rs.docPending = true;
    rs.ph = new PDFHandler(this, rs);
    
    // size caches from the memory class, capped at 48
    ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
    int heap = am.getMemoryClass();
    // Memory class is capped at 48 so caches stay bounded; e.g. 48 gives a bitmap cache of
    // 16000000 and a vector cache of 8000000, and 24 or more selects the large setting.
    if (heap > 48) heap = 48;
    boolean large = heap >= 24;
    int bitmapCache = 1000000 * heap / 3;
    int vectorCache = heap * 1000000 / 6;
    ColorMode cm = new ColorMode();
    rs.pdfRender = new CpdfRender(bitmapCache, dpi, 500000, vectorCache, large, cm);
    rs.pdfRender.enableAnnotations(annots);
    historyEnabled = linksEnabled = true;
    rs.pdfRender.enableLinks(linksEnabled);
    
    SearchManager.init(this, rs.pdfRender);
  }
  
	
	
	
	
  
  // repaint view in non-ui thread
  @Override
  public void invalidate() {
    // Draws straight onto the surface, so it is a no-op until the surface callback marks it valid.
    if (surfaceValid) {
      Canvas c = null;
      try {
        c = holder.lockCanvas();
      } catch (Exception e) {
        // ignored
      }
      try {
        // Locking on the holder serialises this draw with other code that synchronises on the same
        // holder.
        if (c != null) synchronized(holder) {
          onDraw(c);
        }
      } catch (Exception e) {
        // ignored
      } finally {
        // The canvas is posted in finally so a failing onDraw never leaves the surface locked.
        if (c != null) holder.unlockCanvasAndPost(c);
      }
    }
  }
	
	
	
	
	
	
	// return edit bar visibility
	public boolean isEditBarVisible() {
	  return editBar != null;
	}
	
	
	
	
	
	// return popup bar visibility
  public boolean isPopupBarVisible() {
    return popupBar != null;
  }  

  
	
	
	// return reading view status
	public boolean isReadingView() {
	  return rs.readMode;
	}
	
	
	
	
	
	// return true if TTS is active
	public boolean isTTSActive(boolean toast) {
	  // Any nonzero state counts as active, including 1 which is set on a volume up press before
	  // speech starts.
	  if (ttsState != 0) { 
	    if (toast) {
	      if (ttsToast == null) {
	        ttsToast = Toast.makeText(ctx, res.getString(ResourceHelper.getStringId("tfp_misc_cancel_audio")), Toast.LENGTH_LONG);
	        ttsToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
	      }
	      ttsToast.show();
	    }
	    return true;
	  }
	  return false;
	}
	
	 
  
  
  
	
	// return text select status
	public boolean isTextSelected() {
	  return selectionMode == 2;
	}
	
	

	
	
	// load document
  public void loadDoc(final String path, final String password) {
    if (!rs.docCancelled) {
	    loadDocThread = new Thread() { 
	      @Override
	      public void run () {
	        // Runs off the UI thread; any error id other than -1 is reported once through update 1
	        // in finally.
	        rs.docError = false;
	        int error = -1;
	        try {
	    	    	rs.ph.pdfUpdate(2, 0);
	    	      if (path != null) {
	    	        rs.pdfRender.loadFile(path, password, rs.ph); 
	    	    	} else error = ResourceHelper.getStringId("tfp_err_out_of_memory");
	        } catch (BadCatalogException e) {
	          error = ResourceHelper.getStringId("tfp_err_bad_catalog");
	        } catch (DamagedException e) {
	          error = ResourceHelper.getStringId("tfp_err_damaged_file");
	        } catch (EncryptedException e) {
	          // The flag is static, so it is cleared after use to keep a later open from reporting
	          // the same error.
	          if (PDFError.nonStandardSecurityHandler) {
	            error = ResourceHelper.getStringId("tfp_err_non_standard_security_handler");
	            PDFError.nonStandardSecurityHandler = false;
	          } else if (rs.supportsProtectedDocuments) {
	    	    	// An encrypted document with protected support asks the handler for a password
	    	    	// instead of reporting an error.
	    	    	rs.ph.pdfUpdate(4, 0);
	          } else error = ResourceHelper.getStringId("tfp_err_password_not_supported");
	        } catch (OpenFileException e) {
	          error = ResourceHelper.getStringId("tfp_err_open_file");
	        } catch (Exception e) {
	          // If the renderer is already gone no message is reported, so an exception after
	          // teardown stays silent.
	          error = rs.pdfRender != null ? ResourceHelper.getStringId("tfp_err_open_unknown") : -1;
	        } catch (OutOfMemoryError e) {
	          error = ResourceHelper.getStringId("tfp_err_out_of_memory");
	        } finally { 
	          // Cleared in finally, whatever the outcome.
	          loadDocThread = null;
	          if (error != -1) rs.ph.pdfUpdate(1, error);
	        }
	      }
	    }; 
	    loadDocThread.start();
    }
  }
	
	
	



  
  
  
	// handle view redraw
	@Override
	protected void onDraw(Canvas c) {
	  
	  // make sure we have valid view
	  int w = getWidth();
	  int h = getHeight();
	  // A zero or negative size comes before layout or during a surface change; drawing then would
	  // compute scroll and zoom against an empty screen.
	  if (w <= 0 || h <= 0) return;
	  
	  // see if document has been loaded
	  if (rs != null && rs.docLoaded && rs.rc != null) {
	    
	    // get orientation
	    boolean oc = rs.rc.getOrientation() != Configuration.ORIENTATION_UNDEFINED && 
                   rs.rc.getOrientation() != res.getConfiguration().orientation;
      // The stored orientation is refreshed every frame, so the change flag above is true only on
      // the first draw after a configuration change; UNDEFINED means no earlier orientation was
      // recorded and never counts as a change.
      rs.rc.setOrientation(res.getConfiguration().orientation);
	    
      // check for scaling or rotation
      boolean sc = w != rs.rc.getScreenWidth() || h != rs.rc.getScreenHeight();
	    boolean rc = rs.rotation != rs.rc.getRotation();

	    // handle scaling or rotation or orientation
	    if (oc || sc || rc) {
	      
	      // capture old view state
	      XYRect rect = rs.rc.getDevRect(rs.pageNum);
        // Scroll is kept relative to the current page's origin so the position can be carried
        // across the relayout below.
        XYPoint pos = new XYPoint(rs.scroll.x - rect.x, rs.scroll.y - rect.y);
	      boolean fitPage = false, fitWidth = false, fitHeight = false, fitPortrait = false;
        int zoomLevel = rs.zoomLevel;
        // Fit states are sampled before setScreenSize, since afterwards they would be judged
        // against the new screen size and no longer match.
        if (sc) {
          fitPage = isFitPageZoomLevel();
          fitWidth = isFitWidthZoomLevel();
          fitHeight = isFitHeightZoomLevel();
          fitPortrait = isFitPortraitZoomLevel();
        }
        
	      // update rotation
        if (rc) rs.rc.setRotation(rs.rotation);
        
        // update zoom level and scroll
        rs.rc.setScreenSize(w, h);
        rs.rc.setBackDrawable(getBackgroundDrawable());
        int algo;
        if (rs.readMode) algo = rs.readingLevel;
        else if (oc || rc) {
          algo = getOrientationZoomLevel();
          if (inFlingToPageMode()) algo = Math.max(algo, rs.rc.calcFitPageZoomLevel(rs.pageNum));
        } else if (fitPage) algo = 0;
        else if (fitWidth) algo = 1;
        else if (fitHeight) algo = 2;
        else if (fitPortrait) algo = 3;
        else algo = Math.max(zoomLevel, rs.rc.calcFitPageZoomLevel());
        // Zoom choice order: reading level wins, then orientation or rotation defaults, then
        // whichever fit mode held before the resize, else the old zoom but never below fit page.
        calcView(rs.readMode, algo, null, 0);
	      
	      // validate scroll
	      if (rs.rc.getMostVisiblePage(null) != rs.pageNum || fitHeight) {
	        rect = rs.rc.getDevRect(rs.pageNum);
          rs.scroll.x = rect.x + rect.width / 2 - getClientWidth() / 2;
          rs.scroll.y = rect.y + rect.height / 2 - getClientHeight() / 2;
        } else if (rs.readMode && sc) {
          // keep the relative position within the resized page
          XYRect newRect = rs.rc.getDevRect(rs.pageNum);
          if (isHorizontalLayout()) {
            // The long cast keeps width times offset from overflowing int; e.g. old width 1000,
            // offset 250, new width 1600 gives 400 plus the page x.
            rs.scroll.x = (int)((long)newRect.width * pos.x / rect.width) + newRect.x;
            rs.scroll.y = 0;
          } else {
            rs.scroll.x = 0;
	          rs.scroll.y = (int)((long)newRect.height * pos.y / rect.height) + newRect.y;
          }
	      }
        validateScroll(null, false);
	    }
	    
	    // update view
	    boolean fastDraw = !doubleTapZooming && (rs.readMode || rs.pageFinished || rs.pdfRender.isPageCached(rs.pageNum) ||
	                       !rs.pdfRender.getUseBitmapForProgress());
	    // During a page turn the fast path is used only in reading mode, whatever the cache state.
	    if (pageTurnActive) fastDraw = rs.readMode;
	    rs.rc.drawPages(c, rs.scroll, getPageMsg(), fastDraw);
	    
	    // draw annotations and selected object, order depends on selector type
	    if (selector.type() == 4)  {
	      selector.draw(c);
	      rs.rc.drawPageAnnotations(c);
	    } else {
	      rs.rc.drawPageAnnotations(c);
	      selector.draw(c);
	    }
	    selector.drawHandles(c);
	    
	    // draw find results, link selected and drawn selection
	    drawFindResults(c);
	    drawLink(c, activeLink, activeLinkPressed);
	    drawSelection(c);
	    drawSelectionCursor(c);
	    drawMagnifier(c);
	    if (pageTurnActive) drawPageTurn(c);
	    
	  // show loading message
	  } else { 
	    Paint p = new Paint();
	    p.setColor(Color.BLACK);
	    Rect r = new Rect(0, 0, w, h);
	    c.drawRect(r, p);
	    if (rs != null) {
	      if (rs.docPending) {
	        // Cleared before acting so the next draw does not start a second load; an already
	        // loaded document only triggers handler update 3.
	        rs.docPending = false;
	        if (rs.docLoaded) rs.ph.pdfUpdate(3, 0);
	        else loadDoc(rs.pathName, rs.password);
	      } else if (rs.docError) RenderContext.drawMsg(c, r, res.getString(ResourceHelper.getStringId("tfp_msg_err_loading_file")));
	    }
	  }
	}
	
	
	
	
	
	// handle freehand event
	public void onDrawingPath(FreehandTool shape) {
	  showSelectionPopup();
	}
	
	
	
	
	
	// handle TTS ready
	@Override
	public void onInit(int status) {
	  if (status == TextToSpeech.SUCCESS) {
	    speakText(getTextToSpeak(false));
	    Activity a = (Activity)ctx;
	    // The requested orientation is saved before locking, so it can be put back when speech
	    // ends; the lock keeps a rotation from disturbing the spoken text.
	    ttsOrientation = a.getRequestedOrientation();
	    int o = res.getConfiguration().orientation;
	    if (o == Configuration.ORIENTATION_LANDSCAPE) {
	      a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	      ttsOrientationLocked = true;
	    } else if (o == Configuration.ORIENTATION_PORTRAIT) {
	      a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      ttsOrientationLocked = true;
	    }
	    setKeepScreenOn(true);
	  }
	}
	
	
	
	@Override 
  public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before loading finishes all keys go to the default handling.
		if (rs == null || !rs.docLoaded) return super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && ttsToast != null) ttsToast.cancel();  
		switch (keyCode) {
			case 21: // DPAD_LEFT
			case 92: { // KEYCODE_PAGE_UP
			  // Page keys move by a screen when reading, at the first page, or zoomed past fit
			  // height; otherwise they turn a page.
			  if (isReadingView() || getPageNum() <= 1 || getZoomLevel() > rs.rc.calcFitHeightZoomLevel()) 
			    scrollDelta(-getClientWidth(), 0, 4); 
			  else scrollToPage(getPageNum() - 1, true);
				return true;
			}
			case 22: // DPAD_RIGHT
			case 93: { // KEYCODE_PAGE_DOWN
				if (isReadingView() || getPageNum() >= getNumPages() || getZoomLevel() > rs.rc.calcFitHeightZoomLevel()) 
			    scrollDelta(getClientWidth(), 0, 4); 
			  else scrollToPage(getPageNum() + 1, true);
				return true;
			}
			case 19: { // DPAD_UP
        if (isReadingView() || getPageNum() <= 1 || getZoomLevel() > rs.rc.calcFitHeightZoomLevel()) 
          scrollDelta(0, -getClientHeight(), 4); 
        else scrollToPage(getPageNum() - 1, true);
				return true;
			}
			case 20: { // DPAD_DOWN
        if (isReadingView() || getPageNum() >= getNumPages() || getZoomLevel() > rs.rc.calcFitHeightZoomLevel()) 
          scrollDelta(0, getClientHeight(), 4); 
        else scrollToPage(getPageNum() + 1, true);
				return true;
			}
			case 23: { // DPAD_CENTER
        if (selectionMode == 6 || selectionMode == 7) {
          clickSelectionCursor();
          return true;
        }
        if (activeLink != -1) {
          activeLinkPressed = true;
          invalidate();
        }
        return true;
      }
			case 66: { // KEYCODE_ENTER
        if (selectionMode == 6 || selectionMode == 7) {
          clickSelectionCursor();
          return true;
        }
        if (activeLink != -1) {
          activeLinkPressed = true;
          invalidate();
        }
        return true;
      }
			case 24: { // KEYCODE_VOLUME_UP
        if (rs.supportsTTS && ttsState == 0) {
          ttsState = 1;
          event.startTracking();
          // Tracking lets the long press reach onKeyLongPress; returning true consumes the event.
          return ttsTracking = true;
        }
        // Once tracking has started, repeated volume up presses stay consumed instead of changing
        // the volume.
        if (ttsTracking) return true;
        break;
      }
			case 168: { // KEYCODE_ZOOM_IN
			  zoomIn();
				break;
			}
			case 169: { // KEYCODE_ZOOM_OUT
			  zoomOut();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	// handle volume up long press
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    // TTS starts only on a long press that follows the tracked press, while the state is still 1.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && ttsState == 1) {
      ((RenderScreen)ctx).triggerTTS();
      return true;
    }
    return false;
	}


}
