package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.Annot;
import com.tf.thinkdroid.pdf.pdf.Annots;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.Page;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * Accessor class for AnnotObj's.
 *
 * Annotations are kept per page in a hashtable of Vectors, keyed by page
 * number.
 */
public class PdfAnnotList implements Iterable<PdfWidgetAnnot>
{
    /**
     * Page number the next iterator() call walks; set by pageIter, so pageIter(n) must come before
     * iteration.
     */
    private int _pageIteratorNum;
    /**
     * Counts down from 0, so every user annotation gets a distinct negative group number, apart
     * from the positive group numbers of parsed annotations.
     */
    private int _userGroupNum;
    private boolean _modified;
    private CpdfRender _pdfRender;
    private Hashtable<Integer, Vector<PdfAnnot>> _hashTable;
    /**
     * Shared by every page without annotations and by the disabled case; it is never filled, since
     * addUserAnnotObj replaces it with a fresh vector.
     */
    private Vector<PdfAnnot> _emptyVec;

    /**
     * Initialize internals and create a hashtable and a shared empty vector.
     */
    public PdfAnnotList(final CpdfRender pr)
    {
        _pdfRender = pr;
        _hashTable = new Hashtable<Integer, Vector<PdfAnnot>>();
        _emptyVec = new Vector<PdfAnnot>();
    }

    /**
     * Return only the displayable annotations.
     */
    private Vector<PdfAnnot> filterDisplayAnnots(final Vector<PdfAnnot> annots)
    {
        Vector<PdfAnnot> v = new Vector<PdfAnnot>() ;
        int num = annots.size();
        for (int i = 0; i < num; i++)
        {
            PdfAnnot aobj = annots.elementAt(i);
            // A new vector is returned, so removing from the result leaves the stored page list
            // unchanged.
            if (aobj.isDisplayable())
                v.addElement(aobj);
        }
        return v;
    }

    /**
     * Return true if annotation handling is enabled.
     */
    public static boolean isEnabled()
    {
        return _isEnabled;
    }

    public static void setEnabled(boolean val)
    {
        _isEnabled = val;
    }

    /**
     * Add the annotations of a page to the management list. Create annotation objects.
     */
    public void addPageAnnotObjs(final int pageNum, final PdfForm pdfForm)
    {
        // When disabled nothing is cached, so hasAnnotObjs stays false for every page.
        if (!_isEnabled)
            return;

        try
        {
            Page page = _pdfRender.getPage(pageNum);
            Integer inum = new Integer(pageNum);

            // A page is built only once; a second call for a loaded page does nothing, and the
            // form is not registered again.
            if (_hashTable.get(inum) == null)
            {
                // Create and add annotations to the page(render). AnnotObjs
                // are added to the vector in the page order of the source
                // file. Only pages that have associated annotations need to
                // be processed.
                Annots annots = page.getAnnotsList();      // Create Annots
                // Pages without annotations get no entry here, so a later getAnnotObjs call still
                // reads the page and stores the empty vector.
                if ((annots == null) || (annots.getNumAnnots() <= 0))
                    return;

                int numAnnots = annots.getNumAnnots();
                Vector<PdfAnnot> pageVec = new Vector<PdfAnnot>(numAnnots);  // container for all
                for (int i = 0; i < numAnnots; i++)
                {
                    Annot annot = annots.getAnnot(i);
                    PDFRef ref = annot.getRef();
                    PDFDict aDict = annot.getDict();
                    PdfAnnot aobj = PdfAnnot.createInstance(aDict, ref, page.getRotate(), pageNum, this);
                    pageVec.addElement(aobj);
                    if (pdfForm != null && aobj instanceof PdfWidgetAnnot)
                    {
                        pdfForm.registerWidget(annot.getRef(), (PdfWidgetAnnot)aobj);
                    }
                }

                // Runs once per page, after all of its widgets are registered.
                if (pdfForm != null) pdfForm.finishPageRegistration();

                // Add the finished vector to the hashtable.
                _hashTable.put(inum, pageVec);
                // Render objects the output device already made for annotations; they are matched
                // to annotations by group number below.
                Vector<RenderObj> v = _pdfRender.getRenderOutputDev().getAnnotRenderObjs();
                int vsize = v.size();

                // Create or assign render objects for markups and form fields.
                for (int i = 0; i < numAnnots; i++)
                {
                    PdfAnnot aobj = pageVec.elementAt(i);

                    // Only markups and form fields get RenderObjs here.
                    if (aobj.isMarkup() || aobj.isFormField())
                    {
                        int aobjGroupNum = aobj.getGroupNum();
                        // Only positive group numbers are matched; zero or negative ones get no
                        // render objects at this step.
                        if (aobjGroupNum > 0)
                        {
                            boolean ok = false;
                            // Type 1 and supported form fields build their own objects, so ok
                            // stays false and createRenderObjs runs for them.
                            if ((aobj.getType() == 1) || (aobj.isFormField() && aobj.isSupported()))
                            {
                                // These types create their own renderObjs
                            }
                            else
                            {
                                for (int j = 0; j < vsize; j++)
                                {
                                    RenderObj rObj = v.elementAt(j);
                                    // Every device object with the same group number is taken, so
                                    // one annotation can own several.
                                    if (rObj.getGroupNum() == aobjGroupNum)
                                    {
                                        aobj.addRenderObj(rObj);
                                        ok = true;
                                    }
                                }
                            }

                            // No RenderObjs taken from renderOutputDev.
                            if (!ok)
                                aobj.createRenderObjs();
                        }
                    }
                }

                // If a Markup annot has an IRT entry(and type = Reply),
                // we will assign its RenderObjs to the annotation being "In Reply to"
                // Markup annotations other than Reply type are left alone.
                for (int i = 0; i < numAnnots; i++)
                {
                    PdfAnnot aobj = pageVec.elementAt(i);
                    // Runs after all render objects are assigned, so the replies' objects exist
                    // before they are moved.
                    if (aobj.inReplyTo() != 0)
                    {
                        // aobj is a Reply type Markup annot. get its "in reply to" annot.
                        if (aobj.inReplyTo() == 1)
                        {
                            // Returns null if the IRT target is not on this page; the
                            // NullPointerException that follows is swallowed by the outer catch,
                            // and any replies left in the loop go unprocessed.
                            PdfAnnot irtAobj = getInReplyToAnnot(aobj);
                            Vector<RenderObj> avRenderObjs = aobj.getRenderObjs();    // get reply renderObjs
                            int avSz = avRenderObjs.size();
                            for (int j = 0; j < avSz; j++)
                            {
                                RenderObj ro = avRenderObjs.elementAt(j);
                                irtAobj.addRenderObj(ro);
                            }
                        }

                        // We now have the RenderObjs in another PdfAnnot.
                        aobj.clearRenderObjs();
                    }
                    else if (aobj.getType() == 18)
                    {
                        // Flag the path objects of this annotation type.
                        Vector<RenderObj> avRenderObjs = aobj.getRenderObjs();
                        int avSz = avRenderObjs.size();
                        for (int j = 0; j < avSz; j++)
                        {
                            // The cast assumes every render object of type 18 is a PathObj; any
                            // other kind throws, and the outer catch stops processing the page.
                            PathObj ro = (PathObj)avRenderObjs.elementAt(j);
                            ro.pathFlags |= 8;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Add an annotation created by the user. If no vector exists for its
     * page yet (or only the shared empty one), a new vector is created and
     * stored in the _hashTable. The annotation gets a new group number and
     * its render objects are created.
     *
     * @param aobj The annotation to add.
     */
    public void addUserAnnotObj(PdfAnnot aobj)
    {
        if (!_isEnabled)
            return;

        Integer inum = new Integer(aobj.getPageNum());
        Vector<PdfAnnot> v = _hashTable.get(inum);
        // The shared empty vector must never be filled, or every page that uses it would show this
        // annotation.
        if ((v == null) || (v == _emptyVec))
        {
            v = new Vector<PdfAnnot>();
            _hashTable.put(inum, v);
        }

        // The new annotation and its renderObjs are on top.
        _userGroupNum--;
        aobj.setGroupNum(_userGroupNum);
        aobj.createRenderObjs();
        // Appended last, so it is drawn on top and comes last in getRenderObjs.
        v.addElement(aobj);
        _modified = true;
    }

    /**
     * Clear the _hashTable containing all vectors of Annotations.
     */
    public void clear()
    {
        _hashTable.clear();
    }

    /*
     * New annotations drop their object, appearance and font references;
     * dirty annotations drop their font references.
     */
    public void clearNewObjectNums()
    {
        try {
            for (Enumeration items = _hashTable.keys(); items.hasMoreElements();)
            {
                Integer inum = (Integer)(items.nextElement());
                Vector<PdfAnnot> pageVec = _hashTable.get(inum);
                int num = pageVec.size();
                for (int i = 0; i < num; i++)
                {
                    PdfAnnot aobj = pageVec.elementAt(i);
                    // A new annotation loses its object reference, so it is written as a fresh
                    // object; a dirty one keeps its reference and only drops its font references.
                    if (aobj.isNew() == true)
                    {
                        aobj.setRef(null, null);
                        aobj.setAppearanceRefs(null);
                        aobj.setFontRefs(null);
                    }
                    else if (aobj.isDirty() == true)
                    {
                        aobj.setFontRefs(null);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    public Vector<PdfAnnot> getAnnotObjs(final int pageNum, final boolean onlyDisplayAnnots)
    {
        if (!_isEnabled)
            return _emptyVec;

        Integer pnum = new Integer(pageNum);
        Vector<PdfAnnot> pageVec = _hashTable.get(pnum);
        // A cached page is returned as-is, and may be the shared empty vector.
        if (pageVec != null)
        {
            if (onlyDisplayAnnots)
                return filterDisplayAnnots(pageVec);
            return pageVec;
        }

        // Got here because vector for this page was not created.
        Page page = _pdfRender.getPage(pageNum);
        // The cast throws ClassCastException if /Annots is not an array; it is not caught here.
        PDFArray annots = (PDFArray) page.getAnnots();
        if (annots == null)
        {
            pageVec = _emptyVec;
        }
        else
        {
            // Create a vector. The size is unknown for now.
            pageVec = new Vector<PdfAnnot>();
            int size = annots.getLength();
            for (int i = 0; i < size; i++)
            {
                // Entries that are not indirect references, or that do not resolve to a
                // dictionary, are skipped.
                Object ref = annots.getNF(i);
                if (ref instanceof PDFRef)
                {
                    PDFRef _ref = (PDFRef)ref;
                    Object obj = annots.get(i);
                    if (obj instanceof PDFDict)
                    {
                        try
                        {
                            // A failing annotation is skipped, so the rest of the page still
                            // loads.
                            PdfAnnot aobj = PdfAnnot.createInstance((PDFDict)obj, _ref, page.getRotate(), pageNum, this);
                            pageVec.addElement(aobj);
                        }
                        catch (Exception e) {}
                    }
                }
            }

            // Pages where every entry failed share the empty vector instead of holding an empty
            // one of their own.
            if (pageVec.size() <= 0)
                pageVec = _emptyVec;
        }

        // Unlike addPageAnnotObjs, this path creates no render objects and registers no form
        // widgets.
        _hashTable.put(pnum, pageVec);
        if (onlyDisplayAnnots)
            return filterDisplayAnnots(pageVec);
        return pageVec;
    }

    /**
     * Get a PdfAnnot object from the annotation's "inReplyTo" reference.
     *
     * @param aobj The annotation.
     * @return The "inReplyTo" PdfAnnot object.
     */
    public PdfAnnot  getInReplyToAnnot(PdfAnnot aobj)
    {
        PdfAnnot irtAobj = null;
        PDFRef irtRef = aobj.getIRTRef();
        if (irtRef != null)
        {
            // Get the vector of aobjs for this Annot's page.
            Vector<PdfAnnot> pageVec = _hashTable.get(new Integer(aobj.getPageNum()));
            if (pageVec != null)
            {
                int size = pageVec.size();
                for (int i = 0; i < size; i++)
                {
                    PdfAnnot ao = pageVec.elementAt(i);
                    // Assumes every annotation on the page has a non-null reference; a new
                    // annotation whose reference was cleared throws here.
                    if (ao.getRef().equals(irtRef))
                        return ao;
                }
            }
        }

        return irtAobj;
    }

    public CpdfRender getPdfRender()
    {
        return _pdfRender;
    }

    /**
     * Collect the RenderObjs of all displayable annotations on a page.
     */
    public Vector<RenderObj> getRenderObjs(final int pageNum)
    {
        if (!_isEnabled)
            return new Vector<RenderObj>();

        // Return vector of renderObjs for this pageNum;
        Vector<RenderObj> v = new Vector<RenderObj>();
        Vector<PdfAnnot> pageVec = _hashTable.get(new Integer(pageNum));
        if (pageVec != null)
        {
            int size = pageVec.size();
            for (int i = 0; i < size; i++)
            {
                PdfAnnot aobj = pageVec.elementAt(i);
                if (aobj.isDisplayable())
                {
                    Vector<RenderObj> renderObjs = aobj.getRenderObjs();
                    int rsize = renderObjs.size();
                    for (int j = 0; j < rsize; j++)
                    {
                        RenderObj ro = renderObjs.elementAt(j);
                        v.addElement(ro);
                    }
                }
            }
        }

        return v;
    }

    /**
     * Retrieve a reference to an annotation which is in reply to the passed
     * annotation.
     *
     * @param aobj The annotation to query.
     * @return The annotation replying to it, or null.
     */
    public PdfAnnot getReplyAnnot(PdfAnnot aobj)
    {
        // Get the vector of aobjs for this Annot's page.
        Vector<PdfAnnot> pageVec = _hashTable.get(new Integer(aobj.getPageNum()));
        if (pageVec != null)
        {
            PDFRef ref = aobj.getRef();

            // See if any annotation is a "Reply" to aobj.
            int size = pageVec.size();
            for (int i = 0; i < size; i++)
            {
                PdfAnnot replyAobj = pageVec.elementAt(i);
                PDFRef irtRef = replyAobj.getIRTRef();
                // Returns the first reply found; only the same page is searched.
                if ((irtRef != null) && (ref.equals(irtRef)))
                    return replyAobj;
            }
        }

        return null;
    }

    /**
     * Returns true if annotations were loaded for this page.
     */
    public boolean hasAnnotObjs(final int pageNum)
    {
        // True for a page loaded with no annotations too (shared empty vector), since only the key
        // is checked.
        return _isEnabled ? _hashTable.containsKey(new Integer(pageNum)) : false;
    }

    public boolean hasModifiedAnnots()
    {
        return _isEnabled ? _modified : false;
    }

    /**
     * Returns true if annotations are modified on this page.
     */
    public boolean hasModifiedAnnots(final int pageNum)
    {
        // Unlike the no-argument overload, this one does not check _isEnabled.
        if (!_modified)
            return false;

        // Only dirty or deleted annotations count; a page whose only change is an added annotation
        // reports false.
        Vector<PdfAnnot> pageVec = _hashTable.get(new Integer(pageNum));
        if (pageVec != null)
        {
            int size = pageVec.size();
            for (int i = 0; i < size; i++)
            {
                PdfAnnot aobj = pageVec.elementAt(i);
                if (aobj.isDirty() || aobj.isDeleted())
                    return true;
            }
        }

        return false;
    }

    public Iterator<PdfWidgetAnnot> iterator()
    {
        return new WidgetIterator(_pageIteratorNum);
    }

    public void markAnnotsModified()
    {
        _modified = true;
    }

    /**
     * Remove deleted annotations from the lists and clear the dirty flags
     * of the remaining ones.
     */
    public void markAnnotsSaved()
    {
        try
        {
            for (Enumeration<Integer> items = _hashTable.keys(); items.hasMoreElements();)
            {
                Integer inum = items.nextElement();
                Vector<PdfAnnot> pageVec = _hashTable.get(inum);
                // Removing through the subList iterator deletes from pageVec itself.
                Iterator<PdfAnnot> iter = pageVec.subList(0, pageVec.size()).iterator();
                while (iter.hasNext())
                {
                    PdfAnnot annot = iter.next();
                    if (annot.isDeleted())
                        iter.remove();
                    
                    else if (annot.isDirty())
                        annot.setDirty(false);
                }
            }

            // Skipped if anything above throws, so a failed pass leaves the list flagged as
            // modified.
            _modified = false;
        } catch (Exception e) {
        }
    }

    public PdfAnnotList pageIter(final int pageNum)
    {
        _pageIteratorNum = pageNum;
        return this;
    }

    /**
     * Mark an annotation for deletion. Mark its popup annotation too.
     */
    public void removeAnnotObj(PdfAnnot aobj)
    {
        if (!_isEnabled)
            return;

        Integer pnum = new Integer(aobj.getPageNum());
        Vector<PdfAnnot> pageVec = _hashTable.get(pnum);
        if (pageVec != null)
        {
            aobj.markDeleted();
            PDFRef popupRef = aobj.getPopupRef();
            if (popupRef != null)
            {
                int size = pageVec.size();
                for (int i = 0; i < size; i++)
                {
                    PdfAnnot ao = pageVec.elementAt(i);
                    // Only the first annotation matching the popup reference is marked.
                    if (ao.getRef().equals(popupRef))
                    {
                        ao.markDeleted();
                        break;
                    }
                }
            }
        }

        // Set even when the page has no vector and nothing was marked.
        _modified = true;
    }

    public void removePageAnnotObjs(final int pageNum)
    {
        if (_isEnabled)
            _hashTable.remove(pageNum);
    }

    private static boolean _isEnabled = false;

    public class WidgetIterator implements Iterator<PdfWidgetAnnot>
    {
        private Vector<PdfAnnot> _annots;       // Current page of Annots[]
        private PdfAnnot _next;                     // Next widget annotation
        private int _count;                         // Number of Annots[] on a page
        private int _index;                         // Index into the page's Annots[]

        public WidgetIterator(final int pageNum)
        {
            // A page never loaded gives no elements; hasNext is false from the start.
            _annots = _hashTable.get(pageNum);
            if (_annots != null)
            {
                _count = _annots.size();
                // Primes _next with the first widget; the value this call returns is null and is
                // thrown away.
                next();
            }
        }

        public boolean hasNext()
        {
            return _next != null;
        }

        public PdfWidgetAnnot next()
        {
            // The cast assumes type 21 annotations are PdfWidgetAnnot; calling next past the end
            // returns null instead of throwing.
            PdfWidgetAnnot prev = (PdfWidgetAnnot)_next;
            _next = null;
            while (_index < _count)
            {
                PdfAnnot annot = _annots.elementAt(_index++);
                if (annot.getType() == 21)
                {
                    _next = annot;
                    break;
                }
            }

            return prev;
        }

        public void remove()
        {
        }
    }
}
