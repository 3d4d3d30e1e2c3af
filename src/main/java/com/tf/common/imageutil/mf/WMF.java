/*
 * Parses a Windows metafile into a list of record objects and a device context, and works out the
 * size of the picture. The constructors funnel into the two-argument stream one, which stores
 * whether a placeable header is required, hands the stream to init and closes it even on failure.
 * load reads the optional placeable header, checks the metafile header, sizes the GDI object table
 * and reads records up to META_EOF. It also peeks at the first window origin and extent so that,
 * without a placeable header, they can frame the picture. Raster records set
 * isRasterOperationIncluded as they are created.
 */
package com.tf.common.imageutil.mf;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.MFPoint;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.wmr.*;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Windows metafile player: reads the optional placeable header, the metafile header and the
 * records (size in words, function, parameters) up to META_EOF.
 */
public abstract class WMF<CANVAS, IMAGE> extends MetaFile<CANVAS, IMAGE> implements WMRTypesConstants {

	/** True when the data is known to start with a placeable header. */
	private boolean placeable;

	/**
	 * A path, URL or plain stream does not demand a placeable header, but load still takes one
	 * when its key is found.
	 */
	protected WMF(String fileName) throws IOException {
		this(new FileInputStream(fileName), false);
	}

	protected WMF(URL url) throws IOException {
		this(url.openStream(), false);
	}

	protected WMF(InputStream in) throws IOException {
		this(in, false);
	}

	/**
	 * @param hasPlaceHeader true when the data starts with a placeable header; without it the
	 *        header is still taken when its key is found
	 */
	protected WMF(InputStream in, boolean hasPlaceHeader) throws IOException {
		super();
		// load reads placeable to decide whether a missing key is an error or the bytes are
		// re-read as the metafile header.
		this.placeable = hasPlaceHeader;
		try {
			init(in);
		} finally {
			in.close();
		}
	}

	protected WMF(byte[] bytes, boolean hasPlaceHeader) throws IOException {
		this(new ByteArrayInputStream(bytes), hasPlaceHeader);
	}

	@Override
	public void load() throws IOException {
		MFRect bounds = null;
		// mark(4) lets the four bytes read as a possible placeable key be read again as the start
		// of the metafile header when the key is absent.
		in.mark(4);
		if (in.readDWORD() == PWMR_HEADER) {
			// key, hmf, bounding box, units per inch, reserved, checksum
			in.readWORD();
			// Only the four edges are kept; the handle word before them and the units per inch,
			// reserved DWORD and checksum after them are read and dropped, 22 bytes with the key.
			int left = in.readWORD();
			int top = in.readWORD();
			int right = in.readWORD();
			int bottom = in.readWORD();
			in.readWORD();
			in.readDWORD();
			in.readWORD();
			bounds = new MFRect(left, top, right, bottom);
		} else if (placeable) {
			// When the caller declared a placeable header, its absence is an error instead of a
			// fallback.
			throw new InvalidMetaFileException("No placeable header");
		} else {
			in.reset();
		}

		// metafile header: type, header size, version, size, number of objects, largest record,
		// unused
		int type = in.readWORD();
		int headerSize = in.readWORD();
		// The header size is counted in 16-bit words, so a standard header must say 9 (18 bytes);
		// type 1 is a memory metafile and 2 a disk one.
		if ((type != 1 && type != 2) || headerSize != 9) {
			throw new InvalidMetaFileException("Not a windows metafile");
		}
		in.readWORD();
		in.readDWORD();
		// The object count is unsigned 16-bit; it sizes the GDI object table below.
		int objects = in.readWORD() & 0xFFFF;
		in.readDWORD();
		in.readWORD();

		records = new Vector<MetaFileRecord>();
		dc = createDC(-1);
		dc.initGDIObjectContainer(objects);

		// the first window origin and extent frame the picture when no placeable header does
		MFPoint org = null;
		Dim ext = null;
		// Each record begins with its size in 16-bit words, counting the 6 bytes of size and
		// function, and then its function number; function 0 ends the loop before its parameters
		// are read.
		while (true) {
			long size = in.readUnsignedInt();
			int function = in.readWORD() & 0xFFFF;
			if (function == 0) {
				break;		// META_EOF
			}
			// Fewer than 3 words cannot hold the size and function, and the upper bound keeps size
			// * 2 within an int.
			if (size < 3 || size > Integer.MAX_VALUE / 2) {
				throw new InvalidMetaFileException("Invalid record size: " + size);
			}
			// The parameter length in bytes: size 5 gives 5 * 2 - 6 = 4 bytes, two WORD
			// parameters.
			int limit = (int) size * 2 - 6;
			// Only the first SETWINDOWORG and the first SETWINDOWEXT are peeked; mark and reset
			// leave the stream at the start of the parameters so the record still reads them
			// itself, stored y first, then x.
			if ((function == WMR_SETWINDOWORG && org == null) || (function == WMR_SETWINDOWEXT && ext == null)) {
				in.setLimit(limit);
				in.mark(4);
				int y = in.readWORD();
				int x = in.readWORD();
				in.reset();
				if (function == WMR_SETWINDOWORG) {
					org = new MFPoint(x, y);
				} else {
					ext = new Dim(x, y);
				}
			}
			// The limit is set again on both paths, so the record's load gets the full parameter
			// length whether or not it was peeked.
			in.setLimit(limit);
			// createRecord never returns null: an unknown function becomes Unsupported, whose
			// unread parameters skipRemains then passes over.
			MetaFileRecord rec = createRecord(function);
			rec.load(in);
			in.skipRemains();
			records.add(rec);
		}

		// A placeable header sets windowExt from its box; otherwise the peeked origin (0,0 if
		// none) and extent make the box, so origin 10,20 and extent 100,-50 give 10,20 to 110,-30.
		if (bounds != null) {
			windowExt = new Dim(Math.abs(bounds.width()), Math.abs(bounds.height()));
		} else if (ext != null) {
			int x = org != null ? org.x : 0;
			int y = org != null ? org.y : 0;
			bounds = new MFRect(x, y, x + ext.width, y + ext.height);
		}
		// The edges are put in order, so that example gives imgSize 10,-30 to 110,20; a box of
		// zero width or height, or no box, leaves imgSize as it was before load.
		if (bounds != null && bounds.width() != 0 && bounds.height() != 0) {
			imgSize = new MFRect(Math.min(bounds.left, bounds.right), Math.min(bounds.top, bounds.bottom),
					Math.max(bounds.left, bounds.right), Math.max(bounds.top, bounds.bottom));
		}
		// When no usable box was found, imgSize must already hold a value here.
		dc.setOriginalSize(imgSize.left, imgSize.top, imgSize.width(), imgSize.height());
	}

	/**
	 * Maps a function number to a fresh, unloaded record; an unknown number gets an Unsupported
	 * named from the debug table, or in hex, so 1574 gives 0x626.
	 */
	private MetaFileRecord createRecord(int function) {
		switch (function) {
			case WMR_SETBKMODE: return new SetBKMode();
			case WMR_SELECTOBJECT: return new SelectObject();
			case WMR_SETTEXTALIGN: return new SetTextAlign();
			case WMR_SETTEXTCOLOR: return new SetTextColor();
			case WMR_DELETEOBJECT: return new DeleteObject();
			case WMR_SETBKCOLOR: return new SetBKColor();
			case WMR_SETWINDOWORG: return new SetWindowOrg();
			case WMR_SETWINDOWEXT: return new SetWindowExt();
			case WMR_LINETO: return new LineTo();
			case WMR_MOVETO: return new MoveTo();
			case WMR_ELLIPSE: return new Ellipse();
			case WMR_RECTANGLE: return new Rectangle();
			case WMR_SETPIXEL: return new SetPixel();
			case WMR_ROUNDRECT: return new RoundRect();
			case WMR_SAVEDC: return new SaveDC();
			case WMR_SETMAPMODE: return new SetMapMode();
			case WMR_SETPOLYFILLMODE: return new SetPolyFillMode();
			case WMR_SETSTRETCHBLTMODE: return new SetStretchBltMode();
			case WMR_SETTEXTCHAREXTRA: return new SetTextCharacterExtra();
			case WMR_RESTOREDC: return new RestoreDC();
			case WMR_SELECTCLIPREGION: return new SelectClipRgn();
			case WMR_SETTEXTJUSTIFICATION: return new SetTextJustification();
			case WMR_SETVIEWPORTORG: return new SetViewportOrg();
			case WMR_SETVIEWPORTEXT: return new SetViewportExt();
			case WMR_OFFSETWINDOWORG: return new OffsetWindowOrg();
			case WMR_OFFSETVIEWPORTORG: return new OffsetViewportOrg();
			case WMR_OFFSETCLIPRGN: return new OffsetClipRgn();
			case WMR_SCALEWINDOWEXT: return new ScaleWindowExt();
			case WMR_SCALEVIEWPORTEXT: return new ScaleViewportExt();
			case WMR_EXCLUDECLIPRECT: return new ExcludeClipRect();
			case WMR_INTERSECTCLIPRECT: return new IntersectClipRect();
			case WMR_FLOODFILL: return new FloodFill();
			case WMR_CHORD: return new Chord();
			case WMR_CREATEPALETTE: return new CreatePallette();
			case WMR_CREATEPATTERNBRUSH: return new CreatePatternBrush();
			// Bitmap records get an empty holder from createEmptyMetaBMP, which they fill while
			// they load.
			case WMR_DIBCREATEPATTERNBRUSH: return new DIBCreatePatternBrush(createEmptyMetaBMP());
			case WMR_CREATEPENINDIRECT: return new CreatePenIndirect();
			case WMR_CREATEFONTINDIRECT: return new CreateFontIndirect();
			case WMR_CREATEBRUSHINDIRECT: return new CreateBrush();
			case WMR_POLYGON: return new Polygon();
			case WMR_POLYLINE: return new PolyLine();
			case WMR_TEXTOUT: return new TextOut();
			case WMR_EXTTEXTOUT: return new ExtTextOut();
			case WMR_POLYPOLYGON: return new PolyPolygon();
			// Raster records set isRasterOperationIncluded while they are created, so the flag is
			// complete only once load has read every record.
			case WMR_STRETCHDIB:
				isRasterOperationIncluded = true;
				return new StretchDIBits(createEmptyMetaBMP());
			case WMR_STRETCHBLT:
				isRasterOperationIncluded = true;
				return new StretchBlt(createEmptyMetaBMP());
			case WMR_DIBSTRETCHBLT:
				isRasterOperationIncluded = true;
				return new DibStretchBlt(createEmptyMetaBMP());
			default:
				String name = WMRDebugHash.debugHash.get(Integer.valueOf(function));
				return new Unsupported(name != null ? name.trim() : "0x" + Integer.toHexString(function));
		}
	}
}
