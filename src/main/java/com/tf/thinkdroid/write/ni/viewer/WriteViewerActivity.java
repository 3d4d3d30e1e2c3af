/*
 * Shows a word-processing document read-only through a native engine reached via writeInterface,
 * and loads that engine's libraries when the class is first initialised. The factory overrides
 * give the base activity its viewer-specific event controller, status, UI, action and context-menu
 * managers. The action bar gets a search field with next and previous buttons plus a share
 * overflow. Engine notifications such as filter end, layout end, find results and a ready clip are
 * moved onto the UI thread through the handler or runOnUiThread. updatePreferences pushes stored
 * revision-mark settings to the engine for the open document.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import com.tf.base.AppConfig;
import com.tf.common.util.LibraryLoader;
//H86TEMP import com.tf.thinkdroid.calcchart.filter.xlsx.NativeWriteChartImporter;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.WriteActionPerformer;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionManager;
import com.tf.thinkdroid.write.ni.preferences.WriteNativePreferences;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.WriteViewerStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.edit.WriteEventController;
import com.tf.thinkdroid.write.ni.view.WriteScrollView.FastScrollListener;

public class WriteViewerActivity extends AbstractWriteActivity {
	public static final int DIALOG_INTEGRATED_SHARE = 263;
	private static final int SEND_ITEMS = 2131361792;
	
	private static final int SEND_ORIGINAL_FILE = 0;
	private static final int SEND_PDF = 1;
	private static final int SEND_IMAGE = 2;
	/**
	 * Captured in onCreateOptionsMenu; until then it is null and handleFindKey runs the search
	 * without putting the query in the search field.
	 */
	private MenuItem mFindMenuIem;
	/**
	 * Read once in onCreate from the manifest activity flags; stays false if the lookup throws, so
	 * onMovedBy then skips its extra redraw.
	 */
	private boolean mHardwareAccelerated;
	/**
	 * Guards onResume so the "fullscreen" intent extra is applied on the first resume only, not
	 * each time the activity comes back to the front.
	 */
	private boolean opened;
	static{
		LibraryLoader.load("skia_tf", true);
		LibraryLoader.load("tfbidi", true);
		LibraryLoader.load("tfexternal", true);
		LibraryLoader.load("tffont2", true);
		LibraryLoader.load("tfimage", true);
		LibraryLoader.load("hncimageEffects", true);
		LibraryLoader.load("TfoWrite", true);
	}
	
	/**
	 * Null until startActionMode runs; then holds the mode started with
	 * ExtendedViewerActionModeCallback.
	 */
	protected ActionMode actionMode = null;
	
	/**
	 * Inflates the extended menu into the given menu and keeps it in actionBarMenu so the
	 * listeners below can reach its items later. Find next and previous stay hidden until the
	 * search item is expanded.
	 */
	private void prepareExtendedMenuItems(final Menu actionBarMenu) {
		
		this.actionBarMenu = actionBarMenu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.write_extended_action_menu, actionBarMenu);
		
		/* to find an item that the user wants */
		actionBarMenu.findItem(R.id.menu_find_next).setVisible(false);
		actionBarMenu.findItem(R.id.menu_find_prev).setVisible(false);
		
		/* find view */
		MenuItem findBtn = actionBarMenu.findItem(R.id.menu_find);
		// Find and overflow are disabled while a filter pass is running; onFilterEnded clears that
		// flag.
		ViewUtils.setMenuItemEnabled(findBtn, !isFiltering());
		findBtn.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			
			// Expanding the search locks fullScreener, swaps the home icon and shows next and
			// previous. It hides overflow and the other items looked up by numeric id, and each
			// lookup is null-checked because the item may not be in this menu.
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				fullScreener.setLocked(true);
				getActionBar().setIcon(R.drawable.btn_home_menu);
				if (actionBarMenu.findItem(R.id.menu_find_next) != null) 
					actionBarMenu.findItem(R.id.menu_find_next).setVisible(true);

				if (actionBarMenu.findItem(R.id.menu_find_prev) != null) 
					actionBarMenu.findItem(R.id.menu_find_prev).setVisible(true);

				if (actionBarMenu.findItem(R.id.menu_overflow) != null) 
					actionBarMenu.findItem(R.id.menu_overflow).setVisible(false);

				// other menu items are hidden while finding
				if (actionBarMenu.findItem(9999025) != null) 
					actionBarMenu.findItem(9999025).setVisible(false);

				if (actionBarMenu.findItem(9999028) != null)
					actionBarMenu.findItem(9999028).setVisible(false);

				if (actionBarMenu.findItem(9999068) != null)
					actionBarMenu.findItem(9999068).setVisible(false);

				if (actionBarMenu.findItem(9999067) != null)
					actionBarMenu.findItem(9999067).setVisible(false);

				if (actionBarMenu.findItem(9999070) != null)
					actionBarMenu.findItem(9999070).setVisible(false);
				
				setActionMode(2);
				return true;
			}

			// Collapse undoes every change made on expand: it unlocks fullScreener, restores
			// action mode 0 and the launcher icon, and re-shows the hidden items.
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				fullScreener.setLocked(false);
				setActionMode(0);
				getActionBar().setIcon(R.drawable.ic_launcher_writer);
				
				if (actionBarMenu.findItem(R.id.menu_find_next) != null) 
					actionBarMenu.findItem(R.id.menu_find_next).setVisible(false);
	
				if (actionBarMenu.findItem(R.id.menu_find_prev) != null) 
					actionBarMenu.findItem(R.id.menu_find_prev).setVisible(false);
	
				if (actionBarMenu.findItem(R.id.menu_overflow) != null) 
					actionBarMenu.findItem(R.id.menu_overflow).setVisible(true);
	
				if (actionBarMenu.findItem(9999025) != null) 
					actionBarMenu.findItem(9999025).setVisible(true);
	
				if (actionBarMenu.findItem(9999028) != null)
					actionBarMenu.findItem(9999028).setVisible(true);

				if (actionBarMenu.findItem(9999068) != null)
					actionBarMenu.findItem(9999068).setVisible(true);

				if (actionBarMenu.findItem(9999067) != null)
					actionBarMenu.findItem(9999067).setVisible(true);

				// The item with id 9999070 is shown again only when an encoding file exists for
				// the current document session, so collapsing search cannot reveal it otherwise.
				if (actionBarMenu.findItem(9999070) != null &&
					WriteMaintainEncodingUtils.existsEncodingFile(getDocumentSessionManager().getDocumentSession()))
					actionBarMenu.findItem(9999070).setVisible(true);

				
				// Clearing focus, collapsing the selection range to (0,0) and closing the find
				// context drop the last match before the view is redrawn.
				if(actionBarMenu.findItem(R.id.menu_find)!=null){
				((SearchView)actionBarMenu.findItem(R.id.menu_find).getActionView()).clearFocus();
				
				
				writeInterface.setRange(getDocId(), 0,0);
				getWriteActionManager().getFindContext().onClose();
				
				getWriteView().invalidate();
				}
				return true;
			}
		});
		

		SearchView searchView = (SearchView) findBtn.getActionView();
		searchView.setQueryHint(getString(R.string.hint_find));
		// Typing and submitting in the search field are handled by the find context's finder
		// action, not by the listeners here.
		searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) getWriteActionManager().getFindContext().getFinderViewAction(9999054));
		
		// Searches forward from the current position, with the query taken as a case-sensitive
		// regular expression; an empty query does nothing.
		actionBarMenu.findItem(R.id.menu_find_next).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				String query = searchView.getQuery().toString();
				if (query != null && !query.equals("")) {
					int searchType = WriteInterface.FORWARD | WriteInterface.MATCH_CASE | WriteInterface.SRCH_REGEXP;
					writeInterface.find(getDocId(), query, false, true, searchType);
					
					// After a find, asking for the current page and changing to it moves the view
					// to the page holding the match.
					int currentPage = writeInterface.getCurrentPage(getDocId());
					writeInterface.changePage(getDocId(), currentPage);
					
					if (writeView != null) {
						writeView.invalidate();
					}
				}		
				return true;
			}
		});
		
		// Same as find next but with BACKWARD, so the search runs toward the start of the
		// document.
		actionBarMenu.findItem(R.id.menu_find_prev).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				String query = searchView.getQuery().toString();
				if (query != null && !query.equals("")) {
					int searchType = WriteInterface.BACKWARD | WriteInterface.MATCH_CASE | WriteInterface.SRCH_REGEXP;
					writeInterface.find(getDocId(), query, false, true, searchType);
					
					int currentPage = writeInterface.getCurrentPage(getDocId());
					writeInterface.changePage(getDocId(), currentPage);
					
					if (writeView != null) {
						writeView.invalidate();
					}
				}
				
				return true;
			}
		});
		
		/* file overflow menu button. ex) share menu */
		MenuItem overflowBtn = actionBarMenu.findItem(R.id.menu_overflow);
		// Overflow follows the same filtering rule as find; a click opens the integrated share
		// dialog through showDialog.
		if (overflowBtn != null) {
			overflowBtn.setVisible(true);
			ViewUtils.setMenuItemEnabled(overflowBtn, !isFiltering());
		}
		
		actionBarMenu.findItem(R.id.menu_overflow).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				showDialog(DIALOG_INTEGRATED_SHARE);
				return true;
			}
		});
	}
	
	/**
	 * Refreshes the shape selection 100 ms later on the activity handler rather than inline;
	 * onConfigurationChanged calls it after the UI manager has handled the new configuration.
	 */
	private void updateShapeSelection(){
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getWriteActionManager().updateShapeSelection();
			}
		}, 100);
	}
	
	@Override
	public WriteEventHandler createEventHandler(WriteInterface writeInterface) {
		// The event controller wraps the page view, scroll view and preview view. Its active
		// handler is also registered for fast-scroll events, and the cast throws if that handler
		// does not implement FastScrollListener.
		WriteEventController eventController = new WriteEventController(writeInterface, WriteViewerActivity.this, this, writeView, writeScrollView, writePreviewView);
		
		writeScrollView.addFastScrollListener((FastScrollListener) eventController.getActiveEventHandler());
		
		return eventController;
	}

	@Override
	public SPopupActionHandler createActionPerformer() {
		return new WriteActionPerformer();
	}

	@Override
	public String getFileStoragePath() {
		// App storage mode picks the app's internal storage path; otherwise the external storage
		// path is returned.
		String path = null;
		if(AppConfig.isAppStorageMode()){
			path = FileUtils.getInternalStoragePath(this);
		}else{
			path = FileUtils.getExternalStoragePath();
		}
		return path;
	}

	@Override
	public void handleFindKey() {
		// Runs the pending find key directly in the engine, jumps to the page of the match and
		// redraws. It then expands the search item and submits the same text so the search UI
		// matches the result.
		if (mFindKey != null && !mFindKey.isEmpty()) {
			writeInterface.find(getDocId(), mFindKey, false, false, 3);
			
			int currentPage = writeInterface.getCurrentPage(getDocId());
			writeInterface.changePage(getDocId(), currentPage);
			
			if (writeView != null) {
				writeView.invalidate();
			}
			
			if (mFindMenuIem != null) {
				mFindMenuIem.expandActionView();
				((SearchView)mFindMenuIem.getActionView()).setQuery(mFindKey, true);
			}
		}
	}
	
	@Override
	public IWriteContextMenuHandler createContextMenuHandler() {
		return new WriteContextMenuHandler(this,7);
	}


	@Override
	public IWriteStatusManager createWriteStatusManager() {
		return new WriteViewerStatusManager(this, writeInterface);
	}

	@Override
	public IWriteUIManager createUIManager() {
		return new WriteViewerUIManager(this);
	}

	@Override
	public int getLayoutID() {
		return R.layout.viewer_activity;
	}

	@Override
	public int getMenuId() {
		return 2131689491;
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public IWriteActionManager createWriteAcionManager() {
		return new WriteViewerActionManager(this, writeInterface);
	}
	
	@Override
	public void initStatically() {
		super.initStatically();
		
//H86TEMP 		NativeWriteChartImporter.newInstance(this.getApplicationContext());
	}

	@Override
	public void initWriteView() {
		super.initWriteView();
		writeView.setUsedShapeSelection(true);
	}
	
	@Override
	public void onActionErrorHappened(int action, int error) {
	}
	
	@Override
	public void onBackPressed() {
		// The checks run in order of precedence. Stopping active text-to-speech consumes the key.
		// mALCHelper is always notified, but that does not consume the key. A visible finder view
		// is hidden, and an open context menu is dismissed.
		if (mWriteActionManager.getTtsHelper().stop()) {
			return;
		}
		
		mALCHelper.onBackPressed();
		IWriteUIManager uiManager = mWriteUIManager;
		
		if(uiManager.isFinderView()){
			FinderView findView = uiManager.getFinderView();
			if (findView.getVisibility() == View.VISIBLE) {
				findView.setVisibility(View.GONE);
				return;
			}
		}
		
		if(uiManager.getContextMenuHandler().isShowingCurrentContextMenu()){
			uiManager.getContextMenuHandler().dismissContextMenu();
			return;
		}
		
		// Back leaves full-screen mode only when back is set to toggle it; otherwise the default
		// back handling runs.
		if (isToggleFullScreenByBackKey() && isFullScreenMode()) {
			setFullScreenMode(false);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		
		IWriteUIManager manager = getWriteUIManager();
		manager.onConfigurationChanged(newConfig);
		
		updateShapeSelection();
		
		// Only a real orientation change reloads the magnifier setting, deferred 100 ms. Other
		// configuration changes only update the UI manager and shape selection, and a reload is
		// skipped while drag-and-drop is active.
		if(mOrientation!=newConfig.orientation){
			mOrientation= newConfig.orientation;
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!dragNDrop){
						reloadForMagnifierSetting();
					}
				}
			},100);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The result is a bit test of the manifest flags for this component. For example, with
			// FLAG_HARDWARE_ACCELERATED set the AND is non-zero and the flag becomes true.
			mHardwareAccelerated = (getPackageManager().getActivityInfo(getComponentName(), 0).flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("WriteViewerActivity", e.getMessage(), e);
		}
		ActionBarController actionbarManager= getActionbarManager();
		if(actionbarManager!=null){
			// The title comes from the file name the content resolver reports for the launching
			// intent, and the home button is turned into an up affordance.
			Intent intent = getIntent();
			String fileName = IntentUtils.getFileName(getContentResolver(), intent);
			actionbarManager.setTitle(fileName);
			actionbarManager.setHomeAsUpEnabled(true);
		}
		
		// The view keeps shape selection enabled from initWriteView, but its handler starts
		// disabled here.
		writeView.getShapeSelectionHandler().setEnabled(false);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		// The args bundle is ignored, and the dialog comes from the single-argument variant in the
		// base class.
		Dialog dialog= super.onCreateDialog(id);
		
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		mFindMenuIem = menu.findItem(R.id.menu_find);
		return true;
	}
	
	@Override
	public void onDestroy() {
		// The base teardown runs first, then the event handler is destroyed, and the document is
		// closed last.
		super.onDestroy();
		
		WriteEventHandler eventHandler = getEventHandler();
		if(eventHandler!=null){
			eventHandler.onDestroy();
		}
		
		closeCurrentDocument();
	}
	/**
	 * This function changes background color of document.
	 */
	@Override
	public void onFilterEnded(final int module,
							  final int sourceCodeSet,
							  final int reserved,
							  final int filterId) {
		getHandler().post(new Runnable(){
			@Override
			public void run(){
			}
		});
		
		super.onFilterEnded(module,
							 sourceCodeSet,
							 reserved,
							 filterId);

		// Only a module 0, filter 0 pass sets the document view background, using the fixed opaque
		// ARGB color shown for the given source code set.
		if ((module == 0) && (filterId == 0)) {
			writeInterface.setDocumentViewBackgroundColor(sourceCodeSet,
										                  reserved,
										                  0xffe0e2e3);
		}
		
		// Clearing the flag here lets later menu preparation enable find and overflow again.
		setFiltering(false);
	}
	
	@Override
	public void onFilterStarted(final int srcType,
								final int sourceCodeSet,
								final int reserved,
								final int filterId) {
		super.onFilterStarted(srcType, sourceCodeSet, reserved, filterId);
	}
	
	@Override
	public void onFindFinished(int current, int total) {
		super.onFindFinished(current, total);
		// After the base class handles the counts, the event handler gets the current match index
		// and the total as well.
		getEventHandler().onFindFinished(current, total);
	}

	@Override
	public void onLayoutEnded(int sourceCodeSet, int filterId) {
		super.onLayoutEnded(sourceCodeSet, filterId);
		
		// The finder view is refreshed on the handler after layout ends, so it reflects the new
		// layout; this happens only when a UI manager exists and it uses a finder view.
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				IWriteUIManager uiManager = getWriteUIManager();
				if (uiManager != null && uiManager.isFinderView()) {
					FinderView findView = uiManager.getFinderView();
					findView.updateFinderView();
				}
			}
		});
	}

	@Override
	public void onMovedBy(final float x, final float y) {
		// A move of (0,0) is ignored completely, including the base handling.
		if (x != 0 || y != 0) {
			super.onMovedBy(x, y);

			// With hardware acceleration the scroll view is redrawn explicitly: invalidate on the
			// UI thread, postInvalidate from any other thread.
			if (mHardwareAccelerated) {
				if (isUiThread()) {
					writeScrollView.invalidate();
				} else {
					writeScrollView.postInvalidate();
				}
			}
		}
    }

	@Override
	public void onPositionSelected() {
		// The Copy item in the active action menu is hidden when the engine reports selection type
		// 1 and shown for any other type, before the base class handles the selection.
		int selType = writeInterface.getSelectionType(getDocId());

		// update ui menu
		Menu menu = getActiveActionMenu();
		if(menu != null){
			MenuItem item = menu.findItem(R.id.copy);
			if (item != null) {
				if (selType == 1) {
					item.setVisible(false);
				} else {
					item.setVisible(true);
				}
			}
		}
		
		super.onPositionSelected();
	}

	@Override
	public void onReadyInternalClip(int sessionID, int position) {
		// Nothing is copied during drag-and-drop. Otherwise, on the UI thread, the clip text in
		// format 1 is tagged with this activity's class name before it goes to the system
		// clipboard as plain text with no label.
		if (!dragNDrop) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					String text = writeInterface.getClipContents(getDocId(), 1);
					SpannableString spanContent = new SpannableString(text);
					String className = getComponentName().getClassName();
					WriteUtils.setInternalAnnotation(spanContent, className);
					ClipData clip = ClipData.newPlainText(null, spanContent);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(WriteViewerActivity.this, R.string.copy_complete, Toast.LENGTH_SHORT).show();
				}
				
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is set before the extra is read, so a later resume never forces full-screen
		// mode again.
		if(!opened){
			opened = true;
			// Full Screen Mode
			if(getIntent().getBooleanExtra("fullscreen", false)){
				setFullScreenMode(true);
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}
	
	@Override
	public void onZoomChanged() {
		super.onZoomChanged();
		
		IWriteUIManager manager = getWriteUIManager();
		// Shows a toast with the zoom value the engine reports after the change.
		manager.showZoomToast(getWriteInterface().getZoom(this));
	}
	
	@Override
	public void startActionMode() {
		actionMode = startActionMode(new ExtendedViewerActionModeCallback(this));
	}
	
	@Override
	public void updatePreferences() {
		// Comment display is turned off for this document before the revision preferences are
		// built.
		writeInterface.setDisplayComment(getDocType(), getDocId(), false);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		WriteNativePreferences preferences = new WriteNativePreferences();
		// Each value is read from the default shared preferences and falls back to the literal
		// shown when the key is absent.
		preferences.insertionMarkOption = prefs.getInt("insertionMarkOption", 4);
		preferences.insertionColor= prefs.getInt("insertionColor", 0xFF000000);
		preferences.insertionColorKind= prefs.getInt("insertionColorKind", 0);
		
		preferences.deletionMarkOption = prefs.getInt("deletionMarkOption", 6);
		preferences.deletionColor= prefs.getInt("deletionColor", 0xFF000000);
		preferences.deletionColorKind= prefs.getInt("deletionCellColorKind", 0);
		
		preferences.changePropertyMarkOption = prefs.getInt("changePropertyMarkOption", 0);
		preferences.changePropertyColor= prefs.getInt("changePropertyColor", 0xFF000000);
		preferences.changePropertyColorKind= prefs.getInt("changePropertyColorKind", 0);
		
		preferences.revisionMarkColor= prefs.getInt("revisionMarkColor", 0xFF000000);
		preferences.revisionMarkColorKind= prefs.getInt("revisionMarkColorKind", 0);
		
		preferences.memoColor= prefs.getInt("memoColor", 0xFF000000);
		preferences.memoColorKind= prefs.getInt("memoColorKind", 0);
		
		preferences.insertionCellColor= prefs.getInt("insertionCellColor", -7876870);
		preferences.insertionCellColorKind= prefs.getInt("insertionCellColorKind", 0);
		
		preferences.mergedCellColor= prefs.getInt("mergedCellColor", 0xFF000000);
		
		preferences.deletionCellColor= prefs.getInt("deletionCellColor", -16181);
		preferences.deletionCellColorKind= prefs.getInt("deletionCellColorKind", 0);
		
		preferences.splittedCellColor= prefs.getInt("splittedCellColor", 0xFF000000);
		
		preferences.balloonHelpWidth= prefs.getInt("balloonHelpWidth", 4000);
		
		preferences.revisionMarkDirection= prefs.getInt("revisionMarkDirection", 0);
		preferences.balloonHelpOption= prefs.getInt("balloonHelpOption", 1);

		// These switches are fixed here rather than read from stored preferences.
		preferences.isFormatTracking= false;
		preferences.showTextConnectLine= false;
		
		// review setting
		preferences.revisionViewComments = true;
		preferences.revisionViewFormatting = false;
		preferences.revisionViewInkAnnotation = false;
		preferences.revisionViewInsDel = false;
		preferences.revisionViewMarkup = false;
		preferences.revisionViewCommentAuthor = false;
		
		// The assembled preferences are applied to the current document in a single call.
		writeInterface.setWritePreference(getDocId(),preferences,false);
	} 
}
