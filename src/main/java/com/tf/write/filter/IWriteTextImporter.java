package com.tf.write.filter;

/**
 * An importer of plain text, which needs the text encoding before it reads.
 */
public interface IWriteTextImporter extends IWriteImporter {

	void setTextEncoding(String encoding);
}
