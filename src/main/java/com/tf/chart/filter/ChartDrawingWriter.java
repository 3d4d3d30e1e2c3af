package com.tf.chart.filter;

import com.tf.chart.filter.record.RecordOutputStream;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.filter.MContainer;
import com.tf.spreadsheet.filter.DrawingContainerWriter;
import com.seltatec.io.DocumentSession;

import java.io.OutputStream;

/**
 * This class represents a drawing writer of charts.
 */
public final class ChartDrawingWriter {
	/** The output stream. */
	private OutputStream out;

	/** The shape writer. */
	private ChartShapeWriter shapeWriter;

	/**
	 * Creates a new ChartDrawingWriter.
	 * 
	 * @param out The output stream.
	 * @param session The document session.
	 */
	public ChartDrawingWriter(OutputStream out, DocumentSession session) {
		this.out = out;
		this.shapeWriter = new ChartShapeWriter(session);
	}

	/**
	 * Writes the shapes in the chart.
	 * 
	 * @param context The shape context.
	 */
	public final void writeShapes(ShapeContext context) {
		ShapeCollection coll = context.getShapeCollection();
		// An empty shape collection writes nothing, not even the header.
		if (coll.size() > 0) {
			ShapeAnchorFilter shpFilter = new ShapeAnchorFilter(null);
			DrawingContainerWriter edFilter = new DrawingContainerWriter(shpFilter);
			MContainer dgContainer = edFilter.buildDgContainer(context);
			RecordOutputStream adpt = new RecordOutputStream();

			this.shapeWriter.writeHeader(adpt, dgContainer);
			this.shapeWriter.writeDrawing(adpt, dgContainer);
			this.shapeWriter.writeDrawingGroup(adpt, dgContainer);
			this.shapeWriter.writeShapes(this.out, adpt, context, dgContainer);
			this.shapeWriter.writeBoundary(this.out, adpt, dgContainer);
		}
	}
}
