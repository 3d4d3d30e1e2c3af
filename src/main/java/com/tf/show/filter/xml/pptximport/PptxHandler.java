/*
 * Imports a PPTX package into a ShowDoc, and can also copy a single theme, layout or master out of
 * a package into another document. parseDocument checks the root and presentation relationships
 * and copies the document properties. It then hands the presentation part to the PptxWorker, while
 * parsePart, parsePartIfMatches and getOrParsePart feed further parts to the same worker. These
 * helpers resolve ids and types against the relationships of the URI on top of partUriStack, so
 * the part whose references are followed must be on top of that stack. Progress and slide events
 * go to eventListeners, and dispose drops all held state.
 */
package com.tf.show.filter.xml.pptximport;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextFeatures;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.PackageReader;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.ContentTypes;
import com.tf.common.openxml.types.CoreProperties;
import com.tf.common.openxml.types.ExtendedProperties;
import com.tf.common.openxml.types.PackagePartInfo;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.util.DateUtil;
import com.tf.common.util.FeatureFlags;
import com.tf.drawing.PictureStore;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.io.CachedZipFile;
import com.tf.show.ShowConfig;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.NamedCounter;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowImportHandler;
import com.tf.show.filter.event.ShowEvent;
import com.tf.show.filter.event.ShowEventListener;
import com.tf.show.util.RecordFactory;
import com.seltatec.io.DocumentSession;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.text.ParseException;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * PPTX import handler class.<br>
 * 
 */
public class PptxHandler implements ShowImportHandler {

    /**
     * Created anew by each entry point (parseDocument, importTheme, importLayout, importMaster)
     * from the same input zip.
     */
    public PackageReader reader;
    ExtendedProperties defaultProps;
    public ShowDoc showDoc;
    public DocumentProperties docProperties;
    /**
     * Holds part paths as Strings; getParentPath reads the entry just below the top.
     */
    public Stack partStack;
    public List eventListeners;

    private Relationships currentRels;
    private Relationships presentationRels;
    private CoreProperties presentationInfo;
    private ContentTypes contentTypes;
    private InputStream thumbnailStream;

    /**
     * URIs of the parts being parsed; the top one decides which relationships
     * getCurrentRelationships returns.
     */
    Stack partUriStack = new Stack(); // State of parsing.
    CachedZipFile input;
    private DocumentSession contextRegistry;
    /**
     * Its state (WorkingState) carries slide lists and relationship ids between this handler and
     * the parts it parses.
     */
    protected PptxWorker worker;    // Importing (All) file name filter.

    public PptxHandler(CachedZipFile cachedZipFile, DocumentSession contextComposite) {
        input = cachedZipFile;
        contextRegistry = contextComposite;
        // createWorker is overridable and runs inside the constructor, so an override runs before
        // a subclass's own fields are initialized.
        worker = createWorker();
    }

    /**
     * Creates the all file name filter for importing all.
     */
    protected PptxWorker createWorker() {
        return new PptxWorker(this);
    }
    
    /**
    * @return Returns the current part's Relationships instance.
    */
     /** Reads the comment authors (each cmAuthor's id, name, initials and last comment number) into the document. */
    private void readCommentAuthors() throws Exception {
        // Only the first comment-authors part is read; no part at all leaves the document without
        // authors.
        InputStream[] in = reader.openParts(presentationRels, PartTypes.COMMENT_AUTHORS, null);
        if (in == null || in.length == 0) {
            return;
        }
        try {
            javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // External general and parameter entities are switched off, so the parser does not
            // load content from outside the part.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.newSAXParser().parse(in[0], new org.xml.sax.helpers.DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes atts) {
                    // Matched on the local name because the factory is namespace aware; a missing
                    // lastIdx counts as 0, while id is parsed as given.
                    if ("cmAuthor".equals(localName)) {
                        String lastIdx = atts.getValue("lastIdx");
                        showDoc.addAuthor(new NamedCounter(atts.getValue("name"), atts.getValue("initials"),
                                Integer.parseInt(atts.getValue("id")), lastIdx == null ? 0 : Integer.parseInt(lastIdx)));
                    }
                }
            });
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            com.seltatec.io.IoUtil.closeQuietly(in[0]);
        }
    }

    public final Relationships getCurrentRelationships() {
          Relationships result = null;
          // With nothing on partUriStack there is no current part, and null is returned.
          if(! partUriStack.isEmpty()) {
              URI uri = (URI) partUriStack.peek();
              result = reader.getRelationships(uri.toString());
          }

          return result;
     }

    /////////////////////////////////////////////////////////////////////////
    // method implementation
    /////////////////////////////////////////////////////////////////////////

    /**
     * Parses the whole document.
     */
    public void parse(ShowDoc doc) {
        // false makes the reader load the whole package, unlike PartialPptxHandler.parse.
        parseDocument(doc, false);
    }
    
    /**
     * Parsing the document.
     */
    public final void parseDocument(ShowDoc doc, boolean mainPartDepth) {
        // initialize parser state.
    	this.showDoc = doc;
        // Each parse starts with a fresh font collection and header/footer on the document, so
        // nothing from an earlier import carries over.
        MHeader mainHeader = RecordFactory.createHeader(2005);
        FontCollection fontCollection = new FontCollection(mainHeader);
        this.showDoc.fontCollection = fontCollection;
        this.showDoc.headerFooter = new ShowHeaderFooter();

        try {
            partStack = new Stack();
            this.reader = new PackageReader(input, mainPartDepth);
            // Stored on the session so other code holding that session can reach the same reader.
            contextRegistry.setAttribute("ooxml.reader", reader);
            
            // Event type 7 is sent before the package is inspected, and type 6 only after a
            // successful import.
            notifyProgress(7);
            
            PackagePartInfo packagePartInfo = this.reader.partInfo;
            
            String partPath;
            URI partName;

            // Root relationships (/.rels)
            currentRels = reader.getRelationships("/");

            // Without root relationships there is no way to find the main part, so the package is
            // rejected with code 1002.
            if (currentRels == null) {
                throw new ShowFilterException(1002);
            }
            
            // Exactly one officeDocument relationships (presentation.xml)
            Relationship[] sourceRels = currentRels.getByType(PartTypes.OFFICE_DOCUMENT);
            // Zero or several officeDocument relationships are both rejected, since the main part
            // must be unambiguous.
            if (sourceRels == null || sourceRels.length != 1) {
                throw new ShowFilterException(1002);
            }
            
            // Find the presentation .rels at the presentation.xml directory
            partName = sourceRels[0].resolveTarget(currentRels);
            partPath = partName.toString();
            // The resolved main part's name must contain "presentation", and that part must have
            // its own relationships; otherwise the import stops with 1002.
            if (false == partPath.contains("presentation")) {
                throw new ShowFilterException(1002);
            }
            presentationRels = reader.getRelationships(partPath);
            if (presentationRels == null) {
                throw new ShowFilterException(1002);
            }
            
            presentationInfo = this.reader.coreProperties;
        	defaultProps = this.reader.extendedProperties;
        	contentTypes = this.reader.contentTypes;
        	
        	// The thumbnail is kept only when exactly one stream opens; its content type is looked
        	// up under the resolved target with a leading "/".
        	Relationship[] thumbnailRels = PackageReader.findByType(currentRels, PartTypes.THUMBNAIL);
        	InputStream[] thumbnailInputs;
        	if(thumbnailRels != null) {
        	    URI thumbnailUri = thumbnailRels[0].resolveTarget(currentRels);
        	    thumbnailInputs = reader.openParts(currentRels, PartTypes.THUMBNAIL, packagePartInfo.getContentType("/" + thumbnailUri));
        	} else {
        	    thumbnailInputs = null;
        	}
        	
        	if(thumbnailInputs != null && thumbnailInputs.length == 1) {
        	    thumbnailStream = thumbnailInputs[0];
        	}
        	         
        	// Document properties.
        	try {
                // Property copying is wrapped in a catch of Throwable so bad metadata never stops
                // the import; fields set before the failure stay set. They are the document's own,
                // so that saving writes them again.
                docProperties = this.showDoc.documentProperties;
        	    
                // When core properties are missing, none of the properties are copied, the
                // extended ones included.
                if(presentationInfo != null) {
                    docProperties.setCategory(presentationInfo.category);
                    docProperties.setProperty(DocumentProperties.ContentStatusKey, presentationInfo.contentStatus);
                    docProperties.setProperty(DocumentProperties.ContentTypeKey, presentationInfo.contentType);
                    if(presentationInfo.created != null) {
                        // Each date is parsed in its own try, so one bad date is logged and the
                        // remaining properties are still copied.
                        try {
                            docProperties.setCreated(DateUtil.parse(presentationInfo.created));
                        } catch (ParseException e) {
                            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    docProperties.setCreator(presentationInfo.creator);
                    docProperties.setDescription(presentationInfo.description);
                    docProperties.setProperty(DocumentProperties.IdentifierKey, presentationInfo.identifier);
                    docProperties.setKeywords(presentationInfo.keywords);
                    docProperties.setProperty(DocumentProperties.LanguageKey, presentationInfo.language);
                    docProperties.setLastModifiedBy(presentationInfo.lastModifiedBy);
                    if(presentationInfo.lastPrinted != null) {
                        try {
                            docProperties.setLastPrinted(DateUtil.parse(presentationInfo.lastPrinted));
                        } catch (ParseException e) {
                            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    if(presentationInfo.modified != null) {
                        try {
                            docProperties.setModified(DateUtil.parse(presentationInfo.modified));
                        } catch (ParseException e) {
                            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    if(presentationInfo.revision != null) {
                        // Any failure here, such as a revision like "abc", is logged and leaves
                        // the revision unset.
                        try {
                            docProperties.setRevision(Integer.valueOf(Integer.parseInt(presentationInfo.revision)));
                        } catch (Exception e) {
                            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    docProperties.setSubject(presentationInfo.subject);
                    docProperties.setTitle(presentationInfo.title);
                    docProperties.setProperty(DocumentProperties.VersionKey, presentationInfo.version);
                    
                    docProperties.setApplication(defaultProps.application);
                    docProperties.setCharacters(Integer.valueOf(defaultProps.characters));
                    docProperties.setProperty(DocumentProperties.CharactersWithSpacesKey, defaultProps.charactersWithSpaces);
                    docProperties.setCompany(defaultProps.company);
                    docProperties.setDocSecurity(Integer.valueOf(defaultProps.docSecurity));
                    docProperties.setHiddenSlides(Integer.valueOf(defaultProps.hiddenSlides));
                    docProperties.setProperty(DocumentProperties.HyperlinkBaseKey, defaultProps.hyperlinkBase);
                    docProperties.setProperty(DocumentProperties.HyperlinksChangedKey, defaultProps.hyperlinksChanged);
                    docProperties.setLines(Integer.valueOf(defaultProps.lines));
                    docProperties.setLinksUpToDate(Boolean.valueOf(defaultProps.linksUpToDate));
                    docProperties.setManager(defaultProps.manager);
                    docProperties.setMMClips(Integer.valueOf(defaultProps.mmClips));
                    docProperties.setNotes(Integer.valueOf(defaultProps.notes));
                    docProperties.setPages(Integer.valueOf(defaultProps.pages));
                    docProperties.setParagraphs(Integer.valueOf(defaultProps.paragraphs));
                    docProperties.setPresentationFormat(defaultProps.presentationFormat);
                    docProperties.setScaleCrop(Boolean.valueOf(defaultProps.scaleCrop));
                    docProperties.setProperty(DocumentProperties.SharedDocKey, defaultProps.sharedDoc);
                    docProperties.setSlides(Integer.valueOf(defaultProps.slides));
                    docProperties.setTemplate(defaultProps.template);
                    docProperties.setTotalTime(BigInteger.valueOf(defaultProps.totalTime));
                    docProperties.setWords(Integer.valueOf(defaultProps.words));
                }
        	} catch (Throwable e) {
        	    TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
        	}
            
            // Reads the presentation part; exactly one is required.
            InputStream[] presentationInputs = reader.openParts(currentRels, PartTypes.OFFICE_DOCUMENT, packagePartInfo.getContentType("/" + partPath));
            // The presentation stream is opened with the content type recorded for "/" plus its
            // path; anything other than exactly one stream fails with 1006.
            if (presentationInputs == null || presentationInputs.length != 1) {
                throw new ShowFilterException(1006);
            }
            
            // This is the same single officeDocument relationship checked at the start of the
            // parse.
            Relationship mainRel = PackageReader.findByType(currentRels, PartTypes.OFFICE_DOCUMENT)[0];
            URI presentationURI = mainRel.resolveTarget(currentRels);
            
            // Delegates all fragments of the file to sub worker objects.
            worker.parse(presentationInputs[0], presentationURI);
            
            // comment author
            if (presentationRels.getByType(PartTypes.COMMENT_AUTHORS) != null) {
                // The comments feature is enabled before the authors are read, and only when
                // presentation.xml has a comment-authors relationship.
                DocumentContext.getContext(this.showDoc).enable(ContextFeatures.COMMENTS);
                readCommentAuthors();
            }
        } catch (Exception e) {
        	TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            // Every Exception from the steps above is logged and rethrown as code 1006 with the
            // cause attached.
            throw new ShowFilterException(1006, e);
        }
        notifyProgress(6);
        
        // When the flag is off, the zip is closed here and input cleared; when it is on, input
        // stays open for later calls that build a new PackageReader from it.
        if (!FeatureFlags.isEnabled()) {
            if (input != null) {
                input.close();
            }
            input = null;
        }
    }


    /**
     * Resolves an ID to its target URI at the current position.
     */
    final URI resolveIdTarget(String id) {
        // Unlike getTargetOfRel, the target is resolved against the current part's relationships
        // into a package URI; failures are logged and give null.
        URI result = null;

        Relationships rels = this.getCurrentRelationships();
        Relationship rel = rels.get(id);
        if (rel != null) {
            try {
                result = rel.resolveTarget(rels);
            } catch (Exception e) {
            	TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * Gets a target of the relationship specified by the id.
     * 
     * @param id the relationship id.
     */
    final URI getTargetOfRel(String id) {
        URI result = null;

        Relationship rel = getCurrentRelationships().get(id);
        if (rel != null) {
            try {
                // Returns the target exactly as written in the relationships part, without
                // resolving it.
                result = rel.target;
            } catch (Exception e) {
            	TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * Resolves a type to its target at the current position.
     * It is only used for resolving unique relationship references.
     */
    final URI resolveTypeTarget(URI relsType) {

        URI result = null;

        Relationships rels = getCurrentRelationships();
        // A part without relationships (a master of a .ppt, which has no theme) has no rels part.
        Relationship[] refs = rels == null ? null : rels.getByType(relsType);

        // A result comes back only when exactly one relationship has the type; with none or with
        // two, for example, the method returns null.
        if (refs != null && refs.length == 1) {
            try {
                result = refs[0].resolveTarget(rels);
            } catch (Exception e) {
            	TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * Starts parsing a part pointed by the rel of the id at the current position if the rel has the given type.
     * 
     * @param id the relationship id.
     * @param name the relationship type.
     */
    final void parsePartIfMatches(String id, URI name,
    				ContentType thumbnailMediaType) {
        Relationships rels = getCurrentRelationships();
        Relationship rel = rels.get(id);

        if (rel != null) {
            try {
                // Ids whose relationship has another type are ignored; open or parse failures are
                // logged and not passed on.
                if (rel.type.equals(name)) {
                    InputStream data = this.reader.openPart(rels, id, name, thumbnailMediaType);
                    URI partName = rel.resolveTarget(rels);
                    if(ShowConfig.DEBUG) TFLog.debug(TFLog.Category.SHOW, " start parse :: partName is " + partName);
                    worker.parse(data, partName);
                }
            } catch (Exception e) {
            	TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }
    }

    /**
     * Starts parsing a part pointed by a rel of the type at the current position.
     * It's only used for parsing unique relationship references.
     * 
     * @param relsType the relationships type.
     */
    final void parsePart(URI relsType, ContentType thumbnailMediaType) {
        Relationships rels = getCurrentRelationships();
        if (rels != null) {
            try {
                // Only the first stream and the first relationship of the type are used. An empty
                // array raises 1006, which the catch below logs instead of propagating.
                InputStream[] interfaces = reader.openParts(rels, relsType, thumbnailMediaType);
                if (interfaces != null) {
                    if (interfaces.length > 0) {
                        Relationship rel = rels.getByType(relsType)[0];
                        URI partName = rel.resolveTarget(rels);
                        if(ShowConfig.DEBUG) TFLog.debug(TFLog.Category.SHOW, " start parse :: partName is " + partName);
                        worker.parse(interfaces[0], partName);
                    } else {
                        throw new ShowFilterException(1006);
                    }
                }
            } catch (Exception e) {
            	TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }
    }

    final DrawingMLFormatContext getOrParsePart(URI relsType, ContentType thumbnailMediaType) {
        WorkingState parseContext = this.worker.state;
        // Checks the document's theme cache first, so a theme shared by several masters is parsed
        // once.
        Relationships rels = parseContext.handler.getCurrentRelationships();
        Relationship[] refs = rels.getByType(relsType);
        
        URI themeUri = null;
        
        if (refs != null) {
            // With no relationship of this type, themeUri stays null and the document is queried
            // with null.
            themeUri = refs[0].resolveTarget(rels);
        }
        
        DrawingMLFormatContext foundTheme = parseContext.handler.showDoc.getTheme(themeUri);

        if (foundTheme == null) {
            this.parsePart(relsType, thumbnailMediaType);
            
            // The type is compared by reference. Event 8 fires when the first THEME-type theme has
            // been parsed and the document then holds exactly one theme.
            if(relsType == PartTypes.THEME && parseContext.handler.showDoc.getThemes().size() == 1) {
                notifyProgress(8);
            }
            foundTheme = parseContext.handler.showDoc.getTheme(themeUri);
        }
        return foundTheme;
    }

    /**
     * Notifys parsing state.
     * 
     * @param eventType event type.
     */
    protected final void notifyProgress(int eventType) {
        // The event carries the document and the current slide count from getSlideCount.
        ShowEvent event = new ShowEvent(eventType, this.showDoc);
        event.slideCount = getSlideCount();
        dispatchEvent(event);
    }

    /**
     * Notifys parsing slide.
     * 
     * @param slide parsed slide.
     * @param slideIndex current slide index.
     */
    protected final void notifySlide(int eventType, Slide slide, int slideIndex) {
        // Always builds a type-5 event, which dispatchEvent routes to onSlideLoaded.
        ShowEvent event = new ShowEvent(5, slide, slideIndex);
        event.slideCount = getSlideCount();
        dispatchEvent(event);
    }
    
    public final int getSlideCount() {
        int slideCount = 0;
        if(worker != null) {
            WorkingState parseContext = worker.state;
            if(parseContext != null) {
                // Falls back in order: parsed slides, then the slide ids listed in
                // presentation.xml, then the slide count in the extended properties. For example,
                // with no slides parsed yet and 12 ids listed, the result is 12.
                slideCount = parseContext.slideList.size();
                if (slideCount <= 0) {
                    // before any slide is parsed, the slides presentation.xml lists
                    slideCount = parseContext.slideRelIds.size();
                }
            }
        }

        if (slideCount <= 0) {
            if (defaultProps != null) {
                slideCount = defaultProps.slides;
            }
        }
        
        return slideCount;
    }

    /**
     * Fires the event.
     * 
     * @param event the event will be posted.
     */
    private void dispatchEvent(ShowEvent event) {
        if (eventListeners != null) {
            // Locks the listener list so it cannot change while the event is delivered.
            synchronized(eventListeners) {
                for (int i = 0, e = eventListeners.size(); i < e; i++) {
                    ShowEventListener eventListener = (ShowEventListener) eventListeners.get(i);

                    switch (event.type) {
                        // Type 5 goes to onSlideLoaded; every other type, such as 6, 7 or 8, goes
                        // to onProgress.
                        case 5:
                            eventListener.onSlideLoaded(event);
                            break;
                        default:
                            eventListener.onProgress(event);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Completes the slides read by parse: links those without a layout and numbers the shapes.
     */
    public void loadAll() {
        // Slides are finished before the document as a whole.
        worker.state.finishSlides();
        worker.state.finishDocument();
    }

    /**
     * Gets the parent part name.
     */
    public final String getParentPath() {
        int size = partStack.size();

        if (size == 0) {
            throw new EmptyStackException();
        }
        // For a stack of paths [presentation, slide], this returns presentation, the entry below
        // the top.
        return (String) partStack.elementAt(size - 2);
    }

    @Override
    public final void dispose() {
        // After dispose the handler holds no reader, document or stacks, so it cannot be used for
        // another import.
        this.input = null;
        this.reader = null;
        this.currentRels = null;
        this.presentationRels = null;
        this.presentationInfo = null;
        this.defaultProps = null;
        this.contentTypes = null;
        this.thumbnailStream = null;
        
        this.showDoc = null;
        this.docProperties = null;
        
        partStack.clear();
        partStack = null;
        
        partUriStack.clear();
        partUriStack = null;
        
        if(worker != null) {
            // The worker releases its own state before the reference is dropped.
            worker.dispose();
        }
        worker = null;
    }
    
    /**
     * Gets the handler's slide and slideLayout worker.
     * 
     * @return the worker, or null after disposal.
     */
    public final PptxWorker getWorker() {
        return worker;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLFormatContext importTheme(ShowDoc aDoc, int startIndex, boolean isSlide) {
        
        DrawingMLFormatContext result = null;
        
        // The theme is parsed into a temporary document attached to a child "theme" context of
        // aDoc. The finally block detaches it again whatever happens.
        showDoc = new ShowDoc();
        DocumentContext.attach(showDoc, DocumentContext.getContext(aDoc).createChild("theme"));
        
        // isSlide picks the slide-theme relationship and content type instead of the plain theme
        // ones.
        URI baseRelsType = isSlide ? PartTypes.SLIDE_THEME : PartTypes.THEME; 
        ContentType baseType = isSlide ? PartTypes.SLIDE_THEME_TYPE : PartTypes.THEME_TYPE;
        
        try {
            partStack = new Stack();
    
            reader = new PackageReader(input, false);
            
            currentRels = reader.getRelationships("/");

            // open presentation
            URI baseUri = PackageReader.findByType(currentRels, PartTypes.OFFICE_DOCUMENT)[0].resolveTarget(currentRels);
            // The presentation URI is pushed so the relationship lookups below run against the
            // presentation's relationships; it is popped once the theme part is parsed.
            partUriStack.push(baseUri);
    
            // theme, etc.
            URI baseTypeUri = getCurrentRelationships().getByType(baseRelsType)[0].resolveTarget(getCurrentRelationships());
            parsePart(baseRelsType, baseType);
            partUriStack.pop();

            result = showDoc.getTheme(baseTypeUri);
            
            PictureStore storage = showDoc.getExportStorage();
            
            // Copies at most pictures 1 to 3 into aDoc and stops at the first missing one. With
            // startIndex -1, aDoc assigns each index. Otherwise they are stored after startIndex:
            // from 10, pictures go to 11, 12 and 13.
            for (int i = 1; i <= 3; i++) {
                TFPicture pic = storage.getPicture(i);
                if (pic != null) {
                    if (startIndex == -1) {
                        result.setAdjustValue(i, aDoc.getExportStorage().addPicture(pic));
                    } else {
                        final ImageDataStore dst = aDoc.getExportStorage();
                        startIndex++;
                        dst.readPicture(startIndex, pic.type, pic.binary, 1);
                        result.setAdjustValue(i, startIndex);
                    }
                } else {
                    return result;
                }
            }
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            // Any failure, including a package without the expected relationships, gives null
            // instead of a partial theme.
            result = null;
        } finally {
            DocumentContext.getHolder(showDoc).set(null);
            DocumentContext.detach(showDoc);
        }
        
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final Layout importLayout(Master aDstMaster) {
        
        Layout result = null;
        
        showDoc = new ShowDoc();
        // The layout is parsed into a temporary document under a child "layout" context of the
        // destination master's document.
        DocumentContext.attach(showDoc, DocumentContext.getContext(aDstMaster.doc).createChild("layout"));
        
        try {
            partStack = new Stack();
    
            reader = new PackageReader(input, false);
            
            currentRels = reader.getRelationships("/");
    
            InputStream[] layoutInputs = reader.openParts(currentRels, PartTypes.SLIDE_LAYOUT, null);
            // The package's root relationships must lead to exactly one slide layout, or the
            // import fails with 1002.
            if (layoutInputs == null || layoutInputs.length != 1) {
                throw new ShowFilterException(1002);
            }
            
            URI referLayoutUri = PackageReader.findByType(currentRels, PartTypes.SLIDE_LAYOUT)[0].resolveTarget(currentRels);
            
            showDoc.addMaster(aDstMaster);
            
            // Shares the destination document's font collection, so fonts the layout uses are
            // registered there.
            showDoc.fontCollection = aDstMaster.doc.fontCollection;
            
            // parse slides
            WorkingState parseContext = worker.state;
            // A placeholder slide numbered 1 is created and bound to the destination master before
            // the layout part is parsed.
            parseContext.newSlide(1);

            parseContext.currentSlide.setMasterId(aDstMaster.slideId);

            showDoc.addSlide(parseContext.currentSlide);
            worker.parse(layoutInputs[0], referLayoutUri);
    
            // layout
            result = showDoc.getLayouts().get(0);
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            // On failure null is returned, and the finally block still detaches the temporary
            // document.
            result = null;
        } finally {
            DocumentContext.getHolder(showDoc).set(null);
            DocumentContext.detach(showDoc);
        }
        
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void importMaster(Master aDstMaster) {
        
        showDoc = new ShowDoc();
        DocumentContext.attach(showDoc, DocumentContext.getContext(aDstMaster.doc).createChild("master"));
        
        try {
            partStack = new Stack();
    
            reader = new PackageReader(input, false);
            
            currentRels = reader.getRelationships("/");
                        
            InputStream[] masterInputs = reader.openParts(currentRels, PartTypes.SLIDE_MASTER, null);
            if (masterInputs == null || masterInputs.length != 1) {
                throw new ShowFilterException(1002);
            }
            
            URI masterPartUri = PackageReader.findByType(currentRels, PartTypes.SLIDE_MASTER)[0].resolveTarget(currentRels);

            // Setting aDstMaster as the current slide makes the parse fill the destination master
            // itself.
            worker.state.currentSlide = aDstMaster;
            // The slide id is saved here and restored after the parse, so the master keeps the id
            // it has in its own document.
            int savedSlideId = aDstMaster.slideId;
            
            showDoc.addMaster(aDstMaster);
            showDoc.fontCollection = aDstMaster.doc.fontCollection;

            worker.parse(masterInputs[0], masterPartUri);
            aDstMaster.slideId = savedSlideId;
        
            ImageDataStore src = showDoc.getImageStorage();
            Iterator itr = src.keyIterator();
            
            // Every picture read from the package is copied into the destination document under
            // the same id, so references from the master still match.
            while (itr.hasNext()) {
                Integer id = (Integer) itr.next();
                TFPicture pic = src.getPicture(id.intValue());
                if (pic != null) {
                    // keep the picture's id
                    aDstMaster.doc.getImageStorage().readPicture(id.intValue(), pic.type, pic.binary, 1);
                }
            }
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            // A failure is logged and the method returns quietly; the finally block still detaches
            // the temporary document.
            return;
        } finally {
            DocumentContext.getHolder(showDoc).set(null);
            DocumentContext.detach(showDoc);
        }
    }
}
