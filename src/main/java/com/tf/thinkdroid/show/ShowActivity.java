package com.tf.thinkdroid.show;

import android.content.Intent;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.FrameLayout;

import com.seltatec.io.DocumentSession;
import com.tf.common.api.Countable;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.event.ShowEvent;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.comment.CommentController;
import com.tf.thinkdroid.show.comment.CommentDimensions;
import com.tf.thinkdroid.show.comment.ShowCommentUIManager;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.findreplace.DocumentChangeHandler;
import com.tf.thinkdroid.show.findreplace.FindReplaceBase;
import com.tf.thinkdroid.show.findreplace.MatchSelector;
import com.tf.thinkdroid.show.findreplace.SlideTextCollector;
import com.tf.thinkdroid.show.findreplace.SlideTextController;
import com.tf.thinkdroid.show.text.RootViewFactory;
import com.tf.thinkdroid.show.view.SlideViewProvider;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;
import com.tf.thinkdroid.show.notepad.NotepadToolbar;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.animation.SlideShowController;
import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Dimension;

/**
 * The base of the presentation screens. The {@link ShowDocController} that reads the document is
 * held by the {@link ShowSlideController}, which keeps the current slide.
 */
public abstract class ShowActivity extends TFActivity {

	protected final ShowSlideController slideController = new ShowSlideController();

	/** The open document of the screen, with its active slide and shape (the actions' core). */
	protected final Show core = new Show();

	/** Reads the process memory (the slide image export stops on some devices when it runs short). */
	public final ShowAndroidMemoryManager memoryMonitor = new ShowAndroidMemoryManager(this);

	public final ShowSlideController getSlideController() {
		return slideController;
	}

	public final Show getCore() {
		return core;
	}

	/** The current slide: the core's active slide once it has opened a document, else the slide controller's. */
	public final Slide getCurrentSlide() {
		if (core.getDocument() != null) {
			return core.getActiveSlide();
		}
		return slideController.getCurrentSlide();
	}

	/** The slide shown, or null before the document has slides. */
	public final Slide getActiveSlide() {
		return getCurrentSlide();
	}

	/** The shapes selected on the current slide: the core's active shape once it has opened a document. */
	public final ShapeCollection getDrawingModel() {
		if (core.getDocument() != null) {
			ShapeCollection shapes = new ShapeRange();
			IShape active = core.getActiveShape();
			if (active != null) {
				shapes.add(active);
			}
			return shapes;
		}
		return slideController.getCurrentSlideShapes();
	}

	/** The first selected shape of the current slide, or null when none is selected. */
	public final IShape getActiveShape() {
		ShapeCollection shapes = getDrawingModel();
		return shapes.size() > 0 ? shapes.getShape(0) : null;
	}

	/** Runs the task on the UI thread's handler. */
	public final void postToHandler(Runnable task) {
		getHandler().post(task);
	}

	@Override
	public Countable getCountable() {
		ShowDocController doc = slideController.getDocument();
		if (doc != null) {
			return doc.getDocument();
		}
		// a document opened through the core
		return core.getDocument() != null ? core.getDocument().getDocument() : null;
	}

	/** The layout of the screen, which the subclasses choose. */
	protected abstract int getlayoutID();

	@Override
	public int getLayoutID() {
		return getlayoutID();
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public StateUpdater createStateUpdater() {
		return null;
	}

	/**
	 * A filter error ends the open: the error screen shows the message and the activity finishes
	 * with the result code of the error.
	 */
	public void onFilterError(final ShowEvent event) {
		final int code = event.error instanceof ShowFilterException
				? ((ShowFilterException) event.error).errorCode : 1006;
		finishWithOpenError(event.document, code, event.error);
	}

	/** The document could not be read: the screen ends with the error of a failed open. */
	public void showFailedOpenMessage() {
		finishWithOpenError(getCountable(), 1006, null);
	}

	private void finishWithOpenError(final Countable document, final int code, final Throwable cause) {
		runOnUiThread(new Runnable() {
			public void run() {
				DocumentLoadError error = new DocumentLoadError(false, document, getType(), code, cause);
				finishWithOpenError(error, null, getString(R.string.msg_failed_to_open));
			}
		});
	}

	// ---- the slide screen: the slide view shown, its zoom, input and the flow view

	/** Zooms and scrolls the slide view. */
	public final ShowViewHandler viewHandler = new ShowViewHandler(this);

	/** Whether the slides are shown as a flow or as the single slide. */
	protected final FlowModeManager mFlowModeManager = new FlowModeManager(this);

	protected ShowInputHandler inputHandler;

	protected SlideViewProvider viewProvider;

	protected ContextMenuHandler mContextMenuHandler;

	/** The overlay buttons of a running slide show, set by the slide show while it runs. */
	protected SlideShowControls slideShowControls;

	/** The button that opens the slide show's menu, set by the slide show while it runs. */
	protected ImageButton slideShowMenuButton;

	/** Hides the slide show's menu button when the user has left it alone for a while. */
	private final Runnable fadeOutMenuButton = new Runnable() {
		public void run() {
			if (slideShowMenuButton != null) {
				AlphaAnimation fade = new AlphaAnimation(1f, 0f);
				fade.setDuration(300);
				slideShowMenuButton.startAnimation(fade);
				slideShowMenuButton.setVisibility(View.GONE);
			}
		}
	};

	/** Whether the document is being read; mirrors the window's progress indicator. */
	public boolean isLoading;

	/** Whether the screen ends when the save under way has finished. */
	public boolean finishAfterSave;

	private ProgressDialog progressDialog;

	private boolean verticalPageScrolling;

	/** Runs the task on the UI thread's handler. */
	public final void post(Runnable task) {
		getHandler().post(task);
	}

	public final FlowModeManager getFlowModeManager() {
		return mFlowModeManager;
	}

	/** The controller of the screen's state: its mode and the text being edited. */
	private ShowBaseController stateManager;

	/** The undo history as the actions record into it, over the editor's one history. */
	private UndoManager2 undoManager2;

	public final ShowBaseController getStateManager() {
		if (stateManager == null) {
			stateManager = new ShowBaseController(this);
		}
		return stateManager;
	}

	public final UndoManager2 getUndoManager2() {
		if (undoManager2 == null) {
			undoManager2 = new UndoManager2(this);
		}
		return undoManager2;
	}

	/** Whether the screen is laid out right to left (the comment popup aligns its text so). */
	public boolean rtl;

	/** The popup that shows a slide's comment, and the rules that place, move and save comments. */
	private ShowCommentUIManager commentManager;
	private CommentController commentPopup;

	public final ShowCommentUIManager getCommentManager() {
		if (commentManager == null) {
			CommentDimensions.resources = getResources();
			rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
			commentManager = new ShowCommentUIManager(this);
			commentManager.commentSaveListener = getCommentPopup();
		}
		return commentManager;
	}

	public final CommentController getCommentPopup() {
		if (commentPopup == null) {
			commentPopup = new CommentController(this);
		}
		return commentPopup;
	}

	/** Zooms the slide view: the comment popup asks whether the slide is zoomed. */
	public final ShowViewHandler getZoomController() {
		return viewHandler;
	}

	/**
	 * The controls are turned off while a run of edits is being gathered into one undo step and
	 * on again after it: the menu is brought up to date.
	 */
	public void onControlsToggled(boolean enabled) {
		invalidateOptionsMenu();
	}

	/** The print settings the print dialog returned, for the print actions. */
	public Intent intentFromPrint;

	public Intent getIntentFromPrint() {
		return intentFromPrint;
	}

	/** The session of the open document, or null before it is loaded. */
	public final DocumentSession getDocumentSession() {
		return getCountable() != null ? DocumentContext.getDocumentSessionFrom(getCountable()) : null;
	}

	public final ShowViewHandler getViewHandler() {
		return viewHandler;
	}

	/** The handler of touches and keys on the slide view (and on the flow view). */
	public ShowInputHandler getInputHandler() {
		if (inputHandler == null) {
			inputHandler = new ShowInputHandler(this, false, false);
		}
		return inputHandler;
	}

	/** The provider of the slide views, made on first use. */
	public SlideViewProvider getViewProvider() {
		if (viewProvider == null) {
			viewProvider = createViewProvider();
		}
		return viewProvider;
	}

	protected SlideViewProvider createViewProvider() {
		return new SlideViewProvider(this, core);
	}

	/** The view that takes the keys: the slide scroller or the flow view. */
	public View getContainerView() {
		return containerView;
	}

	public ContextMenuHandler getContextMenuHandler() {
		return mContextMenuHandler;
	}

	/** Fills the context menu of the flag given; the viewer offers only copying. */
	public void createContextMenu(int contextFlag) {
		if (mContextMenuHandler != null) {
			mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, getString(R.string.copy));
		}
	}

	/** Whether there is text on the clipboard to paste. */
	public boolean hasClipboardContents() {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		return cm != null && cm.hasText();
	}

	/** Whether the slides preview is open in portrait; the viewer has none. */
	public boolean isPortraitSlidePreview() {
		return false;
	}

	/** Whether a fling turns the slides vertically instead of horizontally. */
	public boolean isVerticalPageScrolling() {
		return verticalPageScrolling;
	}

	public void setVerticalPageScrolling(boolean vertical) {
		verticalPageScrolling = vertical;
	}

	/** Whether the screen is split between this screen and another app's. */
	public boolean isSplitMainAndSplitMode() {
		return isInMultiWindowMode();
	}

	/** Puts a picture of the current slide on the clipboard, for the app beside to take. */
	public void attachImage() {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null && getCurrentSlide() != null) {
			cm.setPrimaryClip(ShowClipboardUtil.createImageClipData(this));
		}
	}

	/** Whether the screen is a tablet's (a large screen). */
	public boolean isTabletMode() {
		return AndroidUtils.isLargeScreen(this);
	}

	public int getOrientation() {
		return getResources().getConfiguration().orientation;
	}

	public SlideShowControls getSlideShowControls() {
		return slideShowControls;
	}

	public ImageButton getSlideShowMenuButton() {
		return slideShowMenuButton;
	}

	/** The slide show's pen toolbar, inflated from the show's screen on first use. */
	private NotepadToolbar notepadToolbar;

	public NotepadToolbar getNotepadView() {
		if (notepadToolbar == null) {
			notepadToolbar = new NotepadToolbar(this);
		}
		return notepadToolbar;
	}

	/** Starts again the wait after which the slide show's menu button fades out. */
	public void restartTimeOutWithFadeOut() {
		getHandler().removeCallbacks(fadeOutMenuButton);
		getHandler().postDelayed(fadeOutMenuButton, ViewConfiguration.getZoomControlsTimeout());
	}

	/** The slide view of the slide given, rendered when direct is set. */
	public SlideView getSlideView(int slideIndex, boolean direct) {
		return getViewProvider().getView(this, slideIndex, direct);
	}

	/** The slide view on the screen, or null before one is shown. */
	public SlideView getActiveSlideView() {
		FrameLayout screen = (FrameLayout) findViewById(R.id.show_ui_screen);
		if (screen != null && screen.getChildCount() > 0 && screen.getChildAt(0) instanceof SlideView) {
			return (SlideView) screen.getChildAt(0);
		}
		return null;
	}

	/** Shows the slide "to" in place of "from", sliding it in when the transition is asked for. */
	public void changeActiveSlideView(int from, int to, boolean transition, boolean horizontal) {
		SlideView view = getSlideView(to, true);
		if (view == null) {
			return;
		}
		if (transition && from != -1 && from != to && getActiveSlideView() != null) {
			int width = getActiveSlideView().getWidth();
			float start = (to > from ? 1f : -1f) * width;
			TranslateAnimation slide = horizontal
					? new TranslateAnimation(start, 0, 0, 0)
					: new TranslateAnimation(0, 0, start, 0);
			slide.setDuration(200);
			changeActiveSlideView_WithoutTransition(view);
			view.startAnimation(slide);
		} else {
			changeActiveSlideView_WithoutTransition(view);
		}
	}

	/** Puts the view on the screen in place of the slide view shown. */
	protected void changeActiveSlideView_WithoutTransition(View view) {
		FrameLayout screen = (FrameLayout) findViewById(R.id.show_ui_screen);
		if (screen == null || view == null) {
			return;
		}
		if (screen.getChildCount() > 0 && screen.getChildAt(0) == view) {
			return;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		screen.removeAllViews();
		screen.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		viewHandler.onSlideViewChanged();
	}

	/** Shows the first slide (its empty view until it is read). */
	public void changeFirstSlideView() {
		changeActiveSlideView_WithoutTransition(getSlideView(0, true));
	}

	/** The slide whose empty view is shown has been read: its slide view takes the place. */
	public void changeEmptySlideView(SlideView slideView) {
		SlideView shown = getActiveSlideView();
		if (shown == null || shown.isEmptySlideView()) {
			changeActiveSlideView_WithoutTransition(slideView);
		}
	}

	/** A slide view has been rendered again. */
	public void doAfterSlideViewRefreshed() {
		SlideView view = getActiveSlideView();
		if (view != null) {
			view.invalidate();
		}
	}

	/** Shows the slide's number among all slides. */
	public void showSlideCount(int slideIndex) {
		AsyncShowDoc doc = core.getDocument();
		if (doc != null && slideIndex >= 0 && !isFullScreenMode()) {
			showToastAtGravity((slideIndex + 1) + " / " + doc.getTotalSlideCount(), 0,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
	}

	/** Shows the text briefly next to the view (the label of a button held down). */
	public void showPopupText(String text, View anchor, boolean above) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int y = above ? location[1] - anchor.getHeight() : location[1] + anchor.getHeight();
		showToastWithOffset(text, 0, Gravity.TOP | Gravity.LEFT, location[0], Math.max(0, y));
	}

	/** Shows the message (or the string resource of that name) in a toast. */
	public void showToastMessage(String message) {
		int id = getResources().getIdentifier(message, "string", getPackageName());
		showToast(id != 0 ? getString(id) : message, false);
	}

	/** The document cannot be used: the user confirms the message and the screen ends. */
	public void finishWithErrorConfirm(int messageId, Throwable t) {
		final int code = t instanceof ShowFilterException ? ((ShowFilterException) t).errorCode : 1006;
		final Countable document = getCountable();
		final String message = getString(messageId);
		final Throwable cause = t;
		runOnUiThread(new Runnable() {
			public void run() {
				finishWithOpenError(new DocumentLoadError(false, document, getType(), code, cause), null, message);
			}
		});
	}

	/** Applies the presentation preferences once the document is ready. */
	public void updateWithPreferences() {
		if (ShowPreferences.isWakeLockEnabled(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void showOpenProgressDialog() {
		showProgressDialog(getString(R.string.msg_loading));
	}

	public void showSaveProgressDialog() {
		showProgressDialog(getString(R.string.msg_saving, core.getSavingFileName()));
	}

	public void showPrintSaveProgressDialog() {
		showProgressDialog(getString(R.string.msg_saving_general));
	}

	private void showProgressDialog(String message) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideAnyProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Hides the bars and shows the slides over the whole screen. */
	public void startFullScreenMode() {
		setFullScreenMode(true);
	}

	public void endFullScreenMode() {
		// a running slide show ends with it: its layers stop and its screen is hidden
		if (isSlideShowRunning()) {
			removeTimeOutWithFadeOut();
			slideShowController.endSlideShow();
			findViewById(R.id.show_ui_slideshow_screen).setVisibility(View.GONE);
		}
		setFullScreenMode(false);
	}

	/** The storage of the slide images and thumbnails, made for this screen on first use. */
	public SlideBitmapStorage getBitmapStorage() {
		SlideBitmapStorage.initialize(this);
		return SlideBitmapStorage.getInstance();
	}

	/** The factory of the text views that lay out this screen's texts. */
	public RootViewFactory getRootViewFactory() {
		return RootViewFactory.create(this);
	}

	/** A renderer that draws this screen's slides. */
	public SlideImageRenderer createRenderer() {
		return new SlideImageRenderer(this);
	}

	/**
	 * The find and replace of the open document, made on first use: the texts of its slides,
	 * kept as slides are added, removed and moved.
	 */
	public FindReplaceBase getFindReplaceManager() {
		ShowDoc doc = core.getDocument() != null ? core.getDocument().getDocument() : null;
		if (findReplaceManager == null && doc != null) {
			findReplaceManager = new SlideTextController(new SlideTextCollector(null, doc), new MatchSelector());
			for (int i = 0; i < doc.getSlideCount(); i++) {
				findReplaceManager.cacheSlideText(doc.getSlide(i).getSlideId());
			}
			core.getDocumentController().addDocumentChangeListener(new DocumentChangeHandler(findReplaceManager));
		}
		return findReplaceManager;
	}

	private SlideTextController findReplaceManager;

	/** The slide of the index given, drawn on a bitmap of the size given; null without it. */
	public Bitmap renderSlideBitmap(int slideIndex, int width, int height) {
		AsyncShowDoc doc = core.getDocument();
		Slide slide = doc != null ? doc.getSlide(slideIndex) : null;
		if (slide == null) {
			return null;
		}
		Dimension size = slide.getPaperSize();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.scale(width / ShowUtils.scaleDimension(size.width), height / ShowUtils.scaleDimension(size.height));
		new SlideImageRenderer(this).drawSlide(canvas, slide, false);
		return bitmap;
	}

	/** Builds the slide view of the active slide again. */
	public void reloadUI() {
		int index = core.getActiveSlideIndex();
		changeActiveSlideView_WithoutTransition(getSlideView(index != -1 ? index : 0, true));
	}

	// ---- the slide show

	/** The running slide show's controller, made when the show or the transition settings first need it. */
	private SlideShowController slideShowController;

	public SlideShowController createSlideShowController() {
		if (slideShowController == null) {
			slideShowController = new SlideShowController(this);
		}
		return slideShowController;
	}

	public SlideShowController getSlideShowController() {
		return slideShowController;
	}

	/** The slide show's controller under the name the show's views and actions use. */
	public SlideShowController getAnimationController() {
		return slideShowController;
	}

	/** The view the slide show draws the slide on, once the show's screen is in. */
	public SlideShowView getSlideShowView() {
		return (SlideShowView) findViewById(R.id.show_slide_view);
	}

	/** Starts the slide show over the whole screen from the active slide. */
	public void startSlideShow() {
		startFullScreenMode();
		createSlideShowController().startSlideShow(this);
		slideShowControls = (SlideShowControls) findViewById(R.id.show_slide_controls);
		// the controls' previous, next and exit buttons step the show as a swipe does, or end it
		View.OnClickListener controls = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == slideShowControls.getPrevButton()) {
					getSlideShowView().stepBack();
				} else if (v == slideShowControls.getNextButton()) {
					getSlideShowView().step(true);
				} else {
					endFullScreenMode();
				}
			}
		};
		slideShowControls.setOnPreviewClickListener(controls);
		slideShowControls.setOnNextClickListener(controls);
		slideShowControls.setOnExitClickListener(controls);
		getSlideShowView().requestFocus();
	}

	/** Whether the slide show's screen is shown. */
	public boolean isSlideShowRunning() {
		View screen = findViewById(R.id.show_ui_slideshow_screen);
		return slideShowController != null && screen != null && screen.getVisibility() == View.VISIBLE;
	}

	/** Readies the active slide for the slide show view (the transition controller's play). */
	public void readyAnimation() {
		SlideShowView view = getSlideShowView();
		if (view != null && getActiveSlide() != null) {
			view.readyAnimation(getActiveSlide());
		}
	}

	/** Starts the effects of the slide readied. */
	public void startAnimation() {
		SlideShowView view = getSlideShowView();
		if (view != null) {
			view.startAnimation();
		}
	}

	/** Back puts a running slide show's pen away, else ends the show. */
	@Override
	public void onBackPressed() {
		if (isSlideShowRunning()) {
			if (slideShowController.isNotePadToolbarVisibility()) {
				slideShowController.onBackPressed();
			} else {
				endFullScreenMode();
			}
			return;
		}
		super.onBackPressed();
	}

	/** Stops the wait after which the slide show's menu button fades out. */
	public void removeTimeOutWithFadeOut() {
		getHandler().removeCallbacks(fadeOutMenuButton);
	}

	/** The previous and next buttons of a running slide show follow the slide shown. */
	public void updateSlideShowNavigationState() {
		SlideShowControls controls = getSlideShowControls();
		if (controls != null && core.getDocument() != null) {
			controls.getPrevButton().setEnabled(!core.isFirstVisibleSlide());
			controls.getNextButton().setEnabled(!core.isLastVisibleSlide());
		}
	}
}
