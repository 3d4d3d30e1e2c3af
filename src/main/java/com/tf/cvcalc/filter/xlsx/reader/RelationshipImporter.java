/*
 * Reads a relationships part through the SAX tag actions of XMLPartImporter. Only the Relationship
 * element has an action, and each one adds an entry to the Relationships object that the
 * constructor creates. getRelationships returns that object, filled once doImport has run.
 * Duplicate ids and targets that are not valid URIs are logged, and reading goes on with the next
 * element.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.types.Relationships;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;
import com.tf.base.TFLog;
import com.tf.common.framework.context.UnsupportedFeatures;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;

import java.net.URI;
import java.net.URISyntaxException;
import org.xml.sax.Attributes;

/**
 * Reads a relationships part ("xl/_rels/workbook.xml.rels") into a Relationships.
 */
public class RelationshipImporter extends XMLPartImporter {

	public RelationshipImporter(XMLPartImporter parent, CachedZipFile archive, String file, DocumentSession session)
			throws PartNotFoundException {
		super(parent, archive, file, session);
		// Spaces are escaped because URI.create rejects a raw space; "xl/_rels/workbook.xml.rels"
		// becomes "/xl/_rels/workbook.xml.rels".
		rels = new Relationships(URI.create("/" + file.replace(" ", "%20")));
	}

	/** The relationships part's own relationships are none. */
	@Override
	protected void initRelationships() {
	}

	@Override
	public String getURI() {
		// Returns the package relationships namespace that this part's elements use.
		return "http://schemas.openxmlformats.org/package/2006/relationships";
	}

	@Override
	protected TagAction createTagAction(String name) {
		return null;
	}

	@Override
	protected void initTagActions() {
		// Relationship is the only tag with an action; createTagAction gives none for other tags.
		actions.put("Relationship", new Relationship(this));
	}

	public Relationships getRelationships() {
		return rels;
	}

/**
 *  &lt;Relationship&gt; tag.
 *      
 */

	static class Relationship extends TagAction {
		/**
		 * Gives the action access to the importer's rels and to fillUnsupportedList.
		 */
		final RelationshipImporter owner;


		/**
		 * Constructor.
		 */
		Relationship(final RelationshipImporter owner) {
			super();
			this.owner = owner;
		}


		/** {@inheritDoc} */
		public void start(String tagName, Attributes attrs) {
			try {
				String id	= attrs.getValue("Id");
				String type	= attrs.getValue("Type");
				String target	= attrs.getValue("Target");
				String targetMode = attrs.getValue("TargetMode");
				// A missing or empty TargetMode counts as Internal.
				if (targetMode == null || targetMode.equals("")) {
					targetMode = "Internal";
				}

				// The constructor can throw URISyntaxException for an invalid target, and
				// addRelationship throws on a duplicate id; both are caught below.
				com.tf.common.openxml.types.Relationship r = new com.tf.common.openxml.types.Relationship(id, type, target, targetMode);
				owner.rels.addRelationship(r);

				// Any target containing tables marks the table feature as unsupported; a missing
				// Target throws here.
				if (target.indexOf("tables") != -1) owner.fillUnsupportedList(UnsupportedFeatures.TABLE);
			} catch(DuplicatedRelationshipIdException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			} catch(URISyntaxException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
		}
	}
}
