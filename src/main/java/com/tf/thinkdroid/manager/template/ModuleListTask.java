/*
 * Fetches the template categories of one module in the background and records them in the owning
 * download fragment's module cache. The module name must be the first execute argument. A progress
 * dialog is shown before the fetch, and the worker thread calls TemplateApi.getCategories. Back on
 * the UI thread, the task dismisses the dialog and caches or evicts the result. It shows a load
 * error only while the fragment is attached, then hands the result to
 * TemplateDownloadFragment.updateModules.
 */
package com.tf.thinkdroid.manager.template;

import android.app.FragmentManager;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.template.task.TemplateApi;
import com.tf.thinkdroid.manager.template.task.TemplateCategory;

import java.util.ArrayList;

final class ModuleListTask extends AsyncTask<String, Void, ArrayList<TemplateCategory>> {

	private String moduleName;
	final TemplateDownloadFragment fragment;

	ModuleListTask(TemplateDownloadFragment fragment) {
		super();
		this.fragment = fragment;
	}

	// --------------------------------- Override method ---------------------------------- //

	@Override
	protected void onPreExecute() {
		FragmentManager fm = fragment.getActivity().getFragmentManager();
		ProgressDialogFragment.showMessage(fm, null, null);
	}

	@Override
	protected final ArrayList<TemplateCategory> doInBackground(String... params) {
		// Saved in a field so onPostExecute can key the cache; only params[0] is read, so at least
		// one argument is required.
		moduleName = params[0];
		return TemplateApi.getCategories(moduleName);
	}

	@Override
	protected final void onPostExecute(ArrayList<TemplateCategory> templateList) {
		// getActivity() is null once the fragment is detached, so dismissing the dialog is skipped
		// then.
		if (fragment.getActivity() != null) {
			FragmentManager fm = fragment.getActivity().getFragmentManager();
			ProgressDialogFragment.dismissProgress(fm);
		}
		if (templateList == null) {
			// 에러가 난 경우 캐쉬에 제대로 된 데이터를 넣지 않는다.
			fragment.moduleCache.remove(moduleName);
		} else {
			fragment.moduleCache.put(moduleName, templateList);
		}

		// fragment가 죽은상태면(background 실행) 알림창 안띄운다.
		if (fragment.isAdded()) {
			if (templateList == null) {
				TemplateDownloadFragment.showLoadError(fragment);
			}
		}
		// Runs whether or not the fragment is attached, and also with a null list after an error.
		TemplateDownloadFragment.updateModules(fragment, moduleName, templateList);
	}
}
