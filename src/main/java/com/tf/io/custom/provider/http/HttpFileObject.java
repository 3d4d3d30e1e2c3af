/*
 * Presents an HTTP URL as a read-only File that is always a file, with its status taken from the
 * server. When first needed, initConnection sends one HEAD request, stores whether the status was
 * 2xx in exists and keeps that connection in uc, so exists, length and lastModified share one
 * request. openInputStream opens a separate request and replaces uc. Both requests send Basic
 * credentials taken from the path's user info.
 */
package com.tf.io.custom.provider.http;

import com.tf.base.TFLog;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.CustomFileParent;
import com.tf.io.custom.UrlUserInfo;
import com.tf.io.HttpUtils;
import com.tf.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileObject extends CustomFileObject {
	private static final long serialVersionUID = 4964119549876380569L;
	/** file path */
	protected String fullPath;
	/** connection */
	protected HttpURLConnection uc;

	/** controller variables */
	protected boolean exists;
	protected boolean isInit;
	protected URL url;

	public HttpFileObject(String path) {
		super(path);
		this.fullPath = path;
	}

	public HttpFileObject(CustomFileParent parent, String name) {
		this(parent.getAbsolutePath() + name);
		this.parent = parent;
	}

	@Override
	public InputStream openInputStream() throws IOException {
		initConnection();
		// initConnection still runs first so that url is set; after this, length and lastModified
		// read this connection's headers instead of the HEAD response's.
		uc = openConnection(url, true, null, null);
		return uc.getInputStream();
	}

	@Override
	public OutputStream openOutputStream() {
		return null;
	}

	@Override
	public boolean canWrite() {
		return false;
	}

	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public File getCanonicalFile() {
		return this;
	}

	@Override
	public int compareTo(File file) {
		if (file instanceof HttpFileObject) {
			// Compares the argument's path against this one, so with this at "b" and the argument
			// at "a" the result is negative, the reverse of String order; any non-HTTP file gives
			// -1.
			return ((HttpFileObject) file).getPath().compareTo(getPath());
		} else {
			return -1;
		}
	}

	@Override
	public boolean exists() {
		boolean result = false;
		try {
			// A failed URL build or request returns false without setting isInit, so a later call
			// tries again.
			initConnection();
		} catch (IOException e) {
			return result;
		}
		result = exists;
		return result;
	}

	@Override
	public File getParentFile() {
		return null;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public boolean isFile() {
		return true;
	}

	@Override
	public boolean isAbsolute() {
		return true;
	}

	@Override
	public String getCanonicalPath() {
		return getAbsolutePath();
	}

	@Override
	public long length() {
		long len = 0;
		try {
			initConnection();
			// Gives -1 when the server sends no Content-Length, and 0 when the request fails.
			len = uc.getContentLength();
		} catch (IOException e) {

		}
		return len;
	}

	@Override
	public long lastModified() {
		long time = 0;
		try {
			initConnection();
			time = uc.getLastModified();
		} catch (Exception e) {
		}
		return time;
	}

	@Override
	public String getAbsolutePath() {
		String path = fullPath.replaceAll("\t", "");
		if (path == null) {
			path = fullPath;
		}
		path = path.replaceAll(" ", "%20");
		path = path.replaceAll("\\+", "%20");
		return path;
	}

	@Override
	public String getParent() {
		String path = getAbsolutePath();
		if(path.split("/").length == 3){
			if(!path.endsWith("/")){
				path += '/';
			}
		}else if (!path.endsWith("/")) {
			path = path.substring(0, path.lastIndexOf("/"));
		}
		return path;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	/**
	 * 파일 경로로부터서버 연결을 위한 HttpURLConnection 및 관련 컨트롤을 위한 변수들을 초기화 한다.
	 * 
	 * @throws IOException
	 */
	private void initConnection() throws IOException {
		if (!isInit) {
			exists = false;

			String pathUrlString = FileUtils.toUrlString(fullPath);
			url = new URL(pathUrlString);

			// We need check if the file is available.
			int responseCode;
			String id = getUserInfoPart(false);
			String pass = getUserInfoPart(true);
			
			uc = openConnection(url, false, id, pass);
			try {
				responseCode = uc.getResponseCode();
			} catch (NullPointerException e) {
				TFLog.error(TFLog.Category.COMMON, e.getMessage(), e);
				// a failed request is treated as not found
				responseCode = 404;
			}
			if (responseCode >= 200 && responseCode < 300) {
				exists = true;
			}
		}
		isInit = true;
	}

	private HttpURLConnection openConnection(URL url, boolean openInputStream, String uid, String pwd) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setUseCaches(false);
		con.addRequestProperty("User-Agent", "Mozilla/4.0 (OfficeSuite/Web)");
		// Null or blank credentials fall back to the path's user info, so the HEAD check and the
		// stream request send the same credentials.
		if (uid == null || uid.trim().equals("")) {
			uid = getUserInfoPart(false);
		}

		if (pwd == null || pwd.trim().equals("")) {
			pwd = getUserInfoPart(true);
		}
		String base64HashStr = "";
		// Builds "id:", ":pwd" or "id:pwd"; when neither part is set, no Authorization header is
		// sent.
		if (uid != null && !uid.trim().equals("")) {
			base64HashStr = uid + ":";
		}

		if (pwd != null && !pwd.trim().equals("")) {
			if (base64HashStr.equals("")) {
				base64HashStr = ":" + pwd;
			} else {
				base64HashStr += pwd;
			}
		}
		if (!base64HashStr.equals("")) {
			con.addRequestProperty("Authorization", "Basic " + HttpUtils.hashString(base64HashStr));
		}
		if (!openInputStream) {
			// HEAD reads the status and headers without fetching the body.
			con.setRequestMethod("HEAD");
		}
		
		return con;
	}

	/**
	 * Returns the id (before the first colon) or the password (after it) of the path's
	 * "id:password" user info; the password is null when the user info has no colon.
	 */
	private String getUserInfoPart(boolean password) {
		String userInfo = UrlUserInfo.getUserInfo(getAbsolutePath().replace('\\', '/'));
		// With no colon, the whole user info is the id and the password is null; "u:p:q" gives "u"
		// and "p:q".
		int colon = userInfo == null ? -1 : userInfo.indexOf(':');
		if (colon < 0) {
			return password ? null : userInfo;
		}
		return password ? userInfo.substring(colon + 1) : userInfo.substring(0, colon);
	}

	/**
	 * renameTo is not supported for HTTP files.
	 * 
	 * @param dest
	 *            A new pathname
	 * @return false always.
	 */
	@Override
	public boolean renameTo(File dest) {
		return false;
	}
}
