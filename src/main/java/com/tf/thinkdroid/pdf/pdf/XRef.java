/*
 * Finds the startxref offset near the end of the file and walks the chain of xref tables and
 * streams through /Prev into one entry array, taking /Root from the first trailer. When that
 * fails, or the catalog doesn't fetch as a dictionary, constructXRef rescans the whole file for
 * object headers and trailers. fetch then parses each object at its offset, decrypting with the
 * file key once setEncryption has run. Objects in an object stream come from its decoded data,
 * which is kept for the next lookup into the same stream.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

//------------------------------------------------------------------------
// XRef
//------------------------------------------------------------------------

/**
 * The cross-reference table of a PDF file: where each object lies (in the file or in an object
 * stream), the trailer, and the document's encryption. Reads xref tables, xref streams and
 * hybrid files, follows /Prev, and rebuilds the table by scanning the file when it is damaged.
 */
public class XRef {
	/**
	 * The uncompressed and compressed values equal the type field an xref stream gives for those
	 * entries.
	 */
	static final int xrefEntryFree = 0;
	static final int xrefEntryUncompressed = 1;
	static final int xrefEntryCompressed = 2;

	// permission bits of the encryption dictionary's /P
	private static final int permPrint = 1 << 2;
	private static final int permCopy = 1 << 4;
	private static final int permNotes = 1 << 5;
	private static final int permFillForm = 1 << 8;

	private static class XRefEntry {
		int offset; // file offset, or object stream number when compressed
		int gen; // generation, or index in the object stream when compressed
		int type = -1; // -1 while no section has given it
	}

	private BaseStream str;
	/**
	 * entries can be longer than size because entry() grows the array by doubling; size is one
	 * past the highest object number any section or scan named.
	 */
	private XRefEntry[] entries = new XRefEntry[0];
	private int size;
	private PDFDict trailerDict;
	private int lastXRefPos;
	private boolean ok;
	private boolean xrefStream;
	private boolean xrefHybrid;
	/**
	 * rootNum stays -1 until a usable /Root is found; the constructor and constructXRef test it.
	 */
	private int rootNum = -1, rootGen;

	private boolean encrypted;
	private byte[] fileKey;
	private int keyLength;
	private int encVersion;
	private int encAlgorithm;
	private int permFlags;
	private boolean ownerPasswordOk;

	/**
	 * Weak references let cached objects be collected, after which objCacheGet returns null.
	 */
	private Hashtable<Integer, WeakReference<Object>> objCache = new Hashtable<Integer, WeakReference<Object>>();
	private Map<Object, GfxImageColorMap> colorMapCache = new HashMap<Object, GfxImageColorMap>();

	// the last object stream read, kept for the objects that follow it
	private int objStrNum = -1;
	private int[] objStrOffsets;
	private int objStrFirst;
	private byte[] objStrData;

	XRef(BaseStream strA) {
		str = strA;
		ok = true;
		// A missing offset, an offset of 0 or a failed read leaves rootNum at -1, which sends the
		// constructor to the rescan below.
		int pos = getStartXref();
		if (pos > 0 && readXRefs(pos) && trailerDict != null) {
			Object rootObj = trailerDict.lookupNF("/Root");
			if (rootObj instanceof PDFRef) {
				rootNum = ((PDFRef) rootObj).getNum();
				rootGen = ((PDFRef) rootObj).getGen();
			}
		}
		// rebuild the table when it is missing or broken, or the catalog can't be found
		if (rootNum < 0 || !(fetch(rootNum, rootGen) instanceof PDFDict)) {
			// ok is false only when the rescan also finds no catalog; constructXRef discards any
			// entries read before.
			ok = constructXRef();
		}
	}

	boolean isOk() {
		return ok;
	}

	/**
	 * The offset given after the last "startxref" in the file's last 1024 bytes, or -1.
	 */
	private int getStartXref() {
		int len = str.getLength();
		// Only the last 1024 bytes are searched, and lastIndexOf takes the final startxref when
		// appended updates left several.
		int from = Math.max(0, len - 1024);
		str.setPos(from, 0);
		StringBuffer tail = new StringBuffer();
		int c;
		while ((c = str.getChar()) != -1) {
			tail.append((char) c);
		}
		int i = tail.lastIndexOf("startxref");
		if (i < 0) {
			return -1;
		}
		// Skips the nine-letter keyword and white space, then reads decimal digits, so
		// "startxref\n1234" gives 1234 and no digits gives -1.
		i += 9;
		while (i < tail.length() && Lexer.isSpace(tail.charAt(i))) {
			++i;
		}
		int pos = 0, n = 0;
		while (i < tail.length() && Character.isDigit(tail.charAt(i))) {
			pos = pos * 10 + (tail.charAt(i++) - '0');
			++n;
		}
		lastXRefPos = n > 0 ? pos : -1;
		return lastXRefPos;
	}

	private Parser parserAt(int pos) {
		// Parses from pos to the end of the file with streams allowed, so a stream object at pos
		// is read with its data.
		return new Parser(this, new Lexer(this, str.makeSubStream(pos, false, 0, null)), true);
	}

	/**
	 * Reads the section at pos and those it points back to. The first trailer read is the
	 * document's.
	 */
	private boolean readXRefs(int pos) {
		// seen stops a /Prev or /XRefStm chain that loops back to an offset already read.
		HashSet<Integer> seen = new HashSet<Integer>();
		boolean first = true;
		while (pos >= 0 && seen.add(pos)) {
			Parser parser = parserAt(pos);
			Object obj = parser.getObj();
			PDFDict dict;
			if (Parser.isCmd(obj, "xref")) {
				dict = readXRefTable(parser);
				if (dict == null) {
					return false;
				}
				// a hybrid file's xref stream holds the objects the table leaves out
				Object stm = dict.lookup("/XRefStm");
				if (stm instanceof Integer && seen.add((Integer) stm)) {
					if (first) {
						xrefHybrid = true;
					}
					// The result is ignored, so a broken hybrid stream does not fail the read.
					// Because it is read after the table, the table's entries win over it.
					readXRefStreamAt((Integer) stm);
				}
			} else if (obj instanceof Integer) {
				// An integer first token is taken as the "num gen obj" header of an xref stream.
				dict = readXRefStreamAt(pos);
				if (dict == null) {
					return false;
				}
				if (first) {
					xrefStream = true;
				}
			} else {
				return false;
			}
			// Only the newest section's trailer is kept; older trailers are used just for /Prev
			// and /XRefStm.
			if (first) {
				trailerDict = dict;
				first = false;
			}
			Object prev = dict.lookup("/Prev");
			pos = prev instanceof Integer ? ((Integer) prev).intValue() : -1;
		}
		return true;
	}

	/**
	 * Grows the array to num+1 or double its length, whichever is larger, filling new slots with
	 * blank type -1 entries. For example, length 10 and num 12 gives 20. size also rises to num+1.
	 */
	private XRefEntry entry(int num) {
		if (num >= entries.length) {
			int newLen = Math.max(num + 1, entries.length * 2);
			XRefEntry[] a = new XRefEntry[newLen];
			System.arraycopy(entries, 0, a, 0, entries.length);
			for (int i = entries.length; i < newLen; ++i) {
				a[i] = new XRefEntry();
			}
			entries = a;
		}
		if (num >= size) {
			size = num + 1;
		}
		return entries[num];
	}

	/**
	 * Reads "first count" subsections of "offset gen n|f" lines up to "trailer", then the trailer
	 * dictionary. Entries already given by a newer section stay.
	 */
	private PDFDict readXRefTable(Parser parser) {
		// Each entry is three tokens, two integers and a keyword; n marks an object in use and any
		// other keyword a free entry.
		while (true) {
			Object obj = parser.getObj();
			if (Parser.isCmd(obj, "trailer")) {
				break;
			}
			if (!(obj instanceof Integer)) {
				return null;
			}
			int first = ((Integer) obj).intValue();
			obj = parser.getObj();
			if (!(obj instanceof Integer) || first < 0) {
				return null;
			}
			int n = ((Integer) obj).intValue();
			for (int i = first; i < first + n; ++i) {
				Object off = parser.getObj();
				Object gen = parser.getObj();
				Object kind = parser.getObj();
				if (!(off instanceof Integer) || !(gen instanceof Integer) || !Parser.isCmd(kind)) {
					return null;
				}
				XRefEntry e = entry(i);
				// Sections are read newest first, so the first value given for an object wins.
				if (e.type == -1) {
					e.offset = ((Integer) off).intValue();
					e.gen = ((Integer) gen).intValue();
					e.type = Parser.isCmd(kind, "n") ? xrefEntryUncompressed : xrefEntryFree;
				}
			}
		}
		Object dict = parser.getObj();
		if (!(dict instanceof PDFDict)) {
			return null;
		}
		// subsections starting at 1 instead of 0 are a common slip
		if (size > 1 && entries[0].type == -1 && entries[1].type == xrefEntryUncompressed
				&& entries[1].offset == 0 && entries[1].gen == 65535) {
			// Detects a table whose first subsection starts at 1 although its first line is object
			// 0's free entry (offset 0, generation 65535). Shifting every entry down one puts each
			// object at its true number.
			for (int i = 0; i < size - 1; ++i) {
				entries[i] = entries[i + 1];
			}
			entries[size - 1] = new XRefEntry();
		}
		return (PDFDict) dict;
	}

	/**
	 * Reads the "num gen obj" header and the stream object; the decoded data holds fixed-width
	 * records whose field widths come from /W.
	 */
	private PDFDict readXRefStreamAt(int pos) {
		Parser parser = parserAt(pos);
		Object num = parser.getObj();
		Object gen = parser.getObj();
		Object kw = parser.getObj();
		if (!(num instanceof Integer) || !(gen instanceof Integer) || !Parser.isCmd(kw, "obj")) {
			return null;
		}
		Object obj = parser.getObj();
		if (!(obj instanceof PDFStream)) {
			return null;
		}
		PDFStream xrefStr = (PDFStream) obj;
		PDFDict dict = xrefStr.getDict();
		Object sizeObj = dict.lookup("/Size");
		Object wObj = dict.lookup("/W");
		if (!(sizeObj instanceof Integer) || !(wObj instanceof PDFArray) || ((PDFArray) wObj).getLength() < 3) {
			return null;
		}
		int[] w = new int[3];
		for (int i = 0; i < 3; ++i) {
			Object o = ((PDFArray) wObj).get(i);
			if (!(o instanceof Integer)) {
				return null;
			}
			w[i] = ((Integer) o).intValue();
		}
		xrefStr.reset();
		Object indexObj = dict.lookup("/Index");
		if (indexObj instanceof PDFArray) {
			PDFArray index = (PDFArray) indexObj;
			// /Index lists first and count pairs read in order from the one data stream; without
			// it the records cover objects 0 to /Size-1.
			for (int i = 0; i + 1 < index.getLength(); i += 2) {
				Object f = index.get(i), n = index.get(i + 1);
				if (!(f instanceof Integer) || !(n instanceof Integer)
						|| !readXRefStreamSection(xrefStr, w, ((Integer) f).intValue(), ((Integer) n).intValue())) {
					return null;
				}
			}
		} else if (!readXRefStreamSection(xrefStr, w, 0, ((Integer) sizeObj).intValue())) {
			return null;
		}
		xrefStr.close();
		return dict;
	}

	/**
	 * Each field is a big-endian number of w[k] bytes. With /W [1 2 1], the bytes 01 00 1F 00 give
	 * type 1, offset 31, generation 0. A zero width leaves its field 0.
	 */
	private boolean readXRefStreamSection(PDFStream xrefStr, int[] w, int first, int n) {
		for (int i = first; i < first + n; ++i) {
			int[] f = new int[3];
			for (int k = 0; k < 3; ++k) {
				for (int j = 0; j < w[k]; ++j) {
					int c = xrefStr.getChar();
					if (c == -1) {
						return false;
					}
					f[k] = (f[k] << 8) + c;
				}
			}
			// a missing type field means an uncompressed entry
			int type = w[0] == 0 ? 1 : f[0];
			XRefEntry e = entry(i);
			if (e.type == -1) {
				e.offset = f[1];
				e.gen = f[2];
				// Types other than 1 and 2 become free entries.
				e.type = type == 1 ? xrefEntryUncompressed : type == 2 ? xrefEntryCompressed : xrefEntryFree;
			}
		}
		return true;
	}

	/**
	 * Rebuilds the table from the "num gen obj" lines and the last trailer with a /Root in the
	 * file.
	 */
	private boolean constructXRef() {
		// Scans the file line by line from its start; pos holds the offset of the line just read.
		PDFStream s = str.makeSubStream(str.getStart(), false, 0, null);
		s.reset();
		entries = new XRefEntry[0];
		size = 0;
		rootNum = -1;
		char[] line = new char[256];
		int pos = s.getPos(), n;
		HashSet<Integer> trailers = new HashSet<Integer>();
		while ((n = s.getLine(line)) != -1) {
			String l = new String(line, 0, n);
			int t = l.indexOf("trailer");
			if (t >= 0) {
				// Remembers the offset just past each "trailer" word so its dictionary can be
				// parsed after the scan.
				trailers.add(pos + t + 7);
			}
			int i = 0;
			while (i < n && Lexer.isSpace(line[i])) {
				++i;
			}
			if (i < n && Character.isDigit(line[i])) {
				String[] parts = l.trim().split("\\s+");
				// A line such as "12 0 obj" records object 12 at the offset of its first digit. A
				// later header with the same or higher generation replaces an earlier one, so the
				// last copy in the file wins.
				if (parts.length >= 3 && parts[2].startsWith("obj")) {
					try {
						int num = Integer.parseInt(parts[0]);
						int gen = Integer.parseInt(parts[1]);
						XRefEntry e = entry(num);
						if (e.type == -1 || gen >= e.gen) {
							e.offset = pos + i;
							e.gen = gen;
							e.type = xrefEntryUncompressed;
						}
					} catch (NumberFormatException ex) {
						// not an object header
					}
				}
			}
			pos = s.getPos();
		}
		for (int i = 0; i < size; ++i) {
			if (entries[i].type == -1) {
				// Numbers that no header named become free entries.
				entries[i].type = xrefEntryFree;
			}
		}
		// Trailers are tried in the HashSet's iteration order, not file order, and each one whose
		// /Root fetches as a dictionary replaces the previous choice.
		for (Integer t : trailers) {
			Object d = parserAt(t).getObj();
			if (d instanceof PDFDict && ((PDFDict) d).lookupNF("/Root") instanceof PDFRef) {
				PDFRef r = (PDFRef) ((PDFDict) d).lookupNF("/Root");
				if (fetch(r.getNum(), r.getGen()) instanceof PDFDict) {
					trailerDict = (PDFDict) d;
					rootNum = r.getNum();
					rootGen = r.getGen();
				}
			}
		}
		// a file with object streams and no readable trailer: look for the catalog itself
		for (int i = 0; rootNum < 0 && i < size; ++i) {
			if (entries[i].type == xrefEntryUncompressed) {
				Object o = fetch(i, entries[i].gen);
				if (o instanceof PDFStream && ((PDFStream) o).getDict().lookup("/Type") == "/XRef") {
					PDFDict d = ((PDFStream) o).getDict();
					readXRefStreamAt(entries[i].offset);
					if (d.lookupNF("/Root") instanceof PDFRef) {
						trailerDict = d;
						rootNum = ((PDFRef) d.lookupNF("/Root")).getNum();
						rootGen = ((PDFRef) d.lookupNF("/Root")).getGen();
					}
				} else if (o instanceof PDFDict && ((PDFDict) o).lookup("/Type") == "/Catalog") {
					rootNum = i;
					rootGen = entries[i].gen;
					trailerDict = new PDFDict(this);
					trailerDict.add("/Root", new PDFRef(rootNum, rootGen));
				}
			}
		}
		// Cleared because the rebuilt table comes from no xref section in the file.
		lastXRefPos = -1;
		return rootNum >= 0;
	}

	void setEncryption(int permFlagsA, boolean ownerPasswordOkA, byte[] fileKeyA,
			int keyLengthA, int encVersionA, int encAlgorithmA) {
		encrypted = true;
		permFlags = permFlagsA;
		ownerPasswordOk = ownerPasswordOkA;
		// The key length is capped at 16 bytes and the key copied into a new 16-byte array;
		// fileKeyA must hold at least keyLength bytes.
		keyLength = keyLengthA <= 16 ? keyLengthA : 16;
		fileKey = new byte[16];
		System.arraycopy(fileKeyA, 0, fileKey, 0, keyLength);
		encVersion = encVersionA;
		encAlgorithm = encAlgorithmA;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	int getEncAlgorithm() {
		return encAlgorithm;
	}

	int getKeyLength() {
		return keyLength;
	}

	boolean okToPrint(boolean ignoreOwnerPW) {
		// Allowed when the owner password was given (unless ignoreOwnerPW), when the file is not
		// encrypted, or when the /P bit is set; /P with the bit of value 4 set allows printing.
		return (!ignoreOwnerPW && ownerPasswordOk) || !encrypted || (permFlags & permPrint) != 0;
	}

	boolean okToCopy(boolean ignoreOwnerPW) {
		return (!ignoreOwnerPW && ownerPasswordOk) || !encrypted || (permFlags & permCopy) != 0;
	}

	boolean okToAddNotes(boolean ignoreOwnerPW) {
		return (!ignoreOwnerPW && ownerPasswordOk) || !encrypted || (permFlags & permNotes) != 0;
	}

	boolean okToFillForms(boolean ignoreOwnerPW) {
		return (!ignoreOwnerPW && ownerPasswordOk) || !encrypted || (permFlags & permFillForm) != 0;
	}

	/**
	 * Encrypts data with the key of object num, gen.
	 */
	public byte[] encryptData(byte[] data, int num, int gen) {
		if (!encrypted) {
			return data;
		}
		return DecryptStream.crypt(data, fileKey, encAlgorithm, keyLength, num, gen, true);
	}

	/**
	 * Encrypts the string's bytes for object num, gen, escaped to stand between parentheses.
	 */
	public byte[] encodeText(String s, int num, int gen) {
		// Each char keeps only its low byte. After encryption, parentheses and backslash get a
		// leading backslash and CR becomes the two characters \r, so the bytes ( a ) come out as
		// \( a \).
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; ++i) {
			b[i] = (byte) s.charAt(i);
		}
		b = encryptData(b, num, gen);
		ByteArrayOutputStream out = new ByteArrayOutputStream(b.length + 8);
		for (int i = 0; i < b.length; ++i) {
			int c = b[i] & 0xff;
			if (c == '(' || c == ')' || c == '\\') {
				out.write('\\');
				out.write(c);
			} else if (c == '\r') {
				out.write('\\');
				out.write('r');
			} else {
				out.write(c);
			}
		}
		return out.toByteArray();
	}

	PDFDict getTrailerDict() {
		return trailerDict;
	}

	PDFRef getRoot() {
		return new PDFRef(rootNum, rootGen);
	}

	Object getCatalog() {
		return fetch(rootNum, rootGen);
	}

	Object getDocInfo() {
		return trailerDict == null ? null : trailerDict.lookup("/Info");
	}

	Object getDocInfoNF() {
		return trailerDict == null ? null : trailerDict.lookupNF("/Info");
	}

	int getNumObjects() {
		return size;
	}

	int getXRefSize() {
		return size;
	}

	/**
	 * The first object number past the table, where new objects go.
	 */
	PDFRef getNextFreeRef() {
		// Does not grow the table, so repeated calls return the same number until setRefEntry
		// records it.
		return new PDFRef(size, 0);
	}

	/**
	 * A reference to object num with the generation the table gives it (0 past the table).
	 */
	PDFRef getRef(int num) {
		// In-use and free entries give their stored generation; compressed entries and numbers
		// outside the table give 0.
		if (num >= 0 && num < size && entries[num].type == xrefEntryUncompressed) {
			return new PDFRef(num, entries[num].gen);
		}
		return new PDFRef(num, num >= 0 && num < size && entries[num].type == xrefEntryFree ? entries[num].gen : 0);
	}

	/**
	 * Points object num at a new offset, as after an incremental update was written.
	 */
	void setRefEntry(int num, int gen, int offset) {
		XRefEntry e = entry(num);
		e.offset = offset;
		e.gen = gen;
		e.type = xrefEntryUncompressed;
		// Drops the cached object, and the decoded object stream if num is that stream, so later
		// lookups read from the new offset.
		objCache.remove(num);
		if (num == objStrNum) {
			objStrNum = -1;
		}
	}

	int getLastXRefPos() {
		return lastXRefPos;
	}

	void setLastXRefPos(int pos) {
		lastXRefPos = pos;
	}

	boolean isXRefStream() {
		return xrefStream;
	}

	boolean isXRefHybird() {
		return xrefHybrid;
	}

	/**
	 * Replaces the file the table points into, as after the file was saved with an update.
	 */
	void setStream(BaseStream strA) {
		str = strA;
		// Forgets the decoded object stream so it is read again from the new file.
		objStrNum = -1;
	}

	public Object fetch(PDFRef ref) {
		return fetch(ref.getNum(), ref.getGen());
	}

	/**
	 * The object num, gen, or null when it is free, missing or unreadable.
	 */
	public synchronized Object fetch(int num, int gen) {
		// Synchronized, so concurrent fetches don't interleave the reads that fill the shared
		// object stream fields.
		if (num < 0 || num >= size) {
			return null;
		}
		XRefEntry e = entries[num];
		if (e.type == xrefEntryUncompressed) {
			// The header at the offset must read "num gen obj" with the requested numbers; any
			// mismatch gives null.
			if (e.gen != gen) {
				return null;
			}
			Parser parser = parserAt(e.offset);
			Object n = parser.getObj();
			Object g = parser.getObj();
			Object kw = parser.getObj();
			if (!(n instanceof Integer) || ((Integer) n).intValue() != num || !(g instanceof Integer)
					|| ((Integer) g).intValue() != gen || !Parser.isCmd(kw, "obj")) {
				return null;
			}
			// Strings and streams in the object are decrypted with this object's key when the file
			// is encrypted. Leftover tokens (commands, end of data, errors) and the stream error
			// marker become null.
			Object obj = parser.getObj(encrypted ? fileKey : null, num, gen);
			return obj instanceof PDFObject || obj == ErrorObj.error ? null : obj;
		} else if (e.type == xrefEntryCompressed) {
			// Compressed objects have generation 0; for them the entry's offset and gen hold the
			// object stream's number and the index within it.
			if (gen != 0) {
				return null;
			}
			return fetchFromObjStream(e.offset, e.gen, num);
		}
		return null;
	}

	private Object fetchFromObjStream(int strNum, int index, int num) {
		// Only one decoded object stream is kept; a lookup into another stream decodes that one
		// and replaces it.
		if (strNum != objStrNum) {
			if (strNum < 0 || strNum >= size || entries[strNum].type != xrefEntryUncompressed) {
				return null;
			}
			Object obj = fetch(strNum, entries[strNum].gen);
			if (!(obj instanceof PDFStream)) {
				return null;
			}
			PDFStream s = (PDFStream) obj;
			Object nObj = s.getDict().lookup("/N");
			Object firstObj = s.getDict().lookup("/First");
			if (!(nObj instanceof Integer) || !(firstObj instanceof Integer)) {
				return null;
			}
			s.reset();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int c;
			while ((c = s.getChar()) != -1) {
				baos.write(c);
			}
			s.close();
			byte[] data = baos.toByteArray();
			int n = ((Integer) nObj).intValue();
			int[] offsets = new int[n];
			// The stream's header holds /N pairs of object number and offset; only the offsets are
			// kept, and an offset that isn't an integer counts as 0.
			Parser parser = new Parser(null, new Lexer(null, new MemStream(data, 0, data.length, null)), false);
			for (int i = 0; i < n; ++i) {
				parser.getObj();
				Object off = parser.getObj();
				offsets[i] = off instanceof Integer ? ((Integer) off).intValue() : 0;
			}
			objStrNum = strNum;
			objStrOffsets = offsets;
			objStrFirst = ((Integer) firstObj).intValue();
			objStrData = data;
		}
		if (index < 0 || index >= objStrOffsets.length) {
			return null;
		}
		// Offsets count from /First, so /First 40 and offset 15 start the object at byte 55 of the
		// decoded data.
		int start = objStrFirst + objStrOffsets[index];
		if (start >= objStrData.length) {
			return null;
		}
		// No key is passed because the object stream was decrypted as a whole when it was fetched.
		Parser parser = new Parser(this, new Lexer(this, new MemStream(objStrData, start, objStrData.length - start, null)), false);
		Object obj = parser.getObj();
		return obj instanceof PDFObject ? null : obj;
	}

	public Object objCacheGet(int num) {
		WeakReference<Object> ref = objCache.get(num);
		return ref == null ? null : ref.get();
	}

	public void objCachePut(int num, Object obj) {
		objCache.put(num, new WeakReference<Object>(obj));
	}

	Hashtable<Integer, WeakReference<Object>> getObjCache() {
		return objCache;
	}

	GfxImageColorMap colorMapCacheGet(Object key) {
		return colorMapCache.get(key);
	}

	/**
	 * Unlike objCache, this map holds its values strongly until colorMapCacheClear is called.
	 */
	void colorMapCachePut(Object key, GfxImageColorMap map) {
		colorMapCache.put(key, map);
	}

	void colorMapCacheClear() {
		colorMapCache.clear();
	}
}
