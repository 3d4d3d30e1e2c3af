package com.tf.show.filter.binary.partial;

import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;

import java.util.ArrayList;
import java.util.HashSet;

final class ExternalIdFilter
{
	/**
	 * Ids allowed besides hyperlinks; the set starts out empty.
	 */
	HashSet allowedIds;

	ExternalIdFilter(){
		allowedIds = new HashSet();
	}	

	/**
	 * Returns a list of ids for external objects such that hyperlinks
	 * and allowed objects are kept and all other identifiers are excluded.
	 */
	public final ArrayList selectIds( IntegerIdentityMap allObjects ){
		ArrayList ids = new ArrayList();
		for(Object key : allObjects.getKeys()){
			Integer id = (Integer) key;
			// Every value in the map must be an ExternalObject, or the cast throws.
			ExternalObject ext = (ExternalObject)allObjects.get(id);
			// Hyperlinks are always kept; other objects only if their id is in allowedIds. The
			// order follows the map's keys.
			if(ext instanceof ExternalHyperlinkObject || allowedIds.contains(id) ){
				ids.add(id);
			}
		}
		return ids;
	}
}
