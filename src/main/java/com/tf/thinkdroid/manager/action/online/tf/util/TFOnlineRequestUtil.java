/*
 * Sends HTTP requests to an online file service and turns the replies into file objects, XML text,
 * streams or success flags. Most calls add a credentials query to the URL, built from the
 * SmbSessionInfo's domain ID, user ID, validation key and connection ID. Upload and share send
 * these values as request headers instead. Listing calls fetch XML through getInputStream and
 * getXml, and TFOnlineXmlUtil parses it into TFOnlineFile children linked to the listed folder.
 * Each HttpURLConnection call sets 20 second timeouts and calls checkResponse before touching the
 * body. Network, I/O and status failures all become OnlineException codes.
 */
package com.tf.thinkdroid.manager.action.online.tf.util;

import com.tf.common.net.login.smb.LoginDomain;
import com.tf.common.net.login.smb.SmbSessionInfo;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Request data using HTTP Access to TFOnline.
 * 
 */
public class TFOnlineRequestUtil {

	/**
	 * Template for one recipient element. requestShare fills %USERID% once per address and joins
	 * the results into the viewer list.
	 */
	private static String USER_TEMPLETE = "<user><uid></uid><userid><![CDATA[%USERID%]]></userid></user>";
	/**
	 * Request body for requestShare. Its three placeholders are filled in the order %FILEID%,
	 * %VIEWER_LIST%, %MESSAGE%, and coauthor_list is always sent empty.
	 */
	private static String SHARING_XML_TEMPLETE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><share_file><fid>%FILEID%</fid><coauthor_list></coauthor_list><viewer_list>%VIEWER_LIST%</viewer_list><message><![CDATA[%MESSAGE%]]></message></share_file>"; 
	
	/**
	 * Create TFOnlineFiles contained dir.
	 * @param dir TF online dir
	 * @param loginInfo {@link SmbSessionInfo}
	 * @return ArrayList of contained TFOnlineFiles
	 * @throws OnlineException 
	 */
	public static ArrayList<IFile> requestFileList(TFOnlineFile dir, SmbSessionInfo loginInfo) throws OnlineException {

		// A null session fails with code 0 before any network access, because every request below
		// needs its domain and key values.
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		
		// The folder's path serves as its base URL. The private overload adds "/detaillist" and
		// the credentials query to it.
		String fileUrl = dir.getPath();
		
		String xml = requestFileList(fileUrl, loginInfo);
		// If getFileListRoot yields null, meaning no usable root was found in the reply, the call
		// fails with code 1 instead of returning an empty list.
		Node root = TFOnlineXmlUtil.getFileListRoot(xml);
		if(root == null) {
			throw new OnlineException(1);
		}
		NodeList nodeList = root.getChildNodes();
		
		ArrayList<IFile> files = new ArrayList<IFile>();
		// Only element children named file or folder are kept, so text and other node types are
		// skipped. For example, children [whitespace text, file, whitespace text, folder] yield
		// two entries.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = node.getNodeName();
				if (nodeName.equals("file") || nodeName.equals("folder")) {
					TFOnlineFile file = TFOnlineXmlUtil.generateTFOnlineFile(node);
					// Nodes for which generateTFOnlineFile returns null are dropped without error,
					// so the list can be shorter than the number of matching elements.
					if (null != file) {
						// set parent
						file.setParent(dir);
						files.add(file);
					}
				}					
			}
		}
		return files;
	}	
	

	/**
	 * Request the file list xml of the given folder.
	 * @param parentUrl TF online folder url
	 * @param loginInfo {@link SmbSessionInfo}
	 * @return string of xml
	 * @throws OnlineException 
	 */
	private static String requestFileList(String parentUrl, SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		String connectionQuery = getConnectionQuery(loginInfo);
		String requestUrl = parentUrl + "/detaillist" + "?" + connectionQuery;
		return getXml(requestUrl);
	}
	
	
	/**
	 * Create TFOnlineFiles contained dir.
	 * @param dir TF online dir
	 * @param loginInfo {@link SmbSessionInfo}
	 * @return ArrayList of contained TFOnlineFiles
	 * @throws OnlineException 
	 */
	public static ArrayList<IFile> requestFolderList(TFOnlineFile dir, SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		String connectionQuery = getConnectionQuery(loginInfo);
		// Same URL shape as the detail list, but with the "/folderlist" suffix.
		String requestUrl = dir.getPath() + "/folderlist" + "?" + connectionQuery;
		
 		String xml = getXml(requestUrl);
		Node root = TFOnlineXmlUtil.getFileListRoot(xml);
		if(root == null) {
			throw new OnlineException(1);
		}
		NodeList nodeList = root.getChildNodes();
		
		ArrayList<IFile> files = new ArrayList<IFile>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
	
				// Only folder elements are kept here, so any file elements in the reply are
				// ignored.
				if (node.getNodeName().equals("folder")) {
					TFOnlineFile file = TFOnlineXmlUtil.generateTFOnlineFile(node);
					if (null != file) {
						// set parent
						file.setParent(dir);
						files.add(file);
					}
				}					
			}
		}
		return files;
	}	
	
	public static boolean requestDelete(String fileURL,  SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		// DELETE goes to the file URL itself with only the credentials query and no path suffix.
		String requestUrl = fileURL + "?" + getConnectionQuery(loginInfo);
		
		InputStream is = null;
		boolean isSuccess = false;
		try {
		    URL url = new URL(requestUrl);
		    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
		 
		    uc.setDoInput(true);
		    uc.setConnectTimeout(20 * 1000);
		    uc.setReadTimeout(20 * 1000);
		    
		    uc.setRequestMethod("DELETE");
		     
		    // checkResponse throws only for failed connections and for the status codes listed in
		    // handleErrorResponse. Any other status lets execution continue.
		    checkResponse(uc);
		    is = uc.getInputStream();
			// isSuccess is set only after the status check passes and the body opens. The body is
			// never read, only closed below, so the method returns true or throws.
			isSuccess = true;
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			if(null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return isSuccess;	
	}	
	
	public static boolean requestRename(String fileURL, String renameTo, SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		// Form-encodes the new name before it goes into a header. For example, "my file.doc"
		// becomes "my+file.doc".
		String encodedRenameTo = java.net.URLEncoder.encode(renameTo);
		// The rename target sits at "/rename" under the file URL, with credentials in the query.
		String requestUrl = fileURL + "/rename?" + getConnectionQuery(loginInfo);
		
		InputStream is = null;
		boolean isSuccess = false;
		try {
		    URL url = new URL(requestUrl);
		    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
		 
		    uc.setDoInput(true);
		    uc.setConnectTimeout(20 * 1000);
		    uc.setReadTimeout(20 * 1000);
		    uc.setRequestMethod("POST");
		    // The new name goes in a request header called "name", not in the URL or the body.
		    uc.setRequestProperty("name",encodedRenameTo);
		     
		    checkResponse(uc);
		    
		    is = uc.getInputStream();
			isSuccess = true;
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			if(null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return isSuccess;	
	}		
	
	public static InputStream requestData(String fileUrl, SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		String requestUrl = fileUrl + "/data?" + getConnectionQuery(loginInfo);
		// The open stream is returned unread. The caller must consume and close it, for example
		// with readInputStream, which closes it.
		return getInputStream(requestUrl);
	}	
	
	public static String requestFileInfo(String fileId, SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		LoginDomain domain = loginInfo.getLoginDomain();
		// Looks the file up by ID under the domain's base URL at "/files/m/<id>", not by the
		// file's own path.
		String requestUrl = domain.getURL() + "/files/m/" + fileId +"?" + getConnectionQuery(loginInfo);
		return getXml(requestUrl);
	}	
	
	
	/**
	 * Variant that takes no session object. The int IDs are converted to strings and passed in the
	 * uid, did, key, connection order of the private query builder.
	 */
	public static String requestFileInfo(String fileId, int uid, int did, String connectionID, String vKey, String domainURL) throws OnlineException {
		String requestUrl = domainURL + "/files/m/" + fileId +"?" + getConnectionQuery(String.valueOf(uid), String.valueOf(did), vKey, connectionID);
		return getXml(requestUrl);
	}	
	
	public static String requestFileInfo(String url, String fileId,
			String uid, String did, String validationKey, String connectionID) throws OnlineException {
		// Same lookup as above, with the base URL and string credentials supplied directly by the
		// caller.
		String requestUrl = url + "/files/m/" + fileId +"?" + getConnectionQuery(uid, did, validationKey, connectionID);
		return getXml(requestUrl);
	}

	public static HttpResponse requestUpload(File srcFile, String destUrl, SmbSessionInfo loginInfo, HttpEntity entity) throws OnlineException {

		// Only the local file's name is used. The uploaded bytes come from the caller's entity.
		String fileName = srcFile.getName();
		return requestUpload(destUrl, fileName, loginInfo, entity);
	}	
	
	public static HttpResponse requestUpload(String destUrl, String name, SmbSessionInfo loginInfo, HttpEntity entity) throws OnlineException {

		
		if (null == loginInfo) {
			throw new OnlineException(0);
		}

		// Upload target is "/createfile" under the destination. Unlike the other requests,
		// credentials travel as headers, so the URL carries no query.
		String url = destUrl + "/createfile";

		String encodedName = java.net.URLEncoder.encode(name);
		
		LoginDomain domain = loginInfo.getLoginDomain();
		
		// 20000 ms for both connecting and reading, the same limits the HttpURLConnection paths
		// set with 20 * 1000.
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 20000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		// A new client is built for every upload. Nothing is shared between calls.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPut putMethod = new HttpPut(url);
		HttpResponse response = null;

		//setting authorization info
		putMethod.setHeader("domain", String.valueOf(domain.getDID()));
		putMethod.setHeader("uid", String.valueOf(domain.getUID()));
		putMethod.setHeader("vkey", loginInfo.getValidationKey());
		putMethod.setHeader("connection", loginInfo.getConnectionID());
		putMethod.setHeader("name", encodedName);
		
		putMethod.setEntity(entity);
 
		// Zero retries and no resending of requests already sent, so a failed PUT is never sent
		// again.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
		
		try {
			// No checkResponse here. The raw HttpResponse is returned, so any status handling is
			// left to the caller.
			response = httpClient.execute(putMethod);
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		}
		
		// The connection manager belongs to this call's client alone, so shutting it down affects
		// no other request.
		httpClient.getConnectionManager().shutdown();
		
		return response;
	}
	
	public static String requestCreateFolder (String destFilePath, String name, SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		String encodedName = java.net.URLEncoder.encode(name);
		// Creates the folder at "/createfolder" under the destination path, passing its encoded
		// name in a "name" header.
		String requestUrl = destFilePath + "/createfolder" + "?" + getConnectionQuery(loginInfo);
		

		InputStream is = null;
		String retStr = null;
		try {
		    URL url = new URL(requestUrl);
		    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
		 
		    uc.setDoInput(true);
		    uc.setConnectTimeout(20 * 1000);
		    uc.setReadTimeout(20 * 1000);
		    uc.setRequestMethod("POST");
		    uc.setRequestProperty("name",encodedName);
		     
		    checkResponse(uc);
		    
		    is = uc.getInputStream();
		    // Unlike delete and rename, the body is read in full and returned as text.
		    // readInputStream also closes the stream, and the close in finally repeats that.
		    retStr = readInputStream(is);
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			if(null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return retStr;	
	}	
	
	
	public static boolean requestMove (String srcId, String destId, SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		// The URL starts from the domain's base URL, not from a file path.
		String requestUrl = loginInfo.getLoginDomain().getURL();
		// Example: srcId 5 and destId 9 give base + "/files/9/movefrom?source=5&domain=...". The
		// "&" is needed because the query has already begun.
		requestUrl += "/files/" + destId + "/movefrom?source=" + srcId + "&" + getConnectionQuery(loginInfo);		
		
		InputStream is = null;
		boolean isSuccess = false;
		try {
		    URL url = new URL(requestUrl);
		    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
		 
		    uc.setDoInput(true);
		    uc.setConnectTimeout(20 * 1000);
		    uc.setReadTimeout(20 * 1000);
		    uc.setRequestMethod("POST");
		     
		    // No body is sent; the POST carries its whole request in the URL. The result follows
		    // the same true-or-throw pattern as delete.
		    checkResponse(uc);
		    
		    is = uc.getInputStream();
			isSuccess = true;
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			if(null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;	
	}
	
	
	public static boolean requestCopy (String srcId, String destId, SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		String requestUrl = loginInfo.getLoginDomain().getURL();
		// Same URL shape as the move request, with "/copyfrom" in place of "/movefrom".
		requestUrl += "/files/" + destId + "/copyfrom?source=" + srcId + "&" + getConnectionQuery(loginInfo);		
		
		InputStream is = null;
		boolean isSuccess = false;
		try {
		    URL url = new URL(requestUrl);
		    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
		 
		    uc.setDoInput(true);
		    uc.setConnectTimeout(20 * 1000);
		    uc.setReadTimeout(20 * 1000);
		    uc.setRequestMethod("POST");
		     
		    checkResponse(uc);
		    
		    is = uc.getInputStream();
			isSuccess = true;
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			if(null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;	
	}	

	/**
	 * Get xml from the given url.
	 * @param requestUrl the url address.
	 * @return String of xml
	 * @throws OnlineException 
	 */
	private static String getXml(String requestUrl) throws OnlineException {
	
		// readInputStream closes the stream it is given, so nothing stays open after this returns.
		InputStream is = getInputStream(requestUrl);
		return readInputStream(is);			
	}



	/**
	 * Get input stream from url
	 * @param requestUrl the request url
	 * @return accessed url's input stream
	 * @throws OnlineException 
	 */
	private static InputStream getInputStream(String requestUrl) throws OnlineException {

		// Plain GET with 20 s timeouts. The stream is returned open and must be closed by its
		// caller.
		try {
		    URL url = new URL(requestUrl);
		    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
		 
		    uc.setDoInput(true);
		    uc.setConnectTimeout(20 * 1000);
		    uc.setReadTimeout(20 * 1000);
		    
		    uc.setRequestMethod("GET");
		    
		    checkResponse(uc);
		    return uc.getInputStream();
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		}
	}
	
	/**
	 * Decodes the stream as UTF-8 one character at a time and appends each to a StringBuffer until
	 * read() returns -1. An empty stream yields "". The reader and the stream are closed in
	 * finally on success and on failure.
	 */
	public static String readInputStream (InputStream is) throws OnlineException {
		InputStreamReader reader = null;
		int len = -1;
		StringBuffer sb = new StringBuffer();

		try {
			reader = new InputStreamReader(is, "UTF-8");
			while ((len = reader.read()) != -1) {
				// read() returns either -1 or a char value from 0 to 65535. The cast happens only
				// after the end check, so no value is lost.
				sb.append((char) len);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if(null != reader) {
					reader.close();
				}
				if(null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return sb.toString();
	}
	

	/**
	 * Get connection query for tfonline.
	 * @param loginInfo {@link SmbSessionInfo}
	 * @return connection query
	 */
	private static String getConnectionQuery (SmbSessionInfo loginInfo) {
		LoginDomain domain = loginInfo.getLoginDomain();
		// Produces "domain=<DID>&uid=<UID>&vkey=<key>&connection=<id>", with the values joined
		// directly into the string.
		return "domain=" + domain.getDID() + "&" + "uid=" + domain.getUID() + "&" +  "vkey=" +
				loginInfo.getValidationKey() + "&" + "connection=" + loginInfo.getConnectionID();
	}	

	/**
	 * Get connection query for tfonline.
	 * @param uid user id
	 * @param did domain id
	 * @param validationKey validation key
	 * @param connectionID connection id
	 * @return connection query
	 */
	private static String getConnectionQuery (String uid, String did, String validationKey, String connectionID) {
		// Same layout as the session-based builder. The parameters come in uid, did order, but
		// domain still comes first in the output.
		return "domain=" + did + "&" + "uid=" + uid+ "&" +  "vkey=" +
				validationKey + "&" + "connection=" + connectionID;
	}	
	
	
	/**
	 * getResponseCode sends the request and reads the status line, so connection errors show up
	 * here. For any request with a body, the body must already be written before this runs.
	 */
	private static void checkResponse(HttpURLConnection uc) throws OnlineException {
		int responseCode = 0;
		try {
			if(null == uc) {
				throw new OnlineException(0);
			}			
			responseCode = uc.getResponseCode();
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception whose message matches this text, ignoring case, becomes code 2. Any
			// other exception not caught above becomes code 0.
			if (null != e.getMessage() && e.getMessage().equalsIgnoreCase("Received authentication challenge is null")) {
				throw new OnlineException(2);
			}
			throw new OnlineException(0);
		}
		
		// Only codes of 300 and above are checked, so every 1xx and 2xx reply passes.
		if (responseCode >= 300) {
			handleErrorResponse(responseCode);
		}
	}	
	
	/**
	 * Throws an OnlineException carrying the response code for known error responses.
	 */
	private static void handleErrorResponse(int responseCode) throws OnlineException {
		
		// Codes 403, 404, 419 and 500 throw an OnlineException that carries the HTTP status
		// itself, so 404 becomes OnlineException(404). Code 301 and every unlisted code return
		// normally.
		switch (responseCode) {
			case 301:
				// redirection
				break;
			case 403:
				throw new OnlineException(responseCode);
			case 404:
				throw new OnlineException(responseCode);
			case 419:
				throw new OnlineException(responseCode);
			case 500:
				throw new OnlineException(responseCode);
		}
	}

    public static boolean checkValidFile(String fileUrl, SmbSessionInfo loginInfo) throws OnlineException {
		if (null == loginInfo) {
			throw new OnlineException(0);
		}
		// No request method is set, so HttpURLConnection's default of GET is used.
		String requestUrl = fileUrl + "?" + getConnectionQuery(loginInfo);
		
		InputStream is = null;
		boolean isValid = false;
		try {
		    URL url = new URL(requestUrl);
		    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
		 
		    uc.setConnectTimeout(20 * 1000);
		    uc.setReadTimeout(20 * 1000);
		    
		    checkResponse(uc);
			// The status check is the whole test: isValid is true whenever checkResponse does not
			// throw. The body is opened only so it can be closed.
			isValid = true;

		    is = uc.getInputStream();
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			if(null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return isValid;
    }
    
    /**
     * Unlike the other calls, the target URL comes from the caller as-is and is not built from the
     * domain.
     */
    public static boolean requestShare(String requestUrl, String fileId, ArrayList<String> emailList, String message, SmbSessionInfo loginInfo) throws OnlineException {
		
    	if (null == loginInfo) {
			throw new OnlineException(0);
		}
		
		//create viewer_list
		String userElement = "";
		// Example: ["a@x", "b@y"] produces two user elements joined back to back. An empty list
		// leaves viewer_list empty.
		for (int i = 0; i < emailList.size(); i++) {
			// literal replacement; "]]>" is split so the text stays inside its CDATA section
			userElement += USER_TEMPLETE.replace("%USERID%", emailList.get(i).replace("]]>", "]]]]><![CDATA[>"));
		}

		LoginDomain domain = loginInfo.getLoginDomain();
		// The file ID and the joined user elements are inserted first. The message is filled in
		// afterward.
		String data = SHARING_XML_TEMPLETE.replaceAll("%FILEID%", fileId).replace("%VIEWER_LIST%", userElement);
		// A null message becomes an empty CDATA section. Any "]]>" inside it is split the same way
		// as in the addresses.
		data = data.replace("%MESSAGE%", message != null ? message.replace("]]>", "]]]]><![CDATA[>") : "");
		// Starts true and is cleared only when the reply text lacks "success". Failures before
		// that point throw instead.
		boolean bSuccess = true;
		
		InputStream is = null;
		OutputStream os = null;
		
		try {
			URL url = new URL(requestUrl);
			HttpURLConnection uc = (HttpURLConnection)url.openConnection();
			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.setUseCaches(false);
			uc.setConnectTimeout(20 * 1000);
			uc.setReadTimeout(20 * 1000);
			uc.setRequestMethod("POST");
		    // The share request sends domain, uid and vkey headers but no connection header,
		    // unlike the upload.
		    uc.setRequestProperty("Content-Type", "text/xml");
		    uc.setRequestProperty("domain", String.valueOf(domain.getDID()));
		    uc.setRequestProperty("uid", String.valueOf(domain.getUID()));
		    uc.setRequestProperty("vkey", loginInfo.getValidationKey());
			// The XML must be written before checkResponse, because getResponseCode sends the
			// request and closes off output.
			os = uc.getOutputStream();
	
			// Encoded as UTF-8 to match the encoding named in the template's XML declaration.
			byte[] bytes = data.getBytes("UTF-8");
			
			os.write(bytes);			
			os.flush();

			checkResponse(uc);
		    is = uc.getInputStream();
		    String resultFrom = readInputStream(is);
		    
		    // Success is decided by a substring match: "success" anywhere in the reply counts.
		    if (resultFrom == null || !resultFrom.contains("success")) {
		    	bSuccess = false;
		    }
		} catch (SocketException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new OnlineException(1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OnlineException(0);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bSuccess;
    }
}
