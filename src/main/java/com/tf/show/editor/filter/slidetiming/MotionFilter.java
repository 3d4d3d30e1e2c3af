/*
 * Fills the inherited animInfo from a motion-path animation. applyData reads the "animMotion"
 * behavior from the time node's child list and copies its path string into animInfo. It then sets
 * Backward or Forward from the speed of the behavior's own time node. If there is no animMotion,
 * animInfo is left unchanged.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;

/**
 * a data converter class to set AnimationInfo by the CTTLCommonTimeNodeData
 * 
 *
 */
public final class MotionFilter extends AnimationFilter{
	
	/**
	 * Constructor
	 * @param timeNode
	 */
	public MotionFilter(CTTLCommonTimeNodeData timeNode, Slide slide) {
		super(timeNode, slide);
	}
	
	/**
	 * set the data
	 */
	@Override
	protected final void applyData() {
        CTTimeNodeList childTimeNodeList = timeNode.getChildTimeNodeList();
		DocElement elem = childTimeNodeList.getChildNode("animMotion");
		if(elem != null){
			String path = ((CTTLAnimateMotionBehavior)elem).getPath();
			// A null path leaves any earlier string value in place.
			if(path != null){
				animInfo.setStringValue(path);
			}
			
			CTTLCommonBehaviorData cTn = ((CTTLAnimateMotionBehavior)elem).getBehaviorData();
            // The direction is set only when behavior data exists. Otherwise the sub-type is left
            // as it was.
            if(cTn != null ) {
                CTTLCommonTimeNodeData ctxtn = cTn.getTimeNodeData();
                AnimPercentage speed = ctxtn.getSpeed();
                // Only a speed of exactly -100000 gives Backward. A missing speed or any other
                // value, e.g. -50000, gives Forward.
                if(speed != null && speed.permillicent() == -100000){
                    animInfo.setSubType(AnimationInfoSubType.Backward);
                } else {
                    animInfo.setSubType(AnimationInfoSubType.Forward);
                }
            }
		}
	}
}
