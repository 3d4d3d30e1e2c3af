/*
 * Models one page of a presentation: its shapes, background, transition, timing, comments and
 * notes, plus links to a theme and a color map. It also serves as the drawing library's shape
 * context for that page. Anything the page does not set itself (transition, theme key, color map,
 * root shape) is resolved by walking up through the document's getParentOf, getLayoutOf and
 * getMasterOf. Shape ids come from the document's id map: getLongValue reserves the next id and
 * getIntValue reads the highest one, so callers take a fresh id by calling them in that order.
 * Contents can be dropped and reread: unload clears them and sets empty, and load asks
 * PartialLoader to fill them again; both are synchronized on the slide.
 */
package com.tf.show.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.ColorMap;
import com.tf.drawing.util.ColorSchemeUtil;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.MasterLookupUtil;
import com.tf.show.util.PartialLoader;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ShowTextUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Slide implements ShapeContext, IDrawingContainer, TextStyleSource, Serializable {

    private static final long serialVersionUID = -7317368066280928472L;

    /** notes */
    public Notes notes = null;
    /**
     * Binary slide-info record. init creates it, setVisible turns its auto-advance flag on for a
     * hidden slide, and clearContents drops it.
     */
    public SSlideInfoAtom _transition;
    public SlideLinkInfo linkInfo;
    public SlideTiming timing;

    /**
     * Id in the slide list, assigned there when zero; load passes it to PartialLoader together
     * with the page kind.
     */
    public int slideId;

    /**
     * Used here only in the load and unload log lines of a plain slide.
     */
    public int sourceIndex;

    /**
     * Not serialized, so a deserialized or disposed slide has no document. getPaperSize and
     * getIndex cope with that; most other methods reach through it.
     */
    public transient ShowDoc doc;
    
    /**
     * Top-level shapes only; children of a group live in the GroupShape and are reached by the
     * recursion in findShapeById and remapShapeTree.
     */
    protected ShapeRange shapeList = new ShapeRange();

    //-- Visibilities
    protected boolean visible = true;

    public boolean bHideBody = false;
    public SlideLayoutType layoutType = SlideLayoutType.DEFAULT;
    /**
     * When set, unload leaves the slide's contents in memory.
     */
    public boolean modified;
    /**
     * True while the contents are not in memory. clearContents sets it and a successful load
     * clears it; the constructors leave it false.
     */
    public boolean empty;
    /** The slide's own flags, such as the render flag an export sets while it draws the slide. */
    private Format properties;

    protected URI themeKey = null;
    protected ShowHeaderFooter headersFooters;
    protected ColorMap colorMap = null;

    protected String name = null;
    protected IShape background;
    protected SlideTransition transition;
    protected SolverContainer solver;

    /**
     * Holds ShowComment objects; updateCommentIndices numbers the ones still at index 0.
     */
    public List commentList = new ArrayList();

    /**
     * Reused by getTitle, which keeps the first seven characters and appends the index.
     */
    private StringBuilder title = new StringBuilder("Slide #");
    
    /**
     * Leaves doc, link info, background and the slide-info record unset, unlike the document
     * constructor, which runs init.
     */
    public Slide() {
    }

    public Slide(ShowDoc doc) {
        this.doc = doc;
        init();
    }

    /**
     * Builds the default parts a fresh slide needs: empty link info, a filled and unstroked
     * background shape owned by this slide, and a slide-info record. unload calls it again after
     * clearContents, so whatever is added here is restored there too.
     */
    private void init() {
        linkInfo = new SlideLinkInfo();
        background = new ShowAutoShape();

        FillFormat fillFormat = new FillFormat();
        fillFormat.setFilled(true);
        MSOColor msoColor = new MSOColor(0);
        msoColor.type = 8;
        msoColor.value = 0x00000000;
        fillFormat.setColor(msoColor);
        background.setFillFormat(fillFormat);
        // the background fills the slide; it has no outline
        LineFormat lineFormat = new LineFormat();
        lineFormat.setBooleanProperty(LineFormat.STROKED, false);
        background.setLineFormat(lineFormat);
        background.setContainer(this);

        _transition = new SSlideInfoAtom();
    }

    /**
     * Walks from slide to layout to master until a page has its own transition. A master ends the
     * walk even when its own is null, and a slide without a layout gives null.
     */
    public final SlideTransition resolveTransition() {
        Slide slide = this;

        while(slide.transition == null) {
            if(slide.isMaster()) break;

            if(slide.isLayout()) {
                slide = slide.doc.getMasterOf((Layout)slide);
            }
            else {
                slide = slide.doc.getLayoutOf(slide);
                if(slide == null) return null;
            }
        }

        return slide.transition;
    }
    
    public final SlideTransition getTransition() {
        return transition;
    }
    
    public final void setTransition(SlideTransition tansition) {
        this.transition = tansition;
    }

    /**
     * @return show header footer object
     */
    public ShowHeaderFooter buildHeaderFooter() {
        // Derives the flags from the placeholders the slide has, and is built fresh rather than
        // stored in headersFooters. Placeholder kind 3 turns the date on, as a user date unless
        // its text holds a field of type 4087 or 4088, which makes it today's date. Kind 5 turns
        // the footer on and kind 4 the slide number.
        ShowHeaderFooter retVal = new ShowHeaderFooter();
        IShape placeHolder = PlaceholderUtils.getSlidePlaceholder(this, 3);
        if(placeHolder != null) {
            retVal.dateVisible = true;
            retVal.userDateVisible = true;
            ShowClientTextbox sct = (ShowClientTextbox)placeHolder.getClientTextbox();
            DefaultStyledDocument td = sct.textDoc;
            for(int i = 0; i < td.getElementCount(); i++) {
                FieldData fd = TextAttributes.getFieldData(td.getElement(i));
                if(fd != null && (fd.type == 4087 || fd.type == 4088)) {
                    retVal.todayDateVisible = true;
                    retVal.userDateVisible = false;
                    break;
                }
            }
        }
        placeHolder = PlaceholderUtils.getSlidePlaceholder(this, 5);
        if(placeHolder != null) {
            retVal.footerVisible = true;
        }
        placeHolder = PlaceholderUtils.getSlidePlaceholder(this, 4);
        if (placeHolder != null) {
            retVal.slideNumberVisible = true;
        }

        return retVal;
    }

    public final ShowHeaderFooter getHeadersFooters() {
        return headersFooters;
    }

    /**
     * Created on first use with room for the same keys a shape has, so shape flag keys can be set
     * on it.
     */
    public final Format getProperties() {
        if (properties == null) {
            // its flags are the shapes' flags, such as the render flag
            properties = new Format() {
                {
                    allocate(IShape.SHAPE_KEYS);
                }
            };
        }
        return properties;
    }

    /** Whether the slide's contents are not read yet (or unloaded). */
    public final synchronized boolean isEmpty() {
        return empty;
    }

    /**
     * Needs both loaded contents and link info that uses the master background; getRootShape
     * relies on this to decide whether to defer to the parent page.
     */
    public final synchronized boolean isLoaded() {
        return !empty && linkInfo.usesMasterBackground();
    }

    public final void setLinkedFlag(boolean bLinked) {
        linkInfo.setLinkedFlag(bLinked);
    }

    public final void setLinkedHidden(boolean bHidden) {
        linkInfo.setLinkedHidden(bHidden);
    }

    public final void setLinkedLocked(boolean bLocked) {
        linkInfo.setLinkedLocked(bLocked);
    }

    public final void setMasterId(int nMasterId) {
        linkInfo.masterId = nMasterId;
    }

    /**
     * A slide that follows the master's colors takes the master's theme scheme only; otherwise its
     * own theme is tried first and the master's second. Either way the result is null when no
     * theme is found.
     */
    public final ColorScheme getColorScheme() {
        ColorScheme retVal = null;
        if (linkInfo.usesMasterColorScheme()) {
            //-- Follow master's theme first
            Master master = MasterLookupUtil.findMaster(doc, this);
            // A .ppt has no themes: its slides then have no colour scheme.
            DrawingMLFormatContext theme = master != null ? doc.getTheme(master.resolveThemeKey()) : null;

            retVal = theme != null ? theme.getColorScheme() : null;
        } else {
            //-- Own theme first
            DrawingMLFormatContext theme = doc.getTheme(resolveThemeKey());
            retVal = theme != null ? theme.getColorScheme() : null;

            if (retVal == null) {
                //-- If slide has no theme, master's one used.
                Master master = MasterLookupUtil.findMaster(doc, this);
                theme = master != null ? doc.getTheme(master.resolveThemeKey()) : null;
                retVal = theme != null ? theme.getColorScheme() : null;
            }
        }
        return retVal;
    }

    /**
     * Defers to the parent page while this page is loaded. A chain such as slide, layout, master
     * therefore ends at the first page that is not loaded, does not use the master background, or
     * is its own parent, and that page's background is returned.
     */
    @Override
    public IShape getRootShape() {
        // A master without a parent is its own parent; it ends the chain with its background.
        if(isLoaded() && doc.getParentOf(this) != this) {
            return doc.getParentOf(this).getRootShape();
        } else {
            return background;
        }
    }

    @Override
    public final void removeShape(IShape rootShape) {
        // Despite the name this replaces the background shape; it removes nothing from the shape
        // list. The background is a ShowAutoShape, so a plain shape (a .ppt background record)
        // hands over its fill.
        if (rootShape instanceof ShowAutoShape) {
            // Kept as passed, without its container being set to this slide.
            this.background = rootShape;
        } else {
            ShowAutoShape shape = new ShowAutoShape();
            shape.setContainer(this);
            // Only the fill is carried across; the replacement gets no shape id here.
            if (rootShape.isDefined(IShape.FILL_FORMAT)) {
                shape.setFillFormat(rootShape.getFillFormat());
            }
            this.background = shape;
        }
    }

    public final IShape getBackground() {
        return background;
    }

    /** Whether the background's shading runs to the title, as its background shape says. */
    public final boolean isShadeToTitle() {
        return background instanceof com.tf.show.doc.drawingmodel.ShowAutoShape
                && ((com.tf.show.doc.drawingmodel.ShowAutoShape) background).isShadeToTitle();
    }

    public boolean isMaster() {
        return false;
    }

    public boolean isLayout() {
        return false;
    }

    /** Whether this is a notes page. */
    public boolean isNotes() {
        return false;
    }

    /** Whether this is a slide of the presentation: no master, layout or notes page. */
    public final boolean isSlide() {
        return !isMaster() && !isLayout() && !isNotes();
    }


    /**
     * Creates an empty Notes on the first call and keeps it; the new object is not given this
     * slide or its document here.
     */
    public final Notes getOrCreateNotes() {
        if(notes == null) {
            notes = new Notes();
        }
        return notes;
    }

    /**
     * Null both when there are no notes and when the notes report no set text. ShowDrawingIDMap
     * counts a slide's notes page only when this is non-null, while getNotesBody asks the notes
     * for their text through getNoteText.
     */
    public final String getNotesText() {
        return notes != null ? notes.getNoteTextIfSet() : null;
    }

    public final String getNotesBody() {
        return notes != null ? notes.getNoteText() : null;
    }

    /**
     * @param flags
     */
    public final void setHeadersFooters(ShowHeaderFooter flags) {
        headersFooters = flags;
    }

    /**
     * The master whose text styles this slide's text resolves against.
     */
    @Override
    public TextRangeAccessor getStyleFor(Slide slide) {
        return MasterLookupUtil.findMaster(doc, slide);
    }

    public final ShapeCollection getShapes() {
        return shapeList;
    }

    public final ShapeRange getShapeList() {
        return shapeList;
    }

    public final int getShapeCount() {
        return this.shapeList.size();
    }

    //-- ShapeContext.

    @Override
    public final DrawingContext getDrawingContext() {
        return doc;
    }

    /**
     * Reads the highest shape id the document's id map holds for this slide, without reserving
     * one.
     */
    @Override
    public final int getIntValue() {
        return doc.getIDMap().getMaxShapeId(this);
    }

    /**
     * Maps the object type index through the resolved color map to a scheme key, then reads that
     * key's ordinal from the color scheme; null when no scheme is found.
     */
    @Override
    public final Color getColor(int nObjectType) {
        ColorSchemeKey key = resolveColorMap().get(ColorSchemeKey.fromIndex(nObjectType));
        ColorScheme scheme = getColorScheme();
        return scheme != null ? scheme.getColor(key.ordinal()) : null;
    }

    @Override
    public final ShapeCollection getShapeCollection() {
        return shapeList;
    }

    /**
     * Created on first use, so remapShapeIds always has a solver whose connector rules it can
     * rewrite.
     */
    @Override
    public final SolverContainer getSolver() {
        if (null == this.solver) {
            this.solver = new SolverContainer();
        }
        return solver;
    }

    public final void setSolver(SolverContainer s) {
        this.solver = s;
    }

    /**
     * Asks the id map for the next id of this slide. Most callers here drop the result and read
     * the id back with getIntValue, while remapShapeIds uses it directly for the background.
     */
    @Override
    public final long getLongValue() {
        return doc.getIDMap().nextShapeId(this);
    }

    /**
     * Searches depth first over the top-level shapes, checking each shape before the children of a
     * group, and returns the first match; null when no shape has the id.
     */
    @Override
    public final IShape findShapeById(long nID) {
        IShape retVal = null;
        IShape shape = null;
        //-- Grouped shapes are searched as well.
        for(int i = 0; i < shapeList.size(); i++){
            if((shape = shapeList.getShape(i)) != null){
                if(shape.getShapeID() == nID){
                    retVal = shape;
                    break;
                }
                if(shape instanceof GroupShape) {
                    retVal = ((GroupShape)shape).findShapeById(nID);
                    if(retVal != null)
                        break;
                }
            }
        }
        return retVal;
    }

    /**
     * Despite the name this builds a new ShowAutoShape of the type rather than looking one up, and
     * does not add it to the shape list. If an id is asked for, it reserves one and takes the
     * slide's new highest id. If properties are asked for, it copies the document's root shape
     * format, minus the embedded-excluded property for embedded types.
     */
    @Override
    public final IShape findShape(int nType, boolean bCreateShapeId, boolean bCreateProperties) {
        AutoShape newAutoShape = new ShowAutoShape();

        //-- Reserve a new shape ID if necessary
        if (bCreateShapeId) {
            // Reserve first, then read, so the id read back is the one just reserved.
            getLongValue();
            newAutoShape.setShapeID(Long.valueOf(getIntValue()));
        }

        //-- create new properties if necessary
        if (bCreateProperties) {
            IShape copy = doc.getRootShape().copy();

            if(ShapeUtil.isEmbeddedType(nType)) {
                ((DefaultShape)copy).setOwnObjectProperty(IShape.EMBEDDED_EXCLUDED_KEY, null);
            }

            newAutoShape.putAllFrom((Format)copy);
        }

        newAutoShape.setShapeType(nType);
        newAutoShape.setContainer(this);
        return newAutoShape;
    }

    // ---- IDrawingContainer: the drawing utilities insert their shapes into the slide

    @Override
    public final IShape findShape(long shapeID) {
        return findShapeById(shapeID);
    }

    /** The highest shape id issued for the slide. */
    @Override
    public final int getLastShapeID() {
        return getIntValue();
    }

    /** Reserves a new shape id of the slide and returns it. */
    @Override
    public final long increaseLastShapeID() {
        getLongValue();
        return getIntValue();
    }

    /**
     * A new shape of the type for the slide with a new id and the document's default format; a
     * group when asked for, and no id for a shape only drawn while dragging.
     */
    @Override
    public final IShape create(int shapeType, boolean isTempDrawingCall, boolean isGroupShape) {
        // A group always gets an id and no format. Other shapes go through findShape, which skips
        // the id for temporary drawing calls and always copies the default format.
        if (isGroupShape) {
            GroupShape group = new GroupShape();
            group.setShapeID(increaseLastShapeID());
            group.setContainer(this);
            return group;
        }
        return findShape(shapeType, !isTempDrawingCall, true);
    }

    @Override
    public final IDrawingGroupContainer getDrawingGroupContainer() {
        return doc;
    }

    public final ShowDoc getDocument() {
        return doc;
    }

    /**
     * Same value as getPaperSize.
     */
    public final Dimension getSize() {
        return getPaperSize();
    }

    public final int getSlideIndex() {
        return doc.getSlideIndex(this);
    }

    /** Reserves a new shape id; getAllocatedShapeID reads it. */
    public final void allocateShapeID() {
        getLongValue();
    }

    public final int getAllocatedShapeID() {
        return getIntValue();
    }

    /** Replaces the background shape (see removeShape). */
    public final void setBackgroundShape(IShape backgroundShape) {
        removeShape(backgroundShape);
    }

    public final void setRootShape(IShape backgroundShape) {
        removeShape(backgroundShape);
    }

    public final SlideTiming getSlideTiming() {
        return timing;
    }

    public final void setTiming(SlideTiming timing) {
        this.timing = timing;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Without a document, logs and falls back to BoundsUtil's size for index 0. Otherwise returns
     * the page setup's Dimension object itself, so changing the result changes the document's
     * size.
     */
    public final Dimension getPaperSize() {
        Dimension retVal = null;

        if (null == doc) {
            TFLog.d(Category.SHOW, " :::: doc is null");
            int[] size = BoundsUtil.getPaperSize(0);
            retVal = new Dimension(size[0], size[1]);
        } else {
            retVal = doc.getPageSetup()._paperSize;
        }

        return retVal;
    }

    /**
     * Readies a slide built in memory (a new master or layout) for its document: its shapes get
     * their ids in the document.
     */
    public final void initialize() {
        remapShapeIds();
    }

    /**
     * Sets new ID's for shapes.
     */
    public final void remapShapeIds() {
        // Renumbers the background first, then every shape in the tree, recording old to new ids
        // in one map. Connector rules and both timing lists are rewritten only once that map is
        // complete. The background's old id is not put in the map.
        background.setShapeID(getLongValue());

        HashMap map = new HashMap();
        remapShapeTree(shapeList, map);

        //-- Remap AnchorID
        ShapeUtils.remapConnectorIds(getSolver().getRuleArray(), map);

        if(timing != null) {
            timing.remapShapeIds(map, timing.getTimeNodeList());
            timing.remapShapeIds(map, timing.getBuildList());
        }

    }

    /**
     * Recursively sets new id to shapes.
     * @param collection shape tree
     * @param idMap map storage
     */
    private void remapShapeTree(ShapeCollection collection, Map idMap) {

        // Children of a group are renumbered before the group itself, so the group's id is
        // reserved after all of its children's. If two shapes share an old id, the later one's new
        // id wins in the map.
        for(int i = 0; i < collection.size(); i++) {
            IShape shape = collection.getShape(i);

            if (shape instanceof GroupShape ) {
                remapShapeTree(((GroupShape)shape).getChildShapes(), idMap);
            }

            long oldId = shape.getShapeID();
            getLongValue();
            long newId = getIntValue();
            shape.setShapeID(newId);

            idMap.put(Long.valueOf(oldId), Long.valueOf(newId));
        }
    }

    @Override
    public final ShapeBounds findRectIndex(Rectangle rect) {
        return new RectangularBounds(rect);
    }

    /**
     * Builds a new text document with the document's text style 0. For embedded types, alignment 1
     * is applied from a cached attribute set, which goes back to the cache once applied. The
     * textbox is not attached to the shape here.
     */
    @Override
    public final ClientTextbox getShapeInfo(IShape shape) {
        DefaultStyledDocument text = ShowTextUtil.createDocument(doc, true);

        int nType = shape.getShapeType();
        if (ShapeUtil.isEmbeddedType(nType)) {
            SimpleAttributeSet attr = AttributeSetCache.obtain();
            TextAttributes.setAlignment(attr, 1);
            // center alignment for the whole text
            text.setParagraphAttributes(0, 1, attr, false);
            AttributeSetCache.release(attr);
        }

        text.setTextStyle(0, doc.getTextStyle(0));

        return new ShowClientTextbox(text);
    }

    public final synchronized int getSlideId()
    {
        return slideId;
    }

    /**
     * Contents are cleared with images released while doc is still set, since releasing goes
     * through the document's export storage; doc is dropped only afterwards.
     */
    public void dispose() {
        clearContents(true);
        if (doc != null) {
            doc = null;
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Sets visibility of this slide.
     * @param visible show flag
     */
    public final void setVisible(boolean visible) {
        // Hiding a slide makes its slide-info record auto-advance, creating the record if there is
        // none; showing it turns auto-advance off only when a record exists.
        this.visible = visible;

        if(_transition == null && !visible) { 
            _transition = new SSlideInfoAtom();
        }
        
        if(_transition != null) {
            _transition.setAutoAdvance(!visible);
        }
    }

    /**
     * -1 for a slide without a document.
     */
    public final int getIndex() {
        return doc == null ? -1 : doc.getSlideIndex(this);
    }

    /**
     * @param shape
     */
    public final void addShape(IShape shape) {
        shapeList.add(shape);
    }

    /**
     * @param shape
     */
    public final void deleteShape(IShape shape) {
        shapeList.removeShape(shape);
    }

    /**
     * The theme of the slide, else of what it inherits from; null for a master without one.
     */
    public URI resolveThemeKey() {
        // Walks the parent chain until a page has a theme key; a page that is its own parent ends
        // the walk with null.
        if(themeKey == null) {
            Slide parent = doc.getParentOf(this);
            return parent != this ? parent.resolveThemeKey() : null;
        } else {
            return themeKey;
        }
    }

    public final URI getThemeKey() {
        return themeKey;
    }

    /**
     * @param key
     */
    public final void setThemeKey(URI key) {
        themeKey = key;
    }

    /**
     * The color map of the slide, else of what it inherits from; a master without one maps the
     * scheme's colors as the format's default does.
     */
    public ColorMap resolveColorMap() {
        // Works like resolveThemeKey, but a page that is its own parent and has no map gets a new
        // default map on each call.
        if(colorMap == null) {
            Slide parent = doc.getParentOf(this);
            return parent != this ? parent.resolveColorMap() : ColorSchemeUtil.createDefaultMap();
        } else {
            return colorMap;
        }
    }

    public final ColorMap getColorMap() {
        return colorMap;
    }

    /**
     * @param colorMap
     */
    public final void setColorMap(ColorMap colorMap) {
        this.colorMap = colorMap;
    }

    public final boolean hasName() {
        return name != null && name.length() > 0;
    }

    /**
     * Whether the slide shows the background of its layout or master rather than its own.
     */
    public final boolean followsMasterColorScheme() {
        // Null link info, as left by clearContents, counts as following the master, here and in
        // followsMasterBackground.
        return linkInfo == null || linkInfo.usesMasterColorScheme();
    }

    public final boolean followsMasterBackground() {

        return linkInfo == null || linkInfo.usesMasterBackground();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Checks if this slide contains any ink-kind shape.
     * @return flag if there is the shape
     */
    public final boolean hasInkShapes() {
        // Scans top-level shapes only; ink inside a group is not seen.
        boolean bRetVal = false;
        for (int i = 0; i < shapeList.size(); i++) {
            if (shapeList.getShape(i).isInkType()) {
                bRetVal = true;
                break;
            }
        }
        return bRetVal;
    }

    /**
     * Checks if this slide contains any special shape.
     * @return flag if there is the shape
     */
    public final boolean hasSpecialShapes(){
        // Same top-level scan as hasInkShapes, this time for placeholders on the slide.
        boolean bRetVal = false;
        for(int i = 0 ; i < shapeList.size() ; i++){
            if(PlaceholderUtils.isPlaceholderOnSlide(shapeList.getShape(i))){
                bRetVal = true;
                break;
            }
        }
        return bRetVal;
    }

    /**
     * Load this slide.
     */
    public final synchronized void load() {
        // Does nothing unless empty. Passes 1 for a master, 2 for a layout or 3 for a slide, along
        // with the slide id. On failure empty stays true, so the next call tries again.
        if(empty) {
            long t0 = System.currentTimeMillis();
            
            StringBuilder message = new StringBuilder();
            int type;
            if(isMaster()) {
                type = 1;
                message.append("Master.load:" + slideId);
            } else if(isLayout()) {
                type = 2;
                message.append("Layout.load:" + slideId);
            } else {
                type = 3;
                message.append("Slide.load:" + sourceIndex);
            }
            if(PartialLoader.loadPartial(type, slideId)) {
                TFLog.d(Category.SHOW, message.toString() + " " + (System.currentTimeMillis() - t0) + " ms.");
                empty = false;
            } else {
                TFLog.d(Category.SHOW, message.toString() + " failed. " + (System.currentTimeMillis() - t0) + " ms.");
            }
        }
    }

    /**
     * Unload this slide and restore after rendering.
     */
    public final synchronized void unload() {
        // Skipped for empty or modified slides. Clears contents without releasing images, then
        // init rebuilds the default link info, background and slide-info record. empty stays true
        // so that load can reread the page.
        if(!empty && !modified) {
            StringBuilder message = new StringBuilder();
            if(isMaster()) {
                message.append("Master.unload:" + slideId);
            } else if(isLayout()) {
                message.append("Layout.unload:" + slideId);
            } else {
                message.append("Slide.unload:" + sourceIndex);
            }

            long t0 = System.currentTimeMillis();
            clearContents(false);
            init();
            TFLog.d(Category.SHOW, message.toString() + " " + (System.currentTimeMillis() - t0) + " ms.");
        }
    }

    /**
     * Remove all contents and some members.
     * removed contents are shapeList, comments, timing, transitions,
     * background and solver.
     */
    private void clearContents(boolean disposeImage) {

        // Disposes the text of every top-level shape, table cells included, and removes its
        // listeners; images are released only when asked. Link info, notes, headers and footers,
        // name, layout type, theme key and color map are reset as well, and empty is set.
        if(shapeList != null) {
            for(int i = 0; i < shapeList.size(); i++) {
                IShape shape = shapeList.getShape(i);
                if(shape instanceof ShowTableShape) {
                    TableElementList trList = ((ShowTableShape)shape).getTableRowList();
                    for(int j = 0; j < trList.size(); j++) {
                        TableElementList tcList = ((TableRow)trList.get(j)).getTableCellList();
                        for(int k = 0; k < tcList.size(); k++) {
                            DefaultStyledDocument textDoc = ((TableCell)tcList.get(k)).getTextBody().doc; 
                            if (textDoc != null) {
                                // A failure while disposing one cell's text is ignored so the
                                // remaining cells are still disposed.
                                try {
                                    textDoc.dispose();
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                        }
                    }
                } else {
                    ClientTextbox ct = (ClientTextbox)shape.getOwnObjectProperty(IShape.CLIENT_TEXTBOX);
                    DefaultStyledDocument textDoc = null;
                    if(ct instanceof ShowClientTextbox) {
                        textDoc = ((ShowClientTextbox)ct).textDoc;
                    }
                    
                    if (textDoc != null) {
                        textDoc.dispose();
                        ((ShowClientTextbox)ct).textDoc = null;
                    }
                }

                if(disposeImage) {
                    // A blip's resolve-parent id wins over the fill's image index, and only a
                    // positive id is released. For example, an image index of 7 with no blip id
                    // releases 7, and 0 releases nothing.
                    int documentImageId = 0;
                    BlipFormat blipFormat = shape.getBlipFormat();
                    if (blipFormat.isDefined(BlipFormat.RESOLVE_PARENT_KEY)) {
                        documentImageId = blipFormat.getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
                    } else {
                        FillFormat fillFormat = shape.getFillFormat();
                        if (fillFormat.isDefined(FillFormat.IMAGE_INDEX)) {
                            documentImageId = fillFormat.getIntProperty(FillFormat.IMAGE_INDEX);
                        }
                    }
                    if (documentImageId > 0) {
                        doc.getExportStorage().release(documentImageId);
                    }
                }
                

                shape.removeAllModelListener();
                if(shape instanceof ShowAutoShape) {
                    ((ShowAutoShape) shape).dispose();
                }
            }
            // Clears the shape range's backing collection directly.
            shapeList.shapes.clear();
        }

        commentList.clear();

        linkInfo = null;
       
        timing = null;

        if(background != null) {
            background.removeAllModelListener();
            background = null;
        }
        
        transition = null;
        _transition = null;
        solver = null;
        notes = null;
        headersFooters = null;
        name = null;
        
        layoutType = SlideLayoutType.DEFAULT;
        themeKey = null;
        colorMap = null;
        empty = true;
    }

    public final boolean hasComments() {
        return commentList.size() > 0;
    }

    /**
     * @param comment
     */
    public final void addComment(ShowComment comment) {
        commentList.add(comment);
    }

    /**
     * @param comment
     */
    public final boolean removeComment(ShowComment comment) {
        return commentList.remove(comment);
    }

    /**
     * Update comment indices.
     */
    public final void updateCommentIndices() {
        // Only comments still at index 0 are numbered. Each takes its author's counter after it is
        // incremented, e.g. a counter at 2 gives 3; a comment whose author is unknown stays at 0.
        int count = commentList.size();

        for (int i = 0; i < count; i++) {
            ShowComment comment = (ShowComment)commentList.get(i);
            //-- comment index is zero if it has not been assigned yet.
            if (comment.commentIndex == 0) {
                int authorId = comment.authorId;
                NamedCounter counter = doc.getAuthor(authorId);
                if (null != counter) {
                    counter.increment();
                    comment.commentIndex = counter.count;
                }
            }
        }
    }
    
    /* "Slide #" followed by the slide index */
    public final String getTitle() {
        // Deleting from 7 keeps "Slide #", so index 4 gives "Slide #4" and a slide without a
        // document gives "Slide #-1".
        title.delete(7, title.length());
        title.append(getIndex());
        return title.toString();
    }

    /**
     * Looks up the theme whose key is resolved through the parent chain.
     */
    @Override
    public final DrawingMLFormatContext getImFormat() {
        return doc.getTheme(resolveThemeKey());
    }
}
