package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import com.tf.common.framework.context.UnsupportedFeatures;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.types.Relationship;

import java.net.URISyntaxException;

import org.xml.sax.Attributes;

/**
 *  &lt;Relationship&gt; tag.
 *      
 */

class RelationshipImporter$Relationship extends TagAction {
	final RelationshipImporter owner;


	/**
	 * Constructor.
	 */
	RelationshipImporter$Relationship(final RelationshipImporter owner) {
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

			Relationship r = new Relationship(id, type, target, targetMode);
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
