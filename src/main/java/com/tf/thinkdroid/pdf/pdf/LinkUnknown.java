package com.tf.thinkdroid.pdf.pdf;

/**
 * Link action with unknown type
 */
public class LinkUnknown extends LinkAction {

	private String action;

	//----- constructor

	LinkUnknown(String actionA) { 
		action = actionA; 
	}

	//----- accessor

	public String getAction() { 
		return action; 
	}

	/**
	 * Kind code 7 marks an action whose type was not recognised; the raw type name is kept.
	 */
	public int getKind() { 
		return 7; 
	}
}
