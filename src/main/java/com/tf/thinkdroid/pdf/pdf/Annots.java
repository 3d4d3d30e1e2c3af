/*
 * Builds the list of a page's annotations from its annots object, then can generate field
 * appearances by walking the AcroForm /Fields tree. Each entry keeps its object reference, so a
 * field found in the tree can be matched back to its annotation with findAnnot. The AcroForm
 * dictionary read from the catalog in the constructor is handed to every Annot.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

public class Annots {
	private Vector<Annot> annots;

	Annots(XRef xrefA, Catalog catalog, Object annotsObj) {
		annots = new Vector  <Annot>();
		PDFDict acroForm = null;
		Object obj1 = catalog.getAcroForm();
		if (obj1 instanceof PDFDict) {
		    acroForm = catalog.getAcroForm();
		} else {
		    acroForm = null;
		}
	
		// Anything other than an array leaves the list empty; entries that are not dictionaries
		// are skipped.
		if (annotsObj instanceof PDFArray) {
		    for (int i = 0; i < ((PDFArray)annotsObj).getLength(); ++i) {
				Object obj2;
				PDFRef ref = null;
				// getNF reads the entry without resolving it, so an indirect reference is kept for
				// later matching, while get resolves it to the dictionary.
				Object obj = ((PDFArray)annotsObj).getNF(i);
				if (obj instanceof PDFRef) {
				    ref = (PDFRef) obj;
				    obj2 = ((PDFArray)annotsObj).get(i);
				} else {
				    // Direct dictionaries have no object number, so they get the reference (-1,
				    // -1).
				    ref = new PDFRef(-1, -1);
				    obj2 = obj;
				}
				if (obj2 instanceof PDFDict) {
				    try {
					annots.add(new Annot(xrefA, acroForm, (PDFDict )obj2,
								     ref));
				    } catch (SyntaxException e) {
					PDFError.error(-1, e.getMessage());
				    }
				}
		    }
		}
    }

    /**
     * Linear search returning the first annotation whose match accepts ref, or null if none does.
     */
    Annot findAnnot(PDFRef ref) {
		for (int i = 0; i < annots.size(); ++i) {
		    Annot annot = annots.get(i);
		    if (annot.match(ref)) {
	    		return annot;
		    }
		}
		return null;
    }

    void generateAppearances(PDFDict acroForm) {
		Object fieldsObj = acroForm.lookup("/Fields");
		if (fieldsObj instanceof PDFArray) {
		    for (int i = 0; i < ((PDFArray)fieldsObj).getLength(); ++i) {
				Object obj2;
				PDFRef ref = null;
				Object obj = ((PDFArray)fieldsObj).getNF(i);
				if (obj instanceof PDFRef) {
				    ref = (PDFRef) obj;
				    obj2 = ((PDFArray)fieldsObj).get(i);
				} else {
				    ref = new PDFRef(-1, -1);
				    obj2 = obj;
				}
				if (obj2 instanceof PDFDict) {
				    scanFieldAppearances((PDFDict )obj2, ref,
							 null, acroForm);
				}
		    }
		}
    }

    public Annot getAnnot(int i) {
    	return annots.elementAt(i);
	}
    
    public int getNumAnnots() { return annots.size(); }

    /**
     * Recursion: any node with a /Kids array is treated as an inner node, its dictionary kids are
     * visited with this node as parent, and nothing else is done for it.
     */
    void scanFieldAppearances(PDFDict node, PDFRef ref, PDFDict parent,
			      PDFDict acroForm) {
		Object kidsObj = node.lookup("/Kids");
		if (kidsObj instanceof PDFArray) {
		    for (int i = 0; i < ((PDFArray)kidsObj).getLength(); ++i) {
				Object obj2;
				PDFRef kidRef = null;
				Object obj = ((PDFArray)kidsObj).getNF(i);
				if (obj instanceof PDFRef) {
				    kidRef = (PDFRef) obj;
				    obj2 = ((PDFArray)kidsObj).get(i);
				} else {
				    kidRef = new PDFRef(-1, -1);
				    obj2 = obj;
				}
				if (obj2 instanceof PDFDict) {
				    scanFieldAppearances((PDFDict )obj2,
							 kidRef, node,
							 acroForm);
				}
		    }
		    return;
		}
		// A leaf field is handled only if it is also one of this page's annotations.
		Annot annot = findAnnot(ref);
		if (annot == null) {
		    return;
		}
		Object pObj = node.lookupNF("/Parent");
		// A leaf reached through a parent whose /Parent lookup gives null uses the parent as the
		// field dictionary and itself as the widget; otherwise the node serves as both.
		if (parent != null && pObj == null) {
		    annot.generateFieldAppearance(parent, node, acroForm);
		} else {
		    annot.generateFieldAppearance(node, node, acroForm);
		}

    }

}
