/*
 * Builds, once when the class is initialised, a table from metafile record type constants of
 * WMRTypesConstants to printable names, and turns a record type number back into text through
 * getNameByType. The static block fills debugHash before any caller can reach the class, so
 * lookups need no setup call. Only some of the interface's constants are entered. A type with no
 * entry, declared or not, is rendered as its decimal number instead.
 */
package com.tf.common.imageutil.mf.wmr;

import java.util.Hashtable;

/**
 * Implementing the constants interface brings the type values into scope without a prefix. The
 * class has no instance state, and every member is static.
 */
public final class WMRDebugHash implements WMRTypesConstants {

    /**
     * Keyed by the boxed record type value. Every value put below is distinct, so no put replaces
     * an earlier entry and the table holds one name per entered constant. Hashtable synchronises
     * each get and put.
     */
    public final static Hashtable<Integer, String> debugHash = new Hashtable<Integer, String>();
    static {
        // The header constant is the only negative key; its name is stored under that value like
        // any record type.
        debugHash.put(new Integer(PWMR_HEADER), "PMWR_HEADER");
        debugHash.put(new Integer(WMR_SETBKMODE), "WMR_SETBKMODE");
        debugHash.put(new Integer(WMR_SELECTOBJECT), "WMR_SELECTOBJECT ");
        debugHash.put(new Integer(WMR_SETTEXTALIGN), "WMR_SETTEXTALIGN");
        debugHash.put(new Integer(WMR_SETTEXTCOLOR), "WMR_SETTEXTCOLOR");
        debugHash.put(new Integer(WMR_DELETEOBJECT), "WMR_DELETEOBJECT");
        debugHash.put(new Integer(WMR_SETBKCOLOR), "WMR_SETBKCOLOR ");
        debugHash.put(new Integer(WMR_SETWINDOWORG), "WMR_SETWINDOWORG");
        debugHash.put(new Integer(WMR_SETWINDOWEXT), "WMR_SETWINDOWEXT");
        debugHash.put(new Integer(WMR_LINETO), "WMR_LINETO ");
        debugHash.put(new Integer(WMR_MOVETO), "WMR_MOVETO ");
        debugHash.put(new Integer(WMR_ELLIPSE), "WMR_ELLIPSE");
        debugHash.put(new Integer(WMR_RECTANGLE), "WMR_RECTANGLE");
        debugHash.put(new Integer(WMR_SETPIXEL), "WMR_SETPIXEL");
        debugHash.put(new Integer(WMR_ROUNDRECT), "WMR_ROUNDRECT ");
        debugHash.put(new Integer(WMR_PATBLT), "WMR_PATBLT ");
        debugHash.put(new Integer(WMR_ARC), "WMR_ARC");
        debugHash.put(new Integer(WMR_PIE), "WMR_PIE");
        debugHash.put(new Integer(WMR_SAVEDC), "WMR_SAVEDC ");
        debugHash.put(new Integer(WMR_REALIZEPALETTE), "WMR_REALIZEPALETTE ");
        debugHash.put(new Integer(WMR_SETPALENTRIES), "WMR_SETPALENTRIES");
        debugHash.put(new Integer(WMR_SETMAPMODE), "WMR_SETMAPMODE ");
        debugHash.put(new Integer(WMR_SETROP2), "WMR_SETROP2 ");
        debugHash.put(new Integer(WMR_SETRELABS), "WMR_SETRELABS");
        debugHash.put(new Integer(WMR_SETPOLYFILLMODE), "WMR_SETPOLYFILLMODE");
        debugHash.put(new Integer(WMR_SETSTRETCHBLTMODE), "WMR_SETSTRECHBLTMODE ");
        debugHash.put(new Integer(WMR_SETTEXTCHAREXTRA), "WMR_SETTEXTCHARACTEREXTRA ");
        debugHash.put(new Integer(WMR_RESTOREDC), "WMR_RESTOREDC");
        debugHash.put(new Integer(WMR_SELECTCLIPREGION), "WMR_SELECTCLIPREGION");
        debugHash.put(new Integer(WMR_RESIZEPALETTE), "WMR_RESIZEPALETTE");
        debugHash.put(new Integer(WMR_SETTEXTJUSTIFICATION), "WMR_SETTEXTJUSTICATION ");
        debugHash.put(new Integer(WMR_SETVIEWPORTORG), "WMR_SETVIEWPORTORG");
        debugHash.put(new Integer(WMR_SETVIEWPORTEXT), "WMR_SETVIEWPORTEXT ");
        debugHash.put(new Integer(WMR_OFFSETWINDOWORG), "WMR_OFFSETWINDOWORG");
        debugHash.put(new Integer(WMR_OFFSETVIEWPORTORG), "WMR_OFFSETVIEWPORTORG ");
        debugHash.put(new Integer(WMR_OFFSETCLIPRGN), "WMR_OFFSETCLIPRGN");
        debugHash.put(new Integer(WMR_SETMAPPERFLAGS), "WMR_SETMAPPERFLAGS ");
        debugHash.put(new Integer(WMR_SELECTPALETTE), "WMR_SELECTPALETTE ");
        debugHash.put(new Integer(WMR_SCALEWINDOWEXT), "WMR_SCALEWINDOWEXT");
        debugHash.put(new Integer(WMR_EXCLUDECLIPRECT), "WMR_EXCLUDECLIPRECT");
        debugHash.put(new Integer(WMR_INTERSECTCLIPRECT), "WMR_INTERSECTCLIPRECT ");
        debugHash.put(new Integer(WMR_FLOODFILL), "WMR_FLOODFILL");
        debugHash.put(new Integer(WMR_CHORD), "WMR_CHORD");
        debugHash.put(new Integer(WMR_SETDIBTODEV), "WMR_SETDIBTODEV");
        debugHash.put(new Integer(WMR_ABORTDOC), "WMR_ABORTDOC");
        debugHash.put(new Integer(WMR_ENDDOC), "WMR_ENDDOC");
        debugHash.put(new Integer(WMR_ENDPAGE), "WMR_ENDPAGE");
        debugHash.put(new Integer(WMR_EXTFLOODFILL), "WMR_EXTFLOODFILL");
        debugHash.put(new Integer(WMR_FILLRGN), "WMR_FILLRGN");
        debugHash.put(new Integer(WMR_FRAMEREGION), "WMR_FRAMEREGION");
        debugHash.put(new Integer(WMR_INVERTREGION), "WMR_INVERTREGION");
        debugHash.put(new Integer(WMR_PAINTREGION), "WMR_PAINTREGION");
        debugHash.put(new Integer(WMR_RESETDC), "WMR_RESETDC");
        debugHash.put(new Integer(WMR_STARTDOC), "WMR_STARTDOC");
        debugHash.put(new Integer(WMR_STARTPAGE), "WMR_STARTPAGE");
        debugHash.put(new Integer(WMR_CREATEPALETTE), "WMR_CREATEPALETTE");
        debugHash.put(new Integer(WMR_CREATEPATTERNBRUSH), "WMR_CREATEPATTERNBRUSH");
        debugHash.put(new Integer(WMR_DIBCREATEPATTERNBRUSH), "WMR_DIBCREATEPATTERNBRUSH");
        debugHash.put(new Integer(WMR_CREATEPENINDIRECT), "WMR_CREATEPENINDIRECT");
        debugHash.put(new Integer(WMR_CREATEFONTINDIRECT), "WMR_CREATEFONTINDIRECT");
        debugHash.put(new Integer(WMR_CREATEBRUSHINDIRECT), "WMR_CREATEBRUSHINDIRECT");
        debugHash.put(new Integer(WMR_POLYGON), "WMR_POLYGON");
        debugHash.put(new Integer(WMR_POLYLINE), "WMR_POLYLINE");
        debugHash.put(new Integer(WMR_TEXTOUT), "WMR_TEXTOUT");
        debugHash.put(new Integer(WMR_EXTTEXTOUT), "WMR_EXTTEXTOUT");
        debugHash.put(new Integer(WMR_POLYPOLYGON), "WMR_POLYPOLYGON");
        debugHash.put(new Integer(WMR_STRETCHDIB), "WMR_STRETCHDIB");
        debugHash.put(new Integer(WMR_ANIMATEPALETTE), "WMR_ANIMATEPALETTE");
        debugHash.put(new Integer(WMR_ESCAPE), "WMR_ESCAPE");
        debugHash.put(new Integer(WMR_DRAWTEXT), "WMR_DRAWTEXT");
        debugHash.put(new Integer(WMR_CREATEREGION), "WMR_CREATEREGION");
        debugHash.put(new Integer(WMR_BITBLT), "WMR_BITBLT");
        debugHash.put(new Integer(WMR_DIBBITBLT), "WMR_DIBBITBLT");
        debugHash.put(new Integer(WMR_STRETCHBLT), "WMR_STRETCHBLT");
        debugHash.put(new Integer(WMR_DIBSTRETCHBLT), "WMR_DIBSTRECHBLT");
    }

    /**
     * Returns the stored name for type, or the decimal form of type when the table has no entry.
     * For example, WMR_BITBLT (2338) gives "WMR_BITBLT", while WMR_POLYBEZIER16 (0x1000), which is
     * declared in the interface but never entered, gives "4096".
     */
    public static final String getNameByType(int type) {
        // The int is boxed to an Integer so that it equals the keys stored above. The name comes
        // back exactly as stored, so a trailing space is kept where an entry has one.
        String name = debugHash.get(new Integer(type));
        // A null lookup means there is no entry. String.valueOf then keeps the result non-null for
        // every input, including 0 and negative values.
        return (name == null) ? String.valueOf(type) : name;
    }
}
