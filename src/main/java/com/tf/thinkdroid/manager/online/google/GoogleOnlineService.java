/*
 * A login-based Google service. createLogin builds the docs and spreadsheet clients under one
 * application name, plus a GoogleLogin over both. The login and download actions reuse those same
 * objects, so they receive null until createLogin has run. The upload-related hooks return null or
 * do nothing. The root file is the shared GoogleRootFile, and each file system view is a new
 * GoogleOnlineFileSystemView.
 */
package com.tf.thinkdroid.manager.online.google;

import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.online.google.GoogleRootFile;

import com.tf.common.net.login.AbstractLogin;
import com.tf.gdata.client.docs.DocsService;
import com.tf.gdata.client.spreadsheet.SpreadsheetService;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.LoginAction;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.action.online.google.GoogleDownloadAction;
import com.tf.thinkdroid.manager.action.online.google.GoogleLogin;
import com.tf.thinkdroid.manager.action.online.google.GoogleLoginAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.online.LoginTypeOnlineService;

/**
 * Google Doc's service
 * 
 */
public class GoogleOnlineService extends LoginTypeOnlineService {

	/**
	 * Application name passed to both clients' create$ factory.
	 */
	private static final String appName = "GDocsDownloader";
	
	/**
	 * Null until createLogin runs; GoogleOnlineFileSystemView reads it through getDocsService to
	 * run listings.
	 */
	private DocsService docsService;
	private SpreadsheetService spreadsheetService;
	private GoogleLogin login;
	
	
	public DocsService getDocsService() {
		return this.docsService;
	}
	
	
	public SpreadsheetService getSpreadsheetService() {
		return this.spreadsheetService;
	}
	
	
	@Override
	protected AbstractLogin createLogin() {
		// Each createLogin call replaces both clients, and later actions use the new pair.
		this.docsService = DocsService.create$(appName);	
		this.spreadsheetService = SpreadsheetService.create$(appName);
		
		this.login = new GoogleLogin(this.docsService, this.spreadsheetService);
		
		return login;
	}
	
	
	@Override
	protected LoginAction createLoginAction() {
		return new GoogleLoginAction(this.login); 
	}
	
	
	@Override
	protected DownloadAction createDownloadAction() {
		return new GoogleDownloadAction(this.docsService, this.spreadsheetService);
	}
	
	
	@Override
	protected UploadAction createUploadAction() {
		// No upload action is created for this service.
		return null;
	}
	
	
	@Override
	public void setConnectionInfo(UploadAction uploadAction) {
		// Do nothing
	}


	@Override
	protected IFile getIFile(String url) {
		// URL lookup is not supported here; the result is always null.
		return null;
	}
	
	
	@Override
	public void prepareUpload(String uid, String did, String vKey, String connectionID, String domainURL, boolean isFile) {

	}
	
	
	@Override
	public IFile setDestDir(String value) {
		return null;
	}

	@Override
	protected IFile createRootFile() {
		return GoogleRootFile.getInstance();
	}

	/**
	 * Every call builds a new view, but its caches are static, so all views share the cached
	 * listings.
	 */
	@Override
	public IFileSystemView createFileSystemView(ListFilesAction.ListFilesListener listener) {
		return new GoogleOnlineFileSystemView(listener);
	}
}
