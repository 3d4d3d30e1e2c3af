package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.types.Relationship;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.PptxWriterHolder;
import com.tf.show.filter.xml.pptximport.PartTypes;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 *  ppt 부품들의 관계관리를 위한 writer
 *  - 부품을 추가하려면 "ppt/" 로 시작하는 부품을 추가한다.
 */
public final class RelationshipsWriter extends RelationshipWriter {

    private List primaryRels;
    private List otherRels;

    public RelationshipsWriter(PptxWriterHolder writerHolder, ExportContext context, ShowDoc doc) {
        super(writerHolder, context, doc);
        
        this.primaryRels = new ArrayList();
        this.otherRels = new ArrayList();
    }

    @Override
    protected final void writeParts() {

        // Slides are written before masters, and layouts are written from inside each master.
        new SlideWriter(this.context, this, this.doc).writeSlides();
        // master-- 아래에 layout이 들어간다.
        new MasterListWriter(this.context, this, this.doc).writeMasters();
    }

    /**
     * 관계 정보를 등록한다.
     * @param inTarget 관계를 맺을 타겟 URI
     * @param inType Relation Type
     */
    @Override
    public final void addRelationship(URI inTarget, String inType) {

		// Drops the first four characters of the path, turning a part path such as
		// "ppt/slides/slide1.xml" into one relative to the ppt folder; targets must therefore
		// start with "ppt/".
		String target = inTarget.getPath().substring(4);

		try
		{
			// The id is left empty here and filled in later by assignRelationshipIds.
			Relationship rel = new Relationship("", inType, target, null);

			if(PartTypes.PRIMARY.toString().equals(inType))
			{
				// Primary Relationship 인 경우는 따로 저장해두어 ID를 배정할 때 앞에 놓이게 한다.
				this.primaryRels.add(rel);
			}
			else
			{
				this.otherRels.add(rel);
			}
		}
		catch (URISyntaxException e)
		{
			// A target that cannot form a Relationship is logged and skipped, so it gets no id.
			TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
		}
    }

    /**
     * 간단한 방식으로 재기입한다.
     *
     * @throws IOException
     */
    @Override
    final void assignRelationshipIds() throws IOException {
        
        // PPT의 경우 addRelationship이 호출될 때 ID가 배정되지 않으므로 강제로 배정해준다.
        // 처리 목적상 Primary(root) Relationship이 앞에 놓이게 한다. 이로 인해 
        // 자동 할당 시에는 primaryRels --> otherRels 순으로 ID를 배정하게 된다.
        try {
            // Ids count on across both lists, so with 1 primary and 3 other relationships the ids
            // are rId1 for the primary one and rId2 to rId4 for the rest.
            int autoId = 1; // ID는 1부터 시작한다.
            for (int i = 0, size = this.primaryRels.size(); i < size; i++) {
                Relationship rel = (Relationship) this.primaryRels.get(i);
                rel.id = "rId" + autoId++;
                relationSet.register(rel);
            }

            for (int i = 0, size = this.otherRels.size(); i < size; i++) {
                Relationship rel = (Relationship) this.otherRels.get(i);
                rel.id = "rId" + autoId++;
                relationSet.register(rel);
            }
        } catch (DuplicatedRelationshipIdException e) {
            // A duplicate id aborts the export as an IOException.
            throw new IOException(e);
        }

        // Relationships are written only after every id has been assigned and registered.
        this.context.writeRelationships(relationSet);
    }
}
