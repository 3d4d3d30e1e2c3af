package com.tf.calc.filter.xlsx.write;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.Relationships;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

/**
 * A part of an xlsx package being written: its name, relationship type and content, its own
 * relationships and the parts below it. XlsxWriter writes the tree depth-first.
 */
public interface IOPCExportable {

	/** Whether the part is written at all. */
	boolean isExportable();

	/** Whether the part has content of its own (getContents). */
	boolean isExportContent();

	InputStream getContents();

	/** Lets go of the content once it is written. */
	void clearContents();

	/** The part name in the package ("xl/worksheets/sheet1.xml"). */
	URI getFullName();

	/** The file name of the part ("sheet1.xml"). */
	String getName();

	/** The relationship type of the part. */
	URI getType();

	Relationships getRelationships();

	List getChildren();

	/** Adds the default (by extension) content types that the part needs. */
	void fillDefaultContentType(List contentTypes) throws InvalidContentTypeException;

	/** Adds the override content type of the part. */
	void fillOverrideContentType(List contentTypes) throws InvalidContentTypeException;

	/** The target of a relationship to this part from a part in relationTarget's folder. */
	URI getPathForRelsTarget(String relationTarget);

	URI getPathForPivotTableRelsTarget(String relationTarget, String replacement);
}
