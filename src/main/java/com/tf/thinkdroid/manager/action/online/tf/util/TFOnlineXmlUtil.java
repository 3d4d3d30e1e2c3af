package com.tf.thinkdroid.manager.action.online.tf.util;

import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the server's file lists: a root element holding {@code <file>} and {@code <folder>}
 * elements whose attributes are id, name, url, size, modified, created (milliseconds), creator,
 * shared, readable and writable.
 */
public class TFOnlineXmlUtil {

	/** The root element of a file list, or null when the text is not one. */
	public static Node getFileListRoot(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The id of the first element from this node on (whitespace between elements is skipped). */
	public static String getFileId(Node node) {
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return node == null ? null : ((Element) node).getAttribute("id");
	}

	/** The file an element of a list stands for, or null when it is neither a file nor a folder. */
	public static TFOnlineFile generateTFOnlineFile(Node node) {
		if (!(node instanceof Element)) {
			return null;
		}
		Element e = (Element) node;
		String tag = e.getNodeName();
		if (!tag.equals("file") && !tag.equals("folder")) {
			// an info reply holds the entry inside its root
			Node child = e.getFirstChild();
			while (child != null && !(child instanceof Element)) {
				child = child.getNextSibling();
			}
			return child == null ? null : generateTFOnlineFile(child);
		}
		TFOnlineFile file = new TFOnlineFile();
		file.setDirectory(tag.equals("folder"));
		file.setId(e.getAttribute("id"));
		file.setName(e.getAttribute("name"));
		file.setUrl(e.getAttribute("url"));
		file.setSize(toLong(e.getAttribute("size")));
		file.setLastModified(toLong(e.getAttribute("modified")));
		file.setCreatedTime(toLong(e.getAttribute("created")));
		file.setCreatorName(e.getAttribute("creator"));
		file.setShared("true".equals(e.getAttribute("shared")));
		file.setReadable(!"false".equals(e.getAttribute("readable")));
		file.setWritable(!"false".equals(e.getAttribute("writable")));
		return file;
	}

	private static long toLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
