/*
 * Lists the direct children of the parent folder, firing an updated event for each child the
 * filter accepts and then a finished event with all accepted children in listing order; a null
 * filter accepts everything.
 */
package com.tf.thinkdroid.manager.action.local;

import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.util.ArrayList;

/**
 * LocalFile list files action.
 * {@link ListFilesAction}
 *
 */
public class LocalListFilesAction extends ListFilesAction {
	/**
	 * @inheritDoc
	 */
	@Override
	public void doAction() {
		LocalFile file = (LocalFile)parent;
		fireListFilesStarted(new ListFilesEvent(file, filter));
		File[] lists = file.listFiles();
		ArrayList<IFile> files = new ArrayList<IFile>();
		// listFiles returns null when the path is not a readable folder, which gives an empty list
		// rather than an error.
		if(lists != null) {
			for(int i = 0 ; i < lists.length ; i++) {
				LocalFile localFile = new LocalFile(lists[i].getPath());
				if(filter == null || filter.accept(localFile)) {
					files.add(localFile);
					ListFilesEvent event = new ListFilesEvent(file, filter);
					event.setLastUpdatedFile(localFile);
					fireListFilesUpdated(event);
				}
			}
		}

		ListFilesEvent event = new ListFilesEvent(file, filter);
		event.setListFiles(files);
		fireListFilesFinished(event);
	}
}
