/*
 * Builds drawing records as ShapeRecordBuilder does, but adds two properties for shape type 202
 * and builds its own anchors. A child shape gets a child anchor of four int positions, and any
 * other shape gets a client anchor of nine two-byte fields.
 */
package com.tf.chart.filter;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.spreadsheet.filter.ShapeRecordBuilder;
import com.seltatec.io.DocumentSession;

import java.awt.Rectangle;

/**
 * A shape filter for chart drawings.
 * It overrides the OPT and anchor records; all other operations are same as ShapeRecordBuilder.
 */
public final class ShapeAnchorFilter extends ShapeRecordBuilder {

	public ShapeAnchorFilter(DocumentSession session) {
		super(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final MsofbtOPT createOPT(IShape shape) {
		MsofbtOPT opt = super.createOPT(shape);
		if (shape.getShapeType() == 202) {
			opt.setProperty(128, 23875272L);
			opt.setProperty(139, 2L);
		}
		
		return opt;
	}

	/**
	 * Creates the anchor record of a shape: a child anchor for a child shape,
	 * a client anchor otherwise.
	 * @param shape
	 * @return
	 * the anchor record
	 */
	@Override
	public final MRecord createBounds(IShape shape) {
		// m_offset is cleared so that the write calls below fill the new anchorBytes from the
		// start.
		m_offset = 0;
		MsofbtAnchor m_anchor;

		if (shape.isChild()) {
			int x1, x2, x3, x4;
			int y1, y2, y3, y4;

			MsofbtChildAnchor m_ca = (MsofbtChildAnchor) DrawingRecordUtil.createRecord(
					61455, getDocumentSession());

			// An override rectangle takes priority; otherwise the ChildBounds are mapped against
			// the parent's bounds.
			Rectangle dstrc = (Rectangle) shape.get(IShape.BOUNDS_OVERRIDE);
			if (dstrc == null) {
				dstrc = ((ChildBounds) shape.getBounds()).mapToRectangle(getParentBounds(shape));
			}
			x1 = dstrc.x;
			y1 = dstrc.y;
			// Right and bottom are derived from the size; for example, x 100 with width 50 gives
			// x2 = 150.
			x2 = dstrc.x + dstrc.width;
			y2 = dstrc.y + dstrc.height;

			// x3 to y4 repeat the same corners, so left, top, right and bottom are stored
			// unchanged.
			x3 = x1;
			y3 = y1;
			x4 = x2;
			y4 = y2;

			// Sized at 16 bytes for the four int values written next.
			anchorBytes = new byte[16];
			write(x3);
			write(y3);
			write(x4);
			write(y4);

			m_anchor = m_ca;
			m_ca.setDataSize(16);

		} else {
			MsofbtClientAnchor m_ca = (MsofbtClientAnchor) DrawingRecordUtil.createRecord(
					61456, getDocumentSession());

			ShapeBounds bounds = (ShapeBounds) shape.get(IShape.BOUNDS_OVERRIDE);
			if (bounds == null) {
				bounds = shape.getBounds();
			}
			// All four positions stay 0 unless the bounds are ChildBounds.
			short a1 = 0, a2 = 0, a3 = 0, a4 = 0;
			if (bounds instanceof ChildBounds) {
				RatioBounds cb = ((ChildBounds) bounds).ratioBounds;
				// Ratios are scaled by 4000 and truncated, so a left ratio of 0.25 becomes 1000.
				a1 = (short) (cb.left * 4000d); // left
				a2 = (short) (cb.top * 4000d); // top
				a3 = (short) (cb.right * 4000d); // right
				a4 = (short) (cb.bottom * 4000d); // bottom
			}

			// Nine two-byte values fill the 18 bytes, with a zero before, between and after the
			// four scaled edges.
			anchorBytes = new byte[18];
			write((short) 0);
			write(a1);
			write((short) 0);
			write(a2);
			write((short) 0);
			write(a3);
			write((short) 0);
			write(a4);
			write((short) 0);

			m_anchor = m_ca;
			m_ca.setDataSize(18);
		}

		// The filled bytes become the anchor data, and the setDataSize call above matches their
		// length.
		m_anchor.m_anchor = anchorBytes;
		return m_anchor;
	}
}
