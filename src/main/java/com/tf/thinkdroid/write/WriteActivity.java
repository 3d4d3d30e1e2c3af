package com.tf.thinkdroid.write;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.TFOContext;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.image.ImageManager;
import com.tf.thinkdroid.common.text.AndroidTypefaceMapper;
import com.tf.thinkdroid.common.text.FontNameUpdater;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.TextSelectionUtil;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.common.view.TFScaleGestureDetector;
import com.tf.thinkdroid.common.widget.ContextToast;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarContainer;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.write.util.WriteAndroidViewUtils;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.thinkdroid.write.viewer.action.Find;
import com.tf.thinkdroid.write.viewer.action.FindNext;
import com.tf.thinkdroid.write.viewer.action.FindPrevious;
import com.tf.thinkdroid.write.viewer.action.GotoBegin;
import com.tf.thinkdroid.write.viewer.action.GotoEnd;
import com.tf.thinkdroid.write.viewer.action.GotoNext;
import com.tf.thinkdroid.write.viewer.action.GotoPrevious;
import com.tf.thinkdroid.write.viewer.action.Send;
import com.tf.thinkdroid.write.viewer.action.ShowPreferencesActivity;
import com.tf.thinkdroid.write.viewer.action.ShowPropertiesActivity;
import com.tf.thinkdroid.write.viewer.action.ShowZoomDialog;
import com.tf.thinkdroid.write.viewer.action.UpdatePreferences;
import com.tf.thinkdroid.write.viewer.action.Zoom;
import com.tf.thinkdroid.write.viewer.ui.FullscreenControls;
import com.tf.thinkdroid.write.viewer.ui.GotoControls;
import com.tf.thinkdroid.write.viewer.ui.ZoomControls;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;
import com.tf.write.filter.im.async.AsyncImportJobWorker;
import com.tf.write.memory.WriteMemoryManager;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.struct.Font;
import com.tf.write.model.struct.Panose1;
import com.tf.write.model.struct.RFonts;
import com.tf.write.util.Converter;
import com.tf.write.view.AbstractView;
import com.tf.write.view.DocumentView;
import com.tf.write.view.PageView;
import com.tf.write.view.formatting.jproxy.IFormattingListenerDelegator;
import com.tf.write.view.jproxy.RootView;
import com.seltatec.io.DocumentSession;

import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A WriteActivity class has features which all write activities have in common.
 */
public abstract class WriteActivity extends TFActivity implements IFormattingListenerDelegator, IActionbarContainer {
    /**
     * The color of the action bar title; subclasses can change the color by setting this.
     */
    protected static int ACTIONBAR_TITLE_COLOR = -3281153;

	/**
	 * Constant for toast location on the screen.
	 */
	public final static int TOAST_X = 5;
	/**
	 * Constant for toast location on the screen.
	 */
	public final static int TOAST_Y = 80;

	private int[] mActions;
	
	private int[] categoryActions = null;
	private Integer oldCategory = null;
    private HashMap<Integer, int[]> mCategoryActionMap = new HashMap<Integer, int[]>();

	/**
	 * Gesture detector used for touch events on the container view.
	 */
	private TFScaleGestureDetector mGestureDetector = null;

	private Rect mContainerRect = new Rect();

	/**
	 * Global instance of AndroidRootView.
	 */
	private AndroidRootView mRootView;

	/**
	 * Indicates whether loading has completed.
	 */
	private boolean mLoadCompleted = false;

	/**
	 * GotoControls instance.
	 */
	private GotoControls mGotoControls;

	/**
	 * ZoomControls instance.
	 */
	private ZoomControls mZoomControls;

	/**
	 * Instance of FullscreenControls class.
	 */
	private FullscreenControls mFullscreenControls;

	/**
	 * FinderView instance.
	 */
	private FinderView mFinderView;

	/**
	 * Current document instance.
	 */
	private AndroidDocument mDocument;

	/**
	 * Indicates whether the activity has been initialized.
	 */
	protected boolean mIsInit;

	/**
	 * Indicate the status whether the current mode is select all or not.
	 */
	private boolean mSelectAll = false;

	/**
	 * Indicate the status whether the current mode is edit mode or not.
	 */
	protected boolean mEditMode = false;

	/**
	 * The preview mode can specify the zoom factor when the file opened.
	 */
	protected Float specifyZoomFactor = null;

	/**
	 * Variable that store a set of font properties.
	 * It is used for storing the information before the font menu is created or initialized.
	 * After initializing, you should set this variable to null again.
	 */
	protected PopupItemProperties.PropertySet actionBarFontNamePropertySet = null;

	/**
	 * Path of the thumbnail file checked by hasThumbnail().
	 */
	protected String filePath = null;

	/**
	 * Indicates whether the file is a local file.
	 */
	public boolean isLocalFile = false;

    /**
     * Indicates user select view mode or not
     */
    public boolean isGotoView = false;
    
    /**
     * Indicates document is completely formatted
     */
    private boolean isAllFormatted = false;

	protected WriteContextMenuHandler mContextMenuHandler;

	/**
	 * This is the instance for a customized actionbar e.g. each phone maker's own actionbar
	 */
	public IActionbarManager actionbarManager = null;
	
	/**
	 * Indicates whether a scaled gesture will be used.
	 */
	private boolean mIsUseScaledGesture = false;
	

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutResID, boolean indeterminateProgress, boolean useLayoutUtil) {
    	super.onCreate(savedInstanceState, layoutResID, indeterminateProgress, useLayoutUtil);
    	
    	ImageManager.getUnlimitedInstance().setMetaImageCacheEnabled(true);
    	ImageManager.getOptimizedInstance().setMetaImageCacheEnabled(true);

		TFOContext.getContext().addModuleContext(2);

        WriteMemoryManager.setInstance(new WriteAndroidMemoryManager());
        
        actionbarManager = this.getActionbarManager();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        if (isErrorOccured()) {
            return;
        }
    }
    
	@Override
	public void onStop() {
		super.onStop();
		// Persists the current display mode on every stop so that the same mode can be restored
		// later.
		if (getRootView() != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("write_pref_key_display_mode", getRootView().getDisplayMode());
			editor.commit();
		}
	}
       
    @Override
    public void onDestroy() {
		// Removes the module context 2 that onCreate added, keeping the add and remove calls
		// paired.
		TFOContext.getContext().removeModuleContext(2);
        super.onDestroy();

        // The background import worker is finished before the view and document are released, so
        // it no longer touches a disposed document.
        if (AsyncImportJobWorker.isReady()) {
            AsyncImportJobWorker.finish(true);
        }

        if (mDocument != null) {
            AndroidRootView rootView = getRootView();
            if (rootView != null) {
                // The root view is closed before the document is disposed because the view refers
                // to the document.
                rootView.close();
            }
            mDocument.dispose();
        }
    }
    
	/**
	 * Notifies the view manager that the user has interacted with the screen.
	 */
	@Override
	public void onUserInteraction() {
		if (getRootView() != null) {
			getRootView().onUserInteraction();
		}
	}
    
    /**
     * {@inheritDoc}
     */
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		if (getContainerView() != null) {
			getContainerView().invalidate();
		}
		if (actionbarManager != null) {
			actionbarManager.invalidate();
		}
	}

    @Override
    protected void onScreenSizeChanged() {
        AndroidRootView rootView = getRootView();
        if (rootView != null) {
            // Screen size minus the container padding gives the area available to the root view.
            int newWidth = getWindowManager().getDefaultDisplay().getWidth() - getContainerView().getPaddingLeft() - getContainerView().getPaddingRight();
            int newHeight = getWindowManager().getDefaultDisplay().getHeight() - getContainerView().getPaddingTop() - getContainerView().getPaddingBottom();
            rootView.setScreenSize(newWidth, newHeight);

            // Flow view reloads its children for the new width. Other view modes only need a new
            // layout pass.
            if (rootView.isFlowView()) {
                rootView.loadChildren();
            } else {
                rootView.requestLayout();
            }
        }
    }

    @Override
    protected void load() {
    	// Delayed 40 ms before the open action is posted. New files are never opened from the
    	// intent.
    	getHandler().postDelayed(new Runnable() {
    		@Override
    		public void run() {
    			if (getDocumentContext() == null || !getDocumentContext().isNewFile()) {
    				// Marks loading as incomplete before the open action starts.
    				setLoadCompleted(false);
    				
    				TFAction action = getAction(R.id.write_action_open);
    				TFAction.Extras extras = new TFAction.Extras(1);
    				TFAction.setExtraIntent(extras, getIntent());
    				action.action(extras);
    			}
    		}
    	}, 40L);
    }
    
    @Override
    protected void initializeUI() {
        final TFScrollView containerView = (TFScrollView) findViewById(R.id.write_control_container);
        containerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        containerView.setUpdateScrollOnLayout(false);
        setContainerView(containerView);

    	// set selection controller UI.
        TextSelectionUtil.setSelectionControllerUI(2, getResources());
        mGestureDetector = getDualGestureDetector();

        if (actionbarManager != null) {
        	actionbarManager.setUISet(0);
        	// setup actionbar
        	ContentResolver cr = this.getContentResolver();
        	Intent intent = this.getIntent();
        	String fileName = IntentUtils.getFileName(cr, intent);           												
        	actionbarManager.setActionbarTitle(fileName);
        	actionbarManager.setActionbarTitleTextColor(ACTIONBAR_TITLE_COLOR);
        }           
    }  
    
    @Override
    protected void initializeActionMap() {
        int id;
		id = R.id.write_action_zoom;
		putAction(id, new Zoom(this, id));
		
		id = R.id.write_action_goto_begin;
		putAction(id, new GotoBegin(this, id));
		id = R.id.write_action_goto_end;
		putAction(id, new GotoEnd(this, id));
		id = R.id.write_action_goto_previous;
		putAction(id, new GotoPrevious(this, id));
		id = R.id.write_action_goto_next;
		putAction(id, new GotoNext(this, id));
    }

	/**
	 * Add actions that are related with option menu when not in preview mode.
	 */
	public void initOptionmenuMap() {
		if (!isPreviewMode()) {
			int id;
			// Document Menu
			id = R.id.write_action_send;
			putAction(id, new Send(this, id));

			id = R.id.write_action_show_properties_activity;
			putAction(id, new ShowPropertiesActivity(this, id));

			// Zoom
			id = R.id.write_action_show_zoom_dialog;
			putAction(id, new ShowZoomDialog(this, id));
			
			// find
			id = R.id.write_action_find;
			putAction(id, new Find(this, id));

			id = R.id.write_action_find_next;
			putAction(id, new FindNext(this, id));

			id = R.id.write_action_find_previous;
			putAction(id, new FindPrevious(this, id));
		

			// Settings Menu
			id = R.id.write_action_show_preferences_activity;
			putAction(id, new ShowPreferencesActivity(this, id));

			id = R.id.write_action_update_preferences;
			putAction(id, new UpdatePreferences(this, id));
	        
		}
	}

	/**
	 * This method must be overridden for initializing the actionbar menu items.
	 */
	public abstract void initActionbarMap();

	/**
	 * This method is used for initializing the actionbar. e.g. construction of the dropdown menu items.
	 * Implementations must initialize all of the dropdown menu items.
	 */
	public abstract void initActionbar();

	/**
	 * Initializes the options menu.
	 */
	public abstract void initOptionmenu();

	public int[] getActionIDs() {
		return mActions;
	}

	public int putActionID(int id) {
		return putActionID(id, null);
	}

	/**
	 * Grows the array by exactly one slot on every call, so registration order is kept and the new
	 * id is always last. Registering n ids copies the array n times.
	 */
	public int putActionID(int id, Integer category) {
		if (mActions == null) {
			mActions = new int[1];
		} else {
			int[] tempAction = mActions;
			mActions = new int[mActions.length + 1];
			System.arraycopy(tempAction, 0, mActions, 0, tempAction.length);
		}
		mActions[mActions.length - 1] = id;
		
		// A null category records the id only in the flat list and leaves the category map
		// untouched.
		if (category != null) {
			putCategoryActionID(id, category);
		}
		
		return id;
	}

	public int[] getCategoryActionID(Integer category) {
		// Remembers the category of the previous call. A repeated request for the same category
		// returns the cached array without touching the map.
		if (oldCategory == null) {
			oldCategory = category;
		} else {
			if (oldCategory.intValue() == category.intValue()) {
				return categoryActions;
			} else {
				oldCategory = category;
			}
		}
		
		// The cached array is replaced only when the map holds an entry for the requested
		// category.
		if (mCategoryActionMap.containsKey(category)) {
			categoryActions = mCategoryActionMap.get(category);
		}
		
		return categoryActions;
	}

	public void putCategoryActionID(int id, Integer category) {
		int[] categoryActions;
		// Works like putActionID: the category's array is copied into one that is one slot longer,
		// and the id is appended. Duplicate ids are stored again, not merged.
		if (mCategoryActionMap.containsKey(category)) {
			categoryActions = mCategoryActionMap.get(category);
			int[] tempCategoryAction = categoryActions;
			categoryActions = new int[categoryActions.length + 1];
			System.arraycopy(tempCategoryAction, 0, categoryActions, 0, tempCategoryAction.length);
		} else {
			categoryActions = new int[1];
		}
		categoryActions[categoryActions.length - 1] = id;
		
		// The enlarged copy must be put back because the map entry still refers to the old,
		// shorter array.
		mCategoryActionMap.put(category, categoryActions);
	}   
   
    /**
     * Creates the gesture detector instance using the dual gesture handler.
     * If the subclass want to use a custom gesture detector, it should override the 
     * method.
     * @return The created gesture detector.
     */
	protected TFScaleGestureDetector getDualGestureDetector() {
		return new TFScaleGestureDetector(this, new DualGestureHandler(this));
	}
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		AndroidRootView rootView = getRootView();
		boolean result = false;

		if (rootView != null && rootView.getDocumentView() != null) {
			// Refreshed on every event because the container's on-screen position can change
			// between touches.
			getContainerView().getGlobalVisibleRect(mContainerRect);
			boolean endGesture = mGestureDetector.onTouchEvent(ev);

			// The detector sees every event first. The event is consumed when it lands inside the
			// container and the detector reports a finished gesture, or when a scaled gesture was
			// flagged. Otherwise normal dispatch runs.
			if (mContainerRect.contains((int)ev.getX(), (int)ev.getY()) && endGesture || mIsUseScaledGesture) {
				// The scaled-gesture flag applies to a single event and is cleared as soon as it
				// is used.
				mIsUseScaledGesture = false;
				result = true;
			} else {
				result = true;
				try {
					// Exceptions from normal view dispatch are logged rather than propagated, and
					// the event still counts as handled.
					result = super.dispatchTouchEvent(ev);
				} catch (Exception e) {
					System.out.println("IllegalArgumentException : " + e.toString());
				}
			}
		}

		// Until a root view with a document view exists, this returns false and no view receives
		// touch events.
		return result;
	}
	
	/**
	 * Set useScaledGesture value.
	 */
	public void setUseScaleGesture(boolean useScaledGesture) {
		mIsUseScaledGesture = useScaledGesture;
	}
	
    /**
     * Handle the event of the handleFinderViewEditTextFocusChanged.
     * @param hasFocus true if the FinderView's EditText has focus.
     */
    protected void handleFinderViewEditTextFocusChanged(final boolean hasFocus) {
        // do nothing.
    }

	/** The action bar comes with the layout (LayoutUtil), so none is made before it. */
	@Override
	public void createActionbarManager() {
	}

	@Override
	public IActionbarManager getActionbarManager() {
		return (IActionbarManager) super.getActionbarManager();
	}

	@Override
	public void setActionbarManager(IActionbarManager actionbarManager) {
		super.setActionbarManager(actionbarManager);
	}

	@Override
	public Object getActionbarContainer() {
		return this;
	}

	@Override
	public TFAction getAction(int id) {
		return (TFAction) super.getAction(id);
	}

	/** The window is there: the screen's views and actions are made and the document is read. */
	@Override
	public void initWidgets() {
		initializeUI();
		initializeActionMap();
		load();
	}

	/**
	 * Creates new instance of RootView.
	 */
	public RootView createNewRootView() {
		// The root view is sized to the container's inner area, excluding padding. It then
		// replaces any view the container already held.
		TFScrollView con = getContainerView();
		AndroidRootView rootView = new AndroidRootView(this, getDocument(), con.getWidth() - con.getPaddingLeft() - con.getPaddingRight(), con.getHeight() - con.getPaddingTop() - con.getPaddingBottom());
		setRootView(rootView);

		con.removeAllViews();
		con.addView(rootView);

		return rootView;
	}

	/**
	 * Gets the currently active root view.
	 * @return The current root view; null if no view is active.
	 */
	public AndroidRootView getRootView() {
		return mRootView;
	}

	/**
	 * Sets the currently active root view.
	 * @param rootView The new root view instance to activate.
	 */
	public void setRootView(AndroidRootView rootView) {
		mRootView = rootView;
	}

	@Override
	public TFScrollView getContainerView() {
		return (TFScrollView)super.getContainerView();
	}

	/**
	 * Gets GotoControls instance.
	 * @return The current GotoControls instance.
	 */
	public GotoControls getGotoControls() {
		// A ViewStub can be inflated only once, so the inflated controls are cached and the stub
		// is never looked up again.
		if (mGotoControls == null) {
			View gotoControlsStub = findViewById(R.id.write_control_goto_stub);
			mGotoControls = (GotoControls)((ViewStub)gotoControlsStub).inflate();

			mGotoControls.setOnBeginClickListener(getAction(R.id.write_action_goto_begin));
			mGotoControls.setOnEndClickListener(getAction(R.id.write_action_goto_end));
			mGotoControls.setOnPreviousClickListener(getAction(R.id.write_action_goto_previous));
			mGotoControls.setOnNextClickListener(getAction(R.id.write_action_goto_next));

			mGotoControls.setDimmedOpacity(20);
			mGotoControls.setClearOpacity(100);
			
			// Starts hidden. It is registered for the timeout that hides floating controls.
			mGotoControls.setVisibility(View.GONE);
			addTimeOutView(mGotoControls);
		}

		return mGotoControls;
	}

	/**
	 * Create FullscreenControls instance if it does not exist yet.
	 * 
	 * @return The current FullscreenControls instance.
	 */
	public FullscreenControls getFullscreenControls() {
		if (mFullscreenControls == null) {
			View fullscreenControlViewStub = findViewById(R.id.write_control_fullscreen_stub);
			mFullscreenControls = (FullscreenControls)((ViewStub)fullscreenControlViewStub).inflate();

			mFullscreenControls.setFullScreenClickListener(getAction(R.id.write_action_fullscreen));
			mFullscreenControls.setDimmedOpacity(20);
			mFullscreenControls.setClearOpacity(100);

			mFullscreenControls.setVisibility(View.GONE);
			addTimeOutView(mFullscreenControls);
		}

		return mFullscreenControls;
	}

	/**
	 * Gets a zoom controls object that makes available the use of zoom-out and zoom-in.
	 * @return A ZoomControls instance.
	 */
	public ZoomControls getZoomControls() {
		if (mZoomControls == null) {
			View zoomControlViewStub = findViewById(R.id.write_control_zoom_stub);
			mZoomControls = (ZoomControls)((ViewStub)zoomControlViewStub).inflate();

			mZoomControls.setVisibility(View.GONE);
			mZoomControls.setOnZoomInClickListener(getAction(R.id.write_action_zoom_in));
			mZoomControls.setOnZoomOutClickListener(getAction(R.id.write_action_zoom_out));
			mZoomControls.setZoomSpeed(300L);
			addTimeOutView(mZoomControls);
		}

		return mZoomControls;
	}

	/**
	 * Gets FinderView instance.
	 * @return A FinderView instance.
	 */
	public FinderView getFinderView() {
		if (mFinderView == null) {
			View finderViewStub = findViewById(R.id.write_control_find_stub);
			mFinderView = (FinderView)((ViewStub)finderViewStub).inflate();

			mFinderView.setOnCloseListener(new FinderView.OnCloseListener() {
			    @Override
			    public void onClose() {
					if (getRootView() != null) {
						getRootView().requestFocus();
					}
				}
			});

			TFAction findAction = getAction(R.id.write_action_find);
			// The find action must implement all of these FinderView listener interfaces, or these
			// casts fail.
			mFinderView.setOnKeywordChangeListener((FinderView.OnKeywordChangeListener)findAction);
			mFinderView.setOnReplaceListener((FinderView.OnReplaceListener)findAction);
			mFinderView.setOnOptionsListener((FinderView.OnOptionsListener)findAction);
			mFinderView.setOnClearSelectionListner((FinderView.OnClearSelectionListener)findAction);

			mFinderView.setOnPreviousListener((FinderView.OnPreviousListener)getAction(R.id.write_action_find_previous));
			mFinderView.setOnNextListener((FinderView.OnNextListener)getAction(R.id.write_action_find_next));

			mFinderView.setOnEditTextFocusListener(new FinderView.OnEditTextFocusListener() {
				@Override
				public void onFocusChanged(boolean focus) {
				    handleFinderViewEditTextFocusChanged(focus);
				}
			});
			// option 0: match case, option 1: whole word only
			mFinderView.addOption(0, getResources().getString(R.string.match_case));
			mFinderView.addOption(1, getResources().getString(R.string.find_whole_word_only));
		}

		return mFinderView;
	}


	/**
	 * Gets the currently active document instance.
	 * @return The current AndroidDocument instance.
	 */
	public AndroidDocument getDocument() {
		return mDocument;
	}

	/**
	 * Sets a new document.
	 * The session of the previously active document is ended and its context removed.
	 *
	 * @param doc The new current document instance.
	 * @param docSession The session of the new document.
	 */
	public void setDocument(AndroidDocument doc, DocumentSession docSession) {
		// The previous document's session is ended and its context removed before the new context
		// is registered. Without this, old sessions would stay open and stay reachable by
		// document.
		if (mDocument != null) {
			DocumentContext docContext = DocumentContext.getContext(mDocument);
			docContext.getDocumentSession().end();

			DocumentContext.removeContext(mDocument);
		}

		// The new context is also installed as the activity's document context, which load() and
		// isViewModeSupportedType() consult.
		DocumentContext newDocContext = DocumentContext.addContext(doc, docSession);
		setDocumentContext(newDocContext);

		mDocument = doc;
	}

    /**
     * Gets the name of the current opened file.
     * @return The file name string.
     */
	public String getFileName() {
		String docName = null;
		AndroidDocument document = this.getDocument();

		DocumentContext docContext = DocumentContext.getContext(document);
		docName = docContext.getDocumentName();

		return docName;
	}

	/**
	 * Sets the name of the current opened file.
	 * @param fileName The new file name.
	 */
	public void setFileName(String fileName) {
		AndroidDocument document = this.getDocument();
		DocumentContext docContext = DocumentContext.getContext(document);
		docContext.setDocumentName(fileName);
	}

	/**
	 * Gets the full path of the current opened file.
	 * @return file the path.
	 */
	public String getFilePath() {
		String filePath = null;
		AndroidDocument document = this.getDocument();

		DocumentContext docContext = DocumentContext.getContext(document);
		filePath = docContext.getFilePath();

		return filePath;
	}

	/**
	 * Sets the full path of the current opened file.
	 * @param filePath full file path.
	 */
	public void setFilePath(String filePath) {
		AndroidDocument document = this.getDocument();
		DocumentContext docContext = DocumentContext.getContext(document);
		docContext.setFilePath(filePath);
	}

	/**
	 * Gets a boolean value indicating whether all of contents are selected.
	 * @return The boolean value indicating whether all of contents are selected or not.
	 */
	public boolean isSelectAll() {
		return mSelectAll;
	}

	/**
	 * Sets a boolean value indicating whether all of contents are selected.
	 * @param selectAll The flag for indicating the select all is worked or not.
	 */
	public void setSelectAll(boolean selectAll) {
		mSelectAll = selectAll;
	}

	/**
	 * Sets full screen.
	 * @param fullScreen If true, the activity will be set full screen.   
	 */
	@Override
	public void setFullScreenMode(boolean fullScreen) {
		// to implement in subclass.
	}

	@Override
	public Bitmap getThumbnail(int thumbWidth, int thumbHeight) {
		Bitmap thumbnail = null;

		if (!isFinishing()) {
			AndroidRootView rootView = getRootView();
			if (rootView != null) {
				Display display = getWindowManager().getDefaultDisplay();
				thumbnail = WriteAndroidViewUtils.getThumbnail(rootView, display.getWidth(), display.getHeight());
			}
		}
		
		return thumbnail;
	}
	
	/**
	 * @return false if out of memory has already been handled, in which case no thumbnail should be created.
	 */
	protected boolean canMakeThumbnailOnDestory() {
		return !isOOMProcessed;
	}

	/**
	 * Updates the UI with new screen preference values.
	 */
	@Override
	public void updateWithPreferences() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		AndroidRootView rootView = getRootView();

		if (rootView != null) {
			rootView.setAllMarksVisible(pref.getBoolean("write_pref_key_show_all_marks", false));
			rootView.setSmartZoom(pref.getBoolean("write_pref_key_show_smart_zoom", false));
			rootView.setShowBookmarks(pref.getBoolean("write_pref_key_show_book_marks", false));
			rootView.setPicturePlaceholdersVisible(pref.getBoolean("write_pref_key_show_picture_placeholders", false));
		}

		updateFloatingControls();
	}

	/**
	 * Updates the UI by case.
	 */
	public void updateFloatingControls() {
		// This call inflates the goto controls on first use.
		GotoControls gotoControls = getGotoControls();
		if (gotoControls != null) {
			boolean showGotoTools = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
									.getBoolean("write_pref_key_show_scrolling_tools", false);
			if (showGotoTools) {
				if (gotoControls.getVisibility() != View.VISIBLE) {
					gotoControls.setVisibility(View.VISIBLE);
				}
			}
			else {
				// INVISIBLE still reserves layout space, whereas GONE does not.
				gotoControls.setVisibility(View.INVISIBLE);
			}
		}

		restartTimeOut();
	}

    @Override
    public void pageFormatted(final int page) {
    }
    
    @Override
    public void pageAllFormatted() {
    	// Actionbar initialisation runs only when the activity is not yet initialised. The flag is
    	// not set here.
    	if(!mIsInit) {
    		initActionbarMap();
    		initActionbar();
        	// hide progress indicator of actionbar after all of pages are formatted 
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setActionBarProgressIndicator(false);
					// Set on the UI thread, together with hiding the progress indicator.
					isAllFormatted = true;
				}
			});
    	}
    }
    
	/**
	 * All option menu items will be dimmed.
	 */
	public void setAllOptionsMenuItemEnabled() {
		setAllOptionsMenuItemEnabled(null);
	}
	
	public void setAllOptionsMenuItemEnabled(Boolean changeVisibility) {
	}

	/**
	 * Sets a view visible or gone.
	 * The change of visibility is delayed about 500ms.
	 * @param viewID A ID of view want to change.
	 * @param isVisible If true, the view is visible, otherwise it is gone.
	 */
	public void setViewVisibility(int viewID, boolean isVisible) {
		final View view = findViewById(viewID);
		// The change is applied 500 ms later. A view that is missing when this is called is
		// ignored.
		final int viewVisibility = (isVisible) ? View.VISIBLE : View.GONE;

		if (view != null) {
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(viewVisibility);
				}
			}, 500);
		}
	}

	/**
	 * Reads the specified string now.
	 *
	 * @param text Text to speech.
	 */
	@Override
	protected void speak(final String text) {
		speak(text, false);
	}

	/**
	 * Reads the text selected now or read all text of current document.
	 */
	public void speak() {
		AndroidDocument doc = getDocument();
		Selection selection = doc.getSelection();
		Range current = selection.current();
		Story story = doc.getStory(current.getStory());
		
		try {
			// Substring length is end minus start. For example, a selection from offset 5 to
			// offset 12 reads 7 characters. Without a selection, the whole story is read.
			String text = current.isSelection() ? story.getText(current.getStartOffset(), current.getEndOffset() - current.getStartOffset()) :
													story.getText(0, story.getLength()); // speak all text
			super.speak(text, true);
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
	}

	/**
	 * Registers a listener that hides the stop button when speaking is completed.
	 */
	@Override
	protected void setOnUtteranceCompletedListenerToTts(TextToSpeech tts) {
		super.setOnUtteranceCompletedListenerToTts(tts);
		if (tts != null) {
			tts.setOnUtteranceCompletedListener(new WriteEditorUtteranceCompletedListener());
		}
	}
	
	/**
	 * UtteranceCompletedListener for Write Editor
	 */
	private class WriteEditorUtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {
		@Override
		public void onUtteranceCompleted(String utteranceId) {
			setViewVisibility(R.id.write_text_to_speech_stop_button, false);
		}
	}

    /**
     * Just display the current full screen mode.
     */
    protected final void showWorkaroundToast() {
    	String msg = getString(isFullScreenMode() ? R.string.fullscreen : R.string.normalscreen);			
		// 100 millisecond toast duration
   	    ContextToast.makeText(this, msg, 100L).show();
    }	
	
	public void setActionBarProgressIndicator(boolean visible) {
		IActionbarManager mgr = getActionbarManager();
		if (mgr != null) {
			mgr.setProgressIndicatorVisibility(visible, this.getOrientation());
		}
	}
	
	/**
	 * @return True if load is completed.
	 */
	public synchronized boolean isLoadCompleted() {
		return mLoadCompleted;
	}

	/**
	 * Sets the value if it is load complete or not.
	 * @param b The value if it is load complete.
	 */
	public synchronized void setLoadCompleted(boolean b) {
		mLoadCompleted = b;
	}

	/**
	 * Returns true if given the action enabled.
	 *
	 * @param actionID An action ID.
	 * @return True if given the action enabled.
	 */
	protected boolean isActionEnabled(int actionID) {
		 TFAction action = getAction(actionID);
		 boolean isEnabled = false;
		 if (action instanceof WriteAction) {
			 WriteAction writeAction = (WriteAction) action;
			 isEnabled = writeAction.isEnabled();
		 }
		 return isEnabled;
	}

	/**
	 * @return the Edit Mode
	 */
	public boolean isEditMode() {
		return mEditMode;
	}
	
	/**
	 * @param editMode the Edit Mode
	 */
	public void setEditMode(boolean editMode) {
		this.mEditMode = editMode;
	}

	/**
	 * @return the specifyZoomFactor
	 */
	public Float getSpecifyZoomFactor() {
		return specifyZoomFactor;
	}
	
	public PopupItemProperties.PropertySet getFontNameSet() {
		return this.actionBarFontNamePropertySet;
	}

	public boolean hasThumbnail() {
		// Side effect: stores the thumbnail path in the filePath field.
		String LOCAL_CACHE = FileUtils.getCacheBaseDirFor(getContentResolver(), getIntent().getData());
		filePath = LOCAL_CACHE + "thumbnail.png";
		File file = new File(filePath);
		return file.exists();
	}

	
	public boolean isViewModeSupportedType() {
		String filePath = IntentUtils.getFilePath(getContentResolver(), getIntent());
		// Takes the text after the last dot, in lower case. For example, "Report.DOCX" gives
		// "docx". A path with no dot gives the whole path.
		String fileExt = filePath.substring(filePath.lastIndexOf(".")+1, filePath.length()).toLowerCase();
		
		// False when there is no document context, for new or template files, and for any
		// extension other than docx, doc, rtf or txt.
		return (getDocumentContext() == null || getDocumentContext().isNewFile() || getDocumentContext().isTemplateFile() || (!fileExt.equals("docx") && !fileExt.equals("doc") && !fileExt.equals("rtf") && !fileExt.equals("txt"))) ? false : true;
	}
	
	public void isLocalFile(boolean isLocalFile) {
		this.isLocalFile = isLocalFile;
	}
	
	public void isGotoView(boolean isGotoView) {
	    this.isGotoView = isGotoView;
	}
	
    /**
     * Scrolls the documentView so that the given range becomes visible.
     * @param range The range to be visible by scrolling.
     */
    public void ensureVisibility(final Range range) {
    	// When select all is active, one scroll request is skipped and the flag is reset. This
    	// keeps the viewport from jumping to the selection mark.
    	if (!isSelectAll()) {
			Runnable action = new Runnable() {
				@Override
				public void run() {
					ensureVisibility(range, false);
				}
	
			};
			// Delayed 200 ms so that layout can catch up before the caret rectangle is measured.
			getHandler().postDelayed(action, 200);
    	} else {
    		mSelectAll = false;
    	}
    }

    /**
     * Scrolls the documentView if move the cursor.
     * @param range The range to be visible by scrolling.
     * @param leftTop If true, the location of cursor will be the top-left.
     */
    public void ensureVisibility(final Range range, final boolean leftTop) {
        // Does nothing until the activity is initialised.
        if(mIsInit) {
            runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
                    if (getRootView() != null && range != null) {
    					final TFScrollView containerView = getContainerView();
    					// Only the caret (mark) position is scrolled into view, not the whole
    					// selection range.
    					final Rectangle rect = getRootView().modelToView(range.getStory(), range.getMark(), range.getMarkBias());
    					if (rect != null) {
    						final int left = (int) rect.getX();
    						final int top = (int) rect.getY();
    						final int right = left + (int) rect.getWidth();
    						final int bottom = top + (int) rect.getHeight();
    						final Rect selectRect = new Rect(left, top, right, bottom);
    						selectRect.union(left, top, right, bottom);
    						// With leftTop set, the caret rectangle is scrolled straight to the
    						// container's top-left corner.
    						if (leftTop) {
    							containerView.post(new Runnable() {
    								@Override
    								public void run() {
    									containerView.scrollTo(selectRect.left, selectRect.top);
    								}
    							});
    						} else {
    		                    // The visible region in content coordinates: the scroll offset,
    		                    // extended by the container size minus the right and bottom
    		                    // padding.
    		                    final Rect viewRect = new Rect(containerView.getScrollX(), containerView.getScrollY(), containerView.getScrollX() + containerView.getWidth() - containerView.getPaddingRight(), containerView.getScrollY() + containerView.getHeight() - containerView.getPaddingBottom());
    							// A caret at or beyond a horizontal edge is pushed 30 px further
    							// out, so the scroll leaves a margin past the caret.
    							if (selectRect.left >= viewRect.right) {
									selectRect.left += 30;
									selectRect.right += 30;
    		                    } else if (selectRect.left <= viewRect.left) {
    		                    	selectRect.left -= 30;
									selectRect.right -= 30;
    							}
    							// Scrolls only by the minimal deltas needed. For example, a view
    							// spanning y 0 to 800 and a caret ending at y 850 scrolls by +50.
    							// Top and left overflow take precedence over bottom and right.
    							if (!viewRect.contains(selectRect)) {
    								int vDelta = 0;
    								int hDelta = 0;
    			                    if (viewRect.top > selectRect.top) {
    			                        vDelta = selectRect.top - viewRect.top;
    			                    } else if (viewRect.bottom < selectRect.bottom) {
    			                        vDelta = selectRect.bottom - viewRect.bottom;
    			                    }
									if (viewRect.left > selectRect.left) {
										hDelta = selectRect.left - viewRect.left;
									} else if (viewRect.right < selectRect.right) {
										hDelta = selectRect.right - viewRect.right;
									}
    			                    containerView.smoothScrollBy(hDelta, vDelta);
    							}
    						}
    					}
    				}
    			}
    		});
        }
    }
    
	// determine whether OOM is handled or not
	boolean isOOMProcessed = false;
	
	/**
	 * Shows the out of memory error for the document.
	 * Releases memory if pages are already formatted.
	 */
	public void processOutOfMemory() {
		// Runs at most once per activity. The flag also blocks the thumbnail on destroy.
		if (!isFinishing() && !isOOMProcessed) {
			isOOMProcessed = true;
			
			String msg = null;
			boolean isShutdown = false;
			AndroidRootView rootView = getRootView();
			
			if (rootView != null) {
				DocumentView docView = rootView.getDocumentView();
				// With no formatted pages there is nothing to keep, so the error shuts the
				// document down. Otherwise memory is released and limited mode continues.
				if (docView == null || docView.getViewCount() <= 0) {
					msg = getString(R.string.tfwrite);
					isShutdown = true;
				} else {
					WriteMemoryManager.releaseMemory();
					handleAfterOutOfMemory();
					
					msg = getString(R.string.tfwrite);
				}
			} else {
				msg = getString(R.string.tfwrite);
				isShutdown = true;
			}
			
			showOutOfMemoryError(msg, isShutdown);
		}
	}
	
	/**
	 * Handles after OOM happened.
	 */
	public void handleAfterOutOfMemory() {
		// Actionbar changes must run on the UI thread, so calls from other threads are posted to
		// the handler.
		if (isUiThread()) {
			handleAfterOutOfMemoryImpl();
		} else {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					handleAfterOutOfMemoryImpl();
				}
			});
		} 
	}
	
    /**
     * Handles after OOM happened.
     */
	protected void handleAfterOutOfMemoryImpl() {
		IActionbarManager mgr = this.getActionbarManager();		
		if (mgr != null) {
			mgr.setLimitedMode(true);
		}
		
	}
	
	/**
	 * Saves the thumbnail on a new thread.
	 */
	public void saveThumbnail() {
		// Saving runs on a new thread so the caller is not blocked by image encoding and file I/O.
		Thread saveThumbnailTh = new Thread(new SaveThumbnail(this));
		saveThumbnailTh.start();
	}
	
	private class SaveThumbnail implements Runnable {
		private WriteActivity activity;
		private SaveThumbnail(WriteActivity activity) {
			this.activity = activity;
		}
		@Override
		public void run() {
			ThumbnailUtils.saveThumbnail(activity);
		}
	}
	
	/**
	 * This method updates the font list to shown to user.
	 * It combines the default font names, the font names used in the
	 * document and the font names available on the system.
	 * 
	 * @param doc Current document object
	 */
	public Set<String> updateAvaliableFontNameList(AndroidDocument doc) {
		// The set removes duplicates among default, document and system font names. Iteration
		// order is undefined.
		Set<String> avaliableFontNameSet = new HashSet<String>();

    	// Default fonts
		final String[] defaultFontNames = FontNameUpdater.updateFontNameListDefault();
		for (String eachFontName : defaultFontNames) {
			avaliableFontNameSet.add(eachFontName);
		}

    	// From Document
		if (doc != null) {
			String[] documentFontNames = updateFontNameListFromDocument(doc);
			for (String eachFontName : documentFontNames) {
				avaliableFontNameSet.add(eachFontName);
			}
		}

		// From Local
		Set<String> systemFonts = FontNameUpdater.getFontNameListFromLocal(mRootView.getActivity());
		for (String eachEntry : systemFonts) {
			avaliableFontNameSet.add(eachEntry);
		}

		return avaliableFontNameSet;
	}

    /**
     * Get the font name collection from the document's run fonts and register
     * a Typeface for each newly found font name.
     */
    private String[] updateFontNameListFromDocument(AndroidDocument doc) {
        Set<String> fontNameSet = new HashSet<String>();
        RFonts[] rFonts = doc.getPropertiesPool().getRunFontsArray();
        Font[] allDefineFontNameList = doc.getPropertiesPool().getFonts().getFontsArray(true);
        if (rFonts != null) {
            for (RFonts eachRFonts : rFonts) {
                String eachRFontsAscii = eachRFonts.getAscii();
                // Blank or all-whitespace names are skipped. A typeface is registered only the
                // first time a name is seen.
                if (eachRFontsAscii != null && !eachRFontsAscii.trim().equals("")) {
                    boolean added = fontNameSet.add(eachRFontsAscii);
                    if (added) {
                        registTypeface(allDefineFontNameList, eachRFontsAscii);
                    }
                }

                String eachRFontsFareast = eachRFonts.getFareast();
                if (eachRFontsFareast != null && !eachRFontsFareast.trim().equals("")) {
                    boolean added = fontNameSet.add(eachRFontsFareast);
                    if (added) {
                        registTypeface(allDefineFontNameList, eachRFontsFareast);
                    }
                }

                String eachRFontsCs = eachRFonts.getCs();
                if (eachRFontsCs != null && !eachRFontsCs.trim().equals("")) {
                    boolean added = fontNameSet.add(eachRFontsCs);
                    if (added) {
                        registTypeface(allDefineFontNameList, eachRFontsCs);
                    }
                }

                String eachRFontsHAnsi = eachRFonts.getHAnsi();
                if (eachRFontsHAnsi != null && !eachRFontsHAnsi.trim().equals("")) {
                    boolean added = fontNameSet.add(eachRFontsHAnsi);
                    if (added) {
                        registTypeface(allDefineFontNameList, eachRFontsHAnsi);
                    }
                }
            }
        }
        return fontNameSet.toArray(new String[0]);
    }

	/**
	 * Maps the given font name to the serif or sans-serif typeface according to
	 * the Panose data of the matching font defined in the document.
	 * 
	 * @param allDefineFontNameList All fonts defined in the document.
	 * @param fontName Font name
	 */
    private void registTypeface(Font[] allDefineFontNameList, String fontName) {
        if (allDefineFontNameList != null) {
            for (Font eachFont : allDefineFontNameList) {
                // Stops at the first defined font with this name that has Latin Panose data. A
                // name without such data is left unmapped.
                if (eachFont.getName().equals(fontName)) {
                    Panose1 panose = eachFont.getPanose();
                    if (panose != null && panose.isLatinFamilyType()) {
                        boolean isSerif = panose.isSerifStyle();
                        if (isSerif) {
                            AndroidTypefaceMapper.setTypeface(fontName, Typeface.SERIF);
                        } else {
                            AndroidTypefaceMapper.setTypeface(fontName, Typeface.SANS_SERIF);
                        }
                        break;
                    }
                }
            }
        }
    }
	
	@Override
	public int getType() {
		return 2;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMotionDetect(int action) {
		super.onMotionDetect(action);
		
		AndroidRootView rootView = getRootView();
		// Without a root view there is no document view, and the action is ignored.
		DocumentView documentView = (rootView != null) ? rootView.getDocumentView() : null;
		
		if (documentView != null) {
			final int curPageIndex = documentView.getCurPageIndex();
			final int totalPageNum = documentView.getViewCount();
			
			// Action 3 moves to the previous page, 4 to the next page, and 12 closes the activity.
			// Other values are ignored.
			switch (action) {
				// previous page
				case 3:
					// Page moves are bounded to 0 .. page count - 1, so flings at either end do
					// nothing.
					if (curPageIndex > 0) {						
						goToPage(curPageIndex - 1);
						// The index is updated right away, while the scroll itself is posted to
						// the UI thread.
						documentView.setCurPageIndex(curPageIndex - 1);
						rootView.showPageIndex();
					}
					break;
				// next page
				case 4:
					if (curPageIndex < totalPageNum - 1) {
						goToPage(curPageIndex + 1);
						documentView.setCurPageIndex(curPageIndex + 1);
						rootView.showPageIndex();
					}
					break;
				// close the activity
				case 12:
					finish();
					break;
			}
		}
	}

	private void goToPage(final int pageIndex) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AbstractView view = getRootView().getDocumentView().getView(pageIndex);
				if (view instanceof PageView) {
					PageView page = (PageView)view;
					// Page offsets are in twips and are converted to pixels for scrolling.
					final int pagePosX = (int)Converter.twip2pixel(page.getZoomedX());
					final int pagePosY = (int)Converter.twip2pixel(page.getZoomedY());
					getContainerView().smoothScrollTo(pagePosX, pagePosY);
				}
			}
		});
	}

	/**
	 * Return whether current file is completely formatted
	 * 
	 * @return boolean
	 */
	public boolean isAllFormatted() {
		return isAllFormatted;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocityY) {
		
		AndroidRootView rootView = getRootView();
		DocumentView documentView = null;
		if (rootView != null) {
			documentView = rootView.getDocumentView();
		}
		
		if (documentView != null) {
			final int curPageIndex = documentView.getCurPageIndex();
			final int totalPageNum = documentView.getViewCount();
			
			if (curPageIndex < totalPageNum - 1) {
				goToPage(curPageIndex + 1);
				documentView.setCurPageIndex(curPageIndex + 1);
				rootView.showPageIndex();
			}
			
			Log.e("RearGesture", "onFlingUp");
		}
		// Returns false so that the fling is not treated as consumed.
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityY) {
		
		AndroidRootView rootView = getRootView();
		if (rootView != null) {
			DocumentView documentView = rootView.getDocumentView();
			if (documentView != null) {
				final int curPageIndex = documentView.getCurPageIndex();
				
				if (curPageIndex > 0) {						
					goToPage(curPageIndex - 1);
					documentView.setCurPageIndex(curPageIndex - 1);
					rootView.showPageIndex();
				}
				
				Log.e("RearGesture", "onFlingDown");
			}
		}
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocityX) {

		Log.e("RearGesture", "onFlingRight");
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX) {

		Log.e("RearGesture", "onFlingLeft");
		return false;
	}
	
    /**
     * @return The ContextMenuHandler instance.
     */
    public abstract WriteContextMenuHandler getContextMenuHandler();

  	/**
  	 * Document is loaded.
  	 */
    public abstract void documentLoaded();
}
