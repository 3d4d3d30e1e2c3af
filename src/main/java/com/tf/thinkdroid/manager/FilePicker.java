/*
 * Screen that lets the user pick a local file: it shows a LocalFileListView limited to plain-text
 * files or to a configured set of extensions, and opens a chosen file in a preview activity. When
 * that preview returns RESULT_OK with data, the data is passed back to this activity's caller and
 * it closes. A broadcast receiver tied to the list view reloads or resets the list when storage is
 * mounted or removed; it is unregistered on finish or on a returned result. Back handling can move
 * up one folder instead of closing, depending on a preference.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.receiver.MediaMountReceiver;
import com.tf.thinkdroid.common.util.ExtensionFileFilter;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileListItem;
import com.tf.thinkdroid.manager.local.LocalFileListView;

import java.io.File;

/**
 * FilePicker를 만들기 위한Activity
 *
 */
public class FilePicker extends Activity implements Fragile{
	/**
	 * Created in onCreate and used by the receiver, finish and the path helpers, so those all
	 * assume onCreate has run.
	 */
	protected FileListView listView;

	// 이 Activity를 호출할 때 전달할 엑스트라값의 이름을 지정시켜준다.
	public static final String EXTRA_TITLE = "title"; // The title for the Activity
	public static final String EXTRA_EXTENSION = "extension";
	public static final String EXTRA_RETURN_PATH = "selected_file";
	public static final String EXTRA_ICONID = "iconid";
	public static final String EXTRA_OFFICE_TYPE = "office_type";
	public static final String EXTRA_PREVIEW = "preview";



	private Intent intent;
	/**
	 * Set to "txt" only when the caller passes type "text"; null means the general extension
	 * filter applies.
	 */
	private String targetExtension;
	private MessageHandler msgHandler;
	private MediaMountReceiver mediaReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarIcon(getIntent());
		setContentView(R.layout.file_picker);
		ManagerUtils.updateIsInstalledHWPViewer(this);
		intent 		= getIntent();
		if(intent == null) {
			finish();
		}

		String title = intent.getStringExtra(EXTRA_TITLE);
		setTitle(title);
		// Any other "type" value, or none, leaves targetExtension null.
		String type = intent.getStringExtra("type");
		if ("text".equalsIgnoreCase(type)) {
			targetExtension = "txt";
		}
		// Defaults to 4 when the caller sets no office type.
		int officeType = intent.getIntExtra(EXTRA_OFFICE_TYPE, 4);
		// order is important, msgHandler must create before listView, in here
		msgHandler = new MessageHandler(this);

		IFile initDir = null;
		// An optional starting folder path; without it initialize opens the root.
		String str = intent.getStringExtra("local");
		if (str != null) {
			initDir = new LocalFile(str);
		}

		// GUI 설정
		listView = new LocalFileListView(this, msgHandler, officeType ) {
			@Override
			public void listFilesStarted(ListFilesEvent e) {
				super.listFilesStarted(e);
			}

			@Override
			public void listFilesFinished(ListFilesEvent e) {
				super.listFilesFinished(e);
			}

			// Called on each folder change to choose which entries are listed.
			@Override
			protected IFileFilter getFileFilter() {
				ManagerEnvironment env = new ManagerEnvironment();
				ManagerEnvironment.init(getContext());
				final boolean showHiddenFiles = ManagerPreferences.getInstance(getContext()).showHiddenFiles();
				// With a target extension, hidden entries are dropped unless the preference shows
				// them, folders are always kept so the user can navigate, and files must match the
				// extension exactly after lower-casing, so "NOTES.TXT" passes.
				if (FilePicker.this.targetExtension != null) {
					return new IFileFilter() {
						public boolean accept(com.tf.thinkdroid.manager.file.IFile file) {
							boolean accepted = true;
							// The cast assumes the list only ever contains local files.
							LocalFile f = (LocalFile)file;
							if ( !(showHiddenFiles) &&
									(f.isHidden() || ManagerUtils.isHiddenFile(f.getPath()))) {
								accepted = false;
							} else if (file.isDirectory()) {
								accepted = true;
							} else {
								String extension = FileUtils.getExtension(f).toLowerCase();
								accepted = extension.equals(FilePicker.this.targetExtension);
							}
							return accepted;
						}
					};
				}
				return new ExtensionFileFilter(env.getExtensions(), showHiddenFiles );
			}

			@Override
			public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileListItem item = super.getItem(position);
				final String extension = FileUtils.getExtension(item.file.getName());
				final String mime_type = MimeTypeMapper.getMimeTypeFromExtension(extension);
				final Uri uri = Uri.parse( item.file.getPath() );
				// Any file tap goes to openFile with the preview action.
				FilePicker.this.openFile(item, "com.tf.intent.action.PREVIEW");
			}

		};

		// Registered after listView exists because the receiver is built around it, and before
		// initialize.
		registRecevier();

		listView.initialize(initDir);

		LinearLayout ll = (LinearLayout)findViewById(R.id.file_list_panel);
		ll.addView(listView);

		listView.setDivider(getResources().getDrawable(R.color.directory_chooser_divider_color));
	}

	public void openFile(FileListItem item, String action)
	{
		LocalFileListItem localItem = (LocalFileListItem)item;
		LocalFile currentFile = (LocalFile)item.file;
		if( currentFile.isDirectory() ) {
			listView.changeDirectory(currentFile);
		} else {
			Intent intent = new Intent(action);

			boolean isDRM = localItem.drmContent != null;
			String extension;
			String mimeType;
			if (isDRM) {
				extension = localItem.drmContent.orgExtension;
				mimeType  = localItem.drmContent.orgMimeType;
			} else {
				extension = FileUtils.getExtension(currentFile.getName());
				mimeType = MimeTypeMapper.getMimeTypeFromExtension(extension);
			}
			final Uri uri = Uri.fromFile( currentFile );
			if (mimeType == null) {
				mimeType = "*/*";
			}

			intent.setDataAndType(uri, mimeType);
			intent.addCategory("com.tf.intent.category.DEFAULT");

			try{
				intent.putExtra(EXTRA_PREVIEW, true);
				// 뷰어 앱 실행
				startActivityForResult(intent, 16);
			}catch(ActivityNotFoundException e){
				// With no matching activity installed, the tap is only logged and the picker stays
				// open.
				Log.i("FilePicker",e.getMessage());
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void registRecevier(){
		// Handle sdcard mount/unmount while this activity is working
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		mediaReceiver = new MediaMountReceiver(listView);
		registerReceiver(mediaReceiver, filter);
	}

	private void unregistRecevier() {
		if (mediaReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered, so a second call is ignored.
				unregisterReceiver(mediaReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only a successful preview with data ends the picker. super.finish is used so the
	    // back-key override cannot turn this into a move to the parent folder.
	    if (resultCode == RESULT_OK && requestCode == 16) {
	    	if (data != null) {
	    		unregistRecevier();
	    		setResult(RESULT_OK,data);
	    		super.finish();
	    	}
	    }
	}

	@Override
	protected void onStop() {
		super.onStop();
		msgHandler.hideToast();
	}

	@Override
	protected void onDestroy() {
		setResult(RESULT_CANCELED);
		super.onDestroy();
	}

	@Override
	public void finish() {

		// With the "to parent" option and a folder below the root, going back moves up one level
		// (compared by path) instead of closing.
		String backKeyOption = ManagerPreferences.getInstance(this).getBackKeyOption();

		if (backKeyOption.equals(ManagerPreferences.VALUE_BACKKEY_TOPARENT) && !listView.ROOT_DIR.getPath().equals(listView.currentDir.getPath())) {
			listView.changeDirectory(listView.currentDir.getParentIFile());

		} else {
			unregistRecevier();

			super.finish();
		}
	}

	protected final String getSelectedPath() {
		return listView.currentDir.getPath();
	}

	protected final String[] getExistingFiles() {
		// Lists names straight from disk, not from the filtered list, so hidden and non-matching
		// files are included. A null from listFiles, such as on an I/O error, gives an empty
		// array.
		final File currPath = new File(listView.currentDir.getPath());
		String[] fileNames;
		if (currPath != null && currPath.isDirectory()) {
		    final File[] listed = currPath.listFiles();
		    final File[] files = listed != null ? listed : new File[0];

		    fileNames = new String[files.length];
		    for (int i=0;i<files.length;i++) {
		    	File file = files[i];
			    fileNames[i] = file.getName();
		    }
		} else {
		    fileNames = new String[] {};
		}
		return fileNames;
	}

	protected void setActionBarIcon(Intent i) {
		if (i == null)
			return;
		// Only a positive resource id is applied to the home icon, and any failure there is
		// printed and ignored.
		int iconId = i.getIntExtra(EXTRA_ICONID, -1);
		if (iconId > 0) {
			try {
		        View v = this.findViewById(android.R.id.home);
		        if (v != null) {
		        	ImageView iv = (ImageView) v;
			        iv.setImageResource(iconId);
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
