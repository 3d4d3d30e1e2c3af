/*
 * Hosts the PDF viewer screen around a RenderView and routes everything the user asks for into it.
 * Every incoming intent, including the launching one, goes through onNewIntent. That method first
 * closes any loaded document and then, in onNewIntentContinued, turns the intent's URI into a
 * title, a readable file path and possibly a temporary copy before calling rv.initView. Menu items
 * inflated from XML are translated into private MENU_* codes and run by handleMenu, and
 * sub-screens (bookmarks, speech-data check, save-as, file picker) report back through request
 * codes in onActivityResult. A portrait and a landscape thumbnail strip share one expanded state,
 * and updateConfiguration decides which one, plus which arrow buttons, are shown for the current
 * orientation.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.render.XYPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RenderScreen extends Activity 
{
    /**
     * Private command codes that handleMenu switches on. They are separate from the runtime
     * resource ids of the XML menu, which onOptionsItemSelected maps onto them; handleMenu also
     * accepts android.R.id.home directly.
     */
    private static final int MENU_OPEN = 1;
    private static final int MENU_SAVE = 2;
    private static final int MENU_SEND = 3;
    private static final int MENU_READING_VIEW = 4;
    private static final int MENU_PAGE_VIEW = 5;
    private static final int MENU_FIT_PAGE = 6;
    private static final int MENU_FIT_WIDTH = 7;
    private static final int MENU_GO_TO_PAGE = 8;
    private static final int MENU_BOOKMARKS = 9;
    private static final int MENU_FIND = 10;
    private static final int MENU_SELECT_TEXT = 11;
    private static final int MENU_ROTATE = 12;
    private static final int MENU_ROTATE_LEFT = 13;
    private static final int MENU_ROTATE_RIGHT = 14;
    private static final int MENU_ROTATE_180 = 15;
    private static final int MENU_PROPERTIES = 16;
    private static final int MENU_REGISTER = 17;
    private static final int MENU_UPDATES = 18;
    private static final int MENU_ABOUT = 19;
    private static final int MENU_FILE = 20;
    private static final int MENU_EDIT = 21;
    private static final int MENU_VIEW = 22;
    private static final int MENU_MORE = 23;
    private static final int MENU_CLOSE = 24;
    private static final int MENU_ZOOM = 25;
    private static final int MENU_HELP = 26;
    private static final int MENU_ZOOM_FIT = 27;
    private static final int MENU_ZOOM_25 = 28;
    private static final int MENU_ZOOM_50 = 29;
    private static final int MENU_ZOOM_66 = 30;
    private static final int MENU_ZOOM_75 = 31;
    private static final int MENU_ZOOM_90 = 32;
    private static final int MENU_ZOOM_100 = 33;
    private static final int MENU_ZOOM_125 = 34;
    private static final int MENU_ZOOM_150 = 35;
    private static final int MENU_ZOOM_200 = 36;
    private static final int MENU_ZOOM_300 = 37;
    private static final int MENU_ZOOM_400 = 38;
    private static final int MENU_COLOR_MODE = 39;
    private static final int MENU_SETTINGS = 40;
    private static final int MENU_SETTINGS_ORIGINAL_MODE = 41;
    private static final int MENU_SETTINGS_NEGATIVE_MODE = 42;
    private static final int MENU_SETTINGS_POSITIVE_MODE = 43;
    private static final int MENU_BUY_NOW = 44;
    private static final int MENU_PRINT = 45;
    private static final int MENU_BRIGHTNESS = 46;
    private static final int MENU_SAVE_AS = 47;
    private static final int MENU_READ_ALOUD = 48;
    private static final int MENU_NIGHT_MODE = 49;
    private static final int MENU_COMMENTS = 50;
    private static final int MENU_SELECT_ALL = 51;
    private static final int MENU_ADD_STICKY_NOTE = 52;
    private static final int MENU_DRAW_RECTANGLE = 53;
    private static final int MENU_DRAW_OVAL = 54;
    private static final int MENU_DRAW_LINE = 55;
    private static final int MENU_DRAW_ARROW = 56;
    private static final int MENU_DRAW_FREEHAND = 57;
    private static final int MENU_DRAW_TEXTBOX = 58;
    private static final int MENU_ADD_TO_FAVORITES = 59;
    private static final int MENU_HORZ_PAGE_SCROLLING = 60;
    private static final int MENU_VERT_PAGE_SCROLLING = 61;
    
    /**
     * Request codes that tell onActivityResult which sub-screen returned. The three save-as codes
     * also carry what to do once the dialog ends: nothing, close the document, or close it and
     * exit.
     */
    private static final int REQUEST_EXPLORER_PICK = 10000;
    private static final int REQUEST_BOOKMARKS_PICK = 10001;
    private static final int REQUEST_CHECK_TTS_DATA = 10002;
    private static final int REQUEST_SETTINGS = 10003;
    private static final int REQUEST_SAVE_AS_NORMAL = 10004;
    private static final int REQUEST_SAVE_AS_CLOSE_ONLY = 10005;
    private static final int REQUEST_SAVE_AS_CLOSE_AND_EXIT = 10006;

    /**
     * Negative codes far below the platform's RESULT_OK (-1) and RESULT_CANCELED (0), so they
     * cannot be mistaken for either.
     */
    public static final int RESULT_ERR_BAD_CATALOG = -10001;
    public static final int RESULT_ERR_DAMAGED_FILE = -10002;
    public static final int RESULT_ERR_OPEN_FILE = -10003;
    public static final int RESULT_ERR_OPEN_UKNOWN = -10004;
    public static final int RESULT_ERR_OUT_OF_MEMORY = -10005;
    public static final int RESULT_ERR_PASSWORD_NOT_SUPPORTED = -10006;
        
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    BroadcastReceiver navReceiver;

    /**
     * Central document view; nearly every handler reads its RenderState for the path, the loaded
     * flag and the permission checks.
     */
    private RenderView rv;
    /**
     * Decides in setTitle whether the title goes into a layout TextView or the window title, and
     * stops the window-feature requests in onCreate.
     */
    private boolean supportsCustomTitle;
    /**
     * Both progress flags start true but are forced to false in onCreate before any window feature
     * is requested; they are then passed unchanged into rv.initView.
     */
    private boolean supportsIndeterminateProgress = true;
    private boolean supportsProgressBar = true;
    /**
     * Seeded from a system property in onCreate and then only ever narrowed: onNewIntentContinued
     * ANDs it with the file's writability, so once a read-only file turns it false it stays false
     * for later documents.
     */
    private boolean supportsEditing = false;
    /**
     * Annotation tool panel; it is hidden in reading view and while searching, and shown again
     * only if the user has not closed it.
     */
    AnnotTools annotTools;
    boolean annotToolsVisible;
    /**
     * Whether the thumbnail strips and action bar are meant to be on screen; changed only by
     * showGalleryViews and read by updateConfiguration.
     */
    boolean galleryViewsVisible = false;
    
    /**
     * Only one strip is visible at a time, chosen by orientation; their expanded flags are copied
     * across so rotating keeps the same state.
     */
    private GalleryView gvPort;
    private GalleryView gvLand;
    /**
     * Left/right arrows collapse or expand the landscape strip and up/down do the same for the
     * portrait strip; updateConfiguration shows one arrow of the matching pair.
     */
    ImageButton rightBtn;
    ImageButton leftBtn;
    ImageButton upBtn;
    ImageButton downBtn;
    
    /**
     * Opaque string handed back by the bookmarks screen and sent again on its next launch; cleared
     * whenever a new document is opened.
     */
    private String bookmarkCookie;
    
    public RenderScreen()
    {
        
    }
  
    /**
     * Streams the URI's content into a file created by FileOperation.createTempFile, in 16 KiB
     * chunks until read returns -1. For example, a 40,000-byte stream is written as 16384, 16384
     * and 7232 bytes. The caller keeps the returned File and passes it to initView as the
     * temporary copy.
     */
    private File copyToTempFile(Uri uri, String fileName, boolean originalCase, boolean disposable) throws IOException {
        byte buf[] = new byte[16384];
        int n;

        InputStream input = getContentResolver().openInputStream(uri);
        File file = FileOperation.createTempFile(RenderScreen.this, fileName, originalCase, disposable);
        FileOutputStream output = new FileOutputStream(file);
        
        while ((n = input.read(buf)) != -1)
            output.write(buf, 0, n);

        output.close();
        input.close();
        
        return file;
    }
    
  /**
   * Same copy loop as copyToTempFile, but the destination comes from FileOperation.createSendFile.
   * The send command copies the current document here and then writes the modified annotations
   * into the copy before attaching it.
   */
  private File createSendFile(Uri uri, String fileName) throws IOException 
  {
    byte buf[] = new byte[16384];
    int n;

    InputStream input = getContentResolver().openInputStream(uri);
    File file = FileOperation.createSendFile(RenderScreen.this, fileName);
    FileOutputStream output = new FileOutputStream(file);
    
      while ((n = input.read(buf)) != -1)
      output.write(buf, 0, n);

    output.close();
    input.close();
    
    return file;
  }
    
    /**
     * Canonical paths resolve "." and ".." segments and links before comparing. The result is true
     * only when the target is neither the app's data directory nor inside it. Adding the separator
     * stops "/data/data/pkg" from matching a sibling such as "/data/data/pkgx". If
     * canonicalisation throws, false is returned, so onNewIntentContinued rejects the direct path
     * and falls back to copying the stream.
     */
    private boolean isOutsideAppData(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return !(target.equals(dataDir) || target.startsWith(dataDir + File.separator));
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Hides the find bar and stops the find manager, but only when the bar exists and is visible;
     * used before a document is closed for a new intent.
     */
    private void dismissFindBar() {
        FindBar fb = rv.getFindBar();
        if (fb != null && fb.getVisibility() == View.VISIBLE) {
            fb.show(false);
            rv.getFindManager().stop();
        }
    }
    
    /**
     * Runs one command code, reading the render state once up front. Commands that need a loaded
     * document either show the wait-for-page message or go to RenderView, which decides for
     * itself.
     */
    private void handleMenu(int id) {
        RenderState ts = rv.getRenderState();
        
        switch (id) {
            case android.R.id.home:
                // The action bar's home/up button closes the current document through
                // closeDocWithSave, with no continuation runnable.
                rv.closeDocWithSave(true, null);
                break;
            case MENU_SAVE:
                rv.doSave();
                break;
            case MENU_SEND:
                // uri stays null on every failure path, so nothing is sent in those cases. A
                // document that came from a temporary copy needs mounted external storage; it is
                // copied again to a send file that receives the modified annotations. A document
                // opened in place is sent as-is only when it has no unsaved annotation changes;
                // otherwise the user is told to save first.
                Uri uri = null;
                Uri fileUri = Uri.fromFile(new File(ts.pathName));
                if (ts.tempFile != null) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                    	try {
                            File tempSendFile = createSendFile(fileUri, ts.docTitle);
                            rv.saveModifiedAnnots(tempSendFile.getPath(), true, false);
                            uri = Uri.fromFile(tempSendFile);
                        } catch (Exception e) {
                            Utils.showAlertDlg(RenderScreen.this,
                                ResourceHelper.getStringId("tfp_err_operation_failed"), false);
                        }
                    } else {
                        Utils.showAlertDlg(RenderScreen.this,
                            ResourceHelper.getStringId("tfp_err_send_storage"), false);
                    }
                } else {
                    if (ts.pdfRender.getAnnotList().hasModifiedAnnots()) {
                        Utils.showAlertDlg(RenderScreen.this,
                            ResourceHelper.getStringId("tfp_save_to_continue"), false);
                    }else{
                        uri = fileUri;
                    }
                }
                
                // Send only when one of the branches above produced a URI.
                if (uri != null) {
                    FileOperation.send(RenderScreen.this, ts.docTitle, uri);
                }
                break;
            case MENU_DRAW_RECTANGLE:
            case MENU_DRAW_OVAL:
            case MENU_DRAW_LINE:
            case MENU_DRAW_ARROW:
            case MENU_DRAW_FREEHAND:
            case MENU_ADD_STICKY_NOTE:
            case MENU_DRAW_TEXTBOX:
                // All annotation-drawing commands share two gates: the document must allow
                // annotation edits, and the view must not be in reading mode. Only when both pass
                // is the matching RenderView draw mode set.
                if (!ts.pdfRender.allowAnnotationEdits())
                    Utils.showAlertDlg(RenderScreen.this,
                        ResourceHelper.getStringId("tfp_security_comments"), false);
                else if (ts.readMode)
                    Utils.showAlertDlg(RenderScreen.this,
                        ResourceHelper.getStringId("tfp_err_create_page_comment"), false);
                else {
                    if (id == MENU_ADD_STICKY_NOTE)
                        rv.setDrawMode(RenderView.DM_STICKY_NOTE);
                    else if (id == MENU_DRAW_RECTANGLE)
                        rv.setDrawMode(RenderView.DM_RECTANGLE);
                    else if (id == MENU_DRAW_OVAL)
                        rv.setDrawMode(RenderView.DM_OVAL);
                    else if (id == MENU_DRAW_LINE)
                        rv.setDrawMode(RenderView.DM_LINE);
                    else if (id == MENU_DRAW_ARROW)
                        rv.setDrawMode(RenderView.DM_ARROW);
                    else if (id == MENU_DRAW_FREEHAND)
                        rv.setDrawMode(RenderView.DM_FREEHAND);
                    else if (id == MENU_DRAW_TEXTBOX)
                    	rv.setDrawMode(RenderView.DM_TEXT_BOX);
                }
                break;
            // Reading view hides the annotation tools. Invalidating the menu makes
            // onPrepareOptionsMenu swap the page-view and reading-view items.
            case MENU_READING_VIEW:
                rv.setReadMode(true);
                if (annotTools.isShown())
                    annotTools.show(false);
        	    invalidateOptionsMenu();
                break;
            case MENU_PAGE_VIEW:
                rv.setReadMode(false);
                // Brings the tools back only if the user had not closed them explicitly.
                if (!annotTools.isClosed())
                    annotTools.show(true);
                invalidateOptionsMenu();
                break;
            // MENU_FIT_PAGE passes 0, while MENU_ZOOM_FIT and MENU_FIT_WIDTH both pass 1. The
            // fixed zoom levels pass the percentage times 100, so 125% becomes 12500.
            case MENU_FIT_PAGE:
                rv.performZoom(0);
                break;
            case MENU_ZOOM_FIT:
                rv.performZoom(1);
                break;
            case MENU_FIT_WIDTH:
                rv.performZoom(1);
                break;
            case MENU_ZOOM_25:
                rv.performZoom(25 * 100);
                break;
            case MENU_ZOOM_50:
                rv.performZoom(50 * 100);
                break;
            case MENU_ZOOM_66:
                rv.performZoom(66 * 100);
                break;
            case MENU_ZOOM_75:
                rv.performZoom(75 * 100);
                break;
            case MENU_ZOOM_90:
                rv.performZoom(90 * 100);
                break;
            case MENU_ZOOM_100:
                rv.performZoom(100 * 100);
                break;
            case MENU_ZOOM_125:
                rv.performZoom(125 * 100);
                break;
            case MENU_ZOOM_150:
                rv.performZoom(150 * 100);
                break;
            case MENU_ZOOM_200:
                rv.performZoom(200 * 100);
                break;
            case MENU_ZOOM_300:
                rv.performZoom(300 * 100);
                break;
            case MENU_ZOOM_400:
                rv.performZoom(400 * 100);
                break;
            // The colour-mode dialog needs a loaded document; otherwise the user gets the
            // wait-for-page message.
            case MENU_COLOR_MODE:
                if (ts != null && ts.docLoaded)
                    Utils.showColorModeDlg(RenderScreen.this, rv);
                else
                    Utils.showWaitPageLoad(RenderScreen.this);
                break;
            case MENU_GO_TO_PAGE:
                new GoToPageDialog(RenderScreen.this, rv).show();
                break;
            case MENU_SAVE_AS:
                showSaveAs(false, false);
                break;
            // BookmarksScreen reads its outline data from the static init call, so init must run
            // before the activity starts. The chosen entry comes back under
            // REQUEST_BOOKMARKS_PICK.
            case MENU_BOOKMARKS:
                if (ts != null && ts.docLoaded) {
                    BookmarksScreen.init(ts.pdfRender);
                    Intent bookmarksIntent = new Intent(RenderScreen.this, BookmarksScreen.class);
                    bookmarksIntent.setAction(Intent.ACTION_PICK);
                    if (bookmarkCookie != null)
                        bookmarksIntent.putExtra("cookie", bookmarkCookie);
                    startActivityForResult(bookmarksIntent, REQUEST_BOOKMARKS_PICK);
                } else
                    Utils.showWaitPageLoad(RenderScreen.this);
                break;
            case MENU_UPDATES:
                Utils.showUpdatesDlg(RenderScreen.this);
                break;
            case MENU_FIND:
                rv.getFindBar().show(true);
                break;
            // Selection starts only once ts.pageBlocked is set, and otherwise the user gets the
            // wait message. When editing is supported, the document's text-extraction permission
            // is not consulted.
            case MENU_SELECT_TEXT:
                if (ts.pageBlocked) {
                    if (supportsEditing)
                        rv.startSelection(RenderView.SM_TRACKBALL_POSITIONING_CURSOR);
                    else {
                        if (ts.pdfRender.okToExtractText())
                            rv.startSelection(RenderView.SM_TRACKBALL_POSITIONING_CURSOR);
                        else
                            Utils.showAlertDlg(RenderScreen.this,
                                ResourceHelper.getStringId("tfp_security_copy"), false);
                    }
                } else
                    Utils.showWaitPageLoad(RenderScreen.this);
                break;
            case MENU_SELECT_ALL:
                rv.selectAll();
                break;
            case MENU_COMMENTS:
                showComments();
                break;
            // Rotation is given in degrees relative to the current orientation: -90 left, 90
            // right, 180 half turn.
            case MENU_ROTATE_LEFT:
                rv.rotate(-90);
                break;
            case MENU_ROTATE_RIGHT:
                rv.rotate(90);
                break;
            case MENU_ROTATE_180:
                rv.rotate(180);
                break;
            case MENU_PROPERTIES:
                if (ts != null && ts.docLoaded)
                    Utils.showPropertiesDlg(RenderScreen.this, ts);
                else
                    Utils.showWaitPageLoad(RenderScreen.this);
                break;
            case MENU_ABOUT:
                Utils.showAboutDlg(RenderScreen.this);
                break;
            // Printing first checks the document's print permission. It then tries two routes from
            // PrintManager in order: the first opens PageRangeDialog, the second sends the
            // document URI as an application/pdf stream to an external print action. If neither
            // route applies nothing happens here; onPrepareOptionsMenu hides the print item in
            // that case.
            case MENU_PRINT:
            	if (ts.pdfRender.okToPrint()) {
            		if (PrintManager.isSamsungPrintingAvailable(RenderScreen.this)) {
                        new PageRangeDialog(RenderScreen.this, rv).show();
            		}
            		else if (PrintManager.isSeltaTecPrintingPolicyEnabled()) {
            			if (PrintManager.isSeltaTecPrintingAvailable(RenderScreen.this)) {
            	            Intent intent = new Intent();
            	            intent.setAction("com.seltatec.android.intent.action.PRINT");
            	            intent.setType("application/pdf");
            	            intent.putExtra(Intent.EXTRA_STREAM, ts.uri);
            	            startActivity(intent);
            			}
            			else {
            			    // The print app for the second route is missing, so a dialog offers to
            			    // open its store page (OK) or do nothing (Cancel).
            			    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(RenderScreen.this);
            			    final AlertDialog alertDialog = alertBuilder.create();
            			    alertDialog.setMessage(getResources().getString(ResourceHelper.getStringId("tfp_inducement_to_purchase_print")));
            			    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(ResourceHelper.getStringId("tfp_misc_ok")), new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.softwareimaging.seltatec"));
                                    startActivity(intent);
                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(ResourceHelper.getStringId("tfp_misc_cancel")), new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    
                                }
                            });
                            alertDialog.show();
            			}
            		}
            	}
            	else 
            		Utils.showAlertDlg(RenderScreen.this,
                            ResourceHelper.getStringId("tfp_security_print"), false);
                break;
            // The preference is stored before updateLayout so the layout reads the new direction;
            // onPrepareOptionsMenu then shows only the opposite choice.
            case MENU_VERT_PAGE_SCROLLING:
                Prefs.setPageScrolling(RenderScreen.this, "vert");
                rv.updateLayout();
                break;
            case MENU_HORZ_PAGE_SCROLLING:
                Prefs.setPageScrolling(RenderScreen.this, "horz");
                rv.updateLayout();
                break;
            // Reading aloud always goes through the platform's speech-data check first; speech
            // starts in onActivityResult.
            case MENU_READ_ALOUD:
            	triggerTTS();
            	break;
        }
    }
    
    private void setupCustomTitle() {
    }

    /**
     * Both strips are initialised with the render view, then each arrow button is wired. A button
     * toggles the strip for its own orientation and copies that strip's expanded flag to the other
     * one, so rotating does not undo the change. Passing ORIENTATION_UNDEFINED makes
     * updateConfiguration work out the orientation from the display size.
     */
    private void setupGalleryViews() {
        gvPort = (GalleryView) findViewById(ResourceHelper.getViewId("tfp_gallery_port"));
        gvPort.init(rv, true);
        gvLand = (GalleryView) findViewById(ResourceHelper.getViewId("tfp_gallery_land"));
        gvLand.init(rv, false);
        
        leftBtn = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_left"));
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gvLand.toggleLayout();
                gvPort.setExpanded(gvLand.isExpanded());
                updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
            }
        });
        
        rightBtn = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_right"));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gvLand.toggleLayout();
                gvPort.setExpanded(gvLand.isExpanded());
                updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
            }
        });
        
        upBtn = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_up"));
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gvPort.toggleLayout();
                gvLand.setExpanded(gvPort.isExpanded());
                updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
            }
        });
        
        downBtn = (ImageButton)findViewById(ResourceHelper.getViewId("tfp_btn_down"));
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gvPort.toggleLayout();
                gvLand.setExpanded(gvPort.isExpanded());
                updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
            }
        });
        
        // First layout pass, so the strips and arrows start out hidden or shown to match
        // galleryViewsVisible.
        updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
    }
    
    public boolean areGalleryViewsVisible() {
        return galleryViewsVisible;
    }
    
    /**
     * Returns 0 while the bar is hidden, which is the case from onCreate until
     * showGalleryViews(true).
     */
    public int getActionBarHeight() {
        ActionBar actionBar = getActionBar();
        if (actionBar.isShowing())
            return actionBar.getHeight();
        else
            return 0;
    }
    
    /**
     * Dispatches sub-screen results on the request code; results with codes not listed here are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EXPLORER_PICK) {
            // A file picked in the explorer is opened through the same path as any new intent.
            if (resultCode == RESULT_OK)
                onNewIntent(data);
        } else if (requestCode == REQUEST_BOOKMARKS_PICK) {
            if (resultCode == RESULT_OK) {
                // The cookie is kept even when the result carries no target, so the bookmarks
                // screen can restore its state next time.
                bookmarkCookie = data.getStringExtra("cookie");
                // A URI target takes priority over a page location. Page numbers are 1-based, so
                // 0, which is also what getIntExtra returns when the extra is missing, means there
                // is no location to go to.
                String uri = data.getStringExtra("uri");
                if (uri != null) {
                    rv.gotoURI(uri);
                } else {
                    int pageNum = data.getIntExtra("page_num", 0);
                    if (pageNum > 0) {
                        int x = data.getIntExtra("x_scroll", 0);
                        int y = data.getIntExtra("y_scroll", 0);
                        rv.gotoLocation(pageNum, 9, new XYPoint(x, y), 0, true);
                    }
                }
            }
        } else if (requestCode == REQUEST_CHECK_TTS_DATA) {
            // When voice data is present, reading starts at once. Otherwise the platform installer
            // is started with startActivity rather than for a result, so reading does not resume
            // here afterwards and the user has to trigger it again.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                rv.startTTS();
            } else {
                Intent installIntent = new Intent();
                installIntent.setAction(
                TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        } else if (requestCode == REQUEST_SAVE_AS_NORMAL || 
                   requestCode == REQUEST_SAVE_AS_CLOSE_ONLY ||
                   requestCode == REQUEST_SAVE_AS_CLOSE_AND_EXIT) {
            // The destination path comes from the "selected_dir" extra and is created empty if
            // missing; doSaveAs then writes from the current document path into it. Any exception,
            // including a missing extra, ends in the generic failure alert.
            if (resultCode == RESULT_OK) {
                try {
                    RenderState rs = rv.getRenderState();
                    File srcFile = new File(rs.pathName);
                    File destFile = new File(data.getStringExtra("selected_dir"));
                    if (!destFile.exists())
                        destFile.createNewFile();
                    rv.doSaveAs(srcFile, destFile);
                } catch (Exception e) {
                    Utils.showAlertDlg(RenderScreen.this,
                            ResourceHelper.getStringId("tfp_err_operation_failed"), false);
                }
            }
            // These close steps run whatever resultCode is, so cancelling the save-as screen still
            // closes the document for the close-only and close-and-exit variants.
            if (requestCode == REQUEST_SAVE_AS_CLOSE_ONLY)
                rv.closeDoc(false);
            else if (requestCode == REQUEST_SAVE_AS_CLOSE_AND_EXIT)
                rv.closeDoc(true);
        }
    }

    /**
     * The new orientation is passed straight on, so updateConfiguration does not have to measure
     * it. The annotation toolbar's position is checked 100 ms later through the view's handler
     * rather than immediately.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
            
        updateConfiguration(newConfig.orientation);
        
        rv.selector.onConfigurationChanged(newConfig);

        annotTools.postDelayed(new Runnable() {
            @Override public void run() {
            	annotTools.validateLocation();
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // ResourceHelper is initialised before anything else because every layout, view, string
        // and menu id below is looked up through it.
        super.onCreate(savedInstanceState);

        ResourceHelper.initPackageName(this);
        
        final ActionBar actionBar = getActionBar();
        // The action bar starts hidden; showGalleryViews shows and hides it together with the
        // thumbnail strips.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.hide();
        
        supportsIndeterminateProgress = false;
        supportsProgressBar = false;
        // Editing is turned on only when this system property equals "enabled",
        // case-insensitively; it defaults to "disabled".
        String editingPolicy = System.getProperty("com.seltatec.editingpolicy", "disabled");
        supportsEditing = editingPolicy.equalsIgnoreCase("enabled");
        
        // Window features must be requested before setContentView. Since both progress flags were
        // just set to false, no feature is requested on this path.
        if (!supportsCustomTitle) {
            if (supportsProgressBar)
                requestWindowFeature(Window.FEATURE_PROGRESS);
            if (supportsIndeterminateProgress)
                requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        }
        
        setContentView(ResourceHelper.getLayoutId("tfp_render"));

        rv = (RenderView)findViewById(ResourceHelper.getViewId("tfp_render_view"));

        // Scans the system shared-library names for one device library. When it is present, the
        // foreground drawable of the render view's grandparent FrameLayout is cleared, and the
        // loop stops at the first match.
        PackageManager pm = getPackageManager();
        String features[] = pm.getSystemSharedLibraryNames();
        for (int i = 0; i < features.length; i++) {
            if (features[i].equalsIgnoreCase("com.samsung.device")) {
                ViewParent p = rv.getParent();
                if (p != null) {
                    p = p.getParent();
                    if (p != null) {
                        if (p instanceof android.widget.FrameLayout) {
                            ((android.widget.FrameLayout)p).setForeground(null);
                        }
                    }
                }
                break;
            }
        }
        
        if (supportsCustomTitle)
            setupCustomTitle();

        // Must follow the assignment of rv, because both thumbnail strips are initialised with it.
        setupGalleryViews();
        
        // A result of -1 from getViewId is treated as "this layout has no such view", so the find
        // bar and toolbar stay optional.
        int findbar = ResourceHelper.getViewId("tfp_findbar");
        if (findbar != -1)
            rv.setFindBar((FindBar)findViewById(findbar));
        
        int tbresid = ResourceHelper.getViewId("tfp_toolbar");
        if (tbresid != -1)
            rv.setToolBar((ToolBar)findViewById(tbresid));

        // The saved brightness is applied only when the policy property is enabled and the
        // system's automatic brightness is off; stored values of zero or less are skipped.
        String brightnessPolicy = System.getProperty("com.seltatec.brightnesspolicy", "disabled");
        if (brightnessPolicy.equalsIgnoreCase("enabled") && !Utils.isAutoBrightnessEnabled(this)) {
            float brightness = Prefs.getBrightness(this);
            if (brightness > 0)
                Utils.setBrightness(this, brightness);
        }
        annotTools = (AnnotTools) findViewById(ResourceHelper.getViewId("tfp_annot_tools"));
        annotTools.init(rv);

        // Navigation broadcasts carry a "direction" extra of "prev" or "next", compared
        // case-insensitively. Moves are clamped to pages 1..getNumPages(): on page 1 "prev" is
        // ignored, and on the last page "next" is ignored.
        IntentFilter intentFilter = new IntentFilter("com.tf.intent.action.ACTION_NAVIGATION_RECEIVED");
        navReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                String navResponse = intent.getStringExtra("direction");
                
                if (navResponse != null && !navResponse.equals(""))
                {
	                int currentPage = rv.getPageNum();
	                
	                if (navResponse.equalsIgnoreCase("prev") && currentPage > 1)
	                {
	                    rv.gotoPage(currentPage - 1, null, true, false, true);
	                }
	                else if (navResponse.equalsIgnoreCase("next") && currentPage < rv.getNumPages())
	                {
	                    rv.gotoPage(currentPage + 1, null, true, false, true);
	                }
                }
            }
        };
        this.registerReceiver(navReceiver, intentFilter);
        
        // The launching intent goes through the same open path as any later one; here no document
        // is loaded yet, so nothing has to be closed first.
        onNewIntent(getIntent());
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater mi = getMenuInflater();
        mi.inflate(ResourceHelper.getMenuId("tfp_menu"), menu);
        return true;
    }
    
    /**
     * The receiver registered in onCreate is removed here so no broadcast reaches a destroyed
     * activity.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(navReceiver);
	}
    
    /**
     * Key-ups go to the render view only once a document is loaded. Back is always handled by
     * rv.backPressed. While text-to-speech is active, every other key is consumed without reaching
     * the superclass. In text-editing mode rv gets the first chance, and the activity only sees
     * keys rv declines.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean keyProcessed = true;
        
        RenderState ts = rv.getRenderState();
        if (ts != null && ts.docLoaded)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                keyProcessed = rv.backPressed();
            else if (rv.isTTSActive(false))
                return keyProcessed;
            else if (rv.getFindManager().inFindMode())
                keyProcessed = super.onKeyUp(keyCode, event);
            else if (rv.selector.isEditing()) {
                keyProcessed = rv.onKeyUp(keyCode, event);
                if (!keyProcessed)
                    keyProcessed = super.onKeyUp(keyCode, event);
            } else
                keyProcessed = super.onKeyUp(keyCode, event);
        }
        else
            keyProcessed = super.onKeyUp(keyCode, event);
        
        return keyProcessed;
    }
    
    /**
     * rv_docLoaded is taken before closing, so the continuation still knows a document was open
     * and can invalidate the view. If closeDocWithSave returns false, this method stops and
     * opening resumes only through the runnable. If it returns true, the new intent is processed
     * straight away.
     */
    @Override
    protected void onNewIntent(final Intent intent) 
    {
        final boolean rv_docLoaded = this.rv.getRenderState() != null? this.rv.getRenderState().docLoaded : false; 
        if (this.rv.getRenderState() != null && rv_docLoaded) {
            dismissFindBar();
            if (!this.rv.closeDocWithSave(false, new Runnable() {
                @Override 
                public void run() {
                    onNewIntentContinued(intent, rv_docLoaded);

                }
            }))
                return;
        }
        
        onNewIntentContinued(intent, rv_docLoaded);
    }
    
    /**
     * Works out three values from the intent's data URI: the display title, a readable file path,
     * and, when the content had to be copied, the temporary File. It then calls rv.initView. When
     * the intent has no data, all three stay null and the default title is shown.
     */
    protected void onNewIntentContinued(Intent inputIntent, boolean rv_docLoaded)
    {
    	setIntent(inputIntent);

        // A new document invalidates the bookmarks screen's saved state.
        bookmarkCookie = null;
        
    	String docTitle = null;
        File tempFile = null;
        String pathName = null;
        Uri uri = inputIntent.getData();
        if (uri != null) {
            String originalName = uri.getLastPathSegment();
            String scheme = inputIntent.getScheme();
            if (scheme.equalsIgnoreCase("content")) {
                if (originalName != null)
                {
                    if (originalName.toLowerCase().startsWith("file://"))
                    {
                        String candidate = originalName.substring(7);
                        if (isOutsideAppData(candidate)) {
                            pathName = candidate;
                            docTitle = pathName.substring(pathName.lastIndexOf('/') + 1);
                        }
                    } 
                    else if (originalName.toLowerCase().endsWith(".pdf") && new File(originalName).exists()
                            && isOutsideAppData(originalName))
                    {
                        pathName = originalName;
                        docTitle = pathName.substring(pathName.lastIndexOf('/') + 1);
                    }
                }
     
                // No usable direct path: the title comes from NameHelper and the stream is copied
                // to a temporary file. If the copy fails, an alert is shown and the method returns
                // without calling initView.
                if (docTitle == null) {
                	docTitle = NameHelper.getName(this, uri);
                		
                	try {
                		tempFile = copyToTempFile(uri, docTitle, false, false);
                		pathName = tempFile.getAbsolutePath();
                	}catch(Exception e) {
                		Utils.showAlertDlg(RenderScreen.this,
                			ResourceHelper.getStringId("tfp_err_open_file"), true);	
                		return;
                	}
                }
            } else if (scheme.equalsIgnoreCase("file")) {
                docTitle = originalName;
                pathName = uri.getPath();
            }
        }

        String defaultTitle = getResources().getString(ResourceHelper.getStringId("tfp_app_name"));
        setTitle(docTitle != null ? docTitle : defaultTitle);
        
        // The pageScrolling value passed to initView is one of two fixed constants, and the
        // horizontal scrolling preference selects the second one.
        int pageScrolling = 131074;
        if (Prefs.getPageScrolling(RenderScreen.this).equalsIgnoreCase("horz"))
            pageScrolling = 65538;
        
        // Editing stays enabled only if the resolved file can be written; see the note on the
        // supportsEditing field.
        if (supportsEditing && pathName != null)
            supportsEditing = (new File(pathName)).canWrite();
        
        // A password supplied by the launching app is forwarded; when the extra is absent,
        // initView gets null.
        String password = inputIntent.getStringExtra("password"); // default is null
        rv.initView(uri, docTitle, pathName, password, tempFile, 0, pageScrolling, 
            supportsCustomTitle, supportsIndeterminateProgress, supportsProgressBar, true, 
            true, supportsEditing);
        
        // A redraw is forced only when this call replaced a document that was already loaded.
        if (rv_docLoaded)
            rv.invalidate();
    }
    
    /**
     * Resource ids are resolved at run time through ResourceHelper, so they cannot be switch cases
     * and are compared one by one. Edit and search are handled here and return at once. Most other
     * items are mapped to a MENU_* code for handleMenu, and unrecognised ids are consumed without
     * doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int id = item.getItemId();
        
		if (id == android.R.id.home) {
			// passed on unchanged, handleMenu closes the document
		} else if (id == ResourceHelper.getViewId("tfp_menu_edit")) {
            annotTools.show(!annotTools.isShown());
            return true;
        } else if (id == ResourceHelper.getViewId("tfp_menu_comments"))
            id = MENU_COMMENTS;
        else if (id == ResourceHelper.getViewId("tfp_menu_search")) {
            showSearch(null);
            return true;
        } else if (id == ResourceHelper.getViewId("tfp_menu_save"))
            id = MENU_SAVE;
        else if (id == ResourceHelper.getViewId("tfp_menu_send"))
            id = MENU_SEND;
        else if (id == ResourceHelper.getViewId("tfp_menu_properties"))
            id = MENU_PROPERTIES;
        else if (id == ResourceHelper.getViewId("tfp_menu_zoom_fit"))
            id = MENU_ZOOM_FIT;
        else if (id == ResourceHelper.getViewId("tfp_menu_zoom_25"))
            id = MENU_ZOOM_25;
        else if (id == ResourceHelper.getViewId("tfp_menu_zoom_50"))
            id = MENU_ZOOM_50;
        else if (id == ResourceHelper.getViewId("tfp_menu_zoom_75"))
            id = MENU_ZOOM_75;
        else if (id == ResourceHelper.getViewId("tfp_menu_zoom_100"))
            id = MENU_ZOOM_100;
        else if (id == ResourceHelper.getViewId("tfp_menu_horz_page_scrolling"))
            id = MENU_HORZ_PAGE_SCROLLING;
        else if (id == ResourceHelper.getViewId("tfp_menu_vert_page_scrolling"))
            id = MENU_VERT_PAGE_SCROLLING;
        else if (id == ResourceHelper.getViewId("tfp_menu_page_view"))
            id = MENU_PAGE_VIEW;
        else if (id == ResourceHelper.getViewId("tfp_menu_reading_view"))
            id = MENU_READING_VIEW;
        else if (id == ResourceHelper.getViewId("tfp_menu_go_to_page"))
            id = MENU_GO_TO_PAGE;
        else if (id == ResourceHelper.getViewId("tfp_menu_bookmarks"))
            id = MENU_BOOKMARKS;
        else if (id == ResourceHelper.getViewId("tfp_menu_print"))
            id = MENU_PRINT;
        else if (id == ResourceHelper.getViewId("tfp_menu_about"))
            id = MENU_ABOUT;
        else 
            return true;
        handleMenu(id);
        
        return true;
    }
    
    /**
     * Speech is cancelled before the superclass pause, so reading aloud does not carry on while
     * the screen is not in front.
     */
    @Override
    protected void onPause() {
        if (rv != null) {
            rv.cancelTTS();
        }
        super.onPause();
    }
    
    /**
     * When the search UI is visible, the last loop hides every item and overrides all the per-item
     * settings. Otherwise every item is first made visible, and the checks below hide or disable
     * individual ones. Keep this order when adding items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean visible = SearchManager.getInstance().isVisible(this);

        if (!visible) {
            for (int i = 0; i < menu.size(); i++)
                menu.getItem(i).setVisible(true);
        }
        
        // Without editing support, both the edit and comments items are hidden; with it, edit is
        // only disabled in reading view.
        MenuItem editMenu = menu.findItem(ResourceHelper.getViewId("tfp_menu_edit"));
        if (supportsEditing) {
            editMenu.setEnabled(!rv.isReadingView());
        } else {
            editMenu.setVisible(false);
            menu.findItem(ResourceHelper.getViewId("tfp_menu_comments")).setVisible(false);
        }
        
        MenuItem saveMenu = menu.findItem(ResourceHelper.getViewId("tfp_menu_save"));
        // Save is shown unless its policy property is set to something other than "enabled"; it is
        // enabled only when rv.canSave(true) agrees.
        String savePolicy = System.getProperty("com.seltatec.savepolicy", "enabled");
        if (savePolicy.equalsIgnoreCase("enabled")) {
            saveMenu.setVisible(true);
            saveMenu.setEnabled(rv.canSave(true));
        } else
            saveMenu.setVisible(false);

        MenuItem sendMenu = menu.findItem(ResourceHelper.getViewId("tfp_menu_send"));
        String sendPolicy = System.getProperty("com.seltatec.sendpolicy", "enabled");
        if (sendPolicy.equalsIgnoreCase("enabled"))
            sendMenu.setVisible(true);
        else
            sendMenu.setVisible(false);

        // Only the scrolling direction that is not current is offered, so exactly one of the two
        // items shows when the preference is "vert" or "horz".
        menu.findItem(ResourceHelper.getViewId("tfp_menu_horz_page_scrolling")).setVisible(Prefs.getPageScrolling(RenderScreen.this).equalsIgnoreCase("vert"));
        menu.findItem(ResourceHelper.getViewId("tfp_menu_vert_page_scrolling")).setVisible(Prefs.getPageScrolling(RenderScreen.this).equalsIgnoreCase("horz"));

        menu.findItem(ResourceHelper.getViewId("tfp_menu_page_view")).setVisible(rv.isReadingView());
        menu.findItem(ResourceHelper.getViewId("tfp_menu_reading_view")).setVisible(!rv.isReadingView());
        
        // Matches the two routes handleMenu tries for MENU_PRINT; the item is hidden when neither
        // is available.
        menu.findItem(ResourceHelper.getViewId("tfp_menu_print")).setVisible(PrintManager.isSamsungPrintingAvailable(RenderScreen.this) || PrintManager.isSeltaTecPrintingPolicyEnabled());

        String aboutPolicy = System.getProperty("com.seltatec.aboutpolicy", "enabled");
        // The About item is hidden only when its policy equals "disabled", case-insensitively; any
        // other value, or no value, shows it.
        boolean showAbout = aboutPolicy.equalsIgnoreCase("disabled") ? false : true;
        menu.findItem(ResourceHelper.getViewId("tfp_menu_about")).setVisible(showAbout);
        
        if (visible) {
            for (int i = 0; i < menu.size(); i++)
                menu.getItem(i).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * The window title gets two leading spaces; with a custom title, the layout's tfp_title
     * TextView is set instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (supportsCustomTitle) { // custom title
            ((TextView)findViewById(ResourceHelper.getViewId("tfp_title"))).setText(title);
        } else {
			super.setTitle("  " + title);
		}
    }
    
    /**
     * Public entry so other components can open bookmarks through the same loaded-document check.
     */
    public void showBookmarks() {
        handleMenu(MENU_BOOKMARKS);
    }
    
    /**
     * CommentsScreen gets the document and view through a static init call that must run before
     * the activity starts.
     */
    public void showComments() {
        RenderState ts = rv.getRenderState(); 
        CommentsScreen.init(ts.pdfRender, rv);
        Intent commentsIntent = new Intent(this, CommentsScreen.class);
        startActivity(commentsIntent);
    }
    
	/**
	 * Acts only when the requested state differs from galleryViewsVisible, so repeated calls are
	 * harmless. Showing brings up the action bar, restores the annotation tools unless the user
	 * closed them, and expands both strips. Hiding takes down the action bar and tools. Both paths
	 * end by refreshing the layout.
	 */
	public void showGalleryViews(boolean show) {
		if (show) {
			if (!galleryViewsVisible) {
				getActionBar().show();
				if (!annotTools.isClosed())
					annotTools.show(true);
				galleryViewsVisible = true;
				gvPort.setExpanded(true);
				gvLand.setExpanded(true);
				updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
			}
		}
		else {
			if (galleryViewsVisible) {
				getActionBar().hide();
				annotTools.show(false);
				galleryViewsVisible = false;
				updateConfiguration(Configuration.ORIENTATION_UNDEFINED);
			}
		}
	}
    
    /**
     * The request code records what follows the dialog. closeDoc false gives
     * REQUEST_SAVE_AS_NORMAL whatever exit is; closeDoc true with exit false gives CLOSE_ONLY;
     * both true give CLOSE_AND_EXIT. If no activity handles the save-as action, the exception text
     * is shown in an alert.
     */
    public void showSaveAs(boolean closeDoc, boolean exit) {
        Intent saveAsIntent = new Intent("com.tf.intent.action.SAVE_AS");
        
        int requestCode = !closeDoc ? REQUEST_SAVE_AS_NORMAL :
                                      !exit ? REQUEST_SAVE_AS_CLOSE_ONLY :
                                              REQUEST_SAVE_AS_CLOSE_AND_EXIT;
        
        try {
            startActivityForResult(saveAsIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Utils.showAlertDlg(this, e.toString(), false);
        }
    }

    /**
     * Search takes the screen on its own: the thumbnail strips and action bar are hidden first,
     * and the annotation tools after the search UI is shown.
     */
    public void showSearch(String initialValue) {
    	showGalleryViews(false);
        SearchManager.getInstance().showSearch(this, initialValue, false, false);
        if (annotTools.isShown())
            annotTools.show(false);
    }

    /**
     * The platform check activity reports whether voice data is installed; onActivityResult then
     * starts reading or opens the installer.
     */
    public void triggerTTS() {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, REQUEST_CHECK_TTS_DATA);
    }
    
    /**
     * An undefined orientation is derived from the display: 1280x800 counts as landscape, while
     * 800x1280 or a square display counts as portrait. The display size is pushed to the render
     * state's rc before the strip layout changes.
     */
    public void updateConfiguration(int orientation) {
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            if (display.widthPixels > display.heightPixels)
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            else
                orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        
        if (rv != null) {
        	RenderState rs = rv.getRenderState();
	        if (rs != null && rs.rc != null)
	            rs.rc.updateDisplaySize(display.widthPixels, display.heightPixels);
        }
        
        // Only the strip for the current orientation can be visible, and it takes over the other
        // strip's expanded flag. The thumbnail shadow follows the expanded state, and of the two
        // arrows for that orientation, the one shown matches the strip's state: collapse when
        // expanded, expand when collapsed.
        if (gvPort != null && gvLand != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gvPort.setVisibility(View.GONE);
                gvLand.setVisibility(galleryViewsVisible ? View.VISIBLE : View.GONE);
                gvLand.setExpanded(gvPort.isExpanded());
                View thumbBg = findViewById(ResourceHelper.getViewId("tfp_land_thumb_background_shadow"));
                if (thumbBg != null)
                    thumbBg.setVisibility(gvPort.isExpanded() && galleryViewsVisible ? View.VISIBLE : View.GONE);
                thumbBg = findViewById(ResourceHelper.getViewId("tfp_port_thumb_background_shadow"));
                if (thumbBg != null)
                    thumbBg.setVisibility(View.GONE);

                leftBtn.setVisibility(galleryViewsVisible && gvLand.isExpanded() ? View.VISIBLE : View.GONE);
                rightBtn.setVisibility(galleryViewsVisible && !gvLand.isExpanded() ? View.VISIBLE : View.GONE);
                downBtn.setVisibility(View.GONE);
                upBtn.setVisibility(View.GONE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                gvLand.setVisibility(View.GONE);
                gvPort.setVisibility(galleryViewsVisible ? View.VISIBLE : View.GONE);
                gvPort.setExpanded(gvLand.isExpanded());
                View thumbBg = findViewById(ResourceHelper.getViewId("tfp_port_thumb_background_shadow"));
                if (thumbBg != null)
                    thumbBg.setVisibility(gvPort.isExpanded() && galleryViewsVisible ? View.VISIBLE : View.GONE);
                thumbBg = findViewById(ResourceHelper.getViewId("tfp_land_thumb_background_shadow"));
                if (thumbBg != null)
                    thumbBg.setVisibility(View.GONE);

                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
                downBtn.setVisibility(galleryViewsVisible && gvPort.isExpanded() ? View.VISIBLE : View.GONE);
                upBtn.setVisibility(galleryViewsVisible && !gvPort.isExpanded() ? View.VISIBLE : View.GONE);
            }

            // Re-selects the current page in the strips now that their visibility may have
            // changed.
            updateSiblingViews(false);
        }
        
        // On tablets the search UI is hidden and shown again so it lays out for the new size,
        // keeping whether its text field had focus.
        if (!Utils.isPhone(this)) { // Tablets only
            SearchManager mgr = SearchManager.getInstance();
            if (mgr.isVisible(this)) {
                boolean focused = mgr.isEditTextFocused();
                mgr.hideSearch(this, true);
                mgr.showSearch(this, null, focused, true);
            }
        }
    }
    
    /**
     * Does nothing until a document is loaded. Page numbers are 1-based and gallery positions
     * 0-based, so page 5 selects position 4. With updateOnly set, the strips are only redrawn and
     * keep their selection.
     */
    public void updateSiblingViews(boolean updateOnly) {
        if (rv == null || rv.getRenderState() == null || !rv.getRenderState().docLoaded)
            return;
        
        if (gvPort != null) {
            if (!updateOnly)
                gvPort.setSelection(rv.getPageNum() - 1);
            gvPort.postInvalidate();
        }
        
        if (gvLand != null) {
            if (!updateOnly)
                gvLand.setSelection(rv.getPageNum() - 1);
            gvLand.postInvalidate();
        }
    }
}
