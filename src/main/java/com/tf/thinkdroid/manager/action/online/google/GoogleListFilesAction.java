/*
 * Lists the user's Google Docs files by fetching the document list feed and wrapping each entry as
 * a GoogleFile. doAction fires a start event, calls getFeed, and then fires either finished with
 * the built file list or failed with an error code. The feed URL is the same on every call; the
 * parent file and filter appear only in the events.
 */
package com.tf.thinkdroid.manager.action.online.google;

import com.tf.gdata.client.docs.DocsService;
import com.tf.gdata.client.http.GoogleGDataRequest;
import com.tf.gdata.data.BaseEntry;
import com.tf.gdata.data.docs.DocumentListFeed;
import com.tf.gdata.util.ServiceException;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.google.GoogleFile;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GoogleListFilesAction extends ListFilesAction {

	private DocsService docsService;

	public GoogleListFilesAction(DocsService docsService) {
		this.docsService = docsService;
	}

	@Override
	public void doAction() {
		GoogleFile gFile = (GoogleFile) parent;
		fireListFilesStarted(new ListFilesEvent(gFile, filter));
		DocumentListFeed<BaseEntry> feed = null;
		try {
			feed = getFeed();
		} catch (ServiceException e) {
			// A service error gets one retry
			try {
				feed = getFeed();
			} catch (ServiceException e1) {
				e1.printStackTrace();
			} catch (OnlineException e1) {
				e1.printStackTrace();
				fireListFilesFailed(new ListFilesEvent(gFile, filter),
						e1.errorCode);
				return;
			}
		} catch (OnlineException e) {
			// Network and I/O errors fail at once with the code set in getFeed, with no retry and
			// regardless of cancellation.
			e.printStackTrace();
			fireListFilesFailed(new ListFilesEvent(gFile, filter), e.errorCode);
			return;
		}
		// When cancelled, no finished or failed event follows the start event on this path.
		if (!isCancelled()) {
			if (feed == null) {
				fireListFilesFailed(new ListFilesEvent(gFile, filter), 0);
			} else {
				List<BaseEntry> entries = feed.getEntries();
				ArrayList<IFile> files = makeIFiles(entries);
				ListFilesEvent event = new ListFilesEvent(gFile, filter);
				event.setListFiles(files);
				fireListFilesFinished(event);
			}
		}
	}

	private DocumentListFeed<BaseEntry> getFeed() throws ServiceException, OnlineException {
		try {
			URL url = new URL(GoogleActionConstants.docListFeedUrl);
			GoogleGDataRequest request = docsService.createFeedRequest(url);
			// Feed requests use 5-second timeouts, shorter than the 20 seconds used for delete and
			// download.
			docsService.setTimeouts(request, 5000, 5000);
			return docsService.getFeed(request, null);
		} catch (SocketException e) {
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			throw new OnlineException(1);
		} catch (IOException e) {
			throw new OnlineException(0);
		}
	}

	private ArrayList<IFile> makeIFiles(List<BaseEntry> entries) {
		ArrayList<IFile> files = new ArrayList<IFile>();
		// Entries keep feed order; an empty feed gives an empty list, which still counts as
		// finished.
		for (int i=0; i<entries.size(); i++) {
			files.add(new GoogleFile(entries.get(i)));
		}
		return files;
	}
}
