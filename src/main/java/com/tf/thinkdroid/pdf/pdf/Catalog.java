/*
 * Reads the document catalog from the cross-reference table, rejecting it unless the page tree
 * root and its /Count are present and well typed, and keeps optional entries such as named
 * destinations, the base URI, the metadata stream, the outline and the form dictionary. Pages are
 * built lazily: getPage grows a vector to the requested number and, when that slot is still null,
 * walks the page tree through readPageInfo, which stores the found Page at index number minus one.
 * findDest resolves a name first in the /Dests dictionary and then in the name tree, while
 * findPage turns a page reference back into a 1-based number by counting earlier pages up the
 * /Parent chain.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * 
 * PDF 구조상 root를 담당하며,, 속성값 읽어들이고,, page의 size등을 체크하는 부분들의 하는 역할을 합니다!
 */
class Catalog  {
	
	private XRef xref;
	PDFDict pagesDict;
	/**
	 * Cached pages indexed by page number minus one; a null slot means that page has not been read
	 * yet.
	 */
	private Vector<Page> pages;
	/**
	 * Taken from the root's /Count rather than by counting leaves, so it bounds getPage even if
	 * the tree holds fewer pages.
	 */
	private int numPages;
	private PDFDict structTreeRoot;
	private PDFDict dests;
	private PDFDict nameTree;
	private String baseURI;
	private PDFStream metadata;
	private PDFDict outline;
	private PDFDict acroForm;

	Catalog(XRef xrefA) throws SyntaxException {
		Object catalogObj;
		Object pagesObj;

		xref = xrefA;

		catalogObj = xref.getCatalog();
		if (!(catalogObj instanceof PDFDict)) {
			throw new SyntaxException("Catalog object is wrong type");
		}

		PDFDict catalog = (PDFDict) catalogObj;

		pagesObj = catalog.lookup("/Pages");
		if (!(pagesObj instanceof PDFDict)) {
			throw new SyntaxException("Top-level pages object is wrong type");
		}
		pagesDict = (PDFDict) pagesObj;

		Object countObj;
		int count;

		countObj = pagesDict.lookup("/Count");
		if (!(countObj instanceof Number)) {
			throw new SyntaxException("Page count in top-level pages object is wrong type");
		}
		count = ((Number) countObj).intValue();
		if (count < 0) {
			throw new SyntaxException("Page count in top-level pages object is invalid");
		}
		numPages = count;
		pages = new Vector<Page>();

		dests = null;
		Object destsObj = catalog.lookup("/Dests");
		if (destsObj instanceof PDFDict) {
			dests = (PDFDict) destsObj;
		}

		nameTree = null;
		Object namesObj = catalog.lookup("/Names");
		if (namesObj instanceof PDFDict) {
			Object nameTreeObj = ((PDFDict) namesObj).lookup("/Dests");
			if (nameTreeObj instanceof PDFDict) {
				nameTree = (PDFDict) nameTreeObj;
			}
		}

		baseURI = null;
		Object uriObj = catalog.lookup("/URI");
		if (uriObj instanceof PDFDict) {
			Object uriObj2 = ((PDFDict) uriObj).lookup("/Base");
			if (uriObj2 instanceof PDFString) {
				baseURI = ((PDFString) uriObj2).getString();
			}
		}

		metadata = null;
		Object metadataObj = catalog.lookup("/Metadata");
		if (metadataObj instanceof PDFStream) {
			metadata = (PDFStream) metadataObj;
		}
		
		outline = null;
		Object outlines = catalog.lookup("/Outlines");
		if (outlines instanceof PDFDict) {
			outline = (PDFDict) outlines;
		}
		
		acroForm = null;
		Object acroFormObj = catalog.lookup("/AcroForm");
		if (acroFormObj instanceof PDFDict) {
			acroForm = (PDFDict) acroFormObj;
			// When /AcroForm was given as an indirect reference, that reference is stored back
			// into the form dictionary under the key "AcroFormRef", which has no leading slash.
			PDFObject acroFormRefObj = new PDFObject();
			acroFormRefObj.obj = catalog.lookupNF("/AcroForm");
			if (acroFormRefObj.obj instanceof PDFRef)
				acroForm.add("AcroFormRef", acroFormRefObj);
		}
	}

	/**
	 * Leaf nodes hold /Names as alternating key and value entries in ascending key order, so the
	 * loop steps by two and returns the entry after a matching key. It stops early once the name
	 * sorts before a key. Intermediate nodes are searched by descending into the first kid whose
	 * /Limits pair brackets the name; for limits ("a", "m") and name "f", both compares pass and
	 * that kid is searched.
	 */
	private Object findDestInTree(PDFDict tree, String name) {
		Object obj1, obj2;
	
		if ((obj1 = tree.lookup("/Names")) instanceof PDFArray) {
			PDFArray names = (PDFArray) obj1;
			for (int i = 0; i < names.getLength(); i += 2) {
				obj1 = names.get(i);
				if (obj1 instanceof PDFString) {
					int cmp = name.compareTo(( (PDFString) obj1).getString());
					if (cmp == 0) {
						return names.get(i + 1);
					}
					if (cmp < 0) {
						return null;
					}
				}
			}
		} else if ((obj1 = tree.lookup("/Kids")) instanceof PDFArray) {
			PDFArray kids = (PDFArray) obj1;
			for (int i = 0; i < kids.getLength(); ++i) {
				obj1 = kids.get(i);
				if (obj1 instanceof PDFDict) {
					PDFDict kid = (PDFDict) obj1;
					obj2 = kid.lookup("/Limits");
					if (obj2 instanceof PDFArray) {
						PDFArray limits = (PDFArray) obj2;
						obj1 = limits.get(0);
						if (!(obj1 instanceof PDFString)
								|| name.compareTo( ((PDFString)obj1).getString()) < 0) {
							continue;
						}
						obj1 = limits.get(1);
						if (!(obj1 instanceof PDFString)
								|| name.compareTo( ((PDFString)obj1).getString()) > 0) {
							continue;
						}
						return findDestInTree(kid, name);
					}
				}
			}
		}
		return null;
	}

	/**
	 * getPage is the 1-based page wanted and firstPage is the number of pages before this node. At
	 * the root firstPage is 0, so for page 3, skip is 2 and the third kid is taken.
	 */
	private void readPageInfo(PDFDict node, PageAttrs attrs, int getPage,
			int firstPage) throws SyntaxException {
		PageAttrs attrs1;
		Object kidsObj, kidObj;
		Object kidRefObj;
		int skip;

		// get node attributes
		attrs1 = new PageAttrs(attrs, node);

		// find the kids array
		kidsObj = node.lookup("/Kids");
		if (!(kidsObj instanceof PDFArray)) {
			throw new SyntaxException("Kids object (page "
					+ (firstPage + 1) + ") is wrong type");
		}
		PDFArray kids = (PDFArray) kidsObj;

		// check for a small, sensible kids array
		skip = getPage - firstPage - 1;
		Object countObj;
		int count;
		countObj = node.lookup("/Count");
		count = ((Number) countObj).intValue();

		// A kid count equal to /Count is taken to mean every kid is a leaf page. If the chosen kid
		// turns out to be a pages node, the recursion passes getPage - 1 as firstPage so that skip
		// becomes 0 there.
		if (kids.getLength() == count) {
			// This node has no intermediate pages nodes, and it's small
			// enough
			// just step through all of the kids in order until we grab the
			// one we want.
			if ((kidObj = kids.get(skip)) instanceof PDFDict) {
				if (((PDFDict) kidObj).is("/Page")) {
					attrs = new PageAttrs(attrs1, (PDFDict) kidObj);
					kidRefObj = kids.getNF(skip);
					pages.setElementAt(new Page(xref, getPage, 
							(PDFRef)kidRefObj, (PDFDict) kidObj, attrs), (getPage-1));
				} else {
					// This node has no intermediate nodes, but we're
					// looking for a different page than we thought.
					readPageInfo((PDFDict) kidObj, attrs1, getPage,
							getPage - 1);
				}
			}
		} else {

			// This node has intermediate nodes. Count the page objects
			// until we
			// come to the one we want.
			Object kidObj2;
			int pg;
			Object countObj2;
			int count2;

			// The labelled loop descends without recursion. pg counts pages passed so far, and
			// entering a subtree swaps in its kids and restarts the for loop while keeping pg. For
			// kids [Page, Pages(Count 5)] and page 4: pg becomes 1, 1 + 5 >= 4 descends, and the
			// subtree's leaves raise pg to 2, 3 and 4. If nothing matches, the slot stays null.
			boolean looping = true;
			pg = 0;
			kidsLoop:
			while (looping) {
				for (int i = 0; i < kids.getLength(); ++i) {
					if ((kidObj = kids.get(i)) instanceof PDFDict) {
						if (((PDFDict) kidObj).is("/Page")) {
							++pg;
							if (pg == getPage) {
								attrs = new PageAttrs(attrs1, (PDFDict) kidObj);
								PDFRef ref = (PDFRef) kids.getNF(i);
								pages.setElementAt(new Page(xref, getPage, ref, (PDFDict) kidObj, attrs), getPage - 1);
								looping = false;
								break;
							}
						} else {
							countObj2 = ((PDFDict) kidObj).lookup("/Count");
							if (!(countObj2 instanceof Number)) {
								throw new SyntaxException("Page count in page kids object is wrong type");
							}
							count2 = ((Number) countObj2).intValue();
							if (pg + count2 >= getPage) {
								kidObj2 = ((PDFDict) kidObj).lookup("/Kids");
								if (!(kidObj2 instanceof PDFArray)) {
									throw new SyntaxException("Kids object (page "
											+ (++pg) + ") is wrong type");
								}
								// descend into this node and keep counting
								kids = (PDFArray) kidObj2;
								// Inherited attributes accumulate along the path so the page sees
								// values set on every ancestor.
								attrs1 = new PageAttrs(attrs1, (PDFDict) kidObj);
								continue kidsLoop;
							}
							pg += count2;
						}
					} else {
						// A kid that is not a dictionary is reported and not counted, which shifts
						// later page numbers.
						PDFError.error(-1, "Kid object (page " + (pg + 1)
								+ ") is wrong type");
					}
				}
				looping = false;
			}
		}
	}

	/**
	 * Returns how many pages come before ref. It first recurses on the parent reference, then adds
	 * the earlier siblings within the parent: one per sibling in a flat node, otherwise one per
	 * leaf and /Count per subtree. For root [P1, Pages(Count 3)[P2, P3, P4]] and ref P3, the
	 * parent contributes 1 for P1 and the sibling P2 adds 1, giving 2.
	 */
	int calcPrevPages(PDFRef ref) throws SyntaxException {
		Object refObj;
		Object parentRefObj;
		int page = 0;
		refObj = xref.fetch(ref);
		if (!(refObj instanceof PDFDict)) {
			return page;
		}
		PDFDict dict = (PDFDict) refObj;
		// The unresolved entry is needed because recursion and sibling comparison work on
		// references; the root has no /Parent, which ends the recursion.
		if (!((parentRefObj = dict.lookupNF("/Parent")) instanceof PDFRef)) {
			return page;
		}
		page += calcPrevPages((PDFRef) parentRefObj);
		Object parentObj;
		if ((parentObj = dict.lookup("/Parent")) instanceof PDFDict) {
			PDFDict parent = (PDFDict) parentObj;
			Object countObj;
			int count;
			Object kidsObj;
			int length;
			
			kidsObj = parent.lookup("/Kids");
			countObj = parent.lookup("/Count");
			count = ((Number) countObj).intValue();
			length = ((PDFArray)kidsObj).getLength();
			if (length == count) {
				for (int i = 0; i < length; ++i) {
					Object KidRefObj = ((PDFArray)kidsObj).getNF(i);
					if (!((PDFRef)KidRefObj).equals(ref)) { 
						++page;
					} else break;
				}
			} else {
				for (int i = 0; i < length; ++i) {
					Object KidRefObj = ((PDFArray)kidsObj).getNF(i);
					if (!((PDFRef)KidRefObj).equals(ref)) {
						Object countObj2;
						PDFDict kidref = null;
						Object kidrefobj = ((PDFArray)kidsObj).get(i);
						if (kidrefobj instanceof PDFDict) {
							kidref = (PDFDict) kidrefobj;
						}
						if (kidref != null) {
							if (kidref.is("/Page")) ++page;
							else {
								countObj2 = kidref.lookup("/Count");
								if (!(countObj2 instanceof Number)) throw new SyntaxException("Page count in page kids object is wrong type");
								int count2 = ((Number)countObj2).intValue();
								page += count2;
							}
						}
					} else break;
				}
			}
		}
		return page;
	}

	/**
	 * Keys in /Dests carry a leading slash, so one is added when the name lacks it. The name tree
	 * is searched with the name as given. A found value is used either as an array or as a
	 * dictionary whose /D is an array; any other value, or a LinkDest failure, is reported and
	 * yields null.
	 */
	LinkDest findDest(String name) {
		Object obj1;
		LinkDest dest;

		obj1 = null;
		if (dests != null) {
			if (name.startsWith("/")) {
				obj1 = dests.lookup(name);
			} else {
				obj1 = dests.lookup(("/" + name).intern());
			}
		}
		if (obj1 == null && nameTree != null) {
			obj1 = findDestInTree(nameTree, name);
		}
		dest = null;
		if (obj1 != null) {
			try {
				if (obj1 instanceof PDFArray) {
					dest = new LinkDest((PDFArray) obj1);
				} else if (obj1 instanceof PDFDict) {
					Object objD = ((PDFDict) obj1).lookup("/D");
					if (objD instanceof PDFArray) {
						dest = new LinkDest((PDFArray) objD);
					} else {
						PDFError.error(-1, "Bad named destination value");
						dest = null;
					}
				} else {
					PDFError.error(-1, "Bad named destination value");
					dest = null;
				}
			} catch (SyntaxException e) {
				PDFError.error(-1, e.getMessage());
				dest = null;
			}
		}

		return dest;
	}

	/**
	 * Gives the 1-based number, which is the earlier-page count plus one, so 2 earlier pages give
	 * 3. It yields 0 when counting throws.
	 */
	int findPage(PDFRef ref) {
		int paging = 0;
		try {
			paging = calcPrevPages(ref); 
			paging++;
		} catch (SyntaxException e) {
			PDFError.error(-1, e.getMessage());
		}
		return paging;
	}

	PDFDict getAcroForm() {
		return acroForm;
	}

	String getBaseURI() {
		return baseURI;
	}

	PDFDict getDests() {
		return dests;
	}

	PDFDict getNameTree() {
		return nameTree;
	}

	int getNumPages() {
		return numPages;
	}

	PDFDict getOutline() {
		return outline;
	}

	/**
	 * paging is 1-based. setSize pads the vector with nulls so that elementAt can index the slot,
	 * and a null slot triggers a walk from the root. The result is still null when the walk fails
	 * or finds no page.
	 */
	Page getPage(int paging) {
		if ( numPages >= paging ) {
			if ( pages.size() < paging ) {
				pages.setSize(paging);
			}
			if ( pages.elementAt(paging-1) == null ) {
				try { 
					readPageInfo(pagesDict, null, paging, 0); 
				} catch(SyntaxException e) { 
					PDFError.error(-1, e.getMessage()); 
				}
			}
		}
		return pages.elementAt(paging-1);
	}

	Object getStructTreeRoot() {
		return structTreeRoot;
	}

	/**
	 * A /Subtype other than the interned "/XML" is only reported, and the stream is still read.
	 * reset rewinds the stream, and each value from getChar is appended as one char until -1, so
	 * bytes map to chars 0 to 255 without decoding.
	 */
	String readMetadata() {
		if (metadata instanceof PDFStream) {
			PDFStream metadataStr = metadata;
			Object typeObj = metadataStr.getDict().lookup("/Subtype");
			if (typeObj != "/XML") {
				String typeStr = "???";
				if (typeObj instanceof java.lang.String) {
					typeStr = (String) typeObj;
				}
				PDFError.error(-1, "Unknown Metadata type: '" + typeStr + "'");
			}
			StringBuffer metaString = new StringBuffer();
			metadataStr.reset();
			int c;
			while ((c = metadataStr.getChar()) != -1) {
				metaString.append((char) c);
			}
			metadataStr.close();
			return metaString.toString();
		}
		return null;
	}
}
