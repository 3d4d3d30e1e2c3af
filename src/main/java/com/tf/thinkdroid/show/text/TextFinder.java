/*
 * Searches the text of shapes for a keyword, moving forward or backward from the active slide
 * through one ShapeIterator whose position persists, so repeated calls continue past the last
 * match. Shapes whose client textbox is not a ShowClientTextbox, or has no document, are skipped.
 * For the rest the whole text is read, and the first shape containing the keyword is stored in the
 * shape field and shown through select on the UI thread.
 */
package com.tf.thinkdroid.show.text;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.NoSuchElementException;

public class TextFinder {

    ShapeIterator<IShape> iterator;
    IShape shape;

    ShowActivity activity;

    public TextFinder(ShowActivity activity) {
        this.activity = activity;
        Show core = activity.getCore();
        // Begins at the first shape of the active slide.
        iterator = new ShapeIterator<IShape>(core.getDocument(), core.getActiveSlideIndex());
    }

    public void next(CharSequence keyword) throws NoSuchElementException {
        while (true) {
            // When no shape is left, next throws NoSuchElementException, which ends the search by
            // reaching the caller.
            IShape aShape = iterator.next();
            if (aShape == null) {
                break;
            }

            // Shapes whose client textbox is not a ShowClientTextbox are skipped.
            Object textbox = aShape.getClientTextbox();
            if (!(textbox instanceof ShowClientTextbox)) {
                continue;
            }
            ShowClientTextbox docObject = (ShowClientTextbox) textbox;
            DefaultStyledDocument doc = docObject.getDoc();
            if (doc == null) {
                continue;
            }
            try {
                int start = 0;
                int length = doc.getLength();
                String text = doc.getText(start, length);

                // Only whether the keyword occurs matters; its offset is not kept, so the next
                // call moves on to the following shape.
                int index = text.indexOf(keyword.toString());

                if (index > -1) {
                    shape = aShape;
                    select();
                    System.out.println("Found:" + text);
                    break;
                } else {
                    System.out.println("Skip:" + text);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        System.out.println("next:" + iterator.getSlideIndex() + " " + iterator.getShapeIndex());
    }

    public void previous(CharSequence keyword) {
        while (true) {
            // previous also throws NoSuchElementException once no earlier shape remains.
            IShape aShape = iterator.previous();
            if (aShape == null) {
                break;
            }

            Object textbox = aShape.getClientTextbox();
            if (!(textbox instanceof ShowClientTextbox)) {
                continue;
            }
            ShowClientTextbox docObject = (ShowClientTextbox) textbox;
            DefaultStyledDocument doc = docObject.getDoc();
            if (doc == null) {
                continue;
            }
            try {
                int start = 0;
                int length = doc.getLength();
                String text = doc.getText(start, length);
                int index = text.indexOf(keyword.toString());

                if (index > -1) {
                    shape = aShape;
                    select();
                    System.out.println("Found:" + text);
                    break;
                } else {
                    System.out.println("Skip:" + text);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        System.out.println("previous:" + iterator.getSlideIndex() + " " + iterator.getShapeIndex());
    }

    public void select() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The slide index and shape are read when this runs on the UI thread, not when
                // select was called.
                Show core = activity.getCore();
                core.gotoSlide(iterator.getSlideIndex());
                core.setActiveShapeId(shape.getShapeID());
            }
        });
    }

    public void replace(CharSequence replace) {

    }
}
