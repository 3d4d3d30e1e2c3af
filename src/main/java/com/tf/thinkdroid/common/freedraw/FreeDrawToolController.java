/*
 * Drives a free-drawing tool: an action-mode toolbar with pen, move, eraser, erase-all,
 * paper-style and previous/next buttons, plus a tabbed pen-style popup for pen type, thickness,
 * color and a live preview. doIt sets things up in order: a subclass-supplied LineStyleProvider,
 * the action-mode callback, the toolbar, action registration with the activity, and three pen
 * presets in mPenInfos. Toolbar taps reach the callback, which calls the overridable action hooks,
 * while popupAction builds and shows the popup through the activity's SPopupManager. updateSPopup
 * copies the scribble pad's current color and width back into the popup and the selected PenInfo,
 * so the popup and its depth contents must exist first. On a configuration change the toolbar is
 * rebuilt, and its visible, enabled and icon states are restored from captured values and the
 * icon-state flags.
 */
package com.tf.thinkdroid.common.freedraw;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.spopup.v2.SPopupControllerProvider;
import com.tf.thinkdroid.common.widget.ActionBarHost;
import com.tf.thinkdroid.scribblepad.LineStyleProvider;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupStateListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem;
import com.tf.thinkdroid.spopup.v2.item.LineWidthItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.PaletteRowItem;
import com.tf.thinkdroid.spopup.v2.item.ScribblePadItem;
import com.tf.thinkdroid.spopup.v2.item.StepperItem;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;

import java.util.ArrayList;

/**
 * Subclasses supply the drawing surface through createScribblePad and may override the empty or
 * popup-closing action hooks; the base class owns the toolbar, the popup and the pen presets.
 */
public abstract class FreeDrawToolController extends ViewAction implements FreeDrawActions {

    /**
     * Toolbar slot indexes shared by setEnable, setVisible and the state lists in
     * configurationChangeUI; PEN through NEXT run 0 to 7 so the lists can be filled in index
     * order.
     */
    protected static final int PEN = 0;
    protected static final int MOVE = 1;
    @Deprecated
    protected static final int HANDORPAN = 2;
    /**
     * Shares the value 2 with HANDORPAN, so either name selects the same setEnable case.
     */
    protected static final int POPUP = 2;    
    protected static final int ERASER = 3;
    protected static final int ERASERALL = 4;
    protected static final int DETECTSHAPE = 5;
    protected static final int PREVIOUS = 6;
    protected static final int NEXT = 7;
    
    /**
     * Keys into mPenInfos and the selector passed to updatePenType; they match the keys used in
     * doIt.
     */
    private static final int TYPE_PEN = 0;
    private static final int TYPE_SIGN_PEN = 1;
    private static final int TYPE_HIGHLIGHTER = 2;
    
    /**
     * Icon alpha for a dimmed button (128, about half opaque) versus a fully opaque one (255),
     * applied by setEnable.
     */
    protected static final int ALPHAVALUE_DISABLE = 128;
    protected static final int ALPHAVALUE_ENABLE = 255;

    /**
     * Width bounds checked in updateSPopup: at or below MINFONT one step item is hidden, at or
     * above MAXFONT the other is hidden.
     */
    private static final float MINFONT = 0.25f;
    private static final float MAXFONT = 32f;      

    protected TabPopup spopup;
    
    /**
     * Id of the pen-style popup, set from spopup.getId() in openPenSPopup and used by closeSpopup
     * and updateSPopup.
     */
    protected int mSPopupID = 0;
    /**
     * Ids of the thickness and color depth contents; they stay 0 until openPenSPopup creates them,
     * and updateSPopup looks them up.
     */
    protected int mPenThicknessContentID = 0;
    protected int mPenColorContentID = 0;    
    /**
     * Set true whenever a new action mode starts, so the first popupAction afterwards runs
     * initSPopup exactly once.
     */
    public boolean mNeedInitSPopup = true;
    public LineStyleProvider mScribblePad = null;
     
    ActionMode mActionMode;
    private MenuItem pen;
    private MenuItem move;
    private MenuItem eraser;
    private MenuItem popup;
    private MenuItem eraserAll;
    private MenuItem prev;
    private MenuItem next;
    MenuItem detectShape;    
    /**
     * Remembered icon states so configurationChangeUI can reapply the selected or plain drawables
     * after the menu is inflated again.
     */
    private boolean penIconState = true;
    private boolean moveIconState = false;
    private boolean detectShapeIconState = true;
    private boolean detectShapeStringState = true;
    private boolean eraserIconState = false;
    private boolean popupIconState = false;
    
    /**
     * True only while configurationChangeUI replaces the action mode; onDestroyActionMode reads it
     * to skip teardown and then clears it.
     */
    boolean configurationChangeUI = false;
    
    private Drawable penDrawable;
    private Drawable penSelectDrawable;    
    private Drawable moveDrawable;    
    private Drawable moveSelectDrawable;    
    private Drawable eraserDrawable;
    private Drawable eraserSelectDrawable;
    private Drawable popupDrawable;
    private Drawable popupSelectDrawable;
    private Drawable eraserAllDrawable;
    private Drawable detectShapeDrawable;
    private Drawable detectShapeSelectDrawable;
    private Drawable nextDrawable;
    private Drawable prevDrawable;
    
    protected int curruntUiMode = 0;
    
    /**
     * Bit-like update flags summed by callers of updateSPopup: 4 for color, 2 for width, 1 for the
     * preview, so 7 means all three.
     */
    static int UPDATE_COLOR = 4;
    static int UPDATE_WIDTH = 2;
    static int UPDATE_CAP = 1;
    
    /**
     * Pen presets keyed by TYPE_PEN, TYPE_SIGN_PEN and TYPE_HIGHLIGHTER, filled in doIt and
     * updated in place by updateSPopup.
     */
    SparseArray mPenInfos = new SparseArray();
    
    /**
     * Static, so the selected pen key is shared by every instance of this class; updateSPopup
     * reads the PenInfo stored under it.
     */
    static int SELECTED_PEN_TYPE = 0;

	private ActionMode.Callback mActionModeCallback;
    
    public FreeDrawToolController(ActionFrameWorkActivity activity, int viewId) {
        super(activity, viewId);
    }
    
    /**
     * Decodes flagV by subtraction: for flagV 6, color is updated, f becomes 2 so width is
     * updated, and the preview refreshes; for flagV 5, color updates, f is 1 so width is skipped.
     * The selected PenInfo must exist, which doIt ensures, and openPenSPopup must already have
     * created the popup and depth contents.
     */
    protected void updateSPopup(int flagV)
    {
		SPopupControllerProvider provider = (SPopupControllerProvider)getActivity();
		SPopupManager popupManager = (SPopupManager) provider.getSPopupManagerV2();
		TabPopup tabPopup = popupManager.getPopup(this.mSPopupID);
		PenInfo penInfo = (PenInfo)this.mPenInfos.get(SELECTED_PEN_TYPE);
		int f;
		// Color is pushed to both the tab item and the color depth content so both views show the
		// same value, and it is also stored in the PenInfo for that pen type.
		if (flagV >= UPDATE_COLOR)
		{
			f = flagV - UPDATE_COLOR;
			tabPopup.setItemData(2131492910, Integer.valueOf(this.mScribblePad.getLineColor()));
			popupManager.getDepthContent(this.mPenColorContentID).setItemData(2131492910, Integer.valueOf(this.mScribblePad.getLineColor()));
			penInfo.lineColor = this.mScribblePad.getLineColor();
		}
		else
		{
			f = flagV;
		}
		// Width is copied to the tab, the thickness depth content and the PenInfo in the same way
		// as color.
		if (f >= UPDATE_WIDTH)
		{
			tabPopup.setItemData(2131492911, Float.valueOf(this.mScribblePad.getLineWidth()));
			popupManager.getDepthContent(this.mPenThicknessContentID).setItemData(2131492911, Float.valueOf(this.mScribblePad.getLineWidth()));
			penInfo.lineWidth = this.mScribblePad.getLineWidth();
		}
		// the preview is refreshed for any update flag
		if (flagV >= UPDATE_CAP)
		{
			tabPopup.setItemData(2131492914, this.mScribblePad);
		}
		// Step buttons are shown or hidden on every call, whatever the flags: a width of 0.25
		// hides the first item and a width of 32 hides the second.
		float lineWidth = this.mScribblePad.getLineWidth();
		tabPopup.setItemVisible(2131492912, !(lineWidth <= MINFONT));
		tabPopup.setItemVisible(2131492913, !(lineWidth >= MAXFONT));
    }

	/**
	 * Unchecks all three pen-type items and then checks only the one matching aNewPenType, so an
	 * unknown type leaves none checked.
	 */
	final void updatePenType(TabPopup aTabPopup, int aNewPenType) {
	        aTabPopup.setItemChecked( R.id.sp_act_freedraw_pen, false );
	        aTabPopup.setItemChecked( R.id.sp_act_freedraw_signpen, false );
	        aTabPopup.setItemChecked( R.id.sp_act_freedraw_highlighter, false );
	        
	        switch ( aNewPenType ) {
	            case TYPE_PEN:
	                aTabPopup.setItemChecked( R.id.sp_act_freedraw_pen, true );

	                break;

	            case TYPE_SIGN_PEN:
	                aTabPopup.setItemChecked( R.id.sp_act_freedraw_signpen, true );

	                break;

	            case TYPE_HIGHLIGHTER:
	                aTabPopup.setItemChecked( R.id.sp_act_freedraw_highlighter, true );

	                break;
	            default:
	        }
	    }

    /**
     * Stores the state even when detectShape is null, so a later configurationChangeUI can still
     * reapply it.
     */
    public void changeDetectShapeIcon(boolean checkState) {
        detectShapeIconState = checkState;
        if(detectShape!=null){
            if (checkState){
                detectShape.setIcon(detectShapeSelectDrawable);
            } else {
                detectShape.setIcon(detectShapeDrawable);
            }
        }
    }    

    /**
     * Switches the title between the close and open auto-draw strings and invalidates the options
     * menu so the new title is shown.
     */
    public void changeDetectShapeOptionMenuString(boolean checkState) {
        detectShapeStringState = checkState;
        if(detectShape!=null){
            ActionFrameWorkActivity actActivity = getActivity();
            if(checkState){
            	detectShape.setTitle(actActivity.getResources().getString(R.string.menu_close_auto_draw));
            }else {
                detectShape.setTitle(actActivity.getResources().getString(R.string.menu_open_auto_draw));
            }
            actActivity.invalidateOptionsMenu();
        }
    }    
    
    /**
     * These icon setters require the menu items, so they are valid only after initializeActionMode
     * has run for the current action mode.
     */
    public void changeEraserIcon(boolean checkState) {
        eraserIconState = checkState;
        if(checkState){
            eraser.setIcon(eraserSelectDrawable);
        } else {
            eraser.setIcon(eraserDrawable);
        }
    }    

    public void changeMoveIcon(boolean checkState) {
        moveIconState = checkState;
        if(checkState){
            move.setIcon(moveSelectDrawable);
        } else {
            move.setIcon(moveDrawable);
        }
    }

    public void changePenIcon(boolean checkState){
        penIconState = checkState;
        if (checkState){
            pen.setIcon(penSelectDrawable);
        } else {
            pen.setIcon(penDrawable);
        }        
    }

    public void changePenStyleIcon(boolean checkState){
        popupIconState = checkState;
        if (checkState){
            popup.setIcon(popupSelectDrawable);
        } else {
            popup.setIcon(popupDrawable);
        }
    }
    
    /**
     * Hides the popup by the id saved in openPenSPopup, going through the activity's SPopupManager
     * rather than the spopup field.
     */
    public void closeSpopup(){
    	SPopupControllerProvider sSPopupControllerProvider = (SPopupControllerProvider)getActivity();
        SPopupManager sPopupManagerV2 = (SPopupManager) sSPopupControllerProvider.getSPopupManagerV2();
        sPopupManagerV2.hidePopupById(mSPopupID);
    }
    
    /**
     * Rebuilds the toolbar after a configuration change without ending the tool. Visible and
     * enabled states are captured first because the new action mode runs initializeActionMode,
     * which reassigns every menu item field and reloads the drawables. Icon states are applied
     * last because setEnable resets the pen, move, popup, previous and next icons to their plain
     * drawables.
     */
    public void configurationChangeUI(){
        if (existActionMode()) {
            // Set before the new mode starts so the replaced mode's onDestroyActionMode keeps
            // mActionMode, the tool and the popup alive.
            configurationChangeUI = true;
            ArrayList<Boolean> visibleStates = new ArrayList<Boolean>(7);
            ArrayList<Boolean> enableStates = new ArrayList<Boolean>(7);
            visibleStates.add(PEN, pen.isVisible());
            visibleStates.add(MOVE, move.isVisible());
            visibleStates.add(POPUP, popup.isVisible());
            visibleStates.add(ERASER, eraser.isVisible());
            visibleStates.add(ERASERALL, eraserAll.isVisible());
            if(detectShape!=null){
            	visibleStates.add(DETECTSHAPE, detectShape.isVisible());
            }else{
            	// A missing detectShape item is recorded as hidden and disabled so the list
            	// indexes stay aligned with the constants.
            	visibleStates.add(DETECTSHAPE, false);
            }
            visibleStates.add(PREVIOUS, prev.isVisible());
            visibleStates.add(NEXT, next.isVisible());
            
            enableStates.add(PEN, pen.isEnabled());
            enableStates.add(MOVE, move.isEnabled());
            enableStates.add(POPUP, popup.isEnabled());
            enableStates.add(ERASER, eraser.isEnabled());
            enableStates.add(ERASERALL, eraserAll.isEnabled());
            if(detectShape!=null){
                enableStates.add(DETECTSHAPE, detectShape.isEnabled());
            }else{
                enableStates.add(DETECTSHAPE, false);
            }
            enableStates.add(PREVIOUS, prev.isEnabled());
            enableStates.add(NEXT, next.isEnabled());

            // A fresh callback is created before starting the new action mode, whose
            // onCreateActionMode inflates the menu and refreshes the item fields.
            createActionMode();
            this.mActionMode = getActivity().startActionMode(this.mActionModeCallback);

            setVisible(PEN, visibleStates.get(PEN));
            setVisible(MOVE, visibleStates.get(MOVE));
            setVisible(POPUP, visibleStates.get(POPUP));
            setVisible(ERASER, visibleStates.get(ERASER));
            setVisible(ERASERALL, visibleStates.get(ERASERALL));
            if(detectShape!=null){
                setVisible(DETECTSHAPE, visibleStates.get(DETECTSHAPE));
            }
            setVisible(PREVIOUS, visibleStates.get(PREVIOUS));
            setVisible(NEXT, visibleStates.get(NEXT));
            
            setEnable(PEN, enableStates.get(PEN));
            setEnable(MOVE, enableStates.get(MOVE));
            setEnable(POPUP, enableStates.get(POPUP));
            setEnable(ERASER, enableStates.get(ERASER));
            setEnable(ERASERALL, enableStates.get(ERASERALL));
            if(detectShape!=null){
                setEnable(DETECTSHAPE, enableStates.get(DETECTSHAPE));
            }
            setEnable(PREVIOUS, enableStates.get(PREVIOUS));
            setEnable(NEXT, enableStates.get(NEXT));

            changePenIcon(penIconState);
            changeMoveIcon(moveIconState);
            changeDetectShapeIcon(detectShapeIconState);
            changeDetectShapeOptionMenuString(detectShapeStringState);
            changeEraserIcon(eraserIconState);
            changePenStyleIcon(popupIconState);            
        } 
        
    }
    
    /**
     * Builds the action-mode callback that routes toolbar taps to the action hooks and handles
     * teardown; it must run before startActionMode, which passes mActionModeCallback to the
     * activity.
     */
    protected void createActionMode() {
		mActionModeCallback = new ActionMode.Callback() {

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Unknown item ids return false so the framework can treat the tap as unhandled.
                boolean result = true;

                if (item.getItemId() == R.id.menu_pen) {
                    penAction();
                } else if (item.getItemId() == R.id.menu_move) {
                    moveAction();
                } else if (item.getItemId() == R.id.menu_eraser) {
                    eraserAction();
                } else if (item.getItemId() == R.id.menu_open_paper_style) {
                    popupAction();
                } else if (item.getItemId() == R.id.menu_delete_note) {

                    // Erase-all flow: onPreExecute runs first and shows a modal spinner and the
                    // pre hook; doInBackground then posts a runnable with a one-second delay to
                    // the activity handler that erases, dismisses the dialog and runs the post
                    // hook.
                    AsyncTask task = new AsyncTask(){
                        ProgressDialog progressDialog;

                        // Only schedules work; the erase runs in the posted runnable on the
                        // handler's thread, not in the background thread.
                        protected Object doInBackground( Object... params ){
                        	Handler handler = ((ActionBarHost) getActivity()).getHandler();


							Runnable backRunnable = new Runnable() {

								// progressDialog is already set here because onPreExecute assigns
								// it before doInBackground is run.
								public void run() {
									eraserAllAction();
									progressDialog.dismiss();
									eraserAllPostExecuteAction();
								}
							};

							handler.postDelayed(backRunnable, 1000);

                            return null;
                        };

                        @Override
                        protected void onPostExecute(Object result) {
                        }

                        @Override
                        protected void onPreExecute(){
                            ActionFrameWorkActivity activity = getActivity();

                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setMessage(activity.getResources().getString(R.string.common_msg_deleting_memo));
                            // The dialog cannot be dismissed by touch or back, so it stays up
                            // until the posted runnable dismisses it.
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            eraserAllPreExecuteAction();
                        };
                    };
                    task.execute();

                } else if (item.getItemId() == R.id.menu_open_auto_draw) {
                    if(detectShape!=null) {
                        detectShapeAction();
                    }
                } else if (item.getItemId() == R.id.previous) {
                    prevAction();
                } else if (item.getItemId() == R.id.next) {
                    nextAction();
                } else {
                    result = false;
                }

                return result;
            }

            public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
                initializeActionMode( mode, menu );
                return true;
            }

            // Normal teardown clears mActionMode, ends the tool and hides the popup; during a
            // configuration rebuild it does nothing except reset the flag for the next destroy.
            public void onDestroyActionMode( ActionMode mode ) {
			
                if (!configurationChangeUI) {
                    mActionMode = null;
                    endAction();
                    closeSpopup();
                }
		configurationChangeUI=false;
            }

            // Restyles the title after a 100 ms background wait so the action bar views exist when
            // onPostExecute runs on the UI thread. Returns false, reporting that the menu was not
            // changed.
            public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
            	new AsyncTask() {
					@Override
					protected Object doInBackground( Object... params ) {
						try {
							Thread.sleep(100);
						} catch( InterruptedException e ) {
							e.printStackTrace();
						}

						return null;
					}

					@Override
					protected void onPostExecute( Object result ) {
						// titlebar 수정
						if (getActivity() != null) {
							// Looks up the framework's close-button layout by name; on versions up
							// to KitKat its second child is taken as the title text view.
							int closeButtonId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
							if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){	
								LinearLayout closeButtonLayout = (LinearLayout) getActivity().findViewById(closeButtonId);
								// sub title이 없는 경우 예외처리
								if (closeButtonLayout != null && closeButtonLayout.getChildCount() > 1 && closeButtonLayout.getChildAt(1) != null) {
									TextView title =(TextView) closeButtonLayout.getChildAt(1);
									title.setTextColor(0xFF5F6A72);
									// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the title is 18
									// scaled pixels.
									title.setTextSize(2,18);
									title.setInputType( InputType.TYPE_NULL);
									title.setText(getActivity().getResources().getString(R.string.free_draw_title));
									// Orientation is read from the system resources; in portrait
									// the title is hidden with GONE, otherwise it stays visible.
									Configuration config = Resources.getSystem().getConfiguration();
									
									int visible = View.VISIBLE;
									if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
										visible = View.GONE;
									}
									
									title.setVisibility(visible);
								}
							}

						}
					}
				}.execute();
		return false;
		}

        };
    }
    
    /**
     * Supplies the drawing surface whose line color and width the popup edits and previews; doIt
     * calls it first.
     */
    public abstract LineStyleProvider createScribblePad();
    
    @Override
    public void doIt(ActionParams params) {
        // The order matters: the scribble pad must exist before openPenSPopup and updateSPopup use
        // it, and the callback must exist before startActionMode.
        mScribblePad = createScribblePad();
        
        // Action Mode
        createActionMode();
        startActionMode();
        
        // ActionBar button icon, disabled status
        initAcitonModeStatus();
        
        // SPopup 정의 
        putAction();
        
        // 펜 정의
        PenInfo basicPen = new PenInfo(Color.BLACK, 5F, Paint.Cap.ROUND);
        // Three presets: basic black at width 5, sign red at width 10, and highlighter yellow at
        // alpha 127 (about half opaque) at width 30, all with round caps. Running doIt again
        // replaces them, since SparseArray.append falls back to put for an existing key.
        mPenInfos.append(TYPE_PEN, basicPen);
        
        PenInfo signPen = new PenInfo(Color.RED, 10F, Paint.Cap.ROUND);
        mPenInfos.append(TYPE_SIGN_PEN, signPen);
        
        PenInfo highlighterPen = new PenInfo(Color.argb(127, 255, 255, 0), 30.0F, Paint.Cap.ROUND);
        mPenInfos.append(TYPE_HIGHLIGHTER, highlighterPen);
    }
    
    /**
     * Closes the pen-style popup if it is showing; subclasses may extend this with the actual
     * eraser switch.
     */
    public void eraserAction(){
        if ((spopup!=null)&&(spopup.isShowing())){
            closeSpopup();
        }
    }    
    
    /**
     * Empty hooks for the erase-all flow, called in order pre, erase, post by the callback's
     * AsyncTask and posted runnable.
     */
    public void eraserAllAction(){
    }
    
    public void eraserAllPostExecuteAction(){
    }
    
    public void eraserAllPreExecuteAction(){
    }

    public boolean existActionMode() {
        return mActionMode != null;
    }

    /**
     * Finishing triggers onDestroyActionMode, which clears mActionMode and ends the tool unless a
     * configuration rebuild is in progress.
     */
    public void finishActionMode() {
        if (existActionMode()) {
            this.mActionMode.finish();
        }
    }
    
    /**
     * Selects the basic pen in the popup and runs that item's own action with null, as if it had
     * been tapped; spopup must already exist, which popupAction ensures by calling openPenSPopup
     * first.
     */
    public void initSPopup(){
        spopup.setItemChecked( R.id.sp_act_freedraw_pen , true);
        TabPopup tab = spopup;
        BaseItem baseItem = (BaseItem) tab.findItemById(R.id.sp_act_freedraw_pen);
        baseItem.onAction(null);
    }
    
    /**
     * Items are taken by position before removing the auto-draw item, since removing it would
     * shift the later positions. Position 5 is not stored here, so detectShape keeps whatever
     * value it already had.
     */
    protected void initializeActionMode( ActionMode mode, Menu menu ) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate( R.menu.free_draw_action_menu, menu );

        pen = menu.getItem( 0 );
        move = menu.getItem( 1 );
        eraser = menu.getItem( 3 );
        popup = menu.getItem( 2 );
        eraserAll = menu.getItem( 4 );
        prev = menu.getItem( 6 );
        next = menu.getItem( 7 );
        
        menu.removeItem( R.id.menu_open_auto_draw );
        
        Resources res = this.getActivity().getResources();
        // Plain and selected drawables are loaded again for each new action mode, so earlier alpha
        // changes made by setEnable are not carried over to these instances.
        this.penDrawable = res.getDrawable(R.drawable.freedraw_pen);
        this.penSelectDrawable = res.getDrawable(R.drawable.freedraw_pen_select);
        this.moveDrawable = res.getDrawable(R.drawable.freedraw_drag_move);
        this.moveSelectDrawable = res.getDrawable(R.drawable.freedraw_drag_move_select);
        this.eraserDrawable = res.getDrawable(R.drawable.freedraw_eraser);
        this.eraserSelectDrawable = res.getDrawable(R.drawable.freedraw_eraser_select);
        this.popupDrawable = res.getDrawable(R.drawable.freedraw_paper_style);
        this.popupSelectDrawable = res.getDrawable(R.drawable.freedraw_paper_style_select);
        this.eraserAllDrawable = res.getDrawable(R.drawable.freedraw_erase_all);
        this.detectShapeDrawable = res.getDrawable(R.drawable.freedraw_detect_shape);
        this.detectShapeSelectDrawable = res.getDrawable(R.drawable.freedraw_detect_shape_select);
        this.prevDrawable = res.getDrawable(R.drawable.previous);
        this.nextDrawable = res.getDrawable(R.drawable.next);
    }
    
    public void moveAction(){
        if ((spopup!=null)&&(spopup.isShowing())){
            closeSpopup();
        }
    }
    
    /**
     * Does nothing unless both the popup manager and the scribble pad exist. The popup, its tabs
     * and its two depth contents are built only on the first call; later calls reuse spopup and
     * just add the state listener and show it again.
     */
    public void openPenSPopup() {
		ActionFrameWorkActivity activity = getActivity();
		Resources resources = activity.getResources();
		SPopupControllerProvider provider = (SPopupControllerProvider)activity;
		final SPopupManager sPopupManagerV2 = (SPopupManager)provider.getSPopupManagerV2();
		if ((sPopupManagerV2 != null) && (mScribblePad != null)){
			if (this.spopup == null){
				this.spopup = sPopupManagerV2.createPopup(false);
				this.spopup.addTabWithIds(resources.getString(2131165499), -1, 1);
				// plus icon
				this.spopup.addTabItem(resources.getString(2131165495), R.drawable.freedraw_plus);
				// Three pen-type buttons in one group share the freedraw_pen_type group id; their
				// item ids match the actions registered in putAction.
				GroupButtonGroup mGroupButton =  new GroupButtonGroup(activity,3,R.id.freedraw_pen_type);
				GroupButtonItem tmpItem = new GroupButtonItem(activity, R.drawable.freedraw_pen_type_basic, R.id.sp_act_freedraw_pen, R.id.freedraw_pen_type,resources.getString(R.string.freedraw_pentype_basic));
				mGroupButton.addItem(tmpItem);
	            tmpItem = new GroupButtonItem(activity, R.drawable.freedraw_pen_type_sign, R.id.sp_act_freedraw_signpen, R.id.freedraw_pen_type,resources.getString(R.string.freedraw_pentype_sign));
	            mGroupButton.addItem(tmpItem);
	            tmpItem = new GroupButtonItem(activity, R.drawable.freedraw_pen_type_highlighter, R.id.sp_act_freedraw_highlighter, R.id.freedraw_pen_type,resources.getString(R.string.freedraw_pentype_highlighter));
	            mGroupButton.addItem(tmpItem);
	            this.spopup.addActionTab("Pen Style list", mGroupButton);
				this.spopup.addTabItem(resources.getString(2131165492), R.drawable.freedraw_line_width);
				// Thickness row: a decrease button, a number gallery with fraction labels, and an
				// increase button, using the item ids registered in putAction.
				StepperItem stepperItem = new StepperItem(activity,1);
				ImageButtonItem tmpImgeButtonItem =new ImageButtonItem(activity, R.id.sp_act_freedraw_line_thickness_decrease, false);
				stepperItem.addItem(tmpImgeButtonItem);
	            NumberGalleryItem itemList= new NumberGalleryItem(activity,NumberGalleryItem.fractionLabels, R.id.sp_act_freedraw_line_thickness); 
	            stepperItem.addItem(itemList);
				ImageButtonItem tmpImageButtonItem2 = new ImageButtonItem(activity, R.id.sp_act_freedraw_line_thickness_increase, true);
				stepperItem.addItem(tmpImageButtonItem2);
	            this.spopup.addActionTab("Pen Thickness NumberPicker", stepperItem);
				this.spopup.addTabItem(resources.getString(2131165493), R.drawable.freedraw_line_color);
				PaletteRowItem paletteRowItem = new PaletteRowItem(activity, R.id.sp_act_freedraw_line_color, resources.getString(R.string.freedraw_line_color_desc));
				// The color tab's id is kept because the popup listener compares selections
				// against it to open the color depth content.
				final int penColorItemId = this.spopup.addActionTab("Pen Color Item", paletteRowItem);
				
				// Detail panel for thickness; its id is saved in mPenThicknessContentID for
				// updateSPopup.
				final DepthContent depthContentPenThickness = sPopupManagerV2.createDepthContent();
	            depthContentPenThickness.addRow2();
	            LineWidthItem lineWidthItem = new LineWidthItem(activity, true, 4, R.id.sp_act_freedraw_line_thickness);
	            depthContentPenThickness.addItemToRow(null, lineWidthItem);
	            mPenThicknessContentID = depthContentPenThickness.getId();
	            depthContentPenThickness.addListener(new ItemSelectionListener() {

					@Override
	                public void onItemSelected( int parentId, int itemId ) {
	                    // Selecting item 2131492904 inside the thickness panel switches the popup
	                    // to this panel at the popup's current content index.
	                    if (itemId == 2131492904) {
	                        DepthContent dcPenThickness = sPopupManagerV2
	                                .getDepthContent(mPenThicknessContentID);

	                        sPopupManagerV2.switchToDepthContent(dcPenThickness, spopup.getContentIndex());
	                    }
	                }
	            });
	            // Pen Color DepthContent
	            final DepthContent depthContentPenColor = sPopupManagerV2.createDepthContent();
				mPenColorContentID = depthContentPenColor.getId();
				depthContentPenColor.addRow2();
				final TabbedColorChooserItem colorChooserItem = new TabbedColorChooserItem(activity, R.id.sp_act_freedraw_line_color, false);
	            depthContentPenColor.addItemToRow("Color Chooser Item", colorChooserItem);
	            // Captured in the listener below so it switches to the color panel by id.
	            final int id = depthContentPenColor.getId();
	            depthContentPenColor.addListener(new ItemSelectionListener(){
	                    @Override
	                    public void onItemSelected( int parentId, int itemId ) {
	                        if (itemId == 2131492904) {
	                            DepthContent dcPenThickness = sPopupManagerV2
	                                    .getDepthContent(id);

	                            sPopupManagerV2.switchToDepthContent(dcPenThickness, spopup.getContentIndex());
	                        }
	                    }
	                });
	            this.spopup.addTabItem(resources.getString(2131165494), R.drawable.freedraw_preview);
	            ScribblePadItem scribblePadItem = new ScribblePadItem(activity, R.id.sp_act_freedraw_perview, mScribblePad, resources.getString(R.string.freedraw_preview_desc));
				this.spopup.addActionTab("Pen Preview Item", scribblePadItem);
				this.spopup.setCancelButtonVisible(true);
				this.spopup.setOKButtonVisible(false);
				this.spopup.setGuideButtonType((byte) 0);
				// Tapping the thickness gallery opens the thickness panel with argument 2, and
				// tapping the color tab opens the color panel with argument 3.
				this.spopup.addListener(new ItemSelectionListener() {
					@Override
					public void onItemSelected( int parentId, int itemId ) {
						if (itemId == R.id.sp_act_freedraw_line_thickness) {
							int contentid = depthContentPenThickness.getId();

							sPopupManagerV2.showDepthContent(contentid, 2);
						} else if (itemId == penColorItemId) {
							int contentid = depthContentPenColor.getId();

							sPopupManagerV2.showDepthContent(contentid, 3);
						}
					}
				});
			}
			
			// Keeps the paper-style toolbar icon in step with the popup: selected while shown,
			// plain once hidden.
			this.spopup.addListener(new PopupStateListener() {
                
                public void onPopupDocked( int popupId ) {
                }
                
                public void onPopupHidden( int popupId ) {
                    changePenStyleIcon(false);
                }
                
                
                public void onPopupShown( int popupId ) {
                    changePenStyleIcon(true);
                }
                
                
                public void onPopupUndocked( int popupId ) {
                }
            } );
			
			// Saves the popup id for closeSpopup and updateSPopup before showing it.
			this.mSPopupID = this.spopup.getId();
			sPopupManagerV2.showPopupImmediately(this.mSPopupID);
        }
    }
    
    public void penAction(){
        if ((spopup!=null)&&(spopup.isShowing())){
            closeSpopup();
        }
    }

    /**
     * Toggles the popup, but only while the pen button is enabled; the first open after a new
     * action mode also selects the basic pen through initSPopup.
     */
    public void popupAction(){
        if (pen.isEnabled()){
            if ((spopup!=null)&&(spopup.isShowing())){
                closeSpopup();
            } else {
                openPenSPopup();
                if (mNeedInitSPopup) {
                    initSPopup();
                    mNeedInitSPopup = false;
                }
            }
        }
    }
    
    /**
     * Registers one action object per popup item id with the activity: three pen types, one color
     * and three thickness controls, each given this controller.
     */
    protected void putAction() {
        ActionFrameWorkActivity actionFrameWorkActivity = getActivity();
        // Pen Style
        actionFrameWorkActivity.putAction( R.id.sp_act_freedraw_pen, new FreeDrawPenTypeAction(this, actionFrameWorkActivity, R.id.sp_act_freedraw_pen));
        actionFrameWorkActivity.putAction( R.id.sp_act_freedraw_signpen, new FreeDrawPenTypeAction(this, actionFrameWorkActivity, R.id.sp_act_freedraw_signpen));
        actionFrameWorkActivity.putAction( R.id.sp_act_freedraw_highlighter, new FreeDrawPenTypeAction(this, actionFrameWorkActivity, R.id.sp_act_freedraw_highlighter));
        // Color
        actionFrameWorkActivity.putAction( R.id.sp_act_freedraw_line_color, new FreeDrawColorAction(this, actionFrameWorkActivity, R.id.sp_act_freedraw_line_color));
        // Thickness
        actionFrameWorkActivity.putAction( R.id.sp_act_freedraw_line_thickness_decrease, new FreeDrawWidthAction(this, actionFrameWorkActivity, R.id.sp_act_freedraw_line_thickness_decrease));
        actionFrameWorkActivity.putAction( R.id.sp_act_freedraw_line_thickness, new FreeDrawWidthAction(this, actionFrameWorkActivity, R.id.sp_act_freedraw_line_thickness));
        actionFrameWorkActivity.putAction( R.id.sp_act_freedraw_line_thickness_increase, new FreeDrawWidthAction(this, actionFrameWorkActivity, R.id.sp_act_freedraw_line_thickness_increase));
    }
    
    /**
     * Sets both the enabled flag and the icon alpha, 255 when enabled and 128 when disabled. Most
     * cases replace the icon with the cached plain drawable, which drops a selected icon; the
     * eraser and detect-shape cases dim whatever icon the item currently shows.
     */
    public void setEnable(int flags, boolean checkNum){
        switch (flags){
            case PEN:
                if (checkNum==true){
                    penDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    penDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                pen.setIcon(penDrawable);
                pen.setEnabled(checkNum);
                break;
            case MOVE:
                if (checkNum==true){
                    moveDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    moveDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                move.setIcon(moveDrawable);
                move.setEnabled(checkNum);
                break;
            case POPUP:
                if (checkNum==true){
                    popupDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    popupDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                popup.setIcon(popupDrawable);
                popup.setEnabled(checkNum);
                break;
            case ERASER:
                Drawable eraserIcon = eraser.getIcon();
                if (checkNum==true){
                    eraserIcon.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    eraserIcon.setAlpha(ALPHAVALUE_DISABLE);
                }
                eraser.setIcon(eraserIcon);
                eraser.setEnabled(checkNum);
                break;
            case ERASERALL:
                if (checkNum==true){
                    eraserAllDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    eraserAllDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                eraserAll.setIcon(eraserAllDrawable);
                eraserAll.setEnabled(checkNum);
                break;
            case DETECTSHAPE:
                if(detectShape!=null){
                    Drawable detectShapeIcon = detectShape.getIcon();
                    if (checkNum==true){
                        detectShapeIcon.setAlpha(ALPHAVALUE_ENABLE);
                    } else {
                        detectShapeIcon.setAlpha(ALPHAVALUE_DISABLE);
                    }
                    detectShape.setIcon(detectShapeIcon);
                    detectShape.setEnabled(checkNum);
                }
                break;
            case PREVIOUS:
                if (checkNum==true){
                    prevDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    prevDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                prev.setIcon(prevDrawable);
                prev.setEnabled(checkNum);
                break;
            case NEXT:
                if (checkNum==true){
                    nextDrawable.setAlpha(ALPHAVALUE_ENABLE);
                } else {
                    nextDrawable.setAlpha(ALPHAVALUE_DISABLE);
                }
                next.setIcon(nextDrawable);
                next.setEnabled(checkNum);
                break;
        }
    }

    /**
     * Changes only menu-item visibility; icons and enabled state are left as they are.
     */
    public void setVisible(int flags,boolean checkNum){
        switch (flags){
            case PEN:
                pen.setVisible(checkNum);
                break;
            case MOVE:
                move.setVisible(checkNum);
                break;
            case ERASER:
                eraser.setVisible(checkNum);
                break;
            case ERASERALL:
                eraserAll.setVisible(checkNum);
                break;
            case DETECTSHAPE:
                if(detectShape!=null){
                    detectShape.setVisible(checkNum);
                }
                break;
            case PREVIOUS:
                prev.setVisible(checkNum);
                break;
            case NEXT:
                next.setVisible(checkNum);
                break;
        }
    }
    
    /**
     * Starts a new action mode only when none exists, and marks the popup for initialization so
     * the next popupAction selects the basic pen again.
     */
    protected void startActionMode(){
        if (!existActionMode()) {
            this.mActionMode = getActivity().startActionMode(this.mActionModeCallback);
            mNeedInitSPopup = true;
        }
    }
}
