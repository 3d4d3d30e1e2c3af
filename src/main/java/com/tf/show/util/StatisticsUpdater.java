package com.tf.show.util;

import com.tf.common.manager.UserInfoManager;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.ShowTextUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Updates the document properties and statistics of a show document.
 */
public final class StatisticsUpdater {

	public static void updateStatistics(ShowDoc doc, boolean flushLayout) {
        DocumentProperties docProps = doc.documentProperties;
        Object[] features = collectStatistics(doc);
        if (docProps != null) {
            long millis = System.currentTimeMillis();
            Date currentDate = new Date(millis);
            
            docProps.setModified(currentDate);
            docProps.setLastModifiedBy(UserInfoManager.getInstance().getUserId());

            Integer revision = docProps.getRevision();
            if (revision == null) {
            	revision = Integer.valueOf(0);
            }
            docProps.setRevision(Integer.valueOf(revision.intValue() + 1));

            if (docProps.getTitle() == null) {
            	// takes the title from the text of the first slide's placeholder of type 1,
            	// keeping only letters, digits and spaces
            	Slide slide = doc.getSlide(0);
            	if (slide != null) {

	                IShape sp = PlaceholderUtils.getSlidePlaceholder(slide, 1);
	                if (sp != null) {
	                	DefaultStyledDocument sDoc = ShowTextUtils.getTextDocument(sp); 
	                	if (sDoc != null) {
	                        String msg = ShowTextUtils.getText((Document2) sDoc, 0, sDoc.getLength());
	                        if (msg != null && msg.length() > 0) {
	                            StringBuffer filteredMsg = new StringBuffer();
	                            for (int i = 0; i < msg.length(); i++) {
	                                char c = msg.charAt(i);
	                                if (Character.isLetterOrDigit(c)) {
	                                    filteredMsg.append(c);
	                                } else if (Character.isSpaceChar(c)) {
	                                    filteredMsg.append(" ");
	                                }
	                            }
	                            docProps.setTitle(filteredMsg.toString());
	                        }
	                    }
            	
            	}
            	}
            	
            }

            BigInteger totalTime = docProps.getTotalTime();
            if (totalTime == null) {
                totalTime = BigInteger.ZERO;
            }
            long idCounter = System.currentTimeMillis() - doc.idCounter;
            if (doc.idCounter == 0) {
                idCounter = 0;
            }
            BigInteger min = BigInteger.valueOf(idCounter / 60000);
            totalTime = totalTime.add(min);
            if (totalTime.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) >= 0) {
                totalTime = BigInteger.ZERO;
            }
            docProps.setTotalTime(totalTime);
            doc.idCounter = System.currentTimeMillis();
            
            docProps.setWords((Integer)features[2]);
            docProps.setSlides((Integer)features[0]);
            docProps.setParagraphs((Integer)features[1]);
            docProps.setNotes((Integer)features[3]);
            docProps.setHiddenSlides((Integer)features[4]);
            docProps.setMMClips((Integer)features[5]);
            docProps.setPresentationFormat((String)features[6]);

        }
    }

    private static Object[] collectStatistics(ShowDoc doc) {
        ArrayList slides = doc.getSlides();
        int slideCount = doc.getSlideCount();
        int wordCount = 0;
        int pCount = 0;
        int hiddenSlide = 0;
        int multimedia = 0;
        int size = PageSetup.getPaperTypeCount();
        String presentationFormat = "";
        
        int paperType = doc.getPageSetup()._nPaperType;
        if (paperType >= 0 && paperType < size) {
        	presentationFormat = PageSetup.getPaperTypeName(paperType);
        }

        int slideLength = slides.size();
        for (int i = 0; i < slideLength; i++) {
            Slide slide = (Slide)slides.get(i);       
            
            if (!slide.isVisible()) {
            	hiddenSlide++;
            }
            
            ShapeRange sr = slide.getShapeList();
            if (sr != null) {
                for (IShape shape : (ArrayList<IShape>) sr.shapes) {
                    ClientTextbox ct = shape.getClientTextbox();
                    if (ct != null) {
                        DefaultStyledDocument doc2 = ((ShowClientTextbox)ct).textDoc;
                        if (doc2 == null) {
                            continue;
                        }
                        
                        if (doc2.getLength() == 0) {
                            continue;
                        }
                        //Each paragraph is corresponding to DocElement2 in root element.
                        DocElement2 root = doc2.getRootElement();
                        int rootCount = root.getElementCount();
                        for (int z = 0; z < rootCount; z++) {
                            DocElement2 paratext = root.getElement(z);
                            try {
                                String string = doc2.getText(paratext.getStartOffset(),
    	                                paratext.getEndOffset() - paratext.getStartOffset()).trim();
	                            if (!"".equals(string)) {
	                                pCount++;
	                                StringTokenizer st = new StringTokenizer(string, " \u000b\t\n\r");
	                                wordCount = wordCount + st.countTokens(); 
	                            }
                                
                            } catch (BadLocationException e) {                                
                            } 
                        }
                   }
                } 
            }
        }               
        // slides, paragraphs, words, notes, hidden, mmclips, presentationFormat
        return new Object[] { slideCount, pCount, wordCount, 0, hiddenSlide, multimedia, presentationFormat };
    }
   
}
