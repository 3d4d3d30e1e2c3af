/*
 * Contract for objects that render themselves as XML under a tag name.
 */
package com.tf.filemanager.sync.iface;

public interface IDataStructureToXML {
	public abstract String generateXML();

	public abstract String getTagName();
}
