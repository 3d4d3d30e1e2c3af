/*
 * Routes the Write viewer's menu and action ids to their handlers: save in several formats, PDF
 * export, printing, find and replace, zoom, sharing, dictionary lookup, properties and
 * preferences. Save flows usually launch an external chooser with startActivityForResult;
 * onActivityResult maps its request code back to save or savsAsPDF. save picks one path: a toast
 * for an unchanged file, a plain-text confirmation, a file copy, or a background native save.
 * State is shared across calls: mZoomPos is reused by every zoom change, and mReserveSaveAsPdf
 * holds a PDF export deferred while the document is filtering or laying out.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.branonia.clientlib.IntentReader;
import com.branonia.clientlib.BranoniaConnect;
import com.tf.base.FeatureFlags;
import com.tf.common.framework.context.ActionContext;
import com.tf.common.util.UnitConverter;
import com.tf.io.BackupFile;
import com.tf.ni.Bounds;
import com.tf.ni.Position;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.ActivityLauncher;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaUtils;
import com.tf.thinkdroid.common.util.NetworkWarningHelper;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.popup.TFPopupDimensUtil;
import com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper;
import com.tf.thinkdroid.common.widget.wiktionary.WiktionaryLookupTask;
import com.tf.thinkdroid.common.widget.wiktionary.WiktionaryPopup;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteViewerPreferences;
import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class WriteViewerActionManager implements IWriteActionManager  {
	
	public AbstractWriteActivity mWriteActivity;
	public WriteInterface mNativeInterface;

	protected Intent mPreferenceIntent;
	protected Runnable mReserveSaveAsPdf;
	protected TtsHelper mTtsHelper;
	protected Position mZoomPos;
	
	protected FindContext mFindContext;

	/**
	 * In createTempPagesImageFiles, each page's longer side is scaled to this many twips before
	 * conversion to pixels.
	 */
	protected static final int FIXED_MAX_BITMAP_SIZE = 10000;

	
	public WriteViewerActionManager(AbstractWriteActivity activity, WriteInterface nativeInterface) {
		mWriteActivity = activity;
		mNativeInterface = nativeInterface;
		
		// The preference intent is built once here and reused each time preferences are opened.
		mPreferenceIntent = createPreferenceIntent();
		mZoomPos = new Position();
		mFindContext = new FindContext(activity, nativeInterface);
		mTtsHelper = new TtsHelper(mWriteActivity, mNativeInterface);
	}
	
	public void applyStyle(int styleId)
	{

	}

	/**
	 * Parses a comma-separated list of one-based pages and dash ranges into zero-based indices.
	 * Spaces are removed first; a part that is not numeric throws NumberFormatException from
	 * parseInt. A reversed range such as "5-3" adds nothing.
	 */
	protected Integer[] checkPrintRanges(String printRanges, int pageCount) {
		ArrayList<Integer> pageList = new ArrayList<>();
		String ranges = printRanges.replaceAll(" ", "");
		if (!Pattern.compile("").matcher(ranges).matches()) {
			throw new NumberFormatException();
		}
		String[] rangeList = ranges.split(",");
		for (int i = 0; i < rangeList.length; i++) {
			int dashIndex = rangeList[i].indexOf("-");
			if (dashIndex != -1) {
				// Both ends are converted to zero-based: "2-4" adds 1, 2 and 3.
				int startPage = Integer.parseInt(rangeList[i].substring(0, dashIndex)) - 1;
				int endPage = Integer.parseInt(rangeList[i].substring(dashIndex + 1)) - 1;
				for (; startPage <= endPage; startPage++) {
					pageList.add(Integer.valueOf(startPage));
				}
			} else {
				pageList.add(Integer.valueOf(Integer.parseInt(rangeList[i]) - 1));
			}
		}
		// After sorting, every index at or past pageCount is dropped; i-- keeps the next element
		// from being skipped after a removal.
		Collections.sort(pageList);
		for (int i = 0; i < pageList.size(); i++) {
			if (pageList.get(i).intValue() >= pageCount) {
				pageList.remove(i);
				i--;
			}
		}
		// The HashSet removes duplicates, e.g. "1-3,2" gives 0,1,1,2 and then {0,1,2}; the array
		// follows the set's order, not the sorted list.
		HashSet<Integer> pageSet = new HashSet<>(pageList);
		Integer[] result = new Integer[pageSet.size()];
		pageSet.toArray(result);
		return result;
	}

	/**
	 * && binds tighter than ||, so this is true for filter type 3 unless the extension is dotx,
	 * for filter types 2 and 1, or whenever the extension is txt.
	 */
	protected boolean checkSupportedFilterType(int filterType, String regEx) {
		return !regEx.equals("dotx") && filterType == 3 || filterType == 2
				|| filterType == 1 || regEx.equals("txt");
	}

	protected Intent createPreferenceIntent() {
		return new Intent(mWriteActivity, WriteViewerPreferences.class);
	}

	public List getEngines() {
		return mTtsHelper.getEngines();
	}

	@Override
	public FindContext getFindContext()
	{
		return mFindContext;
	}
	
	@Override
	public Object getFinderViewAction(int id){
		// The find context is recreated on demand if it has been cleared.
		if(mFindContext == null){
			mFindContext = new FindContext(mWriteActivity, mNativeInterface);		
		}
		return mFindContext.getFinderViewAction(id);
	}

	@Override
	public TtsHelper getTtsHelper() {
		return mTtsHelper;
	}

	public Runnable getReserveSaveAsPdfRunnable() {
		return mReserveSaveAsPdf;
	}

	public void setReserveSaveAsPdfRunnable(Runnable reserveSaveAsPdf) {
		mReserveSaveAsPdf = reserveSaveAsPdf;
	}

	/**
	 * Returns false when params is null or has no save-as entry; otherwise the stored Boolean is
	 * unboxed.
	 */
	public static boolean getExtraSaveAs(ActionParams params) {
		boolean result = false;
		if (params != null && params.has("write.action.save.saveas")) {
			result = (Boolean) params.get("write.action.save.saveas");
		}

		return result;
	}
	
	public static void setExtraSaveAs(ActionParams params, boolean flag) {
		params.put("write.action.save.saveas", Boolean.valueOf(flag));
	}

	public static boolean getExtraExit(ActionParams params) {
		boolean result = false;
		if (params != null && params.has("write.action.save.exit")) {
			result = (Boolean) params.get("write.action.save.exit");
		}

		return result;
	}
	
	public static void setExtraExit(ActionParams params, boolean flag) {
		params.put("write.action.save.exit", Boolean.valueOf(flag));
	}
	
	/**
	 * Request codes match those used when launching: 9999015 and 9999016 from
	 * showSaveDirectoryChooser, 9999018 from show1driveSaveDialog, and 9999030 from
	 * showPreferenceActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
        case 6516850:
        	startPrint(data);
        	break;
        case 9999015:
        {
        	
        	if (resultCode == Activity.RESULT_OK) {
        		// When the chooser reports a save to board, its extras are merged into the
        		// activity's own intent.
        		if(data.getBooleanExtra("is_save_to_board", false)){
        			mWriteActivity.getIntent().putExtras(data);
        		}
            	int fileType = 0;
            	final String originalPath = data.getStringExtra("selected_dir");
            	int radioId = data.getIntExtra("selected_radio_item_id", 0);
            	// A radio id of 0 leaves fileType at 0.
            	if(radioId != 0) {
            		fileType = radioId;
            	}
            	save(originalPath, true, fileType, false);
            	
        	} else {
        		// A cancelled chooser calls cancelFinishing on the activity.
        		mWriteActivity.cancelFinishing();
        	}
        	break;
        }
        case 9999016:
            if (resultCode == Activity.RESULT_OK) {
            	if(data.getBooleanExtra("is_save_to_board", false)){
            		mWriteActivity.getIntent().putExtras(data);
            	}
        		final String originalPath = data.getStringExtra("selected_dir");
        		savsAsPDF(originalPath, -1, -1);        		
        		 
        	} else
        		mWriteActivity.cancelFinishing();
        	break;
        case 9999018:
        {
        	if(resultCode == Activity.RESULT_OK) {
				int fileType = -1;
	        	// An empty or missing result path ends here without calling cancelFinishing.
	        	String absolutePath = IntentReader.readResultPathExtra(data);
				if (absolutePath == null || absolutePath.isEmpty()) {
					break;
				}
	        	// The extension is the lower-cased text after the last dot, so "/docs/Plan.DOC"
	        	// gives "doc".
	        	String extension = absolutePath.substring(absolutePath.lastIndexOf('.') + 1);
	        	extension = extension.toLowerCase();
	        	if (extension.equals("pdf")) {
	        		if(data.getBooleanExtra("is_save_to_board", false)) {
	            		mWriteActivity.getIntent().putExtras(data);
	            	}
	        		savsAsPDF(absolutePath, -1, -1);
	        	} else {
	        		// doc maps to 151, txt to 182 and word to 211, the same filter types
	        		// performAction uses; an extension matched by none of these tests keeps -1.
	        		if (extension.equals("")) {
	        			fileType = 161;
	        		} else if (extension.equals("doc")) {
	        			fileType = 151;
	        		} else if (extension.equals("txt")) {
	        			fileType = 182;
	        		} else if (extension.equals("word")){
	        			fileType = 211;
	        		}
	    			save(absolutePath, true, fileType, false);
	    			
	    			// If the action context holds "action.save.send", the original document is
	    			// sent 1000 ms later on the activity's handler.
	    			final ActionContext ac = ActionContext.getInstance(mWriteActivity);
					if (ac.contains("action.save.send")) {
						mWriteActivity.getHandler().postDelayed(
								new Runnable() {	@Override
									public void run() {	sendOriginalDocument();	}
								}, 1000);
					}
	        	}
        	} else {
        		mWriteActivity.cancelFinishing();
        	}
        	break;
        }
            
        case 9999030:
        {
        	// Preferences are re-read whatever the result code.
        	mWriteActivity.updatePreferences();
        	break;
        }
            
        default:
            break;
        }
    }	

	@Override
	public void onClick(final View view) {
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Every menu item counts as handled.
		performAction(item.getItemId());
		return true;
	}

	@Override
	public void performAction(int actionId) {
		performAction(actionId, null);
	}
	
	@Override
	public void performAction(int actionId, Object data) {
		// Without a session manager no action runs and updateStatus is not called.
		DocumentSessionManager sessionManager = mWriteActivity.getDocumentSessionManager();
		if(sessionManager != null) {
			// File types 6 and 7 set isNewDocX, which changes the direct-save path below and is
			// passed to showSaveDirectoryChooser as showRange.
			boolean isNewDocX = (sessionManager.getFileType() == 6 || sessionManager.getFileType() == 7);
	
			switch (actionId) {
			case 9999001:
			case 9999002:
			case 9999005:
			case 9999006:
			case 9999008:
			case 9999009:
			case 9999010:
			case 9999011:
			case 9999012:
			case 9999013:
			case 9999019:
			case 9999021:
			case 9999022:
			case 9999026:
			case 9999027:
			case 9999031:
			case 9999032:
			case 9999033:
			case 9999034:
			case 9999036:
			case 9999037:
			case 9999038:
			case 9999039:
			case 9999040:
			case 9999041:
			case 9999042:
			case 9999043:
			case 9999044:
			case 9999045:
			case 9999046:
			case 9999047:
			case 9999048:
			case 9999049:
			case 9999050:
			case 9999051:
			case 9999052:
			case 9999053:
			case 9999054:
				// These ids take no action here but still reach updateStatus.
				break;

			case 9999003:
			case 9999057:
				showFinderViewAction();
				break;

			case 9999004:
				// The lookup service depends on a device check; otherwise the wiki lookup runs.
				if(SamsungUtils.isChinaTargetDevice()){
					findDefinitionInBaidu();
				}else{
				    findDefinitionInWiki();
				}
				break;

			case 9999007:
				mWriteActivity.setFullScreenMode(true);
				break;

			case 9999014:
			case 9999017:
			{
				int filterType;
				// The file type picks the filter type, and isNeedSaveAs says whether the current
				// extension forces a chooser. Type 0 gives 182 and never needs one; 1, 3, 5 and 7
				// give 161; 2 and 6 give 151 unless the extension is doc; 26 and 27 give 211
				// unless it is word; any other type gives 0 without a chooser.
				int fileType = sessionManager.getFileType();
                String regEx = sessionManager.getFilename()
                        .substring(sessionManager.getFilename().lastIndexOf('.') + 1);
                boolean isNeedSaveAs = true;
                // Only 9999017 is a save-as; 9999014 is a plain save.
                boolean isSaveAs = (actionId == 9999017)? true : false;
                switch (fileType) {
					case 0:
		            {
		            	filterType = 182;
		            	isNeedSaveAs = false;
		                break;
		            }
		            case 1:
		            case 3:
		            case 5:
		            case 7:
		            {
	                    if (regEx.equalsIgnoreCase("")) {
	                    	isNeedSaveAs = false;
						}
	                    filterType = 161;
		            	break;
		            }
		            case 2:
		            case 6:
		            {
		                if (regEx.equalsIgnoreCase("doc")) {
		                	isNeedSaveAs = false;
		                }
		            	filterType = 151;
		                break;
		            }
		            case 26:
		            case 27:
		            {
		            	if (regEx.equalsIgnoreCase("word")) {
		            		isNeedSaveAs = false;
		            	}
		            	filterType = 211;
		            	break;
		            }
		            default:
		            {
		            	isNeedSaveAs = false;
		            	filterType = 0;
		            	break;
		            }
                }
                
				// A true data value, as sent by sendAction, skips every dialog and saves through
				// startAutoSave.
				if(data != null && (Boolean)data) {
					startAutoSave(filterType, isSaveAs);
					break;
				}
				
				boolean isOriginFileExist = new BackupFile(sessionManager.getFilePath()).fileExists();
				
				// Saves in place only for a non-cached file whose original exists, and only when
				// save-as was asked for or when neither the session nor the extension calls for a
				// chooser.
				if(!sessionManager.isCachedFile() && isOriginFileExist
						&& (!sessionManager.shouldShowSaveAsDialog() && !isNeedSaveAs || isSaveAs)){
					// Types 6 and 7 on a plain save first show a confirmation; the positive button
					// saves to the current path, and the negative one does nothing.
					if(isNewDocX && !isSaveAs) {
						if(actionId == 9999014) {
							// Maps the file type to its save filter: 2 and 6 give 151, 3 and 7
							// give 161, 26 and 27 give 211, anything else is passed through, so
							// type 6 gives 151.
							final int saveFilterType = fileType != 2 && fileType != 6
									? fileType != 3 && fileType != 7
									? fileType != 26 && fileType != 27 ? fileType : 211 : 161 : 151;
							if(isNewDocX) {
								final DocumentSessionManager dsm = sessionManager;
								final boolean saveOnline = isSaveAs;
								AlertDialog dlg = new AlertDialog.Builder(mWriteActivity).create();
								dlg.setMessage(mWriteActivity.getString(2131165539));
								dlg.setButton(AlertDialog.BUTTON_POSITIVE, mWriteActivity.getString(2131165393),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										save(dsm.getFilePath(), false, saveFilterType, saveOnline);
									}
								});
								dlg.setButton(AlertDialog.BUTTON_NEGATIVE, (CharSequence) mWriteActivity.getString(2131165394),
										(DialogInterface.OnClickListener) null);
								dlg.show();
								break;
							}
							showSaveDirectoryChooser(isNewDocX, false);
						}
						break;
					}
					// Every other type is saved straight to its own path with the filter type
					// chosen above.
					save(sessionManager.getFilePath(), false, filterType, isSaveAs );	
					break;
				}
				// Cached files, missing originals and files that need a new format all go through
				// the chooser.
				showSaveDirectoryChooser(isNewDocX, false);
				break;
			}

			case 9999015:
				showSaveDirectoryChooser(isNewDocX, false);
				break;
			
			case 9999016:{
				showSaveDirectoryChooser(isNewDocX, true);
				break;
			}

			case 9999018:
				show1driveSaveDialog(false);
				break;

			case 9999020:
				sendAction();
				break;

			case 9999023:
				showPreferenceActivity();
				break;

			case 9999024:
				MediaUtils.isSupported(mWriteActivity);
				mWriteActivity.hideSoftKeyboard();
				ActivityLauncher.launch(mWriteActivity, 2);
				break;
			
			case 9999025:
				showPropertiesActivity();
				break;
				
			case 9999028:
				showZoomDialogAction();
				break;	

			case 9999029:
				tts();
				break;
				
			case 9999035:
				writeAttach();
				break;	
				
			case 9999056:
				showReplaceViewAction();
				break;
				
			case 9999059:
				shareTextAction();
				break;
				
			case 9999060:
				shareShapeAction();
				break;
				
			case 9999061:
				shareChartAction();
				break;

			case 9999064:
				selectAll();
				break;
	
			case 9999066:
				goHelpPage();
				break;

			case 9999067:
			{
				// The activity is marked hidden before an external activity is started, as is done
				// for each launch in this class.
				mWriteActivity.SetActivityHided(true);
				Intent i = IntentUtils.createAboutIntent(mWriteActivity);
				i.putExtra("title", 2131165188);
				IntentUtils.startActivitySafely(mWriteActivity, i);
				break;
			}
			case 9999068: 
				mWriteActivity.hideSoftKeyboard();
				showKitkatPrintDialog();
				break;

			case 9999069:
				SamsungUtils.editAction(mWriteActivity);
				break;
				
            case 9999070:
            {
                WriteMaintainEncodingUtils.initEncodingFile(mWriteActivity.getDocumentSessionManager().getDocumentSession());
	            String message = mWriteActivity.getString(2131166942);
	            mWriteActivity.getWriteUIManager().showToastMessage(message);
                break;
            }
			default:
				// Unknown ids return without updateStatus.
				return;
			}
			// Each handled id, including those that take no action, then refreshes the UI status.
			updateStatus(actionId);
		}
	}
	
	/**
	 * If the document is unmodified and the extension matches the original, the file is copied and
	 * the filter end is reported; a failed copy is only printed. Otherwise author info is updated
	 * and the native save runs off the UI thread, writing to the activity's temp save path. The
	 * four-argument save calls onPreSave(rawFilePath) before calling this.
	 */
	final void save(String rawFilePath, final int filterType) {
		DocumentSessionManager sessionManager = mWriteActivity.getDocumentSessionManager();
		final String savePath = rawFilePath;
		String originalPath = sessionManager.getFilePath();
		String originFormat = originalPath.substring(originalPath.lastIndexOf('.') + 1);
		String saveFormat = rawFilePath.substring(rawFilePath.lastIndexOf('.') + 1);
		
		// Only the extension is compared, so unmodified "a.doc" saved as "b.doc" is a plain copy,
		// while "a.doc" saved as "a.txt" goes through the native save.
		if ((!sessionManager.isModified())&& (originFormat.equals(saveFormat))){			
			try {
				FileUtils.copyFile(new File(originalPath), new File(savePath));
				mWriteActivity.onFilterEnded(1, mWriteActivity.getDocId(), mWriteActivity.getDocType(), 9);	
			} catch (IOException e) {
				e.printStackTrace();
			}			
		} else {
			updateAuthorInfo();
			class SaveTask extends AsyncTask<Void, Void, Void> {
				@Override
				protected Void doInBackground(Void...params) {
					// The native save runs on the AsyncTask worker thread; the pre and post hooks
					// do nothing.
					mNativeInterface.save(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getTempSaveFilePath() , filterType);
					return null;
				}
				@Override
				protected void onPostExecute(Void param) {	
				}
				
				@Override
				protected void onPreExecute() {	
				}
			}
			SaveTask s = new SaveTask();
			s.execute((Void[]) null);

		}
	}
	
	/**
	 * The tests run in order and the first match wins; a null MIME type gives ".word".
	 */
	private String getSuffixFromMimeType(String mimeType) {
		if(mimeType == null) {
			return ".word";
		}
		else if(mimeType.contains("openxmlformats-officedocument.wordprocessingml.document")) {
			return "";
		}
		else if(mimeType.contains("openxmlformats-officedocument.wordprocessingml.template")) {
			return ".dotx";
		}
		else if(mimeType.contains("text/plain")) {
			return ".txt";
		}
		else if(mimeType.contains("")) {
			return "";
		}
		else if(mimeType.contains("msword")) {
			return ".doc";
		}
		else if(mimeType.contains("")) {
			return ".dot";
		}
		else if(mimeType.contains("application/hword")) {
			return ".word";
		}
		else {
			return ".word";
		}
	}
	
	/**
	 * Copies content from the URI into a temp file under the storage path's tmp folder. The file
	 * name is the URI with '/' replaced by '_', and the suffix comes from the MIME type. If
	 * createTempFile fails the result is null; if a later read fails, the partly written file is
	 * returned.
	 */
	private File saveFileFromContentProvider(AbstractWriteActivity activity,
			Uri uri, String mimeType) {
		File path = new File(activity.getFileStoragePath(), "tmp");
		path.mkdir();

		String tempName = uri.toString().replace('/', '_');
		String suffix = getSuffixFromMimeType(mimeType);
		File tmpFile = null;
		try {
			tmpFile = File.createTempFile(tempName, suffix, path);

			InputStream is = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[8192];

			int length = is.read(buffer);
			// Copies in 8192-byte blocks until read returns -1 at end of stream, or 0.
			while (length > 0) {
				out.write(buffer, 0, length);
				length = is.read(buffer);
			}
			is.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return tmpFile;
	}

	/**
	 * Exports all pages, from 0 up to the total page count, to the temp save path; the start and
	 * end arguments are not read. If the document is still filtering or laying out, a progress
	 * dialog is shown and the export is stored in mReserveSaveAsPdf, to be run later through
	 * getReserveSaveAsPdfRunnable.
	 */
	protected void savsAsPDF(String rawFilePath, int start, int end) {
		
		final String originalPath = rawFilePath;

		if(originalPath!= null){
			mWriteActivity.onPreSave(originalPath);
			if(!mWriteActivity.isFiltering() && !mWriteActivity.isLayouting()){
				int ret = mNativeInterface.saveAsPDF(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getTempSaveFilePath(), 0, mWriteActivity.getTotalPageCount(), true);
				// Return code 11 shows an error toast; 10 sends a save-completed notification when
				// the product check passes.
				if(ret == 11) {
					Toast.makeText(mWriteActivity, mWriteActivity.getResources().getString(2131166929), Toast.LENGTH_SHORT)
						.show();
				} else if(ret == 10) {
					if (ProductUtils.isAmDrive(mWriteActivity)) {
						BranoniaConnect.notifySaveCompleted(mWriteActivity, originalPath);
					}
				}
				
			}else{
				String progressMsg = mWriteActivity.getResources().getString(2131166928);
				mWriteActivity.getWriteUIManager().handleProgressDlg(170, -1,progressMsg, false);
				mReserveSaveAsPdf = new Runnable() {	
					@Override
					public void run() {
						// The deferred export may run after the activity has gone, so it is
						// skipped when there is no session, when the activity is finishing, or
						// when it has been destroyed.
						if(mWriteActivity.getDocumentSessionManager() != null && !mWriteActivity.isFinishing() && !mWriteActivity.getAPILevel().isActivityDestroyed()) {
							int ret = mNativeInterface.saveAsPDF(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getTempSaveFilePath(), 0, mWriteActivity.getTotalPageCount(), true);
							if(ret == 11) {
								Toast.makeText(mWriteActivity, mWriteActivity.getResources().getString(2131166929), Toast.LENGTH_SHORT)
									.show();
							} else if(ret == 10) {
								if (ProductUtils.isAmDrive(mWriteActivity)) {
									BranoniaConnect.notifySaveCompleted(mWriteActivity, originalPath);
								}
							}						    
						}	
					}
				};
			} 
		}
	}
	
	@Override
	public void updateShapeSelection() {
		mWriteActivity.getWriteView().getShapeSelectionHandler().updateShapeSelection();
	}

	/**
	 * Shares the document as stored. A content URI from the media authority is turned into a file
	 * URI from its "_data" column; any other content URI is first copied to a temp file. File URIs
	 * are shared unchanged, with the subject "name - " followed by a string resource.
	 */
	@Override
	public void sendOriginalDocument() {
			Uri payloadUri = mWriteActivity.getIntent().getData();
			final String subject = mWriteActivity.getFileName() + " - " + mWriteActivity.getString(2131165188);
			if(payloadUri!= null && payloadUri.getScheme().contentEquals("content")) {
				if(payloadUri.getAuthority().equals("media")) {
					Cursor cursor = mWriteActivity.getContentResolver().query(payloadUri, null,
							null, null, null); 
					if( cursor != null && cursor.getCount() > 0){ 
						cursor.moveToNext(); 
						final String imageFilePath = cursor.getString(cursor.getColumnIndex("_data")); 
						payloadUri = Uri.fromFile(new File(imageFilePath));
						cursor.close();
					}
				}
				else {
					String type = mWriteActivity.getIntent().getType();
					payloadUri = Uri.fromFile(saveFileFromContentProvider(mWriteActivity, payloadUri, type));
				}
			}
			Intent it = IntentUtils.createShareDeliveryIntent(mWriteActivity, payloadUri, subject);
			
			mWriteActivity.SetActivityHided(true);
			IntentUtils.startActivitySafely(mWriteActivity, it);
				
	}

	/**
	 * The KitKat print action takes over from here, using the document name and session passed in
	 * params.
	 */
	protected void showKitkatPrintDialog(){
		WriteViewerActionManager$WriteKitkatPrintAction action = new WriteViewerActionManager$WriteKitkatPrintAction(this,
				mWriteActivity, 0);
		
		ActionParams params = new ActionParams();
		params.put("document_name",  mWriteActivity.getDocumentSessionManager().getFilename());
		params.put("document_session",  mWriteActivity.getDocumentSessionManager().getDocumentSession());
		action.doIt(params);
	}
	
	protected void showPrintDialog() {
	}

	private void startPrint(Intent data) {
	}
	
	/**
	 * Launches the save chooser with request 9999016 for PDF or 9999015 otherwise;
	 * onActivityResult handles each. When the default save path is required, or the file is a
	 * board file, the starting path becomes the external storage root plus the documents folder
	 * and the file name.
	 */
	protected void showSaveDirectoryChooser(boolean showRange, boolean pdfFile){
		mWriteActivity.SetActivityHided(true);
		DocumentSessionManager sessionManager = mWriteActivity.getDocumentSessionManager();
		String selectedDir = sessionManager.getFilePath();
		final int requestCode = pdfFile? 9999016:
				9999015;
		
		if(sessionManager.shouldUseDefaultSavePath() || sessionManager.isBoardFile()) {
			selectedDir = FileUtils.getRootPathOfExtStorage() +
				FileUtils.getDocumentsFolderName() + "/" + sessionManager.getFilename();
		}
		
		Intent i = null;
		if(pdfFile){
			i = IntentUtils.createSaveAsIntent(selectedDir, "pdf", mWriteActivity, 2, -1,
					sessionManager.getFilename());	
		} else {
			int selectedFileType;
			// The preselected format follows the file type: 2 and 6 give 151, 0 gives 182, 26
			// gives 211, and all others give 161.
			switch (sessionManager.getFileType()) {
			case 2:
			case 6:
				selectedFileType = 151;
				break;
			case 0:
				selectedFileType = 182;
				break;
			case 26:
				selectedFileType = 211;
				break;
			default:
				selectedFileType = 161;
				break;
			}
			
			if(mWriteActivity.getPackageName().endsWith("")){
				// Each radio item pairs a filter type with a label resource and an extension; the
				// id of the item the user picks comes back as "selected_radio_item_id".
				SaveAsRadioItem[] saveItemList = new SaveAsRadioItem[4];
				saveItemList[0] = new SaveAsRadioItem(211, 2131166924,
						".word");
				saveItemList[1] = new SaveAsRadioItem(151, 2131166925,
						".doc");
				saveItemList[2] = new SaveAsRadioItem(161, 2131166926,
						"");
				saveItemList[3] = new SaveAsRadioItem(182, 2131166927,
						".txt");

				i = IntentUtils.createSaveAsRadioIntent(mWriteActivity, selectedDir, selectedFileType, saveItemList, 2); 	
			}
			else{
				SaveAsRadioItem[] saveItemList = new SaveAsRadioItem[3];
				saveItemList[0] = new SaveAsRadioItem(151, 2131166925,
						".doc");
				saveItemList[1] = new SaveAsRadioItem(161, 2131166926,
						"");
				saveItemList[2] = new SaveAsRadioItem(182, 2131166927,
						".txt");

				i = IntentUtils.createSaveAsRadioIntent(mWriteActivity, selectedDir, selectedFileType, saveItemList, 2); 
			}
		}
		
		// Both flags are set on every chooser intent and are read with getExtraSaveAs and
		// getExtraExit.
		i.putExtra("write.action.save.saveas", true);
		i.putExtra("write.action.save.exit", true);	
		// With showRange, the chooser opens only from the positive button of a confirmation
		// dialog.
		if(showRange){
			AlertDialog dlg = new AlertDialog.Builder(mWriteActivity).create();
			dlg.setMessage(mWriteActivity.getString(2131165539));
			final Intent finalI = i;
			dlg.setButton(AlertDialog.BUTTON_POSITIVE, mWriteActivity.getString(2131165393),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IntentUtils.startActivityForResultSafely(mWriteActivity, finalI, requestCode);
						}
					});

			dlg.setButton(AlertDialog.BUTTON_NEGATIVE, (CharSequence) mWriteActivity.getString(2131165394),
					(DialogInterface.OnClickListener) null);
			dlg.show();
		} else{
			mWriteActivity.hideSoftKeyboard();
			IntentUtils.startActivityForResultSafely(mWriteActivity, i, requestCode);
		}
	}

	/**
	 * Nothing happens for a null path. The save-online flag is set before any branch. An
	 * unmodified document saved to its own path only shows a toast with the path, may schedule a
	 * send and may post a save-completed notification. Any other save calls onPreSave, then asks
	 * for confirmation when the target extension is txt.
	 */
	protected void save(final String rawFilePath, final boolean exitAfterSaveAs, final int filterType, boolean isSaveOnline) {
		if (rawFilePath != null) {
			DocumentSessionManager sessionManager = mWriteActivity.getDocumentSessionManager();
			sessionManager.setSaveOnline(isSaveOnline);
			String originalPath = sessionManager.getFilePath();
			if ((!sessionManager.isModified()) && (originalPath.equals(rawFilePath))) {
				mWriteActivity.getWriteUIManager().showToastMessage(
						String.format(mWriteActivity.getString(2131165507), rawFilePath));
				final ActionContext ac = ActionContext.getInstance(mWriteActivity);
				if (ac.contains("action.save.send")) {
					mWriteActivity.getHandler().postDelayed(
							new Runnable() {	@Override
								public void run() {	sendOriginalDocument();	}
							}, 1000);
				}				
				if (ProductUtils.isAmDrive(mWriteActivity)) {
					BranoniaConnect.notifySaveCompleted(mWriteActivity, rawFilePath);
				}
			}
			else {
				mWriteActivity.onPreSave(rawFilePath);
				// For a txt target the save runs only from the positive button; the negative
				// button leaves the document unsaved.
				if(rawFilePath.substring(rawFilePath.lastIndexOf('.') + 1).equals("txt")){
					AlertDialog dlg = new AlertDialog.Builder(mWriteActivity).create();
					dlg.setTitle(mWriteActivity.getApplicationName());
					dlg.setMessage(mWriteActivity.getString(2131166943));
					dlg.setButton(AlertDialog.BUTTON_POSITIVE, mWriteActivity.getString(2131165393),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							save(rawFilePath, filterType);
						}
					});

					dlg.setButton(AlertDialog.BUTTON_NEGATIVE, (CharSequence) mWriteActivity.getString(2131165394),
							(DialogInterface.OnClickListener) null);
					dlg.show();
				} else {
					save(rawFilePath, filterType);
				}
			}

		}
	}

	/**
	 * An existing file that is not new, not a template and not type 1 is saved to its own path
	 * without a dialog. Otherwise a unique path in the documents folder is built and passed with
	 * shouldShowDialog true.
	 */
	protected void startAutoSave(int filterType, boolean isSaveOnline){
		boolean shouldShowDialog = false;
		String savingDestination = null;
		
		WriteInterface wi = mNativeInterface;
		DocumentSessionManager sessionManager = mWriteActivity.getDocumentSessionManager();
		String fileName = sessionManager.getFilename();
		String ext = fileName.substring(fileName.lastIndexOf("."), fileName.length());
		boolean forceWordFormat = sessionManager.getFileType() == 1;

		if(!sessionManager.isNewFile()
				&& !sessionManager.isTemplateFile()
				&& !forceWordFormat) {
			savingDestination = sessionManager.getFilePath();
		}else{
			shouldShowDialog = true;
			String saveDirectory = FileUtils.getRootPathOfExtStorage() +
				FileUtils.getDocumentsFolderName() + "/";
			
			String temp = fileName.substring(0, fileName.lastIndexOf("."));			
			if(!forceWordFormat){
				// Takes up to the first 70 characters and keeps only the first line, with leading
				// spaces removed, as the file name; empty text falls back to the file name without
				// its extension.
				String content = wi.getText(mWriteActivity.getDocId(), 0, 70);
				int endOfLine = content.indexOf('\n');
				if(endOfLine!=-1){
					content = content.substring(0, endOfLine);
				}
				if(content.length()>0){
					content = content.replaceAll("","");
					if(content.startsWith(" ")){
						content = content.replaceFirst("[ ]+", "");
					}
				}
				if(content.length() > 0){
					temp = content;
				}
				
			}else{
				// File type 1 keeps the original base name but is always given the ".word"
				// extension.
				ext = ".word";
			}
			
			String basePath = saveDirectory + temp;
			int suffix = 0;
			File f;
			// Appends an increasing number until the name is free: if "Notes.doc" exists,
			// "Notes1.doc" is tried next, then "Notes2.doc".
			for (f = new File(basePath + ext); f.exists(); f = new File(basePath + suffix + ext)) {
				suffix++;
			}
			savingDestination = f.getPath();
		}	
		save(savingDestination, shouldShowDialog, filterType, isSaveOnline);
	}
	
	protected void tts() {
		mTtsHelper.speak();
	}

	/**
	 * Keeps the document point at the screen centre fixed while zooming. Centre and scroll are
	 * converted to twips and divided by the zoom to get document coordinates; after the zoom, the
	 * new scroll is that point minus the new half-screen, times the new zoom. For example, zoom 1
	 * to 2 with a 500 px centre and scroll 0 gives a new scroll of (500 − 250) × 2 = 500 px.
	 */
	protected void changeZoom(float zoomRatio) {

		// Get current zoom ratio
		float curZoomRatio = mNativeInterface.getZoom(mWriteActivity);
		mNativeInterface.getPosition(mWriteActivity, mZoomPos);
		float[] screenSize = DeviceUtils.getScreenSize(mWriteActivity);
		
		boolean isActionBarShowing = mWriteActivity.getActionBar().isShowing();
		boolean isFullScreen = mWriteActivity.fullScreener.isFullScreen();
		int actionBarHeight = 0;
		int statusBarHeight = 0;
		
		// Bar heights are subtracted from the visible height only when the action bar is showing
		// in full-screen mode.
		if(isActionBarShowing && isFullScreen){
			actionBarHeight = mWriteActivity.getActionBar().getHeight();
			statusBarHeight = DeviceUtils.getStatusBarHeight(mWriteActivity);
		}
		
		float screenCenterX = screenSize[0] / 2;
		float screenCenterY = (screenSize[1] - actionBarHeight - statusBarHeight) / 2;
		
		float curScreenCenterX = UnitConverter.pixelsToTwips(screenCenterX) / curZoomRatio;
		float curScreenCenterY = UnitConverter.pixelsToTwips(screenCenterY) / curZoomRatio;
		float curScrollX = UnitConverter.pixelsToTwips(mZoomPos.x) / curZoomRatio;
		float curScrollY = UnitConverter.pixelsToTwips(mZoomPos.y) / curZoomRatio;
		float curCenterX = curScrollX + curScreenCenterX;
		float curCenterY = curScrollY + curScreenCenterY;

		mWriteActivity.setShowZoomToastState(true);
		
		// Change zoom
		mNativeInterface.changeZoom(mWriteActivity, zoomRatio);
		
		// Get changed zoom ratio
		float changedZoomRatio = mNativeInterface.getZoom(mWriteActivity);
		float changedScreenCenterX = UnitConverter.pixelsToTwips(screenCenterX) / changedZoomRatio;
		float changedScreenCenterY = UnitConverter.pixelsToTwips(screenCenterY) / changedZoomRatio;
		
		// A ratio of -1 is the fit option from the zoom dialog; it resets horizontal scroll to 0,
		// while vertical scroll is still recentred.
		if(zoomRatio==-1){
			mZoomPos.x = 0;
		}else{
			mZoomPos.x =UnitConverter.twipsToPixels(curCenterX - changedScreenCenterX) * changedZoomRatio; 
		}
		mZoomPos.y = UnitConverter.twipsToPixels(curCenterY - changedScreenCenterY) * changedZoomRatio;

		((WriteViewerUIManager)mWriteActivity.getWriteUIManager()).setShowPageToastState(false);
		// Set new zoom position
		mNativeInterface.moveTo(mWriteActivity, mZoomPos);
	}

	private void showZoomDialogAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
		builder.setTitle(2131165319);
		// The first item is the fit option, followed by one item for each entry of the zoom
		// percentage array.
		String[] items = new String[mWriteActivity.getResources().getIntArray(2131361809).length +1];
		
		items[0] = mWriteActivity.getString(2131166903);
		items[1] = mWriteActivity.getResources().getString(2131166932);
		items[2] = mWriteActivity.getResources().getString(2131166933);
		items[3] = mWriteActivity.getResources().getString(2131166934);
		items[4] = mWriteActivity.getResources().getString(2131166935);
		items[5] = mWriteActivity.getResources().getString(2131166936);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					changeZoom(-1);	
					mWriteActivity.setFittedZoomStatus(true);				
				}else{
					// Entry which−1 of the percentage array becomes the ratio, so 150 gives 1.5.
					float ratio = mWriteActivity.getResources().getIntArray(2131361809)[which -1]/ 100.0f;
					changeZoom(ratio);
					mWriteActivity.setFittedZoomStatus(false);
				}

				dialog.dismiss();
			}
		});
		
		
		AlertDialog dlg = builder.create();
		dlg.getListView().setSelector(mWriteActivity.getResources().getDrawable(2130837514));

		// The dialog window is full-screen so it does not bring back the status bar.
		dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		dlg.show();
	}
	
	/**
	 * Toggles find mode: a hidden finder becomes visible; a finder visible in replace mode stays
	 * visible but switches to find; a finder visible in find mode is hidden.
	 */
	private void showFinderViewAction(){
		FinderView findView = mWriteActivity.getWriteUIManager().getFinderView();
	
		boolean isReplace = findView.isReplaceMode();
		findView.setReplaceMode(false);
		findView.setVisibility(findView.getVisibility()!=View.VISIBLE?View.VISIBLE:(isReplace)?View.VISIBLE:View.GONE);
		
		// In SDK read-only mode, opening the finder also switches to full screen.
		if(mWriteActivity.isSDKMode() && mWriteActivity.getActionController().isReadOnlyMode()
	            && !mWriteActivity.fullScreener.isFullScreen()){
			mWriteActivity.fullScreener.setFullScreen(true);
		}
	}
	
	/**
	 * Builds a save-as intent for an external drive app from the current file's base name and
	 * parent folder, then starts it with request 9999018. It returns early for an empty path, a
	 * name with no dot after its first character (such as "notes" or ".hidden"), or an empty
	 * folder.
	 */
	private void show1driveSaveDialog(boolean isPDF){
		
		DocumentSessionManager sessionManager = mWriteActivity.getDocumentSessionManager();
		String filePath = sessionManager.getFilePath();
		if(filePath == null || filePath.isEmpty()) {
			return;
		}
		String filename = new File(filePath).getName();
		// Cuts the name and its separator: "/sdcard/Docs/a.doc" gives "/sdcard/Docs".
		String savingDestination = filePath.substring(0, filePath.lastIndexOf(filename)-1);
		if(filename == null || filename.isEmpty()) {
			return;
		}
		if(savingDestination == null || savingDestination.isEmpty()) {
			return;
		}
		if(filename.lastIndexOf('.')<= 0) {
			return;
		}
		
		String name = filename.substring(0, filename.lastIndexOf('.'));
		
		// defaultIndex points at the same extension entry in either list: index 2 of four, or
		// index 1 of three.
		int defaultIndex = 2;
		String[] fileExtList = null;
		if(isPDF){
			fileExtList = new String[] {"pdf"};			
			defaultIndex = 0;
		}else{
			if(mWriteActivity.getPackageName().endsWith("")){
				fileExtList = new String[] {"word", "doc", "", "txt"};			
			}else{
				defaultIndex =1;
				fileExtList = new String[] {"doc", "", "txt"};			
			}

		}
		
		if(sessionManager.shouldUseDefaultSavePath() ||
				sessionManager.isBoardFile()) {
			// A null destination leaves the target folder to the drive app.
			savingDestination = null;
		}

		Intent i = null;
		
		// The drive app's package is chosen from this app's package name; for other packages the
		// existing setting is kept.
		if(mWriteActivity.getPackageName().equals("com.branonia.tfoffice")){
			BranoniaConnect.setPackageId("com.branonia.drive"); 
		}else if(mWriteActivity.getPackageName().equals("com.branonia.tfoffice.playsw")){
			BranoniaConnect.setPackageId("kr.playsw.drive"); 
		}else if(mWriteActivity.getPackageName().equals("com.tf.thinkdroid.fibercorp")){
			BranoniaConnect.setPackageId("ar.com.fibercorp.storagedrivebox"); 
		}  else if(mWriteActivity.getPackageName().equals("com.tf.thinkdroid.editor.ir")){
			BranoniaConnect.setPackageId("ir.lordedor.drive"); 
		} 
		
		if(fileExtList.length>1){
			i = BranoniaConnect.createSaveAsIntent(name, fileExtList, defaultIndex, savingDestination);
		}else if (fileExtList.length == 1){
			i = BranoniaConnect.createSaveAsIntent(name, fileExtList[0], savingDestination);
		}		
		mWriteActivity.startActivityForResult(i, 9999018);
	}

	/**
	 * Returns the activity's own intent as an OK result and closes the viewer.
	 */
	private void writeAttach(){
		mWriteActivity.setResult(Activity.RESULT_OK, mWriteActivity.getIntent());
		mWriteActivity.finish();
	}

	/**
	 * Request 9999030 makes onActivityResult reload preferences when the screen closes.
	 */
	private void showPreferenceActivity() {
		mWriteActivity.SetActivityHided(true);
		IntentUtils.startActivityForResultSafely(mWriteActivity, mPreferenceIntent, 9999030);
	}

	private void showPropertiesActivity() {	
		mWriteActivity.SetActivityHided(true);
		String realFilePath = IntentUtils.getFileNameFromIntent(mWriteActivity.getContentResolver(), mWriteActivity.getIntent());
		if(realFilePath==null) {
			// When the intent has no file name, the session's "rawFilePath" attribute is used.
			realFilePath = (String) mWriteActivity.getDocumentSessionManager().getDocumentSession().getAttribute((Object) "rawFilePath");
		}
		
		File file = new File(realFilePath);
		Uri fileUri = Uri.fromFile(file);
		Intent i = IntentUtils.createFilePropertiesIntent(fileUri, mWriteActivity.getFileName(), mWriteActivity);
		IntentUtils.startActivitySafely(mWriteActivity, i);
	}
	
	/**
	 * Toggles replace mode: hidden becomes visible in replace mode; visible in replace mode is
	 * hidden; visible in find mode switches to replace and stays visible.
	 */
	private void showReplaceViewAction(){
		FinderView findView = mWriteActivity.getWriteUIManager().getFinderView();		
		boolean canReplace = findView.isReplaceMode();
		findView.setReplaceMode(true);
		findView.setVisibility(findView.getVisibility() == View.VISIBLE?canReplace?View.GONE:View.VISIBLE:View.VISIBLE);
	}
	
	private void showInitEncodingDialog(){
        AlertDialog.Builder dlg = new AlertDialog.Builder(mWriteActivity);
        dlg.setTitle(mWriteActivity.getString(2131166941));
        // The title and message come from escaped literals and resources, with the current
        // encoding appended.
        String currentType = "\uD604\uC7AC \uC778\uCF54\uB529 \uD0C0\uC785 : " + mWriteActivity.getEncoding();
        dlg.setMessage("\uC815\uB9D0 \uCD08\uAE30\uD654 \uD558\uC2DC\uACA0\uC2B5\uB2C8\uAE4C? \n"+currentType);
        
        dlg.setPositiveButton(mWriteActivity.getString(2131165391),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Confirming resets the session's encoding file and shows a toast, the
                    	// same work that action 9999070 does without a dialog.
                    	WriteMaintainEncodingUtils.initEncodingFile(mWriteActivity.getDocumentSessionManager().getDocumentSession());
                        String message = mWriteActivity.getString(2131166942);
                        mWriteActivity.getWriteUIManager().showToastMessage(message);
                    }
                });
        dlg.setNegativeButton(mWriteActivity.getString(2131165394),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal clears the action bar progress indicator.
                mWriteActivity.setActionBarProgressIndicator(false);
            }
        });
        
        dlg.show();		
	}
	
	/**
	 * Renders the given zero-based pages to "page_N.png" files under filePath, with N one-based;
	 * pages whose file already exists are skipped.
	 */
	protected void createTempPagesImageFiles(final Integer[] printRangeList, final String filePath) {
		FileOutputStream out = null;
		Bitmap bitmap = null;
		Bounds pageBounds = new Bounds();
		int prevPageWidth = -1;
		int prevPageHeight = -1;
		boolean isPortrait = true;
		int imageW = -1;
		int imageH = -1;

		try {
			for (int i = 0; i < printRangeList.length; i++) {
				final int pageIndex = printRangeList[i];
				File file = new File(filePath, "page_" + (pageIndex + 1) + ".png");
				if (!file.exists()) {
					out = new FileOutputStream(file);

					mNativeInterface.getPageBounds(mWriteActivity.getDocId(), pageIndex, pageBounds);

					int curtWidth, curtHeight;
					boolean curtPortrait;

					// The longer side becomes FIXED_MAX_BITMAP_SIZE and the other side keeps the
					// aspect ratio with integer division. A 12240×15840 page gives height 10000
					// and width 10000×12240/15840 = 7727.
					if (pageBounds.getWidth() <= pageBounds.getHeight()) {
						curtHeight = FIXED_MAX_BITMAP_SIZE;
						curtWidth = FIXED_MAX_BITMAP_SIZE * pageBounds.getWidth() / pageBounds.getHeight();
						curtPortrait = true;
					} else {
						curtWidth = FIXED_MAX_BITMAP_SIZE;
						curtHeight = FIXED_MAX_BITMAP_SIZE * pageBounds.getHeight() / pageBounds.getWidth();
						curtPortrait = false;
					}

					//if page has different orientation or page size with previous page then recreate memory bitmap
					if(curtPortrait != isPortrait || prevPageWidth != curtWidth || prevPageHeight != curtHeight){
						if(bitmap != null){
							bitmap.recycle();
						}	
	
						imageW = (int)UnitConverter.twipsToPixels((float)curtWidth);
						imageH = (int)UnitConverter.twipsToPixels((float)curtHeight);

						bitmap = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.ARGB_8888);
					}
					mNativeInterface.drawPage(mWriteActivity.getDocId(), bitmap, pageIndex, imageW, imageH);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					isPortrait = curtPortrait;
					prevPageWidth = curtWidth;
					prevPageHeight = curtHeight;
				}
			}
		} catch (FileNotFoundException fe) {
		} catch(IOException e) {
	    	e.printStackTrace();
	    } finally {
	        if (bitmap != null) {
				bitmap.recycle();		
			}
	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            }
            }
        }
	}
	
	/**
	 * Shares the current text selection as text/plain through a chooser.
	 */
	private void shareTextAction(){
		String selectedText = mNativeInterface.getSelectedText(mWriteActivity.getDocId());
		
		Intent shareIntent = IntentUtils.createShareChooser(mWriteActivity, "text/plain", selectedText, null);
		
		IntentUtils.startActivitySafely(mWriteActivity, shareIntent);
		
	}
	
	private void shareShapeAction(){
		
		ShapeInfo shapeInfo = new ShapeInfo();
		mNativeInterface.getSelectedShapeInfo(mWriteActivity.getDocId(), shapeInfo);
		
		// A shape with no positive size is not shared.
		if(shapeInfo.mW <= 0 || shapeInfo.mH <= 0) return;
				
		float width = shapeInfo.mW + shapeInfo.mExtentW;// absolute width of shape
		float height = shapeInfo.mH + shapeInfo.mExtentH;// absolute height of shape
		
		float area = width * height;
		
		float scaledWidth, scaledHeight;
		
		// Images over 500,000 pixels are scaled by the square root of 500000 / area, which keeps
		// the aspect ratio. A 1000×1000 shape has scale √0.5 ≈ 0.707 and becomes 707×707.
		if(area > 5000f * 100f){
			// limit the image area to 500000 pixels
			float scale = (float)Math.sqrt((5000f * 100f) / area );
			scaledWidth = width * scale;
			scaledHeight = height * scale;
			
			// keep the unscaled size when width or height is not positive
			if(! (width > 0 && height > 0)) {
				scaledWidth = width;
				scaledHeight = height;
			}	

		} else {
			scaledWidth = width;
			scaledHeight = height;
		}
		Bitmap shapeImage = Bitmap.createBitmap((int)scaledWidth, (int)scaledHeight, Bitmap.Config.ARGB_8888);
		if(mNativeInterface.drawShape(mWriteActivity.getDocId(), shapeImage, shapeInfo.mId, scaledWidth, scaledHeight)){
			
			// With the file provider enabled, the PNG goes to the cache "provider_files" folder
			// and is shared as a content URI with read permission granted. Otherwise it is written
			// to the session temp folder and shared as a file URI.
			if(FeatureFlags.isFileProviderEnabled()){
				try{
					String filePath = mWriteActivity.getCacheDir().getAbsolutePath() + "/provider_files/";
					String fileName = System.currentTimeMillis() + ".png";
					File imageFile = new File(filePath,fileName);
					if(!imageFile.exists()){
						FileUtils.ensureDirectory(filePath);
						imageFile.createNewFile();
					}
					BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(imageFile));
					// PNG is lossless, so the quality argument 0 does not reduce image quality.
					shapeImage.compress(Bitmap.CompressFormat.PNG, 0, stream);
					stream.close();
					Uri targetUri = TFFileProvider.getUriForFile(mWriteActivity, FileProviderAuthority.getAuthority(mWriteActivity), imageFile);
					Intent shareIntent = IntentUtils.createShareChooser(mWriteActivity, "image/png", null, targetUri);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					try{
						IntentUtils.startActivitySafely(mWriteActivity, shareIntent);
					}catch (Exception e1) {
						e1.printStackTrace();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				String filePath = mWriteActivity.getDocumentSessionManager().getDocumentSession().getTempDirPath() +"/";
				String fileName = System.currentTimeMillis() + ".png";
				File imageFile = new File(filePath,fileName);
				try{	
					BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(imageFile));
					shapeImage.compress(Bitmap.CompressFormat.PNG, 0, stream);
					stream.close();
					Uri fileUri = Uri.fromFile(imageFile);
					
					Intent shaerIntent = IntentUtils.createShareDeliveryIntent(mWriteActivity, fileUri, fileName);
					IntentUtils.startActivitySafely(mWriteActivity, shaerIntent);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The bitmap is recycled whether or not drawing or sharing succeeded.
		shapeImage.recycle();
	}
	
	private void shareChartAction(){	
	}
	
	/**
	 * An unmodified document is sent at once. For a modified one the user chooses: save first,
	 * through performAction(9999014, true) and so startAutoSave; send the unchanged original; or
	 * cancel.
	 */
	private void sendAction() {
			if(mWriteActivity.getDocumentSessionManager().isModified()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(mWriteActivity);
				
				dialog.setTitle(2131165317);
				dialog.setMessage(2131165523);
				dialog.setPositiveButton(2131165527, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						performAction(9999014, true);
						dialog.dismiss();
					}
				});
				dialog.setNeutralButton(2131165528, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendOriginalDocument();
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton(2131165394, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				sendOriginalDocument();
			}
	}
	
	/**
	 * Writes the device account name into document info field 6 every time, and into field 0 only
	 * for new or template documents.
	 */
	public void updateAuthorInfo() {
		if(mWriteActivity != null) {
			WriteInterface native_interface = mNativeInterface; 
			int docId = mWriteActivity.getDocId();
			String strName = DeviceUtils.getAccountName(mWriteActivity);
			native_interface.getDocInfo(docId, 6);
			
			DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
			if(dsm != null && (dsm.isNewFile() || dsm.isTemplateFile())){
				native_interface.setDocInfo(docId, 0, strName); 
			}
			
			native_interface.setDocInfo(docId, 6, strName);
			
		}
	}

	@Override
	public void updateStatus(int actionId) {
		// Without a status manager nothing is updated.
		IWriteStatusManager statusManager = mWriteActivity.getWriteStatusManager();
		if (statusManager != null) {
			statusManager.updateUIStatus(actionId);
		}
	}
	
	/**
	 * Picks one of two help URL resources based on the default locale's language and opens it in a
	 * viewer.
	 */
	private void goHelpPage() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		String helpUrl = "";
		if(Locale.getDefault().getLanguage().equals("")){
			helpUrl = mWriteActivity.getResources().getString(2131165693);
		}else{
			helpUrl = mWriteActivity.getResources().getString(2131165692);
		}
		i.setData(Uri.parse(helpUrl));
		mWriteActivity.SetActivityHided(true);
		mWriteActivity.startActivity(i);
	}
	
	private void selectAll(){
		mNativeInterface.selectAll(mWriteActivity.getDocType(), mWriteActivity.getDocId());
		// After selecting everything, the text-selection context menu is shown and the view is
		// invalidated so the new selection is redrawn.
		mWriteActivity.getWriteUIManager().getContextMenuHandler().showContextMenuOnTextSelection(8, SelectionState.NONE);
		mWriteActivity.getWriteView().invalidate();		
	}

	private void findDefinitionInBaidu() {
		// The lookup runs only after the network warning step; selections longer than 200
		// characters show a toast instead.
		NetworkWarningHelper.showNetworkWarning(mWriteActivity, new Runnable() {
			
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String text = mNativeInterface.getSelectedText(mWriteActivity.getDocId());
				if(text!=null && text.length()>200){					
					mWriteActivity.getWriteUIManager().showToastMessage(mWriteActivity.getString(2131165549));	
				}else{
					intent.setData(Uri.parse(""+text));
					mWriteActivity.SetActivityHided(true);
					mWriteActivity.startActivity(intent);
				}
			}
		});
	}
	
	private void findDefinitionInWiki(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String languageCode = mWriteActivity.getResources().getConfiguration().locale.getLanguage();
		String text = mNativeInterface.getSelectedText(mWriteActivity.getDocId());
		if(text!=null && text.length()>200){
			mWriteActivity.getWriteUIManager().showToastMessage(mWriteActivity.getString(2131165549));	
		}else{
			// The page comes from the UI locale's language code and the raw selected text;
			// selections longer than 200 characters get a toast instead.
			intent.setData(Uri.parse("http://"+languageCode+".wiktionary.org/wiki/"+text));
			mWriteActivity.SetActivityHided(true);
			mWriteActivity.startActivity(intent);
		}
	}

	/**
	 * Shows a dictionary popup for the trimmed selection. The language comes from the
	 * "write_pref_key_dictionary_language" preference, and an unknown stored name makes
	 * Languages.valueOf throw. Nothing is shown for an invalid or empty range or a blank word, or
	 * when either end of the selection has no screen bounds. The lookup task is created with the
	 * popup and started before the popup is shown.
	 */
	private void findDefinition() {
		AbstractWriteActivity activity = mWriteActivity;
		WriteInterface wi = mNativeInterface;
		int docId = activity.getDocId();
		Range range = new Range();
		wi.getRange(docId, range);
		if (range.mValid && range.mStart != range.mEnd) {
			String text = wi.getText(activity.getDocId(), range.mStart, range.mEnd - range.mStart);
			String word;
			if (text == null) {
				word = "";
			} else {
				word = text.trim();
			}
			if (word.length() > 0) {
				WiktionaryPopup popup = new WiktionaryPopup(activity);
				IDicContentHelper.Languages language = IDicContentHelper.Languages.valueOf(PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
						.getString("write_pref_key_dictionary_language", IDicContentHelper.Languages.ENGLISH.toString()));
				popup.lookupTask = new WiktionaryLookupTask(popup, popup, language, word);
				Bounds startBounds = new Bounds();
				Bounds endBounds = new Bounds();
				boolean hasStartBounds = wi.modelToScreen(docId, true, startBounds);
				boolean hasEndBounds = wi.modelToScreen(docId, false, endBounds);
				if (hasStartBounds && hasEndBounds) {
					View writeView = activity.getWriteView();
					int[] viewLocation = new int[2];
					writeView.getLocationOnScreen(viewLocation);
					int popupWidth = TFPopupDimensUtil.getPopupWidth();
					int popupHeight = TFPopupDimensUtil.getPopupHeight();
					int viewWidth = writeView.getMeasuredWidth();
					int viewHeight = writeView.getMeasuredHeight();
					int[] popupLocation = new int[2];
					int left;
					int right;
					int selectionWidth;
					// A selection whose start and end tops differ spans lines, so its width is the
					// first line's content width, clipped to the view.
					if (startBounds.getTop() != endBounds.getTop()) {
						// selection spans several lines: use the width of the first line
						int lineWidth = Math.round(UnitConverter.twipsToPixels(wi.getLineContentWidth(docId, range.mStart)));
						left = Math.max(0, viewLocation[0] + startBounds.getLeft());
						right = Math.min(lineWidth + left, viewWidth);
						selectionWidth = right - left;
					} else {
						left = Math.max(0, viewLocation[0] + startBounds.getLeft());
						right = Math.min(endBounds.getLeft() + viewLocation[0], viewWidth);
						selectionWidth = right - left;
					}
					// A selection no wider than the popup, with at most a popup's width of space
					// on one side, puts the popup beside it. The popup goes to the right if there
					// is room, else to the left, else against the right edge. Vertically it aligns
					// with the selection top if there is room below, else it ends at the line's
					// bottom, else it is centred.
					if (selectionWidth <= popupWidth && (left <= popupWidth || viewWidth - right <= popupWidth)) {
						int top = viewLocation[1] + startBounds.getTop();
						int spaceBelow = viewHeight - top;
						if (viewWidth - right >= popupWidth) {
							popupLocation[0] = right;
						} else if (left >= popupWidth) {
							popupLocation[0] = left - popupWidth;
						} else {
							popupLocation[0] = viewWidth - popupWidth;
							popupLocation[1] = (viewHeight - popupHeight) / 2;
						}
						if (spaceBelow >= popupHeight) {
							popupLocation[1] = viewLocation[1] + startBounds.getTop();
						} else if (top >= popupHeight) {
							popupLocation[1] = viewLocation[1] + startBounds.getTop() - popupHeight + startBounds.getHeight();
						} else {
							popupLocation[1] = (viewHeight - popupHeight) / 2;
						}
					} else {
						// Otherwise the popup is centred over the selection, below it if there is
						// room, above it if there is room, and beside it as a last resort.
						popupLocation[0] = (selectionWidth - popupWidth) / 2 + left;
						int top = viewLocation[1] + startBounds.getTop();
						int spaceBelow = viewHeight - top + startBounds.getHeight();
						if (spaceBelow >= popupHeight) {
							popupLocation[1] = viewLocation[1] + startBounds.getBottom();
						} else if (top >= popupHeight) {
							popupLocation[1] = top - popupHeight;
						} else {
							if (viewWidth - right >= popupWidth) {
								popupLocation[0] = right;
							} else if (left >= popupWidth) {
								popupLocation[0] = left - popupWidth;
							} else {
								popupLocation[0] = viewWidth - popupWidth;
							}
							if (startBounds.getHeight() + spaceBelow >= popupHeight) {
								popupLocation[1] = viewLocation[1] + startBounds.getTop();
							} else if (top + startBounds.getHeight() >= popupHeight) {
								popupLocation[1] = viewLocation[1] + startBounds.getBottom();
							} else {
								popupLocation[1] = (viewHeight - popupHeight) / 2;
							}
						}
					}
					int popupX = popupLocation[0];
					int popupY = popupLocation[1];
					popup.lookupTask.execute(new String[0]);
					// Gravity 0 makes popupX and popupY absolute screen coordinates relative to
					// the write view's window.
					popup.popup.showAtLocation(writeView, 0, popupX, popupY);
				}
			}
		}
	}

}
