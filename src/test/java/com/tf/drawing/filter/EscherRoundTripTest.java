/*
 * Writes shapes as Escher records with EscherShapeWriter and RecordWriter, reads the bytes back
 * with RecordReader, and converts the records into shapes again through AbstractShapeConverter.
 * The writer here is a subclass whose client hooks give fixed or empty records, so the output
 * depends only on the shape. roundTrip() turns a record container into bytes and back, and
 * readBack() rebuilds a shape from its sp and OPT records. The tests compare types, IDs, colors,
 * widths, arrowheads, kinds of special shapes and child order in a group.
 */
package com.tf.drawing.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.drawing.AutoShape;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.TextBodyProperties;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.ex.EscherShapeWriter;
import com.tf.drawing.filter.ex.RecordWriter;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/**
 * Writes shapes as Escher records (EscherShapeWriter, RecordWriter), reads the bytes back
 * (RecordReader) and converts the records into shapes again (AbstractShapeConverter).
 */
public class EscherRoundTripTest {

	/**
	 * The session is needed by every writer, reader and record factory below, and its root path
	 * points at the temporary directory.
	 */
	private final DocumentSession session = new DocumentSession("file:///drawing.xls") {
		@Override
		public String getRootPath() {
			return System.getProperty("java.io.tmpdir");
		}
	};

	/** The writer with the client parts a document filter adds: no bounds, data or text. */
	private final EscherShapeWriter writer = new EscherShapeWriter(session) {
		@Override
		public int getShapeCount(DrawingContext dctx) {
			// A shape count of 0 is given for every drawing context.
			return 0;
		}

		@Override
		public MRecord createBounds(IShape shape) {
			// Bounds come back as a new, empty record of this type, so no anchor data is written
			// for a shape.
			return DrawingRecordUtil.createRecord(61457, session);
		}

		@Override
		public MRecord createClientTextbox(IShape shape) {
			return null;
		}

		@Override
		public MRecord createClientData(IShape shape) {
			return null;
		}

		@Override
		public MsofbtSpgr createGroupBounds(GroupShape group) {
			MsofbtSpgr spgr = (MsofbtSpgr) DrawingRecordUtil.createRecord(61449, session);
			Rectangle r = new Rectangle(0, 0, 400, 300);
			// The group anchor is four little-endian ints, left, top, right and bottom, which
			// gives 0, 0, 400, 300 for the rectangle.
			spgr.m_anchor = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
					.putInt(r.x).putInt(r.y).putInt(r.x + r.width).putInt(r.y + r.height).array();
			return spgr;
		}
	};

	/**
	 * Unlike the drawing model tests, this helper sets the fill color but never calls setFilled.
	 */
	private static AutoShape shape(int type, int id, int fillRgb, int lineRgb) {
		AutoShape s = new AutoShape();
		s.setShapeType(type);
		s.setShapeID(id);
		s.setBounds(new RectangularBounds(new Rectangle(10, 20, 200, 100)));
		FillFormat fill = new FillFormat();
		fill.setColor(new MSOColor(new Color(fillRgb)));
		s.setFillFormat(fill);
		LineFormat line = new LineFormat();
		line.setColor(new MSOColor(new Color(lineRgb)));
		line.setWidth(2.0);
		s.setLineFormat(line);
		return s;
	}

	/** Writes the shape's container to bytes and reads it back. */
	private MContainer roundTrip(MContainer written) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the one container is written, and readContainer() reads one container back from the
		// start of the bytes.
		new RecordWriter(session).writeContainer(out, written);
		RoBinary bytes = RoBinary.ofBytes(out.toByteArray());
		return new RecordReader(bytes.createInputStream(), bytes, session).readContainer();
	}

	private IShape readBack(MContainer con) {
		// Only the shape type, the ID and the OPT properties are read back; bounds and any other
		// child records are ignored.
		MsofbtSp sp = (MsofbtSp) con.findChildByType(61450);
		AutoShape s = new AutoShape();
		s.setShapeType(sp.getShapeType());
		s.setShapeID(sp.spid);
		// convertOpt applies the properties of the OPT record to the new shape, using the shape
		// type read from the sp record.
		AbstractShapeConverter.convertOpt((MsofbtOPT) con.findChildByType(61451), s, sp.getShapeType(), session);
		return s;
	}

	@Test
	public void shapesComeBackWithTypeAndFormats() throws Exception {
		AutoShape rect = shape(1, 1025, 0xFF0000, 0x0000FF);
		AutoShape ellipse = shape(3, 1026, 0x00FF00, 0x000000);
		AutoShape line = shape(20, 1027, 0xFFFFFF, 0x804000);
		line.getLineFormat().setEndArrowhead(1);

		for (AutoShape s : new AutoShape[] {rect, ellipse, line}) {
			IShape back = readBack(roundTrip(writer.createShape(s)));
			assertEquals(s.getShapeType(), back.getShapeType());
			assertEquals(s.getShapeID(), back.getShapeID());
			// Colors are compared as resolved against each shape, and the width allows 0.01 of
			// rounding in the stored value.
			assertEquals(s.getLineFormat().getColor().getColor(s), back.getLineFormat().getColor().getColor(back));
			assertEquals(2.0, back.getLineFormat().getWidth(), 0.01);
			// The fill color is compared for the rect and the ellipse only, not for the line.
			if (s != line) {
				assertEquals(s.getFillFormat().getColor().getColor(s), back.getFillFormat().getColor().getColor(back));
			}
		}
		// The line is written and read once more to check that the end arrowhead alone survives
		// the round trip.
		IShape lineBack = readBack(roundTrip(writer.createShape(line)));
		assertTrue(lineBack.getLineFormat().hasEndArrow());
		assertFalse(lineBack.getLineFormat().hasStartArrow());
	}

	@Test
	public void curvedConnectorAndWaveWordArtKeepTheirKinds() throws Exception {
		MContainer connector = roundTrip(writer.createShape(shape(38, 1028, 0xFFFFFF, 0x000000)));
		// The OPT record of a type 38 connector must hold 2 under property 771.
		assertEquals(2, ((MsofbtOPT) connector.findChildByType(61451)).getProperty(771));

		AutoShape art = shape(136, 1029, 0xFFFFFF, 0x000000);
		TextFormat text = new TextFormat();
		text.setBooleanProperty(TextFormat.IS_WORD_ART, true);
		TextBodyProperties body = new TextBodyProperties();
		text.setBodyProperties(body);
		art.setTextFormat(text);
		// The warp is changed after the text format is attached, and createSp writes a different
		// sp type for each warp, so it must read the current warp every time it is called.
		body.setPresetTextWarp("textWave1");
		assertEquals(156, writer.createSp(art).getShapeType());
		body.setPresetTextWarp("textDoubleWave1");
		assertEquals(158, writer.createSp(art).getShapeType());
	}

	@Test
	public void groupKeepsItsChildrenInOrder() throws Exception {
		GroupShape group = new GroupShape();
		group.setShapeID(1024);
		group.setBounds(new RectangularBounds(new Rectangle(0, 0, 400, 300)));
		group.getChildList().add(shape(1, 1025, 0xFF0000, 0x0000FF));
		group.getChildList().add(shape(3, 1026, 0x00FF00, 0x000000));

		// The group container is built the way a writer lays out a group: the group header first,
		// then one container per child in list order.
		MContainer spgr = (MContainer) DrawingRecordUtil.createRecord(61443, session);
		spgr.addChild(writer.createGroupHeader(group, null, true));
		for (int i = 0; i < group.getChildList().size(); i++) {
			spgr.addChild(writer.createShape(group.getChildList().getShape(i)));
		}

		MContainer back = roundTrip(spgr);
		// Three children come back: the header and the two shapes, in the order they were written.
		assertEquals(3, back.getChildCount());
		MsofbtSp header = (MsofbtSp) ((MContainer) back.getChildren()[0]).findChildByType(61450);
		assertEquals(1024, header.spid);
		IShape first = readBack((MContainer) back.getChildren()[1]);
		IShape second = readBack((MContainer) back.getChildren()[2]);
		assertEquals(1, first.getShapeType());
		assertEquals(3, second.getShapeType());
		// The second child keeps its green fill through the round trip.
		assertEquals(new Color(0x00FF00), second.getFillFormat().getColor().getColor(second));
	}
}
