package com.tf.spreadsheet.filter;

import com.tf.io.BackupFile;
import com.tf.spreadsheet.doc.CellRegion;
import com.seltatec.io.RoBinary;

import java.util.Hashtable;

/**
 * Carries the state one filter run needs: source file, binary image, target book, format and
 * free-form properties.
 */
public final class FileFilterContext {

	/** the binary of the file image of each format */
	public RoBinary binary;

	public CellRegion book;

	public int format;

	/** The scope of an export: 0 the workbook, 1 a sheet, 2 a cell region (FilterFactory.getScope). */
	public int fileType;

	/** The password the user typed for an encrypted file, or null. */
	public String password;
	
	public BackupFile source;

	/**
	 * -1 means no index has been set.
	 */
	public int index = -1;
	/**
	 * the name and path of the SpreadsheetDocument
	 */
	public String title,  path,  name;
	
	
	/**
	 * Hashtable rejects null keys and null values, so setProperty throws on either.
	 */
	protected Hashtable properties = new Hashtable(3);

	/**
	 * The constructor of FileFilterContext.
	 */
	public FileFilterContext() {
	}

	public FileFilterContext(BackupFile file) {
		this.source = file;
	}
	
	public final String getSourcePath() {
		// With no source file the path is the empty string rather than null.
		return (source != null) ? source.getPath() : "";
	}

	/**
	 * You can set a property - Object value with Object key, so put temporaries in here
	 */
	public final void setProperty(Object key, Object value) {
		properties.put(key, value);
	}
	
	/**
	 * Gets a property.
	 */
	public final Object getProperty(Object key) {
		return properties.get(key);
	}
}
