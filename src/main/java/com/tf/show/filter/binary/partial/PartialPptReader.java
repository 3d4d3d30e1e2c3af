/*
 * Reads a binary presentation by first parsing its persist directory and storing it in the
 * session. Loading is then handed to a handler registered with PartialLoader. The handler is
 * initialized, then loads the document, the masters and the slides, in that order.
 */
package com.tf.show.filter.binary.partial;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.binary.PptReader;
import com.tf.show.filter.binary.animation.PersistDirectoryMap;
import com.tf.show.util.PartialLoader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

public class PartialPptReader extends PptReader {

	public PartialPptReader(DocumentSession session) {
		super(session);
	}

	@Override
	public final void read(RoBinary data, ShowDoc doc) {
		PersistDirectoryMap p = readPersistDirectory(data);
		session.setAttribute("com.tf.show.persist.directory", p);
		PartialLoadHandler handler = new PartialLoadHandler(p, doc, session);
		
		try {
			PartialLoader.setHandler(handler);
			
			handler.init(source);
			handler.loadDocument();
			handler.loadMasters();
			handler.loadSlides();
			
		} catch(ShowFilterException e){
			// Filter errors reach the caller; any other exception is only printed, which leaves
			// doc with whatever was loaded before it.
			throw e;
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	
}
