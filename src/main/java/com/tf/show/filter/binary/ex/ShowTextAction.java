/*
 * Writes slide-show drawing shapes out as binary Escher-style records, extending the general
 * EscherShapeWriter with show-specific anchors, client text boxes, client data, option tables,
 * groups, tables and the picture (blip) store. createBlipContainer must run before the shape
 * records: it counts duotone and shared blip usage across masters, slides and notes into the two
 * entry sets, renders effect, chart and picture-filled group images into new store entries, and
 * records the assigned ids. createOPT later reads those same sets to point each shape's blip keys
 * at the assigned ids, and createEffecedShape and createGroupShape read the keys and bounds
 * stashed in blip formats to swap shapes for pictures. Each blip's bytes are appended to a
 * per-session temp file, and createBSE records where the latest one starts. Text records come from
 * the TextAtomBuilder handed to the constructor.
 */
package com.tf.show.filter.binary.ex;

import com.tf.common.imageutil.ImageOptions;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.xls.chart.ChartImageUtil;
import com.tf.drawing.AdjustHandle;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ObjectProperty;
import com.tf.drawing.OptionProperties;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.ElementList;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoArray;
import com.tf.drawing.filter.MsoIntegerArray;
import com.tf.drawing.filter.ex.EscherShapeWriter;
import com.tf.drawing.filter.ex.ImageConverter;
import com.tf.drawing.filter.ex.ImageFilterHelp;
import com.tf.drawing.filter.ex.RecordWriter;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.binary.export.ColorStyle;
import com.tf.show.filter.binary.export.ExportOptions;
import com.tf.show.filter.binary.export.InteractiveInfoBuilder;
import com.tf.show.filter.binary.export.TableBorderShapes;
import com.tf.show.filter.binary.export.TextAtomBuilder;

import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.binary.record.BaseTextPropAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.MasterLookupUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.UnitConverter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ShowTextAction extends EscherShapeWriter {
	/**
	 * Stream onto tempFile. It is open only while createBlip writes one blip and is null between
	 * calls.
	 */
	private OutputStream blipStream = null;
	/**
	 * Becomes true after the first successful open, so every later open appends to the temp file
	 * instead of truncating it.
	 */
	private boolean blipFileStarted = false;
	/**
	 * Length of tempFile just before the latest blip was written, which is that blip's start
	 * offset in the file.
	 */
	private long blipFileLength = 0;
	/**
	 * Duotone blip usages, one ColorStyle per distinct source key and colour pair. fillType holds
	 * the source key, foregroundColor and backgroundColor the duotone colours, transparency counts
	 * the uses, and lineType receives the store id assigned in createBlipContainer.
	 */
	private HashSet<ColorStyle> fillBlipEntries = new HashSet<>();
	/**
	 * Shared-blip usages from collectBlipUsage. width holds the resolve-parent key, depth the blip
	 * int key, id the blip source id (may be null), flags the use count, and height the store id
	 * that assignBlipIds gives when a shape matches.
	 */
	private HashSet<ExportOptions> blipRefEntries = new HashSet<>();

	/**
	 * The temp file is created from the session here, so every instance writes its blips to its
	 * own file.
	 */
	public ShowTextAction(TextAtomBuilder binaryWriter, DocumentSession session) {
		super(session);
		this.binaryWriter = binaryWriter;
		tempFile = session.createTempFile("seltatec", null);
	}

	/**
	 * Builder for text header and text chars atoms and for whole textbox containers, used by
	 * createClientTextbox.
	 */
	private TextAtomBuilder binaryWriter;
	/**
	 * File that createBlip appends each blip record to; the foDelay offsets written by createBSE
	 * point into it.
	 */
	public File tempFile;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MContainer createShape(IShape shape) {
		// Adjust handles are turned into adjust values before the base writer serializes the
		// shape. Groups are walked recursively so their children get the same treatment.
		applyAdjustHandles(shape);
		return super.createShape(shape);
	}


	/**
	 * Replaces a shape with effects by a picture (type 75) of its rendered image. The blip format
	 * must carry EFFECT_BOUNDS and RESOLVE_PARENT_KEY as additional properties; the key is put
	 * there by assignBlipIds. A shape whose reflection format is constant and which is not a
	 * picture frame keeps its text: it becomes a group holding the picture and a transparent text
	 * shape. Any other shape becomes a single picture in the original container.
	 */
	@Override
	public MContainer createEffecedShape(IShape shape, ShapeContext shapeContext) {
		MContainer container;

		if (shape.getReflectionFormat().isConstant() && shape.getShapeType() != DrawingConstant.msosptPictureFrame) {
			GroupShape group = new GroupShape();
			BlipFormat blipFormat = shape.getBlipFormat();
			RectangularBounds effectsBounds = (RectangularBounds) blipFormat.getAdditionalProperty(IShape.EFFECT_BOUNDS);
			Rectangle effectsBoundsRec = effectsBounds.toRectangle();

			IShape textShape = new ShowAutoShape();
			// The new shapes take ids next to the context counter. With a context value of 40, the
			// text shape gets 41 and the group 42, while the picture keeps the original shape's
			// id.
			textShape.setShapeID(shapeContext.getIntValue() + 1L);
			// The text shape has no fill and no line, so only its text shows above the picture.
			textShape.setShapeType(202);
			textShape.setContainer(group);
			textShape.setClientTextbox(shape.getClientTextbox());

			RectangularBounds textBounds = (RectangularBounds) shape.getBounds();
			// The text rectangle is expressed relative to the effect rectangle by
			// ShapeUtils.getRatioBounds, because as a group child it is placed inside the group's
			// bounds.
			textShape.setBounds(new ChildBounds(ShapeUtils.getRatioBounds(effectsBoundsRec, textBounds.toRectangle())));
			textShape.setTextFormat(shape.getTextFormat());

			FillFormat fillFormat = new FillFormat();
			fillFormat.setFilled(false);
			textShape.setFillFormat(fillFormat);

			LineFormat lineFormat = new LineFormat();
			lineFormat.setLineOn(false);
			textShape.setLineFormat(lineFormat);

			IShape pictureShape = new ShowAutoShape();
			pictureShape.setShapeID(shape.getShapeID());
			pictureShape.setShapeType(75);
			pictureShape.setContainer(group);
			pictureShape.setBounds(new ChildBounds(ShapeUtils.getRatioBounds(effectsBoundsRec, effectsBoundsRec)));

			// The stashed bounds are removed and the stashed key becomes the real resolve-parent
			// key, so the written picture points at the rendered store entry and not at the stash.
			blipFormat.removeAdditionalProperty(IShape.EFFECT_BOUNDS);
			int key = ((Integer) blipFormat.getAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY)).intValue();
			blipFormat.setResolveParentKey(key);
			blipFormat.removeAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY);

			pictureShape.setBlipFormat(blipFormat);

			// The group takes the original shape's container and the full effect bounds, so it
			// sits where the effect image reaches, which can extend past the shape's own bounds.
			group.setShapeID(shapeContext.getIntValue() + 2L);
			group.setShapeType(0);
			group.setContainer(shape.getContainer());
			group.setBounds(effectsBounds);

			// The picture is added before the text, so the text record follows it inside the
			// group.
			group.addChild(pictureShape);
			group.addChild(textShape);

			// Written as an outer group through this class's createGroupShape, which also adds a
			// rotation OPT when the group defines one.
			container = createGroupShape(group, shapeContext, true);
		}
		else {
			IShape pictureShape = new ShowAutoShape();
			pictureShape.setShapeID(shape.getShapeID());
			pictureShape.setShapeType(75);
			pictureShape.setContainer(shape.getContainer());
			BlipFormat blipFormat = shape.getBlipFormat();
			ShapeBounds effectsBounds = (ShapeBounds) blipFormat.getAdditionalProperty(IShape.EFFECT_BOUNDS);
			blipFormat.removeAdditionalProperty(IShape.EFFECT_BOUNDS);
			// Without text the picture alone takes the effect bounds in the original container.
			pictureShape.setBounds(effectsBounds);
			int key = ((Integer) blipFormat.getAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY)).intValue();
			blipFormat.setResolveParentKey(key);
			blipFormat.removeAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY);
			pictureShape.setBlipFormat(blipFormat);

			// createShape runs applyAdjustHandles first and then the base writer.
			container = createShape(pictureShape);
		}

		return container;
	}

	/**
	 * Builds the anchor record. Child shapes get a child anchor from their own bounds. Top-level
	 * shapes get a client anchor from anchorRectangle. Values go from tenths to quarter points.
	 * For sideways rotations the rectangle is rotated with ShapeTransforms before the corners are
	 * written.
	 */
	public MRecord createBounds(IShape shape) {
		MsofbtAnchor clientAnchor;
		if (shape.isChild()) {
			// The record is cast to MsofbtChildAnchor, so type 61455 must produce that class
			// through ShowRecordUtils.createRecord.
			MsofbtChildAnchor ca = (MsofbtChildAnchor)ShowRecordUtils.createRecord(61455);
			clientAnchor = ca;

			Rectangle rBounds = BoundsUtil.getBounds(shape);
			if (ShapeTransforms.isSideways(shape.getRotation())) {
				// A copy is rotated, so the rectangle returned by BoundsUtil.getBounds is left as
				// it was.
				rBounds = new Rectangle(rBounds);
				ShapeTransforms.rotateRectangle(rBounds);
			}

			// For child anchors rotation happens in tenths before conversion, and each far corner
			// is the converted origin plus the converted size.
			ca.x1 = UnitConverter.tenthsToQuarterPoints(rBounds.x);
			ca.y1 = UnitConverter.tenthsToQuarterPoints(rBounds.y);
			ca.x2 = ca.x1 + UnitConverter.tenthsToQuarterPoints(rBounds.width);
			ca.y2 = ca.y1 + UnitConverter.tenthsToQuarterPoints(rBounds.height);
		} else {
			MsofbtClientAnchor ca = (MsofbtClientAnchor)ShowRecordUtils.createRecord(61456);
			clientAnchor = ca;
			// Top-level anchors convert first and rotate after, so rotateRectangle works on
			// quarter-point values here.
			Rectangle rBounds = anchorRectangle(shape);

			int x1 = UnitConverter.tenthsToQuarterPoints(rBounds.x);
			int y1 = UnitConverter.tenthsToQuarterPoints(rBounds.y);
			int width = UnitConverter.tenthsToQuarterPoints(rBounds.width);
			int height = UnitConverter.tenthsToQuarterPoints(rBounds.height);
			rBounds = new Rectangle(x1, y1, width, height);

			if (ShapeTransforms.isSideways(shape.getRotation())) {
				ShapeTransforms.rotateRectangle(rBounds);
			}

			ca.x1 = rBounds.x;
			ca.y1 = rBounds.y;
			ca.x2 = rBounds.x + rBounds.width;
			ca.y2 = rBounds.y + rBounds.height;

			// coordinates beyond 16 bits need the long anchor form
			if (ca.x1 > 0xffff || ca.x2 > 0xffff || ca.y1 > 0xffff || ca.y2 > 0xffff) {
				ca.setLength(16L);
			}
		}
		return clientAnchor;
	}

	/**
	 * The rectangle a top-level shape is anchored in: its own bounds, or, for a placeholder that
	 * takes its place from its layout or master, the matching placeholder's there; the default
	 * place of its kind when none has one.
	 */
	static Rectangle anchorRectangle(IShape shape) {
		// Lookup order: the shape's own rectangular bounds, then BoundsUtil.toRectangle, then
		// placeholders up the parent chain, then a page-setup template. A zero rectangle is the
		// last resort.
		if (shape.getBounds() instanceof RectangularBounds) {
			return ((RectangularBounds) shape.getBounds()).toRectangle();
		}
		// A null result means the shape has no usable bounds of its own, so the inherited lookup
		// below runs.
		Rectangle r = com.tf.show.util.BoundsUtil.toRectangle(shape);
		if (r != null) {
			return r;
		}
		// The placeholder property is read only from ShowClientData; any other client data counts
		// as no placeholder and skips the parent search.
		PlaceholderProperty ph = shape.getClientData() instanceof ShowClientData
				? ((ShowClientData) shape.getClientData()).phProp : null;
		Slide slide = com.tf.show.util.BoundsUtil.getOwningSlide(shape);
		ShowDoc doc = slide != null ? slide.getDocument() : null;
		if (ph != null && doc != null) {
			// Walks up with doc.getParentOf from the owning slide. It stops when there is no
			// parent, or when a slide is returned as its own parent.
			for (Slide parent = doc.getParentOf(slide); parent != null && parent != slide; ) {
				for (int i = 0; i < parent.getShapeCount(); i++) {
					IShape other = parent.getShapes().getShape(i);
					PlaceholderProperty oph = other.getClientData() instanceof ShowClientData
							? ((ShowClientData) other.getClientData()).phProp : null;
					if (oph != null && other.getBounds() instanceof RectangularBounds
							&& (oph.type == ph.type || (ph.idx > 0 && oph.idx == ph.idx))) {
						return ((RectangularBounds) other.getBounds()).toRectangle();
					}
				}
				Slide next = doc.getParentOf(parent);
				slide = parent;
				parent = next;
			}
		}
		if (doc != null && doc.getPageSetup() != null) {
			// Types 1 and 15 use TITLE, type 3 uses TITLE_SLIDE_TITLE, and anything else,
			// including a shape without a placeholder, uses BODY.
			com.tf.show.doc.drawingmodel.PlaceholderBoundsTemplate t =
					ph != null && (ph.type == 1 || ph.type == 15) ? com.tf.show.doc.drawingmodel.PlaceholderBoundsTemplate.TITLE
					: ph != null && ph.type == 3 ? com.tf.show.doc.drawingmodel.PlaceholderBoundsTemplate.TITLE_SLIDE_TITLE
					: com.tf.show.doc.drawingmodel.PlaceholderBoundsTemplate.BODY;
			return t.getBounds(doc.getPageSetup());
		}
		// Reached when the owning slide, its document or the page setup is missing.
		return new Rectangle(0, 0, 0, 0);
	}

	/**
	 * Recomputes each handle's adjust values after a change of units. The handle position is
	 * evaluated in the shape's path space against the tenths rectangle and mapped to display
	 * coordinates. It is then converted to quarter points and mapped back into path space against
	 * the quarter-point rectangle q, and the result is stored with applyHandle.
	 */
	private void applyAdjustHandles(IShape shape) {

		if (shape instanceof AutoShape && shape.isDefined(IShape.ADJUST_VALUES)) {
			Rectangle rectangle = BoundsUtil.getBounds(shape);

			int x1 = UnitConverter.tenthsToQuarterPoints(rectangle.x);
			int y1 = UnitConverter.tenthsToQuarterPoints(rectangle.y);
			int width = UnitConverter.tenthsToQuarterPoints(rectangle.width);
			int height = UnitConverter.tenthsToQuarterPoints(rectangle.height);
			// q is the shape bounds in quarter points; the second half of the loop measures the
			// converted point against it.
			Rectangle q = new Rectangle(x1, y1, width, height);

			AutoShape autoShape = (AutoShape) shape;
			AdjustHandle[] adjustHandles = autoShape.getAdjustHandles();

			for (int i=0; i<adjustHandles.length; i++) {
				double iX = 0;
				double iY = 0;

				AdjustHandle adjustHandle = adjustHandles[i];

				// handle type 3 is a polar handle
				if (adjustHandle.handleType == 3) {
					double radius = adjustHandle.x.evaluate(autoShape, true, rectangle);
					// The angle operand is scaled by 65536; dividing gives degrees, which are then
					// turned into radians for cos and sin.
					double theta = Math.toRadians(adjustHandle.y.evaluate(autoShape, false, rectangle) / 65536.0);
					double cX = adjustHandle.cx.evaluate(autoShape, true, rectangle);
					double cY = adjustHandle.cy.evaluate(autoShape, false, rectangle);

					iX = cX + Math.cos(theta) * radius;
					iY = cY + radius * Math.sin(theta);
				}
				else {
					// For vertically switching handles the x and y operands swap roles; the swap
					// is undone on the adjust values further down.
					if (adjustHandle.isVerticalSwitching(rectangle)) {
						iX = adjustHandle.y.evaluate(autoShape, true, rectangle);
						iY = adjustHandle.x.evaluate(autoShape, false, rectangle);
					}
					else {
						iX = adjustHandle.x.evaluate(autoShape, true, rectangle);
						iY = adjustHandle.y.evaluate(autoShape, false, rectangle);
					}
				}

				Point esDispPoint = new Point((int)Math.round(iX), (int)Math.round(iY));

				// The path-space position is mapped into display coordinates inside the tenths
				// rectangle and truncated to int before conversion.
				Point2D point = autoShape.getCoordinateSpace().mapPoint((int)esDispPoint.getX(), (int)esDispPoint.getY(), rectangle);
				int nX = (int)point.getX();
				int nY = (int)point.getY();
				nX = UnitConverter.tenthsToQuarterPoints(nX);
				nY = UnitConverter.tenthsToQuarterPoints(nY);
				point.setLocation(nX, nY);

				AdjustHandle basAdjustHandle = adjustHandles[i];
				Rectangle2D pathRect = autoShape.getCoordinateSpace().space;
				double adjust1 = 0;
				double adjust2 = 0;

				if (basAdjustHandle.handleType == 3) {
					double pX = pathRect.getX();
					// The point's relative position inside q is scaled back onto the path
					// rectangle. With path x 0 and width 21600, q.x 100 and width 400, a point x
					// of 300 gives 21600 * 200 / 400 = 10800.
					pX += pathRect.getWidth() * ((point.getX() - q.x) / q.width);
					double pY = pathRect.getY();
					pY += pathRect.getHeight() * ((point.getY() - q.y) / q.height);

					double cX = basAdjustHandle.cx.evaluate(autoShape, true, q);
					double cY = basAdjustHandle.cy.evaluate(autoShape, false, q);
					double radius = Math.sqrt(Math.pow(pX - cX, 2) + Math.pow(pY - cY, 2));
					// The radius is held within 0 to 10800 before it is stored.
					radius = Math.max(radius, 0);
					radius = Math.min(radius, 10800);

					// Center of the polar handle.
					Point2D cPoint = new Point2D.Double(cX, cY);

					// Position of the handle.
					Point2D mpt = new Point2D.Double(pX, pY);

					// Unit x point from the center.
					Point2D uPoint = new Point2D.Double(cPoint.getX() + 1, cPoint.getY());

					// Vector from the center to the unit point.
					Point2D vector1 = new Point2D.Double(uPoint.getX() - cPoint.getX(), uPoint.getY() - cPoint.getY());

					// Vector from the center to the handle position.
					Point2D vector2 = new Point2D.Double(mpt.getX() - cPoint.getX(), mpt.getY() - cPoint.getY());

					// Obtain the unit angle and the handle angle.
					double unitAngle = Math.atan2(vector1.getY(), vector1.getX());
					double clickAngle = Math.atan2(vector2.getY(), vector2.getX());
					// The unit vector lies along +x, so unitAngle is 0 and the angle is the
					// handle's direction from the centre. A direction of -90 degrees becomes 270
					// after the 2π wrap.
					double angle = clickAngle - unitAngle;
					if (angle < 0) {
						angle += Math.PI * 2;
					}

					angle = Math.toDegrees(angle);
					double rotateAngle = 0;
					// Check if the angle is out of bounds...
					if (angle < 0) {
						rotateAngle = 360;
					} else if (angle >= 360) {
						rotateAngle = -360;
					}

					// Bring the angle into [0, 360).
					while (angle < 0 || angle >= 360) {
						angle += rotateAngle;
					}

					// Polar handles store the radius and the angle in radians.
					adjustHandle.applyHandle(autoShape, radius, Math.toRadians(angle));
				} else {
					boolean isSwitching;
					// Shape types 98 and 97 are treated like switching handles. Both axes then
					// scale by the shorter side of q.
					isSwitching = adjustHandle.switching || (autoShape.getShapeType() == 98)
							|| (autoShape.getShapeType() == 97);
					// For example, with q 400 by 200 and switching, both axes divide by 200, so a
					// point 100 right of q.x gives 21600 * 100 / 200 = 10800 on a path 21600 wide.
					double xPos = !isSwitching ? (double) q.width : Math.min(q.width, q.height);
					adjust1 = pathRect.getX();
					adjust1 += (pathRect.getWidth() * ((point.getX() - q.x) / xPos));

					xPos = !isSwitching ? (double) q.height : Math.min(q.width, q.height);
					adjust2 = pathRect.getY();
					adjust2 += (pathRect.getHeight() * ((point.getY() - q.y) / xPos));

					// Swaps the values back to match the operand swap made for vertical switching
					// in the first half.
					if (adjustHandle.isVerticalSwitching(q)) {
						double r = adjust2;
						adjust2 = adjust1;
						adjust1 = r;
					}

					// Each value is held within the handle's x or y range, evaluated against q.
					adjust1 = AdjustHandle.clampToRange(autoShape, adjustHandle.xRange, adjust1, q);
					adjust2 = AdjustHandle.clampToRange(autoShape, adjustHandle.yRange, adjust2, q);
					adjustHandle.applyHandle(autoShape, adjust1, adjust2);
				}
			}
		}

		// Groups are walked after their own handling, so nested shapes at any depth are converted
		// too.
		if (shape instanceof GroupShape) {
			GroupShape groupShape = (GroupShape) shape;
			for (int i = 0; i < groupShape.getChildCount(); i++) {
				IShape s = groupShape.getChild(i);
				applyAdjustHandles(s);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public MsofbtSpgr createGroupBounds(GroupShape group) {
		// Builds the group's spgr record in quarter points. The far corners are converted from the
		// summed edges, unlike createBounds, which adds converted sizes.
		MsofbtSpgr mbounds = (MsofbtSpgr) ShowRecordUtils.createRecord(61449);
		Rectangle cbounds = BoundsUtil.getBounds(group);
		mbounds.x1 = UnitConverter.tenthsToQuarterPoints(cbounds.x);
		mbounds.y1 = UnitConverter.tenthsToQuarterPoints(cbounds.y);
		mbounds.x2 = UnitConverter.tenthsToQuarterPoints(cbounds.x + cbounds.width);
		mbounds.y2 = UnitConverter.tenthsToQuarterPoints(cbounds.y + cbounds.height);
		return mbounds;
	}

	/**
	 * Creates the client textbox record holding the text header, the text chars and the paragraph level atoms.
	 */
	public MRecord createClientTextbox(IShape shape) {
		// Returns null when the shape has no client textbox.
		MContainer container = null;
		TextAtomBuilder writer = binaryWriter;

		if (PlaceholderUtils.getClientTextbox(shape) != null) {
			// Only top-level placeholders take the placeholder paths; child shapes and
			// non-placeholders go to the builder's full textbox container.
			if (PlaceholderUtils.hasPlaceholderType(shape) && !shape.isChild()) {
				int phType = PlaceholderUtils.getPlaceholderType(shape);
				// A master title or body shown on a slide gets a container built here, unless it
				// is a footer-category placeholder; footers fall through to the builder's
				// container.
				if (PlaceholderUtils.isMasterTitleOnSlide(shape) || PlaceholderUtils.isMasterBodyOnSlide(shape)) {
					if (!PlaceholderUtils.isFooterCategory(phType)) {
						ShowClientTextbox clientText = (ShowClientTextbox) shape.getClientTextbox();
						DefaultStyledDocument textDoc = clientText.textDoc;

						container = (MContainer) ShowRecordUtils.createRecord(61453);

						// The header atom takes the textbox's own text type.
						TextHeaderAtom atom = TextAtomBuilder.createTextHeaderAtom(clientText.getTextType());
						container.addChild(atom);

						// The chars atom is left out when the builder returns null.
						TextCharsAtom textAtom = writer.createTextCharsAtom(textDoc);
						if (textAtom != null) {
							container.addChild(textAtom);
						}

						// Placeholder types 3 to 6 get no paragraph-level atom; all others get
						// one.
						switch (PlaceholderUtils.getPlaceholderType(shape)) {
						case 3:
						case 4:
						case 5:
						case 6:
							break;

						default:
							// The atom comes from record type 4002 and is filled with paragraph
							// entries below.
							BaseTextPropAtom titleAtom = (BaseTextPropAtom) ShowRecordUtils.createRecord(4002);
							CharArrayWriter buffer = new CharArrayWriter();
							int count = textDoc.getRootElement().getElementCount();

							// Each root element gets one entry: the paragraph length as an int and
							// its level as a short. len moves to the paragraph end so the next
							// lookup finds the following paragraph. For paragraphs covering
							// offsets 0 to 3 and 3 to 7, the entries hold lengths 3 and 4.
							for (int i = 0, len = 0; i < count; i += 1) {
								com.tf.show.doc.text.DocElement2 paragraph = textDoc.getParagraphElement(len);
								int para_start = paragraph.getStartOffset();
								int para_end = paragraph.getEndOffset();
								int level = paragraph.getLevel();
								// Levels above 4 are written as 4; level 6 becomes 4.
								level = (level > 4) ? 4 : level;

								DrawingRecordUtil.writeInt(buffer, para_end - para_start);
								DrawingRecordUtil.writeShort(buffer, level);
								len = paragraph.getEndOffset();
							}

							// Each char of the buffer becomes one int of the atom data, and the
							// record length is the char count.
							int[] theUstrValue = new int[buffer.size()];
							char[] bufferValue = buffer.toCharArray();

							for (int i = 0; i < buffer.size(); i += 1) {
								theUstrValue[i] = (int)bufferValue[i];
							}

							titleAtom.data = theUstrValue;
							titleAtom.setLength(buffer.size());

							if (titleAtom != null) {
								container.addChild(titleAtom);
							}
							break;
						}
						return container;
					}
				}
				else {
					// Other placeholders on a slide, whose type is not a legacy code, get a
					// container with only a header atom. The slot kind of the placeholder property
					// is its text type.
					if (!PlaceholderUtils.isLegacyTypeCode(phType) && PlaceholderUtils.isPlaceholderOnSlide(shape)) {
						TextHeaderAtom atom = TextAtomBuilder.createTextHeaderAtom(PlaceholderUtils.getSlotKind(PlaceholderUtils.getPlaceholderProperty(shape)));
						container = (MContainer) ShowRecordUtils.createRecord(61453);
						container.addChild(atom);
						return container;
					}
				}
				container = writer.createTextboxContainer(shape);
			}
			else {
				container = writer.createTextboxContainer(shape);
			}
		}

		return (MRecord) container;
	}


	/**
	 * Creates the client data record: placeholder atoms, OLE reference, interactive info and PPT9 tags.
	 *
	 * @return the client data container, or null when it has no children
	 */
	public MRecord createClientData(IShape shape) {
		// Child records are added in a fixed order: ink atom, placeholder atom, binding or
		// master-id atom, the 3037 atom, OLE reference, click and hover interactive info, then the
		// PPT9 tag container. The shape must be a ShowAutoShape.
		MContainer clientDataRec = null;
		ShowAutoShape autoShape = (ShowAutoShape)shape;
		MContainer clientData = (MContainer) ShowRecordUtils.createRecord(61457);

		PlaceholderProperty ph = null;
		// The shape's own placeholder property wins. It is cloned because its idx may be rewritten
		// below.
		if (autoShape.isDefined(IShape.CLIENT_DATA)) {
			ShowClientData showClientData = (ShowClientData) autoShape.getClientData();
			ph = (showClientData.phProp!=null) ? (PlaceholderProperty)showClientData.phProp.clone() : null;
		}
		else if (!PlaceholderUtils.isPlaceholder(autoShape) && autoShape.isDefined_ObjectProperty(Format.RESOLVE_PARENT)) {
			ph = ((ShowClientData)(autoShape.getResolveParent()).getClientData()).phProp;
			ph = (PlaceholderProperty)ph.clone();
		}

		MAtom u8ActiveXID = null;
		MAtom streamName = null;
		OEPlaceholderAtom placeholderAtom = null;
		if (ph != null) {
			// Get a slide containing the shape
			Slide slide = BoundsUtil.getSlide(autoShape);

			int ptyp = ph.type;
			boolean isSlideHF = slide.isSlide() || slide.isNotes();
			boolean isFooterBox = PlaceholderUtils.isFooterCategory(ptyp);

			// Footer-category placeholders on slides and notes are renumbered: type 3 gets idx 2,
			// type 4 idx 4, type 5 idx 3.
			if (isSlideHF && isFooterBox) {
				switch (ptyp) {
				case 3 :
					ph.idx = 2;
					break;
				case 4 :
					ph.idx = 4;
					break;
				case 5 :
					ph.idx = 3;
					break;
				}
			}

			// The placeholder atom is written on slides and notes for every placeholder; on other
			// slides footer-category ones get none.
			if (isSlideHF || !isFooterBox) {
				placeholderAtom = (OEPlaceholderAtom) ShowRecordUtils.createRecord(3011);
				if (ph != null) {
					int phId;
					// get MSO placeholder ID from type ID
					switch (ph.type) { 
						case 1: {
							phId = isSlideHF ? 1 : 13;
							break;
						}
						case 2: {
							phId = isSlideHF ? 2 : 14;
							break;
						}
						case 3: {
							phId = 7;
							break;
						}
						case 4: {
							phId = 8;
							break;
						}
						case 5: {
							phId = 9;
							break;
						}
						case 6: {
							phId = 10;
							break;
						}
						case 7: {
							phId = isSlideHF ? 3 : 15;
							break;
						}
						case 8: {
							phId = isSlideHF ? 4 : 16;
							break;
						}
						case 9:
						case 16: {
							phId = 19;
							break;
						}
						case 10: {
							phId = 20;
							break;
						}
						case 11: {
							phId = 21;
							break;
						}
						case 12: {
							phId = 22;
							break;
						}
						case 13: {
							phId = 23;
							break;
						}
						case 14: {
							phId = 24;
							break;
						}
						case 15: {
							phId = 11;
							break;
						}
						default: {
							phId = 0;
							break;
						}
					}
					placeholderAtom.placeholderID = phId;
					// Slides and notes write the possibly renumbered idx as placement id, other
					// slides write -1. A footer of type 4 on a slide gets 4.
					placeholderAtom.placementID = isSlideHF ? ph.idx : -1;
					placeholderAtom.size = ph.size;
				}
			}

			// Slides other than slides and notes get a second atom. Footer placeholders take
			// record 1056 holding one binding value (types 3, 4, 5 give 7, 8, 9). Other
			// placeholders take record 1055 holding the resolve parent's shape id.
			if (!isSlideHF) {
				CharArrayWriter buffer = new CharArrayWriter();

				if (isFooterBox) {
					streamName = (MAtom) ShowRecordUtils.createRecord(1056);
					int theBindings;
					switch (ptyp) { 
					case 3: {
						theBindings = 7;
						break;
					}
					case 4: {
						theBindings = 8;
						break;
					}
					case 5: {
						theBindings = 9;
						break;
					}
					default: {
						theBindings = 0;
						break;
					}
					}
					// CharArrayWriter.write(int) stores a single char, so the binding atom holds
					// one value.
					buffer.write(theBindings);
				}
				else {
					IShape skipShape = autoShape.getResolveParent();
					// write the master shape id
					boolean toDoExportPlaceholderID = (skipShape != null) && (PlaceholderUtils.getPlaceholderIdx(skipShape) != -3); 
					if (toDoExportPlaceholderID) {
						streamName = (MAtom) ShowRecordUtils.createRecord(1055);
						DrawingRecordUtil.writeInt(buffer, (int)skipShape.getShapeID());
					}
					int skphtype = PlaceholderUtils.getPlaceholderType(skipShape);
					// A resolve parent of placeholder type 16 adds a one-value record 3037 holding
					// 26.
					if (skphtype == 16) {
						u8ActiveXID = (MAtom) ShowRecordUtils.createRecord(3037);
						u8ActiveXID.data = new int[] { 26 };
						u8ActiveXID.setLength(1L);
					}
				}

				// Copies the buffered chars into the atom data one char per int and sets the
				// length to match.
				if (streamName != null) {
					int theUstrValue[] = new int[buffer.size()];
					char[] bufferValue = buffer.toCharArray();
					for (int i = 0; i < buffer.size(); i += 1) {
						theUstrValue[i] = (int)bufferValue[i];
					}
					streamName.data = theUstrValue;
					streamName.setLength(buffer.size());
				}
			}
		}

		// Ink shapes, other than picture frames, get record 3035 with a single value of 1.
		if (autoShape.isInkType() && (autoShape.getShapeType() != DrawingConstant.msosptPictureFrame)) {
			MAtom atom = (MAtom) ShowRecordUtils.createRecord(3035);
			atom.data = new int[1];
			atom.data[0] = 1;
			clientData.addChild(atom);
		}

		if (placeholderAtom != null) {
			clientData.addChild(placeholderAtom);
		}
		if (streamName != null) {
			clientData.addChild(streamName);
		}
		if (u8ActiveXID != null) {
			clientData.addChild(u8ActiveXID);
		}

		if (autoShape.hasOleReference()) {
			ShowClientData srcClientData = (ShowClientData) autoShape.getClientData();
			ExObjRefAtom dstRefAtom = (ExObjRefAtom) srcClientData.oleRef.clone();
			clientData.addChild(dstRefAtom);
		}

		if (autoShape.isDefined(IShape.CLIENT_DATA)) {
			ShowDoc showDoc = (ShowDoc) ((IShape) autoShape).getContainer().getDrawingContext();
			// create interactive info if necessary.
			ObjectProperty clientData1 = ((IShape) autoShape).getClientData();
			if (clientData1 != null && clientData1 instanceof ShowClientData) {
				ShowClientData showClientData = (ShowClientData) clientData1;
				if (showClientData.bInteractiveInfo) {
					// A missing click id counts as -1. Id -2 asks for info that refers to the
					// shape itself; any other value, including null, goes to the hyperlink lookup,
					// and a null atom adds nothing.
					int clickId = (showClientData.hlinkClickID != null) ? showClientData.hlinkClickID.intValue() : -1;
					InteractiveInfoAtom atom;
					if (clickId == -2) {
						atom = InteractiveInfoBuilder.createShapeInteractiveInfo(autoShape);
					}
					else {
						atom = InteractiveInfoBuilder.createHyperlinkInfo(showDoc, ((ShowClientData) clientData1).hlinkClickID);
					}
					if (atom != null) { 
						MContainer interactiveContainer = (MContainer) ShowRecordUtils.createRecord(4082);
						interactiveContainer.addChild(atom);
						clientData.addChild(interactiveContainer);
					}

					int hoverID = (showClientData.hlinkHoverID != null) ? showClientData.hlinkHoverID.intValue() : -1;
					if (hoverID == -2) {
						atom = InteractiveInfoBuilder.createShapeInteractiveInfo(autoShape);
					}
					else {
						atom = InteractiveInfoBuilder.createHyperlinkInfo(showDoc, ((ShowClientData) clientData1).hlinkHoverID);
					}
					if (atom != null) { 
						MContainer interactiveContainer = (MContainer) ShowRecordUtils.createRecord(4082);
						// The hover container differs from the click container only by header
						// options 0x1f.
						interactiveContainer.getHeader().setOptions(0x1f);
						interactiveContainer.addChild(atom);
						clientData.addChild(interactiveContainer);
					}
				}
			}
		}

		// Textboxes that are not textual placeholders may get a PPT9 programmable tag. Its nesting
		// is 5000, then 5002, then the tag name and a 5003 binary data record that wraps the style
		// atom. It is added only when createTextStyleAtom finds a bullet flag.
		if (autoShape.isDefined(IShape.CLIENT_TEXTBOX) && !PlaceholderUtils.isTextualPlaceholder(autoShape)) {
			ShowClientTextbox clientTextbox = (ShowClientTextbox) autoShape.getClientTextbox();
			DefaultStyledDocument doc = clientTextbox.textDoc;

			MAtom atom = createTextStyleAtom(doc);
			if (atom != null) {
				MContainer container = (MContainer) ShowRecordUtils.createRecord(5000);
				MContainer progBinaryTagRec = (MContainer) ShowRecordUtils.createRecord(5002);
				CString cstring = (CString) ShowRecordUtils.createRecord(4026);
				cstring.text = "___PPT9";
				// The tag name length is set to 14, twice its seven characters.
				cstring.setLength(14L);
				BinaryTagData binaryData = (BinaryTagData) ShowRecordUtils.createRecord(5003);
				binaryData.addChild(atom);
				progBinaryTagRec.addChild(cstring);
				progBinaryTagRec.addChild(binaryData);
				container.addChild(progBinaryTagRec);
				clientData.addChild(container);
			}
		}

		// Returns null instead of an empty client data container.
		clientDataRec = (clientData.getChildCount() != 0) ? clientData : clientDataRec;

		return (MRecord) clientDataRec;
	}

	@Override
	public MsofbtSp createSp(IShape shape) {
		// Adds flag bits to the base sp record. Shapes with a resolve parent get 0x20 unless they
		// are footers, OLE shapes get 0x10, and 0x800 is set and then kept only when the shape
		// defines its own SHAPE_TYPE. The shape must be a ShowAutoShape.
		MsofbtSp sp = super.createSp(shape);

		if (shape.getResolveParent() != null) {
			boolean shouldDrawByPT = !PlaceholderUtils.isFooterShape(shape);
			sp.grfPersistent |= shouldDrawByPT ? 0x20 : 0;
		}

		ShowAutoShape autoShape = (ShowAutoShape)shape;
		if (autoShape.hasOleReference()) {
			sp.grfPersistent |= 0x10;
		}

		sp.grfPersistent |= 0x800;

		if (!((DefaultShape)shape).isDefined_IntProperty(IShape.SHAPE_TYPE)) {
			// Subtracting the masked bit clears 0x800 whether or not it was set. For example,
			// 0xA20 becomes 0x220.
			sp.grfPersistent -= (sp.grfPersistent & 0x800);
		}

		// Media shapes drop the 0x10 flag.
		if (shape instanceof ShowMediaShape) {
			sp.grfPersistent -= 16L;
		}

		return sp;
	}

	/**
	 * Creates the OPT record, including the properties inherited from the resolve parent.
	 *
	 * @return MsofbtOPT.
	 */
	public MsofbtOPT createOPT(IShape shape) {
		// Builds the option table in phases. First come type-specific flags: media defaults,
		// placeholder flags and OLE values. Then a copy of the shape collects inherited and
		// theme-derived formats, and blip keys are remapped to store ids. After convertOpt writes
		// the copy, scheme colours are replaced with RGB, and picture and default-fill properties
		// are adjusted.
		MsofbtOPT opt = (MsofbtOPT)DrawingRecordUtil.createRecord(61451, getDocumentSession());

		if (shape instanceof ShowMediaShape) {
			// Media shapes always point at blip id 1 and carry two fixed property values.
			OptionProperties.setPictureBlipId(opt, 1);
			opt.setProperty(127, 0x1000100);
			opt.setProperty(447, 0x10001);
		} else if (shape instanceof ShowAutoShape) {
			ShowAutoShape showAutoShape = (ShowAutoShape)shape;
			if (PlaceholderUtils.isPlaceholder(showAutoShape)) {
				if (PlaceholderUtils.isMasterTitleOnSlide(showAutoShape)
						&& PlaceholderUtils.isLegacyType(showAutoShape)) {
					// Master titles shown on a slide with a legacy placeholder type get 0x50001;
					// every other placeholder gets 0x40000.
					opt.setProperty(0x7f, 0x50001);
				} else {
					opt.setProperty(0x7f, 0x40000);  
				}

				// A plain, non-footer placeholder stores in 0x301 the id of its resolve parent's
				// parent when one exists, otherwise of the resolve parent.
				if (PlaceholderUtils.isPlainPlaceholder(showAutoShape) && !PlaceholderUtils.isFooterShape(showAutoShape)) {
					IShape resParent = showAutoShape.getResolveParent();
					if (resParent != null) {
						IShape anc = resParent.getResolveParent();
						opt.setProperty(0x301,  (anc==null) ? resParent.getShapeID() : anc.getShapeID());						
					}
				}

				// True unless the shape is both a plain placeholder and a footer.
				if (!PlaceholderUtils.isPlainPlaceholder(showAutoShape) || !PlaceholderUtils.isFooterShape(showAutoShape)) {
					boolean showNoDraw = showAutoShape.isNoLineDrawDash();
					OptionProperties.setFlag447Bit0(opt, showNoDraw);
					OptionProperties.setFlag511Bit0(opt, showNoDraw);
				}
				// Placeholders whose fill or line is switched off write that explicitly.
				if(!showAutoShape.getFillFormat().getBooleanProperty(FillFormat.FILLED))
					OptionProperties.setFilled(opt,false);
				if(!showAutoShape.getLineFormat().getBooleanProperty(LineFormat.LINE_ON))
					OptionProperties.setLineVisible(opt,false);
			} else {
				if (shape.isDefined(IShape.TEXTBOX_RECT)) {
					// Only placeholder, unknown or none shape types store their text rectangle in
					// complex property 343.
					boolean isUnKnown = ShapeUtil.isPlaceholderType(shape.getShapeType())
							|| ShapeUtil.isUnknownType(shape.getShapeType())
							|| ShapeUtil.isNoneType(shape.getShapeType());
					if (isUnKnown) {
						// 22 entries: six header values, then four corners of four bytes each.
						int[] rect = new int[22];
						rect[0] = 1;
						rect[1] = 0x00;
						rect[2] = 4;
						rect[3] = 0x00;
						rect[4] = 16;
						rect[5] = 0x00;

						// The textbox rectangle is resolved against the bounds of the shape's
						// coordinate space, so the corners are in path units.
						Rectangle textRect = shape.getTextboxRect().resolve(shape, shape.getCoordinateSpace().space.getBounds(), false);
						int[] corners = new int[4];
						corners[0] = textRect.x;
						corners[1] = textRect.y;
						corners[2] = textRect.x + textRect.width;
						corners[3] = textRect.y + textRect.height;

						// the four text rectangle coordinates follow as little-endian bytes
						int pos = 6;
						int tempValue;
						for (int i = 0; i < 4; i += 1) {
							tempValue = corners[i];
							// For example, a corner value of 300 (0x12C) is stored as 0x2C, 0x01,
							// 0, 0.
							rect[pos++] =  (tempValue & 0xFF);
							rect[pos++] =  (tempValue >> 8 & 0xFF);
							rect[pos++] =  (tempValue >> 16 & 0xFF);
							rect[pos++] =  (tempValue >> 24 & 0xFF);
						}
						ElementList arrData = MsoArray.create(343, rect);
						opt.setComplexData(343, arrData);
						opt.setComplexInfo(343, arrData.getCapacity(), true, true);
					}
				}
				boolean isPictureType = ShapeUtil.isPictureType(shape.getShapeType());
				// Shapes that are not pictures clear bit 0 of 447 or 511 when they do not define
				// their own fill or line format.
				if (!isPictureType) {
					if (!shape.isDefined(IShape.FILL_FORMAT)) {
						OptionProperties.setFlag447Bit0(opt, false);
					}
					if (!shape.isDefined(IShape.LINE_FORMAT)) {
						OptionProperties.setFlag511Bit0(opt, false);
					}
				}
			}

			// OLE shapes get fixed values for 267, 773 and 774, and bit 0 of 319 cleared.
			if (showAutoShape.hasOleReference()) {
				opt.setProperty(267, 1L);
				OptionProperties.setBitField(opt, 319, 0, false);
				opt.setProperty(773, 6L);
				opt.setProperty(774, 6L);
			}
		}

		// Inherited and theme-derived properties are gathered on this copy, which convertOpt
		// writes.
		IShape primeShape = shape.copy();
		if (shape.getResolveParent() != null) {
			IShape resParent = shape.getResolveParent();
			// The shape's own values win; fill and line formats are merged key by key with the
			// parent's.
			mergeShapeProperties(primeShape, resParent);

			// Plain footer placeholders also take properties from the parent's own resolve parent.
			if (PlaceholderUtils.isPlainPlaceholder(shape) && PlaceholderUtils.isFooterShape(shape)) {
				IShape anc = resParent.getResolveParent();
				if (anc != null) {
					mergeShapeProperties(primeShape, anc);
				}
			}

			if (resParent instanceof ShowAutoShape) {
				// Every style ref the resolve parent defines is copied onto the copy, so the theme
				// step below can use it.
				for (StyleType stylePart : StyleType.values()) {
					StyleRef style = ((ShowAutoShape)resParent).getStyleRef(stylePart);
					if (style != null)
						((ShowAutoShape)primeShape).addStyleRef(stylePart, style);
				}
			}
		}

		// styleRef가 있는 shape을 동적으로 theme을 적용함.
		if (primeShape instanceof ShowAutoShape) {
			Format format;
			ShowAutoShape showAutoShape = (ShowAutoShape)primeShape;
			// The fill formats are built from the theme only when the shape has none. With both
			// FILL and BACKGROUND_FILL refs, the FILL result is already defined by the time the
			// background check runs, so it wins.
			if (showAutoShape.getStyleRef(StyleType.FILL) != null) {
				if(!showAutoShape.isDefined(IShape.FILL_FORMAT)) {
					format = MasterLookupUtil.createStyleFormat(showAutoShape, StyleType.FILL, false);
					showAutoShape.put(IShape.FILL_FORMAT, format);
				}
				if(!showAutoShape.isDefined(IShape.BLIP_FORMAT)) {
					format = MasterLookupUtil.createStyleFormat(showAutoShape, StyleType.FILL, true);
					showAutoShape.put(IShape.BLIP_FORMAT, format);
				}
			}

			if (showAutoShape.getStyleRef(StyleType.BACKGROUND_FILL) != null) {
				if(!showAutoShape.isDefined(IShape.FILL_FORMAT)) {
					format = MasterLookupUtil.createStyleFormat(showAutoShape, StyleType.BACKGROUND_FILL, false);
					showAutoShape.put(IShape.FILL_FORMAT, format);
				}
				if(!showAutoShape.isDefined(IShape.BLIP_FORMAT)) {
					format = MasterLookupUtil.createStyleFormat(showAutoShape, StyleType.BACKGROUND_FILL, true);
					showAutoShape.put(IShape.BLIP_FORMAT, format);
				}
			}

			if (showAutoShape.getStyleRef(StyleType.LINE) != null) {
				// The theme line format is merged key by key: keys the shape's own line format
				// defines stay, and missing ones come from the theme.
				format = MasterLookupUtil.createStyleFormat(showAutoShape, StyleType.LINE, false);
				if(!showAutoShape.isDefined(IShape.LINE_FORMAT)){
					showAutoShape.put(IShape.LINE_FORMAT, format);
				}else{
					LineFormat lineFormat = showAutoShape.getLineFormat();
					Set<IShape.Key> keys = (Set<IShape.Key>) format.getKeySet();
					for(IShape.Key k : keys) {
						if(!lineFormat.isDefined(k)){
							lineFormat.put(k,format.get(k));
						}
					}
					showAutoShape.setLineFormat(lineFormat);
				}
			}

			if (showAutoShape.getStyleRef(StyleType.EFFECT) != null) {
				// The theme effect gives an outer shadow only when the shape has none and the
				// theme returns a format.
				if (!showAutoShape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
					format = MasterLookupUtil.createStyleFormat(showAutoShape, StyleType.EFFECT, false);
					if (format != null) {
						showAutoShape.put(IShape.OUTER_SHADOW_FORMAT, format);
					}
				}
			}
		}

		// Re-map the blip keys to the ids assigned while building the blip store.
		BlipFormat blipFormat = primeShape.getBlipFormat();
		// Duotone blips are matched against the entries made by registerSlideBlips. The key is the
		// resolve-parent key when positive, otherwise the fill blip key, the same choice
		// getBlipEntry makes. A matching entry supplies the store id in lineType.
		if (blipFormat.isDefined(BlipFormat.DUOTONE_COLORS_KEY)) {
			MSOColor[] duotoneColors = blipFormat.getDuotoneColors();
			int keyFromBlipFormat = blipFormat.getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
			if (keyFromBlipFormat>0) {
				for (Iterator it=fillBlipEntries.iterator(); it.hasNext();) {
					ColorStyle entry = (ColorStyle)it.next();
					// Entries match on key plus both duotone colours resolved in this shape, so
					// one picture with two colour pairs maps to two store ids.
					if (entry.fillType == keyFromBlipFormat
							&& entry.foregroundColor.equals(duotoneColors[0].toColor(primeShape))
							&& entry.backgroundColor.equals(duotoneColors[1].toColor(primeShape))) {
						blipFormat.setResolveParentKey(entry.lineType);
						primeShape.setBlipFormat(blipFormat);
					}
				}
			}
			else {
				FillFormat fillFormat = primeShape.getFillFormat();
				for (Iterator it=fillBlipEntries.iterator(); it.hasNext();) {
					ColorStyle entry = (ColorStyle)it.next();
					if (entry.fillType == fillFormat.getIntProperty(FillFormat.FILL_BLIP)
							&& entry.foregroundColor.equals(duotoneColors[0].toColor(primeShape))
							&& entry.backgroundColor.equals(duotoneColors[1].toColor(primeShape))) {
						fillFormat.setIntProperty(FillFormat.FILL_BLIP, entry.lineType);
						primeShape.setFillFormat(fillFormat);
					}
				}
			}
		}

		// Shared blips are matched the way collectBlipUsage and assignBlipIds do. The
		// resolve-parent key must equal width, and then the source id must equal id, or, without a
		// source id, the blip int key must equal depth. On a match the key becomes the store id
		// kept in height.
		int keyFromBlipFormat = blipFormat.getIntProperty(BlipFormat.BLIP_INT_KEY);
		if (keyFromBlipFormat>0) {
			Integer tempKey = (Integer)shape.getAdditionalProperty(IShape.BLIP_SOURCE_ID);
			int keyFromBlipFormat2 = blipFormat.getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
			boolean same = false;
			for (Iterator it=blipRefEntries.iterator(); it.hasNext();) {
				ExportOptions entry = (ExportOptions)it.next();
				if (entry.width == keyFromBlipFormat2) {
					if (tempKey==null) {
						if (entry.depth == keyFromBlipFormat) {
							same = true;
						}
					}
					else if (entry.id!=null && entry.id.equals(tempKey)) {
						same = true;
					}
					if (same) {
						blipFormat.setResolveParentKey(entry.height);
						primeShape.setBlipFormat(blipFormat);
						// same is reset after each match so every entry is tested separately; when
						// several match, the last one applied wins.
						same = false;
					}
				}
			}
		}

		// WordArt and geo-text shapes whose geo text format is present but empty get one built
		// from their text. The textbox is removed from the copy so the text is written only
		// through the geo text properties.
		if (ShapeUtil.isWordArtType(shape.getShapeType()) || shape.getTextFormat().getBooleanProperty(TextFormat.GEO_TEXT)) {
			ShowClientTextbox clientTextbox = (ShowClientTextbox) shape.getClientTextbox();
			if (clientTextbox != null) {
				DefaultStyledDocument doc = clientTextbox.textDoc;
				if (doc != null && shape.getGeoTextFormat() != null && shape.getGeoTextFormat().isEmpty()) {
					GeoTextFormat geoTextFormat = createGeoTextFormat(doc);
					// Unlike the other steps, this also changes the shape itself, so a later call
					// finds a non-empty geo text format and skips this block.
					shape.setGeoTextFormat(geoTextFormat);
					primeShape.setGeoTextFormat(geoTextFormat);
					primeShape.setClientTextbox(null);
				}
			}
		}

		convertOpt(primeShape, opt);

		// Correct Line color
		if (primeShape.isDefined(IShape.LINE_FORMAT)) {
			LineFormat lineFormat = primeShape.getLineFormat();
			if (lineFormat.isDefined(LineFormat.LINE_COLOR) && ShowTextUtils.isSchemeColor(lineFormat.getLineColor())) {
				OptionProperties.setLineColor(opt, ShowRecordUtils.toRgbInShape(lineFormat.getLineColor(), primeShape));
			}
			if (lineFormat.isDefined(LineFormat.LINE_BACK_COLOR) && ShowTextUtils.isSchemeColor(lineFormat.getLineColor())) {
				OptionProperties.setLineBackColor(opt, ShowRecordUtils.toRgbInShape(lineFormat.getLineBackColor(), primeShape));
			}
		}

		// Correct Fill color
		if (primeShape.isDefined(IShape.FILL_FORMAT)) {
			FillFormat fillFormat = primeShape.getFillFormat();
			if (fillFormat.isDefined(FillFormat.FILL_COLOR) && ShowTextUtils.isSchemeColor(fillFormat.getFillColor())) {
				OptionProperties.setFillColor(opt, ShowRecordUtils.toRgbInShape(fillFormat.getFillColor(), primeShape));
			}
			if (fillFormat.isDefined(FillFormat.FILL_BACK_COLOR) && ShowTextUtils.isSchemeColor(fillFormat.getFillColor())) {
				OptionProperties.setFillBackColor(opt, ShowRecordUtils.toRgbInShape(fillFormat.getFillBackColor(), primeShape));
			}
		}

		// Correct Shadow color
		if (primeShape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
			OuterShadowFormat shadowFormat = primeShape.getOuterShadowFormat();
			if (shadowFormat.isDefined(OuterShadowFormat.SHADOW_COLOR) && ShowTextUtils.isSchemeColor(shadowFormat.getShadowColor())) {
				OptionProperties.setOpt452(opt, ShowRecordUtils.toRgbInShape(shadowFormat.getShadowColor(), primeShape));
			}
			if (shadowFormat.isDefined(OuterShadowFormat.SHADOW_HIGHLIGHT) && ShowTextUtils.isSchemeColor(shadowFormat.getShadowColor())) {
				OptionProperties.setOpt513Default(opt, ShowRecordUtils.toRgbInShape(shadowFormat.getShadowHighlight(), primeShape));
			}
		}

		boolean isPictureType = ShapeUtil.isPictureType(shape.getShapeType());        	
		// Picture shape types drop property 128. A visible outline with no blip int key sets 511
		// to a fixed value.
		if (isPictureType) {
			opt.removeProperty(128);
			if (shape.isDefined(IShape.LINE_FORMAT)) {
				LineFormat lineFormat = shape.getLineFormat();
				if (lineFormat != null && lineFormat.getBooleanProperty(LineFormat.LINE_ON)
						&& shape.getBlipFormat().getIntProperty(BlipFormat.BLIP_INT_KEY) == 0) {
					opt.setProperty(511, 524296L);
				}
			}
		}

		// Shapes without a resolve parent that own a fill format but leave FILLED unset write the
		// format's default for it, when one exists.
		if (shape.isDefined(IShape.FILL_FORMAT) && (shape.getResolveParent() == null)) {
			FillFormat fillFormat = shape.getFillFormat();
			if (!fillFormat.isDefined(FillFormat.FILLED)) {
				Boolean defaultValue = (Boolean)fillFormat.getBooleanDefaultValue(FillFormat.FILLED);
				if (defaultValue != null && defaultValue instanceof Boolean) {
					OptionProperties.setFilled(opt, defaultValue.booleanValue());
				}
			}
		}
		// An option table with no properties gets filled = false, so at least one property is
		// written.
		if(opt.getPropertyCount()==0x00){
			OptionProperties.setFilled(opt,false);
		}
		return opt;
	}

	/**
	 * Builds geo text settings from a text document. Font, bold, italic and size come from the
	 * first character and the text from the whole document. On any exception the stack trace is
	 * printed and the format is returned with whatever was set before the failure.
	 */
	private static GeoTextFormat createGeoTextFormat(DefaultStyledDocument doc)
	{
		GeoTextFormat geoTextFormat = new GeoTextFormat();

		try {
			// Attributes of the first character.
			AttributeMap attrs = doc.getCharacterElement(0).getAttributes();
			geoTextFormat.setFont(doc.getShowFontList().getFontName(TextAttributes.getFontIndexLatin(attrs)));
			geoTextFormat.setItalic(TextAttributes.getItalic(attrs));
			geoTextFormat.setBold(TextAttributes.getBold(attrs));
			geoTextFormat.setFontSize(TextAttributes.getFontSize(attrs));

			geoTextFormat.setText(doc.getText(0, doc.getLength()));
			geoTextFormat.setEnabled(true);
			geoTextFormat.setVertical(false);
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return geoTextFormat;
	}

	/**
	 * Copies into sTarget what sSource defines and sTarget lacks. For fill and line keys the
	 * formats are merged key by key: a copy of the target's format keeps its own keys and takes
	 * the source's missing ones. For example, a target fill with a colour and a source fill with a
	 * colour and an opacity yield the target colour with the source opacity. Other keys are copied
	 * only when the target has none.
	 */
	private static void mergeShapeProperties(IShape sTarget, IShape sSource) {
		Set<IShape.Key> keys = (Set<IShape.Key>) sSource.getKeySet();

		for (IShape.Key k : keys) {
			Format formatSrc;
			Format formatTrg;

			if (ShapeUtil.isFillOrLineKey(k)) {
				if (sTarget.isDefined(k)) {
					formatSrc = ((Format) sTarget.get(k)).copyFormat();
					formatTrg = (Format) sSource.get(k);

					Set<IShape.Key> fkeys = (Set<IShape.Key>) formatTrg.getKeySet();
					for (IShape.Key fk : fkeys) {
						if (!formatSrc.isDefined(fk)) {
							formatSrc.put(fk, formatTrg.get(fk));
						}
					}
				} else {
					// When the target has no such format, a copy of the source format is stored.
					formatSrc = ((Format) sSource.get(k)).copyFormat();
				}
				sTarget.put(k, formatSrc);
			} else {
				if (!sTarget.isDefined(k)) {
					sTarget.put(k, sSource.get(k));
				}
			}
		}
	}

	/**
	 * for Escher ExOpt
	 * @return MsofbtExOPT, or null when it has no properties
	 */
	@Override
	public MsofbtExOPT createExOPT(IShape shape) {
		// The base method may return null, so a fresh ExOPT record is made to hold the
		// slide-number bit.
		MsofbtExOPT excopt = super.createExOPT(shape);
		if (excopt==null) {
			excopt = (MsofbtExOPT)DrawingRecordUtil.createRecord(61730, getDocumentSession());
		}

		Slide slide = BoundsUtil.getSlide(shape);
		boolean isSlideHF = slide.isSlide() || slide.isNotes();
		// On slides and notes a visible slide number sets bit 0xa of property 959.
		if(isSlideHF && shape.getBooleanProperty(IShape.SLIDE_NUMBER_VISIBLE)) {
			OptionProperties.setBitField(excopt, 959, 0xa, true);
		}
		// Returns null when no properties were set.
		return (excopt.getProperties() == null) ? null : excopt;
	}

	/**
	 * Creates the blip and appends its header and data to the temp file.
	 */
	@Override
	public MsofbtBlip createBlip(int key, RoBinary bin) {
		// Writes the blip record to the temp file: options, record type and length through
		// RecordWriter, then the blip bytes. The record length is reset to the blip data size
		// before writing.
		MsofbtBlip blipToDraw = super.createBlip(key, bin);
		blipToDraw.setLength(blipToDraw.getDataLength());
		// The temp file is truncated on the first blip and appended to on later ones; the stream
		// is closed after each blip. If it cannot be opened, blipStream stays null.
		if (blipStream == null) {
			try {
				blipStream = new FileOutputStream(tempFile, blipFileStarted);
				blipFileStarted = true;
			} catch (FileNotFoundException e) {
			}
		}

		// offset of this blip in the temp file; createBSE stores it as foDelay
		blipFileLength = tempFile.length();
		byte[] compressData = blipToDraw.getBlipData();
		blipToDraw.setLength(compressData.length);

		RecordWriter.writeSInt2(blipStream, blipToDraw.getHeader().getOptions());
		RecordWriter.writeSInt2(blipStream, blipToDraw.getRecordType());
		RecordWriter.writeUInt4(blipStream, blipToDraw.getLength());
		RecordWriter.writeByteArray(blipStream, compressData);
		if (blipStream != null) {
			try {
				blipStream.close();
			} catch (IOException e) {
			}
			blipStream = null;
		}

		return blipToDraw;
	}

	@Override
	public MsofbtBSE createBSE(RoBinary source, int transparency, int reference) {
		// blipFileLength holds the start of the most recently written blip, so the BSE points at
		// that blip only if it was the last one createBlip wrote.
		MsofbtBSE bse = super.createBSE(source, transparency, reference);
		bse.foDelay = blipFileLength;
		return bse;
	}

	/**
	 * Base blip creation without the temp-file write.
	 */
	public final MsofbtBlip createBlipRaw(int bKey, RoBinary source) {
		return super.createBlip(bKey, source);
	}

	@Override
	public MContainer createBlipContainer(DrawingContext cont) {
		// Builds the blip store in a fixed order. Duotone and shared blip usage is counted over
		// masters, slides and notes; effect, chart and shared images get BSEs and ids; then one
		// duotone BSE is added per usage entry. New ids continue from the number of entries the
		// base container already holds.
		MContainer container = super.createBlipContainer(cont);
		ShowDoc showDoc = (ShowDoc) cont;

		registerSlideBlips(showDoc.getMasters());
		registerSlideBlips(showDoc.getSlides());
		registerSlideBlips(showDoc.getNotesList());
		collectBlipUsage(showDoc.getMasters());
		collectBlipUsage(showDoc.getSlides());
		collectBlipUsage(showDoc.getNotesList());

		// New ids start after the existing entries; with 5 base entries the first new BSE gets id
		// 6.
		int bkey = container.getChildCount();
		// Generate BLIP influenced by effects
		bkey = assignBlipIds(container, showDoc.getMasters(), bkey);
		bkey = assignBlipIds(container, showDoc.getSlides(), bkey);
		bkey = assignBlipIds(container, showDoc.getNotesList(), bkey);

		for (ColorStyle usageStyle : fillBlipEntries) {
			TFPicture drawablePicture = showDoc.getPictureTable().getPicture(usageStyle.fillType);
			ImageOptions options = new ImageOptions();
			// The picture with the entry's source key is re-filtered with the entry's duotone
			// colours into a new image.
			options.setDuotone(usageStyle.foregroundColor, usageStyle.backgroundColor);

			RoBinary data = ImageConverter.filterPicture(drawablePicture, options, null);
			if (data != null) {
				// The use count kept in transparency is passed as the third argument of createBSE.
				container.addChild(createBSE(data, drawablePicture.type, usageStyle.transparency));
			}
			// The store id is recorded on the entry, and createOPT later puts it into matching
			// shapes.
			usageStyle.lineType = ++bkey;
		}		
		// The header options hold the child count shifted left by 4 with 0xF in the low bits; 8
		// children give 0x8F.
		container.getHeader().setOptions(container.getChildCount() << 4 | 0x000F);
		return container;
	}

	/**
	 * Base blip store without this class's added entries.
	 */
	public final MContainer createBlipContainerRaw(DrawingContext cont) {
		return super.createBlipContainer(cont);
	}

	/**
	 * Walks every shape of each slide, group children included, and adds a BSE for each shape that
	 * needs its own image. The next id is stashed on the shape and the last id used is returned.
	 * Charts get a fresh blip format with the id as resolve-parent key. Shapes with effects, blip
	 * line fills or complex fills, and groups with picture-filled children, get the id as the
	 * RESOLVE_PARENT_KEY additional property for createEffecedShape and createGroupShape. Shared
	 * blips get the id stored in their usage entry.
	 */
	private int assignBlipIds(MContainer container, ArrayList slides, int blipKey) {
		for (Iterator sIter = slides.iterator(); sIter.hasNext();) {
			Slide slide = (Slide) sIter.next();
			ShapeCollection shapeCollection = ShapeUtils.flattenShapes(slide.getShapes());

			for (int i=0; i<shapeCollection.size(); i++) {
				IShape shape = shapeCollection.get(i);
				int blipKeyTmp = shape.getBlipFormat().getIntProperty(BlipFormat.BLIP_INT_KEY);

				// if this shape is Chart, create blip
				if (shape instanceof CVHostControlShape && ((CVHostControlShape)shape).isChart()) {
					TFPicture picture = ChartImageUtil.makeChartImage((CVHostControlShape)shape, shape.getBounds());
					RoBinary binary = picture.binary;

					BlipFormat bf = new BlipFormat();
					// The id is assigned before the image check, so it is used even when no image
					// could be made.
					bf.setResolveParentKey(++blipKey);
					shape.setBlipFormat(bf);
					if (binary != null) {
						MsofbtBSE bse = createBSE(binary, picture.type, 0x01);
						container.addChild(bse);
					}
				}

				// if this shape has visual effects, create blip
				if (ShapeUtil.hasEffects(shape) || shape.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_FILL_BLIP) ||
						shape.getFillFormat().hasComplexFill() || shape.getFillFormat().hasComplexPattern()) {
					RoBinary binary = ImageFilterHelp.toBinary(shape);
					TFPicture drawablePicture = new TFPicture(binary);

					BlipFormat blipFormat = (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
					blipFormat.putAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY, ++blipKey);

					if (binary != null) {
						MsofbtBSE bse = createBSE(binary, drawablePicture.type, 0x01);
						container.addChild(bse);
					}
				}    		
				else if (shape instanceof GroupShape && shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) != 12) {
					GroupShape groupShape = (GroupShape) shape;

					ShapeCollection groupShapeCollection = groupShape.getChildren();
					boolean flattenedShapeHasFill = false;

					for (int j=0; j<groupShapeCollection.size(); j++) {
						IShape childShape = groupShapeCollection.get(j);
						flattenedShapeHasFill |= childShape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12;
					}

					if (flattenedShapeHasFill) {
						RoBinary binary = ImageFilterHelp.toBinary(shape);
						TFPicture drawablePicture = new TFPicture(binary);

						BlipFormat blipFormat = (BlipFormat) ((DefaultShape)shape).getOwnValue(IShape.BLIP_FORMAT);
						blipFormat.putAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY, ++blipKey);

						if (binary != null) {
							MsofbtBSE bse = createBSE(binary, drawablePicture.type, 0x01);
							container.addChild(bse);
						}
					}
				}
				else if (blipKeyTmp > 0) {
					// if this shape refers to a blip also used elsewhere,
					// create the blip separately
					Integer tempKey = (Integer)shape.getAdditionalProperty(IShape.BLIP_SOURCE_ID);
					int keyFromBlipFormat2 = shape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
					boolean same = false;
					for (Iterator it=blipRefEntries.iterator(); it.hasNext();) {
						ExportOptions entry = (ExportOptions)it.next();
						if (entry.width == keyFromBlipFormat2) {
							if (tempKey==null) {
								if (entry.depth == blipKeyTmp) {
									same = true;
								}
							}
							else if (entry.id!=null && entry.id.equals(tempKey)) {
								same = true;
							}
							if(same) {
								RoBinary binary = ImageFilterHelp.toBinary(shape);
								TFPicture drawablePicture = new TFPicture(binary);

								BlipFormat blipFormat = (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
								blipFormat.putAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY, ++blipKey);

								if (binary != null) {
									container.addChild(createBSE(binary, drawablePicture.type, entry.flags));
								}
								entry.height = blipKey;
								same = false;
							}
						}
					}
				}
			}

			// handle background (if there is a background on slide)
			IShape bgShape = slide.getBackground();
			// A slide background with effects or complex fills is rendered into its own entry the
			// same way.
			if (bgShape != null && 
					(ShapeUtil.hasEffects(bgShape) || bgShape.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_FILL_BLIP) ||
							bgShape.getFillFormat().hasComplexFill() || bgShape.getFillFormat().hasComplexPattern())) {
				RoBinary binary = ImageFilterHelp.toBinary(bgShape);
				TFPicture drawablePicture = new TFPicture(binary);

				BlipFormat blipFormat = (BlipFormat) bgShape.getOwnObjectProperty(IShape.BLIP_FORMAT);
				blipFormat.putAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY, ++blipKey);

				if (binary != null) {
					MsofbtBSE bse = createBSE(binary, drawablePicture.type, 0x01);
					container.addChild(bse);
				}
			}    		
		}

		return blipKey;
	}

	/**
	 * Counts uses of each shared blip among the top-level shapes of the given slides. Shapes match
	 * an entry by resolve-parent key and, then, by source id when they have one, or by blip int
	 * key when they do not. Two shapes with source id 7 and resolve-parent key 0 make one entry
	 * with a use count of 2.
	 */
	private void collectBlipUsage(ArrayList slides) {
		for (Iterator slideIter = slides.iterator(); slideIter.hasNext();) {
			Slide slide = (Slide) slideIter.next();
			ShapeCollection shapeCollection = slide.getShapes();

			int shapeCount = shapeCollection.size();
			for (int i=0; i<shapeCount; i++) {
				IShape shape = shapeCollection.get(i);

				BlipFormat blipFormat = shape.getBlipFormat();
				int keyFromBlipFormat = blipFormat.getIntProperty(BlipFormat.BLIP_INT_KEY);
				if (keyFromBlipFormat>0) {
					int userImageLineType = blipFormat.getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
					int keyFromBlipFormat2 = blipFormat.getIntProperty(BlipFormat.BLIP_INT_KEY);
					boolean same = false;
					Integer tempKey = (Integer)shape.getAdditionalProperty(IShape.BLIP_SOURCE_ID);
					for (Iterator it=blipRefEntries.iterator(); it.hasNext();) {
						ExportOptions entry = (ExportOptions)it.next();
						if (entry.width == userImageLineType) {
							if (tempKey==null) {
								if (entry.depth == keyFromBlipFormat2) {
									same = true;
								}
							}
							else if (entry.id!=null && entry.id.equals(tempKey)) {
								same = true;
							}
							if (same) {
								// A match only raises the count; the break stops the search at the
								// first match.
								entry.flags++;
								break;
							}
						}
					}
					// Unmatched shapes start a new entry with a count of 1.
					if (!same) {
						ExportOptions entry = new ExportOptions();
						entry.width = userImageLineType;
						entry.depth = keyFromBlipFormat2;
						entry.id = tempKey;
						entry.flags++;
						blipRefEntries.add(entry);
					}
				}
			}
		}
	}

	/**
	 * Registers every duotone blip used by backgrounds and top-level shapes of the given slides
	 * through getBlipEntry. The entries are later matched in createBlipContainer and createOPT.
	 */
	private void registerSlideBlips(ArrayList masters) {
		for (Iterator masterIter = masters.iterator(); masterIter.hasNext();) {
			Slide master = (Slide)masterIter.next();

			// background with duotone blip
			IShape backgroundShape = master.getBackground();
			if (backgroundShape != null && backgroundShape.getBlipFormat().isDefined_ObjectProperty(BlipFormat.DUOTONE_COLORS_KEY)) {
				getBlipEntry(backgroundShape);
			}

			// shapes with duotone blips
			ShapeCollection slideCollection = master.getShapes();
			for(int i=0; i<slideCollection.size(); i++) {
				IShape s = slideCollection.get(i);

				// A shape counts only when it defines its own blip format with duotone colours.
				if (s.isDefined(IShape.BLIP_FORMAT) && s.getBlipFormat().isDefined(BlipFormat.DUOTONE_COLORS_KEY)) {
					getBlipEntry(s);
				}
			}
		}
	}

	/**
	 * Counts the duotone blip of the given shape.
	 * 
	 * @return the new entry, or null if a matching entry was already counted
	 */
	public final ColorStyle getBlipEntry(IShape shape) {
		// The source key is the resolve-parent key when positive, otherwise the fill's blip key.
		// Entries are unique by key and both resolved duotone colours. A repeat raises the
		// existing entry's count and returns null, and a new entry starts with a count of 1. For
		// example, two shapes with key 4 and the same colours give one entry with a count of 2.
		int key = shape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
		if (key <= 0) {
			key = shape.getFillFormat().getIntProperty(FillFormat.FILL_BLIP);
		}

		MSOColor[] duotoneColors = shape.getBlipFormat().getDuotoneColors();
		Color foreground = duotoneColors[0].toColor(shape);
		Color background = duotoneColors[1].toColor(shape);

		ColorStyle colorStyle;
		for (Iterator it=fillBlipEntries.iterator(); it.hasNext(); ) {
			colorStyle = (ColorStyle)it.next();
			if (colorStyle.fillType==key && 
					colorStyle.foregroundColor.equals(foreground) && 
					colorStyle.backgroundColor.equals(background)) {
				colorStyle.transparency++;
				return null;
			}
		}

		colorStyle = new ColorStyle();
		colorStyle.fillType = key;
		colorStyle.foregroundColor = foreground;
		colorStyle.backgroundColor = background;
		colorStyle.transparency++;
		fillBlipEntries.add(colorStyle);

		return colorStyle;
	}

	/**
	 * Adds up shape counts for the document. Each master and slide counts itself plus its shapes,
	 * a slide with its own background adds 3, and the shape counts from the drawing records of the
	 * notes and drawing containers are added. One master with 4 shapes and two slides with 3 and 5
	 * shapes, the second with its own background, give 5 + 4 + 9 = 18.
	 */
	public int getShapeCount(DrawingContext cont) {
		int cnt = 0;

		ShowDoc dc = (ShowDoc)cont;

		for (int i=0; i<dc.getMasterCount(); i++) {
			Master master = dc.getMasters().get(i);
			cnt += 1 + master.getShapeCount();
		}

		for (int i=0; i<dc.getSlideCount(); i++) {
			Slide sld = dc.getSlide(i);
			cnt += 1 + sld.getShapeCount();

			IShape sld_bk = sld.followsMasterBackground() ? null : sld.getBackground();
			if (sld_bk != null) {
				cnt += 3;
			}
		}

		if (dc.notesContainer != null) {
			// The Dg record is reached through records 1036, then 61442, then 61448; its csp gives
			// the count.
			MContainer spgr = (MContainer) dc.notesContainer.findChild(1036);
			spgr = (MContainer) spgr.findChild(61442);
			MsofbtDg dg = (MsofbtDg) spgr.findChild(61448);
			cnt += dg.csp;
		}

		if (dc.drawingContainer != null) {
			MContainer spgr = (MContainer) dc.drawingContainer.findChild(1036);
			spgr = (MContainer) spgr.findChild(61442);
			MsofbtDg dg = (MsofbtDg) spgr.findChild(61448);
			cnt += dg.csp;
		}

		return cnt;
	}


	/**
	 * Builds the PPT9 paragraph style atom of the document.
	 * 
	 * @return the atom, or null when no paragraph sets a flag
	 */
	private static MAtom createTextStyleAtom(DefaultStyledDocument doc) {
		// Writes one entry per paragraph. Paragraphs beyond the stored attribute list get a zero
		// entry. The mask carries 0x00800000 for a picture bullet and 0x03000000 for a number
		// bullet, and is followed by the bullet data and two zero ints.
		MAtom atom = null;

		int paraCount = doc.getParagraphCount();
		int flags = 0;
		int mask;
		int rawsize;
		CharArrayWriter minInfoLstMem = new CharArrayWriter();

		// Every paragraph writes 12 bytes, plus 2 for a picture bullet and 6 for an auto-number
		// bullet. The atom is dropped when no paragraph sets a flag.
		for (int i=0; i<paraCount; i++) {
			AttributeMap paraAttrs = null;
			if (i >= doc.getParagraphs().size()) {
				paraAttrs = null;
			} else {
				paraAttrs = doc.getParagraphs().get(i);
			}

			if (paraAttrs != null) {
				mask = 0;

				if (paraAttrs.isDefined(88) && TextAttributes.getBulletImageOn(paraAttrs)) mask |= 0x00800000;
				if (paraAttrs.isDefined(87) && TextAttributes.getBulletNumberOn(paraAttrs)) mask |= 0x03000000;
				flags |= mask;

				DrawingRecordUtil.writeInt(minInfoLstMem, mask);

				if (paraAttrs.isDefined(88) && TextAttributes.getBulletImageOn(paraAttrs)) {
					// The stored picture index is written minus one; index 3 is written as 2.
					DrawingRecordUtil.writeShort(minInfoLstMem, TextAttributes.getBulletImageIndex(paraAttrs)-1);
				} 
				if (paraAttrs.isDefined(87) && TextAttributes.getBulletNumberOn(paraAttrs)) {
					// Numbered bullets add their numbering kind and start value.
					DrawingRecordUtil.writeInt(minInfoLstMem, TextAttributes.getBulletNumberKind(paraAttrs));
					DrawingRecordUtil.writeShort(minInfoLstMem, TextAttributes.getBulletNumberStart(paraAttrs));
				}

				DrawingRecordUtil.writeInt(minInfoLstMem, 0x00000000);
				DrawingRecordUtil.writeInt(minInfoLstMem, 0x00000000);
			}
			else {
				DrawingRecordUtil.writeInt(minInfoLstMem, 0x00000000);
				DrawingRecordUtil.writeInt(minInfoLstMem, 0x00000000);
				DrawingRecordUtil.writeInt(minInfoLstMem, 0x00000000);
			}            
		}

		rawsize = minInfoLstMem.size();
		// The atom's data gets one int per buffered char, the same copying used for other atoms.
		if (rawsize != 0 && flags != 0) {
			atom = (MAtom) ShowRecordUtils.createRecord(4012);
			atom.setLength(rawsize);
			atom.data = new int[rawsize];

			char[] minInfoLstRawData = minInfoLstMem.toCharArray();
			for (mask=0; mask<rawsize; mask++) {
				atom.data[mask] = (int)minInfoLstRawData[mask];
			}
		}

		return atom;
	}

	@Override
	public MContainer createGroupShape(GroupShape group, ShapeContext targetContainer, boolean isOuter) {
		MContainer result = null;

		ShapeCollection collection = group.getChildren();
		int cnt = collection.size();
		boolean hasFillPic = false;
		for (int i=0; i<cnt; i++) {
			IShape child = collection.get(i);
			boolean supported = child.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) != 12;
			if (!supported) {
				hasFillPic = true;
				break;
			}
		}

		if (hasFillPic) {
			IShape tmpPic = new ShowAutoShape();
			tmpPic.setShapeID(group.getShapeID());
			tmpPic.setShapeType(75);
			tmpPic.setContainer(targetContainer);

			BlipFormat blip = (BlipFormat) group.getOwnValue(IShape.BLIP_FORMAT);
			// The stashed bounds and key are consumed as in createEffecedShape, and the key
			// becomes the picture's resolve-parent key.
			tmpPic.setBounds((RectangularBounds) blip.getAdditionalProperty(IShape.EFFECT_BOUNDS));

			blip.removeAdditionalProperty(IShape.EFFECT_BOUNDS);

			int keyFromBlipFormat = ((Integer) blip.getAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY)).intValue();
			blip.setResolveParentKey(keyFromBlipFormat);
			blip.removeAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY);

			tmpPic.setBlipFormat(blip);
			result = createShape(tmpPic);
		}
		else {
			// Only top-level groups are moved into the target container; child groups keep their
			// parent group.
			if (!group.isChild()) {
				group.setContainer(targetContainer);
			}

			result = createGroupContainer(group, targetContainer, isOuter);

			if (group.isDefined(IShape.ROTATION)) {
				// The rotation OPT is added to the first child record, the group header made by
				// createGroupHeader.
				MContainer groupShapeRec = (MContainer) result.getChildren()[0];
				MsofbtOPT opt = (MsofbtOPT) DrawingRecordUtil.createRecord(61451, getDocumentSession());

				// Rotation is stored scaled by 65536; 30 degrees gives 1966080.
				opt.setProperty(4, (long) (group.getRotation() * 65536));
				opt.getHeader().setOptions(0x13);

				opt.setLength(6L);
				groupShapeRec.addChild(opt);
			}
		}

		return result;
	}

	/**
	 * Nested groups are written by calling this method directly, so they skip the picture
	 * replacement and the rotation OPT of createGroupShape. Charts inside groups become pictures
	 * through createPictureShape, and other children go through createShape.
	 */
	private MContainer createGroupContainer(GroupShape group, ShapeContext targetContainer, boolean isOuter) {
		MContainer containerRec = (MContainer)DrawingRecordUtil.createRecord(61443, session);
		containerRec.addChild(createGroupHeader(group, targetContainer, isOuter));

		ShapeCollection collection = group.getChildren();
		int cnt = collection.size();

		for (int i=0; i<cnt; i++) {
			IShape child = collection.get(i);
			MContainer childRec = null;
			if (child instanceof GroupShape) {
				childRec = createGroupContainer((GroupShape)child, targetContainer, false);
			}
			else if (child instanceof CVHostControlShape && ((CVHostControlShape)child).isChart()) {
				childRec = createPictureShape(child);
			}
			else {
				childRec = createShape(child);
			}
			containerRec.addChild(childRec);
		}

		return containerRec;
	}

	/**
	 * Writes a table as a group container in several parts. The first child holds the table's own
	 * group, sp, OPT and ExOPT records, where the ExOPT carries the row heights; then come its
	 * anchor and, for placeholders, client data. Then one text shape per unmerged cell is added,
	 * and finally the border shapes drawn by TableBorderShapes.
	 */
	public final MContainer createTableShape(ShowTableShape showTable) {
		TableBorderShapes convertor = new TableBorderShapes(this, showTable, getDocumentSession());
		convertor.targetContainer = (MContainer) DrawingRecordUtil.createRecord(61443, convertor.session);

		// sub grp container
		MContainer childContainer = (MContainer) DrawingRecordUtil.createRecord(61444, convertor.session);
		// sub spgr
		MsofbtSpgr subGroup = (MsofbtSpgr) ShowRecordUtils.createRecord(61449);
		subGroup.getHeader().setOptions(0x01);

		subGroup.x1 = UnitConverter.tenthsToQuarterPoints(convertor.tableBounds.x);
		subGroup.y1 = UnitConverter.tenthsToQuarterPoints(convertor.tableBounds.y);
		subGroup.x2 = UnitConverter.tenthsToQuarterPoints(convertor.tableBounds.x+convertor.tableBounds.width);
		subGroup.y2 = UnitConverter.tenthsToQuarterPoints(convertor.tableBounds.y+convertor.tableBounds.height);

		childContainer.addChild(subGroup);
		// sub sp
		MsofbtSp subSp = (MsofbtSp) DrawingRecordUtil.createRecord(61450, convertor.session);
		subSp.spid = convertor.tableShape.getShapeID();
		// The table's own sp record gets fixed flags instead of those from createSp.
		subSp.grfPersistent = 0x0201;
		childContainer.addChild(subSp);
		// sub opt
		MsofbtOPT subOpt = (MsofbtOPT) DrawingRecordUtil.createRecord(61451, convertor.session);
		OptionProperties.setLockAgainstGrouping(subOpt, false);
		subOpt.setLength(6L);
		childContainer.addChild(subOpt);

		MsofbtExOPT exOpt = (MsofbtExOPT) DrawingRecordUtil.createRecord(61730, convertor.session);
		exOpt.setProperty(927, 1L);
		// add table-specific data to exopt
		TableElementList rows = convertor.tableShape.getTableRowList();
		Integer[] rowHeights = new Integer[rows.size()];
		for (int i=0; i<rowHeights.length; i++) {
			int val = ((TableRow)rows.get(i)).getRowHeight().getValue().intValue(); 
			// Row heights are converted from tenths to quarter points for complex property 928.
			rowHeights[i] = new Integer(UnitConverter.tenthsToQuarterPoints(val));
		}
		MsoIntegerArray arr = new MsoIntegerArray(928, rowHeights);
		exOpt.setComplexData(928, arr);
		exOpt.setComplexInfo(928, arr.getCapacity(), true, true);
		childContainer.addChild(exOpt);

		//create MsofbtAnchor
		MRecord bounds = convertor.shapeCreator.createBounds(convertor.tableShape);
		childContainer.addChild(bounds);

		// add OEPlaceholderAtom related OE or Master PHShape;
		if (convertor.tableShape.isDefined_ObjectProperty(Format.RESOLVE_PARENT)) {
			MContainer clientDataContainer = (MContainer) ShowRecordUtils.createRecord(61457);
			IShape masterPlaceholder = convertor.tableShape.getResolveParent();
			int phType = PlaceholderUtils.getPlaceholderType(masterPlaceholder);

			OEPlaceholderAtom placeHolderAtom = (OEPlaceholderAtom) ShowRecordUtils.createRecord(3011);
			// Table placeholders use id 21 when the master placeholder has type 11 and 19
			// otherwise.
			placeHolderAtom.placeholderID = (phType == 11) ? 21 : 19;
			placeHolderAtom.placementID = -1;
			placeHolderAtom.placementID = 0;
			clientDataContainer.addChild(placeHolderAtom);

			// The master placeholder's shape id is written as in createClientData, and only when
			// its idx is not -3.
			if (PlaceholderUtils.getPlaceholderIdx(masterPlaceholder) != -3) {
				MAtom rtSlideSyncAtom = (MAtom) ShowRecordUtils.createRecord(1055);
				CharArrayWriter writer = new CharArrayWriter();
				DrawingRecordUtil.writeInt(writer, (int)masterPlaceholder.getShapeID());

				int theUstrValue[] = new int[writer.size()];
				char[] buffer = writer.toCharArray();
				for (int i = 0; i < writer.size(); i += 1) {
					theUstrValue[i] = (int)buffer[i];
				}
				rtSlideSyncAtom.data = theUstrValue;
				rtSlideSyncAtom.setLength(writer.size());
				clientDataContainer.addChild(rtSlideSyncAtom);
			}
			childContainer.addChild(clientDataContainer);
		}

		convertor.targetContainer.addChild(childContainer);

		// cell shapes
		TableElementList rowList = convertor.tableShape.getTableRowList();

		for (int currentRow=0; currentRow<convertor.tableShape.getRowSize().intValue(); currentRow++) {
			TableElementList cellList = ((TableRow)rowList.get(currentRow)).getTableCellList();

			for (int currentColumn=0; currentColumn<convertor.tableShape.getColumnSize().intValue(); currentColumn++) {
				TableCell cell = (TableCell) cellList.get(currentColumn);

				// Cells covered by a horizontal or vertical merge get no shape.
				if (!cell.isHorizontalMerge() && !cell.isVerticalMerge()) {
					ShowAutoShape dataCell = new ShowAutoShape(1);
					dataCell.setShapeID(convertor.tableShape.getContainer().getLongValue());
					dataCell.setContainer(convertor.tableShape.getContainer());

					TableCellProperties prop = cell.getTableCellProperties();

					TextFormat tf = new TextFormat();
					int vert = prop.getAnchor();
					Boolean anchorCenter = prop.getAnchorCenter();
					// The cell anchor picks a text anchor, with anchorCenter choosing the centred
					// form. Anchor 1 gives 4 or 1, anchor 2 gives 5 or 2, and any other value
					// gives 3 or 0. anchorCenter must not be null.
					switch (vert) {
					case 1:
						tf.setAnchor(anchorCenter.booleanValue() ? 4 : 1);
						break;
					case 2:
						tf.setAnchor(anchorCenter.booleanValue() ? 5 : 2);
						break;
					default:
						tf.setAnchor(anchorCenter.booleanValue() ? 3 : 0);
						break;
					}
					tf.setTextDirection(prop.getTextDirection());

					STCoordinate stleft = prop.getLeftMargin();
					if (stleft != null)
						tf.setMarginLeft(stleft.getValue().intValue());
					STCoordinate stright = prop.getRightMargin();
					if (stright != null)
						tf.setMarginRight(stright.getValue().intValue());
					STCoordinate sttop = prop.getTopMargin();
					if (sttop != null)
						tf.setMarginTop(sttop.getValue().intValue());
					STCoordinate stbott = prop.getBottomMargin();
					if (stbott != null)
						tf.setMarginBottom(stbott.getValue().intValue());
					dataCell.setTextFormat(tf);

					// The cell text is copied and bound to the cell shape with text type 4 before
					// the document styles are applied.
					DefaultStyledDocument textBody = cell.getTextBody().doc.copy();
					textBody.setShape((IShape)dataCell);
					textBody.txType = 4;
					ShowTextUtils.applyDocumentStyles(textBody);
					ShowClientTextbox clientText = new ShowClientTextbox(textBody);
					dataCell.setClientTextbox(clientText);

					FillFormat fillFormat = null;
					TableFillContext fillContext = prop.getFillContext();
					if (fillContext != null) {
						if (fillContext.fillType == TableFillContext.FillType.TableStyleFill) {
							TableStyleContext styleContext = convertor.getStyleContext(convertor.tableShape, currentRow, currentColumn);
							TableProperties tableProperties = convertor.tableShape.getTableProperties();
							Color fillColor = null;

							// the themed styles fill from the theme's background fills, when it has them
							TableFillContext themeFill = convertor.isTheme1Style() && !TableBorderShapes.isFirstRow(currentRow)
									&& convertor.tableShape.getTableProperties().isFirstRow() || convertor.isTheme2Style()
									? convertor.getBackgroundFill(TableStyleHandler.getTableStyle(convertor.tableShape)) : null;
							if (themeFill != null) {
								MSOColor cellBackgroundColor;
								switch (themeFill.fillType) {
								case GradientFill:
									// A gradient theme fill uses the second colour of its gradient
									// list as the cell colour.
									cellBackgroundColor = ((GradientColorElement) themeFill.fillFormat.getGradient().colorList.get(1)).color; break;
								default:
									cellBackgroundColor = themeFill.color; break;
								}
								fillColor = cellBackgroundColor.toColor(convertor.tableShape);
							} else {
								fillColor = styleContext.getBackgroundColor(convertor.tableShape);
							}

							if (fillColor == null) {
								DefaultTableStyle style = TableStyleHandler.getTableStyle(convertor.tableShape);

								// Without a colour, banding picks the style part. With banded rows
								// and a first row, row 1 takes band 1 and row 2 takes band 2;
								// without a first row, row 0 takes band 1. A last row flagged as
								// such falls back to the whole-table part.
								if (tableProperties.isBandedRows()) {
									if ((currentRow % 2) == (tableProperties.isFirstRow() ? 1 : 0) && !(tableProperties.isLastRow() && currentRow == convertor.tableShape.getRowSize().intValue()-1)) {
										styleContext = style.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
									}
									else if ((currentRow % 2) == (tableProperties.isFirstRow() ? 0 : 1) && !(tableProperties.isLastRow() && currentRow == convertor.tableShape.getRowSize().intValue()-1)) {
										styleContext = style.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
									} else {
										styleContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
									}
								}
								else if (tableProperties.isBandedColumns()) {
									if ((currentColumn % 2) == (tableProperties.isFirstColumn() ? 1 : 0) && !(tableProperties.isLastColumn() && currentColumn == convertor.tableShape.getColumnSize().intValue()-1)) {
										styleContext = style.getTableStyleContext(TableStyleElement.Band_1_Vertical);
									} else if ((currentColumn % 2) == (tableProperties.isFirstColumn() ? 0 : 1) && !(tableProperties.isLastColumn() && currentColumn == convertor.tableShape.getColumnSize().intValue()-1)) {
										styleContext = style.getTableStyleContext(TableStyleElement.Band_2_Vertical);
									} else {
										styleContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
									}
								}
								// A band that is missing from the style falls back to the
								// whole-table part.
								if (styleContext == null) {
									styleContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
								}
								fillColor = styleContext.getBackgroundColor(convertor.tableShape);
							}

							TableFillContext context = new TableFillContext();
							context.fillType = TableFillContext.FillType.SolidFill;
							if (fillColor != null) {
								context.color = new MSOColor(fillColor);
								Integer alpha = styleContext.alpha;
								if (alpha != null) {
									// Theme-1 styles with alpha darken each channel by 20, floored
									// at 0: (120, 10, 200) becomes (100, 0, 180). Theme-2 styles
									// use alpha 200, and other styles use their own alpha.
									if (convertor.isTheme1Style()) {
										Color temp = context.color.toColor(convertor.tableShape);
										int changeRed = Math.max(temp.getRed() - 20, 0);
										int changeGreen = Math.max(temp.getGreen() - 20, 0);
										int changeBlue = Math.max(temp.getBlue() - 20, 0);
										context.color = new MSOColor(new Color(changeRed, changeGreen, changeBlue));
									} else if (convertor.isTheme2Style()) {
										context.setAlpha(200);
									} else {
										context.setAlpha(alpha);
									}
								}
							} else {
								// With no colour found the cell gets MSOColor.DEFAULT_COLOR.
								context.color = MSOColor.DEFAULT_COLOR;
							}

							fillFormat = TableFillContext.fillContextToFillFormat(context);
						} else {
							fillFormat = TableFillContext.fillContextToFillFormat(fillContext);
						}
					}
					if (fillFormat != null) {
						dataCell.setFillFormat(fillFormat);
					}

					// The cell is placed in the table's group, and its bounds come from
					// TableBorderShapes for this row and column.
					dataCell.setContainer(convertor.groupShape);
					dataCell.setBounds(convertor.getCellBounds(currentRow, currentColumn));

					MContainer cellContainer = convertor.shapeCreator.createShape(dataCell);
					MsofbtSp dsp = (MsofbtSp) cellContainer.findChild(61450);
					// After createShape, the cell's sp flags are replaced with a fixed value, and
					// property 511 is set to a fixed value.
					dsp.grfPersistent = 2562L;
					MsofbtOPT dopt = (MsofbtOPT) cellContainer.findChild(61451);
					dopt.removeProperty(511);
					dopt.setProperty(511, 0x00080000);
					convertor.targetContainer.addChild(cellContainer);

				}
			}
		}

		// Borders are drawn after all cells.
		convertor.drawHorizontalBorders();
		convertor.drawVerticalBorders();
		convertor.drawDiagonalBorders();

		return convertor.targetContainer;
	}

	/**
	 * Writes the shape as a picture (type 75) with the same id, container, bounds and blip format,
	 * so charts show through their rendered image.
	 */
	public final MContainer createPictureShape(IShape originalShape) {
		IShape mPic = new ShowAutoShape();
		mPic.setShapeID(originalShape.getShapeID());
		mPic.setShapeType(75);
		mPic.setContainer(originalShape.getContainer());
		mPic.setBounds(originalShape.getBounds());
		mPic.setBlipFormat(originalShape.getBlipFormat());

		return  createShape(mPic);
	}

}
