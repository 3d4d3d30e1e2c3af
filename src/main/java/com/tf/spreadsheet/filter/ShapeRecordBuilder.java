/*
 * Writes shape records for spreadsheet drawings on top of the generic Escher writer. Group headers
 * are built from a group-bounds record, a shape record, a property record, an empty bounds entry
 * and an empty client-data atom. The group bounds are serialized through anchorBytes and m_offset,
 * which createGroupBounds resets and the write overloads advance. Child shape bounds are resolved
 * recursively by mapping each child rectangle into its container's resolved rectangle.
 */
package com.tf.spreadsheet.filter;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ObjectProperty;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.EscherShapeWriter;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.seltatec.io.DocumentSession;

import java.awt.Rectangle;

public class ShapeRecordBuilder extends EscherShapeWriter{
	
	/**
	 * Scratch buffer for the group anchor; the write overloads store into it at m_offset.
	 */
	public byte[] anchorBytes;
	
	public int m_offset;
	
	/**
	 * Recurses up through nested groups so the returned rectangle is the parent's in top-level
	 * coordinates. A top-level parent's own BOUNDS property ends the recursion.
	 */
	public Rectangle getParentBounds(final IShape shape) {
		final IShape parent = (IShape)shape.getContainer();
		if(parent.isChild()){
			final Rectangle r  = getParentBounds(parent);
			return ((ChildBounds)parent.getBounds()).mapToRectangle(r);
		}else{
			return(Rectangle)parent.get(IShape.BOUNDS);
		}
	}

	public ShapeRecordBuilder(DocumentSession ds){
		super(ds);
	}

	@Override
	public MsofbtSpgr createGroupBounds(final GroupShape shape) {

		// m_offset must be reset before the four writes; otherwise they would start past the end
		// of the new 16-byte array.
		m_offset = 0;

		final MsofbtSpgr spgr = (MsofbtSpgr) DrawingRecordUtil.createRecord(
				61449, getDocumentSession());
		final Rectangle bounds = getBounds(shape);

		final int l = bounds.x;

		final int t = bounds.y;

		// The right and bottom edges are stored as coordinates, not sizes. For example, x 10 and
		// width 5 give r 15.
		final int r = l + bounds.width;

		final int b = t + bounds.height;

		// There are four 32-bit values: left, top, right and bottom, each 4 bytes in little-endian
		// order.
		anchorBytes = new byte[4 * (Integer.SIZE / Byte.SIZE)];

		write(l);

		write(t);

		write(r);

		write(b);

		spgr.setLength(anchorBytes.length);

		spgr.m_anchor = anchorBytes;

		return spgr;
	}
	
 	public static final Rectangle getBounds(IShape shape) {
		Rectangle bnd;
		if (shape.isChild()) {
			// shape has a container and the container has a bounds
			final IShape group = (IShape) shape.getContainer();
			Rectangle r = getBounds(group);
			// and the bounds is in a different coordinate system
			ChildBounds rc = (ChildBounds) shape.getBounds();
			// The child's bounds are relative to the group, so they are mapped onto the group's
			// already resolved rectangle.
			bnd = rc.mapToRectangle(r);
		} else {
			bnd = (Rectangle) shape.get(IShape.BOUNDS);
		}
		return bnd;
	}
	
	public void write(final short p) {
		anchorBytes[m_offset++] = (byte) (0xFF & p);
		anchorBytes[m_offset++] = (byte) (0xFF & (p >> 0x08));
	}

	public void write(final int p) {
		anchorBytes[m_offset++] = (byte) (0xFF & p);
		anchorBytes[m_offset++] = (byte) (0xFF & (p >> 0x08));
		anchorBytes[m_offset++] = (byte) (0xFF & (p >> 0x10));
		anchorBytes[m_offset++] = (byte) (0xFF & (p >> 0x18));
	}
	
	@Override
	public int getShapeCount(DrawingContext ctx) {
		DrawingIDMap idmap = ctx.getIDMap();
		return idmap.countTotalShapes();
	}

	@Override
	public MRecord createClientTextbox(final IShape shape) {
		MRecord rl = null;
		// A textbox record with an empty body is created only when the shape has a client textbox;
		// otherwise null is returned.
		if (shape.getClientTextbox() != null) {
			final MRecord rc = DrawingRecordUtil
					.createRecord(61453, getDocumentSession());
			rl = rc;
			rc.setLength(0);
		}
		return rl;
	}

	@Override
	public MRecord createClientData(final IShape shape) {
		final ObjectProperty cd = shape.getClientData();
		final MRecord rc = DrawingRecordUtil
				.createRecord(61457, getDocumentSession());
		final MRecord rl = rc;
		// A client-data record is always returned, with its length set to zero when the shape has
		// no client data.
		if (cd == null) {
			rc.setLength(0);
		}		
		return rl;
	}

	@Override
	public MsofbtSp createSp(IShape shape) {
		final MsofbtSp sp = super.createSp(shape);
		Object persistent = shape.get(IShape.IS_OLE_SHAPE);
		// Only a Boolean.TRUE value for IS_OLE_SHAPE sets the 0x10 flag on top of what the base
		// class produced.
		if(persistent!=null && persistent.equals(Boolean.TRUE)){
			sp.grfPersistent |= 0x10L;
		}
		return sp;
	}
	
	@Override
	public int getMode() {
		return 1;
	}
	
	@Override
	public MRecord createBounds(final IShape shape) {
		return null;
	}
	
	@Override
	public MContainer createGroupHeader(final GroupShape shape, ShapeContext ctx, boolean topLevel) {
		final MContainer _do = (MContainer) DrawingRecordUtil.createRecord(
				61444, getDocumentSession());
		MRecord child;
		child = createGroupBounds(shape);
		_do.addChild(child);
		
		final MsofbtSp sp = (MsofbtSp) DrawingRecordUtil.createRecord(
				61450, getDocumentSession());
		sp.spid = shape.getShapeID();
		sp.grfPersistent = 0x201l;
		// Nested groups get the extra 2 bit, while top-level groups keep 0x201.
		if (!topLevel) {
			sp.grfPersistent |= 2L;
		}
		_do.addChild(sp);
		
		final MsofbtOPT opt = (MsofbtOPT) DrawingRecordUtil.createRecord(
				61451, getDocumentSession());
		// Any existing property 127 is removed before it is set again, so the record holds a
		// single entry for it.
		opt.removeProperty(127L);
		opt.setProperty(0x7f, 0x40004L);
		_do.addChild(opt);
		
		child = createBounds(shape);
		_do.addChild(child);
		// The header always ends with an empty client-data atom of type 61457.
		_do.addChild(new MAtom(new MHeader(0, 61457, 0)));
		
		return _do;
	}
}
