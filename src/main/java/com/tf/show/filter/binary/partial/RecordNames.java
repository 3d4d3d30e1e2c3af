package com.tf.show.filter.binary.partial;

/**
 * Record names, indexed by record kind.
 */
interface RecordNames {
	/**
	 * Each name's position in the array is its record kind index.
	 */
	String[] names = { "Document", "MainMaster", "Notes Master", "Handout", "Slide", "Notes", "ExOleObjStg", "Persist Directory", "UserEdit" };
}
