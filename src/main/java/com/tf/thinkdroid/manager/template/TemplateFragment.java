/*
 * Lists the installed templates of one module (write, calc or show) in a grid and lets the user
 * open, download or delete them. Radio buttons tagged with module names set selectedModule and
 * call loadModules. That method cancels any running load, detaches the adapter while loading, and
 * refills it when the load is done. Tapping a grid item opens sourceType 0–2 items through
 * OpenTemplateTask. The download tile leads either to a separate activity, whose result reloads
 * the list, or to an embedded TemplateDownloadFragment. Selection mode shows delete badges and a
 * delete-all panel; DeleteFilesTask does the deleting and reports back through onFilesDeleted.
 */
package com.tf.thinkdroid.manager.template;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RadioButton;

import com.tf.thinkdroid.common.util.NetworkWarningHelper;
import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.StateChecker;
import com.tf.thinkdroid.manager.dialog.MessageDialogFragment;
import com.tf.thinkdroid.manager.template.online.TemplateDownloadActivity;
import com.tf.thinkdroid.manager.template.task.DeleteFilesTask;
import com.tf.thinkdroid.manager.template.task.FilesDeletedListener;
import com.tf.thinkdroid.manager.template.task.OpenTemplateTask;
import com.tf.thinkdroid.manager.template.task.TemplateInfo;
import com.tf.thinkdroid.manager.template.task.TemplateLoadTask;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.widget.FileActionMenuBar;

import java.util.ArrayList;

/**
 * 설치된 문서와 새로 만들기를 알려주는 Fragment
 */
public class TemplateFragment extends Fragment implements OnClickListener,
		OnItemClickListener, StateChecker, DeleteRequestListener, FilesDeletedListener {

	/**
	 * Holds the normal and selection panels; it is hidden when nothing is deletable and on
	 * single-pane layouts.
	 */
	private FileActionMenuBar actionMenuBar;
	
	private View normalPanel;
	
	private View selectionPanel;
	
	RadioButton writeRadio, calcRadio, showRadio;

	GridView gridView;

	TemplateAdapter adapter;
	
	private TemplateLoadTask moduleLoadTask;
	
	/**
	 * Module currently shown; it comes from the arguments or an activity result, and loadModules
	 * sets it to write when null.
	 */
	String selectedModule = null;
	
	/**
	 * Because the instance is retained, this survives view recreation, and onCreateView uses it to
	 * restore the panels.
	 */
	private boolean selectionMode = false;
	
	/**
	 * On single-pane layouts exitSelectionMode returns at once, so the fragment stays in selection
	 * mode.
	 */
	private boolean dualPane = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		dualPane = res.getBoolean(R.bool.dual_pane);
		
		// Retained, so moduleLoadTask, adapter and selectedModule persist when the activity is
		// recreated.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.app_name);
		}
		Bundle args = getArguments();
		if (args != null) {
			selectedModule = args.getString("selectedModule", null);
		}
		
		// Built on the application context, which stays valid when the retained fragment's
		// activity is recreated.
		adapter = new TemplateAdapter(getActivity().getApplicationContext());
		adapter.listener = this;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the first creation loads; after recreation the retained task is non-null and the
		// retained adapter still holds the list.
		if (moduleLoadTask == null) {
			loadModules();
		}
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.app_name);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (ManagerUtils.isTapBlocked()) {
			return;
		}
		// Radio buttons are tagged with their module name in onCreateView.
		String moduleName = (String) v.getTag();
		// Tapping the radio of the module already shown only redraws, with no reload; this test
		// runs before the panel checks.
		if (selectedModule != null && selectedModule.equalsIgnoreCase(moduleName)) {
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.normal_panel){
			enterSelectionMode();
		} else if (v.getId() == R.id.selection_panel) {
			// Whether to ask first comes from the user preference; without it, deletion starts at
			// once.
			if(ManagerPrefs.getInstance(getActivity()).isConfirmDeletion()){
				MessageDialogFragment.show(getActivity(), getString(R.string.common_delete),
						getString(R.string.template_delete_confirm), 
						getString(R.string.common_ok), getString(R.string.common_cancel), 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == Dialog.BUTTON_POSITIVE) {
							deleteSelected();
							// The background deletion is already started, so the panels switch
							// back while it runs.
							exitSelectionMode();
						}
					}
				});
			}else{
				deleteSelected();
				exitSelectionMode();
			}
		} else if (v.getId() == R.id.done){
			exitSelectionMode();
		} else {
			// Any other view is treated as a module radio; a null tag makes loadModules fall back
			// to write.
			selectedModule = moduleName;
			loadModules();
		}
	}
	
	/**
	 * Sets the flag on both fragment and adapter and redraws, so badges appear, then swaps to the
	 * selection panel.
	 */
	private void enterSelectionMode() {
		selectionMode = true;
		
		adapter.selectionMode = true;
		adapter.notifyDataSetChanged();
		
		normalPanel.setVisibility(View.GONE);
		selectionPanel.setVisibility(View.VISIBLE);

		actionMenuBar.rearrangeItems();
	}
	
	final void exitSelectionMode() {
		if (!dualPane) {
			return;
		}
		
		selectionMode = false;
		
		adapter.selectionMode = false;
		adapter.notifyDataSetChanged();
		
		normalPanel.setVisibility(View.VISIBLE);
		selectionPanel.setVisibility(View.GONE);
		
		actionMenuBar.rearrangeItems();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ManagerUtils.isTapBlocked()) {
			return;
		}
		// Set before any work so a second quick tap is ignored; onResume clears it again.
		ManagerUtils.enableTapGuard();
		
		if (isAdded()) {
			final Activity activity = getActivity();
			TemplateInfo info = (TemplateInfo) adapter.getItem(position);
			if (info.sourceType == 0 || info.sourceType == 1 || info.sourceType == 2) {
				new OpenTemplateTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
			} else if (info.sourceType == 3) {
				// For the download tile, type carries the module to preselect on the download
				// screen.
				final String module = info.type;
				// The download tile may stay in this activity or be dismissed, so the guard is
				// only set again when another activity is launched.
				ManagerUtils.resetTapGuard();
				NetworkWarningHelper.showNetworkWarning(getActivity(), new Runnable() {
					
					@Override
					public void run() {
						// A true result opens downloads as a separate activity for result; false
						// embeds TemplateDownloadFragment in this layout's download pane.
						boolean supportActionBar = ActivityHelper.get().launchActivity(getActivity());
						Bundle args = new Bundle();
						args.putString("selectedModule", module);
						if (supportActionBar) {
							ManagerUtils.enableTapGuard();
							Intent downloadIntent = new Intent(getActivity(), TemplateDownloadActivity.class);
							downloadIntent.putExtras(args);
							// The module chosen there comes back through onActivityResult under
							// REQUEST_MODULE_SELECT.
							ActivityHelper.get().startActivity(TemplateFragment.this, downloadIntent, REQUEST_MODULE_SELECT);
						} else {
							FragmentManager fm = getFragmentManager();
							TemplateDownloadFragment tdFragment = (TemplateDownloadFragment) fm.findFragmentByTag("TemplateDownloadFragment");
							// An existing download fragment found by tag is kept, with its
							// original arguments, rather than adding a second one.
							if (tdFragment == null) {
					            tdFragment = new TemplateDownloadFragment();
					            tdFragment.setArguments(args);
					            FragmentTransaction ft = fm.beginTransaction();
					            ft.replace(R.id.downloadTemplatePane, tdFragment, "TemplateDownloadFragment");
					            ft.commit();
					        }
						}
					}
				});
			}
		}
	}
	
	final void deleteSelected() {
		// Collects every sourceType 2 item in the adapter, not just tapped ones, and passes them
		// to the task as varargs.
		ArrayList<TemplateInfo> selected = getDeletableItems();
		TemplateInfo[] deletables = selected.toArray(new TemplateInfo[selected.size()]);
		DeleteFilesTask task = new DeleteFilesTask(getActivity());
		task.listener = this;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deletables);
	}
	
	final void deleteItem(TemplateInfo item) {
		DeleteFilesTask task = new DeleteFilesTask(getActivity());
		task.listener = this;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
	}
	
	@Override
	public final void requestDelete(final TemplateInfo info) {
		// Uses the same confirmation preference as the delete-all panel.
		if(ManagerPrefs.getInstance(getActivity()).isConfirmDeletion()) {
			MessageDialogFragment.show(getActivity(), getString(R.string.template_delete_item_title),
					getString(R.string.template_item_delete_confirm), 
					getString(R.string.common_ok), getString(R.string.common_cancel), 
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == Dialog.BUTTON_POSITIVE) {
						deleteItem(info);
					}
				}
			});
		} else {
			deleteItem(info);
		}
	}
	
	/**
	 * With nothing deletable, leaves selection mode and hides the bar; otherwise the bar is shown
	 * only on dual-pane layouts.
	 */
	final void updateActionBar() {
		if (getDeletableItems().size() <= 0) {
			exitSelectionMode();
			actionMenuBar.setVisibility(View.GONE);
		}else if (dualPane){
			actionMenuBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup parent,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.manager_fragment_template_2, null);
		actionMenuBar = (FileActionMenuBar) mainView.findViewById(R.id.action_bar);
		
		normalPanel = mainView.findViewById(R.id.normal_panel);
		normalPanel.setOnClickListener(this);
		selectionPanel = mainView.findViewById(R.id.selection_panel);
		selectionPanel.setOnClickListener(this);
		// Runs before the radios and grid are set up; it needs only the adapter, panels and bar,
		// which exist by now.
		updateActionBar();
		
		writeRadio = (RadioButton) mainView.findViewById(R.id.writeRadio);
		writeRadio.setOnClickListener(this);
		// These tags are the module names that onClick and loadModules compare against
		// selectedModule.
		writeRadio.setTag("write");
		
		calcRadio = (RadioButton) mainView.findViewById(R.id.calcRadio);
		calcRadio.setOnClickListener(this);
		calcRadio.setTag("calc");
		
		showRadio = (RadioButton) mainView.findViewById(R.id.showRadio);
		showRadio.setOnClickListener(this);
		showRadio.setTag("show");
		
		gridView = (GridView) mainView.findViewById(R.id.installedList);
		gridView.setOnItemClickListener(this);
		gridView.setEmptyView(mainView.findViewById(R.id.empty));
		gridView.setAdapter(adapter);
		
		// Restores the selection panel when the view is recreated while selection mode is on.
		if (selectionMode) {
			normalPanel.setVisibility(View.GONE);
			selectionPanel.setVisibility(View.VISIBLE);
		} 
		
		// Show templates use the wider document column width; other modules use the template
		// width.
		if (selectedModule != null && selectedModule.equals("show")) {
			gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.documentColumnWidth));
		} else {
			gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.templateColumnWidth));
		}
		
		// Single-pane layouts hide the bar and go straight into selection mode.
		if (!dualPane) {
			actionMenuBar.setVisibility(View.GONE);
			enterSelectionMode();
		}
		return mainView;
	}

	/**
	 * Needs gridView, so it must run after onCreateView; onActivityCreated and onActivityResult
	 * both satisfy this.
	 */
	private void loadModules(){
		// 작업 중이던 거 있으면 취소
		if (moduleLoadTask != null && moduleLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its stale list
			// never reaches the adapter.
			moduleLoadTask.cancel(true);
		}
		
		if (selectedModule == null) {
			selectedModule = "write";
		}

		moduleLoadTask = new TemplateLoadTask(getActivity()) {
			@Override
			protected void onPreExecute() {
				// With no adapter the grid shows its empty view while loading.
				gridView.setAdapter(null);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				ArrayList<TemplateInfo> resultList = (ArrayList<TemplateInfo>) result;
				// A result that arrives after detach is dropped, not cached.
				if (isAdded()) {
					gridView.setAdapter(adapter);
					
					// Column width is applied again because selectedModule may differ from the one
					// used in onCreateView.
					if (selectedModule.equals("show")) {
						gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.documentColumnWidth));
					} else {
						gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.templateColumnWidth));
					}

					// Cleared first so a null result leaves an empty grid instead of the previous
					// module's items.
					adapter.clear();
					if (resultList != null) {
						adapter.addAll(resultList);
						adapter.notifyDataSetChanged();
					}
					
					// Checks whichever radio's tag matches, ignoring case, so the radio follows a
					// module set from arguments or an activity result.
					String tag = (String) writeRadio.getTag();
					if (tag != null && tag.equalsIgnoreCase(selectedModule)) {
						writeRadio.setChecked(true);
					}
					tag = (String) calcRadio.getTag();
					if (tag != null && tag.equalsIgnoreCase(selectedModule)) {
						calcRadio.setChecked(true);
					}
					tag = (String) showRadio.getTag();
					if (tag != null && tag.equalsIgnoreCase(selectedModule)) {
						showRadio.setChecked(true);
					}

					// Run after the refill because the bar depends on whether any deletable items
					// are now shown.
					updateActionBar();
				}
			}
		};
		// TemplateLoadTask reads its parameters as a String array.
		moduleLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {selectedModule});
	}
	
	/**
	 * Returns the sourceType 2 items in adapter order; the list is empty, not null, when there are
	 * none.
	 */
	private ArrayList<TemplateInfo> getDeletableItems() {
		ArrayList<TemplateInfo> selected = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			TemplateInfo item = (TemplateInfo) adapter.getItem(i);
			if (item.sourceType == 2) {
				selected.add(item);
			}
		}
		return selected;
	}
	
	@Override
	public final void onFilesDeleted(TemplateInfo... deleted) {
		for (TemplateInfo info : deleted) {
			// Deleted items of another module are not in the adapter once a different module is
			// shown, so only matching ones are removed.
			if (info.type.equalsIgnoreCase(selectedModule)) {
				adapter.remove(info);
			}
		}
		updateActionBar();
		adapter.notifyDataSetChanged();
	}

	/**
	 * While dual-pane selection mode is on, the first call leaves it and reports false; a second
	 * call returns true.
	 */
	@Override
	public final boolean isReady() {
		if (dualPane && selectionMode) {
			exitSelectionMode();
			return false;
		}
		return true;
	}

	@Override
    public void onResume() {
		super.onResume();
		// Radio labels are reapplied on every resume.
		showRadio.setText(getString(R.string.template_all));
		calcRadio.setText(getString(R.string.mod_name_calc));
		writeRadio.setText(getString(R.string.mod_name_write));
		
		// Clears the tap guard set before opening a template or launching downloads, so taps work
		// again on return.
		ManagerUtils.resetTapGuard();
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Keeps the load task from running on after the fragment is gone.
    	if (moduleLoadTask != null && moduleLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			moduleLoadTask.cancel(true);
		}
    }
	
	/**
	 * Request code used when launching the download activity and matched in onActivityResult.
	 */
	private static final int REQUEST_MODULE_SELECT = 106;
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A result code of 500 finishes this activity with the same code, passing it on to its own
    	// caller.
    	if(resultCode == 500){
    		getActivity().setResult(resultCode);
    		getActivity().finish();
    	}
    	if (requestCode == REQUEST_MODULE_SELECT) {
            // A null intent keeps the current module, but the list still reloads.
            if (data != null) {
                selectedModule = data.getStringExtra("selectedModule");
                
            }
            loadModules();
    	}
    }
}
