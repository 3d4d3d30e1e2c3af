/*
 * Represents one page of a PDF document for rendering and attribute queries. The constructor keeps
 * the page's /Annots and /Contents entries unresolved, along with a PageAttrs holding the
 * attributes inherited through the page tree. Most box, resource and metadata getters simply
 * delegate to that PageAttrs. Rendering runs through displaySlice: the output device may veto the
 * slice, the page rotation is folded into the requested one, makeBox picks the drawing box, the
 * content stream plays through a Gfx, and the annotations are drawn last. The Annots built during
 * a render stay in a field, so getAnnotsList returns the latest one until clearAnnotsList resets
 * it.
 */
package com.tf.thinkdroid.pdf.pdf;

public class Page {
    private PageAttrs attrs;
    private int num;
    private PDFRef ref;
    private Object annots;
    private Object contents;
    /**
     * Annotations built by the last displaySlice that reached the annotation step; null before any
     * such render and after clearAnnotsList.
     */
    private Annots annotList;
    private XRef xref;
    static final int PAGEOBJSIZE = 1200;
    
    

    /**
     * Only a PDFRef, a PDFArray or an absent (null) value is accepted for /Annots and /Contents.
     * Both are kept unresolved via lookupNF, so a reference is fetched through xref each time it
     * is read.
     */
    Page(XRef xrefA, int numA, PDFRef refA, PDFDict pageDict,
    		   PageAttrs attrsA) throws SyntaxException{
    		    xref = xrefA;
    		    num = numA;
    		    ref = refA;
    		    attrs = attrsA;

    		    // get annotation list
    		    annots = pageDict.lookupNF("/Annots");
    		    if (!(annots instanceof PDFRef) &&
    			!(annots instanceof PDFArray) && annots != null) {
    			throw new SyntaxException("Page annotations object (page " +
    					 num + ") is wrong type");
    		    }

    		    // get contents
    		    contents = pageDict.lookupNF("/Contents");
    		    if (!(contents instanceof PDFRef) &&
    			!(contents instanceof PDFArray) && contents != null) {
    			throw new SyntaxException("Page contents object (page " +
    				   num + ") is wrong type");
    	    }
    		    
    	  }

    public void clearAnnotsList() {
		this.annotList = null;
	}

	 

	     /**
     * This will be called to render the page
     */
    void display(OutputDev out, int dpiX, int dpiY, int rotate,
		 boolean useMediaBox, boolean crop, boolean printing,
		 Catalog catalog) {
	    // Slice values of -1 send makeBox down its whole-page branch, since it builds a slice only
	    // when width and height are both non-negative.
	    displaySlice(out, dpiX, dpiY, rotate, useMediaBox, crop,
			 -1, -1, -1, -1, printing, catalog);
	}

	 /**
	  * Render a slice of the Page
	  */
    void displaySlice(OutputDev out, int dpiX, int dpiY, int rotate,
		      boolean useMediaBox, boolean crop,
		      int sliceX, int sliceY, int sliceW, int sliceH,
		      boolean printing, Catalog catalog) {
	    // The output device can decline the slice, in which case nothing is drawn and no Gfx is
	    // created.
	    if (!out.checkPageSlice(this, dpiX, dpiY, rotate, useMediaBox,
			    crop, sliceX, sliceY, sliceW, sliceH,
			    printing, catalog)) {
		    return;
	    }

	    // Fold in the page's own /Rotate, already in [0,360), and bring the sum back into range
	    // with a single correction, which holds while the requested rotation lies in [-360,360);
	    // e.g. 270 + 180 = 450 becomes 90.
	    rotate += getRotate();
	    if (rotate >= 360) {
		    rotate -= 360;
	    } else if (rotate < 0) {
		    rotate += 360;
	    }

	    PDFRectangle box = new PDFRectangle();
	    boolean ok = makeBox(dpiX, dpiY, rotate, useMediaBox, out.upsideDown(),
			         sliceX, sliceY, sliceW, sliceH, box, crop);
	    PDFRectangle cropBox = getCropBox();

	    // The crop box reaches Gfx as a clip only when makeBox reports ok; otherwise Gfx gets
	    // null.
	    Gfx gfx = new Gfx(xref, out, num, attrs.getResourceDict(),
			     dpiX, dpiY, box, (ok ? cropBox : null), rotate);
	    // A cancel seen after the Gfx is built ends the render before the contents or annotations
	    // are drawn.
	    if (out.cancelled())
		    return;

	    Object obj = contents;
	    if (obj instanceof PDFRef) {
		    obj = xref.fetch((PDFRef)obj);
	    }

	    if (obj != null) {
		    // Saving and restoring around the content stream keeps any graphics state it leaves
		    // behind from affecting the annotations drawn next.
		    gfx.saveState();
		    gfx.display(obj);
		    gfx.restoreState();
	    }
	    // draw annotations
	    if (out.pdfRender != null && !out.pdfRender.bLoadPageCancelled) {
	    	    // The list is rebuilt on every render from the resolved /Annots, replacing
	    	    // whatever getAnnotsList returned before.
	    	    annotList = new Annots(xref, catalog, this.getAnnots());
		    PDFDict acroForm = catalog.getAcroForm() instanceof PDFDict ? catalog.getAcroForm() : null;
		    // When the AcroForm dictionary sets /NeedAppearances to true, appearances are
		    // generated before drawing; a missing or non-boolean value leaves them as they are.
		    if (acroForm != null) {
			    Object needAppearances = acroForm.lookup("/NeedAppearances");
			    if (needAppearances instanceof Boolean) {
				    if (((Boolean)needAppearances).booleanValue()) {
					    annotList.generateAppearances(acroForm);
				    }
			    }
		    }
		    if (annotList.getNumAnnots() > 0) {
			    for (int i = 0; i < annotList.getNumAnnots(); ++i) {
				    Annot annot = annotList.getAnnot(i);
				    annot.draw(gfx, printing);
			    }
			    // The device is dumped only when at least one annotation was drawn.
			    out.dump();
		    }
	    }

	    gfx.done();
	}

     /**
      * Returns the pages annotations object, fetching it if it is a reference.
      * To get the Annots created during rendering, call getAnnotsList().
      */
	public Object getAnnots() {
		return annots instanceof PDFRef ? xref.fetch((PDFRef)(annots)) : annots;
	}


    /**
     * Returns pages annotation. The pages annotations are created the first time
     * you render it from an Annots object.
     */
    public Annots getAnnotsList(){
    	
    	return annotList;
    	
    	
    }
    
    Object getAnnotsNF() {
	    return annots;
    }

    PDFRectangle getArtBox() { return attrs.getArtBox(); }

    PDFRectangle getBleedBox() { return attrs.getBleedBox(); }

    PDFDict getBoxColorInfo() { return attrs.getBoxColorInfo(); }

    Object getContents() {
	    return contents instanceof PDFRef ? xref.fetch((PDFRef)contents) : contents;
	}

    Object getContentsNF() { return contents; }

    PDFRectangle getCropBox() { return attrs.getCropBox(); }

    /**
     * Dimensions are in the box's stored units, which readBox sets to PDF values times 100; e.g. a
     * crop box [0 0 612 792] gives 79200 here.
     */
    int getCropHeight() { return (attrs.getCropBox().y2 - attrs.getCropBox().y1); }

    int getCropWidth() { return (attrs.getCropBox().x2 - attrs.getCropBox().x1); }

    /**
     * Get default ctm for rendering a specified page.
     */
    int[] getDefaultCTM(int dpiX, int dpiY, int rotate,
			boolean useMediaBox, boolean upsideDown) {
	int[] ctm = new int[6];
	// Same single-step rotation normalisation as in displaySlice.
	rotate += getRotate();
	if (rotate >= 360) {
	    rotate -= 360;
	} else if (rotate < 0) {
	    rotate += 360;
	}
	// The box, rotation and orientation go into a fresh GfxState, and its six matrix entries are
	// copied into a new array the caller owns.
	GfxState state = new GfxState(dpiX, dpiY,
				      useMediaBox ? getMediaBox() : getCropBox(),
				      rotate, upsideDown);
	for (int i = 0; i < 6; ++i) {
	    ctm[i] = state.getCTM()[i];
	}
	return ctm;
    }

    PDFDict getGroup() { return attrs.getGroup(); }

    String getLastModified() { return attrs.getLastModified(); }

    /**
     * A new Links is built on every call from the resolved /Annots and the catalog's base URI.
     */
    Links getLinks(Catalog catalog) { 
	    return new Links(getAnnots(), catalog.getBaseURI()); 
	}

    PDFRectangle getMediaBox() {return attrs.getMediaBox(); }

    int getMediaHeight() {
	    return (attrs.getMediaBox().y2 - attrs.getMediaBox().y1);
	}

    int getMediaWidth() {
	    return (attrs.getMediaBox().x2 - attrs.getMediaBox().x1);
	}

    PDFStream getMetadata() { return attrs.getMetadata(); }

    public int getNum() {return num; }

    PDFRef getParentRef() { return attrs.parentRef; }

    PDFDict getPieceInfo() { return attrs.getPieceInfo(); }

    PDFRef getRef() { return ref; }

    public PDFDict getResourceDict() { return attrs.getResourceDict(); }

    PDFRef getResourceRef() { return attrs.resourceRef; }

    public int getRotate() { return attrs.getRotate(); }

    PDFDict getSeparationInfo() { return attrs.getSeparationInfo(); }

    int getStructParents() { return attrs.structParents; }

    public String getTabs() { return attrs.tabs; }

    PDFRectangle getTrimBox() { return attrs.getTrimBox(); }

    boolean hasStructParents() { return attrs.structParents != -1; }
    
    /**
     * Is the pages attributes inherited from the parent
     */
    boolean inheritedResources() { return attrs.inheritedResources; }

    /**
     * Is page cropped
     */
    boolean isCropped() { return attrs.isCropped(); }

    /**
     * Fills box with the area to draw and returns whether Gfx should also clip to the crop box.
     * For a slice, pixel offsets are converted through 72/dpi and measured from the edge of the
     * media or crop box that the rotation and upsideDown place at the slice origin.
     */
    boolean makeBox(int dpiX, int dpiY, int rotate,
		boolean useMediaBox, boolean upsideDown,
		int sliceX, int sliceY, int sliceW, int sliceH,
		PDFRectangle box, boolean crop) {
		
		    PDFRectangle mediaBox = getMediaBox();
		    PDFRectangle cropBox = getCropBox();
		    boolean ok;
			
		    // A slice is used only when both its width and height are non-negative; display passes
		    // -1 to skip this branch.
		    if (sliceW >= 0 && sliceH >= 0) {
			    PDFRectangle baseBox = useMediaBox ? mediaBox : cropBox;
			    if (rotate == 90) {
				    if (upsideDown) {
					    box.x1 = baseBox.x1 + (sliceY * 72 / dpiX);
					    box.x2 = baseBox.x1 + ((sliceY + sliceH) * 72 / dpiY);
				    } else {
					    box.x1 = baseBox.x2 - ((sliceY + sliceH) * 72 / dpiY);
					    box.x2 = baseBox.x2 - (sliceY * 72 / dpiY);
				    }
				    box.y1 = baseBox.y1 + (sliceX * 72 / dpiX);
				    box.y2 = baseBox.y1 + ((sliceX + sliceW) * 72 / dpiX);
			    } else if (rotate == 180) {
				    box.x1 = baseBox.x2 - ((sliceX + sliceW) * 72 / dpiX);
				    box.x2 = baseBox.x2 - (sliceX * 72 / dpiX);
				    if (upsideDown) {
					    box.y1 = baseBox.y1 + (sliceY * 72 / dpiY);
					    box.y2 = baseBox.y1 + ((sliceY + sliceH) * 72 / dpiY);
				    } else {
					    box.y1 = baseBox.y2 - ((sliceY + sliceH) * 72 / dpiY);
					    box.y2 = baseBox.y2 - (sliceY * 72 / dpiY);
				    }
			    } else if (rotate == 270) {
				    if (upsideDown) {
					    box.x1 = baseBox.x2 - ((sliceY + sliceH) * 72 / dpiY);
					    box.x2 = baseBox.x2 - (sliceY * 72 / dpiY);
				    } else {
					    box.x1 = baseBox.x1 + (sliceY * 72 / dpiY);
					    box.x2 = baseBox.x1 + ((sliceY + sliceH) * 72 / dpiY);
				    }
				    box.y1 = baseBox.y2- ((sliceX + sliceW) * 72 / dpiX);
				    box.y2 = baseBox.y2 - (sliceX * 72 / dpiX);
			    } else {
				    // Unrotated example: sliceX 100 and sliceW 288 at dpiX 144 give x1 = base.x1 +
				    // 100*72/144 = base.x1 + 50 and x2 = base.x1 + 388*72/144 = base.x1 + 194,
				    // with integer division truncating.
				    box.x1 = baseBox.x1 + (sliceX * 72 / dpiX);
				    box.x2 = baseBox.x1 + ((sliceX + sliceW) * 72 / dpiX);
				    if (upsideDown) {
					    box.y1 = baseBox.y2 - ((sliceY + sliceH) * 72 / dpiY);
					    box.y2 = baseBox.y2 - (sliceY * 72 / dpiY);
				    } else {
					    box.y1 = baseBox.y1 + (sliceY * 72 / dpiY);
					    box.y2 = baseBox.y1 + ((sliceY + sliceH) * 72 / dpiY);
				    }
			    }
			    // A slice clips to the crop box only when the caller asked for crop.
			    ok = crop;
		    } else {
		    	if (useMediaBox) {
					    box.x1 = mediaBox.x1;
					    box.y1 = mediaBox.y1;
					    box.x2 = mediaBox.x2;
					    box.y2 = mediaBox.y2;					    
					    ok = crop;
					} else {
					    box.x1 = cropBox.x1;
					    box.y1 = cropBox.y1;
					    box.x2 = cropBox.x2;
					    box.y2 = cropBox.y2;
					    // Drawing the crop box itself needs no extra crop clip, so ok is false
					    // whatever crop is.
					    ok = false;
					}
		    }
		    return ok;
		}

    /**
     * Process links for the current page. 
     * Each link of this page is passed to the output device.
     */
    void processLinks(OutputDev out, Catalog catalog) {
	    // Each link goes to the device in the order Links holds them, and the catalog is passed
	    // along with each one.
	    Links links = getLinks(catalog);
	    for (int i = 0; i < links.getNumLinks(); ++i) {
		    out.processLink(links.getLink(i), catalog);
	    }
        
    }

    /**
     * Replaces the stored /Annots value with a reference, which getAnnots then resolves through
     * xref on every call.
     */
    void setAnnotsRef(PDFRef ref) { this.annots = ref; }

}
