package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.CompoundButton;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

import java.util.ArrayList;

/**
 * Base for show actions. doIt either starts the request or, when params carry a result code,
 * handles that code.
 */
public abstract class ShowAction extends ViewAction implements CompoundButton.OnCheckedChangeListener {
    protected boolean needsRefresh;
    
    public ShowAction(ShowActivity showActivity, int actionID) {
        super(showActivity, actionID);
    }
    
    /**
     * 実行するIntentを生成する。
     * IntentがnullのときはrunWithoutIntentを呼び出す。
     * 
     * @return 実行するActivityを指すIntent。nullのときExternal Intentを使わず独自に実行
     */
    protected Intent createIntent() {
        return getInvokingIntent();
    }

    /**
     * The activity the action asks for its input; its result comes back through performOnOK.
     * @return null when the action asks no activity
     */
    protected Intent getInvokingIntent() {
        return null;
    }
    
    protected boolean runDefault() {
    	return false;
    }
    
    /**
     * Externalなintentを使わずにアクションを実行する。
     * @see ShowAction#createIntent()
     * @param params
     * @return 実行したアクションがスライドの表示に変化を引き起こすか。つまりリフレッシュが必要か。
     */
    protected boolean runWithoutIntent(ActionParams params) {
        boolean modified = perform(params instanceof TFAction.Extras ? (TFAction.Extras) params : new TFAction.Extras(params));
        if (modified) {
            markModified();
        }
        return modified;
    }

    /**
     * The action's own work when it starts no activity.
     * @return whether the document was changed; it is then marked modified and the slide refreshed
     */
    protected boolean perform(TFAction.Extras extras) {
        return false;
    }

    /** Marks the open document modified after perform changed it. */
    protected void markModified() {
        AsyncShowDoc doc = getShowActivity().getCore().getDocument();
        if (doc != null) {
            doc.setModified(true);
        }
    }
    
    protected boolean runOnUnchecked(ActionParams params) {
        boolean modified = performOnOK(params instanceof TFAction.Extras ? (TFAction.Extras) params : new TFAction.Extras(params));
        if (modified) {
            markModified();
        }
        return modified;
    }

    /**
     * Takes the input that the invoked activity (or the action's own popup) returned with
     * RESULT_OK.
     * @return whether the document was changed; it is then marked modified and the slide refreshed
     */
    protected boolean performOnOK(TFAction.Extras extras) {
        return false;
    }
    
    protected static boolean isAlwaysEnabled() { return false; }

    /**
     * The actions read their params as Extras; plain params are handed on as Extras holding the
     * same values.
     */
    @Override
    protected void doIt(ActionParams params) {
        doIt(params instanceof TFAction.Extras ? (TFAction.Extras) params : new TFAction.Extras(params));
    }

	protected void doIt(TFAction.Extras params) {
        // A null code means a fresh request. Any other value is handled by the switch below.
        Integer answer = getExtraResultCode(params);
        
        if (answer == null) {
        	executeIntent(params);
        } else {
            // Every branch assigns needsRefresh, so a value left from an earlier call never
            // reaches the refresh check.
            switch (answer) {
                case Activity.RESULT_OK:
                	needsRefresh = runOnUnchecked(params);
                    break;
                case Activity.RESULT_CANCELED:
                	needsRefresh = runDefault();
                    break;
                case Activity.RESULT_FIRST_USER:
                	needsRefresh = false;
                    break;
                default:
                	needsRefresh = false;
                    break;
            }
        }
        
        if (needsRefresh) {
        	refreshSlideUi();
        }
    }

    /**
     * createIntentのIntentを起動する。nullのときはrunWithoutIntentを呼び出す。
     * @param params
     */
    protected void executeIntent(ActionParams params) {
        Intent intent = createIntent();
        // The type is reset to NOTHING first, so only a path that sets its own type reports one.
        setExtraActionType(params, ShowActionType.NOTHING.toString());
        
        if (intent != null) {
        	try {
				// Start the target Activity.
        		ShowActivity showActivity = getShowActivity();
        		final int actionID = getActionID();
        		// With a negative action id the activity is started without a request code, so no
        		// result comes back through doIt.
        		if (actionID >= 0) {
        			IntentUtils.startActivityForResultSafely(showActivity, intent, actionID);
        		} else {
        			IntentUtils.startActivitySafely(showActivity, intent);
        		}
        		needsRefresh = false;
			} catch (ActivityNotFoundException e) {
				//万が一ActivityNotFoundExceptionが起きた場合
				e.printStackTrace();
				
				// When no activity can handle the intent, the localized message is shown and no
				// refresh follows.
				String errorMessage = e.getLocalizedMessage();
				ShowActivity showActivity = getShowActivity();
				showActivity.showToast(errorMessage, false);
				
				needsRefresh = false;
			}
        } else {
			// The subclass's return value alone decides whether the slide is refreshed.
			needsRefresh = runWithoutIntent(params);
        }
    }
    
    /**
     * @see com.tf.thinkdroid.common.app.ViewAction#getActivity()
     */
    @Override
    public ShowActivity getActivity() {
        return getShowActivity();
    }

    /** The show screens run the action bar manager that holds the submenus. */
    @Override
    protected IActionbarManager getActionbarManager() {
        ActionBarController manager = super.getActionbarManager();
        return manager instanceof IActionbarManager ? (IActionbarManager) manager : null;
    }
    
    public ShowActivity getShowActivity() {
        // Assumes the activity given to the constructor is a ShowActivity. Otherwise the cast
        // throws.
        return (ShowActivity) super.getActivity();
    }

    /** The editor screen of an action that edits; the cast fails for a viewer's action. */
    public ShowEditorActivity getShowEditorActivity() {
        return (ShowEditorActivity) getShowActivity();
    }
	
    /**
     * Does nothing when there is no current slide.
     */
    protected void refreshSlideUi() {
    	ShowActivity showActivity = getShowActivity();
	    Slide slide = showActivity.getCurrentSlide();
	    if (null != slide) {
	        // The editor's slides follow its core's document; the viewer's its slide controller.
	        if (showActivity.getCore().getDocument() != null) {
	            showActivity.getCore().getDocumentController().shapeChanged(slide);
	        } else {
	            int slideIdx = slide.doc.getSlideIndex(slide);
	            showActivity.getSlideController().getDocumentHolder().fireDocumentChange(this,
	                6, slideIdx, slide);
	        }
	    }
    }
    
	/**
	 * Hands the ids of the shapes in the current slide's selected range to the slide controller.
	 * Without a slide, an empty list is still passed.
	 */
	protected final void collectSlideShapeIds() {
        Slide slide = getShowActivity().getCurrentSlide();
        Show core = getShowActivity().getCore();
        if (core.getDocument() != null) {
            // The editor's selection is its core's active shape; it is dropped once the shape has
            // left the slide.
            IShape active = core.getActiveShape();
            if (active != null && (slide == null || slide.findShape(active.getShapeID()) == null)) {
                core.setActiveShapeId(-1);
            }
            return;
        }
        ArrayList shapeIDList = new ArrayList();
        if (slide != null) {
            ShapeCollection collection = slide.getShapes().getSelectedRange();
            for (int i = 0; i < collection.size(); i++) {
                IShape shape = collection.getShape(i);
                shapeIDList.add(shape.getShapeID());
            }
        }
        getShowActivity().getSlideController().selectShapes(shapeIDList);
    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ActionParams params = new ActionParams();
		params.put("thinkdroid.action.checked", isChecked);
		action(params);
	}
    
    public static enum ShowActionType {
    	NOTHING,
    	SLIDE_SHOW_NAVIGATION,
    	FONT_SIZE,
    	SHAPE_STYLE,
    	FONT_STYLE,
    	EDIT_TEXT_DIALOG,
    	EDIT_TEXT_DIALOG_FONT_SIZE;
    	
    	/**
    	 * Enum.valueOf throws IllegalArgumentException for an unknown name and
    	 * NullPointerException for null.
    	 */
    	public static ShowActionType fromName(String name) {
    		return ShowActionType.valueOf(name);
    	}
    }
}
