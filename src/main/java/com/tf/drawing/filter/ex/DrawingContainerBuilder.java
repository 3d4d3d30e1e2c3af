/*
 * Assembles the drawing records for a document: a drawing group container holding the Dgg record,
 * an optional blip store, an OPT record and split menu colors, and per-drawing containers holding
 * a Dg record and a shape tree. Every record is created through DrawingRecordUtil.createRecord
 * with the session of the shared EscherShapeWriter, which also supplies shape counts, the blip
 * store and the records for individual shapes. Container lengths are refreshed with
 * updateRecordLength only after all children are added, so every addChild must come first.
 */
package com.tf.drawing.filter.ex;

import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.record.FileIdCluster;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.seltatec.io.DocumentSession;

import java.io.CharArrayWriter;

/**
 * builds the drawing group container and the drawing containers.
 */
public class DrawingContainerBuilder {

	/**
	 * Shared writer that supplies the document session, shape counts, the blip store container and
	 * the record containers for individual shapes.
	 */
	public EscherShapeWriter context;

	public DrawingContainerBuilder(EscherShapeWriter context) {
		this.context = context;
	}

	/**
	 * builds MsofbtDggContainer.
	 */
	public MContainer buildDrawingGroupContainer(DrawingContext drawingContext) {
		MContainer msofbtDgContainer = (MContainer)DrawingRecordUtil.createRecord(61440, context.getDocumentSession());
		MsofbtDgg msofbtDgg = buildDggRecord(drawingContext);
		MsofbtOPT msofbtDggOPT = buildOptRecord();
		MsofbtSplitMenuColors msofbtDggFileIds = buildSplitMenuColors();
		
		// Children go in a fixed order: Dgg first, then the blip store if there are pictures, then
		// OPT, then split menu colors.
		msofbtDgContainer.addChild(msofbtDgg);
		
		if (drawingContext.getPictureTable() != null && drawingContext.getPictureTable().getCount() != 0) {
			// build MsofbtBStoreContainer only when the drawing has at least one picture.
			msofbtDgContainer.addChild(buildBlipContainer(drawingContext));
		}
		
		msofbtDgContainer.addChild(msofbtDggOPT);
		msofbtDgContainer.addChild(msofbtDggFileIds);

		// The length is recomputed from the children present now, so this must run after the last
		// addChild; a child added later would not be counted.
		DrawingRecordUtil.updateRecordLength(msofbtDgContainer);
		
		return msofbtDgContainer;
	}
	
	/**
	 * builds MsofbtDgg.
	 */
	public final MsofbtDgg buildDggRecord(DrawingContext drawingContext) {
		MsofbtDgg msofbtDgg = (MsofbtDgg)DrawingRecordUtil.createRecord(61446, context.getDocumentSession());
		DrawingIDMap idMap = drawingContext.getIDMap();
		// spidMax takes the id map's next free shape id, and cdgSaved below takes its container
		// count.
		msofbtDgg.spidMax = idMap.getNextShapeId();
		// cidcl is one more than the last cluster number, so the entry count below (cidcl - 1)
		// equals the number of clusters. For example, a last cluster of 3 gives cidcl 4 and three
		// FileIdCluster records.
		msofbtDgg.cidcl = idMap.getLastClusterNumber() + 1;
		msofbtDgg.cspSaved = context.getShapeCount(drawingContext);
		msofbtDgg.cdgSaved = idMap.countContainers();
		
		// build FidclEntries
		int fidclEntryNum = (int)msofbtDgg.cidcl - 1;
		msofbtDgg.fidcl = new FileIdCluster[fidclEntryNum];
		for (int i = 0; i < fidclEntryNum; i++) {
			msofbtDgg.fidcl[i] = new FileIdCluster();
			
			// the drawing id starts at 1.
			msofbtDgg.fidcl[i].dgid = idMap.getFirstShapeIdOf(i + 1);
			msofbtDgg.fidcl[i].cspidCur = idMap.getShapeCount(i + 1);
		}
		
		// set the size of MsofbtDgg itself - it's based on the number of FileIdentifierCluster. 
		msofbtDgg.setRecordLength(fidclEntryNum * 8 + 16);
		
		return msofbtDgg;
	}
	
	/**
	 * builds MsofbtOPT for MsofbtDgg.
	 */
	public MsofbtOPT buildOptRecord() {
		MsofbtOPT msOpt = (MsofbtOPT)DrawingRecordUtil.createRecord(61451, context.getDocumentSession());
		
		// data of the msOpt: 6 properties as id/value pairs.
		int NUM_OF_OPT = 6;
		int prop[] = {0x181, 134217732
					, 0x183, 134217728 
					, 0x1bf, 1048592 
					, 0x1c0, 134217729 
					, 0x1ff, 524296 
					, 0x201, 134217730};
		
		CharArrayWriter data = new CharArrayWriter();

		// write up all properties.
		for (int i = 0; i < NUM_OF_OPT; i++) {
			// Each pair writes its id with writeSInt2 and its value with writeSInt4, in array
			// order.
			context.writeSInt2(data, prop[i * 2]);
			context.writeSInt4(data, prop[i * 2 + 1]);
		}

		// The chars produced by the writer are widened one by one into ints, and their count
		// becomes the record data size.
		char[] copyData = data.toCharArray();
		int copyDataLength = copyData.length;
		int[] iData = new int[copyDataLength];
		for (int i = 0; i < copyDataLength; i++) {
			iData[i] = copyData[i];
		}
		
		msOpt.data = iData;
		// The instance carries the property count, six here.
		msOpt.setVersionAndInstance(3, NUM_OF_OPT);
		msOpt.setDataSize((long) copyDataLength);
		// finish runs only after data, version, instance and size are all set.
		msOpt.finish();
		
		return msOpt;
	}
	
	/**
	 * builds MsofbtSplitMenuColors for MsofbtDgg.
	 */
	public final MsofbtSplitMenuColors buildSplitMenuColors() {
		MsofbtSplitMenuColors fileIdentifiers = (MsofbtSplitMenuColors)DrawingRecordUtil.createRecord(61726, context.getDocumentSession());
		// Instance 4 matches the four colors assigned below.
		fileIdentifiers.setVersionAndInstance(0, 4);
		fileIdentifiers.fillColor       = 0x0800000DL;
		fileIdentifiers.lineColor       = 0x0800000CL;
		fileIdentifiers.shadowColor     = 0x08000017L;
		fileIdentifiers._3dColor        = 0x100000F7L;
		
		return fileIdentifiers;
	}
	
	/**
	 * builds MsofbtBStoreContainer.
	 */
	public final MContainer buildBlipContainer(DrawingContext drawingContext) {
		return context.createBlipContainer(drawingContext);
	}

	/**
	 * builds MsofbtDgContainer.
	 */
	public MContainer buildDgContainer(ShapeContext shape) {
		MContainer msofbtDgContainer = (MContainer)DrawingRecordUtil.createRecord(61442, context.getDocumentSession());
		MsofbtDg msofbtDg = buildDgRecord(shape);
		MContainer msofbtShapeContainer = buildShapeContainer(shape);
		
		msofbtDgContainer.addChild(msofbtDg);
		msofbtDgContainer.addChild(msofbtShapeContainer);
		
		DrawingRecordUtil.updateRecordLength(msofbtDgContainer);
		
		return msofbtDgContainer;
	}

	/**
	 * builds MsofbtDg.
	 */
	public final MsofbtDg buildDgRecord(ShapeContext shape) {
		MsofbtDg msofbtDg = (MsofbtDg)DrawingRecordUtil.createRecord(61448, context.getDocumentSession());
		int firstShapeId = shape.getDrawingContext().getIDMap().getFirstShapeId(shape);

		// The instance holds the first shape id the id map gives this drawing; csp is one more
		// than the top-level shape count, so three shapes give csp 4.
		msofbtDg.setVersionAndInstance(0, firstShapeId);
		msofbtDg.csp = shape.getShapeCollection().size() + 1;
		msofbtDg.spidCur = shape.getIntValue();
		
		return msofbtDg;
	}
	
	/**
	 * builds MsofbtSpgrContainer holding all shapes.
	 */
	public MContainer buildShapeContainer(ShapeContext shapeContext) {
		MContainer msofbtSpContainer = (MContainer)DrawingRecordUtil.createRecord(61443, context.getDocumentSession());
		MContainer msofbtSpgrContainer = buildSpgrContainer(shapeContext);

		// The group container goes first, ahead of the shape records added below in collection
		// order.
		msofbtSpContainer.addChild(msofbtSpgrContainer);

		ShapeCollection shapeCollection = shapeContext.getShapeCollection(); 
		int shapeCount = shapeCollection.size();
		for (int i = 0; i < shapeCount; i++) {
			IShape shape = shapeCollection.getShape(i);
			MContainer recordContainer;
			
			// Only top-level shapes are iterated; a group shape gets its nested container from
			// createGroupShape, any other shape a single container from createShape.
			if (shape instanceof GroupShape) {
				recordContainer = context.createGroupShape((GroupShape)shape, shapeContext, true);
			} else {
				recordContainer = context.createShape(shape);
			}
			
			msofbtSpContainer.addChild(recordContainer);
		}
		
		return msofbtSpContainer;
	}

	public final MContainer buildSpgrContainer(ShapeContext shapeContext) {
		DocumentSession session = context.getDocumentSession();
		MContainer msofbtSpgrContainer = (MContainer)DrawingRecordUtil.createRecord(61444, session);
		MsofbtSpgr msofbtSpgr = (MsofbtSpgr)DrawingRecordUtil.createRecord(61449, session);
		// The group anchor is sixteen zero bytes.
		msofbtSpgr.m_anchor = new byte[16];
		for (int i = 0; i < 16; i++) {
			msofbtSpgr.m_anchor[i] = (byte) 0x00;
		}
		MsofbtSp msofbtSp = (MsofbtSp)DrawingRecordUtil.createRecord(61450, session);
		// Masking with 0xffff00 keeps bits 8 to 23 and clears the rest; an int value of 0x01234567
		// gives spid 0x234500.
		msofbtSp.spid = shapeContext.getIntValue() & 0xffff00;
		msofbtSp.grfPersistent = 5L;
		
		// Spgr is added before Sp inside the group container.
		msofbtSpgrContainer.addChild(msofbtSpgr);
		msofbtSpgrContainer.addChild(msofbtSp);
		
		return msofbtSpgrContainer;
	}
}
