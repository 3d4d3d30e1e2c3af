/*
 * Writes a show document's drawing records by extending the drawing container builder.
 * buildShapeContainer turns one layout or other shape context into a container of shape records.
 * buildDrawingGroupContainer builds the document-wide container, adding the picture part only when
 * pictures or effect-bearing shapes exist. Each shape goes to one of the context's creators,
 * chosen by its kind and by whether it has effects, a line pattern, or a gradient or picture fill.
 * When any layout of the master is overridden and linked, certain shapes also get an atom carrying
 * a master shape id through appendShapeIdAtom.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.filter.binary.ex.ShowTextAction;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.DrawingContainerBuilder;
import com.tf.drawing.filter.ex.EscherShapeWriter;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.tf.show.util.MasterLookupUtil;
import com.tf.show.util.PlaceholderResolver;
import com.tf.show.util.PlaceholderUtils;
import com.seltatec.io.DocumentSession;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds the Escher drawing records of a show document.
 */
@SuppressWarnings("unchecked")
public class ShowDrawingWriter extends DrawingContainerBuilder {

    /**
     * Session handed to DrawingRecordUtil.createRecord for each per-context container; the
     * drawing-group container takes the context's own session instead.
     */
    private DocumentSession output;

    public ShowDrawingWriter(EscherShapeWriter shapeWriter, DocumentSession out) {
        super(shapeWriter);
        this.output = out;
    }

    public final MContainer buildShapeContainer(ShapeContext shapeContext) {
        MContainer group = null;

        final DrawingContext drawingContext = shapeContext.getDrawingContext();
        // The drawing context must be a ShowDoc, or this cast throws ClassCastException.
        final ShowDoc showDoc = (ShowDoc) drawingContext;
        Master master = MasterLookupUtil.getMaster(showDoc, shapeContext);
        boolean showPlaceholder = false;
        // showPlaceholder becomes true at the first layout of this master that is overridden and
        // linked; below, it decides whether shape id atoms are appended.
        final ArrayList ids = showDoc.getLayoutIdsForMaster(master);
        for (final Iterator iterator = ids.iterator(); iterator.hasNext();) {
            Integer id = (Integer) iterator.next();
            Layout layout = showDoc.getLayoutById(id.intValue());
            // Because of the &&, the cast to Slide runs only for overridden layouts, and each such
            // layout must be a Slide so that linkInfo can be read.
            if (PlaceholderResolver.isLayoutOverridden(layout) && ((Slide) layout).linkInfo.isLinked()) {
                showPlaceholder = true;
                break;
            }
        }

        // For a layout, the master's shapes are written first as copies, then the placeholders,
        // then the layout's own shapes.
        if (shapeContext instanceof Layout) {
            Layout layout = (Layout) shapeContext;
            MContainer record = (MContainer) DrawingRecordUtil.createRecord(61443, output);
            record.addChild(buildSpgrContainer(layout));

            MContainer placeholderGroup = null;
            MContainer titleGroup = null;

            // Base for fresh ids: each master shape needing a new id takes the next one, so with a
            // start of 100 the first two such shapes get 101 and 102.
            int shapeId = layout.getIntValue();
            {
                ShapeCollection sc = master.getShapeCollection();
                for (int i = 0; i < sc.size(); i++) {
                    final IShape msp = sc.getShape(i);
                    // Copies are written so the ids set below leave the master's shapes unchanged;
                    // a copy lacking a container takes the original's.
                    final IShape sp = msp.copy();
                    if (sp.getContainer() == null) {
                        sp.setContainer(msp.getContainer());
                    }
                    if (PlaceholderUtils.isTextualPlaceholder(msp)) {

                        int phType = PlaceholderUtils.getPlaceholderType(msp);
                        // A textual placeholder reuses the id of the layout's placeholder of the
                        // same type, or takes a fresh id when the layout has none.
                        IShape laySp = PlaceholderUtils.getSlidePlaceholder(layout, phType);
                        if (laySp == null) {
                            ++shapeId;
                            sp.setShapeID(shapeId);
                        }
                        else {
                            sp.setShapeID(laySp.getShapeID());
                        }
                        MContainer shapeMContainer = context.createShape(sp);
                        // Only one title and one other placeholder are kept: a later textual
                        // placeholder of the same kind replaces an earlier one, and neither is
                        // added until after the loop.
                        if (PlaceholderUtils.isTitleShape(msp)) {
                            titleGroup = shapeMContainer;
                        } else {
                            placeholderGroup = shapeMContainer;
                        }
                    } else {
                        MContainer shapeMContainer = null;
                        // Non-placeholder master shapes are written only when the layout, cast to
                        // Slide, is linked, and footers never are; otherwise shapeMContainer stays
                        // null and nothing is added.
                        if (((Slide)layout).linkInfo.isLinked() &&
                                !PlaceholderUtils.isFooterShape(msp)) {
                            ++shapeId;
                            sp.setShapeID(shapeId);
                            // The type checks use the original master shape, but the id-bearing
                            // copy is written.
                            if (msp instanceof CVHostControlShape && ((CVHostControlShape) msp).isSheetDataSource()) {
                                shapeMContainer = ((ShowTextAction) context)
                                    .createPictureShape(sp);
                            } else if (msp instanceof GroupShape) {
                                shapeMContainer = context.createGroupShape((GroupShape) sp, layout, true);
                            } else if (msp instanceof ShowTableShape) {
                                shapeMContainer = ((ShowTextAction) context)
                                    .createTableShape((ShowTableShape) sp);
                            } else {
                                shapeMContainer = context.createShape(sp);
                            }

                            // The atom carries the master shape's id, not the fresh id just set on
                            // the copy.
                            if (showPlaceholder) {
                                // all shapes in the layout will bind to shape id in the master.
                                appendShapeIdAtom(shapeMContainer, sp, (int) msp.getShapeID());
                            }
                        }

                        if (shapeMContainer != null) {
                            record.addChild(shapeMContainer);
                        }
                    }
                }
            }

            // the title placeholder goes before the other placeholder
            if (titleGroup != null) {
                // Both placeholders land after every master non-placeholder shape from the loop
                // and before the layout's own shapes.
                record.addChild(titleGroup);
            }

            if (placeholderGroup != null) {
                record.addChild(placeholderGroup);
            }

            ShapeCollection sc = layout.getShapeCollection();
            for (int i = 0; i < sc.size(); i++) {
                IShape sp = sc.getShape(i);
                if (PlaceholderUtils.isTitleShape(sp) || PlaceholderUtils.isBodyShape(sp)) {
                    continue;
                }

                // A shape with no effects, line pattern, gradient fill or picture fill goes to a
                // creator picked by its kind; any one of those features sends it to
                // createEffecedShape instead.
                if (!ShapeUtil.hasEffects(sp) && !sp.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_PATTERN) &&
                        !sp.getFillFormat().isGradientFill() && !sp.getFillFormat().isPictureFill()) {

                    MContainer shapeMContainer = null;
                    // Sheet-backed host controls are written as pictures, and this check comes
                    // before the group and table cases.
                    if (sp instanceof CVHostControlShape && ((CVHostControlShape) sp).isSheetDataSource()) {
                        shapeMContainer = ((ShowTextAction) context).createPictureShape(sp);
                    } else if (sp instanceof GroupShape) {
                        shapeMContainer = context.createGroupShape((GroupShape) sp, layout, true);
                    } else if (sp instanceof ShowTableShape) {
                        shapeMContainer = ((ShowTextAction) context).createTableShape((ShowTableShape) sp);
                    } else {
                        shapeMContainer = context.createShape(sp);
                    }

                    record.addChild(shapeMContainer);
                } else {
                    MContainer shapeMContainer = context.createEffecedShape(sp,
                            shapeContext);
                    record.addChild(shapeMContainer);
                }
            }

            group = record;
        } else {
            // A context that is not a Layout writes all of its own shapes in collection order,
            // skipping none.
            MContainer record = (MContainer) DrawingRecordUtil.createRecord(61443, output);
            record.addChild(buildSpgrContainer(shapeContext));

            ShapeCollection sc = shapeContext.getShapeCollection();
            for (int i = 0; i < sc.size(); i++) {
                IShape sp = sc.getShape(i);

                FillFormat fillFormat = sp.getFillFormat();

                MContainer shapeMContainer = null;
                if (!ShapeUtil.hasEffects(sp) && !sp.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_PATTERN) &&
                        !fillFormat.isGradientFill() && !fillFormat.isPictureFill()) {
                    if (sp instanceof CVHostControlShape && ((CVHostControlShape) sp).isSheetDataSource()) {
                        shapeMContainer = ((ShowTextAction) context).createPictureShape(sp);
                    } else if (sp instanceof GroupShape) {
                        shapeMContainer = context.createGroupShape((GroupShape) sp, shapeContext, true);
                    } else if (sp instanceof ShowTableShape) {
                        shapeMContainer = ((ShowTextAction) context).createTableShape((ShowTableShape) sp);
                    } else {
                        shapeMContainer = context.createShape(sp);
                    }

                } else {
                    shapeMContainer = context.createEffecedShape(sp, shapeContext);
                }

                // Unlike the layout branch, this uses each shape's own id and also covers shapes
                // written through the effects path.
                if (showPlaceholder && shapeContext instanceof Master) {
                    // bind master shapes to their own shape ids when a linked layout exists.
                    appendShapeIdAtom(shapeMContainer, sp, (int) sp.getShapeID());
                }

                record.addChild(shapeMContainer);
            }

            group = record;
        }

        return group;
    }

    /**
     * Adds an atom holding sid to the shape's child of type 61457, creating that child and
     * inserting it after the 61456 record when it is missing; placeholders and tables are returned
     * from unchanged.
     */
    private static void appendShapeIdAtom(MContainer record, IShape shape, int sid) {
        if (PlaceholderUtils.isPlaceholder(shape) || shape instanceof ShowTableShape) {
            return;
        }

        MContainer clientData = (MContainer) record.findChildByType(61457);

        if (clientData == null) {
            clientData = (MContainer) ShowRecordUtils.createRecord(61457);

            // For a group shape, the new record goes under its child of type 61444 rather than
            // directly under the outer record.
            MContainer parent = shape instanceof GroupShape ? (MContainer) record
                    .findChildByType(61444) : record;
            MRecord[] children = parent.getChildren();
            for (int i = 0; i < parent.getChildCount(); i++) {
                // the new record is inserted right after the 61456 record
                if (children[i].getRecordType() == 61456) {
                    parent.insertChild(clientData, i + 1);
                    break;
                }
            }
        }

        // DrawingRecordUtil.writeInt writes sid into a char buffer, each char is widened into the
        // int array the atom holds, and the data size is the count of chars written.
        CharArrayWriter writer = new CharArrayWriter();
        MAtom sidAtom = (MAtom) ShowRecordUtils.createRecord(1055);
        DrawingRecordUtil.writeInt(writer, sid);
        int[] sidBytes = new int[writer.size()];
        char[] sidData = writer.toCharArray();
        for (int i = 0; i < writer.size(); i++) {
            sidBytes[i] = sidData[i];
        }
        sidAtom.data = sidBytes;
        sidAtom.setDataSize(writer.size());

        clientData.addChild(sidAtom);

        // Sizes are refreshed on the client data first and then on the outer record, so the added
        // atom shows up at both levels.
        DrawingRecordUtil.getRecordSize(clientData);
        DrawingRecordUtil.getRecordSize(record);
    }

    /**
     * Children go in a fixed order: the group atom, then the picture container when needed, then
     * the options atom and the split-menu colors atom.
     */
    @Override
    public MContainer buildDrawingGroupContainer(DrawingContext drawingContext) {

        MContainer dggContainer = (MContainer) DrawingRecordUtil.createRecord(
                61440, context.getDocumentSession());

        MsofbtDgg dggAtom = buildDggRecord(drawingContext);
        MsofbtOPT optAtom = buildOptRecord();
        MsofbtSplitMenuColors splitAtom = buildSplitMenuColors();

        dggContainer.addChild(dggAtom);

        ShowDoc showDoc = (ShowDoc) drawingContext;
        // The picture container is needed when the picture table has entries; only when it is
        // missing or empty are the masters, layouts and slides scanned for shapes that take the
        // effects path.
        boolean hasPicture = drawingContext.getPictureTable() != null && drawingContext.getPictureTable().size() != 0;
        if (!hasPicture) {
            hasPicture = hasEffects(showDoc.getMasters()) || hasEffects(showDoc.getLayouts()) || hasEffects(showDoc.getSlides());
        }
        if (hasPicture) {
            dggContainer.addChild(buildBlipContainer(drawingContext));
        }
        dggContainer.addChild(optAtom);
        dggContainer.addChild(splitAtom);

        DrawingRecordUtil.getRecordSize(dggContainer); // adjust the size

        return dggContainer;
    }

    /**
     * Goes through the slides in order and returns true at the first shape or background with
     * effects, a line pattern, a gradient or picture fill, or a sheet-backed host control; every
     * element of targets must be a Slide.
     */
    private static boolean hasEffects(ArrayList targets) {
        for (final Iterator iterator = targets.iterator(); iterator.hasNext();) {
            Slide slide = (Slide)iterator.next();

            // Each shape of the flattened collection is tested, and a group's direct children are
            // checked again below only for a fill type property of 12.
            ShapeCollection sc = ShapeUtils.flattenShapes(slide.getShapeCollection());

            for (int i = 0; i < sc.size(); i++) {
                IShape shape = sc.getShape(i);
                FillFormat fillFormat = shape.getFillFormat();
                if (ShapeUtil.hasEffects(shape)
                    || shape.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_PATTERN)
                    || fillFormat.isGradientFill()
                    || fillFormat.isPictureFill()
                    || (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).isSheetDataSource())
                    ) {
                    return true;
                }

                if (shape instanceof GroupShape) {
                    GroupShape group = (GroupShape)shape;
                    ShapeCollection children = group.getShapeCollection();
                    for (int j=0; j<children.size(); j++) {
                        IShape comp = children.getShape(j);
                        if (comp.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12) {
                            return true;
                        }
                    }
                }
            }

            // A null background is skipped, and its fill format is read only when a background
            // exists.
            IShape background = slide.getBackground();
            FillFormat backgroundFillFormat = background != null ? background.getFillFormat() : null;
            if (background != null) {
                if (ShapeUtil.hasEffects(background)
                    || background.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_PATTERN)
                    || backgroundFillFormat.isGradientFill()
                    || backgroundFillFormat.isPictureFill()
                    || (background instanceof CVHostControlShape && ((CVHostControlShape) background).isSheetDataSource())
                    ) {
                    return true;
                }
            }

        }
        return false;
    }
}
