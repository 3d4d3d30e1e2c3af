/*
 * Writes a presentation as an OLE compound file. It builds a writable file system whose root has
 * the PowerPoint class id, and serializes the document through ShowDocSerializer into a
 * "PowerPoint Document" stream. It then adds a "Current User" stream built from the persist
 * directory's stream size, a "Pictures" stream, and summary and document-summary property sets
 * filled from the document's cached properties. An imported file system held in the session is
 * copied into the session before serialization, then disposed, together with the session binary,
 * once output is written. If the shared factory is not writable, nothing is written to os.
 */
package com.tf.show.filter.binary.partial;

import com.tf.base.DebugFlags;
import com.tf.fastole2.ImportFileSystem;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.PageSetup;
import com.tf.show.filter.AbstractShowWriter;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.thinkdroid.common.dex.ole2.PropertySetFactory;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.IOleFileSystemFactory;
import com.seltatec.ole.IWritableOleFileSystemFactory;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

public class PartialPptWriter extends AbstractShowWriter {
	
	public PartialPptWriter(DocumentSession session) {
		super(session);
	}

	public final void writeDocument(OutputStream os, final String encoding, final int flags) {
		long start = System.currentTimeMillis();
		IOleFileSystemFactory fsFactory = OleFileSystemFactory.getShared();
		// For a factory that is not writable, the method only prints the debug timing.
		if (fsFactory instanceof IWritableOleFileSystemFactory) {
			IWritableOleFileSystemFactory writableFSFactory = (IWritableOleFileSystemFactory) fsFactory;
			WritableOleFileSystem ole = writableFSFactory
					.createWritableOleFileSystem();
			WritableStorageEntry root = (WritableStorageEntry) ole.getRoot();
			root.setCLSID(ClassID.CLSID_POWERPOINT);

			ImportFileSystem ofs = (ImportFileSystem) session.getAttribute("session.importFileSystem");
			// The copies are made before serialization and before this import system is disposed
			// near the end.
			if(ofs != null){
				ofs.copyToSession(session);
				ofs.copyStreamToSession(session, "PowerPoint Document");
			}

			if(DebugFlags.isEnabled()){
				StringBuilder message = new StringBuilder();
				message.append("[PartialPptWriter.write] ");
				message.append(ofs != null ? "change source binary(copy)" : "already copy the original source");
				System.out.println(message.toString());				
			}
			
			// The serializer's fields are set by hand and must all be in place before write(). The
			// record writer takes the binary writer, so the binary writer is assigned first. The
			// external id filter is created only when the document has external objects.
			ShowDocSerializer serializer = new ShowDocSerializer(doc,this);
			serializer.binaryWriter = new PptBinaryWriter(serializer.writer);
			serializer.recordWriter = new PersistDirectory(serializer.writer, serializer.binaryWriter);
			serializer.idMapState = new IdMapState(serializer.getIdCount());
			if (serializer.doc.externalObjects.size() > 0) {
				serializer.externalIdFilter = new ExternalIdFilter();
			}
			serializer.slideStats = new DocumentStatistics();
			serializer.position = 0;
			serializer.entries = new ArrayList<>();
			RoBinary document = serializer.write();

			
			// A null or empty result adds no document stream.
			if (document != null && document.size() > 0)
				root.addStreamEntry("PowerPoint Document", document);

			PersistDirectory pd = serializer.recordWriter;
			// Read after write(), so the atom uses the stream size reached during serialization.
			CurrentUserAtom cua = PptBinaryWriter.createCurrentUserAtom(pd.streamSize);
			File cuaFile = pd.writeRecordToTempFile(cua);
			if(DebugFlags.isEnabled()){
				long length = 8L + cua.getRecordLength();
				System.out.println("[CurrentUserAtom] size: " + length + ", file size: " + cuaFile.length());
			}
			// The temp file is wrapped as a RoBinary, and the stream is added only when it has
			// bytes.
			RoBinary currentUserBinary = cuaFile != null ? RoBinary.ofFile(cuaFile) :  null;
			
			if (currentUserBinary != null && currentUserBinary.size() > 0)
				root.addStreamEntry("Current User", currentUserBinary);
			
			RoBinary pictures = serializer.binaryWriter.getPicturesBinary();
			if(pictures != null && pictures.size() > 0){
				root.addStreamEntry("Pictures", pictures);
			}

			DocumentProperties dp = serializer.doc.cacheHandler;
			String paperFormat = "";
			int type = serializer.doc.getPageSetup()._nPaperType;
			// Only a type in the range 0 to count minus 1 gets a name; -1, for example, leaves the
			// format as the empty string.
			if (type >= 0 && type < PageSetup.getPaperTypeCount().intValue()) {
				paperFormat = PageSetup.getPaperTypeName(type);
			}
			// Fills the cached properties with the slide count, the paper format and the
			// statistics before the property sets are built from document properties.
			if (dp != null) {
				dp.setSlides(serializer.doc.getSlideCount());
				dp.setPresentationFormat(paperFormat);
				dp.setWords(serializer.slideStats.notesCount);
				dp.setParagraphs(serializer.slideStats.slideCount);
				dp.setNotes(serializer.slideStats.hiddenSlideCount);
				dp.setHiddenSlides(serializer.slideStats.mmClipCount);
				dp.setMMClips(serializer.slideStats.pointCount);
			}

			// Each non-null cached value is stored under a fixed numeric id; a null value leaves
			// its id unset.
			PropertySet si = PropertySetFactory.createSummaryInformation();

			dp = doc.cacheHandler;
			if (dp != null) {
				String str = dp.getTitle();
				if (str != null)
					si.setProperty(2, str);
				str = dp.getSubject();
				if (str != null)
					si.setProperty(3, str);
				str = dp.getCreator();
				if (str != null)
					si.setProperty(4, str);
				str = dp.getKeywords();
				if (str != null)
					si.setProperty(5, str);
				str = dp.getDescription();
				if (str != null)
					si.setProperty(6, str);
				str = dp.getTemplate();
				if (str != null)
					si.setProperty(7, str);
				str = dp.getLastModifiedBy();
				if (str != null)
					si.setProperty(8, str);
				Integer i = dp.getRevision();
				if (i != null)
					si.setProperty(9, i);

				BigInteger bi = dp.getTotalTime();
				if (bi != null) {
					// The arithmetic is done in long after bi is truncated to 64 bits; a value of
					// 1 adds 600000000 / 10000 = 60000 ms before the constant is subtracted.
					long millis = (bi.longValue() * 600000000 / 10000) - 11644473600000L;
					si.setProperty(10, new Date(millis));
				}

				Date date = dp.getLastPrinted();
				if (date != null)
					si.setProperty(11, date);
				date = dp.getCreated();
				if (date != null)
					si.setProperty(12, date);
				date = dp.getModified();
				if (date != null)
					si.setProperty(13, date);

				i = dp.getPages();
				if (i != null)
					si.setProperty(14, i);
				i = dp.getWords();
				if (i != null)
					si.setProperty(15, i);
				i = dp.getCharacters();
				if (i != null)
					si.setProperty(16, i);

				str = dp.getApplication();
				if (str != null)
					si.setProperty(18, str);

				i = dp.getDocSecurity();
				if (i != null)
					si.setProperty(19, i);
			}
			ole.addPropertySet("\005SummaryInformation", si);

			// Built the same way as the summary set: a null getter result leaves its id unset.
			PropertySet dsi = PropertySetFactory
					.createDocumentSummaryInformation();
			dp = doc.cacheHandler;
			if (dp != null) {
				String str = dp.getCategory();
				if (str != null)
					dsi.setProperty(2, str);
				str = dp.getPresentationFormat();
				if (str != null)
					dsi.setProperty(3, str);

				Integer i = dp.getLines();
				if (i != null)
					dsi.setProperty(5, i);
				i = dp.getParagraphs();
				if (i != null)
					dsi.setProperty(6, i);
				i = dp.getSlides();
				if (i != null)
					dsi.setProperty(7, i);
				i = dp.getNotes();
				if (i != null)
					dsi.setProperty(8, i);
				i = dp.getHiddenSlides();
				if (i != null)
					dsi.setProperty(9, i);
				i = dp.getMMClips();
				if (i != null)
					dsi.setProperty(10, i);

				Boolean b = dp.getScaleCrop();
				if (b != null)
					dsi.setProperty(11, b);

				str = dp.getManager();
				if (str != null)
					dsi.setProperty(14, str);
				str = dp.getCompany();
				if (str != null)
					dsi.setProperty(15, str);

				b = dp.getLinksUpToDate();
				if (b != null)
					dsi.setProperty(16, b);
			}
			ole.addPropertySet("\005DocumentSummaryInformation", dsi);
			// Written only after every stream and property set has been added, then disposed.
			ole.writeTo(os);
			ole.dispose();
			
			// Disposes the import system, clears the session binary and sets both session
			// attributes to null.
			if(ofs != null){
				ofs.dispose();
				session.setAttribute((Object) "session.importFileSystem", (Object) null);
				
				RoBinary binary = (RoBinary) session.getAttribute("session.binary");
				if(binary != null){
					binary.clear();
				}
				session.setAttribute((Object) "session.binary", (Object) null);
			}

			if(DebugFlags.isEnabled()){
				StringBuilder message = new StringBuilder();
				message.append("[PartialPptWriter.write] ");
				message.append(ofs != null ? "release the original source" : "do nothing");
				System.out.println(message.toString());				
			}
		}
		
		// The timing is printed whether or not anything was written.
		if(DebugFlags.isEnabled()){
			System.out.println("save time: " + (System.currentTimeMillis() - start) + "ms");
		}
	}

}
