package com.tf.show.filter.xml.pptximport;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.util.PlaceholderUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * What the content handlers of a PptxWorker share while parsing a presentation package: the
 * slide being filled, the open groups, and the masters, layouts and slides read so far by their
 * part names.
 */
final class WorkingState {

    final PptxHandler handler;
    /** The slides read, in the order of the presentation's slide list. */
    final List<Slide> slideList = new ArrayList<Slide>();
    /** The relationship ids of the presentation's slides, by the decimal string of their position. */
    final Map<String, String> slideRelIds = new HashMap<String, String>();
    /** The position in the slide list of the slide being parsed. */
    int slidePosition;
    Slide currentSlide;
    /**
     * The masters, layouts and slides read, by part name, so slides and layouts find their parents
     * and slide jumps their slides.
     */
    final Map<URI, Slide> parts = new HashMap<URI, Slide>();
    /** The slide jumps read, their targets still the slides' part names until the document ends. */
    private final List<CTHyperlink> slideJumps = new ArrayList<CTHyperlink>();

    private int groupDepth;
    /** The open groups; null stands for the slide's shape tree. */
    private final Stack<GroupShape> groups = new Stack<GroupShape>();
    /** Slide ids of masters, layouts and slides are numbered from here. */
    private int nextSlideId = 256;

    WorkingState(PptxHandler handler) {
        this.handler = handler;
    }

    final ShowDoc doc() {
        return handler.showDoc;
    }

    /**
     * Makes a new current slide: 0 a master, 1 a slide, 2 a layout.
     */
    final void newSlide(int kind) {
        ShowDoc doc = doc();
        Slide slide = kind == 0 ? new Master(doc) : kind == 2 ? new Layout(doc) : new Slide(doc);
        slide.slideId = nextSlideId++;
        currentSlide = slide;
        groups.clear();
        groupDepth = 0;
    }

    /** Gives a slide that is filled again (a master to import into) a new slide id. */
    final void newSlideId(Slide slide) {
        slide.slideId = nextSlideId++;
        groups.clear();
        groupDepth = 0;
    }

    /** The innermost open group shape, or null in the slide's shape tree. */
    final GroupShape currentGroup() {
        return groups.isEmpty() ? null : groups.peek();
    }

    final void increaseGroupDepth(int count) {
        groupDepth += count;
    }

    final void decreaseGroupDepth() {
        groupDepth--;
    }

    final int getGroupDepth() {
        return groupDepth;
    }

    /**
     * Opens a group: the shape tree itself at depth 1, a group shape below it.
     */
    final void beginGroup() {
        if (groupDepth <= 1) {
            groups.push(null);
        } else {
            GroupShape group = new GroupShape();
            group.setShapeID(currentSlide.getLongValue());
            addShape(group);
            groups.push(group);
        }
    }

    final void endGroup() {
        if (!groups.isEmpty()) {
            groups.pop();
        }
    }

    /**
     * Adds the shape to the open group, or to the current slide outside any group.
     */
    final void addShape(IShape shape) {
        GroupShape group = currentGroup();
        if (group != null) {
            group.addChild(shape);
        } else {
            currentSlide.addShape(shape);
        }
    }

    /**
     * Links every slide without a layout to the first layout, or to the first master when
     * there is no layout.
     */
    final void finishSlides() {
        ShowDoc doc = doc();
        for (int i = 0; i < slideList.size(); i++) {
            Slide slide = slideList.get(i);
            if (slide.linkInfo.masterId == 0) {
                if (doc.getLayoutCount() > 0) {
                    slide.setMasterId(doc.getLayouts().get(0).slideId);
                } else if (doc.getMasterCount() > 0) {
                    slide.setMasterId(doc.getMaster(0).slideId);
                }
            }
        }
    }

    /**
     * Adds a hyperlink (a:hlinkClick) to the document's objects: a link's target is its
     * relationship's; a slide jump (ppaction://hlinksldjump) goes to its slide's id
     * (presentation://slide?id=N) once all slides are read; a show jump has its action alone.
     * Its id among the objects.
     */
    final Integer addHyperlink(String action, String relId, String tooltip) {
        CTHyperlink link = new CTHyperlink("hlinkClick");
        link.setAction(action);
        link.setTooltip(tooltip);
        link.setCustomObject(relId != null && relId.length() > 0 ? handler.resolveIdTarget(relId) : null);
        if (action != null && action.startsWith("ppaction://hlinksldjump")) {
            slideJumps.add(link);
        }
        ShowDoc doc = doc();
        int id = doc.getExternalObjects().size() + 1;
        while (doc.getExternalObject(id) != null) {
            id++;
        }
        doc.addExternalObject(id, new ExternalHyperlinkObject(link));
        return id;
    }

    /**
     * Numbers the shapes of masters, layouts and slides anew in the document's id map, as the
     * binary reader does; references to the shapes follow. The slide jumps get their slides' ids.
     * A slide's placeholder takes what it lacks (its bounds) from its layout's placeholder of the
     * same kind, and a layout's from its master's.
     */
    final void finishDocument() {
        ShowDoc doc = doc();
        for (int i = 0; i < slideJumps.size(); i++) {
            Slide slide = parts.get(slideJumps.get(i).getTargetUri());
            slideJumps.get(i).setCustomObject(slide != null ? URI.create("presentation://slide?id=" + slide.slideId) : null);
        }
        slideJumps.clear();
        List<Slide> children = new ArrayList<Slide>(slideList);
        children.addAll(doc.getLayouts());
        for (Slide child : children) {
            Slide parent = doc.getParentOf(child);
            for (int j = 0; parent != null && j < child.getShapeCount(); j++) {
                IShape shape = child.getShapes().getShape(j);
                if (PlaceholderUtils.isPlaceholder(shape)) {
                    IShape ph = PlaceholderUtils.findCounterpart(parent, shape);
                    shape.setResolveParent(ph != null ? ph
                            : PlaceholderUtils.getSlidePlaceholder(parent, PlaceholderUtils.getPlaceholderType(shape)));
                }
            }
        }
        for (int i = 0; i < slideList.size(); i++) {
            slideList.get(i).remapShapeIds();
        }
        for (int i = 0; i < doc.getMasterCount(); i++) {
            doc.getMaster(i).remapShapeIds();
        }
        for (int i = 0; i < doc.getLayoutCount(); i++) {
            doc.getLayouts().get(i).remapShapeIds();
        }
    }
}
