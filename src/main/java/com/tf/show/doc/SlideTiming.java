/*
 * Wraps an optional CTSlideTiming element that holds a slide's time node list and build list. The
 * getters return null while no element exists, and each setter first creates a "timing" element if
 * needed, so either list can be set first. remapShapeIds walks an element tree and rewrites shape
 * ids through a map, and clone copies the element along with the wrapper.
 */
package com.tf.show.doc;

import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTSlideTiming;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLGraphicalObjectBuild;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SlideTiming implements Serializable, Cloneable {
	private static final long serialVersionUID = -4145548031466275135L;
	
	public CTSlideTiming element;
	
	public final CTTimeNodeList getTimeNodeList(){
		return element != null ? element.getTimeNodeList() : null;
	}
	
	public final CTBuildList getBuildList(){
		return element != null ? element.getBuildList() : null;
	}
	
	public final void setTimeNodeList(CTTimeNodeList tnroot){
		if(element == null){
			element = new CTSlideTiming("timing");
		}
		element.setTimeNodeList(tnroot);
	}
	
	public final void setBuildList(CTBuildList buildList){
		if(element == null){
			element = new CTSlideTiming("timing");
		}
		element.setBuildList(buildList);
	}
	
    /**
     * Replaces shape ids found in the element tree with the ids mapped to them.
     * Children of a shape target element are not visited.
     */
    void remapShapeIds(Map idMap, DocElement element) {
        if (element instanceof CTTLShapeTargetElement) {
            CTTLShapeTargetElement targetElement = (CTTLShapeTargetElement) element;
            // Ids absent from the map stay unchanged; with a map of 5 to 9, a target with id 5
            // becomes 9 and one with id 7 stays 7.
            Long newId = (Long) idMap.get(Long.valueOf(targetElement.getShapeID()));
            if (newId != null) {
                targetElement.setShapeID(newId.longValue());
            }
        } else {
            if (element instanceof CTTLBuildParagraph) {
                CTTLBuildParagraph build = (CTTLBuildParagraph) element;
                Long newId = (Long) idMap.get(Long.valueOf(build.getShapeID()));
                if (newId != null) {
                    build.setShapeID(newId.longValue());
                }
            } else if (element instanceof CTTLGraphicalObjectBuild) {
                CTTLGraphicalObjectBuild build = (CTTLGraphicalObjectBuild) element;
                Long newId = (Long) idMap.get(Long.valueOf(build.getShapeID()));
                if (newId != null) {
                    build.setShapeID(newId.longValue());
                }
            }
            // A null element fails both instanceof checks and is skipped here without error.
            if (element != null) {
                for (Iterator it = ((List) element.getChildNodes()).iterator(); it.hasNext();) {
                    remapShapeIds(idMap, (DocElement) it.next());
                }
            }
        }
    }
	
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies only the element reference, so the element is cloned as well rather
		// than left shared with this instance.
		SlideTiming cloned = (SlideTiming) super.clone();
		if(element != null){
			cloned.element = (CTSlideTiming) element.clone();
		}
		return cloned;
	}
}
