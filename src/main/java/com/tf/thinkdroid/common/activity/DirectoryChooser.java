/*
 * Lets the caller pick a directory from one source chosen by the dir_tag extra: "local" storage or
 * the "webtop", "boxnet" and "tfs" online services. onCreate checks the intent action, then builds
 * an anonymous FileListView subclass and adds it to the panel. That subclass's listing callbacks
 * toggle the choose button on the UI thread, and its directory changes refresh the path label.
 * onClick returns the caller's extras plus the current directory's path and id with RESULT_OK. For
 * local storage, a media receiver registered in onCreate closes the chooser on storage changes and
 * is unregistered in onStop.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dex.MultiDexSupport;
import com.tf.thinkdroid.common.receiver.MediaMountReceiver;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ManagerEnvironment;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalDirectoryListView;
import com.tf.thinkdroid.manager.local.LocalVirtualRoot;
import com.tf.thinkdroid.manager.online.OnlineService;
import com.tf.thinkdroid.manager.online.box.BOXOnlineDirectoryListView;
import com.tf.thinkdroid.manager.online.box.BOXOnlineFileSystemView;
import com.tf.thinkdroid.manager.online.tf.TFOnlineDirectoryListView;
import com.tf.thinkdroid.manager.online.tf.TFOnlineFileSystemView;
import com.tf.thinkdroid.manager.online.tfs.TFServerDirectoryListView;
import com.tf.thinkdroid.manager.online.tfs.TFServerFileSystemView;

import java.io.File;

/**
 * <p>
 * A class for choosing a directory from the specific source.
 * </p>
 * 
 */
public class DirectoryChooser extends Activity implements View.OnClickListener, Fragile {

	// action name of intent
	public static final String INTENT_ACTION = "com.tf.intent.action.CHOOSE_DIRECTORY";
	
	// application title of intent
	public static final String EXTRA_TITLE = "title";
	
	// directory tag of intent
	public static final String EXTRA_DIRECTORY_TAG = "dir_tag";
	
	// properties for returned intent
	public static final String EXTRA_RETURN_NAME = "selected_name";	
	/**
	 * Result extras holding the chosen directory's path and id, set by onClick.
	 */
	public static final String EXTRA_RETURN_PATH = "selected_dir";
	public static final String EXTRA_RETURN_ID = "selected_id";
	
	// properties for intent
	public static final String EXTRA_INITDIR = "init_dir";
	/**
	 * Optional drawable resource id shown in the action bar home view; only positive values are
	 * applied.
	 */
	public static final String EXTRA_ICONID = "iconid";

	/**
	 * Created only for the local source and null otherwise, which unregistRecevier tolerates.
	 */
	private MediaMountReceiver mediaReceiver;
	private	Button	chooseButton;
	private	Intent	intent;
	/**
	 * Also read by subclasses through getSelectedPath and getExistingFiles; its currentDir is the
	 * directory returned on click.
	 */
	protected FileListView listView;
	private MessageHandler msgHandler;
	
	private TextView mPathtextview;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TFActivity.initZenrefen(this);
        MultiDexSupport.installDex(this);
        setActionBarIcon(getIntent());
        
		setContentView(R.layout.directory_chooser);
        intent = getIntent();

        // finish only schedules closing, so a null intent or wrong action returns right after it.
        if(intent == null) {
			finish();
			return;
        }
		if(INTENT_ACTION.equals(intent.getAction()) == false) {
			finish();
			return;
		}
		String title = intent.getStringExtra(EXTRA_TITLE);
		TextView textView = (TextView)findViewById(R.id.title);
		textView.setText(title);
		textView.setTextColor(getResources().getColor(R.color.directory_chooser_title_color));

		// Defaults to 4 when absent and is passed only to the local directory list.
		int office_type = intent.getIntExtra("office_type", 4);
		
		
		chooseButton = (Button)findViewById(R.id.directory_choose_button);
		chooseButton.setOnClickListener(this);
		// Stays disabled until a listing finishes for a directory that may be chosen.
		chooseButton.setEnabled(false);
		
		msgHandler = new MessageHandler(this);
        
		mPathtextview = (TextView) findViewById(R.id.directory_chooser_pathtextview);
		
        // Each recognised tag builds a FileListView subclass; any other tag cancels and closes.
        String tag = intent.getStringExtra(EXTRA_DIRECTORY_TAG);
        if(tag.equals("local")) {      	
        	String initDirPath = intent.getStringExtra(EXTRA_INITDIR);
        	// Without an init_dir extra, initialize receives null.
        	IFile initDir = null;
        	if(initDirPath != null) {
        		initDir = new LocalFile(initDirPath);	
        	}
			listView = new LocalDirectoryListView(this, msgHandler, office_type ) {
				@Override
				public void listFilesStarted(ListFilesEvent e) {
					super.listFilesStarted(e);
					runOnUiThread(new Runnable() {
						public void run() {
							chooseButton.setEnabled(false);
						}
					});
				}
				@Override
				public void listFilesFinished(ListFilesEvent e) {
					super.listFilesFinished(e);
					
					runOnUiThread(new Runnable() {
						public void run() {							
							// Choosing is allowed only for a writable real directory that is
							// neither the parent of external storage nor the virtual root. For
							// example, with external storage at /mnt/sdcard, sitting in /mnt keeps
							// the button disabled.
							if( null != currentDir && 
								!currentDir.getPath().equals(Environment.getExternalStorageDirectory().getParentFile().getAbsolutePath()) &&
								!(currentDir instanceof LocalVirtualRoot) &&((LocalFile)currentDir).canWrite()) {

								chooseButton.setEnabled(true);
							} else {
								chooseButton.setEnabled(false);
							}				
						}
					});
				}	
				
				
				@Override
				protected IFile createRootDir() {
					return ManagerEnvironment.getLocalRootFile();
				}
				@Override
				public void changeDirectory(IFile dir) {
					// A null mapping means the requested directory is used as it is; the path
					// label then shows the resulting currentDir.
					IFile curDir = replaceExtPath(dir);
					super.changeDirectory( curDir != null ? curDir : dir);
					mPathtextview.setText(currentDir.getPath());
				}
				
				// Maps storage paths below the external storage directory onto their mount-parent
				// form when that form exists. With external storage at /mnt/sdcard,
				// /mnt/sdcard/external_sd becomes /mnt/external_sd if that directory exists, and
				// usb_memory is handled the same way; anything else gives null.
				public IFile replaceExtPath(IFile dir) {

		    		String mntPath = Environment.getExternalStorageDirectory().getParentFile().getAbsolutePath();
		    		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		    		if (dir.getPath().equals(mntPath)) {
		    			return new LocalFile(mntPath);
		    		} else if (dir.getPath().equals(sdcardPath + "/external_sd")) {
		    			String externalPath = mntPath + "/external_sd";
		    			File file = new File(externalPath);
		    			if(file.exists()){
		    			return new LocalFile(externalPath);
		    			}
		    		} else if (dir.getPath().equals(sdcardPath + "/usb_memory")){
		    			String externalPath = mntPath + "/usb_memory";
		    			File file = new File(externalPath);
		    			if(file.exists()){
		    			return new LocalFile(externalPath);
		    			}
		    		}
		    		return null;
				}
			};
			// The mount receiver is registered before the first listing starts.
			registRecevier();
			listView.initialize(initDir);
			setInitPathTextView(initDir, listView);
			
        } else if(tag.equals("webtop")) {
			// Online sources enable the button as soon as any current directory is set, with no
			// writability check.
			listView = new TFOnlineDirectoryListView(this, msgHandler) {
				@Override
				public void changeDirectory(IFile dir) {
					super.changeDirectory(dir);
					mPathtextview.setText(getDirectoryPath(currentDir));
				}	
				@Override
				public void listFilesStarted(ListFilesEvent e) {
					super.listFilesStarted(e);
					runOnUiThread(new Runnable() {
						public void run() {
							chooseButton.setEnabled(false);
						}
					});
				}
				@Override
				public void listFilesFinished(ListFilesEvent e) {
					super.listFilesFinished(e);
					runOnUiThread(new Runnable() {
						public void run() {
							if(currentDir != null) {
								chooseButton.setEnabled(true);
							}
						}
					});
				}	
			};
			// Listing starts only for a logged-in service; otherwise the view is added to the
			// panel but never initialised here.
			boolean loggedIn = OnlineService.getService("webtop").isLoggedIn();
			if (loggedIn) {
				String dirId = intent.getStringExtra(EXTRA_INITDIR);
				IFile dir = null;
				// Here init_dir holds a file id, which is looked up in the service's static cache;
				// a missing id, cache or entry gives null.
				if (dirId != null && TFOnlineFileSystemView.fileCache != null) {
					dir = TFOnlineFileSystemView.fileCache.get(dirId);
				}
				listView.initialize(dir);	
				setInitPathTextView(dir, listView);
			}	
        } else if(tag.equals("boxnet")) {
    		// Same wiring as the webtop branch, using the boxnet service and its file cache.
    		listView = new BOXOnlineDirectoryListView(this, msgHandler) {
				@Override
				public void changeDirectory(IFile dir) {
					super.changeDirectory(dir);
					mPathtextview.setText(getDirectoryPath(currentDir));
				}	
				@Override
				public void listFilesStarted(ListFilesEvent e) {
					super.listFilesStarted(e);
					runOnUiThread(new Runnable() {
						public void run() {
							chooseButton.setEnabled(false);
						}
					});
				}
				@Override
				public void listFilesFinished(ListFilesEvent e) {
					super.listFilesFinished(e);
					runOnUiThread(new Runnable() {
						public void run() {
							if(currentDir != null) {
								chooseButton.setEnabled(true);
							}
						}
					});
				}					
    		};	
    		boolean loggedIn = OnlineService.getService("boxnet").isLoggedIn();
			if (loggedIn) {
				String dirId = intent.getStringExtra(EXTRA_INITDIR);
				IFile dir = null;
				if (dirId != null && BOXOnlineFileSystemView.fileCache != null) {
					dir = BOXOnlineFileSystemView.fileCache.get(dirId);
				}	
				listView.initialize(dir);	
				setInitPathTextView(dir, listView);
			}	
        } else if(tag.equals("tfs")) {
			// Same wiring again for the tfs service and its cache.
			listView = new TFServerDirectoryListView(this, msgHandler) {
				@Override
				public void changeDirectory(IFile dir) {
					super.changeDirectory(dir);
					mPathtextview.setText(getDirectoryPath(currentDir));
				}	
				@Override
				public void listFilesStarted(ListFilesEvent e) {
					super.listFilesStarted(e);
					runOnUiThread(new Runnable() {
						public void run() {
							chooseButton.setEnabled(false);
						}
					});
				}
				@Override
				public void listFilesFinished(ListFilesEvent e) {
					super.listFilesFinished(e);
					runOnUiThread(new Runnable() {
						public void run() {
							if(currentDir != null) {
								chooseButton.setEnabled(true);
							}
						}
					});
				}	
			};
			boolean loggedIn = OnlineService.getService("tfs").isLoggedIn();
			if (loggedIn) {
				String dirId = intent.getStringExtra(EXTRA_INITDIR);
				IFile dir = null;
				if (dirId != null && TFServerFileSystemView.fileCache != null) {
					dir = TFServerFileSystemView.fileCache.get(dirId);
				}
				listView.initialize(dir);	
				setInitPathTextView(dir, listView);
			}	
        } else {
			// For an unknown source the caller receives RESULT_CANCELED.
			setResult(Activity.RESULT_CANCELED);
			finish();
        	return;
        }
        LinearLayout ll = (LinearLayout)findViewById(R.id.directory_list_panel);
        ll.addView(listView);
        listView.setDivider(getResources().getDrawable(R.color.directory_chooser_divider_color));
        
    	// Stretches the window to fill the screen in both directions.
    	WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;    	
		params.height = WindowManager.LayoutParams.MATCH_PARENT;    	
    	getWindow().setAttributes(params);
    }
    
 	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Compares against the configuration ManagerEnvironment keeps; a locale change closes the
		// chooser instead of relabelling it.
		Configuration oldConfig = ManagerEnvironment.getConfiguration();
		int diff = newConfig.diff(oldConfig);
		if ((diff & ActivityInfo.CONFIG_LOCALE) == ActivityInfo.CONFIG_LOCALE) {
			finish();
		}
	}    
 	
 	/**
 	 * Shows the initial path, falling back to the list view's relative root when no starting
 	 * directory was given.
 	 */
 	private void setInitPathTextView(IFile initDir, FileListView listView) {
 		String strInitDir;
 		
        if(initDir == null) {
        	strInitDir = listView.getRelativeRootDir();
        } else {
        	strInitDir = initDir.getPath();
        }
        
        mPathtextview.setText(strInitDir);
 	}
 	
	/**
	 * Listens for mount, unmount, bad removal and eject broadcasts; these carry file: URIs, so the
	 * filter needs the file data scheme to match them.
	 */
	private void registRecevier() {		
		IntentFilter filter = new IntentFilter();		
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);

		filter.addDataScheme("file");		
		// The base receiver handles the broadcast first, then any of these storage events closes
		// the chooser.
		mediaReceiver = new MediaMountReceiver(listView) {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				DirectoryChooser.this.finish();
			}
		};		
		registerReceiver(mediaReceiver, filter);
	}	
	
	/**
	 * The field is not cleared after unregistering, so a later onStop unregisters again and the
	 * resulting IllegalArgumentException is swallowed.
	 */
	private void unregistRecevier() {
		if (mediaReceiver != null) {
			try {
				unregisterReceiver(mediaReceiver);
			} catch (IllegalArgumentException e) {
				// receiver was not registered
			}
		}
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 returning OK reloads the list from its default start; any cancelled
        // result closes the chooser.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
        	listView.initialize(null);
        }
        
		if(resultCode == Activity.RESULT_CANCELED) {
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Hides any toast still shown and drops the media receiver whenever the activity stops
		// being visible.
		msgHandler.hideToast();
		unregistRecevier();
	}
	
	@Override
	protected void onDestroy() {
		setResult(Activity.RESULT_CANCELED);
		super.onDestroy();
	}
	
	public void finish() {
		super.finish();
	}
	
	/**
	 * Called when the choose button is clicked; returns the current
	 * directory to the caller.
	 */
	public void onClick(View v) {
		// Returns the caller's extras plus the source tag under "conditino" and the current
		// directory's path and id. currentDir must be set; the button is only enabled after a
		// listing leaves a current directory.
		String tag = intent.getStringExtra(EXTRA_DIRECTORY_TAG);
		Intent i = new Intent();
		i.putExtras(intent);
		i.putExtra("conditino", tag);
		i.putExtra(EXTRA_RETURN_PATH, listView.currentDir.getPath());
		i.putExtra(EXTRA_RETURN_ID, listView.currentDir.getId());
		setResult(Activity.RESULT_OK, i);
		finish();
	}	
		
	/**
	 * Assumes a current directory is set; this is not checked here.
	 */
	protected final String getSelectedPath() {
		return this.listView.currentDir.getPath();
	}
	
	/**
	 * Lists the names of the current directory's direct children on the local file system. No list
	 * view, no current directory, a path that is not a local directory, or an unreadable listing
	 * all yield an empty array.
	 */
	protected final String[] getExistingFiles() {
		if(listView == null || listView.currentDir == null) {
			return new String[0];
		}

		File currPath = new File(listView.currentDir.getPath());
		
		if(currPath == null || !currPath.isDirectory()) {
			return new String[0];
		}

		File[] files = currPath.listFiles();
		if(files == null) {
			return new String[0];
		}

		String[] ss = new String[files.length];
		for(int i = 0; i < files.length; i++) {
			ss[i] = files[i].getName();
		}
		return ss;
	}

	// shows the icon passed by the caller in the action bar
	protected void setActionBarIcon(Intent i){
		if(i != null) {
			// The default of -1 and an id of 0 both skip the icon; errors such as a home view that
			// is not an ImageView are printed and ignored.
			int iconResId = i.getIntExtra(DirectoryChooser.EXTRA_ICONID, -1);
			
			if (iconResId > 0) {
				try {
					View view = findViewById(android.R.id.home);
	
					if(view != null){
						ImageView	homeButton = (ImageView) view;
						
						homeButton.setImageResource(iconResId);
					}
				} catch (Exception e){	
					e.printStackTrace();
				}
			}	
		}
	}
}
