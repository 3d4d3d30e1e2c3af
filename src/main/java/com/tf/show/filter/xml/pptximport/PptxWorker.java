package com.tf.show.filter.xml.pptximport;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLThemeCore;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLSaxHandler;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapePropertiesHandler;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.drawing.util.UnitConverter2;
import com.tf.show.util.IsoDateUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.seltatec.io.RoBinary;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.util.UnitConverter;
import com.seltatec.io.IoUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the parts of a presentation package (presentation, masters, layouts, slides and
 * themes) into the handler's document. Each element goes to the content handlers registered
 * under its local name; shape properties and themes go to the DrawingML tag handlers.
 * The presentation's masters (with their layouts) are read when the presentation part ends,
 * then its slides.
 */
public class PptxWorker {

    static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    final PptxHandler handler;
    final WorkingState state;
    private final Map<String, List<PptxContentHandler>> handlers = new HashMap<String, List<PptxContentHandler>>();

    /** The part being parsed: the relationship ids it lists, read when it ends. */
    private Part part;
    /** The shape whose elements are being read, null outside shapes. */
    private ShowAutoShape shape;
    /** whether the current shape has a style (p:style), whose line the shape keeps */
    private boolean styled;
    /** The paragraphs of the text body being read, null outside text bodies. */
    private List<Paragraph> paragraphs;
    private Run run;
    private boolean inText;

    public PptxWorker(PptxHandler handler) {
        this.handler = handler;
        this.state = new WorkingState(handler);
        register(new GroupDepthHandler(state));
        register(new GroupStateHandler(state));
        registerPresentationHandlers();
        registerSlideHandlers();
        registerShapeHandlers();
        registerTextHandlers();
        registerPictureHandlers();
        registerTableHandlers();
    }

    /**
     * Whether the slides are read with the presentation; a worker that reads them one by one
     * later answers false.
     */
    protected boolean parsesSlides() {
        return true;
    }

    final void register(PptxContentHandler h) {
        for (int i = 0; i < h.elementNames.length; i++) {
            List<PptxContentHandler> list = handlers.get(h.elementNames[i]);
            if (list == null) {
                list = new ArrayList<PptxContentHandler>();
                handlers.put(h.elementNames[i], list);
            }
            list.add(h);
        }
    }

    /**
     * Parses one part; the part's name is the current position for resolving relationships
     * while it is read. A part that can't be read gives error 1006.
     */
    public final void parse(InputStream in, URI partName) {
        Part outer = part;
        Slide outerSlide = state.currentSlide;
        part = new Part(partName);
        handler.partUriStack.push(partName);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.newSAXParser().parse(in, part);
        } catch (ShowFilterException e) {
            throw e;
        } catch (Exception e) {
            throw new ShowFilterException(1006, e);
        } finally {
            handler.partUriStack.pop();
            part = outer;
            state.currentSlide = outerSlide;
            IoUtil.closeQuietly(in);
        }
    }

    public void dispose() {
        handlers.clear();
        part = null;
        shape = null;
        paragraphs = null;
        state.currentSlide = null;
    }

    private static int intValue(Attributes a, String name, int defaultValue) {
        String v = a.getValue(name);
        return v == null ? defaultValue : (int) Long.parseLong(v);
    }

    private static int toTwips(int emu) {
        return UnitConverter.convertUnitsInt(emu, 3, 2);
    }

    // -------------------------------------------------------------------------------------
    // presentation, masters, layouts and slides

    private void registerPresentationHandlers() {
        register(new PptxContentHandler(state, new String[] {"sldMasterId"}) {
            public void startElement(String anUri, Attributes aMap) {
                part.masterIds.add(aMap.getValue(R_NS, "id"));
            }
        });
        register(new PptxContentHandler(state, new String[] {"sldId"}) {
            public void startElement(String anUri, Attributes aMap) {
                state.slideRelIds.put("" + part.slideIds.size(), aMap.getValue(R_NS, "id"));
                part.slideIds.add(aMap.getValue(R_NS, "id"));
            }
        });
        register(new PptxContentHandler(state, new String[] {"sldSz"}) {
            public void startElement(String anUri, Attributes aMap) {
                PageSetup setup = new PageSetup(6);
                setup._paperSize = new Dimension(toTwips(intValue(aMap, "cx", 9144000)), toTwips(intValue(aMap, "cy", 6858000)));
                state.doc().setPageSetup(setup);
            }
        });
        register(new PptxContentHandler(state, new String[] {"presentation"}) {
            public void startElement(String anUri, Attributes aMap) {
            }

            public void endElement(String anUri) {
                // the document, its size and slide list are read (the .ppt reader's Document record event)
                handler.notifyProgress(1);
                List<String> masters = part.masterIds;
                for (int i = 0; i < masters.size(); i++) {
                    handler.parsePartIfMatches(masters.get(i), PartTypes.SLIDE_MASTER, null);
                }
                handler.notifyProgress(3);
                if (parsesSlides()) {
                    List<String> slides = part.slideIds;
                    for (int i = 0; i < slides.size(); i++) {
                        state.slidePosition = i;
                        handler.parsePartIfMatches(slides.get(i), PartTypes.SLIDE_RELATIONSHIP_TYPE, PartTypes.SLIDE_CONTENT_TYPE);
                    }
                }
            }
        });
    }

    private void registerSlideHandlers() {
        register(new PptxContentHandler(state, new String[] {"sldMaster"}) {
            public void startElement(String anUri, Attributes aMap) {
                // a master given to import into keeps being filled
                if (state.currentSlide instanceof Master) {
                    state.newSlideId(state.currentSlide);
                } else {
                    state.newSlide(0);
                    state.doc().addMaster((Master) state.currentSlide);
                }
                state.parts.put(part.name, state.currentSlide);
                URI themeUri = handler.resolveTypeTarget(PartTypes.THEME);
                if (themeUri != null && handler.getOrParsePart(PartTypes.THEME, PartTypes.THEME_TYPE) != null) {
                    state.currentSlide.setThemeKey(themeUri);
                }
            }

            public void endElement(String anUri) {
                List<String> layouts = part.layoutIds;
                for (int i = 0; i < layouts.size(); i++) {
                    handler.parsePartIfMatches(layouts.get(i), PartTypes.SLIDE_LAYOUT, null);
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"clrMap"}) {
            public void startElement(String anUri, Attributes aMap) {
                // the master's mapping of backgrounds and texts onto the theme's colours
                ColorMap map = new ColorMap();
                for (ColorSchemeKey key : ColorSchemeKey.values()) {
                    String value = aMap.getValue(key.name());
                    if (value != null) {
                        map.put(key, ColorSchemeKey.valueOf(value));
                    }
                }
                state.currentSlide.setColorMap(map);
            }
        });
        register(new PptxContentHandler(state, new String[] {"sldLayoutId"}) {
            public void startElement(String anUri, Attributes aMap) {
                part.layoutIds.add(aMap.getValue(R_NS, "id"));
            }
        });
        register(new PptxContentHandler(state, new String[] {"sldLayout"}) {
            public void startElement(String anUri, Attributes aMap) {
                Slide outer = state.currentSlide;
                Slide master = state.parts.get(handler.resolveTypeTarget(PartTypes.SLIDE_MASTER));
                state.newSlide(2);
                Layout layout = (Layout) state.currentSlide;
                if (master != null) {
                    layout.setMasterId(master.slideId);
                } else if (outer != null) {
                    layout.setMasterId(outer instanceof Master ? outer.slideId : outer.linkInfo.masterId);
                }
                state.doc().addLayout(layout);
                state.parts.put(part.name, layout);
            }
        });
        register(new PptxContentHandler(state, new String[] {"sld"}) {
            public void startElement(String anUri, Attributes aMap) {
                state.newSlide(1);
                Slide slide = state.currentSlide;
                Slide layout = state.parts.get(handler.resolveTypeTarget(PartTypes.SLIDE_LAYOUT));
                if (layout != null) {
                    slide.setMasterId(layout.slideId);
                }
                if ("0".equals(aMap.getValue("show")) || "false".equals(aMap.getValue("show"))) {
                    slide.setVisible(false);
                }
                ShowDoc doc = state.doc();
                doc.addSlide(slide);
                state.slideList.add(slide);
                state.parts.put(part.name, slide);
            }

            public void endElement(String anUri) {
                readNotes(state.currentSlide);
                readComments(state.currentSlide);
                handler.notifySlide(5, state.currentSlide, state.slideList.size() - 1);
            }
        });
    }

    // -------------------------------------------------------------------------------------
    // shapes

    /** The bounds of the group whose properties (p:grpSpPr) are being read, in EMUs. */
    private Rectangle groupBounds;
    /** The group's child space (a:chOff, a:chExt), in EMUs: its children's bounds are given in it. */
    private Rectangle childSpace;

    private void registerShapeHandlers() {
        register(new PptxContentHandler(state, new String[] {"grpSpPr"}) {
            public void startElement(String anUri, Attributes aMap) {
                groupBounds = state.currentGroup() != null ? new Rectangle() : null;
                childSpace = new Rectangle();
            }

            public void endElement(String anUri) {
                if (groupBounds != null && !groupBounds.isEmpty()) {
                    state.currentGroup().setBounds(new RectangularBounds(new Rectangle(toTwips(groupBounds.x),
                            toTwips(groupBounds.y), toTwips(groupBounds.width), toTwips(groupBounds.height))));
                    Rectangle space = childSpace.isEmpty() ? groupBounds : childSpace;
                    state.currentGroup().setCoordinateSpace(new CoordinateSpace(new Rectangle(toTwips(space.x),
                            toTwips(space.y), toTwips(space.width), toTwips(space.height))));
                }
                groupBounds = null;
            }
        });
        register(new PptxContentHandler(state, new String[] {"chOff", "chExt"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (groupBounds != null && aMap.getValue("x") != null) {
                    childSpace.setLocation(intValue(aMap, "x", 0), intValue(aMap, "y", 0));
                } else if (groupBounds != null) {
                    childSpace.setSize(intValue(aMap, "cx", 0), intValue(aMap, "cy", 0));
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"off", "ext"}) {
            public void startElement(String anUri, Attributes aMap) {
                Rectangle bounds = groupBounds != null ? groupBounds : frameBounds;
                if (bounds != null && aMap.getValue("x") != null) {
                    bounds.setLocation(intValue(aMap, "x", 0), intValue(aMap, "y", 0));
                } else if (bounds != null && aMap.getValue("cx") != null) {
                    bounds.setSize(intValue(aMap, "cx", 0), intValue(aMap, "cy", 0));
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"sp", "cxnSp"}) {
            public void startElement(String anUri, Attributes aMap) {
                styled = false;
                if (state.currentSlide != null) {
                    shape = new ShowAutoShape(1);
                    shape.setContainer(state.currentSlide);
                    state.addShape(shape);
                }
            }

            public void endElement(String anUri) {
                // a placeholder without text of its own still takes text (and styles) typed in
                if (shape != null && shape.getClientTextbox() == null && shape.getClientData() instanceof ShowClientData
                        && ((ShowClientData) shape.getClientData()).phProp != null) {
                    DefaultStyledDocument doc = new DefaultStyledDocument();
                    doc.owner = shape;
                    shape.setClientTextbox(new ShowClientTextbox(doc));
                }
                // a shape with neither a line of its own nor a style has no outline
                if (shape != null && !styled && !shape.isDefined(IShape.LINE_FORMAT)) {

                    LineFormat noLine = new LineFormat();
                    noLine.setBooleanProperty(LineFormat.STROKED, false);
                    shape.setLineFormat(noLine);
                }
                shape = null;
            }
        });
        register(new PptxContentHandler(state, new String[] {"style"}) {
            public void startElement(String anUri, Attributes aMap) {
                styled = true;
            }
        });
        register(new PptxContentHandler(state, new String[] {"cNvPr"}) {
            public void startElement(String anUri, Attributes aMap) {
                IShape target = shape != null ? (IShape) shape : state.currentGroup();
                if (target != null && aMap.getValue("id") != null) {
                    target.setShapeID(Long.parseLong(aMap.getValue("id")));
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"hlinkClick"}) {
            public void startElement(String anUri, Attributes aMap) {
                // the link of a shape or picture (in p:cNvPr); a text run's link is no shape's
                if (shape != null && paragraphs == null) {
                    ShowClientData data = shape.getClientData() instanceof ShowClientData
                            ? (ShowClientData) shape.getClientData() : new ShowClientData();
                    data.hlinkClickID = state.addHyperlink(aMap.getValue("action"), aMap.getValue(R_NS, "id"),
                            aMap.getValue("tooltip"));
                    shape.setClientData(data);
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"ph"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (shape != null) {
                    // a link read before (in p:cNvPr) stays with the placeholder
                    ShowClientData data = shape.getClientData() instanceof ShowClientData
                            ? (ShowClientData) shape.getClientData() : new ShowClientData();
                    data.phProp = new PlaceholderProperty(PlaceholderValues.typeOf(aMap.getValue("type")), intValue(aMap, "idx", 0));
                    data.phProp.size = (short) PlaceholderValues.sizeOf(aMap.getValue("sz"));
                    data.phProp.orient = (short) ("vert".equals(aMap.getValue("orient")) ? 1 : 0);
                    shape.setClientData(data);
                }
            }
        });
    }

    /**
     * Hands the shape properties of the current shape to the DrawingML handlers, which apply
     * them to the shape at their end; bounds come in EMUs and the model keeps twips.
     */
    private DrawingMLSaxHandler shapePropertiesReader(final ShowAutoShape target) {
        final DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null);
        return new DrawingMLSaxHandler(context) {
            @Override
            public void start(String uri, String localName, Attributes attributes) {
                if (workingHandlers.isEmpty()) {
                    TagHandler h = new ShapePropertiesHandler(context);
                    h.setParent(new TagHandler(context) {
                        @Override
                        public void notifyElementEnd(String name, TagHandler child) {
                            ((ShapePropertiesHandler) child).shapeContext.applyTo(target);
                            ShapeBounds bounds = target.getBounds();
                            if (bounds instanceof RectangularBounds) {
                                RectangularBounds b = (RectangularBounds) bounds;
                                target.setBounds(new RectangularBounds(new Rectangle(toTwips(b.getX()), toTwips(b.getY()),
                                        toTwips(b.getWidth()), toTwips(b.getHeight()))));
                            }
                        }
                    });
                    h.start(localName, attributes);
                    workingHandlers.push(h);
                } else {
                    super.start(uri, localName, attributes);
                }
            }
        };
    }

    /**
     * Hands a table cell's properties (a:tcPr) to the DrawingML handlers: a fill the cell names
     * becomes its own fill; a cell without one keeps the fill of its table style.
     */
    private DrawingMLSaxHandler cellPropertiesReader(final TableCell target) {
        final DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null);
        return new DrawingMLSaxHandler(context) {
            @Override
            public void start(String uri, String localName, Attributes attributes) {
                if (workingHandlers.isEmpty()) {
                    TagHandler h = new ShapePropertiesHandler(context);
                    h.setParent(new TagHandler(context) {
                        @Override
                        public void notifyElementEnd(String name, TagHandler child) {
                            if (((ShapePropertiesHandler) child).shapeContext.fillContext != null) {
                                ShowAutoShape filled = new ShowAutoShape();
                                ((ShapePropertiesHandler) child).shapeContext.applyTo(filled);
                                target.getTableCellProperties().setFillContext(
                                        TableFillContext.fillFormatToFillContext(filled.getFillFormat()));
                            }
                        }
                    });
                    h.start(localName, attributes);
                    workingHandlers.push(h);
                } else {
                    super.start(uri, localName, attributes);
                }
            }
        };
    }

    /** Reads a theme part and keeps it in the document under the part's name. */
    private DrawingMLSaxHandler themeReader() {
        return new DrawingMLSaxHandler(new DrawingMLImportContext(DrawingMLImportContext.Type.THEME, null)) {
            @Override
            public void end(String uri, String localName) {
                super.end(uri, localName);
                DrawingMLCTOfficeStyleSheet sheet = getResultTheme();
                if (workingHandlers.isEmpty() && sheet != null) {
                    DrawingMLThemeCore theme = new DrawingMLThemeCore();
                    theme.applyColorScheme(sheet.clrScheme);
                    state.doc().addTheme(part.name, theme);
                }
            }
        };
    }

    // -------------------------------------------------------------------------------------
    // text

    /** A paragraph of a text body: its runs and its own attributes. */
    private static final class Paragraph {
        final List<Run> runs = new ArrayList<Run>();
        final SimpleAttributeSet attributes = new SimpleAttributeSet();
    }

    private static final class Run {
        final StringBuilder text = new StringBuilder();
        final SimpleAttributeSet attributes = new SimpleAttributeSet();
    }

    private void registerTextHandlers() {
        register(new PptxContentHandler(state, new String[] {"txBody"}) {
            public void startElement(String anUri, Attributes aMap) {
                paragraphs = shape != null || cell != null ? new ArrayList<Paragraph>() : null;
            }

            public void endElement(String anUri) {
                if (paragraphs != null && cell != null) {
                    DefaultStyledDocument doc = buildText(paragraphs);
                    doc.setTableShape(table);
                    TextBody body = new TextBody("txBody");
                    body.doc = doc;
                    cell.setTextBody(body);
                } else if (paragraphs != null && shape != null) {

                    DefaultStyledDocument doc = buildText(paragraphs);
                    doc.owner = shape;
                    shape.setClientTextbox(new ShowClientTextbox(doc));
                }
                paragraphs = null;
            }
        });
        register(new PptxContentHandler(state, new String[] {"p"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (paragraphs != null) {
                    paragraphs.add(new Paragraph());
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"pPr"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (paragraphs != null && !paragraphs.isEmpty()) {
                    String algn = aMap.getValue("algn");
                    if (algn != null) {
                        int alignment = "ctr".equals(algn) ? 1 : "r".equals(algn) ? 2 : "just".equals(algn) ? 3 : "dist".equals(algn) ? 4 : 0;
                        TextAttributes.setAlignment(current().attributes, alignment);
                    }
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"r", "fld", "br"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (paragraphs != null && !paragraphs.isEmpty()) {
                    run = new Run();
                    current().runs.add(run);
                }
            }

            public void endElement(String anUri) {
                // a line break within the paragraph
                if (run != null && run.text.length() == 0 && "br".equals(lastEnded)) {
                    run.text.append('\u000B');
                }
                run = null;
            }
        });
        register(new PptxContentHandler(state, new String[] {"rPr"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (run != null) {
                    String b = aMap.getValue("b");
                    if (b != null) {
                        TextAttributes.setBold(run.attributes, "1".equals(b) || "true".equals(b));
                    }
                    String i = aMap.getValue("i");
                    if (i != null) {
                        TextAttributes.setItalic(run.attributes, "1".equals(i) || "true".equals(i));
                    }
                    String sz = aMap.getValue("sz");
                    if (sz != null) {
                        TextAttributes.setFontSize(run.attributes, Integer.parseInt(sz) / 100f);
                    }
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"t"}) {
            public void startElement(String anUri, Attributes aMap) {
                inText = run != null;
            }

            public void endElement(String anUri) {
                inText = false;
            }
        });
    }

    // -------------------------------------------------------------------------------------
    // pictures, tables and notes

    /** The bounds of the graphic frame (p:xfrm) being read, in EMUs; null outside frames. */
    private Rectangle frameBounds;
    /** The table being read, its current row and cell; null outside tables. */
    private ShowTableShape table;
    private TableRow row;
    private TableCell cell;
    private boolean inStyleId;
    private StringBuilder styleId;

    private void registerPictureHandlers() {
        register(new PptxContentHandler(state, new String[] {"pic"}) {
            public void startElement(String anUri, Attributes aMap) {
                styled = false;
                if (state.currentSlide != null) {
                    shape = new ShowAutoShape(75);
                    shape.setContainer(state.currentSlide);
                    state.addShape(shape);
                }
            }

            public void endElement(String anUri) {
                // the picture keeps its kind whatever outline its geometry gives
                if (shape != null) {
                    shape.setShapeType(75);
                }
                shape = null;
            }
        });
        register(new PptxContentHandler(state, new String[] {"blip"}) {

            public void startElement(String anUri, Attributes aMap) {
                String id = aMap.getValue(R_NS, "embed");
                if (shape != null && shape.getShapeType() == DrawingConstant.msosptPictureFrame && id != null) {
                    int index = readPicture(id);
                    if (index > 0) {
                        BlipFormat blip = new BlipFormat();
                        blip.setIntProperty(BlipFormat.BLIP_ID, index);
                        shape.setBlipFormat(blip);
                    }
                }
            }
        });
    }

    /**
     * Reads the image part of the relationship into the document's pictures; its index there,
     * or 0 when the part can't be read.
     */
    private int readPicture(String relId) {
        URI target = handler.resolveIdTarget(relId);
        InputStream in = handler.reader.openPart(handler.getCurrentRelationships(), relId, PartTypes.IMAGE, null);
        if (in == null || target == null) {
            return 0;
        }
        try {
            String name = target.getPath().toLowerCase();
            int type = name.endsWith(".png") ? TFPicture.TYPE_PNG : name.endsWith(".gif") ? TFPicture.TYPE_GIF
                    : name.endsWith(".bmp") ? TFPicture.TYPE_BMP : name.endsWith(".wmf") ? TFPicture.TYPE_WMF
                    : name.endsWith(".emf") ? TFPicture.TYPE_EMF : TFPicture.TYPE_JPEG;
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            IoUtil.copy(in, bytes);
            return state.doc().getPictureTable().addPicture(new TFPicture(RoBinary.ofBytes(bytes.toByteArray()), type));
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            return 0;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    private void registerTableHandlers() {
        register(new PptxContentHandler(state, new String[] {"graphicFrame"}) {
            public void startElement(String anUri, Attributes aMap) {
                frameBounds = state.currentSlide != null ? new Rectangle() : null;
            }

            public void endElement(String anUri) {
                if (table != null) {
                    table.setBounds(new RectangularBounds(new Rectangle(toTwips(frameBounds.x), toTwips(frameBounds.y),
                            toTwips(frameBounds.width), toTwips(frameBounds.height))));
                    table.setContainer(state.currentSlide);
                    state.addShape(table);
                }
                table = null;
                frameBounds = null;
            }
        });
        register(new PptxContentHandler(state, new String[] {"tbl"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (frameBounds != null) {
                    table = new ShowTableShape();
                    table.tableGrid = new TableGrid("tblGrid");
                    table.setTableProperties(new TableProperties("tblPr"));
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"tblPr"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (table != null) {
                    TableProperties props = table.getTableProperties();
                    props.setFirstRow(isOn(aMap.getValue("firstRow")));
                    props.setLastRow(isOn(aMap.getValue("lastRow")));
                    props.setFirstColumn(isOn(aMap.getValue("firstCol")));
                    props.setLastColumn(isOn(aMap.getValue("lastCol")));
                    props.setBandedRows(isOn(aMap.getValue("bandRow")));
                    props.setBandedColumns(isOn(aMap.getValue("bandCol")));
                    // a table that names no style of its own takes the presentation's default
                    props.setTableStyleId(state.doc().getTableStyles().defaultTableStyleID);
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"tableStyleId"}) {
            public void startElement(String anUri, Attributes aMap) {
                inStyleId = table != null;
                styleId = new StringBuilder();
            }

            public void endElement(String anUri) {
                if (inStyleId) {
                    setTableStyle(table, styleId.toString().trim());
                }
                inStyleId = false;
            }
        });
        register(new PptxContentHandler(state, new String[] {"gridCol"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (table != null) {
                    TableGridColumn column = new TableGridColumn("gridCol");
                    column.setWidth(STCoordinate.valueOf((long) toTwips(intValue(aMap, "w", 0))));
                    table.tableGrid.addGridColumn(column);
                }
            }
        });
        register(new PptxContentHandler(state, new String[] {"tr"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (table != null) {
                    row = new TableRow("tr");
                    row.setRowHeight(STCoordinate.valueOf((long) toTwips(intValue(aMap, "h", 0))));
                    table.getTableRowList().add(row);
                }
            }

            public void endElement(String anUri) {
                row = null;
            }
        });
        register(new PptxContentHandler(state, new String[] {"tc"}) {
            public void startElement(String anUri, Attributes aMap) {
                if (row != null) {
                    cell = new TableCell("tc");
                    cell.setTableCellProperties(new TableCellProperties("tcPr"));
                    if (aMap.getValue("gridSpan") != null) {
                        cell.setGridSpan(Integer.valueOf(intValue(aMap, "gridSpan", 1)));
                    }
                    if (aMap.getValue("rowSpan") != null) {
                        cell.setRowSpan(Integer.valueOf(intValue(aMap, "rowSpan", 1)));
                    }
                    if (isOn(aMap.getValue("hMerge"))) {
                        cell.setHorizontalMerge(Boolean.TRUE);
                    }
                    if (isOn(aMap.getValue("vMerge"))) {
                        cell.setVerticalMerge(Boolean.TRUE);
                    }
                    row.addTableCell(cell);
                }
            }

            public void endElement(String anUri) {
                if (cell != null && cell.getTextBody() == null) {
                    TextBody body = new TextBody("txBody");
                    body.doc = new DefaultStyledDocument();
                    body.doc.setTableShape(table);
                    cell.setTextBody(body);
                }
                cell = null;
            }
        });
    }

    private static boolean isOn(String value) {
        return "1".equals(value) || "true".equals(value);
    }

    /**
     * Gives the table the style of the id: a built-in style, made and kept in the presentation's
     * table styles, or a style the presentation defines itself.
     */
    private void setTableStyle(ShowTableShape table, String id) {
        TableStyleList styles = state.doc().getTableStyles();
        TableStyleIDList builtIn = TableStyleIDList.getTableStyleIDList(id);
        if (builtIn != null) {
            table.getTableProperties().setTableStyleId(builtIn);
            if (!styles.hasTableStyle(builtIn)) {
                styles.addTableStyle(builtIn, TableStyleFactory.createTableStyle(builtIn, null));
            }
        } else if (id.length() > 0) {
            TableStyleID styleId = table.getTableProperties().getTableStyleId();
            styleId.setTableStyleID(null);
            styleId.temporaryID = id;
        }
    }

    /**
     * Reads the text of the slide's notes page (the body placeholder of its notes slide part) into
     * the slide's notes.
     */
    private void readNotes(Slide slide) {
        InputStream[] in = null;
        try {
            in = handler.reader.openParts(handler.getCurrentRelationships(), PartTypes.NOTES_SLIDE, null);
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
        }
        if (in == null || in.length == 0 || slide == null) {
            return;
        }
        final StringBuilder text = new StringBuilder();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.newSAXParser().parse(in[0], new DefaultHandler() {
                private boolean body;
                private boolean inText;
                private int paragraphs;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) {
                    if ("sp".equals(localName)) {
                        body = false;
                    } else if ("ph".equals(localName)) {
                        body = "body".equals(atts.getValue("type"));
                    } else if (body && "p".equals(localName)) {
                        if (paragraphs++ > 0) {
                            text.append('\n');
                        }
                    } else if (body && "br".equals(localName)) {
                        text.append('\u000B');
                    }
                    inText = body && "t".equals(localName);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    inText = false;
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (inText) {
                        text.append(ch, start, length);
                    }
                }
            });
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            IoUtil.closeQuietly(in[0]);
        }
        if (text.length() > 0) {
            slide.getOrCreateNotes().setNoteText(text.toString());
        }
    }

    /**
     * Reads the slide's comments (its comments part: each cm with its author, number, date, position
     * and text) into the slide's comment list.
     */
    private void readComments(final Slide slide) {
        InputStream[] in = null;
        try {
            in = handler.reader.openParts(handler.getCurrentRelationships(), PartTypes.COMMENTS, null);
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
        }
        if (in == null || in.length == 0 || slide == null) {
            return;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.newSAXParser().parse(in[0], new DefaultHandler() {
                private ShowComment comment;
                private StringBuilder text;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) {
                    if ("cm".equals(localName)) {
                        comment = new ShowComment(slide, Integer.parseInt(atts.getValue("authorId")),
                                Integer.parseInt(atts.getValue("idx")));
                        try {
                            if (atts.getValue("dt") != null) {
                                comment.date = IsoDateUtils.parseIsoDate(atts.getValue("dt"));
                            }
                        } catch (java.text.ParseException e) {
                            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    } else if (comment != null && "pos".equals(localName)) {
                        comment.x = UnitConverter2.toTenths(Long.parseLong(atts.getValue("x")));
                        comment.y = UnitConverter2.toTenths(Long.parseLong(atts.getValue("y")));
                    } else if (comment != null && "text".equals(localName)) {
                        text = new StringBuilder();
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    if ("text".equals(localName) && comment != null && text != null) {
                        comment.text = text.toString();
                        text = null;
                    } else if ("cm".equals(localName) && comment != null) {
                        slide.addComment(comment);
                        comment = null;
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (text != null) {
                        text.append(ch, start, length);
                    }
                }
            });
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            IoUtil.closeQuietly(in[0]);
        }
    }

    private String lastEnded;


    private Paragraph current() {
        return paragraphs.get(paragraphs.size() - 1);
    }

    /**
     * Builds the styled text of the paragraphs: runs with their attributes, paragraphs ended by
     * a newline.
     */
    static DefaultStyledDocument buildText(List<Paragraph> paragraphs) {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        int offset = 0;
        for (int p = 0; p < paragraphs.size(); p++) {
            Paragraph paragraph = paragraphs.get(p);
            if (p > 0) {
                ShowTextUtils.insertText(doc, offset, "\n");
                offset++;
            }
            int start = offset;
            for (int r = 0; r < paragraph.runs.size(); r++) {
                Run run = paragraph.runs.get(r);
                if (run.text.length() > 0) {
                    ShowTextUtils.insertStyledText(doc, offset, run.text.toString(), run.attributes);
                    offset += run.text.length();
                }
            }
            if (paragraph.attributes.getAttributeCount() > 0) {
                doc.setParagraphAttributes(start, Math.max(1, offset - start), paragraph.attributes, false);
            }
        }
        return doc;
    }

    // -------------------------------------------------------------------------------------

    /**
     * The SAX handler of one part: hands each element to the handlers of its name, or to a
     * DrawingML reader while one is open.
     */
    private final class Part extends DefaultHandler {
        final URI name;
        final List<String> masterIds = new ArrayList<String>();
        final List<String> layoutIds = new ArrayList<String>();
        final List<String> slideIds = new ArrayList<String>();
        private DrawingMLSaxHandler drawingML;
        private int drawingMLDepth;
        /** the reader of the slide's timing or transition while one is open */
        private TimingReader timing;

        Part(URI name) {
            this.name = name;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            if (timing == null && drawingML == null && state.currentSlide != null
                    && ("timing".equals(localName) || "transition".equals(localName))) {
                timing = new TimingReader();
            }
            if (timing != null) {
                timing.start(uri, localName, qName, atts);
                return;
            }
            if (drawingML == null) {
                if ("spPr".equals(localName) && shape != null) {
                    drawingML = shapePropertiesReader(shape);
                } else if ("tcPr".equals(localName) && cell != null) {
                    drawingML = cellPropertiesReader(cell);
                } else if ("bgPr".equals(localName) && state.currentSlide != null
                        && !(state.currentSlide instanceof Master) && !(state.currentSlide instanceof Layout)) {
                    // a slide's own background (p:bg/p:bgPr): its fill, read as a shape's
                    ShowAutoShape background = new ShowAutoShape();
                    background.setContainer(state.currentSlide);
                    state.currentSlide.linkInfo.setFollowMasterBackground(false);
                    state.currentSlide.setBackgroundShape(background);
                    drawingML = shapePropertiesReader(background);
                } else if ("theme".equals(localName)) {
                    drawingML = themeReader();
                }
            }
            if (drawingML != null) {
                drawingMLDepth++;
                drawingML.start(uri, localName, atts);
                return;
            }
            List<PptxContentHandler> list = handlers.get(localName);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).startElement(uri, atts);
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (timing != null) {
                if (timing.end()) {
                    timing.attachTo(state.currentSlide);
                    timing = null;
                }
                return;
            }
            if (drawingML != null) {
                drawingML.end(uri, localName);
                if (--drawingMLDepth == 0) {
                    drawingML = null;
                }
                return;
            }
            lastEnded = localName;
            List<PptxContentHandler> list = handlers.get(localName);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).endElement(uri);
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (timing != null) {
                timing.characters(ch, start, length);
            } else if (inStyleId) {
                styleId.append(ch, start, length);
            } else if (drawingML != null) {
                drawingML.charactersForNsHandler(ch, start, length);
            } else if (inText) {
                run.text.append(ch, start, length);
            }
        }
    }
}
