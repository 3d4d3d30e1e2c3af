package com.tf.thinkdroid.manager.online.tfs.util;

import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerFile;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a TF server's answers: a login ({@code <login smb_index="" smb_key="" smb_conn=""
 * smb_domain="" uid="" ssl="" sslport="" vkey="" maxsize=""/>}), a folder listing ({@code <list><file .../>...</list>})
 * and a file's info ({@code <info><file .../></info>}), where a file is
 * {@code <file index="" name="" dir="" size="" modified="" read="" write=""/>}.
 */
public class TfsParser {
	private final Document doc;

	public TfsParser(String xml) throws Exception {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The session of a login answer, null when the answer holds none. */
	public SessionInfo getLoginInfo() {
		Element e = doc.getDocumentElement();
		if (!"login".equals(e.getNodeName()) || e.getAttribute("smb_key").length() == 0) {
			return null;
		}
		String port = e.getAttribute("sslport");
		return new SessionInfo(e.getAttribute("smb_index"), e.getAttribute("smb_key"), e.getAttribute("smb_conn"),
				e.getAttribute("smb_domain"), e.getAttribute("uid"), Boolean.parseBoolean(e.getAttribute("ssl")),
				port.length() == 0 ? 443 : Integer.parseInt(port), e.getAttribute("vkey"),
				number(e.getAttribute("maxsize")));
	}

	/** The files of the folder at path. */
	public ArrayList<IFile> parseFileList(String path) {
		ArrayList<IFile> files = new ArrayList<IFile>();
		NodeList list = doc.getElementsByTagName("file");
		for (int i = 0; i < list.getLength(); i++) {
			files.add(toFile((Element) list.item(i), path));
		}
		return files;
	}

	/** The file an info answer describes; its folder is parent. */
	public IFile parseFile(String parent) {
		NodeList list = doc.getElementsByTagName("file");
		return list.getLength() == 0 ? null : toFile((Element) list.item(0), parent);
	}

	private static TFServerFile toFile(Element e, String parent) {
		TFServerFile file = new TFServerFile();
		String name = e.getAttribute("name");
		// paths start with "/" (the storage's root is ""): requests put them right after the adapter
		String path = name.length() == 0 ? (parent == null ? "" : parent)
				: ((parent == null ? "" : parent) + "/" + name).replace("//", "/");
		file.setName(name);
		file.setPath(path);
		file.setId(path);
		file.setFileIndex(number(e.getAttribute("index")));
		file.setDirectory(Boolean.parseBoolean(e.getAttribute("dir")));
		file.setSize(number(e.getAttribute("size")));
		file.setLastModified(number(e.getAttribute("modified")));
		file.setRead(!"false".equals(e.getAttribute("read")));
		file.setWrite(!"false".equals(e.getAttribute("write")));
		return file;
	}

	private static long number(String value) {
		return value.length() == 0 ? 0 : Long.parseLong(value);
	}
}
