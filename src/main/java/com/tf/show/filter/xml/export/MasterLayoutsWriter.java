/*
 * Writes each layout belonging to one master, in the master's layout-id order. After writing a
 * layout it passes that layout's position in the overall part numbering to the relationship
 * writer.
 */
package com.tf.show.filter.xml.export;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

public final class MasterLayoutsWriter extends LayoutWriter {

    public MasterLayoutsWriter(ExportContext context, RelationshipWriter relationshipWriter, ShowDoc doc) {
        super(context, relationshipWriter, doc);
    }

    @Override
    public final void writeNothing() {
        // notthing to do;        
    }

    @Override
    public final void writeMasterLayouts(Master master, RelationshipSet relationships, final URI masterUri) {
        
        // 이 마스터에 속해 있는 레이아웃 ID들을 가져온다.
        ArrayList ids = this.doc.getLayoutIdsForMaster(master);
        // The total number of slide, layout and master parts, which the slide and master writers
        // also pass.
        int offset = this.doc.getSlideCount() + this.doc.getLayoutCount() + this.doc.getMasterCount();
        // The master's 1-based position. Adding the layout's 0-based document index plus one
        // numbers the layouts right after their master, provided layouts are stored in master
        // order. For example, master 1 (cid 2) following a master with three layouts gives its
        // first layout, index 3, the number 6.
        int cid = this.doc.getMasters().indexOf(master) + 1; 
        for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
            int id = ((Integer) iterator.next()).intValue();
            Layout layout = this.doc.getLayoutById(id);
            if(layout.empty) {
                 layout.load();
                 // 로딩 후 다시 가져온다.
                 layout = this.doc.getLayoutById(id);
            }
            // 레이아웃들의 slides/slideLayouts 디렉토리 인덱스 순번은 ArrayList에서 부여된 인덱스가 아닌
            // 전체 문서 내에 등장하는 인덱스 순서이다.
            int setNo = this.doc.getLayouts().indexOf(layout) + 1; 
            writeLayout(layout, relationships, masterUri, setNo);
            
            this.relationshipWriter.assignId(cid + this.doc.getLayouts().indexOf(layout) + 1, offset);
        }
    }

    
}
