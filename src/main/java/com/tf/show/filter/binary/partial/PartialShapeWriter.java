/*
 * Assembles the drawing-group container: a Dgg record, then a picture store container only when
 * the context's picture table has entries, then the OPT and split menu colour records.
 */
package com.tf.show.filter.binary.partial;

import com.tf.drawing.DrawingContext;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.ex.EscherShapeWriter;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.show.filter.binary.export.ShowDrawingWriter;
import com.seltatec.io.DocumentSession;

public final class PartialShapeWriter extends ShowDrawingWriter {

	public PartialShapeWriter(EscherShapeWriter escherShapeWriter, DocumentSession factory) {
		super(escherShapeWriter, factory);
	}

	@Override
	public final MContainer createBlipContainerRaw(DrawingContext ctx) {
        // 61440 (0xF000) is the DggContainer record type
        final MContainer dggContainer = (MContainer) DrawingRecordUtil.createRecord(61440, shapeWriter.getDocumentSession());

        MsofbtDgg dgg = createDgg(ctx);
        MsofbtOPT opt = createOpt();
        MsofbtSplitMenuColors menuColors = createSplitMenuColors();

        // add them all to the container.
        dggContainer.addChild(dgg);
        // A null or empty picture table leaves out the store container; when present, it sits
        // between the Dgg and OPT records.
        if(ctx.getPictureTable() != null && ctx.getPictureTable().size() != 0) {
            dggContainer.addChild(createBStoreContainer(ctx));
        }
        dggContainer.addChild(opt);
        dggContainer.addChild(menuColors);

        //update the record sizes.
    	DrawingRecordUtil.getRecordSize(dggContainer);

		return dggContainer;
	}
}
