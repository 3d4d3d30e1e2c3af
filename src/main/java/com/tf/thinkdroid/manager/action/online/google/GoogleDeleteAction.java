/*
 * Deletes one Google Docs file through the docs service and reports progress to the listeners
 * inherited from DeleteAction. doAction fires a start event, builds a delete URL from the file's
 * resource id and sends a delete request carrying the file's ETag. On success it fires an item
 * event and then a finished event; on error it fires a failed event with a code.
 */
package com.tf.thinkdroid.manager.action.online.google;

import com.tf.gdata.client.docs.DocsService;
import com.tf.gdata.client.http.GoogleGDataRequest;
import com.tf.gdata.util.ServiceException;
import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.file.online.google.GoogleFile;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class GoogleDeleteAction extends DeleteAction {

	private DocsService docsService;

	public GoogleDeleteAction(DocsService docsServics) {
		this.docsService = docsServics;
	}

	@Override
	public void doAction() {
		GoogleFile gFile = (GoogleFile) srcFile;
		fireDeleteStarted(new DeleteEvent(gFile));
		String fileUrl = getRemoveUrl(gFile);
		// Only a plain IOException leaves success false and reaches the end; service and socket
		// errors report failure with their own codes and return at once, even when the action has
		// been cancelled.
		boolean success = true;
		try {
			URL url = new URL(fileUrl);
			GoogleGDataRequest request = docsService.createDeleteRequest(url);
			docsService.setTimeouts(request, 20000, 20000);
			docsService.delete(request, gFile.getEtag());
			DeleteEvent event = new DeleteEvent(gFile);
			event.setCurrentFile(gFile);
			fireDeleteItem(event);
		} catch (ServiceException e) {
			e.printStackTrace();
			fireDeleteFailed(new DeleteEvent(gFile), 404);
			return;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			fireDeleteFailed(new DeleteEvent(gFile), 1);
			return;
		} catch (SocketException e) {
			e.printStackTrace();
			fireDeleteFailed(new DeleteEvent(gFile), 1);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}

		// A cancelled action fires neither the finished event nor the code-0 failure.
		if (!isCancelled()) {
			if (success) {
				fireDeleteFinished(new DeleteEvent(gFile));
			} else {
				fireDeleteFailed(new DeleteEvent(gFile), 0);
			}
		}
	}

	// Drops the type prefix ("type:") from the resource id and builds the delete URL
	private String getRemoveUrl(GoogleFile gFile) {
		String resourceId = gFile.getId();
		// With no colon, indexOf gives -1 and substring(0) keeps the whole id; for example
		// "document:abc" becomes the feed URL plus "/abc?delete=true".
		int idxColon = resourceId.indexOf(":");
		resourceId = resourceId.substring(idxColon + 1);
		return GoogleActionConstants.docListFeedUrl + "/" + resourceId
				+ "?delete=true";
	}

}
