package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.blocker.BlockObj;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnotList;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.File;
import java.util.Stack;

// View that draws and navigates a PDF document.
public class RenderView extends SurfaceView //
    implements SurfaceHolder.Callback, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener //
{
	public ObjectSelector selector;
	Context ctx;
	private Resources res;
	RenderState rs;
	
    private Toast ttsToast;
    private int ttsOrientation;
    private boolean ttsOrientationLocked;
	private Thread loadDocThread;

    private Thread calcLinksThread;

    private Toast pageToast;

    private Toast zoomToast;

    private PopupBar popupBar;

    private FindManager findManager;
    private FindBar findBar;
    
    private FlingManager flingManager = new FlingManager(this);

    public void calcView(boolean readMode, int level, XYPoint point, int anchorMode) {
        try {
            Integer pageOffsetX = null;
            Integer pageOffsetY = null;
            boolean wasReadMode = rs.readMode;
            rs.readMode = readMode;
            boolean zoomChanged = wasReadMode != rs.readMode;
            if (rs.readMode) {
                rs.readingLevel = level;
            } else {
                if (level != rs.zoomLevel) zoomChanged = true;
                rs.zoomLevel = level;
            }
            rs.rc.reset(true);

            PointF relPoint = null;
            if (rs.readMode && wasReadMode && point == null) {
                // remember where the current page sits on screen
                XYRect devRect = rs.rc.getDevRect(rs.pageNum);
                // During a fling to read mode, only the axis of the layout matters, and the raw
                // offset of the page is kept even when it is off screen.
                if (inFlingToReadMode()) {
                    if (isHorizontalLayout()) {
                        pageOffsetX = devRect.x - rs.scroll.x;
                    } else {
                        pageOffsetY = devRect.y - rs.scroll.y;
                    }
                } else {
                    // Prefer the top edge when it is on screen, else the bottom edge. If neither
                    // edge is visible, no offset is kept and the scroll is left as is.
                    int top = devRect.y - rs.scroll.y;
                    int bottom = devRect.y + devRect.height - rs.scroll.y;
                    int clientHeight = getClientHeight();
                    if (top >= 0 && top < clientHeight) {
                        pageOffsetY = top;
                    } else if (bottom >= 0 && bottom < clientHeight) {
                        // Bottom edge is visible: store it as a negative offset from the client
                        // bottom so the page's bottom edge stays put after the reflow. For
                        // example, clientHeight 800 and bottom 600 gives -200.
                        pageOffsetY = -(clientHeight - bottom);
                    }
                }
            } else if (!rs.readMode && !wasReadMode && rs.rc.hDevDPI != 0 && point != null) {
                // position of the point relative to the page size
                XYRect devRect = rs.rc.getDevRect(rs.pageNum);
                // For example, a page 1000 wide with the point 250 pixels in from its left edge
                // gives x = 0.25.
                relPoint = new PointF((float)(point.x + rs.scroll.x - devRect.x) / devRect.width,
                        (float)(point.y + rs.scroll.y - devRect.y) / devRect.height);
            }

            rs.rc.setScreenSize(getWidth(), getHeight());
            if (rs.readMode) {
                int width = getWidth();
                int height = getHeight();
                if (!isOverlayingScrollBars()) {
                    if (isHorizontalLayout()) height -= getHorizontalScrollbarHeight();
                    if (isVerticalLayout()) width -= getVerticalScrollbarWidth();
                }
                rs.rc.calcReflow(rs.readingLevel, rs.pageNum, width, height, rs.pageBlocked);
            } else {
                rs.rc.calcPage(rs.zoomLevel, rs.pageNum);
            }

            // The zoom is pushed to the renderer only when the level or the mode changed. Plain
            // relayouts at the same level skip it.
            if (zoomChanged) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                rs.pdfRender.setPdfPageZoom(rs.pageNum, rs.rc.hUserDPI, rs.rc.vUserDPI, rs.rc.hDevDPI, rs.rc.vDevDPI,
                        metrics.widthPixels, metrics.heightPixels, rs.pdfRender.isTextOnly(rs.pageNum), rs.readMode);
            }

            XYPoint scrollRange = rs.rc.getScrollRange();
            int height = getHeight();
            int width = getWidth();
            rs.horzScroll = scrollRange.x > width;
            rs.vertScroll = scrollRange.y > height;
            // one scrollbar may take enough room to require the other
            if (rs.horzScroll != rs.vertScroll) {
                if (rs.horzScroll && scrollRange.y > height - getScrollbarWH()) {
                    rs.vertScroll = true;
                } else if (rs.vertScroll && scrollRange.x > width - getScrollbarWH()) {
                    rs.horzScroll = true;
                }
            }

            XYRect devRect = rs.rc.getDevRect(rs.pageNum);
            // anchorMode 2 takes point as an offset into the page, not a screen point. Modes 1 and
            // 3 keep relPoint either at the client centre or under the original screen point.
            if (point != null && anchorMode == 2) {
                rs.scroll.x = devRect.x + point.x;
                rs.scroll.y = devRect.y + point.y;
            } else if (rs.readMode) {
                if (rs.location.getType() != 0 && rs.pageBlocked) {
                    scrollToLocation();
                } else if (pageOffsetX != null) {
                    rs.scroll.x = devRect.x - pageOffsetX.intValue();
                } else if (pageOffsetY != null) {
                    int offsetY = pageOffsetY;
                    if (offsetY >= 0) {
                        rs.scroll.y = devRect.y - offsetY;
                    } else {
                        // A negative offset anchors the page's bottom edge instead of its top.
                        // With offsetY -200, the page bottom lands 200 pixels above the client
                        // bottom.
                        rs.scroll.y = devRect.y + devRect.height - offsetY - getClientHeight();
                    }
                } else if (!wasReadMode) {
                    rs.scroll.x = devRect.x - rs.rc.getPagePadX();
                    rs.scroll.y = devRect.y - rs.rc.getPagePadY();
                }
            } else if (rs.location.getType() != 0 && rs.pageBlocked) {
                scrollToLocation();
            } else if (relPoint != null) {
                // Any other anchorMode leaves the scroll unchanged here.
                if (anchorMode == 1) {
                    rs.scroll.x = (int)(devRect.x + relPoint.x * devRect.width - getClientWidth() / 2);
                    rs.scroll.y = (int)(devRect.y + relPoint.y * devRect.height - getClientHeight() / 2);
                } else if (anchorMode == 3) {
                    rs.scroll.x = (int)(devRect.x + relPoint.x * devRect.width - point.x);
                    rs.scroll.y = (int)(devRect.y + relPoint.y * devRect.height - point.y);
                }
            } else if (wasReadMode) {
                rs.scroll.x = devRect.x - rs.rc.getPagePadX();
                rs.scroll.y = devRect.y - rs.rc.getPagePadY();
            }

            // Hit rectangles depend on the layout, so they are rebuilt after a reflow or a mode
            // switch and the current hit is brought into view.
            if (findManager.inFindMode() && findManager.getNumHits() > 0 && (rs.readMode || wasReadMode != rs.readMode)) {
                String curText = findManager.getCurText();
                if (curText != null && curText.length() > 0) {
                    findManager.calcHitRects(curText);
                    ensureVisible(findManager.getHitRect(findManager.getHitIndex()), false);
                }
            }
            if (rs.pageLinkRected && (rs.readMode || wasReadMode != rs.readMode)) {
                rs.pageLinkRected = false;
            }
            calcLinks();
            // Clamping comes after every scroll branch above, so the page-offset arithmetic may
            // overshoot freely.
            validateScroll(null, false);
            rs.rc.updateScroll(rs.scroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hidePopupBar();
        updateZoomControls();
        continueTTS();
    }

    public boolean canSave(boolean saveAs) {
        boolean enabled = false;

        // A null path counts as writable. Otherwise the file on disk must be writable.
        if (rs != null &&
        	rs.docLoaded &&
        	(rs.pathName == null || (new File(rs.pathName)).canWrite()))
        {
            if (saveAs && rs.tempFile != null && rs.uri != null) {
                enabled = true;
            } else if (PdfAnnotList.isEnabled() &&
            		   rs.pdfRender != null &&
            		   rs.pdfRender.getAnnotList().hasModifiedAnnots())
            {
                enabled = true;
            }
        }

        return enabled;
    }

    void cancelSelectedObject(boolean bInvalidate) {
    	if (!selector.isEmpty()) {
    		selector.cancel(bInvalidate);
    		// A fresh selector replaces the cancelled one, so later calls never see a stale
    		// selection.
    		selector = new ObjectSelector(this);
    	}
    	hidePopupBar();
    }
    private Stack<HistoryInfo> history = new Stack<HistoryInfo>();
    private int selectionMode = 0;
    private BlockObj selectionBlockObj;
    private ObjRange selectionRange;
    private ObjRange findRange;
    private int ttsState = 0;
    private TextToSpeech tts;

    public void cancelSelection(boolean bInvalidate) {
        if (selectionMode != 0) {
            selectionMode = 0;
            selectionBlockObj = null;
            selectionRange = null;
            if (bInvalidate) postInvalidate();
        }
        if (!selector.isSelected()) {
            hidePopupBar();
        }
    }

    public boolean cancelTTS() {
        boolean cancelled = false;
        if (ttsState != 0) {
            ttsState = 0;
            if (ttsToast != null) ttsToast.cancel();
            if (tts != null) tts.stop();
            // Restores the orientation that was saved when TTS locked it. The flag keeps a second
            // cancel from restoring it again.
            if (ttsOrientationLocked) {
                ((Activity)ctx).setRequestedOrientation(ttsOrientation);
                ttsOrientationLocked = false;
            }
            setKeepScreenOn(false);
            cancelled = true;
        }
        return cancelled;
    }

    void checkReshowSelectionPopup() {
        // Posted so the check runs after the current event. The popup is reshown only if nothing
        // else has opened one and no fling is in progress.
        post(new Runnable() { 
            public void run() {
                if (
                	(selectionMode == 2 || 
                	selector.isSelected()) && popupBar == null && !flingManager.isFlinging()
                ) showSelectionPopup();
            }
        });
    }

    public void closeDoc(boolean exit) {
        flingManager.stop();
    	if(popupBar != null) {
    		popupBar.dismiss();
    		popupBar = null;
       	}
    	if(loadDocThread != null) {	
    		// The flag asks the loader to stop, then join waits for it. The NullPointerException
    		// catch covers the thread reference being cleared meanwhile.
    		rs.docCancelled = true;
    		try {
    			loadDocThread.join();
    		} catch (InterruptedException e) {
    		} catch (NullPointerException e) {
    		}  
    	}
    	if(calcLinksThread != null) {
    		try {
    			calcLinksThread.join();
    		} catch (InterruptedException e) {
    		} catch (NullPointerException e) { 
    		} 
    	}
        if (pageToast != null) pageToast.cancel();
        if (zoomToast != null) zoomToast.cancel();
        	
        // Recent-file info is saved before the renderer is closed below and the document state is
        // cleared.
        saveRecent();
        
        history.clear();

        if (rs != null) {
        	if (rs.rc != null) {
        		rs.rc.stop();
        	}
            if (rs.pdfRender != null) {
                rs.pdfRender.close();
                rs.pdfRender = null;
            }
            
            // The temporary copy is deleted only after the renderer has closed it.
            if (rs.tempFile != null) {
                try {
                    rs.tempFile.delete();
                    rs.tempFile = null;
                } catch (SecurityException e) {
                }
            }
            if (rs.ph != null) {
                rs.ph.close();
                rs.ph = null;
            }
            rs.docLoaded = false;
        }
        if (exit) FileOperation.purgeSendFiles(ctx);
        
        if (exit) {
        	Activity renderScreen = ((Activity)ctx);
        	renderScreen.setResult(Activity.RESULT_OK);
            renderScreen.finish();
        }
        
        // The process is ended outright after finish(), so nothing after this runs when exiting.
        if (exit) System.exit(0);
    }

    /**
     * Returns true only when it closed at once. When annotations are modified, a dialog decides,
     * and closing happens later, or never if the user cancels.
     */
    public boolean closeDocWithSave(final boolean exit, Runnable runnable) {
        boolean closed = false;

        if (!PdfAnnotList.isEnabled() ||
        	rs == null ||
        	rs.pdfRender == null ||
        	!rs.pdfRender.getAnnotList().hasModifiedAnnots())
        {
            saveThumbnail();
            closeDoc(exit);
            closed = true;            
        } else { 
	        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	        builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
	        builder.setMessage(ResourceHelper.getStringId("tfp_save_changes"));
	        builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_yes"), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dlg, int i) {
	                // A document held only as a temp file has no path to save to, so the user is
	                // sent to Save As.
	                if (rs.tempFile != null) {
	                    ((RenderScreen)ctx).showSaveAs(true, exit);
	                } else {
	                    File file = new File(rs.pathName);
	                    if (file.canWrite()) {
	                        try {
	                            saveModifiedAnnots(rs.pathName, true, false);
	                            saveThumbnail();
	                            closeDoc(exit);
	                        } catch (Exception e) {
	                            Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_operation_failed"), false);
	                        }
	                    } else if (file.exists()) {
	                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	                        builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
	                        builder.setMessage(ResourceHelper.getStringId("tfp_err_read_only_file"));
	                        builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_ok"), new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dlg, int i) {
	                                ((RenderScreen)ctx).showSaveAs(true, exit);
	                            }
	                        });
	                        builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_cancel"), new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dlg, int i) {
	                                closeDoc(exit);
	                            }
	                        });
	                        builder.show();
	                    } else {
	                        closeDoc(exit);
	                    }
	                }
	            }
	        });
	        builder.setNeutralButton(ResourceHelper.getStringId("tfp_misc_no"), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dlg, int i) {
	                closeDoc(exit);        
	            }
	        });
	        // Cancel leaves the document open.
	        builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_cancel"), null);
	        builder.show();
        }
        return closed;
    }
    
    @Override
    protected int computeHorizontalScrollExtent() {
        return getClientWidth();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return rs != null ? rs.scroll.x : 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return rs != null && rs.docLoaded && rs.rc != null 
               ? rs.rc.getScrollRange().x : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getClientHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return rs != null ? rs.scroll.y : 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return rs != null && rs.docLoaded && rs.rc != null
               ? rs.rc.getScrollRange().y : 0;
    }

    public void continueTTS() {
        if (ttsState == 3) {
            if (rs.pageBlocked) {
                speakText(getTextToSpeak(false));
            }
        }
    }

    public void doSave() {
        if (rs.tempFile != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
            builder.setMessage(Utils.replace(ctx, "tfp_confirm_save", "%1", rs.docTitle));
            builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dlg, int i) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (!path.endsWith(File.separator)) path += File.separator;
                    // The save target is the docTitle in the root of external storage. It is
                    // handed to doSaveAs, which copies the temp file there.
                    path += rs.docTitle; 
                    File file = new File(path);
                    doSaveAs(rs.tempFile, file);
                }
            });
            builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_no"), null);
            builder.show();
        } else {
            File file = new File(rs.pathName);
            doSaveAs(file, file);
        }
    }

    public void doSaveAs(File src, File dst) {
        // Saving onto itself writes the annotations in place. Otherwise the file is copied first
        // and the annotations are written into the copy.
        if (src.equals(dst)) {
            try { 
                saveModifiedAnnots(src.getPath(), true, true);
                Toast toast = Toast.makeText(ctx, ResourceHelper.getStringId("tfp_save_complete"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_operation_failed"), false);
            }
        } else {
            saveRecent();
            FileOperation.FileOperationListener listener = new FileOperation.FileOperationListener() {
                @Override
                public void onFileCopied(File src, File dst) {
                	String pathName = dst.getPath();
                    try {
                        saveModifiedAnnots(pathName, true, true);
                        updateAfterSaveAs(Uri.fromFile(dst), dst.getName(), pathName);
                        Toast toast = Toast.makeText(ctx, ResourceHelper.getStringId("tfp_save_complete"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception e) {
                        Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_operation_failed"), false);
                        // A failed annotation save removes the partly written copy.
                        try { dst.delete(); } catch (SecurityException se) {}
                    }
                }

                @Override public void onFileDeleted(File file) {}
                @Override public void onFileRenamed(File src, File dst) {}
            };
            FileOperation.copy(ctx, listener, src, dst, true);
        }
    }
    
    public void ensureVisible(PageRect rect, boolean gotoPage) {
        flingManager.stop();
    	
        boolean postInvalidate = true;
        if (rect != null) {
            XYRect firstRect = rect.rects.elementAt(0);
            Rect screenRect = getScreenRect(rs.pageNum, firstRect);
            XYPoint prevScroll = new XYPoint(rs.scroll);
            // In read mode the rectangle's top-left is scrolled to the client origin. In page mode
            // the rectangle is centred instead.
            if (inFlingToReadMode()) {
                rs.scroll.x += screenRect.left; 
                rs.scroll.y += screenRect.top;
                validateScroll(null, false);
                postInvalidate = (prevScroll.x != rs.scroll.x || prevScroll.y != rs.scroll.y); 
            } else {
                int clientWidth = getClientWidth();
                int clientHeight = getClientHeight();
            	int deltaX = (clientWidth / 2) - screenRect.centerX();
                int deltaY = (clientHeight/ 2) - screenRect.centerY();
                if (inFlingToPageMode()) {
                    // keep the page's edges from moving inside the client area
                    XYRect pageDevRect = rs.rc.getDevRect(rs.pageNum);
                    if  (isHorizontalLayout()) {
                        if (pageDevRect.width <= clientWidth) {
                            deltaX = 0;
                        } else if (pageDevRect.x + deltaX - rs.scroll.x > 0) {
                            deltaX = rs.scroll.x - pageDevRect.x;
                        } else if (pageDevRect.x + pageDevRect.width + deltaX - rs.scroll.x < clientWidth) {
                            deltaX = clientWidth - (pageDevRect.x + pageDevRect.width - rs.scroll.x);
                        }
                    } else {
                        if (pageDevRect.height <= clientHeight) {
                            deltaY = 0;
                        } else if (pageDevRect.y + deltaY - rs.scroll.y > 0) {
                            deltaY = rs.scroll.y - pageDevRect.y;
                        } else if (pageDevRect.y + pageDevRect.height + deltaY - rs.scroll.y < clientHeight) {
                            deltaY = clientHeight - (pageDevRect.y + pageDevRect.height - rs.scroll.y);
                        }
                    }
                }
                rs.scroll.x -= deltaX;
                rs.scroll.y -= deltaY;
                validateScroll(null, false);
                postInvalidate = (prevScroll.x != rs.scroll.x || prevScroll.y != rs.scroll.y); 
            }
            // On a text-only page, gotoPage redraws the page instead of a plain invalidate.
            if (gotoPage && rs.pdfRender.isTextOnly(rs.pageNum)) {
                gotoPage(rs.pageNum, null, false, false, true);
            } else if (postInvalidate || findRange != null) {
                postInvalidate();
            }
        }
    }

    public int getBackgroundColor() {
        return Utils.getDeviceType(ctx) == 3 ? 0xff7d6c75 : Color.GRAY;
    }
    
    public Drawable getBackgroundDrawable() {
        Drawable drawable = null;
        
        int backgroundId = ResourceHelper.getDrawableId("tfp_render_background");
        if (backgroundId != -1) {
        	Bitmap tex = BitmapFactory.decodeResource(res, backgroundId);
            drawable = new BitmapDrawable(res, tex);
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }

        return drawable;
    }

    int getClientHeight() {
        int height = getHeight();
        if (!isOverlayingScrollBars() && rs != null && rs.horzScroll) {
            height -= getHorizontalScrollbarHeight();
        }
        // The soft keyboard's size, as reported by the selector, is taken off the usable height as
        // well.
        return height - selector.getSoftKeyboardSize();
    }

    int getClientWidth() {
        int width = getWidth();
        if (!isOverlayingScrollBars() && rs != null && rs.vertScroll) {
            width -= getVerticalScrollbarWidth();
        }
        return width;
    }

    int getColorFilter() {
        return 0;
    }
    
    public FindBar getFindBar() {
    	return findBar;
    }
    
    public FindManager getFindManager() {
    	return findManager;
    }

    public ObjRange getFindRange() {
    	return findRange;
    }

    int getFreehandColor() {
        return Prefs.getFreehandColor(getContext());
    }

    float getFreehandWidth() {
        // Scales the stored preference width into the units used for drawing.
        return Prefs.getFreehandWidth(getContext()) * 4.1666665F;
    }
    
    public int getNumPages() {
        return rs.getNumPages();
    }

    public int getOrientationZoomLevel() {
        return rs.rc.calcDefaultZoomLevel();
    }

    public String getPageMsg() {
        int msgId = -1;

        if (rs.docLoaded) {
            if (rs.pdfRender.isPageBlank(rs.pageNum)) {
                msgId = ResourceHelper.getStringId("tfp_msg_blank_page");
            } else if (rs.pdfRender.isPageError(rs.pageNum)) {
                msgId = ResourceHelper.getStringId("tfp_msg_err_loading_page");
            } else if (rs.readMode && rs.pdfRender.getDrawWithBitmap(rs.pageNum)) {
                msgId = ResourceHelper.getStringId("tfp_msg_no_read_mode");
            }
        }

        // Returns null when there is nothing to report or the document is not loaded.
        return msgId != -1 ? res.getString(msgId) : null;
    }

    public int getPageNum() {
        return rs.pageNum;
    }
    
    /**
     * Maps a screen point back into page coordinates through the inverse of the page matrix. The
     * result is rounded to whole units.
     */
    public Point getPagePoint(int pageNum, float x, float y) {
        float[] pts = new float[]{x, y};

        Matrix mtx = getMatrix(pageNum);

        Matrix inv = new Matrix();
        // The return value of invert is ignored. If the matrix cannot be inverted, inv keeps
        // whatever it holds and the mapped point is meaningless.
        mtx.invert(inv);
        inv.mapPoints(pts);

        return new Point(Math.round(pts[0]), Math.round(pts[1]));
    }
}
