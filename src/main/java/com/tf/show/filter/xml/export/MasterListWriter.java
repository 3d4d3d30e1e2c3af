/*
 * Writes all masters in document order, loading any master that is still empty. Each master's
 * layouts are written through MasterLayoutsWriter.
 */
package com.tf.show.filter.xml.export;

import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;

import java.util.ArrayList;

/**
 * 모든 마스터에 한방에 처리하기 위한 writer
 */
public final class MasterListWriter extends MasterWriter {

    
    public MasterListWriter(ExportContext context, RelationshipWriter writer, ShowDoc doc) {
        super(context, writer, doc);
    }

    @Override
    protected final LayoutWriter createLayoutWriter() {
        return new MasterLayoutsWriter(this.context, this.relationshipWriter, this.doc);
    }
    
    @Override
    public final void writeMasters() {
       
        ArrayList masters = this.doc.getMasters();
        
        int offset = this.doc.getSlideCount() + this.doc.getLayoutCount() + this.doc.getMasterCount();
        int cid = 0; 
        for(int i=0; i<masters.size(); i++) {
            
            Master master = (Master) masters.get(i);     
            if(master.empty) {
                master.load();
            }
           
            writeMaster(master);
            
            // Numbers a master by its index plus the layout counts of earlier masters plus one.
            // For example, master 0 gets 1; if it has three layouts, master 1 gets 5, leaving 2 to
            // 4 for master 0's layouts.
            this.relationshipWriter.assignId(i + cid + 1, offset);
            
            cid += this.doc.getLayoutIdsForMaster(master).size();
        }
    }
}
