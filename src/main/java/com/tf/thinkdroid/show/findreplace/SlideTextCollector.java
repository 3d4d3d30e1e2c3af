package com.tf.thinkdroid.show.findreplace;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.extra.simple.SimpleTextFilter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects the text of the slides of a ShowDoc.
 */
public final class SlideTextCollector {
    
    /**
     * Cached text of the slides.
     */
    SimpleTextFilter textList;
    
    /**
     * The ShowDoc object
     */
    ShowDoc document;
    
    /**
     * Collects all text of the slide from ShowDoc.
     * @return StringBuffer that holds the slide's text.
     */
    StringBuffer collectSlideText(int slideId) {
        // If no slide has this id, the returned buffer is empty.
        StringBuffer allText = new StringBuffer();
        // This cast throws ClassCastException if getSlides returns a list that is not an
        // ArrayList.
        ArrayList<Slide> slides = document.getSlides();
        for (Slide slide : slides) {
            if (slide.getSlideId() == slideId) {
                ShapeList shapes = slide.getShapes();
                for (int i = 0; i < shapes.size(); i++) {
                    IShape shape = shapes.getShape(i);
                    // Tables are read cell by cell. Other shapes are read only when they have a
                    // client text box.
                    if (shape instanceof ShowTableShape) {
                    	//append the text of the table shape.
                        ShowTableShape tableShape = (ShowTableShape) shape;
                        appendTableText(allText, tableShape);
                    } else {
                        //append the text of the normal shape.
                        ShowClientTextbox ob = (ShowClientTextbox) shape.getOwnObjectProperty(IShape.CLIENT_TEXTBOX);
                        if (ob != null) {
                            DefaultStyledDocument doc = ob.textDoc;
                            // Empty documents are skipped, so they add no trailing space.
                            if (doc != null && doc.getLength() != 0) {
                                appendText(allText, doc);
                            }
                        }
                    }
                }
                // Slide ids are taken to be unique, so the search stops at the first match.
                break;
            }
        }
        return allText;
    }
    
    public SlideTextCollector(SimpleTextFilter list, ShowDoc doc) {
        this.textList = list;
        document = doc;
    }
    
    /**
     * calls appendText() for the cells of the specified table shape.
     * 
     * @param allText
     * @param tableShape
     */
    private void appendTableText(StringBuffer allText, ShowTableShape tableShape) {
        // Rows are read in list order and cells left to right, and each cell's text ends with a
        // space.
        Iterator iter = tableShape.getTableRowList().iterator();
        //for every row
        while (iter.hasNext()) {
            TableRow row = (TableRow) iter.next();
            //append the table cell text
            Iterable cellList = row.getTableCellList();
            for (Object element : cellList) {
                TableCell cell = (TableCell) element;
                DefaultStyledDocument doc = cell.getTextBody().doc;
                if (doc != null && doc.getLength() != 0) {
                    appendText(allText, doc);
                }
            }
        }
    }
    
    /**
     * Append the text from the DefaultStyledDocument.
     * Each append finishes with a space (0x20).
     */
    private static void appendText(StringBuffer allText, DefaultStyledDocument doc) {
        try {
            // The whole text is copied. The space appended after it keeps text from neighbouring
            // shapes from joining into one word, so a search cannot match across a shape boundary.
            allText.append(doc.getText(0, doc.getLength()));
            allText.append((char)0x20);
        } catch (BadLocationException e) {
            // If the text cannot be read, nothing is appended for this document, not even the
            // space, and collection carries on.
            e.printStackTrace();
        }
    }
}
