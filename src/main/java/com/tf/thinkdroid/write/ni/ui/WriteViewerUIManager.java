/*
 * Drives the viewer-side UI of a Write activity: it fills and toggles action bar items, builds the
 * find bar on first use, and shows toasts for page numbers, zoom level and general messages. The
 * activity held in mWriteActivity supplies the action bar controller, document session manager,
 * handler, window and resources, and each method asks it for them at call time. initializeUI
 * starts the loading timer, builds the options menu, then the action bar key item, then obtains
 * the context menu handler; handleAfterDocumentLoaded later reports the loading time. Three toasts
 * are kept: mToast for generic messages, and mMessageToast and mTimeToast anchored to a top
 * corner, which onConfigurationChanged rebuilds when the layout direction flips. Toast work
 * requested off the UI thread is posted to the activity's handler.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.spopup.v2.SPopupController;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.FrameRateMonitor;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.TimedToast;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.CloseListener;
import com.tf.thinkdroid.common.widget.EditTextFocusListener;
import com.tf.thinkdroid.common.widget.FinderListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.KeywordChangeListener;
import com.tf.thinkdroid.common.widget.NextListener;
import com.tf.thinkdroid.common.widget.OptionsListener;
import com.tf.thinkdroid.common.widget.PreviousListener;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.seltatec.io.DocumentSession;

public class WriteViewerUIManager implements IWriteUIManager {
	/**
	 * Progress states for handleProgressDlg; only a state equal to PROGRESS changes the dialog
	 * there, and the start and end states have no effect in this class.
	 */
	protected static final int PROGRESS = 187;
	
	protected static final int PROGRESS_START = 170;
	
	protected static final int PROGRESS_END = 204;
	
	private static String TAG = WriteViewerUIManager.class.getSimpleName();
	
	/**
	 * Gates every debug log in this class; while false, nothing is logged.
	 */
	private static boolean DEBUG = false;
	/**
	 * context menu handler.
	 */
	protected IWriteContextMenuHandler mContextMenuHandler;
	
	/**
	 * Stays null until getFinderView inflates it; isFinderView tests this field, and that result
	 * hides the action bar item 9999067 once the find bar exists.
	 */
	private FinderView mFinderView;
	
	protected Toast mToast;
	
	protected Toast mMessageToast;
	
	protected TimedToast mTimeToast;
	
	/**
	 * boolean for showing toast message for page number; when false, the next page toast is skipped once.
	 */
	private boolean mIsShowPageToast = true;
	
	/**
	 * Set once in the constructor; every menu, toast and find bar call goes through this activity.
	 */
	public AbstractWriteActivity mWriteActivity;
	
	/**
	 * The flag of RTL.
	 */
	private boolean mIsRTL;
	
	/**
	 * loading progress dialog
	 */
	ProgressDialog mProgressDialog;
	
	/**
	 * constructor.
	 */
	public WriteViewerUIManager(AbstractWriteActivity activity) {
		// Only logs a null activity; construction then goes on with the same value.
		if (activity == null && DEBUG) {
			Log.d(TAG, "----- AbstractWriteActivity is null in WriteViewerUIManager Constructor -----");
		}
		mWriteActivity = activity;
		// The direction must be read before resetMessageToast and resetToast below, because both
		// use mIsRTL to choose the left or right top corner.
		mIsRTL = RtlUtils.isRtl(activity);
		// A single shared toast that showToast reuses, changing its duration, gravity and text on
		// each call, so a new message replaces the one on screen.
		mToast = Toast.makeText(mWriteActivity, "", Toast.LENGTH_SHORT);
		resetMessageToast();
		resetToast();
	}
	
	/**
	 * Show a message to user.
	 * 
	 * @param msg Message to show.
	 * @param duration Time to show a toast message.
	 * @param gravity Relative position of toast message.
	 * @param xOffset Horizontal offset of toast message.
	 * @param yOffset Vertical offset of toast message.
	 */
	private void showToast(final String msg, final int duration, final int gravity, final int xOffset, final int yOffset) {
		// Centers the text inside the toast's default layout when that layout is a LinearLayout;
		// any other view type is left as it is.
		View view = mToast.getView();
		if(view instanceof LinearLayout){
			((LinearLayout) view).setGravity(Gravity.CENTER);
		}
		
		// Toasts are updated on the UI thread; from any other thread the same steps are posted to
		// the activity's handler, using the final parameters captured by the Runnable.
		if (mWriteActivity.isUiThread()) {
			mToast.setDuration(duration);
            // A gravity of 0 leaves the shared toast's previous placement in effect, so a position
            // set by an earlier call carries over.
            if (gravity != 0) {
            	mToast.setGravity(gravity, xOffset, yOffset);
            }
            mToast.setText(msg);
			mToast.show();
		} else {
			mWriteActivity.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					mToast.setDuration(duration);
					if (gravity != 0) {
						mToast.setGravity(gravity, xOffset, yOffset);
					}
					mToast.setText(msg);
					mToast.show();
				}
			});
		}
	}
	
	@Override
	public boolean createOptionsMenu() {
		boolean ret = false;
		ActionBarController actionbarManager = mWriteActivity.getActionbarManager();
		
		// Without an action bar nothing is built and false is returned; in preview mode no items
		// are added, and only the preview item's visibility is set before returning true.
		if (actionbarManager == null) {
			return ret;
		} else {
			if (mWriteActivity.isPreviewMode()) {
				setAllOptionsMenuItemEnabled();
				ret = true;
				return ret;
			}
		}
		
		Resources res = mWriteActivity.getResources();
		// Adds the fixed item set; these ids are the ones onPrepareOptionsMenu and
		// setAllOptionsMenuItemEnabled later show or hide.
		actionbarManager.addItem(9999020, res.getString(2131165316), res.getDrawable(2130838086), true);
		actionbarManager.addItem(9999025, res.getString(2131165315), res.getDrawable(2130838141), true);
		actionbarManager.addItem(9999028, res.getString(2131165319), res.getDrawable(2130838148), true);
		actionbarManager.addItem(9999023, res.getString(2131165322), res.getDrawable(2130838138), true);
		actionbarManager.addItem(9999068, res.getString(2131165411), null, true);
		
		
		// Only on Samsung devices is the extra item 9999069 added, and its label depends on
		// whether a specific package is installed on the device.
		if (DeviceVendor.isSamsung()) {
            String keyMgrActionbarName = res.getString(2131165339);
            if (!SamsungUtils.isInstalledApplication(mWriteActivity, "com.lordedor.office.editor")) {
            	keyMgrActionbarName = res.getString(2131165475);
            }
            actionbarManager.addItem(9999069, keyMgrActionbarName, res.getDrawable(2130838125), true);
		}
		
		actionbarManager.addItem(9999070, res.getString(2131166941), null, true);
		actionbarManager.addItem(9999067, res.getString(2131165328), null, true);
		
		// With the null argument, every listed item is made visible before the activity is
		// registered to prepare the menu.
		setAllOptionsMenuItemEnabled();
		actionbarManager.setPrepareMenuListener(mWriteActivity);
		
		// Re-runs the activity's configuration handling with the current configuration now that
		// the items exist.
		mWriteActivity.onConfigurationChanged(mWriteActivity.getResources().getConfiguration());
		if(DEBUG) Log.d(TAG, "----- Created Options Menu -----");
		return true;
	}
	
	@Override
	public IWriteContextMenuHandler getContextMenuHandler() {
		return mContextMenuHandler;
	}
	
	@Override
	public FinderView getFinderView() {
		// Inflated from its ViewStub only on the first call; later calls return the cached view.
		if (mFinderView == null) {
			// finder view stub
			ViewStub vs = (ViewStub)mWriteActivity.findViewById(2131493729);
			FinderView finderView = (FinderView) vs.inflate();
			finderView.setOnCloseListener(new CloseListener() {
				@Override
				public void onClose() {
					mWriteActivity.getWriteActionManager().getFindContext().onClose();
				}
			});
			
			// Gray background for the find bar container.
			View findBarContainer = finderView.findViewById(2131492879);
			// The find bar container inside the inflated view gets a plain gray background.
			findBarContainer.setBackgroundColor(Color.GRAY); 
			
			// Register the actions to FinderView.
			IWriteActionManager actionManager = mWriteActivity.getWriteActionManager();
			// Starts hidden, so creating the find bar does not show it.
			finderView.setVisibility(View.GONE);
			// Each listener is an action fetched by id and cast to the listener interface; if the
			// action does not implement that interface, the cast throws ClassCastException.
			finderView.setOnKeywordChangeListener((KeywordChangeListener) actionManager.getFinderViewAction(9999054));
			finderView.setOnPreviousListener((PreviousListener) actionManager.getFinderViewAction(9999006));
			finderView.setOnNextListener((NextListener) actionManager.getFinderViewAction(9999005));
			finderView.setOnEditTextFocusListener(new EditTextFocusListener() {
				@Override
				public void onFocusChanged(boolean hasFocus) {
					mWriteActivity.handleFinderViewEditTextFocusChanged(hasFocus);
				}
			});
			
			finderView.setOnOptionsListener((OptionsListener) actionManager.getFinderViewAction(9999058));
			mFinderView = finderView;
			// Set tooltips to the buttons.
			mFinderView.setButtonTooltip(0, mWriteActivity.getResources().getString(2131165449));
			mFinderView.setButtonTooltip(1, mWriteActivity.getResources().getString(2131165450));
			// The edit mode is chosen by initFinderViewEidtMode, and this path also registers the
			// replace listener.
			initFinderViewEidtMode(mFinderView);
			
			// Sets special options to FinderView.
			mFinderView.setOnReplaceListener((FinderListener) actionManager.getFinderViewAction(9999055));
		}
		// Returns the same instance on every call after the first, with its listeners already
		// registered.
		return mFinderView;
	}
	
	@Override
	public int getSPopupDepthViewId(int depth) {
		// S-popups are not used here, so there is no depth view id (-1) and, below, no controller.
		return -1;
	}
	
	@Override
	public SPopupController getSPopupManager() {
		return null;
	}
	
	@Override
	public void handleAfterDocumentLoaded() {
		// Once the document has loaded, the native view background is set from a color resource,
		// and the loading time measured since initializeUI started the timer is reported.
		NativeInterface.getInstance().setDocumentViewBackgroundColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getResources().getColor(2131427704));
		FrameRateMonitor.reportLoadingTime(mWriteActivity.getApplicationContext());
	}
	
	@Override
	public void createSaveCompleteDialogBuilder(CharSequence title, CharSequence message) {
		// No dialog is built for an activity that is finishing, because its window is going away.
		if (mWriteActivity.isFinishing()) {
			return;
		}
		new android.app.AlertDialog.Builder(mWriteActivity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Runs on the handler; only a state equal to PROGRESS with an existing dialog updates the
	 * message to path, and type and b are not read.
	 */
	public void handleProgressDlg(final int state, final int type, final String path, final boolean b) {
		mWriteActivity.getHandler().post(new Runnable() {
			public void run() {
				if (state == PROGRESS) {
					// update content
					if (mProgressDialog != null) {
						mProgressDialog.setMessage(path);
					}
				}
			}
		});
	}
	
	/**
	 * Hook for subclasses; the default keeps the find bar out of edit mode.
	 */
	protected void initFinderViewEidtMode(FinderView finderView) {
		// Default: Turns off edit mode.
		finderView.setEditMode(false);
	}
	
	@Override
	public void initFontList() {
	}
	
	/**
	 * Adds one key item, a preview item in preview mode or item 9999003 otherwise, then dismisses
	 * the action bar and re-applies configuration handling.
	 */
	public void initializeActionbar() {
		ActionBarController actionbarManager = mWriteActivity.getActionbarManager();
		if (actionbarManager != null) {
			Resources res = mWriteActivity.getResources();
			if (mWriteActivity.isPreviewMode()) {
				actionbarManager.addItemByKey(9999035, res.getString(2131165284), res.getDrawable(2130837568), true);
			} else {
				actionbarManager.addItemByKey(9999003, res.getString(2131165330), res.getDrawable(2130838083), true);
			}
			
			actionbarManager.dismiss();
			mWriteActivity.onConfigurationChanged(mWriteActivity.getResources().getConfiguration());
		}
	}
	
	@Override
	public void initializeSPopupContents(int activityHashCode) {
	}
	
	@Override
	public void initializeUI() {
		if (DEBUG) {
			Log.d(TAG, "----- Initialize UI -----");
		}
		// Start the timer for checking time of document loading.
		FrameRateMonitor.startLoadingTimer();
		// The options menu is built before the key item is added to the action bar.
		createOptionsMenu();
		initializeActionbar();
		// Assigned last; until this runs, getContextMenuHandler returns null, which
		// onConfigurationChanged checks for.
		mContextMenuHandler = mWriteActivity.createContextMenuHandler();
	}
	
	@Override
	public boolean isFinderView() {
		return mFinderView != null;
	}

	/**
	 * Returns the same result as isFinderView.
	 */
	public boolean isInitFinerView() {
		if(mFinderView != null){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isShowSPopup() {
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		IWriteContextMenuHandler contextMenuHandler = getContextMenuHandler();
		if (contextMenuHandler != null) {
			// Closes any open context menu on a configuration change.
			contextMenuHandler.dismissContextMenu();
		}
		
		// Ensures showing toast in left or right side according to RTL/LTR.
		if (mIsRTL != RtlUtils.isRtl(mWriteActivity)) {
			mIsRTL = !mIsRTL;
			resetMessageToast();
			resetToast();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(ActionBarController actionBar) {
		ActionBarController actionbarManager = mWriteActivity.getActionbarManager();
		boolean ret = false;
		// Returns false without an action bar or without a session manager; preview mode only
		// shows the preview item and returns true.
		if (actionbarManager == null) {
		} else {
			if (mWriteActivity.isPreviewMode()) {
				actionbarManager.setItemVisible(9999035, true);
				ret = true;
				return ret;
			}
			
			DocumentSessionManager documentSessionManager = mWriteActivity.getDocumentSessionManager();
			boolean isNewOrTemplateFile = false;
			if (documentSessionManager == null) {
				return ret;
			} else {
				isNewOrTemplateFile = documentSessionManager.isNewFile() || documentSessionManager.isTemplateFile();
			}
			
			actionbarManager.setItemVisible(9999049, true);
			// The file item is hidden while filtering, and also for new or template files.
			actionbarManager.setItemVisible(9999020, !mWriteActivity.isFiltering() && !isNewOrTemplateFile);
			actionbarManager.setItemVisible(9999057, true);
			actionbarManager.setItemVisible(9999025, true);
			actionbarManager.setItemVisible(9999028, true);
			
			if (DeviceVendor.isSamsung()) {
				actionbarManager.setItemVisible(9999069, true);
				// The item's value follows the session's modified flag: 8 when modified, 0
				// otherwise.
				actionbarManager.setItemValue(9999069, documentSessionManager.isModified() ? 8 : 0);
			}
			
			actionbarManager.setItemVisible(9999023, true);
			// The find item is hidden once the find bar has been inflated.
			actionbarManager.setItemVisible(9999067, !isFinderView());
			
			DocumentSession session = documentSessionManager.getDocumentSession();
			boolean existsEncoding = WriteMaintainEncodingUtils.existsEncodingFile(session);
			// With an encoding file, value 0 is set and the item is shown unless the session's
			// encoding is the initial one; without one, value 8 is set and visibility is not
			// touched.
			if (existsEncoding) {
				actionbarManager.setItemValue(9999070, 0);
				actionbarManager.setItemVisible(9999070, !WriteMaintainEncodingUtils.isInitEncodingFile(session));
			} else {
				actionbarManager.setItemValue(9999070, 8);
			}
			ret = true;
			return ret;
		}
		
		return ret;
	}

	/**
	 * Resets the shared Toast for showing message in order to cancel the
	 * pre-existed message.
	 */
	public void resetMessageToast() {
		// A new Toast replaces the field on each reset; the old instance is not cancelled here.
		mMessageToast = Toast.makeText(mWriteActivity, "",
				Toast.LENGTH_SHORT);
		final int xOffset = DeviceUtils.dpToPx(mWriteActivity, 10);
		final int yOffset = DeviceUtils.dpToPx(mWriteActivity, 10);
		// Example: in LTR the toast sits at TOP|RIGHT, 10dp in from the right edge and 10dp down
		// from the top.
		final int relativePosition = Gravity.TOP
				| (mIsRTL ? Gravity.LEFT : Gravity.RIGHT);
		mMessageToast.setGravity(relativePosition, xOffset, yOffset);
		View view = mMessageToast.getView();
		if (view instanceof LinearLayout) {
			((LinearLayout) view).setGravity(Gravity.CENTER);
		}
	}
	
	public void resetToast(){
		// Builds the timed toast with a duration of 1000 and the same corner placement as the
		// message toast.
		mTimeToast = TimedToast.makeToast(mWriteActivity, "", 1000);
		final int xOffset = DeviceUtils.dpToPx(mWriteActivity, 10);
		final int yOffset = DeviceUtils.dpToPx(mWriteActivity, 10);
		final int relativePosition = Gravity.TOP | (mIsRTL ? Gravity.LEFT : Gravity.RIGHT);
		mTimeToast.setGravity(relativePosition, xOffset, yOffset);
		View view = mTimeToast.toast.getView();
		if(view instanceof LinearLayout){
			((LinearLayout) view).setGravity(Gravity.CENTER);
		}
	}
	@Override
	public void cancelToast(){
		// Cancels only the timed toast used for page and zoom messages.
		if(mTimeToast != null){
			mTimeToast.toast.cancel();
		}
	}
	@Override
	public void setAllOptionsMenuItemEnabled() {
		setAllOptionsMenuItemEnabled(null);
	}
	
	@Override
	public void setAllOptionsMenuItemEnabled(Boolean isEnabled) {
		ActionBarController actionbarManager = mWriteActivity.getActionbarManager();
		if (actionbarManager == null) {
			return;
		} else {
			if (mWriteActivity.isPreviewMode()) {
				// A null argument counts as enabled.
				actionbarManager.setItemVisible(9999035, isEnabled != null ? isEnabled : true);
				return;
			}
		}
		boolean canAction = isEnabled != null ? isEnabled : true;
		
		actionbarManager.setItemVisible(9999049, canAction);
		
		DocumentSessionManager documentSessionManager = mWriteActivity.getDocumentSessionManager();
		boolean isNewOrTemplateFile = false;
		if (documentSessionManager == null) {
			isNewOrTemplateFile = false;
		} else {
			isNewOrTemplateFile = documentSessionManager.isNewFile() || documentSessionManager.isTemplateFile();
		}
		
		// Example: null gives true even for a new file; false gives false; true with a template
		// file gives false.
		boolean canActionFileMenu = isEnabled != null ? isEnabled && !isNewOrTemplateFile : true;
		actionbarManager.setItemVisible(9999020, canActionFileMenu);
		actionbarManager.setItemVisible(9999057, canAction);
		actionbarManager.setItemVisible(9999025, canAction);
		actionbarManager.setItemVisible(9999028, canAction);
		
        actionbarManager.setItemVisible(9999023, canAction);
        actionbarManager.setItemVisible(9999068, canAction);
        // The find item ignores isEnabled and depends only on whether the find bar exists.
        actionbarManager.setItemVisible(9999067, !isFinderView());
	}
	
	
	/**
	 * Passing false suppresses the next page toast once; showPageToastMessage then sets the flag
	 * back to true.
	 */
	public void setShowPageToastState(boolean showPageToast){
		mIsShowPageToast = showPageToast;
	}
	
	@Override
	public void setSupportContextMenu(boolean mode) {
	}
	
	@Override
	public void showCustomToastMessage(String msg) {
		// Reuses mMessageToast, so a new message replaces the one currently shown.
		mMessageToast.setText(msg);
		mMessageToast.show();
	}	
	
	@Override
	public void showPageToastMessage(int totalPage, int curPage) {
		// A paused activity gets no toast, and the suppression flag is consumed only while the
		// activity is not paused.
		if (!mWriteActivity.isOnPause()) {
			if(!mIsShowPageToast){
				mIsShowPageToast = true;
			} else {
				if (mWriteActivity.getWriteView() != null) {
					String msg = null;
					// Pages are shown 1-based: with curPage 2 and totalPage 0 the text is "3";
					// with totalPage 10 it is "3/10" in LTR and "10/3" in RTL.
					if(totalPage == 0){
				        msg = String.valueOf(curPage + 1);
					} else {
						if (mIsRTL) {
					        msg = String.valueOf(totalPage) + "/" + String.valueOf(curPage + 1);
						} else {
					        msg = String.valueOf(curPage + 1) + "/" + String.valueOf(totalPage);
						}
					}
					Rect rect = new Rect();
					// The visible frame marks the part of the window not covered by system bars;
					// comparing it with the full display size gives the inset used as an offset.
					mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

					WindowManager windowManager = (WindowManager)mWriteActivity.getSystemService(Context.WINDOW_SERVICE);
					Display display = windowManager.getDefaultDisplay();
					Point real_size = new Point();
					display.getSize(real_size);
					int viewWidth = real_size.x;
					int viewHeight = real_size.y;
					// default = right_top
					int gravity = Gravity.TOP | (mIsRTL ? Gravity.LEFT : Gravity.RIGHT);
					int xOffset = 0;
					if ((gravity & Gravity.TOP) == Gravity.TOP) {
						int actionbarAndHeight = 0;
						ActionBarController actionBar = mWriteActivity.getActionbarManager();
						if(actionBar != null) {
							// The vertical offset starts from the action bar controller's item
							// count.
							actionbarAndHeight = mWriteActivity.getActionbarManager().getItemCount();
						}
						
						// consider the status bar.
						final int resourceId = mWriteActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
						if (resourceId > 0) {
							final int statusBarSize = mWriteActivity.getResources().getDimensionPixelSize(resourceId);
							// if the attached window is in full screen 
							//   && the content view is shown under the status bar
							if (FullScreener.isFullScreen(mWriteActivity)) {
								// In full screen the visible frame's top is added, and the status
								// bar height is taken off again when the content view does not
								// start at the top.
								actionbarAndHeight += rect.top;
								View contentView = mWriteActivity.getWindow().findViewById(android.R.id.content);
								if(contentView.getTop() != 0) {
									actionbarAndHeight -= statusBarSize;
								}
							}
						} else {
							if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
								actionbarAndHeight = viewHeight - rect.bottom;
							} else {
								actionbarAndHeight = 0;
							}
						}
						if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
							xOffset = rect.left;
						} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
							// Example: with a display width of 1080 and rect.right at 1000,
							// xOffset is 80, which keeps the toast inside the visible frame on the
							// right side.
							xOffset = viewWidth - rect.right;
						}
						mTimeToast.setGravity(gravity, xOffset, actionbarAndHeight);
					}
					// The text and show are applied whether or not the placement branch ran.
					mTimeToast.setText(msg);
					mTimeToast.show();
				}
			}
		}
	}
	
	@Override
	public void showToastMessage(final String msg) {
		// On the UI thread, the shared mToast is cancelled and a fresh toast is shown, so a new
		// message does not wait behind one already on screen.
		if (mWriteActivity.isUiThread()) {
			if (mToast != null) {
				mToast.cancel();
			}
			
			Toast.makeText(mWriteActivity, msg, Toast.LENGTH_SHORT).show();
		} else {
			mWriteActivity.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (mToast != null) {
						mToast.cancel();
					}
					
					Toast.makeText(mWriteActivity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	@Override
	public void showToastMessage(String msg, int duration) {
		// A gravity of 0 makes showToast keep whatever placement the shared toast already had.
		showToastMessage(msg, 0, duration);
	}

	@Override
	public void showToastMessage(String msg, int duration, int gravity) {
		int xOffset = 0;
		int yOffset = 0;
		
		// Example: TOP|RIGHT gives a 10dp vertical offset and a 2dp horizontal offset; a plain
		// CENTER gravity gives no offsets.
		if ((gravity & Gravity.TOP) == Gravity.TOP) {
			yOffset = (int) DensityUtils.dpToPx((10));
		}
		
		if ((gravity & Gravity.LEFT) == Gravity.LEFT || (gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			xOffset = (int) DensityUtils.dpToPx(2);
		}
		showToast(msg, duration, gravity, xOffset, yOffset);
	}
	
	@Override
	public void showToastMessage(String msg, int duration, int gravity, int xOffset, int yOffset) {
		// Passes the caller's offsets through unchanged.
		showToast(msg, duration, gravity, xOffset, yOffset);
	}

	@Override
	public void showZoomToast(float zoom) {
		if (!mWriteActivity.isOnPause()) {
			// Example: a zoom of 1.5 shows "150%" in LTR and "%150" in RTL; the int cast
			// truncates, so 1.234 becomes 123.
			String zoomLevel = mIsRTL ? "%" + (int) (zoom * 100) : (int) (zoom * 100) + "%";
			if (mWriteActivity.getWriteView() != null) {
				Rect rect = new Rect();
				mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

				WindowManager windowManager = (WindowManager) mWriteActivity.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				Point real_size = new Point();
				display.getSize(real_size);
				int viewWidth = real_size.x;
				int viewHeight = real_size.y;
				// default = right_top
				int gravity = Gravity.TOP | (mIsRTL ? Gravity.LEFT : Gravity.RIGHT);
				int xOffset = 0;
				int actionbarAndHeight = 0;

				ActionBarController actionBar = mWriteActivity.getActionbarManager();
				if (actionBar != null) {
					actionbarAndHeight = mWriteActivity.getActionbarManager().getItemCount();
				}

				// consider the status bar.
				final int resourceId = mWriteActivity.getResources().getIdentifier("status_bar_height", "dimen",
						"android");
				if (resourceId > 0) {
					final int statusBarSize = mWriteActivity.getResources().getDimensionPixelSize(resourceId);
					// if the attached window is in full screen
					// && the content view is shown under the status bar
					if (FullScreener.isFullScreen(mWriteActivity)) {
						actionbarAndHeight += rect.top;
						View contentView = mWriteActivity.getWindow().findViewById(android.R.id.content);
						if (contentView.getTop() != 0) {
							actionbarAndHeight -= statusBarSize;
						}
					}
				} else {
					if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
						actionbarAndHeight = viewHeight - rect.bottom;
					} else {
						actionbarAndHeight = 0;
					}
				}
				if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
					xOffset = rect.left;
				} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
					xOffset = viewWidth - rect.right;
				}
				// The timed toast is placed with the same corner, status bar and full screen rules
				// that showPageToastMessage uses.
				mTimeToast.setGravity(gravity, xOffset, actionbarAndHeight);
				mTimeToast.setText(zoomLevel);
				mTimeToast.show();
			}
		}
	}
}
