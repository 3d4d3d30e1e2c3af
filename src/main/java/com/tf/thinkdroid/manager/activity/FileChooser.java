/*
 * Lets a caller pick a local file from a filtered list shown in a full-screen window, then either
 * returns the chosen path or opens the file, depending on the intent action. onCreate reads the
 * title, extension, office type and start folder from the intent, and builds an anonymous
 * LocalFileListView. That view's getFileFilter and onFileItemClick decide what is listed and what
 * a click does. A media mount receiver is registered before the list loads and is unregistered on
 * each path that ends the activity through finish or a click. getSelectedPath and getExistingFiles
 * read the list view's current folder for subclasses.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.receiver.MediaMountReceiver;
import com.tf.thinkdroid.common.util.ExtensionFileFilter;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ManagerEnvironment;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileActionAdapter;
import com.tf.thinkdroid.manager.local.LocalFileListView;

import java.io.File;

public class FileChooser extends Activity implements Fragile {

	/** Intent action = Choose file */
	public static final String INTENT_ACTION_CHOOSE = "com.tf.intent.action.CHOOSE_FILE";

	/** Intent action = Choose and open file */
	public static final String INTENT_ACTION_CHOOSE_AND_OPEN = "com.tf.intent.action.CHOOSE_AND_OPEN_FILE";

	/** start directory */
	public static final String EXTRA_DIRECTORY = "start_directory";

	/** title for the document chooser */
	public static final String EXTRA_TITLE = "title";

	/** title icon */
	public static final String EXTRA_ICONID = "iconid";

	/** extension for filter */
	public static final String EXTRA_EXTENSION = "extension";

	/** selected file path */
	public static final String EXTRA_RETURN_PATH = "selected_file";

	/** office type (UI Tab)*/
	public static final String EXTRA_OFFICE_TYPE = "office_type";

	/** target extension */
	private String targetExtension;

	/** callback   intent*/
	private Intent intent;

	/** message handler*/
	private MessageHandler msgHandler;

	/** File action adapter */
	private LocalFileActionAdapter actionAdapter;

	/** File list */
	protected FileListView listView;

	/** media reciver */
	private MediaMountReceiver mediaReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Init fatstiva
		TFActivity.initZenrefen(this);
		// End Init Zenrefen

		super.onCreate(savedInstanceState);

		// Init actionbar icon
		Intent i = getIntent();
		// The icon is set from the same intent that onCreate reads below; an id of zero or less,
		// which is the default when the extra is missing, leaves the icon as it is.
		setActionBarIcon(i);
		// End Init actionbar icon

		setContentView(R.layout.file_chooser);
		// Blurs whatever lies behind the window, and the frame drawable gives the content a dark
		// dialog background.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		View contentView = findViewById(R.id.main_content);
		contentView.setBackgroundResource(android.R.drawable.alert_dark_frame);

		this.intent = this.getIntent();

		if (this.intent == null) {
			finish();
		}
		// Only the two chooser actions are accepted; finish() does not stop onCreate, so the setup
		// below still runs before the activity closes.
		if (!this.intent.getAction().equals(INTENT_ACTION_CHOOSE) && !this.intent.getAction().equals(INTENT_ACTION_CHOOSE_AND_OPEN)) {
			finish();
		}

		String title = intent.getStringExtra(EXTRA_TITLE);
		// Falls back to the application name when no title extra is given.
		if (title == null) {
			title = getString(R.string.app_name);
		}
		TextView titleText = (TextView)findViewById(R.id.title);
		titleText.setText(title);

		// extension
		this.targetExtension = intent.getStringExtra(EXTRA_EXTENSION);

		// The office type defaults to 4 when the extra is absent and is passed straight to the
		// list view.
		int office_type = intent.getIntExtra(EXTRA_OFFICE_TYPE, 4);

		// init MessageHandler
		msgHandler = new MessageHandler(this);

		IFile initDir = null;
		// With no start folder extra, initDir stays null and initialize receives null.
		String initDirPath = intent.getStringExtra(EXTRA_DIRECTORY);
		if (initDirPath != null) {
			initDir = new LocalFile(initDirPath);
		}

		// init FileListView
		actionAdapter = new LocalFileActionAdapter(this, msgHandler);
		listView = new LocalFileListView(this, msgHandler, office_type) {

			@Override
			public void listFilesStarted(ListFilesEvent e) {
				super.listFilesStarted(e);
			}

			@Override
			public void listFilesFinished(ListFilesEvent e) {
				super.listFilesFinished(e);
			}

			@Override
			protected IFileFilter getFileFilter() {
				// Reads the hidden-file preference each time a filter is built, so a change to the
				// setting shows on the next listing.
				ManagerEnvironment env = new ManagerEnvironment();
				ManagerEnvironment.init(getContext());
				ManagerPreferences pref = ManagerPreferences.getInstance(getContext());
				final boolean showHiddenFiles = pref.showHiddenFiles();

				// A target extension narrows the list to that extension, and otherwise the
				// environment's extension set is used.
				if (targetExtension != null) {
					return new IFileFilter() {

						@Override
						public boolean accept(IFile file) {
							boolean fileChk = false;
							// Assumes every listed item is a LocalFile; any other IFile type would
							// throw ClassCastException.
							LocalFile f = (LocalFile) file;

							// Hidden entries, whether the platform marks them or ManagerUtils
							// flags the path, are dropped before the folder check, so hidden
							// folders vanish as well.
							if (!showHiddenFiles && (f.isHidden() || ManagerUtils.isHiddenFile(f.getPath()))) {
								fileChk = false;

							} else {
								if (file.isDirectory()) {
									// Folders are always kept so the user can still move through
									// the tree to reach matching files.
									fileChk = true;

								} else {
									// Only the file's side is lowercased, so an extension extra of
									// "DOCX" never matches anything; the extra must be given in
									// lowercase.
									String ext = FileUtils.getExtension(f).toLowerCase();
									fileChk = ext.equals(targetExtension);
								}
							}

							return fileChk;
						}

					};

				} else {
					return new ExtensionFileFilter(env.getExtensions(), showHiddenFiles);
				}
			}

			@Override
			public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileListItem item = super.getItem(position);
				// CHOOSE returns the path in a copy of the caller's intent, while the other action
				// opens the file with ACTION_VIEW and sets no result.
				if (intent.getAction().equals(INTENT_ACTION_CHOOSE)) {
					String path = item.file.getPath();
					Intent returnIntent = new Intent(intent);
					returnIntent.putExtra(EXTRA_RETURN_PATH, path);
					setResult(RESULT_OK, returnIntent);

				} else {
					actionAdapter.openFile(item, Intent.ACTION_VIEW);
				}
				// The receiver is unregistered here, so calling Activity.finish directly skips the
				// override, which would unregister it again.
				unregistRecevier();
				FileChooser.super.finish();
			}
		};

		actionAdapter.setFileListView(listView);
		// The receiver is registered before the first listing, so a mount change during loading
		// can still reach the list view.
		registRecevier();
		listView.initialize(initDir);

		LinearLayout ll = (LinearLayout)findViewById(R.id.file_list_panel);
		ll.addView(this.listView);
		// The divider drawable is taken from a color resource, so rows are separated by a flat
		// line.
		listView.setDivider(getResources().getDrawable(R.color.directory_chooser_divider_color));

		// resize dialog
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Fills the whole screen in both directions.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(lp);
	}

	private void registRecevier() {
		// regist media mount intent recevier
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file URI, and a filter with no data scheme matches only intents
		// with no data, so without this line none of the four actions would arrive.
		filter.addDataScheme("file");

		mediaReceiver = new MediaMountReceiver(listView);
		registerReceiver(mediaReceiver, filter);
	}

	private void unregistRecevier() {
		// The receiver is not set to null after unregistering, so a second call throws
		// IllegalArgumentException, which is caught and ignored; before registration the null
		// check skips the call.
		if (mediaReceiver != null) {
			try {
				unregisterReceiver(mediaReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// An OK result with request code 1 reloads the list through initialize(null), and any
			// CANCELED result closes the chooser whatever the request was.
			if (requestCode == 1) {
				listView.initialize(null);
			}
		}

		if (resultCode == Activity.RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides a toast still shown by the message handler when the activity leaves the screen.
		msgHandler.hideToast();
	}

	@Override
	protected void onDestroy() {
		setResult(RESULT_CANCELED);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Unregisters before finishing, so early exits from onCreate and onActivityResult also
		// release the receiver.
		unregistRecevier();
		super.finish();
	}

	/**
	 * get current path
	 * 
	 * @return current selected path
	 */
	protected final String getSelectedPath() {
		return listView.currentDir.getPath();
	}

	/**
	 * get existing files in the current directory
	 * 
	 * @return file name list
	 */
	protected final String[] getExistingFiles() {
		String[] files;
		// Returns bare names, not full paths, in whatever order File.listFiles gives, which is not
		// sorted.
		File currPath = new File(listView.currentDir.getPath());

		if (currPath != null && currPath.isDirectory()) {
			File[] fileObjs = currPath.listFiles();
			files = new String[fileObjs.length];

			for (int i = 0; i < fileObjs.length; i++) {
				files[i] = fileObjs[i].getName();
			}

		} else {
			// A current path that is not a directory gives an empty array rather than null.
			files = new String[0];
		}

		return files;
	}

	/**
	 * Changes the actionbar icon
	 * 
	 * @param i intent
	 */
	protected void setActionBarIcon(Intent i) {
		if(i != null) {
			// The platform home view is looked up and cast to ImageView; a missing view is
			// skipped, and any exception, such as a failed cast, is printed and ignored.
			int iconResId = i.getIntExtra(EXTRA_ICONID, -1);
			if (iconResId > 0) {
				try {
					View view = findViewById(android.R.id.home);
					if (view != null) {
						ImageView homeButton = (ImageView) view;
						homeButton.setImageResource(iconResId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
