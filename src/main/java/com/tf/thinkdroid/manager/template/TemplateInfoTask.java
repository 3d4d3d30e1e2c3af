/*
 * Fetches the downloadable templates of one category in the background and caches them in the
 * download fragment under a module-key string. Before the fetch it clears the fragment's template
 * adapter and shows a loading state. When the fetch ends, it stores or evicts the cache entry,
 * shows a load error only while the fragment is attached, and passes the result to
 * updateTemplates. Only the category's module goes to TemplateApi.getTemplates, with null as the
 * second argument.
 */
package com.tf.thinkdroid.manager.template;

import android.os.AsyncTask;

import com.tf.thinkdroid.manager.template.task.TemplateApi;
import com.tf.thinkdroid.manager.template.task.TemplateCategory;
import com.tf.thinkdroid.manager.template.task.TemplateItem;

import java.util.ArrayList;

final class TemplateInfoTask extends AsyncTask<TemplateCategory, Void, ArrayList<TemplateItem>> {

	private TemplateCategory request;
	final TemplateDownloadFragment fragment;

	private TemplateInfoTask(TemplateDownloadFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The byte argument is not read; it only gives package code access to the private constructor.
	 */
	TemplateInfoTask(TemplateDownloadFragment fragment, byte unused) {
		this(fragment);
	}

	// --------------------------------- Override method ---------------------------------- //

	@Override
	protected void onPreExecute() {
		fragment.templateAdapter.clear();
		TemplateDownloadFragment.showLoading(fragment);
	}

	@Override
	protected final ArrayList<TemplateItem> doInBackground(TemplateCategory... params) {
		// Kept so onPostExecute can build the cache key and report which category was loaded.
		request = params[0];
		return TemplateApi.getTemplates(request.module, null);
	}

	@Override
	protected final void onPostExecute(ArrayList<TemplateItem> templateList) {
		// For example, module write with key 3 gives the key write-3.
		String cacheKey = request.module + "-" + request.key;
		if (templateList == null) {
			// 에러가 난 경우 캐쉬에 제대로 된 데이터를 넣지 않는다.
			fragment.templateCache.remove(cacheKey);
		} else {
			fragment.templateCache.put(cacheKey, templateList);
		}

		// fragment가 죽은상태면(background 실행) 알림창 안띄운다.
		if (fragment.isAdded()) {
			if (templateList == null) {
		        TemplateDownloadFragment.showLoadError(fragment);
		    }
		}
		// Called whether or not the fragment is attached, and with a null list after an error.
		TemplateDownloadFragment.updateTemplates(fragment, request, templateList);
	}
}
