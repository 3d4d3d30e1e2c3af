/*
 * Keeps the downloaded flags in the download fragment's template adapter up to date as items
 * finish. Each finished item is marked downloaded. Item 0 is then marked downloaded only if every
 * item from index 1 on is downloaded. onFinished redraws the list. Both callbacks do nothing once
 * the fragment is detached.
 */
package com.tf.thinkdroid.manager.template;

import com.tf.thinkdroid.manager.template.task.DownloadListener;
import com.tf.thinkdroid.manager.template.task.TemplateItem;

final class TemplateDownloadListener implements DownloadListener {

	final TemplateDownloadFragment fragment;

	private TemplateDownloadListener(TemplateDownloadFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The byte argument is not read; this only gives package code access to the private
	 * constructor.
	 */
	TemplateDownloadListener(TemplateDownloadFragment fragment, byte unused) {
		this(fragment);
	}

	// --------------------------------- Override method ---------------------------------- //

	@Override
	public final void onItemDownloaded(TemplateItem info) {
		if (fragment.isAdded()) {
			info.downloaded = true;

			// With at most one item there are no entries after item 0 to summarise.
			if (fragment.templateAdapter.getCount() <= 1) {
				return;
			}

			// For example, with items [all, a, b] where a is done and b is not, the loop stops at
			// b and item 0 stays not downloaded.
			boolean allDone = true;
			for (int i = 1; i < fragment.templateAdapter.getCount(); i++) {
				TemplateItem each = (TemplateItem) fragment.templateAdapter.getItem(i);
				if (each.downloaded == false) {
					allDone = false;
					break;
				}
			}

			((TemplateItem) fragment.templateAdapter.getItem(0)).downloaded = allDone;
		}
	}

	@Override
	public final void onFinished() {
		if (fragment.isAdded()) {
			fragment.templateAdapter.notifyDataSetChanged();
		}
	}
}
