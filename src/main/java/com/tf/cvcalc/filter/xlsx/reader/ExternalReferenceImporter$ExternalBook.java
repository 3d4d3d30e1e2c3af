package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.types.Relationship;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.format.FormatNameTable;

import org.xml.sax.Attributes;

class ExternalReferenceImporter$ExternalBook extends TagAction {
	final ExternalReferenceImporter owner;


	/**
	 * Constructor.
	 */
	ExternalReferenceImporter$ExternalBook(final ExternalReferenceImporter owner) {
		super();
		this.owner = owner;
	}


	/** {@inheritDoc} */
	public void start(String tagName, Attributes attrs) {
		if (owner.isLoadExternalInfo()) {
			String tmp_uri = "";
			int type = -1;

			// Without an id, an empty path with type -1 is still recorded.
			String id = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
			if (id != null) {
				Relationship r = owner.rels.getRelationship(id);
				if (r != null) {
					// Decodes only encoded spaces before normalising backslashes to forward
					// slashes.
					tmp_uri	= FormatNameTable.replaceAll(r.target.toString(), "%20", " ");	
					tmp_uri = tmp_uri.replace('\\', '/');
					int asc_uri_start = tmp_uri.indexOf("file:///");
					if (tmp_uri.indexOf('/') != -1) {
						if (asc_uri_start >= 0) {
							tmp_uri = tmp_uri.substring(8);
							tmp_uri = tmp_uri.replace('/', '\\');
							type = 1;
						} else if (tmp_uri.charAt(0) == '/') {
							// A leading slash is dropped and type 2 recorded.
							tmp_uri = tmp_uri.substring(1);
							type = 2;
						}
					}
				} else {
					// An id with no matching relationship leaves the link path unset.
					return;
				}
			}

			// A double backslash (UNC path start) becomes '@', every other
			// backslash becomes the 0x03 path separator.
			tmp_uri = tmp_uri.replace("\\\\", "@");
			tmp_uri = tmp_uri.replace('\\', '\03');
			String encodingString = getEncodingString(tmp_uri);
			owner.uniString = new LinkPath(encodingString, null, 1, type);
		}
	}


	/** {@inheritDoc} */
	public void end(String tagName) {}
	
	
	private String getEncodingString(String tmp_uri) {
		int asc_uri_start = tmp_uri.indexOf("file:///");

		if (asc_uri_start != -1) {
			tmp_uri = tmp_uri.substring(asc_uri_start);
		}

		tmp_uri = tmp_uri.replace('/', '\03');

		return tmp_uri;
	}
}
