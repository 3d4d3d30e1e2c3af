/*
 * Parses an enhanced metafile into a list of record objects and a device context prepared for
 * them. Every constructor funnels into the stream one, which hands the stream to init and closes
 * it even when reading fails. load checks the header record and its signature, sizes the GDI
 * object table from the handle count and gives the context the frame and reference device. Then it
 * reads records until EMR_EOF; each is built by createRecord or kept as an Unsupported
 * placeholder. Raster records set isRasterOperationIncluded as they are created.
 */
package com.tf.common.imageutil.mf;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.emr.*;
import com.tf.common.imageutil.mf.wmr.Unsupported;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Enhanced metafile player: reads the EMR_HEADER record (bounds, frame, handles, reference
 * device) and the records (type, size, parameters) up to EMR_EOF.
 */
public abstract class EMF<CANVAS, IMAGE> extends MetaFile<CANVAS, IMAGE> implements EMRTypesConstants {

	protected EMF(String fileName) throws IOException {
		this(new FileInputStream(fileName));
	}

	protected EMF(URL url) throws IOException {
		this(url.openStream());
	}

	/**
	 * The finally block closes the caller's stream after init, even on a parse exception, so
	 * callers must not read from it afterwards.
	 */
	protected EMF(InputStream in) throws IOException {
		super();
		try {
			init(in);
		} finally {
			in.close();
		}
	}

	protected EMF(byte[] bytes) throws IOException {
		this(new ByteArrayInputStream(bytes));
	}

	@Override
	public void load() throws IOException {
		if (in.readDWORD() != EMR_HEADER) {
			throw new InvalidMetaFileException("Not an enhanced metafile");
		}
		// The record size counts the 8 bytes of type and size already read, so the limit covers
		// only the rest of the header record.
		int size = in.readDWORD();
		in.setLimit(size - 8);
		MFRect bounds = in.readRectL();
		MFRect frame = in.readRectL();
		if (in.readDWORD() != ENHMETA_SIGNATURE) {
			throw new InvalidMetaFileException("Not an enhanced metafile");
		}
		in.readDWORD();			// version
		in.readDWORD();			// bytes
		in.readDWORD();			// records
		// The handle count is an unsigned 16-bit field, masked so counts above 32767 stay
		// positive; it sizes the object table below.
		int handles = in.readWORD() & 0xFFFF;
		in.readWORD();			// reserved
		in.readDWORD();			// description length
		in.readDWORD();			// description offset
		in.readDWORD();			// palette entries
		// The reference device sizes in pixels and in millimetres, passed to the context together
		// with the frame.
		Dim device = in.readSizeL();
		Dim millimeters = in.readSizeL();
		// skipRemains jumps past the description and any other trailing header bytes to the first
		// record; the inclusive bounds then become an exclusive imgSize, so bounds 0,0,99,49 give
		// 0,0,100,50, a picture 100 by 50.
		in.skipRemains();

		// bounds are inclusive
		imgSize = new MFRect(bounds.left, bounds.top, bounds.right + 1, bounds.bottom + 1);
		// The context is only created once the header has been accepted, and its object table is
		// sized from the header's handle count.
		dc = createDC(-1);
		dc.initGDIObjectContainer(handles);
		dc.setReferenceDevice(new MFRectF(frame), device, millimeters);

		// records is replaced on each load, so a second call starts a fresh list; the loop ends
		// only at EMR_EOF or when a read throws.
		records = new Vector<MetaFileRecord>();
		while (true) {
			int type = in.readDWORD();
			// The size and body of the EOF record are left unread; nothing after it is looked at.
			if (type == EMR_EOF) {
				break;
			}
			MetaFileRecord rec = createRecord(type);
			if (rec == null) {
				// a record this player does not draw: its size, then skip the rest
				int recSize = in.readDWORD();
				// A size below 8 could not even hold the type and size fields, so the data is
				// rejected; recSize 20 sets a limit of 12 bytes, which skipRemains then passes
				// over.
				if (recSize < 8) {
					throw new InvalidMetaFileException("Invalid record size: " + recSize);
				}
				in.setLimit(recSize - 8);
				// The name is only for display; a type missing from the debug table is named by
				// its decimal value.
				String name = DebugHash.debugHash.get(Integer.valueOf(type));
				rec = new Unsupported(name != null ? name.trim() : String.valueOf(type));
			} else {
				// A known record reads its own size and sets its own limit, as EMRArc does with
				// getSize() - 8.
				rec.load(in);
			}
			// skipRemains puts the stream at the next record whatever the record consumed, so a
			// record that reads less than its size does not shift the ones after it.
			in.skipRemains();
			records.add(rec);
		}
	}

	/**
	 * Maps a record type to a fresh, unloaded record, or returns null for a type with no drawing
	 * class so that load reads its size and skips it.
	 */
	private MetaFileRecord createRecord(int type) {
		switch (type) {
			case EMR_POLYBEZIER: return new EMRPolyBezier();
			case EMR_POLYGON: return new EMRPolygon();
			case EMR_POLYLINE: return new EMRPolyLine();
			case EMR_POLYBEZIERTO: return new EMRPolyBezierTo();
			case EMR_POLYLINETO: return new EMRPolyLineTo();
			case EMR_POLYPOLYLINE: return new EMRPolyPolyLine();
			case EMR_POLYPOLYGON: return new EMRPolyPolygon();
			case EMR_SETWINDOWEXTEX: return new EMRSetWindowExtEx();
			case EMR_SETWINDOWORGEX: return new EMRSetWindowOrgEx();
			case EMR_SETVIEWPORTEXTEX: return new EMRSetViewportExtEx();
			case EMR_SETVIEWPORTORGEX: return new EMRSetViewportOrgEx();
			case EMR_SETBRUSHORGEX: return new EMRSetBrushOrgEx();
			case EMR_SETPIXELV: return new EMRSetPixelV();
			case EMR_SETMAPMODE: return new EMRSetMapMode();
			case EMR_SETBKMODE: return new EMRSetBKMode();
			case EMR_SETPOLYFILLMODE: return new EMRSetPolyFillMode();
			case EMR_SETSTRETCHBLTMODE: return new EMRSetStretchBltMode();
			case EMR_SETTEXTALIGN: return new EMRSetTextAlign();
			case EMR_SETTEXTCOLOR: return new EMRSetTextColor();
			case EMR_SETBKCOLOR: return new EMRSetBkColor();
			case EMR_MOVETOEX: return new EMRMoveToEx();
			case EMR_SETMETARGN: return new EMRSetMetaRgn();
			case EMR_EXCLUDECLIPRECT: return new EMRExcludeClipRect();
			case EMR_INTERSECTCLIPRECT: return new EMRIntersectClipRect();
			case EMR_SCALEVIEWPORTEXTEX: return new EMRScaleViewportExtEX();
			case EMR_SCALEWINDOWEXTEX: return new EMRScaleWindowExtEX();
			case EMR_SAVEDC: return new EMRSaveDC();
			case EMR_RESTOREDC: return new EMRRestoreDC();
			case EMR_SETWORLDTRANSFORM: return new EMRSetWorldTransform();
			case EMR_MODIFYWORLDTRANSFORM: return new EMRModifyWorldTransform();
			case EMR_SELECTOBJECT: return new EMRSelectObject();
			case EMR_CREATEPEN: return new EMRCreatePen();
			case EMR_CREATEBRUSHINDIRECT: return new EMRCreateBrushIndirect();
			case EMR_DELETEOBJECT: return new EMRDeleteObject();
			case EMR_ANGLEARC: return new EMRAngleArc();
			case EMR_ELLIPSE: return new EMREllipse();
			case EMR_RECTANGLE: return new EMRRectangle();
			case EMR_ROUNDRECT: return new EMRRoundRect();
			case EMR_ARC: return new EMRArc();
			case EMR_CHORD: return new EMRChord();
			case EMR_REALIZEPALETTE: return new EMRRealizePalette();
			case EMR_LINETO: return new EMRLineTo();
			case EMR_SETARCDIRECTION: return new EMRSetArcDirection();
			case EMR_BEGINPATH: return new EMRBeginPath();
			case EMR_ENDPATH: return new EMREndPath();
			case EMR_CLOSEFIGURE: return new EMRCloseFigure();
			case EMR_FILLPATH: return new EMRFillPath();
			case EMR_STROKEANDFILLPATH: return new EMRStrokeAndFillPath();
			case EMR_STROKEPATH: return new EMRStrokePath();
			case EMR_FLATTENPATH: return new EMRFlattenPath();
			case EMR_WIDENPATH: return new EMRWidenPath();
			case EMR_SELECTCLIPPATH: return new EMRSelectClipPath();
			case EMR_ABORTPATH: return new EMRAbortPath();
			case EMR_GDICOMMENT: return new EMRGdiComment();
			case EMR_FILLRGN: return new EMRFillRgn();
			case EMR_EXTSELECTCLIPRGN: return new EMRExtSelectClipRegion();
			case EMR_EXTCREATEFONTINDIRECTW: return new EMRExtCreateFontIndirectW();
			case EMR_EXTTEXTOUTA: return new EMRExtTextOutA();
			case EMR_EXTTEXTOUTW: return new EMRExtTextOutW();
			case EMR_POLYBEZIER16: return new EMRPolyBezier16();
			case EMR_POLYGON16: return new EMRPolygon16();
			case EMR_POLYLINE16: return new EMRPolyLine16();
			case EMR_POLYBEZIERTO16: return new EMRPolyBezierTo16();
			case EMR_POLYLINETO16: return new EMRPolyLineTo16();
			case EMR_POLYPOLYLINE16: return new EMRPolyPolyline16();
			case EMR_POLYPOLYGON16: return new EMRPolyPolygon16();
			// Records carrying a bitmap get an empty holder from createEmptyMetaBMP, which they
			// fill as they load.
			case EMR_CREATEMONOBRUSH: return new EMRCreateMonoBrush(createEmptyMetaBMP());
			case EMR_CREATEDIBPATTERNBRUSHPT: return new EMRCreateDibPatternBrushPT(createEmptyMetaBMP());
			case EMR_EXTCREATEPEN: return new EMRExtCreatePen();
			case EMR_SETICMMODE: return new EMRSetICMMode();
			// Raster records set isRasterOperationIncluded as a side effect, so the flag is
			// complete only after load has walked every record.
			case EMR_STRETCHBLT:
				isRasterOperationIncluded = true;
				return new EMRStretchBlt(createEmptyMetaBMP());
			case EMR_STRETCHDIBITS:
				isRasterOperationIncluded = true;
				return new EMRStretchDIBits(createEmptyMetaBMP());
			case EMR_ALPHABLEND:
				isRasterOperationIncluded = true;
				return new EMRAlphaBlend();
			default:
				return null;
		}
	}
}
