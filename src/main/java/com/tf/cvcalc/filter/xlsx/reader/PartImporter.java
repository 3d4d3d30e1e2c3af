package com.tf.cvcalc.filter.xlsx.reader;

/**
 * A reader of one part of an xlsx package, made by CVPartImporterFactory from a relationship.
 */
public interface PartImporter {

	/** The part's file name ("sheet1.xml"). */
	String getName();

	/** The part's folder, ending in a slash ("xl/worksheets/"). */
	String getPath();

	/** Reads the part into the book; false when it could not be read. */
	boolean doImport();
}
