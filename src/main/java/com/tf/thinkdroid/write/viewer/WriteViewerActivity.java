/*
 * Runs a Writer document in a read-only viewer mode on top of WriteActivity. It registers the
 * viewer's actions (open, zoom fit, find, attach, dictionary lookup, text-to-speech) in the shared
 * action map, then builds the action bar and options menu from their ids. Preview mode shows only
 * an attach button, hides the action bar on each resume and adds no options menu items. The
 * context menu and its actions are built lazily on first request and skipped while memory is
 * reported low. When the document has loaded, the menus are built on the UI thread and the
 * import/export listener is told the model is ready.
 */
package com.tf.thinkdroid.write.viewer;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.action.FindDefinition;
import com.tf.thinkdroid.write.viewer.action.KeyHandler;
import com.tf.thinkdroid.write.viewer.action.Open;
import com.tf.thinkdroid.write.viewer.action.ShowFindDialog;
import com.tf.thinkdroid.write.viewer.action.ShowPrintDialog;
import com.tf.thinkdroid.write.viewer.action.TextToSpeechAction;
import com.tf.thinkdroid.write.viewer.action.WriteActionWrapper;
import com.tf.thinkdroid.write.viewer.action.WriteAttach;
import com.tf.thinkdroid.write.viewer.action.ZoomFitToDisplay;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;
import com.tf.write.memory.WriteMemoryManager;
import com.tf.write.util.Converter;
import com.tf.write.view.AbstractView;
import com.tf.write.view.DocumentView;

/**
 * Writer 뷰어 모드 액티비티
 * 
 */
public class WriteViewerActivity extends WriteActivity  implements OnPrepareOptionsMenuListener, Fragile {

    protected boolean isPrintable = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The viewer layout goes to the base onCreate, and the key handler is installed only when
        // the base setup reported no error.
        super.onCreate(savedInstanceState, R.layout.write_viewer, true, true);
        if (!isErrorOccured()) {
            setKeyHandler(new KeyHandler(this));
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The base resume runs first, and then in preview mode the action bar is hidden again each
        // time the activity comes back.
        if (isPreviewMode()) {
            ISPopupManager sPopupManager = getSPopupManager();
            
            sPopupManager.hideActionbar();
        }
    }

    @Override
    protected final void load() {
        // The open action is put in the action map before super.load() runs, so it is already
        // registered while the base loading proceeds.
        putAction(R.id.write_action_open, new Open(this, R.id.write_action_open));
        super.load();
    }


    @Override
    protected void initializeUI() {
        super.initializeUI();
        // The viewer-mode flag is set only after the base class has built the UI.
        actionbarManager.setViewerMode(true);
    }
    
    @Override
    protected void initializeActionMap() {
        super.initializeActionMap();
        
        // The zoom-fit action is added on top of whatever actions the base class registers.
        int id = R.id.write_action_zoom_fit_to_display;
        putAction(id, new ZoomFitToDisplay(this, id));
    }
    
    @Override
    public void initActionbar() {
        Resources res = getResources();
        int actionCategory = WriteAction.ACTION_CATEGORY_ACTIONBAR;
        // Exactly one button is added and enabled: attach in preview mode, find otherwise. In both
        // cases this activity receives the options-menu preparation callback.
        if (isPreviewMode()) {
            int id = putActionID(R.id.write_attach, actionCategory);
            actionbarManager.addIconButton(id, res.getString(R.string.btn_email_attach_preview), 
                    res.getDrawable(R.drawable.btn_attach), true);    
            actionbarManager.setEnabled(R.id.write_attach, true);
        } else {
            int id = putActionID(R.id.write_action_show_find_dialog, actionCategory);
            actionbarManager.addIconButton(id, res.getString(R.string.find),
                    res.getDrawable(R.drawable.btn_find), true);
            actionbarManager.setEnabled(R.id.write_action_show_find_dialog, true);
        }
        actionbarManager.setOnPrepareOptionsMenuListener(this);
    }

    @Override
    public void initActionbarMap() {
        int id = R.id.write_action_show_find_dialog;
        // Both possible action bar actions are registered whatever the mode. Attach wraps the
        // common preview-attach action so that it can be reached under the write_attach id.
        putAction(id, new ShowFindDialog(this, id));
        
        id = R.id.write_attach;
        putAction(id, new WriteActionWrapper(this, id, new WriteAttach(this, R.id.common_action_preview_attach)));
        
    }


    @Override
    public void initOptionmenu() {
        Resources res = getResources();        
        // Adds File (with Send and Properties), Zoom and Preferences, but only outside preview
        // mode.
        if (!isPreviewMode()) {
            actionbarManager.addOptionsMenuItem(R.id.write_menu_file,
                    res.getString(R.string.file), res.getDrawable(R.drawable.menu_file), true);
            actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file, R.id.write_action_send,
                    res.getString(R.string.send), null, true);
            actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file,
                    R.id.write_action_show_properties_activity, res.getString(R.string.properties), null, true);
            actionbarManager.addOptionsMenuItem(R.id.write_action_show_zoom_dialog,
                    res.getString(R.string.zoom), res.getDrawable(R.drawable.menu_zoom), true);
            actionbarManager.addOptionsMenuItem(R.id.write_action_show_preferences_activity,
                    res.getString(R.string.preferences), res.getDrawable(R.drawable.menu_preferences), true);
        }
    }
    
    /**
     * Registers the dictionary and text-to-speech actions and wires the floating stop button. It
     * runs from getContextMenuHandler, the first time the handler is created.
     */
    private void initContextMenuActionMap() {
        View sv = findViewById(R.id.write_text_to_speech_stop_button);
        if (sv != null) {
            findViewById(R.id.write_text_to_speech_stop_button).setOnClickListener(
                    new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            TFAction.Extras extra = new TFAction.Extras();
                            TextToSpeechAction.setExtraStop(extra,  true);
                            
                            // The action is looked up at click time, so it must already have been
                            // registered by the putAction call below.
                            getAction(R.id.write_action_texttospeech).action(extra);
                        }
                    }
            );
        }
        
        int id = R.id.write_action_find_definition;
        putAction(id, new FindDefinition(this, id));

        id = R.id.write_action_texttospeech;
        putAction(id, new TextToSpeechAction(this, id));
    }
    
    @Override
    public void setAllOptionsMenuItemEnabled(Boolean isEnabled) {
        // The isEnabled argument is ignored and fixed states are applied: every listed item is
        // enabled except save-to, which stays disabled. Nothing happens in preview mode or before
        // the action bar manager exists.
        if (actionbarManager != null && !isPreviewMode()) {
            actionbarManager.setEnabled(R.id.write_menu_file, true);
            actionbarManager.setEnabled(R.id.write_action_show_save_to_activity, false);
            actionbarManager.setEnabled(R.id.write_action_send, true);
            actionbarManager.setEnabled(R.id.write_action_show_properties_activity, true);
            actionbarManager.setEnabled(R.id.write_action_show_zoom_dialog, true);
            actionbarManager.setEnabled(R.id.write_action_show_preferences_activity, true);
            actionbarManager.setEnabled(R.id.write_action_show_about_activity, true);
        }
    }
    
    @Override
    public StateUpdater createStateUpdater() {
        // The viewer supplies no state updater.
        return null;
    }

    @Override
    public void pageAllFormatted() {
    }
    

    @Override
    public void updateFloatingControls() {
        // On small screens the text-to-speech stop button gets a fixed 31x34 dp size, pinned to
        // the right with 15 dp right and top margins. Other screens use the base layout.
        if (AndroidUtils.isSmallScreen(this)) {
            View ttsButton = findViewById(R.id.write_text_to_speech_stop_button);
            int w = AndroidUtils.dipToPixel(this, 31);
            int h = AndroidUtils.dipToPixel(this, 34);
            int m = AndroidUtils.dipToPixel(this, 15);

            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(w, h);
            layout.gravity = Gravity.RIGHT;
            layout.rightMargin = m;
            layout.topMargin = m;
            
            ttsButton.setLayoutParams(layout);
        } else {
            super.updateFloatingControls();
        }
    }
    
    @Override
    public WriteContextMenuHandler getContextMenuHandler() {
        // The handler is built once and cached in mContextMenuHandler. While memory is reported
        // insufficient none is built, and the current field is returned, which is null if it was
        // never built.
        boolean isLimitedMode = WriteMemoryManager.isMemoryNotEnough();
        if (mContextMenuHandler == null && !isLimitedMode) {
            this.initContextMenuActionMap();
            WriteContextMenuHandler m_contextMenuHandler = new WriteContextMenuHandler(this, 7);
            
            final Resources res = getResources();
            
            // Dictionary and text-to-speech are both added under menu id 1, while id 22 gets
            // text-to-speech only. The constructor argument 7 is passed to the handler as it
            // stands.
            int contextMenuId = 1;
            
            m_contextMenuHandler.addContextMenuItem(contextMenuId, R.id.write_action_find_definition, 
                    res.getString(R.string.dictionary));
            m_contextMenuHandler.addContextMenuItem(contextMenuId, R.id.write_action_texttospeech,
                    res.getString(R.string.texttospeech));

            contextMenuId = 22;
            m_contextMenuHandler.addContextMenuItem(contextMenuId, R.id.write_action_texttospeech,
                    res.getString(R.string.texttospeech));

            mContextMenuHandler = m_contextMenuHandler;
        }
        
        return mContextMenuHandler;
    }
    
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Every trackball event scrolls the container by one sixth of the current page along each
        // axis, using only the sign of the event's x and y. Page sizes are in twips; for example,
        // a height of 1200 twips gives 200 twips, which Converter.twip2pixel turns into pixels.
        // Returning true consumes the event.
        DocumentView view = getRootView().getDocumentView();
        AbstractView cur = view.getView(view.getCurPageIndex());
        int deltax = 0;
        int deltay = 0;
        if (event.getY() < 0) {
            Log.d("trackball", "up=" + event.getY());
            deltay = -(int) Converter.twip2pixel(cur.getHeight() / 6f);
        } else if (event.getY() > 0) {
            Log.d("trackball", "down=" + event.getY());
            deltay = (int) Converter.twip2pixel(cur.getHeight() / 6f);
        }

        if (event.getX() < 0) {
            Log.d("trackball", "left=" + event.getX());
            deltax = -(int) Converter.twip2pixel(cur.getWidth() / 6f);
        } else if (event.getX() > 0) {
            Log.d("trackball", "right=" + event.getX());
            deltax = (int) Converter.twip2pixel(cur.getWidth() / 6f);
        }
        
        getContainerView().smoothScrollBy(deltax, deltay);
        return true;
    }
    
    
    @Override
    public void documentLoaded() {
        
        // Runs the base class's formatting-complete logic, because this class overrides
        // pageAllFormatted with an empty body.
        super.pageAllFormatted();
        
        final AndroidRootView rootView = getRootView();
        
        Log.d("WriteEditorActivity", "called = AllPageFormatted from " + this.getClass().getSimpleName());
        
        // Menu setup touches views, so it is posted to the UI thread, and it is skipped when the
        // activity is already finishing.
        if (!this.isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("WriteEditorActivity", "called = AllPageFormatted on UI Thread from " + this.getClass().getSimpleName());
                    // The option menu map is filled before initOptionmenu adds items that refer to
                    // it, and mIsInit then marks setup as complete.
                    WriteViewerActivity.this.initOptionmenuMap();
                    WriteViewerActivity.this.initOptionmenu();
                    WriteViewerActivity.this.mIsInit = true;
                    
                    IActionbarManager actionbarManager = getActionbarManager();
                    if (actionbarManager != null && !actionbarManager.isShowActionbarItems()) {
                        actionbarManager.showActionbarItems();
                    }
                    
                    // Action bar refresh and menu enabling run only when loading produced no
                    // error.
                    if (WriteViewerActivity.this.isErrorOccured() == false) {
                        rootView.updateActionbar();
                        WriteViewerActivity.this.setAllOptionsMenuItemEnabled();
                    }
                }
            });
        }
        
        // open complete. send message to caller.
        getImportExportListener().onModelLoadCompleted(getDocument());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with result code 1 hands the returned intent to the print dialog
        // action's startPrint; every other result goes to the base class.
        if (requestCode == 6516850 && resultCode == 1) {
            ShowPrintDialog action = (ShowPrintDialog)getAction(R.id.write_action_show_print_dialog);
            action.startPrint(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(ActionBarController actionbarManger) {
        // Always lets the options menu be shown.
        return true;
    }
}
