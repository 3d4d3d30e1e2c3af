/*
 * Provides a base SAX handler for one XML part of an OOXML archive. The constructor splits the
 * part name into folder and file and loads the matching relationships part, then lets the subclass
 * register tag actions. doImport parses the part with this object as handler. Each element is sent
 * either to a custom handler registered for its namespace or to this importer, which finds a
 * TagAction by local name and creates one through createTagAction when none is cached. Importers
 * form a parent chain that shares the session and part cache, and content type checks and the
 * importer factory are delegated up that chain.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.UnsupportedFeatures;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageUtil;
import com.tf.common.openxml.ElementHandler;
import com.tf.common.openxml.PartCache;
import com.tf.common.openxml.SaxParsers;
import com.tf.common.openxml.exceptions.MissingContentTypeException;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * This is the subclass of PartImporter for
 * the parts that is read by the XML reader.
 * 
 */
public abstract class XMLPartImporter extends DefaultHandler implements ElementHandler, PartImporter {
	/**
	 * A single shared base TagAction instance that subclasses can hand out instead of creating one
	 * per tag.
	 */
	protected static final TagAction DUMMY_ACTION = new TagAction();
	
	protected String name;
	
	/**
	 * Folder of the part inside the archive. It ends with "/" when non-empty and is empty for a
	 * part at the root, so path + name is the full entry name.
	 */
	protected String path;
	
	/**
	 * Holds one ElementHandler per open element, pushed in startElement and popped in endElement,
	 * so the end event and character data reach the handler that got the start.
	 */
	protected Stack context = new Stack();
	
	/** start과 end, characters 함수에서 사용한다. */
	protected Stack trace = new Stack();
	
	/** tag의 이름과 TagAction 클래스를 HashMap에 저장한다. */
	public Map actions = new HashMap();

	/**
	 * Importer of the part that referenced this one, or null for the top of the chain.
	 */
	protected XMLPartImporter parent;
	
	/**해당 XMLPart 가 가지고 있는 관계 **/
	public Relationships rels;
	
	protected CachedZipFile archive;
	public PartCache cache;
	
	protected DocumentSession session;
	/**
	 * Maps a namespace URI to the handler that takes that namespace's elements instead of this
	 * importer. Created lazily.
	 */
	protected Map customHandlers;
	
	public XMLPartImporter() {
	}

	/**
	 * Order matters: session and cache are set before init because init reads the relationships
	 * part with them. initTagActions is called from here, so it runs before a subclass's own field
	 * initializers.
	 */
	public XMLPartImporter(XMLPartImporter parent, CachedZipFile archive, String file, DocumentSession session) throws PartNotFoundException {
		this.parent = parent;
		this.archive = archive;
		if (null != parent) {
			// When a parent exists, its session replaces the session argument.
			session = parent.session;
			cache = parent.cache;
		}

		// An importer with no cached parent creates the cache that its descendants then share.
		if (null == cache) {
			cache = new PartCache(archive, true);
		}

		this.session = session;
		
		init(file);
		initTagActions();
	}
	
	
	public XMLPartImporter(XMLPartImporter parent, CachedZipFile archive, String file) throws PartNotFoundException {
		this(parent, archive, file, null);
		
	}
	
	/**
	 * register custom handler
	 * @param namespace - namespace URI
	 * @param handler - ElementHandler 객체
	 */
	public void addCustomHandler(String namespace, ElementHandler handler) {
		if (customHandlers == null) {
			customHandlers = new HashMap(2);
		}
		customHandlers.put(namespace, handler);
	}
	
	
	protected void init(String file) throws PartNotFoundException {
		
		path = CoordinateUtil.getParentPath(file);
		// The slash is added only for a non-empty folder, so a root-level part gets no leading
		// "/".
		if (path.length() > 0) {
			path += "/";
		}
		name = CoordinateUtil.getFileName(file);
		
		initRelationships();
		
		
	}
	
	/***************************************************************************************
	 * initRelationships
	 **************************************************************************************/
	protected void initRelationships() throws PartNotFoundException {
		// Example: with path "xl/" and name "workbook.xml" this looks for
		// "xl/_rels/workbook.xml.rels".
		String relsName = path + "_rels/" + name + ".rels";
		
		
		if (archive.contains(relsName)) {
			RelationshipImporter relsImporter = new RelationshipImporter(this, archive, relsName, session);
			relsImporter.doImport();
			rels = relsImporter.getRelationships();
			
			try {
				// A missing content type is logged rather than thrown, so the part still imports.
				confirmContentType(rels, getExclusiveRelationshipTypes());
			} catch (MissingContentTypeException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
		} else if (archive != null && relsName != null) {
			// When the exact name is absent, entries are matched ignoring case. The scan does not
			// stop at a match, so if several entries match, the last one's relationships are kept.
			ArrayList allCachedNames = archive.getEntryNames();
			
			for (int si=0; si<allCachedNames.size(); ++si) {
				if (relsName.equalsIgnoreCase((String)allCachedNames.get(si))) {
					RelationshipImporter relsImporter = new RelationshipImporter(this, archive, (String)allCachedNames.get(si), session);
					relsImporter.doImport();
					rels = relsImporter.getRelationships();
					
					try {
						confirmContentType(rels, getExclusiveRelationshipTypes());
					} catch (MissingContentTypeException e) {
						TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
					}
				}
			}
		}
	}
	
	/**
	 * @return Returns null;
	 */
	protected List getExclusiveRelationshipTypes() {
		// Subclasses override this to name relationship types for confirmContentType.
		return null;
	}
	
	protected InputStream getInputStream() throws IOException {
		String fullName = path + name;
		return cache.getInputStream(fullName);
	}
	
	protected void confirmContentType(Relationships rels, List excRelTypes) throws MissingContentTypeException {
		// The call goes up the parent chain, so the importer at the top, where parent is null,
		// must override this.
		parent.confirmContentType(rels, excRelTypes);
	}
	
	
	protected CVPartImporterFactory getPartImportorFactory() {
		// Like confirmContentType, this relies on the top importer of the chain overriding it.
		return parent.getPartImportorFactory();
	}
	
	
	protected void setPartImportorFactory(CVPartImporterFactory factory) {
		// Each level forwards the factory to its parent, so only the top importer keeps it.
		if (parent != null) {
			parent.setPartImportorFactory(factory);
		}
	}
	
	
	/*
	 * @see PartImporter#getName()
	 */
	@Override
	public String getName() {
		return name;
	}
	
	
	/*
	 * @see PartImporter#getPath()
	 */
	@Override
	public String getPath() {
		return path;
	}
	
	
	@Override
	public boolean doImport() {
		// Returns true after a full parse, and false after logging a SAX or IO failure. The stream
		// is closed either way.
		InputStream in = null;
		try {
			in = getInputStream();
			SAXParser spr = SaxParsers.acquire();
			spr.parse(in, this);
			SaxParsers.release(spr);
			return true;
		} catch (SAXException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				/* just ignore */
			}
		}
		return false;
	}
	
	
	/**
	 * The id is tried first as a relationship id, then as a target URI, then as a relationship
	 * type, taking the first match. Returns null when none matches.
	 */
	public PartImporter getPartImporter
		(SheetDocument sheetDoc, String id, Sheet sheet) throws PartNotFoundException 
	{
		PartImporter importer = null;
		Relationship rel = rels.getById(id);
		
		if (rel == null) {
			Relationship[] rs = null;
			
			try {
				rs = rels.getByTarget(new URI(id));
				if (rs == null) {
					// The book's own parts (theme, styles, shared strings) are asked for by type.
					rs = rels.getByType(new URI(id));
				}
			} catch (URISyntaxException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
			
			if (rs != null) {
				rel = rs[0];
			}
		}
		
		if (rel != null) {
			// The factory is created on first need and stored at the top of the chain, so later
			// lookups from any importer in the chain reuse it.
			if (getPartImportorFactory() == null) {
				setPartImportorFactory(createImporterFactory());
			}
			
			// The new importer gets the session from the sheet document's context, not from this
			// importer's session field.
			DocumentSession docSession = DocumentContext.getSession(sheetDoc);
			importer = getPartImportorFactory().create(sheetDoc, this, archive, rel.type, rel.target, sheet, docSession);
		}
		
		return importer;
	}

	
	protected CVPartImporterFactory createImporterFactory() {
		return new CVPartImporterFactory();
	}
	
	
	/**
	 * Called on the first lookup of a local name. A non-null result is reused for later elements
	 * with that name, while a null result leads to another call next time.
	 */
	protected abstract TagAction createTagAction(String name);
	
	
	
	public String getURI() {
		// Elements of this namespace always go to this importer; others go to a custom handler
		// registered for their namespace, if any.
		return "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	}
	
	/*
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String local, String qName, Attributes attrs) throws SAXException {
		// The name is pushed before dispatch, so a start action sees the current element on top of
		// trace and can use getParent and getAncestor.
		trace.push(local);	
		
		// Elements from other namespaces with no registered handler still come to this importer.
		if (!uri.equals(getURI())) {
			if (customHandlers != null) {
				ElementHandler hnd = (ElementHandler) customHandlers.get(uri);
				if (hnd != null) {
					context.push(hnd);
				} else {
					context.push(this);
				}
			} else {
				context.push(this);
			}
		} else {
			context.push(this);
		}
		
		((ElementHandler) context.peek()).start(uri, local, attrs);
	}
	
	
	/*
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String local, String qName) {
		((ElementHandler) context.pop()).end(uri, local);
		// trace is popped after the end call, so end actions still see the current element on top.
		trace.pop();
	}

	
	/*
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		((ElementHandler) context.peek()).charactersForNsHandler(ch, start, length);
	}
	
	
	/*
	 * @see ElementHandler#start(java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void start(String uri, String local, Attributes attrs) throws SAXException {
		TagAction action = getTagAction(local);
		
		if (null != action) {
			action.start(local, attrs);
		}
	}
	
	
	protected TagAction getTagAction(String name) {
		TagAction ta = (TagAction)actions.get(name);
		
		if (null == ta) {
			ta = createTagAction(name);
			actions.put(name, ta);
		}
		
		return ta;
	}
	
	
	/*
	 * @see ElementHandler#end(java.lang.String, java.lang.String)
	 */
	@Override
	public void end(String uri, String local) {
		TagAction action = getTagAction(local);
		
		if (null != action) {
			action.end(local);
		}
	}
	
	
	/*
	 * @see ElementHandler#charactersForNsHandler(char[], int, int)
	 */
	@Override
	public void charactersForNsHandler(char[] ch, int start, int length) {
		// Character data goes to the action of the innermost open element.
		TagAction action = getTagAction((String) trace.peek());
		
		if (null != action) {
			action.characters(ch, start, length);
		}
	}

	
	protected String getAncestor() {
		// Example: with trace [worksheet, sheetData, row, c], getParent returns row and
		// getAncestor returns sheetData.
		return (trace.size() < 3) ? null : (String) trace.get(trace.size() - 3);
	}
	
	
	public String getParent() {
		return (trace.size() < 2) ? null : (String) trace.get(trace.size() - 2);
	}
	
	
	public FormulaParser2 getFormulaGenerator() {
		// Returns null unless some importer up the chain overrides this.
		return (parent != null) ? parent.getFormulaGenerator() : null;
	}
	
	/**
	 * fills the unsupported feature list.
	 */
	public void fillUnsupportedList(UnsupportedFeatures unsupportedList) {
		if (this.parent != null) {
			this.parent.fillUnsupportedList(unsupportedList);
		}
	}
	
	/**
	 * fills the critical unsupported feature list.
	 */
	public void fillCriticalUnsupportedList(UnsupportedFeatures unsupportedList) {
		if (this.parent != null) {
			this.parent.fillCriticalUnsupportedList(unsupportedList);
		}
	}
	
	/**
	 * Reads the binary for this relationship id through the shared cache and rebuilds it from its
	 * byte array. It then wraps the bytes with their detected image format, and returns null when
	 * reading fails.
	 */
	public TFPicture getPictureBoard(String strRelId) {
		TFPicture pic = null;
		
		RoBinary binaryDataOfPictureInfo = null;
		try {
			binaryDataOfPictureInfo = cache.getBinary(rels, strRelId, session);
			binaryDataOfPictureInfo = RoBinary.ofBytes(binaryDataOfPictureInfo.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (binaryDataOfPictureInfo != null) {
			int format = ImageUtil.getImageFormat(binaryDataOfPictureInfo);
			pic = new TFPicture(binaryDataOfPictureInfo, format);
		}
		return pic;
	}

	/**
	 * Called at the end of the constructor, after relationships are loaded, to fill actions.
	 */
	protected abstract void initTagActions();
}
