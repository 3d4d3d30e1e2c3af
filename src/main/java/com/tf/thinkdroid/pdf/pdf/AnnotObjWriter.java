/*
 * Builds an incremental update for an open PDF and writes it to a file. writePDF visits each page
 * with modified annotations. It serializes dirty annotations with their appearance, font and
 * modified objects, rewritten page dictionaries and Annots arrays, dirty form fields with XFA
 * data, and the document info dictionary into one in-memory DataWriter. For each object it records
 * a cross-reference entry whose offset is the original file size plus the bytes buffered so far,
 * so the output is laid out to follow the existing file's bytes. The entries are sorted and
 * emitted as a classic xref table, an xref stream or both, then startxref and %%EOF, and the
 * buffer is committed to the file. updateXRefTable, called afterwards, copies the new offsets into
 * the document's in-memory xref and discards the entry list.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.cpdf.BaseFont;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnotList;
import com.tf.thinkdroid.pdf.cpdf.PdfField;
import com.tf.thinkdroid.pdf.cpdf.PdfForm;
import com.tf.thinkdroid.pdf.cpdf.PdfTextAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfUtils;
import com.tf.thinkdroid.pdf.cpdf.PdfWidgetAnnot;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.Deflater;

public class AnnotObjWriter
{
    /**
     * Safety margin added to the largest-offset estimate in calcEntrySizes, so the xref stream
     * written after the estimate still fits in the chosen byte width.
     */
    private static final int    MAX_XREF_STREAM_SIZE = 10000;
    private static byte[]       BOM_BE = {-2, -1};

    private CpdfRender          pdfRender;
    private PDFDoc              doc;
    private PdfAnnotList        annotList;
    /**
     * Buffer shared by every write method; its running length is what all planned offsets are
     * computed from.
     */
    private DataWriter          dw;
    /**
     * Offset of the section that the final startxref points at; kept so updateXRefTable can record
     * it as the last xref position.
     */
    private int                 xrefStart;
    /**
     * Created by writePDF and set to null by updateXRefTable, so updateXRefTable works only after
     * a writePDF call.
     */
    private XRefEntryList       xrefEntries;
    private String              appVersion;

    /**
     * Orders entries by ascending object number, which makeXRefSectionRanges needs in order to
     * find runs of consecutive numbers.
     */
    private class XRefComparator implements Comparator<Object>
    {
        public int compare(Object o1, Object o2)
        {
            return ((CerXRefEntry)o1).num - ((CerXRefEntry)o2).num;
        }
    }

    private static class CerXRefEntry
    {
        static final int    FREE = 1;
        static final int    ALLOCATED = 2;
    
        int                 type;
        int                 num;
        int                 gen;
        /**
         * Byte position of the object, computed as if the buffered bytes were appended to the
         * original file.
         */
        int                 offset;
    
        CerXRefEntry(int type, int num, int gen, int offset)
        {
            this.type = type;
            this.num = num;
            this.gen = gen;
            this.offset = offset;
        }
    }
    
    /**
     * Entry list that also counts new objects, meaning entries whose number is at or above the
     * next free number captured at construction. The next unused number is therefore next free
     * plus getNumNewObjects().
     */
    private class XRefEntryList extends Vector
    {
		private static final long serialVersionUID = 1L;
		/**
		 * Grows only through the typed addElement overload, so it rises by one each time a newly
		 * numbered object is recorded.
		 */
		private int              numNewObjects;
		private int              numXRefEntries;
		
		XRefEntryList(int numXRefEntries)
		{
		    this.numXRefEntries = numXRefEntries;
		}
		
		/**
		 * Overloads the raw Vector method; only calls with a statically typed CerXRefEntry come
		 * here and update the new-object count.
		 */
		public void addElement(CerXRefEntry e)
		{
		    super.addElement(e);
		    
		    if (e.num >= numXRefEntries)
			numNewObjects++;
		}
		
		/**
		 * Linear scan that returns the first entry with this number, or null; used to avoid
		 * writing an object twice.
		 */
		CerXRefEntry findElementNumbered(int num)
		{
		    Enumeration<CerXRefEntry> e = elements();
		    while( e.hasMoreElements() )
		    {
		        CerXRefEntry ent = e.nextElement();
		        if ( ent.num == num )
		            return ent;
		    }
		    return null;
		}
		
		int getNumNewObjects()
		{
		    return numNewObjects;
		}
    }
    
    /**
     * Accumulates all output in memory and keeps its own byte count, so offsets can be taken
     * before anything touches the file.
     */
    private class DataWriter
    {
	private ByteArrayOutputStream   baos;
	private DataOutputStream        dos;
	/**
	 * Byte count of everything written; it equals the output size because writeBytes of
	 * DataOutputStream emits one byte per char.
	 */
	private int                     length;
	
	DataWriter()
	{
	    this.baos = new ByteArrayOutputStream();
	    this.dos = new DataOutputStream(baos);
	    this.length = 0;
	}
	
	/**
	 * Writes the whole buffer in one call, then syncs the file descriptor so the data reaches the
	 * device before returning.
	 */
	void commit(FileOutputStream os)
	    throws Exception
	{
	    dos.flush();
	    dos.close();
	    baos.flush();
	    baos.close();
	    os.write(baos.toByteArray());
	    os.flush();
	    os.getFD().sync();
	}
	
	int getLength()
	{
	    return length;
	}
	
	void writeBytes(byte[] bytes)
	    throws Exception
	{
	    dos.write(bytes);
	    length += bytes.length;
	}
	
	/**
	 * Only the low eight bits of val are written.
	 */
	void writeChar(int val)
	    throws Exception
	{
	    dos.writeByte(val);
	    
	    length += 1;
	}
	
	/**
	 * Writes the decimal text of val, not binary, as PDF syntax needs; for example 1234 adds four
	 * bytes.
	 */
	void writeInt(int val)
	    throws Exception
	{
	    String s = Integer.toString(val);
	    dos.writeBytes(s);
	    
	    length += s.length();
	}
	
	/**
	 * Each char is written as its low byte, so s.length() is the exact byte count added.
	 */
	void writeString(String s)
	    throws Exception
	{
	    dos.writeBytes(s);
	    
	    length += s.length();
	}
    }

    
    public AnnotObjWriter(CpdfRender pdfRender, String appVersion)
    {
	this.pdfRender = pdfRender;
	this.appVersion = appVersion;
	
	this.annotList = pdfRender.getAnnotList();
	this.doc = pdfRender.doc;
    }
    
    /**
     * Chooses the byte widths of the offset and generation fields of an xref stream entry from the
     * largest values that can occur. Index 0 is the offset width and index 1 the generation width.
     */
    private int[] calcEntrySizes(XRefEntryList entries)
    {
	int maxOff, maxGen;
	int[] sizes = new int[2];
	
	// Largest possible offset: existing file, buffered update and margin. For example, 50000 +
	// 2000 + 10000 = 62000 is at least 0x8000 and below 0x800000, so 3 bytes are used.
	maxOff = (int)doc.getFileSize() + dw.getLength() + MAX_XREF_STREAM_SIZE;
	if (maxOff < 0x80)
	    sizes[0] = 1;
	else if (maxOff < 0x8000)
	    sizes[0] = 2;
	else if (maxOff < 0x800000)
	    sizes[0] = 3;
	else
	    sizes[0]= 4;

	CerXRefEntry xref = (CerXRefEntry)entries.elementAt(0);
	int num = entries.size();
	
	maxGen = 0;
	// Takes the highest generation over all entries; with every generation 0 the width is 1 byte.
	for (int j = 0; j < num; j++)
	{
	    xref = (CerXRefEntry)entries.elementAt(j);
	    
	    maxGen = maxGen < xref.gen ? xref.gen : maxGen;
	}
	
	if (maxGen < 0x80)
	    sizes[1] = 1;
	else if (maxGen < 0x7fff)
	    sizes[1] = 2;
	else
	    sizes[1] = 3;
	
	
	return sizes;
    }

    /**
     * Compresses the whole input with zlib, the format named by /FlateDecode in the stream
     * dictionary.
     */
    private byte[] deflateStream(byte[] in)
	throws Exception
    {
	byte[] buf = new byte[1024];
	ByteArrayOutputStream baos;
	Deflater deflater;
	int nbytes;
	
	deflater = new Deflater();
	
	deflater.setInput(in);
	
	deflater.finish();
	
	baos = new ByteArrayOutputStream(in.length);
	
	// finish() was called above, so deflate keeps returning data in 1024-byte pieces until all
	// output is drained.
	while (!deflater.finished())
	{
	    nbytes = deflater.deflate(buf);
	    
	    baos.write(buf, 0, nbytes);
	}
	
	baos.close();
	
	return baos.toByteArray();
    }
    
    private String getInfoField(String key)
    {
	String s = pdfRender.getInfoString(key);
	
	return s == null ? "" : s;
    }
    
    /**
     * Turns each char into two uppercase hex digits, high nibble first; for chars up to 0xFF, 'A'
     * (0x41) gives "41".
     */
    private String hexStrToString(String str)
    {
	StringBuffer buff = new StringBuffer();
	final int len = str.length();
	char hex;
	
	for (int i = 0; i < len; i++)
	{
	    hex = str.charAt(i);

	    int msn = (byte)((int)hex >> 4);
	    buff.append(msn < 10 ? (char)(msn + '0') : (char)(msn - 10 + 'A'));

	    int lsn = (byte)(hex & 0x0F);
	    buff.append(lsn < 10 ? (char)(lsn + '0') : (char)(lsn - 10 + 'A'));
	}
	
	return buff.toString();
    }
    
    /**
     * Produces the second element of the trailer /ID as uppercase hex. The hashed text includes
     * the current time, so each save gets a different value.
     */
    private String makeFileIdentifier(String name, int size)
    {
	//Use MD5 hash of filename, size, time and document info as file identifier.
	StringBuffer sb = new StringBuffer();
	
	sb.append("RepliGo Reader");
	sb.append(name);
	sb.append(size);
	sb.append(System.currentTimeMillis());
	sb.append(getInfoField("Producer"));
	sb.append(getInfoField("Keywords"));
	sb.append(getInfoField("Subject"));
	sb.append(getInfoField("Author"));
	sb.append(getInfoField("Title"));
	sb.append(getInfoField("Creator"));
	sb.append(getInfoField("CreationDate"));

	byte[] digest;

	try
	{
	    MessageDigest md = MessageDigest.getInstance("MD5");
	    
	    md.update(sb.toString().getBytes());
	    digest = md.digest();
	}
	catch (Exception e)
	{
	    // If MD5 cannot be obtained, the hex text of the String hash code is used as the bytes and
	    // is hex-encoded again by the loop below.
	    digest = Integer.toHexString(sb.toString().hashCode()).getBytes();
	}
	
	sb.setLength(0);

	// Every byte becomes exactly two digits, with a leading zero below 0x10; a 16-byte MD5 digest
	// gives 32 characters.
	for (int i = 0; i < digest.length; i++)
	{
	    String s = Integer.toHexString(digest[i]&0xff).toUpperCase();
	    
	    if ((digest[i]&0xff) < 0x10)
	    {
		sb.append('0');
	    }
	    sb.append(s);
	}
	
	return sb.toString();
    }

    /**
     * Splits sorted entries into runs of consecutive object numbers. The result holds each run's
     * starting index, followed by the entry count as a sentinel that ends callers' loops. For
     * numbers 5,6,7,12,13 it returns [0,3,5,...]: runs 5-7 and 12-13. The array has size + 1
     * slots, enough even when every entry starts its own run.
     */
    private int[] makeXRefSectionRanges(XRefEntryList entries)
    {
	int next;
	int[] sectionRanges = new int[entries.size() + 1];

	CerXRefEntry xref = (CerXRefEntry)entries.elementAt(0);
	next = xref.num;
	
	int size = entries.size();
	
	int nrg = 0;
	int fro = 0;
	for(int j = 0; j < size; j++)
	{
	    xref = (CerXRefEntry)entries.elementAt(j);
	    // A gap exists when the previous number plus one is below the current number; a repeated
	    // number never starts a new run.
	    if (++next < xref.num)
	    {
		sectionRanges[nrg++] = fro;
		fro = j;
	    }
	    next = xref.num;
	}
	// Closes the last open run and stores the sentinel.
	sectionRanges[nrg] = fro;
	sectionRanges[nrg + 1] = size;
	
	return sectionRanges;
    }
    
    /**
     * Decides whether the page needs a new Annots array. It does when Annots is not an indirect
     * reference, when there is no old list, when the visible count changed, or when any visible
     * annotation's reference differs from the old one at the same position.
     */
    private boolean requiresArrayUpdate(Page page, Vector annots, int numVis)
    {
	Object o = page.getAnnotsNF();
	
	//Always add a page object if annots field is not a PDFRef.
	if (!(o instanceof PDFRef))
	    return true;
	
	Annots oldAnnots = page.getAnnotsList();
	
	if (oldAnnots == null || numVis != oldAnnots.getNumAnnots())
	{
	    return true;
	}

	int numAnnots = annots.size();
	PdfAnnot annot;
	Annot oldAnnot;
	int k = 0;
	
	for (int i = 0; i < numAnnots; i++)
	{
	    annot = (PdfAnnot)annots.elementAt(i);
	    
	    if (annot.isDeleted())
	    {
		continue;
	    }
	    
	    // k walks the old list only over non-deleted annotations, so positions line up; the equal
	    // counts checked above keep k in range.
	    oldAnnot = oldAnnots.getAnnot(k++);

	    //See if any references have changed.  This is not a deep check, but
	    //it will cover the common cases.
	    if (!annot.getRef().equals(oldAnnot.getRef()))
		return true;
	}
	
	return false;
    }

    /**
     * Writes one annotation plus its appearance streams, dirty fonts and modified objects, adding
     * an xref entry with its offset before each object is written.
     */
    private void writeAnnot(PdfAnnot annot, Vector refs, 
	XRef xref, XRefEntryList entries)
	throws Exception
    {	
	PDFRef ref = annot.getRef();
	int nf = xref.getNextFreeRef().getNum();
	// The next unused number is next free plus the new objects already recorded. With next free
	// 120 and 3 new objects, an annotation without a reference gets 123 and two appearance streams
	// get 124 and 125.
	int nextRef = nf + entries.getNumNewObjects();
	
	if (ref == null)
	{
	    ref = xref.getRef(nextRef++);
	    annot.setRef(ref, xref);
	}
	
	int numAppRefs = annot.getNumAppearanceRefs();
	PDFRef[] appRefs;
	
	if (numAppRefs > 0)
	{
	    appRefs = new PDFRef[numAppRefs];	
	    
	    for (int i = 0; i < numAppRefs; i++)
	    {
		appRefs[i] = xref.getRef(nextRef++);
	    }

	    annot.setAppearanceRefs(appRefs);
	}
	
	int numFontRefs = annot.getNumFontRefs();
	PDFRef[] fontRefs;
	
	if (numFontRefs > 0)
	{
	    fontRefs = new PDFRef[numFontRefs];
	    
	    for (int i = 0; i < numFontRefs; i++)
	    {
		fontRefs[i] = xref.getRef(nextRef++);
	    }
	    
	    annot.setFontRefs(fontRefs);
	}
	
	// Offsets assume the buffered bytes will follow the existing file, so every entry adds the
	// original file size.
	int fileOff = (int)doc.getFileSize();
	
	refs.addElement(ref);
	
	// The entry must be recorded before writing, because dw.getLength() then equals the start of
	// this object.
	entries.addElement(new CerXRefEntry(CerXRefEntry.ALLOCATED,
	    ref.getNum(), ref.getGen(), dw.getLength() + fileOff));
	
	dw.writeBytes(annot.write());

	PDFRef[] ar = annot.getAppearanceRefs();

	if (ar != null)
	{
	    int num = ar.length;

	    for (int i = 0; i < num; i++)
	    {
		entries.addElement(new CerXRefEntry(CerXRefEntry.ALLOCATED,
		    ar[i].getNum(), ar[i].getGen(), dw.getLength() + fileOff));

		dw.writeBytes(annot.writeSubObject(i));
	    }
	}
	
	ArrayList<BaseFont> fonts = annot.getFonts();
	
	if (fonts != null)
	{
	    for (BaseFont font : fonts) {
		
		// Clearing the dirty flag after writing keeps a font shared by several annotations from
		// being written more than once.
		if (font.isDirty())
		{
		    //May have more than one reference for CID fonts.
		    int numRefs = font.getNumRefs();

		    for (int j = 0; j < numRefs; j++)
		    {
			entries.addElement(new CerXRefEntry(CerXRefEntry.ALLOCATED,
			    font.getRef(j).getNum(), font.getRef(j).getGen(), 
			    dw.getLength() + fileOff));

			dw.writeBytes(font.renderToBytes(j));
		    }
		    
		    font.setDirty(false);
		}
	    }
	}
	
	PDFRef[] modifiedObjects = annot.getModifiedRefs();
	
	if (modifiedObjects != null)
	{
	    int len = modifiedObjects.length;
	    
	    for (int i = 0; i < len; i++)
	    {
		//Skip objects that have already been written.
		if (entries.findElementNumbered(modifiedObjects[i].getNum()) == null)
		{
		    entries.addElement(new CerXRefEntry(CerXRefEntry.ALLOCATED,
			modifiedObjects[i].getNum(), modifiedObjects[i].getGen(), 
			dw.getLength() + fileOff));
		    
		    dw.writeBytes(annot.writeModifiedObject(i));
		}
	    }
	}
    }
    
    /**
     * Writes the page's Annots array as its own object listing the references of non-deleted
     * annotations; nothing is written when all are deleted.
     */
    private void writeAnnotsArray(PDFRef ref, Vector annots, XRefEntryList entries)
	throws Exception
    {
	int numAnnots = annots.size();
	
	if (numAnnots > 0)
	{
	    StringBuffer sb = new StringBuffer();
	    PdfAnnot annot;
	    PDFRef annotRef;
	    int actual = 0;
	    
	    for (int i = 0; i < numAnnots; i++)
	    {
		annot = (PdfAnnot)annots.elementAt(i);
		
		if (annot.isDeleted())
		{
		    continue;
		}
		
		annotRef = annot.getRef();

		if (actual != 0)
		{
		    sb.append(' ');
		}
		sb.append(annotRef.toString());
		
		actual++;
	    }

	    //At least one annotation for this page is not deleted.  Add array
	    //to document.
	    if (actual > 0)
	    {
		// The array keeps the number passed in, either the page's existing Annots reference or a
		// freshly allocated one.
		int num = ref.getNum();
		short gen = ref.getGen();
		
		entries.addElement(new CerXRefEntry(CerXRefEntry.ALLOCATED, 
		    num, gen, (int)doc.getFileSize() + dw.getLength()));

		dw.writeInt(num);
		dw.writeChar(' ');
		dw.writeInt(gen);
		dw.writeString(" obj\n[");
		dw.writeString(sb.toString());
		dw.writeString("]\n");
		dw.writeString("endobj\n");
	    }
	}
    }

    /**
     * Rewrites the info dictionary under its existing number. The stored fields are copied, an
     * application version field is added when one is set, and /ModDate is set to the current time.
     */
    private void writeDocInfo(PDFRef ref, XRefEntryList entries)
	throws Exception
    {
	entries.addElement(new CerXRefEntry(CerXRefEntry.ALLOCATED,
		ref.getNum(), ref.getGen(), (int)doc.getFileSize() + dw.getLength()));
	
	dw.writeInt(ref.getNum());
	dw.writeChar(' ');
	dw.writeInt(ref.getGen());
	dw.writeString(" obj\n<<");
	
	writeInfoField("Producer", ref, true);
	writeInfoField("Keywords", ref, true);
	writeInfoField("Subject", ref, true);
	writeInfoField("Author", ref, true);
	writeInfoField("Title", ref, true);
	writeInfoField("Creator", ref, true);
	writeInfoField("CreationDate", ref, false);
	
	// Passing a String rather than a PDFRef makes writeInfoField use this literal value instead of
	// a stored field.
	if (this.appVersion != null) {
	    writeInfoField("RepliGoReaderInfo", "RepliGo Reader " + appVersion, false);
	}
	
	dw.writeString("/ModDate");
	
	String s = PdfUtils.longToPdfDate(System.currentTimeMillis());
	
	// In encrypted documents, strings are encrypted with this object's number and generation.
	if (doc.getXRef().isEncrypted())
	{
	    dw.writeChar('(');
	    dw.writeBytes(doc.getXRef().encodeText(s,  ref.getNum(), ref.getGen()));
	    dw.writeChar(')');
	}
	else
	{
	    dw.writeString(PdfUtils.encodeText(s, null, false));
	}
	
	dw.writeString(">>\n");
	dw.writeString("endobj\n");
    }
    
    private void writeEOF(int xrefStart)
	throws Exception
    {
	dw.writeString("startxref\n");
	dw.writeInt(xrefStart);
	dw.writeChar('\n');
	dw.writeString("%%EOF\n");
    }

    /**
     * Writes one /Key value pair. info is either the info dictionary's reference, in which case
     * the stored raw value is read, or a literal String. Empty or missing values are skipped.
     */
    private void writeInfoField(String key, Object info, boolean encode)
	throws Exception
    {
	String val = null;
	PDFRef ref = null;
	
	if (info instanceof PDFRef)
	{
	    ref = (PDFRef)info;
	    Object o = pdfRender.getInfoStringNF(key);
	    
	    if (o != null)
	    {
		if (o instanceof String)
		{
		    val = (String)o;
		}
		else if (o instanceof PDFRef)
		{
		    // The leading space separates the key from a reference value, giving for example
		    // "/Title 12 0 R".
		    StringBuffer sb = new StringBuffer();
		    
		    sb.append(' ');
		    sb.append(((PDFRef)o).toString());
		    
		    val = sb.toString();
		}
	    }
	}
	else if (info instanceof String)
	{
	    val = (String)info;
	}
	
	if (val != null && val.length() > 0)
	{
	    //Encrypted documents get the text encrypted for the info object,
	    //otherwise it is written as an encoded PDF string.
	    dw.writeString("/");
	    dw.writeString(key);
	    
	    // ref is set only in the PDFRef case, so a literal String value always takes the
	    // encodeText branch.
	    if (doc.getXRef().isEncrypted() && ref != null)
	    {
		dw.writeChar('(');
		dw.writeBytes(doc.getXRef().encodeText(val,  ref.getNum(), ref.getGen()));
		dw.writeChar(')');
	    }
	    else
		dw.writeString(PdfUtils.encodeText(val, null, encode));
	}
    }

    /**
     * Rewrites the page dictionary under the page's own number, copying its entries and pointing
     * /Annots at ref; a null ref leaves /Annots out.
     */
    private void writePageObject(Page page, PDFRef ref, XRefEntryList entries)
	throws Exception
    {
	PDFRef pref = page.getRef();
	
	int num = pref.getNum();
	short gen = pref.getGen();
	
	// The page keeps its existing number, so its entry replaces the old one without counting as a
	// new object unless that number is at or above the next free one.
	entries.addElement(new CerXRefEntry(CerXRefEntry.ALLOCATED,
	    num, gen, (int)doc.getFileSize() + dw.getLength()));

	dw.writeInt(num);
	dw.writeChar(' ');
	dw.writeInt(gen);
	dw.writeString(" obj\n<<");
	dw.writeString("/Type/Page");
	dw.writeString("/Parent ");
	dw.writeString(page.getParentRef().toString());
	
	Object o;
	o = page.getContentsNF();
	if (o != null)
	{
	    if (o instanceof PDFRef)
	    {
		dw.writeString("/Contents ");
		dw.writeString(((PDFRef)o).toString());
	    }
	    else if (o instanceof PDFArray)
	    {
		dw.writeString("/Contents");
		dw.writeString(((PDFArray)o).toString());
	    }
	}

	if (ref != null)
	{
	    dw.writeString("/Annots ");
	    dw.writeString(ref.toString());
	}
	
	if (page.getLastModified() != null)
	{
	    dw.writeString("/LastModified");
	    dw.writeString(page.getLastModified());
	}
	
	int rot = page.getRotate();
	
	if (rot != 0)
	{
	    dw.writeString("/Rotate ");
	    dw.writeInt(rot);
	}
	
	PDFRectangle mb = page.getMediaBox();
	
	if (mb != null)
	{
	    dw.writeString("/MediaBox");
	    dw.writeString(mb.toString());
	}

	PDFRectangle cb = page.getCropBox();

	if (cb != null)
	{
	    dw.writeString("/CropBox");
	    dw.writeString(cb.toString());
	}
	
	PDFRectangle bb = page.getBleedBox();
	
	// Bleed, trim and art boxes are written only when they differ from the media box.
	if (bb != null && !bb.equals(mb))
	{
	    dw.writeString("/BleedBox");
	    dw.writeString(bb.toString());
	}

	PDFRectangle tb = page.getTrimBox();
	
	if (tb != null && !tb.equals(mb))
	{
	    dw.writeString("/TrimBox");
	    dw.writeString(tb.toString());
	}

	PDFRectangle ab = page.getArtBox();
	
	if (ab != null && !ab.equals(mb))
	{
	    dw.writeString("/ArtBox");
	    dw.writeString(ab.toString());
	}
	
	// Resources are written only when the page has its own, either as a reference or as an inline
	// dictionary.
	if (!page.inheritedResources())
	{ 
	    if (page.getResourceRef() != null)
	    {
		dw.writeString("/Resources ");
		dw.writeString(page.getResourceRef().toString());
	    }
	    else if (page.getResourceDict() != null)
	    {
		dw.writeString("/Resources");
		dw.writeString(page.getResourceDict().toString());
	    }
	}

	if (page.hasStructParents())
	{
	    dw.writeString("/StructParents ");
	    dw.writeInt(page.getStructParents());
	}
        
	if (page.getTabs() != null) // May not have the tabs object.
	{
	    dw.writeString("/Tabs");
	    dw.writeString(page.getTabs());
	}
	
	if (page.getBoxColorInfo() != null) // May not have the object
	{
	    dw.writeString("/BoxColorInfo");
	    dw.writeString(page.getBoxColorInfo().toString());
	}
	
	if (page.getGroup() != null) // May not have the object
	{
	    dw.writeString("/Group");
	    dw.writeString(page.getGroup().toString());
	}
	if (page.getPieceInfo() != null) // May not have the object
	{
	    dw.writeString("/PieceInfo");
	    dw.writeString(page.getPieceInfo().toString());
	}
	PDFStream metadata = page.getMetadata();
	if ((Object)metadata instanceof PDFRef)
	{
	    dw.writeString("/Metadata ");
	    dw.writeString(((PDFRef)(Object)metadata).toString());
	}
        
	dw.writeString(">>\n");
	dw.writeString("endobj\n");
    }
    
    /**
     * Writes the trailer keys shared by the xref table, the xref stream and the hybrid trailer.
     */
    private void writeTrailerDictValues(XRef xref, PDFRef infoRef, String fileName, int prevXref)
	throws Exception
    {
	dw.writeString("/Size ");
	// Size covers the old table plus every newly numbered object; for example, 200 + 5 gives 205.
	dw.writeInt(xref.getXRefSize() + xrefEntries.getNumNewObjects());
	dw.writeString("/Prev ");
	dw.writeInt(prevXref);
	dw.writeString("/Root ");
	dw.writeString(xref.getRoot().toString());
	
	if (infoRef != null)
	{
	    dw.writeString("/Info ");
	    dw.writeString(infoRef.toString());
	}
	    
	if (xref.isEncrypted()) {
	    Object obj = xref.getTrailerDict().lookupNF("/Encrypt");
	    
	    if (obj != null && obj instanceof PDFRef) {
		PDFRef encrypt = (PDFRef)obj;
		dw.writeString("/Encrypt " + encrypt);
	    }
	}
	// /ID is written only if the old trailer has an array whose first element is a string. That
	// first part is kept and the second part is replaced with a fresh identifier.
	Object id = xref.getTrailerDict().lookup("/ID");
	if (id instanceof PDFArray) {
		PDFArray arr = (PDFArray)id;
		Object docId = arr.get(0);
		if (docId instanceof PDFString) {
			dw.writeString("/ID[");
			dw.writeString("<");
			dw.writeString(hexStrToString(((PDFString)docId).getString()));
			dw.writeString(">");
			dw.writeString("<");
		    dw.writeString(makeFileIdentifier(fileName, (int)doc.getFileSize()));
			dw.writeString(">");
			dw.writeString("]");
		}
	}
	
    }

    /**
     * Writes an empty xref section followed by a trailer whose /XRefStm gives the xref stream
     * offset and whose /Prev points at the xref table written just before it.
     */
    private void writeXRefHybridUpdate(XRef xref, PDFRef infoRef, int xrefStream, int prevXref)
	throws Exception
    {
	dw.writeString("xref\n");
	// A subsection starting at object 0 with zero entries, so all real entries come from the
	// stream named by /XRefStm.
	dw.writeString("0 0\n");
	dw.writeString("trailer\n");
	dw.writeString("<<");
	
	writeTrailerDictValues(xref, infoRef, doc.getFileName(), prevXref);
	
	dw.writeString("/XRefStm ");
	dw.writeInt(xrefStream);
	dw.writeString(">>\n");
    }
    
    /**
     * Writes the xref stream as a new object placed at xrefStart. Entries are packed as binary
     * fields, deflated, and described by /W and /Index.
     */
    private void writeXRefStream(XRef xref, PDFRef infoRef, int xrefStart,
	XRefEntryList entries)
	throws Exception
    {
	// The stream takes the next unused number, after every object allocated so far.
	int num = xref.getNextFreeRef().getNum() + entries.getNumNewObjects();
	short gen = xref.getRef(num).getGen();
	
	// Its own entry is added after sorting, so it sits at the end of the list and is covered by
	// the sizes and ranges computed next.
	entries.addElement(new CerXRefEntry(CerXRefEntry.ALLOCATED,
	    num, gen, xrefStart));
	
	dw.writeInt(num);
	dw.writeChar(' ');
	dw.writeInt(gen);
	dw.writeString(" obj\n");
	
	// Sizes must come from the complete list including the stream's own entry, since its offset
	// can be the largest.
	int[] entrySizes = calcEntrySizes(entries);
	int[] sectionRanges = makeXRefSectionRanges(entries);
	
	//type + entry1 size + entry2 size
	int entrySize = 1 + entrySizes[0] + entrySizes[1];
	
	int numEntries = entries.size();
	byte[] data = new byte[entrySize * numEntries];
	
	int pos = 0;
	// Packs each run back to back; pos advances by the run length times the entry width.
	for (int i = 0; sectionRanges[i] < numEntries; i++)
	{
	    int start = sectionRanges[i];
	    int end = sectionRanges[i + 1];
	    
	    writeXRefStreamSection(entries, start, end, entrySizes, data, pos);
		
	    pos += entrySize * (end - start);
	}
		
	byte[] stream = deflateStream(data);
	
	dw.writeString("<<");
	writeXRefStreamDictValues(entries, sectionRanges, entrySizes, stream.length);
	writeTrailerDictValues(xref, infoRef, doc.getFileName(), xref.getLastXRefPos());
	dw.writeString(">>\n");
	dw.writeString("stream\n");
	dw.writeBytes(stream);
	dw.writeString("\n");
	dw.writeString("endstream\n");
	dw.writeString("endobj\n");
    }
    
    /**
     * /W[1 a b] declares a one-byte type followed by the chosen offset and generation widths;
     * /Index lists start number and count for each run, matching the packing order.
     */
    private void writeXRefStreamDictValues(XRefEntryList entries,
	int[] sectionRanges, int[] entrySizes, int stmLength)
	throws Exception
    {
	dw.writeString("/Type/XRef");
	
	dw.writeString("/W[1 ");
	dw.writeInt(entrySizes[0]);
	dw.writeChar(' ');
	dw.writeInt(entrySizes[1]);
	dw.writeChar(']');
	
	dw.writeString("/Filter/FlateDecode");
	
	dw.writeString("/Index[");
	
	int numEntries = entries.size();
	
	for (int i = 0; sectionRanges[i] < numEntries; i++)
	{
	    if (i != 0)
		dw.writeChar(' ');
		
	    int start = sectionRanges[i];
	    CerXRefEntry e = (CerXRefEntry)entries.elementAt(start);
	    
	    dw.writeInt(e.num);
	    dw.writeChar(' ');
	    int size = sectionRanges[i + 1] - start;
	    dw.writeInt(size);
	}
	
	dw.writeString("]");
	
	dw.writeString("/Length ");
	dw.writeInt(stmLength);
    }
    
    /**
     * Writes each entry as type 1 followed by the offset and the generation, both big-endian in
     * their chosen widths.
     */
    private void writeXRefStreamSection(XRefEntryList entries,
	int start, int end, int[] entrySizes, byte[] data, int pos)
    {
	CerXRefEntry e;

	for (int i = start; i < end; i++)
	{
	    e = (CerXRefEntry)entries.elementAt(i);
	    
	    data[pos] = 1; //allocated - not compressed.
	    
	    //offset field
	    int sizeFieldValue = e.offset;
	    
	    // With an offset width of 3, shifts of 16, 8 and 0 write offset 0x012345 as 01 23 45.
	    int shift = (entrySizes[0] - 1) * 8;
	    
	    for (int j = ++pos; shift >= 0; j++, shift -= 8)
	    {
		data[j] = (byte)((sizeFieldValue >> shift) & 0xFF);
		++pos;
	    }

	    //generation
	    sizeFieldValue = e.gen;
	    shift = (entrySizes[1] - 1) * 8;

	    for (int j = pos; shift >= 0; j++, shift -= 8)
	    {
		data[j] = (byte)((sizeFieldValue >> shift) & 0xFF);
		++pos;
	    }
	}
    }
 
    /**
     * Writes a classic xref table with one subsection per run of consecutive numbers, followed by
     * the trailer.
     */
    private void writeXRefTable(XRef xref, PDFRef infoRef,
	XRefEntryList entries)
	throws Exception
    {
	dw.writeString("xref\n");
	
	int[] sectionRanges = makeXRefSectionRanges(entries);
	int numEntries = entries.size();
	
	for (int i = 0; sectionRanges[i] < numEntries; i++)
	{
	    writeXRefTableSection(entries, sectionRanges[i], sectionRanges[i + 1]);
	}
	dw.writeString("trailer\n");
	dw.writeString("<<");
	
	writeTrailerDictValues(xref, infoRef, doc.getFileName(), xref.getLastXRefPos());
	
	dw.writeString(">>\n");
    }
	
    /**
     * Writes the subsection header "first count", then one fixed-width line per entry.
     */
    private void writeXRefTableSection(XRefEntryList entries, int start, int end)
	throws Exception
    {
	StringBuffer sb = new StringBuffer();
	CerXRefEntry e = (CerXRefEntry)entries.elementAt(start);
	
	dw.writeInt(e.num);
	dw.writeChar(' ');
	dw.writeInt(end - start);
	dw.writeString("\n");

	for (int i = start; i < end; i++)
	{
	    e = (CerXRefEntry)entries.elementAt(i);
	    
	    sb.setLength(0);
	    
	    // Zero padding: offset 1234 becomes "0000001234" and generation 0 becomes "00000", giving
	    // the 20-byte line "0000001234 00000 n\r\n".
	    sb.append("0000000000");
	    
	    String s = Integer.toString(e.offset);
	    sb.setLength(10 - s.length());
	    sb.append(s);
	    sb.append(' ');
	    
	    sb.append("00000");
	    s = Integer.toString(e.gen);
	    sb.setLength(16 - s.length());
	    sb.append(s);
	    sb.append(" n\r\n");

	    dw.writeString(sb.toString());
	}
    }
    
    /**
     * Sorts by object number and refills the list in that order.
     */
    public void sortXRefEntries(XRefEntryList entries)
    {
	Object[] entryArray = entries.toArray();
	Arrays.sort(entryArray, new XRefComparator());
	
	entries.removeAllElements();
	
	for (int i = 0, max = entryArray.length; i != max; ++i)
	{
	    // The element's static type is Object, so the inherited Vector method runs and the
	    // new-object count is not increased a second time.
	    entries.addElement(entryArray[i]);
	}
    }

    /**
     * Copies each written entry's number, generation and offset into the document's xref and
     * records the final xref position. It then drops the list, so it needs a preceding writePDF.
     */
    public void updateXRefTable()
    {
	XRef xref = doc.getXRef();
	
	xref.setLastXRefPos(xrefStart);
	
	int size = xrefEntries.size();
	CerXRefEntry e;

	for (int i = 0; i < size; i++)
	{
	    e = (CerXRefEntry)xrefEntries.elementAt(i);
	    xref.setRefEntry(e.num, e.gen, e.offset);
	}
	xrefEntries.clear();
	xrefEntries = null;
    }

    /**
     * Builds the full update in memory and writes it to f. On any failure the file is closed and
     * deleted before the error is rethrown. When save is true, the page Annots references are
     * updated in memory to match what was written.
     */
    public void writePDF(File f, boolean save)
	throws Exception
    {
	final XRef xref = doc.getXRef();
	FileOutputStream fos = null;
	
	try
	{
	dw = new DataWriter();
	List<PdfField> refdFields = new ArrayList<PdfField>();
	
	Vector annotRefs = new Vector();
	
	// The next free number at the start sets the line between existing objects and new ones in the
	// list.
	xrefEntries = new XRefEntryList(xref.getNextFreeRef().getNum());
	
	PdfAnnot annot;
	int numVis;
	int numAnnots;

	Vector nonIndirectAnnots;

	//Go through each page of the document to see if we need to write anything.
	int numPages = doc.getNumPages();
	
	// Page numbers start at 1; pages without modified annotations are not written.
	for (int i = 1; i <= numPages; i++) {
		if (annotList.hasModifiedAnnots(i)) {
			annotRefs.removeAllElements();

			nonIndirectAnnots = annotList.getAnnotObjs(i, false);
			
			numVis = 0;
			numAnnots = nonIndirectAnnots.size();
			
			for (int j = 0; j < numAnnots; j++) {
				annot = (PdfAnnot)nonIndirectAnnots.elementAt(j);
				
				if (annot.isDeleted()) {
					continue;
				}
				
				numVis++;
				
				//Only write non-deleted, non-indirect annotations.
				if (annot.isDirty()) {
					// Fields of written widgets are collected so the XFA data can be written for
					// them below.
					writeAnnot(annot, annotRefs, xref, xrefEntries);
					// Remember the field of a written widget annotation.
					if (annot instanceof PdfWidgetAnnot) {
						PdfField field = ((PdfWidgetAnnot)annot).getField();
						refdFields.add(field);
					}
				}
				else if (annot.getRef() == null)
				{
					// A clean annotation without a reference is written too, so it receives a
					// number the Annots array can list.
					writeAnnot(annot, annotRefs, xref, xrefEntries);
				}
			}

			Page page = doc.getCatalog().getPage(i);

			// When no annotation is visible, the page is rewritten without /Annots.
			if (numVis == 0)
			{
			    writePageObject(page, null, xrefEntries);
			    
			    if (save)
			    {
				//Clear the annotation member.
				page.setAnnotsRef(null);
			    }
			}
			else if (requiresArrayUpdate(page, nonIndirectAnnots, numVis))
			{
			    PDFRef nref = null;
			    Object obj = page.getAnnotsNF();
			    
			    // An indirect Annots array is overwritten under its own number, so the page
			    // dictionary can stay as it is.
			    if (obj instanceof PDFRef)
			    {
				nref = (PDFRef)obj;
			    }
			    else
			    {
				// Otherwise a new number is taken for the array and the page is rewritten to point
				// at it. The number counts as used only after writeAnnotsArray adds its entry, and
				// numVis > 0 guarantees that it does.
				nref = xref.getRef(xref.getNextFreeRef().getNum() +
				    xrefEntries.getNumNewObjects());
				writePageObject(page, nref, xrefEntries);
				
				if (save)
				    page.setAnnotsRef(nref);
			    }
			    
			    //Write an array of the references for this page
			    writeAnnotsArray(nref, nonIndirectAnnots, xrefEntries);
			}
		}
	}
	
	PdfForm form = pdfRender.getForm();
	
	if (form != null) {
	
		// Write the dirty fields that are not merged into a widget annotation.
		for (PdfField field : form.depthIterator(new PdfField.DepthFirstIterator.FieldFilter() {
			
			@Override
			public boolean accept(PdfField field) {
				// Only dirty fields that are not merged into a widget are written here; merged
				// ones were written with their widget.
				return field.isDirty() && !field.isMerged();
			}
		})) {
			PDFRef fieldRef = field.getRef();
			xrefEntries.addElement(new CerXRefEntry(
				CerXRefEntry.ALLOCATED, fieldRef.getNum(), fieldRef.getGen(),
				(int)doc.getFileSize() + dw.getLength()));
			dw.writeBytes(field.write());
			refdFields.add(field);
		}
	
		// Write out the XFA object too
	    PDFRef xfaObjRef = form.getXfaObjRef(new AllocRefCallback() {
			@Override
			public PDFRef allocRef() {
			    // Allocates the next unused number on demand, using the same rule as the rest of
			    // this method.
			    return xref.getRef(xref.getNextFreeRef().getNum() + 
						xrefEntries.getNumNewObjects());
			}; 
		});
	    // XFA data is written only when at least one field was written in this update.
	    if (xfaObjRef != null && refdFields.size() > 0) {
		    byte[] xfaObjBytes = form.writeXfaObj(xfaObjRef, refdFields);
		    if (xfaObjBytes != null) {
		    	if (!form.omitXfa()) {
		    		xrefEntries.addElement(new CerXRefEntry(CerXRefEntry.ALLOCATED,
    				    					xfaObjRef.getNum(), xfaObjRef.getGen(), (int)doc.getFileSize() + dw.getLength()));
		    		dw.writeBytes(xfaObjBytes);
		    	}
			    // When the form needs rewriting, either the form dictionary itself is rewritten
			    // or, if the form is inline in the catalog and its XFA is not indirect, the
			    // document catalog is.
			    if (form.needsRewrite()) {
			    	if (form.isIndirect()) {
    	    			PDFRef formRef = form.getRef();
    	    			xrefEntries.addElement(new CerXRefEntry(
        				    CerXRefEntry.ALLOCATED, formRef.getNum(), formRef.getGen(), 
        				    (int)doc.getFileSize() + dw.getLength()));
            			dw.writeBytes(form.writeFormDictionary());
			    	}
			    	else if (!form.isXfaIndirect()) {
						PDFRef docCatRef = xref.getRoot();
						xrefEntries.addElement(new CerXRefEntry(
				    		CerXRefEntry.ALLOCATED, docCatRef.getNum(), docCatRef.getGen(), 
				    		(int)doc.getFileSize() + dw.getLength()));
		    			dw.writeBytes(form.writeDocCatalog(docCatRef));
			    	}
			    }
		    }
	    }
	}
	
	// The info dictionary is rewritten only when the trailer refers to it indirectly, so /ModDate
	// can be updated.
	Object obj = xref.getDocInfoNF();
	
	PDFRef infoRef = null;
	
	if (obj instanceof PDFRef)
	{
	    infoRef = (PDFRef)obj;
	    
	    //Write to determine xref offsets.
	    writeDocInfo(infoRef, xrefEntries);
	}
	// Sorting must happen before any xref output, since sections rely on ascending numbers.
	sortXRefEntries(xrefEntries);
		
	int fileSize = (int)doc.getFileSize();
	
	// Hybrid layout: xref stream, then a classic table with its own startxref and %%EOF, then an
	// empty update section whose trailer names both.
	if (xref.isXRefHybird())
	{
	    //new xref stream goes just after the last file object
	    int xrefStream = fileSize + dw.getLength();
	    
	    writeXRefStream(xref, infoRef, xrefStream, xrefEntries);
	    
	    //the xref table follows the xref stream
	    xrefStart = fileSize + dw.getLength();
	    writeXRefTable(xref, infoRef, xrefEntries);
	    
	    //write first xrefStartPos and EOF
	    writeEOF(xrefStart);
	    
	    //the hybrid update section follows the first EOF and points back
	    //to the xref table
	    int hybridStart = fileSize + dw.getLength();
	    writeXRefHybridUpdate(xref, infoRef, xrefStream, xrefStart);
	    // The final startxref must point at the hybrid update section rather than at the table.
	    xrefStart = hybridStart;
	}
	else if (xref.isXRefStream())
	{
	    //new xref stream goes after the last file object
	    xrefStart = fileSize + dw.getLength();
	    writeXRefStream(xref, infoRef, xrefStart, xrefEntries);
	}
	else
	{
	    //new xref table goes after the last file object
	    xrefStart = fileSize + dw.getLength();
	    writeXRefTable(xref, infoRef, xrefEntries);
	}
	
	// Writes the startxref and %%EOF that end the update for all three layouts.
	writeEOF(xrefStart);
	
	// The file is opened only after everything is buffered, so a failure while building leaves no
	// partial write.
	fos = new FileOutputStream(f);
	dw.commit(fos);

	// Sticky note appearances are reset only when this is not a save.
	if (!save){
	    PdfTextAnnot.resetStickyNoteAppearances();
	}
	
	}
	catch (Throwable e)
	{
	    // Closing before delete lets the file be removed while it is still open for writing.
	    if (fos != null)
	    {
		try
		{
		    fos.close();
		}
		catch (Throwable th)
		{
		}
	    }
	    //delete the file on an exception.
	    f.delete();
	    
	    //may now throw any exception.
	    throw e;
	}
	
	if (fos != null)
	{
	    try
	    {
		fos.close();
	    }
	    catch (Throwable th)
	    {
	    }
	}
    }
    
    /**
     *  In some cases, we will need to allocate references for some
     *  parts of the document outside what AnnotObjWriter does.
     *  This helper class will provide a chance to allocate references
     *  in PDFDoc when needed.
     *
     */
    public interface AllocRefCallback
    {
	/**
	 * The implementation in writePDF returns the next unused number. Each call returns the same
	 * number until an entry using it is added to the list.
	 */
	public PDFRef allocRef();
    }
}
