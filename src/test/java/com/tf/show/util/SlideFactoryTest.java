/*
 * Builds a document by hand: LayoutFilter initializes it, then come one master, one
 * title-and-object layout and a first slide made from that layout. A second slide is made from the
 * first one and must resolve to the same layout instance and carry two shapes. Each piece is added
 * to the document before the next one is built from it.
 */
package com.tf.show.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.filter.LayoutFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New slides made from a reference slide: they follow the reference's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideFactoryTest {

    @Test
    public void aSlideMadeFromAnOrdinarySlideFollowsThatSlidesLayout() {
        ShowDoc doc = new ShowDoc();
        LayoutFilter.initialize(doc);
        Master master = LayoutFilter.createMaster(doc);
        doc.addMaster(master);
        Layout layout = LayoutFilter.createLayout(SlideLayoutType.TITLE_AND_OBJECT, master);
        doc.addLayout(layout);
        Slide first = SlideFactory.createSlide(doc, layout);
        doc.addSlide(first);

        // Passing a slide instead of a layout gives the new slide that slide's layout, looked up
        // through the document the first slide was added to.
        Slide second = SlideFactory.createSlide(doc, first);

        assertSame(layout, doc.getLayoutOf(second));
        assertEquals(2, second.getShapeCount());
    }
}
