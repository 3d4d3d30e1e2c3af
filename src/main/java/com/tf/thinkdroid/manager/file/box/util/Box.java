/*
 * Wraps Box's REST calls. Each public method builds a request, waits for and parses the XML
 * answer, and passes the result and the status text to its listener, or an IOException through
 * onIOException. Plain actions go through rest, which sends them to the REST address as query
 * parameters. Uploads and downloads stream bytes over their own connections and report how many
 * bytes have moved so far. Answer elements are turned into BoxFile and BoxFolder through toFile
 * and toFolder. The one instance per API key is shared through getInstance.
 */
package com.tf.thinkdroid.manager.file.box.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Box's REST interface (version 1.0): each request names its action and answers an XML
 * {@code <response>} whose {@code <status>} the listener is given with what the answer holds.
 * The requests run on the caller's thread.
 */
public class Box {
	private static final String REST_URL = "https://www.box.net/api/1.0/rest";
	private static final String UPLOAD_URL = "https://upload.box.net/api/1.0/upload/";
	private static final String DOWNLOAD_URL = "https://www.box.net/api/1.0/download/";

	/**
	 * There is one Box per API key. getInstance is synchronized because this map is not safe for
	 * threads.
	 */
	private static final HashMap<String, Box> instances = new HashMap<String, Box>();

	private final String apiKey;

	private Box(String apiKey) {
		this.apiKey = apiKey;
	}

	public static synchronized Box getInstance(String apiKey) {
		Box box = instances.get(apiKey);
		if (box == null) {
			box = new Box(apiKey);
			instances.put(apiKey, box);
		}
		return box;
	}

	/** Sends one action with its parameters (name, value pairs) and answers the response element. */
	private Element rest(String action, String... params) throws IOException {
		// The action and the encoded api_key come first, then each name and value pair. Values are
		// URL-encoded but names are sent as written.
		StringBuilder url = new StringBuilder(REST_URL).append("?action=").append(action).append("&api_key=")
				.append(URLEncoder.encode(apiKey, "UTF-8"));
		// Reads params as pairs; a trailing name without a value is dropped. For example,
		// ("ticket", "a b") adds "&ticket=a+b".
		for (int i = 0; i + 1 < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// A plain GET. The answer is parsed while the connection is open, then the stream and the
		// connection are closed even if parsing throws.
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			InputStream in = conn.getInputStream();
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static Element parse(InputStream in) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			return doc.getDocumentElement();
		} catch (Exception e) {
			// Any parser failure is turned into an IOException, so the caller's listener gets it
			// through onIOException like a network error.
			throw new IOException("invalid answer", e);
		}
	}

	/** The text of the first element of that name under e, or null. */
	private static String text(Element e, String name) {
		NodeList list = e.getElementsByTagName(name);
		// Searches the whole subtree in document order, so a nested element of the same name can
		// match. The text is trimmed.
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	private static long number(String value) {
		// A missing attribute reads as "", which like null gives 0. Text that is not a number
		// throws NumberFormatException, which is not caught by the methods' IOException handlers.
		return value == null || value.length() == 0 ? 0 : Long.parseLong(value);
	}

	public void getTicket(GetTicketListener listener) {
		try {
			Element r = rest("get_ticket");
			// If the answer has no ticket element, the ticket is null and the status tells why.
			listener.onComplete(text(r, "ticket"), text(r, "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	/**
	 * Asks for the token of the account that signed in on the ticket's page; before that the status
	 * is "not_logged_in".
	 */
	public void getAuthToken(String ticket, GetAuthTokenListener listener) {
		try {
			Element r = rest("get_auth_token", "ticket", ticket);
			User user = null;
			String token = text(r, "auth_token");
			// A user is built only when the answer holds a token. Otherwise the listener gets null
			// with the status, for example "not_logged_in".
			if (token != null) {
				user = new User();
				user.setAuthToken(token);
				user.setEmail(text(r, "email"));
			}
			listener.onComplete(user, text(r, "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	/**
	 * Reads a file from the attributes of a listing entry. getFileInfo reads the same fields from
	 * child elements instead.
	 */
	private static BoxFile toFile(Element e) {
		BoxFile file = new BoxFile();
		file.setId(number(e.getAttribute("id")));
		file.setFileName(e.getAttribute("file_name"));
		file.setSize(number(e.getAttribute("size")));
		file.setCreated(number(e.getAttribute("created")));
		file.setUpdated(number(e.getAttribute("updated")));
		return file;
	}

	public void getFileInfo(String authToken, long fileId, GetFileInfoListener listener) {
		try {
			Element r = rest("get_file_info", "auth_token", authToken, "file_id", String.valueOf(fileId));
			BoxFile file = null;
			// The file is reported only when the answer has a file_id element; otherwise it is
			// null and only the status is passed on.
			if (text(r, "file_id") != null) {
				file = new BoxFile();
				file.setId(number(text(r, "file_id")));
				file.setFileName(text(r, "file_name"));
				file.setSize(number(text(r, "size")));
				file.setCreated(number(text(r, "created")));
				file.setUpdated(number(text(r, "updated")));
			}
			listener.onComplete(file, text(r, "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	/**
	 * Lists a folder; the options go as params[] ("onelevel": only the folder's own children).
	 */
	public void getAccountTree(String authToken, long folderId, String[] options, GetAccountTreeListener listener) {
		try {
			// Four fixed slots, a pair per option and a last pair for nozip. For example, options
			// {"onelevel"} give 8 slots: auth_token, token, folder_id, id, params[], onelevel,
			// params[], nozip.
			String[] params = new String[4 + options.length * 2 + 2];
			params[0] = "auth_token";
			params[1] = authToken;
			params[2] = "folder_id";
			params[3] = String.valueOf(folderId);
			for (int i = 0; i < options.length; i++) {
				params[4 + i * 2] = "params[]";
				params[5 + i * 2] = options[i];
			}
			params[params.length - 2] = "params[]";
			params[params.length - 1] = "nozip";
			Element r = rest("get_account_tree", params);
			BoxFolder folder = null;
			NodeList tree = r.getElementsByTagName("tree");
			if (tree.getLength() > 0) {
				// Only a folder that is a direct child of the first tree element counts, because
				// firstChild does not look deeper.
				Element top = firstChild((Element) tree.item(0), "folder");
				if (top != null) {
					folder = toFolder(top);
				}
			}
			listener.onComplete(folder, text(r, "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	/**
	 * Looks only at direct children, unlike text, so a nested folders or files list is not taken
	 * for the current one.
	 */
	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static BoxFolder toFolder(Element e) {
		BoxFolder folder = new BoxFolder();
		folder.setId(number(e.getAttribute("id")));
		folder.setFolderName(e.getAttribute("name"));
		folder.setPath(e.getAttribute("path"));
		folder.setUpdated(number(e.getAttribute("updated")));
		// Recurses into each child folder, so the whole tree in the answer becomes nested
		// BoxFolders. Whitespace text nodes between elements are skipped.
		Element folders = firstChild(e, "folders");
		if (folders != null) {
			for (Node n = folders.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					folder.getFoldersInFolder().add(toFolder((Element) n));
				}
			}
		}
		Element files = firstChild(e, "files");
		if (files != null) {
			for (Node n = files.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					folder.getFilesInFolder().add(toFile((Element) n));
				}
			}
		}
		return folder;
	}

	public void createFolder(String authToken, long parentId, String name, boolean share,
			CreateFolderListener listener) {
		try {
			Element r = rest("create_folder", "auth_token", authToken, "parent_id", String.valueOf(parentId), "name",
					name, "share", share ? "1" : "0");
			BoxFolder folder = null;
			if (text(r, "folder_id") != null) {
				folder = new BoxFolder();
				folder.setId(number(text(r, "folder_id")));
				folder.setFolderName(text(r, "folder_name"));
			}
			listener.onComplete(folder, text(r, "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	/** @param type "file" or "folder" */
	public void rename(String authToken, String type, long targetId, String newName, RenameListener listener) {
		try {
			// Only the status comes back. What the status text means is left to the listener.
			listener.onComplete(text(rest("rename", "auth_token", authToken, "target", type, "target_id",
					String.valueOf(targetId), "new_name", newName), "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	public void move(String authToken, String type, long targetId, long destinationId, MoveListener listener) {
		try {
			listener.onComplete(text(rest("move", "auth_token", authToken, "target", type, "target_id",
					String.valueOf(targetId), "destination_id", String.valueOf(destinationId)), "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	public void copy(String authToken, String type, long targetId, long destinationId, CopyListener listener) {
		try {
			listener.onComplete(text(rest("copy", "auth_token", authToken, "target", type, "target_id",
					String.valueOf(targetId), "destination_id", String.valueOf(destinationId)), "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	public void delete(String authToken, String type, long targetId, DeleteListener listener) {
		try {
			listener.onComplete(text(rest("delete", "auth_token", authToken, "target", type, "target_id",
					String.valueOf(targetId)), "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	public void publicShare(String authToken, String type, long targetId, String password, String message,
			String[] emails, PublicShareListener listener) {
		try {
			// Ten slots for the five fixed pairs, plus one pair per address. A null password or
			// message is sent as an empty value.
			String[] params = new String[10 + (emails == null ? 0 : emails.length * 2)];
			String[] fixed = { "auth_token", authToken, "target", type, "target_id", String.valueOf(targetId),
					"password", password == null ? "" : password, "message", message == null ? "" : message };
			System.arraycopy(fixed, 0, params, 0, fixed.length);
			for (int i = 0; emails != null && i < emails.length; i++) {
				params[10 + i * 2] = "emails[]";
				params[11 + i * 2] = emails[i];
			}
			Element r = rest("public_share", params);
			listener.onComplete(text(r, "public_name"), text(r, "status"));
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}

	/**
	 * Sends the file (as a multipart form) into the folder.
	 *
	 * @param action "upload" adds the file; "overwrite" replaces it
	 */
	public void upload(String authToken, String action, File file, String fileName, long destinationId,
			FileUploadListener listener) {
		HttpURLConnection conn = null;
		try {
			InputStream in = new FileInputStream(file);
			// The boundary includes nanoTime so that it is unlikely to appear inside the file's
			// bytes.
			String boundary = "----BoxUpload" + System.nanoTime();
			// The action "overwrite" adds an overwrite/ path segment. Any other action goes to the
			// plain upload path.
			conn = (HttpURLConnection) new URL(UPLOAD_URL + ("overwrite".equals(action) ? "overwrite/" : "")
					+ authToken + "/" + destinationId).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked streaming sends the body as it is written, so the file need not be held in
			// memory and no length is needed in advance.
			conn.setChunkedStreamingMode(8192);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				byte[] buf = new byte[8192];
				long sent = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					sent += n;
					// onProgress gets the running total of bytes sent, not the size of the last
					// chunk.
					listener.onProgress(sent);
				}
				// The closing boundary ends with "--", which marks the last part of the form.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			} finally {
				in.close();
				out.close();
			}
			InputStream answer = conn.getInputStream();
			Element r;
			try {
				r = parse(answer);
			} finally {
				answer.close();
			}
			BoxFile boxFile = null;
			NodeList files = r.getElementsByTagName("file");
			if (files.getLength() > 0) {
				Element f = (Element) files.item(0);
				boxFile = toFile(f);
				// The reported size is the local file's length, not a size from the answer.
				boxFile.setSize(file.length());
			}
			// boxFile stays null when the answer has no file element; the status then says why.
			listener.onComplete(boxFile, text(r, "status"));
		} catch (FileNotFoundException e) {
			listener.onFileNotFoundException(e);
		} catch (MalformedURLException e) {
			listener.onMalformedURLException(e);
		} catch (IOException e) {
			listener.onIOException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes the file's content to destination.
	 *
	 * @param version the version to fetch, null for the current one
	 */
	public void download(String authToken, long fileId, File destination, String version,
			FileDownloadListener listener) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(DOWNLOAD_URL + authToken + "/" + fileId
					+ (version == null ? "" : "/" + version)).openConnection();
			// getResponseCode sends the request. A 401 reports "wrong auth token", a 403
			// "permissions_error" and any other code but 200 "download_fail". All three return
			// before the destination is opened.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				listener.onComplete("wrong auth token");
				return;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				listener.onComplete(code == HttpURLConnection.HTTP_FORBIDDEN ? "permissions_error" : "download_fail");
				return;
			}
			InputStream in = conn.getInputStream();
			// The destination is opened only after a 200 answer, and an existing file there is
			// replaced.
			OutputStream out = new FileOutputStream(destination);
			try {
				byte[] buf = new byte[8192];
				long received = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					received += n;
					listener.onProgress(received);
				}
			} finally {
				in.close();
				out.close();
			}
			// "download_ok" is reported only after both streams have closed without error.
			listener.onComplete("download_ok");
		} catch (IOException e) {
			listener.onIOException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
