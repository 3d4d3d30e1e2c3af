/*
 * Collects presentation records as persist entries, writing each one at once to its own temporary
 * file and keeping the list ordered by entry type. assignPersistReferences then numbers references
 * in the Document from 2 upward: slides, notes and handout masters, the type 4 and type 5 entries,
 * then OLE storages. writePersistDirectory emits a directory record listing each entry's offset.
 * combineEntries joins the temp files in the same list order, each cut to its recorded size, into
 * one binary.
 */
package com.tf.show.filter.binary.partial;

import com.tf.base.DebugFlags;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.RecordWriter;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.filter.binary.export.PresentationRecordWriter;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExOleObjAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.PartialRoBinary;
import com.seltatec.io.RoBinary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes persist records to temporary files and combines them into one PPT binary.
 */
public final class PersistDirectory implements RecordNames {
	/**
	 * totalSize is set by writePersistDirectory to the offset just past the last entry.
	 */
	long totalSize, streamSize;

	private DocumentSession tempFileFactory;
	PptBinaryWriter persistStore;
	private PresentationRecordWriter recordWriter;
	/**
	 * PersistEntry items in ascending type order, kept that way by insertSorted.
	 */
	List entries;

	public PersistDirectory(DocumentSession tempFileFactory, PptBinaryWriter persistStore) {
		this.tempFileFactory = tempFileFactory;
		this.persistStore = persistStore;
		this.recordWriter = new PresentationRecordWriter(tempFileFactory);
		this.entries = new ArrayList();
	}

	/**
	 * A slide becomes a type 1 entry carrying a SlidePersistAtom built for persistId. Its
	 * reference number is filled in later by assignPersistReferences.
	 */
	public final void addSlidePersist(MContainer slide, int persistId) {
		SlidePersistAtom persist = persistStore.createSlidePersistAtom(null, persistId, 0);
		PersistEntry e = createEntry((byte) 1, slide, writeRecordToTempFile(slide));
		e.persistAtom = persist;
		insertSorted(e);
	}

	/**
	 * The record is written to a temp file before its type is checked. The type is then mapped to
	 * an entry type, which decides the record's place in the list; for example, a record of type
	 * 1008 becomes entry type 2 and sorts after entries of type 0 and 1. Any type not in the
	 * switch throws RuntimeException.
	 */
	public final void addRecord(MRecord record) {
		int type;
		File f = writeRecordToTempFile(record);
		// map the record type to the entry type
		switch (record.getType()) {
		case 1000:
			type = 0;
			break;
		case 1008:
			type = 2;
			break;
		case 4041:
			type = 3;
			break;
		case 4085:
			type = 8;
			break;
		case 4113:
			type = 6;
			break;
		case 6002:
			type = 7;
			break;
		default:
			type = -1;// throw exception
		}
		if (type == -1)
			throw new RuntimeException();
		insertSorted(createEntry((byte) type, record, f));
	}

	/**
	 * Inserts the entry before the first entry of strictly greater type, so entries of equal type
	 * keep their insertion order. For types [0, 2, 2, 6], a new type 2 entry goes to index 3,
	 * after both existing 2s, while a type 9 entry is appended.
	 */
	void insertSorted(final PersistEntry e) {
		int s = entries.size();
		if (s == 0) {
			entries.add(e);
			return;
		}

		int idx = -1;
		for (int i = 0; i < s; i++) {
			PersistEntry ent = (PersistEntry) entries.get(i);
			if (e.type < ent.type) {
				idx = i;
				break;
			}
		}

		if (idx == -1) {
			entries.add(e);
		} else {
			entries.add(idx, e);
		}
	}

	/**
	 * Size is the record's body length plus its 8-byte header, so a body of 40 gives 48. The style
	 * value also indexes the names table for debug output.
	 */
	static PersistEntry createEntry(final byte style, final MRecord rec, final File file) {
		long s = 8L + rec.getLength(); // the 8 is the record header size.
		if (DebugFlags.isDebug())
			System.out.println("[" + names[style]
					+ "] size: " + s + ", file size: " + file.length());
		return new PersistEntry(style, s, file);
	}

	/**
	 * Serialises one record into a fresh temp file, using the writer that matches its class. Any
	 * record that is not one of the three listed classes is treated as an MContainer. Any failure
	 * is rethrown as RuntimeException, and the stream is closed in every case.
	 */
	File writeRecordToTempFile(MRecord rec) {
		BufferedOutputStream tempOut = null;
		File f = null;
		try {
			f = tempFileFactory.createTempFile("pptpart", null);
			tempOut = new BufferedOutputStream(new FileOutputStream(f));
			if (rec instanceof ExOleObjStg) {
				recordWriter.writeOleObjStg(tempOut, (ExOleObjStg) rec);
			}else if (rec instanceof UserEditAtom) {
				recordWriter.writeUserEditAtom(tempOut, (UserEditAtom)rec);
			} else if (rec instanceof CurrentUserAtom) {
				recordWriter.writeCurrentUserAtom(tempOut, (CurrentUserAtom)rec);
			} else {
				recordWriter.writeContainer(tempOut, (MContainer) rec);
			}
			tempOut.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (tempOut != null) {
				try {
					tempOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// On failure an exception is thrown instead of returning a partial or null file.
		return f;
	}

	/**
	 * Writes a directory record of type 6002 whose body is one 4-byte header field plus one 4-byte
	 * offset per entry, so 3 entries give a body size of 16. Offsets are running sums of entry
	 * sizes in list order: sizes 100, 50 and 20 give offsets 0, 100 and 150 and a totalSize of
	 * 170.
	 */
	File writePersistDirectory() {
		File recordFile = null; // the file temporarily used for writing the record
		final int FIELD_SIZE = 4;
		try {
			recordFile = tempFileFactory.createTempFile("pptpart", null);
			final BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(recordFile));
			final int entryCnt = entries.size();

			// record header
			RecordWriter.writeUInt2(output, 0);
			RecordWriter.writeUInt2(output, 6002);// Type

			int recordSize = FIELD_SIZE * 1 + entryCnt * FIELD_SIZE;
			RecordWriter.writeUInt4(output, recordSize);// Record Size

			// first persist id (low 20 bits) and entry count (high 12 bits)
			RecordWriter.writeSInt2(output,(short) 1);
			// The count is shifted left by 4 so it sits in the top 12 bits, and three entries
			// write 48. Counts above 4095 do not fit, since the short cast drops the higher bits.
			RecordWriter.writeSInt2(output, (short) (entryCnt << 4));

			int pos = 0;
			for (int i = 0; i < entryCnt; i++) {
				PersistEntry entry = (PersistEntry) entries.get(i);
				RecordWriter.writeUInt4(output,pos);// entry offset
				pos += entry.size;
			}

			output.flush();
			totalSize = pos;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// The stream is flushed but never closed here; on error an exception is thrown instead.
		return recordFile;
	}

	public final boolean hasEntryOfType(int tp) {
		final int cnt = entries.size();
		boolean ret = false;
		for (int i = 0; i < cnt; i++)
			if (((PersistEntry) entries.get(i)).type == tp) {
				ret = true;
				break;
			}
		return ret;
	}

	/**
	 * Numbers references starting from 2. Type 1 slide entries come first, then the notes master
	 * and handout master fields when type 2 or type 3 entries exist. Type 4 entries follow, then
	 * type 5 entries, then each OLE object (child type 4044 or 4078) in the ExObjList. With two
	 * slides and a notes master, the slides get 2 and 3, the notes master gets 4, and the next
	 * reference is 5.
	 */
	public final void assignPersistReferences(Document doc) {
		int id = 2;

		id = assignReferencesOfType(doc, (byte) 1, id);

		DocumentAtom da = (DocumentAtom) doc.findChild(0x3E9);
		if (hasEntryOfType(2)) {
			da.notesMasterPersist = id++;
		}
		if (hasEntryOfType(3)) {
			da.handoutMasterPersist = id++;
		}

		id = assignReferencesOfType(doc, (byte) 4, id);
		// Without type 5 entries, the first SlideListWithText of instance 2 is removed from the
		// document. Otherwise, type 5 entries are numbered into it.
		if (!hasEntryOfType(5)) {
			MRecord[] rec = doc.getChildren();
			int cnt = doc.getChildCount();
			int idx = -1;
			for (int i = 0; i < cnt; i++) {
				MRecord r = rec[i];
				if (r.getType() == 4080 && r.getInstance() == 2) {
					idx = i;
					break;
				}
			}
			if (idx != -1)
				doc.removeChild(idx);
		} else {
			id = assignReferencesOfType(doc, (byte) 5, id);
		}

		// ExObjList
		ExObjList list = (ExObjList) doc.findChild(1033);
		if (list != null) {
			MRecord[] slist = list.getChildren();
			int cnt = list.getChildCount();
			for (int i = 0; i < cnt; i++) {
				int tp = slist[i].getType();
				if (tp == 4044 || tp == 4078) {
					// Each such container must hold a child of type 4035, which is cast to
					// ExOleObjAtom to receive the next reference.
					ExOleObjAtom ol = (ExOleObjAtom) ((MContainer) slist[i]).findChild(4035);
					ol.objStgDataRef = id++;
				}
			}
		}
	}

	/**
	 * Types 1, 4 and 5 map to SlideListWithText instances 1, 0 and 2. Each entry of the given type
	 * must carry a persist atom, which takes the next reference and is appended to that list in
	 * entry order. Returns the first unused reference.
	 */
	int assignReferencesOfType(Document doc, final byte type, final int id) {
		int i = id;
		SlideListWithText sl = null;
		switch (type) {
		case 1:
			sl = findSlideListWithText(doc, 1);
			break;
		case 4:
			sl = findSlideListWithText(doc, 0);
			break;
		case 5:
			sl = findSlideListWithText(doc, 2);
			break;
		}

		final int s = entries.size();
		for (int j = 0; j < s; j++) {
			PersistEntry e = (PersistEntry) entries.get(j);
			if (e.type == type) {
				SlidePersistAtom a = e.persistAtom;
				a.psrReference = i++;
				sl.addChild(a);
			}
		}
		return i;
	}

	/**
	 * Returns the first direct child of type 4080 with the given instance, or null if there is
	 * none.
	 */
	private static SlideListWithText findSlideListWithText(Document doc, int instance) {
		SlideListWithText recordToFind;
		MRecord[] rec = doc.getChildren();
		int cnt = doc.getChildCount();
		for (int i = 0; i < cnt; i++) {
			MRecord r = rec[i];
			if (r.getType() == 4080 && r.getInstance() == instance) {
				recordToFind = (SlideListWithText) r;
				return recordToFind;
			}
		}
		return null;
	}

	/**
	 * Builds one binary over all temp files in entry order. Where a file's length differs from the
	 * recorded size, only the file's first size bytes are used, through PartialRoBinary. The size
	 * is cast to int, so each entry must fit in an int.
	 */
	public final RoBinary combineEntries() {
		int cnt = entries.size();
		RoBinary[] bins = new RoBinary[cnt];
		for (int i = 0; i < cnt; i++) {
			PersistEntry entry = (PersistEntry) entries.get(i);
			File f = entry.file;
			FileRoBinary bin = RoBinary.ofFile(f);
			if (entry.size != f.length()) {
				bins[i] = new PartialRoBinary(bin, 0, (int) entry.size);
			} else {
				bins[i] = bin;
			}
		}
		return new GroupRoBinary(bins);
	}
}
