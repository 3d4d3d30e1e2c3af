package com.tf.show.filter.xml.ex.relation;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects relationships for one .rels part, numbering IDs "rId1", "rId2"... in insertion order
 * and reusing the ID of an existing entry with equal type, target and target mode.
 */
public final class RelationshipSet {

	private final List relationships = new ArrayList();
	private int relationshipCount = 0;
	private final URI relsUri;
	
	private final String[] baseSegments;
    
    public RelationshipSet(URI relsUri) {
        this.relsUri = relsUri;
        String path = this.relsUri.getPath();
        // Keeps the directory segments above "_rels", so "ppt/slides/_rels/slide1.xml.rels" gives
        // ["ppt", "slides"]; targets are made relative to that folder. A path without "_rels"
        // makes lastIndexOf return -1 and substring throws.
        String base = path.substring(0, path.lastIndexOf("_rels"));
        this.baseSegments = base.length() == 0 ? new String[0] : base.split("/");
    }
    
    /**
     * Duplicate IDs are logged and skipped, so the result can hold fewer entries than were added.
     */
    public final Relationships buildRelationships() {
        Relationships relations = new Relationships(relsUri);
        for(Iterator i = relationships.iterator(); i.hasNext();) {
            try {
                relations.add((Relationship) i.next());
            } catch (DuplicatedRelationshipIdException e) {
                TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }
        return relations;
    }
    
	/**
	 * Adds a package-relative relationship and returns the ID
	 * of the added relationship. If an identical
	 * relationship already exists, the ID of that relationship will be returned.
	 */
	public final String addRelativeRelationship(URI relsType, URI target) {
        String[] targetSegments = target.getPath().split("/");
        
        // Counts the leading segments shared by the base folder and the target path.
        int i = 0;
        while(i < this.baseSegments.length && i < targetSegments.length && this.baseSegments[i].equals(targetSegments[i])) i++;
        
        StringBuilder targetUri = new StringBuilder();
        // One "../" per base segment past the common prefix; base ["ppt","slides"] and target
        // "ppt/media/image1.png" give "../media/image1.png".
        for(int j=this.baseSegments.length;j>i;j--) {
            targetUri.append("../");
        }
        
        for(int j=i;j<targetSegments.length;j++) {
            targetUri.append(targetSegments[j]);
            if(j < targetSegments.length-1)
                targetUri.append("/");
        }
        
		return addRelationship(relsType, toUri(targetUri.toString()), ST_TargetMode.INTERNAL);
	}
	
    /**
     * Adds a package-path-relative relationship and returns the ID
     * of the added relationship. If an identical
     * relationship already exists, the ID of that relationship will be returned.
     */
    public final String addPathRelationship(URI relsType, String target) {
        return addExternalRelationship(relsType, toUri(target));
    }
    
	/**
	 * Adds an external relationship and returns the ID
	 * of the added relationship. If an identical
	 * relationship already exists, the ID of that relationship will be returned.
	 */
	public final String addExternalRelationship(URI relsType, URI target) {
		return addRelationship(relsType, target, ST_TargetMode.EXTERNAL);
	}
	
	public final String addRelationship(URI relsType, URI target, ST_TargetMode targetMode) {
		// The ID is reserved only if the relationship is new, so reused entries leave the
		// numbering without gaps.
		String id = "rId" + (relationshipCount+1);
		Relationship relationship = new Relationship(id, relsType, target, targetMode);

		String aid = findRelationshipId(relationship);
		if(aid == null) {
			this.relationships.add(relationship);
			relationshipCount++;
			aid = id;
		}
		
		return aid;
	}
	
	/**
	 * Adds a relationship of a type to a part of the package, relative to this set's part.
	 */
	public final String addRelationshipOfType(URI relsType, URI target) {
		return addRelativeRelationship(relsType, target);
	}

	/**
	 * Adds a relationship that already has its id.
	 */
	public final void register(Relationship relationship) throws DuplicatedRelationshipIdException {
		for(Iterator i = relationships.iterator(); i.hasNext();) {
			if(((Relationship) i.next()).id.equals(relationship.id)) {
				throw new DuplicatedRelationshipIdException(relationship.id);
			}
		}
		this.relationships.add(relationship);
		relationshipCount++;
	}

	/**
	 * The id of the relationship to a target, given as it is written in the set; null when there
	 * is none.
	 */
	public final String getId(URI target) {
		for(Iterator i = relationships.iterator(); i.hasNext();) {
			Relationship relationship = (Relationship) i.next();
			if(target.equals(relationship.target)) {
				return relationship.id;
			}
		}
		return null;
	}

	private String findRelationshipId(Relationship candidate) {
		for(Iterator i = relationships.iterator(); i.hasNext();) {
			Relationship relationship = (Relationship) i.next();
			// Null-tolerant equality on type, target and mode; the ID is not compared because the
			// candidate always carries a fresh one.
			if((relationship.type == null ? candidate.type == null : relationship.type.equals(candidate.type))
					&&(relationship.target == null ? candidate.target == null : relationship.target.equals(candidate.target))
					&&(relationship.targetMode == null ? candidate.targetMode == null : relationship.targetMode.equals(candidate.targetMode))
					) {
				return relationship.id;
			}
		}
		
		return null;
	}
	
	/**
	 * Backslashes become forward slashes first; on a syntax error the failure is logged and null
	 * is returned, so callers may get a null target.
	 */
	public static URI toUri(String path) {
		URI uri = null;
		
    	try {
			uri = new URI(path.replaceAll("\\\\", "/"));
		} catch (URISyntaxException e) {
			TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
		}
		
		return uri;
	}
}
