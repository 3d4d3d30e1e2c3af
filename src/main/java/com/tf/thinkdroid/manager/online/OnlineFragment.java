/*
 * Shows the files of an online storage through the local file list machinery of LocalFragment. On
 * creation it registers with OnlineServiceFactory and takes the factory's current service through
 * resolveService. It uses that service's data source as the file operator and its root as the
 * controller's root. applyOnlineTag later stores the chosen tag and updates the action bar and the
 * path line. Button visibility follows the service's rename, download and write flags. Clicks
 * start chooser activities whose results come back by request code: 112 selects a storage, 117
 * gives a download folder and 124 gives files to add. showOfflineFragment swaps in the offline
 * list, either in place or in a new activity.
 */
package com.tf.thinkdroid.manager.online;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.HomeActivity;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.MenuHelper;
import com.tf.thinkdroid.manager.content.FileListTaskListener;
import com.tf.thinkdroid.manager.file.FileEventHandler;
import com.tf.thinkdroid.manager.file.FileFilter3;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.ChooseDirectoryActivity;
import com.tf.thinkdroid.manager.activity.FileChooser;
import com.tf.thinkdroid.manager.local.LocalFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class OnlineFragment extends LocalFragment
								  implements FragmentCloser, OnlineChangeListener{
	/**
	 * Set by resolveService in onCreate and read by most methods below, so it must be resolved
	 * before onActivityCreated, onResume or any button update.
	 */
	protected OnlineService service;
	// Set by the lists that configure themselves (online, offline).
	protected boolean syncInBackground;
	protected boolean offlineMode;
	private boolean handled;
	boolean opening = false;

	@Override
	public final FileEventHandler createEventHandler() {
		return new OnlineFileListener(this, (byte) 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		
		// Arguments are required. Every creator shown sets them; an OnlineFragment created from
		// OfflineFragment gets an empty Bundle, so initOnline is null and the sync flag is false.
		String initOnline = args.getString("onlineTag");
		boolean syncInBackground = args.getBoolean("onlineSyncInBackground");
		
		// Retaining the instance keeps the service and the root across configuration changes, so
		// onCreate and onDestroy, and with them the factory registration, run once for the
		// fragment's life.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		
		OnlineServiceFactory.register(getActivity(), this);
		// service is still null on first creation, so this call always fetches the service from
		// the factory.
		resolveService(initOnline, syncInBackground);
		
		ManagedFile rootDir = service.getRootDir();
		fileController.rootDir = rootDir;

		if (!service.isOfflineMode())
			openOnlineIfReady();
		viewMode = 2;
	}

	@Override
	public void onClick(View v) {
	    Intent intent;

		if (v == refreshButton) {
			reloadCurrent();
		    onViewClicked(v);
			
		} else if (v == footerView) {
			intent = new Intent(getActivity(), FileChooser.class);
			
			intent.putExtra("initFileType", 0);
			startActivityForResult(intent, 124);
			onViewClicked(v);

		} else if (v == emptyView) {
			ManagerPrefs prefs = ManagerPrefs.getInstance(getActivity());
			// Unknown option values fall back to "specified"; only "ask" opens a directory
			// chooser, under request code 117.
			String m = prefs.prefs.getString("download_dir_option", "specified");
			if (! (m.equals("specified") || m.equals("ask"))) {
				m = "specified";
			}
            
			if (m.equals("ask")) {
				intent = new Intent(getActivity(), ChooseDirectoryActivity.class);
				intent.putExtra("title", R.string.title_copy_to);
				startActivityForResult(intent, 117);
				
			} else if (m.equals("specified")) {
				String path = ManagerPrefs.getInstance(getActivity()).prefs.getString("download_dir", FileUtils.getMyDocumentsDir());
				
				getActivity();
				getSelectedFiles();
				new File(path);
			}
			onViewClicked(v);
			
		} else if (v == this.headerView) {
			// The chosen storage comes back under request code 112 and is applied by
			// applyOnlineTag.
			intent = new Intent(getActivity(), SelectOnlineActivity.class);
			intent.putExtra("mode", 3);
			startActivityForResult(intent, 112);
			onViewClicked(v);
			
		} else if (v == shareButton) {
			ArrayList<ManagedFile> fileArray = new ArrayList<ManagedFile>();
			ManagedFile[] children = getSelectedFiles();
			// The selected files go to the file opener together as one list, in selection order.
			for (ManagedFile f1: children)
				fileArray.add(f1);
            getFileOpener().open(fileArray);
			onViewClicked(v);
			
		} else if (v == bookmarkButton) {
			if (getSelectedFiles().length == 1) {
				getSelectedFiles();
			}
			onViewClicked(v);
			
	    } else {
        	super.onClick(v);
	    }
	}

	private ManagedFile[] getSelectedFiles() {
		// Positions are mapped to their files in the order they were selected; with no selection
		// the array is empty.
		ArrayList<Integer> checked = super.listAdapter.selectedPositions;
		ManagedFile[] files = new ManagedFile[checked.size()];
		
		for (int i = 0; i < checked.size(); i++) {
			files[i] = ((FileItem) super.listAdapter.getItem(checked.get(i))).file;
		}
		
		return files;
	}

	@Override
	public final ArrayList<String> listExistingNames() {
		ArrayList<String> nameArray = null;
		
		// Returns null rather than an empty list when the adapter is missing or empty or the
		// current folder is not a directory, so callers must check for null.
		if (super.listAdapter != null
			&& super.listAdapter.getCount() > 0
			&& getCurrentDir().isDirectory()) {
			nameArray = new ArrayList<String>();
			
			// Lower-casing with Locale.US keeps the result independent of the device locale.
			for (int i = 0; i < super.listAdapter.getCount(); i++)
				nameArray.add(((FileItem) super.listAdapter.getItem(i)).name.toLowerCase(Locale.US));
		}
		
		return nameArray;
	}

	@Override
	public void updateButtons() {
		super.updateButtons();
		
		ArrayList<Integer> selectedSet = super.listAdapter.selectedPositions;
		final int selectedCount = selectedSet.size();
		
		// With a selection, the loop below replaces the rename and download visibility set here.
		// Its checks do not depend on the item, so the download view ends up visible exactly when
		// isDownloadable holds, and rename when canRename and isWritable both hold.
		if (selectedCount > 0) {
            if (service.canRename())
                renameButton.setVisibility(View.VISIBLE);
            else
                renameButton.setVisibility(View.GONE);

            if (service.canDownload())
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);

            shareButton.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.GONE);
            propertiesButton.setVisibility(View.VISIBLE);
            moveButton.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);

            boolean enableCur = true;
			boolean enableRen = true;

			for (int i = 0; i < selectedCount; i++) {
				int pos = selectedSet.get(i);

				super.listAdapter.getItem(pos);
				enableCur = service.isDownloadable() && enableCur;
				enableRen = service.canRename() && service.isWritable() && enableRen;
			}

            if (enableCur) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            if (enableRen) {
                renameButton.setVisibility(View.VISIBLE);
            } else {
                renameButton.setVisibility(View.GONE);
            }

        } else {
            // Without a selection, of these buttons only the footer, which opens the file chooser
            // for adding files, stays visible.
            renameButton.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            shareButton.setVisibility(View.GONE);
            bookmarkButton.setVisibility(View.GONE);
        }

        // Delete and export are hidden in every case.
        deleteButton.setVisibility(View.GONE);
        exportButton.setVisibility(View.GONE);
        
        // The header, which opens the storage selector, is shown only for the LGCLOUD_SERVICE
        // type.
        switch (OnlineServiceFactory.getServiceType()) {
        case LGCLOUD_SERVICE:
        	headerView.setVisibility(View.VISIBLE);
			break;
		default:
       	 	headerView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Lists the current folder again, then notifies the file controller that files changed;
	 * moveItems and copyItems send the same notification after their work.
	 */
	public final void reloadCurrent() {
		navigateTo(getCurrentDir());
		
		fileController.onFilesChanged();
	}

	/**
	 * The service reports a change of the account: the shown folder is listed again.
	 */
	@Override
	public void onChange() {
		reloadCurrent();
	}

	@Override
	public final void moveItems(FileItem[] items, String from, String to) {
		super.moveItems(items, from, to);
		
		super.fileController.onFilesChanged();
	}

	@Override
	public final void copyItems(FileItem[] items, String from, String to) {
		super.copyItems(items, from, to);
		
		super.fileController.onFilesChanged();
	}

	@Override
	public void configureList() {
		super.configureList();
		
		// OfflineFragment calls this first and then replaces these values.
		prefKey = "online_viewmode_pref_key";
		titleResId = R.string.manager_tab_onlines;
		
		syncInBackground = false;
	}

	/**
	 * Stores the tag for OnlineActivity to read on its next launch, updates the action bar when
	 * the service has a title, and shows the path line only for services that show paths. Only
	 * when resolveService actually switched services is the selection cleared and the current
	 * folder listed again.
	 */
	private void applyOnlineTag(String tag, boolean sync) {
		boolean resolved = resolveService(tag, sync);
		ManagerPrefs.getInstance(getActivity()).prefs.edit().putString("last_accessed_cloud_tag", tag).commit();
		if (service.getTitle() != null) {
			ActionBar bar = getActivity().getActionBar();
			if (bar != null) {
				bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);
				bar.setIcon(service.getIcon());
				bar.setTitle(service.getName());
			}
		}
		if (service.showsPath()) {
			pathText.setVisibility(View.VISIBLE);
			updatePathText();
		} else {
			pathText.setVisibility(View.GONE);
		}
		if (resolved) {
			listAdapter.selectedPositions.clear();
			navigateTo(getCurrentDir());
		}
	}

	final void showOfflineFragment() {
		// Without the launcher view, the offline list replaces this fragment in the same
		// container; with it, a separate activity is started with the offline flag set to true.
		if (getActivity().findViewById(R.id.LAUNCHER_ACTIVITY) == null) {
			FragmentManager mgr = getFragmentManager();
			
			OfflineFragment fragment = new OfflineFragment();
			fragment.setArguments(new Bundle());
			FragmentTransaction trans = mgr.beginTransaction();
			trans.replace(android.R.id.content, fragment, "OfflineFragment");
			trans.commit();
		} else {
			// start lgcloud activity
			ActivityHelper.get().startOnline(getActivity(), service.getOnlineTag(), true);
		}
	}

	@Override
	public final void updatePathText() {
		String title = service.getName();
		
		if (pathText != null) {
			// A separator is added only when the path lacks one: name "Cloud" with path "docs/a"
			// gives "Cloud/docs/a", and with path "/docs" gives "Cloud/docs".
			if (getCurrentDir().getPath().startsWith("/")) {
				pathText.setText(title + getCurrentDir().getPath());
			} else {
				pathText.setText(title + "/" + getCurrentDir().getPath());
			}
		}
	}

	/**
	 * Returns false and changes nothing when a service with the same tag is already set and a file
	 * opener exists. Otherwise it takes whatever service the factory currently holds, not one
	 * looked up by tag, and switches the file operator to that service's data source. When the
	 * service's tag differs from the one asked for, it writes that tag back into the arguments, so
	 * a recreated fragment asks for the service actually in use.
	 */
	private boolean resolveService(String tag, boolean sync) {
        boolean resolved;
        
        FileFilter3 deleAdapter = getFileOpener();
        
        if (service != null && deleAdapter != null && service.getOnlineTag().equals(tag)) {
        	resolved = false;
        } else {
            service = OnlineServiceFactory.getServiceManager().getService();
            fileOperator = service.getDataSource();
            String resolvedTag = service.getOnlineTag();
            
            if (!resolvedTag.equals(tag)) {
                getArguments().putString("onlineTag", resolvedTag);
            }
            
            resolved = true;
        }
        return resolved;
    }

	public final void openOnlineIfReady() {
		// In offline mode the offline list takes over; otherwise only a service that already has a
		// session goes further.
		if (service.isOfflineMode()) {
			showOfflineFragment();
		} else if (service.getSession() != null) {
			new OnlineCaller() {
			};
		}
	}

	@Override
	public final void close(boolean isFinished) {
		// Does nothing once detached; a host other than OnlineActivity is cast to HomeActivity and
		// returns to the local list.
		if (isAdded()) {
			Activity activity = getActivity();
			if (activity != null) {
				if (activity instanceof OnlineActivity) {
					activity.finish();
					
				} else {
					((HomeActivity) activity).openLocal();
				}
			}
		}
	}

	/**
	 * Left empty, so no initial folder is stored for online lists; getInitialDir always starts at
	 * the service root.
	 */
	@Override
    public final void saveInitDir() {
		
	}

	@Override
    public final ManagedFile getInitialDir() {
        return fileController.rootDir;
    }

	@Override
	public final Intent createChooserIntent(int type) {
		Intent intent = super.createChooserIntent(type);
		intent.putExtra("onlineTag", service.getOnlineTag());
		return intent;
	}

	protected final FileListTaskListener createListListener() {
		return new FileListTaskListener(this) {
		};
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Because resolveService returns false when the tag matches and a file opener exists, this
		// call usually only refreshes the stored tag, the action bar and the path line, without
		// listing the folder again.
		applyOnlineTag(service.getOnlineTag(), true);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        
        // Results that arrive after detachment are ignored. Otherwise result code 126 switches to
        // the offline list before, and independently of, the request-code handling below.
        if (getActivity() == null || !isAdded()) {
        	return;
        }
        
        // before processing result, check transition event.
        if (resCode == 126) {
            // open offline mode.
            showOfflineFragment();
        }
		
		switch (reqCode) {
		case 112:
			// select online storage.
			if (resCode == Activity.RESULT_OK) {
				String onlineTag = data.getStringExtra("onlineTag");
				boolean sync = data.getBooleanExtra("onlineSyncInBackground", false);
				applyOnlineTag(onlineTag, sync);
			}
			break;
		case 117:
	        // download directory chosen for downloads option "Ask"
			if (resCode == Activity.RESULT_OK) {
                getSelectedFiles();
                String path = data.getStringExtra("selected_dir");
                getActivity();
                new File(path);
            }
			break;
		
		case 124:
	        // files chosen to add to the online storage.
            if (resCode == Activity.RESULT_OK && data.getStringArrayExtra("filePaths") != null) {
                ManagedFile parent = getCurrentDir();
                getActivity();
                parent.getPath();
                new OnlineCaller() {
                };
            }
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater mi) {
		super.onCreateOptionsMenu(menu, mi);
		
		// Hides one inherited menu item by its resource id; the online menu is added only for
		// services that declare one.
		MenuItem item = menu.findItem(2131493383);
		if (item != null) {
    		item.setVisible(false);
		}

		if (service.hasMenu()) {
			mi.inflate(R.menu.menu_online, menu);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		OnlineServiceFactory.unregister();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		handled = MenuHelper.handleOptionsItem(getActivity(), item);
		
		item.getItemId();
		
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A title resource id above zero takes precedence over the plain title string.
		if (service.getTitleRes() > 0) {
			getActivity().setTitle(service.getTitleRes());
		} else if (service.getTitle() != null) {
			getActivity().setTitle(service.getTitle());
		}
		
		if (OnlineServiceFactory.getServiceType() == OnlineServiceFactory.ServiceType.LGCLOUD_SERVICE
				&& OnlineServiceFactory.getServiceManager().getConnection() == null) {
			if (getActivity() instanceof OnlineActivity) {
				canGoUp();
			}
		}
	}
}
