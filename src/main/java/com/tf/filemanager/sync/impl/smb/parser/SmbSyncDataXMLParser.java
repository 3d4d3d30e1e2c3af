/*
 * Reads a sync-list XML document from a file, a stream or a string and builds an
 * SmbSyncDataStructure from it. Each input overload decodes UTF-8 into a string, which the
 * inherited getDocument turns into a DOM Document for parseSyncList. parseSyncList finds the
 * domain element under sync_list, parseDomain collects its top-level folders and files, and
 * parseFolder recurses into nested folder and file elements, passing each one its enclosing folder
 * as parent. Owner, creator, last-editor and role elements become small user, group and role value
 * objects. The public entry points are static synchronized, so concurrent calls take turns on the
 * class lock.
 */
package com.tf.filemanager.sync.impl.smb.parser;

import com.tf.common.util.DomLevel2Utils;
import com.tf.filemanager.sync.absclass.SyncFileData;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.DomainInfo;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.RoleInfo;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbAbstractFileInfo;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbAbstractUserInfo;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbSyncDataStructure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * SyncData를 Smb의 SyncData XML문서에서 도출시키는 xml 파서.
 * 
 */
public class SmbSyncDataXMLParser extends SmbDataXMLParser {
	/**
	 * Decodes the whole file as UTF-8, one char at a time, into a buffer and hands the text to the
	 * String overload. Calling that overload re-enters a synchronized static method on the same
	 * class, so this thread already holds the lock and does not block on itself.
	 */
	public static synchronized SmbSyncDataStructure getSyncDataStructure(File syncDataXMLFile)
			throws SAXException, IOException, ParserConfigurationException {

		StringBuffer strBuffer = new StringBuffer();

		FileInputStream fileIn = new FileInputStream(syncDataXMLFile);
		InputStreamReader inReader = new InputStreamReader(fileIn, "UTF-8");
		
		int value;

		// read returns -1 only at end of input, and each decoded char is appended unchanged. An
		// empty file produces an empty string, which still goes on to getDocument.
		while ((value = inReader.read()) != -1) {
			strBuffer.append((char) value);
		}
		
		// Closing the InputStreamReader also closes the FileInputStream it wraps, so the following
		// close finds that stream already closed.
		inReader.close();
		fileIn.close();

		return getSyncDataStructure(strBuffer.toString());
	}

	/**
	 * All three overloads end here. getDocument, inherited from SmbDataXMLParser, builds the DOM,
	 * and parseSyncList maps it to the structure; the declared exceptions pass straight to the
	 * caller.
	 */
	public static synchronized SmbSyncDataStructure getSyncDataStructure(String syncDataXMLString)
			throws SAXException, IOException, ParserConfigurationException {
		return parseSyncList(getDocument(syncDataXMLString));
	}

	/**
	 * Works like the File overload but reads a stream the caller supplies. Closing the
	 * InputStreamReader at the end closes that stream as well, so the caller cannot read from it
	 * afterwards.
	 */
	public static synchronized SmbSyncDataStructure getSyncDataStructure(InputStream inputStream)
			throws SAXException, IOException, ParserConfigurationException {

		InputStreamReader inReader = new InputStreamReader(inputStream, "UTF-8");
		StringBuffer strBuffer = new StringBuffer();
		
		int value;

		while ((value = inReader.read()) != -1) {
			strBuffer.append((char) value);
		}
		
		inReader.close();

		return getSyncDataStructure(strBuffer.toString());
	}

	/**
	 * Round trip from the command line: it parses a sync list from a fixed path, regenerates XML
	 * from the result with generateXML and writes that text to a second fixed path.
	 */
	public static void main(String[] argv) throws SAXException, IOException, ParserConfigurationException {
		File f = new File("C:\\synclist.xml");
			
		SmbSyncDataStructure data = SmbSyncDataXMLParser.getSyncDataStructure(f);
		
		File a = new File("C:\\synclist2.xml");

		FileOutputStream outFile = new FileOutputStream(a);
		
		String xml = data.generateXML();
		StringReader sr = new StringReader(xml);

		int value = 0;
		while((value = sr.read()) > 0) {
			outFile.write(value);
		}
		outFile.close();
	}

	/**
	 * Chooses a parser by element name: "user" gives a UserInfo and "group" gives a GroupInfo. Any
	 * other name returns null, and callers store that null as the user value.
	 */
	private static SmbAbstractUserInfo parseAbstractUser(Node node) {
		String nodeName = node.getNodeName();

		SmbAbstractUserInfo userInfo = null;

		if (nodeName.equals("user")) {
			userInfo = parseUserInfo(node);
		}

		else if (nodeName.equals("group")) {
			userInfo = parseGroupInfo(node);
		}

		return userInfo;
	}

	/**
	 * Collects the domain name and the top-level folders and files under a domain element.
	 * Non-element children such as whitespace text are skipped. If several name elements appear
	 * the last one wins, and with none the name stays null.
	 */
	private static DomainInfo parseDomain(Node node) {
		String domainName = null;

		List<SyncFileData> fileInfo = new ArrayList<SyncFileData>();

		NodeList children = node.getChildNodes();

		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = child.getNodeName();

					if (nodeName.equals("name")) {
						domainName = DomLevel2Utils.getTextContent(child);
					} else if (nodeName.equals("folder")) {
						// A null parent marks entries that sit directly under the domain rather
						// than inside a folder.
						SmbAbstractFileInfo.FolderInfo folder = parseFolder(null, child);
						if(folder != null) fileInfo.add(folder);
					} else if (nodeName.equals("file")) {
						SmbAbstractFileInfo.FileInfo file = parseFile(null, child);
						if(file != null) fileInfo.add(file);
					}
				}
			}
		}

		return new DomainInfo(domainName, fileInfo);
	}

	/**
	 * Scans the element's children, and each recognised tag sets one local. Unknown tags are
	 * ignored, and absent tags keep their defaults of 0, false or null. Numeric tags go through
	 * Integer.parseInt, so non-numeric text throws NumberFormatException out of the whole parse.
	 * Boolean tags go through Boolean.parseBoolean, which gives true only for "true" in any letter
	 * case and false for anything else.
	 */
	private static SmbAbstractFileInfo.FileInfo parseFile(SmbAbstractFileInfo.FolderInfo parent, Node node) {

		int fid = 0;
		int parentID = 0;
		int usedSize = 0;
		boolean isDirectory = false;
		boolean isPublic = false;
		boolean flag = false;
		boolean shared = false;

		String name = null;
		String url = null;		
		String webdavPath = null;  
		String clientRealPath = null;
		String clientLastModifiedTime = null;
		String createdTime = null;
		String modifiedTime = null;

		SmbAbstractUserInfo lastModifier = null;
		SmbAbstractUserInfo creator = null;
		SmbAbstractUserInfo owner = null;

		RoleInfo role = null;

		// The FileInfo is created first with placeholder values and filled in by setFileInfo only
		// after every child has been read.
		SmbAbstractFileInfo.FileInfo newParent = new SmbAbstractFileInfo.FileInfo(parent, 0, null,
				null, null, null, 0, null, false, null, null, false, false, false, null, null, 0);
		
		NodeList children = node.getChildNodes();

		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = child.getNodeName();

					if (nodeName.equals(SmbAbstractFileInfo.TAG_FID)) {
						fid = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					} else if (nodeName.equals(SmbAbstractFileInfo.TAG_NAME_NAME)) {
						name = DomLevel2Utils.getTextContent(child);
					} else if (nodeName.equals(SmbAbstractFileInfo.TAG_LAST_EDITOR)) {

						// Every element inside the wrapper is parsed in turn, so when there are
						// several the last one is kept. An element that is neither user nor group
						// yields null and overwrites any earlier value.
						NodeList grandChildren = child.getChildNodes();

						for (int j = 0; j < grandChildren.getLength(); j++) {
							Node grandChild = grandChildren.item(j);
							if (grandChild.getNodeType() == Node.ELEMENT_NODE) {
								lastModifier = parseAbstractUser(grandChild);
							}
						}
					} else if (nodeName.equals(SmbAbstractFileInfo.TAG_MODIFIED)) {
						modifiedTime = DomLevel2Utils.getTextContent(child);
					} else if (nodeName.equals(SmbAbstractFileInfo.TAG_OWNER)) {
						NodeList grandChildren = child.getChildNodes();

						for (int j = 0; j < grandChildren.getLength(); j++) {
							Node grandChild = grandChildren.item(j);
							if (grandChild.getNodeType() == Node.ELEMENT_NODE) {
								owner = parseAbstractUser(grandChild);
							}
						}
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_PARENT_ID)) {
						parentID = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_ROLE)) {
						role = parseRoleInfo(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_DIRECTORY)) {
						isDirectory = Boolean.parseBoolean(DomLevel2Utils.getTextContent(child));;
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_CREATED)) {
						createdTime = DomLevel2Utils.getTextContent(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_CREATOR)) {
						NodeList grandChildren = child.getChildNodes();

						for (int j = 0; j < grandChildren.getLength(); j++) {
							Node grandChild = grandChildren.item(j);
							if (grandChild.getNodeType() == Node.ELEMENT_NODE) {
								creator = parseAbstractUser(grandChild);
							}
						}
					}else if (nodeName.equals(SmbAbstractFileInfo.FileInfo.TAG_USED_SIZE)) {
						usedSize = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_FLAG)) {
						flag = Boolean.parseBoolean(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_SHARED)) {
						shared = Boolean.parseBoolean(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_PUBLIC)) {
						isPublic = Boolean.parseBoolean(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_URL)) {
						url = DomLevel2Utils.getTextContent(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_WEBDAV_PATH)) {
						webdavPath = DomLevel2Utils.getTextContent(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_CLIENT_PATH)) {
						clientRealPath = DomLevel2Utils.getTextContent(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_CLIENT_MODIFIED)) {
						clientLastModifiedTime = DomLevel2Utils.getTextContent(child);
					}
				}
			}
		}
		// The fourteenth argument is the public flag read from its tag.
		newParent.setFileInfo(parent, fid, name, lastModifier, modifiedTime, owner, parentID, role, isDirectory, 
				createdTime, creator, flag, shared, isPublic, url, webdavPath, usedSize);
		// The client path and client modification time are not parameters of setFileInfo, so they
		// are set separately. If their tags are absent, null is passed.
		newParent.setClientRealPath(clientRealPath);
		newParent.setClientLastModifiedTime(clientLastModifiedTime);
		return newParent;
	}

	/**
	 * Parses a folder the same way as parseFile, and also reads a file count, a content size and
	 * nested folder and file elements. The FolderInfo is created before the scan so that recursive
	 * parseFolder and parseFile calls can receive it as their parent. Its real fid, name and other
	 * fields arrive only through setFolderInfo at the end, so while children are being parsed the
	 * parent still holds placeholders such as fid 0 and name null.
	 */
	private static SmbAbstractFileInfo.FolderInfo parseFolder(SmbAbstractFileInfo.FolderInfo parent, Node node) {

		int fid = 0;
		int parentID = 0;
		int fileCount = 0;
		int contentSize = 0;
		boolean isDirectory = false;
		boolean isPublic = false;
		boolean flag = false;
		boolean shared = false;

		String name = null;
		String url = null;
		String webdavPath = null;
		String clientRealPath = null;
		String clientLastModifiedTime = null;
		String createdTime = null;
		String modifiedTime = null;

		SmbAbstractUserInfo lastModifier = null;
		SmbAbstractUserInfo creator = null;
		SmbAbstractUserInfo owner = null;

		RoleInfo role = null;
		// The same list goes to the constructor and, after children have been added, to
		// setFolderInfo. Children are appended in document order, with folders and files
		// interleaved as they appear in the XML.
		List<SyncFileData> childList = new ArrayList<SyncFileData>();
		SmbAbstractFileInfo.FolderInfo newParent = new SmbAbstractFileInfo.FolderInfo(parent, 0, null,
				null, null, null, 0, null, false, null, null, false, false, false, null, null, 0, 0, childList);

		NodeList children = node.getChildNodes();

		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = child.getNodeName();

					if (nodeName.equals(SmbAbstractFileInfo.TAG_FID)) {
						fid = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					} else if (nodeName.equals(SmbAbstractFileInfo.TAG_NAME_NAME)) {
						name = DomLevel2Utils.getTextContent(child);
					} else if (nodeName.equals(SmbAbstractFileInfo.TAG_LAST_EDITOR)) {

						NodeList grandChildren = child.getChildNodes();

						for (int j = 0; j < grandChildren.getLength(); j++) {
							Node grandChild = grandChildren.item(j);
							if (grandChild.getNodeType() == Node.ELEMENT_NODE) {
								lastModifier = parseAbstractUser(grandChild);
							}
						}
					} else if (nodeName.equals(SmbAbstractFileInfo.TAG_MODIFIED)) {
						modifiedTime = DomLevel2Utils.getTextContent(child);
					} else if (nodeName.equals(SmbAbstractFileInfo.TAG_OWNER)) {
						NodeList grandChildren = child.getChildNodes();

						for (int j = 0; j < grandChildren.getLength(); j++) {
							Node grandChild = grandChildren.item(j);
							if (grandChild.getNodeType() == Node.ELEMENT_NODE) {
								owner = parseAbstractUser(grandChild);
							}
						}
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_PARENT_ID)) {
						parentID = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_ROLE)) {
						role = parseRoleInfo(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_DIRECTORY)) {
						isDirectory = Boolean.parseBoolean(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_CREATED)) {
						createdTime = DomLevel2Utils.getTextContent(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_CREATOR)) {
						NodeList grandChildren = child.getChildNodes();

						for (int j = 0; j < grandChildren.getLength(); j++) {
							Node grandChild = grandChildren.item(j);
							if (grandChild.getNodeType() == Node.ELEMENT_NODE) {
								creator = parseAbstractUser(grandChild);
							}
						}
					}else if (nodeName.equals(SmbAbstractFileInfo.FolderInfo.TAG_FILE_COUNT)) {
						fileCount = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.FolderInfo.TAG_CONTENT_SIZE)) {
						contentSize = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_FLAG)) {
						flag = Boolean.parseBoolean(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_SHARED)) {
						shared = Boolean.parseBoolean(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_PUBLIC)) {
						isPublic = Boolean.parseBoolean(DomLevel2Utils.getTextContent(child));
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_URL)) {
						url = DomLevel2Utils.getTextContent(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_WEBDAV_PATH)) {
						webdavPath = DomLevel2Utils.getTextContent(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.FolderInfo.TAG_NAME)) {
						// Recursion depth follows the XML nesting. For folder > folder > file
						// there are three calls, and the file's parent is the inner FolderInfo.
						SmbAbstractFileInfo.FolderInfo floder = parseFolder(newParent, child);
						if(floder != null) {
							if(childList == null) childList = new ArrayList<SyncFileData>();
							
							childList.add(floder);
						}
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_CLIENT_PATH)) {
						clientRealPath = DomLevel2Utils.getTextContent(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.TAG_CLIENT_MODIFIED)) {
						clientLastModifiedTime = DomLevel2Utils.getTextContent(child);
					}else if (nodeName.equals(SmbAbstractFileInfo.FileInfo.TAG_NAME)) {
						SmbAbstractFileInfo.FileInfo file = parseFile(newParent, child);
						if(file != null) {
							if(childList == null) childList = new ArrayList<SyncFileData>();
							
							childList.add(file);
						}
					}
				}
			}
		}
		// The final values replace the placeholders. The parent passed in is kept, so folders
		// directly under the domain keep a null parent.
		newParent.setFolderInfo(parent, fid, name, lastModifier, modifiedTime, owner, parentID, role, isDirectory, 
				createdTime, creator, flag, shared, isPublic, url, webdavPath, fileCount, contentSize, childList);
		
		newParent.setClientRealPath(clientRealPath);
		newParent.setClientLastModifiedTime(clientLastModifiedTime);
		
		return newParent;
	}

	/**
	 * Reads gid and name from a group element. A missing gid leaves 0, and non-numeric gid text
	 * throws NumberFormatException.
	 */
	private static SmbAbstractUserInfo.GroupInfo parseGroupInfo(Node node) {
		int gid = 0;

		String groupName = null;

		NodeList children = node.getChildNodes();

		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = child.getNodeName();

					if (nodeName.equals("gid")) {
						gid = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					} else if (nodeName.equals("name")) {
						groupName = DomLevel2Utils.getTextContent(child);
					}
				}
			}
		}

		return new SmbAbstractUserInfo.GroupInfo(gid, groupName);
	}

	/**
	 * Reads rid and name from a role element in the same way. Tag names are compared with equals,
	 * so the match is case-sensitive.
	 */
	private static RoleInfo parseRoleInfo(Node node) {
		int rid = 0;

		String roleName = null;

		NodeList children = node.getChildNodes();

		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = child.getNodeName();

					if (nodeName.equals("rid")) {
						rid = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					} else if (nodeName.equals("name")) {
						roleName = DomLevel2Utils.getTextContent(child);
					}
				}
			}
		}

		return new RoleInfo(rid, roleName);
	}

	/**
	 * Checks only the document's top-level children for a sync_list element, and then only that
	 * element's direct children for domain. When several domain elements exist, each one parsed
	 * replaces the previous one. With no domain element, the structure is built around null.
	 */
	private static SmbSyncDataStructure parseSyncList(Document d) {
		DomainInfo domainInfo = null;
		
		NodeList children = d.getChildNodes();
		Node child;

		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("sync_list")) {
					NodeList grandChildren = child.getChildNodes();

					for (int j = 0; j < grandChildren.getLength(); j++) {
						Node grandChild = grandChildren.item(j);

						if (grandChild.getNodeType() == Node.ELEMENT_NODE && grandChild.getNodeName().equals("domain")) {
							domainInfo = parseDomain(grandChild);
						}
					}
				}
			}
		}

		return new SmbSyncDataStructure(domainInfo);
	}

	/**
	 * Reads uid as a number and userid and name as text. Matching is exact and case-sensitive, so
	 * an element named "userID" is ignored and userID stays null.
	 */
	private static SmbAbstractUserInfo.UserInfo parseUserInfo(Node node) {
		int uid = 0;
		String name = null;
		String userID = null;

		NodeList children = node.getChildNodes();

		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = child.getNodeName();

					if (nodeName.equals("uid")) {
						uid = Integer.parseInt(DomLevel2Utils.getTextContent(child));
					} else if (nodeName.equals("userid")) {
						userID = DomLevel2Utils.getTextContent(child);
					} else if (nodeName.equals("name")) {
						name = DomLevel2Utils.getTextContent(child);
					}
				}
			}
		}

		return new SmbAbstractUserInfo.UserInfo(uid, name, userID);
	}	
}
