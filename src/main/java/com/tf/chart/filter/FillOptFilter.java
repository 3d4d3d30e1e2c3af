/*
 * Turns the shape behind a chart fill format into the serialized bytes of one OPT record, after
 * first resolving a colour of type 8.
 */
package com.tf.chart.filter;

import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.ex.EscherShapeWriter;
import com.tf.drawing.filter.ex.RecordWriter;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.seltatec.io.DocumentSession;

import java.io.ByteArrayOutputStream;

/**
 * A filter of fill format.
 */
public final class FillOptFilter extends RecordWriter {
	public FillOptFilter(DocumentSession session) {
		super(session);
	}

	/**
	 * Returns an OPT binary-array.
	 * @param format The fill format of a shape.
	 */
	public final byte[] toOptBytes(FillEffectFormat format) {
		FillFormat source = format.shape.getFillFormat();
		MSOColor c = source.getColor();
		// A type-8 colour is resolved against the shape and stored back on the shape's fill
		// format, so the shape itself is changed before its properties are converted.
		if (c.type == 8) {
			c = new MSOColor(c.resolve(format.shape));
			source.setColor(c);
		}
		
		IShape shape = format.shape;
		// Both the regular and the additional shape properties go into this single record, which
		// writeOPT serializes into memory.
		MsofbtOPT m_opt = (MsofbtOPT) DrawingRecordUtil.createRecord(61451, session);
		EscherShapeWriter.convertProperties(shape, m_opt);
		EscherShapeWriter.convertAdditionalProperties(shape, m_opt);
		
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		writeOPT(o, m_opt);
		return o.toByteArray();
	}
}
