package com.tf.cvcalc.filter.xlsx.reader;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * &lt;comments&gt;, the root: the list of the part's comments starts empty.
 */
class CommentImporter$Comments extends TagAction {
	final CommentImporter owner;

	CommentImporter$Comments(final CommentImporter owner) {
		super();
		this.owner = owner;
	}

	public void start(String tagName, Attributes attrs) {
		owner.commentDataList = new ArrayList();
	}
}
