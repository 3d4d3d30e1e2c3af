package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

/**
 * ProgBinaryTag 안의 BinaryTagData 레코드
 */
public class BinaryTagData extends MContainer {
    
    // 애니메이션 파싱을 위한 변수
    public Object timingRoot;
    public Object buildList;
    public Object hashCode;
    
    public BinaryTagData(MHeader header){
    	super(header);
    }
    
    /**
     * @return  BinaryTagData 에 있는 SlideListWithText
     */
    public final MContainer getSlideListWithText() {
    	// Null when there is no child of type 2040.
    	return (MContainer)findChildByType(2040);
    }
    
    /**
     * @return  BinaryTagData 에 있는 ExObjList
     */
    public final MContainer getExObjList() {
    	return (MContainer)findChildByType(4014);
    }
    
    // ExObjList 에 slideId, index, placeHolderType 이 맞는 OEExInfoAtom 이 있고
    // 그 바로 뒤에 4012 레코드가 있는지 알려줌.
    public final boolean containsSlideTextInfo(int slideId, int placeHolderType, int index) {
        boolean containsSlideTextInfo = false;

        final MContainer exObjList = getExObjList();
        if (exObjList != null) {
            final MRecord[] exObjListChild = exObjList.getChildren();
            // Children are checked in the order the container holds them, so the match needs the
            // 4012 record to come directly after the 4015 atom.
            final int cc = exObjList.getChildCount();
            for (int i = 0; i < cc; i++) {
                if (exObjListChild[i].getType() == 4015) {
                    OEExInfoAtom atom = (OEExInfoAtom)exObjListChild[i];
                    if (atom.slideId == slideId
                            && atom.textIndex == index
                            && atom.getHeader().getInstance() == placeHolderType
                            && i + 1 < cc
                            && exObjListChild[i + 1].getType() == 4012) {
                        // The first matching atom ends the search; later duplicates are never
                        // looked at.
                        return true;
                    }
                }
            }
        }
        // Still false here when there is no ExObjList or no child matches.
        return containsSlideTextInfo;
    }
    
    /**
     * Does the slide have timing info.
     * @return <code>true</code> if there's timing root and hash code.
     *          <code>false</code> if it's not.
     */
    public final boolean isTimingReady() {
        // Both the root and the key have to be present; setTimingRoot stores the key only together
        // with a non-null root.
        return hashCode != null && timingRoot != null;
    }
    
    /**
     * A null root still clears timingRoot but leaves the earlier hashCode, so isTimingReady then
     * returns false.
     */
    public final void setTimingRoot(Object timingRoot, Object timingKey) {
        this.timingRoot = timingRoot;
        if(timingKey != null && timingRoot != null){
        	this.hashCode = timingKey;
        }
    }
}
