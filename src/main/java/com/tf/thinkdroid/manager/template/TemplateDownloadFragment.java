/*
 * Loads and shows downloadable templates in three steps: a module radio button loads that module's
 * categories, checking a category loads its templates into the grid, and clicking a grid item
 * downloads the items not yet downloaded. Categories and templates come from the two caches when
 * present, otherwise from a background task. selectedModule and selectedCategory record the user's
 * latest choice, and the static update methods compare each result against them, so a result for
 * an earlier choice is dropped.
 */
package com.tf.thinkdroid.manager.template;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tf.thinkdroid.manager.template.task.DownloadTask;
import com.tf.thinkdroid.manager.template.task.TemplateCategory;
import com.tf.thinkdroid.manager.template.task.TemplateItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The template download pane shown beside the template list: the categories of one module from
 * the template server (ModuleListTask), the templates of the chosen category (TemplateInfoTask)
 * and their download (DownloadTask). Item 0 downloads every template of the list.
 */
public class TemplateDownloadFragment extends Fragment implements OnItemClickListener {

	/** Categories per module, filled by ModuleListTask. */
	final HashMap<String, ArrayList<TemplateCategory>> moduleCache = new HashMap<String, ArrayList<TemplateCategory>>();

	/** Templates per "module-key", filled by TemplateInfoTask. */
	final HashMap<String, ArrayList<TemplateItem>> templateCache = new HashMap<String, ArrayList<TemplateItem>>();

	TemplateSelectAdapter templateAdapter;

	private String selectedModule;

	private TemplateCategory selectedCategory;

	private View progress;

	private RadioGroup categorySelector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is kept across activity recreation, so onCreate runs once while
		// onCreateView runs again for each new view. The caches and the adapter survive with it.
		setRetainInstance(true);
		Bundle args = getArguments();
		// Without arguments, or without that key, the pane opens on the "write" module.
		selectedModule = args != null ? args.getString("selectedModule", "write") : "write";
		// Built once here, so each new grid made in onCreateView is given the same adapter and its
		// contents.
		templateAdapter = new TemplateSelectAdapter(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.template_download, null);
		progress = view.findViewById(R.id.template_download_progress);
		categorySelector = (RadioGroup) view.findViewById(R.id.category_seletor);
		view.findViewById(R.id.listView).setVisibility(View.GONE);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setVisibility(View.VISIBLE);
		gridView.setAdapter(templateAdapter);
		gridView.setOnItemClickListener(this);

		bindModule(view, R.id.module_write, R.string.mod_name_write, "write");
		bindModule(view, R.id.module_calc, R.string.mod_name_calc, "calc");
		bindModule(view, R.id.module_show, R.string.template_all, "show");
		return view;
	}

	private void bindModule(View view, int id, int title, final String module) {
		RadioButton button = (RadioButton) view.findViewById(id);
		button.setText(title);
		// The button is checked before its listener is set, so this does not call loadModule. The
		// first load comes from onActivityCreated.
		button.setChecked(module.equals(selectedModule));
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one button in the group unchecks the previous one, which also calls
				// this listener with false. Only the newly checked button loads.
				if (isChecked) {
					loadModule(module);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadModule(selectedModule);
	}

	final void loadModule(String module) {
		selectedModule = module;
		// Clearing the category makes updateTemplates ignore any template result still pending for
		// the previous module.
		selectedCategory = null;
		ArrayList<TemplateCategory> cached = moduleCache.get(module);
		if (cached != null) {
			updateModules(this, module, cached);
		} else {
			// Runs on the shared pool rather than the default serial executor, so it does not
			// queue behind a running download.
			new ModuleListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, module);
		}
	}

	final void loadCategory(TemplateCategory category) {
		selectedCategory = category;
		// The cache key joins module and category key, e.g. module "calc" and key "letters" give
		// "calc-letters".
		ArrayList<TemplateItem> cached = templateCache.get(category.module + "-" + category.key);
		if (cached != null) {
			updateTemplates(this, category, cached);
		} else {
			new TemplateInfoTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, category);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<TemplateItem> items = new ArrayList<TemplateItem>();
		// Item 0 stands for the whole list.
		int from = position == 0 ? 1 : position;
		// With 5 items and position 0, indexes 1 to 4 are taken. With position 3, only index 3 is
		// taken. Items already downloaded are skipped, and if none are left nothing starts.
		int to = position == 0 ? templateAdapter.getCount() : position + 1;
		for (int i = from; i < to; i++) {
			TemplateItem item = (TemplateItem) templateAdapter.getItem(i);
			if (!item.downloaded) {
				items.add(item);
			}
		}
		if (items.isEmpty()) {
			return;
		}
		DownloadTask task = new DownloadTask(getActivity());
		task.listener = new TemplateDownloadListener(this, (byte) 0);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items.toArray(new TemplateItem[items.size()]));
	}

	static void showLoading(TemplateDownloadFragment fragment) {
		if (fragment.progress != null) {
			fragment.progress.setVisibility(View.VISIBLE);
		}
	}

	static void showLoadError(TemplateDownloadFragment fragment) {
		if (fragment.progress != null) {
			fragment.progress.setVisibility(View.GONE);
		}
		Toast.makeText(fragment.getActivity(), R.string.template_network_err_msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the categories of the module still selected; the first one is loaded.
	 */
	static void updateModules(final TemplateDownloadFragment fragment, String module, ArrayList<TemplateCategory> categories) {
		// A category list that arrives after the user has picked another module, or after the
		// fragment is detached, is ignored.
		if (!fragment.isAdded() || categories == null || !module.equals(fragment.selectedModule)) {
			return;
		}
		RadioGroup selector = fragment.categorySelector;
		// The old module's category buttons are removed first, so the group holds only this
		// module's categories.
		selector.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
		for (final TemplateCategory category : categories) {
			RadioButton button = (RadioButton) inflater.inflate(R.layout.template_category_item, selector, false);
			if (category.titleResId != 0) {
				button.setText(category.titleResId);
			} else {
				button.setText(category.title);
			}
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						fragment.loadCategory(category);
					}
				}
			});
			selector.addView(button);
		}
		// Checking the first button fires its listener, so the first category's templates load at
		// once, from cache or by task.
		if (selector.getChildCount() > 0) {
			((RadioButton) selector.getChildAt(0)).setChecked(true);
		}
	}

	/**
	 * Shows the templates of the category still selected.
	 */
	static void updateTemplates(TemplateDownloadFragment fragment, TemplateCategory category, ArrayList<TemplateItem> templates) {
		// The category is compared by reference with the object last passed to loadCategory, so a
		// result from a superseded request is ignored.
		if (!fragment.isAdded() || category != fragment.selectedCategory) {
			return;
		}
		fragment.progress.setVisibility(View.GONE);
		// The grid's old templates are removed before the new ones are added. With a null list,
		// the grid is left empty.
		fragment.templateAdapter.clear();
		if (templates != null) {
			fragment.templateAdapter.addAll(templates);
		}
		fragment.templateAdapter.notifyDataSetChanged();
	}
}
