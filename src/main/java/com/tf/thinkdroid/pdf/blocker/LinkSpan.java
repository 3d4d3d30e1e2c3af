package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.pdf.LinkGoTo;

/**
 * A span for a link start/end tag
 */
class LinkSpan {
	/** go-to for this link */
	private LinkGoTo link;
	
	/**
	 * LinkSpan Constructor
	 * @param   linkgoto the link go-to
	 */
	LinkSpan(LinkGoTo linkgoto) {
		// Stored as given; may be null if the caller passes null.
		link = linkgoto;
	}
	
	
	/**
	 * @return   the link go-to 
	 */
	public LinkGoTo getGoToLink() {
		return link;
	}
}
