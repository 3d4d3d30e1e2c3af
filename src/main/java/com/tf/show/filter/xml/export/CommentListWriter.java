/*
 * Builds one slide's comment-list XML part in memory and returns its bytes. The part is a cmLst
 * root holding one cm element per entry of the slide's comment list, in list order. Each cm
 * carries its index, ISO date, author id, converted anchor position and comment text.
 */
package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.drawing.util.UnitConverter2;
import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.show.util.IsoDateUtils;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public final class CommentListWriter {
    ExportContext context;
    int counter;
    
    public CommentListWriter(ExportContext ctx) {
        this.context = ctx;
        this.counter = 1;
    }
    
    /**
     * The p, r and a prefixes are bound before the root tag is started. An empty comment list
     * produces a cmLst with no children.
     */
    static byte[] writeComments(Slide slide) throws IOException {
    	ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			XmlSerializerWrapper xml = XmlSerializerFactory.create(baos);
            xml.startUtf8Document();
            xml.setPrefix("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
            xml.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            xml.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            xml.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cmLst");
		    List<ShowComment> comments = slide.commentList;
            int commentCount = comments.size();
		    // The size is read once before the loop, so the comment list must not change while the
		    // part is being written.
		    for(int i=0; i<commentCount; i++) {
		    	ShowComment comment = comments.get(i);
		    	xml.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cm"); // $NON-NLS-0$
		    	xml.addAttribute("idx", String.valueOf(comment.commentIndex)); // $NON-NLS-0$
		    	xml.addAttribute("dt", IsoDateUtils.formatIsoDate(comment.date)); // $NON-NLS-0$
		    	xml.addAttribute("authorId", String.valueOf(comment.authorId)); // $NON-NLS-0$
		    	
	            // convert the anchor position to the file's units
		    	Point anchorPoint = new Point(comment.x, comment.y);
	            int x = UnitConverter2.fromTenths(anchorPoint.x);
	            int y = UnitConverter2.fromTenths(anchorPoint.y);
		    	
		    	xml.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "pos"); // $NON-NLS-0$
		    	xml.addAttribute("x", String.valueOf(x)); // $NON-NLS-0$
		    	xml.addAttribute("y", String.valueOf(y)); // $NON-NLS-0$
	            xml.endCurrentTag();
	            xml.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "text"); // $NON-NLS-0$
	            // Calls toString on the comment text, so a null text throws here.
	            xml.text(comment.text.toString());
	            xml.endCurrentTag();
		    	xml.endCurrentTag();
		    }
		    xml.endCurrentTag();
			xml.endDocument();
			return baos.toByteArray();
		} catch(IOException e) {
			TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
			throw e;
		} finally {
			// The null check covers a failure before the stream exists. Closing a
			// ByteArrayOutputStream does not affect the bytes already returned.
			if(baos != null) {
				try {
					baos.close();
				} catch(IOException e) {
					TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
					throw e;
				}
			}
		}
    }
}
