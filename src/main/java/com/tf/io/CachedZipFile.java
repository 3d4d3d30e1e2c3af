package com.tf.io;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.io.ZipEntryRoBinary;

import zenrefen.jni.ZenrefenStub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

/**
 * A zip archive read from a binary. The protected constructor means callers obtain instances
 * through create or open.
 */
public class CachedZipFile extends ZenrefenStub {
	/** the open zip file */
	public LocalZipFileImpl impl;
	/** path of the zip file while it is closed, so that it can be opened again */
	public String zipFileName;

	protected CachedZipFile() { }

	/**
	 * A file-backed binary is read in place; any other binary is first copied into a temp file of the
	 * session, or of the system when there is no session.
	 */
	public static CachedZipFile create(RoBinary data, DocumentSession session) throws RuntimeException, IOException {
		File file;
		if (data instanceof FileRoBinary) {
			file = ((FileRoBinary) data).srcFile;
		} else {
			file = session != null ? session.createTempFile("zip", "zip") : File.createTempFile("zip", ".zip");
			if (session == null) {
				file.deleteOnExit();
			}
			RoBinary.copyToFile(data.createInputStream(), file, -1);
		}
		CachedZipFile zip = new CachedZipFile();
		zip.impl = new LocalZipFileImpl(file);
		return zip;
	}

	public static CachedZipFile open(RoBinary data) throws IOException {
		return create(data, null);
	}

	public String getName() {
		return impl.getName();
	}

	public boolean hasEntry(String entryName) {
		return impl.getEntry(entryName) != null;
	}

	public boolean containsEntry(String entryName) {
		return hasEntry(entryName);
	}

	public boolean contains(String entryName) {
		return hasEntry(entryName);
	}

	public ArrayList getEntryNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (Enumeration<? extends ZipEntry> e = impl.entries(); e.hasMoreElements();) {
			names.add(e.nextElement().getName());
		}
		return names;
	}

	/**
	 * Opens the named entry, or returns null when there is none.
	 */
	public InputStream getInputStream(String entryName) throws IOException {
		ZipEntry entry = impl.getEntry(entryName);
		return entry == null ? null : impl.getInputStream(entry);
	}

	/**
	 * Returns the named entry as a binary, or null when there is none.
	 */
	public RoBinary getBinary(String entryName) {
		return hasEntry(entryName) ? new ZipEntryRoBinary(impl, entryName) : null;
	}

	/**
	 * Closes the zip file and keeps its path in zipFileName.
	 */
	public void close() {
		try {
			zipFileName = impl.getPath();
			impl.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
