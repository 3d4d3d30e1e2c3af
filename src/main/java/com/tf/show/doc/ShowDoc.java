package com.tf.show.doc;

import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.IBlipStore;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureStore;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.show.common.image.DefaultImageDataManager;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.WavSoundFile;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.util.RecordFactory;

import com.tf.common.api.Countable;
import com.seltatec.io.RoBinary;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * A presentation: its slides, slide masters, layouts, themes, default text styles, pictures,
 * external objects (hyperlinks, media, OLE objects), comment authors and page setup. It is the
 * drawing context of every slide, master and layout.
 */
public class ShowDoc implements DrawingContext, IDrawingGroupContainer, TextRangeAccessor, Serializable, Countable {

    private static final long serialVersionUID = 1L;

    /** The slide id of no slide. */
    public static final int INVALIDATE_SLIDE_ID = -1;

    /** the sounds of the document by their sound id */
    public final HashMap<Integer, WavSoundFile> ids = new HashMap<Integer, WavSoundFile>();
    /** the media files the document holds, by name */
    private final HashMap<String, RoBinary> media = new HashMap<String, RoBinary>();
    public DocumentProperties documentProperties = new DocumentProperties();
    /** When editing time was last counted (ms), 0 before. */
    public long idCounter;
    /** The .ppt drawing group and notes containers kept for writing back. */
    public transient MContainer drawingContainer;
    public transient MContainer notesContainer;
    /** The slide and summary view settings of a binary file (SlideViewInfo, SummaryViewInfo), kept for saving it again. */
    public transient MContainer slideViewInfo;
    public transient MContainer summaryViewInfo;
    /** Whether the title placeholder is left off new slides (DocumentAtom). */
    public boolean omitTitlePlace;
    /** Whether the presentation reads right to left (DocumentAtom). */
    public boolean rightToLeft;
    public FontCollection fontCollection = (FontCollection) RecordFactory.createRecord(2005);
    public Master notesMaster;
    public Master handoutMaster;
    public ShowHeaderFooter headerFooter;
    public ShowHeaderFooter notesHeadersFooters;
    public List<CustomShow> customShows = new ArrayList<CustomShow>();

    private final SlideList slideList = new SlideList();
    private final ArrayList<Master> masters = new ArrayList<Master>();
    private final ArrayList<Layout> layouts = new ArrayList<Layout>();
    private final HashMap<URI, DrawingMLFormatContext> themes = new HashMap<URI, DrawingMLFormatContext>();
    private final HashMap<Integer, ExternalObject> externalObjects = new HashMap<Integer, ExternalObject>();
    private final ArrayList<NamedCounter> authors = new ArrayList<NamedCounter>();
    private final TextStyle[] textStyles = new TextStyle[ShowStyleConstants.MAX_LEVEL];
    private final SimpleAttributeSet defaultTextStyle = new SimpleAttributeSet();
    private final SimpleAttributeSet defaultLayoutTextStyle = new SimpleAttributeSet();
    private final CharacterAttributes defaultLanguageStyle = new CharacterAttributes();
    private final ShowDrawingIDMap idMap = new ShowDrawingIDMap();
    private final ImageDataStore pictures = new DefaultImageDataManager();
    private PageSetup pageSetup = PageSetup.getDefault();
    private SlideShowSettings slideShowSettings = new SlideShowSettings();
    /** The table styles of the presentation. */
    private final com.tf.show.doc.table.style.factory.TableStyleList tableStyles = new com.tf.show.doc.table.style.factory.TableStyleList();
    /** The pictures of picture bullets, numbered from 1. */
    private final ImageDataStore pictureBullets = new DefaultImageDataManager();
    private IShape rootShape = new ShowAutoShape();

    public ShowDoc() {
        // the document's default text style of every outline level; empty until a file gives it
        // attributes
        for (int i = 0; i < textStyles.length; i++) {
            textStyles[i] = new TextStyle();
        }
    }


    // -- slides

    public final SlideList getSlideList() {
        return slideList;
    }

    public final ArrayList<Slide> getSlides() {
        ArrayList<Slide> slides = new ArrayList<Slide>();
        for (int i = 0; i < slideList.slideList.size(); i++) {
            slides.add(slideList.getSlide(i));
        }
        return slides;
    }

    /** The number of slides. */
    @Override
    public int count() {
        return getSlideCount();
    }

    /** Lets go of the slides, masters and layouts of a document that is closed. */
    @Override
    public void refresh() {
        slideList.clear();
        masters.clear();
        layouts.clear();
    }

    public final int getSlideCount() {
        return slideList.slideList.size();
    }

    public final Slide getSlide(int index) {
        return index >= 0 && index < slideList.slideList.size() ? slideList.getSlide(index) : null;
    }

    public final int getSlideIndex(Slide slide) {
        return slideList.indexOf(slide);
    }

    public final Slide getSlideById(int slideId) {
        return slideList.findSlideById(slideId);
    }

    /** The slide of the id, or null (the same as getSlideById). */
    public final Slide findSlide(int slideId) {
        return getSlideById(slideId);
    }

    /**
     * Appends the slide and makes this its document.
     */
    public final void addSlide(Slide slide) {
        slide.doc = this;
        slideList.add(slide);
    }

    public final void insertSlide(Slide slide, int index) {
        slide.doc = this;
        slideList.insert(slide, index);
    }

    public final void removeSlide(Slide slide) {
        slideList.remove(slide);
    }

    // -- masters and layouts

    /** The notes pages of the slides that have one, in slide order. */
    public final ArrayList<Notes> getNotesList() {
        ArrayList<Notes> list = new ArrayList<Notes>();
        for (int i = 0; i < getSlideCount(); i++) {
            Notes notes = getSlide(i).notes;
            if (notes != null) {
                list.add(notes);
            }
        }
        return list;
    }

    public final ArrayList<Master> getMasters() {

        return masters;
    }

    public final int getMasterCount() {
        return masters.size();
    }

    public final Master getMaster(int index) {
        return index >= 0 && index < masters.size() ? masters.get(index) : null;
    }

    public final Master getMasterById(int slideId) {
        for (Master master : masters) {
            if (master.slideId == slideId) {
                return master;
            }
        }
        return null;
    }

    public final void addMaster(Master master) {
        master.doc = this;
        masters.add(master);
    }

    /** The first master, or null when there is none. */
    public final Master getFirstMaster() {
        return getMaster(0);
    }

    /** The first layout that follows the master, or null when there is none. */
    public final Layout getFirstLayoutOf(Master master) {
        for (Layout layout : layouts) {
            if (master != null && layout.linkInfo.masterId == master.slideId) {
                return layout;
            }
        }
        return null;
    }

    public final ArrayList<Layout> getLayouts() {
        return layouts;
    }

    public final int getLayoutCount() {
        return layouts.size();
    }

    public final Layout getLayoutById(int slideId) {
        for (Layout layout : layouts) {
            if (layout.slideId == slideId) {
                return layout;
            }
        }
        return null;
    }

    public final void addLayout(Layout layout) {
        layout.doc = this;
        layouts.add(layout);
    }

    /**
     * The slide ids of the layouts that follow the master.
     */
    public final ArrayList<Integer> getLayoutIdsForMaster(Master master) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (Layout layout : layouts) {
            if (layout.linkInfo != null && layout.linkInfo.masterId == master.slideId) {
                ids.add(layout.slideId);
            }
        }
        return ids;
    }

    /** The slide ids of the layouts that follow the master, in the document's order. */
    public final int[] getLayoutIdListToArray(Master master) {
        ArrayList<Integer> ids = getLayoutIdsForMaster(master);
        int[] array = new int[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i).intValue();
        }
        return array;
    }

    public final Master[] getMasterListToArray() {
        return masters.toArray(new Master[masters.size()]);
    }

    /** Adds the layout to the document as a layout of the master at the index. */
    public final void insertLayout(Layout layout, int masterIndex) {
        Master master = getMaster(masterIndex);
        if (master != null) {
            layout.setMasterId(master.slideId);
        }
        addLayout(layout);
    }

    /** The layout a new slide of the master takes when no other is asked for: its first. */
    public final Layout getDefaultLayoutOf(Master master) {
        return getFirstLayoutOf(master);
    }

    /** The document's first layout, or null when it has none. */
    public final Layout getFirstLayout() {
        return layouts.isEmpty() ? null : layouts.get(0);
    }

    /** The slide id of the layout, or null for no layout. */
    public final Integer getLayoutIdOf(Layout layout) {
        return layout != null ? Integer.valueOf(layout.slideId) : null;
    }

    /**
     * The layout the slide follows, or null (a .ppt slide follows its master directly).
     */
    public final Layout getLayoutOf(Slide slide) {
        if (slide == null || slide.isMaster() || slide.isLayout() || slide.linkInfo == null) {
            return null;
        }
        return getLayoutById(slide.linkInfo.masterId);
    }

    /**
     * The master of the layout; the first master when its id matches none.
     */
    public final Master getMasterOf(Layout layout) {
        Master master = layout != null && layout.linkInfo != null ? getMasterById(layout.linkInfo.masterId) : null;
        return master != null || masters.isEmpty() ? master : masters.get(0);
    }

    /**
     * What the slide inherits from: a slide's layout (or its master when it has no layout), a
     * layout's master, a title master's main master; a master without parent gives itself.
     */
    public final Slide getParentOf(Slide slide) {
        if (slide.isMaster()) {
            Master parent = ((Master) slide).parent;
            return parent != null ? parent : slide;
        }
        if (slide.isLayout()) {
            return getMasterOf((Layout) slide);
        }
        Layout layout = getLayoutOf(slide);
        if (layout != null) {
            return layout;
        }
        Master master = slide.linkInfo != null ? getMasterById(slide.linkInfo.masterId) : null;
        return master != null || masters.isEmpty() ? master : masters.get(0);
    }

    // -- themes

    public final DrawingMLFormatContext getTheme(URI key) {
        return key != null ? themes.get(key) : null;
    }

    public final void addTheme(URI key, DrawingMLFormatContext theme) {
        themes.put(key, theme);
    }

    public final HashMap<URI, DrawingMLFormatContext> getThemes() {
        return themes;
    }

    // -- text styles

    /**
     * The document's default style of the outline level.
     */
    public final TextStyle getTextStyle(int outlineLevel) {
        return outlineLevel >= 0 && outlineLevel < textStyles.length ? textStyles[outlineLevel] : null;
    }

    public final void setTextStyle(int outlineLevel, TextStyle style) {
        textStyles[outlineLevel] = style;
    }

    /** The document's default styles serve every style level. */
    @Override
    public final TextStyle getTextRange(int level, int outlineLevel) {
        return getTextStyle(outlineLevel);
    }

    @Override
    public final TextStyle setTextRange(int level, int outlineLevel, TextStyle newRange) {
        TextStyle old = getTextStyle(outlineLevel);
        setTextStyle(outlineLevel, newRange);
        return old;
    }

    public final SimpleAttributeSet getDefaultTextStyle() {
        return defaultTextStyle;
    }

    public final SimpleAttributeSet getDefaultLayoutTextStyle() {
        return defaultLayoutTextStyle;
    }

    /** The language the document's text is in by default. */
    public final CharacterAttributes getDefaultLanguageStyle() {
        return defaultLanguageStyle;
    }

    // -- objects, authors, pictures

    public final ExternalObject getExternalObject(Integer id) {
        return externalObjects.get(id);
    }

    public final void addExternalObject(Integer id, ExternalObject object) {
        externalObjects.put(id, object);
    }

    public final HashMap<Integer, ExternalObject> getExternalObjects() {
        return externalObjects;
    }

    /**
     * The comment author with the id, or null.
     */
    public final NamedCounter getAuthor(int authorId) {
        for (NamedCounter author : authors) {
            if (author.index == authorId) {
                return author;
            }
        }
        return null;
    }

    public final void addAuthor(NamedCounter author) {
        authors.add(author);
    }

    public final List<NamedCounter> getAuthors() {
        return authors;
    }

    /** The ids of the comment authors, in the order the document lists them. */
    public final List<Integer> getAuthorIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (NamedCounter author : authors) {
            ids.add(Integer.valueOf(author.index));
        }
        return ids;
    }

    /** The id of the comment author of the name, or -1 when no author has the name. */
    public final int getAuthorIdByName(String name) {
        for (NamedCounter author : authors) {
            if (author.name != null && author.name.equals(name)) {
                return author.index;
            }
        }
        return -1;
    }

    /** The index of the font of the name in the document's fonts, or -1 when it has none. */
    public final int findFontIndex(String fontName) {
        return fontCollection.getFontIndex(fontName);
    }

    /** Adds the font to the document's fonts (unless it has it) and returns its index. */
    public final int addFont(String fontName) {
        return fontCollection.getOrAddFontIndex(fontName);
    }

    public final RoBinary getMediaByName(String name) {
        return media.get(name);
    }

    public final void addMedia(String name, RoBinary content) {
        media.put(name, content);
    }

    public final Set<String> getMediaNames() {
        return media.keySet();
    }

    public final com.tf.show.doc.table.style.factory.TableStyleList getTableStyles() {
        return tableStyles;
    }

    public final com.tf.show.doc.table.style.factory.TableStyleList getTableStyleList() {
        return tableStyles;
    }

    public final ImageDataStore getPictureBullets() {

        return pictureBullets;
    }

    public final ImageDataStore getExportStorage() {

        return pictures;
    }

    public final ImageDataStore getImageStorage() {
        return pictures;
    }

    @Override
    public final PictureStore getPictureTable() {
        return pictures;
    }

    // ---- IDrawingGroupContainer: the slides' drawing utilities keep their pictures here

    @Override
    public final IBlipStore getBlipStore() {
        return pictures;
    }

    @Override
    public final IDrawingContainer getDrawingContainer(int index) {
        return getSlide(index);
    }

    /** The shape with the id on any slide, or null. */
    @Override
    public final IShape findShape(long shapeID) {
        for (int i = 0; i < getSlideCount(); i++) {
            IShape shape = getSlide(i).findShapeById(shapeID);
            if (shape != null) {
                return shape;
            }
        }
        return null;
    }

    @Override
    public final IShape getRootShape() {
        return rootShape;
    }

    public final void setRootShape(IShape rootShape) {
        this.rootShape = rootShape;
    }

    @Override
    public final DrawingIDMap getIDMap() {
        return idMap;
    }

    public final PageSetup getPageSetup() {
        return pageSetup;
    }

    public final void setPageSetup(PageSetup pageSetup) {
        this.pageSetup = pageSetup;
    }

    public final SlideShowSettings getSlideShowSettings() {
        return slideShowSettings;
    }

    public final void setSlideShowSettings(SlideShowSettings settings) {
        this.slideShowSettings = settings;
    }

    public final CustomShow getCustomShow(int index) {
        return index >= 0 && index < customShows.size() ? customShows.get(index) : null;
    }
}
