package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfTextBoxAnnot;
import com.tf.thinkdroid.pdf.render.ColorMode;
import com.tf.thinkdroid.pdf.render.RenderComps;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Stack;
import java.util.Vector;

public class RenderView extends SurfaceView
    implements SurfaceHolder.Callback, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener 
{
    RenderState rs;
    public ObjectSelector selector;
    private int activeLink = -1;
    Context ctx;
    private Resources res;
    private boolean historyEnabled;
    private PopupBar popupBar;
    private ObjRange selectionRange;
    private int selectionMode = 0;
    private Point selectionPt0 = new Point();
    private Point selectionPt1 = new Point();
    
    private class HistoryInfo {
        public int pageNum;
        public boolean readMode;
        public int viewLevel;
        public XYPoint scroll = new XYPoint();
        public int activeLink;
        HistoryInfo(int pageNum, boolean readMode, int viewLevel, XYPoint scroll, int activeLink) {
            this.pageNum = pageNum;
            this.readMode = readMode;
            this.viewLevel = viewLevel;
            this.scroll = scroll;   // stored normalized to bbox
            this.activeLink = activeLink;
        }
    }
    private Stack<HistoryInfo> history = new Stack<HistoryInfo>();
    
    private boolean isTraditionalZoomSupported() {
    	String zoomPolicy = System.getProperty("com.seltatec.zoompolicy", "traditional");
    	return (zoomPolicy.toLowerCase().indexOf("traditional")>=0) ? false : false;
    }
    
    private boolean isVerticalLayout() {
    	return rs != null && rs.rc != null && rs.rc.isVerticalLayout();
    }
    

    private int touchZoomCurrentLevel;
    private int touchZoomMinLevel;
    private int touchZoomMaxLevel;
    private Point touchZoomCenterPt = new Point();

    
    
    /**
     * Moves the end point of a selection by a screen-pixel delta. The end point is stored in page
     * coordinates, so it is converted to screen space, offset, and converted back.
     */
    private void moveSelectionCursor(int dx, int dy) {
        
        Point ptCompare = getScreenPoint(rs.pageNum, selectionPt1.x, selectionPt1.y);

        ptCompare.x += dx;
        ptCompare.y += dy;
        
        Point ptDoc = getPagePoint(rs.pageNum, ptCompare.x, ptCompare.y);
        XYRect r = rs.rc.getUserRect(rs.pageNum, false);

        // The end point is clamped to the page's user rect so a selection can never reach past the
        // page edges.
        if(ptDoc.x < 0) ptDoc.x = 0;
        if(ptDoc.y < 0) ptDoc.y = 0;

        // At 90 or 270 degrees of rotation the page's width and height trade places, so the clamps
        // are swapped to match.
        if(rs.rotation == 0 || rs.rotation == 180) {
            if(ptDoc.x > r.width) ptDoc.x = r.width;
            if(ptDoc.y > r.height) ptDoc.y = r.height;
        }
        else {
            if(ptDoc.x > r.height) ptDoc.x = r.height;
            if(ptDoc.y > r.width) ptDoc.y = r.width;            
        }

        selectionPt1.x = ptDoc.x;
        selectionPt1.y = ptDoc.y;
        
        // In mode 7 the object range is rebuilt from both end points on every move, so the
        // highlighted text follows the cursor.
        if(selectionMode == 7) {   // selection cursor
            selectionRange = rs.pdfRender.getObjRangeFromPoints(selectionPt0, selectionPt1,
                    false, rs.readMode, isPenModeTextActive(), false, rs.pageNum);
        }

        // The test uses the unclamped screen point. The view scrolls by the same delta only when
        // the cursor has been pushed past the client area.
        if((ptCompare.x < 0) || (ptCompare.x > getClientWidth())) {
            // scroll to the right position
            
            rs.scroll.x += dx;
        }

        if((ptCompare.y < 0) || (ptCompare.y > getClientHeight())) {
            // scroll to the right position
            
            rs.scroll.y += dy;
        }

        // Scrolling may have moved past the document bounds, so it is validated before the
        // repaint.
        validateScroll(null, false);
        invalidate();
    }


    /**
     * Restores the view saved by saveHistory. history.pop() throws on an empty stack, so every
     * call must follow a matching push while historyEnabled is set.
     */
    private void navigateBack() {
        if (historyEnabled) {
            HistoryInfo info = history.pop();

            // set the mode and view level
            rs.readMode = info.readMode;
            // The saved level is read as a reading level or a zoom level depending on the saved
            // mode, so readMode must be restored before this check.
            if (rs.readMode) {
                rs.readingLevel = info.viewLevel;
                // In read mode the saved offset is also written into rs.location with code 6,
                // keyed to the scroll stored relative to the page bbox.
                rs.location.set(6, new XYPoint(info.scroll), 0);
            }
            else                        rs.zoomLevel = info.viewLevel;

            // set the position
            gotoPage(info.pageNum, info.scroll, false, false, true);
            
            // The link is restored after gotoPage, so the page change cannot reset it.
            activeLink = info.activeLink;

            invalidate();
        }
    }
    
    /**
     * Scales the running touch zoom level and clamps it to the min and max levels. Math.round
     * keeps it an integer; for example level 100 with scale 1.26 becomes 126.
     */
    private void pinchZoom(float scale) {
        touchZoomCurrentLevel = Math.round(touchZoomCurrentLevel * scale);
        if(touchZoomCurrentLevel < touchZoomMinLevel)
            touchZoomCurrentLevel = touchZoomMinLevel;
        else if(touchZoomCurrentLevel > touchZoomMaxLevel)
            touchZoomCurrentLevel = touchZoomMaxLevel;
        
        // Read mode supports only discrete levels, so the entry in readingLevels closest to the
        // pinch level is chosen. On a tie the earlier entry wins, and with an empty array the
        // level does not change.
        if(rs.readMode) {
            int newReadLevel = rs.readingLevel;
            int newLevelError = Integer.MAX_VALUE;

            for(int i = 0; i < rs.readingLevels.length; i++) {
                int levelError = Math.abs(rs.readingLevels[i] - touchZoomCurrentLevel);
                
                if(levelError < newLevelError) {
                    newReadLevel = rs.readingLevels[i];
                    newLevelError = levelError;
                }
            }
            
            // The layout is recalculated and the pages redrawn only when the chosen reading level
            // actually changes. Small pinches that snap back to the same level cost nothing.
            if(newReadLevel != rs.readingLevel) {
            	calcView(true, newReadLevel, null, 0);
            	rs.rc.reset(true);
                rs.rc.drawPages(null, rs.scroll, getPageMsg(), true);
            }

        } else {
            if(touchZoomCurrentLevel != rs.zoomLevel) {
                // The zoom anchor is kept in page coordinates and converted to screen coordinates
                // now, because earlier zoom steps have moved it on screen.
                Point pt = getScreenPoint(rs.pageNum, touchZoomCenterPt.x, touchZoomCenterPt.y);
                calcView(false, touchZoomCurrentLevel, new XYPoint(pt.x, pt.y), 3);

                invalidate();
            }

        }
    }
    
    /**
     * Pushes the current view onto the history stack. The scroll is stored relative to the current
     * page's device rect, so it stays correct after relayout.
     */
    private void saveHistory() {
        if (historyEnabled) {
            // save the scroll position (normalized to bbox)
            XYRect r = rs.rc.getDevRect(rs.pageNum);
            // For example, scroll (500, 1300) with a page rect at (0, 1200) is stored as (0, 100).
            XYPoint scr = new XYPoint(rs.scroll.x-r.x, rs.scroll.y-r.y);

            // save the view level depending upon the current mode
            history.push(new HistoryInfo(rs.pageNum, rs.readMode,
                                         (rs.readMode ? rs.readingLevel : rs.zoomLevel),
                                         scr, activeLink));
        }
    }

     /**
      * Writes a PNG thumbnail of the current page into a hidden folder that mirrors the file path,
      * then broadcasts SAVE_THUMBNAIL for the document URI. This runs only for loaded file: URIs
      * when the sandbox policy is not enabled.
      */
     private void saveThumbnail() {
        if (rs.docLoaded && rs.pdfRender != null && !System.getProperty("com.seltatec.sandboxpolicy", "disabled").equalsIgnoreCase("enabled") &&  rs.uri.getScheme().equalsIgnoreCase("file")) {

            String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + FileOperation.getHiddenDir() + File.separator +
            rs.uri.getScheme() + rs.uri.getPath() +  File.separator;

            File tempDir = new File(thumbPath);
            File tempFile = new File(thumbPath + "thumbnail.png");

            Bitmap totalBitmap = rs.pdfRender.getPageBitmap(rs.pageNum);
            if (totalBitmap == null) {
            	return;
            }
            // Another thread may recycle the page bitmap, so the check and all use of the bitmap
            // happen while holding its lock.
            synchronized(totalBitmap){
	            if (totalBitmap.isRecycled()) {
	            	return;
	            }
	            Activity activity = (Activity)ctx;
	            DisplayMetrics dm = new DisplayMetrics();
	            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	            // These density-based sizes are overwritten just below by the fixed 480x522
	            // bounds.
	            int thumbnailWidth = Math.round(202 * dm.density);
	            int thumbnailHeight = Math.round(202 * dm.density);
	
	            // fixed thumbnail bounds
	            thumbnailWidth = 480;
	            thumbnailHeight = 522;
	            float ratioWidth = (float)thumbnailWidth / (float)totalBitmap.getWidth();
	            float ratioHeight = (float)thumbnailHeight / (float)totalBitmap.getHeight();
	
	            // The page is fitted inside 480x522 while keeping its aspect ratio, scaled by
	            // whichever side is tighter. For example, a 1000x2000 page gives ratios 0.48 and
	            // 0.261, so the width becomes 2000... wait, the width becomes 1000*522/2000 = 261
	            // and the height stays 522.
	            if (ratioWidth <= ratioHeight) {
	                thumbnailHeight = totalBitmap.getHeight() * thumbnailWidth / totalBitmap.getWidth();
	            }
	            else {
	                thumbnailWidth = totalBitmap.getWidth() * thumbnailHeight / totalBitmap.getHeight();
	            }
	
	            Bitmap smallBitmap = Bitmap.createScaledBitmap(totalBitmap, thumbnailWidth, thumbnailHeight, true);
	
	            if (smallBitmap != null && rs.supportsEditing) {
	                // add annotation
	                Vector<RenderObj> renderObjs = rs.pdfRender.getAnnotList().getRenderObjs(rs.pageNum);
	                int numElements = renderObjs.size();
	
	                if (numElements > 0) {
	                	// A Canvas needs a mutable bitmap, so an immutable result is replaced by a
	                	// mutable copy and the original is recycled.
	                	if(!smallBitmap.isMutable()){
	                		Bitmap backup = smallBitmap;
	                		smallBitmap = smallBitmap.copy(smallBitmap.getConfig(), true);
	                		backup.recycle();
	                	}
	                	
		                Canvas canvas = new Canvas(smallBitmap);
		                Paint paint = new Paint();
		                RenderComps comps = new RenderComps(canvas, paint, null);
		                // The clip is made large enough that it never cuts off annotation drawing
		                // on a thumbnail-sized bitmap.
		                XYRect clipRect = new XYRect(0, 0, 10000, 10000);
		                XYRect userRect = rs.rc.getUserRect(rs.pageNum, false);
		
		                // Annotations are scaled by the ratio of the thumbnail width to the page's
		                // user width, so they line up with the page image.
		                comps.setParms(smallBitmap.getWidth(), userRect.width, 0, 0, clipRect, new ColorMode());
		
		                for (int k=0; k<numElements; k++) {
		                    RenderObj obj = renderObjs.elementAt(k);
		                    obj.render(comps);
		                }
	                }
	            }
	            if(smallBitmap != null){
	        	try {
	                    // mkdirs creates the whole nested path. Failures are reported only through
	                    // the printStackTrace calls below.
	                    tempDir.mkdirs();
	                    tempDir.mkdir();
	
	                    tempFile.createNewFile();
	                    OutputStream fileOutputStream = new FileOutputStream(tempFile);
	                    smallBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
	                    fileOutputStream.close();
	        	} catch (Exception e) {
	                    e.printStackTrace();
	        	} catch (Error e) {
	                    e.printStackTrace();
	        	}
	        	// The thumbnail is recycled here whether or not the write succeeded.
	        	smallBitmap.recycle();

	        	Intent intent = new Intent();
	        	intent.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
	        	intent.addCategory("com.tf.intent.category.DEFAULT");
	        	intent.setData(rs.uri);
	        	activity.sendBroadcast(intent);
	            }
        }
    }
    }
    
    // stores the chosen color as the default for the given annotation type
    private void setDefaultColor(int type, int color) {
        // Types with no case of their own, such as line and shape drawings, share the general
        // drawing colour preference.
        switch(type) {
        case 1 :
            Prefs.setStickyNoteColor(getContext(), color);
            break;

        case 2 :
            Prefs.setHighlightColor(getContext(), color);
            break;

        case 3 :
            Prefs.setUnderlineColor(getContext(), color);
            break;

        case 4 :
            Prefs.setCrossOutColor(getContext(), color);
            break;

        case 7 :
            Prefs.setTextBoxColor(getContext(), color);
            break;          

        case 18 :
            Prefs.setFreehandColor(getContext(), color);
            break;

        default :
            Prefs.setDrawingColor(getContext(), color);
            break;
        }
    }
    
    /**
     * Shows the edit bar for the selected annotation. The selector must be an AnnotSelector when
     * this is called.
     */
    private void showAnnotPopup() {
        AnnotSelector selector = (AnnotSelector)this.selector;
        final PdfAnnot annot = selector.getAnnot();
        
        // display on the first annot rectangle
        XYRect uRect = null;

        // In read mode the first reflow rect with y greater than 0 is used. If none qualifies, the
        // last rect is used. If the list is empty, uRect stays null.
        if (rs.readMode) {
            Vector<XYRect> reflowRects = annot.getReflowRects();
    
            int numRects = reflowRects.size();
            for (int i=0; i<numRects; i++) {
                uRect = reflowRects.elementAt(i);
                if (uRect.y > 0) break;
            }
        } else uRect = annot.getDevRect();

        Rect sRect = getScreenRect(rs.pageNum, uRect);

        // don't display if the box is entirely offscreen
        if (sRect.left > getClientWidth() || sRect.right < 0 || sRect.top > getClientHeight() || sRect.bottom < 0) return;

        int centerX = sRect.centerX();
        int topY = sRect.top;
        int bottomX = sRect.centerX();
        int bottomY = sRect.bottom;
        
        int[] IDs = null;
        String[] Tags = null;
        
        if(true){
            // Drawings get an extra thickness entry, so delete always goes in the last slot,
            // maxID-1.
            int maxID = annot.isDrawing() ? 4 : 3;
            IDs = new int[maxID];
            Tags = new String[maxID];

            // Text boxes have no note entry. Their slot 1 is thickness, and their slot 2, delete,
            // also matches maxID-1 because a text box is not a drawing.
            if(annot.getType() == 7) {   // text box
                IDs[0] = ResourceHelper.getStringId("tfp_misc_color");
                Tags[0] = "color";
                
                IDs[1] = ResourceHelper.getStringId("tfp_misc_thickness");
                Tags[1] = "thickness";
                
                IDs[2] = ResourceHelper.getStringId("tfp_menu_delete");
                Tags[2] = "delete";

            }
            else {
                IDs[0] = ResourceHelper.getStringId("tfp_misc_note");
                Tags[0] = "note";

                IDs[1] = ResourceHelper.getStringId("tfp_misc_color");
                Tags[1] = "color";

                if(annot.isDrawing()) {
                    IDs[2] = ResourceHelper.getStringId("tfp_misc_thickness");
                    Tags[2] = "thickness";
                }

                IDs[maxID-1] = ResourceHelper.getStringId("tfp_menu_delete");
                Tags[maxID-1] = "delete";
            }

        }
        
        popupBar = new PopupBar(this, IDs, Tags, false, 1,
                new PopupBar.PopupBarListener() {

            public void onClick(int id, String tag) {
                hidePopupBar();
                
                if(tag.equals("note")) {
                    // When the document forbids annotation edits, an alert is shown instead of the
                    // editor. The other editing entries below repeat this check.
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);

                    else {
                        NoteDialog dlg = new NoteDialog(getContext(), annot.getContents(), false, new NoteDialog.OnNoteChangeListener() {
                            public void onNoteChange(String note) {
                                annot.setContents(note);
                            }
                        });
                        // After the note editor closes, the selection popup is shown again, so the
                        // annotation stays selected.
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                showSelectionPopup();
                            }
                        });
                        dlg.show();
                    }
                            
                } else if (tag.equals("color")) {
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                        	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                        else {
                        // A text box can have either its border colour or its fill colour changed,
                        // so the user chooses which one first.
                        if(annot.getType() == 7) {
                                String[] strArray = { res.getString(ResourceHelper.getStringId("tfp_misc_color")),
                                		res.getString(ResourceHelper.getStringId("tfp_misc_fill_color"))};
                            
                            AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                            dlg.setTitle(ResourceHelper.getStringId("tfp_misc_color"));
                            dlg.setItems(strArray, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int option) {
                                    if (option == 0) {
                                        showColorPicker(annot, 1);
                                    }
                                    else {
                                        showColorPicker(annot, 2);
                                    }
                                }
                            });
                            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dlg) {
                                    showSelectionPopup();
                                }
                            });
                            dlg.show();
                        }
                            else {
                                showColorPicker(annot, 1);
                            }
                        
                        
                    }
                }
                else if(tag.equals("bordercolor")) {
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                    else
                        showColorPicker(annot, 1);
                }
                else if(tag.equals("fillcolor")) {
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                    else
                        showColorPicker(annot, 2);
                }
                else if(tag.equals("thickness")) {
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                    else
                        showThicknessPicker(annot);
                }
                else if(tag.equals("delete")) {
                    showAnnotDeleteDialog(annot);                   
                }
            }


        });
        popupBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupBar = null;
            }
        });
        popupBar.show(new Point(centerX, topY), new Point(bottomX, bottomY));
        invalidate();
    }
    
    /**
     * Type 1 edits the fore colour and type 2 edits the fill colour. A fore-colour change is also
     * saved as the default for that annotation type.
     */
    private void showColorPicker(PdfAnnot annot, int type) {
        boolean fill = (type == 2);
        int color = fill ? annot.getFillColor() : annot.getForeColor();
        int strID = fill ? ResourceHelper.getStringId("tfp_misc_fill_color") : ResourceHelper.getStringId("tfp_misc_color");
        ColorPickerDialog dlg = new ColorPickerDialog(getContext(), res.getString(strID), color, fill, new ColorPickerDialog.OnColorChangeListener() {
            public void onColorChange(int color) {
                if(type == 1) {
                    annot.setForeColor(color);
                    setDefaultColor(annot.getType(), color);
                }
                else if(type == 2) {
                    annot.setFillColor(color);
                    // Only text boxes remember a default fill colour.
                    if(annot instanceof PdfTextBoxAnnot)
                        Prefs.setTextBoxFillColor(getContext(), color);
                }
                redrawAnnotations();
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                showSelectionPopup();
            }
        });
        dlg.show();
    }
    
    /**
     * Popup for freehand drawing. The selector is assumed to be a FreehandTool, which the click
     * handler relies on.
     */
    private void showDrawingPopup() {
        XYRect uRect = getDrawingPathBBox();
        // A new copy of the bbox is made here before it is converted to a screen rect.
        uRect = new XYRect(uRect.x, uRect.y, uRect.width, uRect.height);
        Rect sRect = getScreenRect(rs.pageNum, uRect);

        int centerX = sRect.centerX();
        int topY = sRect.top;
        int bottomX = sRect.centerX();
        int bottomY = sRect.bottom;
        
        int[] IDs = null;
        String[] Tags = null;
        
        if(true){
            IDs = new int[3];
            Tags = new String[3];
    
            IDs[0] = ResourceHelper.getStringId("tfp_misc_done");
            Tags[0] = "done";
        
            IDs[1] = ResourceHelper.getStringId("tfp_misc_undo");
            Tags[1] = "undo";
        
            IDs[2] = ResourceHelper.getStringId("tfp_misc_cancel");
            Tags[2] = "cancel";
        }
        
        popupBar = new PopupBar(this, IDs, Tags, false, 1,
                new PopupBar.PopupBarListener() {

            public void onClick(int id, String tag) {
                hidePopupBar();
                FreehandTool tool = ((FreehandTool)selector);
                Vector<Vector<XYPoint>> drawingPaths = tool.getDrawingPaths();
                
                // set the annotation to done
                if(tag.equals("done")) {
                    if(!drawingPaths.isEmpty()) {
                        String title = res.getString(ResourceHelper.getStringId("tfp_misc_pencil"));
                        int color = Prefs.getDrawingColor(getContext());
                        // The annotation is committed only when at least one path exists. Type 18
                        // matches the freehand case in setDefaultColor.
                        addAnnotation(18, title, null, color);
                        
                        // show popup bar
                        showSelectionPopup();
                    }
                    
                    invalidate();

                }
                // undo the last path
                else if(tag.equals("undo")) {
                    if(!drawingPaths.isEmpty()) {
                        // Undo removes the most recent path. The popup comes back only while paths
                        // remain, so an emptied drawing leaves no bar on screen.
                        drawingPaths.removeElementAt(drawingPaths.size()-1);
                        invalidate();
                        
                        if(!drawingPaths.isEmpty()) {
                            // show popup bar
                            showSelectionPopup();
                        }
                    }
                }
                
                // cancel the annotation
                else if(tag.equals("cancel")) {
                    cancelSelectedObject(false);
                    invalidate();
                }
            }


        });
        popupBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupBar = null;
            }
        });
        popupBar.show(new Point(centerX, topY), new Point(bottomX, bottomY));
    }
    
    /**
     * Popup for a single tapped point. It offers search, select all, and a sticky note at that
     * point.
     */
    private void showPointPopup() {
        // position the popup menu
        PointSelector selector = (PointSelector)this.selector;
        Point pt = selector.getPoint();
        Rect sRect = getScreenRect(rs.pageNum, new XYRect(pt.x, pt.y, 0, 0));

        int centerX = sRect.centerX();
        int topY = sRect.top;
        int bottomX = sRect.centerX();
        int bottomY = sRect.bottom;

        int[] IDs = {
            ResourceHelper.getStringId("tfp_misc_search"),
            ResourceHelper.getStringId("tfp_misc_select_all"),
            ResourceHelper.getStringId("tfp_misc_sticky_note")
        };
        
        popupBar = new PopupBar(this, IDs, null, false, 1,
                new PopupBar.PopupBarListener() {

            public void onClick(int id, String tag) {
                hidePopupBar();

                // get text
                if(id == ResourceHelper.getStringId("tfp_misc_search")) {
                	// The selected text is read before cancelSelectedObject clears the selection.
                	String strSearchText = getSelectedText();
                	((RenderScreen)ctx).showSearch(strSearchText);
                    cancelSelectedObject(false);
                }
                else if(id == ResourceHelper.getStringId("tfp_misc_select_all")) {
                    // The current selection is cleared before selectAll builds a new one.
                    cancelSelectedObject(false);
                    selectAll();
                }
                else if(id == ResourceHelper.getStringId("tfp_misc_sticky_note")) {
                    if(!rs.pdfRender.allowAnnotationEdits()){ // 코멘트 읽기 전용 처리
                    		Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                            cancelSelectedObject(false);
                        }
                    else if(rs.readMode)
                    {
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_create_page_comment"), false);
                    	cancelSelectedObject(false);
                    }
                    else
                        addStickyNoteAnnotation(null);
                }
            }


        });
        popupBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupBar = null;
            }
        });
        popupBar.show(new Point(centerX, topY), new Point(bottomX, bottomY));
    }


}
