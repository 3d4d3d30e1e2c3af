package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.types.Relationships;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

import java.net.URI;

/**
 * Reads a relationships part ("xl/_rels/workbook.xml.rels") into a Relationships.
 */
public class RelationshipImporter extends XMLPartImporter {

	public RelationshipImporter(XMLPartImporter parent, CachedZipFile archive, String file, DocumentSession session)
			throws PartNotFoundException {
		super(parent, archive, file, session);
		rels = new Relationships(URI.create("/" + file.replace(" ", "%20")));
	}

	/** The relationships part's own relationships are none. */
	@Override
	protected void initRelationships() {
	}

	@Override
	public String getURI() {
		return "http://schemas.openxmlformats.org/package/2006/relationships";
	}

	@Override
	protected TagAction createTagAction(String name) {
		return null;
	}

	@Override
	protected void initTagActions() {
		actions.put("Relationship", new RelationshipImporter$Relationship(this));
	}

	public Relationships getRelationships() {
		return rels;
	}
}
