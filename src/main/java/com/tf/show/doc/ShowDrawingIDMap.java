/*
 * Adjusts the drawing id map for a presentation so that notes pages get shape-id clusters of their
 * own next to the slides'. When a slide is inserted, its requested cluster number is clamped and
 * then pushed past clusters already claimed by the document's drawing and notes records; the shape
 * counts of those clusters are kept in shapeCountMap. The count, next-id and first-id queries then
 * add notes pages on top of what the base map reports. On each call these pages are gathered again
 * as the distinct Notes of slides whose notes text is set.
 */
package com.tf.show.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.record.MsofbtDg;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ShowDrawingIDMap extends DrawingIDMap {

    /**
     * Only slides are adjusted; any other container keeps the cluster number it asked for. The
     * drawing records are checked before the notes records, so each can move the number one step
     * further.
     */
    @Override
    public final int insertContainer(
            Integer aClusterNumber, IShapeContainer aContext) {
        // 0. Zero is a reserved cluster number.
        // 1. Notes also contains clusters.

        Integer retVal = aClusterNumber;
        if(aContext instanceof Slide) {
            // Clamps into 1..lastClusterNumber+1, keeping zero free: with lastClusterNumber 3, a
            // request of 0 becomes 1 and a request of 10 becomes 4.
            retVal = Math.min(Math.max(aClusterNumber.intValue(), 1), lastClusterNumber + 1);

            Slide slide = (Slide)aContext;
            ShowDoc doc = slide.doc;

            if(doc.drawingContainer != null) {
                retVal = reserveClusterForContainer(doc.drawingContainer, retVal);
            }

            if(doc.notesContainer != null) {
                retVal = reserveClusterForContainer(doc.notesContainer, retVal);
            }

        }
        return super.insertContainer(retVal, aContext);
    }

    /**
     * Claims the cluster that holds the container's current shape id, but only if it equals the
     * candidate and is not yet counted. Its shape count is then stored and the candidate moves on
     * to the next cluster. A missing record or a failed cast in the lookup chain is logged, and
     * the candidate comes back unchanged.
     */
    private Integer reserveClusterForContainer(MContainer aContainer, Integer lastClusterId) {
        try {
            MContainer dgContainer = (MContainer)((MContainer)aContainer.findChildByType(1036)).findChildByType(61442);
            MsofbtDg dgRecord = (MsofbtDg)dgContainer.findChildByType(61448);
            int clusterIndex = clusterIndexOf((int)dgRecord.spidCur);
            if(clusterIndex != -1 && clusterIndex == lastClusterId.intValue()) {
                if(!shapeCountMap.containsKey(clusterIndex)) {
                    shapeCountMap.put(clusterIndex, (int)dgRecord.csp);

                    //-- Keep the shape count of this cluster and move on to the next one.
                    lastClusterId = lastClusterId.intValue() + 1;
                    ensureClusterNumber(lastClusterId.intValue());
                }
            }
        } catch (Exception ex) {
            TFLog.d(Category.SHOW, ex.toString());
        }
        return lastClusterId;
    }

    /**
     * Adds one for each distinct Notes object; a notes page reached from several slides counts
     * once because the set drops duplicates.
     */
    @Override
    public final int countContainers() {
        int retValue = super.countContainers();

        Set notesSet = new HashSet();
        Iterator it = containerMap.values().iterator();
        while(it.hasNext()) {
            ShapeContext aContext = (ShapeContext)it.next();
            if(aContext instanceof Slide) {
                Slide slide = (Slide)aContext;
                if(slide.getNotesText() != null) {
                    notesSet.add(slide.getOrCreateNotes());
                }
            }
        }

        retValue += notesSet.size();
        return retValue;
    }

    /**
     * Keeps a running highest cluster over the notes pages. Each time a higher notes cluster has a
     * stored shape count, the next id becomes that cluster's base plus its count.
     */
    @Override
    public final int getNextShapeId() {
        int retVal = super.getNextShapeId();
        int lastClusterNumber = clusterIndexOf(retVal);

        Set notesSet = new HashSet();
        Iterator it = containerMap.values().iterator();
        while(it.hasNext()) {
            ShapeContext aContext = (ShapeContext)it.next();
            if(aContext instanceof Slide) {
                Slide slide = (Slide)aContext;
                if(slide.getNotesText() != null) {
                    notesSet.add(slide.getOrCreateNotes());
                }
            }
        }

        it = notesSet.iterator();
        while(it.hasNext()) {
            Notes aContext = (Notes)it.next();
            int cn = aContext.clusterNumber;
            if(cn > lastClusterNumber)
            {
                lastClusterNumber = cn;
                Integer count = (Integer)shapeCountMap.get(lastClusterNumber);
                if(count != null) retVal = clusterBase(lastClusterNumber) + count.intValue();
            }
        }

        return retVal;
    }

    /**
     * When the base map returns 0, falls back to the notes pages. The result is the base map's
     * container count plus the notes page's 1-based position in the set's iteration, e.g. 3
     * containers and the second page give 5; no match gives 0.
     */
    @Override
    public final int getFirstShapeIdOf(int aClusterNumber) {
        int retVal = super.getFirstShapeIdOf(aClusterNumber);
        if(retVal != 0) return retVal;

        retVal = 1;
        Set notesSet = new HashSet();
        Iterator it = containerMap.values().iterator();
        while(it.hasNext()) {
            ShapeContext aContext = (ShapeContext)it.next();
            if(aContext instanceof Slide) {
                Slide slide = (Slide)aContext;
                if(slide.getNotesText() != null) {
                    notesSet.add(slide.getOrCreateNotes());
                }
            }
        }

        it = notesSet.iterator();
        while(it.hasNext()) {
            Notes aContext = (Notes)it.next();
            if(aContext.clusterNumber == aClusterNumber) return super.countContainers() + retVal;
            ++retVal;
        }

        return 0;
    }

    /**
     * Returns the cluster number itself for positive numbers, e.g. 4 gives 4, and 0 for zero or
     * negative ones.
     */
    @Override
    public final int countContainersBefore(int aClusterNumber) {
        if(aClusterNumber <= 0) return 0;
        return aClusterNumber;
    }
}
