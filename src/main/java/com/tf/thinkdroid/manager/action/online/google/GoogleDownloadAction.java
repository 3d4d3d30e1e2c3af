/*
 * Downloads a Google Docs file as a stream by building an export URL from the file's content link
 * and its resource-id type. getInputStream picks the spreadsheet service for spreadsheet types and
 * the docs service otherwise. It then opens a stream request with 20-second timeouts and turns
 * failures inside the request into an OnlineException with a code. getDocType and getExportUrl
 * derive the type and URL before the request is opened.
 */
package com.tf.thinkdroid.manager.action.online.google;

import com.tf.gdata.client.GoogleService;
import com.tf.gdata.client.docs.DocsService;
import com.tf.gdata.client.http.GoogleGDataRequest;
import com.tf.gdata.client.spreadsheet.SpreadsheetService;
import com.tf.gdata.util.ServiceException;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.google.GoogleFile;

import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class GoogleDownloadAction extends DownloadAction {

	private DocsService docsService;
	private SpreadsheetService spreadsheetService;

	
	public GoogleDownloadAction(DocsService docsService,
			SpreadsheetService spreadsheetService) {
		super();
		this.docsService = docsService;
		this.spreadsheetService = spreadsheetService;
	}

	@Override
	protected ArrayList<IFile> getListFiles(IFile dir) {
		return null;
	}

	@Override
	protected InputStream getInputStream(IFile file) throws OnlineException {
		GoogleFile gFile = (GoogleFile) file;
		 GoogleService service;
		// getDocType runs outside the try, so a path without a colon throws IllegalStateException
		// to the caller instead of becoming an OnlineException.
		String exportUrl = getExportUrl(gFile);
		boolean tryTwice = false;
		// The type comes from the path; for example "spreadsheet:xyz" selects the spreadsheet
		// service.
		if (getDocType(gFile).startsWith("spreadsheet")) {
			service = spreadsheetService;
		} else {
			// Requests through the docs service get a second attempt if the first yields no stream
			service = docsService;
			tryTwice = true;
		}

		try {
			GoogleGDataRequest request = service.createStreamRequest(exportUrl);
			service.setTimeouts(request, 20000, 20000);
			InputStream is = service.getStreamFromRequest(request);
			// The retry reuses the same request object and happens only when the first call
			// returned null, not when it threw.
			if (tryTwice) {
				if (is == null) {
					is = service.getStreamFromRequest(request);
				}
			}
			return is;
		} catch (ServiceException e) {
			e.printStackTrace();
			throw new OnlineException(404);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (Exception e) {
			e.printStackTrace();
			throw new OnlineException(0);
		}
	}

	private String getExportUrl(GoogleFile gFile) {
		String docType = getDocType(gFile);
		String url = gFile.getContent();
		// Spreadsheets switch host and always export as xls, and pdf keeps the content URL
		// unchanged. Other types append the mapped extension; for example presentation adds
		// "&exportFormat=pptx&format=pptx".
		if (docType.equalsIgnoreCase(GoogleActionConstants.TYPE_SPREADSHEET)) {
			url = url
					.replace("docs.google.com", "spreadsheets.google.com");
			url += "&exportFormat=xls&format=xls";
		} else if (docType.equalsIgnoreCase(GoogleActionConstants.TYPE_PDF)) {
			url = gFile.getContent();
		} else {
			url += "&exportFormat="
					+ GoogleActionConstants.docTypeToExtMap.get(docType)
					+ "&format="
					+ GoogleActionConstants.docTypeToExtMap.get(docType);
		}
		return url;
	}

	/**
	 * Returns the text before the first colon of the path; for example "document:abc" gives
	 * "document".
	 */
	private String getDocType(GoogleFile gFile) {
		String resourceId = gFile.getPath();
		int colonIndex = resourceId.indexOf(':');
		if (colonIndex < 0) {
			throw new IllegalStateException("invalid resourcd id: "
					+ resourceId);
		}
		return resourceId.substring(0, colonIndex);
	}

}
