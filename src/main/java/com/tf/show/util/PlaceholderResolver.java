/*
 * Rebinds slide and layout shapes to the placeholders of their parent layout or master, and copies
 * or creates placeholders so that a slide matches its layout. Layout changes start in
 * reapplyLayout, which drops the slide's non-footer placeholders, rebinds the remaining shapes
 * through matchShapesToLayout and then copies in any layout placeholders still missing. Matching
 * sorts both sides with sortShapesByZOrder, pairs shapes by exact placeholder type first and by
 * category second, and bindShape sets each resolve parent. New shapes always go through
 * insertShapeAt, which copies a template, links the copy back to it and assigns a fresh shape ID.
 */
package com.tf.show.util;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.FeatureFlags;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.DefaultShapeConstants;
import com.tf.show.doc.drawingmodel.PlaceholderBoundsTemplate;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextStyle;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public final class PlaceholderResolver {
    private static final PlaceholderBoundsTemplate[][] boundsTemplates = {
        {PlaceholderBoundsTemplate.TITLE_SLIDE_TITLE, PlaceholderBoundsTemplate.TITLE_SLIDE_SUBTITLE,},
        {PlaceholderBoundsTemplate.TITLE, PlaceholderBoundsTemplate.BODY,},
        {PlaceholderBoundsTemplate.TITLE_SLIDE_TITLE, PlaceholderBoundsTemplate.TITLE_SLIDE_SUBTITLE,
            PlaceholderBoundsTemplate.DATE, PlaceholderBoundsTemplate.FOOTER,
            PlaceholderBoundsTemplate.SLIDE_NUMBER},
        {PlaceholderBoundsTemplate.TITLE, PlaceholderBoundsTemplate.BODY,
            PlaceholderBoundsTemplate.DATE, PlaceholderBoundsTemplate.FOOTER,
            PlaceholderBoundsTemplate.SLIDE_NUMBER},
        null,
        null,
        null,
        {PlaceholderBoundsTemplate.TITLE},
        {PlaceholderBoundsTemplate.TITLE, PlaceholderBoundsTemplate.LEFT_HALF,
            PlaceholderBoundsTemplate.RIGHT_HALF},
        {PlaceholderBoundsTemplate.TITLE, PlaceholderBoundsTemplate.TOP_HALF,
            PlaceholderBoundsTemplate.BOTTOM_HALF},
        {PlaceholderBoundsTemplate.TITLE, PlaceholderBoundsTemplate.LEFT_HALF,
            PlaceholderBoundsTemplate.TOP_RIGHT, PlaceholderBoundsTemplate.BOTTOM_RIGHT,},
        {PlaceholderBoundsTemplate.TITLE, PlaceholderBoundsTemplate.TOP_LEFT,
            PlaceholderBoundsTemplate.BOTTOM_LEFT, PlaceholderBoundsTemplate.RIGHT_HALF,},
        {PlaceholderBoundsTemplate.TITLE, PlaceholderBoundsTemplate.TOP_HALF,
            PlaceholderBoundsTemplate.BOTTOM_LEFT, PlaceholderBoundsTemplate.BOTTOM_RIGHT,},
        {PlaceholderBoundsTemplate.TITLE, PlaceholderBoundsTemplate.TOP_LEFT,
            PlaceholderBoundsTemplate.TOP_RIGHT, PlaceholderBoundsTemplate.BOTTOM_HALF,},
        {PlaceholderBoundsTemplate.TITLE, PlaceholderBoundsTemplate.TOP_LEFT,
            PlaceholderBoundsTemplate.TOP_RIGHT, PlaceholderBoundsTemplate.BOTTOM_LEFT,
            PlaceholderBoundsTemplate.BOTTOM_RIGHT,},
        {PlaceholderBoundsTemplate.LARGE_OBJECT,},
        null,
        {PlaceholderBoundsTemplate.VERTICAL_TITLE, PlaceholderBoundsTemplate.VERTICAL_BODY},
        {PlaceholderBoundsTemplate.VERTICAL_TITLE, PlaceholderBoundsTemplate.VERTICAL_FIRST_HALF,
            PlaceholderBoundsTemplate.VERTICAL_SECOND_HALF}
    };


    // Replaces the slide's placeholders by those of the target layout
    // and adds the layout placeholders that the slide is missing.
    public static void reapplyLayout(Slide slide, Layout targetLayout) {
        // removes old layout shapes
        ArrayList<IShape> shapesToDelete = new ArrayList();
        // Shapes are gathered first and removed in a second loop, because removing them while
        // walking by index would shift the later shapes and skip some of them.
        ShapeCollection slideShapes = slide.getShapes();
        for (int i = 0; i < slideShapes.size(); i++) {
            IShape shape = slideShapes.getShape(i);
            // Only placeholders sitting on the slide are dropped; footer placeholders (date,
            // footer, slide number) and plain content shapes stay and are rebound below.
            if (PlaceholderUtils.isPlaceholderOnSlide(shape)
                && PlaceholderUtils.isFooterShape(shape) == false) {
                shapesToDelete.add(shape);
            }
        }

        for (IShape shape : shapesToDelete) {
            slideShapes.removeShape(shape);
        }

        // binding shapes to layout and applying styles
        matchShapesToLayout(slide, targetLayout, true, true);

        ShapeCollection layoutShapes = targetLayout.getShapes();
        // Layout shapes are walked from last to first and each copy is inserted at index 0, so the
        // added placeholders end up in the same order as on the layout.
        int focusedEndIndex = layoutShapes.size();
        for (int i = focusedEndIndex - 1; i >= 0; i--) {
            IShape layoutShape = layoutShapes.getShape(i);

            // Footer placeholders are not copied here; syncHeaderFooter adds them according to the
            // header/footer visibility settings.
            if (PlaceholderUtils.isPlaceholder(layoutShape) == false
                || PlaceholderUtils.isFooterShape(layoutShape)) {
                continue;
            }

            // add missing place holders
            boolean addLayoutShape = true;
            // The slide's shapes are read again for each layout shape, so copies inserted in
            // earlier rounds also count as present.
            ShapeCollection shapes = slide.getShapes();
            int endIndex = shapes.size();
            for (int j = 0; j < endIndex; j++) {
                IShape shape = shapes.getShape(j);
                // With the feature flag on, every slide shape that is not a ShowAutoShape sets the
                // flag to false when the layout shape is an object placeholder, so such shapes
                // block object placeholders from being added. There is no break here, so the scan
                // goes on and an idx match further on still ends it.
                if (FeatureFlags.isEnabled() && shape instanceof ShowAutoShape == false) {
                    addLayoutShape =
                        !PlaceholderUtils.isObjectPlaceholder(layoutShape);
                }
                else if (PlaceholderUtils.getPlaceholderIdx(layoutShape) ==
                    PlaceholderUtils.getPlaceholderIdx(shape.getResolveParent())) {
                    addLayoutShape = false;
                    break;
                }
            }

            if (addLayoutShape) {
                insertShapeAt(slide, layoutShape, 0);
            }
        }
    }

    /**
     * Placeholders on the master, including those inside groups, have their styles applied from
     * the master. Other shapes are styled from the document only when they carry a text document.
     */
    public static void updateMasterShapes(Master master) {

        ShowDoc doc = master.doc;
        final ShapeCollection otherShapes = ShapeUtils.flattenShapes(master.getShapes(), false);
        final int elementCount = otherShapes.size();
        for (int i = 0; i < elementCount; i++) {
            final IShape shape = otherShapes.getShape(i);
            if (PlaceholderUtils.isPlaceholder(shape)) {
                ShowTextUtils.applyShapeStyles(shape, master, doc, true);
            } else {
                if (ShowTextUtils.getTextDocument(shape) != null)
                    ShowTextUtils.applyShapeStyles(shape, doc, doc, true);
            }
        }
    }

    /**
     * Also records the master's slideId as the layout's master id. Each layout placeholder,
     * including those nested in groups, gets the master placeholder of the same type as its
     * resolve parent, or no parent when the master has none. Its text then takes that type's style
     * defaults from the master.
     */
    public static void bindLayoutToMaster(Layout layout, Master master) {
        layout.setMasterId(master.slideId);
        ShapeCollection layoutShapes = ShapeUtils.flattenShapes(layout.getShapes(), false);
        for (int i = 0; i < layoutShapes.size(); i++) {
            IShape shape = layoutShapes.getShape(i);
            if (PlaceholderUtils.isPlaceholder(shape)) {
                int typeCode = PlaceholderUtils.getPlaceholderType(shape);
                IShape masterPhShape =
                    PlaceholderUtils.getMasterPlaceholder(master, typeCode);

                if (masterPhShape != null) {
                    shape.setResolveParent(masterPhShape);
                } else {
                    shape.setBounds(shape.getBounds());
                    shape.setResolveParent(null);
                }

                final DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
                // The defaults are applied before applyShapeStyles, so the shape styles are
                // computed from a text document that already holds the master's defaults for this
                // type.
                ShowTextUtils.applyStyleDefaults(doc, master, master.doc, typeCode);
                ShowTextUtils.applyShapeStyles(shape, doc, doc, true);
            } else {
                if (ShowTextUtils.getTextDocument(shape) != null) {
                    final ShowDoc doc = master.doc;
                    ShowTextUtils.applyShapeStyles(shape, doc, doc, true);
                }
            }
        }
    }


    /**
     * Runs in two passes. The first binds each sorted slide shape to the first layout placeholder
     * of exactly the same type. The second gives the leftovers a layout shape of the same
     * category, or a new placeholder from the master. Each layout shape is removed from the pool
     * once bound, so no layout shape receives two slide shapes. When isLayoutChange is false,
     * bindShape neither clears placeholder overrides nor moves pictures, media or groups.
     */
    public static void matchShapesToLayout(Slide slide, Layout layout, boolean isLayoutChange, boolean updateTextSettings) {

        slide.setMasterId(layout.slideId);

        // sort shapes by zOrder(idx of binding layout shape)
        ArrayList duplicatedMappedShapes = sortShapesByZOrder(slide);
        ArrayList layoutMappedShapes = sortShapesByZOrder(layout);

        final ArrayList unmatchedShapes = new ArrayList();

        // iterate over each resolved semantic element
        for (Iterator it = duplicatedMappedShapes.iterator(); it.hasNext(); ) {

            final IShape shape = (IShape) it.next();
            // A shape that is already bound is matched by its parent's type, which is its type on
            // the old layout; an unbound shape uses its own type.
            final int type = (shape.getResolveParent()) != null ?
                PlaceholderUtils.getPlaceholderType(shape.getResolveParent()) : PlaceholderUtils.getPlaceholderType(shape);

            // checks if it wasnt already mapped to something
            IShape found = findShapeById(layoutMappedShapes, type);

            if (found != null) {
                bindShape(shape, found, isLayoutChange, updateTextSettings);
                layoutMappedShapes.remove(found);
            } else
                unmatchedShapes.add(shape);
        }
        // heuristic approach for assigning remaining slide shapes to the layout
        for (Iterator itUnmatchedShapes = unmatchedShapes.iterator();
             itUnmatchedShapes.hasNext(); ) {
            final IShape shape = (IShape) itUnmatchedShapes.next();
            final int type = (shape.getResolveParent()) != null ?
                PlaceholderUtils.getPlaceholderType(shape.getResolveParent()) :
                PlaceholderUtils.getPlaceholderType(shape);
            IShape matchingShape = null;
            // find something from the right semantic category that can host this shape


            for (Iterator it = filterShapesByType(layoutMappedShapes, type).iterator();
                 it.hasNext(); ) {

                final IShape candidate = (IShape) it.next();
                // Placeholder shapes take the first candidate of the category when they sit on the
                // slide or the candidate is of a legacy type. Non-placeholders only take a
                // candidate that is a content shape, and the first one found wins.
                if (PlaceholderUtils.isPlaceholder(shape)) {
                    if (PlaceholderUtils.isPlaceholderOnSlide(shape) ||
                        PlaceholderUtils.isLegacyType(candidate)) {

                        matchingShape = candidate;
                        break;
                    }
                } else {
                    if (PlaceholderUtils.isContentShape(candidate)) {

                        matchingShape = candidate;
                        break;
                    }
                }
            }
            // adjust geometry of content shape if needed
            RectangularBounds retainedBounds = null;
            // Nothing on the layout fits, so a placeholder of the shape's own type and size is
            // created from the master; it is never part of layoutMappedShapes, so the remove below
            // does nothing for it.
            if (matchingShape == null) {
                matchingShape = PlaceholderFactory.createPlaceholder(layout.doc.getMasterOf(layout), type,
                    PlaceholderUtils.getPlaceholderSize(shape));

                // On a layout change the shape keeps its size and y position but is pushed to the
                // nearer side edge. Example: paper width 1000, shape at x 600 with width 300: 600
                // >= 500, so x becomes 1000 - 300 = 700; at x 200 it becomes 0.
                if (isLayoutChange) {
                    retainedBounds = (RectangularBounds) shape.getBounds().clone();
                    int x = retainedBounds.getX();
                    int width = slide.getPaperSize().width;
                    if (x >= width / 2)
                        retainedBounds.setX(width - retainedBounds.getWidth());
                    else
                        retainedBounds.setX(0);
                }
            }

            // Text settings are always updated for shapes matched in this pass, whatever
            // updateTextSettings says.
            bindShape(shape, matchingShape, isLayoutChange, true);

            // The retained bounds are written after bindShape, because bindShape may itself set
            // new bounds on a non-placeholder shape during a layout change.
            if (retainedBounds != null) {
                shape.setBounds(retainedBounds);
            }

            layoutMappedShapes.remove(matchingShape);
        }

        // Runs last, after every matched shape has its resolve parent, so that only shapes left
        // unbound are styled from the layout's document.
        applyLayoutShapes(slide, layout, updateTextSettings);
    }


    /**
     * Used to link shapes without a layout change: bindShape gets false for both flags, so
     * overrides stay and no bounds are changed. Unlike matchShapesToLayout, every non-footer shape
     * gets a newly created master placeholder of its own type, even when the layout has one.
     */
    public static void linkPlaceholders(Slide slide, Layout layout) {
        slide.setMasterId(layout.slideId);

        // sort shapes by baseLayout zOrder(idx of shape)
        final ArrayList duplicatedMappedShapes = sortShapesByZOrder(slide);
        final ArrayList layoutMappedShapes = sortShapesByZOrder(layout);

        // iterate over each resolved semantic element
        Iterator it = duplicatedMappedShapes.iterator();
        while (it.hasNext()) {
            final IShape shape = (IShape) it.next();

            final int typeCode = PlaceholderUtils.getPlaceholderType(shape);
            IShape resolvedPlaceholder = null;

            // Footer placeholders resolve on the layout,
            // all others get a new placeholder from the master.
            if (PlaceholderUtils.isFooterShape(shape)) {
                // Several footer shapes of the same type all bind to the same layout shape, since
                // nothing is removed from layoutMappedShapes here.
                resolvedPlaceholder =
                    findShapeById(layoutMappedShapes, typeCode);
            }

            if (resolvedPlaceholder == null) { // create
                resolvedPlaceholder =
                    PlaceholderFactory.createPlaceholder(layout.doc.getMasterOf(layout), typeCode,
                        PlaceholderUtils.getPlaceholderSize(shape));
            }

            bindShape(shape, resolvedPlaceholder, false, false);
        }

        applyLayoutShapes(slide, layout, false);
    }


    /**
     * Collects the slide's groups, whether bound or not, and its top-level shapes without a
     * resolve parent. It then flattens the groups into their members and styles each shape that
     * has a text document from the layout's document.
     */
    private static void applyLayoutShapes(Slide slide, Layout layout, boolean updateTextSettings) {
        ShapeCollection shapes = new ShapeRange();
        ShapeCollection slideShapes = slide.getShapes();


        int shapeCount = slideShapes.size();
        for (int i = 0; i < shapeCount; i++) {
            IShape shape = slideShapes.getShape(i);

            if (shape instanceof GroupShape) {
                shapes.add(shape);
            } else if (shape.getResolveParent() == null) {
                shapes.add(shape);

            }
        }

        shapes = ShapeUtils.flattenShapes(shapes, false);

        final ShowDoc doc = layout.doc;
        final int len = shapes.size();
        for (int idx = 0; idx < len; idx++) {
            final IShape sp = shapes.getShape(idx);
            final DefaultStyledDocument destDoc = ShowTextUtils.getTextDocument(sp);

            if (destDoc != null) {

                ShowTextUtils.applyShapeStyles(sp, doc, doc, updateTextSettings);
            }
        }
    }

    // Sorts the placeholder shapes by the idx of their (layout) placeholder;
    // shapes without an idx are appended at the end.
    private static ArrayList sortShapesByZOrder(Slide slide) {
        // Placeholders with a negative idx go to shapesOfIdx and are appended after the sorted
        // ones, in their original order.
        ArrayList shapesSortedByZOrder = new ArrayList();
        ArrayList shapesOfIdx = new ArrayList();

        ShapeCollection slideShapes = slide.getShapes();
        for (int i = 0; i < slideShapes.size(); i++) {

            IShape shape = slideShapes.getShape(i);
            if (PlaceholderUtils.isPlaceholder(shape) || shape.getResolveParent() != null) {

                // Layout shapes are sorted by their own idx, slide shapes by the idx of the layout
                // shape they resolve to.
                int placeholderIdx = slide.isLayout() ?
                    PlaceholderUtils.getPlaceholderIdx(shape) :
                    PlaceholderUtils.getPlaceholderIdx(shape.getResolveParent());
                if (placeholderIdx >= 0) {

                    int shapeIdx = 0;
                    // Finds the matching shape by last zOrder(idx of placeholder) on slide
                    // and insert at their according zOrder(idx of placeholder) on layout.
                    for (int j = shapesSortedByZOrder.size() - 1; j >= 0; j--) {

                        IShape otherShape = (IShape) shapesSortedByZOrder.get(j);
                        int otherShapePlaceholderIdx = slide.isLayout() ?
                            PlaceholderUtils.getPlaceholderIdx(otherShape) :
                            PlaceholderUtils.getPlaceholderIdx(otherShape.getResolveParent());

                        // skips backwards until find where to insert current shape
                        if (placeholderIdx >= otherShapePlaceholderIdx) {
                            shapeIdx = j + 1;
                            break;
                        }
                    }
                    shapesSortedByZOrder.add(shapeIdx, shape);
                } else {
                    shapesOfIdx.add(shape);
                }
            }
        }
        shapesSortedByZOrder.addAll(shapesOfIdx);

        return shapesSortedByZOrder;
    }

    /**
     * Finds and returns the shape for the specified placeholder type.
     */
    private static IShape findShapeById(ArrayList shapes, int type) {
        for (int i = 0; i < shapes.size(); i++) {
            IShape candidate = (IShape) shapes.get(i);

            if (type == PlaceholderUtils.getPlaceholderType(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Filters and returns the shapes of the category of the specified type.
     */
    private static ArrayList filterShapesByType(ArrayList shapes, int type) {
        ArrayList filteredShapes = new ArrayList();
        for (int i = 0; i < shapes.size(); i++) {
            IShape candidate = (IShape) shapes.get(i);
            if (PlaceholderUtils.getPlaceholderCategory(candidate) ==
                PlaceholderUtils.typeToCategory(type)) {
                filteredShapes.add(candidate);
            }
        }
        return filteredShapes;
    }

    /**
     * Binds the shape to the target shape and set a resolve parent
     */
    private static void bindShape(IShape shape, IShape target,
                                  boolean isLayoutChange, boolean updateTextSettings) {
        if (PlaceholderUtils.isPlaceholder(shape)) {

            if (isLayoutChange) {
                if (shape.isDefined(IShape.PLACEHOLDER_OVERRIDE)) {
                    shape.remove(IShape.PLACEHOLDER_OVERRIDE);
                }
            }

            shape.isAdditionalPropertyDefined(IShape.PLACEHOLDER_FLAG);

            PlaceholderProperty prop =
                PlaceholderUtils.getPlaceholderProperty(target);
            // The client data is cloned, and the clone is given the target's placeholder property
            // before it replaces the shape's client data, so the old client data object is left as
            // it was.
            ShowClientData shapeClientData = (ShowClientData) ((ShowClientData) shape.getClientData()).clone();
            shapeClientData.phProp = prop;

            shape.setClientData(shapeClientData);


            final DefaultStyledDocument targetDoc = ShowTextUtils.getTextDocument(target);
            final DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
            // txType is copied only when both shapes carry a text document; otherwise the shape's
            // text type stays unchanged.
            if (doc != null && targetDoc != null)
                doc.txType = targetDoc.txType;

            ShowTextUtils.applyShapeStyles(shape, targetDoc, targetDoc, updateTextSettings);


        } else {
            if (isLayoutChange) {

                Rectangle bounds = BoundsUtil.toRectangle(target);
                RectangularBounds newBounds = null;

                // picture or media: fit the image into the target bounds
                if (shape.getShapeType() == DrawingConstant.msosptPictureFrame || shape instanceof ShowMediaShape) {
                    newBounds = new RectangularBounds();

                    final int blipId = shape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);

                    final TFPicture pic = shape.getContainer().getDrawingContext().getPictureTable().getPicture(blipId);

                    // get real image size.
                    final Dimension aspectRatio = new Dimension(pic.getWidth(), pic.getHeight());

                    // The image size is scaled by 96/72 and converted from points (unit 4) to
                    // twips (unit 2) by UnitConverter. Example: width 300 gives 400 points, then
                    // 8000 twips.
                    int widthSlidePoint = (int) UnitConverter.convertUnits(aspectRatio.width * 96 / 72.0d,
                        4,
                        2);
                    int heightSlidePoint = (int) UnitConverter.convertUnits(aspectRatio.height * 96 / 72.0d,
                        4,
                        2);

                    // A ratio above 1 means the image is larger than the target in that direction.
                    // Only the direction with the larger ratio is scaled to fit, and the other
                    // side is divided by the same ratio, which keeps the aspect ratio. An image
                    // that already fits keeps its size.
                    double hResize = (double) widthSlidePoint / (double) bounds.width;
                    double vResize = (double) heightSlidePoint / (double) bounds.height;

                    // if width was resized much more then calculate height also.
                    if (hResize > 1.0d && hResize > vResize) {
                        widthSlidePoint = bounds.width;
                        // Example: target 4000 x 3000, image 8000 x 5333: hResize 2.0 beats
                        // vResize 1.78, so width becomes 4000 and height round(5333 / 2.0) = 2667.
                        heightSlidePoint = (int) Math.round(heightSlidePoint / hResize);
                    }
                    // if height was resized much more then calculate width also.
                    else if (vResize > 1.0d && vResize > hResize) {
                        heightSlidePoint = bounds.height;
                        widthSlidePoint = (int) Math.round(widthSlidePoint / vResize);
                    }

                    // Centres the result in the target with integer halving. For the 4000 x 3000
                    // example, x stays at the target's x and y moves down by (3000 - 2667) / 2 =
                    // 166.
                    newBounds.setX(bounds.x + (bounds.width - widthSlidePoint) / 2);
                    newBounds.setY(bounds.y + (bounds.height - heightSlidePoint) / 2);
                    newBounds.setWidth(widthSlidePoint);
                    newBounds.setHeight(heightSlidePoint);

                }  else if (shape instanceof GroupShape) {
                    newBounds = new RectangularBounds(bounds);

                } else if (FeatureFlags.isEnabled() && shape instanceof AutoShape) {
                    newBounds = new RectangularBounds(bounds);
                }

                if (newBounds != null) {
                    shape.setBounds(newBounds);
                }

            }
        }
        shape.setResolveParent(target);
    }

    /**
     * Returns an empty range, never null, when the slide has no shape collection. Otherwise it
     * keeps the top-level shapes that pass the matchesFlags test with these masks, in slide order.
     */
    private static ShapeCollection collectPlaceholderShapes(final Slide slide) {
        final ShapeCollection phShapes = new ShapeRange();

        final ShapeCollection shapes = slide.getShapes();
        if (shapes == null)
            return phShapes;

        final int len = shapes.size();
        for (int i = 0; i < len; i++) {
            final IShape sp = shapes.getShape(i);
            if (PlaceholderUtils.matchesFlags(
                sp, 0x80000001, 0x80000000, 0x80000000)) {

                phShapes.add(sp);
            }
        }
        return phShapes;
    }

    /**
     * Appends a copy linked to templateShape at the end of the slide's shapes.
     */
    public static IShape addShapeCopy(Slide slide, IShape templateShape) {
        return insertShapeAt(slide, templateShape,
            slide.getShapes().size());
    }

    /**
     * Looks on the slide's parent for a shape to copy: footer types need exactly the same type,
     * other types only the same category. The first such shape in the parent's order is copied
     * after the slide's existing placeholders. Without a parent or a match, a placeholder is
     * created from the slide's master instead.
     */
    public static IShape findOrCreatePlaceholder(Slide slide, int type) {
        // Try to find a matching slide layout placeholder
        final ShowDoc doc = slide.doc;
        Slide parentSlide = doc.getParentOf(slide);
        if (parentSlide != null) {
            final ShapeCollection shapes = parentSlide.getShapes();
            for (int k = 0; k < shapes.size(); k++) {
                IShape candidate = shapes.getShape(k);
                if (PlaceholderUtils.isFooterCategory(type)) {
                    if (PlaceholderUtils.getPlaceholderType(candidate) == type)
                        return insertShapeAfterPlaceholders(slide, candidate);
                } else {
                    if (PlaceholderUtils.getPlaceholderCategory(candidate) ==
                        PlaceholderUtils.typeToCategory(type)) {

                        return insertShapeAfterPlaceholders(slide, candidate);
                    }
                }
            }
        }

        // fall back to master placeholder
        final Master master = MasterLookupUtil.findMaster(doc, slide);
        // Created with size 0 and inserted before any bounds are set; bounds are set below only
        // when the master has no placeholder of this type.
        IShape eltCopy = PlaceholderFactory.createPlaceholder(master, type, 0);

        IShape newShape = insertShapeAfterPlaceholders(slide, eltCopy);
        if (PlaceholderUtils.getMasterPlaceholder(master, type) == null) {
            // fall back to default settings
            DefaultShapeConstants dft = null;
            if (PlaceholderUtils.isTitleCategory(type)) {
                dft = DefaultShapeConstants.TITLE;
            } else if (PlaceholderUtils.isBodyCategory(type)) {
                dft = DefaultShapeConstants.BODY;
            } else if (type == 3) {
                dft = DefaultShapeConstants.DATEANDTIME;
            } else if (type == 5) {
                dft = DefaultShapeConstants.FOOTER;
            } else if (type == 4) {
                dft = DefaultShapeConstants.SLIDENUMBER;
            }
            if (dft != null) {
                FloatRectangularBounds rect =
                    new FloatRectangularBounds(dft.getBounds(doc.getPageSetup()));
                newShape.setBounds(rect);
            }
        }
        return newShape;
    }

    // Copies the layout's placeholders to the slide; footer placeholders
    // only when they are visible in the layout's header/footer settings.
    public static void syncHeaderFooter(Slide slide) {
        // A slide whose parent cannot be found is left unchanged.
        final Slide layout = slide.doc.getParentOf(slide);
        if (layout == null)
            return;

        final ShowHeaderFooter mf = layout.buildHeaderFooter();
        ShapeCollection layoutShapes = layout.getShapes();
        // Copies are appended in layout order through addShapeCopy, so they land after every shape
        // already on the slide. Shapes on the slide are not checked, so calling this twice copies
        // the placeholders twice.
        for (int idx = 0; idx < layoutShapes.size(); idx++) {
            final IShape sp = layoutShapes.getShape(idx);
            boolean selected;

            if (PlaceholderUtils.isPlaceholder(sp)) {
                if (!PlaceholderUtils.isFooterShape(sp)) {
                    selected = true;
                } else {
                    if ((PlaceholderUtils.getPlaceholderType(sp) == 3 && mf.dateVisible) ||
                            (PlaceholderUtils.getPlaceholderType(sp) == 5 && mf.footerVisible) ||
                            (PlaceholderUtils.getPlaceholderType(sp) == 4 && mf.slideNumberVisible))
                    {
                        selected = true;
                    }
                    else {
                        selected = false;
                    }

                }
            } else {
                selected = false;
            }

            if (selected) {
                addShapeCopy(slide, sp);
            }
        }
    }


    /**
     * Footer shapes go to the position now held by the last collected placeholder of category 2,
     * or to index 0 when there is none. Other shapes go right after the last collected
     * placeholder, or to the end of the slide when there is none.
     */
    private static IShape insertShapeAfterPlaceholders(Slide slide, IShape shape) {
        final IShape newShape;
        if (PlaceholderUtils.isFooterShape(shape)) { // footer (ftr/sldNum/dt)
            ShapeCollection oldPhs = new ShapeRange();
            final ShapeCollection shapes = collectPlaceholderShapes(slide);
            if (shapes != null && shapes.size() > 0) {
                for (int i = 0; i < shapes.size(); i++) {
                    IShape temp = shapes.getShape(i);
                    if (PlaceholderUtils.getPlaceholderCategory(temp) == 2) {
                        oldPhs.add(temp);
                    }
                }
            }

            newShape = insertShapeAt(slide, shape,
                (oldPhs.size() > 0) ?
                    (slide.getShapes().indexOf(
                        oldPhs.getShape(oldPhs.size() - 1))) : 0);
        } else {// non-footer
            int count = slide.getShapes().size();
            ShapeCollection oldPhs = collectPlaceholderShapes(slide);
            int position = count;
            if (oldPhs != null && oldPhs.size() > 0) {
                position =
                        (slide.getShapes().indexOf(oldPhs.getShape(oldPhs.size() - 1))) + 1;
            }

            newShape = insertShapeAt(slide, shape, position);
        }

        return newShape;
    }

    /**
     * Each new slide shape is made here: the copy keeps templateShape as its resolve parent, so
     * later matching can find the layout or master shape it came from.
     */
    private static IShape insertShapeAt(final Slide slide, final IShape templateShape, final int index) {
        final int type = PlaceholderUtils.getPlaceholderType(templateShape);
        final ShowAutoShape newShape = PlaceholderFactory.copyShape(slide, templateShape);
        newShape.setResolveParent(templateShape);
        // Legacy-type placeholders are styled from the template's textbox document. The cast
        // assumes that templateShape's client textbox is a ShowClientTextbox.
        if (PlaceholderUtils.isLegacyTypeCode(type)) {
            final DefaultStyledDocument txtBoxDoc =
                    ((ShowClientTextbox) templateShape.getClientTextbox()).textDoc;
            ShowTextUtils.applyShapeStyles(newShape, txtBoxDoc, txtBoxDoc, true);
        }
        slide.getShapes().insert(index, newShape);
        // The shape ID is taken from the slide's long value once the shape is in the collection.
        newShape.setShapeID(slide.getLongValue());

        return newShape;
    }

    /**
     * Returns true as soon as any check finds a difference; false means the layout is linked, its
     * link is resolved, and it adds nothing to the master's footers. Each master footer must have
     * a layout placeholder of the same type with no override property, the same plain text, and a
     * first text style where every attribute has a default equal to its value. The layout may hold
     * only placeholders, and each of its footer placeholders needs a resolve parent.
     */
    public static boolean isLayoutOverridden(Layout layout) {
        if (layout.isLinked() == false || layout.linkInfo.isResolved() == false)
            return true;

        final ShapeCollection masterShapes = layout.doc.getMasterOf(layout).getShapes();

        for (int i = 0; i < masterShapes.size(); i++) {
            IShape mshape = masterShapes.getShape(i);
            if (PlaceholderUtils.isFooterShape(mshape)) {
                final IShape phldr = PlaceholderUtils.getSlidePlaceholder(layout, PlaceholderUtils.getPlaceholderType(mshape));
                if (phldr == null)
                    return true;
                boolean isNotNull = phldr.isDefined(IShape.OVERRIDE_PROPERTY) || phldr.isDefined(IShape.OVERRIDE_TEXT_PROPERTY);
                if (isNotNull)
                    return true;


                DefaultStyledDocument d1 = ShowTextUtils.getTextDocument(mshape);
                DefaultStyledDocument d2 = ShowTextUtils.getTextDocument(phldr);
                String text1 = ShowTextUtils.getPlainText(d1);
                String text2 = ShowTextUtils.getPlainText(d2);

                if (text1.equals(text2) == false)
                    return true;

                final TextStyle style = d2.getStyle(0);

                if (style != null) {
                    final AttributeMap defAttr = style.getDefaults();
                    final int[] attrs = style.getAttributeKeys();

                    if (attrs != null) {
                        for (int each : attrs) {
                            Object cv = style.getAttribute(each);
                            Object dv = defAttr.getAttribute(each);
                            // An attribute without a default counts as overridden, as does one
                            // whose value differs from its default.
                            if (dv == null)
                                return true;

                            if (cv.equals(dv) == false)
                                return true;
                        }
                    }
                }
            }
        }

        final ShapeCollection layoutShapes = layout.getShapes();
        final int layoutShapesEndIndex = layoutShapes.size();
        for (int i = 0; i < layoutShapesEndIndex; i++) {
            IShape lshape = layoutShapes.getShape(i);
            if (PlaceholderUtils.isPlaceholder(lshape) == false)
                return true;
            if (PlaceholderUtils.isFooterShape(lshape) && lshape.getResolveParent() == null)
                return true;
        }
        return false;
    }
}
